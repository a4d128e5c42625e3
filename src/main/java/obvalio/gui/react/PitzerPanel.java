/*
 * A Swing panel edits the reaction-chemistry options held in the attribute set that IT2React
 * returns from getGlobals(). The constructor builds the controls and registers listeners that keep
 * related choices consistent. It lays the controls out one row at a time and finally calls init()
 * to load the stored values into them. saveData() works the other way, turning the state of the
 * controls back into integer codes and doubles under the same attribute keys. That lets a load and
 * a save round-trip the settings.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class PitzerPanel extends SavePanel {
   /**
    * Attribute set that init() reads; saveData() fetches it again before writing, so writes go to
    * whatever getGlobals() returns at save time.
    */
   private Attributes d_attr;
   private IT2React d_react;
   /**
    * The three MOPR9 choices are mutually exclusive; the selected one decides which MOPR12 buttons
    * are enabled and whether the threshold field is editable.
    */
   private guiRadioButton d_mopr9HKF;
   private guiRadioButton d_mopr9Pitzer;
   private guiRadioButton d_mopr9Debug;
   /**
    * The first two MOPR12 buttons belong to the HKF model and the last two to the Pitzer model; at
    * most one pair is enabled at a time.
    */
   private guiRadioButton d_mopr12HKFop1;
   private guiRadioButton d_mopr12HKFop2;
   private guiRadioButton d_mopr12PitOp1;
   private guiRadioButton d_mopr12PitOp2;
   /**
    * These three checkboxes form a nested chain, op3 implies op2 implies op1, and their listeners
    * keep that chain intact.
    */
   private guiCheckBox d_mopr10op1;
   private guiCheckBox d_mopr10op2;
   private guiCheckBox d_mopr10op3;
   private guiCheckBox d_mopr11IonicDep;
   private guiCheckBox d_mopr14VapLower;
   private guiCheckBox d_mopr17Dryout;
   private guiLabel d_strThreshLbl;
   private guiDoubleField d_strThreshold;
   private guiDoubleField d_tolRemove;
   private guiDoubleField d_rateRemove;
   
   public PitzerPanel(IT2React react) {
      d_react = react;
      
      d_attr = d_react.getGlobals();
      
      // Headers.
      HeaderLabel headerLabel = new HeaderLabel(" Pitzer Options");
      
      guiLabel mopr9Label = new guiLabel("Activity Coefficient Model - MOPR9");
      d_mopr9HKF = new guiRadioButton("HKF Extended Debye-Hückel");
      d_mopr9Pitzer = new guiRadioButton("Pitzer");
      d_mopr9Debug =  new guiRadioButton("HKF / Pitzer Switching");
      ButtonGroup mopr9Group = new ButtonGroup();
      mopr9Group.add(d_mopr9HKF);
      mopr9Group.add(d_mopr9Pitzer);
      mopr9Group.add(d_mopr9Debug);
      
      // Choosing HKF moves any Pitzer-side MOPR12 selection to the first HKF option before the
      // Pitzer buttons are disabled, so the group never keeps a disabled selection. The threshold
      // field is disabled in this mode.
      d_mopr9HKF.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
            if (d_mopr9HKF.isSelected()){
               if(d_mopr12PitOp1.isSelected() || d_mopr12PitOp2.isSelected()){
                  d_mopr12HKFop1.setSelected(true);
               }
               d_strThreshLbl.setEnabled(false);
               d_strThreshold.setEnabled(false);
               
               d_mopr12HKFop1.setEnabled(true);
               d_mopr12HKFop2.setEnabled(true);
               d_mopr12PitOp1.setEnabled(false);
               d_mopr12PitOp2.setEnabled(false);
            }
         }
      });
      // Mirror of the HKF listener: an HKF-side MOPR12 selection is moved to the first Pitzer
      // option, and only the Pitzer pair stays enabled.
      d_mopr9Pitzer.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
            if (d_mopr9Pitzer.isSelected()){
               if(d_mopr12HKFop1.isSelected() || d_mopr12HKFop2.isSelected()){
                  d_mopr12PitOp1.setSelected(true);
               }
               d_strThreshLbl.setEnabled(false);
               d_strThreshold.setEnabled(false);
               
               d_mopr12HKFop1.setEnabled(false);
               d_mopr12HKFop2.setEnabled(false);
               d_mopr12PitOp1.setEnabled(true);
               d_mopr12PitOp2.setEnabled(true);
            }
         }
      });
      // In switching mode the threshold becomes editable and all four MOPR12 buttons are disabled,
      // but the current selection is left as it is. saveData() still encodes MOPR12 from that
      // selection.
      d_mopr9Debug.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
            if (d_mopr9Debug.isSelected()){
               d_strThreshLbl.setEnabled(true);
               d_strThreshold.setEnabled(true);
               
               d_mopr12HKFop1.setEnabled(false);
               d_mopr12HKFop2.setEnabled(false);
               d_mopr12PitOp1.setEnabled(false);
               d_mopr12PitOp2.setEnabled(false);
            }
         }
      });
      
      guiLabel mopr12Label = 
         new guiLabel("Thermodynamic Database Preferences - MOPR12");
      d_mopr12HKFop1 = 
         new guiRadioButton("Use TOUGHREACT");
      d_mopr12HKFop2 = 
         new guiRadioButton("Use the TOUGHREACT followed by Pitzer " +
               "for non-Debye-Hückel coefficient data");
      d_mopr12PitOp1 =
         new guiRadioButton("Use the Pitzer followed by TOUGHREACT for " +
               "non-ion interaction parameters");
      d_mopr12PitOp2 = 
         new guiRadioButton("Use Pitzer");
      // All four buttons share one group, so selecting one clears the others regardless of which
      // pair is currently enabled.
      ButtonGroup mopr12Group = new ButtonGroup();
      mopr12Group.add(d_mopr12HKFop1);
      mopr12Group.add(d_mopr12HKFop2);
      mopr12Group.add(d_mopr12PitOp1);
      mopr12Group.add(d_mopr12PitOp2);
      
      d_mopr10op1 =
         new guiCheckBox("Omit Neutral-Cation-Anion Terms - MOPR10");
      // Unchecking op1 also clears op2 and op3, since those imply op1.
      d_mopr10op1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (!d_mopr10op1.isSelected()) {
               d_mopr10op2.setSelected(false);
               d_mopr10op3.setSelected(false);
            }
         }
      });
      d_mopr10op2 = 
         new guiCheckBox("Omit Cation-Cation-Anion and Cation-Anion-Anion " + 
               "Terms - MOPR10");
      // Checking op2 forces op1 on; unchecking it clears op3, which depends on op2.
      d_mopr10op2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (d_mopr10op2.isSelected()) {
               d_mopr10op1.setSelected(true);
            } else {
               d_mopr10op3.setSelected(false);
            }
         }
      });
      d_mopr10op3 =
         new guiCheckBox("Omit Cation-Cation and Anion-Anion Terms - MOPR10");
      // Checking op3 forces both lower options on; unchecking it changes nothing else.
      d_mopr10op3.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (d_mopr10op3.isSelected()) {
               d_mopr10op1.setSelected(true);
               d_mopr10op2.setSelected(true);
            }
         }
      });
      d_mopr11IonicDep =
         new guiCheckBox("Include Ionic Strength Dependence of Mixing Terms " + 
               "- MOPR11");
      d_mopr14VapLower = 
         new guiCheckBox("Include Vapor-Pressure Lowering - MOPR14");
      d_mopr17Dryout = 
         new guiCheckBox("Include Localized Dryout Simulation - MOPR17");
      
      d_strThreshLbl = 
         new guiLabel("Threshold Ionic Strength - STR_THRESHOLD");
      // The threshold only accepts values in the range DoubleVR.above builds from 0.0.
      d_strThreshold =
         new guiDoubleField(DoubleVR.above(0.0, true));
      guiLabel tolRemoveLbl =
         new guiLabel("Dry Gridblock Constant - tol_remove");
      // Both removal constants are limited to the 0.0 to 1.0 range passed to DoubleVR.between.
      d_tolRemove = new guiDoubleField(DoubleVR.between(0.0, 1.0, true, true));
      guiLabel rateRemoveLbl =
         new guiLabel("Fractional Brine Constant - rate_remove");
      d_rateRemove = new guiDoubleField(DoubleVR.between(0.0, 1.0, true, true));
      
      // Layout.
      this.setLayout(new GridBagLayout());
      // Row counter; each call that uses i++ moves the next control down one row.
      int i = 0;
      GridBagUtil.add(this, headerLabel, 0, i++, 100, 1,
            0, 0, 12, 0);
      
      // Anchor 17 is GridBagConstraints.WEST, which left-aligns labels and buttons; 13, used for
      // the value fields, is EAST.
      GridBagUtil.add(this, mopr9Label, 0, i++, 1, 1, 
            0, 0, 6, 12, 0, 
            0.0, 0.0, 17);
      
      GridBagUtil.add(this, d_mopr9HKF, 0, i++, 1, 1,
            0, 18, 0, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr9Pitzer, 0, i++, 1, 1,
            0, 18, 0, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr9Debug, 0, i++, 1, 1,
            0, 18, 6, 12, 0,
            0.0, 0.0, 17);
      
      GridBagUtil.add(this, mopr12Label, 0, i++, 1, 1, 
            0, 0, 6, 12, 0, 
            0.0, 0.0, 17);
      
      GridBagUtil.add(this,d_mopr12HKFop1, 0, i++, 2, 1, 
            0, 18, 0, 12, 0, 
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_mopr12HKFop2, 0, i++, 2, 1,
            0, 18, 0, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_mopr12PitOp1, 0, i++, 2, 1,
            0, 18, 0, 12, 0, 
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_mopr12PitOp2, 0, i++, 2, 1,
            0, 18, 6, 12, 0,
            0.0, 0.0, 17);
      
      // The label uses i without incrementing so the field added next lands on the same row; the
      // field's i++ then advances to the next row.
      GridBagUtil.add(this,d_strThreshLbl, 0, i, 1, 1,
            0, 0, 6, 12, 0, 
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_strThreshold, 1, i++, 1, 1,
              0, 0, 5, 0, 0, 
              0.0, 0.0, 13);
      
      GridBagUtil.add(this,tolRemoveLbl, 0, i, 1, 1,
            0, 0, 6, 12, 0, 
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_tolRemove, 1, i++, 1, 1,
            0, 0, 5, 0, 0,
            0.0, 0.0, 13);
      
      GridBagUtil.add(this,rateRemoveLbl, 0, i, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this,d_rateRemove, 1, i++, 1, 1,
            0, 0, 5, 0, 0,
            0.0, 0.0, 13);
      
      GridBagUtil.add(this, d_mopr10op1, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr10op2, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr10op3, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr11IonicDep, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr14VapLower, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      GridBagUtil.add(this, d_mopr17Dryout, 0, i++, 1, 1,
            0, 0, 6, 12, 0,
            0.0, 0.0, 17);
      
      // Glue fills the leftover space so the rows stay packed at the top.
      GridBagUtil.addGlue(this);
      
      // Set initial states:
      init();
   }
   /**
    * Writes every option back as an integer code or a double, fetching the globals again first.
    */
   public void saveData() {
      d_attr = d_react.getGlobals();
      // MOPR9 codes: HKF writes 0, Pitzer writes 2, and any other state, including no selection,
      // writes 1. These match the branches in init().
      if (d_mopr9HKF.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR9", 0);
      } else if (d_mopr9Pitzer.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR9", 2);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR9", 1);
      }
      // MOPR12 collapses to two codes. The first option of either pair writes 0, anything else
      // writes 2. For example, Pitzer with "Use Pitzer" saves MOPR9=2 and MOPR12=2, and init()
      // restores that as the Pitzer radio plus the PitOp2 button.
      if (d_mopr12HKFop1.isSelected() || d_mopr12PitOp1.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR12", 0);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR12", 2);
      }
      // The highest checked level wins: op3 gives 3, op2 gives 2, op1 gives 1, and none gives 0.
      if (d_mopr10op3.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR10", 3);
      } else if (d_mopr10op2.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR10", 2);
      } else if (d_mopr10op1.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR10", 1);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR10", 0);
      }
      // MOPR11 is inverted: a checked box is stored as 0 and an unchecked one as 1.
      if (d_mopr11IonicDep.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR11", 0);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR11", 1);
      }
      // MOPR14 and MOPR17 store 1 when checked and 0 otherwise.
      if (d_mopr14VapLower.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR14", 1);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR14", 0);
      }
      if (d_mopr17Dryout.isSelected()) {
         d_attr.add("T2REACT_ReactConstants_MOPR17", 1);
      } else {
         d_attr.add("T2REACT_ReactConstants_MOPR17", 0);
      }
      // Field values are stored as returned by getValue(), cast to Serializable for the attribute
      // set.
      d_attr.add("T2REACT_ReactConstants_tol_remove", (Serializable) d_tolRemove.getValue());
      d_attr.add("T2REACT_ReactConstants_rate_remove", (Serializable) d_rateRemove.getValue());
      d_attr.add("T2REACT_ReactConstants_STR_THRESHOLD",
            (Serializable) d_strThreshold.getValue());
   }
   
   /**
    * This method will set the states of the GUI based on the stored
    * attributes.
    */
   public void init() {
      // The threshold starts disabled and is re-enabled only in the switching branch below.
      d_strThreshold.setEnabled(false);
      d_strThreshLbl.setEnabled(false);
      // MOPR9 of 2 selects Pitzer and 0 selects HKF; any other value falls to switching mode.
      // Within each model, a MOPR12 of 0 picks the first option of that pair and any other value
      // picks the second.
      if (d_attr.getInt("T2REACT_ReactConstants_MOPR9") == 2) {
         d_mopr9Pitzer.setSelected(true);
         if (d_attr.getInt("T2REACT_ReactConstants_MOPR12") == 0) {
            d_mopr12PitOp1.setSelected(true);
         } else {
            d_mopr12PitOp2.setSelected(true);
         }
         d_mopr12HKFop1.setEnabled(false);
         d_mopr12HKFop2.setEnabled(false);
      } else if (d_attr.getInt("T2REACT_ReactConstants_MOPR9") == 0) {
         d_mopr9HKF.setSelected(true);
         if (d_attr.getInt("T2REACT_ReactConstants_MOPR12") == 0) {
            d_mopr12HKFop1.setSelected(true);
         } else {
            d_mopr12HKFop2.setSelected(true);
         }
         d_mopr12PitOp1.setEnabled(false);
         d_mopr12PitOp2.setEnabled(false);
      } else {
         d_mopr9Debug.setSelected(true);
         d_strThreshold.setEnabled(true);
         d_strThreshLbl.setEnabled(true);
         d_mopr12HKFop1.setEnabled(false);
         d_mopr12HKFop2.setEnabled(false);
         d_mopr12PitOp1.setEnabled(false);
         d_mopr12PitOp2.setEnabled(false);
      }
      // Each level selects its checkbox and every lower one, matching the chain the listeners
      // enforce. Values outside 0 to 3 leave the checkboxes unchanged.
      switch (d_attr.getInt("T2REACT_ReactConstants_MOPR10")) {
      case 0:
         d_mopr10op1.setSelected(false);
         d_mopr10op2.setSelected(false);
         d_mopr10op3.setSelected(false);
         break;
      case 1:
         d_mopr10op1.setSelected(true);
         break;
      case 2:
         d_mopr10op1.setSelected(true);
         d_mopr10op2.setSelected(true);
         break;
      case 3:
         d_mopr10op1.setSelected(true);
         d_mopr10op2.setSelected(true);
         d_mopr10op3.setSelected(true);
      default: // do nothing
      }
      // Reverses the inverted MOPR11 encoding used in saveData(): a stored 0 means the box is
      // checked.
      if (d_attr.getInt("T2REACT_ReactConstants_MOPR11") == 0) {
         d_mopr11IonicDep.setSelected(true);
      } else {
         d_mopr11IonicDep.setSelected(false);
      }
      // For MOPR14 and MOPR17, any nonzero value checks the box.
      if (d_attr.getInt("T2REACT_ReactConstants_MOPR14") == 0) {
         d_mopr14VapLower.setSelected(false);
      } else {
         d_mopr14VapLower.setSelected(true);
      }
      if (d_attr.getInt("T2REACT_ReactConstants_MOPR17") == 0) {
         d_mopr17Dryout.setSelected(false);
      } else {
         d_mopr17Dryout.setSelected(true);
      }
      // Each double is loaded into its field after the enable states are set, so the threshold
      // still shows its value while it is disabled.
      d_tolRemove.setValue(d_attr.getDouble("T2REACT_ReactConstants_tol_remove"));
      d_rateRemove.setValue(d_attr.getDouble("T2REACT_ReactConstants_rate_remove"));
      d_strThreshold.setValue(d_attr.getDouble("T2REACT_ReactConstants_STR_THRESHOLD"));
   }
}
