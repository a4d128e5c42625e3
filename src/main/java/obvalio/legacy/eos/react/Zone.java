/*
 * Defines the attribute key strings used by zones and map entries, and eight integer zone types.
 * It maps each type to a display name and to the model constant key that initModelAttributes
 * creates. createZone builds a zone with defaults for its type and links it to existing components
 * through T2React.setMapEntry. Those links use createMapEntry, which T2React.addToZones also calls
 * when components are added later, so new and existing links start with the same defaults.
 */
package obvalio.legacy.eos.react;

import obvalio.legacy.nmt.AttributeSet;

public class Zone {
    /**
     * These key strings are also used directly by T2React, through BASIS and ZONE_NAME.
     */
    public static final String TYPE = "T2REACT_Zone_TYPE";
    public static final String BASIS = "T2REACT_Zone_BASIS";
    public static final String ZONE_NAME = "T2REACT_Zone_ZONE_NAME";
    public static final String TC2 = "T2REACT_Zone_TC2";
    public static final String ITC2 = "T2REACT_Zone_ITC2";
    public static final String ICON = "T2REACT_Zone_ICON";
    public static final String CGUESS = "T2REACT_Zone_CGUESS";
    public static final String CTOT = "T2REACT_Zone_CTOT";
    public static final String NADUM = "T2REACT_Zone_NADUM";
    public static final String ICTOT = "T2REACT_Zone_ICTOT";
    public static final String VOL = "T2REACT_Zone_VOL";
    public static final String RAD = "T2REACT_Zone_RAD";
    public static final String AMIN = "T2REACT_Zone_AMIN";
    public static final String IMFLG = "T2REACT_Zone_IMFLG";
    public static final String VOLG = "T2REACT_Zone_VOLG";
    public static final String IPPTYP = "T2REACT_Zone_IPPTYP";
    public static final String APPPAR = "T2REACT_Zone_APPPAR";
    public static final String BPPPAR = "T2REACT_Zone_BPPPAR";
    public static final String SUPADS = "T2REACT_Zone_SUPADS";
    public static final String TSS = "T2REACT_Zone_TSS";
    public static final String SDEN2 = "T2REACT_Zone_SDEN2";
    public static final String VKD2 = "T2REACT_Zone_VKD2";
    public static final String CEC = "T2REACT_Zone_CEC";
    public static final String NAMEQ = "T2REACT_Zone_NAMEQ";
    public static final String QKSAT = "T2REACT_Zone_QKSAT";

    /**
     * Types are the contiguous codes 0 to 7. TYPE_NUM is their count and serves as a loop bound in
     * T2React.fromLegacy, so a new type needs a larger TYPE_NUM and new cases in each switch here.
     */
    public static final int TYPE_WATER_INIT = 0;
    public static final int TYPE_WATER_BC = 1;
    public static final int TYPE_MINERAL = 2;
    public static final int TYPE_GAS = 3;
    public static final int TYPE_PERM_POR = 4;
    public static final int TYPE_ADSORB_SURFACE = 5;
    public static final int TYPE_LINEARKD = 6;
    public static final int TYPE_CATION_XNG = 7;
    public static final int TYPE_NUM = 8;


    /**
     * Any value outside 0 to 7, including TYPE_NUM itself, throws a RuntimeException.
     */
    public static String getZoneName(int type) {
        switch (type) {
            case TYPE_WATER_INIT:
                return "Initial Water Zone";
            case TYPE_WATER_BC:
                return "Boundary Water Zone";
            case TYPE_MINERAL:
                return "Mineral Zone";
            case TYPE_GAS:
                return "Gas Zone";
            case TYPE_PERM_POR:
                return "Permeability/Porosity Zone";
            case TYPE_ADSORB_SURFACE:
                return "Surface Adsorbtion Zone";
            case TYPE_LINEARKD:
                return "Linear Kd Zone";
            case TYPE_CATION_XNG:
                return "Cation Exchange Zone";
            default:
                throw new RuntimeException("Invalide Zone Type");
        }
    }

    /**
     * Returns the key under which initModelAttributes stores the slot for this zone type; unknown
     * types throw.
     */
    public static String constForZone(int type) {
        switch (type) {
            case TYPE_WATER_INIT:
                return "T2REACT_ReactConstants_ZONE_INIT_WATER";
            case TYPE_WATER_BC:
                return "T2REACT_ReactConstants_ZONE_BC_WATER";
            case TYPE_MINERAL:
                return "T2REACT_ReactConstants_ZONE_MINERAL";
            case TYPE_GAS:
                return "T2REACT_ReactConstants_ZONE_GAS";
            case TYPE_PERM_POR:
                return "T2REACT_ReactConstants_ZONE_PERM_POR";
            case TYPE_ADSORB_SURFACE:
                return "T2REACT_ReactConstants_ZONE_SURFACE";
            case TYPE_LINEARKD:
                return "T2REACT_ReactConstants_ZONE_LINEARKD";
            case TYPE_CATION_XNG:
                return "T2REACT_ReactConstants_ZONE_CATION";
            default:
                throw new RuntimeException("Invalide Zone Type");
        }
    }


    /**
     * Creates, names and types a new zone, then adds defaults by type. Water zones get TC2 25.0
     * and entries for every aqueous component. Mineral and gas zones get entries for components of
     * type 2 and 3. Permeability, surface and cation zones get only scalar defaults. With
     * assertions disabled, an unknown type returns null.
     */
    public static AttributeSet createZone(T2React eos, int type, String zoneName) {
        AttributeSet zone = new AttributeSet();
        zone.create();
        zone.addAttribute(ZONE_NAME, zoneName);
        zone.addAttribute(TYPE, type);
        // Chemical component types: 0 aqueous, 2 mineral, 3 gas
        switch (type) {
            case Zone.TYPE_WATER_INIT:
            case Zone.TYPE_WATER_BC:
                zone.addAttribute(Zone.TC2, 25.0);
                // Both water zone types link to the aqueous list (type 0), the same list
                // addSpecies extends.
                AttrVector primaries = eos.getChemComps(0);
                for (int idx = 0; idx < primaries.size(); ++idx) {
                    AttributeSet map = Zone.createMapEntry(type, primaries.get(idx));
                    eos.setMapEntry(zone, primaries.get(idx), map);
                }
                break;
            case Zone.TYPE_MINERAL:
                AttrVector minerals = eos.getChemComps(2);
                for (int idx = 0; idx < minerals.size(); ++idx) {
                    AttributeSet map = Zone.createMapEntry(type, minerals.get(idx));
                    eos.setMapEntry(zone, minerals.get(idx), map);
                }
                break;
            case Zone.TYPE_GAS:
                AttrVector gases = eos.getChemComps(3);
                for (int idx = 0; idx < gases.size(); ++idx) {
                    AttributeSet map = Zone.createMapEntry(type, gases.get(idx));
                    eos.setMapEntry(zone, gases.get(idx), map);
                }
                break;
            case Zone.TYPE_PERM_POR:
                // Permeability/porosity zones get IPPTYP 1 and zero A and B parameters, with no
                // component links.
                zone.addAttribute(Zone.IPPTYP, 1);
                zone.addAttribute(Zone.APPPAR, 0.0);
                zone.addAttribute(Zone.BPPPAR, 0.0);
                break;
            case Zone.TYPE_ADSORB_SURFACE:
                break;
            case Zone.TYPE_LINEARKD:
                AttrVector pcs = eos.getChemComps(0);
                for (int idx = 0; idx < pcs.size(); ++idx) {
                    // Only components whose KD_ENABLE is nonzero get their own entry; the rest map
                    // to the shared null attribute. Example: two aqueous components with flags 1
                    // and 0 give one new entry and one null mapping. By contrast, addToZones gives
                    // a later aqueous component a full entry regardless of its flag.
                    if (pcs.get(idx).getInt("T2REACT_ChemComp_KD_ENABLE") != 0) {
                        AttributeSet map = Zone.createMapEntry(type, pcs.get(idx));
                        eos.setMapEntry(zone, pcs.get(idx), map);
                    } else {
                        eos.setMapEntry(zone, pcs.get(idx), eos.getNullAttr());
                    }
                }
                break;
            case Zone.TYPE_CATION_XNG:
                zone.addAttribute(Zone.CEC, 0.0);
                break;
            default:
                // Fails when assertions are enabled; otherwise the caller receives null.
                assert false;
                return null;
        }
        return zone;
    }

    /**
     * Builds the default entry linking one component to a zone of the given type, between beginMod
     * and endMod. Example: a mineral entry holds BASIS = cc, VOL, RAD and AMIN at 0.0, and IMFLG
     * 0. Permeability, surface and cation types fall to default, which asserts and otherwise
     * returns an empty entry.
     */
    public static AttributeSet createMapEntry(int zoneType, AttributeSet cc) {
        AttributeSet entry = new AttributeSet();
        entry.create();
        entry.beginMod();
        switch (zoneType) {
            case Zone.TYPE_WATER_INIT:
            case Zone.TYPE_WATER_BC:
                // BASIS holds the legacy component itself, which T2React.convertMapEntries later
                // swaps for its converted copy.
                entry.addAttribute(Zone.BASIS, cc);
                entry.addAttribute(Zone.ICON, 1);
                entry.addAttribute(Zone.CGUESS, 0.0);
                entry.addAttribute(Zone.CTOT, 0.0);
                entry.addAttribute(Zone.NAMEQ, "");
                entry.addAttribute(Zone.QKSAT, 0.0);
                break;
            case Zone.TYPE_MINERAL:
                entry.addAttribute(Zone.BASIS, cc);
                entry.addAttribute(Zone.VOL, 0.0);
                entry.addAttribute(Zone.RAD, 0.0);
                entry.addAttribute(Zone.AMIN, 0.0);
                entry.addAttribute(Zone.IMFLG, 0);
                break;
            case Zone.TYPE_GAS:
                entry.addAttribute(Zone.BASIS, cc);
                entry.addAttribute(Zone.VOLG, 0.0);
                break;
            case Zone.TYPE_LINEARKD:
                entry.addAttribute(Zone.BASIS, cc);
                entry.addAttribute(Zone.SDEN2, 0.0);
                entry.addAttribute(Zone.VKD2, 0.0);
                break;
            default:
                assert false;
                break;
        }
        entry.endMod();
        return entry;
    }
}
