/*
 * Shows the given print times as rows of a one-column Double table, one time per row, and lets the
 * user edit them. Validation only warns about blank cells and repeated values; it never rejects
 * them. getData is the step that filters the table into a set and returns it as an ascending
 * array.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.util.theUtil;

/**
 * Dialog for editing the list of additional print times (TIS(I)) in a single
 * column table.
 * 
 */
public class AdditionalPrintTimesDialogTough extends guiDialog {

    /**
     * Holds the edited times. getData reads its cells directly, so it is the only source of the
     * result.
     */
    private guiTable d_table;

    public AdditionalPrintTimesDialogTough(JFrame parent, double[] theTimes) {
	super(parent, "Additional Print Times", 9);

	Container dialogPane = getDialogPane();
	dialogPane.setLayout(new BorderLayout());

	//
	// Labels & Fields
	//
	guiPanel centerPnl = new guiPanel(new GridBagLayout());

	d_table =
		guiTableUtil.fixedColumnTable(new String[] { "Times (s)", },
			new Class[] { Double.class, }, 0, 100, 24);

	guiTableEditor tableEditor = new guiTableEditor(d_table, 22);
	tableEditor.setPreferredSize(new Dimension(300, 250));

	int row = 0;
	GridBagUtil.add(centerPnl, new guiLabel("Additional Print Times - TIS(I):"), 0, row++, 1,
		1, 0, 0, 6, 0, 0, 0.0, 0.0, 17);

	GridBagUtil.add(centerPnl, tableEditor, 0, row++, 1, 1, 0, 0,
		0, 0, 0, 0.0, 0.0, 10);

	GridBagUtil.addGlue(centerPnl);

	//
	// Construct dialog
	//
	dialogPane.add(centerPnl, BorderLayout.CENTER);

	// An empty array leaves the table as fixedColumnTable built it. Otherwise row i receives
	// theTimes[i].
	if (theTimes.length > 0) {

	    TableModel model = d_table.getModel();

	    for (int i = 0; i < theTimes.length; ++i) {
		model.setValueAt(theTimes[i], i, 0);
	    }
	}
    }

    /**
     * Validates entries in table. Duplicates are allowed, but are removed in
     * getData.
     * 
     * @see thunderheadeng.gui.guiDialog#validateData(boolean, boolean)
     */
    @Override
    public boolean validateData(boolean showErrorMsgs, boolean gainFocus) {
	// If the base dialog fails, the warnings below are never shown.
	if (!super.validateData(showErrorMsgs, gainFocus)) {
	    return false;
	}

	int numRows = d_table.getModel().getRowCount();
	// examine table for duplicates
	Set printTimes = new HashSet();
	boolean duplicateTimes = false;
	boolean emptyCells = false;

	// Example: rows 5.0, blank, 5.0 set emptyCells and duplicateTimes. Both warnings are shown
	// when showErrorMsgs is true, and the method still returns true.
	for (int i = 0; i < numRows; ++i) {
	    Double data = (Double) d_table.getValueAt(i, 0);

	    if (data == null) {
		emptyCells = true;
		continue;
	    }

	    // Values are boxed to Double, so equality follows Double.equals rather than ==.
	    if (printTimes.contains(data.doubleValue())) {
		duplicateTimes = true;
	    } else {
		printTimes.add(data.doubleValue());
	    }
	}

	if (showErrorMsgs) {
	    if (duplicateTimes) {
		JOptionPane.showMessageDialog(this,
			"Duplicate Print Times ignored.", "Invalid Entry",
			JOptionPane.WARNING_MESSAGE);
	    }
	    if (emptyCells) {
		JOptionPane.showMessageDialog(this, "Empty cells ignored.",
			"Invalid Entry", JOptionPane.WARNING_MESSAGE);
	    }
	}

	// These problems are only warned about here; getData drops them silently.
	return true;
    }

    /**
     * Returns additional print times from table, sorted and without
     * duplicates.
     */
    public double[] getData() {

	int numRows = d_table.getModel().getRowCount();
	Set printTimes = new HashSet();

	// Blank cells are skipped and repeated values collapse in the set.
	for (int i = 0; i < numRows; ++i) {
	    Double data = (Double) d_table.getValueAt(i, 0);
	    if (data != null) {
		printTimes.add(data.doubleValue());
	    }
	}

	// Sorts the set ascending with Double.compare and unboxes it. For example, table rows 30.0,
	// 10.0, 30.0 return [10.0, 30.0].
	return theUtil.toDoubleArray(
		theUtil.sort(new Comparator<Double>() {

		    public int compare(Double o1, Double o2) {
			return Double.compare(o1.doubleValue(), o2.doubleValue());
		    }
		}, printTimes));
    }

}
