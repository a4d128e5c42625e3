/*
 * Runs the cell materials action through its dialog, writing values into column 1 of its table,
 * and checks which cell attributes change. Material names match regardless of case, one unknown
 * name leaves every cell as it was, and Porosity mode sets per-cell porosity without touching
 * materials.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.table.guiTable;

/** Cell materials and porosities set from the table; an unknown material name changes nothing. */
class CellDataTableJobsTest
{
    /**
     * Row r gets rows[r], and rows past the array end keep what the table shows; a null mode keeps
     * the dialog's default mode, which the first calls show assigns materials.
     */
    private static Modal setData(ActionsTough at, String mode, Object... rows) throws Exception
    {
        return Modal.run(Modal.act(at.ASSIGN_CELL_MATERIALS), Modal.ok(AssignCellMatsDialog.class, d -> {
            if (mode != null) Modal.find(d.getDialogPane(), guiRadioButton.class, mode).doClick();
            TableModel t = Modal.find(d.getDialogPane(), guiTable.class, null).getModel();
            for (int r = 0; r < rows.length; r++)
                t.setValueAt(rows[r], r, 1);
        }));
    }

    @Test
    void cellMaterialsAndPorosityFromTheTable() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        Attributes rock = doc.getMaterials().get(0);
        Attributes sand = doc.createMaterial(rock);
        sand.add("TOUGH_MATNAME", "SAND");
        doc.getMaterials().add(sand);
        Attributes c0 = doc.getAttributes(doc.getMesh().getCell(0));
        Attributes c1 = doc.getAttributes(doc.getMesh().getCell(1));

        // Lowercase sand still finds SAND; cell 1 gets no new row value and keeps the first
        // material.
        assertEquals(List.of(), setData(at, null, "sand").problems);
        assertSame(sand, c0.get("Material"));
        assertSame(rock, c1.get("Material"));

        // Row 0 names rock1, yet cell 0 stays SAND: one unknown name cancels the whole table, not
        // just its own row.
        Modal unknown = setData(at, null, "rock1", "clay");
        assertTrue(unknown.messages.get(0).startsWith("Unknown Material: CLAY"), unknown.messages.toString());
        assertSame(sand, c0.get("Material"));
        assertSame(rock, c1.get("Material"));

        // A null first row leaves cell 0 alone; cell 1 gets a constant 0.3 and its per-cell flag,
        // and materials stay as they were.
        assertEquals(List.of(), setData(at, "Porosity", null, 0.3).problems);
        assertEquals(0.3, ((ValueConst) c1.get("TOUGH_PORX")).getValue());
        assertTrue(c1.getBool("TOUGH_PORX_FLAG"));
        assertSame(sand, c0.get("Material"));
    }

    @Test
    void inactiveFilterTickedThenUntickedListsEveryCellAgain() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        // Cell 0 is made inactive so the filter has a row to hide.
        doc.getAttributes(doc.getMesh().getCell(0)).add("Active", Boolean.FALSE);
        int[] rows = new int[1];
        ActionsTough at = (ActionsTough) doc.getActions();
        Modal m = Modal.run(Modal.act(at.ASSIGN_CELL_MATERIALS), Modal.ok(AssignCellMatsDialog.class, d -> {
            guiCheckBox filter = Modal.find(d.getDialogPane(), guiCheckBox.class, "Filter Inactive Cells");
            // Ticking and then unticking must bring back one row per cell.
            filter.doClick();
            filter.doClick();
            rows[0] = Modal.find(d.getDialogPane(), guiTable.class, null).getModel().getRowCount();
        }));
        assertEquals(List.of(), m.problems);
        assertEquals(doc.getMesh().getCellCount(), rows[0]);
    }
}
