package obvalio.legacy.v132.eos.react;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.Zone;
import obvalio.gui.PetraPrefs;

public class T2React implements Serializable {
    private static final long serialVersionUID = 1L;

    protected final Attributes d_globals;
    protected final Attributes d_nullAttr;
    protected final List<Attributes>[] d_zones;
    protected final List<Attributes>[] d_comps;
    protected final Map<Attributes.AttrPair, Attributes> d_map;
    protected final Map<Attributes, List<Attributes>> d_addMechMap;

    public T2React() {
        d_globals = new Attributes((Attributes) null);
        initGlobals(d_globals);
        d_nullAttr = new Attributes((Attributes) null);
        d_zones = new List[8];
        for (int i = 0; i < 8; i++) {
            d_zones[i] = new ArrayList<Attributes>();
        }
        d_comps = new List[4];
        for (int i = 0; i < 4; i++) {
            d_comps[i] = new ArrayList<Attributes>();
        }
        d_map = new HashMap<Attributes.AttrPair, Attributes>();
        d_addMechMap = new IdentityHashMap<Attributes, List<Attributes>>();
    }

    public void initGlobals() {
        initGlobals(d_globals);
    }

    protected void initGlobals(Attributes globals) {
        globals.init("T2REACT_SimulatorVersion", 12);                       //  version 1.2
        globals.init("T2REACT_ReactConstants_MOPR1", 0);                      //  write species in solid
        globals.init("T2REACT_ReactConstants_MOPR2", 0);                      //  write species in liquid
        globals.init("T2REACT_ReactConstants_MOPR3", 0);                      //  write species in gas
        globals.init("T2REACT_ReactConstants_MOPR4", 2);                      //  output ChemSp concentration in logarithm
        globals.init("T2REACT_ReactConstants_MOPR5", 0);                      //  output in middle of timestep
        globals.init("T2REACT_ReactConstants_MOPR6", 0);                      //  output iteration number
        globals.init("T2REACT_ReactConstants_MOPR7", 0);                      //  variables at 2 elements in output
        globals.init("T2REACT_ReactConstants_MOPR8", 0);                      //  output mineral kinetic rates
        globals.init("T2REACT_ReactConstants_MOPR9", 0);                      //  output flow rates
        globals.init("T2REACT_ReactConstants_MOPR10", 0);                     //  time step/generation data in output_time
        globals.init("T2REACT_ReactConstants_MOPR11", 0);                     //  output of chemical species compositions
        globals.init("T2REACT_ReactConstants_MOPR12", 0);
        globals.init("T2REACT_ReactConstants_MOPR13", 0);
        globals.init("T2REACT_ReactConstants_MOPR14", 0);
        globals.init("T2REACT_ReactConstants_MOPR15", 0);
        globals.init("T2REACT_ReactConstants_MOPR16", 0);
        globals.init("T2REACT_ReactConstants_MOPR17", 0);
        globals.init("T2REACT_ReactConstants_SEC_SPEC_FLAG", 0);              //  0 for default solutes and 1 for secondary solutes
        globals.init("T2REACT_ReactConstants_ISPIA", 2);
        globals.init("T2REACT_ReactConstants_INIBOUND", 1);
        globals.init("T2REACT_ReactConstants_ISOLVC", 5);
        globals.init("T2REACT_ReactConstants_RCOUR", 0.0);                   //  courant number
        globals.init("T2REACT_ReactConstants_RCOUR_FLAG", 0);                 //  automatically calculate courant number
        globals.init("T2REACT_ReactConstants_NGAS1", 0);                      //  number of kinetic gas species
        globals.init("T2REACT_ReactConstants_ICHDUMP", 0);
        globals.init("T2REACT_ReactConstants_KCPL", 0);
        globals.init("T2REACT_ReactConstants_ICO2H20", 0);
        globals.init("T2REACT_ReactConstants_NUMDR", 0);
        globals.init("T2REACT_ReactConstants_SL1MIN", 1.0E-4);               //  minimum liquid saturation limit
        globals.init("T2REACT_ReactConstants_D1MIN", 0.0);
        globals.init("T2REACT_ReactConstants_STIMAX", 4.0);
        globals.init("T2REACT_ReactConstants_CNFACT", 1.0);
        globals.init("T2REACT_ReactConstants_STR_THRESHOLD", 0.0);
        globals.init("T2REACT_ReactConstants_THERMO_IN", "");
        globals.init("T2REACT_ReactConstants_THERMO_STR", "");               //  thermodynamic database
        globals.init("T2REACT_ReactConstants_OUT_ITER", "iter.out");         //  output filenames
        globals.init("T2REACT_ReactConstants_OUT_PLOT", "plot.tec");
        globals.init("T2REACT_ReactConstants_OUT_SOLID", "solid.tec");
        globals.init("T2REACT_ReactConstants_OUT_GAS", "gas.tec");
        globals.init("T2REACT_ReactConstants_OUT_TIME", "time.out");
        globals.init("T2REACT_ReactConstants_WTIME", 1.0);
        globals.init("T2REACT_ReactConstants_WUPC", 1.0);
        globals.init("T2REACT_ReactConstants_DIFUN", 0.0);
        globals.init("T2REACT_ReactConstants_DIFUNG", -1.0);
        globals.init("T2REACT_ReactConstants_MAXITPTR", 1);
        globals.init("T2REACT_ReactConstants_TOLTR", 1.0E-4);
        globals.init("T2REACT_ReactConstants_MAXITPCH", 200);                 //  maximum number of iterations in speciation calculation
        globals.init("T2REACT_ReactConstants_TOLCH", 1.0E-4);                //  tolerance in speciation calculation
        globals.init("T2REACT_ReactConstants_MAXITPAD", 30);
        globals.init("T2REACT_ReactConstants_TOLAD", 1.0E-5);
        globals.init("T2REACT_ReactConstants_TOLDC", 0.0);
        globals.init("T2REACT_ReactConstants_TOLDR", 0.0);
        globals.init("T2REACT_ReactConstants_TOLMB", 0.0);
        globals.init("T2REACT_ReactConstants_tol_remove", 0.01);
        globals.init("T2REACT_ReactConstants_rate_remove", 0.5);
        globals.init("T2REACT_ReactConstants_NWTI", 10);
        globals.init("T2REACT_ReactConstants_IWCOMT", 0);
        globals.init("T2REACT_ReactConstants_ICONFLAG", 0);
        globals.init("T2REACT_ReactConstants_MINFLAG", 2);
        globals.init("T2REACT_ReactConstants_IEX", 1);
        globals.init("T2REACT_ReactConstants_Restart", 0);
        globals.init("T2REACT_ReactConstants_INCON_Data", "");
        globals.init("T2REACT_ReactConstants_INCHEM_Data", "");
    }

    /**
     * This is not a copy, so DO NOT EDIT
     *
     * @return attributes
     */
    public Attributes getGlobals() {
        return d_globals;
    }

    public Attributes getNullAttr() {
        return d_nullAttr;
    }

    /**
     * This is not a copy, so DO NOT EDIT
     *
     * @param type Zone type
     * @return list of Attributes
     */
    public List<Attributes> getZones(int type) {
        assert type >= 0 && type < 8;
        return d_zones[type];
    }

    /**
     * This is not a copy, so DO NOT EDIT
     *
     * @param type ChemComp type
     * @return list of Attributes
     */
    public List<Attributes> getChemComps(int type) {
        assert type >= 0 && type < 4;
        return d_comps[type];
    }

    public Attributes getMapEntry(Attributes zone, Attributes comp) {
        return d_map.get(new Attributes.AttrPair(zone, comp));
    }

    public void setMapEntry(Attributes zone, Attributes comp, Attributes values) {
        d_map.put(new Attributes.AttrPair(zone, comp), values);
    }

    public void removeMapEntry(Attributes zone, Attributes comp) {
        d_map.remove(new Attributes.AttrPair(zone, comp));
    }

    public int getZoneIndex(int type, Attributes zone) {
        assert zone != null;
        if (zone.equals(getNullAttr()))
            return 0;
        List<Attributes> zones = getZones(type);
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i) == zone)
                return i + 1;
        }
        assert false;
        return -1;
    }

    public List<Attributes> createAddMechs(Attributes comp) {
        List<Attributes> list = new ArrayList<Attributes>();
        d_addMechMap.put(comp, list);
        return list;
    }

    public void removeAddMechs(Attributes comp) {
        d_addMechMap.remove(comp);
    }

    public List<Attributes> getAddMechs(Attributes comp) {
        return d_addMechMap.get(comp);
    }

    public void initModelAttributes(Attributes model) {
        model.add("TOUGH_TITLE", "TOUGHREACT Analysis");
        model.add("T2REACT_ReactConstants_IWCOM", 0);
        model.add("T2REACT_ReactConstants_ZONE_INIT_WATER", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_BC_WATER", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_MINERAL", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_GAS", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_PERM_POR", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_SURFACE", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_LINEARKD", getNullAttr());
        model.add("T2REACT_ReactConstants_ZONE_CATION", getNullAttr());
    }

    public void initThermoDB() {
        String db = PetraPrefs.getT2ReactResource(12, "ThermoDB");
        ReactUtil.loadThermoDB(getGlobals(), db);
    }

    public void addSpecies(Attributes comp) {
        int type = comp.getInt("T2REACT_ChemComp_TYPE");
        getChemComps(type).add(comp);
        switch (type) {
            case 0: //  primary
                addToZones(0, comp);
                addToZones(1, comp);
                addToZones(6, comp);
                break;
            case 1: //  secondary
                break;
            case 2: //  mineral
                createAddMechs(comp);
                addToZones(2, comp);
                break;
            case 3: //  gas
                addToZones(3, comp);
                break;
        }
    }

    public Attributes getChemCompByName(int type, String name) {
        for (Attributes comp : getChemComps(type)) {
            if (name.equals(comp.get("T2REACT_ChemComp_NAME"))) {
                return comp;
            }
        }
        return null;
    }

    private void addToZones(int type, Attributes comp) {
        List<Attributes> zones = getZones(type);
        for (int i = 0; i < zones.size(); i++) {
            Attributes mapEntry = Zone.createMapEntry(type, comp);
            setMapEntry(zones.get(i), comp, mapEntry);
        }
    }

    public IT2React convert() {
        obvalio.eos.react.T2React react = new obvalio.eos.react.T2React();

        Attributes.copyAttributes(getGlobals(), react.getGlobals());

        Map<Attributes, Attributes> tmp = new HashMap<Attributes, Attributes>();

        for (int i = 0; i < 8; i++) {
            for (Attributes attrs : getZones(i)) {
                Attributes copy = new Attributes((Attributes) null);
                Attributes.copyAttributes(attrs, copy);
                tmp.put(attrs, copy);
                react.getZones(i).add(copy);
            }
        }

        for (int i = 0; i < 4; i++) {
            List<Attributes> list = react.getChemComps(i);
            for (Attributes attrs : getChemComps(i)) {
                Attributes copy = new Attributes((Attributes) null);
                Attributes.copyAttributes(attrs, copy);
                tmp.put(attrs, copy);
                list.add(copy);
            }
        }

        for (Map.Entry<Attributes, List<Attributes>> entry : d_addMechMap.entrySet()) {
            Attributes copy = tmp.get(entry.getKey());
            react.createAddMechs(copy);
            react.getAddMechs(copy).addAll(entry.getValue());
        }

        for (Map.Entry<Attributes.AttrPair, Attributes> entry : d_map.entrySet()) {
            Attributes a1 = tmp.get(entry.getKey().a1);
            Attributes a2 = tmp.get(entry.getKey().a2);
            if (a1 == null || a2 == null)
                continue;
            Attributes entryCopy = new Attributes((Attributes) null);
            Attributes.copyAttributes(entry.getValue(), entryCopy);
            react.setZoneMapEntry(
                    tmp.get(entry.getKey().a1),
                    tmp.get(entry.getKey().a2),
                    entryCopy);
        }

        return react;
    }

    public static class AttrPair implements Serializable {
        private static final long serialVersionUID = 1L;

        public final Attributes a1;
        public final Attributes a2;

        public AttrPair(Attributes a1, Attributes a2) {
            this.a1 = a1;
            this.a2 = a2;
        }

        public int hashCode() {
            return System.identityHashCode(a1) + System.identityHashCode(a2);
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof AttrPair))
                return false;
            AttrPair ap = (AttrPair) obj;
            return (a1 == ap.a1) && (a2 == ap.a2);
        }

        private Object readResolve() throws ObjectStreamException {
            return new obvalio.core.Attributes.AttrPair(a1, a2);
        }
    }
}
