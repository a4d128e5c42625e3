/*
 * Lets the user pick a new EOS from a combo box and reports the choice as an EOS id. The
 * constructor builds d_comboToId, which maps each combo position to an id, and converts the
 * starting id to a position before building the panel. getPanel relies on that list through
 * idToCombo, so the list must exist first. Items are guiLabels that are disabled according to the
 * document's reaction data or simulator version. ComboRenderer draws disabled items grey, and
 * ComboListener refuses them, so d_current holds the last accepted position, which getSelectedEOS
 * converts back to an id.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import obvalio.eos.ECO2M;
import obvalio.eos.ECO2N;
import obvalio.eos.EOS1;
import obvalio.eos.EOS2;
import obvalio.eos.EOS3;
import obvalio.eos.EOS4;
import obvalio.eos.EOS5;
import obvalio.eos.EOS7;
import obvalio.eos.EOS7C;
import obvalio.eos.EOS7R;
import obvalio.eos.EOS8;
import obvalio.eos.EOS9;
import obvalio.eos.EWASG;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.eos.react.ReactUtil;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

public class ChangeEOSDialog extends guiDialog
{
	private ToughDoc d_guiDoc;
	private guiComboBox d_eosCombo;
	private int d_current;
	/**
	 * Position i holds the EOS id for the i-th label built in getPanel, so both lists must keep
	 * the same order and the same length of 15.
	 */
	private List<Integer> d_comboToId;
	
	public ChangeEOSDialog(JFrame top, ToughDoc guiDoc, int current)
	{
		super(top, "Change EOS", 9);
		d_guiDoc = guiDoc;
		
		// EOS ids in combo box order
		d_comboToId = new ArrayList<>();
		// Ids are not in ascending order: 7 comes before 6, so idToCombo(7) is 6 and idToCombo(6)
		// is 7.
		d_comboToId.add(Integer.valueOf(0));
		d_comboToId.add(Integer.valueOf(1));
		d_comboToId.add(Integer.valueOf(2));
		d_comboToId.add(Integer.valueOf(3));
		d_comboToId.add(Integer.valueOf(4));
		d_comboToId.add(Integer.valueOf(5));
		d_comboToId.add(Integer.valueOf(7));
		d_comboToId.add(Integer.valueOf(6));
		d_comboToId.add(Integer.valueOf(15));
		d_comboToId.add(Integer.valueOf(8));
		d_comboToId.add(Integer.valueOf(9));
		d_comboToId.add(Integer.valueOf(12));
		d_comboToId.add(Integer.valueOf(14));
		d_comboToId.add(Integer.valueOf(10));
		d_comboToId.add(Integer.valueOf(11));
		
		// Stores a combo position, not an id; an id missing from the list yields -1.
		d_current = idToCombo(current);
		
		Container pane = getDialogPane();
		pane.setLayout(new BorderLayout());
		pane.add(getPanel(), BorderLayout.CENTER);
	}
	
	private guiPanel getPanel()
	{
		guiPanel pane = new guiPanel(new GridBagLayout());
		guiLabel lab1 = new guiLabel("Warning!  Changing EOS will reset all well,");
		guiLabel lab2 = new guiLabel("boundary condition, and initial condition data.");
		guiLabel lab3 = new guiLabel("Select an EOS:");
		GridBagUtil.add(pane, lab1, 0, 0, 2, 1, 0, 0, 6, 0);
		GridBagUtil.add(pane, lab2, 0, 1, 2, 1, 0, 0, 12, 0);
		GridBagUtil.add(pane, new guiSeparator(), 0, 2, 2, 1, 0, 0, 12, 0);
		GridBagUtil.add(pane, lab3, 0, 3, 1, 1, 0, 0, 0,
				12, 0, 0.0, 0.0, GridBagConstraints.WEST);
		
		// Label order must match d_comboToId; the leading space pads the text inside the list.
		guiLabel[] labels = {
				new guiLabel(" " + EOS1.getName()),
				new guiLabel(" " + EOS2.getName()),
				new guiLabel(" " + EOS3.getName()),
				new guiLabel(" " + EOS4.getName()),
				new guiLabel(" " + EOS5.getName()),
				new guiLabel(" " + EOS7.getName()),
				new guiLabel(" " + EOS7C.getName()),
				new guiLabel(" " + EOS7R.getName()),
				new guiLabel(" " + EOS8.getName()),
				new guiLabel(" " + EOS9.getName()),
				new guiLabel(" " + EWASG.getName()),
				new guiLabel(" " + ECO2N.getName()),
				new guiLabel(" " + ECO2M.getName()),
				new guiLabel(" " + T2VOC.getName()),
				new guiLabel(" " + TMVOC.getName())
		};
		
		d_eosCombo = new guiComboBox(labels);
		// Needed so disabled labels look disabled, since the combo otherwise has no notion of
		// disabled items.
		d_eosCombo.setRenderer(new ComboRenderer());
		GridBagUtil.add(pane, d_eosCombo, 1, 3, 1, 1, 0, 0, 0, 0, 
				GridBagConstraints.HORIZONTAL, 0.0, 0.0);
		GridBagUtil.add(pane, Box.createGlue(), 2, 4, 1, 1, 0, 0, 0, 0,
				GridBagConstraints.BOTH, 1.0, 1.0);
		
		// With reaction data present, ids 4, 7, 6, 15, 9, 14 and 10 are disabled, plus id 5 unless
		// the reaction data is version 2 or 3. Without reaction data, simulator version 20
		// disables id 14 and version 21 disables id 7.
		if (d_guiDoc.getEOS().getT2React() != null)
		{
			labels[idToCombo(4)].setEnabled(false);
			labels[idToCombo(7)].setEnabled(false);
			labels[idToCombo(6)].setEnabled(false);
			labels[idToCombo(15)].setEnabled(false);
			labels[idToCombo(9)].setEnabled(false);
			labels[idToCombo(14)].setEnabled(false);
			labels[idToCombo(10)].setEnabled(false);

			if (!ReactUtil.isT2React_v2(d_guiDoc.getEOS().getT2React()) && !ReactUtil.isT2React_v3(d_guiDoc.getEOS().getT2React()))
				labels[idToCombo(5)].setEnabled(false);
		}
		else if (d_guiDoc.getDefaultAttributes().getInt("TOUGH_SimulatorVersion") == 20)
			labels[idToCombo(14)].setEnabled(false);
		else if (d_guiDoc.getDefaultAttributes().getInt("TOUGH_SimulatorVersion") == 21)
			labels[idToCombo(7)].setEnabled(false);
		
		// Id 11 is disabled in every case, so its item can never become the accepted choice.
		labels[idToCombo(11)].setEnabled(false);
		
		// The listener is attached before the initial selection, so the starting item passes
		// through the same enabled check.
		d_eosCombo.addActionListener(new ComboListener());
		d_eosCombo.setSelectedIndex(d_current);

		return pane;
	}
	
	/**
	 * Linear search of the 15 entries; returns -1 for an id not in the list.
	 */
	private int idToCombo(int id)
	{
		return d_comboToId.indexOf(Integer.valueOf(id));
	}
	
	/**
	 * Converts the last accepted combo position back to its id; for example, position 7 gives id
	 * 6.
	 */
	public int getSelectedEOS()
	{
		return d_comboToId.get(d_current);
	}
	
	private class ComboRenderer extends guiLabel implements ListCellRenderer
	{
		public ComboRenderer()
		{
			setOpaque(true);
		}
		
		/**
		 * Only the label's text and enabled state are read; this one renderer label is reused for
		 * every row.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			setText(((guiLabel)value).getText());
			if (((guiLabel)value).isEnabled())
			{
				setForeground(isSelected
						? list.getSelectionForeground() : list.getForeground());
				setBackground(isSelected
						? list.getSelectionBackground() : list.getBackground());
			}
			else
			{
				setForeground(Color.gray);
				setBackground(list.getBackground());
			}
			return this;
		}
	}
	
	private class ComboListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// Choosing a disabled item snaps the combo back to d_current, so d_current changes
			// only when an enabled item is chosen.
			if (((guiLabel)d_eosCombo.getSelectedItem()).isEnabled())
				d_current = d_eosCombo.getSelectedIndex();
			else
				d_eosCombo.setSelectedIndex(d_current);
		}
	}
	
}
