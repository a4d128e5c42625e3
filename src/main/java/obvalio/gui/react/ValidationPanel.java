/*
 * Edits three validation thresholds kept in the global attributes of the IT2React object. The
 * constructor loads each stored value into a numeric field, and saveData writes the fields back
 * under the same keys. The fields hold plain double copies, so the attributes stay unchanged until
 * saveData runs.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class ValidationPanel extends SavePanel
{
	/**
	 * The global attribute set the values were read from; saveData writes back into it.
	 */
	private Attributes	d_attr;
	private IT2React	d_react;
  
	private guiLabel	d_paramLB;
	private guiLabel	d_skipLB;
	private guiLabel	d_lsatLB;
	private guiLabel	d_dadjLB;
	private guiLabel	d_sisLB;
  
	private guiDoubleField	d_slmin;
	private guiDoubleField	d_dmin;
	private guiDoubleField	d_stmax;
  
	public ValidationPanel(IT2React react)
	{
		d_react = react;
		d_attr = d_react.getGlobals();
    
		HeaderLabel header = new HeaderLabel(" Validation Options");
    
		d_paramLB = new guiLabel("<html>The following parameters allow the simulation to<br>skip grid blocks that have entered an invalid state.");
		d_lsatLB = new guiLabel("Min Liquid Saturation - SL1MIN :");
		// Each field starts from the value under its key. These three keys must match the ones
		// written in saveData.
		d_slmin = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_SL1MIN").doubleValue() );
		d_dadjLB = new guiLabel("Min Distance to Adjacent Grid Block - D1MIN :");
		d_dmin = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_D1MIN").doubleValue() );
		d_sisLB = new guiLabel("Max Stochiometric Ionic Strength - STIMAX :");
		d_stmax = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_STIMAX").doubleValue() );
    
		setLayout(new GridBagLayout() );
    
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0);
		GridBagUtil.add(this, d_paramLB, 0, 1, 2, 1, 0, 0, 12, 12);
		GridBagUtil.add(this, d_lsatLB, 0, 2, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_slmin, 1, 2, 1, 1, 0, 0, 5, 0);
		GridBagUtil.add(this, d_dadjLB, 0, 3, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_dmin, 1, 3, 1, 1, 0, 0, 5, 0);
		GridBagUtil.add(this, d_sisLB, 0, 4, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_stmax, 1, 4, 1, 1, 0, 0, 5, 0);
    
		GridBagUtil.addGlue(this);
	}
  
	public void saveData()
	{
		// Overwrites each key with its field's current value, using the same three keys the
		// constructor read.
		d_attr.add("T2REACT_ReactConstants_SL1MIN", (Serializable)d_slmin.getValue() );
		d_attr.add("T2REACT_ReactConstants_D1MIN", (Serializable)d_dmin.getValue() );
		d_attr.add("T2REACT_ReactConstants_STIMAX", (Serializable)d_stmax.getValue() );
	}
}
