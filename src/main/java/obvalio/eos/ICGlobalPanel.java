/*
 * Builds and drives a form that edits one attribute set's initial conditions for an EOS: a format
 * combo, one labeled value field per logical variable, and any extra IEditor panels stacked below.
 * The constructor lays out the rows once, in the order of getLogicalVariables(). Later, init,
 * saveData and saveToAuto walk that same order, so row i of d_labels and d_values belongs to the
 * i-th logical variable. Changing the combo, calling init or enabling the panel all lead to
 * updateEnabled. It asks the EOS which variables apply to the selected format and mode, and passes
 * the format on to each editor.
 */
package obvalio.eos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JSeparator;

import obvalio.core.Attributes;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitSystem;
import obvalio.value.EditValue;
import obvalio.value.Value;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * Superclass for initial condition panels.
 */
public class ICGlobalPanel extends AICGlobalPanel {
  protected IEOS  d_eos;
  private guiLabel[] d_labels;
  protected guiComboBox d_format;
  /**
   * Parallel to d_labels: entry i edits logical variable getLogicalVariables()[i] and is created
   * with that variable's storage unit.
   */
  protected EditValue[] d_values;
  /**
   * Extra editors; each gets init, validate, enable and save calls after this panel's own rows, in
   * array order.
   */
  protected IEditor[]   d_editors;

  public ICGlobalPanel(IEOS eos, String label, IEditor... editors) {
    this(eos, label, null, editors);
  }

  public ICGlobalPanel(IEOS eos, String label, String friendlyFormatText, IEditor... customeditors) {
    d_eos = eos;
    d_editors = customeditors;
    int gbMode = eos.getMode();
    String[] formatNames = EOSUtil.getFormatNames(eos);
    // Combo indices are used directly as format codes by init, saveData and updateEnabled, so the
    // names must be listed in format-code order starting at 0.
    d_format = new guiComboBox(formatNames);

    int[] varLabels = d_eos.getLogicalVariables();
    String[] labels = new String[varLabels.length];
    for (int i=0; i < labels.length; i++)
      labels[i] = d_eos.getLogicalVarName(varLabels[i]);

    d_labels = new guiLabel[varLabels.length];
    d_values = new EditValue[varLabels.length];
    final int FIELDCOLS = 13;
    for (int i=0; i < varLabels.length; i++) {
      UnitInfo stateVarUnit = eos.getLogicalVarUnit(varLabels[i]);

      d_labels[i] = new guiLabel(labels[i]+":");
      d_values[i] = new EditValue(labels[i], FIELDCOLS, UnitSystem.source(stateVarUnit.type), stateVarUnit.storageUnit);
    }

    GridBagHelper gh = new GridBagHelper(this);
    gh.d_rowSpace = 12;

    gh.addRow(label, 0);

    // With a prompt text, the combo sits beside it in a nested panel; without one, the combo gets
    // a row of its own.
    if (friendlyFormatText != null) {
      guiPanel p = new guiPanel();
      GridBagHelper gh2 = new GridBagHelper(p);
      gh2.addRow(friendlyFormatText, d_format, 0);
      gh2.finalizeRows();
      
      gh.addRow(p, 0);
      
    } else {
      gh.addRow(d_format, 0);
    }
    gh.addFilledRow(new JSeparator());

    for (int i=0; i < labels.length; i++) {
      gh.addRow(d_labels[i], d_values[i], 0);
      // Lowered after the first variable row is added, so every later addRow call uses 6 instead
      // of the 12 used above.
      gh.d_rowSpace = 6;
    }

    gh.addFilledRow(Box.createGlue());

    for (IEditor editPanel : d_editors) {
      // getPanel is called only here, once per editor; the returned panel is placed in this
      // layout.
      guiPanel panel = editPanel.getPanel(eos);
      gh.addFilledRow(panel);
    }
    gh.finalizeRows();
    // From here on, each action on the combo reruns updateEnabled for the newly selected format.
    d_format.addActionListener(new FormatListener());
  }

  public IEOS getEOS() {
    return d_eos;
  }

  @Override
  public void init(Attributes attr) {
    int tfFormat = d_eos.getVarFormat(attr);
    // The stored format code becomes the combo index, so it must lie in the range of the names
    // list.
    d_format.setSelectedIndex(tfFormat);

    int[] varLabels = d_eos.getLogicalVariables();
    for (int i=0; i < varLabels.length; i++) {
      Value value = d_eos.getLogicalVar(attr, varLabels[i]);
      d_values[i].setValue(value);
    }
    for (IEditor editPanel : d_editors) {
      editPanel.init(d_eos, attr);
    }
    // Called explicitly so the enabled state matches the loaded format even if the combo raised no
    // event.
    updateEnabled();
  }

  /**
   * @return true if the current state is valid
   */
  @Override
  public boolean validateData(boolean silent, boolean throwAll) {
    // Base checks run first; a failure there skips the editors entirely.
    if (!super.validateData(silent, throwAll)) {
      return false;
    }
    int format = d_format.getSelectedIndex();
    // The first editor that fails stops the loop, so later editors are not consulted.
    for (IEditor editPanel : d_editors) {
      if (!editPanel.validateData(d_eos, format, silent, throwAll)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns a boolean array indicating which logical variables are enabled for the given mode and format.
   */
  public boolean[] getEnabledMask(int gbMode, int format) {
    // The mask is index-aligned with the rows: for logical vars {3, 7}, result[0] reflects var 3
    // and result[1] reflects var 7.
    int[] logicalVars = d_eos.getLogicalVariables();
    boolean[] result = new boolean[logicalVars.length];
    for (int i=0; i< result.length; i++) {
      int varIdx = logicalVars[i];
      result[i] = getEOS().isVarEnabled(format, gbMode, varIdx);
    }
    return result;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Only enabling reapplies the per-format mask to labels, fields and editors; disabling is left
    // to the superclass.
    if (enabled) {
      updateEnabled();
    }
  }

  private class FormatListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent ev) {
      updateEnabled();
    }
  }

  protected void updateEnabled() {
    int gbMode = d_eos.getMode();
    int format = d_format.getSelectedIndex();
    updateEnabled(d_eos, gbMode, format);
  }

  protected void updateEnabled(IEOS eos, int gbMode, int format) {
    final boolean[] enabledMask = getEnabledMask(gbMode, format);
    // The asserts catch a getLogicalVariables() result whose size differs from the rows built in
    // the constructor.
    assert enabledMask.length == d_labels.length;
    assert enabledMask.length == d_values.length;
    for (int row=0; row < enabledMask.length; row++) {
      d_labels[row].setEnabled(enabledMask[row]);
      d_values[row].setEnabled(enabledMask[row]);
    }
    for (IEditor editPanel : d_editors) {
      editPanel.updateEnabled(d_eos, format);
    }
  }

  public int getFormat() {
    return d_format.getSelectedIndex();
  }

  @Override
  public void saveData(Attributes attr) {
    int[] varLabels = d_eos.getLogicalVariables();

    d_eos.setVarFormat(attr, d_format.getSelectedIndex());
    // Written by position: d_values[i] goes to varLabels[i], which holds only if
    // getLogicalVariables() still returns the list the rows were built from.
    for (int i=0; i < d_values.length; i++) {
      Value value = d_values[i].getValue();
      d_eos.setLogicalVar(attr, varLabels[i], value);
    }

    for (IEditor editPanel : d_editors) {
      editPanel.saveData(d_eos, attr);
    }
  }

  @Override
  public void saveToAuto(Attributes attr) {
    int[] varLabels = d_eos.getLogicalVariables();

    // Removes the format and each logical variable key instead of writing values, then lets each
    // editor remove its own keys.
    d_eos.removeVarFormat(attr);
    for (int i : varLabels) {
      d_eos.removeLogicalVar(attr, i);
    }

    for (IEditor editPanel : d_editors) {
      editPanel.saveToAuto(d_eos, attr);
    }
  }

  /**
   * Contract for extra editors: getPanel is called once during construction, and the other methods
   * are called from this panel's matching methods with the same EOS and attribute set.
   */
  protected interface IEditor {
    guiPanel  getPanel(IEOS eos);
    void      init(IEOS eos, Attributes attr);
    boolean   validateData(IEOS eos, int selectedFormat, boolean silent, boolean throwAll);
    void      updateEnabled(IEOS eos, int format);
    void      saveData(IEOS eos, Attributes attr);
    void      saveToAuto(IEOS eos, Attributes attr);
  }
}
