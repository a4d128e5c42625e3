/*
 * Edits two diffusion settings held in the reaction model's global Attributes: the aqueous
 * coefficient as a plain number, and the gaseous coefficient as either a temperature function or a
 * user-entered value. The constructor reads both stored values into the fields, init picks the
 * radio button from the stored gaseous value, and saveData writes the widgets back into that same
 * Attributes object.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class DiffusionPanel extends SavePanel{

	
	private IT2React d_react;
	private Attributes d_attr;
	
	private guiLabel d_aqLB;
	private guiLabel d_gasLB;
	private guiDoubleField d_aq;
	private guiDoubleField d_gas;
	private guiRadioButton d_ftRB;
	private guiRadioButton d_udRB;
	
	public DiffusionPanel(IT2React react){
		d_react = react;
		d_attr = d_react.getGlobals();

		HeaderLabel v_label1 = new HeaderLabel(" Diffusion Coefficients");
		
		d_aqLB = new guiLabel("Aqueous Species Diffusion Coefficient - DIFUN :");
		d_aq = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_DIFUN").doubleValue());

		d_gasLB = new guiLabel("Gaseous Species Diffusion Coefficient - DIFUNG :");
		d_ftRB = new guiRadioButton("Function of Temperature(Lasaga, 1998)");
		d_udRB = new guiRadioButton("User Defined:");
		ButtonGroup bg = new ButtonGroup();
		bg.add(d_ftRB);
		bg.add(d_udRB);
		// A negative stored DIFUNG is the marker for the temperature function, not a coefficient,
		// so the field starts at 0 instead. The negated test also catches NaN, which fails every
		// comparison. Example: a stored -1.0 shows 0 in the field, with the temperature button
		// chosen by init.
		double val = d_attr.getDouble("T2REACT_ReactConstants_DIFUNG");
		if(!(val >= 0)) val = 0;
		d_gas = new guiDoubleField(val);
		// The gas field's status is tied to the user-defined button through LinkStatus, since the
		// typed value only applies to that choice.
		LinkStatus.link(d_udRB, new Component[]{d_gas});
		d_gas.setValueRange(DoubleVR.above(0, true));
		
		
		setLayout(new GridBagLayout());
		GridBagUtil.add(this, v_label1, 0,0,100,1,0,0,12,0);
		
		GridBagUtil.add(this, d_aqLB, 0,1,2,1,0,0,6,12,0,0.0,0.0,17);
		GridBagUtil.add(this, d_aq, 2,1,1,1,0,0,5,0,0,0.0,0.0,17);
		
		GridBagUtil.add(this, d_gasLB, 0,2,2,1,0,0,6,12,0,0.0,0.0,17);
		GridBagUtil.add(this, d_ftRB, 0,3,2,1,0,18,6,0,0,0.0,0.0,17);
		GridBagUtil.add(this, d_udRB, 0,4,1,1,0,18,0,12,0,0.0,0.0,17);
		GridBagUtil.add(this, d_gas, 1,4,1,1,0,0,0,12,0,0.0,0.0,17);
		GridBagUtil.addGlue(this);
		
		init();
	}
	
	public void init(){
	  // This uses the same sign rule as the constructor: below zero means temperature function.
	  // NaN is not below zero, so it selects the user-defined button with the field showing 0.
	  if(d_attr.getDouble("T2REACT_ReactConstants_DIFUNG") < 0) d_ftRB.setSelected(true);
	  else d_udRB.setSelected(true);
	}
	//--------------------------------------------------------------
	// SavePanel methods
	//--------------------------------------------------------------
	
	public void saveData(){

		
		//-----------------------
		// Diffusion
		//-----------------------
		d_attr.add("T2REACT_ReactConstants_DIFUN", (Serializable) d_aq.getValue());
		// The temperature choice is saved as -1.0, the negative marker that init and the
		// constructor read back on the next opening.
		if(d_ftRB.isSelected()){
			//function of temp
			d_attr.add("T2REACT_ReactConstants_DIFUNG", Double.valueOf(-1.0));
		} else if(d_udRB.isSelected()){
			//user defined
			d_attr.add("T2REACT_ReactConstants_DIFUNG", (Serializable) d_gas.getValue());
		} else {
			// init always selects one of the two buttons, so this is reached only if the group's
			// selection was cleared afterwards.
			throw new RuntimeException("Invalid selection");
		}
		

	}
	
}
