package obvalio.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import obvalio.core.Attributes;

/**
 * Data structure for generating ids
 */
public class ModelIds extends WrapperObj {

  public static final Integer BOUNDARY = 1;

  /**
   * The max int is reserved for temporary objects.
   */
  public static final Integer TEMP = Integer.MAX_VALUE;

  /**
   * Id 1 is kept for BOUNDARY, so assigned ids start at 2.
   */
  private static final Integer DEFAULT_NEXT = BOUNDARY + 1;

  public ModelIds(Attributes attributes) {
    super(attributes);
  }

  public static void init(Attributes attributes) {
    attributes.add("NextId", DEFAULT_NEXT);
    // The object-to-id map compares keys by reference, so equal but distinct objects get separate
    // ids.
    attributes.add("ObjIdMap", new IdentityHashMap<Serializable, Integer>());
    attributes.add("IdObjMap", new HashMap<Integer, Object>());
  }

  /**
   * Assign the next id to a given object; returns the assigned id
   */
  public int assignToNextId(Serializable o) {
    // The counter only increases until clear, so ids freed by unassign are not reused. Reassigning
    // an already mapped object leaves its old id pointing to it in IdObjMap.
    int id = getAttributes().getInt("NextId");
    getObjIdMap().put(o, id);
    getIdObjMap().put(id, o);
    getAttributes().add("NextId", id + 1);
    return id;
  }

  /**
   * Unassign a given object and return its old assignment
   */
  public int unassign(Serializable o) {
    // Unboxing throws NullPointerException if o was never assigned.
    int id = getObjIdMap().remove(o);
    getIdObjMap().remove(id);
    return id;
  }

  /**
   * Assign a given id to an object
   */
  private void assign(Serializable o, int id) {
    getObjIdMap().put(o, id);
    getIdObjMap().put(id, o);
  }

  public Serializable unassign(int id) {
    Serializable o = getIdObjMap().remove(id);
    if( o != null) getObjIdMap().remove(o);
    return o;
  }

  public void reassign(Serializable o, Serializable newO) {
    // newO takes over o's id; o must already be assigned.
    assign(newO, unassign(o));
  }

  public void clear() {
    getObjIdMap().clear();
    getIdObjMap().clear();
    // Ids restart at 2 after a clear.
    getAttributes().add("NextId", DEFAULT_NEXT);
  }

  public Integer getId(Serializable o) {
    return getObjIdMap().get(o);
  }

  public Serializable getObj(int id) {
    return getIdObjMap().get(id);
  }

  // internals //////////////

  protected Map<Serializable, Integer> getObjIdMap() {
    return (Map<Serializable, Integer>) getAttributes().get("ObjIdMap");
  }

  protected Map<Integer, Serializable> getIdObjMap() {
    return (Map<Integer, Serializable>) getAttributes().get("IdObjMap");
  }

  // E/O internals ////////////////////////
}
