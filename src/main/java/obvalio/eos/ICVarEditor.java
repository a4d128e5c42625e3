/*
 * Shows one logical variable of an EOS as a label, a unit-aware number field and a "multiple"
 * marker, for editing that variable over several cells at once. In multi mode an empty field means
 * no common value was entered. In that case save writes to each cell a uniform constant taken from
 * the value the cell currently has; otherwise it writes the typed value.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.mesh.ICell;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitSystem;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitDouble;

public class ICVarEditor extends guiPanel {
  private IEOS            d_eos;
  private int             d_varNum;
  private guiLabel        d_name;
  private ValueField<UnitDouble>     d_field;
  private guiLabel        d_multi;

  public ICVarEditor(IEOS eos, int varNum) {
    super(new GridBagLayout());
    d_eos    = eos;
    d_varNum = varNum;
    UnitInfo stateVarUnit = eos.getLogicalVarUnit(d_varNum);

    d_name  = new guiLabel(eos.getLogicalVarName(d_varNum) + ":");
    d_field = ValueFields.udFld( UnitSystem.source(stateVarUnit.type, true) );
    d_field.addKeyListener(new FieldKeyListener());
    d_multi = new guiLabel("multiple");
    // The strut is as wide as the "multiple" label and shares its grid cell, so column 3 keeps its
    // width when the label is hidden.
    Component strut = Box.createHorizontalStrut(d_multi.getPreferredSize().width);

    GridBagUtil.add(this, d_name,  0, 0, 1, 1, 0, 0, 0, 12, 0,       0.0, 0.0, 17);
    // The glue in column 1 carries the weight, taking the spare width between the name and the
    // field.
    GridBagUtil.add(this, Box.createGlue(), 1, 0, 1, 1, 0, 0, 0, 0, 2, 1.0, 1.0);
    GridBagUtil.add(this, d_field, 2, 0, 1, 1, 0, 0, 0, 12, 0,       0.0, 0.0, 17);
    GridBagUtil.add(this, d_multi, 3, 0, 1, 1, 0, 0, 0, 12, 0,       0.0, 0.0, 17);
    GridBagUtil.add(this, strut, 3, 0, 1, 1, 0, 0, 0, 12, 0,       0.0, 0.0, 17);
  }

  /**
   * Adds the same three components to another layout; since a Swing component has only one parent,
   * they leave this panel.
   */
  public void addTo(GridBagHelper gh) {
    gh.addRow(d_name, d_field, d_multi);
  }

  public void save(ICell cell) {
    Attributes attr  = ObvaLio.getApp().getDocument().getAttributes(cell);
    // An empty field is possible only in multi mode: the cell's current value is evaluated at the
    // cell and stored back as a constant, so a varying value becomes uniform per cell.
    if (d_field.getValue() == null) {
      // Set value to constant.
      Value var = d_eos.getLogicalVar(attr, d_varNum);
      double val = ICCellPanel.valueAtCell(var, cell);
      d_eos.setLogicalVar(attr, d_varNum, new ValueConst(val));   // set uniform value
    } else {
      d_eos.setLogicalVar(attr, d_varNum, new ValueConst(getConst())); // set uniform value
    }
  }

  /**
   * The value is in the variable's storage unit; getConst converts back to that unit, so both
   * sides use storage units whatever the display unit is.
   */
  public void setConst(double val) {
    UnitInfo stateVarUnit = d_eos.getLogicalVarUnit(d_varNum);
    UnitDouble ud = new UnitDouble(val, stateVarUnit.storageUnit);
    d_field.setValue(ud);
  }

  /**
   * Precondition: the field must hold a value; save calls this only in that case.
   */
  public double getConst() {
    UnitInfo stateVarUnit = d_eos.getLogicalVarUnit(d_varNum);
    UnitDouble ud = d_field.getValue();
    double val = ud.get(stateVarUnit.storageUnit);
    return val;
  }

  /**
   * Multi mode allows an empty field and shows the marker; leaving it forbids empty input and
   * hides the marker.
   */
  public void setMulti(boolean show) {
    if (show) {
      d_field.setNullAllowed(true);
    } else {
      d_field.setNullAllowed(false);
    }
    d_multi.setVisible( show );
  }

  public boolean getMulti() {
    return d_multi.isVisible();
  }

  public void clearField() {
    d_field.setText("");
  }

  private class FieldKeyListener extends KeyAdapter {
    @Override
    public void keyReleased(KeyEvent ke) {
      // Only in multi mode does typing toggle the marker: it shows while the field's value is null
      // and hides once a value is entered.
      if (d_field.getNullAllowed()) {
        d_multi.setVisible( d_field.getValue() == null );
      }
    }
  }
}
