package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.grideditor.EditCellDialogTough;
import obvalio.mesh.ICell;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiMultiStateCheckBox;

/**
 * Job 15: print flags set in the cell dialog, a fixed state refused for a source cell, all sources
 * removed, then the fixed state taken; a region's dialog accepted.
 */
class EditCellJobsTest
{
    @Test
    void printFlagsSourcesAndCellState() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        ICell c0 = doc.getMesh().getCell(0), c1 = doc.getMesh().getCell(1);
        Attributes a0 = doc.getAttributes(c0), a1 = doc.getAttributes(c1);
        doc.getSelection().add(c0);
        doc.getSelection().add(c1);

        Modal print = Modal.run(Modal.act(at.EDIT_PRINT_OPTIONS), Modal.ok(EditCellDialogTough.class,
                d -> Modal.find(d.getDialogPane(), guiMultiStateCheckBox.class, "Print Time Dependent Flow").doClick()));
        assertEquals(List.of(), print.problems);
        assertEquals(1, a0.getInt("TOUGH_PrintCell") & 1);
        assertEquals(1, a1.getInt("TOUGH_PrintCell") & 1);

        IEOS eos = doc.getEOS();
        Attributes rate = new Attributes(null);
        rate.add("TOUGH_GX", 0.5);
        eos.setCompBCAttr(a0, 0, rate);
        Modal refused = Modal.run(Modal.act(at.STATE_FIXED));
        assertTrue(refused.messages.get(0).startsWith("Cannot set cell state"), refused.messages.toString());
        assertFalse(a1.isDefined("TOUGH_FixedThermo"));

        Modal.run(Modal.act(at.CLEAR_SS), Modal.option(JOptionPane.OK_OPTION));
        assertFalse(eos.isCompBCDefined(a0, 0));
        Modal.run(Modal.act(at.STATE_FIXED));
        assertTrue(a0.getBool("TOUGH_FixedThermo") && a1.getBool("TOUGH_FixedThermo"));

        doc.getSelection().clear();
        doc.getSelection().add(doc.getModelMgr().getLayerRegions().iterator().next());
        doc.clearModified();
        Modal region = Modal.run(Modal.act(at.EDIT_REGION), Modal.ok(guiDialog.class, d -> {}));
        assertEquals(List.of(), region.problems);
        assertTrue(doc.isModified());
    }
}
