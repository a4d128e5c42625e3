/*
 * Builds the iTOUGH2 print-options dialog: an output iteration count, an output time unit picked
 * from the codes 1 to 7 and shown by name, and checkboxes for extra output grouped under three
 * headings. The dialog holds only the inner OutputPanel and forwards init and commit to it. init
 * copies values from iTOUGHData into the widgets, and commit writes the widget states back under
 * the same keys. Both pass the same two-entry search list with every key.
 */
package obvalio.itough;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class PrintOptionsDlg extends guiDialog
{
	/**
	 * Holds every widget; the dialog itself keeps no option state.
	 */
	private OutputPanel d_outputPanel;
	
	public PrintOptionsDlg( JFrame owner )
	{
		super( owner, "iTOUGH2 Print Options", 9 );
		d_outputPanel = new OutputPanel();
		getDialogPane().setLayout( new BorderLayout() );
		getDialogPane().add( d_outputPanel, BorderLayout.CENTER );
	}
	
	/**
	 * Call before the dialog is shown so the widgets start from the document's current values.
	 */
	public void init( iTOUGHData data )
	{
		d_outputPanel.init( data );
	}
	
	/**
	 * Writes the widget states back into data; nothing is stored until this is called.
	 */
	public void commit( iTOUGHData data )
	{
		d_outputPanel.commit( data );
	}
	
	/**
	 * Builds the form and maps each widget to one iTOUGHData key in init and commit.
	 */
	private static class OutputPanel extends guiPanel
	{
		private guiIntField d_numItersFld;
		/**
		 * Items are the Integer codes 1 to 7, so the selected item can be passed to and from
		 * iTOUGHData as an int without a lookup table.
		 */
		private guiComboBox d_timeUnitsCombo;
		private guiCheckBox d_rpcpCurvesCB;
		private guiCheckBox d_endSensMatCB;
		private guiCheckBox d_verCB;
		private guiCheckBox d_benchCB;
		private guiCheckBox d_covarMatCB;
		private guiCheckBox d_jacobCB;
		private guiCheckBox d_respCB;
		private guiCheckBox d_objFuncCB;
	
		public OutputPanel()
		{
			super( new GridBagLayout() );
			
			// The form goes into an inner panel that fills this one (fill BOTH, weights 1), with
			// the four 12 values spacing it from the outer panel's edges.
			guiPanel panel = new guiPanel( new GridBagLayout() );
			GridBagUtil.add( this, panel, 0, 0, 1, 1, 12, 12, 12, 12, GridBagConstraints.BOTH, 1., 1., GridBagConstraints.CENTER );
			
			// create widgets
			d_numItersFld = new guiIntField();
			d_timeUnitsCombo = new guiComboBox();
			// The renderer turns each Integer code into its unit name; the stored items stay
			// Integers.
			d_timeUnitsCombo.setRenderer( new TimeCBRenderer() );
			// Adding order is display order, so the list runs from seconds up to years.
			d_timeUnitsCombo.add( Integer.valueOf(1) );
			d_timeUnitsCombo.add( Integer.valueOf(2) );
			d_timeUnitsCombo.add( Integer.valueOf(3) );
			d_timeUnitsCombo.add( Integer.valueOf(4) );
			d_timeUnitsCombo.add( Integer.valueOf(5) );
			d_timeUnitsCombo.add( Integer.valueOf(6) );
			d_timeUnitsCombo.add( Integer.valueOf(7) );
			d_rpcpCurvesCB = new guiCheckBox( "RP, CP Curves" );
			d_endSensMatCB = new guiCheckBox( "Sensitivity Matrix" );
			d_verCB = new guiCheckBox( "Version" );
			d_benchCB = new guiCheckBox( "Benchmark" );
			d_covarMatCB = new guiCheckBox( "Covariance Matrix" );
			d_jacobCB = new guiCheckBox( "Jacobian" );
			d_respCB = new guiCheckBox( "System Response" );
			d_objFuncCB = new guiCheckBox( "Objective Function" );
			
			guiLabel niterLbl = new guiLabel( "Output Every # Iterations:" );
			guiLabel timeUnitsLbl = new guiLabel( "Output Time Units:" );
			TitleSeparator endOfRunSep = new TitleSeparator( "Additional Output - At End" );
			TitleSeparator atI2Sep = new TitleSeparator( "Additional Output - Every iTOUGH2 Iteration" );
			TitleSeparator atI2RunSep = new TitleSeparator( "Additional Output - Every iTOUGH2 Run" );
			
			// layout
			int gridy = 0;
			
			GridBagUtil.add( panel, niterLbl, 0, ++gridy, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_numItersFld, 1, gridy, 1, 1, 0, 6, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0., GridBagConstraints.WEST );
			
			GridBagUtil.add( panel, timeUnitsLbl, 0, ++gridy, 1, 1, 6, 0, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_timeUnitsCombo, 1, gridy, 1, 1, 6, 6, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0., GridBagConstraints.WEST );
			
			// Section headings span both columns; the checkboxes under them sit two per row,
			// column 0 then column 1.
			GridBagUtil.add( panel, endOfRunSep, 0, ++gridy, 2, 1, 6, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_rpcpCurvesCB, 0, ++gridy, 1, 1, 6, 12, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_endSensMatCB, 1, gridy, 1, 1, 6, 6, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_verCB, 0, ++gridy, 1, 1, 6, 12, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_benchCB, 1, gridy, 1, 1, 6, 6, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );

			GridBagUtil.add( panel, atI2Sep, 0, ++gridy, 2, 1, 6, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_covarMatCB, 0, ++gridy, 1, 1, 6, 12, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_jacobCB, 1, gridy, 1, 1, 6, 6, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_respCB, 0, ++gridy, 1, 1, 6, 12, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			
			GridBagUtil.add( panel, atI2RunSep, 0, ++gridy, 2, 1, 6, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0., GridBagConstraints.WEST );
			GridBagUtil.add( panel, d_objFuncCB, 0, ++gridy, 1, 1, 6, 12, 0, 0, GridBagConstraints.NONE, 0., 0., GridBagConstraints.WEST );
			
			GridBagUtil.addGlue( panel );
		}
		
		public void init( iTOUGHData data )
		{
			// The same array is passed with every key in both init and commit, so reads and writes
			// use the same search list.
			String[] search = new String[]{ "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT" };
			
			d_numItersFld.setValue( data.getInt("iTOUGH.PLOTTING_niter", search) );
			// The int from getInt is boxed to an Integer, which equals the matching combo item, so
			// the code read selects its entry.
			d_timeUnitsCombo.setSelectedItem( data.getInt("iTOUGH.TIME_UNIT", search) );
			d_rpcpCurvesCB.setSelected( data.getBool("iTOUGH.CHARACTERISTIC", search) );
			d_endSensMatCB.setSelected( data.getBool("iTOUGH.SENSITIVITY", search) );
			d_benchCB.setSelected( data.getBool("iTOUGH.BENCHMARK", search) );
			d_covarMatCB.setSelected( data.getBool("iTOUGH.COVARIANCE", search) );
			d_jacobCB.setSelected( data.getBool("iTOUGH.JACOBIAN", search) );
			d_respCB.setSelected( data.getBool("iTOUGH.RESIDUAL", search) );
			d_objFuncCB.setSelected( data.getBool("iTOUGH.OBJECTIVE", search) );
		}
		
		public void commit( iTOUGHData data )
		{
			String[] search = new String[]{ "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT" };
			
			// Keys and their order mirror init, so committing widgets left unchanged writes back
			// the values init read.
			data.setInt( "iTOUGH.PLOTTING_niter", (Integer)d_numItersFld.getValue(), search );
			data.setInt( "iTOUGH.TIME_UNIT", (Integer)d_timeUnitsCombo.getSelectedItem(), search );
			data.setBool( "iTOUGH.CHARACTERISTIC", d_rpcpCurvesCB.isSelected(), search );
			data.setBool( "iTOUGH.SENSITIVITY", d_endSensMatCB.isSelected(), search );
			data.setBool( "iTOUGH.BENCHMARK", d_benchCB.isSelected(), search );
			data.setBool( "iTOUGH.COVARIANCE", d_covarMatCB.isSelected(), search );
			data.setBool( "iTOUGH.JACOBIAN", d_jacobCB.isSelected(), search );
			data.setBool( "iTOUGH.RESIDUAL", d_respCB.isSelected(), search );
			data.setBool( "iTOUGH.OBJECTIVE", d_objFuncCB.isSelected(), search );
		}
		
		/**
		 * Shows a time-unit name in place of the raw Integer code in the combo list and its
		 * selected display.
		 */
		private class TimeCBRenderer extends DefaultListCellRenderer
		{
			public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
			{
				String txt;
				
				// The value is unboxed to pick the name, e.g. 4 gives "Days"; a code outside 1 to
				// 7 falls to the default and shows as an empty string.
				switch( (Integer)value )
				{
					case 1:
						txt = "Seconds";
						break;
					case 2:
						txt = "Minutes";
						break;
					case 3:
						txt = "Hours";
						break;
					case 4:
						txt = "Days";
						break;
					case 5:
						txt = "Weeks";
						break;
					case 6:
						txt = "Months";
						break;
					case 7:
						txt = "Years";
						break;
					default:
						txt = "";
						
						break;
				}
				
				// Passing the name rather than the Integer lets the default renderer keep its
				// selection colors and focus border while showing text.
				return super.getListCellRendererComponent( list, txt, index, isSelected, cellHasFocus );
			}
		}
	}
}
