/*
 * Builds an editable table of the primary chemical components whose KD_ENABLE flag is nonzero, one
 * row per component, and writes the edits back into the given zone. Each row shows the component
 * name and the density and Kd read from the zone-map entry that the react object returns for this
 * zone and that component. The rows are filled in the same order as d_species, so saveData can
 * pair model row i with d_species element i when it copies the edited density and Kd back into
 * that entry.
 */
package obvalio.gui.react;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableUtil;

public class ZoneLinearKDPanel extends SavePanel
{
    private Attributes d_attr;
    private IT2React d_react;

    private guiTable d_table;
    private guiDefaultTableModel d_model;
    /**
     * Holds only the primary components with a nonzero KD_ENABLE flag, in getChemComps order; its
     * index i is also the table row index.
     */
    private Vector d_species;

    public ZoneLinearKDPanel(IT2React react, Attributes surfZone)
    {
        d_react = react;
        d_attr = surfZone;

        // Header Label
        String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");
        HeaderLabel header = new HeaderLabel(" Edit Linear Kd Zone Composition: " + zoneName);

        // Create Table
        List chemComps = d_react.getChemComps(ChemComp.TYPE_PRIMARY);
        d_species = new Vector();
        // Components whose KD_ENABLE is 0 are left out here, so they get no table row at all.
        for(int i = 0; i < chemComps.size(); ++i)
        {
            Attributes chemComp = (Attributes)chemComps.get(i);
            Integer ikdg = chemComp.getInt("T2REACT_ChemComp_KD_ENABLE");
            if(ikdg.intValue() != 0)
                d_species.add(chemComps.get(i));
        }

        String columns[] = { "Species", "<html>Density kg/dm^3", "Kd" };
        Class types[] = { String.class, Double.class, Double.class };
        d_table = guiTableUtil.fixedColumnTable(columns, types, 0, d_species.size(), 0);
        d_table.setNullValuesAllowed(false);
        guiTextField field = new guiTextField();
        field.setEditable(false);
        // The species column uses a non-editable text field as its editor, so the name cannot be
        // changed from the table and saveData never reads column 0.
        d_table.setDefaultEditor(String.class, new DefaultCellEditor(field));
        d_model = (guiDefaultTableModel)d_table.getModel();

        // Adjust Values
        for(int i = 0; i < d_species.size(); ++i)
        {
            Integer ikdg = ((Attributes)d_species.get(i)).getInt("T2REACT_ChemComp_KD_ENABLE");
            if(ikdg.intValue() == 0)
                continue;
            // The zone-map entry is looked up per zone and component pair; its BASIS attribute is
            // the component itself, which supplies the name for column 0.
            Attributes zoneMap = react.getZoneMapEntry(d_attr, (Attributes)d_species.get(i));
            Vector row = new Vector();
            row.add(((Attributes)zoneMap.get("T2REACT_Zone_BASIS")).getString("T2REACT_ChemComp_NAME"));
            row.add(zoneMap.getDouble("T2REACT_Zone_SDEN2").doubleValue());
            row.add(zoneMap.getDouble("T2REACT_Zone_VKD2").doubleValue());
            // Column order is name, density, Kd, which is the order saveData relies on for indices
            // 1 and 2.
            d_model.addRow(row);
        }

        JScrollPane scroller = new JScrollPane(d_table);
        scroller.setPreferredSize(new Dimension(300, 200));

        // Layout GUI
        setLayout(new GridBagLayout());
        GridBagUtil.add(this, header, 0, 0,   100, 1, 0, 0, 12, 0, 2, 0.0, 0.0, 17);
        GridBagUtil.add(this, scroller, 0, 1, 1, 1, 0, 0, 0, 0);
        GridBagUtil.addGlue(this);
    }

	public boolean validateData(boolean warn, boolean error) 
	{
		return super.validateData(warn, error);
	}

    public void saveData()
    {
        // Walks d_species by index so that each model row is written back to the same zone-map
        // entry it was loaded from.
        for(int i = 0; i < d_species.size(); ++i)
        {
            Integer ikdg = ((Attributes)d_species.get(i)).getInt("T2REACT_ChemComp_KD_ENABLE");
            if(ikdg.intValue() == 0)
                continue;

            Attributes zoneMap = d_react.getZoneMapEntry(d_attr, (Attributes)d_species.get(i));
            // Index 1 of the row is the density and index 2 the Kd; both are cast to Double
            // because those columns are declared with the Double type.
            Vector newValues = d_model.getDataVector().get(i);
            zoneMap.add("T2REACT_Zone_SDEN2", ((Double)newValues.get(1)).doubleValue());
            zoneMap.add("T2REACT_Zone_VKD2", ((Double)newValues.get(2)).doubleValue());
        }

    }


}
