/*
 * Wraps a zone-selection editor with a tri-state checkbox that decides whether zone data is
 * written, removed or left alone on a set of Attributes. init loads the editor, derives the
 * checkbox state from the inputs, and enables the editor only when the box is set. The item
 * listener keeps that enabling in step with later clicks. commit then either hands the delta to
 * the wrapped editor, strips the zone keys, or leaves the entries untouched.
 */
package obvalio.gui.grideditor;

import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.react.ZoneSelectPanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiPanel;

public class ReactZonesPanel extends guiPanel implements IEditor<Attributes[]> {

    private guiMultiStateCheckBox d_ckSetZones;
    private IEditor<Attributes[]> d_editor;
    private IT2React d_react;

    public ReactZonesPanel(IT2React react) {
        d_react = react;
        d_ckSetZones = new guiMultiStateCheckBox("Set Zone Data:");
        d_editor = new ZoneSelectPanel(d_react);

        d_ckSetZones.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateEditorEnabled();
            }
        });

        setLayout(new GridBagLayout());
        GridBagUtil.add(this, d_ckSetZones, 0, 0, 1, 1, 12, 12, 6, 0);
        GridBagUtil.add(this, d_editor.getEditorPanel(), 0, 1, 1, 1, 0, 30, 0, 0);
        GridBagUtil.addGlue(this);
    }

    private void updateEditorEnabled() {
        // Only state 1 (set) enables the wrapped editor; the unset and mixed states both disable
        // it.
        boolean isSet = (1 == d_ckSetZones.getState());
        d_editor.getEditorPanel().setEnabled(isSet);
    }

    public void init(Attributes[] input) {

        d_editor.init(input);

        // determine set, unset, multi status of each field

        boolean attrsAllUndefined = true;
        boolean attrsAllDefined = true;

        // Only ZONE_INIT_WATER serves as the marker; for example, three inputs where two define it
        // leave both flags false and select the mixed state.
        for (int i = 0; i < input.length; i++) {
            attrsAllUndefined &= !input[i].isDefined("T2REACT_ReactConstants_ZONE_INIT_WATER");
            attrsAllDefined &= input[i].isDefined("T2REACT_ReactConstants_ZONE_INIT_WATER");
        }

        // With an empty array both flags stay true, so the assert expects at least one input.
        assert (!attrsAllUndefined || !attrsAllDefined);

        if (attrsAllUndefined) {
            d_ckSetZones.setMode(0);
            d_ckSetZones.setState(0);
        } else if (attrsAllDefined) {
            d_ckSetZones.setMode(0);
            d_ckSetZones.setState(1);
        } else {
            d_ckSetZones.setMode(1);
            d_ckSetZones.setState(2);
        }

        updateEditorEnabled();
        setModified(false);
    }

    public Attributes[] commit(Attributes[] delta) {
        int state = d_ckSetZones.getState();
        if (1 == state) {
            d_editor.commit(delta);
        } else {
            // State 0 removes all eight zone keys from every entry; any other state, such as the
            // mixed state 2, leaves the delta as it is.
            if (0 == state) {
                for (Attributes attrs : delta) {
                    attrs.remove("T2REACT_ReactConstants_ZONE_INIT_WATER");
                    attrs.remove("T2REACT_ReactConstants_ZONE_BC_WATER");
                    attrs.remove("T2REACT_ReactConstants_ZONE_MINERAL");
                    attrs.remove("T2REACT_ReactConstants_ZONE_GAS");
                    attrs.remove("T2REACT_ReactConstants_ZONE_PERM_POR");
                    attrs.remove("T2REACT_ReactConstants_ZONE_SURFACE");
                    attrs.remove("T2REACT_ReactConstants_ZONE_LINEARKD");
                    attrs.remove("T2REACT_ReactConstants_ZONE_CATION");
                }
            }
        }
        setModified(false);
        // The same array is returned, and the wrapped editor's return value is not used.
        return delta;
    }

    public guiPanel getEditorPanel() {
        return this;
    }

    public Attributes[] preview(Attributes[] attrs) {
        throw new UnsupportedOperationException();
    }
}
