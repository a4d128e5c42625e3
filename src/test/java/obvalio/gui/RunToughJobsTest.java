package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.AbstractEOS;
import obvalio.gui.resultsview.ResultsFrame;
import obvalio.gui.resultsview.ResultsView;
import obvalio.mesh.IMesh;
import obvalio.results.Data3D;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiDialog;

/**
 * Runs of TOUGH2 (2.0 and 2.1), HydrateResSim, TOUGH2-MP and TOUGH3 from their menu actions, through
 * the simulator stand-ins of the install folder, to their end and their 3D results (the CSV converter: ToughReactJobsTest).
 */
class RunToughJobsTest
{
    /** Initial pressure of cell 12; the others keep the default 1.013e5 Pa. */
    private static final double P12 = 2.5e5;

    @AfterEach
    void closeWindows() throws Exception
    {
        Modal.closeWindows();
    }

    /** A saved 10 x 10 x 1 cell model in its view, cell 12 starting at P12. */
    private static ToughDoc model(int mode, String eosName, Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(mode, eosName, dir, 1);
        TestApp.view();
        AbstractEOS eos = (AbstractEOS) doc.getEOS();
        Attributes cell = doc.getAttributes(doc.getMesh().getCell(12));
        eos.setLogicalVar(cell, eos.getLogicalIndexForStateVar(cell, 1), new ValueConst(P12)); // first state variable
        return doc;
    }

    /** The text of the first label of the dialog, kept in text[0]; then the dialog is closed. */
    private static Consumer<Window> label(String[] text)
    {
        return w -> text[0] = Modal.find(w, JLabel.class, null).getText();
    }

    /** Results › 3D Results: the data set of the results view it opens. */
    private static Data3D results3D() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Actions.RESULTS_3D.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {}); // the view loads its data set after the frame shows
        return ((ResultsView) Modal.showing(ResultsFrame.class).getView()).getResults();
    }

    /** The deck's initial pressures at TSTART and TIMAX: P12 in cell 12, the default elsewhere. */
    private static void assertDeckPressures(Data3D data, String p)
    {
        assertArrayEquals(new double[] { 0, 3.1536E8 }, data.getTimes(0));
        int v = data.varNameToIndex(p);
        for (int t = 0; t < 2; t++) {
            assertEquals(P12, data.getCellValue(12, t, v), 1e-6 * P12);
            assertEquals(1.013e5, data.getCellValue(13, t, v), 1);
        }
    }

    @Test
    void runTough2ReachesTheEndTimeAndItsResultsShowTheDeck(@TempDir Path dir) throws Exception
    {
        for (int mode : new int[] { 1, 21 }) { // TOUGH2 2.0 and 2.1
            Path sub = Files.createDirectories(dir.resolve("v" + mode));
            ToughDoc doc = model(mode, "EOS3", sub);
            Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGH2_NEW), w -> {});
            assertEquals(Arrays.asList("Simulation Complete"), m.titles);
            assertEquals(Arrays.asList("End time reached"), m.messages);
            assertTrue(doc.getGlobalAttributes().getString("TOUGH_PrevSim")
                    .endsWith(mode == 1 ? "/TOUGH2/EOS3.exe" : "/TOUGH2_v21/EOS3.exe"));
            assertTrue(Files.readString(sub.resolve("model.out")).contains("END OF TOUGH2 SIMULATION RUN"));
            assertDeckPressures(results3D(), "P");
            closeWindows();
        }
    }

    @Test
    void runStopsWithTheHaltedPanelWhenTheDeckHasNoElements(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(1, "EOS3", dir);
        File dat = dir.resolve("model.dat").toFile();
        assertTrue(doc.writeToughFile(dat.getPath(), false));
        String deck = Files.readString(dat.toPath());
        Files.writeString(dat.toPath(), deck.replaceAll("(?s)ELEME-.*?\n\n", ""));

        String[] panel = new String[1];
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGH2_OLD), label(panel));
        assertEquals(Arrays.asList("Error"), m.titles);
        assertEquals("Simulation Halted Prematurely", panel[0]);
        assertTrue(Files.readString(dir.resolve("model.out")).contains("STOP EXECUTION"));
        assertFalse(new File(dir.toFile(), "mesh.csv").exists());
    }

    @Test
    void runHydrateResSimReachesTheEndTimeAndItsResultsShowTheDeck(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(6, "HYDRATE", dir);
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGHFX), w -> {});
        assertEquals(Arrays.asList("End time reached"), m.messages);
        assertTrue(doc.getGlobalAttributes().getString("TOUGH_PrevSim").endsWith("/HydrateResSim/hrs.exe"));
        assertDeckPressures(results3D(), "P[Pa]");
    }

    @Test
    void runTough2MPReachesTheEndTimeAndItsResultsShowTheDeck(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(1, "EOS3", dir);
        IMesh mesh = doc.getMesh();
        for (int c : new int[] { 12, 40 }) // printed cells: FOFT
            doc.getAttributes(mesh.getCell(c)).add("TOUGH_PrintCell", 1);
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGH2MP_NEW), w -> {});
        assertEquals(Arrays.asList("End time reached"), m.messages);
        assertTrue(Files.readString(dir.resolve("OUTPUT")).contains("END OF TOUGH2-MP SIMULATION RUN"));
        assertDeckPressures(results3D(), "P");

        // the time series of the printed cells come from one file per process
        assertTrue(new File(dir.toFile(), "foft_1.csv").exists());
        SwingUtilities.invokeAndWait(() -> ((ActionsTough) doc.getActions()).CELL_HISTORY_PLOTS.actionPerformed(null));
        CellResultsFrame2 frame = Modal.showing(CellResultsFrame2.class);
        assertNotNull(frame);
        for (int c : new int[] { 12, 40 }) {
            Series s = ((CellResultsView2) frame.getView()).mkDataSeries(0, Color.BLUE, "P", false, c, "P")[0];
            assertEquals(0, s.getX()[0]);
            assertEquals(3.1536E8, s.getX()[s.getX().length - 1], 1);
            assertEquals(c == 12 ? P12 : 1.013e5, s.getY()[0], 1);
        }
    }

    @Test
    void runTough3EndsWithTheOutputEndLineAndItsResultsShowTheDeck(@TempDir Path dir) throws Exception
    {
        Path sub = Files.createDirectories(dir.resolve("Model3")); // an upper-case letter in the folder name
        ToughDoc doc = model(1, "EOS3", sub);
        assertTrue(PetraPrefs.tough3Exists());
        ObvaLio.getApp().getPrefs().setProperty("Tough3Exe", "tough3_eos3");
        Files.writeString(sub.resolve("OUTPUT_ELEME.csv"), "an earlier run's output"); // removed before the run

        String[] panel = new String[1];
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGH3), Modal.option(JOptionPane.YES_OPTION),
                w -> ((guiDialog) w).getButton(64).doClick(), Modal.option(JOptionPane.YES_OPTION), label(panel));
        assertEquals(Arrays.asList("TOUGH3 OUTPU Block", "Select Tough3 To Run", "Overwrite?", "TOUGH3 Results"), m.titles);
        assertTrue(m.problems.isEmpty(), m.problems.toString());
        assertEquals("Simulation Complete", panel[0]);
        assertTrue(doc.getDefaultAttributes().getBool("TOUGH3_OUTPU_FLAG"));
        List<String> output = Files.readAllLines(sub.resolve("OUTPUT"));
        assertTrue(output.contains("END OF TOUGH3 SIMULATION RUN"));
        assertTrue(doc.getGlobalAttributes().getString("TOUGH_PrevSim").endsWith("/Tough3/tough3_eos3.exe"));
        assertTrue(Files.readString(sub.resolve("INFILE")).contains("OUTPU"));
        assertDeckPressures(results3D(), "P");
        Modal.settle(); // the CSV converter started after the run
        for (int i = 0; i < 200 && Files.exists(sub.resolve("model.dat")); i++)
            Thread.sleep(50); // the run's frame removes the worker's input once its result is dismissed
    }

    @Test
    void runTough3StopsWhenNoExecutableIsChosen(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(1, "EOS3", dir);
        doc.getDefaultAttributes().add("TOUGH3_OUTPU_FLAG", true);
        ObvaLio.getApp().getPrefs().setProperty("Tough3Exe", "tough3_eos99"); // not installed: no choice made
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).RUN_TOUGH3),
                w -> ((guiDialog) w).getButton(64).doClick());
        assertEquals(Arrays.asList("Select Tough3 To Run"), m.titles);
        assertTrue(m.problems.isEmpty(), m.problems.toString());
        assertFalse(new File(dir.toFile(), "INFILE").exists());
        assertEquals("tough3_eos99", ObvaLio.getApp().getPrefs().getProperty("Tough3Exe"));
    }
}
