/*
 * Builds an editable table of every mineral component for one mineral zone and writes the edits
 * back into that zone's map entries. Each row shows the mineral name, volume fraction, grain
 * radius, surface area and a units choice, all read from the react object's zone-map entry for
 * this zone and that mineral. The inner renderers and editors call kineticEnabled on the row's
 * component, kept in d_rows, so that the radius, area and units cells of non-kinetic minerals show
 * "n/a" or an empty, disabled combo and keep their stored values. saveData writes row i into the
 * entry for the i-th mineral of a fresh getChemComps call, so that list must keep the same order
 * and size as when the panel was built.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableUtil;

/**
 * Editor for one mineral zone, with one table row per component from getChemComps(ChemComp.TYPE_MINERAL). Grain
 * radius, surface area and units apply only to rows whose component has a nonzero IKIN flag.
 */
public class ZoneMineralPanel extends SavePanel 
{
    private IT2React d_react;
    private Attributes d_attr;

    private guiTable d_table;
    private guiDefaultTableModel d_model;

    /**
     * Mineral components in table row order; the cell renderers and editors use it to find the
     * IKIN flag of the row they are drawing or editing.
     */
    private Vector d_rows;
    
    /**
     * The stored IMFLG value is an index into this array, so IMFLG 0 shows "cm^2/g mineral" and
     * IMFLG 2 shows "m^2/m^3 medium".
     */
    private static final Object[] COMBO_OPTS = { "cm^2/g mineral", "m^2 rock/m^3 medium", "m^2/m^3 medium" };

    public ZoneMineralPanel(IT2React react, Attributes mineralZone)
    {
        super();
        d_react = react;
        d_attr = mineralZone;

        String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");
        HeaderLabel header = new HeaderLabel(" Edit Mineral Zone Composition: " + zoneName);

        List minerals = d_react.getChemComps(ChemComp.TYPE_MINERAL);

        String[] columns = { "Mineral", "Vol. Fraction", "Grain Radius", "Surface Area", "Units" };
        // The units column is typed Integer so that the combo renderer and editor registered below
        // handle it instead of a plain number field.
        Class[] types =    { String.class,  Double.class, Double.class, Double.class, Integer.class };
        d_table = guiTableUtil.fixedColumnTable(columns, types, 0, minerals.size(), 0);
        d_table.setAllowPopup(false);
        // Custom renderers and editors are registered per column type; Double covers columns 1 to
        // 3 and Integer covers column 4.
        d_table.setDefaultRenderer(Integer.class, new ComboCellRenderer());
        d_table.setDefaultEditor(Integer.class, new ComboCellEditor());
        d_table.setDefaultRenderer(Double.class, new DoubleRenderer());
        d_table.setDefaultEditor(Double.class, new DoubleEditor());
        guiTextField field = new guiTextField();
        field.setEditable(false);
        d_table.setDefaultEditor(String.class, new DefaultCellEditor(field));
        d_table.setNullValuesAllowed(false);
        d_model = (guiDefaultTableModel)d_table.getModel();

        d_rows = new Vector();
        // Adjust Values
        for(int i = 0; i < minerals.size(); ++i)
        {
            // Save off row for later use
            d_rows.add(minerals.get(i));

            Attributes zoneMap = d_react.getZoneMapEntry(d_attr, (Attributes)minerals.get(i));
            Vector row = new Vector();
            row.add(((Attributes)zoneMap.get("T2REACT_Zone_BASIS")).getString("T2REACT_ChemComp_NAME"));
            row.add(zoneMap.getDouble("T2REACT_Zone_VOL").doubleValue());
            row.add(zoneMap.getDouble("T2REACT_Zone_RAD").doubleValue());
            row.add(zoneMap.getDouble("T2REACT_Zone_AMIN").doubleValue());
            // The units index is stored as an int so the combo can select it directly with
            // setSelectedIndex.
            row.add(zoneMap.getInt("T2REACT_Zone_IMFLG").intValue());
            d_model.addRow(row);
        }

        JScrollPane scroller = new JScrollPane(d_table);
        scroller.setPreferredSize(new Dimension(550, 300));

        
        // Layout Panel
        setLayout(new GridBagLayout());
        GridBagUtil.add(this, header, 0, 0, 100, 1, 0, 0, 12, 0);
        GridBagUtil.add(this, scroller, 0, 1, 1, 1, 0, 0, 0, 0);
        GridBagUtil.addGlue(this);

    }

    public void saveData()
    {
        // Reloads the mineral list rather than using d_rows, and matches each mineral to model row
        // i by position.
        List minerals = d_react.getChemComps(ChemComp.TYPE_MINERAL);
        for(int i = 0; i < minerals.size(); ++i)
        {
            Attributes zoneMap = d_react.getZoneMapEntry(d_attr, (Attributes)minerals.get(i));
            Vector newValues = d_model.getDataVector().get(i);
            zoneMap.add("T2REACT_Zone_VOL", ((Double)newValues.get(1)).doubleValue());
            zoneMap.add("T2REACT_Zone_RAD", ((Double)newValues.get(2)).doubleValue());
            zoneMap.add("T2REACT_Zone_AMIN", ((Double)newValues.get(3)).doubleValue());
            // For a non-kinetic row the editor returns the unchanged value, so the IMFLG written
            // here is the one loaded from the zone map.
            zoneMap.add("T2REACT_Zone_IMFLG", ((Integer)newValues.get(4)).intValue());
        }

    }

	public boolean validateData(boolean warn, boolean error) 
	{
		return super.validateData(warn, error);
	}

    /**
     * Returns true when the mineral in the given table row has a nonzero IKIN flag; the row index
     * must be a view row that matches the d_rows order.
     */
    private boolean kineticEnabled(int row)
    {
        Attributes chemComp = (Attributes)d_rows.get(row);
        Integer ikin = chemComp.getInt("T2REACT_ChemComp_IKIN");
        return ikin.intValue() != 0;
    }

    private class DoubleEditor extends guiTable.guiDoubleEditor
    {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            // The volume fraction column (1) is always editable; columns 2 and 3 are editable only
            // for kinetic minerals, so editing the grain radius of a mineral with IKIN 0 gives a
            // disabled field.
            c.setEnabled(column <= 1 || kineticEnabled(row));
            return c;
        }
    }

    private class DoubleRenderer extends DefaultTableCellRenderer
    {
        /**
         * A single shared label returned in place of the normal cell whenever a value does not
         * apply to the row.
         */
        private guiLabel i_blank;
        public DoubleRenderer()
        {
            super();
            i_blank = new guiLabel("n/a");
            i_blank.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                boolean hasFocus, int row, int column)
        {

            // Column 0 is a String column and column 1 is always shown, so only radius and area of
            // non-kinetic rows are replaced by "n/a".
            if(column > 1 && !kineticEnabled(row))
                return i_blank;

            return super.getTableCellRendererComponent(table, value, isSelected, 
                                            hasFocus, row, column);
        }
    }


    /**
     * Only enables combo box if row kinetic flag is checked
     */
    private class ComboCellRenderer implements TableCellRenderer
    {
        private guiComboBox i_combo;

        public ComboCellRenderer()
        {
            super();
            i_combo = new guiComboBox(COMBO_OPTS);
        }

        /**
         * One combo box is reused for every cell, so its selection and enabled state are reset on
         * each call to avoid carrying over from the previous row.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) 
        {
            i_combo.setSelectedIndex(((Integer)value).intValue());
            i_combo.setEnabled(kineticEnabled(row));
            // A disabled combo is cleared to index -1 so non-kinetic rows show no unit even though
            // a value is stored.
            if(!i_combo.isEnabled())
                i_combo.setSelectedIndex(-1);
            return i_combo;
        }
    }


    /**
     * Only enables combo box if row kinetic flag is checked
     */
    private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private guiComboBox i_combo;
        private Object i_value;

        public ComboCellEditor()
            {
                super();
                i_combo = new guiComboBox(COMBO_OPTS);
            }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) 
        {
            // Keeps the original value so it can be returned unchanged if the row turns out not to
            // be kinetic.
            i_value = value;
            i_combo.setSelectedIndex(((Integer)value).intValue());
            i_combo.setEnabled(kineticEnabled(row));
            if(!i_combo.isEnabled())
                i_combo.setSelectedIndex(-1);
            return i_combo;
        }

        /**
         * For a disabled combo the cleared index -1 is not returned; the stored value is returned
         * instead, so the IMFLG of non-kinetic rows is not overwritten.
         */
        public Object getCellEditorValue()
        {
            if(!i_combo.isEnabled())
                return i_value;
            // validateData is run on the combo before the selected index is read as the new cell
            // value.
            i_combo.validateData();
            return i_combo.getSelectedIndex();
        }
    };

}
