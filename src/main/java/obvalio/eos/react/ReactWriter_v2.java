/*
 * Writes two text input files for a reactive transport simulator, a solute file and a chemical
 * file, from a ToughDoc's mesh and cell attributes and an IT2React model, plus a single option
 * line through writeREACT. Each public file method opens the path, passes the stream to a private
 * overload that wraps it in a PrintWriter and calls record or section helpers in a fixed order,
 * then returns 0 or -1. The solute path first gathers the active cells into two parallel lists of
 * attributes and ids. It then derives 1-based index lists of cells, components, minerals and
 * aqueous species flagged for output, and these lists drive both the counts in record 7 and the
 * lists in records 8 to 11. The chemical path writes sections that each end with a '*' line. The
 * primary-species and mineral lists returned by earlier sections are reused by the later per-zone
 * sections, so every zone lists species in the same order as the definitions.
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

public class ReactWriter_v2 {

    // REACT Option Sub-Block
    public static void writeREACT(Writer out, Attributes globals) {

        PrintWriter writer = new PrintWriter(out);

        // The header line doubles as a column ruler for the digits printed after it.
        writer.println("REACT----1MOPR(20)-2----*----3----*----4----*----5----*----6----*----7----*----8");

        // Each MOPR value is printed without padding or separators, so the digits line up with the
        // ruler only when each value is a single digit. MOPR1 to MOPR8 fill columns 1 to 8, the
        // space leaves column 9 blank, MOPR10 and MOPR11 take columns 10 and 11, and the three
        // spaces push MOPR15 to column 15 and MOPR16 to column 16.
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR1"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR2"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR3"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR4"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR5"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR6"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR7"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR8"));
        writer.print(" ");
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR10"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR11"));
        writer.print("   ");
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR15"));
        writer.print(ReactUtil.getInt(globals, "T2REACT_ReactConstants_MOPR16"));
        writer.println();
    }

    /**
     * Returns 0 when the whole solute file was produced and -1 when any exception escaped, with
     * the exception itself discarded. The caller only sees the status code.
     */
    public static int writeSoluteFile(String file, ToughDoc doc, IT2React react) {

        BufferedWriter writer = null;
        try {

            // FileWriter creates the file or truncates an existing one. The BufferedWriter holds
            // the output until it is flushed by close() in the finally block.
            writer = new BufferedWriter(new FileWriter(file));
            writeSoluteFile(writer, doc, react);
            return 0; // success

        } catch (Exception ex) {
            // Any exception lands here, from opening the file or as a runtime exception from the
            // record writers. Output already written stays in the file up to the point of failure.
            return -1; // failure
        } finally {
            try {
                // writer is still null when the FileWriter constructor threw, so there is nothing
                // to close. An IOException raised by close() is dropped and the earlier return
                // value stands.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    /**
     * Same open, delegate and close pattern as writeSoluteFile, returning 0 or -1. The delegate
     * can also show a modal dialog before this method returns.
     */
    public static int writeChemicalFile(String file, ToughDoc doc, IT2React react) {

        BufferedWriter writer = null;
        try {

            writer = new BufferedWriter(new FileWriter(file));
            writeChemicalFile(writer, doc, react);
            return 0; // success

        } catch (Exception ex) {
            return -1; // failure
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    // SoluteFile
    private static void writeSoluteFile(Writer out, ToughDoc doc, IT2React react) {

        // Mesh cells take ids 0 to getCellCount()-1, and the extra cells from doc.getEC take the
        // ids right after them. These combined ids are what later get encoded into 5-character
        // element names.
        PrintWriter writer = new PrintWriter(out);
        Attributes defAttr = doc.getDefaultAttributes();
        Attributes globals = react.getGlobals();
        IMesh mesh = doc.getMesh();

        int regularCount = mesh.getCellCount();
        // Example: with 100 mesh cells and 3 extra cells, totalCount is 103 and getEC receives ids
        // 100, 101 and 102. getEC is called with the combined id itself, not with an offset from
        // zero.
        int totalCount = regularCount + doc.getECCount();

        // Find all active cells
        List<Attributes> cellAttrList = new ArrayList<Attributes>();
        // cellIdList runs parallel to cellAttrList, so entry i of one always belongs to entry i of
        // the other. Both are consumed together by the IWCOM scan and by record 15.
        List<Integer> cellIdList = new ArrayList<Integer>();
        int cellId;
        Attributes cellAttr;
        for (cellId = 0; cellId < mesh.getCellCount(); cellId++) {
            cellAttr = doc.getAttributes(mesh.getCell(cellId));
            // A cell whose "Active" flag is false is dropped from every later step. It appears
            // neither in the time-evolution list nor in the chemical zone records.
            if (cellAttr.getBool("Active")) {
                cellAttrList.add(cellAttr);
                cellIdList.add(cellId);
            }
        }
        for (cellId = regularCount; cellId < totalCount; cellId++) {
            cellAttr = doc.getAttributes(doc.getEC(cellId));
            if (cellAttr.getBool("Active")) {
                cellAttrList.add(cellAttr);
                cellIdList.add(cellId);
            }
        }

        writer.println(comment("Title"));
        // The title comes from the document defaults and is wrapped in single quotes.
        writer.printf("'%s'%n", defAttr.getString("TOUGH_TITLE"));

        // SoluteGeoChem1
        writeSoluteGeoChem1(writer, globals);

        // SoluteGeoChem2
        writeSoluteGeoChem2(writer, globals);

        // Solute Output File name
        writeSoluteOutputNames(writer, globals);

        // Weighting
        writeSoluteWeighting(writer, globals);

        // Convergence
        writeSoluteConvergence(writer, globals);

        // SoluteControl
        Attributes attr;

        // Find all active cells with iwcom != 0
        List<Integer> ewIds = new ArrayList<Integer>();
        // Element ids keep the order of the active-cell scan, so mesh cells come first and extra
        // cells after them. Only active cells with a nonzero IWCOM are listed.
        for (int i = 0; i < cellAttrList.size(); i++) {
            attr = cellAttrList.get(i);
            if (ReactUtil.getInt(attr, "T2REACT_ReactConstants_IWCOM") != 0) {
                ewIds.add(cellIdList.get(i));
            }
        }

        // Find all component (indices) with iwcom/iwaq != 0
        List<Integer> componentIds = new ArrayList<Integer>();
        List<Integer> aqueousIds = new ArrayList<Integer>();
        // Component indices are 1-based positions in getChemComps(ChemComp.TYPE_PRIMARY). A primary species can be in
        // componentIds, aqueousIds, both or neither, depending on IWCOM and IWAQ.
        for (int i = 0; i < react.getChemComps(ChemComp.TYPE_PRIMARY).size(); i++) {
            attr = react.getChemComps(ChemComp.TYPE_PRIMARY).get(i);
            if (ReactUtil.getInt(attr, "T2REACT_ReactConstants_IWCOM") != 0) {
                componentIds.add(i + 1);
            }
            if (ReactUtil.getInt(attr, "T2REACT_ReactConstants_IWAQ") != 0) {
                aqueousIds.add(i + 1);
            }
        }

        // Find all aqueous species (indices) with iwaq != 0
        for (int i = 0; i < react.getChemComps(ChemComp.TYPE_AQ_COMPLEX).size(); i++) {
            attr = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX).get(i);
            if (ReactUtil.getInt(attr, "T2REACT_ReactConstants_IWAQ") != 0) {
                // Aqueous complex indices continue after the primary species. Example: with 4
                // primary species, the complex at i = 0 gets index 5 and the complex at i = 2 gets
                // index 7. These indices are collected whether or not the chemical file writes its
                // aqueous-complex section.
                aqueousIds.add(i + 1 + react.getChemComps(ChemComp.TYPE_PRIMARY).size());
            }
        }

        // Find all mineral (indices) with iwcom != 0
        List<Integer> mineralIds = new ArrayList<Integer>();
        // Mineral indices are 1-based positions in getChemComps(ChemComp.TYPE_MINERAL) order. writeChemicalMinerals
        // emits equilibrium minerals (IKIN == 0) before kinetic ones, so the order in the chemical
        // file can differ from these indices.
        for (int i = 0; i < react.getChemComps(ChemComp.TYPE_MINERAL).size(); i++) {
            attr = react.getChemComps(ChemComp.TYPE_MINERAL).get(i);
            if (ReactUtil.getInt(attr, "T2REACT_ReactConstants_IWCOM") != 0) {
                mineralIds.add(i + 1);
            }
        }

        // The sizes of the four lists become the counts in record 7. Records 8 to 11 then write
        // exactly these entries, so a count and its list always agree.
        writeSoluteControls(writer, globals, ewIds, componentIds, mineralIds,
                aqueousIds);

        // SoluteElementsComponentsMineralsAqueous
        writeSoluteGridBlocks(writer, ewIds, mesh.getEncoder());
        writeSoluteComponents(writer, componentIds);
        writeSoluteMinerals(writer, mineralIds);
        writeSoluteAqueousSpecies(writer, aqueousIds);
        // Both of these records are written with no entries.
        writeSoluteSurfaceComplexes(writer);
        writeSoluteExchangeSpecies(writer);

        // Chemical Property Zones
        writeSoluteChempPropDefaults(writer);

        // Record 15 reuses the parallel active-cell lists built at the start.
        writeSoluteZoneGridBlocks(writer, doc, react, cellAttrList, cellIdList);

        writer.println(comment("this 'end' record is needed now"));

        // The literal end line is written after the comment line and closes the solute input.
        writer.println("end");
    }



    // PRIVATE: SOLUTE -------------------------------------------------------

    // SoluteGeoChem1
    private static void writeSoluteGeoChem1(PrintWriter writer,
            Attributes globals) {

        // Every record starts with a '#' comment line, followed by its fields on the next line.
        writer.println(comment("RECORD 2: "
                + "Option Variables for Reactive Geochemical Transport (1)"));

        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_ISPIA"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_INIBOUND"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_ISOLVC"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_NGAMM"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_NGAS1"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_ICHDUMP"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_KCPL"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_ICO2H20"));
        // The ninth field is always written as 0, whatever the globals hold.
        IOUtil.writeInt5Free(writer, 0);
        writer.println(); // end of record
    }

    // SoluteGeoChem2
    private static void writeSoluteGeoChem2(PrintWriter writer,
            Attributes globals) {

        writer.println(comment("RECORD 3: "
                + "Option Variables for Reactive Geochemical Transport (2)"));

        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_SL1MIN"));
        // The Courant value is written only when RCOUR_FLAG is nonzero. Otherwise 0.0 is written
        // in its place, and any stored RCOUR is ignored.
        if (ReactUtil.getInt(globals, "T2REACT_ReactConstants_RCOUR_FLAG") != 0) {
            IOUtil.writeDouble5Free(writer,
                    ReactUtil.getDouble(globals, "T2REACT_ReactConstants_RCOUR"));
        } else {
            IOUtil.writeDouble5Free(writer, 0.0);
        }
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_STIMAX"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_CNFACT"));
        writer.println(); // end of record
    }

    // Solute Output FileNames
    private static void writeSoluteOutputNames(PrintWriter writer, Attributes def) {

        // The parameter is filled with the react globals by its caller. The thermodynamic database
        // name is fixed, and only the five output names come from attributes.
        writer.println(comment("RECORD 4: Thermodynamic DB and Output File Names"));
        IOUtil.write20a(writer, "thermodb.txt");
        // println adds the "!" label text and then ends the line for each name.
        writer.println("! Thermodynamic Database");
        IOUtil.write20a(writer, ReactUtil.getStr(def, "T2REACT_ReactConstants_OUT_ITER"));
        writer.println("! Iteration Information");
        IOUtil.write20a(writer, ReactUtil.getStr(def, "T2REACT_ReactConstants_OUT_PLOT"));
        writer.println("! Aqueous Concentrations (Tecplot Format)");
        IOUtil.write20a(writer, ReactUtil.getStr(def, "T2REACT_ReactConstants_OUT_SOLID"));
        writer.println("! Mineral Data (Tecplot Format)");
        IOUtil.write20a(writer, ReactUtil.getStr(def, "T2REACT_ReactConstants_OUT_GAS"));
        writer.println("! Gas Data (Tecplot Format)");
        IOUtil.write20a(writer, ReactUtil.getStr(def, "T2REACT_ReactConstants_OUT_TIME"));
        writer.println("! Concentrations at Specific Elements Over Time");
    }

    // Weighting
    private static void writeSoluteWeighting(PrintWriter writer,
            Attributes globals) {

        writer.println(comment("RECORD 5: Weighting Parameters"));

        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_WTIME"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_WUPC"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_DIFUN"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_DIFUNG"));
        writer.println(); // end of record
    }

    // Convergence
    private static void writeSoluteConvergence(PrintWriter writer,
            Attributes globals) {

        writer.println(comment("RECORD 6: Data related to Convergence Criteria"));

        // The values alternate between integer and double writers, and their order sets the field
        // positions in the record.
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_MAXITPTR"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_TOLTR"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_MAXITPCH"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_TOLCH"));
        // The fifth and sixth fields are fixed at 0 and 0.0, independent of the globals.
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeDouble10Free(writer, 0.0);
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_TOLDC"));
        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(globals, "T2REACT_ReactConstants_TOLDR"));
        writer.println(); // end of record
    }

    // SoluteControl
    private static void writeSoluteControls(PrintWriter writer,
            Attributes globals, List<Integer> ewIds,
            List<Integer> componentIds, List<Integer> mineralIds,
            List<Integer> aqueousIds) {

        // The counts come from the derived index lists, not from stored attributes. Example: 3
        // flagged cells and 2 flagged minerals give 3 and 2 in the second and fourth fields.
        writer.println(comment("RECORD 7: Writing Control Variables"));

        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_NWTI"));
        IOUtil.writeInt5Free(writer, ewIds.size());
        IOUtil.writeInt5Free(writer, componentIds.size());
        IOUtil.writeInt5Free(writer, mineralIds.size());
        IOUtil.writeInt5Free(writer, aqueousIds.size());
        // Two fields are fixed at 0. The surface-complex and exchange-species lists in records 12
        // and 13 are likewise written empty.
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_ICONFLAG"));
        IOUtil.writeInt5Free(writer, ReactUtil.getInt(globals, "T2REACT_ReactConstants_MINFLAG"));
        writer.println(); // end of record
    }

    // SoluteElementsComponentsMineralsAqueous
    private static void writeSoluteGridBlocks(PrintWriter writer,
            List<Integer> gridBlocks, ElemEncoder encoder) {

        // When the list is empty, the record is still closed by the newline below, which leaves an
        // empty line.
        writer.println(comment("RECORD 8: List of Grid Blocks for Printing Time Evolution Results "));
        for (int i = 0; i < gridBlocks.size(); i++) {
            // Each combined cell id is rendered as a 5-character element name with the encoder,
            // one after another on the same line.
            ToughDoc.writeCellId5(writer, gridBlocks.get(i), encoder);
        }
        writer.println(); // end of record
    }

    private static void writeSoluteComponents(PrintWriter writer,
            List<Integer> components) {

        writer.println(comment("RECORD 9: List of Components (indices) Total Concentrations to be Printed Out"));
        for (int i = 0; i < components.size(); i++) {
            // Indices are 1-based positions among the primary species.
            IOUtil.writeInt5Free(writer, components.get(i));
        }
        writer.println(); // end of record
    }

    private static void writeSoluteMinerals(PrintWriter writer,
            List<Integer> minerals) {

        writer.println(comment("RECORD 10: List of Minerals (indices) to be Printed Out"));
        for (int i = 0; i < minerals.size(); i++) {
            // Indices are 1-based positions in getChemComps mineral order. That is not the
            // equilibrium-first order used in the chemical file.
            IOUtil.writeInt5Free(writer, minerals.get(i));
        }
        writer.println(); // end of record
    }

    private static void writeSoluteAqueousSpecies(PrintWriter writer,
            List<Integer> aqueousSpecies) {

        writer.println(comment("RECORD 11: List of Aqueous Species (indices) to be Printed Out"));
        for (int i = 0; i < aqueousSpecies.size(); i++) {
            // Primary-species indices come first, followed by the offset aqueous-complex indices.
            IOUtil.writeInt5Free(writer, aqueousSpecies.get(i));
        }
        writer.println(); // end of record
    }

    private static void writeSoluteSurfaceComplexes(PrintWriter writer) {

        // Only the header and an empty line are written, so the record carries no indices.
        writer.println(comment("RECORD 12: List of Surface Complexes (indices) to be Printed Out"));
        writer.println(); // end of record
    }

    /**
     * Only the header and an empty line are written.
     */
    private static void writeSoluteExchangeSpecies(PrintWriter writer) {

        writer.println(comment("RECORD 13: List of Exchange Species (indices) to be Printed Out"));
        writer.println(); // end of record
    }

    private static void writeSoluteChempPropDefaults(PrintWriter writer) {

        // All eight default zone numbers are written as 0. Each active cell then gets its zones
        // explicitly in record 15.
        writer.println(comment("RECORD 14: Default Values for Chemical Property Zone related to Grid Blocks"));
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        IOUtil.writeInt5Free(writer, 0);
        writer.println(); // end of record
    }

    // Chemical Property Zones for Grid Blocks
    private static void writeSoluteZoneGridBlocks(PrintWriter writer,
            ToughDoc doc, IT2React react, List<Attributes> cellAttrList,
            List<Integer> cellIdList) {

        // For each active cell, writes its zone line under its own element name. When MINC is on
        // and the cell is not FixedThermo, it also writes one zone line per additional continuum.
        // Every line uses the same cell attributes and only the element name changes.
        Attributes attr;
        StringWriter cellIdString;
        int cellId;
        int intProp; // int-wrapped boolean

        writer.println(comment("RECORD 15 : Chemical Property Zone related to Grid Blocks "));
        for (int i = 0; i < cellAttrList.size(); i++) {

            attr = cellAttrList.get(i);
            cellId = cellIdList.get(i);

            // Write Main Cell Zones
            cellIdString = new StringWriter();
            // The name is rendered into a StringWriter because writeChemZonesForCell takes the
            // element name as a String.
            ToughDoc.writeCellId5(new PrintWriter(cellIdString), cellId,
                    doc.getMesh().getEncoder());
            ReactWriter_v1.writeChemZonesForCell(writer, react, attr,
                    cellIdString.toString());

            // Write Multiple Incrememnt Cell Zones
            intProp = doc.getDefaultAttributes().getInt("TOUGH_MINC");
            boolean isMincApplied = intProp != 0;
            boolean isMincTempThermoFixed = attr.getBool("TOUGH_FixedThermo");

            if (isMincApplied && !isMincTempThermoFixed) {
                // TOUGH_J sets the number of continua. Example: TOUGH_J = 3 runs j = 1 and 2 and
                // writes names built from mincNumToChar(2) and mincNumToChar(3). A TOUGH_J of 1 or
                // less adds no extra lines.
                for (int j = 1; j < attr.getInt("TOUGH_J"); j++) {
                    cellIdString = new StringWriter();
                    // The first character of the element name is replaced with the continuum
                    // character, and the rest of the name comes from the cell id and encoder.
                    ToughWriter.writeCellIdRepFirstChar(
                            new PrintWriter(cellIdString),
                            false, // min chars
                            cellId,
                            false, // fracture
                            ToughWriter.mincNumToChar(j + 1),
                            doc.getMesh().getEncoder());
                    ReactWriter_v1.writeChemZonesForCell(writer,
                            react, attr, cellIdString.toString());
                }
            }
        }

        // A single blank line closes record 15 after all cells.
        writer.println(); // end of record
    }


    // PRIVATE: CHEMICAL -----------------------------------------------------

    private static void writeChemicalFile(Writer out, ToughDoc doc,
            IT2React react) {

        // Sections are written in a fixed order, and later sections depend on lists returned by
        // earlier ones. The primary species list feeds the Kd-decay, exchange, water and Kd-zone
        // sections, and the mineral list feeds the mineral zones.
        PrintWriter writer = new PrintWriter(out);
        Attributes defAttr = doc.getDefaultAttributes();
        Attributes globals = react.getGlobals();
        doc.getMesh();
        boolean warnTC1 = false;
        List<Attributes> aqueousSpecies, minerals;

        writeChemicalHeader(writer, defAttr);
        // The primary species list is what gets passed around as aqueousSpecies. Aqueous complexes
        // are not part of it.
        aqueousSpecies = writeChemicalPrimSpec(writer, react);
        writeChemicalAquKin(writer);
        writeChemicalAquComp(writer, react);
        minerals = writeChemicalMinerals(writer, react);
        writeChemicalGases(writer, react);
        writeChemicalComplexes(writer);
        writeChemicalKdDecay(writer, aqueousSpecies);
        writeChemicalExchCations(writer, aqueousSpecies, globals);
        // The returned flag is the only thing that decides whether the dialog below is shown.
        warnTC1 = writeChemicalInitWater(writer, react, aqueousSpecies);
        writeChemicalMineralZones(writer, react, minerals);
        writeChemicalGasZones(writer, react);
        writeChemicalPermPorZones(writer, react);
        writeChemicalSurfAdsorpZone(writer, react);
        writeChemicalLinearKdZone(writer, react, aqueousSpecies);
        writeChemicalCationZone(writer, react);

        writer.println(lineBreak());
        // The closing end marker goes through comment(), so it comes out as #'end'.
        writer.println(comment("'end'"));
        if (warnTC1) {
            // The dialog is modal with no parent, and it appears only after every section has been
            // written. It blocks the calling thread until the user dismisses it.
            JOptionPane.showMessageDialog(null,
                "Simulation contains at least one aqueous solution constraint\n"
                + "[ICON=2, adjust for log(Q/K)=QKSAT] that was not supported in\n"
                + "version 1.0 of TOUGHREACT.");
        }
    }


    // ChemicalHeader
    private static void writeChemicalHeader(PrintWriter writer, Attributes def) {

        writer.println(comment("Title"));
        // The title is the same default attribute used in the solute file, wrapped in single
        // quotes.
        writer.printf("'%s'%n", def.getString("TOUGH_TITLE"));
        writer.println(lineBreak());
        writer.println(comment("'DEFINITION OF THE GEOCHEMICAL SYSTEM'"));
    }

    // ChemicalPrimSpec
    private static List<Attributes> writeChemicalPrimSpec(PrintWriter writer,
            IT2React react) {

        writer.println(comment("'PRIMARY AQUEOUS SPECIES'"));

        List<Attributes> compList = react.getChemComps(ChemComp.TYPE_PRIMARY);
        Attributes chemComp;
        for (int i = 0; i < compList.size(); i++) {
            chemComp = compList.get(i);
            // The name gets single quotes through addTicks and then goes through write20a. A fixed
            // 0 and a space follow it on each line.
            IOUtil.write20a(writer,
                    IOUtil.addTicks(ReactUtil.getStr(chemComp, "T2REACT_ChemComp_NAME"))
            );
            IOUtil.writeInt1(writer, 0);
            writer.print(" ");
            writer.println(); // end of record
        }
        // The '*' line ends the section, and it is written even when the species list is empty.
        writer.println("'*'"); // end of section

        return compList;
    }

    // ChemicalAquComp
    private static void writeChemicalAquComp(PrintWriter writer,
            IT2React react) {

        writer.println(comment("'AQUEOUS COMPLEXES'"));

        // Complexes are listed only when SEC_SPEC_FLAG is nonzero. Otherwise the section holds
        // only its header and '*'.
        if (ReactUtil.getInt(react.getGlobals(), "T2REACT_ReactConstants_SEC_SPEC_FLAG") != 0) {

            List<Attributes> compList = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX);
            Attributes chemComp;
            for (int i = 0; i < compList.size(); i++) {
                chemComp = compList.get(i);
                IOUtil.write20a(writer,
                        IOUtil.addTicks(ReactUtil.getStr(chemComp, "T2REACT_ChemComp_NAME"))
                );
                writer.println();
            }
        }
        writer.println("'*'");
    }

    // ChemicalAquKin
    private static void writeChemicalAquKin(PrintWriter writer) {

        // The aqueous kinetics section is always written empty.
        writer.println(comment("'AQUEOUS KINETICS"));
        writer.println("'*'");
    }

    // ChemicalMineral
    private static List<Attributes> writeChemicalMinerals(PrintWriter writer,
            IT2React react) {

        // Writes equilibrium minerals (IKIN == 0) in one pass and kinetic minerals in a second
        // pass. Each pass keeps getChemComps order, so the groups are never interleaved.
        writer.println(comment("'MINERALS'"));

        int i;
        Attributes chemComp = null;
        List<Attributes> compList = react.getChemComps(ChemComp.TYPE_MINERAL);

        // First group: equilibrium minerals
        for (i = 0; i < compList.size(); i++) {

            chemComp = compList.get(i);
            if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IKIN") != 0) {
                continue;
            }

            // name
            IOUtil.write20a(writer, IOUtil.addTicks(ReactUtil.getStr(chemComp, "T2REACT_ChemComp_NAME")));
            // Equilibrium minerals use four width-5 integer fields, followed by a fixed line of
            // three zeros.
            writer.printf("%5d %5d %5d %5d%n",
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IKIN"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_ISS"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_M1"));
            writer.println("0.0 0.0 0.0");
        }

        // Second group: kinetic minerals
        for (i = 0; i < compList.size(); i++) {
            chemComp = compList.get(i);
            if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IKIN") == 0) {
                continue;
            }

            // name
            IOUtil.write20a(writer, IOUtil.addTicks(ReactUtil.getStr(chemComp, "T2REACT_ChemComp_NAME")));
            // Kinetic minerals use unpadded integers separated by single spaces, unlike the
            // width-5 fields of the equilibrium group.
            writer.printf("%d %d %d %d%n",
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IKIN"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_ISS"),
                    ReactUtil.getInt(chemComp, "T2REACT_ChemComp_M1"));
            // An IDSPRE of 1 or 3 writes the dissolution rate line, and the checks at 640 and 675
            // cover 2 or 3. So 3 writes dissolution before precipitation, while any other value
            // writes no rate lines after the flag line.
            if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE") == 1 || ReactUtil.getInt(chemComp,
                    "T2REACT_ChemComp_IDSPRE") == 3) {
                writer.print("             ");

                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_RFK"));
                writer.print(" ");
                IOUtil.writeInt5Free(writer, ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDEP"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CK1"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CK2"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_EA"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_ACFDISS"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_BCFDISS"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CCFDISS"));
                writer.println();

                // Extra dissolution lines depend on IDEP. A value of 1 writes one line with four
                // pH values, 2 writes the additional-mechanism block, and any other value adds
                // nothing.
                if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDEP") == 1) {
                    // The %s conversions print each double with Double.toString, not with the
                    // fixed-width double writer.
                    writer.printf("%s %s %s %s%n",
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_PH1"),
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_SLOPE1"),
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_PH2"),
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_SLOPE2")
                    );
                } else if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDEP") == 2) {
                    List<Attributes> addMechs;
                    Attributes addMech;

                    // A count line comes first, followed by one line per mechanism from
                    // getAddMechs in list order.
                    addMechs = react.getAddMechs(chemComp);
                    writer.print("             ");
                    IOUtil.writeInt5Free(writer, addMechs.size());
                    writer.println();

                    for (int j = 0; j < addMechs.size(); j++) {
                        addMech = addMechs.get(j);
                        int nspds = ReactUtil.getInt(addMech, "T2REACT_ChemComp_NSPDS");

                        writer.print("             ");
                        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(addMech, "T2REACT_ChemComp_RKDS"));
                        writer.print(" ");
                        IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(addMech, "T2REACT_ChemComp_EADS"));
                        writer.print(" ");
                        IOUtil.writeInt5Free(writer, nspds);

                        // The species keys are numbered from 1 to NSPDS. Example: NSPDS = 2 reads
                        // NADIS1, EXPDSP1, NADIS2 and EXPDSP2 and appends two quoted-name and
                        // exponent pairs. NSPDS = 0 appends none.
                        for (int k = 1; k <= nspds; k++) {
                            String key;

                            key = "T2REACT_ChemComp_NADIS" + k;
                            String nadis = ReactUtil.getStr(addMech, key);

                            key = "T2REACT_ChemComp_EXPDSP" + k;
                            double expdsp = ReactUtil.getDouble(addMech, key);

                            writer.printf(" '%s' ", nadis);
                            IOUtil.writeDouble10Free(writer, expdsp);
                        }
                        writer.println();
                    }
                }
            }

            // The precipitation line ends with the nucleation value and NPLAW, after the same kind
            // of rate fields as the dissolution line.
            if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE") == 2
                    || ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE") == 3) {
                writer.print("             ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_RKPREC"));
                writer.print(" ");
                IOUtil.writeInt5Free(writer,
                        ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDEPREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CK1PREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CK2PREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_EAPREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_ACFPREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_BCFPREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_CCFPREC"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_RNUCL"));
                writer.print(" ");
                IOUtil.writeInt5Free(writer,
                        ReactUtil.getInt(chemComp, "T2REACT_ChemComp_NPLAW"));

                writer.println();
            }
            if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE") == 2
                    || ReactUtil.getInt(chemComp, "T2REACT_ChemComp_IDSPRE") == 3) {
                // Every kinetic mineral with an IDSPRE of 2 or 3 gets this line. It holds the
                // three SS values when SS_ENABLE is nonzero and three zeros otherwise.
                if (ReactUtil.getInt(chemComp, "T2REACT_ChemComp_SS_ENABLE") != 0) {
                    writer.printf("%s %s %s%n",
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_SSQK0"),
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_SSTK1"),
                            ReactUtil.getDouble(chemComp, "T2REACT_ChemComp_SSTK2")
                    );
                } else {
                    writer.println("0.0 0.0 0.0");
                }
            }
        }
        writer.println("'*'");

        // The whole list is returned in getChemComps order, not in the two-group write order. The
        // mineral zones therefore list minerals in definition order.
        return compList;
    }

    // ChemicalGases
    private static void writeChemicalGases(PrintWriter writer,
            IT2React react) {

        writer.println(comment("'GASES'"));

        List<Attributes> compList = react.getChemComps(ChemComp.TYPE_GAS);
        for (int i = 0; i < compList.size(); i++) {
            // Only the quoted gas names are written, one per line.
            IOUtil.write20a(writer,
                    IOUtil.addTicks(ReactUtil.getStr(compList.get(i), "T2REACT_ChemComp_NAME"))
            );
            writer.println();
        }
        writer.println("'*'");
    }

    // ChemicalComplexes
    private static void writeChemicalComplexes(PrintWriter writer) {

        // The surface complexes section is always written empty.
        writer.println(comment("'SURFACE COMPLEXES'"));
        writer.println("'*'");
    }

    // ChemicalKD Decay
    private static void writeChemicalKdDecay(PrintWriter writer,
            List<Attributes> compList) {

        writer.println(comment("'SPECIES W/ Kd and DECAY        decay constant(1/s)'"));
        for (int i = 0; i < compList.size(); i++) {
            // Only species whose KD_ENABLE equals exactly 1 are listed here.
            if (ReactUtil.getInt(compList.get(i), "T2REACT_ChemComp_KD_ENABLE") == 1) {

                IOUtil.write20a(writer,
                        IOUtil.addTicks(ReactUtil.getStr(compList.get(i), "T2REACT_ChemComp_NAME"))
                );
                // The decay constant is printed with Double.toString directly after the padded
                // name. Two fixed 0.0 fields follow it.
                writer.print(ReactUtil.getDouble(compList.get(i), "T2REACT_ChemComp_DECAYC"));

                IOUtil.writeDouble5Free(writer, 0.0);
                IOUtil.writeDouble5Free(writer, 0.0);

                writer.println();
            }
        }
        writer.println("'*'");
    }

    // ChemicalExchCation
    private static void writeChemicalExchCations(PrintWriter writer,
            List<Attributes> compList, Attributes globals) {

        writer.println(comment("'EXCHANGEABLE CATIONS'"));

        for (int i = 0; i < compList.size(); i++) {
            // A species is listed only when CATXG_ENABLE equals exactly 1.
            if (ReactUtil.getInt(compList.get(i), "T2REACT_ChemComp_CATXG_ENABLE") == 1) {
                int ims = ReactUtil.getInt(compList.get(i), "T2REACT_ChemComp_IMS");
                IOUtil.write20a(writer, IOUtil.addTicks(ReactUtil.getStr(compList.get(i), "T2REACT_ChemComp_NAME")));
                // The global IEX value is repeated on every exchange line, next to the species'
                // own IMS.
                writer.printf("%5d %14d     ",
                        ims, ReactUtil.getInt(globals, "T2REACT_ReactConstants_IEX"));

                // When IMS is 1, the selectivity is written as 1.0 and any stored EKX is ignored.
                // Otherwise EKX is written.
                IOUtil.writeDouble10Free(writer, (ims == 1)
                        ? 1.0 : ReactUtil.getDouble(compList.get(i), "T2REACT_ChemComp_EKX"));
                writer.println();
            }
        }
        writer.println("'*'");
    }

    // ChemicalInitWater
    private static boolean writeChemicalInitWater(PrintWriter writer,
            IT2React react, List<Attributes> aqueousSpecies) {

        Attributes zone, zoneWatAttr;
        Attributes basis;
        String nameq;
        int icon;
        double cguess, ctot, qksat;
        boolean warnTC1 = false;

        // WAT ZONE: INIT
        List<Attributes> initZones = react.getZones(Zone.TYPE_WATER_INIT);
        List<Attributes> bndryZones = react.getZones(Zone.TYPE_WATER_BC);

        writer.println(lineBreak());
        writer.println(comment("'INITIAL AND BOUNDARY WATER TYPES'"));
        // The counts of initial and boundary water zones are written first, so the reader knows
        // how many zone blocks follow. Zones are numbered by position from 1, separately for each
        // kind.
        writer.printf("%-5d %-5d ! NIWTYPE NBWTYPE%n",
                initZones.size(), bndryZones.size());

        // INITIAL WATER TYPES
        for (int i = 0; i < initZones.size(); i++) {
            zone = initZones.get(i);
            writer.printf("%-5d ", i + 1); // zone id
            IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(zone, "T2REACT_Zone_TC2"));
            IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(zone, "T2REACT_Zone_PT"));
            writer.println(comment("'                     icon   guess       ctot   nameq   qksat'"));
            for (int j = 0; j < aqueousSpecies.size(); j++) {

                // getZoneMapEntry gives the per-zone entry for one primary species. Its BASIS
                // attribute links back to the species, whose name is written. Every zone lists all
                // primary species in the same order.
                zoneWatAttr = react.getZoneMapEntry(zone, aqueousSpecies.get(j));
                basis = ReactUtil.getAttr(zoneWatAttr, "T2REACT_Zone_BASIS");
                icon = ReactUtil.getInt(zoneWatAttr, "T2REACT_Zone_ICON");
                cguess = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_CGUESS");
                ctot = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_CTOT");
                nameq = ReactUtil.getStr(zoneWatAttr, "T2REACT_Zone_NAMEQ");
                qksat = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_QKSAT");

                IOUtil.write20a(writer,
                        IOUtil.addTicks(ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME"))
                );
                IOUtil.writeInt5Free(writer, icon);
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, cguess);
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ctot);
                writer.print(" ");
                // When nameq is null or empty, the '*' placeholder is written so the constraint
                // field is never left blank.
                if (nameq != null && nameq.length() > 0) {
                    writer.printf("'%s'", nameq);
                } else {
                    writer.print("'*'");
                }
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, qksat);

                writer.println();
            }
            writer.println("'*'");
        }

        // BOUNDARY WATER TYPES
        for (int i = 0; i < bndryZones.size(); i++) {
            zone = bndryZones.get(i);
            writer.printf("%-5d ", i + 1);
            IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(zone, "T2REACT_Zone_TC2"));
            IOUtil.writeDouble10Free(writer, ReactUtil.getDouble(zone, "T2REACT_Zone_PT"));
            writer.println(comment("'                     icon   guess       ctot         constrain'"));
            for (int j = 0; j < aqueousSpecies.size(); j++) {

                zoneWatAttr = react.getZoneMapEntry(zone, aqueousSpecies.get(j));
                basis = ReactUtil.getAttr(zoneWatAttr, "T2REACT_Zone_BASIS");
                icon = ReactUtil.getInt(zoneWatAttr, "T2REACT_Zone_ICON");
                cguess = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_CGUESS");
                ctot = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_CTOT");
                nameq = ReactUtil.getStr(zoneWatAttr, "T2REACT_Zone_NAMEQ");
                qksat = ReactUtil.getDouble(zoneWatAttr, "T2REACT_Zone_QKSAT");

                IOUtil.write20a(writer,
                        IOUtil.addTicks(ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME"))
                );
                IOUtil.writeInt5Free(writer, icon);
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, cguess);
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, ctot);
                writer.print(" ");
                if (nameq.length() > 0) {
                    writer.printf("'%s'", nameq);
                } else {
                    writer.print("'*'");
                }
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, qksat);
                writer.println();
            }
            writer.println("'*'");
        }
        return warnTC1;
    }

    // ChemicalMineralZones
    private static void writeChemicalMineralZones(PrintWriter writer,
            IT2React react, List<Attributes> minerals) {

        writer.println(lineBreak());
        writer.println(comment("'INITIAL MINERAL ZONES'"));
        
        List<Attributes> zoneList = react.getZones(Zone.TYPE_MINERAL);
        // The zone count is never below 1. Example: no zones writes 1 and the placeholder block at
        // the end, while 3 zones writes 3.
        writer.println(Math.max(zoneList.size(), 1));

        for (int i = 0; i < zoneList.size(); i++) {

            writer.println(i + 1);
            writer.println(comment("'mineral          vol.frac.     msw33'"));

            for (int j = 0; j < minerals.size(); j++) {
                
                Attributes matrixMineral =
                        react.getZoneMapEntry(zoneList.get(i), minerals.get(j));
                Attributes basis = ReactUtil.getAttr(
                        matrixMineral, "T2REACT_Zone_BASIS"
                );

                IOUtil.write20a(writer,  
                        IOUtil.addTicks(ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME"))
                );
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(matrixMineral, "T2REACT_Zone_VOL"));
                writer.print("   ");
                // IKIN is read from the mineral definition, not from the zone, so it matches the
                // group the mineral was written in.
                IOUtil.writeInt5Free(writer, ReactUtil.getInt(basis, "T2REACT_ChemComp_IKIN"));
                writer.println();
                // Only an IKIN equal to 1 adds the second line with RAD, AMIN and IMFLG.
                if (ReactUtil.getInt(basis, "T2REACT_ChemComp_IKIN") == 1) {
                    IOUtil.writeDouble10Free(writer,
                            ReactUtil.getDouble(matrixMineral, "T2REACT_Zone_RAD"));
                    writer.print("   ");
                    IOUtil.writeDouble10Free(writer,
                            ReactUtil.getDouble(matrixMineral, "T2REACT_Zone_AMIN"));
                    writer.print("   ");
                    IOUtil.writeInt5Free(writer,
                            ReactUtil.getInt(matrixMineral, "T2REACT_Zone_IMFLG"));
                    writer.println();
                }
            }
            writer.println("'*'");
        }
        // With no zones, a single placeholder zone 1 is written with no minerals, which matches
        // the count of 1 written above.
        if (zoneList.size() == 0) {
            writer.println("1");
            writer.println(comment("'mineral         vol.frac.'"));
            writer.println("'*'");
        }
    }

    // ChemicalGasZones
    private static void writeChemicalGasZones(PrintWriter writer,
            IT2React react) {

        Attributes gas;
        Attributes basis;
        List<Attributes> zoneList = react.getZones(Zone.TYPE_GAS);

        writer.println(lineBreak());
        writer.println(comment("INITIAL GAS ZONES"));
        // As with mineral zones, the count is at least 1 so that it matches the placeholder
        // written when no zones exist.
        writer.printf("%-4d  ! number of gas zones%n",
                Math.max(zoneList.size(), 1));

        List<Attributes> gases = react.getChemComps(ChemComp.TYPE_GAS);

        
        for (int i = 0; i < zoneList.size(); i++) {
            writer.print(i + 1);
            writer.println("              ! IGTYPE");
            writer.println(comment("'gas      partial pressure'"));
            for (int j = 0; j < gases.size(); j++) {
                // Each zone lists every gas in getChemComps order, with the value read from the
                // zone entry.
                gas = react.getZoneMapEntry(zoneList.get(i), 
                        gases.get(j));
                basis = ReactUtil.getAttr(gas, "T2REACT_Zone_BASIS");
                IOUtil.write20a(writer, 
                        IOUtil.addTicks(ReactUtil.getStr(basis, "T2REACT_ChemComp_NAME")));
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(gas, "T2REACT_Zone_VOLG"));
                writer.println();
            }
            writer.println("'*'");
        }
        if (zoneList.size() == 0) {
            writer.println("1                    ! IGTYPE");
            writer.println(comment("'gas      partial pressure'"));
            writer.println("'*'");
        }
    }

    // ChemicalPermPorZones
    private static void writeChemicalPermPorZones(PrintWriter writer,
            IT2React react) {

        writer.println(lineBreak());
        writer.println(comment("PERMEABILITY-POROSITY ZONES'"));

        List<Attributes> zoneList = react.getZones(Zone.TYPE_PERM_POR);
        // The count is at least 1, and the fixed default line further down stands in when there
        // are no zones.
        writer.println(Math.max(zoneList.size(), 1));

        for (int i = 0; i < zoneList.size(); i++) {
            writer.println(i + 1);
            writer.println(comment("'perm law     a-par     b-par'"));
            int permLaw = ReactUtil.getInt(zoneList.get(i), "T2REACT_Zone_IPPTYP");
            writer.printf("%-5d", permLaw);

            // Laws 1 and 3 write 0.0 for both parameters and ignore the stored APPPAR and BPPPAR.
            // Any other law writes the stored values.
            if (permLaw == 1 || permLaw == 3) {
                IOUtil.writeDouble10Free(writer, 0.0);
                writer.print(" ");
                IOUtil.writeDouble10Free(writer, 0.0);
            } else {
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(zoneList.get(i), "T2REACT_Zone_APPPAR"));
                writer.print(" ");
                IOUtil.writeDouble10Free(writer,
                        ReactUtil.getDouble(zoneList.get(i), "T2REACT_Zone_BPPPAR"));
            }
            writer.println();
        }
        if (zoneList.size() == 0) {
            writer.println("1");
            writer.println(comment("'perm law   a-par         b-par tcwM1'"));
            writer.println(" 1          0.0000E+00    0.0000E+00");
        }
    }

    // ChemicalSurfAdsorp
    private static void writeChemicalSurfAdsorpZone(PrintWriter writer,
            IT2React react) {

        writer.println(lineBreak());
        writer.println(comment("'INITIAL SURFACE ADSORPTION ZONES'"));
        // Only the zone count and the column header are written. No zone rows and no '*' line
        // follow.
        writer.println(react.getZones(Zone.TYPE_ADSORB_SURFACE).size());
        writer.println(comment("'zone       ad.surf.(m2/kg)  total ad.sites (mol/l)'"));
    }

    // ChemicalKD
    private static void writeChemicalLinearKdZone(PrintWriter writer,
            IT2React react, List<Attributes> aqueousSpecies) {

        writer.println(lineBreak());
        writer.println(comment("'INITIAL LINEAR EQUILIBRIUM Kd ZONES'"));

        List<Attributes> zoneList = react.getZones(Zone.TYPE_LINEARKD);
        // The count is at least 1, and an empty zone 1 stands in when there are no zones.
        writer.println(Math.max(zoneList.size(), 1));

        for (int i = 0; i < zoneList.size(); i++) {
            
            writer.printf("%-4d  ! zone ID%n", i + 1);
            writer.println(comment("'species   solid-density(Sden,kg/dm**3)  Kd(l/kg=mass/kg solid / mass/l'"));
            
            for (int j = 0; j < aqueousSpecies.size(); j++) {
                // Any nonzero KD_ENABLE qualifies a species here.
                if (ReactUtil.getInt(aqueousSpecies.get(j), "T2REACT_ChemComp_KD_ENABLE") != 0) {

                    double sden = 0.0;
                    double vkd = 0.0;
                    
                    // Get Attributes of current Kd component
                    Attributes kdAttr = react.getZoneMapEntry(
                            zoneList.get(i), aqueousSpecies.get(j));
                    
                    sden = ReactUtil.getDouble(kdAttr, "T2REACT_Zone_SDEN2");
                    vkd = ReactUtil.getDouble(kdAttr, "T2REACT_Zone_VKD2");
                    // A species whose SDEN2 and VKD2 are both zero in this zone is left out of the
                    // zone. Example: SDEN2 = 2.6 with VKD2 = 0.0 is written, while 0.0 and 0.0 is
                    // skipped.
                    if (sden != 0 || vkd != 0) {
                        IOUtil.write20a(writer, IOUtil.addTicks(
                                ReactUtil.getStr(
                                ReactUtil.getAttr(kdAttr, "T2REACT_Zone_BASIS"),
                                "T2REACT_ChemComp_NAME"))
                        );
                        IOUtil.writeDouble10Free(writer, sden);
                        writer.print("        ");
                        IOUtil.writeDouble10Free(writer, vkd);
                        writer.println();
                    }
                }
            }
            writer.println("'*'");
        }
        if (zoneList.size() == 0) {
            writer.printf("%-4d  ! zone ID%n", 1);
            writer.println(
                    comment("'species   solid-density(Sden,kg/dm**3)  Kd(l/kg=mass/kg solid / mass/l'"));
            writer.println("'*'");
        }
    }
    
    // ChemicalCationZone
    private static void writeChemicalCationZone(PrintWriter writer, 
            IT2React react) {
        
        writer.println(lineBreak());
        writer.println(comment("'INITIAL ZONES OF CATION EXCHANGE'"));
        List<Attributes> zoneList = react.getZones(Zone.TYPE_CATION_XNG);
        // Unlike the other zone sections, the real count is written with no minimum. No zones
        // gives 0, then the header and '*'.
        writer.printf("%-4d  ! number of exchange zones%n", zoneList.size());
        writer.println(comment("'zone          ex. capacity'"));
        
        for (int i = 0; i < zoneList.size(); i++) {
            // The cation exchange capacity is printed with Double.toString after the 1-based zone
            // number.
            writer.printf("%d          %s%n", i + 1, 
                    ReactUtil.getDouble(zoneList.get(i), "T2REACT_Zone_CEC"));
        }
        writer.println("'*'");
    }

    private static String comment(String text) {
        // Every comment line in both files begins with '#'.
        return "#".concat(text);
    }

    private static String lineBreak() {
        // The separator is itself a comment line made of a quoted run of dashes.
        return comment("'------------------------------------------------------------------------------'");
    }

}
