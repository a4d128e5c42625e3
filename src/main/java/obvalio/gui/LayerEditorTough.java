/*
 * Extends the layer editor with tabs. The base layer properties panel sits in a "Properties" tab,
 * next to an "Initial Conditions" tab and, when the document's EOS has a T2React, a "Chemical
 * Zones" tab. init first loads the base properties, then rebuilds the initial-conditions panel for
 * the chosen layer. commit saves initial conditions and zones before handing off to
 * LayerEditor.commit for name, colour, material and elevations. init must run with a non-null
 * layer before commit, because commit uses the wrapper and panel that init creates.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import obvalio.core.Attributes;
import obvalio.eos.AICGlobalPanel;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.grideditor.ReactZonesPanel;
import obvalio.model.Layer;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

/**
 * LayerEditorTough is a layer edit operation.
 */
public class LayerEditorTough extends LayerEditor {
    private ToughDoc d_doc;
    private JFrame d_owner;
    private guiDialog d_dlg;
    private guiPanel d_containingPanel;
    private guiPanel d_icHolder;
    /**
     * Replaced on every init, because each layer gets a new panel from the EOS.
     */
    private AICGlobalPanel d_icPanel;
    private LocalAutoWrapper d_localAuto;
    private IEditor<Attributes[]> d_zonesEditor;
    
    public LayerEditorTough(JFrame owner, guiDialog dlg, ToughDoc doc) {
        // The base editor gets the document's mesh and a materials panel built from the same
        // document.
        super(doc.getMesh(), new MaterialPnlTough(doc, false));
        
        d_doc = doc;
        
        d_icHolder = new guiPanel(new GridBagLayout());

        IT2React t2react = doc.getEOS().getT2React();
        
        // Without a T2React the zones editor stays null, and every later zones step is skipped.
        if (t2react != null) {
            d_zonesEditor = new ReactZonesPanel(t2react);
        } else {
            d_zonesEditor = null;
        }

        guiPanel originalPanel = new guiPanel(new GridBagLayout());
        // This calls super.getEditorPanel() explicitly because the override below returns the
        // tabbed container, not the layer properties panel that goes inside it.
        GridBagUtil.add(originalPanel, super.getEditorPanel(), 0, 0, 1, 1, 
                12, 12, 12, 12);
        
        GridBagUtil.addGlue(originalPanel);
        
        JTabbedPane tab = new JTabbedPane();
        tab.add(originalPanel, "Properties");
        tab.add(d_icHolder, "Initial Conditions");
        
        if (d_zonesEditor != null) {
            tab.add(d_zonesEditor.getEditorPanel(), "Chemical Zones");
        }
        
        d_containingPanel = new guiPanel();
        
        d_containingPanel.add(tab, "Center");
    }
    
    @Override
    public void init(Layer layer) {
        super.init(layer);

        if (layer != null) {
            IEOS eos = d_doc.getEOS();
            Attributes attrs = layer.getAttributes();
            d_icPanel = eos.getICGlobalPanel(attrs);
            d_icPanel.init(attrs);
            
            // Use scroll bar if IC panel too big
            Dimension d = d_icPanel.getPreferredSize();
            // Panels taller than 500 pixels go into a 500-pixel-high scroll pane, which is made 30
            // pixels wider for the scroll bar; a 320x640 panel gives a 350x500 pane.
            if (d.getHeight() > 500) {
                final JScrollPane pane = new JScrollPane(d_icPanel);
                pane.setViewportBorder(BorderFactory.createEmptyBorder(6,6,6,6));
                pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                pane.setPreferredSize(new Dimension(d.width + 30, 500));

                d_localAuto = new LocalAutoWrapper(pane, "Specify by Layer");
            } else {
                d_localAuto = new LocalAutoWrapper(d_icPanel, "Specify by Layer");
            }
            
            // The "Specify by Layer" box starts ticked when the EOS reports that logical variable
            // 1 is defined in the layer's attributes.
            boolean simpleIC = eos.isLogicalVarDefined(layer.getAttributes(), 1);
            d_localAuto.setSelected(simpleIC);

            if (d_zonesEditor != null) {
                d_zonesEditor.init(new Attributes[] { layer.getAttributes() });
            }

            // Emptying the holder first means repeated init calls swap in the new wrapper rather
            // than stacking wrappers.
            d_icHolder.removeAll();
            GridBagUtil.add(d_icHolder, d_localAuto, 0, 0, 1, 1, 12, 12, 12, 12);
            GridBagUtil.addGlue(d_icHolder);
            // Revalidates so the holder lays out the newly added wrapper.
            d_icHolder.validate();
        }

        // Reset the modified flag once everything has been loaded.
        getEditorPanel().setModified(false);
    }
    
    @Override
    public Layer commit(Layer layer) {
        // A ticked box writes the panel's values into the layer's own attributes; an unticked box
        // saves through saveToAuto instead.
        if (d_localAuto.isSelected()) {
            d_icPanel.saveData(layer.getAttributes());
        } else {
            d_icPanel.saveToAuto(layer.getAttributes());
        }
        
        d_localAuto.setModified(false);
        
        if (d_zonesEditor != null) {
          d_zonesEditor.commit(new Attributes[] { layer.getAttributes() });
        }
        
        // The superclass commit runs last; it updates the views, marks the document modified and
        // reselects the layer.
        return super.commit(layer);
    }
    
    @Override
    public guiPanel getEditorPanel() {
        // Returning the tabbed container means the inherited observer and isModified calls act on
        // this panel.
        return d_containingPanel;
    }

}
