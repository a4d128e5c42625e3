/*
 * Builds default attribute sets for reaction zones, and for the settings of each species within a
 * zone, keyed by the string constants defined here and an integer zone type from 0 to 7.
 * createZone stores the name and type, then either adds zone-level defaults or, for species-based
 * types, asks the IT2React for the components of the matching kind and registers one entry per
 * component through setZoneMapEntry. Those entries are built by createMapEntry. getZoneName and
 * constForZone map a type code to a display label and a constant key string, and throw on any
 * other code.
 */
package obvalio.eos.react;

import java.util.List;

import obvalio.core.Attributes;

public class Zone 
{
    /**
     * Keys used both on zone Attributes and on their per-species map entries; each holds a
     * distinct string.
     */
    public static final String TYPE         = "T2REACT_Zone_TYPE";
    
    public static final String BASIS        = "T2REACT_Zone_BASIS";

    public static final String ZONE_NAME    = "T2REACT_Zone_ZONE_NAME";

    // Initial/Boundary
    public static final String TC2          = "T2REACT_Zone_TC2";
    public static final String PT           = "T2REACT_Zone_PT";
    public static final String ITC2         = "T2REACT_Zone_ITC2";

    public static final String ICON         = "T2REACT_Zone_ICON";

    public static final String CGUESS       = "T2REACT_Zone_CGUESS";
    public static final String CTOT         = "T2REACT_Zone_CTOT";
    public static final String NADUM        = "T2REACT_Zone_NADUM";
    public static final String ICTOT        = "T2REACT_Zone_ICTOT";

    // Mineral
    public static final String VOL          = "T2REACT_Zone_VOL";
    public static final String RAD          = "T2REACT_Zone_RAD";
    public static final String AMIN         = "T2REACT_Zone_AMIN";
    public static final String IMFLG        = "T2REACT_Zone_IMFLG";

    // Gas
    public static final String VOLG         = "T2REACT_Zone_VOLG";

    // Perm-Porosity
    public static final String IPPTYP       = "T2REACT_Zone_IPPTYP";
    public static final String APPPAR       = "T2REACT_Zone_APPPAR";
    public static final String BPPPAR       = "T2REACT_Zone_BPPPAR";

    // Surface
    public static final String SUPADS       = "T2REACT_Zone_SUPADS";
    public static final String TSS          = "T2REACT_Zone_TSS";

    // Linear Kd
    public static final String SDEN2        = "T2REACT_Zone_SDEN2";
    public static final String VKD2         = "T2REACT_Zone_VKD2";

    // Cation Xng
    public static final String CEC          = "T2REACT_Zone_CEC";

    public static final String NAMEQ        = "T2REACT_Zone_NAMEQ";
    public static final String QKSAT        = "T2REACT_Zone_QKSAT";

    /**
     * Type codes serve directly as switch cases. TYPE_NUM equals the number of codes, 8, and is
     * not itself a zone type, so getZoneName and constForZone throw for it.
     */
    public static final int TYPE_WATER_INIT      = 0;
    public static final int TYPE_WATER_BC        = 1;
    public static final int TYPE_MINERAL         = 2;
    public static final int TYPE_GAS             = 3;
    public static final int TYPE_PERM_POR        = 4;
    public static final int TYPE_ADSORB_SURFACE  = 5;
    public static final int TYPE_LINEARKD        = 6;
    public static final int TYPE_CATION_XNG      = 7;
    public static final int TYPE_NUM             = 8;

    /**
     * Display label for a type code; for example, 2 gives Mineral Zone. Codes outside 0 to 7 throw
     * RuntimeException.
     */
    public static String getZoneName(int type)
    {
        switch (type) {
            case TYPE_WATER_INIT: return "Initial Water Zone";
            case TYPE_WATER_BC: return "Boundary Water Zone";
            case TYPE_MINERAL: return "Mineral Zone";
            case TYPE_GAS: return "Gas Zone";
            case TYPE_PERM_POR: return "Permeability/Porosity Zone";
            case TYPE_ADSORB_SURFACE: return "Surface Adsorbtion Zone";
            case TYPE_LINEARKD: return "Linear Kd Zone";
            case TYPE_CATION_XNG: return "Cation Exchange Zone";
            default: throw new RuntimeException("Invalid Zone Type");
        }
    }

    /**
     * Maps each type code to a constant key string, with the same range and failure as
     * getZoneName.
     */
    public static String constForZone(int type)
    {
        switch (type) {
            case TYPE_WATER_INIT: return "T2REACT_ReactConstants_ZONE_INIT_WATER";
            case TYPE_WATER_BC: return "T2REACT_ReactConstants_ZONE_BC_WATER";
            case TYPE_MINERAL: return "T2REACT_ReactConstants_ZONE_MINERAL";
            case TYPE_GAS: return "T2REACT_ReactConstants_ZONE_GAS";
            case TYPE_PERM_POR: return "T2REACT_ReactConstants_ZONE_PERM_POR";
            case TYPE_ADSORB_SURFACE: return "T2REACT_ReactConstants_ZONE_SURFACE";
            case TYPE_LINEARKD: return "T2REACT_ReactConstants_ZONE_LINEARKD";
            case TYPE_CATION_XNG: return "T2REACT_ReactConstants_ZONE_CATION";
            default: throw new RuntimeException("Invalid Zone Type");
        }
    }

    /**
     * Returns a new zone with ZONE_NAME and TYPE set, followed by the defaults for its type. For
     * species-based types, the entries depend on the component lists react returns at call time.
     */
    public static Attributes createZone(IT2React react, int type, String name)
    {
        Attributes zone = new Attributes(null);

        zone.add(ZONE_NAME, name);
        zone.add(TYPE, Integer.valueOf(type));

        // Both water types share the same defaults: TC2 25.0, PT 1.0 and one map entry per primary
        // component.
        switch (type) {
            case TYPE_WATER_INIT:
            case TYPE_WATER_BC: {
                zone.add(TC2, Double.valueOf(25.0));
                zone.add(PT, Double.valueOf(1.0));

                List<Attributes> chemComps = react.getChemComps(ChemComp.TYPE_PRIMARY);
                for (int i = 0; i < chemComps.size(); i++) {
                    Attributes mapEntry = createMapEntry(type, chemComps.get(i));
                    react.setZoneMapEntry(zone, chemComps.get(i), mapEntry);
                }

                break;
            }
            case TYPE_MINERAL: {
                List<Attributes> chemComps = react.getChemComps(ChemComp.TYPE_MINERAL);
                for (int i = 0; i < chemComps.size(); i++) {
                    Attributes mapEntry = createMapEntry(type, chemComps.get(i));
                    react.setZoneMapEntry(zone, chemComps.get(i), mapEntry);
                }

                break;
            }
            case TYPE_GAS: {
                List<Attributes> chemComps = react.getChemComps(ChemComp.TYPE_GAS);
                for (int i = 0; i < chemComps.size(); i++) {
                    Attributes mapEntry = createMapEntry(type, chemComps.get(i));
                    react.setZoneMapEntry(zone, chemComps.get(i), mapEntry);
                }

                break;
            }
            // Perm-porosity zones carry only zone-level values: IPPTYP set to 1 and APPPAR and
            // BPPPAR set to 0.0, with no per-species entries.
            case TYPE_PERM_POR: {
                zone.add(IPPTYP, Integer.valueOf(1));
                zone.add(APPPAR, Double.valueOf(0.0));
                zone.add(BPPPAR, Double.valueOf(0.0));

                break;
            }
            // Adsorption surface zones get nothing beyond name and type.
            case TYPE_ADSORB_SURFACE: {
                break;
            }
            case TYPE_LINEARKD: {
                List<Attributes> chemComps = react.getChemComps(ChemComp.TYPE_PRIMARY);
                for (int i = 0; i < chemComps.size(); i++) {
                    // Components with a non-zero KD_ENABLE flag get a real map entry; the rest are
                    // registered with react's null attribute. Each primary component is therefore
                    // passed to setZoneMapEntry either way.
                    Integer kdoption = chemComps.get(i).getInt("T2REACT_ChemComp_KD_ENABLE");
                    if (kdoption.intValue() != 0) {
                        Attributes mapEntry = createMapEntry(type, chemComps.get(i));
                        react.setZoneMapEntry(zone, chemComps.get(i), mapEntry);
                    }
                    else {
                        react.setZoneMapEntry(zone, chemComps.get(i), react.getNullAttr());
                    }
                }

                break;
            }
            case TYPE_CATION_XNG: {
                // Cation exchange zones hold a single zone-level CEC of 0.0.
                zone.add(CEC, Double.valueOf(0.0));

                break;
            }
            default: {
                // With assertions enabled, an unknown type raises AssertionError; without them,
                // the method returns null.
                assert(false);
                zone = null;
            }
        }

        return zone;
    }

    /**
     * Builds the per-species defaults for a species-based zone type, with BASIS set to the given
     * component. Only the water, mineral, gas and Linear Kd types add fields, and these are the
     * only types for which createZone calls it.
     */
    public static Attributes createMapEntry(int type, Attributes basis)
    {
        Attributes mapEntry = new Attributes(null);

        switch (type) {
            case TYPE_WATER_INIT:
            // Water entries default ICON to 1, CGUESS, CTOT and QKSAT to 0.0, and NAMEQ to an
            // empty string.
            case TYPE_WATER_BC: {
                mapEntry.add(BASIS, basis);
                mapEntry.add(ICON, Integer.valueOf(1));
                mapEntry.add(CGUESS, Double.valueOf(0.0));
                mapEntry.add(CTOT, Double.valueOf(0.0));
                mapEntry.add(NAMEQ, "");
                mapEntry.add(QKSAT, Double.valueOf(0.0));

                break;
            }
            case TYPE_MINERAL: {
                mapEntry.add(BASIS, basis);
                mapEntry.add(VOL, Double.valueOf(0.0));
                mapEntry.add(RAD, Double.valueOf(0.0));
                mapEntry.add(AMIN, Double.valueOf(0.0));
                mapEntry.add(IMFLG, Integer.valueOf(0));

                break;
            }
            case TYPE_GAS: {
                mapEntry.add(BASIS, basis);
                mapEntry.add(VOLG, Double.valueOf(0.0));

                break;
            }
            case TYPE_LINEARKD: {
                mapEntry.add(BASIS, basis);
                mapEntry.add(SDEN2, Double.valueOf(0.0));
                mapEntry.add(VKD2, Double.valueOf(0.0));

                break;
            }
            // For any other type, an AssertionError is raised when assertions are enabled; without
            // them, an empty entry with no BASIS is returned.
            default: {
                assert(false);
            }
        }

        return mapEntry;
    }
}
