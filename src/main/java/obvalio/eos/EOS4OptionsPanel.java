/*
 * A Swing panel for editing EOS4 options. Radio buttons choose water-air or water-only, a checkbox
 * turns molecular diffusion on or off, a button opens a dialog for the diffusion coefficients and
 * two related attributes, and a second checkbox drives TOUGH_MOP20. The constructor copies the
 * current mode, coefficients and attributes into fields and widgets. Edits stay in those fields
 * and widgets until saveData combines the selections into one of four modes and writes everything
 * back.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * This is a panel for setting up options for EOS4 models (air/water isothermal
 * mode).
 */
public class EOS4OptionsPanel extends SavePanel {

  // Shared objects
  private Attributes d_attr;
  private EOS4 d_eos;

  // GUI
  private guiRadioButton d_waterAirRB;
  private guiRadioButton d_waterOnlyRB;
  private guiCheckBox d_molDiffCB;
  private JButton d_editMolDiff;
  private guiCheckBox d_vapLowerCB;

  /**
   * A working copy indexed [component][phase]; it is replaced only when the dialog is confirmed.
   */
  private double[][] d_diffCoefs;
  private double d_texp;
  private double d_be;
  private int d_numComponents;
  private int d_numPhases;

  /**
   * Constructor.
   */
  public EOS4OptionsPanel(Attributes attr, EOS4 eos) {

    d_attr = attr;
    d_eos = eos;

    setLayout(new GridBagLayout());

    // Create GUI
    guiLabel lbl1 = new guiLabel("EOS4: Water and Air with Vapor Pressure Lowering");

    // Create GUI
    d_waterOnlyRB = new guiRadioButton("Isothermal (Water Only)");
    d_waterAirRB = new guiRadioButton("Non-Isothermal (Water and Air)");

    // Add to button group
    ButtonGroup bg = new ButtonGroup();
    bg.add(d_waterOnlyRB);
    bg.add(d_waterAirRB);

    // Other stuff
    d_molDiffCB = new guiCheckBox("Molecular Diffusion");
    // Fixed at two by two, matching EOS4's maximum component and phase counts.
    d_numComponents = 2;
    d_numPhases = 2;
    d_diffCoefs = new double[d_numComponents][d_numPhases];
    for (int i = 0; i < d_diffCoefs.length; i++) {
      for (int j = 0; j < d_diffCoefs[0].length; j++) {
        // Indices start at 0 here, unlike EOS4.getComponentName.
        d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
      }
    }
    // Both values are read once here and written back in saveData even if they were never edited.
    d_texp = d_attr.getDouble("TOUGH_TEXP");
    d_be = d_attr.getDouble("TOUGH_BE");
    d_editMolDiff = new JButton("Edit COEFs...");
    d_editMolDiff.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        JFrame win = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class,
                EOS4OptionsPanel.this);
        EditDiffusionDialogTough dlg = new EditDiffusionDialogTough(win,
                d_eos, d_numComponents);
        dlg.setTEXP(d_texp);
        dlg.setBE(d_be);
        dlg.setDiffusionCoefs(d_diffCoefs);
        // Only when doModal returns true are the three values taken back; otherwise any edits made
        // in the dialog are discarded.
        if (dlg.doModal()) {
          d_texp = dlg.getTEXP();
          d_be = dlg.getBE();
          d_diffCoefs = dlg.getDiffusionCoefs();
        }
      }
    });

    // Other stuff
    d_vapLowerCB = new guiCheckBox("Suppress Vapor Pressure Lowering Effects");

    // Layout
    GridBagUtil.add(this, lbl1, 0, 0, 2, 1, 12, 12, 12,
            12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

    GridBagUtil.add(this, d_waterAirRB, 0, 1, 2, 1, 0,
            24, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_waterOnlyRB, 0, 2, 2, 1,
            0, 24, 12, 12, GridBagConstraints.NONE,
            0, 0, GridBagConstraints.WEST);

    GridBagUtil.add(this, d_molDiffCB, 0, 3, 1, 1, 0,
            22, 12, 12, GridBagConstraints.NONE, 0, 0,
            GridBagConstraints.WEST);
    GridBagUtil.add(this, d_editMolDiff, 1, 3, 1, 1, 0, 0, 12, 12,
            GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

    GridBagUtil.add(this, d_vapLowerCB, 0, 4, 2, 1,
            0, 22, 12, 12,
            GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

    // Data
    boolean waterAir = (d_eos.getMode() == EOS4.MODE_WATER_AIR || d_eos.getMode() == EOS4.MODE_WATER_AIR_DIFF) ? true : false;
    // The two _DIFF modes turn the diffusion checkbox on.
    boolean molDiff = (d_eos.getMode() == EOS4.MODE_WATER_AIR_DIFF || d_eos.getMode() == EOS4.MODE_WATER_ONLY_DIFF) ? true : false;
    LinkStatus.link(d_molDiffCB, new Component[]{d_editMolDiff});

    d_waterAirRB.setSelected(waterAir);
    d_waterOnlyRB.setSelected(!waterAir);
    d_molDiffCB.setSelected(molDiff);
    // The checkbox is ticked only when TOUGH_MOP20 equals 1.
    d_vapLowerCB.setSelected(d_attr.getInt("TOUGH_MOP20") == 1);


    // This is thrown here to fill up any extra space that would be left
    GridBagUtil.addGlue(this);
  }

  /**
   * Saves changes to the document.
   */
  public void saveData() {

    // Choose the correct identifier based on the chosen options
    boolean isothermal = d_waterAirRB.isSelected();
    // Diffusion counts only if the checkbox is both ticked and enabled.
    boolean molDiff = (d_molDiffCB.isSelected() && d_molDiffCB.isEnabled()) ? true : false;

    // isothermal holds the state of d_waterAirRB. The four conditions are mutually exclusive, so
    // exactly one setMode runs; for example, water-air selected with diffusion on gives
    // MODE_WATER_AIR_DIFF.
    if (isothermal && !molDiff) {
      d_eos.setMode(EOS4.MODE_WATER_AIR);
    }
    if (isothermal && molDiff) {
      d_eos.setMode(EOS4.MODE_WATER_AIR_DIFF);
    }
    if (!isothermal && !molDiff) {
      d_eos.setMode(EOS4.MODE_WATER_ONLY);
    }
    if (!isothermal && molDiff) {
      d_eos.setMode(EOS4.MODE_WATER_ONLY_DIFF);
    }

    // Set diffusion coefficients
    for (int i = 0; i < d_diffCoefs.length; i++) {
      for (int j = 0; j < d_diffCoefs[0].length; j++) {
        // The coefficients are written back even when diffusion is off.
        d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
      }
    }

    // Other stuff
    d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
    d_attr.add("TOUGH_BE", Double.valueOf(d_be));
    // Stored as 1 when ticked, otherwise 0.
    d_attr.add("TOUGH_MOP20", Integer.valueOf((d_vapLowerCB.isSelected()) ? 1 : 0));


  }
}
