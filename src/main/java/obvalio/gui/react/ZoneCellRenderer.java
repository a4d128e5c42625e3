/*
 * Renders zone attribute sets in a list by their ZONE_NAME, showing "None" for the IT2React null
 * attribute.
 */
package obvalio.gui.react;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;

public class ZoneCellRenderer extends DefaultListCellRenderer
{
	private IT2React	d_react;
  
	public ZoneCellRenderer(IT2React react)
	{
		d_react = react;
	}
  
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null value keeps whatever the default renderer set, since there is no zone to name.
		if (value == null) { return this; }
		if (value.equals(d_react.getNullAttr() ))
		{
			setText("None");
		}
		else
		{
			setText(((Attributes)value).getString("T2REACT_Zone_ZONE_NAME") );
		}
		return this;
	}
}
