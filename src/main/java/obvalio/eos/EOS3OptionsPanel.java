/*
 * Builds a Swing options page for an EOS3 model that chooses isothermal or non-isothermal mode and
 * whether molecular diffusion is on. The constructor copies the model's current diffusion factors
 * into a local array and reads TOUGH_TEXP and TOUGH_BE from the attributes, and the edit dialog
 * changes only these local copies. Nothing reaches the model or the attributes until saveData
 * runs. It maps the radio button and check box pair to one of four modes, then writes the
 * coefficients and the two attribute values back.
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

public class EOS3OptionsPanel extends SavePanel
{
	private Attributes d_attr;
   private EOS3 d_eos;

   private guiRadioButton d_waniRB;
   private guiRadioButton d_waiRB;
   private guiCheckBox d_molDiffCB;
   private JButton d_editMolDiff;
   /**
    * Indexed as [component][phase]; it is replaced as a whole when the dialog is accepted.
    */
   private double[][] d_diffCoefs;
   private double d_texp;
   private double d_be;
   private int d_numComponents;
   private int d_numPhases;
   /*************************************************************************/

   public EOS3OptionsPanel(Attributes attr, EOS3 eos)
   {
   	// set data pointers
		d_attr = attr;
      d_eos = eos;

      // layout components
      setLayout(new GridBagLayout());

      {
	      guiLabel lab;
	      // The same panel serves EOS5 instances, which get their own heading.
	      if(d_eos instanceof EOS5) {
		      lab = new guiLabel("EOS5: Water and Hydrogen"); }
	      else {
	      	lab = new guiLabel("EOS3: Water and Air"); }

	      GridBagUtil.add(
	      	this, lab, 0, 0, 2, 1,
	      	12, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      }


      d_waniRB = new guiRadioButton("Non-Isothermal");
      GridBagUtil.add(
      	this, d_waniRB, 0, 1, 2, 1,
      	0, 24, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      
      d_waiRB = new guiRadioButton("Isothermal");
      GridBagUtil.add(
      	this, d_waiRB, 0, 2, 2, 1,
      	0, 24, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      
      // Grouping makes the two mode buttons exclusive, so exactly one is selected once the
      // defaults below are set.
      ButtonGroup bg = new ButtonGroup();
      bg.add(d_waniRB);
      bg.add(d_waiRB);

      d_molDiffCB = new guiCheckBox("Molecular Diffusion");
      GridBagUtil.add(
      	this, d_molDiffCB, 0, 3, 1, 1,
      	0, 24, 13, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

      // molecular diffusion info
      d_numComponents = 2;
      d_numPhases = 2;
      // Both sizes are 2, matching the two components and two phases that EOS3 reports.
      d_diffCoefs = new double[d_numComponents][d_numPhases];
      for(int i = 0; i < d_diffCoefs.length; i++){
      	for(int j = 0; j < d_diffCoefs[0].length; j++){
				d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
         }
      }
      d_texp = d_attr.getDouble("TOUGH_TEXP");
      d_be = d_attr.getDouble("TOUGH_BE");

		d_editMolDiff = new JButton("Edit COEFs...");
      d_editMolDiff.addActionListener(new ActionListener(){
      	public void actionPerformed(ActionEvent evt){
            JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, EOS3OptionsPanel.this);
            EditDiffusionDialogTough dlg = new EditDiffusionDialogTough(frame, d_eos, d_numComponents);
            dlg.setTEXP(d_texp);
            dlg.setBE(d_be);
            dlg.setDiffusionCoefs(d_diffCoefs);
            // Only an accepted dialog overwrites the local values; cancelling keeps the values
            // from construction or from an earlier accept.
            if(dlg.doModal()){
            	d_texp = dlg.getTEXP();
            	d_be = dlg.getBE();
            	d_diffCoefs = dlg.getDiffusionCoefs();
            }
         }
      });

      GridBagUtil.add(
      	this, d_editMolDiff, 1,3,1,1, 0, 0, 11, 12,
			GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

      // set defaults
      if(d_eos.getNEQ() == 3){
      	d_waniRB.setSelected(true);
      }else{
      	d_waiRB.setSelected(true);
      }
      // Eight boundary equations occur only in the two diffusion modes, so this gives the same
      // answer as getMolDiffusion.
      if(d_eos.getNB() == 8){
      	d_molDiffCB.setSelected(true);
			d_editMolDiff.setEnabled(true);
      }else{
      	d_molDiffCB.setSelected(false);
			d_editMolDiff.setEnabled(false);
      }

      // listeners
      d_molDiffCB.addItemListener(new MolecularListener());

      // glue
		GridBagUtil.addGlue(this);
   }

   /*************************************************************************/

	public void saveData(){
   	// For example, diffusion checked with Isothermal selected gives MODE_ISOTHERMAL_DIFF, after
   	// which getNEQ returns 2 and getNB returns 8.
   	if(d_molDiffCB.isSelected()){
      	if(d_waniRB.isSelected()){
				d_eos.setMode(EOS3.MODE_NONISOTHERMAL_DIFF);
			}else{
				d_eos.setMode(EOS3.MODE_ISOTHERMAL_DIFF);
			}
      }else{
      	if(d_waniRB.isSelected()){
				d_eos.setMode(EOS3.MODE_NONISOTHERMAL);
			}else{
				d_eos.setMode(EOS3.MODE_ISOTHERMAL);
			}
      }

      // set diffusion options
      for(int i = 0; i < d_diffCoefs.length; i++){
      	for(int j = 0; j < d_diffCoefs[0].length; j++){
				d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
         }
      }
      // The values are stored under the same keys the constructor read, so reopening the panel
      // shows them.
      d_attr.add("TOUGH_TEXP", new Double(d_texp));
      d_attr.add("TOUGH_BE", new Double(d_be));
   }

	// INNER CLASSES //////////////////////////////////////////////////////////
	private class MolecularListener implements ItemListener {
	   /**
	    * Keeps the edit button enabled only while diffusion is checked, matching the state the
	    * constructor set.
	    */
	   public void itemStateChanged(ItemEvent evt) {
	   	JCheckBox cb = (JCheckBox)evt.getSource();
	      if(cb.isSelected()){
   			d_editMolDiff.setEnabled(true);
         }else{
   			d_editMolDiff.setEnabled(false);
         }
	   }
   }
}
