/*
 * Edits one well's TETRAD boundary-condition values: the depth of the pressure constraint, the
 * wellbore gradient mode and value, the half-life mode and value, and a time history of pressure
 * limit and flow rate. The constructor finds the well's legacy attribute set and loads every
 * control from it. saveData writes all of them back into that same set. Both combo boxes store
 * their selected position, so the order of each option array is the stored code. validateData is
 * expected to pass before saveData, which reads every table cell as a number.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.model.Well;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableUtil;

public class TetradWellBCPanel extends SavePanel {
	private Well d_well;
	private AttributeSet d_attr;

	private guiDoubleField d_depthField;
	private guiComboBox d_gradCB;
	/**
	 * Position in this array is the stored IGRADW code: 0 is User Defined, up to 4 for Model to
	 * Compl. Reordering the entries changes what stored values mean.
	 */
	private String[] d_gradOpts = {"User Defined", "Model Average",
				"Model Varying", "User to Compl.","Model to Compl."};
	private guiDoubleField d_gradField;
	private guiComboBox d_halfCB;
	/**
	 * Position is the stored half-life type, so Instantaneous is 0, Exponential is 1 and Linear is
	 * 2.
	 */
	private String[] d_halfOpts = {"Instantaneous","Exponential","Linear"};
	private guiDoubleField d_halfField;
	private guiTable d_table;

	public TetradWellBCPanel(Well well) {
		d_well = well;
		// The document's wells are kept in the order of the TETRAD wells, so the index finds its set.
		d_attr = TetradConstants.getWell(ObvaLio.document().getLegacyAttrs(),
				ObvaLio.document().getWells().indexOf(well.getAttributes()));
		setLayout(new GridBagLayout());

		GridBagUtil.add(this, new guiLabel("Depth of P Constraint - DEPW:"),
								0, 0, 1, 1,
								12, 12, 5, 12,
								0, 0.0, 0.0);
		d_depthField = new guiDoubleField(TetradConstants.getDEPW(d_attr));
		GridBagUtil.add(this, d_depthField, 1, 0, 1, 1,
								12, 0, 5, 12,
								0, 1.0, 0.0);

		GridBagUtil.add(this, new guiLabel("Wellbore Gradient - IGRADW:"),
								0, 1, 1, 1, 0, 12, 5, 12, 0, 0.0, 0.0);
		d_gradCB = new guiComboBox(d_gradOpts);
		GridBagUtil.add(this, d_gradCB, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
		d_gradField = new guiDoubleField(TetradConstants.getGRADAVW(d_attr));
		GridBagUtil.add(this, d_gradField, 2, 1, 1, 1, 0, 0, 5, 12, 0, 1.0, 0.0);
		d_gradField.setVisible(true);

		// The listener is attached before the stored index is selected, so that selection can run
		// GradListener and hide the value field for the Model modes.
		d_gradCB.addActionListener(new GradListener());
		d_gradCB.setSelectedIndex(TetradConstants.getIGRADW(d_attr));

		GridBagUtil.add(this, new guiLabel("Well Half Life - HLW:"),
								0, 2, 1, 1, 0, 12, 5, 12, 0, 0.0, 0.0);
		d_halfCB = new guiComboBox(d_halfOpts);
		// Gives the half-life combo the gradient combo's preferred size, so the two value fields
		// beside them line up.
		d_halfCB.setPreferredSize(d_gradCB.getPreferredSize());
		GridBagUtil.add(this, d_halfCB, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
		d_halfField = new guiDoubleField(TetradConstants.getHLW(d_attr));
		GridBagUtil.add(this, d_halfField, 2, 2, 1, 1, 0, 0, 5, 12, 0, 1.0, 0.0);
		d_halfField.setVisible(true);

		d_halfCB.addActionListener(new HalfListener());
		// As with the gradient combo, selecting after the listener is attached lets the stored
		// type decide whether the half-life field is editable.
		d_halfCB.setSelectedIndex(TetradConstants.getHLWType(d_attr));

		GridBagUtil.add(this, new guiLabel("Constraint History:"),
								0, 3, 1, 1, 0, 12, 5, 12, 0, 0.0, 0.0);

		String[] names = {"Time", "P Max", "Flow Rate"};
		Class<?>[] types = {Double.class, Double.class, Double.class};
		d_table = guiTableUtil.fixedColumnTable(names, types, 0, 100, 10);

		JScrollPane sp = new JScrollPane(d_table);
		sp.setPreferredSize(new Dimension(300, 200));
		GridBagUtil.add(this, sp, 0, 4, 3, 1, 0,
							12,
							12, 12, 1,
							1.0, 1.0, 18);

		TableModel model = d_table.getModel();
		// With no TETRAD_NumWellTimes entry, the history table is left empty. Otherwise row i gets
		// time, pressure limit and flow rate i.
		if (d_attr.isDefined("TETRAD_NumWellTimes")) {
			int nwts = TetradConstants.getNumWellTimes(d_attr);
			for (int i = 0; i < nwts; i++) {
				model.setValueAt(TetradConstants.getWellTimes(d_attr, i), i, 0);
				model.setValueAt(TetradConstants.getPBHCW(d_attr, i), i, 1);
				model.setValueAt(TetradConstants.getQCMXW(d_attr, i), i, 2);
			}
		}
	}

	@Override
	public boolean validateData(boolean changed, boolean all) {
		// A single empty cell in any row fails the whole panel, so saveData never has to read a
		// blank.
		if (guiTableUtil.containsNull(d_table.getModel())) {
			String msg = "Error: Blank cell values are not permitted.\n" +
				         "Please enter all 3 values on every row.";
			JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void saveData() {
		TetradConstants.setDEPW(d_attr, (Double) d_depthField.getValue());
		// Stores the option's position, not its text; see d_gradOpts.
		TetradConstants.setIGRADW(d_attr, d_gradCB.getSelectedIndex());
		TetradConstants.setGRADAVW(d_attr, (Double) d_gradField.getValue());
		TetradConstants.setHLWType(d_attr, d_halfCB.getSelectedIndex());
		TetradConstants.setHLW(d_attr, (Double) d_halfField.getValue());

		// Write the number of well times
		d_table.setSortColumn(0);
		TableModel model = d_table.getModel();
		int num = model.getRowCount();
		TetradConstants.setNumWellTimes(d_attr, num);

		// Write the data pairs
		for (int i = 0; i < num; i++) {
			// Row i of the model becomes entry i of each of the three per-time arrays, so a 3-row
			// table writes indexes 0, 1 and 2.
			TetradConstants.setWellTimes(d_attr, i,
				guiTableUtil.getDouble(model, i, 0));
			TetradConstants.setPBHCW(d_attr, i,
				guiTableUtil.getDouble(model, i, 1));
			TetradConstants.setQCMXW(d_attr, i,
				guiTableUtil.getDouble(model, i, 2));
		}
	}

	private class HalfListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			String item = (String)d_halfCB.getSelectedItem();
		
			// Instantaneous leaves the field shown but read-only, while Exponential and Linear
			// make it editable. saveData writes the field's value in every case.
			if (item.equals("Instantaneous")) {
				d_halfField.setEditable(false);
			}
			else if (item.equals("Exponential")) {
				d_halfField.setEditable(true);
			}
			else if (item.equals("Linear")) {
				d_halfField.setEditable(true);
			}

			revalidate();
		}
	}

	private class GradListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			String item = (String)d_gradCB.getSelectedItem();
		
			// Only the two user modes show the gradient field and the three Model modes hide it,
			// though saveData still writes its value.
			if (item.equals("User Defined")) {
				d_gradField.setVisible(true);
			}
			else if (item.equals("Model Average")) {
				d_gradField.setVisible(false);
			}
			else if (item.equals("Model Varying")) {
				d_gradField.setVisible(false);
			}
			else if (item.equals("User to Compl.")) {
				d_gradField.setVisible(true);
			}
			else if (item.equals("Model to Compl.")) {
				d_gradField.setVisible(false);
			}

			// Showing or hiding a field changes the grid, so the panel is laid out again.
			revalidate();
		}
	}
}
