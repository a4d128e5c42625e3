package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obvalio.results.Data3D;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.Global;

/**
 * Modal dialog for one cell that previews the histories of the checked variables as fixed-width
 * text columns and writes exactly that text to a file when the dialog returns 1.
 */
public class CellResultsExportDialog extends guiDialog
{
	/**
	 * Create the export dialog
	 *
	 */
	public CellResultsExportDialog(JFrame owner, int cellId, Data3D results, int variableDefaultIndex)
	{
		super(owner, "Write Cell Data to File", 9);
		
		// store data
		d_frame = owner;
		d_cellId = cellId;
		d_results = results;
		d_ixVar = variableDefaultIndex;
		
		// get pane
		Container pane = this.getDialogPane();
		pane.setLayout(new BorderLayout());
		
		// add panel to dialog
		pane.add(new WritePanel(), BorderLayout.CENTER);
		
		// set properties
		setResizable(true);
	}
	
	/**
	 * modify the modal method
	 */
	public int doModal()
	{
		// fill preview pane
		fillPreviewPane();
		// The preview must be filled here because the default checkbox is selected before
		// d_preview exists, so that selection's listener returns early. The file gets whatever
		// d_dataToWrite held after the last preview fill.
		int result = super.doModal();
		
		// write to file, if cancel is not pressed and filename is specified
		if (result == 1 && d_targetFile.getText() != null && d_targetFile.getText().length() > 0)
		{
			// FileWriter creates or truncates the file even when d_dataToWrite is null. Write
			// errors are only printed, and the caller still receives result 1.
			try {
				
				// open output file
				PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(d_targetFile.getText())));	
				
				// write lines to output file
				for (int i = 0; d_dataToWrite != null && i < d_dataToWrite.length; i++)
				{
					// write line
					out.println(d_dataToWrite[i]);
				}
				
				// close file
				out.close();
				
			} catch (IOException e)
			{
				// show exception
				e.printStackTrace();
			}
		}
		
		// return results
		return result;
	}
	
	/**
	 * fill the preview area with data to write
	 */
	private void fillPreviewPane()
	{
		// check if preview is defined
		if (d_preview == null)
			return;
		
		// get array of times
		double[] times = d_results.getTimes(0);
		// If the checkbox count disagrees with the variable count, the preview and d_dataToWrite
		// keep their previous contents.
		if (d_results.getNumVariables() != d_varCheckBoxes.length)
			return;
		
		// temporary variables
		int strLength = 15; 
		// One header row plus one row per time step. Columns are 15 chars each for Time and for
		// every variable, selected or not, so unselected variables leave trailing blanks. For
		// example, 3 variables, 2 selected and 4 times give 5 rows of 60 chars, of which columns 0
		// to 44 are used.
		int n = times.length + 1;
		int m = strLength*(d_results.getNumVariables() + 1);
		
		// allocate array of characters
		d_dataToWrite = new char[n][m];
		int i = 0;
		int j = 0;
		
		// add header to preview
		Arrays.fill(d_dataToWrite[0], ' ');
		this.insertCharsAt(d_dataToWrite[0], "Time", j);
		// The selected names are kept in checkbox order so that header and data columns match.
		Vector<String> variables = new Vector<String>(d_results.getNumVariables());
		
		// read through checkboxes and create output string
		for (int ix = 0; ix < d_results.getNumVariables(); ix++)
		{
			// check if this variable is selected
			if (d_varCheckBoxes[ix].isSelected())
			{
				// increment string index
				j += strLength;
				
				// write header string
				variables.add(d_results.varIndexToName(ix));
				this.insertCharsAt(d_dataToWrite[0], d_results.varIndexToName(ix), j);
			}
		}
		
		// move to first data row
		i++;
		// Each row starts again at column 0.
		j = 0;
		
		// fill out values of each variable
		double[][] valArr = new double[variables.size()][];
		// Assumes each history has at least times.length entries, since it is indexed by time step
		// below.
		for (int v = 0; v < valArr.length; v++)
			valArr[v] = d_results.getCellHistory(d_cellId, d_results.varNameToIndex(variables.get(v)));
		
		// fill out each time step,
		for (int ix = 0; ix < times.length; ix++)
		{
			// clear values
			Arrays.fill(d_dataToWrite[i], ' ');
			this.insertCharsAt(d_dataToWrite[i], Global.format(times[ix]), j);
			
			// write each value
			for (int v = 0; v < variables.size(); v++)
			{
				j += strLength;
				// Columns start every 15 chars without padding or truncation. A longer string runs
				// past its column until the next insert overwrites it.
				this.insertCharsAt(d_dataToWrite[i], Global.format(valArr[v][ix]), j);
			}
			
			// move to next time step
			i++;
			j = 0;
		}
		
		// fill text area with string
		String masterString = getMasterString(d_dataToWrite);
		d_preview.setText(masterString);
		// Scrolls the preview back to the top after each rebuild.
		d_preview.setCaretPosition(0);
	}
	
	/**
	 * Make one long string from an array of strings
	 */
	private String getMasterString(char[][] strings)
	{
		// declare local variables
		StringBuffer buf = new StringBuffer();
		
		// loop through strings
		for (int i = 0; i < strings.length; i++)
		{
			// Appends the row's chars, including trailing blanks, and ends every row with a
			// newline.
			buf.append(strings[i]);
			buf.append('\n');
		}
		
		// return master string
		return buf.toString();
	}
	
	/**
	 * put a string into a char array
	 */
	private char[] insertCharsAt(char[] original, String value, int index)
	{
		// A string that would reach the last char of the row is skipped entirely. For example, in
		// a 60-char row a 15-char value at index 45 is not written, because 45 + 15 >= 60.
		return insertCharsAt(original, value.toCharArray(), index);
	}
	
	/**
	 * put a set of chars into a char array
	 */
	private char[] insertCharsAt(char[] target, char[] source, int index)
	{
		// check for valid range
		if (target == null || source == null || index + source.length >= target.length)
			return target;
		
		// loop through chars
		for (int i = index; i-index < source.length; i++)
			target[i] = source[i - index];
		
		// return array
		return target;
	}

	/**
	 * Private class inner class to that starts a file chooser for the user to
	 * select the filename they want to save simulation data to
	 * 
	 */
	private class BrowseListener implements ActionListener
	{
		/**
		 * This method asks for a filename to write results data
		 * 
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Show the filechooser
			guiFileChooser chooser = new guiFileChooser();
			// Only a return of 0 replaces the path; any other result leaves the text field as it
			// was.
			if (chooser.showSaveDialog(d_frame) == 0)
			{
				d_targetFile.setText(chooser.getFilename());
			}
		}
	}
	
	/**
	 * Inner class that handles changing variables being printed. This listener
	 * is called when any of the checkboxes are toggled on/off
	 * 
	 */
	private class CheckBoxListener implements ItemListener
	{

		/**
		 * Run this method when checkbox is checked or unchecked
		 * 
		 */
		public void itemStateChanged(ItemEvent e)
		{
			// proc changes
			fillPreviewPane();
		}
	}
	
	/**
	 * This is a nested class for the panel that contains all the widgets to
	 * define which results data to print and where to save it.
	 * 
	 */
	private class WritePanel extends guiPanel
	{
		// constants
		private int tab = 12;

		/**
		 * Default constructor for this panel
		 * 
		 */
		public WritePanel()
		{
			// components to be added
			guiLabel label;
			JButton browseButton;

			// create and fill the layout
			this.setLayout(new GridBagLayout());

			// add components here
			label = new guiLabel("Output File:");
			GridBagUtil.add(this, label, 0, 0, 1, 1, tab, tab, tab/2, 12, 0, 0, 0, 17);
			d_targetFile = new guiTextField();
			d_targetFile.setMinChars(1);
			d_targetFile.setRangeCheck(true);
			GridBagUtil.add(this, d_targetFile, 1, 0, 1, 1, tab, 0, 5, 12, 2, 1, 0, 13);
			browseButton = new JButton("Browse...");
			browseButton.addActionListener(new BrowseListener());
			GridBagUtil.add(this, browseButton, 2, 0, 1, 1, tab, 0, 5, 12, 0, 0, 0, 13);
		
			// add label and checkboxes
			label = new guiLabel("Print the following variables:");
			GridBagUtil.add(this, label, 0, 1, 1, 1, 0, tab, tab/2, 12, 0, 0., 0, 17);
			// This call must precede the default selection because it creates d_varCheckBoxes.
			// Only the upper bound of d_ixVar is checked, so it must not be negative.
			GridBagUtil.add(this, getCheckBoxPanel(), 0, 2, 3, 1, tab/2, 12, tab/2, 12, 0, 0, 0, 17);	
		
			// check default variable
			if (d_ixVar < d_varCheckBoxes.length)
				d_varCheckBoxes[d_ixVar].setSelected(true);
			
			// add preview label and text area
			label = new guiLabel("Preview:");
			GridBagUtil.add(this, label, 0, 3, 1, 1, tab/2, 12, tab/2, 12, 0, 0., 0, 17);
			
			// create text area
        	d_preview = new JTextArea(20,40);
        	d_preview.setEditable(false);
        	try {
        		// A monospaced font keeps the 15-char columns aligned. If the font fails, the
        		// default is kept.
        		d_preview.setFont(new Font("Courier",Font.PLAIN,12));
        		// Overrides the 40 columns passed to the constructor.
        		d_preview.setColumns(60);
        	} catch (Exception ex) {}
        	d_scroll = new JScrollPane(d_preview);
    		d_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    		d_scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory
    				.createEmptyBorder(3, 3, 2, 2),
    				BorderFactory.createEtchedBorder()));
        	GridBagUtil.add(this,d_scroll, 0, 4, 3, 1, 0, 12, 0, 12, 1, 1, 1, 10);
		}
		
		/**
		 * This method creates a panel to hold all the checkboxes.
		 * 
		 * @return
		 */
		private guiPanel getCheckBoxPanel()
		{
			// create a panel to lay out the checkboxes
			guiPanel panel = new guiPanel();
			// Zero rows means five checkboxes per row, with as many rows as needed.
			panel.setLayout(new GridLayout(0,5));
			
			// fill out the checkboxes
			d_varCheckBoxes = new guiCheckBox[d_results.getNumVariables()];
			// One listener is shared, so any toggle rebuilds the whole preview.
			CheckBoxListener listener = new CheckBoxListener();
			for (int i = 0; i < d_results.getNumVariables(); i++)
			{
				d_varCheckBoxes[i] = new guiCheckBox(d_results.varIndexToName(i));
				d_varCheckBoxes[i].addItemListener(listener);
				panel.add(d_varCheckBoxes[i]);
			}
			
			return panel;
		}
	}
	
	/**
	 * Data members
	 */
	private JFrame d_frame;
	private guiTextField d_targetFile;
	private JTextArea d_preview;
	private JScrollPane d_scroll;
	private int d_cellId;
	private Data3D d_results;
	private int d_ixVar;
	private guiCheckBox[] d_varCheckBoxes;
	
	// data to write
	private char[][] d_dataToWrite;
}
