/*
 * Turns the iTOUGH2 settings held by a document into the nested, keyword-based text of an iTOUGH2
 * input file and prints it to a stream. write takes the document's data and fills a fresh data set
 * with defaults, then emits the PARAMETER, OBSERVATION and COMPUTATION blocks in that order. Each
 * block opens with a leader line for its level ("> ", "  >> ", and so on) and closes with the same
 * leader with '>' turned into '<'. Computation entries come from small converter objects that
 * getRecToStr picks by node name and context path; several of them compare against the defaults
 * and return null, which writeParam drops. The COMPUTATION block and its sub-blocks are first
 * printed into memory so that an empty block prints no header at all.
 */
package obvalio.itough;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.StringTokenizer;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;

import thunderheadeng.gui.Application;

/**
 * Writes a iTOUGH2 input file
 */
public class iTOUGH2InputFile {

  /** Returns true if a and b contain the same information. */
  private static boolean ctxSame(Object[] a, Object ... b) {
    // Compares position by position with equals, so order matters and a null element in a throws
    // NullPointerException. The length check comes first, so the empty root context matches only
    // an empty b, and a two-level context never matches a one-level one.
    assert a != null && b != null;
    if(a.length != b.length)
      return false;
    // Example: a = {"iTOUGH.COMPUTATION", "iTOUGH.OUTPUT"} against b = {"iTOUGH.COMPUTATION",
    // "iTOUGH.CONVERGE"} passes the length check and fails at index 1.
    for(int i=0;i<a.length;i++)
      if(!a[i].equals(b[i]))
        return false;
    return true;
  }

  /** Returns a converter for a particular iTOUGHData context and node */
  private static IRecToStr getRecToStr(final String node, String ... ctx) {
    // Root context
    if(ctx.length == 0) {
      // COMPUTATION
      if(node.equals("iTOUGH.COMPUTATION"))
        return new Flag(ctx, "iTOUGH.COMPUTATION", "COMPUTATION");

    }

    // Parameter context
    if(ctxSame(ctx, "iTOUGH.PARAMETER")) {
      // In the parameter context every converter is a SimpleNode, so the keyword is returned
      // whatever the data holds; the type string stored on a parameter must match one of these
      // names.
      if(node.equals("iTOUGH.ABSOLUTE"))
        return new SimpleNode("ABSOLUTE");
      if(node.equals("iTOUGH.CAPILLARY"))
        return new SimpleNode("CAPILLARY");
      if(node.equals("iTOUGH.INITIAL"))
        return new SimpleNode("INITIAL");
      if(node.equals("iTOUGH.POROSITY"))
        return new SimpleNode("POROSITY");
      if(node.equals("iTOUGH.RATE"))
        return new SimpleNode("RATE");
      if(node.equals("iTOUGH.RELATIVE"))
        return new SimpleNode("RELATIVE");
    }

    // Computation context
    if(ctxSame(ctx, "iTOUGH.COMPUTATION")) {

      // These computation-level names yield fixed keywords; the sub-blocks that hold the real
      // settings are matched by the two-level contexts below.
      if(node.equals("iTOUGH.CONVERGE"))
        return new SimpleNode("CONVERGE");
      if(node.equals("iTOUGH.ERROR"))
        return new SimpleNode("ERROR");
      if(node.equals("iTOUGH.JACOBIAN"))
        return new SimpleNode("JACOBIAN");
      if(node.equals("iTOUGH.OPTION"))
        return new SimpleNode("OPTION");
      if(node.equals("iTOUGH.OUTPUT"))
        return new SimpleNode("OUTPUT");
    }

    // The context array is handed to each converter, so it reads its node under this same path;
    // Step builds its own path instead.
    if(ctxSame(ctx, "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE")) {
      if(node.equals("iTOUGH.WARNING"))
        return new Flag(ctx, "iTOUGH.WARNING", "WARNING");
      if(node.equals("iTOUGH.ITERATION"))
        return new FlagParamI(ctx, "iTOUGH.ITERATION", "ITERATION", "iTOUGH.ITERATION_maxIter");
      if(node.equals("iTOUGH.SIMULATION"))
        return new FlagParamI(ctx, "iTOUGH.SIMULATION", "SIMULATION", "SIMULATION_mtough2");
      if(node.equals("iTOUGH.INCOMPLETE"))
        return new ParamI(ctx, "iTOUGH.INCOMPLETE", "INCOMPLETE");
      if(node.equals("iTOUGH.STEP"))
        return new Step();
      if(node.equals("iTOUGH.UPHILL"))
        return new ParamI(ctx, "iTOUGH.UPHILL", "UPHILL");
      if(node.equals("iTOUGH.LEVENBERG"))
        return new ParamD(ctx, "iTOUGH.LEVENBERG", "LEVENBERG");
      if(node.equals("iTOUGH.MARQUARDT"))
        return new ParamD(ctx, "iTOUGH.MARQUARDT", "MARQUARDT");
    }

    // PVM takes no context argument because it builds its own path to the host list and options.
    if(ctxSame(ctx, "iTOUGH.COMPUTATION", "iTOUGH.OPTION")) {
      if(node.equals("iTOUGH.ANDREWS"))
        return new FlagParamD(ctx, "iTOUGH.ANDREWS", "ANDREWS", "iTOUGH.ANDREWS_c");
      if(node.equals("iTOUGH.CAUCHY"))
        return new Flag(ctx, "iTOUGH.CAUCHY", "CAUCHY");
      if(node.equals("iTOUGH.L1_ESTIMATOR"))
        return new Flag(ctx, "iTOUGH.L1_ESTIMATOR", "L1_ESTIMATOR");
      if(node.equals("iTOUGH.LEAST_SQUARES"))
        return new Flag(ctx, "iTOUGH.LEAST_SQUARES", "LEAST_SQUARES");
      if(node.equals("iTOUGH.QUADRATIC_LINEAR"))
        return new FlagParamD(ctx, "iTOUGH.QUADRATIC_LINEAR", "QUADRATIC_LINEAR", "iTOUGH.QUADRATIC_LINEAR_c");
      if(node.equals("iTOUGH.LEVENBERG_MARQUARDT"))
        return new Flag(ctx, "iTOUGH.LEVENBERG_MARQUARDT", "LEVENBERG_MARQUARDT");
      if(node.equals("iTOUGH.GAUSS_NEWTON"))
        return new Flag(ctx, "iTOUGH.GAUSS_NEWTON", "GAUSS_NEWTON");
      if(node.equals("iTOUGH.SIMPLEX"))
        return new Flag(ctx, "iTOUGH.SIMPLEX", "SIMPLEX");
      if(node.equals("iTOUGH.PVM"))
        return new PVM();
      if(node.equals("iTOUGH.FORWARD"))
        return new Flag(ctx, "iTOUGH.FORWARD", "solve FORWARD problem only");
    }

    // JACOBIAN appears both here and in the computation context; the context decides whether a
    // fixed keyword or a Flag is returned.
    if(ctxSame(ctx, "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT")) {
      if(node.equals("iTOUGH.CHARACTERISTIC"))
        return new Flag(ctx, "iTOUGH.CHARACTERISTIC", "CHARACTERISTIC");
      if(node.equals("iTOUGH.COVARIANCE"))
        return new Flag(ctx, "iTOUGH.COVARIANCE", "COVARIANCE");
      if(node.equals("iTOUGH.JACOBIAN"))
        return new Flag(ctx, "iTOUGH.JACOBIAN", "JACOBIAN");
      if(node.equals("iTOUGH.OBJECTIVE"))
        return new Flag(ctx, "iTOUGH.OBJECTIVE", "OBJECTIVE");
      if(node.equals("iTOUGH.SENSITIVITY"))
        return new Flag(ctx, "iTOUGH.SENSITIVITY", "SENSITIVITY");
      if(node.equals("iTOUGH.RESIDUAL"))
        return new Flag(ctx, "iTOUGH.RESIDUAL", "RESIDUAL");
      if(node.equals("iTOUGH.TIME_UNIT"))
        return new TimeUnit();
      if(node.equals("iTOUGH.PLOTTING"))
        return new FlagParamI(ctx, "iTOUGH.PLOTTING", "PLOTTING", "iTOUGH.PLOTTING_niter");
    }

    // Observation context
    if(ctxSame(ctx, "iTOUGH.OBSERVATION")) {
      // Observation types are matched here; writeObservations bypasses this table for TIME and for
      // flow observations.
      if(node.equals("iTOUGH.CONCENTRATION"))
        return new SimpleNode("CONCENTRATION");
      if(node.equals("iTOUGH.FLOW"))
        return new SimpleNode("FLOW");
      if(node.equals("iTOUGH.PRESSURE"))
        return new SimpleNode("PRESSURE");
      if(node.equals("iTOUGH.SATURATION"))
        return new SimpleNode("SATURATION");
      if(node.equals("iTOUGH.TEMPERATURE"))
        return new SimpleNode("TEMPERATURE");
      if(node.equals("iTOUGH.TIME"))
        return new SimpleNode("TIME");
    }

    // Any node or context without a case gives null; getParamStr calls getString on the result
    // straight away, so every node passed there must have a case above.
    return null;
  }

  /** Writes an iTOUGH2 file to stream based on info in data */
  public static void write(iTOUGHDoc doc, PrintStream stream){

    // The live settings to be written.
    iTOUGHData data = doc.getITOUGHData();
    // A new data set filled by the document with its defaults is the baseline; converters compare
    // each setting against it and leave out lines that equal the default.
    iTOUGHData def = new iTOUGHData();
    doc.initToDefault(def);

    // Model
    writeParameters(stream, data, def);
    // Each block decides for itself whether it has anything to write, so any of the three may be
    // missing from the output.
    writeObservations(stream, data, def);
    writeComputation(stream, data, def);
  }

  ////////////////////
  // Parameter data //
  ////////////////////

  private static void writeParameters(PrintStream stream, iTOUGHData data, iTOUGHData def) {


    // Write parameters
    int n = data.getNodeListSize("iTOUGH.PARAMETER");
    // An empty parameter list writes neither the PARAMETER header nor its terminator.
    if(n > 0){
      pushLevel(stream, 1, "PARAMETER");
      for(int i=0; i<n; i++){

        // Get the data
        iTOUGHData sub = data.getNodeListEntry("iTOUGH.PARAMETER", i);

        // Type
        String type = sub.getString("iTOUGH.type");
        // Rate parameters use the fixed keyword; any other type is looked up under the parameter
        // context, so "iTOUGH.POROSITY" becomes "POROSITY".
        String str = "RATE";
        if(type.compareTo("iTOUGH.RATE") != 0)
          str = getParamStr(data, def, type, "iTOUGH.PARAMETER");
        // The return value of pushLevel is ignored here; every call passes its level explicitly.
        pushLevel(stream, 2, str);

        // Write the type and label for the parameter node
        str = "";
        // The third-level line lists the source cells for a rate parameter and the material names
        // for every other type.
        if(type.compareTo("iTOUGH.RATE") == 0)
          str = writeRate(sub);
        else
          str = writeMaterial(sub, type);
        pushLevel(stream, 3, str);

        // Write any other information in the data structure
        String[] ctx = new String[] { "iTOUGH.RATE", "iTOUGH.SOURCE" };
        // Options are read under {RATE, SOURCE} for rates and under {type, MATERIAL} otherwise,
        // for example {"iTOUGH.POROSITY", "iTOUGH.MATERIAL"}.
        if(type.compareTo("iTOUGH.RATE") != 0)
          ctx = new String[] { type, "iTOUGH.MATERIAL" };
        writeOtherParameters(stream, sub, ctx);
        // writeOtherParameters has already closed level 4; this closes the level-3 line before
        // GUESS is written.
        writePopper(stream, 3);

        // Guess
        ctx = new String[] { (type.compareTo("iTOUGH.RATE") == 0) ? "iTOUGH.RATE" : type };
        // GUESS is read under the type alone, one level above the options, and printed at level 2
        // inside this parameter's block.
        writeParam(stream, 2, "GUESS: " + sub.getDouble("iTOUGH.GUESS", ctx));
        writePopper(stream, 2);
      }
      // Closes the PARAMETER block once all entries have closed their own level-2 blocks.
      writePopper(stream, 1);
    }
  }

  private static String writeMaterial(iTOUGHData data, String type) {

    // Write out each material name for this parameter
    StringBuffer buf = new StringBuffer();
    buf.append("MATERIAL: ");
    // The separator goes only between entries, so two materials give "MATERIAL: A, B" and none
    // leaves just "MATERIAL: ".
    int n = data.getAttrListSize("iTOUGH.MATERIAL_mats", type, "iTOUGH.MATERIAL");
    for(int j=0;j<n;j++) {
      Attributes attrs = data.getAttrListEntry("iTOUGH.MATERIAL_mats", j, type, "iTOUGH.MATERIAL");
      buf.append(attrs.getString("TOUGH_MATNAME"));
      if(j < (n-1)) buf.append(", ");
    }

    return buf.toString();
  }

  private static String writeRate(iTOUGHData data) {

    // Write out each cell name for this source
    StringBuffer buf = new StringBuffer();
    buf.append("SOURCE : ");
    // Same joining rule as for materials, but with cell names read from each entry's
    // TOUGH_CellName attribute, for example "SOURCE : C1, C2".
    int n = data.getAttrListSize("iTOUGH.RATE_cells", "iTOUGH.RATE", "iTOUGH.SOURCE");
    for(int j=0;j<n;j++) {
      Attributes attrs = data.getAttrListEntry("iTOUGH.RATE_cells", j, "iTOUGH.RATE", "iTOUGH.SOURCE");
      buf.append(attrs.getString("TOUGH_CellName"));
      if(j < (n-1)) buf.append(", ");
    }

    return buf.toString();
  }

  /**
   * Always writes the annotation, then each optional keyword whose flag is set under ctx, in a
   * fixed order, and finally the level-4 terminator.
   */
  private static void writeOtherParameters(PrintStream stream, iTOUGHData sub, String[] ctx) {

    // Annotation
    writeParam(stream, 4, "ANNOTATION: " + sub.getString("iTOUGH.name"));

    // Value, factor, logarithm and lognormal
    if(sub.getBool("iTOUGH.VALUE", ctx))
      writeParam(stream, 4, "VALUE");
    // The four keywords VALUE, FACTOR, LOGARITHM and LOGNORMAL take no number; only their flags
    // are checked.
    if(sub.getBool("iTOUGH.FACTOR", ctx))
      writeParam(stream, 4, "FACTOR");
    if(sub.getBool("iTOUGH.LOGARITHM", ctx))
      writeParam(stream, 4, "LOGARITHM");
    if(sub.getBool("iTOUGH.LOGNORMAL", ctx))
      writeParam(stream, 4, "LOGNORMAL");

    // Prior data
    if(sub.getBool("iTOUGH.DEVIATION", ctx))
      writeParam(stream, 4, "DEVIATION: " + sub.getDouble("iTOUGH.DEVIATION_value", ctx));
    // Each of these valued options prints its number only when its own flag is true, for example
    // "PRIOR: 1.5".
    if(sub.getBool("iTOUGH.PRIOR", ctx))
      writeParam(stream, 4, "PRIOR: " + sub.getDouble("iTOUGH.PRIOR_value", ctx));

    // Variation
    if(sub.getBool("iTOUGH.VARIATION", ctx))
      writeParam(stream, 4, "VARIATION: " + sub.getDouble("iTOUGH.VARIATION_value", ctx));

    // Weighting
    if(sub.getBool("iTOUGH.WEIGHT", ctx))
      writeParam(stream, 4, "WEIGHT: " + sub.getDouble("iTOUGH.WEIGHT_value", ctx));

    // Range
    if(sub.getBool("iTOUGH.RANGE", ctx))
      writeParam(stream, 4, "RANGE: " + sub.getDouble("iTOUGH.RANGE_min", ctx) + " " + sub.getDouble("iTOUGH.RANGE_max", ctx));

    // Perturbation
    if(sub.getBool("iTOUGH.PERTURB", ctx))
      writeParam(stream, 4, "PERTURB: " + sub.getDouble("iTOUGH.PERTURB_value", ctx));

    // The level-4 block is closed even when only the annotation was written.
    writePopper(stream, 4);
  }


  ///////////////////////
  // Observation stuff //
  ///////////////////////

  private static void writeObservations(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    // Write observations
    int n = data.getNodeListSize("iTOUGH.OBSERVATION");
    // The block is written either when there are observations or when calibration times are
    // switched on, so it can hold only a TIME line.
    if(n > 0 || data.getBool("iTOUGH.TIME_cal", "iTOUGH.OBSERVATION")) {
      pushLevel(stream, 1, "OBSERVATION");

      // Calibration times come before every individual observation, at level 2.
      writeCalibrationTimes(data, stream);

      for(int i=0; i<n; i++){

        // Get the data
        iTOUGHData sub = data.getNodeListEntry("iTOUGH.OBSERVATION", i);

        // Type
        String type1 = sub.getString("iTOUGH.type");
        // type2 is read under type1 as its context and chooses between connection, element and
        // model lines below.
        String type2 = sub.getString("iTOUGH.type2", type1);

        // First level
        String str = sub.isDefined("iTOUGH.FLOW_type") ? sub.getString("iTOUGH.FLOW_type") : null;
        // The flow label comes from the stored type with its prefix removed, for example
        // "iTOUGH.FLOW_gas" becomes "GAS FLOW RATE". Only flow observations store a flow type;
        // non-flow types overwrite it below.
        if(str != null) {
          str = str.replace("iTOUGH.FLOW_", "");
          str = str.toUpperCase() + " FLOW RATE";
        }
        // For any type other than flow the label from the flow type is replaced: TIME is written
        // literally and other types go through the observation table, so "iTOUGH.PRESSURE" becomes
        // "PRESSURE".
        if(type1.compareTo("iTOUGH.FLOW") != 0) {
          if(type1.compareTo("iTOUGH.TIME") == 0)
            str = "TIME";
          else
            str = getParamStr(data, def, type1, "iTOUGH.OBSERVATION");
        }
        pushLevel(stream, 2, str);

        // Connections
        str = "";
        // Connection and element lists are read under type1 as their context; any other type2 is
        // written as the plain MODEL keyword.
        if(type2.compareTo("iTOUGH.CONNECTION") == 0)
          str = writeConnections(sub, type1);
        else if(type2.compareTo("iTOUGH.ELEMENT") == 0)
          str = writeElements(sub, type1);
        else
          str = "MODEL"; // model
        pushLevel(stream, 3, str);

        // Other params
        writeOtherObservations(stream, sub, new String[] { type1, type2 });
        // Closes level 3 for this observation; unlike the parameter loop, the level-2 terminator
        // is not written per entry.
        writePopper(stream, 3);
      }
      // A single level-2 terminator follows all observations, and it is also written when the
      // block holds only calibration times.
      writePopper(stream, 2);
      writePopper(stream, 1);
    }
  }

  /** Writes the calibration time(s) */
  private static void writeCalibrationTimes(iTOUGHData data, PrintStream stream) {
    String[] ctx = new String[] { "iTOUGH.OBSERVATION" };
    if(data.getBool("iTOUGH.TIME_cal", ctx)) {
      // Only runs when the calibration flag is on; all values are read under the observation
      // context.
      double time = data.getInt("iTOUGH.TIME_cal_value", ctx);
      String units = getTimeUnit(data.getInt("iTOUGH.TIME_cal_timeUnit", ctx));
      // The spacing keyword is EQUAL when the flag is set and LOGARITHMIC otherwise.
      String type = (data.getBool("iTOUGH.TIME_cal_equal", ctx)) ? "EQUAL" : "LOGARITHMIC";
      String userStr = " ";
      // User time values go on a new line indented by five spaces, after the units.
      if(data.getBool("iTOUGH.TIME_user", ctx))
      userStr = "\n     " + data.getString("iTOUGH.TIME_user_values", ctx) + " ";
      // Example: time 5, equal spacing, unit code 4 and no user values prints "  >> TIME: 5.0
      // EQUAL DAYS  ".
      writeParam(stream, 2, "TIME: " + time + " " + type + " " + units + " " + userStr);
    }

  }

  /**
   * ctx here is a single context string, the observation type.
   */
  private static String writeConnections(iTOUGHData data, String ctx) {
    String str1 = data.getString("iTOUGH.CONNECTION_one", ctx);
    String str2 = data.getString("iTOUGH.CONNECTION_two", ctx);

    // Parse the list
    String out = "";
    // The two comma lists are paired by position. Tokens are not trimmed, so " 3" makes parseInt
    // throw NumberFormatException, and a shorter second list makes nextToken throw
    // NoSuchElementException.
    StringTokenizer tok1 = new StringTokenizer(str1, ",");
    StringTokenizer tok2 = new StringTokenizer(str2, ",");
    boolean first=true;
    while(tok1.hasMoreTokens()) {
      if(!first) out = out.concat("  ");
      int cell1 = Integer.parseInt(tok1.nextToken());
      int cell2 = Integer.parseInt(tok2.nextToken());
      // Example: "1,2" and "3,4" give "CONNECTION: ____1 ____3  ____2 ____4", with two spaces
      // between pairs.
      out = out.concat(getCellIdString(cell1)).concat(" " + getCellIdString(cell2));
      first = false;
    }

    return "CONNECTION: " + out;
  }

  private static String getCellIdString(int inNum) {

    // Pads to at least five digits with zeros; numbers of five or more digits are left as they
    // are.
    String out = "" + inNum;
    while(out.length() < 5) { out = "0".concat(out); }

    // Write the cell name, swapping 0's out
    String out2 = "";
    int len = out.length();
    // Each leading zero becomes an underscore up to the first non-zero digit, so 42 gives "00042"
    // and then "___42", while 0 gives "_____".
    for(int j=0;j<len;j++) {
      if(out.charAt(j) != '0') {
        out2 = out2.concat(out.substring(j));
        break;
      } else
        out2 = out2.concat("_");
    }
    return out2;
  }

  private static String writeElements(iTOUGHData data, String ctx) {

    // Get the map
    ObvaLio app = (ObvaLio) Application.getApp();
    iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
    Map map = doc.getIdMap();

    // Write the list
    String out = "";
    int n = data.getAttrListSize("iTOUGH.FLOW_cells", ctx);
    // Each cell entry is looked up in the id map; a cell missing from the map gives null, and
    // unboxing it throws NullPointerException.
    for(int i=0; i<n; i++) {
      Attributes attrs = data.getAttrListEntry("iTOUGH.FLOW_cells", i, ctx);
      if(i != 0) out = out.concat(", ");
      // Entries are joined with ", ", for example "ELEMENT: ___12, ___40".
      out = out.concat(getCellIdString((Integer) map.get(attrs)));
    }

    return "ELEMENT: " + out;
  }

  /**
   * Writes the annotation, the data source, then the optional deviation, factor and restart lines,
   * and closes level 4.
   */
  private static void writeOtherObservations(PrintStream stream, iTOUGHData sub, String[] ctx) {

    // Annotation
    writeParam(stream, 4, "ANNOTATION: " + sub.getString("iTOUGH.name"));

    // Data
    if(sub.getBool("iTOUGH.DATA", ctx)) {

      // Header
      if(sub.getBool("iTOUGH.HEADER", ctx)) {
        // Header and column lines are written only when data is switched on and their own flags
        // are set.
        int n = sub.getInt("iTOUGH.HEADER_value", ctx);
        writeParam(stream, 4, "HEADER: " + n);
      }

      // Column values
      if(sub.getBool("iTOUGH.COLUMN", ctx)) {
        int num1 = sub.getInt("iTOUGH.COLUMN_value1", ctx);
        int num2 = sub.getInt("iTOUGH.COLUMN_value2", ctx);
        String str = "";
        // The third column is added only when the standard-deviation flag is set, for example
        // "COLUMN: 1, 2, 3".
        if(sub.getBool("iTOUGH.COLUMN_stdDev", ctx)){
          int num3 = sub.getInt("iTOUGH.COLUMN_stdDev_value", ctx);
          str = ", " + num3;
        }
        writeParam(stream, 4, "COLUMN: " + num1 + ", " + num2 + str);
      }

      // Time unit
      writeParam(stream, 4, getTimeUnit(sub.getInt("iTOUGH.DATA_timeUnit", ctx)));

      // Data takes on a file name
      if(sub.getBool("iTOUGH.DATA_file", ctx)) {
        // The FILE or TEXT line is chosen by the file flag; the text value is written as stored
        // right after "TEXT: ".
        String str = sub.getString("iTOUGH.DATA_file_value", ctx);
        writeParam(stream, 4, "FILE: " + str);
      }

      // Data embedded in the control file
      else {
        String str = sub.getString("iTOUGH.DATA_text_value", ctx);
        writeParam(stream, 4, "TEXT: " + str);
      }

    } else
      writeParam(stream, 4, "NO DATA");

    // Deviation
    if(sub.getBool("iTOUGH.DEVIATION", ctx)) {
      String str = "";
      double num = sub.getDouble("iTOUGH.DEVIATION_value", ctx);
      // The " noise" suffix follows the number when its flag is set, for example "DEVIATION: 0.1
      // noise".
      if(sub.getBool("iTOUGH.DEVIATION_noise", ctx)) str = " noise";
      writeParam(stream, 4, "DEVIATION: " + num + str);
    }

    // Factor
    if(sub.getBool("iTOUGH.FACTOR", ctx)) {
      double num = sub.getDouble("iTOUGH.FACTOR_value", ctx);
      writeParam(stream, 4, "FACTOR: " + num);
    }

    // Restart
    if(sub.getBool("iTOUGH.RESTART", ctx)) {
      double num = sub.getDouble("iTOUGH.RESTART_value", ctx);
      String units = getTimeUnit(sub.getInt("iTOUGH.RESTART_timeUnit", ctx));
      String str = sub.getString("iTOUGH.RESTART_text", ctx);
      // Example: value 2, unit code 3 and text "x" print "RESTART TIME: 2.0 HOURS x".
      writeParam(stream, 4, "RESTART TIME: " + num + " " + units + " " + str);
    }


    // Closes level 4 whether or not any optional line was written.
    writePopper(stream, 4);
  }

  /**
   * Codes 1 to 7 map to SECONDS through YEARS; any other code fails the assertion when assertions
   * are on and otherwise gives null.
   */
  private static String getTimeUnit(int selection) {
    switch(selection) {
    case 1: return "SECONDS";
    case 2: return "MINUTES";
    case 3: return "HOURS";
    case 4: return "DAYS";
    case 5: return "WEEKS";
    case 6: return "MONTHS";
    case 7: return "YEARS";
    default: assert(false); return null;
    }

  }

  //////////////
  // Utilties //
  //////////////

  /** Returns the indent required for a given level */
  private static String getLeader(int level){
    // Only levels 1 to 4 exist. At level n the leader holds n '>' characters, and each deeper
    // level is indented further.
    switch(level){
    case 1: return "> ";
    case 2: return "  >> ";
    case 3: return "     >>> ";
    case 4: return "         >>>> ";
    // With assertions off, a level outside 1 to 4 prints the "?????" leader.
    default: assert(false); return "?????";
    }
  }

  /** Pushes a level onto the stack while writing str, and returns the level incremented */
  private static int pushLevel(PrintStream stream, int level, String str){
    // Prints the header line at the given level; the terminator has to be written separately with
    // writePopper.
    stream.println(getLeader(level) + str);
    return level+1;
  }

  /** Pops a level by writing a terminator at the given lev. Returns the level decremented */
  private static int popLevel(PrintStream stream, int level){
    writePopper(stream, level-1);
    return level-1;
  }

  /** Writes the parameter with a given string */
  private static void writeParam(PrintStream stream, int level, String str){
    // A null string means a converter had nothing to write, so no line is printed.
    if(str != null)
      stream.println(getLeader(level) + str);
  }

  /** Writes the terminator at a particular level */
  private static void writePopper(PrintStream stream, int level){
    // Keeps the indentation and mirrors the arrows, so level 3 "     >>> " becomes "     <<< ".
    stream.println(getLeader(level).replaceAll(">", "<"));
  }

  /** Returns a param string for given record and arguments */
  private static String getParamStr(iTOUGHData data, iTOUGHData def, String node, String ... ctx) {
    // A new converter is built on each call; a node without a case in getRecToStr makes this throw
    // NullPointerException.
    return getRecToStr(node, ctx).getString(data, def);
  }

  //////////////////
  // Computation //
  /////////////////

  private static void writeComputation(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    // Get the strings
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Writing into memory first lets the method print the COMPUTATION header only when some
    // sub-block produced text.
    PrintStream out = new PrintStream(bytes);

    // Call methods that write each of the sub nodes
    getComputationConverge(out, data, def);
    // The sub-blocks are written in a fixed order: CONVERGE, ERROR, JACOBIAN, OPTION, then OUTPUT.
    getComputationError(out, data, def);
    getComputationJacobian(out, data, def);
    getComputationOption(out, data, def);
    getComputationOutput(out, data, def);

    // Do we have stuff?
    String str = bytes.toString();
    // bytes.toString decodes with the platform default charset, the same one the in-memory
    // PrintStream was created with.
    if(str.length() > 0) {
      pushLevel(stream, 1, "COMPUTATION");
      stream.print(str); // str may contain multiple parameter-level leaders
      // Each sub-block closes its own level 3, so only level 2 and then level 1 remain to be
      // closed here.
      writePopper(stream, 2);
      writePopper(stream, 1);
    }

  }

  /** Writes the COMPUTATION CONVERGE nodes to PrintStream */
  private static void getComputationConverge(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes);

    // Get the strings for each CONVERGE node
    String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE" };
    // Each converter returns null when its setting has nothing to write, so only changed or
    // enabled settings reach the buffer.
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.WARNING", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.ITERATION", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.SIMULATION", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.INCOMPLETE", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.STEP", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.UPHILL", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.LEVENBERG", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.MARQUARDT", ctx));

    // Do we have stuff?
    String str = bytes.toString();
    // The CONVERGE header and its terminator appear only when at least one line was written.
    if(str.length() > 0) {
      pushLevel(stream, 2, "CONVERGE");
      stream.print(str); // str may contain multiple parameter-level leaders
      writePopper(stream, 3);
    }
  }

  /** Writes the COMPUTATION ERROR nodes to PrintStream */
  private static void getComputationError(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes);

    String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.ERROR" };
    // TODO none exist

    // Do we have stuff?
    String str = bytes.toString();
    if(str.length() > 0) {
      pushLevel(stream, 2, "ERROR");
      stream.print(str); // str may contain multiple parameter-level leaders
      writePopper(stream, 3);
    }
  }

  /** Writes the COMPUTATION JACOBIAN nodes to PrintStream */
  private static void getComputationJacobian(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes);

    String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.JACOBIAN" };
    // TODO none exist

    // Do we have stuff?
    String str = bytes.toString();
    if(str.length() > 0) {
      pushLevel(stream, 2, "JACOBIAN");
      stream.print(str); // str may contain multiple parameter-level leaders
      writePopper(stream, 3);
    }
  }

  /** Writes the COMPUTATION OPTION nodes to PrintStream */
  private static void getComputationOption(PrintStream stream, iTOUGHData data, iTOUGHData def) {

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes);

    // Get the strings for each OPTION node
    String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };
    // FORWARD is written first among the options; the order of these calls is the order of the
    // output lines.
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.FORWARD", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.ANDREWS", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.CAUCHY", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.L1_ESTIMATOR", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.LEAST_SQUARES", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.QUADRATIC_LINEAR", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.LEVENBERG_MARQUARDT", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.GAUSS_NEWTON", ctx));
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.SIMPLEX", ctx));
    // PVM returns a multi-line string holding its host lines and its own terminator.
    writeParam(out, 3, getParamStr(data, def, "iTOUGH.PVM", ctx));

    // Do we have stuff?
    String str = bytes.toString();
    if(str.length() > 0) {
      pushLevel(stream, 2, "OPTION");
      stream.print(str); // str may contain multiple parameter-level leaders
      writePopper(stream, 3);
    }
  }

  /** Writes the COMPUTATION OUTPUT nodes to PrintStream */
  private static void getComputationOutput(PrintStream stream, iTOUGHData data, iTOUGHData def) {

     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
     PrintStream out = new PrintStream(bytes);

    // Get the strings for each OUTPUT node
     String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT" };
     // The same buffering rule holds: the OUTPUT block is printed only when one of these
     // converters wrote a line.
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.CHARACTERISTIC", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.COVARIANCE", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.JACOBIAN", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.OBJECTIVE", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.PLOTTING", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.SENSITIVITY", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.TIME_UNIT", ctx));
     writeParam(out, 3, getParamStr(data, def, "iTOUGH.RESIDUAL", ctx));

    // Do we have stuff?
    String str = bytes.toString();
    if(str.length() > 0) {
      pushLevel(stream, 2, "OUTPUT");
      stream.print(str); // str may contain multiple parameter-level leaders
      writePopper(stream, 3);
    }
  }


  ///////////////////////
  // Parameter classes //
  ///////////////////////

  /** Converts an a given node to a predefined string for a given data set */
  private static interface IRecToStr {

    /**
     * Obtains the string for this node given a data set.
     * If the string to be written is the same as on default, null should be returned
     */
    String getString(iTOUGHData data, iTOUGHData default_);
  }

  /** Abstract based class with names for simple toggle */
  private static abstract class ARecToString implements IRecToStr {

    /** Desired label */
    public final String name;

    /** Node to obtain */
    public final String node;

    /** Context in which to obtain node */
    public final String[] ctx;

    /**
     * Holds the keyword to print and the node and context path that the subclasses read from both
     * data sets.
     */
    public ARecToString(String[] ctx, String node, String name) {
      this.name = name;
      this.node = node;
      this.ctx = ctx;
    }
  }

  /** Writes out a simple toggle */
  private static class Flag extends ARecToString {

    public Flag(String[] ctx, String node, String name){
      super(ctx, node, name);
    }

    /**
     * Writes the keyword only when the flag is true in the data and false in the defaults.
     */
    public String getString(iTOUGHData data, iTOUGHData default_){

      // If data and default agree, return null;
      boolean val1 = data.getBool(node, ctx);
      boolean val2 = default_.getBool(node, ctx);
      // Cases: true/false writes the name, true/true gives null, and false in the data always
      // gives null, even if the default is true.
      if(val1 == val2 || !val1)
        return null;
      return name;
    }
  }

  /** Writes out an int */
  private static class ParamI extends ARecToString {

    public ParamI(String[] ctx, String node, String name){
      super(ctx, node, name);
    }

    public String getString(iTOUGHData data, iTOUGHData default_){

      int val1 = data.getInt(node, ctx);
      int val2 = default_.getInt(node, ctx);
      // Example: default 10 and data 20 give "INCOMPLETE: 20"; equal values write nothing.
      if(val1 == val2)
        return null;
      return name + ": " + val1;
    }
  }

  /** Writes out a double */
  private static class ParamD extends ARecToString {

    public ParamD(String[] ctx, String node, String name){
      super(ctx, node, name);
    }

    public String getString(iTOUGHData data, iTOUGHData default_){

      double val1 = data.getDouble(node, ctx);
      double val2 = default_.getDouble(node, ctx);
      // The values are compared with exact double equality; a differing value prints in Java's
      // default form, for example "LEVENBERG: 0.001".
      if(val1 == val2)
        return null;
      return name + ": " + val1;
    }
  }

  /** Converts a flag and associated int to a string */
  private static class FlagParamI extends ARecToString {

    private String d_param;

    public FlagParamI(String[] ctx, String node, String name, String param){
      super(ctx, node, name);
      this.d_param = param;
    }
    public String getString(iTOUGHData data, iTOUGHData default_){

      boolean val1 = data.getBool(node, ctx);
      boolean val1b = default_.getBool(node, ctx);
      int val2 = data.getInt(d_param, ctx);
      int val2b = default_.getInt(d_param, ctx);
      boolean def = data.isDefined(node) && data.getBool(node);
      // Writes only when the flag is on in the data and either the flag or the number differs from
      // the default. Example: flag on, value 10, default flag on with value 5 gives "ITERATION:
      // 10".
      if(val1 && (val1 != val1b || val2 != val2b)) {
        StringBuffer buf = new StringBuffer(name);
        buf.append(": ");
        buf.append(val2);
        return buf.toString();
      }
      return null;
    }
  }

  /** Converts a flag and associated double to a string */
  private static class FlagParamD extends ARecToString {

    // Double value
    private String d_param;

    public FlagParamD(String[] ctx, String node, String name, String param){
      super(ctx, node, name);
      this.d_param = param;
    }
    public String getString(iTOUGHData data, iTOUGHData default_){

      boolean val1 = data.getBool(node, ctx);
      boolean val1b = default_.getBool(node, ctx);
      double val2 = data.getDouble(d_param, ctx);
      double val2b = default_.getDouble(d_param, ctx);
      boolean def = data.isDefined(node) && data.getBool(node);
      // Same rule as FlagParamI with a double, for example "ANDREWS: 1.5" when the flag is on and
      // c differs from the default.
      if(val1 && (val1 != val1b || val2 != val2b)) {
        StringBuffer buf = new StringBuffer(name);
        buf.append(": ");
        buf.append(val2);
        return buf.toString();
      }
      return null;
    }
  }

  /** For step node */
  private static class Step implements IRecToStr {

    public String getString(iTOUGHData data, iTOUGHData defaults) {
      String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE" };
      // Unlike most converters this ignores the defaults and writes whenever the STEP flag is set.
      if(!data.getBool("iTOUGH.STEP", ctx)) return null;
      boolean unscaled = data.getBool("iTOUGH.STEP_unscaled", ctx);
      double m = data.getDouble("iTOUGH.STEP_msize", ctx);
      // Example: an unscaled size of 0.5 gives "STEP (UNSCALED): 0.5"; otherwise "STEP: 0.5".
      if(unscaled)
        return "STEP (UNSCALED): " + m;
      return "STEP: " + m;
    }
  }

  /**
   * Writes the output time-unit keyword when it differs from the default.
   */
  private static class TimeUnit implements IRecToStr {

    @Override
    public String getString(iTOUGHData data, iTOUGHData defaults) {
      int selection1 = data.getInt("iTOUGH.TIME_UNIT", "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT");
      int selection2 = defaults.getInt("iTOUGH.TIME_UNIT", "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT");
      // Uses the same code table as getTimeUnit, so code 4 gives "DAYS"; an unknown code fails the
      // assertion or gives null.
      if(selection1 == selection2) return null;
      switch(selection1) {
      case 1: return "SECONDS";
      case 2: return "MINUTES";
      case 3: return "HOURS";
      case 4: return "DAYS";
      case 5: return "WEEKS";
      case 6: return "MONTHS";
      case 7: return "YEARS";
      default: assert(false); return null;
      }

    }
  }

  /** For PVM nodes */
  private static class PVM implements IRecToStr {

    /**
     * Writes whenever the PVM flag is on, without comparing against the defaults.
     */
    public String getString(iTOUGHData data, iTOUGHData defaults) {

      String[] ctx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };
      if(!data.getBool("iTOUGH.PVM", ctx))
        return null;
      String str = data.getString("iTOUGH.PVM_hosts", ctx).trim();
      // Splits on runs of whitespace, so "a  b" yields two entries and reports 2 processors. A
      // blank host string still counts as 1.
      String[] lst = str.split("\\s+");
      // The processor count is the number of host names, and it also bounds the host-line loop
      // below.
      int procs = lst.length;
      boolean jac = data.getBool("iTOUGH.PVM_jacobian", ctx);
      boolean sleep = data.getBool("iTOUGH.PVM_sleep", ctx);
      double sleepNum = data.getDouble("iTOUGH.PVM_isleep", ctx);
      StringBuffer buf = new StringBuffer("PVM: ");
      buf.append(procs);
      buf.append(" processors");

      if(jac)  {
        buf.append(", parallelize JACOBIAN only");

      }
      if(sleep) {
        buf.append(", SLEEP: ");
        buf.append(sleepNum);
      }

      // Each host gets its own line at the level-4 indent, for example "         HOST1PVM a".
      for(int i=0; i<procs; i++) {
        buf.append(System.getProperty("line.separator"));
        buf.append("         HOST");
        buf.append(i+1);
        buf.append("PVM ");
        buf.append(lst[i]);
      }
      buf.append(System.getProperty("line.separator"));
      // The string ends with its own level-3 terminator, because writeParam only adds a leader
      // before the first line.
      buf.append("     <<<"); // Terminator

      return buf.toString();
    }
  }

  /** Writes any static text */
  private static class SimpleNode implements IRecToStr {

    private String d_str;

    public SimpleNode(String str) { d_str = str; }

    /**
     * Always returns the fixed keyword and ignores both data sets, so it is never left out.
     */
    public String getString(iTOUGHData data,iTOUGHData default_){return d_str; }
  }
}
