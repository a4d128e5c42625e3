/*
 * Writes two plain-text input files for a reactive-transport simulator, a solute file and a
 * chemical file, plus a single REACT record, from a ToughDoc (mesh, extra EC cells, default
 * attributes) and an IT2React model (global constants, chemical components, zones and
 * zone-to-component map entries). Each file-name entry point opens a buffered file writer, hands
 * it to a private Writer-based builder, and returns 0 on success or 1 when any exception escapes.
 * Each builder wraps the writer in a PrintWriter and calls its record helpers in a fixed sequence;
 * the call order is the record order in the file. Helpers return the component lists they wrote so
 * that later sections list the same items in the same order.
 */
package obvalio.eos.react;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.gui.ToughWriter;
import obvalio.io.IOUtil;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.IMesh;

/**
 * Holds only static methods and no state, so every call works solely on the arguments it receives.
 */
public class ReactWriter_v1 {

    /**
     * Writes a ruler line and then one data line of MOPR option flags. Each value is printed as
     * its bare decimal text with no padding or separator, so flags 0,1,0,0,2,0,0,0 come out as
     * "01002000". A value with two or more digits therefore moves every later flag one column to
     * the right per extra digit.
     */
    public static void writeREACT(Writer out, Attributes attrs) {
        PrintWriter p = new PrintWriter(out);
        // The ruler marks columns for a reader of the file; it is printed before the flags and is
        // not derived from any attribute.
        p.println("REACT----1MOPR(20)-2----*----3----*----4----*----5----*----6----*----7----*----8");
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR1"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR2"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR3"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR4"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR5"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR6"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR7"));
        p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR8"));
        // Only when T2REACT_SimulatorVersion is exactly 13 does the line grow from 8 to 17 flags;
        // every other version, including an unset one read as whatever getInt yields, gets just
        // MOPR1 to MOPR8.
        if (ReactUtil.getInt(attrs, "T2REACT_SimulatorVersion") == 13) {
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR9"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR10"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR11"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR12"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR13"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR14"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR15"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR16"));
            p.print(ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MOPR17"));
        }        
        // Ends the flag line; without it the next text written to the same Writer would continue
        // on the flag line.
        p.println();
    }

    /**
     * Returns 0 when the whole solute file was written and 1 when any Exception was thrown,
     * whether an IOException from the file or a runtime failure inside the record helpers. No
     * message is passed on, and text written before the failure stays in the file.
     */
    public static int writeSoluteFile(String fname, ToughDoc doc,
                                      IT2React react) {
        BufferedWriter writer = null;
        try {
            // FileWriter replaces any existing file at fname and encodes with the platform default
            // charset.
            writer = new BufferedWriter(new FileWriter(fname));
            writeSoluteFile(writer, doc, react);
            return 0;
        }
        catch (Exception e) {
            // The finally block still runs after this return, so the writer is closed on the
            // failure path too.
            return 1;
        }
        finally {
            // writer is still null only when the FileWriter constructor itself threw, in which
            // case there is nothing to close.
            if (writer != null) {
                try {
                    // Closing the BufferedWriter pushes out any text it still holds from the
                    // PrintWriter, which never flushes on its own here.
                    writer.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * Writes RECORD 2 on one line: three option integers, the Courant value, then five more
     * integers, all read from the globals passed in.
     */
    private static void writeSoluteGeoChem1(PrintWriter p, Attributes attrs) {
        p.println("RECORD 2: Option Variables for Reactive Geochemical Transport (1)");
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_ISPIA"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_INIBOUND"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_ISOLVC"));
        // A value is written in the RCOUR slot either way, so the fields after it keep their
        // positions; with RCOUR_FLAG at 0 the stored RCOUR is ignored and 0.0 is written instead.
        if (ReactUtil.getInt(attrs, "T2REACT_ReactConstants_RCOUR_FLAG") != 0)
            IOUtil.writeDouble5(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_RCOUR"));
        else
            IOUtil.writeDouble5(p, 0.0);
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_NGAS1"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_ICHDUMP"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_KCPL"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_ICO2H20"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_NUMDR"));
        // Ends the RECORD 2 data line.
        p.println();
    }

    /**
     * Writes RECORD 3: four doubles, and a fifth when the globals select the Pitzer model, all on
     * one line.
     */
    private static void writeSoluteGeoChem2(PrintWriter p, Attributes attrs) {
        p.println("RECORD 3: Option Variables for Reactive Geochemical Transport (2)");
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_SL1MIN"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_D1MIN"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_STIMAX"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_CNFACT"));
        // The field count of this record depends on ReactUtil.isPitzer, so the reader of the file
        // must apply the same test to know whether STR_THRESHOLD is present.
        if (ReactUtil.isPitzer(attrs))
            IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_STR_THRESHOLD"));
        p.println();
    }

    /**
     * Writes RECORD 4 as six lines, each a name followed by a "!" remark that also ends the line,
     * which is why no closing println is needed.
     */
    private static void writeSoluteOutputNames(PrintWriter p, Attributes attrs) {
        p.println("RECORD 4: Thermodynamic DB and Output File Names");
        // The thermodynamic database name is a fixed literal rather than an attribute, so the
        // simulator always looks for thermodb.txt.
        IOUtil.write20a(p, "thermodb.txt");
        p.println("! Thermodynamic Database");
        IOUtil.write20a(p, ReactUtil.getStr(attrs, "T2REACT_ReactConstants_OUT_ITER"));
        p.println("! Iteration Information");
        IOUtil.write20a(p, ReactUtil.getStr(attrs, "T2REACT_ReactConstants_OUT_PLOT"));
        p.println("! Aqueous Concentrations (Tecplot Format)");
        IOUtil.write20a(p, ReactUtil.getStr(attrs, "T2REACT_ReactConstants_OUT_SOLID"));
        p.println("! Mineral Data (Tecplot Format)");
        IOUtil.write20a(p, ReactUtil.getStr(attrs, "T2REACT_ReactConstants_OUT_GAS"));
        p.println("! Gas Data (Tecplot Format)");
        IOUtil.write20a(p, ReactUtil.getStr(attrs, "T2REACT_ReactConstants_OUT_TIME"));
        p.println("! Concentrations at Specific Elements Over Time");
    }

    /**
     * Writes RECORD 5: four weighting and diffusion doubles from the globals on one line.
     */
    private static void writeSoluteWeighting(PrintWriter p, Attributes attrs) {
        p.println("RECORD 5: Weighting Parameters");
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_WTIME"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_WUPC"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_DIFUN"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_DIFUNG"));
        p.println();
    }

    /**
     * Writes RECORD 6 as alternating iteration limits and tolerances for the three iteration
     * kinds, then two more tolerances, on one line.
     */
    private static void writeSoluteConvergence(PrintWriter p, Attributes attrs) {
        p.println("RECORD 6: Data related to Convergence Criteria");
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MAXITPTR"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_TOLTR"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MAXITPCH"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_TOLCH"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MAXITPAD"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_TOLAD"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_TOLDC"));
        IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_TOLDR"));
        // The Pitzer model adds two removal parameters at the end of the line, so the field count
        // again follows ReactUtil.isPitzer.
        if (ReactUtil.isPitzer(attrs)) {
            IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_tol_remove"));
            IOUtil.writeDouble10(p, ReactUtil.getDouble(attrs, "T2REACT_ReactConstants_rate_remove"));
        }
        p.println();
    }

    /**
     * Writes RECORD 7. The three counts are taken from the sizes of the lists that RECORDs 8 to 10
     * print next, so each count always matches the number of entries that follow it in the file.
     */
    private static void writeSoluteControls(PrintWriter p, Attributes attrs,
                                            List<Integer> gridBlocks,
                                            List<Integer> components,
                                            List<Integer> minerals) {
        p.println("RECORD 7: Writing Control Variables");
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_NWTI"));
        IOUtil.write5i(p, gridBlocks.size());
        IOUtil.write5i(p, components.size());
        IOUtil.write5i(p, minerals.size());
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_IWCOMT"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_ICONFLAG"));
        IOUtil.write5i(p, ReactUtil.getInt(attrs, "T2REACT_ReactConstants_MINFLAG"));
        p.println();
    }

    private static void writeSoluteGridBlocks(PrintWriter p, List<Integer> gridBlocks,
                                              ElemEncoder enc) {
        // RECORD 8 lists the ids of the elements flagged for output, in the order the caller
        // collected them.
        p.println("RECORD 8: List of Grid Blocks for Printing Time Evolution Results ");
        for (int i = 0; i < gridBlocks.size(); i++) {
            // Starts a new line before every 15th entry after the first, so 32 blocks come out as
            // lines of 15, 15 and 2; the i > 0 test keeps a blank line from appearing before the
            // first entry.
            if (i > 0 && i % 15 == 0) p.println();
            int ipe = gridBlocks.get(i);
            // An encoder format of 0 falls back to a field width of 5; any other format value is
            // used as the width itself.
            int w = enc.getFormat() == 0 ? 5 : enc.getFormat();
            IOUtil.writeXa(p, enc.encodeFormatted(ipe), w);
        }
        // Ends the last data line; with an empty list only the header and this empty line are
        // written.
        p.println();
    }

    /**
     * Writes RECORD 9, the 1-based primary-component indices, 15 per line in the same way as
     * RECORD 8.
     */
    private static void writeSoluteComponents(PrintWriter p, List<Integer> components) {
        p.println("RECORD 9: List of Components (indices) to be Printed Out");
        for (int i = 0; i < components.size(); i++) {
            if (i > 0 && i % 15 == 0) p.println();
            IOUtil.write5i(p, components.get(i));
        }
        p.println();
    }

    /**
     * Writes RECORD 10, the 1-based mineral indices, 20 per line, so 45 minerals come out as lines
     * of 20, 20 and 5.
     */
    private static void writeSoluteMinerals(PrintWriter p, List<Integer> minerals) {
        p.println("RECORD 10: List of Minerals (indices) to be Printed Out");
        for (int i = 0; i < minerals.size(); i++) {
            if (i > 0 && i % 20 == 0) p.println();
            IOUtil.write5i(p, minerals.get(i));
        }
        p.println();
    }

    /**
     * Writes RECORD 11 as eight zero defaults; none of them is read from attributes.
     */
    private static void writeSoluteChempPropDefaults(PrintWriter p) {
        p.println("RECORD 11: Default Values for Chemical Property Zone related to Grid Blocks");
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);
        p.println();
    }

    /**
     * Writes RECORD 12, one zone line per active element. The list elems and the list elemIds are
     * parallel: entry i of one belongs to entry i of the other, and the id is encoded with the
     * mesh encoder before it is passed on as text.
     */
    private static void writeSoluteZoneGridBlocks(PrintWriter p, ToughDoc doc,
                                                  IT2React react,
                                                  List<Attributes> elems,
                                                  List<Integer> elemIds) {
        p.println("RECORD 12 : Chemical Property Zone related to Grid Blocks ");
        for (int i = 0; i < elems.size(); i++) {
            Attributes attrs = elems.get(i);
            int icm = elemIds.get(i);
            // A StringWriter catches the formatted id so it can be handed to writeChemZonesForCell
            // as a plain String.
            StringWriter sw = new StringWriter();
            PrintWriter sp = new PrintWriter(sw);
            ElemEncoder enc = doc.getMesh().getEncoder();
            // Same width rule as RECORD 8: format 0 means a width of 5.
            int w = enc.getFormat() == 0 ? 5 : enc.getFormat();
            IOUtil.writeXa(sp, enc.encodeFormatted(icm), w);
            writeChemZonesForCell(p, react, attrs, sw.toString());
            // MINC is a document-wide switch read from the default attributes, so it has the same
            // value for every element; only the FixedThermo test varies per element.
            boolean minc = doc.getDefaultAttributes().getInt("TOUGH_MINC") != 0;
            boolean isFixed = attrs.getBool("TOUGH_FixedThermo");
            // When MINC is on, elements with FixedThermo set get a single line, and all other
            // elements get one extra line per additional MINC node.
            if (minc && !isFixed) {
                // write values for MINC nodes
                for (int j = 1; j < attrs.getInt("TOUGH_J"); j++) {
                    // For TOUGH_J = 3 the loop runs for j = 1 and 2, writing ids whose first
                    // character comes from mincNumToChar(2) and mincNumToChar(3); TOUGH_J of 1 or
                    // less adds no lines. Every extra line reuses the zone attributes of the
                    // parent element.
                    sw = new StringWriter();
                    sp = new PrintWriter(sw);
                    ToughWriter.writeCellIdRepFirstChar
                        (sp, false, icm, false,
                         ToughWriter.mincNumToChar(j+1),
                         doc.getMesh().getEncoder());
                    writeChemZonesForCell(p, react, attrs, sw.toString());
                }
            }
        }
        // The blank line closes RECORD 12 after all element lines.
        p.println();
    }

    /**
     * Builds the whole solute file: it gathers the active elements, writes the title and RECORDs 2
     * to 6 from the globals, derives the output-selection lists, then writes RECORDs 7 to 12, an
     * empty RECORD 13 and the end marker.
     */
    private static void writeSoluteFile(Writer out, ToughDoc doc,
                                        IT2React react) {
        PrintWriter p = new PrintWriter(out);

        Attributes defaults = doc.getDefaultAttributes();
        Attributes globals = react.getGlobals();
        IMesh mesh = doc.getMesh();

        int ebCount = mesh.getCellCount();
        // ecCount is an exclusive upper bound and not a count: EC cells are numbered from the mesh
        // cell count up to that sum, so mesh cells and EC cells share one numbering with the ECs
        // after the cells.
        int ecCount = ebCount + doc.getECCount();

        List<Attributes> elems = new ArrayList<Attributes>();
        List<Integer> ids = new ArrayList<Integer>();

        // Find active mesh cells
        for (int i = 0; i < mesh.getCellCount(); i++) {
            // Mesh cell ids are their positions 0 to count-1, matching the numbering the encoder
            // turns into element names later.
            Attributes attrs = doc.getAttributes(mesh.getCell(i));
            // Inactive cells are left out of both lists, so they appear neither in RECORD 8 nor in
            // RECORD 12.
            if (attrs.getBool("Active")) {
                elems.add(attrs);
                ids.add(i);
            }
        }

        // Find active EC cells
        for (int i = ebCount; i < ecCount; i++) {
            // EC cells go after all mesh cells, so RECORD 12 lists every active mesh cell before
            // any active EC cell.
            Attributes attrs = doc.getAttributes(doc.getEC(i));
            if (attrs.getBool("Active")) {
                elems.add(attrs);
                ids.add(i);
            }
        }

        // The title is printed between single quotes as the first line of the file.
        p.printf("'%s'%n", defaults.getString("TOUGH_TITLE"));
        // RECORDs 2 to 6 must be written in this order, since the file is read by record position.
        writeSoluteGeoChem1(p, globals);
        writeSoluteGeoChem2(p, globals);
        writeSoluteOutputNames(p, globals);
        writeSoluteWeighting(p, globals);
        writeSoluteConvergence(p, globals);

        // Collect indices of elements flagged for output
        List<Integer> elemBlocks = new ArrayList<Integer>();
        // elemBlocks collects ids from the shared mesh/EC numbering, not positions in elems; an
        // element whose IWCOM is nonzero is listed.
        for (int i = 0; i < elems.size(); i++)
            if (ReactUtil.getInt(elems.get(i), "T2REACT_ReactConstants_IWCOM") != 0)
                elemBlocks.add(ids.get(i));

        // Collect list of chemical component indices
        List<Integer> chemComps = new ArrayList<Integer>();
        // Component indices are 1-based positions in the primary-component list, so flagging the
        // first and third species gives [1, 3].
        for (int i = 0; i < react.getChemComps(ChemComp.TYPE_PRIMARY).size(); i++)
            if (ReactUtil.getInt(react.getChemComps(ChemComp.TYPE_PRIMARY).get(i),
                                 "T2REACT_ReactConstants_IWCOM") != 0)
                chemComps.add(i+1);

        // Collect list of minerals indices
        List<Integer> minerals = new ArrayList<Integer>();
        // Minerals are numbered the same way, by 1-based position in getChemComps(ChemComp.TYPE_MINERAL) in its
        // original order.
        for (int i = 0; i < react.getChemComps(ChemComp.TYPE_MINERAL).size(); i++)
            if (ReactUtil.getInt(react.getChemComps(ChemComp.TYPE_MINERAL).get(i),
                                 "T2REACT_ReactConstants_IWCOM") != 0)
                minerals.add(i+1);

        // The control record must come before the lists it counts.
        writeSoluteControls(p, globals, elemBlocks, chemComps, minerals);
        // The encoder from the mesh formats the ids in elemBlocks, including those of EC cells
        // numbered past the mesh cell count.
        writeSoluteGridBlocks(p, elemBlocks, mesh.getEncoder());
        writeSoluteComponents(p, chemComps);
        writeSoluteMinerals(p, minerals);
        writeSoluteChempPropDefaults(p);
        // The full elems and ids lists are passed here, not the flagged subset, so every active
        // element gets a zone line.
        writeSoluteZoneGridBlocks(p, doc, react, elems, ids);
        // RECORD 13 is written with its header and an empty line, so no grid block is ever listed
        // as linked to an external gas reservoir.
        p.println("RECORD 13 : List of Grid Blocks connected to External Gas Reservoir(such as atmosphere)");
        p.println();
        // The literal "end" closes the solute file after the last record.
        p.println("end");
    }

    // assumes elem ID is 5 characters long
    public static void writeChemZonesForCell(PrintWriter p, IT2React react,
                                             Attributes attrs, String id) {
        // Writes one RECORD 12 line: the id, two zeros, then zone indices for initial water (kind
        // 0), boundary water (1), mineral (2) and gas (3), a zero, then cation exchange (7),
        // permeability-porosity (4) and linear Kd (6). The column order differs from the kind
        // numbers, and kind 5 is not used here. The length check only runs when the JVM has
        // assertions enabled.
        assert id.length() == 5;

        // The id is printed as given, with no padding of its own.
        p.print(id);

        // TODO: what are the first 2 of these values?
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, 0);

        // Each zone attribute is cast to Attributes, so a stored value of another type throws
        // ClassCastException; the number written is whatever getZoneIndex yields for that kind and
        // zone.
        IOUtil.write5i(p, react.getZoneIndex(0,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_INIT_WATER")));
        IOUtil.write5i(p, react.getZoneIndex(1,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_BC_WATER")));
        IOUtil.write5i(p, react.getZoneIndex(2,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_MINERAL")));
        IOUtil.write5i(p, react.getZoneIndex(3,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_GAS")));
        // This zero fills the column between the gas zone and the cation-exchange zone.
        IOUtil.write5i(p, 0);
        IOUtil.write5i(p, react.getZoneIndex(7,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_CATION")));
        IOUtil.write5i(p, react.getZoneIndex(4,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_PERM_POR")));
        IOUtil.write5i(p, react.getZoneIndex(6,
                                             (Attributes)attrs.get("T2REACT_ReactConstants_ZONE_LINEARKD")));
        // Ends the element's line.
        p.println();
    }

    /**
     * Same contract as the solute entry point: 0 when the chemical file was written, 1 on any
     * Exception. The incompatibility dialog, if any, shows before the writer is closed in finally.
     */
    public static int writeChemicalFile(String fname, ToughDoc doc,
                                        IT2React react) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(fname));
            writeChemicalFile(writer, doc, react);
            return 0;
        }
        catch (Exception e) {
            return 1;
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * Writes the chemical file's opening: the title line after "# ", a dashed separator, and the
     * section heading.
     */
    private static void writeChemicalHeader(PrintWriter p,
                                            Attributes defaults) {
        p.printf("# %s'%n", defaults.getString("TOUGH_TITLE"));
        p.println("'------------------------------------------------------------------------------'");
        p.println("'DEFINITION OF THE GEOCHEMICAL SYSTEM'");
    }

    /**
     * Lists every primary species by quoted name, one per line, and ends the list with '*'. The
     * list returned is the one written, so later sections walk the species in this same order;
     * RECORD 9 of the solute file also numbers positions from getChemComps(ChemComp.TYPE_PRIMARY).
     */
    private static List<Attributes> writeChemicalPrimSpec(PrintWriter p,
                                                          IT2React react) {
        p.println("'PRIMARY SPECIES'");
        List<Attributes> ps = react.getChemComps(ChemComp.TYPE_PRIMARY);
        for (int i = 0; i < ps.size(); i++) {
            IOUtil.write20a(p, IOUtil.addTicks
                             (ReactUtil.getStr(ps.get(i), "T2REACT_ChemComp_NAME")));
            p.println();
        }
        p.println("'*'");
        return ps;
    }

    /**
     * The whole aqueous-complex section, heading and terminator included, is left out when
     * SEC_SPEC_FLAG is 0.
     */
    private static void writeChemicalAquComp(PrintWriter p,
                                             IT2React react) {
        if (ReactUtil.getInt(react.getGlobals(),
                             "T2REACT_ReactConstants_SEC_SPEC_FLAG") != 0) {
            p.println("'AQUEOUS COMPLEXES'");
            List<Attributes> as = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX);
            for (int i = 0; i < as.size(); i++) {
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(as.get(i), "T2REACT_ChemComp_NAME")));
                p.println();
            }
            p.println("'*'");
        }
    }

    /**
     * Writes every mineral in two passes, equilibrium ones (IKIN 0) first and then kinetic ones
     * (IKIN nonzero). A list [A kinetic, B equilibrium, C kinetic] is written as B, A, C, while
     * the list returned keeps the original order A, B, C for the mineral zones.
     */
    private static List<Attributes> writeChemicalMinerals(PrintWriter p,
                                                          IT2React react) {
        p.println("'MINERALS'");

        List<Attributes> ms = react.getChemComps(ChemComp.TYPE_MINERAL);

        // equilibrium minerals
        for (int i = 0; i < ms.size(); i++) {
            Attributes m = ms.get(i);
            // Equilibrium minerals get just a flag line and a zero line, whatever their other
            // attributes hold.
            if (ReactUtil.getInt(m, "T2REACT_ChemComp_IKIN") == 0) {
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(m, "T2REACT_ChemComp_NAME")));
                // IKIN is always 0 here because of the branch test; the fields are padded to width
                // 5, unlike the kinetic flag line.
                p.printf("%5d %5d %5d %5d%n",
                         ReactUtil.getInt(m, "T2REACT_ChemComp_IKIN"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_ISS"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_M1"));
                // Three zeros fill the equilibrium line that kinetic minerals use for
                // solid-solution data.
                p.println("0.0 0.0 0.0");
            }
        }

        // kinetic minerals
        for (int i = 0; i < ms.size(); i++) {
            Attributes m = ms.get(i);
            if (ReactUtil.getInt(m, "T2REACT_ChemComp_IKIN") != 0) {
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(m, "T2REACT_ChemComp_NAME")));
                // The kinetic flag line uses unpadded %d fields separated by single spaces.
                p.printf("%d %d %d %d%n",
                         ReactUtil.getInt(m, "T2REACT_ChemComp_IKIN"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_ISS"),
                         ReactUtil.getInt(m, "T2REACT_ChemComp_M1"));

                // If IDSPRE == 1 or 3
                if (ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 1 ||
                    ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 3) {
                    // The dissolution line (IDSPRE 1 or 3) is indented by 13 spaces and holds the
                    // rate constant, the IDEP flag, two coefficients, the activation energy and
                    // three dissolution factors.
                    p.print("             ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_RFK")); // RFK
                    p.print(" ");
                    IOUtil.write5i(p, ReactUtil.getInt(m, "T2REACT_ChemComp_IDEP")); // IDEP
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CK1")); // CK1
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CK2")); // CK2
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_EA")); // EA
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_ACFDISS")); // ACFDISS
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_BCFDISS")); // BCFDISS
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CCFDISS")); // CCFDISS
                    p.println();
                }

                // If IDEP == 1
                if (ReactUtil.getInt(m, "T2REACT_ChemComp_IDEP") == 1) {
                    // %s on a double prints Double.toString text, such as 4.5 or 1.0E-5, so these
                    // fields have no fixed width.
                    p.printf("%s %s %s %s%n",
                             ReactUtil.getDouble(m, "T2REACT_ChemComp_PH1"), // PH1
                             ReactUtil.getDouble(m, "T2REACT_ChemComp_SLOPE1"), // SLOPE1
                             ReactUtil.getDouble(m, "T2REACT_ChemComp_PH2"), // PH2
                             ReactUtil.getDouble(m, "T2REACT_ChemComp_SLOPE2")); // SLOPE2
                }

                // If IDEP == 2
                if (ReactUtil.getInt(m, "T2REACT_ChemComp_IDEP") == 2) {
                    // IDEP 2 adds a count line and then one line per additional mechanism returned
                    // by getAddMechs for this mineral.
                    List<Attributes> ads = react.getAddMechs(m);
                    p.print("             ");
                    IOUtil.write5i(p, ads.size());
                    p.println();
                    for (int a = 0; a < ads.size(); a++) {
                        Attributes ad = ads.get(a);
                        // NSPDS says how many species/exponent pairs follow on the mechanism line;
                        // 0 or a negative value writes none.
                        int nspds = ReactUtil.getInt(ad, "T2REACT_ChemComp_NSPDS");
                        p.print("             ");
                        IOUtil.writeDouble10(p, ReactUtil.getDouble(ad, "T2REACT_ChemComp_RKDS")); // RKDS
                        p.print(" ");
                        IOUtil.writeDouble10(p, ReactUtil.getDouble(ad, "T2REACT_ChemComp_EADS")); // EADS
                        p.print(" ");
                        IOUtil.write5i(p, nspds); // NSPDS
                        // The keys are built by appending the 1-based pair number, so NSPDS 2
                        // reads NADIS1, EXPDSP1, NADIS2 and EXPDSP2; each name is quoted and
                        // followed by its exponent.
                        for (int c = 1; c <= nspds; c++) {
                            String nadis = "T2REACT_ChemComp_NADIS"+c;
                            String expdsp = "T2REACT_ChemComp_EXPDSP"+c;
                            p.printf(" '%s' ", ReactUtil.getStr(ad, nadis));
                            IOUtil.writeDouble10(p, ReactUtil.getDouble(ad, expdsp));
                        }
                        p.println();
                    }
                }

                // If IDSPRE == 2 or 3
                if (ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 2 ||
                    ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 3) {
                    // The precipitation line (IDSPRE 2 or 3) carries the rate constant, IDEPREC,
                    // coefficients, activation energy, three factors, the nucleation value and
                    // NPLAW.
                    p.print("             ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_RKPREC")); // RKPREC
                    p.print(" ");
                    IOUtil.write5i(p, ReactUtil.getInt(m, "T2REACT_ChemComp_IDEPREC")); // IDEPREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CK1PREC")); // CK1PREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CK2PREC")); // CK2PREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_EAPREC")); // EAPREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_ACFPREC")); // ACFPREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_BCFPREC")); // BCFPREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_CCFPREC")); // CCFPREC
                    p.print(" ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(m, "T2REACT_ChemComp_RNUCL")); // RNUCL
                    p.print(" ");
                    IOUtil.write5i(p, ReactUtil.getInt(m, "T2REACT_ChemComp_NPLAW")); // NPLAW
                    p.println();
                }
                // If IDSPRE == 2 or 3
                if (ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 2 ||
                    ReactUtil.getInt(m, "T2REACT_ChemComp_IDSPRE") == 3) {
                    // Minerals with IDSPRE 2 or 3 always get one more line: the three
                    // solid-solution coefficients when SS_ENABLE is nonzero, otherwise three
                    // zeros. Minerals with IDSPRE 1 get no such line.
                    if (ReactUtil.getInt(m, "T2REACT_ChemComp_SS_ENABLE") != 0) {
                        p.printf("%s %s %s%n",
                                 ReactUtil.getDouble(m, "T2REACT_ChemComp_SSQK0"), // SSQK0
                                 ReactUtil.getDouble(m, "T2REACT_ChemComp_SSTK1"), // SSTK1
                                 ReactUtil.getDouble(m, "T2REACT_ChemComp_SSTK2")); // SSTK2
                    }
                    else
                        p.println("0.0 0.0 0.0");
                }
            }
        }
        // The mineral list ends with a '*' entry followed by four zero flags.
        IOUtil.write20a(p, "'*'");
        p.println("0 0 0 0");
        return ms;
    }

    /**
     * Lists every gas by quoted name and ends the list with '*'.
     */
    private static void writeChemicalGases(PrintWriter p, IT2React react) {
        p.println("'GASES'");
        List<Attributes> gs = react.getChemComps(ChemComp.TYPE_GAS);
        for (int i = 0; i < gs.size(); i++) {
            IOUtil.write20a(p, IOUtil.addTicks
                             (ReactUtil.getStr(gs.get(i), "T2REACT_ChemComp_NAME")));
            p.println();
        }
        p.println("'*'");
    }

    /**
     * The surface-complex section is always written with no entries.
     */
    private static void writeChemicalComplexes(PrintWriter p) {
        p.println("'SURFACE COMPLEXES'");
        p.println("'*'");
    }

    /**
     * Lists only primary species whose KD_ENABLE is exactly 1, each with its decay constant, then
     * a '*' line with 0.0. writeChemicalLinearKdZone instead accepts any nonzero KD_ENABLE.
     */
    private static void writeChemicalKdDecay(PrintWriter p,
                                             List<Attributes> es) {
        p.println("'SPECIES W/ Kd and DECAY        decay constant(1/s)'");
        for (int i = 0; i < es.size(); i++) {
            if (ReactUtil.getInt(es.get(i), "T2REACT_ChemComp_KD_ENABLE") == 1) {
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(es.get(i), "T2REACT_ChemComp_NAME")));
                // print(double) uses Double.toString, so the decay constant has no fixed width.
                p.print(ReactUtil.getDouble(es.get(i), "T2REACT_ChemComp_DECAYC")); // DECAYC
                p.println();
            }
        }
        IOUtil.write20a(p, "'*'");
        p.println("0.0");
    }

    /**
     * Lists primary species with CATXG_ENABLE exactly 1, each with its master flag IMS, the global
     * convention IEX (the same on every line) and an exchange coefficient, then a zero terminator
     * line.
     */
    private static void writeChemicalExchCations(PrintWriter p,
                                                 List<Attributes> es,
                                                 Attributes globals) {
        p.println("'EXCHANGEABLE CATIONS'");
        p.println("'                    master     convention     ex. coef.'");
        int ims;
        double coef;
        for (int i = 0; i < es.size(); i++) {
            if (ReactUtil.getInt(es.get(i), "T2REACT_ChemComp_CATXG_ENABLE") == 1) {
                ims = ReactUtil.getInt(es.get(i), "T2REACT_ChemComp_IMS");
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(es.get(i), "T2REACT_ChemComp_NAME")));
                p.printf("%5d %14d     ", ims,
                         ReactUtil.getInt(globals, "T2REACT_ReactConstants_IEX"));
                // A master species (IMS 1) always gets coefficient 1.0, so its stored EKX is
                // ignored; any other IMS writes EKX.
                coef = ims == 1 ? 1.0 : ReactUtil.getDouble(es.get(i), "T2REACT_ChemComp_EKX");
                IOUtil.writeDouble10(p, coef);
                p.println();
            }
        }
        IOUtil.write20a(p, "'*'");
        p.printf("%5d %12d       ", 0, 0);
        IOUtil.writeDouble10(p, 0.0);
        p.println();
    }

    /**
     * Writes the water-type section: both zone counts, then every initial zone, then every
     * boundary zone, each with one line per primary species. Returns true when the globals mark
     * version 1 and any entry in either kind of zone has ICON 2.
     */
    private static boolean writeChemicalInitWater
        (PrintWriter p, IT2React react, List<Attributes> aqu) {
        List<Attributes> inits = react.getZones(Zone.TYPE_WATER_INIT);
        List<Attributes> bcs = react.getZones(Zone.TYPE_WATER_BC);
        p.println("'------------------------------------------------------------------------------'");
        p.println("'INITIAL AND BOUNDARY WATER TYPES'");
        // Both counts are printed as given, so zero initial or boundary zones write 0 and no zone
        // blocks.
        p.printf("%-5d %-5d ! NIWTYPE NBWTYPE%n",
                 inits.size(), bcs.size());
        // The flag is never reset, so one ICON 2 entry in any zone of either kind is enough to
        // return true.
        boolean incompatible = false;
        for (int i = 0; i < inits.size(); i++) {
            Attributes init = inits.get(i);
            // Numbering is 1-based within each zone kind, so the boundary zones start again at 1
            // after the initial zones.
            p.printf("%-5d ", i+1);
            IOUtil.writeDouble10(p, ReactUtil.getDouble(init, "T2REACT_Zone_TC2"));
            // The pressure column is always a literal 0.0, and TC2 from the zone is written before
            // it.
            p.println("     0.0"); // prescribed pressure
            p.println("'                     icon   guess       ctot   nameq   qksat'");
            for (int j = 0; j < aqu.size(); j++) {
                // The map entry joins this zone to this species; its BASIS attribute supplies the
                // species name that is written.
                Attributes zcc = react.getZoneMapEntry(init, aqu.get(j));
                Attributes basis = ReactUtil.getAttr(zcc, "T2REACT_Zone_BASIS");
                int icon = ReactUtil.getInt(zcc, "T2REACT_Zone_ICON");
                double cguess = ReactUtil.getDouble(zcc, "T2REACT_Zone_CGUESS");
                double ctot = ReactUtil.getDouble(zcc, "T2REACT_Zone_CTOT");
                String nameq = ReactUtil.getStr(zcc, "T2REACT_Zone_NAMEQ");
                double qksat = ReactUtil.getDouble(zcc, "T2REACT_Zone_QKSAT");
                if (ReactUtil.isT2React_v1(react.getGlobals()) && icon == 2)
                    incompatible = true;
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME")));
                IOUtil.write5i(p, icon);
                p.print(" ");
                IOUtil.writeDouble10(p, cguess);
                p.print(" ");
                IOUtil.writeDouble10(p, ctot);
                p.print(" ");
                // An empty NAMEQ becomes "' '" so the quoted field is always there and the QKSAT
                // column keeps its position.
                if (nameq.length() > 0)
                    p.printf("'%s'", nameq);
                else
                    p.print("' '");
                p.print(" ");
                IOUtil.writeDouble10(p, qksat);
                p.println();
            }
            // Each zone's species list ends with a '*' line of zeros and a blank quoted name.
            IOUtil.write20a(p, "'*'");
            IOUtil.write5i(p, 0);
            p.print(" ");
            IOUtil.writeDouble10(p, 0.0);
            p.print(" ");
            IOUtil.writeDouble10(p, 0.0);
            p.println(" ' '     0");
        }
        // Boundary zones use the same line layout as initial zones; only the column heading text
        // differs.
        for (int i = 0; i < bcs.size(); i++) {
            Attributes init = bcs.get(i);
            p.printf("%-5d ", i+1);
            IOUtil.writeDouble10(p, ReactUtil.getDouble(init, "T2REACT_Zone_TC2"));
            p.println("     0.0"); // prescribed pressure
            p.println("'                     icon   guess       ctot         constrain'");
            for (int j = 0; j < aqu.size(); j++) {
                Attributes zcc = react.getZoneMapEntry(init, aqu.get(j));
                Attributes basis = ReactUtil.getAttr(zcc, "T2REACT_Zone_BASIS");
                int icon = ReactUtil.getInt(zcc, "T2REACT_Zone_ICON");
                double cguess = ReactUtil.getDouble(zcc, "T2REACT_Zone_CGUESS");
                double ctot = ReactUtil.getDouble(zcc, "T2REACT_Zone_CTOT");
                String nameq = ReactUtil.getStr(zcc, "T2REACT_Zone_NAMEQ");
                double qksat = ReactUtil.getDouble(zcc, "T2REACT_Zone_QKSAT");
                if (ReactUtil.isT2React_v1(react.getGlobals()) && icon == 2)
                    incompatible = true;
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME")));
                IOUtil.write5i(p, icon);
                p.print(" ");
                IOUtil.writeDouble10(p, cguess);
                p.print(" ");
                IOUtil.writeDouble10(p, ctot);
                p.print(" ");
                if (nameq.length() > 0)
                    p.printf("'%s'", nameq);
                else
                    p.print("' '");
                p.print(" ");
                IOUtil.writeDouble10(p, qksat);
                p.println();
            }
            IOUtil.write20a(p, "'*'");
            IOUtil.write5i(p, 0);
            p.print(" ");
            IOUtil.writeDouble10(p, 0.0);
            p.print(" ");
            IOUtil.writeDouble10(p, 0.0);
            p.println(" ' '     0");
        }
        return incompatible;
    }

    /**
     * Writes the initial mineral zones: the zone count (at least 1), then per zone one line per
     * mineral in the original mineral list order, not the equilibrium-first order of the MINERALS
     * section.
     */
    private static void writeChemicalMineralZones
        (PrintWriter p, IT2React react, List<Attributes> ms) {
        p.println("'------------------------------------------------------------------------------'");
        p.println("'INITIAL MINERAL ZONES'");
        List<Attributes> zs = react.getZones(Zone.TYPE_MINERAL);

        // at least one mineral zone is written; a dummy zone is added
        // if none are specified
        p.println(Math.max(zs.size(), 1));

        for (int i = 0; i < zs.size(); i++) {
            p.println(i+1); // MZone
            p.println("'mineral          vol.frac.     msw33'");
            for (int j = 0; j < ms.size(); j++) {
                Attributes zcc = react.getZoneMapEntry(zs.get(i), ms.get(j));
                Attributes basis = ReactUtil.getAttr(zcc, "T2REACT_Zone_BASIS");
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME")));
                // The volume fraction comes from the zone map entry, while the flag written after
                // it is the mineral's own IKIN.
                IOUtil.writeDouble10(p, ReactUtil.getDouble(zcc, "T2REACT_Zone_VOL")); // VOL33
                p.print("   ");
                IOUtil.write5i(p, ReactUtil.getInt(basis, "T2REACT_ChemComp_IKIN")); // MSW33 - this might be wrong
                p.println();
                // Only IKIN exactly 1 adds the RAD, AMIN and IMFLG line, whereas the MINERALS
                // section treats every nonzero IKIN as kinetic.
                if (ReactUtil.getInt(basis, "T2REACT_ChemComp_IKIN") == 1) { // kinetic
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(zcc, "T2REACT_Zone_RAD")); // RAD
                    p.print("   ");
                    IOUtil.writeDouble10(p, ReactUtil.getDouble(zcc, "T2REACT_Zone_AMIN")); // AMIN
                    p.print("   ");
                    IOUtil.write5i(p, ReactUtil.getInt(zcc, "T2REACT_Zone_IMFLG")); // IMFLG
                    p.println();
                }
            }
            // Closes each zone's mineral list.
            p.println("'*'               0.0          0");
        }

        // deal with dummy mineral zone
        if (zs.size() == 0) {
            // With no mineral zones the count above is still 1, so this dummy zone with an empty
            // list keeps the count and the zones written in step.
            p.println("1");
            p.println("'mineral         vol.frac.'");
            p.println("'*'               0.0          0");
        }
    }

    /**
     * Writes the gas zones: the count (at least 1), then per zone every gas with its partial
     * pressure, or one empty dummy zone when none exist.
     */
    private static void writeChemicalGasZones
        (PrintWriter p, IT2React react) {
        List<Attributes> gs = react.getZones(Zone.TYPE_GAS);
        p.println("'------------------------------------------------------------------------------'");
        // This heading is printed without the single quotes used by the other headings.
        p.println("INITIAL GAS ZONES");
        // at least one gas zone is written; a dummy zone is added if none
        // are specified
        p.printf("%-4d  ! number of gas zones%n", Math.max(gs.size(), 1));

        // Each gas zone lists every gas from getChemComps(ChemComp.TYPE_GAS) with its VOLG and ends with a '*' and
        // a zero.
        List<Attributes> gcs = react.getChemComps(ChemComp.TYPE_GAS);
        for (int i = 0; i < gs.size(); i++) {
            // The 1-based zone number is followed by an IGTYPE remark on the same line.
            p.print(i+1); // IGTYPE
            p.println("              ! IGTYPE");
            p.println("'gas      partial pressure'");
            for (int j = 0; j < gcs.size(); j++) {
                Attributes zcc = react.getZoneMapEntry(gs.get(i), gcs.get(j));
                Attributes basis = ReactUtil.getAttr(zcc, "T2REACT_Zone_BASIS");
                IOUtil.write20a(p, IOUtil.addTicks
                                 (ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME")));
                IOUtil.writeDouble10(p, ReactUtil.getDouble(zcc, "T2REACT_Zone_VOLG"));
                p.println();
            }
            IOUtil.write20a(p, "'*'");
            // Each gas list ends with a '*' entry and a zero value.
            IOUtil.writeDouble5(p, 0.0);
            p.println();
        }

        // deal with dummy gas zone
        if (gs.size() == 0) {
            // The dummy zone matches the count of 1 written above when there are no gas zones.
            p.println("1                    ! IGTYPE");
            p.println("'gas      partial pressure'");
            p.println("'*'                0.0");
        }
    }

    /**
     * Writes the permeability-porosity zones: the count (at least 1), then per zone its law number
     * and two parameters, or one dummy zone using law 1 when none exist.
     */
    private static void writeChemicalPermPorZones(PrintWriter p,
                                                  IT2React react) {
        p.println("'------------------------------------------------------------------------------'");
        p.println("PERMEABILITY-POROSITY ZONES'");
        List<Attributes> pps = react.getZones(Zone.TYPE_PERM_POR);
        p.println(Math.max(pps.size(), 1));
        for (int i = 0; i < pps.size(); i++) {
            p.println(i+1); // PPZONE
            p.println("'perm law     a-par     b-par'");
            int ippst = ReactUtil.getInt(pps.get(i), "T2REACT_Zone_IPPTYP"); // IPPST
            p.printf("%-5d", ippst);
            // Laws 1 and 3 always get 0.0 for both parameters, ignoring the stored APPPAR and
            // BPPPAR; any other law writes the stored values.
            if (ippst == 1 || ippst == 3) {
                IOUtil.writeDouble10(p, 0.0); // APPPAR
                p.print(" ");
                IOUtil.writeDouble10(p, 0.0); // BPPPAR
            }
            else {
                IOUtil.writeDouble10(p, ReactUtil.getDouble(pps.get(i),
                                                            "T2REACT_Zone_APPPAR")); // APPPAR
                p.print(" ");
                IOUtil.writeDouble10(p, ReactUtil.getDouble(pps.get(i),
                                                            "T2REACT_Zone_BPPPAR")); // BPPPAR
            }
            p.println();
        }
        // The dummy zone keeps the count of 1 written above true when the zone list is empty.
        if (pps.size() == 0) { // write a dummy perm/por zone
            p.println("1");
            p.println("'perm law   a-par         b-par tcwM1'");
            p.println(" 1          0.0000E+00    0.0000E+00");
        }
    }

    /**
     * Writes only the number of surface-adsorption zones and a column heading; no zone lines
     * follow, whatever that count is.
     */
    private static void writeChemicalSurfAdsorpZone(PrintWriter p,
                                                    IT2React react) {
        p.println("'------------------------------------------------------------------------------'");
        p.println("'INITIAL SURFACE ADSORPTION ZONES'");
        p.println(react.getZones(Zone.TYPE_ADSORB_SURFACE).size());
        p.println("'zone       ad.surf.(m2/kg)  total ad.sites (mol/l)'");
    }

    /**
     * Writes the linear Kd zones: the count (at least 1), then per zone the primary species that
     * have Kd enabled and at least one nonzero value, or one empty dummy zone when none exist.
     */
    private static void writeChemicalLinearKdZone
        (PrintWriter p, IT2React react, List<Attributes> ps) {
        p.println("'------------------------------------------------------------------------------'");
        p.println("'INITIAL LINEAR EQUILIBRIUM Kd ZONES'");
        List<Attributes> lds = react.getZones(Zone.TYPE_LINEARKD);
        p.println(Math.max(lds.size(), 1));

        for (int i = 0; i < lds.size(); i++) {
            p.printf("%-4d  ! zone ID%n", i+1);
            p.println("'species   solid-density(Sden,kg/dm**3)  Kd(l/kg=mass/kg solid / mass/l'");
            for (int j = 0; j < ps.size(); j++) {
                // Any nonzero KD_ENABLE selects the species here.
                if (ReactUtil.getInt(ps.get(j), "T2REACT_ChemComp_KD_ENABLE") != 0) {
                    double sden = 0, vkd = 0;
                    Attributes zMap = react.getZoneMapEntry(lds.get(i), ps.get(j));
                    sden = ReactUtil.getDouble(zMap, "T2REACT_Zone_SDEN2");
                    vkd = ReactUtil.getDouble(zMap, "T2REACT_Zone_VKD2");
                    // Species with both density and Kd at zero are skipped; density 0 with Kd 2.5
                    // is still written.
                    if (sden != 0 || vkd != 0) {
                        IOUtil.write20a(p, IOUtil.addTicks
                                         (ReactUtil.getStr(ReactUtil.getAttr(zMap, "T2REACT_Zone_BASIS"),
                                                           "T2REACT_ChemComp_NAME")));
                        IOUtil.writeDouble10(p, sden);
                        p.print("        ");
                        IOUtil.writeDouble10(p, vkd);
                        p.println();
                    }
                }
            }
            // Closes each zone's species list.
            p.println("'*'             0.0             0.0");
        }

        // deal with dummy Kd zone
        if (lds.size() == 0) {
            // The dummy zone matches the count of 1 written above when there are no Kd zones.
            p.printf("%-4d  ! zone ID%n", 1);
            p.println("'species   solid-density(Sden,kg/dm**3)  Kd(l/kg=mass/kg solid / mass/l'");
            p.println("'*'             0.0             0.0");
        }
    }

    /**
     * Writes the cation-exchange zones with their exchange capacities. Unlike the other zone
     * sections there is no dummy zone, so with no zones the count is 0 and only the heading
     * follows.
     */
    private static void writeChemicalCationZone
        (PrintWriter p, IT2React react) {
        p.println("'------------------------------------------------------------------------------'");
        p.println("'INITIAL ZONES OF CATION EXCHANGE'");
        List<Attributes> ces = react.getZones(Zone.TYPE_CATION_XNG);
        p.printf("%-4d  ! number of exchange zones%n", ces.size());

        p.println("'zone          ex. capacity'");
        for (int i = 0; i < ces.size(); i++)
            p.printf("%d          %s%n", i+1,
                     ReactUtil.getDouble(ces.get(i), "T2REACT_Zone_CEC")); // CEC
    }

    /**
     * Builds the chemical file in section order. The primary-species list from the first section
     * feeds the Kd-decay, cation, water-type and linear-Kd sections, and the mineral list feeds
     * the mineral zones, so all of them share one ordering.
     */
    private static void writeChemicalFile(Writer out, ToughDoc doc,
                                          IT2React react) {
        PrintWriter p = new PrintWriter(out);

        Attributes defaults = doc.getDefaultAttributes();
        Attributes globals = react.getGlobals();
        doc.getMesh();

        writeChemicalHeader(p, defaults);
        List<Attributes> prims = writeChemicalPrimSpec(p, react);
        writeChemicalAquComp(p, react);
        List<Attributes> ms = writeChemicalMinerals(p, react);
        writeChemicalGases(p, react);
        writeChemicalComplexes(p);
        writeChemicalKdDecay(p, prims);
        writeChemicalExchCations(p, prims, globals);
        // The incompatibility result is kept so the dialog can be shown after the whole file text
        // has been written.
        boolean incompatible = writeChemicalInitWater(p, react, prims);
        writeChemicalMineralZones(p, react, ms);
        writeChemicalGasZones(p, react);
        writeChemicalPermPorZones(p, react);
        writeChemicalSurfAdsorpZone(p, react);
        writeChemicalLinearKdZone(p, react, prims);
        writeChemicalCationZone(p, react);
        p.println("'------------------------------------------------------------------------------'");
        // The quoted 'end' closes the chemical file.
        p.println("'end'");

        // showMessageDialog is modal, so the call does not return until the user closes the
        // message; the file-name overload only closes the file afterwards.
        if (incompatible) {
            JOptionPane.showMessageDialog(null, "Simulation contains at least one aqueous solution constraint\n" +
                                          "[ICON=2, adjust for log(Q/K)=QKSAT] that was not supported in\n" +
                                          "version 1.0 of TOUGHREACT.");
        }
    }
}
