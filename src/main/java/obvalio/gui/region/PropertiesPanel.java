/*
 * Provides the Properties tab, editing name, material and active flag across the selected regions.
 * The factory's region list and attribute list are paired by index. The constructor shows a shared
 * name, or a marker when names differ, and a material chooser loaded through MaterialPnl. It also
 * sets a tri-state Enable box to show whether all, none or some regions are active. saveData
 * writes the name and active flag only if the user changed those controls, then lets the material
 * panel save its choice.
 */
package obvalio.gui.region;

import java.awt.GridBagLayout;
import java.util.List;

import obvalio.core.AttrUtil;
import obvalio.core.Attributes;
import obvalio.eos.REPRegionFactory;
import obvalio.gui.MaterialPnl;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.SavePanel;
import obvalio.model.LayerRegion;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.Pair;

/**
 * The region properties panel allows setting the name, material and
 * enabled state of the selected regions.
 */
public class PropertiesPanel extends SavePanel {
    
    private static final String MULTIPLE_MATERIALS = "MULTIPLE";

    private final ObvaLioDoc d_petraMod;

    private final List<Attributes> d_regionAttrs;
    private final List<LayerRegion> d_regions;
    private final REPRegionFactory d_repFactory;
    private guiTextField d_nameFld;

    private final MaterialPnl d_matPnl;
    private guiMultiStateCheckBox d_enable;

    /**
     * Shown in the name field when the selected regions have different names.
     */
    private final String MULTIPLE_NAMES = "<multiple>";


    public PropertiesPanel(ObvaLioDoc petraMod,
                           REPRegionFactory repFactory) {
        
        setLayout(new GridBagLayout());
        
        d_repFactory = repFactory;
        d_petraMod = petraMod;
        d_regions = repFactory.getRegionList();
        d_regionAttrs = repFactory.getAttrList();
        
        // create the region name text field 
        d_nameFld = new guiTextField();
        d_matPnl = new MaterialPnl(petraMod, "TOUGH_MATNAME", false);
        
        // create checkbox to enable or disable region inclusion
        d_enable = new guiMultiStateCheckBox("Enable Region");

        GridBagHelper gridBagHelper = new GridBagHelper(this, true);
        gridBagHelper.addRow(new Object[]{new guiLabel("Name:"),
                                          d_nameFld,
                                          1.0});
        gridBagHelper.addRow(new Object[]{new guiLabel("Material:"),
                                          d_matPnl.getComboBox(),
                                          1.0,
                                          d_matPnl.getMultiLabel()});
        
        gridBagHelper.addRow(new Object[]{d_enable,
                                          2});

        gridBagHelper.finalizeRows();
        
        
        // set name 
        if (noNameDefined()) {
            // no name defined, leave blank
            d_nameFld.setText("");
        } else {
            Pair<AttrUtil.Hierarchy, Object> nameValue;
            nameValue = AttrUtil.get(d_regionAttrs, "Name");
            // AttrUtil.get yields a String only when every set shares one name. Otherwise the
            // marker is shown, and saveData leaves names alone unless the field was edited.
            if (nameValue.v2 instanceof String) {
                // all have same name, set it
                d_nameFld.setText((String)nameValue.v2);
            } else {
                // regions have different names
                d_nameFld.setText(MULTIPLE_NAMES);
            }
        }

        // check if attributes are "Active" or "Inactive";
        boolean active = true;
        boolean multiple = true;
        
        // The first set fixes the reference flag, and the loop stops at the first set that
        // differs, leaving multiple false. With flags true, true, false, active stays true and
        // multiple turns false at index 2. With no regions both defaults of true remain. The
        // attribute list must be at least as long as the region list.
        for (int i = 0; i < d_regions.size(); ++i) {
            if (i == 0) {
                active = d_regionAttrs.get(i).getBool("Active");
                continue;
            } else {
                multiple = active == (d_regionAttrs.get(i).getBool("Active"));

                if (!multiple) {
                    break;
                }
            }
        }

        // Only the mixed case uses mode 1 with state 2; unanimous flags use mode 0 with state 1 or
        // 0.
        if (!multiple) {
            // regions differ in active state, set to multiple mode
            d_enable.setMode(1);
            d_enable.setState(2);
        } else if (active) {
            // all regions are active, set to active
            d_enable.setMode(0);
            d_enable.setState(1);
        } else {
            // all regions are inactive, set to inactive
            d_enable.setMode(0);
            d_enable.setState(0);
        }

        d_matPnl.load(d_regionAttrs);
    }

    @Override
    public void saveData() {
        String name = d_nameFld.getText();
        
        for (int i = 0; i < d_regions.size(); ++i) {
            LayerRegion region = d_regions.get(i);
            Attributes att = d_regionAttrs.get(i);
            
            // Only controls the user changed are written. An untouched field never overwrites
            // differing names or active flags, and the marker text is never saved unedited.
            if (d_nameFld.isModified()) {
                att.add("Name", name);
            }
            
            if (d_enable.isModified()) {
                att.add("Active", d_enable.isSelected());
            }
        }
        d_matPnl.save(d_regionAttrs);
    }
    
    /**
     * Returns false as soon as any set defines Name, so one defined name is enough to go through
     * AttrUtil.get. An empty list returns true.
     */
    private boolean noNameDefined() {
        for (Attributes attributes : d_regionAttrs) {
            if (attributes.isDefined("Name")) {
                return false;
            }
        }
        return true;
    }
}
