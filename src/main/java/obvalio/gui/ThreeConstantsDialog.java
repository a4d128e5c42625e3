/*
 * Shows a modal dialog with up to two note lines and three labelled number fields, then hands back
 * the three numbers. The constructor saves the starting values and builds the inner DataPanel,
 * which creates the fields that doModal later reads. The values change only when the dialog ends
 * with result 1 and all three fields validate. Otherwise the getters keep returning the starting
 * values.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;

public class ThreeConstantsDialog {
	private DataPanel d_dataPanel;
	private guiDialog d_dialog;
	/**
	 * Hold the starting values until doModal accepts new ones; the getters read these.
	 */
	private double d_value1, d_value2, d_value3;
	/**
	 * Created by DataPanel, not here, so they stay null until the constructor has added the panel.
	 */
	private guiDoubleField d_1Field, d_2Field, d_3Field;

	public ThreeConstantsDialog(JFrame parent, String note1, String note2,
			String label1, double value1, String label2, double value2,
			String label3, double value3) {
		d_value1 = value1;
		d_value2 = value2;
		d_value3 = value3;

		d_dialog = new guiDialog(parent, "Edit Constants", 9);

		Container content = d_dialog.getDialogPane();
		content.setLayout(new BorderLayout());

		// DataPanel reads d_value1..3 to fill its fields, so they must be set first.
		content.add(new DataPanel(note1, note2, label1, label2, label3),
				BorderLayout.CENTER);

		d_dialog.pack();
	}

	/**
	 * Centers the dialog first: on a 1920x1080 screen, a 400x200 dialog goes to (760, 440).
	 * Returns true only when the dialog closes with result 1 and every field holds a valid number.
	 */
	public boolean doModal() {
		// Get the screen dimensions.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		// Get the dialog dimensions.
		Dimension frameDim = d_dialog.getSize();
	
		// Center the dialog on the screen.
		d_dialog.setLocation(screenDim.width/2 - frameDim.width/2,
		                     screenDim.height/2 - frameDim.height/2);

		if (d_dialog.doModal() == 1) {
			boolean ok = true;

			// Fields are checked in order and checking stops at the first invalid one. A failure
			// returns false and leaves all three stored values unchanged, even those that were
			// valid.
			if (!d_1Field.validateData(true, true)) {
				ok = false;
			}
			else if (!d_2Field.validateData(true, true)) {
				ok = false;
			}
			else if (!d_3Field.validateData(true, true)) {
				ok = false;
			}

			if (ok) {
				d_value1 = (Double) d_1Field.getValue();
				d_value2 = (Double) d_2Field.getValue();
				d_value3 = (Double) d_3Field.getValue();
				return true;
			}

			return false;
		}

		return false;
	}

	public double getValue1() {
		return d_value1;
	}

	public double getValue2() {
		return d_value2;
	}

	public double getValue3() {
		return d_value3;
	}

	/**
	 * An inner class, so it can read the starting values and set the outer dialog's field
	 * references.
	 */
	class DataPanel extends JPanel {
		public DataPanel(String note1, String note2, String label1,
				         String label2, String label3) {
			setLayout(new GridBagLayout());

			// An empty note adds no label. The fields stay on rows 3 to 5 either way, and unused
			// rows take no height.
			if (note1.length() != 0) {
				GridBagUtil.add(this, new JLabel(note1), 0, 0, 0, 1,
						0,
						0, 5, 0,
						0,
						0.0, 0.0,
						10);
			}

			if (note2.length() != 0) {
				GridBagUtil.add(this, new JLabel(note2), 0, 1, 0, 1,
						0,
						0, 5, 0,
						0,
						0.0, 0.0,
						10);
			}

			GridBagUtil.add(this, new JLabel(label1), 0, 3, 1, 1,
					0, 0, 5, 12,
					0, 0.0, 0.0,
							17);

			d_1Field = new guiDoubleField();
			d_1Field.setValue(d_value1);
			d_1Field.setHorizontalAlignment(4);
			GridBagUtil.add(this, d_1Field, 1, 3, 1, 1,
					0, 0, 5, 0,
					2, 1.0, 0.0,
							17);

			GridBagUtil.add(this, new JLabel(label2), 0, 4, 1, 1,
					0, 0, 5, 12,
					0, 0.0, 0.0,
							17);

			d_2Field = new guiDoubleField();
			d_2Field.setValue(d_value2);
			d_2Field.setHorizontalAlignment(4);
			GridBagUtil.add(this, d_2Field, 1, 4, 1, 1,
					0, 0, 5, 0,
					2, 1.0, 0.0,
							17);

			GridBagUtil.add(this, new JLabel(label3), 0, 5, 1, 1,
					0, 0, 5, 12,
					0, 0.0, 0.0,
							17);

			d_3Field = new guiDoubleField();
			d_3Field.setValue(d_value3);
			d_3Field.setHorizontalAlignment(4);
			GridBagUtil.add(this, d_3Field, 1, 5, 1, 1,
					0, 0, 5, 0,
					2, 1.0, 0.0,
							17);
		}
	}
}
