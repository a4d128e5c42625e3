package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * Wraps a guiDialog for axis ranges. While an axis is on auto range, its getters return
 * -Double.MAX_VALUE and Double.MAX_VALUE instead of the field values.
 */
public class CellResultsRangeDialog
{
	/**
	 * Create the range dialog
	 * 
	 */
	public CellResultsRangeDialog(JFrame owner)
	{
		// Rejects equal as well as reversed bounds. In auto range the getters return the extreme
		// values, so this check only constrains manually entered fields.
		d_dialog = new guiDialog(owner, "Set Axis Ranges", 9)
		{
			/**
			 * Validation routine: make sure Xmin < Xmax and Ymin < Ymax
			 * @see thunderheadeng.gui.guiDialog#validateData(boolean, boolean)
			 */
			public boolean validateData(boolean showMessage, boolean andPopup)
			{
				// run parent method first
				if (!super.validateData(showMessage, andPopup)) return false;
				
				// proc ranges
				if (getMaxX() <= getMinX())
				{
					super.showMessageBox("Maximum X value is less than or equal to minimum X value.\nClick OK and correct this entry.");
					return false;
				}
				if (getMaxY() <= getMinY())
				{
					super.showMessageBox("Maximum Y value is less than or equal to minimum Y value.\nClick OK and correct this entry.");
					return false;
				}
				
				// return
				return true;
			}
		};
		Container pane = d_dialog.getDialogPane();
		pane.setLayout(new BorderLayout());
		
		pane.add(new RangePanel(), BorderLayout.CENTER);
	}

	/**
	 * Run this method when modal call made
	 * 
	 */
	public boolean doModal()
	{
		// Only a result of 1 counts as accepted.
		return (d_dialog.doModal() == 1);
	}

	/**
	 * This method returns the Maximum X range.
	 * 
	 * @return
	 */
	public double getMaxX()
	{
		// check autorange
		if (d_xCheck.isSelected()) return Double.MAX_VALUE;
		
		// The field value is cast to Double and unboxed.
		return (Double) d_maxX.getValue();
	}

	/**
	 * This method returns the Maximum Y range.
	 * 
	 * @return
	 */
	public double getMaxY()
	{
		// check autorange
		if (d_yCheck.isSelected()) return Double.MAX_VALUE;
		
		return (Double) d_maxY.getValue();
	}

	/**
	 * This method returns the Minimum X range.
	 * 
	 * @return
	 */
	public double getMinX()
	{
		// check autorange
		if (d_xCheck.isSelected()) return -Double.MAX_VALUE;
		
		return (Double) d_minX.getValue();
	}

	/**
	 * This method returns the Minimum Y range.
	 * 
	 * @return
	 */
	public double getMinY()
	{
		// check autorange
		if (d_yCheck.isSelected()) return -Double.MAX_VALUE;
		
		return (Double) d_minY.getValue();
	}
	
	/**
	 * set the min and max x-values for display
	 */
	public void setXrange(double min, double max)
	{
		// The auto range checkbox is left unchanged; while it is selected, these values are
		// ignored by the getters.
		d_minX.setValue(min);
		d_maxX.setValue(max);
	}
	
	/**
	 * set min and max y-values for display
	 */
	public void setYrange(double min, double max)
	{
		d_minY.setValue(min);
		d_maxY.setValue(max);
	}
	
	/**
	 * auto range x-axis
	 */
	public void setAutoRangeX(boolean ixState)
	{
		d_xCheck.setSelected(ixState);
	}
	
	/**
	 * auto range y-axis
	 */
	public void setAutoRangeY(boolean ixState)
	{
		d_yCheck.setSelected(ixState);
	}
	
	/**
	 * get autorange state
	 */
	public boolean getAutoRangeX()
	{
		// check null
		if (d_xCheck == null)
			return false;
		
		// Returns false if the checkbox has not been created yet.
		return d_xCheck.isSelected();
	}
	
	/**
	 * get autorange state
	 */
	public boolean getAutoRangeY()
	{
		// check null
		if (d_yCheck == null)
			return false;
		
		return d_yCheck.isSelected();
	}

	/**
	 * This is an inner class that defines the range widgets
	 * 
	 */
	private class RangePanel extends guiPanel
	{
		/**
		 * Default constructor
		 * 
		 */
		public RangePanel()
		{
			// Add layout
			setLayout(new GridBagLayout());
			// A single constraints object is reused for every add. Each component keeps the values
			// current at its add, and fields not reset, such as the weights of 1.0, carry over
			// from earlier components.
			GridBagConstraints gbc = new GridBagConstraints();

			// Create the x-axis and y-axis panels
			guiPanel panelNS = new guiPanel();
			guiPanel panelEW = new guiPanel();
			panelNS.setLayout(new GridBagLayout());
			panelEW.setLayout(new GridBagLayout());
			// panelNS holds the X-axis widgets and panelEW the Y-axis widgets.
			panelNS.setBorder(new TitledBorder(" X-Axis "));
			panelEW.setBorder(new TitledBorder(" Y-Axis "));

			// Create the checkboxes
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridx = 0;
			gbc.gridy = 0;
			// The checkbox spans both columns above its label and field rows.
			gbc.gridwidth = 2;
			gbc.insets = new Insets(0, 12, 6, 12);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			d_xCheck = new guiCheckBox("Auto Range");
			panelNS.add(d_xCheck, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(0, 12, 5, 12);
			d_minXLab = new guiLabel("X - Min");
			panelNS.add(d_minXLab, gbc);

			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 5, 12);
			d_minX = new guiDoubleField();
			panelNS.add(d_minX, gbc);
			LinkStatus.link(d_xCheck, true, new Component[]
			{ d_minXLab, d_minX });

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.insets = new Insets(0, 12, 11, 12);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			d_maxXLab = new guiLabel("X - Max");
			panelNS.add(d_maxXLab, gbc);

			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 11, 12);
			d_maxX = new guiDoubleField();
			panelNS.add(d_maxX, gbc);
			LinkStatus.link(d_xCheck, true, new Component[]
			{ d_maxXLab, d_maxX });

			// Y-axis panel
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			gbc.insets = new Insets(0, 12, 6, 12);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			d_yCheck = new guiCheckBox("Auto Range");
			panelEW.add(d_yCheck, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(0, 12, 5, 12);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			d_minYLab = new guiLabel("Y - Min");
			panelEW.add(d_minYLab, gbc);

			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 5, 12);
			d_minY = new guiDoubleField();
			panelEW.add(d_minY, gbc);
			LinkStatus.link(d_yCheck, true, new Component[]
			{ d_minYLab, d_minY });

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.insets = new Insets(0, 12, 11, 12);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			d_maxYLab = new guiLabel("Y - Max");
			panelEW.add(d_maxYLab, gbc);

			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 11, 12);
			d_maxY = new guiDoubleField();
			panelEW.add(d_maxY, gbc);
			LinkStatus.link(d_yCheck, true, new Component[]
			{ d_maxYLab, d_maxY });

			// Add sub panels to this panel
			gbc.gridx = 0;
			// gridwidth is still 1 from the field rows, so the two axis panels sit side by side.
			gbc.gridy = 0;
			gbc.insets = new Insets(0, 0, 0, 12);
			add(panelNS, gbc);

			gbc.gridx = 1;
			gbc.insets = new Insets(0, 0, 0, 0);
			add(panelEW, gbc);
			
			// set defaults: not autorange by default
			d_xCheck.setSelected(false);
			d_yCheck.setSelected(false);
		}
	}

	/**
	 * Class Data members
	 */
	private guiDialog d_dialog;
	private guiDoubleField d_minX;
	private guiDoubleField d_maxX;
	private guiDoubleField d_minY;
	private guiDoubleField d_maxY;
	private guiLabel d_minXLab;
	private guiLabel d_maxXLab;
	private guiLabel d_minYLab;
	private guiLabel d_maxYLab;
	private guiCheckBox d_xCheck;
	private guiCheckBox d_yCheck;
}
