/*
 * Edits the time and upstream weighting factors kept in the global attributes of the IT2React
 * object. The constructor loads them into numeric fields, and saveData writes them back under the
 * same keys.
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
import thunderheadeng.util.DoubleVR;

public class WeightingPanel extends SavePanel
{
	private Attributes	d_attr;
	private IT2React	d_react;
  
	private guiLabel	d_twfLB;
	private guiLabel	d_uwfLB;
  
	private guiDoubleField	d_time;
	private guiDoubleField	d_up;
  
	public WeightingPanel(IT2React react)
	{
		d_react = react;
		d_attr = d_react.getGlobals();
    
		HeaderLabel header = new HeaderLabel(" Weighting Factors");
    
		d_twfLB = new guiLabel("Time Weighting Factor - WTIME :");
		d_time = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_WTIME").doubleValue() );
		// Limits the time factor to 0.0 through 1.0; the upstream factor below gets the same
		// range.
		d_time.setValueRange(DoubleVR.between(0.0, 1.0, true, true) );
    
		d_uwfLB = new guiLabel("Upstream Weighting Factor - WUPC :");
		d_up = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_WUPC").doubleValue() );
		d_up.setValueRange(DoubleVR.between(0.0, 1.0, true, true) );
    
		setLayout(new GridBagLayout() );
    
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0);
		GridBagUtil.add(this, d_twfLB, 0, 1, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_time, 1, 1, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 13);
		GridBagUtil.add(this, d_uwfLB, 0, 2, 1, 1, 0, 0, 0, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_up, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, 13);
    
		GridBagUtil.addGlue(this);
	}
  
	public void saveData()
	{
		// Writes both values back under the keys the constructor read them from. Nothing reaches
		// the attributes before this call.
		d_attr.add("T2REACT_ReactConstants_WTIME", (Serializable)d_time.getValue() );
		d_attr.add("T2REACT_ReactConstants_WUPC", (Serializable)d_up.getValue() );
	}
}
