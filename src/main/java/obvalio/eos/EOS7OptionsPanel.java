/*
 * Builds a Swing panel for picking the EOS7 run mode, the molecular diffusion settings and where
 * brine properties come from, and writes those choices back when saveData is called. The
 * constructor loads current values from the EOS7 object and the attribute set into radio buttons,
 * a check box, a combo box and private copies of the diffusion coefficients and the TEXP and BE
 * values. The two edit buttons open modal dialogs that work on those copies or on a cloned
 * attribute set. This panel's own code writes to the EOS7 object and the original attributes only
 * in saveData.
 */
package obvalio.eos;

import java.awt.Dimension;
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
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * This callback panel provides for the selection of options for EOS7.
 * The user clicks the radio buttons depending on the choice of isothermal/non-
 * isothermal, and EOS7 version.
 */
public class EOS7OptionsPanel extends SavePanel {

  private Attributes d_attr;
  /**
   * Working copy of the attributes handed to the brine dialog; its user-defined brine values reach
   * d_attr only when saveData runs with the third combo entry selected.
   */
  private Attributes d_interSet;

  // The EOS class should contain the variable about TOUGH EOS7 mode.
  private EOS7 d_eos;

  /**
   * The four buttons share one ButtonGroup, so at most one is selected; each stands for a base
   * mode 0 to 3 in order.
   */
  private guiRadioButton d_wbaiRB,d_wbaniRB,d_wbanaiRB,d_wbananiRB;
  private guiCheckBox d_molDiffCB;
  private JButton d_editMolDiff;

  private guiComboBox d_brineCombo;

  /**
   * Indexed [component][phase], 3 by 2; replaced by the dialog's array when that dialog is
   * confirmed.
   */
  private double[][] d_diffCoefs;
  private double d_texp;
  private double d_be;

  private int d_numComponents;
  private int d_numPhases;

  public EOS7OptionsPanel(Attributes attr,EOS7 eos) {

    d_attr = attr;
    d_eos = eos;
    // Cloning keeps brine edits made in the dialog out of the caller's attributes until saveData
    // copies them over.
    d_interSet = (Attributes)d_attr.clone();

    setLayout(new GridBagLayout());
    guiLabel lab1 = new guiLabel("EOS7:  Water, Brine, Air");
    d_wbaiRB = new guiRadioButton("Isothermal");
    d_wbaniRB = new guiRadioButton("Non-Isothermal");
    d_wbanaiRB = new guiRadioButton("No Air, Isothermal");
    d_wbananiRB = new guiRadioButton("No Air, Non-Isothermal");

    ButtonGroup bg = new ButtonGroup();
    bg.add(d_wbaiRB);
    bg.add(d_wbaniRB);
    bg.add(d_wbanaiRB);
    bg.add(d_wbananiRB);

    d_molDiffCB = new guiCheckBox("Molecular Diffusion");

    //load the molecular diffusion data
    //There should always be 3 components in EOS7
    d_numComponents = 3;
    d_numPhases = 2;
    d_diffCoefs = new double[d_numComponents][d_numPhases];

    for(int i=0;i<d_diffCoefs.length;i++){
      for(int j=0;j<d_diffCoefs[0].length;j++){
        d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i,j);
      }
    }

    d_texp = d_attr.getDouble("TOUGH_TEXP");
    d_be = d_attr.getDouble("TOUGH_BE");

    d_editMolDiff = new JButton("Edit COEFs...");
    d_editMolDiff.addActionListener (new ActionListener(){
       public void actionPerformed (ActionEvent e) {
          JFrame closestFrame = (JFrame)
                     SwingUtilities.getAncestorOfClass(JFrame.class,
                                                       EOS7OptionsPanel.this);
          EditDiffusionDialogTough dlg = new
              EditDiffusionDialogTough(closestFrame,d_eos,
                                                           d_numComponents);

          // The dialog is seeded with the panel's current copies, so confirmed edits from an
          // earlier opening carry forward.
          dlg.setTEXP(d_texp);
          dlg.setBE(d_be);
          dlg.setDiffusionCoefs(d_diffCoefs);

          // Only a confirmed dialog updates the copies; a cancelled one leaves the previous values
          // in place.
          if ( dlg.doModal() == true ) {
          	d_texp = dlg.getTEXP();
          	d_be = dlg.getBE();
            d_diffCoefs = dlg.getDiffusionCoefs();
          }
       }
     }
    );

    //create default brine combo and dimensions
    String[] brineTypeStrings = {"Default","Same as Water","User Defined"};

    d_brineCombo = new guiComboBox(brineTypeStrings);
    Dimension comboSize = d_brineCombo.getSize();
    d_brineCombo.setPreferredSize(new Dimension(Math.max(d_editMolDiff.getSize().width,comboSize.width),comboSize.height));

    // This second call overrides the first, so the combo ends up as tall as the button's preferred
    // height and at least as wide as that button.
    Dimension buttonSize = d_editMolDiff.getPreferredSize();
    d_brineCombo.setPreferredSize(new Dimension(Math.max(buttonSize.width,d_brineCombo.getSize().width),buttonSize.height));

    //create a button to edit brine lines
    JButton editBrineButton = new JButton("Edit Brine Data");

    editBrineButton.addActionListener(
      new ActionListener(){
          public void actionPerformed(ActionEvent E){
            JFrame closestFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class,EOS7OptionsPanel.this);
            // The dialog edits d_interSet, not d_attr, so cancelling the whole panel leaves the
            // original attributes unchanged.
            EOS7BrineDialog brineDialog = new EOS7BrineDialog(closestFrame,d_interSet);

            if( brineDialog.doModal() == 1 ){
            }

          }
      }
    );

    //add listener for combo box to enable edit brine button
    d_brineCombo.addActionListener(
      new ActionListener(){
          public void actionPerformed(ActionEvent E){
            // Index 2 is "User Defined"; only that choice lets the brine data be edited.
            editBrineButton.setEnabled( (d_brineCombo.getSelectedIndex()==2 ? true : false) );
          }
      }
    );

    //2. Add components
    GridBagUtil.add(this,lab1,0,0,2,1,12,
                        12,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

    GridBagUtil.add(this,d_wbaiRB,0,1,2,1,0,
                        24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_wbaniRB,0,2,2,1,0,
                        24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_wbanaiRB,0,3,2,1,0,
                        24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_wbananiRB,0,4,2,1,0,
                        24,12,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_molDiffCB,0,5,2,1,0,
                    24,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_editMolDiff,2,5,1,1,
                    0,0,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

    //default combo and brine/edit buttons
    GridBagUtil.add(this,new guiLabel("Brine Data:"),0,6,1,1,0,
                    24,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
    GridBagUtil.add(this,d_brineCombo,1,6,1,1,
                    0,0,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

    GridBagUtil.add(this,editBrineButton,2,6,1,1,
                    0,0,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

    GridBagUtil.addGlue(this);

    // A brine setting other than 0, 1 or 2 leaves pos at -1, which clears the combo selection.
    int pos = -1;

    if( d_eos.getBrineProps()==0){
      pos = 0;
    }
    else if( d_eos.getBrineProps()==1){
      pos = 1;
    }
    else if( d_eos.getBrineProps()==2){
      pos = 2;
    }
    d_brineCombo.setSelectedIndex(pos);

    // Modes 4 to 7 are modes 0 to 3 with molecular diffusion, so both values of a pair select the
    // same button; for example, mode 5 selects Non-Isothermal.
    if( (d_eos.getMode() == 0) || (d_eos.getMode() == 4)) {
      d_wbaiRB.setSelected(true);
    }
    else if( (d_eos.getMode() == 1) || (d_eos.getMode() == 5) ) {
      d_wbaniRB.setSelected(true);
    }
    else if( (d_eos.getMode() == 2) || (d_eos.getMode() == 6) ) {
      d_wbanaiRB.setSelected(true);
    }
    else if(d_eos.getMode() == 3 || d_eos.getMode() == 7) {
      d_wbananiRB.setSelected(true);
    }
    d_molDiffCB.setSelected(d_eos.getMolDiffusion());
    d_editMolDiff.setEnabled(d_eos.getMolDiffusion());
    // The listener is added after the check box is set, and the button's enabled state is set
    // directly just above to match it.
    d_molDiffCB.addItemListener(new MolecularListener());
  }

  /**
   * Writes the selected mode, diffusion coefficients, TEXP, BE and brine choice into the EOS7
   * object and d_attr.
   */
  public void saveData() {
    // The radio buttons set a base mode of 0 to 3, which the next block may raise by 4.
    if( d_wbaiRB.isSelected() == true ) {
      d_eos.setMode(0);
    }
    else if( d_wbaniRB.isSelected() == true ) {
      d_eos.setMode(1);
    }
    else if( d_wbanaiRB.isSelected() == true ) {
      d_eos.setMode(2);
    }
    else if( d_wbananiRB.isSelected() == true ) {
      d_eos.setMode(3);
    }

    // Adds 4 to the base mode when diffusion is on; for example, No Air, Isothermal with diffusion
    // gives 2 and then 6.
    if (d_molDiffCB.isSelected() == true) { // Molecular Diffusion.
      switch(d_eos.getMode()) {
      case 0:
        d_eos.setMode(4);
        break;
      case 1:
        d_eos.setMode(5);
        break;
      case 2:
        d_eos.setMode(6);
        break;
      case 3:
        d_eos.setMode(7);
        break;
      }
    }

    // The coefficients are always written back, whether or not diffusion is selected; the inner
    // bound uses the first row's length, so every row must be that length.
    for(int i=0;i<d_diffCoefs.length;i++){
      for(int j=0;j<d_diffCoefs[0].length;j++){
        d_eos.setDiffuseFactor(i,j,d_diffCoefs[i][j]);
      }
    }

    d_attr.add("TOUGH_TEXP",Double.valueOf(d_texp));
    d_attr.add("TOUGH_BE",Double.valueOf(d_be));

    //
    // brine data
    //
    if( d_brineCombo.getSelectedIndex() == 0) {
      d_eos.setBrineProps(0);
    }
    else if( d_brineCombo.getSelectedIndex() == 1){
      d_eos.setBrineProps(1);
    }
    else{  //user defined
      // Any index other than 0 or 1 lands here, and the six brine values are then copied from the
      // working set into d_attr.
      d_eos.setBrineProps(2);

      //copy the user-defined brine attributes from the interface set
      d_attr.add("TOUGH_P0",d_interSet.getDouble("TOUGH_P0"));
      d_attr.add("TOUGH_T0",d_interSet.getDouble("TOUGH_T0"));
      d_attr.add("TOUGH_BDENS",d_interSet.getDouble("TOUGH_BDENS"));
      d_attr.add("TOUGH_V1",d_interSet.getDouble("TOUGH_V1"));
      d_attr.add("TOUGH_V2",d_interSet.getDouble("TOUGH_V2"));
      d_attr.add("TOUGH_V3",d_interSet.getDouble("TOUGH_V3"));
    }

  }

  /**
   * Keeps the coefficient edit button enabled exactly while the diffusion check box is selected.
   */
  private class MolecularListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (((JCheckBox)e.getSource()).isSelected()) {
        d_editMolDiff.setEnabled(true);
      }
      else {
        d_editMolDiff.setEnabled(false);
      }
    }
  }
}
