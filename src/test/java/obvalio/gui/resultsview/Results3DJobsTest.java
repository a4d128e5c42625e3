package obvalio.gui.resultsview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.Actions;
import obvalio.gui.CellResultsFrame2;
import obvalio.gui.CellResultsView2;
import obvalio.gui.Series;
import obvalio.results.Data3D;

import thunderheadeng.gui.guiDialog;

import vtk.vtkPolyData;

/** Jobs 37 (3D results) and 38 (export from them) on results written beside a saved model. */
class Results3DJobsTest
{
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                w.dispose();
        });
    }

    private ResultsView open3DResults() throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        m.writeMeshCsv();
        SwingUtilities.invokeAndWait(() -> Actions.RESULTS_3D.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {}); // the view loads its data set after the frame shows
        ResultsFrame frame = ResultsModel.showing(ResultsFrame.class);
        assertNotNull(frame);
        assertEquals("3D Results - " + dir.resolve("model.sim"), frame.getTitle());
        return (ResultsView) frame.getView();
    }

    @Test
    void resultsOpenWithTheirVariablesRangeAndIsosurfaces() throws Exception
    {
        ResultsView rv = open3DResults();
        Data3D data = rv.getResults();
        assertEquals(2, data.getNumVariables());
        assertEquals("T", data.varIndexToName(1));
        assertArrayEquals(new double[] { 0, 10 }, data.getTimes(0));
        assertTrue(new File(dir.toFile(), "mesh.csv.bin").exists());

        assertEquals(100005, rv.getScalarProperties().getMin(), 1e-6);
        assertEquals(100095, rv.getScalarProperties().getMax(), 1e-6);
        vtkPolyData iso = rv.getIsosurfs().getFilter().GetOutput();
        rv.getIsosurfs().getFilter().Update();
        // six surfaces by default, evenly spaced inside the range: at P = 100005 + 90 k / 7 for k = 1..6;
        // corner values run 100010, 100020, ... so the first cuts x = 17.86
        TreeSet<Double> inner = new TreeSet<>();
        for (long i = 0; i < iso.GetNumberOfPoints(); ++i) {
            double x = iso.GetPoint(i)[0];
            if (x > 1e-9 && x < 100 - 1e-9)
                inner.add(Math.rint(x * 100) / 100);
        }
        assertEquals(6, inner.size(), inner.toString());
        assertEquals(17.86, inner.first(), 1e-9);
    }

    @Test
    void propertyPlotShowsTheCellProperties() throws Exception
    {
        new ResultsModel(dir);
        SwingUtilities.invokeAndWait(() -> Actions.PLOT_3D_PROPERTIES.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {});
        ResultsFrame frame = ResultsModel.showing(ResultsFrame.class);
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
        ResultsModel.choosing(out, rv::exportData);

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("\"X\",\"Y\",\"Z\",\"P\",\"T\"", lines.get(0).replace(" ", ""));
        assertEquals(101, lines.size());
        String[] first = lines.get(1).trim().split(",\\s*");
        assertEquals(5, Double.parseDouble(first[0]));
        assertEquals(100005, Double.parseDouble(first[3]));
        assertEquals(10, Double.parseDouble(first[4]));

        ResultsModel.answering(() -> rv.getActions().getLinePlot().actionPerformed(null),
                w -> ((guiDialog) w).getButton(1).doClick());
        CellResultsFrame2 plot = ResultsModel.showing(CellResultsFrame2.class);
        assertEquals("Line Plot", plot.getTitle());
        Series[] s = ((CellResultsView2) plot.getView()).mkDataSeries(0, Color.BLUE, "P", false, 0, "P");
        double[] p = s[0].getY();
        assertEquals(100005, p[0], 1e-6);
        assertEquals(100095, p[p.length - 1], 1e-6);
    }
}
