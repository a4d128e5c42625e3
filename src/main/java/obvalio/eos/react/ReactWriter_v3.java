/*
 * Builds the two text input files for a reactive-transport run from the document's mesh and
 * attributes and from the react model's globals, chemical components and zones. The solute writer
 * gathers active cells and then active ECs into a compressed list. From it and the component lists
 * it picks the cells, components, minerals and species flagged for printing, then emits records 1
 * through 15 in a fixed order and a closing 'end'. The chemical writer emits its sections in
 * sequence, passing the primary and mineral lists returned by earlier sections into later zone
 * sections. The path overloads open a buffered file writer, delegate, and map success to 0 and any
 * failure to -1.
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
import obvalio.gui.PetraPrefs;
import obvalio.gui.ToughDoc;
import obvalio.gui.ToughWriter;
import obvalio.io.IOUtil;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.IMesh;

/**
 * Writes the solute and chemical input files necessary for simulating reactive flow and transport.
 */
public class ReactWriter_v3 {
    /**
     * Writes REACT section.
     */
    public static void writeREACT(Writer writer, Attributes rp) {
        // Each of the 16 MOPR values is printed right after the previous one with no separator or
        // padding, so the row gives one character per flag only while each value is a single
        // digit; for example flags 1, 0, 2 followed by zeros print as 1020000000000000.
        PrintWriter pw = new PrintWriter(writer);

        pw.println("REACT----1MOPR(20)-2----*----3----*----4----*----5----*----6----*----7----*----8");
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR1"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR2"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR3"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR4"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR5"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR6"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR7"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR8"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR9"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR10"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR11"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR12"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR13"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR14"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR15"));
        pw.print(ReactUtil.getInt(rp, "T2REACT_ReactConstants_MOPR16"));

        pw.println();
    }

    /**
     * Opens solFile for writing, replacing any existing contents, and returns 0 when every write
     * went through or -1 when opening, writing or flushing failed; an exception skips the return
     * in the try block and falls through to the final -1.
     */
    public static int writeSoluteFile(String solFile, ToughDoc doc,
                IT2React react) {
        BufferedWriter bw = null;
        try {
            // FileWriter encodes the text with the platform default character set.
            bw = new BufferedWriter(new FileWriter(solFile));
            // The inner PrintWriter writes through out to bw. checkError flushes out and reports
            // any write that failed.
            PrintWriter out = new PrintWriter(bw);
            writeSoluteFile(out, doc, react);
            return out.checkError() ? -1 : 0;
        } catch (Exception ee) {
            // error writing
        } finally {
            // Close runs on every path, after the return value has already been chosen, and an
            // IOException from close is dropped.
            if ( null != bw ) {
                try {
                    bw.close();
                } catch (IOException ignore) { }
            }
        }

        // error writing
        return -1;
    }

    /**
     * Follows the same open, delegate, check and close steps as the solute overload, for the
     * chemical file: 0 means success and -1 means any failure.
     */
    public static int writeChemicalFile(String chemFile, ToughDoc doc,
            IT2React react) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(chemFile));
            PrintWriter out = new PrintWriter(bw);
            writeChemicalFile(out, doc, react);

            return out.checkError() ? -1 : 0;
        } catch (Exception ee) {
            // error writing
        } finally {
            if ( null != bw ) {
                try {
                    bw.close();
                } catch (IOException ignore) { }
            }
        }

        // error writing
        return -1;
    }

    private static void writeSoluteFile(
                Writer writer,
                ToughDoc docModel,
                IT2React react) {
        PrintWriter pw = new PrintWriter(writer);

        // In this method the document defaults supply only TOUGH_TITLE.
        Attributes docProps = docModel.getDefaultAttributes();

        // Global attributes, to write.
        Attributes rp = react.getGlobals();

        // output file names are reset to fixed defaults
        if (rp.isDefined("T2REACT_ReactConstants_OUT_PLOT")) {
            // Each output name that is already defined is replaced by its fixed default in the
            // Attributes returned by getGlobals. Names that are not defined stay undefined and are
            // not created here.
            rp.remove("T2REACT_ReactConstants_OUT_PLOT");
            rp.init("T2REACT_ReactConstants_OUT_PLOT", "plot.tec");
        }
        if (rp.isDefined("T2REACT_ReactConstants_OUT_SOLID")) {
            rp.remove("T2REACT_ReactConstants_OUT_SOLID");
            rp.init("T2REACT_ReactConstants_OUT_SOLID", "solid.tec");
        }
        if (rp.isDefined("T2REACT_ReactConstants_OUT_GAS")) {
            rp.remove("T2REACT_ReactConstants_OUT_GAS");
            rp.init("T2REACT_ReactConstants_OUT_GAS", "gas.tec");
        }

        IMesh mesh = docModel.getMesh();
        int cellCount = mesh.getCellCount();
        // ECs are numbered after the regular cells, so iEnd bounds the EC index range; with 10
        // cells and 2 ECs the EC indices are 10 and 11 and iEnd is 12.
        int iEnd = cellCount + docModel.getECCount();

        // compressed lists of cells and EC's
        List compCellAtts = new ArrayList();    // array of Attributes
        // At each position k, compCellXlate holds the original cell or EC index of
        // compCellAtts[k], so a compressed position always maps back to its grid block.
        List compCellXlate = new ArrayList();   // array of Integer
        {
            // insert active regular cells into compressed list
            for (int ii = 0; ii < mesh.getCellCount(); ++ii) {
                // Only entries whose Active flag is true are kept. Regular cells come first in
                // mesh order, then ECs, and this order is the row order of record 15.
                Attributes att = docModel.getAttributes(mesh.getCell(ii));

                if (att.getBool("Active")) {
                    compCellAtts.add(att);
                    compCellXlate.add(ii);
                } // Active
            } // ii

            // insert active EC's into compressed list
            for (int ii = cellCount; ii < iEnd; ++ii) {
                Attributes att = docModel.getAttributes(docModel.getEC(ii));

                if (att.getBool("Active")) {
                    compCellAtts.add(att);
                    compCellXlate.add(ii);
                } // Active
            } // ii
        } // compressed CellAtts and compressed CellXlate

        // record list 1 (title line)
        pw.println(comment("Title"));
        pw.printf("'%s'%n", docProps.getString("TOUGH_TITLE"));

        // record list 2 (1/2)
        writeSoluteGeoChem1(pw, rp);

        // record list 3 (1/2)
        writeSoluteGeoChem2(pw, rp);

        // record 4 (list names)
        writeSoluteOutputNames(pw, rp);

        // record 5
        writeSoluteWeighting(pw, rp);

        // record 6
        writeSoluteConvergence(pw, rp);

        // subset of compressed list

        List cellIwcom = new ArrayList();   // list of cell index, Integer
        // cellIwcom stores original indices taken from compCellXlate, not compressed positions,
        // because record 8 turns them into cell names through writeCellId5; inactive cells are
        // never considered.
        for (int celli = 0; celli < compCellAtts.size(); ++celli) {
            Attributes att = (Attributes) compCellAtts.get(celli);

            if (0 != ReactUtil.getInt(att,
                        "T2REACT_ReactConstants_IWCOM")) {
                cellIwcom.add(
                        compCellXlate.get(celli));
            } // if
        } // celli

        // compIwcom and iwaq hold 1-based Integer indices, not Attributes.
        List compIwcom = new ArrayList();   // list of component index, Integer
        List iwaq = new ArrayList();        // list of component index, Integer
        // Primary components are numbered from 1 in getChemComps(TYPE_PRIMARY) order, and one
        // component lands in both compIwcom and iwaq when both of its flags are nonzero.
        for (int compi = 0; compi < react.getChemComps(ChemComp.TYPE_PRIMARY).size(); ++compi) {
            Attributes att = react.getChemComps(ChemComp.TYPE_PRIMARY).get(compi);

            if (0 != ReactUtil.getInt(att,
                        "T2REACT_ReactConstants_IWCOM")) {
                compIwcom.add(compi + 1);
            } // if

            if (0 != ReactUtil.getInt(att,
                        "T2REACT_ReactConstants_IWAQ")) {
                iwaq.add(compi + 1);
            } // if
        } // compi
        // Aqueous complexes continue the numbering after the primaries: with 3 primaries, the
        // complex at position 0 gets index 4 and the one at position 2 gets 6.
        for (int speci = 0; speci < react.getChemComps(ChemComp.TYPE_AQ_COMPLEX).size(); ++speci) {
            Attributes att = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX).get(speci);

            if (0 != ReactUtil.getInt(att,
                        "T2REACT_ReactConstants_IWAQ")) {
                iwaq.add(speci + react.getChemComps(ChemComp.TYPE_PRIMARY).size() + 1);
            } // if
        } // speci

        List mineralComps = new ArrayList();    // list of minerals
        for (int speci = 0; speci < react.getChemComps(ChemComp.TYPE_MINERAL).size(); ++speci) {
            Attributes att = react.getChemComps(ChemComp.TYPE_MINERAL).get(speci);

            // Minerals are selected by their own IWCOM flag and numbered from 1 in getChemComps(ChemComp.TYPE_MINERAL)
            // order.
            if (0 != ReactUtil.getInt(att,
                        "T2REACT_ReactConstants_IWCOM")) {
                mineralComps.add(speci + 1);
            } // if
        } // speci

        // record 7
        writeSoluteControls(pw, rp,
                    cellIwcom, compIwcom, mineralComps, iwaq);

        // record 8
        writeSoluteGridBlocks(pw,
                cellIwcom, mesh.getEncoder());

        // record 9
        writeSoluteComponents(pw, compIwcom);

        // record 10
        writeSoluteMinerals(pw, mineralComps);

        // record 11
        writeSoluteAqueousSpecies(pw, iwaq);

        // record 12
        writeSoluteSurfaceComplexes(pw);

        // record 13
        writeSoluteExchangeSpecies(pw);

        // record 14
        writeSoluteChempPropDefaults(pw);

        // record 15
        writeSoluteZoneGridBlocks(pw, docModel, react, compCellAtts,
                    compCellXlate);

        pw.println(comment("this 'end' record is needed now"));
        pw.println("end");
    } // writeSoluteFile

    /**
     * Writes the nine integers of record 2 on one line; the ninth is always 0 and is not read from
     * the globals.
     */
    private static void writeSoluteGeoChem1(PrintWriter pw, Attributes rp) {
        pw.println(comment("RECORD 2: Option Variables for Reactive " +
            "Geochemical Transport (1)"));

        // Record list 2/2 (ints)
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ISPIA")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ITERSFA")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ISOLVC")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_NGAMM")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_NGAS1")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ICHDUMP")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_KCPL")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ICO2H20")); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        pw.println();
    } // writeSoluteGeoChem1

    private static void writeSoluteGeoChem2(PrintWriter pw, Attributes rp) {
        pw.println(comment("RECORD 3: Option Variables for Reactive " +
            "Geochemical Transport (2)"));

        // Record list 3/3 (doubles)
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_SL1MIN")); // f10.0
        // RCOUR is written only when its flag is nonzero; otherwise a 0 takes its place, so the
        // record keeps the same number of fields either way.
        if (0 != ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_RCOUR_FLAG")) {
            IOUtil.writeDouble5Free(pw, ReactUtil.getDouble(rp,
                        "T2REACT_ReactConstants_RCOUR")); // f5.0
        }
        else {
            IOUtil.writeDouble5Free(pw, 0); // f5.0
        }
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_STIMAX")); // f10.0
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_CNFACT")); // f10.0

        pw.println();
    } // writeSoluteGeoChem2

    /**
     * Writes six name rows, each followed by a '!' label. The database name is fixed as
     * thermodb.txt and the other five come from the globals; three of those were reset by the
     * caller to plot.tec, solid.tec and gas.tec when defined.
     */
    private static void writeSoluteOutputNames(PrintWriter pw, Attributes rp) {
        pw.println(comment("RECORD 4: Thermodynamic DB and Output File Names"));

        // Record list 4/4 (strings)
        IOUtil.write20a(pw, "thermodb.txt"); // Thermodynamic Database
        pw.println("! Thermodynamic Database");
        IOUtil.write20a(pw, ReactUtil.getStr(rp,
                    "T2REACT_ReactConstants_OUT_ITER"));
        pw.println("! Iteration Information");
        IOUtil.write20a(pw, ReactUtil.getStr(rp,
                    "T2REACT_ReactConstants_OUT_PLOT"));
        pw.println("! Aqueous Concentrations (Tecplot Format)");
        IOUtil.write20a(pw, ReactUtil.getStr(rp,
                    "T2REACT_ReactConstants_OUT_SOLID"));
        pw.println("! Mineral Data (Tecplot Format)");
        IOUtil.write20a(pw, ReactUtil.getStr(rp,
                    "T2REACT_ReactConstants_OUT_GAS"));
        pw.println("! Gas Data (Tecplot Format)");
        IOUtil.write20a(pw, ReactUtil.getStr(rp,
                    "T2REACT_ReactConstants_OUT_TIME"));
        pw.println("! Concentrations at Specific Elements Over Time");
    } // writeSoluteOutputNames

    private static void writeSoluteWeighting(PrintWriter pw, Attributes rp) {
        pw.println(comment("RECORD 5: Weighting Parameters"));

        // Record list 5/5 (doubles)
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_WTIME")); // f10.0
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_WUPC")); // f10.0
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_DIFUN")); // f10.0
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_DIFUNG")); // f10.0
        pw.println();
    } // writeSoluteWeighting

    private static void writeSoluteConvergence(PrintWriter pw, Attributes rp) {
        pw.println(comment("RECORD 6: Data related to Convergence Criteria"));

        // Record list 6/6 (ints and doubles)
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_MAXITPTR")); // i5
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_TOLTR")); // f10
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_MAXITPCH")); // i5
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_TOLCH")); // f10
        // With the v4 preference set, a single TOLMB double fills this position. Otherwise an int
        // 0 and a double 0 are written, so the non-v4 record has one more field.
        if (PetraPrefs.isT2React_v4)  {
            IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                        "T2REACT_ReactConstants_TOLMB")); // f10
        }
        else {
            IOUtil.writeInt5Free(pw, 0); // i5
            IOUtil.writeDouble10Free(pw, 0); // f10
        }
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_TOLDC")); // f10
        IOUtil.writeDouble10Free(pw, ReactUtil.getDouble(rp,
                    "T2REACT_ReactConstants_TOLDR")); // f10

        pw.println();
    } // writeSoluteConvergence

    /**
     * The four list sizes match the number of entries records 8 through 11 write, since each of
     * those records writes one value per list element; the two zeros line up with records 12 and
     * 13, which write no entries.
     */
    private static void writeSoluteControls(
                PrintWriter pw,
                Attributes rp,
                List iwcom,
                List compIwcom,
                List mineralComps,
                List iwaq) {
        pw.println(comment("RECORD 7: Writing Control Variables"));

        // record list 7
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_NWTI")); // i5
        // iwcom holds grid-block indices, so this is the count of flagged active cells and ECs.
        IOUtil.writeInt5Free(pw, iwcom.size()); // i5
        IOUtil.writeInt5Free(pw, compIwcom.size()); // i5
        IOUtil.writeInt5Free(pw, mineralComps.size()); // i5
        IOUtil.writeInt5Free(pw, iwaq.size()); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_ICONFLAG")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_MINFLAG")); // i5
        IOUtil.writeInt5Free(pw, ReactUtil.getInt(rp,
                    "T2REACT_ReactConstants_IGASFLAG")); // i5

        pw.println();
    } // writeSoluteControls

    private static void writeSoluteGridBlocks(
                PrintWriter pw,
                List iwcom,
                ElemEncoder encoder) {
        pw.println(comment("RECORD 8: List of Grid Blocks for Printing Time " +
            "Evolution Results "));

        // The loop prints the names back to back on one line with nothing added between them, then
        // one newline; an empty list yields a blank line.
        for (int celli = 0; celli < iwcom.size(); ++celli) {
            ToughDoc.writeCellId5(pw, ((Integer)iwcom.get(celli)).intValue(), encoder);
        } // celli

        pw.println();
    } // writeSoluteGridBlocks

    /**
     * Writes the 1-based primary indices collected by the solute writer, one writeInt5Free each,
     * on a single line; an empty list gives an empty line.
     */
    private static void writeSoluteComponents(PrintWriter pw, List compIwcom) {
        pw.println(comment("RECORD 9: List of Components (indices) Total " +
            "Concentrations to be Printed Out"));

        for (int compi = 0; compi < compIwcom.size(); ++compi) {
            IOUtil.writeInt5Free(pw, ((Integer)compIwcom.get(compi)).intValue());
        } // compi

        pw.println();
    } // writeSoluteComponents

    /**
     * Uses the same layout as record 9, for the 1-based indices of the flagged minerals only.
     */
    private static void writeSoluteMinerals(PrintWriter pw, List allComps) {
        pw.println(comment("RECORD 10: List of Minerals (indices) to be " +
            "Printed Out"));

        for (int compi = 0; compi < allComps.size(); ++compi) {
            IOUtil.writeInt5Free(pw, ((Integer)allComps.get(compi)).intValue());
        } // compi

        pw.println();
    } // writeSoluteMinerals

    /**
     * Writes the combined aqueous index list: flagged primaries first, then flagged complexes
     * offset by the primary count.
     */
    private static void writeSoluteAqueousSpecies(PrintWriter pw, List allComps) {
        pw.println(comment("RECORD 11: List of Aqueous Species (indices) to " +
            "be Printed Out"));

        for (int compi = 0; compi < allComps.size(); ++compi) {
            IOUtil.writeInt5Free(pw, ((Integer)allComps.get(compi)).intValue());
        } // compi

        pw.println();
    } // writeSoluteAqueousSpecies

    private static void writeSoluteSurfaceComplexes(PrintWriter pw) {
        // Never implemented
        pw.println(comment("RECORD 12: List of Surface Complexes (indices) "+
            "to be Printed Out"));

        pw.println();
    } // writeSoluteSurfaceComplexes

    private static void writeSoluteExchangeSpecies(PrintWriter pw) {
        //Never implemented
        pw.println(comment("RECORD 13: List of Exchange Species (indices) "+
            "to be Printed Out"));

        pw.println();
    } // writeSoluteExchangeSpecies

    /**
     * Writes nine zero integers as the default chemical-zone row.
     */
    private static void writeSoluteChempPropDefaults(PrintWriter pw) {
        pw.println(comment("RECORD 14: Default Values for Chemical " +
            "Property Zone related to Grid Blocks"));

        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5
        IOUtil.writeInt5Free(pw, 0); // i5

        pw.println();
    } // writeSoluteChempPropDefaults

    /**
     * Writes one zone row per active cell or EC in compressed order, named by its original index.
     * When MINC is on in the document and the cell is not FixedThermo, that cell's MINC rows
     * follow its own row immediately.
     */
    private static void writeSoluteZoneGridBlocks(
                PrintWriter pw,
                ToughDoc docModel,
                IT2React react,
                List cellAtts,
                List gridBlockId) {
        pw.println(comment("RECORD 15 : Chemical Property Zone related to Grid Blocks "));

        for (int cellj = 0; cellj < cellAtts.size(); ++cellj) {
            Attributes att = (Attributes) cellAtts.get(cellj);

            // gridBlockId is the compCellXlate list, so cellId is the mesh or EC index and not the
            // position cellj.
            int cellId = ((Integer)gridBlockId.get(cellj)).intValue();
            // write Matrix cell and zones
            {
                // The name is rendered into a string first because writeChemZonesForCell takes the
                // name as a String and expects exactly 5 characters.
                StringWriter elemName = new StringWriter();
                ToughDoc.writeCellId5(new PrintWriter(elemName), cellId,
                        docModel.getMesh().getEncoder());
                writeChemZonesForCell(pw, react, att, elemName.toString());
            }

            // The document-level MINC setting is read again for every cell, and any nonzero
            // TOUGH_MINC counts as on.
            boolean bMinc = (0 !=
                    docModel.getDefaultAttributes().getInt("TOUGH_MINC").intValue());
            boolean bFixedThermo = att.getBool("TOUGH_FixedThermo");

            // write MINC, if needed
            if (bMinc && !bFixedThermo) {
                // Starting at ll = 1 gives TOUGH_J - 1 extra rows. With TOUGH_J = 3 the loop runs
                // for ll = 1 and 2, passing mincNumToChar(2) and mincNumToChar(3) to
                // writeCellIdRepFirstChar; a TOUGH_J of 1 or less writes none.
                for (int ll = 1; ll < att.getInt("TOUGH_J").intValue(); ++ll) {
                    StringWriter elemName = new StringWriter();
                    ToughWriter.writeCellIdRepFirstChar(new PrintWriter(elemName),
                                false, // sourceBefore
                                cellId,
                                false, // sourceInCell
                                ToughWriter.mincNumToChar(ll + 1),
                                docModel.getMesh().getEncoder());

                    // Every MINC row repeats the zone indices of its parent cell, because the same
                    // att is passed.
                    writeChemZonesForCell(pw, react, att, elemName.toString());
                } // ll
            } // bMinc
        } // cellj

        pw.println();
    } // writeSoluteZoneGridBlocks

    /**
     * Writes the chemical sections in a fixed order, each closed by its own '*' line. The primary
     * list from writeChemicalPrimSpec feeds the Kd, exchange, water and linear-Kd sections, and
     * the list from writeChemicalMinerals feeds the mineral zones.
     */
    public static void writeChemicalFile(Writer writer, ToughDoc doc, IT2React react) {
        PrintWriter pw = new PrintWriter(writer);

        Attributes docProps = doc.getDefaultAttributes();

        // Global attributes
        Attributes rp = react.getGlobals();

        doc.getMesh();

        writeChemicalHeader(pw, docProps);
        List prim = writeChemicalPrimSpec(pw, react);
        writeChemicalAquKin(pw);
        writeChemicalAquComp(pw, react);
        List eqMin = writeChemicalMinerals(pw, react);
        writeChemicalGases(pw, react);
        writeChemicalComplexes(pw);
        writeChemicalKdDecay(pw, prim);
        writeChemicalExchCations(pw, prim, rp);
        // The returned flag decides whether the QKSAT dialog is shown after all sections have been
        // written.
        boolean bAlertQKSAT = writeChemicalInitWater(pw, react, prim);
        writeChemicalMineralZones(pw, react, eqMin);
        writeChemicalGasZones(pw, react);
        writeChemicalPermPorZones(pw, react);
        writeChemicalSurfAdsorpZone(pw, react);
        writeChemicalLinearKdZone(pw, react, prim);
        writeChemicalCationZone(pw, react);
        pw.println(lineBreak());
        pw.println(comment("'end'"));

        // showMessageDialog is modal, so this call returns only once the dialog is closed, after
        // every section has already gone to pw.
        if (bAlertQKSAT) {
            JOptionPane.showMessageDialog(null,
                    "Simulation contains at least one aqueous solution constraint\n[ICON=2, adjust for log(Q/K)=QKSAT] that was not supported in\nversion 1.0 of TOUGHREACT.");
        }
    } // writeChemicalFile

    /**
     * Writes one record-15 row: the 5-character element name followed by eleven i5 values. The
     * first two columns are always 0. The zone types passed to getZoneIndex then run 0, 1, 2, 3,
     * followed by a 0 column, then 7, 4, 6, and a final 0.
     */
    private static void writeChemZonesForCell(
                PrintWriter pw,
                IT2React react,
                Attributes att,
                String elemName) {
        // The assert runs only when assertions are enabled; without it a name of any other length
        // is printed as is and shifts the columns after it.
        assert (5 == elemName.length());

        pw.print(elemName);

        IOUtil.writeInt5Free(pw, 0); // i5

        IOUtil.writeInt5Free(pw, 0); // i5

        // Each zone attribute of the cell is handed to getZoneIndex along with its zone type, and
        // the returned index is written unchanged.
        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(0,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_INIT_WATER"))); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(1,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_BC_WATER"))); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(2,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_MINERAL"))); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(3,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_GAS"))); // i5

        // not implemented
        IOUtil.writeInt5Free(pw, 0); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(7,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_CATION"))); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(4,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_PERM_POR"))); // i5

        IOUtil.writeInt5Free(pw,
                react.getZoneIndex(6,
                    (Attributes) att.get("T2REACT_ReactConstants_ZONE_LINEARKD"))); // i5

        // not implemented
        IOUtil.writeInt5Free(pw, 0); // i5

        pw.println();
    } // writeChemZonesForCell

    /**
     * Writes one row per gas, made of the quoted name and an i5 0, then the '*' terminator; with
     * no gases only the terminator is written.
     */
    private static void writeChemicalGases(PrintWriter pw, IT2React react) {
        pw.println(comment("'GASES'"));

        List allProps = react.getChemComps(ChemComp.TYPE_GAS);


        for (int compi = 0; compi < allProps.size(); ++compi) {
            Attributes compProps = (Attributes) allProps.get(compi);
            IOUtil.write20a(pw, IOUtil.addTicks(ReactUtil.getStr(compProps,
                                "T2REACT_ChemComp_NAME"))); // 20a

            IOUtil.writeInt5Free(pw,
                    0); // i5
            pw.println();
        } // compi

        pw.println("'*'");
    } // writeChemicalGases

    /**
     * With 3 gas zones the first line reads '3 0   ! numer of gas zones...', because each %-2d
     * pads to two characters and the injection-zone count is always 0.
     */
    private static void writeChemicalGasZones(PrintWriter pw, IT2React react) {
        List zones = react.getZones(Zone.TYPE_GAS);
        pw.println(lineBreak());
        pw.println(comment("INITIAL GAS ZONES"));

        if (zones.size() > 0) {
            pw.printf("%-2d%-2d  ! numer of gas zones, number of " +
                    "injection gas zones%n",
                    zones.size(),
                    0);

            List gasComps = react.getChemComps(ChemComp.TYPE_GAS);

        // iterate gas zones
        for (int zi = 0; zi < zones.size(); ++zi) {
            // Gas zone ids are 1-based, in getZones(Zone.TYPE_GAS) order.
            pw.print(zi+1);
            // Each zone writes its 1-based id line, a header, one row per gas and its own '*'
            // line; the empty case writes a single '*' instead.
            pw.println("              ! IGTYPE");



            // insert zone data
            pw.println(comment("'gas      partial pressure'"));
            // Each gas zone writes one row per gas in getChemComps(ChemComp.TYPE_GAS), taking the partial pressure
            // from that zone's map entry.
            for (int compi = 0; compi < gasComps.size(); ++compi) {
                // The map entry links this zone to this gas, and the name written comes from the
                // entry's BASIS component, not from gasComps directly.
                Attributes newZoneMap = react.getZoneMapEntry(
                        (Attributes) zones.get(zi),
                        (Attributes) gasComps.get(compi));

                IOUtil.write20a(pw, IOUtil.addTicks(
                            ReactUtil.getStr(
                                ReactUtil.getAttr(newZoneMap,
                                    "T2REACT_Zone_BASIS"),
                                "T2REACT_ChemComp_NAME"))); // 20a
                IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(newZoneMap,
                            "T2REACT_Zone_VOLG")); // f10.0
                pw.println();
            } // compi

            pw.println("'*'");
            } // zi
        } // zones.size()
        else {
            pw.println("'*'");
        }
    } // writeChemicalGasZones

    /**
     * Complex names are written only when SEC_SPEC_FLAG in the globals is nonzero; otherwise the
     * section holds just its '*' terminator.
     */
    private static void writeChemicalAquComp(PrintWriter pw, IT2React react) {
        pw.println(comment("'AQUEOUS COMPLEXES'"));

        if (0 != ReactUtil.getInt(react.getGlobals(),
                    "T2REACT_ReactConstants_SEC_SPEC_FLAG")) {
            List complexes = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX);

            for (int i = 0; i < complexes.size(); ++i) {
                Attributes compProps = (Attributes) complexes.get(i);

                IOUtil.write20a(pw,
                        IOUtil.addTicks(ReactUtil.getStr(compProps,
                                "T2REACT_ChemComp_NAME")));
                pw.println();
            } // for i
        } // SEC_SPEC_FLAG
        pw.println("'*'");
    } // writeChemicalAquComp

    /**
     * No kinetic aqueous reactions are written, so the section is only a header and a terminator.
     */
    private static void writeChemicalAquKin(PrintWriter pw) {
        pw.println(comment("'AQUEOUS KINETICS"));
        pw.println("'*'");
    } // writeChemicalAquKin

    private static void writeChemicalCationZone(PrintWriter pw, IT2React react) {
        pw.println(lineBreak());
        pw.println(comment("'INITIAL ZONES OF CATION EXCHANGE'"));
        List zones = react.getZones(Zone.TYPE_CATION_XNG);

        if (zones.size() > 0) {
            // Zone ids are 1-based in getZones order, and the capacity is printed with %s, which
            // gives Double.toString form such as 1.0E-4 or 0.25.
            pw.printf("%-4d  ! number of exchange zones%n", zones.size());
            pw.println(comment("'zone          ex. capacity'"));

            // iterate cation zones
            for (int zi = 0; zi < zones.size(); ++zi) {
                pw.printf("%d          %s%n", zi+1,
                        ReactUtil.getDouble((Attributes) zones.get(zi),
                            "T2REACT_Zone_CEC"));
            } // zi
        } // zones.size()
        pw.println("'*'");
    } // writeChemicalCationZone

    private static void writeChemicalComplexes(PrintWriter pw) {
        // Feature not currently implemented.
        pw.println(comment("'SURFACE COMPLEXES'"));
        pw.println("'*'");
    } // writeChemicalComplexes

    /**
     * Writes the same quoted title line the solute file starts with, then a separator and the
     * geochemical-system heading.
     */
    private static void writeChemicalHeader(PrintWriter pw, Attributes docProps) {
        pw.println(comment("Title"));
        pw.printf("'%s'%n", docProps.getString("TOUGH_TITLE"));

        pw.println(lineBreak());
        pw.println(comment("'DEFINITION OF THE GEOCHEMICAL SYSTEM'"));
    }

    /**
     * Only primaries whose CATXG_ENABLE equals 1 get a row: the name, IMS in %5d, the global IEX
     * in %14d, then the selectivity value.
     */
    private static void writeChemicalExchCations(PrintWriter pw, List<Attributes> compProps, Attributes rp) {
        pw.println(comment("'EXCHANGEABLE CATIONS'"));

        for (int i = 0; i < compProps.size(); ++i) {
            if (ReactUtil.getInt(compProps.get(i),
                    "T2REACT_ChemComp_CATXG_ENABLE") == 1) {
                // IMS decides below whether a fixed 1.0 or the stored EKX is written.
                int rowRecType =
                    ReactUtil.getInt(compProps.get(i),
                                "T2REACT_ChemComp_IMS");

                IOUtil.write20a(pw,
                        IOUtil.addTicks(ReactUtil.getStr(compProps.get(i),
                                    "T2REACT_ChemComp_NAME")));
                pw.printf("%5d %14d     ",
                        rowRecType,
                        ReactUtil.getInt(rp, "T2REACT_ReactConstants_IEX"));

                // When IMS is 1 the value is fixed at 1.0; for any other IMS the component's EKX
                // is written.
                IOUtil.writeDouble10Free(pw,
                        (rowRecType == 1 ?
                        1.0 :
                        ReactUtil.getDouble(compProps.get(i),
                            "T2REACT_ChemComp_EKX")));
                pw.println();
            } // CATXG_ENABLE
        } // for i

        // terminator
        pw.println("'*'");
    } // writeChemicalExchCations

    /**
     * Writes the count line, then each initial-water zone and each injection zone. Every zone gets
     * an id line with TC2 and PT, a header, one row per primary species and a '*'. Zone ids
     * restart at 1 for the injection list.
     */
    private static boolean writeChemicalInitWater(
                                PrintWriter pw,
                                IT2React react,
                                List<Attributes> compProps) {
        // Both lists are fetched up front because their sizes form the count line.
        List waterZones = react.getZones(Zone.TYPE_WATER_INIT);
        List injZones = react.getZones(Zone.TYPE_WATER_BC);

        pw.println(lineBreak());

        // write string, A20, for initial and boundary water types
        pw.println(comment("'INITIAL AND BOUNDARY WATER TYPES'"));

        // With 2 initial zones and 1 injection zone the line reads '2     1     ! NIWTYPE
        // NBWTYPE', since each %-5d pads to five characters.
        pw.printf("%-5d %-5d ! NIWTYPE NBWTYPE%n",
                    waterZones.size(),
                    injZones.size());

        // never set here, so the QKSAT alert is not shown
        boolean bEnableQKSAT = false;

        // zone loop control variables
        Attributes attAqueous;
        int icon;
        double guess;
        double ctot;
        String nameq;
        double qksat;

        // iterate water zones
        for (int zi = 0; zi < waterZones.size(); ++zi) {
            attAqueous = (Attributes) waterZones.get(zi);

            // zone id for this type
            pw.printf("%-5d ", zi+1);

            IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(attAqueous,
                            "T2REACT_Zone_TC2")); // f10.0
            IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(attAqueous,
                            "T2REACT_Zone_PT")); // f10.0
            pw.println(comment("'                     icon   guess       ctot   nameq   qksat'"));

            // insert zone data, water
            for (int compi = 0; compi < compProps.size(); ++compi) {
                // Each row's values come from the zone-to-species map entry, and the name comes
                // from that entry's BASIS component.
                Attributes newZoneMap = react.getZoneMapEntry(attAqueous, compProps.get(compi));
                Attributes compProperties = ReactUtil.getAttr(newZoneMap,
                            "T2REACT_Zone_BASIS");

                icon = ReactUtil.getInt(newZoneMap, "T2REACT_Zone_ICON");
                guess = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_CGUESS");
                ctot = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_CTOT");
                nameq = ReactUtil.getStr(newZoneMap, "T2REACT_Zone_NAMEQ");
                qksat = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_QKSAT");

                IOUtil.write20a(pw, IOUtil.addTicks(
                        ReactUtil.getStr(compProperties, "T2REACT_ChemComp_NAME"))); // 20a
                IOUtil.writeInt5Free(pw, icon); // i5
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, guess); // f10
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, ctot); // f10
                pw.print(" ");
                // A null or empty NAMEQ is written as '*'; otherwise the name is quoted as given.
                if (null != nameq && nameq.length() > 0) {
                    pw.printf("'%s'", nameq);
                }
                else {
                    pw.print("'*'");
                }
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, qksat); // f10
                pw.println();
            } // compi

            // terminator
            pw.println("'*'");
        } // zi

        // iterate inject zones
        for (int zi = 0; zi < injZones.size(); ++zi) {
            attAqueous = (Attributes) injZones.get(zi);

            // zone id for this type
            pw.printf("%-5d ", zi+1);

            IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(attAqueous,
                            "T2REACT_Zone_TC2")); // f10.0
            IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(attAqueous,
                            "T2REACT_Zone_PT")); // f10.0
            pw.println(comment("'                     icon   guess       ctot"+
                        "         constrain'"));

            // insert zone data, injection
            for (int compi = 0; compi < compProps.size(); ++compi) {
                // Injection rows use the same five fields as initial-water rows, qksat included,
                // even though their header labels the last column constrain.
                Attributes newZoneMap = react.getZoneMapEntry(attAqueous, compProps.get(compi));
                Attributes compProperties = ReactUtil.getAttr(newZoneMap, "T2REACT_Zone_BASIS");

                icon = ReactUtil.getInt(newZoneMap, "T2REACT_Zone_ICON");
                guess = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_CGUESS");
                ctot = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_CTOT");
                nameq = ReactUtil.getStr(newZoneMap, "T2REACT_Zone_NAMEQ");
                qksat = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_QKSAT");

                IOUtil.write20a(pw, IOUtil.addTicks(
                        ReactUtil.getStr(compProperties, "T2REACT_ChemComp_NAME"))); // 20a
                IOUtil.writeInt5Free(pw, icon); // i5
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, guess); // f10
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, ctot); // f10
                pw.print(" ");
                if (null != nameq && nameq.length() > 0) {
                    pw.printf("'%s'", nameq);
                }
                else {
                    pw.print("'*'");
                }
                pw.print(" ");
                IOUtil.writeDouble10Free(pw, qksat); // f10
                pw.println();
            } // compi

            // terminator
            pw.println("'*'");
        } // zi
        return bEnableQKSAT;
    } // writeChemicalInitWater

    private static void writeChemicalKdDecay(PrintWriter pw, List<Attributes> compProps) {
        pw.println(comment("'SPECIES W/ Kd and DECAY        decay constant(1/s)'"));

        // Rows are written only for primaries whose KD_ENABLE equals exactly 1. The decay constant
        // is printed with print(double) directly after the name, with nothing added between them
        // here.
        for (int i = 0; i < compProps.size(); ++i) {
            if (ReactUtil.getInt(compProps.get(i),
                        "T2REACT_ChemComp_KD_ENABLE") == 1) {

                // name
                IOUtil.write20a(pw,
                        IOUtil.addTicks(ReactUtil.getStr(compProps.get(i),
                                "T2REACT_ChemComp_NAME"))); // 20a

                // decay constant
                pw.print(ReactUtil.getDouble(compProps.get(i),
                            "T2REACT_ChemComp_DECAYC"));

                // unused columns
                IOUtil.writeDouble5Free(pw, 0.0);
                IOUtil.writeDouble5Free(pw, 0.0);
                pw.println();
            } // KD_ENABLE

        } // for i

        // terminator
        pw.println("'*'");
    } // writeChemicalKdDecay

    /**
     * Writes the zone count, then for each zone its id line, a header, the rows for Kd-enabled
     * primaries and a '*'. No zones gives a single '*'. Here any nonzero KD_ENABLE counts as
     * enabled.
     */
    private static void writeChemicalLinearKdZone(PrintWriter pw, IT2React react, List<Attributes> compProps) {
        pw.println(lineBreak());
        pw.println(comment("'INITIAL LINEAR EQUILIBRIUM Kd ZONES'"));
        List zones = react.getZones(Zone.TYPE_LINEARKD);

        if (zones.size() > 0) {
            pw.println(zones.size());

            // iterate Kd zones
            for (int zi = 0; zi < zones.size(); ++zi) {
                // The zone id is left-justified in four characters before its label.
                pw.printf("%-4d  ! zone ID%n", zi+1);
                pw.println(comment("'species   solid-density(Sden,kg/dm**3)  "+
                    "Kd(l/kg=mass/kg solid / mass/l'"));
                for (int compi = 0; compi < compProps.size(); ++compi) {
                    if (ReactUtil.getInt(compProps.get(compi),
                            "T2REACT_ChemComp_KD_ENABLE") != 0) {
                        // defaults, rows with both values at default are skipped
                        final double sden_dflt = 0.;
                        final double kd_dflt = 0.;

                        Attributes newZoneMap = react.getZoneMapEntry((Attributes) zones.get(zi),
                                compProps.get(compi));

                        double sden = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_SDEN2");
                        double kd = ReactUtil.getDouble(newZoneMap, "T2REACT_Zone_VKD2");

                        // Rows where both values equal 0 are skipped: sden 0 with kd 0.5 is
                        // written, while sden 0 with kd 0 is not.
                        if (sden != sden_dflt || kd != kd_dflt) {
                            IOUtil.write20a(pw, IOUtil.addTicks(
                                    ReactUtil.getStr(
                                        ReactUtil.getAttr(newZoneMap,
                                            "T2REACT_Zone_BASIS"),
                                        "T2REACT_ChemComp_NAME"))); // 20a
                            IOUtil.writeDouble10Free(pw, sden); // f10.0
                            pw.print("        "); // 8 spaces between columns
                            IOUtil.writeDouble10Free(pw, kd); // f10.0
                            pw.println();
                        } // non-default values
                    } // KD_ENABLE
                } // compi

                // terminator
                pw.println("'*'");
            } // zi
        } // zones.size()
        else {
            pw.println("'*'");
        }
    } // writeChemicalLinearKdZone

    /**
     * Makes two passes over the same mineral list, so all IKIN 0 minerals are written before any
     * kinetic one and each group keeps list order.
     */
    private static List<Attributes> writeChemicalMinerals(PrintWriter pw, IT2React react) {
        pw.println(comment("'MINERALS'"));

        List allComps = react.getChemComps(ChemComp.TYPE_MINERAL);

        for (int ii = 0; ii < 2; ++ii) { // equilibrium minerals first, kinetic minerals on 2nd pass
            for (int compi = 0; compi < allComps.size(); ++compi) {
                Attributes compProp = (Attributes) allComps.get(compi);

                int IKIN = ReactUtil.getInt(compProp,
                        "T2REACT_ChemComp_IKIN");

                if (ii == 0) { // equilibrium minerals
                    if (IKIN == 0) {
                        IOUtil.write20a(pw,
                                IOUtil.addTicks(ReactUtil.getStr(compProp,
                                        "T2REACT_ChemComp_NAME"))); // a20,

                        // Equilibrium rows pad each integer to five characters with %5d and are
                        // followed by a fixed '0.0 0.0 0.0' line.
                        pw.printf("%5d %5d %5d %5d%n",
                            IKIN,
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_IDSPRE"),
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_ISS"),
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_M1"));

                        pw.println("0.0 0.0 0.0");
                    } // IKIN == 0
                } // equilibrium only
                else { // kinetic minerals
                    if (IKIN != 0) {
                        IOUtil.write20a(pw,
                                IOUtil.addTicks(ReactUtil.getStr(compProp,
                                        "T2REACT_ChemComp_NAME"))); // 20a
                        // Kinetic rows print the same four integers unpadded, separated by single
                        // spaces, and IDSPRE decides which rate lines follow.
                        pw.printf("%d %d %d %d%n",
                            IKIN,
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_IDSPRE"),
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_ISS"),
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_M1"));

                    // mineral rates
                    if (ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_IDSPRE") == 1 ||
                            ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_IDSPRE") == 3) {

                        // IDSPRE 1 or 3 writes this dissolution line, and 2 or 3 writes the
                        // precipitation and solid-solution lines, so IDSPRE 3 writes all three.
                        pw.print("             "); // 13 spaces
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_RFK")); // e10.5
                        pw.print(" ");
                        IOUtil.writeInt5Free(pw,
                                ReactUtil.getInt(compProp,
                                    "T2REACT_ChemComp_IDEP")); // i5

                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CK1")); // e10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CK2")); // e10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_EA")); // e10.5

                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_ACFDISS")); // f10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_BCFDISS")); // f10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CCFDISS")); // f10.5

                        pw.println();

                        // IDEP 1 adds one line of PH1, SLOPE1, PH2 and SLOPE2 in Double.toString
                        // form. IDEP 2 adds a mechanism count line and one line per mechanism. Any
                        // other IDEP adds nothing.
                        if (ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_IDEP") == 1) {
                            pw.printf("%s %s %s %s%n",
                                        ReactUtil.getDouble(compProp,
                                            "T2REACT_ChemComp_PH1"),
                                        ReactUtil.getDouble(compProp,
                                            "T2REACT_ChemComp_SLOPE1"),
                                        ReactUtil.getDouble(compProp,
                                            "T2REACT_ChemComp_PH2"),
                                        ReactUtil.getDouble(compProp,
                                            "T2REACT_ChemComp_SLOPE2"));
                        }
                        else if (ReactUtil.getInt(compProp,
                                    "T2REACT_ChemComp_IDEP") == 2) {
                            // The mechanisms are fetched from react for this mineral, and their
                            // count is written first, indented by 13 spaces like the rate lines.
                            List addMechs = react.getAddMechs(compProp);

                            pw.print("             ");
                            IOUtil.writeInt5Free(pw, addMechs.size());
                            pw.println();

                            for (int mi = 0; mi < addMechs.size(); ++mi) {
                                Attributes addMech = (Attributes) addMechs.get(mi);

                                int NSPDS = ReactUtil.getInt(addMech, "T2REACT_ChemComp_NSPDS");

                                pw.print("             ");

                                IOUtil.writeDouble10Free(pw,
                                        ReactUtil.getDouble(addMech,
                                            "T2REACT_ChemComp_RKDS")); // e10.5

                                pw.print(" ");
                                IOUtil.writeDouble10Free(pw,
                                        ReactUtil.getDouble(addMech,
                                            "T2REACT_ChemComp_EADS")); // e10.5

                                pw.print(" ");
                                IOUtil.writeInt5Free(pw, NSPDS);

                                // Species attributes carry a 1-based suffix: with NSPDS 2 the line
                                // reads NADIS1, EXPDSP1, NADIS2, EXPDSP2, and NSPDS 0 or less adds
                                // no pairs.
                                for (int di = 1; di <= NSPDS; ++di) {
                                    String attNADIS = "T2REACT_ChemComp_NADIS" + di;
                                    String attEXPDSP = "T2REACT_ChemComp_EXPDSP" + di;

                                    pw.printf(" '%s' ",
                                            ReactUtil.getStr(addMech, attNADIS));

                                    IOUtil.writeDouble10Free(pw,
                                            ReactUtil.getDouble(addMech, attEXPDSP)); // f10
                                } // di

                                pw.println();
                            } // mi
                        } // IDEP == 2
                    } // minerals dissolution

                    // precipitation rates
                    if (ReactUtil.getInt(compProp, "T2REACT_ChemComp_IDSPRE") == 2 ||
                            ReactUtil.getInt(compProp, "T2REACT_ChemComp_IDSPRE") == 3) {

                        // The precipitation line adds RNUCL and NPLAW after its six rate values.
                        pw.print("             "); // 13 spaces

                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_RKPREC")); // e10.5
                        pw.print(" ");
                        IOUtil.writeInt5Free(pw,
                                ReactUtil.getInt(compProp,
                                    "T2REACT_ChemComp_IDEPREC")); // i5

                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CK1PREC")); // e10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CK2PREC")); // e10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_EAPREC")); // e10.5

                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_ACFPREC")); // f10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_BCFPREC")); // f10.5
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_CCFPREC")); // f10.5

                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(compProp,
                                    "T2REACT_ChemComp_RNUCL")); // e10.3
                        pw.print(" ");
                        IOUtil.writeInt5Free(pw,
                                ReactUtil.getInt(compProp,
                                    "T2REACT_ChemComp_NPLAW")); // i5

                        pw.println();
                    } // precipitation

                    // solid solution
                    if (ReactUtil.getInt(compProp, "T2REACT_ChemComp_IDSPRE") == 2 ||
                            ReactUtil.getInt(compProp, "T2REACT_ChemComp_IDSPRE") == 3) {
                        // A disabled solid solution still writes a '0.0 0.0 0.0' line, so every
                        // kinetic mineral with IDSPRE 2 or 3 gets this line.
                        if (ReactUtil.getInt(compProp,
                                "T2REACT_ChemComp_SS_ENABLE") != 0) {
                            pw.printf("%s %s %s%n",
                                    ReactUtil.getDouble(compProp, "T2REACT_ChemComp_SSQK0"),
                                    ReactUtil.getDouble(compProp, "T2REACT_ChemComp_SSTK1"),
                                    ReactUtil.getDouble(compProp, "T2REACT_ChemComp_SSTK2"));
                        }
                        else {
                            pw.println("0.0 0.0 0.0");
                        }
                    } // IDSPRE == 2 or 3
                    } // IKIN != 0
                } // kinetic only
            } // compi
        } // ii

        // terminator
        pw.println("'*'");
        // This returns the whole getChemComps(ChemComp.TYPE_MINERAL) list, kinetic minerals included, not only the
        // ones written in the first pass. The mineral-zone writer receives it as eqMin and writes
        // one row for every mineral in it.
        return allComps;
    } // writeChemicalMinerals

    /**
     * For every mineral zone, writes one row per mineral in eqMin with its VOL and IKIN, plus a
     * RAD, AMIN, IMFLG line when IKIN is 1, then the zone's '*'. No zones gives a single '*'.
     */
    private static void writeChemicalMineralZones(PrintWriter pw, IT2React react, List<Attributes> eqMin) {
        pw.println(lineBreak());
        pw.println(comment("'INITIAL MINERAL ZONES'"));

        List zones = react.getZones(Zone.TYPE_MINERAL);

        if (zones.size() > 0) {
            pw.println(zones.size());

            // iterate mineral zones
            for (int zi = 0; zi < zones.size(); ++zi) {
                // Zone ids are written 1-based, one per line, each followed by a header.
                pw.println(zi+1);
                pw.println(comment("'mineral          vol.frac.     msw33'"));

                for (int compi = 0; compi < eqMin.size(); ++compi) {
                    Attributes newZoneMap = react.getZoneMapEntry((Attributes) zones.get(zi), eqMin.get(compi));
                    Attributes compProperties = ReactUtil.getAttr(newZoneMap, "T2REACT_Zone_BASIS");

                    // write name
                    IOUtil.write20a(pw, IOUtil.addTicks(
                                ReactUtil.getStr(compProperties, "T2REACT_ChemComp_NAME")));

                    // volume fraction
                    IOUtil.writeDouble10Free(pw,
                        ReactUtil.getDouble(newZoneMap,
                            "T2REACT_Zone_VOL"));

                    pw.print("   ");
                    IOUtil.writeInt5Free(pw,
                        ReactUtil.getInt(compProperties,
                            "T2REACT_ChemComp_IKIN"));
                    pw.println();

                    // IKIN is read from the map entry's BASIS component, and only the value 1 adds
                    // the extra line.
                    if (ReactUtil.getInt(compProperties,
                            "T2REACT_ChemComp_IKIN") == 1) {
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(newZoneMap,
                                    "T2REACT_Zone_RAD")); // f10
                        pw.print("   ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble(newZoneMap,
                                    "T2REACT_Zone_AMIN")); // f10
                        pw.print("   ");
                        IOUtil.writeInt5Free(pw,
                                ReactUtil.getInt(newZoneMap,
                                    "T2REACT_Zone_IMFLG")); // i5
                        pw.println();
                    } // IKIN
                } // compi

                // terminator on individual line
                pw.println("'*'");
            } // zi

        } // zones.size()
        else {
            pw.println("'*'");
        }
    } // writeChemicalMineralZones

    /**
     * Writes each zone's id, a header and one law line. IPPTYP 1 or 3 writes two zeros in place of
     * the A and B parameters.
     */
    private static void writeChemicalPermPorZones(PrintWriter pw, IT2React react) {
        pw.println(lineBreak());
        pw.println(comment("PERMEABILITY-POROSITY ZONES'"));

        List zones = react.getZones(Zone.TYPE_PERM_POR);

        if (zones.size() > 0) {
            pw.println(zones.size());

            for (int zi = 0; zi < zones.size(); ++zi) {
                pw.println(zi+1);
                pw.println(comment("'perm law     a-par     b-par'"));

                // i5
                int IPPTYP = ReactUtil.getInt((Attributes) zones.get(zi),
                        "T2REACT_Zone_IPPTYP");

                // The law code is left-justified in five characters, so 2 becomes '2    '.
                pw.printf("%-5d", IPPTYP);

                if (IPPTYP != 1 && IPPTYP != 3) {
                        // law parameters to write

                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble((Attributes) zones.get(zi),
                                    "T2REACT_Zone_APPPAR" )); // f10
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw,
                                ReactUtil.getDouble((Attributes) zones.get(zi),
                                    "T2REACT_Zone_BPPPAR" )); // f10
                    }
                else {
                        // zeroes for laws without parameters

                        IOUtil.writeDouble10Free(pw, 0.0); // f10
                        pw.print(" ");
                        IOUtil.writeDouble10Free(pw, 0.0); // f10
                    }

                    // No newline is printed before this, so the '*' ends the same line as the law
                    // code and its two values.
                    pw.println("'*'");
                } // zi
            } // zones.size()
            // This runs only for an empty zone list and gives the section a lone '*'.
            if (zones.size() == 0) {
                pw.println("'*'");
        }
    } // writeChemicalPermPorZones

    /**
     * Each primary row is the quoted name, an i1 0 and a trailing space. The list is returned so
     * that later sections use the same primaries in the same order.
     */
    private static List<Attributes> writeChemicalPrimSpec(PrintWriter pw, IT2React react) {
        pw.println(comment("'PRIMARY AQUEOUS SPECIES'"));

        List prim = react.getChemComps(ChemComp.TYPE_PRIMARY);

        for (int i = 0; i < prim.size(); ++i) {
            // a20 name
            IOUtil.write20a(pw,
                    IOUtil.addTicks(ReactUtil.getStr((Attributes) prim.get(i),
                        "T2REACT_ChemComp_NAME")));

            // i1
            IOUtil.writeInt1(pw, 0);

            pw.print(" ");
            pw.println();
        }

        pw.println("'*'");

        return prim;
    } // writeChemicalPrimSpec

    private static void writeChemicalSurfAdsorpZone(PrintWriter pw, IT2React react) {
        pw.println(lineBreak());
        pw.println(comment("'INITIAL SURFACE ADSORPTION ZONES'"));

        // surface adsorption zones not implemented.

        pw.println("'*'");
    } // writeChemicalSurfAdsorpZone

    /**
     * Prefixes '#' to the text, which is otherwise used unchanged.
     */
    private static String comment(String s) {
        return "#".concat(s);
    }

    /**
     * Returns a comment line holding a quoted dashed rule, used to separate the zone sections.
     */
    private static String lineBreak() {
        return comment("'------------------------------------------------------------------------------'");
    }
} // ReactWriter_v3
