/*
 * Keeps the state that the react model implementations share: global Attributes, per-type lists of
 * zones and of chemical components, a map from each (zone, component) pair to its entry, and
 * per-component lists of additional mechanisms. A subclass supplies the version and fills the
 * globals through initGlobals(Attributes). addToZones and removeFromZones keep the pair map in
 * step with a type's zone list, and getZoneIndex numbers zones from 1, keeping 0 for the null
 * attribute set.
 */
package obvalio.eos.react;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.core.Attributes.AttrPair;

public abstract class AT2React implements IT2React, Serializable {
    private static final long serialVersionUID = 1L;

    protected final Attributes d_globals = new Attributes(null);
    protected final Attributes d_nullAttr;
    protected final List<Attributes>[] d_zones;
    protected final List<Attributes>[] d_comps;
    /**
     * Every call builds a fresh AttrPair key, so entries are found only through AttrPair's equals
     * and hashCode.
     */
    protected final Map<AttrPair, Attributes> d_zoneMap;
    /**
     * Keyed by instance: an equal but separate component Attributes finds no list.
     */
    protected final Map<Attributes, List<Attributes>> d_addMechMap;

    public AT2React() {
        // d_globals already exists from its field initializer, but this runs before the fields
        // below are assigned and before any subclass field initializers, so an override may touch
        // only the globals it is given.
        initGlobals(d_globals);
        d_nullAttr = new Attributes(null);
        d_zones = new List[Zone.TYPE_NUM];
        Arrays.setAll(d_zones, i -> new ArrayList<>());
        d_comps = new List[4];
        Arrays.setAll(d_comps, i -> new ArrayList<>());
        d_zoneMap = new HashMap<>();
        d_addMechMap = new IdentityHashMap<>();
    }

    @Override
    public abstract int getReactVersion();

    @Override
    public void initGlobals() {
        initGlobals(d_globals);
    }

    protected abstract void initGlobals(Attributes globals);

    @Override
    public Attributes getGlobals() {
        return d_globals;
    }

    @Override
    public Attributes getNullAttr() {
        return d_nullAttr;
    }

    @Override
    public List<Attributes> getZones(int type) {
        // Checked only when assertions are on; otherwise a bad type throws
        // ArrayIndexOutOfBoundsException.
        assert type >= 0 && type < Zone.TYPE_NUM;
        return d_zones[type];
    }

    @Override
    public List<Attributes> getChemComps(int type) {
        assert type >= 0 && type < 4;
        return d_comps[type];
    }

    @Override
    public Attributes getZoneMapEntry(Attributes zone, Attributes comp) {
        AttrPair key = new Attributes.AttrPair(zone, comp);
        return d_zoneMap.get(key);
    }

    @Override
    public void setZoneMapEntry(Attributes zone, Attributes comp, Attributes mapEntry) {
        AttrPair key = new AttrPair(zone, comp);
        d_zoneMap.put(key, mapEntry);
    }

    @Override
    public void removeMapEntry(Attributes zone, Attributes comp) {
        AttrPair key = new AttrPair(zone, comp);
        d_zoneMap.remove(key);
    }

    @Override
    public int getZoneIndex(int type, Attributes zone) {
        assert zone != null;
        // The null attribute set is index 0 and listed zones start at 1, so the second zone of a
        // type gives 2; an unlisted zone trips the assert or, with assertions off, yields -1.
        if (zone.equals(getNullAttr())) {
            return 0;
        }
        List<Attributes> zoneList = getZones(type);
        for (int i = 0; i < zoneList.size(); i++) {
            if (zoneList.get(i).equals(zone)) {
                return i + 1; // Start indexing at 1
            }
        }
        assert false; // Not found
        return -1;
    }

    public List<Attributes> createAddMechs(Attributes comp) {
        List<Attributes> mechs = new ArrayList<>();
        // Replaces any list already held for this same instance; getAddMechs gives null for a
        // component never passed here.
        d_addMechMap.put(comp, mechs);
        return mechs;
    }

    protected void removeAddMechs(Attributes comp) {
        d_addMechMap.remove(comp);
    }

    @Override
    public List<Attributes> getAddMechs(Attributes comp) {
        return d_addMechMap.get(comp);
    }

    protected void addToZones(int type, Attributes comp) {
        List<Attributes> zones = getZones(type);
        // One fresh entry per zone that exists now, overwriting any entry held for that pair;
        // zones added later get none from this call.
        for (int i = 0; i < zones.size(); i++) {
            Attributes mapEntry = Zone.createMapEntry(type, comp);
            setZoneMapEntry(zones.get(i), comp, mapEntry);
        }
    }

    protected void removeFromZones(int type, Attributes comp) {
        List<Attributes> zones = getZones(type);
        for (int i = 0; i < zones.size(); i++) {
            removeMapEntry(zones.get(i), comp);
        }
    }

    @Override
    public Attributes getChemCompByName(int type, String name) {
        List<Attributes> chemCompList = getChemComps(type);
        for (Attributes chemComp : chemCompList) {
            Object compName = chemComp.get(ChemComp.NAME);
            // A null name throws here; the first component whose NAME equals it wins, and null
            // comes back when none does.
            if (name.equals(compName)) {
                return chemComp;
            }
        }
        return null;
    }

    @Override
    public List<String> getKDATAOptions() {
        // A new fixed-size list each call, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList("Fluxes and Velocities", "Primary Variables", "Additional TOUGHREACT Variables");
    }
}
