/*
 * Runs the add-extra-cell command through its cell dialog, fills the first row of the Connected
 * Cells table with a connection to mesh cell 5, and checks that exactly one extra cell joins the
 * model, numbered right after the mesh cells and holding that single connection.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import obvalio.gui.grideditor.EditCellDialogTough;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.IConnection;

import thunderheadeng.gui.table.guiTable;

/** An extra cell made in the cell dialog joins the model with the connection entered for it. */
class ExtraCellJobsTest
{
    @Test
    void extraCellIsAddedWithItsConnection() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        // The first table column takes a cell's encoded name, so cell 5 is entered as the text the
        // mesh encoder produces for it.
        String to = doc.getMesh().getEncoder().encodeFormatted(5);

        Modal m = Modal.run(Modal.act(at.ADD_EXTRA_CELL), Modal.ok(EditCellDialogTough.class, d -> {
            JTabbedPane tabs = Modal.find(d.getDialogPane(), JTabbedPane.class, null);
            guiTable table = Modal.find((java.awt.Container) tabs.getComponentAt(tabs.indexOfTab("Connected Cells")),
                    guiTable.class, null);
            TableModel t = table.getModel();
            // Values for row 0, column by column: the cell name comes first, and the 2.0 in the
            // third column is what getD1 must return below.
            Object[] row = { to, 1, 2.0, 3.0, 40.0, 0.0, 0.0 };
            for (int c = 0; c < row.length; c++)
                t.setValueAt(row[c], 0, c);
        }));

        assertEquals(List.of(), m.problems);
        assertEquals(1, doc.getExtraCells().size());
        ExtraCell cell = doc.getExtraCells().get(0);
        // The extra cell's id equals the mesh cell count, so it is numbered straight after the
        // existing cells.
        assertEquals(doc.getMesh().getCellCount(), doc.getId(cell));
        List<IConnection> cxns = cell.getConnections();
        assertEquals(1, cxns.size());
        assertEquals(doc.getMesh().getCell(5), cxns.get(0).getCellB());
        assertEquals(2.0, cxns.get(0).getD1());
    }
}
