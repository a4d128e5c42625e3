/*
 * Drives the TOUGHREACT dialogs and actions of a saved v3 model through the Modal helper, which
 * runs Swing code and answers the choosers, inputs and option panes it opens, then checks the
 * stored attributes, the written input files and the results. The chemistry helper sets up a
 * database, the primary species h+ and h2o and one initial water zone "fresh", and several tests
 * build on it. The run helper adds the zone to a region and runs the simulation, and editFresh
 * reopens that zone. Each test gets its own temporary directory, and Modal.closeWindows runs after
 * every test.
 */
package obvalio.gui.react;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ThermoDB;
import obvalio.eos.react.ThermoDBParser;
import obvalio.eos.react.Zone;
import obvalio.gui.Actions;
import obvalio.gui.ActionsTough;
import obvalio.gui.Modal;
import obvalio.gui.RunToughFrame;
import obvalio.gui.TestApp;
import obvalio.gui.ToughDoc;
import obvalio.gui.resultsview.ResultsFrame;
import obvalio.gui.resultsview.ResultsView;
import obvalio.results.Data3D;

import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.table.guiTable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** TOUGHREACT options, chemistry, input files and run, and the CSV converter, on a TOUGHREACT v3 model. */
class ToughReactJobsTest
{
    /**
     * A minimal database: a header closed by the "!end-of-header" line, a temperature line, the
     * primary species h2o and h+ closed by 'null', one secondary species oh- on its three lines
     * closed by 'null', then three 'null' lines that close the later sections; the
     * malformed-database test cuts those three off and appends its own sections.
     */
    private static final String DB = "thermo test\n!end-of-header\n'Temperatures' 2\n"
            + "'h2o' 3.0 0.0 18.0\n'h+' 3.08 1.0 1.0\n'null' 0 0 0\n"
            + "'oh-' 3.5 -1.0 17.0 2 1.0 'h2o' -1.0 'h+'\n'oh-' 14.9 13.99\n'oh-' 1 2 3 4 5\n'null'\n"
            + "'null'\n'null'\n'null'\n";

    /**
     * Maps each attribute set to its string under key, keeping list order, so that assertions
     * compare names in the order they are stored.
     */
    private static List<String> names(List<Attributes> comps, String key)
    {
        return comps.stream().map(a -> a.getString(key)).toList();
    }

    /** Sets the database (thermo DB dialog, Browse) and chemistry (dialogs) of a saved v3 model. */
    private static ToughDoc chemistry(ToughDoc doc, Path dir) throws Exception
    {
        IT2React react = doc.getEOS().getT2React();
        File db = Files.writeString(dir.resolve("my.dat"), DB).toFile();

        // One-element holders let the lambdas run by Modal.run hand back the dialog they create,
        // because a local captured by a lambda must be effectively final.
        ThermoDBDlg[] thermo = new ThermoDBDlg[1];
        Modal.run(() -> thermo[0] = new ThermoDBDlg(null, doc.getEOS()));
        // Browse opens a file chooser, which Modal.choose answers with db; nothing reaches the
        // globals until saveData runs.
        Modal.run(() -> Modal.find(thermo[0], JButton.class, "Browse...").doClick(), Modal.choose(db));
        thermo[0].saveData();
        assertEquals(db.getPath(), react.getGlobals().getString("T2REACT_ReactConstants_THERMO_IN"));
        // THERMO_IN gets the file's path and THERMO_STR its text; the same text with the marker
        // line renamed fails validation, so validation depends on that line.
        assertTrue(ThermoDBParser.validate(react.getGlobals().getString("T2REACT_ReactConstants_THERMO_STR")));
        assertFalse(ThermoDBParser.validate(DB.replace("!end-of-header", "header")));

        Modal.run(() -> {
            ChemCompsDlg dlg = new ChemCompsDlg(null, doc.getEOS(), ThermoDBParser.load(DB));
            // h2o and h+ are passed in that order, yet they come back stored as h+, h2o.
            Modal.find(dlg, AddRemBasic.class, null).getExchanger().shiftRight(Arrays.asList("h2o", "h+"));
            dlg.saveData();
        });
        assertEquals(Arrays.asList("h+", "h2o"), names(react.getChemComps(ChemComp.TYPE_PRIMARY), "T2REACT_ChemComp_NAME"));

        ZoneDlg[] zones = new ZoneDlg[1];
        Modal.run(() -> zones[0] = new ZoneDlg(null, doc.getEOS()));
        // Add... asks for a name, which Modal.input answers with "fresh"; after saving, the zone
        // is listed among the initial water zones.
        Modal.run(() -> Modal.find(zones[0], JButton.class, "Add...").doClick(), Modal.input("fresh"));
        Modal.run(() -> zones[0].saveData());
        assertEquals(Arrays.asList("fresh"), names(react.getZones(Zone.TYPE_WATER_INIT), "T2REACT_Zone_ZONE_NAME"));
        return doc;
    }

    @Test
    void runOptionsDialogsKeepValuesAndRestartNeedsItsFiles(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(23, "EOS1", dir, 1);
        Attributes globals = doc.getEOS().getT2React().getGlobals();
        // The clone is taken before the dialogs open, so that opening and saving them without
        // edits must leave the globals equal to it.
        Attributes before = (Attributes) globals.clone();
        Modal.run(() -> {
            SolnParamDlg soln = new SolnParamDlg(null, new obvalio.gui.react.v3.SolnParamPanelFactory(doc.getEOS()));
            soln.saveData();
            new OutputParamDlg(null, doc.getEOS()).saveData();
        });
        assertEquals(before, globals);

        // A one-line file that is given to both Browse buttons below.
        File save = Files.writeString(dir.resolve("SAVE"), "INCON\n").toFile();
        RestartOptsDlg[] dlg = new RestartOptsDlg[1];
        Modal.run(() -> {
            dlg[0] = new RestartOptsDlg(null, doc.getEOS());
            // Ticks the dialog's check box with no files chosen yet, so validation must refuse and
            // name the INCON data it needs.
            Modal.find(dlg[0], guiCheckBox.class, null).setSelected(true);
        });
        List<String> shown = Modal.run(() -> assertFalse(dlg[0].validateData(true, true))).messages;
        assertTrue(shown.toString().contains("requires INCON data"), shown.toString());
        // Every Browse button is clicked, and the two Modal.choose answers serve the two file
        // choosers in turn.
        Modal.run(() -> Modal.all(dlg[0], JButton.class, "Browse...").forEach(b -> b.doClick()),
                Modal.choose(save), Modal.choose(save));
        Modal.run(() -> {
            assertTrue(dlg[0].validateData(true, true));
            dlg[0].saveData();
        });
        // Restart is stored as 1, and the chosen file's text is read into INCHEM_Data with each
        // line ended by the platform separator.
        assertEquals(1, globals.getInt("T2REACT_ReactConstants_Restart"));
        assertEquals("INCON" + System.lineSeparator(), globals.getString("T2REACT_ReactConstants_INCHEM_Data"));
    }

    @Test
    void chemistryIsWrittenToSoluteAndChemicalInput(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(23, "EOS1", dir, 1);
        IT2React react = doc.getEOS().getT2React();
        assertTrue(ThermoDBParser.validate(react.getGlobals().getString("T2REACT_ReactConstants_THERMO_STR"))); // the installed default
        react.getGlobals().add("T2REACT_ReactConstants_THERMO_STR", ""); // as an invalid default database leaves it
        // A failed write is reported in a dialog, not by an exception; Modal records the titles
        // and messages of every dialog shown.
        Modal failed = Modal.run(() -> T2ReactActions.writeInputFiles(true, ""));
        assertEquals(Arrays.asList("File Write Failed"), failed.titles);
        assertEquals(Arrays.asList("Invalid Thermodynamic Database"), failed.messages);
        // flow.inp is written before the database is checked, and solute.inp is never started.
        assertTrue(new File(dir.toFile(), "flow.inp").isFile());
        assertFalse(new File(dir.toFile(), "solute.inp").exists());

        chemistry(doc, dir);
        List<String> shown = Modal.run(() -> T2ReactActions.writeInputFiles(true, "")).titles;
        assertEquals(Arrays.asList("File Write Success"), shown);
        for (String f : new String[] { "flow.inp", "solute.inp", "chemical.inp", "thermodb.txt" })
            assertTrue(new File(dir.toFile(), f).isFile(), f);
        String solute = Files.readString(dir.resolve("solute.inp"));
        String chemical = Files.readString(dir.resolve("chemical.inp"));
        assertTrue(solute.contains("thermodb.txt"), solute);
        // The primary species appear in their stored order, h+ then h2o, and the list is closed by
        // '*'.
        assertTrue(chemical.contains("#'PRIMARY AQUEOUS SPECIES'\n'h+'                0 \n'h2o'               0 \n'*'"), chemical);
        // The single initial water zone made by chemistry gives 1 in the first count, and the
        // second count is 0.
        assertTrue(chemical.contains("1     0     ! NIWTYPE NBWTYPE"), chemical);
        // The database text is copied unchanged to thermodb.txt, the file that solute.inp names.
        assertEquals(DB, Files.readString(dir.resolve("thermodb.txt")));
    }

    /** A v3 model whose one region has the initial water "fresh" (h+ 2.5e-3 mol/kg), run to its end by the stand-in. */
    private static ToughDoc run(Path dir) throws Exception
    {
        ToughDoc doc = chemistry(TestApp.model(23, "EOS1", dir, 1), dir);
        T2ReactActions ra = (T2ReactActions) doc.getActions();
        // Row 0 is h+, and column 3 of that row holds its total concentration.
        editFresh(ra, d -> Modal.find(d, guiTable.class, null).setValueAt(2.5e-3, 0, 3)); // CTOT of h+
        // EDIT_REGION acts on the current selection, so the model's first region is selected,
        // edited and then deselected before the run starts.
        doc.getSelection().add(doc.getModelMgr().getLayerRegions().iterator().next());
        // zone(d, 1) picks combo index 1, which is "fresh"; index 0 means no zone.
        Modal.run(Modal.act(ra.EDIT_REGION), Modal.ok(guiDialog.class, d -> zone(d, 1)));
        doc.getSelection().clear();
        // The run first shows an option pane, which OK accepts; the completion dialog must then
        // report the end time.
        Modal m = Modal.run(Modal.act(ra.RUN_TOUGH_REACT_NEW), Modal.option(JOptionPane.OK_OPTION));
        assertEquals(Arrays.asList("Simulation Complete"), m.titles);
        assertEquals(Arrays.asList("End time reached"), m.messages);
        Modal.settle();
        return doc;
    }

    /** Zone Data: selects the initial water zone "fresh", fills its page and presses OK. */
    private static Modal editFresh(T2ReactActions ra, Consumer<ZoneDlg> fill) throws Exception
    {
        // Row 0 is the tree's root; once it is expanded, row 1 is the first zone under it.
        return Modal.run(Modal.act(ra.EDIT_ZONES), Modal.ok(ZoneDlg.class, d -> {
            JTree tree = Modal.find(d, JTree.class, null);
            tree.expandRow(0);
            tree.setSelectionRow(1); // the initial water zone "fresh"
            fill.accept(d);
        }));
    }

    /** Waits for the programs the run started (the simulator, the CSV converter after a v3 run) to end. */
    @AfterEach
    void closeWindows() throws Exception
    {
        Modal.closeWindows();
    }

    @Test
    void runToughReact3And4ReachTheEndTimeAndResultsShowTheInitialWater(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = run(dir);
        String log = Modal.find(Modal.showing(RunToughFrame.class), JTextPane.class, null).getText();
        assertTrue(log.contains("1.000000E+01"), log); // the last step of iter.out, at TIMAX = 10 years

        TestApp.view();
        // Opens 3D results on the files the run left in the model directory.
        SwingUtilities.invokeAndWait(() -> Actions.RESULTS_3D.actionPerformed(null));
        // An empty invokeAndWait call returns only after the load that the view queued on the
        // event thread has run.
        SwingUtilities.invokeAndWait(() -> {}); // the view loads its data set after the frame shows
        Data3D data = ((ResultsView) Modal.showing(ResultsFrame.class).getView()).getResults();
        int h = data.varNameToIndex("h+");
        // There is a single output time, 3.1536E8 s, which is 10 years of 365 days (10 × 365 ×
        // 86400).
        assertArrayEquals(new double[] { 3.1536E8 }, data.getTimes(h));
        // Cell 99 at time index 0 carries the h+ concentration set for "fresh", since every cell
        // of the region got that zone.
        assertEquals(2.5e-3, data.getCellValue(99, 0, h), 1e-9); // stored as float
        assertEquals(0, data.getCellValue(99, 0, data.varNameToIndex("h2o")));
        assertEquals(101300, data.getCellValue(0, 0, data.varNameToIndex("P")));

        // Run T2React 4: the v4 simulator's time steps (dt in seconds) reach the end time too
        T2ReactActions ra = (T2ReactActions) doc.getActions();
        // The v3 run window is disposed so that Modal.showing finds the v4 window afterwards.
        SwingUtilities.invokeAndWait(() -> Modal.showing(RunToughFrame.class).dispose());
        Modal m = Modal.run(Modal.act(ra.RUN_TOUGH_REACT_4_NEW), Modal.option(JOptionPane.OK_OPTION));
        Modal.settle();
        assertEquals(Arrays.asList("End time reached"), m.messages);
        assertEquals("Running T2REACT 4", Modal.showing(RunToughFrame.class).getTitle());

        // reusing input that is not there: declining to write it cancels the run (and v4 is off again for later lookups)
        Files.delete(dir.resolve("chemical.inp"));
        // With chemical.inp deleted, reusing the old input prompts "Create new input files?", and
        // answering NO stops the run there.
        m = Modal.run(Modal.act(ra.RUN_TOUGH_REACT_OLD), Modal.option(JOptionPane.NO_OPTION));
        assertEquals(Arrays.asList("Create new input files?"), m.titles);
    }

    @Test
    void runWhoseCellsHaveNoInitialWaterShowsTheRunlogErrors(@TempDir Path dir) throws Exception
    {
        // Chemistry is set, but no zone is assigned to any region, so every cell has initial water
        // zone 0.
        ToughDoc doc = chemistry(TestApp.model(23, "EOS1", dir, 1), dir);
        T2ReactActions ra = (T2ReactActions) doc.getActions();
        Modal m = Modal.run(Modal.act(ra.RUN_TOUGH_REACT_NEW), Modal.option(JOptionPane.OK_OPTION));
        Modal.settle();
        assertEquals(Arrays.asList("Error"), m.titles);
        // Flushes the event queue so that the log pane holds the runlog lines, each prefixed with
        // its file name, before it is read.
        SwingUtilities.invokeAndWait(() -> {});
        String log = Modal.find(Modal.showing(RunToughFrame.class), JTextPane.class, null).getText();
        assertTrue(log.contains("[runlog.out]  ERROR: element '    1' has initial water zone 0"), log);
    }

    /** Results › CSV Converter makes the results of the run's output again. */
    @Test
    void csvConverterWritesTheResultsOfAFinishedRun(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = run(dir);
        // Both CSV files from the finished run are kept in memory, then deleted, so the converter
        // must rebuild them byte for byte without showing any dialog.
        String mesh = Files.readString(dir.resolve("mesh.csv")), react = Files.readString(dir.resolve("react.csv"));
        Files.delete(dir.resolve("mesh.csv"));
        Files.delete(dir.resolve("react.csv"));
        assertTrue(Modal.run(((ActionsTough) doc.getActions()).CSV_CONV).titles.isEmpty());
        Modal.settle();
        assertEquals(mesh, Files.readString(dir.resolve("mesh.csv")));
        assertEquals(react, Files.readString(dir.resolve("react.csv")));
    }

    /**
     * Zones set on a region reach its cells in solute.inp; a cell's own setting wins. An edited water zone
     * reaches chemical.inp.
     */
    @Test
    void zonesAssignedToRegionAndCellReachSoluteInput(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = chemistry(TestApp.model(23, "EOS1", dir, 1), dir);
        T2ReactActions ra = (T2ReactActions) doc.getActions();
        doc.getSelection().add(doc.getModelMgr().getLayerRegions().iterator().next());
        // The region gets zone 1 ("fresh"), and cell 1 alone gets 0 ("none"); because the cell's
        // own setting wins, its row shows 0.
        Modal.run(Modal.act(ra.EDIT_REGION), Modal.ok(guiDialog.class, d -> zone(d, 1)));
        doc.getSelection().clear();
        doc.getSelection().add(doc.getMesh().getCell(1));
        Modal.run(Modal.act(ra.EDIT_CELLS), Modal.ok(guiDialog.class, d -> zone(d, 0)));
        Modal edit = editFresh(ra, d -> {
            // The zone page's double field holds the temperature that is saved as TC2.
            Modal.find(d, guiDoubleField.class, null).setValue(40.0);
            Modal.find(d, guiTable.class, null).setValueAt(0.002, 0, 3); // CTOT of h+
        });
        // No messages means the edited zone passed validation on OK.
        assertEquals(List.of(), edit.messages);
        Attributes fresh = doc.getEOS().getT2React().getZones(Zone.TYPE_WATER_INIT).get(0);
        assertEquals(40.0, fresh.getDouble("T2REACT_Zone_TC2"));

        assertTrue(Modal.run(() -> T2ReactActions.writeInputFiles(false, "")).titles.isEmpty());
        String chemical = Files.readString(dir.resolve("chemical.inp"));
        assertTrue(chemical.contains("\n1           40.0 "), chemical); // the zone's TC2
        // The h+ row carries the edited concentration 0.002.
        assertTrue(chemical.contains("\n'h+'                    1         0.0       0.002 "), chemical);
        List<String> rows = Files.readAllLines(dir.resolve("solute.inp"));
        // Keeps the rows after the record 15 header, one per cell; the first 22 characters hold
        // the cell name and three zone columns, and the last column is the initial water zone.
        rows = rows.subList(rows.indexOf("#RECORD 15 : Chemical Property Zone related to Grid Blocks ") + 1, rows.size());
        // Cell names are 1-based, so "    2" is cell index 1, which shows 0 from its own setting;
        // cell "    3" falls back to the region's zone 1.
        assertEquals("    1    0     0     1", rows.get(0).substring(0, 22)); // initial water zone 1, from the region
        assertEquals("    2    0     0     0", rows.get(1).substring(0, 22));
        assertEquals("    3    0     0     1", rows.get(2).substring(0, 22));
    }

    /** Version 1 solute input: the MINC rows of record 12 name the cell of their row, after an inactive cell too. */
    @Test
    void mincRowsOfVersion1SoluteInputNameTheirCell(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(4, "EOS1", dir, 1);
        // Defaults for MINC and J make each cell's row of record 12 followed by a row for a
        // further continuum.
        doc.getDefaultAttributes().add("TOUGH_MINC", 1);
        doc.getDefaultAttributes().add("TOUGH_J", 2);
        // With the first cell inactive, the first row of record 12 must name cell 2 rather than
        // cell 1.
        doc.getAttributes(doc.getMesh().getCell(0)).add("Active", false);
        doc.getEOS().getT2React().writeSOLUTE(dir.resolve("solute.inp").toString(), doc);
        List<String> rows = Files.readAllLines(dir.resolve("solute.inp"));
        // In version 1 the header line has no leading '#'.
        rows = rows.subList(rows.indexOf("RECORD 12 : Chemical Property Zone related to Grid Blocks ") + 1, rows.size());
        assertEquals("    2", rows.get(0).substring(0, 5)); // the first active cell
        // The MINC row that follows names the same cell, 2, in its first column.
        assertEquals("2   2", rows.get(1).substring(0, 5)); // its second continuum
    }

    /** A malformed number in a mineral or surface entry makes the database invalid, as in the other sections. */
    @Test
    void malformedMineralOrSurfaceNumberInvalidatesTheDatabase()
    {
        // head keeps DB up to and including the 'null' that closes the secondary species.
        String head = DB.substring(0, DB.length() - "'null'\n'null'\n'null'\n".length()); // up to the secondary species' end
        // The %s sits in the mineral's third line: "4" loads exactly one mineral, while "x" makes
        // the whole text invalid.
        String mineral = "'calcite' 100.09 36.9 1 1.0 'h+'\n'calcite' 1.8 1.5\n'calcite' 1 2 3 %s 5\n'null'\n'null'\n'null'\n";
        assertEquals(1, ThermoDBParser.load(head + String.format(mineral, "4")).getEntries(ThermoDB.TYPE_MINERAL).length);
        assertFalse(ThermoDBParser.validate(head + String.format(mineral, "x")));
        // The two leading 'null' lines close the sections before the surface section, so the entry
        // lands among the surfaces.
        String surface = "'null'\n'null'\n'>s-oh' 0.0 1 1.0 'h+'\n'>s-oh' 1 2\n'>s-oh' 1 2 %s 4 5\n'null'\n";
        assertEquals(1, ThermoDBParser.load(head + String.format(surface, "3")).getEntries(ThermoDB.TYPE_SURFACE).length);
        assertFalse(ThermoDBParser.validate(head + String.format(surface, "x")));
    }

    /** The precipitation pH curve is stored and shown on its own, and the dissolution curve stays as it was. */
    @Test
    void precipitationPhCurveLeavesTheDissolutionCurve() throws Exception
    {
        // The entered precipitation curve is 5.5, 2.0, 9.5 and 0.25; saving sets IDEPREC to 1,
        // while PH1/SLOPE1/PH2/SLOPE2 hold 4.0, 1.0, 8.0 and 0.5, not the entered values.
        Attributes mineral = ChemComp.create(ChemComp.TYPE_MINERAL, "calcite");
        Modal.run(() -> {
            PrecipParamPanels.SpecifyCurvePanel curve = new PrecipParamPanels.SpecifyCurvePanel(mineral);
            curve.i_ph1.setValue(5.5);
            curve.i_slope1.setValue(2.0);
            curve.i_ph2.setValue(9.5);
            curve.i_slope2.setValue(0.25);
            curve.saveData();
            assertEquals(1, mineral.getInt("T2REACT_ChemComp_IDEPREC"));
            assertEquals(Arrays.asList(4.0, 1.0, 8.0, 0.5), Arrays.asList(mineral.getDouble("T2REACT_ChemComp_PH1"),
                    mineral.getDouble("T2REACT_ChemComp_SLOPE1"), mineral.getDouble("T2REACT_ChemComp_PH2"),
                    mineral.getDouble("T2REACT_ChemComp_SLOPE2")));
            // A new panel on the same mineral reads the entered values back, so the panel stores
            // the precipitation curve under keys separate from PH1 and its siblings.
            curve = new PrecipParamPanels.SpecifyCurvePanel(mineral);
            assertEquals(Arrays.asList(5.5, 2.0, 9.5, 0.25), Arrays.asList(curve.i_ph1.getValue(),
                    curve.i_slope1.getValue(), curve.i_ph2.getValue(), curve.i_slope2.getValue()));
        });
    }

    /** Ticks "Set Zone Data" on the dialog's zones tab and picks the initial water zone (0: none). */
    private static void zone(guiDialog d, int water)
    {
        // One click on the multi-state box labelled "Set Zone Data" ticks it; the combo box inside
        // the ZoneSelector then takes the zone index.
        Modal.find(d.getDialogPane(), guiMultiStateCheckBox.class, "Set Zone Data").doClick();
        Modal.find(Modal.find(d.getDialogPane(), ZoneSelector.class, null), JComboBox.class, null).setSelectedIndex(water);
    }
}
