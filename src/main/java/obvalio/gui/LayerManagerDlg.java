/*
 * Lists the document's layers through a layer manager and edits the selected one with the
 * document's layer editor. It offers two actions, New and Delete. Delete is enabled only while
 * more than one layer exists, and this is rechecked after init, after each list selection change
 * and after a layer is added. The New action saves pending edits, asks for a name and base in a
 * small modal dialog, then inserts a layer built from the document's default attributes and
 * selects it.
 */
package obvalio.gui;

import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

import obvalio.core.Attributes;
import obvalio.gui.managers.IManager;
import obvalio.gui.managers.ManagerDlg;
import obvalio.gui.managers.Managers;
import obvalio.gui.modelview.IModelView;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.EditValue;
import obvalio.value.Value;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

public class LayerManagerDlg extends ManagerDlg {
    /**
     * Order matters: updateActions treats index 1 as the Delete action.
     */
    private ManagerAction[] d_actions = {
        new NewAction(), new DeleteAction()
    };
    private IManager d_mgr;
    
    public LayerManagerDlg(JFrame frame) {
        super(frame, "Edit Layers");
    }

    /**
     * Enable/disable the actions
     */
    public void updateActions() {
        ModelMgr m = ObvaLio.document().getModelMgr();
        // With 1 layer Delete is disabled; with 2 or more it is enabled, so the last layer cannot
        // be deleted.
        d_actions[1].setEnabled(1 < m.getNumLayers());
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The superclass handles the selection first, then the Delete state is recomputed.
        super.valueChanged(e);
        updateActions();
    }
    
    /**
     * Must be called before showing the dialog, since it creates the manager that NewAction later
     * passes to the list refresh.
     */
    public void init(ObvaLioDoc doc, Layer layer) {
        d_mgr = new Managers.LayerManager(doc);
        
        // Associate with editor
        IEditor editor = ObvaLio.document().getActions().getLayerEditor();
        
        super.init(d_mgr, editor, d_actions, layer);
        
        // Enable/disable accordingly
        updateActions();
    }
    
    /**
     * A two-row form: a text field for the layer name, and an elevation field in length units for
     * the base.
     */
    private static class NewLayerPanel extends guiPanel {
        private guiTextField d_fldName;
        private EditValue d_valBase;

        public NewLayerPanel() {
            guiLabel lblName = new guiLabel("Name:");
            d_fldName = new guiTextField();

            guiLabel lblBase = new guiLabel("Base:");
            d_valBase = new EditValue("<i>z</i>", 11, 
                    UnitSystem.source(UnitType.LENGTH), Units.LENGTH);

            setLayout(new GridBagLayout());

            GridBagUtil.add(this, lblName, 0, 0, 1, 1,
                    0, 0, 6, 12, 0, 0.0, 0.0, 17);
            GridBagUtil.add(this, d_fldName, 1, 0, 1, 1,
                    0, 0, 6, 0, 0, 0.0, 0.0, 17);

            GridBagUtil.add(this, lblBase, 0, 1, 1, 1,
                    0, 0, 0, 12, 0, 0.0, 0.0, 17);
            GridBagUtil.add(this, d_valBase, 1, 1, 1, 1,
                    0, 0, 0, 0, 0, 0.0, 0.0, 17);
        }

        @Override
        public void setName(String s) {
            d_fldName.setValue(s);
        }

        @Override
        public String getName() {
            return d_fldName.getValue();
        }

        public void setBase(Value v) {
            d_valBase.setValue(v);
        }

        public Value getBase() {
            return d_valBase.getValue();
        }
    }
    
    private class NewAction extends ManagerAction {
        public NewAction() {
            super("New...");
        }

        @Override
        public void run() {
            // Save existing edits and make sure don't have an invalid set of edits.
            if (!preSave()) {
                return;
            }

            ObvaLio app = ObvaLio.instance();
            ObvaLioDoc doc = app.getDocument();
            ModelMgr m = doc.getModelMgr();

            // Display a one-time New dialog (providing name and base).
            guiDialog dlg = new guiDialog(LayerManagerDlg.this, "New Layer", 9);
            NewLayerPanel content = new NewLayerPanel();
            dlg.setDialogComponent(content);

            // The proposed name counts the layers already present, so with 3 layers the field
            // shows "Layer 4".
            content.setName(String.format("Layer %d", m.getNumLayers() + 1));
            // The proposed base is derived from the current model bottom through offset(-100.0,
            // 1.0).
            content.setBase(m.getBottom().offset(-100.0, 1.0));
            int result = dlg.doModal();
            // Choice 1 confirms the dialog; any other result discards the form and leaves the
            // model unchanged.
            if (result == 1) {
                // Attributes for new layer default to the document defaults.
                Attributes attr = new Attributes(doc.getDefaultAttributes());

                Layer newLayer = new Layer(attr);

                // Set remaining components except top.
                newLayer.setName(content.getName());
                // The base is set through the model manager before insertion; the top is not set
                // on the new layer itself.
                newLayer.setBase(doc.getModelMgr(), content.getBase());
                newLayer.setColor(Layer.COLOR_DEFAULT);
                newLayer.setDz(ModelMgr.getDefaultDz());

                // Insert layer.
                doc.getModelMgr().insertLayer(newLayer);

                doc.updateViews();
                ((IModelView) app.getActiveView()).resetViewSoft(true);

                doc.setModified();
                doc.getSelection().clear();
                doc.getSelection().select(newLayer);

                // The list is refreshed before selecting the layer, so the new layer is in the
                // list when select is called.
                getList().updateModelView(d_mgr);
                getList().select(newLayer);

                // Inserting raises the layer count, so going from 1 to 2 layers enables Delete.
                updateActions();
            }
        }
    }
}
