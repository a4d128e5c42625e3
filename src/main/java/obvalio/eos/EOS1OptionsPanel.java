/*
 * Builds a Swing panel that chooses one of three EOS1 modes with radio buttons, plus a
 * molecular-diffusion checkbox and coefficient editor that apply only to the tracer mode. The
 * constructor infers the current mode from getNEQ and getNB, and copies the EOS diffusion factors
 * and the project's TEXP and BE values into fields. The edit dialog changes only those copies, and
 * saveData writes the mode, factors and both attributes back, so nothing reaches the EOS or
 * project until it is called. Two item listeners keep the checkbox and button enabled only when
 * the tracer mode allows them.
 */
package obvalio.eos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class EOS1OptionsPanel extends SavePanel
{
  private Attributes d_attr;
  private EOS1 d_eos;
  private guiRadioButton d_wniRB, d_wspiRB, d_wtniRB;
  private guiCheckBox d_molDiffCB;
  private JButton d_editMolDiff;
  /**
   * Indexed [component][phase]; the constructor sizes it 2 by 2.
   */
  private double d_diffCoefs[][];
  private double d_texp, d_be;
  private int d_numComponents, d_numPhases;

  public EOS1OptionsPanel(Attributes project, EOS1 eos)
  {
    d_attr = project;
    d_eos = eos;

    ButtonGroup group = new ButtonGroup();

    setLayout(new GridBagLayout());
    GridBagUtil.add(this, new guiLabel("EOS1: Water"), 0, 0, 2, 1, 12,  12,  5, 12, 0, .0, .0, GridBagConstraints.WEST);

    d_wniRB = new guiRadioButton("Water, Non-Isothermal");
    GridBagUtil.add(this, d_wniRB, 0, 1, 2, 1, 0,  24,  5, 12, 0, .0, .0, GridBagConstraints.WEST);

    d_wspiRB = new guiRadioButton("Single Phase, Isothermal");
    GridBagUtil.add(this, d_wspiRB, 0, 2, 2, 1, 0,  24,  5, 12, 0, .0, .0, GridBagConstraints.WEST);

    d_wtniRB = new guiRadioButton("Water and Tracer, Non-Isothermal");
    GridBagUtil.add(this, d_wtniRB, 0, 3, 2, 1, 0,  24,  5, 12, 0, .0, .0, GridBagConstraints.WEST);

    group.add(d_wniRB);
    group.add(d_wspiRB);
    group.add(d_wtniRB);

    d_molDiffCB = new guiCheckBox("Molecular Diffusion");
    GridBagUtil.add(this, d_molDiffCB, 0, 4, 1, 1, 0,  48,  13, 12, 0, .0, .0, GridBagConstraints.WEST);

    // Fixed at two by two whatever the current mode, so the water-only modes still carry tracer
    // coefficients.
    d_numComponents = 2;
    d_numPhases = 2;

    d_diffCoefs = new double[d_numComponents][d_numPhases];
    for (int i = 0; i < d_diffCoefs.length; i++)
      for (int j = 0; j < d_diffCoefs[0].length; j++)
      {
        d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
      }

    d_texp = d_attr.getDouble("TOUGH_TEXP");
    d_be = d_attr.getDouble("TOUGH_BE");

    d_editMolDiff = new JButton("Edit COEFs...");
    d_editMolDiff.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, EOS1OptionsPanel.this);
        EditDiffusionDialogTough dlg = new EditDiffusionDialogTough(frame, d_eos, d_numComponents);
        dlg.setTEXP(d_texp);
        dlg.setBE(d_be);
        dlg.setDiffusionCoefs(d_diffCoefs);
        // The dialog's values replace the local copies only when doModal returns true; otherwise
        // the previous copies stay.
        if (dlg.doModal())
        {
          d_texp = dlg.getTEXP();
          d_be = dlg.getBE();
          d_diffCoefs = dlg.getDiffusionCoefs();
        }
      }
    });

    GridBagUtil.add(this, d_editMolDiff, 1, 4, 1, 1, 0,  0,  11, 12, 0, .0, .0, GridBagConstraints.WEST);

    // Registered before the initial selection below, so selecting a radio button there already
    // sets the checkbox's enabled state through RadioListener.
    RadioListener listener = new RadioListener();
    d_wniRB.addItemListener(listener);
    d_wspiRB.addItemListener(listener);
    d_wtniRB.addItemListener(listener);

    int neq = d_eos.getNEQ();
    d_molDiffCB.setSelected(false);
    d_editMolDiff.setEnabled(false);

    // NEQ 2, 1 and 3 correspond to the water, isothermal and tracer modes; within the tracer case
    // NB 8 marks diffusion.
    if (neq == 2)
    {
      d_wniRB.setSelected(true);
    }
    else if (neq == 1)
    {
      d_wspiRB.setSelected(true);
    }
    else if (neq == 3)
    {
      d_wtniRB.setSelected(true);
      if (d_eos.getNB() == 8)
      {
        d_molDiffCB.setSelected(true);
        d_editMolDiff.setEnabled(true);
      }
    }

    // Added after the initial selection, so ticking the checkbox above does not fire it, which is
    // why the edit button is enabled directly there.
    d_molDiffCB.addItemListener(new MolecularListener());
    GridBagUtil.addGlue(this);
  }

  public void saveData()
  {
    // The diffusion test comes before the plain tracer test, so an enabled, ticked checkbox yields
    // MODE_TWO_WATER_DIFF; if no radio is selected the mode is left unchanged.
    if (d_wniRB.isSelected())
      d_eos.setMode(EOS1.MODE_ONE_WATER);
    else if (d_wspiRB.isSelected())
      d_eos.setMode(EOS1.MODE_ONE_WATER_ISOTHERMAL);
    else  if (d_molDiffCB.isEnabled() && d_molDiffCB.isSelected())
      d_eos.setMode(EOS1.MODE_TWO_WATER_DIFF);    
    else if (d_wtniRB.isSelected())
      d_eos.setMode(EOS1.MODE_TWO_WATER);    

    // Coefficients are written back in every mode, not only when diffusion is chosen.
    for (int i = 0; i < d_diffCoefs.length; i++)
      for (int j = 0; j < d_diffCoefs[0].length; j++)
      {
        d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
      }

    d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
    d_attr.add("TOUGH_BE", Double.valueOf(d_be));
  }

  //
  // private inner classes
  //

  private class RadioListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Any event from another radio disables both controls; an event from the tracer radio
      // re-enables the checkbox and the button only if the box is still ticked, so the earlier
      // tick survives mode switches.
      if (e.getSource() != d_wtniRB)
      {
        d_molDiffCB.setEnabled(false);
        d_editMolDiff.setEnabled(false);
      }
      else
      {
        d_molDiffCB.setEnabled(true);
        if (d_molDiffCB.isSelected())
        {
          d_editMolDiff.setEnabled(true);
        }
      }
    }
  }

  private class MolecularListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent itemEvent)
    {
      // The edit button simply follows the checkbox's ticked state.
      JCheckBox cb = (JCheckBox)itemEvent.getSource();
      if (cb.isSelected())
      {
        d_editMolDiff.setEnabled(true);
      }
      else
      {
        d_editMolDiff.setEnabled(false);
      }
    }
  }

}
