package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.resultsview.ResultsModel;

/** Job 40: the corner points of a hexahedral mesh are written beside the saved model. */
class CornerPointExportTest
{
    private static List<String> run(Runnable cmd) throws Exception
    {
        List<String> titles = new ArrayList<>();
        ResultsModel.answering(cmd, w -> {
            titles.add(((JDialog) w).getTitle());
            w.dispose();
        });
        return titles;
    }

    @Test
    void cornerPointsAreWrittenRowByRow(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        ActionsTough at = (ActionsTough) m.doc.getActions();
        assertEquals(List.of("Corner Points"), run(() -> at.CORNER_POINT.actionPerformed(null)));

        List<String> lines = Files.readAllLines(dir.resolve("model_cornerpoint.csv"));
        assertEquals("nx_ny_nz, 11, 11, 2", lines.get(0));
        assertEquals(1 + 11 * 2, lines.size());
        String[] row = lines.get(1).split(",");
        assertEquals(4 * 11, row.length);
        assertEquals("0", row[0]);
        assertEquals("10", row[40]);
        assertEquals(10.0, Double.parseDouble(row[5]) - Double.parseDouble(row[1]), 1e-9);

        run(() -> at.CORNER_POINT_SINGLE.actionPerformed(null));
        assertEquals(11 * 11 * 2, Files.readAllLines(dir.resolve("model_cornerpoint_single.csv")).size());
    }

    @Test
    void unsavedModelIsRefused(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        m.app.getFilenameManager().setFilename("sim", null);
        assertEquals(List.of("Corner Points Not Saved"),
                run(() -> ((ActionsTough) m.doc.getActions()).CORNER_POINT.actionPerformed(null)));
        assertFalse(Files.exists(dir.resolve("model_cornerpoint.csv")));
    }
}
