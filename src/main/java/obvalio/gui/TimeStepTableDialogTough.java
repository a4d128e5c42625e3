/*
 * Edits TOUGH time-step lengths in a one-column table inside a modal dialog, reading and writing
 * them as entries of the given attribute set. A negative TOUGH_DELTEN holds the step count, and
 * TOUGH_DLT0, TOUGH_DLT1 and so on hold the lengths. grabSteps fills the table when the dialog is
 * built. doModal writes the rows back only when the dialog returns 1, after validateData has
 * required at least one row and no blank cells.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import obvalio.core.Attributes;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

public class TimeStepTableDialogTough extends guiDialog {
	private guiTableEditor d_tableEditor;
	private guiTable d_table;
	private double[] d_steps;
	private Attributes d_attr;

	public TimeStepTableDialogTough(JFrame frame, Attributes attr) {
		super(frame, "Time Step Table", 9);
		d_attr = attr;

		Container content = getDialogPane();
		content.setLayout(new BorderLayout());

		double[] steps = grabSteps();
		String[] colNames = {"Timestep (s)"};
		Class<?>[] colTypes = {Double.class};
		d_table = guiTableUtil.fixedColumnTable(colNames, colTypes, 0, 100, 25);
		guiTableUtil.setColumnData((DefaultTableModel)d_table.getModel(), 0, steps);

		d_tableEditor = new guiTableEditor(d_table, 30);
		d_tableEditor.setPreferredSize(new Dimension(300, 400));

		content.add(new guiLabel("Length of Timesteps - DLT(I):"), BorderLayout.NORTH);
		content.add(d_tableEditor, BorderLayout.CENTER);

		setResizable(true);
	}

	/**
	 * A TOUGH_DELTEN of -3.7 gives floor(3.7) = 3 steps, read from TOUGH_DLT0 to TOUGH_DLT2. Zero
	 * or a positive value gives an empty table, and the count is capped at 100.
	 */
	private double[] grabSteps() {
		int count = 0;
		if (d_attr.getDouble("TOUGH_DELTEN") < 0.0) {
			count = (int)Math.floor(Math.abs(d_attr.getDouble("TOUGH_DELTEN").doubleValue()));
		}
		if (count > 100) {
			count = 100;
		}
		double[] steps = new double[count];
		for (int i = 0; i < count; i++) {
			steps[i] = d_attr.getDouble("TOUGH_DLT" + i);
		}
		return steps;
	}

	// Store the time step values
	@Override
	public int doModal() {
		int result = super.doModal();

		// Only result 1 writes anything; any other outcome leaves the attributes as they were.
		if (result == 1) {
			TableModel model = d_table.getModel();
			int rows = model.getRowCount();
			assert rows > 0;

			// At most 100 steps are stored, matching the cap in grabSteps; any extra rows are
			// dropped.
			if (rows > 100) {
				rows = 100;
			}

			assert !guiTableUtil.containsNull(model);

			// Number of timesteps (negative for tough)
			d_attr.add("TOUGH_DELTEN", Double.valueOf(-rows));

			// Each time step: DLT(I)
			for (int i = 0; i < rows; i++) {
				// Names are zero-based, so row 0 becomes TOUGH_DLT0, matching how grabSteps reads
				// them.
				String name = "TOUGH_DLT" + i;
				double step = guiTableUtil.getDouble(model, i, 0);
				d_attr.add(name, Double.valueOf(step));
			}
		}

		return result;
	}

	@Override
	public boolean validateData(boolean changed, boolean all) {
		if (!super.validateData(changed, all)) {
			return false;
		}

		// The checks run in order, so an empty table reports its own message before the
		// blank-entry check.
		if (d_table.getModel().getRowCount() == 0) {
			showMessageBox("Time step table must have at least 1 entry.");
			return false;
		}

		if (guiTableUtil.containsNull(d_table.getModel())) {
			showMessageBox("Time step table contains blank entries.");
			return false;
		}

		return true;
	}
}
