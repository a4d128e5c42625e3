/*
 * Upgrades a legacy reaction setup to the newer model. initGlobals extends the parent's globals
 * with a new version number and constants, and moves one constant to a new name. convert builds
 * the new-model object by copying globals, zones and chemical components, recording each original
 * Attributes against its copy in a map. It then uses that map to attach the additional-mechanism
 * lists and the pairwise zone-map entries to the copies. Zones and components must be copied
 * first, because both later loops look up their copies.
 */
package obvalio.legacy.v132.eos.react;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;

public class T2ReactV3 extends T2ReactV2 {
  private static final long serialVersionUID = -363811076927514012L;
  
  public T2ReactV3() {
    super();
  }
  
  public T2ReactV3(T2React v1, Map<Attributes, Attributes> map) {
    super(v1, map);
  }
  
  @Override
  protected void initGlobals(Attributes globals) {
    super.initGlobals(globals);
    // Sets the simulator version, adds the new react constants and renames INIBOUND to ITERSFA
    globals.add("T2REACT_SimulatorVersion", 30);
    globals.add("T2REACT_ReactConstants_MOPR9", 0);
    globals.add("T2REACT_ReactConstants_MOPR12", 0);
    globals.add("T2REACT_ReactConstants_MOPR13", 0);
    globals.add("T2REACT_ReactConstants_MOPR14", 0);
    // ITERSFA takes INIBOUND's value, so the read must happen before the removal on the next line.
    globals.add("T2REACT_ReactConstants_ITERSFA", globals.get("T2REACT_ReactConstants_INIBOUND"));
    globals.remove("T2REACT_ReactConstants_INIBOUND");
    globals.add("T2REACT_ReactConstants_IGASFLAG", 0);
  }

  @Override
  public IT2React convert() {
    obvalio.eos.react.T2ReactV3 v2 = new obvalio.eos.react.T2ReactV3();
    Attributes.copyAttributes(getGlobals(), v2.getGlobals());
    Map<Attributes, Attributes> map = new HashMap<Attributes, Attributes>();
    // The eight zone lists, indexed 0 to 7, are copied into the same index on the new object.
    for (int i = 0; i < 8; i++) {
      for (Attributes zone: getZones(i)) {
        Attributes zoneCopy = new Attributes(null);
        Attributes.copyAttributes(zone, zoneCopy);
        // The key is the original zone, so later loops can find its copy.
        map.put(zone, zoneCopy);
        v2.getZones(i).add(zoneCopy);  
      }
    }
    // The four chemical component lists are copied the same way.
    for (int i = 0; i < 4; i++) {
      List<Attributes> attrList = v2.getChemComps(i);
      for (Attributes attr : getChemComps(i)) {
        Attributes attrCopy = new Attributes(null);
        Attributes.copyAttributes(attr, attrCopy);
        map.put(attr, attrCopy);
        attrList.add(attrCopy);
      }
    }
    for (Map.Entry<?, ?> e : d_addMechMap.entrySet()) {
      Attributes attrCopy = map.get(e.getKey());
      v2.createAddMechs(attrCopy);
      // The mechanism entries are added as-is, so old and new objects share them; only their
      // owning Attributes key is swapped for the copy.
      v2.getAddMechs(attrCopy).addAll((Collection) e.getValue());
    }
    for (Map.Entry<Attributes.AttrPair, Attributes> e : d_map.entrySet()) {
      Attributes a1 = map.get(e.getKey().a1);
      Attributes a2 = map.get(e.getKey().a2);
      // A pair is dropped if either end has no copy in the map.
      if (a1 == null || a2 == null) continue;
      Attributes attr = new Attributes(null);
      Attributes.copyAttributes(e.getValue(), attr);
      v2.setZoneMapEntry(map.get(e.getKey().a1), map.get(e.getKey().a2), attr);
    }
    return v2;
  }
}
