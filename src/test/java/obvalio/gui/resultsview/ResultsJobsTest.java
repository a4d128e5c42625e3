/*
 * Writes small TOUGH result files beside a saved EOS3 model in a per-test temporary directory:
 * mesh.csv, conn.csv, foft.csv, goft.csv and an OUTPUT listing. It then opens the 3D results, line
 * plot, cell history and well plot windows through Actions and the Modal helper, and checks the
 * values the views read, draw and export. model() writes P and T as simple functions of each cell
 * centre and the time, so every expected minimum, maximum and exported number can be worked out by
 * hand, and fluxes() adds a flux file with one value per time. Modal.closeWindows runs after each
 * test.
 */
package obvalio.gui.resultsview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.gui.Actions;
import obvalio.gui.ActionsTough;
import obvalio.gui.AddWellDlgTough;
import obvalio.gui.CellResultsFrame2;
import obvalio.gui.CellResultsView2;
import obvalio.gui.Modal;
import obvalio.gui.Series;
import obvalio.gui.TestApp;
import obvalio.gui.ToughDoc;
import obvalio.gui.resultsview.displays.VectorDisp;
import obvalio.mesh.ICell;
import obvalio.mesh.IConnection;
import obvalio.mesh.IMesh;
import obvalio.results.Data3D;
import obvalio.results.ToughResults;
import obvalio.results.ToughResultsReader;

import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiTextField;

import vtk.vtkDataSet;
import vtk.vtkPolyData;

/** 3D results, export from them and time histories, on results beside a saved model. */
class ResultsJobsTest
{
    /**
     * JUnit injects a fresh directory for each test, and every helper writes its files there.
     */
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() throws Exception
    {
        Modal.closeWindows();
    }

    /**
     * Turns a cell's id into its TOUGH element name using the mesh's own encoder, so the written
     * ELEM columns match the names the readers look up.
     */
    private static String name(IMesh mesh, ICell c)
    {
        return mesh.getEncoder().encodeTOUGH(mesh.getId(c));
    }

    /** A saved 10 x 10 x 1 cell model in its view, with mesh.csv at times 0 and 10: P = 1e5 + x, T = 20 + t + z. */
    private ToughDoc model() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        TestApp.view();
        IMesh mesh = doc.getMesh();
        try (PrintWriter w = new PrintWriter(dir.resolve("mesh.csv").toFile())) {
            w.println("TIME, ELEM, INDEX, P, T");
            // Writes two times, 0 and 10, with a 1-based INDEX; the centres lie at x = 5..95, so P
            // spans 100005..100095, and at z = -10, so T is 10 at t = 0 and 20 at t = 10.
            for (int t = 0; t <= 10; t += 10)
                for (ICell c : mesh.getCells())
                    w.printf("%d, %s, %d, %s, %s%n", t, name(mesh, c), mesh.getId(c) + 1, 1e5 + c.getNode().x,
                            20 + t + c.getNode().z);
        }
        return doc;
    }

    /** conn.csv beside the model: FLOF = t + 1 across each connection, at the given times. */
    private void fluxes(ToughDoc doc, int... times) throws Exception
    {
        IMesh mesh = doc.getMesh();
        try (PrintWriter w = new PrintWriter(dir.resolve("conn.csv").toFile())) {
            w.println("TIME, ELEM1, ELEM2, INDEX, FLOF");
            for (int t : times) {
                // The INDEX counter restarts at each time, so each time's rows number the active
                // connections from 1.
                int i = 0;
                // FLOF is written as the integer t + 1, the same for every connection at that
                // time.
                for (IConnection cx : mesh.getConnections(doc.getCxnFilterActive()))
                    w.printf("%d, %s, %s, %d, %d%n", t, name(mesh, cx.getCellA()), name(mesh, cx.getCellB()), ++i, t + 1);
            }
        }
    }

    private ResultsView open3DResults() throws Exception
    {
        return open3DResults(model());
    }

    private ResultsView open3DResults(ToughDoc doc) throws Exception
    {
        // The action has to run on the event thread, and the title check confirms that the window
        // belongs to model.sim in this test's directory.
        SwingUtilities.invokeAndWait(() -> Actions.RESULTS_3D.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {}); // the view loads its data set after the frame shows
        ResultsFrame frame = Modal.showing(ResultsFrame.class);
        assertNotNull(frame);
        assertEquals("3D Results - " + dir.resolve("model.sim"), frame.getTitle());
        return (ResultsView) frame.getView();
    }

    @Test
    void resultsOpenWithTheirVariablesRangeAndIsosurfaces() throws Exception
    {
        ResultsView rv = open3DResults();
        Data3D data = rv.getResults();
        // TIME, ELEM and INDEX are key columns, so only P and T count as variables.
        assertEquals(2, data.getNumVariables());
        assertEquals("T", data.varIndexToName(1));
        assertArrayEquals(new double[] { 0, 10 }, data.getTimes(0));
        // Reading the CSV leaves a binary copy, mesh.csv.bin, beside it.
        assertTrue(new File(dir.toFile(), "mesh.csv.bin").exists());

        // The scalar range is taken from the cell values: the minimum is 1e5 + 5 and the maximum
        // is 1e5 + 95.
        assertEquals(100005, rv.getScalarProperties().getMin(), 1e-6);
        assertEquals(100095, rv.getScalarProperties().getMax(), 1e-6);
        vtkPolyData iso = rv.getIsosurfs().getFilter().GetOutput();
        // The filter has to be updated before its output holds any points.
        rv.getIsosurfs().getFilter().Update();
        // six surfaces by default, evenly spaced inside the range: at P = 100005 + 90 k / 7 for k = 1..6;
        // corner values run 100010, 100020, ... so the first cuts x = 17.86
        TreeSet<Double> inner = new TreeSet<>();
        for (long i = 0; i < iso.GetNumberOfPoints(); ++i) {
            double x = iso.GetPoint(i)[0];
            // Points on the boundaries x = 0 and x = 100 are skipped; because P varies only with
            // x, rounding x to hundredths leaves one value per surface.
            if (x > 1e-9 && x < 100 - 1e-9)
                inner.add(Math.rint(x * 100) / 100);
        }
        assertEquals(6, inner.size(), inner.toString());
        assertEquals(17.86, inner.first(), 1e-9);
    }

    @Test
    void anEmptyValueLeavesTheLaterColumnsInPlace() throws Exception
    {
        ToughDoc doc = model();
        IMesh mesh = doc.getMesh();
        try (PrintWriter w = new PrintWriter(dir.resolve("mesh.csv").toFile())) {
            w.println("TIME, ELEM, INDEX, P, T");
            // Only the time 0 is written, and the first cell's row has an empty P field between
            // its commas.
            for (ICell c : mesh.getCells()) // no P for the first cell
                w.printf("0, %s, %d,%s, %s%n", name(mesh, c), mesh.getId(c) + 1, mesh.getId(c) == 0 ? "" : " " + (1e5 + c.getNode().x),
                        20 + c.getNode().z);
        }
        Data3D data = open3DResults(doc).getResults();
        // T for that cell is still read from its own column, so the empty field keeps its column
        // position.
        assertEquals(20 + mesh.getCell(0).getNode().z, data.getCellValue(0, 0, data.varNameToIndex("T")), 1e-6);
    }

    @Test
    void vectorsShowTheFluxFileInEachResultsWindow() throws Exception
    {
        ToughDoc doc = model();
        fluxes(doc, 0, 10);
        PrintStream err = System.err;
        // The view reports failed updates on System.err, so the stream is captured here and
        // restored in the finally block.
        ByteArrayOutputStream failures = new ByteArrayOutputStream(); // where the view reports a failed update
        System.setErr(new PrintStream(failures, true));
        try {
            ResultsView rv = open3DResults(doc);
            // Ticking "Show Vectors" must make the vector filter visible and fill it with one
            // vector per cell, taken from conn.csv at time index 0, where FLOF is 1.
            Modal.run(() -> Modal.find(Modal.showing(ResultsFrame.class), JCheckBox.class, "Show Vectors").doClick());
            assertTrue(rv.getCore().isVisible(VectorDisp.VectorFilter.class));
            vtkDataSet vectors = rv.getVectors().getData();
            assertEquals(100, vectors.GetNumberOfCells());
            for (int i = 0; i < 100; i++) // FLOF 1 across each 10 m x 20 m face
                assertArrayEquals(new double[] { -0.005, -0.005, 0 }, vectors.GetCellData().GetArray("Vectors").GetTuple3(i), 1e-12);

            // a second results window on the same run, the first still open
            SwingUtilities.invokeAndWait(() -> Actions.RESULTS_3D.actionPerformed(null));
            SwingUtilities.invokeAndWait(() -> {});
            List<ResultsView> views = new ArrayList<>();
            // Collects every showing results window, so both windows must hold the same range and
            // vectors; opening the second one must not disturb the first.
            for (Window w : Window.getWindows())
                if (w instanceof ResultsFrame && w.isShowing()) views.add((ResultsView) ((ResultsFrame) w).getView());
            assertEquals(2, views.size());
            for (ResultsView v : views) {
                assertEquals(100005, v.getScalarProperties().getMin(), 1e-6);
                assertEquals(100095, v.getScalarProperties().getMax(), 1e-6);
                assertEquals(100, v.getVectors().getData().GetNumberOfCells());
            }
        }
        finally {
            System.setErr(err);
        }
        String e = failures.toString();
        // Any "Error" printed during the test fails it, showing at most the first 800 characters.
        assertFalse(e.contains("Error"), () -> e.substring(0, Math.min(e.length(), 800)));
    }

    @Test
    void exportVectorsWritesAZonePerFluxTime() throws Exception
    {
        ToughDoc doc = model();
        // Fluxes are written at 0, 5 and 10, while mesh.csv has only 0 and 10.
        fluxes(doc, 0, 5, 10); // P is shown, at times 0 and 10 only
        ResultsView rv = open3DResults(doc);
        @SuppressWarnings("unchecked")
        JList<Object> timeList = Modal.find(Modal.showing(ResultsFrame.class), JList.class, null);
        // Time index 1 (t = 10) is selected before the export; afterwards both the selection and
        // the view's time step must still be 1.
        SwingUtilities.invokeAndWait(() -> timeList.setSelectedIndex(1));
        File out = dir.resolve("vectors.tec").toFile();
        Modal.run(Modal.act(rv.getActions().getOutputVectors()), Modal.choose(out));

        List<String> lines = Files.readAllLines(out.toPath());
        List<Double> zones = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).contains("ZONE")) {
                // Each zone title carries its time between quotes with a "SEC" suffix, e.g.
                // "5.0SEC" gives 5.0.
                double t = Double.parseDouble(lines.get(i).split("\"")[1].replace("SEC", ""));
                zones.add(t);
                // x, y, z, length, then the vector: FLOF t + 1 across each 200 m2 face
                assertEquals(-(t + 1) / 200, Double.parseDouble(lines.get(i + 1).split(",")[4]), 1e-6);
            }
        // One zone is written per flux time, including t = 5, which has no mesh step.
        assertEquals(List.of(0.0, 5.0, 10.0), zones);
        assertEquals(1, timeList.getSelectedIndex());
        assertEquals(1, rv.getTimeStep());
    }

    @Test
    void propertyPlotShowsTheCellProperties() throws Exception
    {
        // Properties come from the model itself, so no results file is written.
        TestApp.model(1, "EOS3", dir, 1);
        TestApp.view();
        SwingUtilities.invokeAndWait(() -> Actions.PLOT_3D_PROPERTIES.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {});
        ResultsFrame frame = Modal.showing(ResultsFrame.class);
        assertEquals("Plot 3D Properties - " + dir.resolve("model.sim"), frame.getTitle());
        Data3D data = ((ResultsView) frame.getView()).getResults();
        assertEquals(0.1, data.getCellValue(0, 0, data.varNameToIndex("Porosity")));
        assertEquals(1e-13, data.getCellValue(99, 0, data.varNameToIndex("Z Permeability")));
    }

    @Test
    void exportWritesCellValuesAndLinePlotSamplesTheLine() throws Exception
    {
        ResultsView rv = open3DResults();
        File out = dir.resolve("out.csv").toFile();
        // exportData opens a save chooser, which Modal.choose answers with out.
        Modal.run(rv::exportData, Modal.choose(out));

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("\"X\",\"Y\",\"Z\",\"P\",\"T\"", lines.get(0).replace(" ", ""));
        // One header line plus one row for each of the 100 cells.
        assertEquals(101, lines.size());
        String[] first = lines.get(1).trim().split(",\\s*");
        // The first cell's centre has x = 5, so P = 100005, and T = 20 + 0 - 10 = 10 at t = 0.
        assertEquals(5, Double.parseDouble(first[0]));
        assertEquals(100005, Double.parseDouble(first[3]));
        assertEquals(10, Double.parseDouble(first[4]));

        // Modal.OK accepts the line plot dialog as it opens; the samples must run from the lowest
        // to the highest P.
        Modal.run(Modal.act(rv.getActions().getLinePlot()), Modal.OK);
        CellResultsFrame2 plot = Modal.showing(CellResultsFrame2.class);
        assertEquals("Line Plot", plot.getTitle());
        Series[] s = ((CellResultsView2) plot.getView()).mkDataSeries(0, Color.BLUE, "P", false, 0, "P");
        double[] p = s[0].getY();
        assertEquals(100005, p[0], 1e-6);
        assertEquals(100095, p[p.length - 1], 1e-6);
    }

    @Test
    void exportAsTsvWritesOneFieldPerTab() throws Exception
    {
        ResultsView rv = open3DResults();
        File out = dir.resolve("out.tsv").toFile();
        Modal.run(Modal.act(rv.getActions().getExportData()), w -> {
            JFileChooser fc = Modal.find(w, JFileChooser.class, null);
            // The TSV format is chosen by its filter's description before the file is picked.
            for (FileFilter f : fc.getChoosableFileFilters())
                if (f.getDescription().startsWith("TSV")) fc.setFileFilter(f);
            Modal.choose(out).accept(w);
        });

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(101, lines.size());
        assertEquals("\"X\"\t\"Y\"\t\"Z\"\t\"P\"\t\"T\"", lines.get(0).replace(" ", ""));
        // The first row is the first cell centre (5, 5, -10) with P 100005 and T 10.
        assertArrayEquals(new double[] { 5, 5, -10, 100005, 10 },
                Arrays.stream(lines.get(1).trim().split("\\s*\t\\s*")).mapToDouble(Double::parseDouble).toArray());
    }

    @Test
    void exportCornersAllWritesEachVariable() throws Exception
    {
        ResultsView rv = open3DResults();
        // With T made the current variable, the "All" export must still write both P and T and
        // leave the index at 1.
        SwingUtilities.invokeAndWait(() -> Modal.find(Modal.showing(ResultsFrame.class), guiComboBox.class, null).setSelectedItem("T"));
        assertEquals(1, rv.getVarIndex());
        File out = dir.resolve("corners.csv").toFile();
        Modal.run(Modal.act(rv.getActions().getExportData()), w -> {
            Modal.find(w, JRadioButton.class, "Interpolated to Cell Corners (All)").doClick();
            Modal.choose(out).accept(w);
        });

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("\"X\",\"Y\",\"Z\",\"P\",\"T\"", lines.get(0).replace(" ", ""));
        // The corners form an 11 × 11 grid on two corner layers, so 242 rows plus the header give
        // 243 lines.
        assertEquals(1 + 11 * 11 * 2, lines.size());
        // the corner (10, 0, -20) between cells at x = 5 and 15: P between theirs, T = 10 everywhere at t = 0
        assertArrayEquals(new double[] { 10, 0, -20, 100010, 10 },
                Arrays.stream(lines.get(2).trim().split(",\\s*")).mapToDouble(Double::parseDouble).toArray());
        assertEquals(1, rv.getVarIndex());
    }

    @Test
    void cellHistoryPlotsReadPrintCellsAndMeshResults() throws Exception
    {
        ToughDoc doc = model();
        IMesh mesh = doc.getMesh();
        // Cell 12 is written to foft.csv with INDEX 13 at times 0, 5 and 10, with T = 30 + t.
        ICell printCell = mesh.getCell(12);
        try (PrintWriter w = new PrintWriter(dir.resolve("foft.csv").toFile())) {
            w.println("KCYC, TIME, ELEM, INDEX, T");
            for (int t = 0; t <= 10; t += 5)
                w.printf("%d, %d, %s, %d, %d%n", t, t, name(mesh, printCell), 13, 30 + t);
        }

        SwingUtilities.invokeAndWait(() -> ((ActionsTough) doc.getActions()).CELL_HISTORY_PLOTS.actionPerformed(null));
        CellResultsFrame2 frame = Modal.showing(CellResultsFrame2.class);
        assertEquals("Cell Time History", frame.getTitle());
        CellResultsView2 view = (CellResultsView2) frame.getView();

        // a print cell's history comes from foft.csv, another cell's from mesh.csv
        Series s = view.mkDataSeries(0, Color.BLUE, "T", false, mesh.getId(printCell), "T")[0];
        assertArrayEquals(new double[] { 0, 5, 10 }, s.getX());
        assertArrayEquals(new double[] { 30, 35, 40 }, s.getY());
        // Cell 40 has no foft.csv rows, so its history falls back to mesh.csv: times 0 and 10 with
        // T = 10 and 20.
        s = view.mkDataSeries(0, Color.BLUE, "T", false, mesh.getId(mesh.getCell(40)), "T")[0];
        assertArrayEquals(new double[] { 0, 10 }, s.getX());
        assertArrayEquals(new double[] { 10, 20 }, s.getY(), 1e-6);
    }

    @Test
    void wellPlotsListEachPrintedWellUnderItsName() throws Exception
    {
        ToughDoc doc = model();
        ActionsTough at = (ActionsTough) doc.getActions();
        IMesh mesh = doc.getMesh();
        // Each well gets two points at its x and y = 25, at depths -2 and -15.
        for (String w : new String[] { "W1", "W2" })
            Modal.run(Modal.act(at.ADD_WELL), Modal.ok(AddWellDlgTough.class, d -> {
                Modal.find(d.getDialogPane(), guiTextField.class, null).setText(w);
                double x = w.equals("W1") ? 15 : 55; // in cells 21 and 25
                for (int r = 0; r < 2; r++)
                    for (int c = 0; c < 3; c++)
                        d.getModel().setValueAt(new double[] { x, 25, -2 - 13 * r }[c], r, c);
            }));
        Attributes rate = new Attributes(null);
        rate.add("TOUGH_GX", 0.5);
        // Component 0 of each well gets the TOUGH_GX value 0.5.
        for (Attributes w : doc.getWells())
            doc.getEOS().setCompBCAttr(w, 0, rate);
        doc.getWells().get(1).add("TOUGH_PrintCell", 1); // only W2 is printed, so only it is in goft.csv
        try (PrintWriter w = new PrintWriter(dir.resolve("goft.csv").toFile())) {
            w.println("KCYC, TIME, ELEM, INDEX, RATE, ENTHALPY");
            for (int t = 0; t <= 10; t += 10)
                w.printf("%d, %d, %s, %d, %d, 1000%n", t, t, name(mesh, mesh.getCell(25)), 26, 25 + t);
        }

        // Refreshes the enabled actions so that WELL_PLOTS reflects the wells just added.
        SwingUtilities.invokeAndWait(() -> at.updateEnabled(doc));
        Modal.run(Modal.act(at.WELL_PLOTS));
        CellResultsFrame2 frame = Modal.showing(CellResultsFrame2.class);
        assertEquals("Well Results", frame.getTitle());
        @SuppressWarnings("unchecked")
        JList<Object> list = Modal.find(frame, JList.class, null);
        // Only W2 is printed, so the list holds a single entry, labelled with the well name
        // followed by [MASS].
        assertEquals(1, list.getModel().getSize());
        JLabel shown = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
        assertTrue(shown.getText().startsWith("W2[MASS]"), shown.getText());
        Series s = ((CellResultsView2) frame.getView()).mkDataSeries(0, Color.BLUE, "W2", false, 0, "Flow Rate (kg/s)")[0];
        assertArrayEquals(new double[] { 25, 35 }, s.getY());
    }

    @Test
    void toughOutputWithFluxTablesKeepsCellAndFluxVariables() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        // KDATA 2 makes the reader expect both the element table and the flux table in the
        // listing.
        doc.getDefaultAttributes().add("TOUGH_KDATA", 2); // cell and flux tables
        IMesh mesh = doc.getMesh();
        File out = dir.resolve("OUTPUT").toFile(); // a TOUGH2 listing: one print time, its element and flux tables
        try (PrintWriter w = new PrintWriter(out)) {
            // Two elements and one connection at one print time: the element rows give P 1e5 and
            // 2e5 and T 20 and 30, and the flux row gives FLOH 5 and FLOF 7.
            w.println(" MESH HAS     2 ELEMENTS (     0 INACTIVE) AND     1 CONNECTIONS");
            w.println(" *                    EOS3: WATER, AIR");
            w.println(" TOTAL TIME  KCYC  DELTEX");
            w.println(" 0.10000E+02");
            w.println("ELEM.  INDEX   P            T");
            w.println("               (PA)         (DEG-C)");
            w.println();
            for (int i = 0; i < 2; i++)
                w.printf("%-5s     %d  0.%d0000E+06  0.%d0000E+02%n", name(mesh, mesh.getCell(i)), i + 1, i + 1, i + 2);
            w.println();
            w.println("ELEM1  ELEM2  INDEX   FLOH        FLOF");
            w.println("                      (W)         (KG/S)");
            w.println();
            w.printf("%-6s%-7s     1  0.50000E+01  0.70000E+01%n", name(mesh, mesh.getCell(0)), name(mesh, mesh.getCell(1)));
        }
        // Cell variables come first, then flux variables, and the flux names are also listed on
        // their own.
        ToughResults data = (ToughResults) new ToughResultsReader(out.getPath(), doc).readData();
        assertEquals(List.of("P", "T", "FLOH", "FLOF"), Arrays.asList(data.varIndexToName(0), data.varIndexToName(1),
                data.varIndexToName(2), data.varIndexToName(3)));
        assertArrayEquals(new String[] { "FLOH", "FLOF" }, data.getFluxVarNames());
        // Cell index 1 reads 0.20000E+06 from its row, which is 2e5.
        assertEquals(2e5, data.getCellValue(mesh.getId(mesh.getCell(1)), 0, data.varNameToIndex("P")));
    }
}
