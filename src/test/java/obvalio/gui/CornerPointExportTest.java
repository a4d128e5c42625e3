/*
 * Runs the two corner-point export actions on a saved one-layer model and reads the CSV files they
 * write beside it, then checks that an unsaved model writes nothing and shows a different dialog
 * title.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The corner points of a hexahedral mesh are written beside the saved model, and not for an unsaved one. */
class CornerPointExportTest
{
    @Test
    void cornerPointsAreWrittenRowByRow(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        assertEquals(List.of("Corner Points"), Modal.run(Modal.act(at.CORNER_POINT)).titles);

        List<String> lines = Files.readAllLines(dir.resolve("model_cornerpoint.csv"));
        // Corner counts per axis are one more than the cells: 11 by 11 by 2 corners for 10 by 10
        // by 1 cells.
        assertEquals("nx_ny_nz, 11, 11, 2", lines.get(0));
        assertEquals(1 + 11 * 2, lines.size());
        String[] row = lines.get(1).split(",");
        // Each row holds 11 corners of four fields; fields 0 and 40 open the first and last
        // corner, and fields 1 and 5 differ by the 10-unit spacing.
        assertEquals(4 * 11, row.length);
        assertEquals("0", row[0]);
        assertEquals("10", row[40]);
        assertEquals(10.0, Double.parseDouble(row[5]) - Double.parseDouble(row[1]), 1e-9);

        Modal.run(Modal.act(at.CORNER_POINT_SINGLE));
        // The single form writes one line per corner, 242 in all.
        assertEquals(11 * 11 * 2, Files.readAllLines(dir.resolve("model_cornerpoint_single.csv")).size());

        Files.delete(dir.resolve("model_cornerpoint.csv"));
        // Clearing the sim filename makes the model count as unsaved.
        ObvaLio.getApp().getFilenameManager().setFilename("sim", null);
        assertEquals(List.of("Corner Points Not Saved"), Modal.run(Modal.act(at.CORNER_POINT)).titles);
        assertFalse(Files.exists(dir.resolve("model_cornerpoint.csv")));
    }
}
