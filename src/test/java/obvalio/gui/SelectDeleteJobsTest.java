/*
 * Drives the program's actions through Modal against a fresh TOUGH document that TestApp.model
 * builds (mode 1, EOS3, with a one-layer 10 x 10 mesh), then checks the document's materials,
 * selection, wells and labels. Each test makes its own document. Modal.run runs an action and
 * answers the dialogs it opens with the handlers given, in order. The returned Modal's problems
 * and messages are what the assertions read.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.mesh.ICell;
import obvalio.model.InternalBoundary;
import obvalio.model.Material;
import obvalio.model.ModelUtil;
import obvalio.model.Well;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;

/**
 * Hide and show cells, delete a material in use (its users move to the chosen
 * replacement), and refuse to delete the last material; select the cells an internal boundary
 * cuts; delete a well with its label.
 */
class SelectDeleteJobsTest
{
    @Test
    void hideShowAndDeleteMaterials() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ICell c0 = doc.getMesh().getCell(0);
        doc.getSelection().add(c0);
        // Hiding the selected cell also takes it out of the selection, as the next assertions
        // check.
        Modal.run(Modal.act(Actions.HIDE));
        assertFalse(ModelUtil.isVisible(doc.getAttributes(c0)));
        assertTrue(doc.getSelection().filter(ICell.class).isEmpty());
        Modal.run(Modal.act(Actions.SHOW_ALL));
        assertTrue(ModelUtil.isVisible(doc.getAttributes(c0)));

        Attributes rock = doc.getMaterials().get(0);
        // sand starts as a copy of rock's attributes and is then renamed, so two materials exist
        // before rock is deleted.
        Attributes sand = doc.createMaterial(rock);
        sand.add("TOUGH_MATNAME", "SAND");
        doc.getMaterials().add(sand);
        doc.getSelection().add(new Material(rock));
        // The dialog the delete opens is accepted as it stands. With sand the only other material,
        // sand must take over rock's users and become the default material.
        Modal del = Modal.run(Modal.act(Actions.DELETE), Modal.ok(guiDialog.class, d -> {}));
        assertEquals(List.of(), del.problems);
        assertEquals(List.of(sand), doc.getMaterials());
        assertSame(sand, doc.getDefaultAttributes().get("Material"));

        doc.getSelection().add(new Material(sand));
        // Only sand is left, so no dialog is answered: the delete must just report a message and
        // keep the list unchanged.
        Modal last = Modal.run(Modal.act(Actions.DELETE));
        assertTrue(last.messages.get(0).contains("at least one material"), last.messages.toString());
        assertEquals(List.of(sand), doc.getMaterials());
    }

    @Test
    void selectCellsCutByAPlanarInternalBoundary() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        TestApp.view();
        InternalBoundary ib = new InternalBoundary(new Attributes(null));
        // The model spans 0..100 in x with 10 m wide cells in one layer, so the cut column holds
        // 10 cells (10 along y), all with node x 35, as the assertions require.
        ib.setGeometry(doc.getModelMgr(), new PlanarSurface(new Plane3d(1, 0, 0, -35)));
        doc.getModelMgr().addInternalBoundary(ib);
        doc.getSelection().add(ib);
        Modal.run(Modal.act(((ActionsTough) doc.getActions()).SELECT_CELLS));
        Set<ICell> cells = doc.getSelection().filter(ICell.class);
        assertEquals(10, cells.size());
        for (ICell c : cells)
            assertEquals(35.0, c.getNode().x);
    }

    @Test
    void deleteWellTakesItsLabel() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        // Both table rows put the well at x = y = 15, with z = -2 - 13 * r giving -2 and -15: a
        // vertical path inside the model box.
        Modal.run(Modal.act(((ActionsTough) doc.getActions()).ADD_WELL), Modal.ok(AddWellDlgTough.class, d -> {
            Modal.find(d.getDialogPane(), guiTextField.class, null).setText("W1");
            TableModel m = d.getModel();
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 3; c++)
                    m.setValueAt(c < 2 ? 15.0 : -2.0 - 13 * r, r, c);
        }));
        assertEquals(1, doc.getLabels().size());
        doc.getSelection().add(new Well(doc.getWells().get(0)));
        Modal.run(Modal.act(Actions.DELETE));
        assertTrue(doc.getWells().isEmpty());
        assertTrue(doc.getLabels().isEmpty());
        // The deleted well must leave nothing behind in the selection.
        assertTrue(doc.getSelection().filter(Object.class).isEmpty());
    }
}
