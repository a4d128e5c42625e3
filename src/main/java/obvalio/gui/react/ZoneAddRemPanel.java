/*
 * Lets the user add and remove zones of the type given to the constructor. The list model is a
 * working copy: Add and Remove change only the model. saveData then replaces the IT2React zone
 * list for that type with the model's contents. Add asks for a non-blank name, and Remove asks for
 * confirmation. The Remove button is enabled only while an item is selected, and for three types
 * the panel is enabled only when matching chemical components exist.
 */
package obvalio.gui.react;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.Zone;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;

public class ZoneAddRemPanel extends SavePanel
{
	private IT2React	d_react;
	/**
	 * Zone type passed to the Zone and IT2React calls. It also chooses the enabling rule in the
	 * constructor.
	 */
	private int		d_type;
  
	private JList		d_list;
	private DefaultListModel	d_listModel;
	private JButton		d_add;
	private JButton		d_rem;
  
	public ZoneAddRemPanel(IT2React react, int type)
	{
		d_react = react;
		d_type = type;
		String name = Zone.getZoneName(type);
    
		HeaderLabel header = new HeaderLabel(" Add or Remove " + name + "s");
    
		d_listModel = new DefaultListModel();
    
		d_list = new JList(d_listModel);
		d_list.setCellRenderer(new ZoneCellRenderer(d_react) );
		d_list.addListSelectionListener(new ListListener() );
		List l = d_react.getZones(type);
		for (int i = 0; i < l.size(); i++)
		{
			d_listModel.addElement(l.get(i) );
		}
		d_list.setSelectedIndex(d_list.getFirstVisibleIndex() );
    
		JScrollPane sp = new JScrollPane(d_list);
    
		guiLabel label = new guiLabel("<html><b>Note:</b> Once you have added a<br>new zone, click Apply, then select<br>the zone in the tree for editing.");
    
		d_add = new JButton(new AddAction() );
		d_rem = new JButton(new RemAction() );
		Dimension dim = d_rem.getPreferredSize();
		// The list is made 1.5 times as wide as the Remove button, so a 100-pixel button gives a
		// 150-pixel list.
		sp.setPreferredSize(new Dimension((int)(dim.width*1.5), sp.getPreferredSize().height) );
    
		setLayout(new GridBagLayout() );
    
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0);
		GridBagUtil.add(this, sp, 0, 1, 1, 1, 0, 0, 6, 12, 3, 0.0, 1.0);
		GridBagUtil.add(this, label, 1, 1, 1, 1, 0, 0, 0, 0);
		GridBagUtil.add(this, d_add, 0, 2, 1, 1, 0, 0, 5, 12);
		GridBagUtil.add(this, d_rem, 0, 3, 1, 1, 0, 0, 0, 12);
    
		GridBagUtil.addGlue(this);
    
		// Type 2 needs at least one mineral component, and type 3 at least one gas. Type 6 needs a
		// primary component whose KD_ENABLE is nonzero. Other types leave the enabled state alone.
		if (d_type == 2)
		{
			boolean enable = (d_react.getChemComps(ChemComp.TYPE_MINERAL).size() > 0);
			setEnabled(enable);
		}
		else if (d_type == 3)
		{
			boolean enable = (d_react.getChemComps(ChemComp.TYPE_GAS).size() > 0);
			setEnabled(enable);
		}
		else if (d_type == 6)
		{
			List primary = d_react.getChemComps(ChemComp.TYPE_PRIMARY);
			boolean kd = false;
			for (int i = 0; i < primary.size(); i++)
			{
				Attributes cc = (Attributes)primary.get(i);
				if (cc.getInt("T2REACT_ChemComp_KD_ENABLE").intValue() != 0)
				{
					kd = true;
					break;
				}
			}
			setEnabled(kd);
		}
    
		d_rem.setEnabled(d_list.getSelectedValue() != null);
	}
  
	public void saveData()
	{
		List zones = d_react.getZones(d_type);
		// Empties the list from getZones and refills it in list-model order, including zones added
		// since construction.
		zones.clear();
		for (int i = 0; i < d_listModel.getSize(); i++)
		{
			zones.add((Attributes)d_listModel.get(i) );
		}
	}
  
	public class AddAction extends AbstractAction
	{
		public AddAction()
		{
			super("Add...");
		}

		public void actionPerformed(ActionEvent evt)
		{
			String zoneName = "";
			// Repeats until the trimmed name is non-blank. Cancel gives null and ends the action
			// without creating a zone. The -1 and 0 are PLAIN_MESSAGE and ERROR_MESSAGE.
			while (zoneName.isEmpty() )
			{
				zoneName = JOptionPane.showInputDialog(ZoneAddRemPanel.this, "Zone Name:", "Create a New Zone", -1);
				if (zoneName == null) return;
				zoneName = zoneName.trim();
				if (zoneName.isEmpty() )
				{
					JOptionPane.showMessageDialog(ZoneAddRemPanel.this, "Must enter a valid name.", "Error", 0);
				}
			}
	  
			Attributes zone = Zone.createZone(d_react, d_type, zoneName);
			d_listModel.addElement(zone);
		}
	}

	public class RemAction extends AbstractAction
	{
		public RemAction()
		{
			super("Remove...");
		}

		public void actionPerformed(ActionEvent evt)
		{
			String selectedName = ((Attributes)d_list.getSelectedValue() ).getString("T2REACT_Zone_ZONE_NAME");
			String msg = "Remove Zone: " + selectedName + "\nAny cells or regions using this zone will be reset to 'None'";
			// Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION. Any other answer
			// leaves the list unchanged.
			int option = JOptionPane.showConfirmDialog(ZoneAddRemPanel.this, msg, "Confirm Remove Zone", 0, -1);
			if (option == 0)
			{
				d_listModel.removeElement(d_list.getSelectedValue() );
			}
		}
	}

	public class ListListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent evt)
		{
			// Remove stays usable only while something is selected, because RemAction dereferences
			// the selected value.
			d_rem.setEnabled(d_list.getSelectedValue() != null);
		}
	}
}
