/*
 * Reads a line-based text file of bracketed sections ("[well]", "[coordinates]", "[production]",
 * "[injection]" and three table kinds) and adds the wells and boundary conditions it describes to
 * the active document. run() scans the lines and switches a State at each header, and each data
 * line goes to a parser that writes into the currently open well or boundary-condition attribute
 * set. Opening a new well or boundary condition commits the previous one, and finalize() commits
 * whatever is still open and then shows the warnings collected along the way. The row counter
 * d_sectionIx is reset at every header and used as the index suffix for coordinate and table rows;
 * most bad input becomes a warning rather than an exception.
 */
package obvalio.io.wells;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.ImportWarning;
import obvalio.gui.ImportWarningReport;
import obvalio.gui.ToughDoc;
import obvalio.model.Labels;

import thunderheadeng.gui.Application;
import thunderheadeng.util.CSVLineParser;

/**
 * Holds the parse state for one input stream; the constructor casts the application's current
 * document to ToughDoc, so such a document must be open before a reader is created.
 */
public class WellReader
{
    private final InputStream d_is;
    private final ToughDoc d_doc;

    /**
     * Header line numbers of the open well and boundary condition, kept because their validation
     * warnings are only raised later, when the block is committed.
     */
    private int d_wellStartLine;
    private int d_bcStartLine;
    /**
     * Counts every line read, blank and comment lines included, so warning and getLastLineN()
     * numbers match the file.
     */
    private int d_lastLineN;
    private String d_lastLine;
    /**
     * Well being assembled; while it is null, data lines outside a "[well]" section are skipped.
     */
    private Attributes d_openWell;
    private Attributes d_openBCAttr;
    /**
     * Boundary-condition type from the last "type" line; kept apart from the attribute set and
     * only stored as TOUGH_TYPE when the condition is committed.
     */
    private String d_openBCType;

    /**
     * Zero-based row index within the current section; parsers use it as an attribute-name suffix
     * and to derive row counts.
     */
    private int d_sectionIx;

    /**
     * Z range of the open well's coordinates, null until the first row, used as the default open
     * interval.
     */
    private Double d_maxCoordZ;
    private Double d_minCoordZ;

    private final ImportWarningReport d_warnRpt;
    /**
     * Both maps are keyed by the lowercase file key: one gives the value type that picks the parse
     * branch, the other the document attribute it is stored under.
     */
    private Map<String, Class> d_keyMap;
    private Map<String, String> d_toughKeyMap;
    /**
     * Base well names mapped to the last numeric suffix handed out for them.
     */
    private Map<String, Integer> d_nameGenerator;

    public WellReader(InputStream is)
    {
        d_doc = (ToughDoc) Application.getApp().getDocument();

        // Must follow the assignment of d_doc, because seeding reads the document's existing
        // wells.
        initNameGenerator();
        initKeyLists();

        d_is = is;
        d_wellStartLine = 0;
        d_bcStartLine = 0;
        d_lastLineN = 0;
        d_lastLine = null;
        d_openWell = null;
        d_openBCAttr = null;
        d_openBCType = "";

        d_sectionIx = 0;

        d_maxCoordZ = null;
        d_minCoordZ = null;

        d_warnRpt = new ImportWarningReport();
    }

    /**
     * Returns the int line counter widened to long.
     */
    public long getLastLineN()
    {
        return d_lastLineN;
    }

    public String getLastLine()
    {
        return d_lastLine;
    }

    /**
     * Reads until the stream is exhausted, commits any open well and boundary condition through
     * finalize(), then refreshes the document's wells and views.
     */
    public void run() throws Exception
    {
        IEOS eos = d_doc.getEOS();
        State state = State.UNKNOWN;
        State prevState = State.UNKNOWN;

        // hasNext() looks for a token, so the loop ends once only whitespace remains and trailing
        // blank lines are never counted.
        Scanner s = new Scanner(d_is);

        while (s.hasNext()) {
            String line = s.nextLine().trim();
            d_lastLineN++;
            d_lastLine = line;

            // Skip empty lines and comment lines
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }

            // Check if a new section is starting
            if (line.startsWith("[")) {
                prevState = state;
                state = State.UNKNOWN;
                // Takes the text between the first and last characters, so "[Well]" gives "Well",
                // which the loop below matches case-insensitively.
                String stateStr = line.substring(1, line.length() - 1);

                // UNKNOWN and SKIP have empty tokens, so only "[]" could match them, and it
                // matches UNKNOWN first.
                for (State s1 : State.values()) {
                    if (s1.token.equalsIgnoreCase(stateStr)) {
                        state = s1;
                        break;
                    }
                }

                final String msg;
                if (state != State.UNKNOWN) {
                    msg = "reading " + state.token;
                } else {
                    msg = "Unrecognized section: " + line;
                }
                System.out.println(msg);

                // A new well header commits the previous well (which in turn commits its open
                // boundary condition) and resets the z range for the new one.
                if (state == State.WELL) {
                    if (d_openWell != null) {
                        addWellToDomain();
                    }

                    d_openWell = new Attributes(null);
                    d_wellStartLine = d_lastLineN;
                    d_maxCoordZ = null;
                    d_minCoordZ = null;
                }

                // Production and injection headers commit the previous boundary condition against
                // the well that is open at that moment.
                if (state == State.PROD || state == State.INJECT) {
                    if (d_openBCAttr != null) {
                        addBoundCondToDomain();
                    }

                    d_openBCAttr = new Attributes(null);
                    d_bcStartLine = d_lastLineN;
                }

                // Table rows need a boundary condition to write into; without one the state drops
                // to UNKNOWN, so each row of the table is warned about separately.
                if (state == State.TIME_RATE ||
                        state == State.TIME_RATE_ENTHALPY ||
                        state == State.DELV_BYCELL_TABLE) {
                    if (d_openBCAttr == null) {
                        String msg1 = "No valid boundary condition associated with table.\nSkipping table.";
                        d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg1, line));
                        state = State.UNKNOWN;
                    }
                }

                // Rows in every section are numbered from 0, whatever came before.
                d_sectionIx = 0;
                continue;
            }

            // Check if lines are being ignored
            if (d_openWell == null && !state.token.equals(State.WELL.token)) {
                state = State.SKIP;
            }

            // Parse lines according to current state
            switch (state) {
                case SKIP:
                    d_warnRpt.addWarning(new ImportWarning(d_lastLineN, "Skipping section.", d_lastLine));
                    break;

                case UNKNOWN:
                    d_warnRpt.addWarning(new ImportWarning(d_lastLineN, "Unknown section: Ignoring line.", d_lastLine));
                    break;

                // Coordinate rows go to the open well; property and table rows go to the open
                // boundary condition.
                case COORD:
                    parseCoord(line, d_openWell);
                    break;

                case WELL:
                    parseAttribute(d_openWell, line);
                    break;

                case PROD:
                case INJECT:
                    parseAttribute(d_openBCAttr, line);
                    break;

                case DELV_BYCELL_TABLE:
                    parseProdByCellTable(line, d_openBCAttr);
                    break;

                case TIME_RATE:
                    parseTimeRateTable(line, d_openBCAttr);
                    break;

                case TIME_RATE_ENTHALPY:
                    parseTimeRateEnthalpyTable(line, d_openBCAttr);
                    break;

                default:
                    // For now, do nothing
            }
        }

        // The last section's state is passed on so finalize() can tell whether the final table
        // carried enthalpy values.
        finalize(eos, state);

        d_doc.updateWells();
        d_doc.updateViews();
    }

    /**
     * Stores one "x y z" row as TOUGH_WellX<i>, TOUGH_WellY<i> and TOUGH_WellZ<i> and keeps
     * TOUGH_WellNumCoords equal to the rows stored so far; for example the third row writes index
     * 2 and sets the count to 3. A non-numeric token makes Double.parseDouble throw, which
     * propagates out of run().
     */
    private void parseCoord(String line, Attributes attrSet)
    {
        String[] tokens = getTokens(line);

        if (tokens.length != 3) {
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, "Invalid coordinates. Ignoring line.", line));
            return;
        }

        attrSet.add("TOUGH_WellX" + d_sectionIx, Double.parseDouble(tokens[0]));
        attrSet.add("TOUGH_WellY" + d_sectionIx, Double.parseDouble(tokens[1]));

        double coordZ = Double.parseDouble(tokens[2]);

        // The null checks let the first row set both bounds.
        if (d_maxCoordZ == null || coordZ > d_maxCoordZ) {
            d_maxCoordZ = coordZ;
        }

        if (d_minCoordZ == null || coordZ < d_minCoordZ) {
            d_minCoordZ = coordZ;
        }

        attrSet.add("TOUGH_WellZ" + d_sectionIx, coordZ);
        attrSet.add("TOUGH_WellNumCoords", ++d_sectionIx);
    }

    /**
     * Each row becomes a nested attribute set under TOUGH_DELIVERABILITY_CELL_ID<i>, holding
     * TOUGH_GX and TOUGH_EX from the two columns.
     */
    private void parseProdByCellTable(String line, Attributes prodSet)
    {
        String[] tokens = getTokens(line);

        if (tokens.length != 2) {
            String msg = "Two values required for delv_bycell_table tables. Ignoring line.";
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            return;
        }

        Attributes ai = new Attributes(null);
        prodSet.add("TOUGH_DELIVERABILITY_CELL_ID" + d_sectionIx, ai);

        ai.add("TOUGH_GX", Double.parseDouble(tokens[0]));
        ai.add("TOUGH_EX", Double.parseDouble(tokens[1]));

        ++d_sectionIx;
    }

    /**
     * Writes columns to TOUGH_F1<i> and TOUGH_F2<i> and rewrites TOUGH_LTAB after every row, so
     * after four rows it holds 4.
     */
    private void parseTimeRateTable(String line, Attributes prodSet)
    {
        String[] tokens = getTokens(line);

        if (tokens.length != 2) {
            String msg = "Two values required for Time-Rate tables. Ignoring line.";
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            return;
        }

        prodSet.add("TOUGH_F1" + d_sectionIx, Double.parseDouble(tokens[0]));
        prodSet.add("TOUGH_F2" + d_sectionIx, Double.parseDouble(tokens[1]));

        prodSet.add("TOUGH_LTAB", ++d_sectionIx);
    }

    /**
     * Like the time-rate table with a third column, and TOUGH_ITAB tracks the same row count as
     * TOUGH_LTAB.
     */
    private void parseTimeRateEnthalpyTable(String line, Attributes prodSet)
    {
        String[] tokens = getTokens(line);

        if (tokens.length != 3) {
            String msg = "Three values required for Time-Rate-Enthalpy tables. Ignoring line.";
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            return;
        }

        prodSet.add("TOUGH_F1" + d_sectionIx, Double.parseDouble(tokens[0]));
        prodSet.add("TOUGH_F2" + d_sectionIx, Double.parseDouble(tokens[1]));
        prodSet.add("TOUGH_F3" + d_sectionIx, Double.parseDouble(tokens[2]));

        prodSet.add("TOUGH_LTAB", ++d_sectionIx);
        prodSet.add("TOUGH_ITAB", d_sectionIx);
    }

    /**
     * Commits the open boundary condition before the open well, because it is linked to
     * d_openWell, which addWellToDomain() clears. If the last section held rows, TOUGH_LTAB gets
     * that count, and TOUGH_ITAB gets the same count only for an enthalpy table, e.g. a closing
     * four-row time_rate_table gives LTAB 4 and ITAB 0.
     */
    public void finalize(IEOS eos, State state)
    {
        if (d_openBCAttr != null) {
            if (d_sectionIx > 0) {
                d_openBCAttr.add("TOUGH_LTAB", d_sectionIx);
                int recsInEnthalpyTable = state.token.equalsIgnoreCase(State.TIME_RATE_ENTHALPY.token) ? d_sectionIx : 0;
                d_openBCAttr.add("TOUGH_ITAB", recsInEnthalpyTable);
            }
            addBoundCondToDomain();
        }

        if (d_openWell != null) {
            addWellToDomain();
        }

        d_warnRpt.showWarnings(Application.getApp().getActiveFrame(), false);
    }

    /**
     * Space, comma and equals sign all act as delimiters here.
     */
    private String[] getTokens(String line)
    {
        return getTokens(line, " ,=");
    }

    private String[] getTokens(String line, String delimeters)
    {
        String delimiter = "\"";

        // The double quote is passed to the parser as its third argument, next to the delimiter
        // set.
        List<String> tokens = CSVLineParser.parse(line, delimeters, delimiter);
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Several file keys share a destination: "rate" and "pi" both write TOUGH_GX, while "pressure"
     * and "enthalpy" both write TOUGH_EX. Keys absent from these maps are reported as unknown by
     * parseAttribute().
     */
    private void initKeyLists()
    {
        d_keyMap = new HashMap<>();
        d_toughKeyMap = new HashMap<>();

        TriConsumer<String, String, Class> map = (key, toughKey, valueType) -> {
            d_keyMap.put(key, valueType);
            d_toughKeyMap.put(key, toughKey);
        };

        map.accept("name", "TOUGH_WellName", String.class);
        map.accept("top", "TOUGH_WellMaxZOpen", Double.class);
        map.accept("bottom", "TOUGH_WellMinZOpen", Double.class);

        map.accept("print_bc_data", "TOUGH_PrintCell", Integer.class);
        map.accept("apportion", "TOUGH_WellApportionType", String.class);

        map.accept("rate", "TOUGH_GX", Double.class);
        map.accept("pi", "TOUGH_GX", Double.class);
        map.accept("pressure", "TOUGH_EX", Double.class);
        map.accept("gradient", "TOUGH_WellGradient", Double.class);

        // Special case: "type" has no TOUGH key of its own.
        // This case is handled in parseAttribute().
        map.accept("type", "", String.class);

        map.accept("specify_by", "TOUGH_DELIVERABILITY_SPEC", String.class);
        map.accept("t2ab_tstart", "TOUGH_DELIVERABILITY_START", Double.class);
        map.accept("enthalpy", "TOUGH_EX", Double.class);

        // Used to differentiate active/inactive wells.
        map.accept("active", "Active", Boolean.class);
    }

    /**
     * Seeds the generator with the names of wells already in the document, each with counter 0, so
     * imported wells with the same name get a suffix.
     */
    private void initNameGenerator()
    {
        d_nameGenerator = new HashMap<>();
        List<String> lst = new ArrayList<>();

        for (Attributes wellAttr : d_doc.getWells()) {
            d_nameGenerator.put(wellAttr.getString("TOUGH_WellName"), 0);
        }
    }

    /**
     * Appends "-n" while the candidate equals any known name, rescanning after each change because
     * the new name may collide too. With "W1" at 0, the first call gives "W1-1" and sets W1 to 1,
     * and the next gives "W1-2". Only base names are recorded.
     */
    private String resolveName(String name)
    {
        String newName = name;
        boolean resolved = false;

        while (!resolved) {
            resolved = true;

            for (Map.Entry<String, Integer> e : d_nameGenerator.entrySet()) {
                if (newName.equals(e.getKey())) {
                    int num = e.getValue();
                    newName += "-" + (++num);
                    d_nameGenerator.put(name, num);
                    resolved = false;
                    break;
                }
            }
        }

        // A name seen for the first time is registered at 0, so a later duplicate becomes "-1".
        if (!d_nameGenerator.containsKey(name)) {
            d_nameGenerator.put(name, 0);
        }

        return newName;
    }

    /**
     * Handles one "key value" line: it needs exactly two tokens, looks up the lowercased key, then
     * parses the value according to the mapped type. Empty lines return without a warning, and a
     * wrong token count or an unknown key produces one.
     */
    private void parseAttribute(Attributes attrSet, String line)
    {
        String[] tokens = getTokens(line);

        if (tokens.length == 0) {
            return;
        }

        if (tokens.length != 2) {
            String msg = "Unexpected number of values: Ignoring line.";
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            return;
        }

        // Look up TOUGH key and value type
        String key = tokens[0].toLowerCase();
        String toughKey = d_toughKeyMap.get(key);
        Class valueType = d_keyMap.get(key);

        if (valueType == null) {
            d_warnRpt.addWarning(new ImportWarning(d_lastLineN, "Unknown key: Ignoring line.", line));
            return;
        }

        // The map holds only the exact classes Integer, Double, String and Boolean, so each branch
        // matches just its own type; here that is print_bc_data.
        if (valueType.isAssignableFrom(Integer.class)) {
            try {
                attrSet.add(toughKey, parseInt(tokens[1]));
            } catch (NumberFormatException ex) {
                String msg = "Unexpected value type: Ignoring line.";
                d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            }
        } else if (valueType.isAssignableFrom(Double.class)) {
            try {
                attrSet.add(toughKey, parseDouble(tokens[1]));
            } catch (NumberFormatException ex) {
                String msg = "Unexpected value type: Ignoring line.";
                d_warnRpt.addWarning(new ImportWarning(d_lastLineN, msg, line));
            }
        } else if (valueType.isAssignableFrom(String.class)) {
            // "type" sets the pending boundary-condition type whatever set is being filled, even
            // inside a well section.
            if (key.equalsIgnoreCase("type")) {
                d_openBCType = tokens[1];
            } else if (toughKey.equalsIgnoreCase("TOUGH_WellName")) {
                attrSet.add(toughKey, resolveName(tokens[1]));
            } else if (toughKey.equalsIgnoreCase("TOUGH_WellApportionType")) {
                // Only the exact, case-sensitive value "uniform" gives 1; any other value gives 0.
                attrSet.add(toughKey, tokens[1].equals("uniform") ? 1 : 0);
            } else if ("specify_by".equalsIgnoreCase(key) && "BYCELL".equalsIgnoreCase(tokens[1])) {
                attrSet.add("TOUGH_DELIVERABILITY_SPEC", "TOUGH_DELIVERABILITY_BYCELL");
            } else if ("specify_by".equalsIgnoreCase(key) && "BYWELL".equalsIgnoreCase(tokens[1])) {
                attrSet.add("TOUGH_DELIVERABILITY_SPEC", "TOUGH_DELIVERABILITY_BYWELL");
            }
        } else if (valueType.isAssignableFrom(Boolean.class)) {
            attrSet.add(toughKey, parseBool(tokens[1]));
        }
    }

    /**
     * Validates the open well and adds it to the document, returning false with a warning when its
     * name is missing or it has fewer than two coordinates.
     */
    private boolean addWellToDomain()
    {
        // Close the boundary condition still open for this well, if any.
        if (d_openBCAttr != null) {
            // The boundary condition has to be linked while d_openWell is still set, since it is
            // cleared at the end of this method.
            addBoundCondToDomain();
        }

        // Wells must have a value for TOUGH_WellName
        if (!d_openWell.isDefined("TOUGH_WellName")) {
            final String errMsg = "Wells must have valid names. Well ignored.";
            d_warnRpt.addWarning(new ImportWarning(d_wellStartLine, errMsg, "[well]"));
            return false;
        }

        // Wells need at least two points
        if (!d_openWell.isDefined("TOUGH_WellNumCoords") ||
                d_openWell.getInt("TOUGH_WellNumCoords") < 2) {
            String errMsg = "Wells must have at least two points. Well ignored.";
            d_warnRpt.addWarning(new ImportWarning(d_wellStartLine, errMsg, "[well]"));
            return false;
        }

        // Set default values if required attributes not specified. Default values:
        //   * TOUGH_PrintCell   - 0
        //   * TOUGH_WellMaxZOpen - Maximum Z value of well coordinates
        //   * TOUGH_WellMinZOpen - Minimum Z value of well coordinates
        //   * Active            - true
        if (!d_openWell.isDefined("TOUGH_PrintCell")) {
            d_openWell.add("TOUGH_PrintCell", 0);
        }
        if (!d_openWell.isDefined("TOUGH_WellMaxZOpen")) {
            // Open-interval defaults come from the coordinate z range; for rows at z 10, -5 and 0
            // the top is 10 and the bottom is -5.
            d_openWell.add("TOUGH_WellMaxZOpen", d_maxCoordZ);
        }
        if (!d_openWell.isDefined("TOUGH_WellMinZOpen")) {
            d_openWell.add("TOUGH_WellMinZOpen", d_minCoordZ);
        }
        if (!d_openWell.isDefined("Active")) {
            d_openWell.add("Active", true);
        }

        d_maxCoordZ = null;
        d_minCoordZ = null;

        // The label sits at coordinate index 0, which exists because at least two rows were
        // checked above.
        Labels.addLabel(
                d_doc,
                d_openWell.getString("TOUGH_WellName"),
                d_openWell.getDouble("TOUGH_WellX0"),
                d_openWell.getDouble("TOUGH_WellY0"),
                d_openWell.getDouble("TOUGH_WellZ0"));

        d_doc.addWell(d_openWell);
        d_openWell = null;
        return true;
    }

    /**
     * Validates the open boundary condition for its type and, on success, has the EOS link it to
     * the open well. Every exit path closes the set, so the next block starts empty and without a
     * type.
     */
    private boolean addBoundCondToDomain()
    {
        // The code treats a parseType result of 0 as unrecognized, so subtracting one turns that
        // into -1 and the rest into zero-based indices.
        int eosIx = d_doc.getEOS().parseType(d_openBCType) - 1;

        d_openBCAttr.add("TOUGH_TYPE", d_openBCType);

        if (eosIx == -1) {
            final String errMsg = "Unrecognized boundary condition type. Boundary condition ignored.";
            d_warnRpt.addWarning(new ImportWarning(d_bcStartLine, errMsg, String.format("type = %s", d_openBCType)));
            closeBCAttrSet();
            return false;
        }

        // Set default value of TOUGH_WellApportionType if the attribute was
        // not specified in the production/injection block.
        if (!d_openBCType.equals("DELV") && !d_openBCAttr.isDefined("TOUGH_WellApportionType")) {
            d_openBCAttr.add("TOUGH_WellApportionType", 0);
        }

        // MASS boundary conditions need either a rate or a time-rate table.
        if (d_openBCType.equals("MASS")) {
            if (!d_openBCAttr.isDefined("TOUGH_GX")) {
                if (!d_openBCAttr.isDefined("TOUGH_LTAB")) {
                    String errMsg = "A rate must be defined for MASS type boundary conditions. " +
                            "Boundary condition ignored.";
                    d_warnRpt.addWarning(new ImportWarning(d_bcStartLine, errMsg, "[production]"));
                    closeBCAttrSet();
                    return false;
                } else {
                    // No enthalpy table
                    d_openBCAttr.add("TOUGH_ITAB", 0);
                }
            } else {
                // Rate given directly: no tables
                d_openBCAttr.add("TOUGH_ITAB", 0);
                d_openBCAttr.add("TOUGH_LTAB", 0);
            }
        }

        // DELV boundary conditions specified by well need both a PI and a
        // pressure. Other types need a rate and enthalpy or a table.
        if (d_openBCType.equals("DELV")) {
            String specifiedBy = d_openBCAttr.getString("TOUGH_DELIVERABILITY_SPEC");
            // Without specify_by the condition counts as by-well; by-cell conditions skip the PI
            // and pressure checks because their values come from the per-cell table.
            String deliverabilitySpec = specifiedBy != null ? specifiedBy : "TOUGH_DELIVERABILITY_BYWELL";

            if ("TOUGH_DELIVERABILITY_BYWELL".equals(deliverabilitySpec) && !d_openBCAttr.isDefined("TOUGH_GX")) {
                final String errMsg = "PI must be defined for DELV type boundary conditions. Boundary condition ignored.";
                d_warnRpt.addWarning(new ImportWarning(d_bcStartLine, errMsg, "[production]"));
                closeBCAttrSet();
                return false;
            } else if ("TOUGH_DELIVERABILITY_BYWELL".equals(deliverabilitySpec) && !d_openBCAttr.isDefined("TOUGH_EX")) {
                final String errMsg = "Pressure must be defined for DELV type boundary conditions. Boundary condition ignored.";
                d_warnRpt.addWarning(new ImportWarning(d_bcStartLine, errMsg, "[production]"));
                closeBCAttrSet();
                return false;
            }

            // Gradient type depends on whether a gradient was given
            if (d_openBCAttr.isDefined("TOUGH_WellGradient")) {
                d_openBCAttr.add("TOUGH_WellGradientType", 1);
            } else {
                d_openBCAttr.add("TOUGH_WellGradientType", 0);
            }

            // Specify default deliverability start date
            if (d_doc.isSupported("TOUGH_DELIVERABILITY_START")) {
                d_openBCAttr.init("TOUGH_DELIVERABILITY_START", 0.0);
            }
        } else if (d_openBCAttr.isDefined("TOUGH_GX") && d_openBCAttr.isDefined("TOUGH_EX")) {
            // Rate and enthalpy given directly: no tables
            d_openBCAttr.add("TOUGH_ITAB", 0);
            d_openBCAttr.add("TOUGH_LTAB", 0);
        } else if (!d_openBCAttr.isDefined("TOUGH_LTAB")) {
            d_warnRpt.addWarning(new ImportWarning(d_bcStartLine, "A rate and enthalpy must be " +
                    "defined for injection type boundary " + "conditions. Boundary condition ignored.",
                    "[injection]"));
            closeBCAttrSet();
            return false;
        }

        // Configure and link BC to well
        IEOS eos = d_doc.getEOS();
        // The zero-based EOS index picks which component condition of the open well receives these
        // attributes.
        eos.setCompBCAttr(d_openWell, eosIx, d_openBCAttr);
        closeBCAttrSet();
        return true;
    }

    /**
     * Clears the set and the type together, so a type from one block never leaks into the next.
     */
    private void closeBCAttrSet()
    {
        d_openBCAttr = null;
        d_openBCType = "";
    }

    private Double parseDouble(String str) throws NumberFormatException
    {
        return Double.parseDouble(str);
    }

    private Integer parseInt(String str) throws NumberFormatException
    {
        return Integer.parseInt(str);
    }

    private Boolean parseBool(String str)
    {
        return Boolean.parseBoolean(str);
    }

    /**
     * Section tokens as they appear between brackets; UNKNOWN and SKIP are internal states with
     * empty tokens.
     */
    private enum State
    {
        UNKNOWN(""),
        SKIP(""),
        WELL("well"),
        COORD("coordinates"),
        PROD("production"),
        DELV_BYCELL_TABLE("delv_bycell_table"),
        INJECT("injection"),
        TIME_RATE("time_rate_table"),
        TIME_RATE_ENTHALPY("time_rate_enthalpy_table");

        public final String token;

        State(String token)
        {
            this.token = token;
        }
    }

    /**
     * Three-argument lambda target that initKeyLists() uses to fill both key maps in one call.
     */
    @FunctionalInterface
    private interface TriConsumer<T, U, V>
    {
        void accept(T t, U u, V v);
    }

}
