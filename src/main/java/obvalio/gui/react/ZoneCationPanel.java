/*
 * Edits the cation exchange capacity of one zone's attribute set. The constructor shows the zone
 * name and current CEC, and saveData writes the field back into that same zone object.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class ZoneCationPanel extends SavePanel
{
	private Attributes	d_attr;
  
	private guiLabel	d_ecLB;
  
	private guiDoubleField	d_ec;
  
	public ZoneCationPanel(Attributes zone)
	{
		d_attr = zone;

		String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");
		HeaderLabel header = new HeaderLabel(" Edit Cation Exchange Zone: " + zoneName);
    
		d_ecLB = new guiLabel("Exchange Capacity (meq/100 g of solid) - CEC:");
		d_ec = new guiDoubleField(d_attr.getDouble("T2REACT_Zone_CEC").doubleValue() );
    
		setLayout(new GridBagLayout() );
    
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 12, 2, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_ecLB, 0, 1, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_ec, 1, 1, 1, 1, 0, 0, 12, 11, 0, 0.0, 0.0, 17);
    
		GridBagUtil.addGlue(this);
	}
  
	public void saveData()
	{
		// Stores the field's value under the key it was read from, in the zone passed to the
		// constructor.
		d_attr.add("T2REACT_Zone_CEC", (Serializable)d_ec.getValue() );
	}
}
