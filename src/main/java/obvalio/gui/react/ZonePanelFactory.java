/*
 * Chooses the editor panel for a node of the zone tree, given its TreePath. A one-element path
 * (the top row) gets no panel, and a two-element path gets a ZoneAddRemPanel for that zone type. A
 * three-element path gets a type-specific panel for the zone whose ZONE_NAME matches the leaf
 * label. intForType turns the type row's label into the zone type number used by the switches and
 * by getZones.
 */
package obvalio.gui.react;

import java.util.List;

import javax.swing.tree.TreePath;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

public class ZonePanelFactory implements IEditorFactory
{
    private IT2React d_react;

    public ZonePanelFactory(IT2React react)
        {
            d_react = react;
        }

    /**
     * The target must be a TreePath; any other object causes a ClassCastException on the cast.
     */
    public SavePanel getPanelFor(Object target) 
    {
        TreePath tp = (TreePath)target;
        Object[] treePath = tp.getPath();
        // Only the "Zones" row selected
        if(treePath.length==1)
            return null;
        // A zone type selected
        if(treePath.length==2)
        {
        // All eight recognised type numbers (0 to 7) get the same add/remove panel, built with
        // that number.
        int type = intForType(treePath[1].toString());
        switch(type)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return new ZoneAddRemPanel(d_react, type);
            default:
                break;
            }
        }    
        // We are at leaf level
        if(treePath.length==3)
        {
            // Get type
            int type = intForType(treePath[1].toString());
            // zoneForName returns null when no zone of this type has the leaf's name, and that
            // null is passed on to the panel constructor.
            Attributes zone = zoneForName(d_react.getZones(type), treePath[2].toString());
            switch(type)
            {
            case 0:
            case 1:
                return new ZoneWaterPanel(d_react, zone);
            case 3:
                return new ZoneGasPanel(d_react, zone);
            case 7:
                return new ZoneCationPanel(zone);
            case 6:
                return new ZoneLinearKDPanel(d_react, zone);
            case 4:
                return new ZonePermPorPanel(zone, d_react.getGlobals());
            case 5:
                // Type 5 zones have no editor panel, so selecting one shows nothing.
                return null;
            case 2:
                return new ZoneMineralPanel(d_react, zone);
            default:
                break;
            }
        }

        return null;
    }

    /**
     * Linear scan that returns the first zone whose ZONE_NAME equals the given name, or null if
     * none does.
     */
    private Attributes zoneForName(List zones, String name)
    {
        for(int i = 0; i < zones.size(); ++i)
        {
            Attributes zone = (Attributes)zones.get(i);
            if(name.equals(zone.getString("T2REACT_Zone_ZONE_NAME")))
                return zone;
        }
        return null;
    }

    /**
     * Maps each type row label to its zone type number, for example "Linear Kd" to 6, and throws a
     * RuntimeException for any other label.
     */
    private int intForType(String type)
    {
        if(type == "Water (Initial)")
            return 0;
        if(type == "Water (Boundary)")
            return 1;
        if(type == "Mineral")
            return 2;
        if(type == "Gas")
            return 3;
        if(type == "Permeability Porosity")
            return 4;
        if(type == "Surface Adsorbtion")
            return 5;
        if(type == "Linear Kd")
            return 6;
        if(type == "Cation Exchange")
            return 7;
        throw new RuntimeException("Unrecognized String");

    }
}
