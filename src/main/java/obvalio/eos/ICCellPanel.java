/*
 * Builds a Swing panel that edits initial conditions of an equation of state for one or more cell
 * attribute sets, either clearing per-cell settings so region or global values apply, or writing
 * one chosen variable format and per-variable values to every set. createComponents reads the
 * current state to pick the radio button, format and editor contents, then layoutComponents places
 * them. The pluggable IEditor objects follow the same lifecycle: init at construction, then
 * getPanel, updateEnabled, validateData, and saveData or saveToAuto. updateStatus runs after each
 * user action and keeps enabling consistent with the current choices.
 */
package obvalio.eos;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.mesh.ICell;
import obvalio.value.Value;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Panel for setting the initial conditions for an EOS for cell attributes.
 */
public class ICCellPanel extends SavePanel
{
  /**
   * Shared with the plugged-in editors; each IEditor method receives this factory to reach the
   * attribute sets and their cells.
   */
  protected REPCellFactory d_repFactory;
  protected IEOS d_eos;

  guiLabel d_desc;
  guiRadioButton d_autoRB, d_specRB;
  guiComboBox d_formatCB;
  ICVarEditor[] d_varEditors;

  /**
   * Extra editors supplied by subclasses; they are called in array order at every lifecycle step.
   */
  private final IEditor[] d_editors;

  /**
   * Construct the initial conditions editor panel for the given factory
   * using the given set of editors.
   */
  public ICCellPanel(REPFactory repFactory, IEditor... editors)
  {
    // Only cell factories have the attribute sets and cells this panel reads; any other factory is
    // rejected before any field is set.
    if(!(repFactory instanceof REPCellFactory))
      throw new IllegalArgumentException(
          "Initial Conditions panel cannot be instantiated for Wells");
    d_editors = editors;
    d_repFactory = (REPCellFactory) repFactory;
    d_eos = d_repFactory.getEOS();
    createComponents();
    layoutComponents();
  }

  private void createComponents()
  {
    UpdateListener listener = new UpdateListener();
    
    // Create the description field
    d_desc = new guiLabel(d_eos.getDescription());
    
    d_autoRB = new guiRadioButton("Use Region (or Global) Initial Conditions", false);
    d_specRB = new guiRadioButton("Specify Initial Conditions by Cell", false);

    // Group the radio buttons so only one can be selected
    ButtonGroup group = new ButtonGroup();
    group.add(d_autoRB);
    group.add(d_specRB);

    // When some sets define a format and others do not, both tests are false and neither button
    // starts selected, so saveData writes nothing until the user picks one.
    d_specRB.setSelected(allDefinedVarFormat());
    d_autoRB.setSelected(noneDefinedVarFormat());
    d_specRB.addActionListener(listener);
    d_autoRB.addActionListener(listener);

    d_formatCB = new guiComboBox(EOSUtil.getFormatNames(ObvaLio.document()));
    // The combo shows the shared format only when every set agrees; otherwise index -1 leaves it
    // blank, which keeps the variable editors disabled in updateStatus.
    if(allSameVarFormat())
      d_formatCB.setSelectedIndex(
      d_eos.getVarFormat(d_repFactory.getAttributes(0)));
    else
      d_formatCB.setSelectedIndex(-1);
    d_formatCB.addActionListener(listener);
    
    // Create the basic IC editors for each logical variable.
    d_varEditors = new ICVarEditor[d_eos.getLogicalVariables().length];
    for(int i=0; i<d_varEditors.length; ++i)
    {
      int var = d_eos.getLogicalVariables()[i];
      d_varEditors[i] = new ICVarEditor(d_eos, var);
      // Without mesh cells there is no node position to sample, so the constant is read directly
      // from the first attribute set.
      if(!d_repFactory.isMeshCells())
      {
        d_varEditors[i].setMulti(false);
        Value value = d_eos.getLogicalVar(d_repFactory.getAttributes(0), var);
        d_varEditors[i].setConst(value.getValue());
      }
      else
      {
        REPCellFactory repFactory = d_repFactory;
        // Values are compared after evaluating them at each set's own cell node; if any differ,
        // the editor shows a blank multi-value field instead of a number.
        if(allSameLogicalVar(var))
        {
          d_varEditors[i].setMulti(false);
          Value value = d_eos.getLogicalVar(d_repFactory.getAttributes(0), var);
          d_varEditors[i].setConst(valueAtCell(value, repFactory.getCell(0)));
        }
        else
        {
          d_varEditors[i].setMulti(true);
          d_varEditors[i].clearField();
        }
      }
    }
    
    // Each editor in the Editors list must now initialize itself on this eos.
    for(IEditor editor : d_editors)
      editor.init(d_eos, d_repFactory);

    // Enable or disable components to match the current selection
    updateStatus();
  }


  private void layoutComponents()
  {
    GridBagHelper gbh = new GridBagHelper(this, true);

    gbh.addRow(new Object[] { d_desc, 0 });
    gbh.addRow(new Object[] { d_autoRB, 0 });
    gbh.addRow(new Object[] { d_specRB, 0 });
    gbh.indent();
    gbh.addRowSpace(0);
    gbh.addRow(new Object[] { d_formatCB, 0 });
    gbh.addRowSpace(0);

    // Every variable editor is widened to the widest preferred width so their columns line up; the
    // heights are left as they were.
    int maxwidth = 0;
    for(ICVarEditor ed : d_varEditors)
    {
      int tmp = ed.getPreferredSize().width;
      if(tmp > maxwidth)
        maxwidth = tmp;
    }
    for(ICVarEditor ed : d_varEditors)
    {
      ed.setPreferredSize(new Dimension(
          maxwidth, ed.getPreferredSize().height));
      gbh.addRow(new Object[] { ed, 0 });
    }
    
    // Each editor in the Editors list must now create its own panel.
    for(IEditor editor : d_editors)
      gbh.addFilledRow(editor.getPanel(d_eos));

    gbh.finalizeRows();
  }


  /**
   * Also validates each editor when cell-specific initial conditions with
   * a selected format are used.
   */
  @Override
  public boolean validateData(boolean showMessage, boolean checkAll)
  {
    if(!super.validateData(showMessage, checkAll))
      return false;

    // The extra editors are checked only when their values will actually be saved, which is the
    // same condition saveData uses for the specify branch.
    if(d_specRB.isSelected() && d_formatCB.getSelectedIndex() != -1)
    {
      int formatIndex = d_formatCB.getSelectedIndex();
      for(IEditor editor : d_editors)
      {
        if(!editor.validateData(
            d_eos, formatIndex, showMessage, checkAll))
          return false;
      }
    }

    return true;
  }


  /**
   * Enable or disable the specification components
   */
  private void updateStatus()
  {
    d_formatCB.setEnabled(d_specRB.isSelected());
    // A format must be chosen as well as the specify option; with index -1 every variable editor
    // and every extra editor panel is disabled.
    boolean enabled = d_formatCB.isEnabled()
        && d_formatCB.getSelectedIndex() != -1;
    int formatIndex = d_formatCB.getSelectedIndex();
    for(int i=0; i<d_varEditors.length; ++i)
    {
      // Each variable is further gated by whether the chosen format and the equation of state's
      // current mode use that logical variable.
      boolean varEnabled = enabled & d_eos.isVarEnabled(formatIndex, d_eos.getMode()
          , d_eos.getLogicalVariables()[i]);
      d_varEditors[i].setEnabled(varEnabled);
    }
    
    // Each editor in the Editors list must now updateEnabled()
    for(IEditor editor : d_editors)
    {
      editor.getPanel(d_eos).setEnabled(enabled);
      // updateEnabled receives a real format index only here; it is skipped while the format is
      // unset.
      if(enabled)
        editor.updateEnabled(d_eos, d_repFactory, formatIndex);
    }
  }


  /**
   * Save the config
   */
  @Override
  public void saveData()
  {
    // Reverting to region or global values removes the format and every logical variable from
    // every attribute set, so nothing per-cell remains to override them.
    if(d_autoRB.isSelected())
    {
      for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = d_repFactory.getAttributes(m);
        d_eos.removeVarFormat(attr);
        for(int i=0; i<d_eos.getLogicalVariables().length; ++i)
          d_eos.removeLogicalVar(attr, d_eos.getLogicalVariables()[i]);
      }
      
      // Each editor in the Editors list must now run saveToAuto().
      for(IEditor editor : d_editors)
        editor.saveToAuto(d_eos, d_repFactory);
      
    }
    else if(d_specRB.isSelected() && d_formatCB.getSelectedIndex() != -1)
    {
      for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = d_repFactory.getAttributes(m);
        d_eos.setVarFormat(attr, d_formatCB.getSelectedIndex());
        for(int i=0; i<d_eos.getLogicalVariables().length; ++i)
        {
          // Enabled variables are written through the editor to cell m; disabled ones are removed,
          // so a variable that the new format does not use leaves no stale value.
          if(d_varEditors[i].isEnabled())
          {
            ICell cell = d_repFactory.getCell(m);
            d_varEditors[i].save(cell);
          }
          else
          {
            d_eos.removeLogicalVar(attr, d_eos.getLogicalVariables()[i]);
          }
        }
      }
      
      // Each editor in the Editors list must now saveData().
      for(IEditor editor : d_editors)
        editor.saveData(d_eos, d_repFactory);
    }
  }

  /**
   * An internal listener class to react to user actions
   */
  private class UpdateListener implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent ae)
    {
      updateStatus();
    }
  }


  /**
   * Returns true when there are no attribute sets, as does noneDefinedVarFormat.
   */
  protected boolean allDefinedVarFormat()
  {
    for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
    {
      Attributes attr = d_repFactory.getAttributes(m);
      if(!d_eos.isVarFormatDefined(attr))
        return false;
    }
    return true;
  }

  
  protected boolean noneDefinedVarFormat()
  {
    for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
    {
      Attributes attr = d_repFactory.getAttributes(m);
      if(d_eos.isVarFormatDefined(attr))
        return false;
    }
    return true;
  }

  /**
   * Check to see if all the varFormat values are the same. (used for
   * initial conditions panel only)
   */
  protected boolean allSameVarFormat()
  {
    // Assumes at least one attribute set; index 0 is the reference, and the loop compares it with
    // itself first.
    int first_value = d_eos.getVarFormat(d_repFactory.getAttributes(0));
    for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
    {
      Attributes attr = d_repFactory.getAttributes(m);
      if(d_eos.getVarFormat(attr) != first_value)
        return false;
    }
    return true;
  }


  /**
   * Exact double comparison, so values that differ only by rounding still count as different.
   */
  protected boolean allSameLogicalVar(int var)
  {
    if(!d_repFactory.isMeshCells())
      return true;

    REPCellFactory repFactory = d_repFactory;
    
    double first_value = valueAtCell(
        d_eos.getLogicalVar(
        d_repFactory.getAttributes(0), var), repFactory.getCell(0));
    
    for(int m=0; m<d_repFactory.getAttributeSetCount(); ++m)
    {
      Attributes attr = d_repFactory.getAttributes(m);
      double val = valueAtCell(
          d_eos.getLogicalVar(attr, var), repFactory.getCell(m));
      if(val != first_value)
        return false;
    }
    return true;
  }
  
  /**
   * Samples a possibly position-dependent Value at the cell's node coordinates.
   */
  public static double valueAtCell(Value value, ICell cell)
  {
    Point3d xyz = cell.getNode();
    return value.getValue(xyz.x, xyz.y, xyz.z);
  }
  

  /**
   * Contract for extra editors: init is called before getPanel, and updateEnabled receives only a
   * selected format index.
   */
  protected interface IEditor
  {
    public void init(IEOS eos, REPCellFactory repFactory);
    
    public guiPanel getPanel(IEOS eos);

    public void saveData(IEOS eos, REPCellFactory repFactory);
    
    public void saveToAuto(IEOS eos, REPCellFactory repFactory);

    public boolean validateData(IEOS eos, int formatIndex, boolean showMessage
        , boolean fullCheck);

    public void updateEnabled(IEOS eos, REPCellFactory repFactory, int formatIndex);
  }
}
