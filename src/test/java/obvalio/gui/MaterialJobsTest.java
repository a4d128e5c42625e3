package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.gui.rpcpfuncs.IRPFunc;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;

/**
 * A material made with New in the materials dialog is added to the model and saved on OK;
 * a relative permeability function chosen in the additional data of a hydrate material is kept.
 */
class MaterialJobsTest
{
    @Test
    void newMaterialIsAddedFromTheMaterialsDialog() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ActionsTough at = (ActionsTough) doc.getActions();

        // The first answer clicks New, which opens the name dialog while that answer is still
        // running, so the second answer fills it in. Only after that does the first answer press
        // OK on the materials dialog.
        Modal m = Modal.run(Modal.act(at.EDIT_MATERIALS), Modal.ok(EditMaterialDialogTough.class,
                d -> Modal.find(d.getDialogPane(), JButton.class, "New").doClick()),
                Modal.ok(guiDialog.class, d -> Modal.find(d.getDialogPane(), guiTextField.class, null).setText("SAND")));

        assertEquals(List.of(), m.problems);
        assertEquals(2, doc.getMaterials().size());
        Attributes sand = doc.getMaterials().get(1);
        assertEquals("SAND", sand.getString("TOUGH_MATNAME"));
        // The new material is its own object, yet it starts with the same porosity as the existing
        // one.
        assertNotSame(doc.getMaterials().get(0), sand);
        assertEquals(doc.getMaterials().get(0).getDouble("TOUGH_POR"), sand.getDouble("TOUGH_POR"));
    }

    @Test
    void relPermChosenInAdditionalDataOfAHydrateMaterial() throws Exception
    {
        ToughDoc doc = TestApp.model(6, "HYDRATE", null, 0);
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).EDIT_MATERIALS),
                Modal.ok(EditMaterialDialogTough.class,
                        d -> Modal.find(d.getDialogPane(), JButton.class, "Additional Material Data").doClick()),
                Modal.ok(EditMaterialDialogToughAdv.class, d -> {
                    JComboBox<?> rp = Modal.find(d.getDialogPane(), JComboBox.class, null);
                    // Choosing list index 4 must store TOUGH_IRP as 7, so the list position and
                    // the stored function number differ.
                    rp.setSelectedIndex(4);
                    ((IRPFunc) rp.getSelectedItem()).setRP(1, 0.457);
                }));

        assertEquals(List.of(), m.problems);
        Attributes mat = doc.getMaterials().get(0);
        assertEquals(7, mat.getInt("TOUGH_IRP"));
        assertEquals(0.457, mat.getDouble("TOUGH_RP1"));
    }
}
