/*
 * Base dialog that shows one input panel per grid division method and switches between them with a
 * combo box driving a CardLayout. Subclasses pass their panels and names to setPanels, which
 * builds the widgets and makes the first selection. setSelection and getSelection use the combo
 * created there, so they work only after setPanels has run.
 */
package obvalio.gui;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

public class CreateGridDialog extends guiDialog
{
	private guiComboBox d_methodBox;
	private guiPanel d_cardPanel;
	private CardLayout d_cardLayout;
	private String[] d_methodNames;
	private guiPanel[] d_inputPanels;
	
	protected guiComboBox d_methodSelector;
	protected int d_methodType;
	
	private static int s_activePanel = 0;
	
	public CreateGridDialog(JFrame parent)
	{
		super(parent, "Create Grid Data", 9);
	}
	
	/**
	 * methodNames[i] names inputPanels[i]; each name is both a combo entry and a card key, so the
	 * two arrays must line up.
	 */
	protected void setPanels(guiPanel[] inputPanels, String[] methodNames)
	{
		d_methodNames = methodNames;
		
		d_methodBox = new guiComboBox(d_methodNames);
		d_cardLayout = new CardLayout();
		d_cardPanel = new guiPanel(d_cardLayout);
		
		// Runs on every selection change, including the one made at the end of setPanels.
		d_methodBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				int index = d_methodBox.getSelectedIndex();
				d_cardLayout.show(d_cardPanel, d_methodNames[index]);
			}
		});

		Container pane = getDialogPane();
		pane.setLayout(new GridBagLayout());
		GridBagUtil.add(pane, new guiLabel("Division Method:"), 0, 0, 1, 1,
			0, 0, 11, 11, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(pane, d_methodBox, 1, 0, 1, 1, 0, 0, 11, 0);
		GridBagUtil.add(pane, new guiSeparator(), 0, 1, 3, 1, 0, 0, 11, 0);
		
		for (int i=0; i<inputPanels.length; i++)
			d_cardPanel.add(inputPanels[i], methodNames[i]);
		
		GridBagUtil.add(pane, d_cardPanel, 0, 2, 3, 1, 0, 0, 0, 0);
		
		// Selecting s_activePanel fires the listener, so the matching card is shown before the
		// dialog opens.
		setSelection(s_activePanel);
	}
	
	public void setSelection(int sel)
	{
		d_methodBox.setSelectedIndex(sel);
	}
	
	public int getSelection()
	{
		return d_methodBox.getSelectedIndex();
	}
}
