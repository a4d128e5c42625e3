/*
 * Provides the initial-conditions tab, made up of a tri-state "Specify by Region" box, a chooser
 * of the EOS variable formats, one value editor per EOS logical variable, and any caller-supplied
 * custom editors. The constructor lays these out, reads the current values from the attribute sets
 * through AttrUtil.get, and then sets which controls are enabled. A logical-variable editor is
 * enabled only when the box is checked, a format is chosen, and the EOS accepts that variable for
 * the format and mode. saveData either strips region-level values so the model-wide ones apply, or
 * writes the shown values to every set, keeping blanks as they are.
 */
package obvalio.gui.region;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import obvalio.core.AttrUtil;
import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.SavePanel;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitSystem;
import obvalio.value.EditValue;
import obvalio.value.Value;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.Pair;

/**
 * The initial conditions panel allows setting the variable format a.k.a.
 * the primary variables and associated logical variables.
 */
public class InconPanel extends SavePanel {

    /**
     * State 0 uses the model-wide values, state 1 lets these regions set their own, and state 2
     * marks regions that disagree. saveData writes nothing in state 2.
     */
    private guiMultiStateCheckBox d_setForRegion;
    /**
     * Items are the format indices 0 to getNumVarFormats() - 1. A null selection stands for
     * regions with differing or undefined formats.
     */
    private guiComboBox<Integer> d_varFormatChooser;
    /**
     * The map is keyed by logical variable id. LinkedHashMap keeps the EOS order, so iteration
     * follows the row layout.
     */
    private Map<Integer, EditValue> d_logicalVarEditors;

    private IEOS d_eos;
    private Collection<Attributes> d_attrs;
    private Collection<CustomEditor> d_customEditors;

    /**
     * An empty custom-editor set means no group title or spacing is added.
     */
    public InconPanel(IEOS eos, Collection<Attributes> attrs) {
        this(eos, attrs, "", Collections.emptySet());
    }

    public InconPanel(IEOS eos, Collection<Attributes> attrs, String editorGroupName, Collection<CustomEditor> customEditors) {
        d_eos = eos;
        d_attrs = attrs;
        d_customEditors = customEditors;

        guiPanel contentPnl = new guiPanel();
        GridBagHelper gridBagHelper = new GridBagHelper(contentPnl, true);

        // add initial conditions title
        gridBagHelper.addRow(new Object[]{new guiLabel(d_eos.getDescription()), 3});

        d_setForRegion = new guiMultiStateCheckBox("Specify by Region");
        gridBagHelper.addRow(new Object[]{d_setForRegion, 3});

        // Toggling the box recomputes enabling, so the chooser and editors follow the new state.
        d_setForRegion.addItemListener(e -> updateEnabled());

        List<Integer> varFormats = new ArrayList<>();
        for (int i = 0; i < d_eos.getNumVarFormats(); ++i) {
            varFormats.add(i);
        }

        d_varFormatChooser = new guiComboBox<>(varFormats);
        // The renderer shows the EOS name for each format index rather than the number, and
        // renders a null item as blank.
        d_varFormatChooser.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value,
                                                          int index, boolean isSelected,
                                                          boolean cellHasFocus) {

                Component c = super.getListCellRendererComponent(list, value, index,
                                                                 isSelected, cellHasFocus);

                if (value != null) {
                    setText(d_eos.getVarFormatName((Integer)value));
                } else {
                    setText("");
                }

                return c;
            }
        });
        gridBagHelper.addRow(new Object[]{d_varFormatChooser, 3});

        gridBagHelper.addFilledRow(new JSeparator());

        // Changing the format changes which logical variables apply, so enabling is recomputed.
        d_varFormatChooser.addItemListener(e -> updateEnabled());

        d_logicalVarEditors = new LinkedHashMap<>();
        for (int logicalVar : d_eos.getLogicalVariables()) {
            UnitInfo unitInfo = d_eos.getLogicalVarUnit(logicalVar);
            EditValue editor = new EditValue(d_eos.getLogicalVarName(logicalVar),
                                             13,
                                             UnitSystem.source(unitInfo.type),
                                             unitInfo.storageUnit);
            d_logicalVarEditors.put(logicalVar, editor);
            final guiLabel label = new guiLabel(editor.getVarName() + ":");

            // Keeps each label's enabled state in step with its editor, since updateEnabled only
            // sets the editors.
            editor.addPropertyChangeListener("enabled", e -> label.setEnabled(editor.isEnabled()));

            // add label and editor rows for each logical variable
            gridBagHelper.addRow(new Object[]{label, editor,
                                              2});
        }

        // add custom varFormat dependent editors
        if (!d_customEditors.isEmpty()) {
            // The title and its spacing appear only when at least one custom editor exists.
            gridBagHelper.addRowSpace(4);
            gridBagHelper.addFilledRow(new TitleSeparator(editorGroupName));
            gridBagHelper.addRowSpace(2);
        }
        for (CustomEditor customEditor : d_customEditors) {
            // add label and editor rows for each custom editor
            gridBagHelper.addRow(new Object[]{customEditor.getLabel(), customEditor.getEditor(),
                                              2});
        }

        gridBagHelper.finalizeRows();

        setLayout(new BorderLayout());
        Dimension prefSize = contentPnl.getPreferredSize();
        System.out.println(prefSize);
        // Content taller than 500 pixels goes into a scroll pane that never scrolls horizontally.
        // The pane is capped at 500 high, with a preferred width of the content width plus 30.
        if (prefSize.getHeight() > 500.0) {
            JScrollPane scrollPane = new JScrollPane(contentPnl);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setPreferredSize(new Dimension(prefSize.width + 30, 500));
            add(scrollPane, BorderLayout.CENTER);
        } else {
            add(contentPnl, BorderLayout.CENTER);
        }

        // init must run first, because updateEnabled reads the checkbox state and chooser
        // selection that init sets.
        init();
        updateEnabled();
    }

    /**
     * Loads the current values from the attribute sets. In the pair that AttrUtil.get returns, v1
     * tells whether the key is LOCAL, PARENT or MIXED across the sets. v2 is either the shared
     * value or a NON_UNIFORM or NOT_DEFINED marker.
     */
    private void init() {
        // sets varFormat value
        Pair<AttrUtil.Hierarchy, Object> v = AttrUtil.get(d_attrs, d_eos.getVarFormatKey());
        // A local value checks the box and a parent value leaves it unchecked. The mixed case
        // alone uses state 2 with mode 1.
        if (v.v1 == AttrUtil.Hierarchy.LOCAL) {
            d_setForRegion.setState(1);
            d_setForRegion.setMode(0);
        } else if (v.v1 == AttrUtil.Hierarchy.PARENT) {
            d_setForRegion.setState(0);
            d_setForRegion.setMode(0);
        } else {
            assert v.v1 == AttrUtil.Hierarchy.MIXED;
            d_setForRegion.setState(2);
            d_setForRegion.setMode(1);
        }

        // sets initial varFormat mode
        if (v.v2 == AttrUtil.NON_UNIFORM || v.v2 == AttrUtil.NOT_DEFINED) {
            // not uniform or not defined, leave blank
            d_varFormatChooser.setSelectedItem(null);
        } else {
            // uniform, set value
            d_varFormatChooser.setSelectedItem(v.v2);
        }

        // sets initial logical variable values
        for (Map.Entry<Integer, EditValue> entry : d_logicalVarEditors.entrySet()) {
            int logicalVar = entry.getKey();
            EditValue logicalVarEditor = entry.getValue();
            v = AttrUtil.get(d_attrs, d_eos.getLogicalVarKey(logicalVar));
            // For differing values the editor ends up null, so the field is blank and saveData
            // keeps each set's own value.
            if (v.v2 == AttrUtil.NON_UNIFORM) {
                // non uniform, just pick the first one and mark as null
                Attributes att = d_attrs.iterator().next();

                logicalVarEditor.setValue((Value)att.get(d_eos.getLogicalVarKey(logicalVar)));
                logicalVarEditor.setValue(null);
            } else if (v.v2 == AttrUtil.NOT_DEFINED) {
                // Each logical variable must resolve to some value, or construction fails with an
                // Error.
                throw new Error("Logical variable value not defined: " + d_eos.getLogicalVarName(logicalVar));
            } else {
                logicalVarEditor.setValue((Value)v.v2);
            }
        }

        // init custom editors
        for (CustomEditor editor : d_customEditors) {
            editor.init(d_attrs);
        }
    }

    /**
     * The chooser is enabled only in state 1. Each logical-variable editor needs the chooser
     * enabled, a selected format, and isVarEnabled to accept that format, the EOS mode and the
     * variable. For example, in state 1 with format 2 selected, only the variables the EOS allows
     * for format 2 in the current mode are enabled. With no selection, every logical-variable
     * editor is disabled.
     */
    private void updateEnabled() {
        boolean regionEnabled = (d_setForRegion.getState() == 1);
        d_varFormatChooser.setEnabled(regionEnabled);
        for (Map.Entry<Integer, EditValue> entry : d_logicalVarEditors.entrySet()) {
            int logicalVar = entry.getKey();
            EditValue editor = entry.getValue();
            if (d_varFormatChooser.isEnabled() && d_varFormatChooser.getSelectedItem() != null) {
                int varFormat = (Integer)d_varFormatChooser.getSelectedItem();
                editor.setEnabled(regionEnabled && d_eos.isVarEnabled(varFormat,
                                                                      d_eos.getMode(),
                                                                      logicalVar));
            } else {
                editor.setEnabled(false);
            }
        }

        for (CustomEditor editor : d_customEditors) {
            // Custom editors receive the raw selection, which may be null, and decide their own
            // state.
            editor.updateEnabled(regionEnabled, (Integer)d_varFormatChooser.getSelectedItem(), d_eos.getMode());
        }
    }

    @Override
    public void saveData() {
        // In state 2 the regions disagree about overriding, so every set keeps its current values.
        if (d_setForRegion.getState() != 2) {
            // State 0 removes the format key and every logical-variable key from each set, so each
            // set falls back to the values set for the whole model.
            if (d_setForRegion.getState() == 0) {
                // if "set for region" is unchecked, then we can just remove the
                // varFormat values and logical variable values they may have been
                // set previously and rely on the values set for the whole model.
                d_attrs.forEach(attrs -> {
                    attrs.remove(d_eos.getVarFormatKey());
                    
                    for (int logicalVar : d_eos.getLogicalVariables()) {
                        attrs.remove(d_eos.getLogicalVarKey(logicalVar));
                    }
                });

                // Custom editors remove their own keys in the same pass.
                d_customEditors.forEach(customEditor -> customEditor.remove(d_attrs));
            } else if (d_setForRegion.getState() == 1) {
                Integer varFormat = (Integer)d_varFormatChooser.getSelectedItem();
                // A null selection means the formats differed. Each set then writes back what get
                // returns for the key, so each keeps its own format instead of receiving a shared
                // one.
                if (varFormat != null) {
                    d_attrs.forEach(attrs -> attrs.add(d_eos.getVarFormatKey(), varFormat));
                } else {
                    // "as-is", no need to modify value for attributes
                    d_attrs.forEach(attrs -> {
                        String varFormatKey = d_eos.getVarFormatKey();
                        attrs.add(varFormatKey, attrs.get(varFormatKey));
                    });
                }

                for (Map.Entry<Integer, EditValue> entry : d_logicalVarEditors.entrySet()) {
                    int logicalVar = entry.getKey();
                    EditValue editor = entry.getValue();
                    Value newValue = editor.getValue();
                    // A blank editor, as init leaves it for differing values, writes each set's
                    // own value back the same way.
                    if (editor.getValue() != null) {
                        // editor has a value in it, set the value
                        d_attrs.forEach(attrs -> attrs.add(d_eos.getLogicalVarKey(logicalVar), newValue));
                    } else {
                        // editor has a blank value, set as-is
                        d_attrs.forEach(attrs -> {
                            String logicalVarKey = d_eos.getLogicalVarKey(logicalVar);
                            attrs.add(logicalVarKey, attrs.get(logicalVarKey));
                        });
                    }
                }

                // Custom editors store after the format and logical variables.
                d_customEditors.forEach(customEditor -> customEditor.store(d_attrs));
            }
        }
    }

    /**
     * Defines extra editors that InconPanel places under a titled group and drives through a fixed
     * cycle. init is called once during construction, updateEnabled on every checkbox or format
     * change, and then remove in state 0 or store in state 1 when saving.
     */
    public interface CustomEditor {

        EditValue getEditor();

        Component getLabel();

        /**
         * Called once, from InconPanel.init, with the panel's attribute sets, so the editor can
         * show their current value.
         */
        void init(Collection<Attributes> attrs);

        /**
         * Update the editor enabled state.
         *
         * @param setForRegion is the "set for region" checkbox enabled?
         * @param varFormat    current variable format setting
         * @param mode         current EOS mode
         */
        void updateEnabled(boolean setForRegion, Integer varFormat, int mode);

        /**
         * Remove existing attribute information.
         *
         * @param attrs attributes from which to remove information
         */
        void remove(Collection<Attributes> attrs);

        /**
         * Store the value the user just entered in the attributes.
         *
         * @param attrs attributes to store the value in
         */
        void store(Collection<Attributes> attrs);

    }

}
