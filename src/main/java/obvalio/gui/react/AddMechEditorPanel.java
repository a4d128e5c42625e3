/*
 * Edits one additional-mechanism record through two numeric fields (RKDS and EADS) and a
 * two-column table of species names and exponents. setData copies a record into the widgets and
 * remembers it as the target. saveData validates the widgets and writes them back into that target
 * under the same keys: table row i (0-based) goes to NADIS(i+1) and EXPDSP(i+1), and the row count
 * goes to NSPDS. The species column is edited through a combo box of component names, built once
 * when the panel is created. The panel stays disabled until a non-null record is loaded.
 */
package obvalio.gui.react;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

public class AddMechEditorPanel extends guiPanel {
	// global parameters
	private guiDoubleField d_rkds;
	private guiDoubleField d_eads;
	private guiTable d_table;

	// data associated with each mechanism
	private Attributes d_target;

	// ///////////////////////////////////////////////////////////////////////
	// / Constructors
	// ///////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	public AddMechEditorPanel(IT2React react) {
		super();

		// create components
		HeaderLabel title = new HeaderLabel(" Mechanism Properties");
		JLabel rkdsLabel = new JLabel("Rate Constant - RKDS:");
		d_rkds = new guiDoubleField();
		JLabel eadsLabel = new JLabel("Activation Energy - EADS:");
		d_eads = new guiDoubleField();

		// create the species picker
		guiComboBox speciesPicker = createSpeciesPicker(react);
		// Installed below as the default editor for String cells, the declared class of the
		// Species column, so species are picked from the list.
		DefaultCellEditor speciesEditor = new DefaultCellEditor(speciesPicker);

		// create table
		guiTable table = guiTableUtil.fixedColumnTable(new String[] {"Species", "Exponent" }, new Class[] { String.class, Double.class }); //$NON-NLS-1$ //$NON-NLS-2$
		guiTableEditor tableEditor = new guiTableEditor(table, 30);
		tableEditor.setPreferredSize(new Dimension(300, 157));
		// The table is read back out of the editor wrapper; every later method works on it through
		// d_table.
		d_table = tableEditor.getTable();
		d_table.setDefaultEditor(String.class, speciesEditor);

		// get the model
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();

		// add to layout
		setLayout(new GridBagLayout());
		GridBagUtil.add(this, title, 0, 0, 2, 1, 0, 0, 12, 0, 2, 1.0, 0.0);
		GridBagUtil.add(this, rkdsLabel, 0, 1, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_rkds, 1, 1, 1, 1, 0, 0, 6, 0, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, eadsLabel, 0, 2, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_eads, 1, 2, 1, 1, 0, 0, 12, 0, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, tableEditor, 0, 3, 2, 1, 0, 0, 0, 0, 0, 1.0, 1.0, 18);

		// Leaves the panel blank and disabled until setData supplies a record.
		clearData();
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Methods
	// ///////////////////////////////////////////////////////////////////////
	public Attributes getTarget() {
		return d_target;
	}

	public void clearData() {
		d_rkds.setValue(0.0);
		d_eads.setValue(0.0);
		// clear table data
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
		// Rows are removed from index 0 until the model is empty. The fields reset to 0.0 and the
		// panel is disabled, but d_target keeps its old value.
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
		setEnabled(false);
	}

	@Override
	public boolean validateData(boolean quiet, boolean verboose) {
		// The && short-circuits, so the blank-cell check and its dialog run only after the
		// superclass checks pass.
		return super.validateData(quiet, verboose) && noEmptyTableEntries();
	}

	public void removeNullEntries() {
		// remove null entries, walking backwards so removals don't skip rows
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
		for (int i = model.getRowCount() - 1; i >= 0; i--) {
			if (model.getValueAt(i, 0) == null || model.getValueAt(i, 1) == null) {
				model.removeRow(i);
			}
		}
	}

	private boolean noEmptyTableEntries() {
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
		// The dialog is shown whatever quiet flag validateData received.
		if (guiTableUtil.containsNull(model)) {
			guiDialog.showInvalidEntryMessage(this, "Error: Blank cell values are not permitted.\nPlease enter all data for each mechanism."); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public void saveData() {
		// Nothing is written when validation fails or when no record has been loaded.
		if (validateData(true, true) == false) {
			return;
		}
		if (d_target == null) {
			return;
		}

		// transfer
		d_target.add("T2REACT_ChemComp_RKDS", (Serializable) d_rkds.getValue());
		d_target.add("T2REACT_ChemComp_EADS", (Serializable) d_eads.getValue());

		// set data in table
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
		// NSPDS is rewritten from the current row count. For example, two rows write
		// NADIS1/EXPDSP1 and NADIS2/EXPDSP2 and set NSPDS to 2. Keys for higher indices are not
		// touched by this loop.
		int nspds = model.getRowCount();
		d_target.add("T2REACT_ChemComp_NSPDS", Integer.valueOf(nspds));
		for (int i = 0; i < nspds; i++) {
			// get keys
			String nadiKey = "T2REACT_ChemComp_NADIS" + (i + 1);
			String exponentKey = "T2REACT_ChemComp_EXPDSP" + (i + 1);
			String nadis = (String) model.getValueAt(i, 0);
			Double exp = ((Double) model.getValueAt(i, 1));
			d_target.add(nadiKey, nadis);
			d_target.add(exponentKey, exp);
		}
	}

	public void setData(Attributes target) {
		// A null record only disables the panel; the widgets and d_target keep their previous
		// contents.
		if (target == null) {
			setEnabled(false);
			return;
		}
		// Clearing first ensures no rows from the prior record remain. clearData also disables the
		// panel, so it is re-enabled at the end.
		clearData();
		d_rkds.setValue(target.getDouble("T2REACT_ChemComp_RKDS"));
		d_eads.setValue(target.getDouble("T2REACT_ChemComp_EADS"));

		// set data in table
		guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
		int nspds = target.getInt("T2REACT_ChemComp_NSPDS");
		for (int i = 0; i < nspds; i++) {
			// get keys
			String nadiKey = "T2REACT_ChemComp_NADIS" + (i + 1);
			String exponentKey = "T2REACT_ChemComp_EXPDSP" + (i + 1);
			// Rows are rebuilt from NADIS1..n and EXPDSP1..n in order, mirroring the key layout
			// that saveData writes.
			model.insertRow(i, new Object[] { target.getString(nadiKey), target.getDouble(exponentKey) });
		}

		// set target
		d_target = target;
		setEnabled(true);
	}

	/**
	 * Primary component names come first, then aqueous-complex names. A name present in both lists
	 * appears twice.
	 */
	private static guiComboBox createSpeciesPicker(IT2React react) {
		Vector options = new Vector();
		List<Attributes> aqueous = react.getChemComps(ChemComp.TYPE_PRIMARY);
		List<Attributes> sorption = react.getChemComps(ChemComp.TYPE_AQ_COMPLEX);

		// add aqueous
		for (int i = 0; i < aqueous.size(); i++) {
			options.add(aqueous.get(i).getString("T2REACT_ChemComp_NAME"));
		}

		// add sorption
		for (int i = 0; i < sorption.size(); i++) {
			options.add(sorption.get(i).getString("T2REACT_ChemComp_NAME"));
		}
		return new guiComboBox(options);
	}
}
