package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.mesh.ICell;
import obvalio.model.Material;
import obvalio.model.ModelUtil;

import thunderheadeng.gui.guiDialog;

/**
 * Job 16: hide and show cells, delete a material in use (its users move to the chosen
 * replacement), and refuse to delete the last material.
 */
class SelectDeleteJobsTest
{
    @Test
    void hideShowAndDeleteMaterials() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ICell c0 = doc.getMesh().getCell(0);
        doc.getSelection().add(c0);
        Modal.run(Modal.act(Actions.HIDE));
        assertFalse(ModelUtil.isVisible(doc.getAttributes(c0)));
        assertTrue(doc.getSelection().filter(ICell.class).isEmpty());
        Modal.run(Modal.act(Actions.SHOW_ALL));
        assertTrue(ModelUtil.isVisible(doc.getAttributes(c0)));

        Attributes rock = doc.getMaterials().get(0);
        Attributes sand = doc.createMaterial(rock);
        sand.add("TOUGH_MATNAME", "SAND");
        doc.getMaterials().add(sand);
        doc.getSelection().add(new Material(rock));
        Modal del = Modal.run(Modal.act(Actions.DELETE), Modal.ok(guiDialog.class, d -> {}));
        assertEquals(List.of(), del.problems);
        assertEquals(List.of(sand), doc.getMaterials());
        assertSame(sand, doc.getDefaultAttributes().get("Material"));

        doc.getSelection().add(new Material(sand));
        Modal last = Modal.run(Modal.act(Actions.DELETE));
        assertTrue(last.messages.get(0).contains("at least one material"), last.messages.toString());
        assertEquals(List.of(sand), doc.getMaterials());
    }
}
