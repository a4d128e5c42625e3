/*
 * Builds the option panel for an EOS7R equation of state and writes its edits back when saveData
 * runs. The constructor loads the phase mode, the molecular diffusion flag and the 5x2 diffusion
 * factors from d_eos, and loads TEXP, BE and the brine settings from d_attr. The brine and
 * radionuclide dialogs are given a clone, d_interSet, instead of d_attr. Nothing reaches d_eos or
 * d_attr until saveData. It turns the radio button and checkbox into a mode from 0 to 7, pushes
 * the factors and TEXP/BE, and copies brine and radionuclide keys from d_interSet.
 */
package obvalio.eos;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.units.UnitDouble;

public class EOS7ROptionsPanel extends SavePanel {

	 /**
	  * Attribute set that saveData writes to; the constructor reads TEXP, BE and the brine keys
	  * from it.
	  */
	 private Attributes d_attr;
	 /**
	  * Scratch copy of d_attr taken in the constructor. Both dialogs are handed this copy, so
	  * their edits stay out of d_attr until saveData copies the relevant keys across.
	  */
	 private Attributes d_interSet;
	 /**
	  * Model whose mode, molecular diffusion flag and diffusion factors are read in the
	  * constructor and set again in saveData.
	  */
	 private EOS7R d_eos;

	 /**
	  * Four mutually exclusive phase choices. Each maps to base mode 0 to 3, or to 4 to 7 when
	  * molecular diffusion is checked.
	  */
	 private guiRadioButton d_wbaiRB, d_wbaniRB, d_wbanaiRB, d_wbananiRB;
	 private guiCheckBox d_molDiffCB;
	 private JButton d_editMolDiff;
	 private guiComboBox d_brineCombo;
	 /**
	  * Working copy of the diffusion factors, indexed [component][phase]. It is replaced by the
	  * dialog's array when an edit is accepted, and pushed to d_eos only in saveData.
	  */
	 private double[][] d_diffCoefs;
	 /**
	  * Working TEXP and BE values, loaded from d_attr and written back in saveData whether or not
	  * diffusion is checked.
	  */
	 private double d_texp, d_be;
	 private int d_numPhases, d_numComponents;

	 public EOS7ROptionsPanel(Attributes attr, EOS7R eos) {
	     d_attr = attr;
	     d_eos = eos;
	     
	     //clone the attributeset for later storage of interprocess data
	     d_interSet = (Attributes) d_attr.clone();
	     
	     //create the layout
	     setLayout(new GridBagLayout());
	     
	     //create the components
	     guiLabel waterLabel = new guiLabel("EOS7R:  Water, Brine, Radionuclide 1, Radionuclide 2, Air");	
	     d_wbaiRB = new guiRadioButton("Isothermal");
	     d_wbaniRB = new guiRadioButton("Non-Isothermal");
	     d_wbanaiRB = new guiRadioButton("No Air, Isothermal");
	     d_wbananiRB = new guiRadioButton("No Air, Non-Isothermal");
	             ButtonGroup rbGroup = new ButtonGroup();
	             rbGroup.add(d_wbaiRB);
	             rbGroup.add(d_wbaniRB);
	             rbGroup.add(d_wbanaiRB);
	             rbGroup.add(d_wbananiRB);
	     d_molDiffCB = new guiCheckBox("Molecular Diffusion");
	     d_numComponents = 5;
	     d_numPhases = 2;
	     // Five components by two phases. The loops here and in saveData take their bounds from
	     // this array, using row 0's length as the phase count.
	     d_diffCoefs = new double[d_numComponents][d_numPhases];
	     for(int comp = 0; comp < d_diffCoefs.length; ++comp)
	     {
	     	for(int ph = 0; ph < d_diffCoefs[0].length; ++ph)
	     	{
	     		// Copies the model's current factors, so nothing in d_eos changes until saveData
	     		// pushes them back.
	     		d_diffCoefs[comp][ph] = d_eos.getDiffuseFactor(comp, ph);
	     	}
	     }
         // TEXP and BE live in d_attr rather than in d_eos, unlike the coefficients.
         d_texp = d_attr.getDouble("TOUGH_TEXP");
         d_be = d_attr.getDouble("TOUGH_BE");
         d_editMolDiff = new JButton("Edit COEFs...");
             d_editMolDiff.addActionListener(new ActionListener() {
                 @Override
                 public void actionPerformed(ActionEvent e) {  
                     // The panel's enclosing JFrame owns the modal dialog; getAncestorOfClass
                     // gives null when the panel has no JFrame ancestor.
                     JFrame topFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, EOS7ROptionsPanel.this);
                     EditDiffusionDialogTough editDiffDlg = new EditDiffusionDialogTough(topFrame, d_eos,
                                 d_numComponents);
                     // The dialog is seeded with the panel's working values rather than with
                     // d_eos. Repeated edits therefore build on earlier accepted ones.
                     editDiffDlg.setTEXP(d_texp);
                     editDiffDlg.setBE(d_be);
                     editDiffDlg.setDiffusionCoefs(d_diffCoefs);
                     if(editDiffDlg.doModal())
                     {
                         // Only an accepted dialog replaces the working values; otherwise the
                         // previous values are kept.
                         d_texp = editDiffDlg.getTEXP();
                         d_be = editDiffDlg.getBE();
                         d_diffCoefs = editDiffDlg.getDiffusionCoefs();
                     }
                 }
             });
         String[] brineStrings = new String[3];
             brineStrings[0] = new String("Default");
             brineStrings[1] = new String("Same as Water");
             brineStrings[2] = new String("User Defined"); 
         
         // The index order is relied on elsewhere: 0 is Default, 1 is Same as Water, 2 is User
         // Defined. The enable listener, the initial selection and saveData all test these
         // numbers.
         d_brineCombo = new guiComboBox(brineStrings);

           //we want the combo and edit button to be the same size
           Dimension cmboDim = d_brineCombo.getPreferredSize();  //get the preferred sizes of
           Dimension editDim = d_editMolDiff.getPreferredSize();      //the components

           //make the combo's width the size of the larger of the two components
           d_brineCombo.setPreferredSize(new Dimension(
                                                 Math.max(editDim.width, cmboDim.width),
                                                 cmboDim.height));

           //then give the combo the button's height
           editDim = d_editMolDiff.getPreferredSize();
           // Sizes are read again because the combo's preferred size was just changed. Taking the
           // max width once more keeps the widening from the first step while the height switches
           // to the button's.
           cmboDim = d_brineCombo.getPreferredSize();
           d_brineCombo.setPreferredSize(new Dimension(
                                                 Math.max(editDim.width, cmboDim.width),
                                                 editDim.height));
           
           // Declared final so the combo listener below can enable or disable it.
           final JButton editBrineButton = new JButton("Edit Brine Data...");
           editBrineButton.addActionListener(new ActionListener() {

               @Override
             public void actionPerformed(ActionEvent e) { 
                  JFrame topFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, EOS7ROptionsPanel.this);
                  // The dialog is given d_interSet. Brine edits reach d_attr only if saveData
                  // finds User Defined selected.
                  EOS7BrineDialog brineDg = new EOS7BrineDialog(topFrame, d_interSet);
            
                  if(brineDg.doModal() == 1)
                  {
                    
                  }
              }
           });
           
           //we want this to enable/disable based on the combo
           d_brineCombo.addActionListener(new ActionListener() {

               @Override
             public void actionPerformed(ActionEvent e) {      
                 // Brine data is editable only for User Defined, because the other two choices
                 // store nothing but a P0 flag.
                 editBrineButton.setEnabled(d_brineCombo.getSelectedIndex() == 2);
             }
           });
           
           //set brine index value
           int brineIdx = -1;
           // A negative P0 means Same as Water. Otherwise any of P0, T0 or BDENS equal to 0.0
           // means Default, and when all three are nonzero the data is user defined.
           if(d_attr.getDouble("TOUGH_P0") < 0)
             brineIdx = 1;
           else if(!(d_attr.getDouble("TOUGH_P0").doubleValue() == 0.0) 
                   && !(d_attr.getDouble("TOUGH_T0").doubleValue() == 0.0) 
                       && !(d_attr.getDouble("TOUGH_BDENS").doubleValue() == 0.0))
           {
             // For example, P0 = 1.0e5, T0 = 25 and BDENS = 1185 give index 2. P0 = 1.0e5 with T0
             // = 0.0 gives 0. P0 = -1 gives 1 before T0 and BDENS are even looked at.
             brineIdx = 2;
           }
           else
             brineIdx = 0;
             d_brineCombo.setSelectedIndex(brineIdx);
           
           //create the editor for the radionuclide data
           final JButton userButton = new JButton("Edit...");
           userButton.addActionListener(new ActionListener() {
               @Override
               public void actionPerformed(ActionEvent e) { 	 
                   JFrame topFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, EOS7ROptionsPanel.this);
                   // On OK, NukeDialog.doModal stores the edited values into d_interSet. saveData
                   // then copies them to d_attr regardless of the brine choice.
                   NukeDialog nukeDg = new NukeDialog(topFrame, d_interSet);
             
                   if(nukeDg.doModal() == 1)
                   {
                     
                   }
               }
           }); 
	     
	     //layout the components	     
	     GridBagUtil.add(this, waterLabel,		                0, 0, 3,  1, 12, 12,  6, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_wbaiRB,                        0, 1, 2,  1,  0, 24,  0, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_wbaniRB,                       0, 2, 2,  1,  0, 24,  0, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_wbanaiRB,                      0, 3, 2,  1,  0, 24,  0, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_wbananiRB,                     0, 4, 2,  1,  0, 24, 12, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_molDiffCB,                     0, 5, 1,  1,  0, 24,  6, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_editMolDiff,                   1, 5, 1,  1,  0,  0,  6, 12, 2, 0.0, 0.0, 17);
         GridBagUtil.add(this, new guiLabel("Brine Data:"),	    0, 6, 1,  1,  0, 24,  6, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, d_brineCombo,                    1, 6, 1,  1,  0,  0,  6, 12, 2, 0.0, 0.0, 17);

         GridBagUtil.add(this, editBrineButton,                 2, 6, 1,  1,  0,  0,  6, 12, 0, 0.0, 0.0, 17);
         
         GridBagUtil.add(this, new guiLabel("Radionuclide Data:"),  0, 7, 1,  1,  0, 24,  6, 12, 0, 0.0, 0.0, 17);
         GridBagUtil.add(this, userButton,                          1, 7, 1,  1,  0,  0,  6, 12, 2, 0.0, 0.0, 17);

	     //fill in remaining space
	     GridBagUtil.addGlue(this);
	     
	     //select the correct toggle button group
	     if(d_eos.getMode() == 0 || d_eos.getMode() == 4) {
	         // Modes 4 to 7 are the molecular-diffusion forms of 0 to 3, so each radio button
	         // covers two modes. A mode outside 0 to 7 leaves no button selected.
	         d_wbaiRB.setSelected(true);
	     }
	     else if(d_eos.getMode() == 1 || d_eos.getMode() == 5) {
	         d_wbaniRB.setSelected(true);
	     }
	     else if(d_eos.getMode() == 2 || d_eos.getMode() == 6) {
	         d_wbanaiRB.setSelected(true);
	     }
	     else if(d_eos.getMode() == 3 || d_eos.getMode() == 7) {
	         d_wbananiRB.setSelected(true);
	     }	     
	     
	     //select/deselect the molecular diffusion
	     d_molDiffCB.setSelected(d_eos.getMolDiffusion());
	     d_editMolDiff.setEnabled(d_eos.getMolDiffusion());

	     // Added only after the initial setSelected, so it reacts just to later user changes; the
	     // button's starting state is set on the line before.
	     d_molDiffCB.addItemListener(new MolecularListener());
	 }

	 /**
	  * Keeps the coefficient edit button enabled exactly while the molecular diffusion box is
	  * checked.
	  */
	 private class MolecularListener implements ItemListener {
		 
	     @Override
		 public void itemStateChanged(ItemEvent e) {
	         
	    	 JCheckBox checkBox = (JCheckBox) e.getSource();

	         if(checkBox.isSelected()) {
	             d_editMolDiff.setEnabled(true);
	         }
	         else {
	             d_editMolDiff.setEnabled(false);
	         }
	     }
	 }

	 /* (non-Javadoc)
	  * @see obvalio.gui.SavePanel#saveData()
	  */
	 @Override
	 public void saveData() {
	     //set the phase mode
	     if(d_wbaiRB.isSelected()) {
	         // Base modes 0 to 3 are written first. The diffusion step below reads the base mode
	         // back through getMode, so this step must come first.
	         d_eos.setMode(0);
	     }
	     else if(d_wbaniRB.isSelected()) {
	         d_eos.setMode(1);
	     }
	     else if(d_wbanaiRB.isSelected()) {
	         d_eos.setMode(2);
	     }
	     else if(d_wbananiRB.isSelected()) {
	         d_eos.setMode(3);
	     }
	     
	     //molecular diffusion info
	     if(d_molDiffCB.isSelected()) {
	         // Moves the base mode just set up by 4. For example, Non-Isothermal sets 1, and with
	         // diffusion checked it becomes 5. With the box unchecked the base mode stays as it
	         // is.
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
	     
	       // Coefficients, TEXP and BE are saved even when diffusion is off, so edited values
	       // survive for a later session that turns it on.
	       for(int comp = 0; comp < d_diffCoefs.length; ++comp)
	       {
	         for(int ph = 0; ph < d_diffCoefs[0].length; ++ph)
	         {
	     	   d_eos.setDiffuseFactor(comp, ph, d_diffCoefs[comp][ph]);
	         }
	       }    
		       
	       d_attr.add("TOUGH_TEXP", (Double)d_texp);
	       d_attr.add("TOUGH_BE", (Double)d_be);
	     
	       //-- brine info -- 
	       if(d_brineCombo.getSelectedIndex() == 0)
	       {
	           // Default is recorded only by zeroing P0; T0, BDENS and V1 to V3 keep their old
	           // values. The constructor still reads this back as Default because P0 is 0.0.
	           d_attr.add("TOUGH_P0", (Double)0.0);
	       }
	       else if(d_brineCombo.getSelectedIndex() == 1)
	         d_attr.add("TOUGH_P0", (Double)(-1.0));
	       else
	       {
	           // User Defined copies all six brine keys from d_interSet. That set holds the
	           // dialog's edits or, if the dialog was never opened, the values cloned at
	           // construction.
	           d_attr.add("TOUGH_P0",d_interSet.getDouble("TOUGH_P0"));
	           d_attr.add("TOUGH_T0",d_interSet.getDouble("TOUGH_T0"));
	           d_attr.add("TOUGH_BDENS",d_interSet.getDouble("TOUGH_BDENS"));
	           d_attr.add("TOUGH_V1",d_interSet.getDouble("TOUGH_V1"));
	           d_attr.add("TOUGH_V2",d_interSet.getDouble("TOUGH_V2"));
	           d_attr.add("TOUGH_V3",d_interSet.getDouble("TOUGH_V3"));
	       } 
	       
	       //-- radionuclide info -- 
	       d_attr.add("TOUGH_XHALF3",d_interSet.getDouble("TOUGH_XHALF3"));
	       // Radionuclide keys are copied back every time; values never edited simply round-trip
	       // from the clone.
	       d_attr.add("TOUGH_XMW3",d_interSet.getDouble("TOUGH_XMW3"));
	       d_attr.add("TOUGH_HCRN1",d_interSet.getDouble("TOUGH_HCRN1"));
	       d_attr.add("TOUGH_XHALF4",d_interSet.getDouble("TOUGH_XHALF4"));
	       d_attr.add("TOUGH_XMW4",d_interSet.getDouble("TOUGH_XMW4"));
	       d_attr.add("TOUGH_HCRN2", d_interSet.getDouble("TOUGH_HCRN2"));
	   }
	 
	   /**
	    * Modal editor for each radionuclide's half life, molecular weight and inverse Henry's
	    * constant. It reads the Attributes it is given and writes back into them on OK.
	    */
	   private class NukeDialog {

	       private guiDialog d_dlg;
	       private guiDoubleField d_xmw3, d_hcrn1, d_xmw4, d_hcrn2;
	       private JFrame d_frame;
           private ValueField<UnitDouble> d_xhalf3, d_xhalf4;	   
	       
	       private Attributes d_tmpAttr;
	       
	       /**
	        * Field values are fixed when the dialog is built. Each Edit click creates a new
	        * NukeDialog, so it always starts from d_interSet's current contents.
	        */
	       public NukeDialog(JFrame frame, Attributes attr) {
	           d_tmpAttr = attr;
	           d_frame = frame;
	           d_dlg = new guiDialog(d_frame, "Radionuclide Properties",
	                                      9);
	           Container cont = d_dlg.getDialogPane();
	           cont.setLayout(new GridBagLayout());
	           GridBagUtil.add(cont, getBrinePanel(),            0, 0, 1, 1, 0, 0, 0, 0,
	                               1, 1.0, 1.0,
	                               18);
	       }
	       
	       public int doModal() {
	           // Values are written back only when the dialog returns 1; any other result leaves
	           // d_tmpAttr unchanged. Half lives are stored as UnitDouble with Units.TIME, and the
	           // other four are stored as the fields' raw values.
	           int choice = d_dlg.doModal();

	           if(choice == 1) {
	     	       d_tmpAttr.add("TOUGH_XHALF3", (UnitDouble)d_xhalf3.getValue(), Units.TIME);
	               d_tmpAttr.add("TOUGH_XMW3", (Serializable)d_xmw3.getValue());
	               d_tmpAttr.add("TOUGH_HCRN1", (Serializable)d_hcrn1.getValue());
	               d_tmpAttr.add("TOUGH_XHALF4", (UnitDouble)d_xhalf4.getValue(), Units.TIME);
	               d_tmpAttr.add("TOUGH_XMW4", (Serializable)d_xmw4.getValue());
	               d_tmpAttr.add("TOUGH_HCRN2", (Serializable)d_hcrn2.getValue());
	             }

	           return choice;
	       }
	       
	       /**
	        * Returns the same Attributes object that was passed to the constructor, not a copy.
	        */
	       public Attributes getAttributeSet() {
	           return d_tmpAttr;
	       }

	       /**
	        * Builds the radionuclide form and, as a side effect, creates the six field members.
	        * doModal reads those fields, so this has to run in the constructor first.
	        */
	       private guiPanel getBrinePanel() {
	           
	           guiPanel panel = new guiPanel(new GridBagLayout());
	          
	           guiLabel lbl1 = new guiLabel("Parent Radionuclide Data (Rn1)");
	           guiLabel lbl2 = new guiLabel("Half Life:");
	           guiLabel lbl3 = new guiLabel("Molecular Weight:");	           
	           guiLabel lbl4 = new guiLabel("Inverse Henry's Constant:");	  
	           guiLabel lbl5 = new guiLabel("Daughter Radionuclide Data (Rn2)");
	           guiLabel lbl6 = new guiLabel("Half Life:");
	           guiLabel lbl7 = new guiLabel("Molecular Weight:");	           
	           guiLabel lbl8 = new guiLabel("Inverse Henry's Constant:");	  
	           
	           // The half-life fields are unit-aware: they are built from the stored value with
	           // Units.TIME and the LONG_TIME unit source, matching how doModal stores them back.
	           d_xhalf3 = ValueFields.udFld(d_tmpAttr.getDouble("TOUGH_XHALF3").doubleValue(), Units.TIME,
                       UnitSystem.source(UnitType.LONG_TIME));
               
               d_xmw3 = new guiDoubleField(d_tmpAttr.getDouble("TOUGH_XMW3").doubleValue());
               
               d_hcrn1 = new guiDoubleField(d_tmpAttr.getDouble("TOUGH_HCRN1").doubleValue());
               
               d_xhalf4 = ValueFields.udFld(d_tmpAttr.getDouble("TOUGH_XHALF4").doubleValue(), Units.TIME,
                       UnitSystem.source(UnitType.LONG_TIME));
               
               d_xmw4 = new guiDoubleField(d_tmpAttr.getDouble("TOUGH_XMW4").doubleValue());
               
               d_hcrn2 = new guiDoubleField(d_tmpAttr.getDouble("TOUGH_HCRN2").doubleValue());

	           GridBagUtil.add(panel, lbl1,			0, 0, 1, 1, 0,  0, 12, 12);
	           GridBagUtil.add(panel, lbl2,			0, 1, 1, 1, 0, 12,  6, 12);
	           GridBagUtil.add(panel, lbl3,			0, 2, 1, 1, 0, 12,  6, 12);
	           GridBagUtil.add(panel, lbl4,			0, 3, 1, 1, 0, 12, 12, 12);
	           GridBagUtil.add(panel, lbl5,			0, 4, 1, 1, 0,  0, 12, 12);
	           GridBagUtil.add(panel, lbl6,			0, 5, 1, 1, 0, 12,  6, 12);
	           GridBagUtil.add(panel, lbl7,			0, 6, 1, 1, 0, 12,  6, 12);
	           GridBagUtil.add(panel, lbl8,			0, 7, 1, 1, 0, 12,  0, 12);


	           GridBagUtil.add(panel, d_xhalf3,		1, 1, 1, 1, 0,  0,  5, 0, 0, 0.0, 0.0);
	           GridBagUtil.add(panel, d_xmw3,		1, 2, 1, 1, 0,  0,  5, 0, 0, 0.0, 0.0);
	           GridBagUtil.add(panel, d_hcrn1,		1, 3, 1, 1, 0,  0, 11, 0, 0, 0.0, 0.0);
	           GridBagUtil.add(panel, d_xhalf4,		1, 5, 1, 1, 0,  0,  5, 0, 0, 0.0, 0.0);
	           GridBagUtil.add(panel, d_xmw4,		1, 6, 1, 1, 0,  0,  5, 0, 0, 0.0, 0.0);
	           GridBagUtil.add(panel, d_hcrn2,		1, 7, 1, 1, 0,  0,  0, 0, 0, 0.0, 0.0);

	           return panel;
	       }	       
	 }
}
