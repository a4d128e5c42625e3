/*
 * Edits one dimensionless mole-fraction attribute across the selected attribute sets, and
 * InconPanel uses one instance for each active VOC and NCG. It shows the shared value or a blank
 * when the sets differ. It disables itself when the region box is off or the chosen format is in
 * its disabled list. On save it either removes its key or writes the entered number to every set.
 */
package obvalio.gui.region;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import org.jscience.physics.units.Unit;

import obvalio.core.AttrUtil;
import obvalio.core.Attributes;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.value.EditValue;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.Pair;

public class NcgVocInconEditor implements InconPanel.CustomEditor {
    private guiLabel d_label;
    private EditValue d_editor;
    private String d_attrKey;
    private Collection<Integer> d_disabledVarFormats;

    public NcgVocInconEditor(String attrKey, String vocKey) {
        d_attrKey = attrKey;
        // The empty default means only the region checkbox can disable the editor.
        d_disabledVarFormats = Collections.emptySet();

        d_label = new guiLabel(vocKey + ":");
        d_editor = new EditValue(vocKey, 1, UnitSystem.source(UnitType.NONE), Unit.ONE);
    }

    public void setDisabledVarFormats(Collection<Integer> varFormats) {
        d_disabledVarFormats = varFormats;
    }

    @Override
    public EditValue getEditor() {
        return d_editor;
    }

    @Override
    public Component getLabel() {
        return d_label;
    }

    @Override
    public void init(Collection<Attributes> attrs) {
        Pair<AttrUtil.Hierarchy, Object> v = AttrUtil.get(attrs, d_attrKey);
        // Differing values leave the field null, which store treats as keeping each set's own
        // value.
        if (v.v2 == AttrUtil.NON_UNIFORM) {
            // non uniform, just pick the first one and mark as null
            Attributes att = attrs.iterator().next();

            d_editor.setValue(new ValueConst(att.getDouble(d_attrKey)));
            d_editor.setValue(null);
        } else if (v.v2 == AttrUtil.NOT_DEFINED) {
            throw new Error("Logical variable value not defined: " + d_attrKey);
        } else {
            // A uniform value is cast to Double, so the attribute must hold a Double.
            d_editor.setValue(new ValueConst((Double)v.v2));
        }
    }

    @Override
    public void updateEnabled(boolean setForRegion, Integer varFormat, int mode) {
        // For the list 3, 4, 5, 6, choosing format 4 disables the editor, while format 2 or a null
        // selection leaves it enabled when the box is checked, since contains(null) is false here.
        boolean enabled = setForRegion && !d_disabledVarFormats.contains(varFormat);
        d_editor.setEnabled(enabled);
        d_label.setEnabled(enabled);
    }

    @Override
    public void remove(Collection<Attributes> attrs) {
        attrs.forEach(attributes -> attributes.remove(d_attrKey));
    }

    @Override
    public void store(Collection<Attributes> attrs) {
        // The double inside the ValueConst is stored, not the ValueConst itself, matching what
        // init reads back with getDouble.
        ValueConst newValue = (ValueConst)d_editor.getValue();
        if (newValue != null) {
            // editor has a value in it, set the value
            attrs.forEach(attributes -> attributes.add(d_attrKey, newValue.getValue()));
        } else {
            // editor has a blank value, set as-is
            attrs.forEach(attributes -> attributes.add(d_attrKey, attributes.get(d_attrKey)));
        }
    }
}
