/*
 * Drives the statistics-region actions through their real dialogs on a one-layer meshed model,
 * then checks the document. Modal.run performs an action and answers each window it opens, in
 * turn, with the given handlers. Its returned record lists problems, titles and messages. The
 * first test names a region, fills it by geometry and assigns one selected cell from the popup.
 * The second deletes one of two regions and checks that only that region's cell assignment is
 * cleared.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.model.StatRegion;

import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;

/** A statistics region named in the dialog takes the cells found by geometry; a cell joins it from the popup. */
class StatsJobsTest
{
    @Test
    void statisticsRegionTakesTheCellsInsideItsBounds() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();

        // The second handler answers the plain guiDialog that follows the region dialog. An empty
        // action there just accepts it.
        Modal m = Modal.run(Modal.act(at.ADD_STATISTICS), Modal.ok(EditStatsDlg.class, d -> {
            Modal.find(d.getDialogPane(), guiTextField.class, null).setText("Top");
            Modal.find(d.getDialogPane(), JButton.class, "Add by Geometry").doClick();
        }), Modal.ok(guiDialog.class, d -> {}));

        assertEquals(List.of(), m.problems);
        assertEquals(1, doc.getStatRegions().size());
        Attributes region = doc.getStatRegions().get(0);
        assertEquals("Top", region.getString("TOUGH_StatisticsRegionName"));
        // The count equals the whole mesh's cell count, so Add by Geometry took every cell of the
        // model.
        assertEquals(doc.getMesh().getCellCount(), region.getInt("TOUGH_StatisticsNumCells"));

        doc.getSelection().add(doc.getMesh().getCell(5)); // the popup of a cell selection adds it to the region
        JPopupMenu popup = at.getPopupMenu();
        // The item's Action runs through Modal so the dialog it opens can be answered, with the
        // combo box picking the region named Top.
        Modal.run(Modal.act(Modal.find(popup, JMenuItem.class, "Set Statistics Region...").getAction()),
                Modal.ok(guiDialog.class, d -> Modal.find(d.getDialogPane(), guiComboBox.class, null).setSelectedItem("Top")));
        assertEquals("Top", doc.getCellAttr(5).getString("TOUGH_StatisticsRegion"));
    }

    @Test
    void deletingOneStatisticsRegionKeepsTheCellsOfAnother() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        for (String name : List.of("A", "B"))
            Modal.run(Modal.act(at.ADD_STATISTICS), Modal.ok(EditStatsDlg.class,
                    d -> Modal.find(d.getDialogPane(), guiTextField.class, null).setText(name)));
        // Cells are assigned through their attributes, cell 5 to A and cell 6 to B, so the delete
        // below has one cell in each region.
        doc.getCellAttr(5).add("TOUGH_StatisticsRegion", "A");
        doc.getCellAttr(6).add("TOUGH_StatisticsRegion", "B");

        // Region A, added first and so at index 0, is wrapped as a StatRegion and deleted through
        // Modal so that any window delete opens is answered.
        Modal.run(() -> at.delete(doc, List.of(new StatRegion(doc.getStatRegions().get(0)))));
        assertEquals(1, doc.getStatRegions().size());
        assertFalse(doc.getCellAttr(5).isDefined("TOUGH_StatisticsRegion"));
        assertEquals("B", doc.getCellAttr(6).getString("TOUGH_StatisticsRegion"));
    }
}
