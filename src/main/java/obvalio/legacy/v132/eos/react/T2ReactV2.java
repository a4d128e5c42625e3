/*
 * Second-version reaction model that builds itself from a first-version T2React and then converts
 * into the current model class. The upgrade constructor copies globals, zones and components,
 * records each old-to-new object in the caller's tmp map, and then uses that map to rekey the zone
 * map and the additional-mechanism lists. convert repeats that copy-then-rekey pattern toward
 * obvalio.eos.react.T2ReactV2. In both, the copies must be made before any lookup in tmp.
 */
package obvalio.legacy.v132.eos.react;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;

public class T2ReactV2 extends T2React {
    private static final long serialVersionUID = 1L;

    public T2ReactV2() {
        super();
    }

    /**
     * The implicit super() call has already run this class's initGlobals and created empty zone
     * and component lists. The tmp map is filled here so the caller can map its own references to
     * the new objects.
     */
    public T2ReactV2(T2React orig, Map<Attributes, Attributes> tmp) {
        //  global attributes
        Attributes.copyAttributes(orig.getGlobals(), getGlobals());
        // Run again after the copy, so the version 20 values written by the add calls here are
        // applied on top of the copied globals.
        initGlobals(getGlobals());

        //  zones
        for (int type = 0; type < 8; type++) {
            this.d_zones[type].clear();
            for (Attributes attr : orig.getZones(type)) {
                Attributes zone = new Attributes((Attributes)null);
                Attributes.copyAttributes(attr, zone);

                //  zone types 0 and 1 get PT = 1.0
                if (zone.getInt("T2REACT_Zone_TYPE") == 1 || zone.getInt("T2REACT_Zone_TYPE") == 0) {
                    // Only zones whose own TYPE attribute is 0 or 1 get PT 1.0, whatever list they
                    // sit in.
                    zone.add("T2REACT_Zone_PT", 1.0);
                }

                tmp.put(attr, zone);
                this.d_zones[type].add(zone);
            }
        }

        //  comps
        int iwcomt = getGlobals().getInt("T2REACT_ReactConstants_IWCOMT");
        for (int type = 0; type < 4; type++) {
            for (Attributes attr : orig.getChemComps(type)) {
                // Components are cloned, while zones are copied into a fresh Attributes; both are
                // recorded in tmp.
                Attributes comp = (Attributes) attr.clone();

                tmp.put(attr, comp);
                this.d_comps[type].add(comp);

                //  IWAQ / IWCOM flags
                if (type == 1 || type == 0) {
                    // Example: a type 0 component with IWCOM 1 and a nonzero IWCOMT first gets
                    // IWAQ 0, and the later check then moves it to IWAQ 1 and IWCOM 0. A type 1
                    // component has IWCOM reset to 0 first, so that check never fires for it.
                    comp.add("T2REACT_ReactConstants_IWAQ", 0);
                }
                if (type == 1) {
                    comp.add("T2REACT_ReactConstants_IWCOM", 0);
                }
                if (iwcomt != 0 && (type == 1 || type == 0)
                        && comp.getInt("T2REACT_ReactConstants_IWCOM") == 1) {
                    comp.add("T2REACT_ReactConstants_IWAQ", 1);
                    comp.add("T2REACT_ReactConstants_IWCOM", 0);
                }
            }
        }

        //  zone map
        for (Map.Entry<Attributes.AttrPair, Attributes> entry : orig.d_map.entrySet()) {
            // Keys are rekeyed through tmp, but each value object is passed on as it is, so both
            // models hold the same entry Attributes.
            setMapEntry(
                    tmp.get(entry.getKey().a1), tmp.get(entry.getKey().a2),
                    entry.getValue()
            );
        }

        //  additional mechanisms
        for (Map.Entry<Attributes, List<Attributes>> entry : orig.d_addMechMap.entrySet()) {
            Attributes min = tmp.get(entry.getKey());
            // The mechanism list itself is put under the new key, so the old model and the new
            // model share it.
            d_addMechMap.put(min, entry.getValue());
        }
    }

    protected void initGlobals(Attributes globals) {
        super.initGlobals(globals);
        // These add calls come after the base init defaults, setting the second-version values
        // such as simulator version 20 and NGAMM 2.
        globals.add("T2REACT_SimulatorVersion", 20);
        globals.add("T2REACT_ReactConstants_MOPR5", 0);
        globals.add("T2REACT_ReactConstants_MOPR10", 0);
        globals.add("T2REACT_ReactConstants_MOPR11", 0);
        globals.add("T2REACT_ReactConstants_MOPR15", 0);
        globals.add("T2REACT_ReactConstants_MOPR16", 0);
        globals.add("T2REACT_ReactConstants_INIBOUND", 0);
        globals.add("T2REACT_ReactConstants_NGAMM", 2);
        globals.add("T2REACT_ReactConstants_SL1MIN", 1.0E-4);
        globals.add("T2REACT_ReactConstants_RCOUR", 0.0);
        globals.add("T2REACT_ReactConstants_RCOUR_FLAG", 0);
    }

    public IT2React convert() {
        obvalio.eos.react.T2ReactV2 react = new obvalio.eos.react.T2ReactV2();

        Attributes.copyAttributes(getGlobals(), react.getGlobals());

        // Maps each zone and component of this model to its copy in the new model; it is needed by
        // the two rekeying loops below.
        Map<Attributes, Attributes> tmp = new HashMap<Attributes, Attributes>();

        for (int i = 0; i < 8; i++) {
            for (Attributes attrs : getZones(i)) {
                Attributes copy = new Attributes((Attributes)null);
                Attributes.copyAttributes(attrs, copy);
                tmp.put(attrs, copy);
                react.getZones(i).add(copy);
            }
        }

        for (int i = 0; i < 4; i++) {
            List<Attributes> list = react.getChemComps(i);
            for (Attributes attrs : getChemComps(i)) {
                Attributes copy = new Attributes((Attributes)null);
                Attributes.copyAttributes(attrs, copy);
                tmp.put(attrs, copy);
                list.add(copy);
            }
        }

        for (Map.Entry<Attributes, List<Attributes>> entry : d_addMechMap.entrySet()) {
            Attributes copy = tmp.get(entry.getKey());
            react.createAddMechs(copy);
            // Only the list contents are added to a new list made by createAddMechs, keyed by the
            // copied component.
            react.getAddMechs(copy).addAll(entry.getValue());
        }

        for (Map.Entry<Attributes.AttrPair, Attributes> entry : d_map.entrySet()) {
            Attributes a1 = tmp.get(entry.getKey().a1);
            Attributes a2 = tmp.get(entry.getKey().a2);
            // Map entries whose zone or component was not copied above are dropped from the
            // converted model.
            if (a1 == null || a2 == null) {
                continue;
            }
            Attributes entryCopy = new Attributes((Attributes)null);
            Attributes.copyAttributes(entry.getValue(), entryCopy);
            react.setZoneMapEntry(
                tmp.get(entry.getKey().a1),
                tmp.get(entry.getKey().a2),
                entryCopy
            );
        }

        return react;
    }
}
