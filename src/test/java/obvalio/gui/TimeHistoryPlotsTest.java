package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.resultsview.ResultsModel;
import obvalio.mesh.ICell;

/** Job 39: cell history plots take a print cell's history from foft.csv, others from mesh.csv. */
class TimeHistoryPlotsTest
{
    @Test
    void cellHistoryPlotsReadPrintCellsAndMeshResults(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        m.writeMeshCsv();
        ICell printCell = m.mesh.getCell(12);
        try (PrintWriter w = new PrintWriter(dir.resolve("foft.csv").toFile())) {
            w.println("KCYC, TIME, ELEM, INDEX, T");
            for (int t = 0; t <= 10; t += 5)
                w.printf("%d, %d, %s, %d, %d%n", t, t, m.name(printCell), 13, 30 + t);
        }

        ActionsTough at = (ActionsTough) m.doc.getActions();
        SwingUtilities.invokeAndWait(() -> at.CELL_HISTORY_PLOTS.actionPerformed(null));
        CellResultsFrame2 frame = ResultsModel.showing(CellResultsFrame2.class);
        assertEquals("Cell Time History", frame.getTitle());
        CellResultsView2 view = (CellResultsView2) frame.getView();

        Series s = view.mkDataSeries(0, Color.BLUE, "T", false, m.mesh.getId(printCell), "T")[0];
        assertArrayEquals(new double[] { 0, 5, 10 }, s.getX());
        assertArrayEquals(new double[] { 30, 35, 40 }, s.getY());

        ICell other = m.mesh.getCell(40);
        s = view.mkDataSeries(0, Color.BLUE, "T", false, m.mesh.getId(other), "T")[0];
        assertArrayEquals(new double[] { 0, 10 }, s.getX());
        assertArrayEquals(new double[] { 10, 20 }, s.getY(), 1e-6);
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }
}
