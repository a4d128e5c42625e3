/*
 * A save panel for editing an initial-water zone: its temperature plus one table row per primary
 * chemical component. Each row is read from the zone-map entry that pairs the zone with that
 * component, and it holds the basis species name, a constraint code (ICON, 1 to 4, edited through
 * a combo box), CGUESS, CTOT, NAMEQ and QKSAT. The constraint code decides which other cells are
 * editable and drawn enabled. validateData requires a NAMEQ that names a mineral or gas when the
 * code is 2. saveData writes each row back to the entry of the primary component at the same
 * position.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.util.Global;

public class ZoneWaterPanel extends SavePanel {
	private IT2React d_react;
	private Attributes d_attr;
	private guiDoubleField d_temp;
	private guiTable d_table;
	private guiDefaultTableModel d_model;
	private String[] d_speciesNames;
	private Set<String> d_mineralAndGasNames;
	/**
	 * The position of each option plus one is the stored ICON code; for example, code 2 is
	 * "log(Q/K)=QKSAT".
	 */
	private static final Object[] COMBO_OPTS = { "Amount (mol)", "log(Q/K)=QKSAT", "Known Activity",
			"Charge Balance" };

	public ZoneWaterPanel(IT2React react, Attributes attr) {
		d_react = react;
		d_attr = attr;
		String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");

		HeaderLabel header = new HeaderLabel(" Edit Initial Water Zone: " + zoneName);

		guiLabel temp = new guiLabel("Temperature - TC2 (C):");
		d_temp = new guiDoubleField(d_attr.getDouble("T2REACT_Zone_TC2").doubleValue());

		List chemComps = react.getChemComps(ChemComp.TYPE_PRIMARY);
		d_speciesNames = new String[chemComps.size()];
		for (int i = 0; i < chemComps.size(); i++) {
			Attributes zoneMap = react.getZoneMapEntry(attr, (Attributes) chemComps.get(i));
			// The Species column shows the name of the zone's basis species for this component,
			// not the component's own name.
			Attributes basisSpecies = (Attributes) zoneMap.get("T2REACT_Zone_BASIS");
			d_speciesNames[i] = basisSpecies.getString("T2REACT_ChemComp_NAME");
		}

		// preprocess NAMEQ entries for later validation
		d_mineralAndGasNames = new HashSet<String>();
		List minerals = react.getChemComps(ChemComp.TYPE_MINERAL);
		List gases = react.getChemComps(ChemComp.TYPE_GAS);
		for (int i = 0; i < minerals.size(); i++)
			d_mineralAndGasNames.add(((Attributes) minerals.get(i)).getString("T2REACT_ChemComp_NAME"));
		int counter = minerals.size();
		for (int i = 0; i < gases.size(); i++) {
			d_mineralAndGasNames.add(((Attributes) gases.get(i)).getString("T2REACT_ChemComp_NAME"));
			counter++;
		}

		String[] columns = new String[] { "Species", "Constraint", "CGUESS", "CTOT", "NAMEQ", "QKSAT" };
		Class[] classes = new Class[] { String.class, Integer.class, Double.class, Double.class, String.class, Double.class };
		d_model = new MyTableModel(columns, chemComps.size());
		// Repaints the whole table after an edit, because changing the constraint in column 1
		// changes which cells in the same row render as enabled.
		d_table = new guiTable(d_model, 0) {
			@Override
			public void editingStopped(ChangeEvent evt) {
				super.editingStopped(evt);
				repaint();
			}
		};
		d_table.setNullValuesAllowed(false);

		d_table.setDefaultRenderer(Integer.class, new ComboCellRenderer());
		d_table.setDefaultEditor(Integer.class, new ComboCellEditor());
		d_table.setDefaultRenderer(Double.class, new MyDoubleRenderer());

		TableColumnModel columnModel = d_table.getColumnModel();
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setHeaderValue(columns[i]);
			// Setting the column classes routes the Integer column to the combo renderer and
			// editor and the Double columns to the right-aligned number renderer.
			d_model.setColumnClass(i, classes[i]);
		}
		d_table.setAllowPopup(false);

		for (int i = 0; i < chemComps.size(); i++) {
			Attributes zoneMap = react.getZoneMapEntry(attr, (Attributes) chemComps.get(i));
			Vector vect = new Vector();
			vect.add(d_speciesNames[i]);
			// The value order must match the columns array; saveData and validateData read the
			// same positions 1 to 5.
			vect.add(zoneMap.getInt("T2REACT_Zone_ICON"));
			vect.add(zoneMap.getDouble("T2REACT_Zone_CGUESS"));
			vect.add(zoneMap.getDouble("T2REACT_Zone_CTOT"));
			vect.add(zoneMap.getString("T2REACT_Zone_NAMEQ"));
			vect.add(zoneMap.getDouble("T2REACT_Zone_QKSAT"));
			d_model.addRow(vect);
		}

		JScrollPane jsp = new JScrollPane(d_table);
		jsp.setPreferredSize(new Dimension(550, 300));

		setLayout(new GridBagLayout());
		GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0);
		GridBagUtil.add(this, temp, 0, 1, 1, 1, 0, 0, 12,
				12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_temp, 1, 1, 1, 1, 0, 0, 11, 0);
		GridBagUtil.add(this, jsp, 0, 2, 3, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
		GridBagUtil.addGlue(this);
	}

	@Override
	public void saveData() {
		// Writes only the model values; validation is done separately in validateData.
		d_attr.add("T2REACT_Zone_TC2", (Serializable) d_temp.getValue());

		List chemComps = d_react.getChemComps(ChemComp.TYPE_PRIMARY);
		for (int i = 0; i < chemComps.size(); i++) {
			Attributes zoneMap = d_react.getZoneMapEntry(d_attr, (Attributes) chemComps.get(i));
			// Row i is paired with the i-th primary component, so this relies on getChemComps
			// returning the components in the same order as when the table was built.
			Vector vect = d_model.getDataVector().get(i);
			zoneMap.add("T2REACT_Zone_ICON", (Integer) vect.get(1));
			zoneMap.add("T2REACT_Zone_CGUESS", (Double) vect.get(2));
			zoneMap.add("T2REACT_Zone_CTOT", (Double) vect.get(3));
			zoneMap.add("T2REACT_Zone_NAMEQ", (String) vect.get(4));
			zoneMap.add("T2REACT_Zone_QKSAT", (Double) vect.get(5));
		}
	}

	@Override
	public boolean validateData(boolean validateOnly, boolean quiet) {
		if (!super.validateData(validateOnly, quiet)) {
			return false;
		}

        for(int i = 0; i < d_model.getRowCount(); i++){
            Vector row = d_model.getDataVector().get(i);

            if(row.get(1) != null && row.get(2) != null && row.get(3) != null)
                if(row.get(5) == null){
                    // ICONnn, CGUESS, and CTOT values must be set
                }
            
            // verify non-null, non-empty, and that it exists as a mineral
            // or gas for NAMEQ column (column 4)
            int icon = (Integer)d_model.getValueAt(i, 1);
            String nameEq = (String)d_model.getValueAt(i, 4);
            // Only code 2 (QKSAT) uses NAMEQ. A null name is rejected, since a HashSet never
            // contains null unless null was added.
            if(icon == 2){// QKSAT constraint--NAMEQ must be set
                if(!d_mineralAndGasNames.contains(nameEq)){
                    JOptionPane.showMessageDialog(this,
                            "Invalid NAMEQ entry on row "+(i+1)+".  Entries in the\n"
                            + "NAMEQ column must match a mineral or gas name.",
                            "Invalid NAMEQ Entry", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }

		// The superclass check runs again after the row checks, and its result is the final
		// answer.
		return super.validateData(validateOnly, quiet);
	}

	private class MyTableModel extends guiDefaultTableModel {
		public MyTableModel(String[] columns, int numComps) {
			super(0, columns.length, true, numComps, false, columns.length);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Editability is decided by the row's constraint code in column 1.
			int type = ((Integer) getValueAt(row, 1)).intValue();
			if (col == 0)
				return false;
			else if (col == 3) {
				// CTOT is editable only for "Amount" (1) and "Known Activity" (3), and NAMEQ and
				// QKSAT only for code 2. Constraint and CGUESS fall through to true, so with code
				// 4 only those two cells can be edited.
				return type == 1 || type == 3;
			} else if (col == 4) {
				return type == 2;
			} else if (col == 5) {
				return type == 2;
			}
			return true;
		}
	}

	private class MyDoubleRenderer extends DefaultTableCellRenderer {
		public MyDoubleRenderer() {
			setHorizontalAlignment(RIGHT);
		}

		@Override
		public void setValue(Object value) {
			// Null cells show as blank; other values use the shared number format.
			setText((value == null) ? "" : Global.format(((Double) value).doubleValue()));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
													   boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			// Cells the model marks read-only are drawn disabled, so the current constraint is
			// visible across the row.
			c.setEnabled(table.isCellEditable(row, column));
			return c;
		}
	}

	private class ComboCellEditor extends DefaultCellEditor implements TableCellEditor {
		public ComboCellEditor() {
			super(new guiComboBox(COMBO_OPTS));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			int index = ((Integer) value).intValue();
			// Turns the stored 1-based code into the matching option; for example, code 3 shows
			// "Known Activity" at position 2.
			return super.getTableCellEditorComponent(table, ZoneWaterPanel.COMBO_OPTS[index - 1], isSelected, row, column);
		}

		@Override
		public Object getCellEditorValue() {
			// Maps back to the stored code: picking position 1, "log(Q/K)=QKSAT", yields 2.
			return Integer.valueOf(((guiComboBox) super.getComponent()).getSelectedIndex() + 1);
		}
	}

	private class ComboCellRenderer extends DefaultTableCellRenderer {
		private guiComboBox i_combo;

		public ComboCellRenderer() {
			i_combo = new guiComboBox(ZoneWaterPanel.COMBO_OPTS);
			i_combo.setPreferredSize(new Dimension(300, 50));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// One combo box is reused for every Constraint cell; it is set to the cell's code
			// minus one just before it is painted.
			int val = ((Integer) value).intValue() - 1;
			i_combo.setSelectedIndex(val);
			return i_combo;
		}
	}
}
