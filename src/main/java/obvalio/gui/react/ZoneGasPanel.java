/*
 * Edits one zone's gas partial pressures in a two-column table, with a row for each gas component
 * from IT2React. Each row's values come from the entry that getZoneMapEntry returns for this zone
 * and that component. saveData looks the same entries up again and writes column 1 of each row
 * back by index.
 */
package obvalio.gui.react;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableUtil;

public class ZoneGasPanel extends SavePanel
{
	private Attributes	d_attr;
	private IT2React	d_react;
  
	private guiTable	d_table;
	private guiDefaultTableModel	d_model;
  
	public ZoneGasPanel(IT2React react, Attributes zone)
	{
		d_attr = zone;
		d_react = react;

		String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");
		HeaderLabel header = new HeaderLabel(" Edit Gas Zone Composition: " + zoneName);
    
		List l = d_react.getChemComps(ChemComp.TYPE_GAS);
    
		String[] colNames = {"Species", "Partial Pressure"};
		Class[] colClasses = {String.class, Double.class};
		d_table = guiTableUtil.fixedColumnTable(colNames, colClasses, 0, l.size(), 0);
		d_table.setAllowPopup(false);
    
		guiTextField tf = new guiTextField();
		tf.setEditable(false);
		// The species column gets a read-only text editor, so names cannot be changed in the
		// table.
		d_table.setDefaultEditor(String.class, new DefaultCellEditor(tf));
		d_table.setNullValuesAllowed(false);
    
		d_model = (guiDefaultTableModel)d_table.getModel();
    
		// Component i supplies the i-th added row: its basis component's name and its VOLG value.
		for (int i = 0; i < l.size(); i++)
		{
			Attributes removedAttr = d_react.getZoneMapEntry(d_attr, (Attributes)l.get(i) );
      
			Vector row = new Vector();
			Attributes cc = (Attributes)removedAttr.get("T2REACT_Zone_BASIS");
			row.add(cc.getString("T2REACT_ChemComp_NAME") );
			row.add(Double.valueOf(removedAttr.getDouble("T2REACT_Zone_VOLG").doubleValue() ) );
			d_model.addRow(row);
		}
    
		JScrollPane sp = new JScrollPane(d_table);
		sp.setPreferredSize(new Dimension(200, 200) );
		setLayout(new GridBagLayout() );
    
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0, 2, 0.0, 0.0, 17);
		GridBagUtil.add(this, sp, 0, 1, 1, 1, 0, 0, 0, 0);
    
		GridBagUtil.addGlue(this);
	}
  
	public void saveData()
	{
		List l = d_react.getChemComps(ChemComp.TYPE_GAS);
		for (int i = 0; i < l.size(); i++)
		{
			// Looks up the same zone map entry the constructor read for component i.
			Attributes removedAttr = d_react.getZoneMapEntry(d_attr, (Attributes)l.get(i) );
      
			// Row i must still match component i of getChemComps(ChemComp.TYPE_GAS). Changing that list between
			// construction and save would write pressures to the wrong components.
			removedAttr.add("T2REACT_Zone_VOLG", Double.valueOf(((Double)d_model.getDataVector().get(i).get(1)).doubleValue()));
		}
	}

	public boolean validateData(boolean ignoreNull, boolean popup)
	{
		// Adds no check of its own beyond SavePanel's.
		if (! super.validateData(ignoreNull, popup) ) return false;
    
		return true;
	}
}
