package obvalio.io.wells;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.ObvaLio;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.Application;

/**
 * Writes the TOUGH well file.
 */
public class WellRenderer {

  /**
   * Only IOException is caught here, so a RuntimeException from the writers, such as an unknown
   * deliverability spec, still propagates to the caller. On failure the stack trace is printed and
   * an error dialog is shown before returning false.
   */
  public static boolean writeWellFile(String fileName, boolean printDetails) {
    try {
      writeWellFile(fileName);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      Application app = Application.getApp();
      app.error("File Error", String.format("Could not write file: %s", fileName));
      return false;
    }
  }
  /**
   * Writes the TOUGH wells file.
   *
   * @param fileName file name to write to
   * @throws IOException if there is an error writing the file; in particular this will throw a
   * FileNotFoundException if the file doesn't exist and cannot be created
   */
  public static void writeWellFile(String fileName) throws IOException {
    PrintWriter writer = null;
    //try to open the writer...
    try {
      // PrintWriter reports write errors only through checkError(), so the IOException seen here
      // comes from opening the file (FileNotFoundException). The finally block closes the writer
      // even when a RuntimeException ends the loop.
      writer = new PrintWriter(fileName);
      ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
      IEOS eos = doc.getEOS();
      ToughDoc tdoc = ToughDoc.getToughDoc();
      for (Attributes w : tdoc.getWells()) {
        Attributes props = w;
        writeGeneralWellProps(writer, props);
        writeWellCoordinates(writer, props);
        //add element types defined for well in order from ebc types
        Attributes[] wellElemAttrs = new Attributes[eos.getNumBCTypes()];
        boolean[] isElemDefined = new boolean[wellElemAttrs.length];
        for (int i = 0; i < eos.getNumBCTypes(); ++i) {
          wellElemAttrs[i] = eos.isCompBCDefined(w, i) ? eos.getCompBCAttr(w, i) : null;
        }
        // Every production block is written before any injection block for the same well.
        writeProduction(doc, eos, writer, props, wellElemAttrs);
        writeInjection(writer, props, wellElemAttrs);
      }
    } catch (IOException e) {
      throw e;
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }
  /**
   * Writes general properties of the well (name, open interval and print flag).
   *
   * @param writer render to write to
   * @param props properties associated with this well
   */
  private static void writeGeneralWellProps(PrintWriter writer, Attributes props) {
    writer.println("[well]");
    // Double quotes are put around the name.
    writeParam(writer, 13, "name", "\"" + props.getString("TOUGH_WellName") + "\"");
    writeParam(writer, 13, "top", props.get("TOUGH_WellMaxZOpen"));
    writeParam(writer, 13, "bottom", props.get("TOUGH_WellMinZOpen"));
    writeParam(writer, 13, "print_bc_data", props.get("TOUGH_PrintCell"));
    writer.println();
  }
  /**
   * Writes a list of x,y,z coordinates used to determine geometry of well.
   *
   * @param writer renderer to write to
   * @param props properties associated with this well
   */
  private static void writeWellCoordinates(PrintWriter writer, Attributes props) {
    writer.println("[coordinates]");
    // Reads keys TOUGH_WellX0 to TOUGH_WellX(n-1), and the same for Y and Z. %f prints six
    // decimals, so 1.5 becomes "1.500000".
    int numCoord = props.getInt("TOUGH_WellNumCoords");
    for (int i = 0; i < numCoord; ++i) {
      writer.printf("%f, %f, %f%n",
        //x
        props.getDouble("TOUGH_WellX" + i),
        //y
        props.getDouble("TOUGH_WellY" + i),
        //z
        props.getDouble("TOUGH_WellZ" + i));
    }
    writer.println();
  }
  /**
   * Writes the production block and production parameters for wells with "mass" or "delv" boundary
   * conditions.
   *
   * @param writer renderer to write to
   * @param props properties associated with this well
   * @param wellAttrs element attributes for this well
   */
  private static void writeProduction(ToughDoc doc,
    IEOS ieos, PrintWriter writer, Attributes props, Attributes[] wellAttrs) {
    //mass-specified
    Attributes attr = wellAttrs[ieos.parseWellType("MASS")];
    // MASS and DELV are checked independently, so a well can get two [production] blocks, MASS
    // first.
    if (attr != null) {
      writer.println("[production]");
      writeParam(writer, 13, "type", "MASS");
      if (attr.isDefined("TOUGH_WellApportionType")) {
        // Only 0 maps to "kh"; any other stored value is written as "uniform".
        writeParam(writer, 13, "apportion", attr.getInt("TOUGH_WellApportionType") == 0 ? "kh" : "uniform");
      }
      writeTimeRateTable(writer, props, attr);
      writer.println();
    }
    //deliverability
    attr = wellAttrs[ieos.parseWellType("DELV")];
    if (attr != null) {
      writer.println("[production]");
      writeParam(writer, 13, "type", "DELV");
      if (doc.isSupported("TOUGH_DELIVERABILITY_START")) {
        writeParam(writer, 13, "t2ab_tstart", attr.get("TOUGH_DELIVERABILITY_START"));
      }
      //specify by...
      String specBy = (String) attr.get("TOUGH_DELIVERABILITY_SPEC");
      if ("TOUGH_DELIVERABILITY_BYCELL".equals(specBy)) {
        writeParam(writer, 13, "specify_by", "BYCELL");
        writer.println();
        writer.println("[delv_bycell_table]");
        //render cells and parameters
        int i = 0;
        String idName = "TOUGH_DELIVERABILITY_CELL_ID" + i;
        while (attr.isDefined(idName)) {
          Attributes cellAttr = attr.getAttr(idName);
          writer.format("%g, %g%n", cellAttr.getDouble("TOUGH_GX"), cellAttr.getDouble("TOUGH_EX"));
          ++i;
          idName = "TOUGH_DELIVERABILITY_CELL_ID" + i;
        }
      } else if ("TOUGH_DELIVERABILITY_BYWELL".equals(specBy)) {
        writeParam(writer, 13, "specify_by", "BYWELL");
        //pi/pref/gradient
        writeParam(writer, 13, "pi", attr.get("TOUGH_GX"));
        writeParam(writer, 13, "pressure", attr.get("TOUGH_EX"));
        if (attr.getInt("TOUGH_WellGradientType") == 1) {
          writeParam(writer, 13, "gradient", attr.get("TOUGH_WellGradient"));
        }
      } else {
        // A missing spec also lands here and reports "null".
        throw new RuntimeException("Unknown DELIV Spec: " + specBy);
      }
      writer.println();
    }
  }
  /**
   * Renders a time-rate table if a time-rate table has been specified, otherwise renders the rate
   * simply.
   *
   * @param writer renderer to write to
   * @param props general properties for this well
   * @param attr attributes for this element
   */
  private static void writeTimeRateTable(PrintWriter writer, Attributes props, Attributes attr) {
    // With TOUGH_LTAB absent, 0 or 1, a single rate from TOUGH_GX is written. With 3, for example,
    // three rows are written: F10/F20, F11/F21 and F12/F22. The blank line ends the key list
    // before the table section.
    if (!attr.isDefined("TOUGH_LTAB") || attr.getInt("TOUGH_LTAB") < 2) {
      //specify rate directly
      writeParam(writer, 13, "rate", attr.getDouble("TOUGH_GX"));
    } else {
      writer.println();
      writer.println("[time_rate_table]");
      for (int i = 0; i < attr.getInt("TOUGH_LTAB"); ++i) {
        writer.printf("%f, %f%n",
          //time
          attr.getDouble("TOUGH_F1" + i),
          //rate
          attr.getDouble("TOUGH_F2" + i));
      }
    }
  }
  /**
   * Writes the injection blocks and injection parameters for wells with injection boundary
   * conditions.
   *
   * @param writer renderer to write to
   * @param props properties associated with this well
   * @param wellAttrs element attributes for this well
   */
  private static void writeInjection(PrintWriter writer, Attributes props, Attributes[] wellAttrs) {
    int[] injectIndicies = ((ToughDoc) ObvaLio.getApp().getDocument()).getEOS().getInjectionIndicies();
    for (int i = 0, n = injectIndicies.length; i < n; ++i) {
      // Injection indices are one-based, while wellElemAttrs is zero-based.
      Attributes attr = wellAttrs[injectIndicies[i] - 1];
      if (attr != null) {
        writer.println("[injection]");
        writeParam(writer, 13, "type", ((ToughDoc) ObvaLio.getApp().getDocument()).getEOS().decodeWellType(injectIndicies[i] - 1));
        if (attr.isDefined("TOUGH_WellApportionType")) {
          writeParam(writer, 13, "apportion", attr.getInt("TOUGH_WellApportionType") == 0 ? "kh" : "uniform");
        }
        writeTimeRateEnthalpyTable(writer, props, attr);
        writer.println();
      }
    }
    // This blank line is written even when the well has no injection block, so each well ends with
    // one extra blank line.
    writer.println();
  }
  /**
   * Renders a time-rate-enthalpy table if a time-rate-enthalpy table has been specified, otherwise
   * renders the rate and enthalpy simply.
   *
   * @param writer renderer to write to
   * @param props general properties for this well
   * @param attr attributes for this element
   */
  private static void writeTimeRateEnthalpyTable(PrintWriter writer, Attributes props, Attributes attr) {
    // Same rule as the time-rate table, with a third column taken from TOUGH_F3i.
    if (!attr.isDefined("TOUGH_LTAB") || attr.getInt("TOUGH_LTAB") < 2) {
      //specify rate and enthalpy directly
      writeParam(writer, 13, "rate", attr.getDouble("TOUGH_GX"));
      writeParam(writer, 13, "enthalpy", attr.getDouble("TOUGH_EX"));
    } else {
      writer.println();
      writer.println("[time_rate_enthalpy_table]");
      for (int i = 0; i < attr.getInt("TOUGH_LTAB"); ++i) {
        writer.printf("%f, %f, %f%n",
          //time
          attr.getDouble("TOUGH_F1" + i),
          //rate
          attr.getDouble("TOUGH_F2" + i),
          //enthalpy
          attr.getDouble("TOUGH_F3" + i));
      }
    }
  }
  /**
   * Writes a parameter name left-aligned to the given width, followed by its value; booleans are
   * written as 1 or 0.
   *
   * @param writer renderer to write to
   * @param width column width of the parameter name
   * @param param name of the parameter to renderer
   * @param value Serializable value for the param
   */
  private static void writeParam(PrintWriter writer, int width, String param, Serializable value) {
    String number;
    // value must not be null, because getClass() would throw. Booleans such as print_bc_data are
    // written as 1 or 0.
    if (Boolean.class.isAssignableFrom(value.getClass())) {
      number = Boolean.TRUE.equals(value) ? "1" : "0";
    } else {
      number = value.toString();
    }
    // With width 13, "type" is padded to 13 characters and then followed by a space, giving "type"
    // plus 10 spaces before "MASS".
    writer.printf("%-" + width + "s %s%n", param, number);
  }
}
