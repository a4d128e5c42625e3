/*
 * Holds a reactive-transport model whose globals, zones, chemical components, zone-to-component
 * map entries and mineral add mechs all live behind native methods. The Java code seeds the model
 * constants and loads a thermodynamic database into the globals, falling back to the preference
 * default when a chosen file fails validation. It also keeps map entries in step with components:
 * adding or removing a species updates every zone of the matching zone types. fromLegacy copies
 * the whole structure into the newer model class, using an old-to-new lookup so that converted map
 * entries point at converted components.
 */
package obvalio.legacy.eos.react;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.eos.react.ThermoDBParser;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;
import obvalio.legacy.Convert;
import obvalio.legacy.core.ToughConstants;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.gui.Application;
import thunderheadeng.util.theUtil;

/**
 * Java representation of tough2 equation of state
 *
 */
public class T2React {
    protected long d_peerObj;

    /**
     * Private, so no Java code outside this class can create an instance with new.
     */
    private T2React() {
    }

    public native AttributeSet getGlobals();

    public native AttributeSet getNullAttr();

    public native AttrVector getZones(int type);

    public native AttrVector getChemComps(int type);

    public native AttributeSet getMapEntry(AttributeSet zone, AttributeSet comp);

    public native void setMapEntry(AttributeSet zone, AttributeSet cc, AttributeSet mapping);

    public native void removeMapEntry(AttributeSet zone, AttributeSet cc);

    public native void createAddMechs(AttributeSet mineral);

    public native void removeAddMechs(AttributeSet mineral);

    public native AttrVector getAddMechs(AttributeSet mineral);

    public native int writeSoluteFile(String filename, ToughDoc doc);

    public native int writeChemicalFile(String filename, ToughDoc doc);

    /**
     * Sets the title, then adds IWCOM as 0 and one slot per zone type, each holding the shared
     * null attribute, between beginMod and endMod. The eight slot keys are the same strings
     * Zone.constForZone returns.
     */
    public void initModelAttributes(AttributeSet m) {
        ToughConstants.setTITLE(m, "TOUGHREACT Analysis");
        m.beginMod();
        m.addAttribute("T2REACT_ReactConstants_IWCOM", 0);
        m.addAttribute("T2REACT_ReactConstants_ZONE_INIT_WATER", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_BC_WATER", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_MINERAL", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_GAS", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_PERM_POR", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_SURFACE", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_LINEARKD", getNullAttr());
        m.addAttribute("T2REACT_ReactConstants_ZONE_CATION", getNullAttr());
        m.endMod();
    }

    public void initThermoDB() {
        // The path passed on equals the preference default, so loadThermoDB goes straight to its
        // default branch.
        String thermoDB = Application.getApp().getPreference("T2React.ThermoDB");
        loadThermoDB(getGlobals(), thermoDB);
    }

    /**
     * Tries the requested path only when it differs from the preference default. On success it
     * stores the path and the file text under THERMO_IN and THERMO_STR and returns. On failure it
     * warns and loads the default instead. After either branch, both keys are set in globals.
     */
    public static void loadThermoDB(AttributeSet globals, String thermoDB) {
        JFrame mf = ObvaLio.getApp().getMainFrame();
        String oldDefault = Application.getApp().getPreference("T2React.ThermoDB");
        if (!theUtil.equal(thermoDB, oldDefault)) {
            // See if we can load and parse the thermo db
            File file = new File(thermoDB);
            // readFileToString returns null after showing its own error dialog when the file
            // cannot be read.
            String str = readFileToString(file, mf);
            if (ThermoDBParser.validate(str)) {
                // It's good
                globals.addAttribute("T2REACT_ReactConstants_THERMO_IN", thermoDB);
                globals.addAttribute("T2REACT_ReactConstants_THERMO_STR", str);
                return;
            } else {
                // Invalid thermo database
                JOptionPane.showMessageDialog(mf,
                    "Unable to load a valid thermodynamic database from:\n" + thermoDB +
                         "\nUsing default database (" + oldDefault + ").",
                    "Invalid Thermodynamic Database",
                    JOptionPane.WARNING_MESSAGE);

            }
        }
        // A default with no file separator is treated as a bare name and looked up as a resource
        // through the system class loader. Its full path is then rebuilt from the resource's
        // directory.
        if (!oldDefault.contains(System.getProperty("file.separator"))) {
            URL url = ClassLoader.getSystemResource(oldDefault);
            try {
                // The URL path is percent-encoded, so decoding turns sequences such as %20 back
                // into the characters the File needs.
                File f = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                // Example: the name thermo.dat found at dir/lib/thermo.dat becomes dir/lib +
                // separator + thermo.dat.
                oldDefault = f.getParent() + System.getProperty("file.separator") + oldDefault;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String str = readFileToString(new File(oldDefault), mf);
        if (ThermoDBParser.validate(str)) {
            // It's good
            globals.addAttribute("T2REACT_ReactConstants_THERMO_IN", oldDefault);
            globals.addAttribute("T2REACT_ReactConstants_THERMO_STR", str);
        } else {
            JOptionPane.showMessageDialog(mf,
                "The default thermodynamic database is invalid.\n" +
                    "Please contact support@vendor.example for assistance.",
                "Invalid Thermodynamic Database",
                JOptionPane.ERROR_MESSAGE);
            // Even an invalid default is recorded, paired with an empty text, so later readers of
            // globals still find both keys.
            globals.addAttribute("T2REACT_ReactConstants_THERMO_IN", oldDefault);
            globals.addAttribute("T2REACT_ReactConstants_THERMO_STR", "");
        }
    }

    /**
     * Appends the component to the list for its type, then gives every existing zone of the
     * related zone types a fresh default map entry. An aqueous component (0) reaches the
     * initial-water, boundary-water and linear Kd zones. A mineral (2) first gets its add mechs
     * created. Type 1 and other values match no case, so they are only listed.
     */
    public void addSpecies(AttributeSet cc) {
        int type = cc.getInt("T2REACT_ChemComp_TYPE");
        this.getChemComps(type).add(cc);
        // Chemical component types: 0 aqueous, 2 mineral, 3 gas
        switch (type) {
            case 0:
                addToZones(Zone.TYPE_WATER_INIT, cc);
                addToZones(Zone.TYPE_WATER_BC, cc);
                addToZones(Zone.TYPE_LINEARKD, cc);
                break;
            case 2:
                createAddMechs(cc);
                addToZones(Zone.TYPE_MINERAL, cc);
                break;
            case 3:
                addToZones(Zone.TYPE_GAS, cc);
                break;
        }
    }


    /**
     * Builds a new entry for each zone, so no two zones share one entry object.
     */
    private void addToZones(int type, AttributeSet cc) {
        // Loop over all zones of type
        AttrVector zones = getZones(type);
        for (int idx = 0; idx < zones.size(); ++idx) {
            // Add the mapping
            AttributeSet map = Zone.createMapEntry(type, cc);
            // Keyed by the zone and component pair, which the native map looks up again through
            // getMapEntry and removeMapEntry.
            setMapEntry(zones.get(idx), cc, map);
        }
    }

    /**
     * Mirrors addSpecies step for step. AttrVector.remove finds the component by equals and
     * returns false if it is absent, a result ignored here.
     */
    public void removeSpecies(AttributeSet cc) {
        int type = cc.getInt("T2REACT_ChemComp_TYPE");
        this.getChemComps(type).remove(cc);
        // Chemical component types: 0 aqueous, 2 mineral, 3 gas
        switch (type) {
            case 0:
                removeFromZones(Zone.TYPE_WATER_INIT, cc);
                removeFromZones(Zone.TYPE_WATER_BC, cc);
                removeFromZones(Zone.TYPE_LINEARKD, cc);
                break;
            case 2:
                removeAddMechs(cc);
                removeFromZones(Zone.TYPE_MINERAL, cc);
                break;
            case 3:
                removeFromZones(Zone.TYPE_GAS, cc);
                break;
        }
    }

    /**
     * Drops the entry for this component from each zone of the given type. The zone itself stays
     * in its list.
     */
    private void removeFromZones(int type, AttributeSet cc) {
        // Loop over all zones of type
        AttrVector zones = getZones(type);
        for (int idx = 0; idx < zones.size(); ++idx) {
            // remove the mapping
            removeMapEntry(zones.get(idx), cc);
        }
    }

    /**
     * Reads a file and returns its contents in a String
     *
     * @param file file to read
     * @param mf   parent frame for dialogs
     * @return String representation of the file contents
     */
    public static String readFileToString(File file, JFrame mf) {
        // A null file returns null without showing any dialog.
        if (file == null) {
            System.out.println("[readFileToString(null)] Unable to read null file.");
            return null;
        }

        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            String lineSep = System.getProperty("line.separator");
            // readLine strips any \n, \r or \r\n ending, and the platform separator is appended
            // instead. Example: "a\nb" becomes "a" + sep + "b" + sep, so every line, including the
            // last, ends with a separator.
            while ((line = input.readLine()) != null) {
                sb.append(line).append(lineSep);
            }
            return sb.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(mf,
                ex.getLocalizedMessage(),
                "Error Reading: " + file.getName(),
                JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            // A failure while closing also shows a dialog, but it does not replace the value
            // already returned.
            try {
                if (input != null) {
                    // close both "input" and its underlying FileReader
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(mf,
                    ex.getLocalizedMessage(),
                    "Error Reading: " + file.getName(),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Builds the newer model in three ordered steps. First it clears and copies the globals and
     * the null attribute. Next it converts every zone and component, recording each legacy object
     * against its copy in oldToNewMap. Last it copies add mechs and map entries, which depend on
     * those recorded copies. Running the last step before the conversions would make every lookup
     * miss.
     */
    public obvalio.eos.react.T2React fromLegacy(ObvaLioDoc doc) {

        obvalio.eos.react.T2React eos = new obvalio.eos.react.T2React();

        // Transfer global attributes
        eos.getGlobals().clear();
        Convert.transferAttributes(doc, getGlobals(), eos.getGlobals());

        // Transfer NULL mapping
        eos.getNullAttr().clear();
        Convert.transferAttributes(doc, getNullAttr(), eos.getNullAttr());


        Map<AttributeSet, Attributes> oldToNewMap = new HashMap<AttributeSet, Attributes>();

        // Create Zones
        for (int type = 0; type < Zone.TYPE_NUM; ++type) {
            // Zone types run from 0 to TYPE_NUM - 1, so all eight zone lists are copied in order.
            convert(doc, oldToNewMap, getZones(type), eos.getZones(type));
        }

        // Create Chemical Components
        for (int type = 0; type < 4; ++type) {
            convert(doc, oldToNewMap, getChemComps(type), eos.getChemComps(type));
        }

        // Process mineral adsorbtion mechs
        List<AttributeSet> chemComps = new ArrayList<AttributeSet>();
        List<AttributeSet> zones = new ArrayList<AttributeSet>();
        // Flattens all components and all zones into single lists for the nested pairing loop.
        for (int type = 0; type < 4; ++type) {
            getAttrs(getChemComps(type), chemComps);
        }
        for (int type = 0; type < Zone.TYPE_NUM; ++type) {
            getAttrs(getZones(type), zones);
        }

        for (int idx = 0; idx < chemComps.size(); ++idx) {
            AttributeSet chemComp = chemComps.get(idx);
            if (chemComp == null) continue;
            Attributes newComp = oldToNewMap.get(chemComp);
            // A component missing from the lookup is reported on stderr and skipped, along with
            // its add mechs and zone entries.
            if (newComp == null) {
                System.err.printf("Could not find mapping for chemical component %s%n",
                    chemComp.getString("T2REACT_ChemComp_NAME"));
                continue;
            }
            // Convert adsorbtion mechs
            AttrVector addMechs = getAddMechs(chemComp);
            // A null from getAddMechs means there are no mechs to copy.
            if (addMechs != null) {
                // Mechs are copied into the list that the new model creates for the converted
                // component.
                convertAddMech(doc, oldToNewMap, addMechs, eos.createAddMechs(newComp));
            }


            // Set zone map entries
            for (int zIdx = 0; zIdx < zones.size(); ++zIdx) {
                AttributeSet zone = zones.get(zIdx);
                if (zone == null) continue;
                Attributes newZone = oldToNewMap.get(zone);
                if (newZone == null) {
                    System.err.printf("Could not find mapping for zone %s%n",
                        zone.getString(Zone.ZONE_NAME));
                    continue;
                }

                // Every zone is paired with every component. Only pairs that already have an entry
                // in the native map are copied.
                AttributeSet zoneEntry = getMapEntry(zone, chemComp);
                if (zoneEntry != null) {
                    eos.setZoneMapEntry(newZone, newComp, convertMapEntries(doc, oldToNewMap, zoneEntry));
                }
            }


        }

        return eos;
    }

    /**
     * Uses the two-argument convert, so add mechs are not entered in the lookup.
     */
    private static void convertAddMech(ObvaLioDoc doc, Map<AttributeSet, Attributes> oldToNewMap, AttrVector in, List<Attributes> out) {
        for (int idx = 0; idx < in.size(); ++idx) {
            out.add(convert(doc, in.get(idx)));
        }
    }

    /**
     * Copies every attribute, then replaces a defined, non-null BASIS with the converted component
     * found in the lookup. If that component is missing, the error is printed and newMap is
     * returned without the replacement.
     */
    private static Attributes convertMapEntries(ObvaLioDoc doc, Map<AttributeSet, Attributes> oldToNewMap,
                                                AttributeSet oldMap) {
        Attributes newMap = convert(doc, oldMap);
        if (oldMap.isDefined(Zone.BASIS)) {
            AttributeSet basis = oldMap.getAttributeSet(Zone.BASIS);
            if (basis != null) {
                Attributes newBasis = oldToNewMap.get(basis);
                if (newBasis == null) {
                    System.err.printf("Could not find chemical component %s%n",
                        basis.getString("T2REACT_ChemComp_NAME"));
                } else {
                    newMap.add(Zone.BASIS, newBasis);
                }
            }
        }

        return newMap;
    }

    private static void getAttrs(AttrVector in, List<AttributeSet> out) {
        for (int idx = 0; idx < in.size(); ++idx) {
            out.add(in.get(idx));
        }
    }

    /**
     * Expects an empty target list; with assertions enabled, a non-empty one fails. Each copy is
     * appended in source order and recorded in the map.
     */
    private static void convert(ObvaLioDoc doc, Map<AttributeSet, Attributes> map, AttrVector in, List<Attributes> out) {
        assert out.isEmpty();
        for (int idx = 0; idx < in.size(); ++idx) {
            out.add(convert(doc, map, in.get(idx)));
        }
    }

    private static Attributes convert(ObvaLioDoc doc, AttributeSet in) {
        // A fresh Attributes built with null receives a copy of every legacy attribute.
        Attributes result = new Attributes(null);
        Convert.transferAttributes(doc, in, result);
        return result;
    }


    private static Attributes convert(ObvaLioDoc doc, Map<AttributeSet, Attributes> oldToNewMap, AttributeSet in) {
        Attributes newAttrs = convert(doc, in);
        // The legacy object itself is the key, so lookups work only for the same AttributeSet
        // instances found later.
        oldToNewMap.put(in, newAttrs);
        return newAttrs;
    }
}
