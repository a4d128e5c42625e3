package obvalio.gui;

import java.util.Arrays;
import java.util.Observer;

import obvalio.core.Attributes;
import obvalio.gui.modelview.IModelView;
import obvalio.mesh.IMesh;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.value.Value;

import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiPanel;

/**
 * LayerEditor changes the properties of a Layer, using a LayerPropsPanel.
 */
public class LayerEditor implements IEditor<Layer> {
    private LayerPropsPanel d_propsPanel;
    private final IMesh d_mesh;

    public LayerEditor(IMesh mesh, MaterialPnl panel) {
        d_propsPanel = new LayerPropsPanel(panel);
        d_mesh = mesh;
    }
    
    @Override
    public void addObserver(Observer obs) {
        getEditorPanel().addObserver(obs);
    }
    
    @Override
    public void removeObserver(Observer obs) {
        getEditorPanel().removeObserver(obs);
    }

    /**
     * Moves the top of the layer to the specified elevation.
     *
     * Assumes that it's intersecting the mesh boundary.
     *
     * @param m Model.
     * @param layer Layer to edit.
     * @param base New base.
     * @param top New top.
     */
    private void moveTop(ModelMgr m, Layer layer, Value base, Value top) {
        assert top != null;
        // compare(a, b) == 1 means a lies below b. This convention is used throughout, and asserts
        // run only with -ea.
        assert m.compare(base, top) == 1; // Top is above base.
        if (1 < m.getNumLayers()) {
            Value top2 = m.getLayer(1).getBase();
            // The new top must also stay above the base of layer 1.
            assert m.compare(top2, top) == 1;
        }
        m.setTop(top);
    }

    /**
     * Moves the base of the layer to the specified elevation.
     *
     * Assumes that it's intersecting the mesh boundary.
     *
     * @param m Model.
     * @param layer Layer to edit.
     * @param base New base.
     */
    private void moveBase(ModelMgr m, Layer layer, Value base) {
        // When the new base is above the model top, the two swap. The top takes the new base and
        // the layer's base takes the old top, so base stays below top.
        if (m.compare(m.getTop(), base) == 1) { // Topmost layer moves.
            Value top = m.getTop();
            m.setTop(base);
            layer.setBase(m, top);
        } else { // Top stays the same.
            layer.setBase(m, base);
        }
    }
    
    /**
     * Applies the changes from the dialog box to the Layer in the model.
     * @param layer Layer to modify.
     * @return Pointer to modified layer.
     */
    @Override
    public Layer commit(Layer layer) {
        ObvaLio sim = ObvaLio.instance();
        ObvaLioDoc doc = sim.getDocument();

        layer.setName(d_propsPanel.getName());
        layer.setColor(d_propsPanel.getColor());
        // The material panel writes into a one-element list holding this layer's attributes.
        d_propsPanel.getMatPanel().save(Arrays.asList(new Attributes[]{layer.getAttributes()}));

        layer.setDz(d_propsPanel.getDz());
        
        // Set base (and top), handling cases where we're intersecting boundaries.
        ModelMgr m = doc.getModelMgr();
        Value base = d_propsPanel.getBase();
        Value top = null;
        // Only the layer at index 0 can change the model top. For other layers top stays null and
        // only the base moves.
        if (m.getLayerIndex(layer) == 0) {
            top = d_propsPanel.getTop();
        }
        if (top == null) {
            // Not hooked to top of mesh.  It's a simple copy of base.
            moveBase(m, layer, base);
        } else {
            // The order keeps the model top above the base at each step, so moveBase never takes
            // its swap branch. Example: top 0 to -10, base -50 to -80. Lowering the base first
            // gives -80 under top 0; lowering the top first then raising it would not occur.
            if (m.compare(base, layer.getBase()) == 1) { // Moving base down.
                // Moving top down, then base down.  Swap order.
                moveBase(m, layer, base);
                moveTop(m, layer, base, top);
            } else {
                // Moving base up, then top up.
                moveTop(m, layer, base, top);
                moveBase(m, layer, base);
            }
        }

        // Views are refreshed after the geometry change. The selection is then reduced to this
        // layer.
        doc.updateViews();
        ((IModelView) sim.getActiveView()).resetViewSoft(true);

        doc.setModified();
        doc.getSelection().clear();
        doc.getSelection().select(layer);

        // Cleared last so the panel reads as unchanged after the commit.
        d_propsPanel.setModified(false);
        
        return layer;
    }
    


    /**
     * Returns the LayerPropsPanel part of this editor.
     * @return LayerPropsPanel.
     */
    @Override
    public guiPanel getEditorPanel() {
        return d_propsPanel;
    }

    /**
     * Applies the given layer data to the dialog box.
     * @param layer Layer to edit.
     */
    @Override
    public void init(Layer layer) {
        if (layer != null) {
            ObvaLioDoc doc = ObvaLio.document();

            d_propsPanel.setName(layer.getName());
            d_propsPanel.setColor(layer.getColor());

            d_propsPanel.setBase(layer.getBase());

            d_propsPanel.setDz(layer.getDz());

            d_propsPanel.setGridExists(d_mesh != null);

            d_propsPanel.getMatPanel().load(Arrays.asList(new Attributes[]{layer.getAttributes()}));

            // Special setup if top layer.
            ModelMgr m = doc.getModelMgr();
            int i = m.getLayerIndex(layer);
            d_propsPanel.setLayerData(m, i);
            d_propsPanel.setTop(i == 0);
            // Index -1 means the layer is not in the model, so no top editor is offered.
            if (i != -1) {
                d_propsPanel.setTop(layer.getTop(doc));
            } else {
                d_propsPanel.removeTopEditorComponents();
            }
        }
        // The flag is reset even when layer is null.
        d_propsPanel.setModified(false);
    }
    
    /**
     * Determines if user has changed anything.
     */
    @Override
    public boolean isModified() {
        return getEditorPanel().isModified();
    }

    /**
     * Applies the changes from the dialog box to the Layer in the model,
     * but doesn't save the change.
     *
     * @param layer Layer to modify.
     * @return Pointer to modified layer.
     */
    @Override
    public Layer preview(Layer layer) {
        // Not possible with current interface.
        return null;
    }
}
