/*
 * Records selection choices as two maps, integer values keyed by id and factors keyed by a
 * combined feature id, where key 1 of the first map holds a level raised by factor records and by
 * merging. Records compare by their map contents, and a record is empty when it equals a new one.
 */
package obvalio.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import thunderheadeng.util.theUtil;

/** Utility for recording disc/feature and enclosed selection choices for a variety of ObvaLio
 * model element types
 *
 */
public class SelecRecord {

  Map<Integer, Integer> d_ie;
  Map<Integer, Double> d_fe;

  public SelecRecord() {
    super();
    d_ie = new HashMap<Integer, Integer> ();
    d_fe = new HashMap<Integer, Double> ();
    // Key 1 starts at level 0; isEmpty relies on this starting state.
    d_ie.put(1, 0);
  }

  public SelecRecord(SelecRecord inRec) {
    d_ie = new HashMap<Integer, Integer> (inRec.d_ie);
    d_fe = new HashMap<Integer, Double> (inRec.d_fe);
  }

  @Override
  public boolean equals(Object obj) {
    if( !(obj instanceof SelecRecord) ) return false;

    SelecRecord sRec = (SelecRecord)obj;
    if( d_ie.equals(sRec.d_ie) && d_fe.equals(sRec.d_fe) ) {
      return true;
    }
    else {
      return false;
    }
  }

  public void addIERecord(int id, int ius_val) {
    d_ie.put(id, ius_val);
  }

  /** Adds an "fe_level", i.e. the feature number f and geom. number g combine using (f-2)*8+g.
   */
  public void addFERecord(int f, int g, double fac) {

    assert(f > 1);
    // Feature 3 with geometry 5 gives (3 - 2) * 8 + 5 = 13.
    int fe_id = (f-2)*8+g;
    addFERecord(fe_id, fac);
  }

  public void addFERecord(int fe_id, double fac) {
    addFERecord(fe_id, fac, true);
  }

  public void addFERecord(int fe_id, double fac, boolean updateIe) {
    d_fe.put(fe_id, fac);
    // Passing false stores the factor without raising the level under key 1.
    if(updateIe) updateIE_1(fe_id);
  }

  private boolean updateIE_1(int feId) {

    // Ids 1 to 8 give level 1 and ids 9 to 16 give level 2, so id 13 gives (13 - 1) / 8 + 1 = 2,
    // and the level under key 1 only ever rises.
    int feLvl = (feId-1)/8+1;

    if(feLvl > d_ie.get(1).intValue() ) {
      d_ie.put(1, feLvl);
      return true;
    }

    return false;
  }

  public Map<Integer, Integer> getIE() {
    return Collections.unmodifiableMap(d_ie);
  }

  public Map<Integer, Double> getFE() {
    return Collections.unmodifiableMap(d_fe);
  }

  public boolean isEmpty() {
    return equals(new SelecRecord());
  }

  /** Merges selection records possibly raising the 'active' selection level for d_ie->1*/
  public static SelecRecord mergeSelecRecords(SelecRecord sRec0, SelecRecord sRec1) {
    // The merge starts from a copy of the first record, so neither input is changed.
    SelecRecord mergedRec = new SelecRecord(sRec0);

    Map<Integer, Integer> tid_ie = sRec1.getIE();
    Map<Integer, Double> tp_fe = sRec1.getFE();

    for( Map.Entry<Integer, Integer> ent_i : tid_ie.entrySet() ) {
      if( ent_i.getKey().intValue() == 1 ) {
        // For key 1 the higher of the two levels is kept.
        if( ent_i.getValue().intValue() > mergedRec.d_ie.get(1).intValue() ) {
          mergedRec.d_ie.put(1, ent_i.getValue());
        }
      }
      else {
        if( mergedRec.d_ie.containsKey(ent_i.getKey()) ) {
          // For other keys the first record's value is kept, and the values are expected to match
          // when assertions are enabled.
          assert( theUtil.equal(mergedRec.d_ie.get(ent_i.getKey()), ent_i.getValue() ) );
        }
        else {
          mergedRec.addIERecord(ent_i.getKey(), ent_i.getValue());
        }
      }
    }

    for( Map.Entry<Integer, Double> ent_i : tp_fe.entrySet() ) {
      if( mergedRec.d_fe.containsKey(ent_i.getKey()) ) {
        assert( theUtil.equal(mergedRec.d_fe.get(ent_i.getKey()), ent_i.getValue()) );
      }
      else {
        // Factors are added without raising the level, since key 1 was already merged above.
        mergedRec.addFERecord(ent_i.getKey(), ent_i.getValue(), false);
      }
    }

    return mergedRec;
  }
}
