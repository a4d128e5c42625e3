package obvalio.core;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jscience.physics.units.Unit;

import obvalio.value.Value;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.ListMap;
import thunderheadeng.util.theUtil;

/**
 * Implements a chained attributes hierarchy. Child items can get attributes values 
 * of parent items.  Also, child items can add local overrides for a given key
 * that specializes the parent values.
 */
public class Attributes implements Serializable {

	private static final long serialVersionUID = 7427466391L;
	/**
	 * Local storage is a ListMap up to this many keys: the sixth key switches it to a HashMap, and
	 * dropping back to five switches it to a ListMap again.
	 */
	private static final int MAP_CROSSOVER = 5;
	private Attributes d_parent;
	/**
	 * Null until the first add and again after the last remove; map() stands in an empty map.
	 */
	private Map<String, Serializable> d_map;
	
	public Attributes(Attributes parent) {
		d_parent = parent;
		d_map = null;
	}
	
	public Attributes getParent() { return d_parent; }
	public void setParent(Attributes parent) { d_parent = parent; }
	
	public boolean isEmpty() {
		return d_map == null || d_map.isEmpty();
	}

	/**
	 * Need to check for the key in the parent chain
	 */
	public Serializable get(String key) {
		for(Attributes a = this; a != null; a = a.getParent()) {
			if (a.isDefined(key)) {
				// Safe to dereference: isDefined being true means this level's map exists and
				// holds the key.
				return a.d_map.get(key);
			}
		}
		
		// A key missing from the whole chain throws rather than returning null; check
		// isDefinedHierarchy first when absence is expected.
		System.err.println(" Key not found: " + key);
		new Exception().printStackTrace();;
		throw new IllegalArgumentException("Key not found in attribute chain: " + key);
	}
	
	public int getNumAttrs() {
		return map().size();
	}
	
	public Integer getInt(String key) { return (Integer) get(key); }
	public Double getDouble(String key) { return (Double) get(key); }
	public String getString(String key) { return (String) get(key); }
	public Boolean getBool(String key) { return (Boolean) get(key); }
	public Value getValue(String key) {return (Value) get(key); }
	public Attributes getAttr(String key) {return (Attributes) get(key); }
	
	public boolean getBoolSafe(String key, boolean def) {
		// Only the local map is checked, so an inherited value is ignored and def returned. A
		// non-Boolean or null value also yields def through the catch.
		if (!isDefined(key))
			return def;
		
		try { return getBool(key); } catch (Throwable t) { }
		return def;
	}
	
	/**
	 * Return a UD with the key given unit values in the requested unit. 
	 * 
	 * @return the value as a UnitDouble, null if not available
	 */
	public UnitDouble getUD(String key, Unit unit) {
		// The stored double is wrapped in the given unit without conversion, so pass the unit used
		// when it was added.
		Double dVal = getDouble(key);
		return dVal != null ? new UnitDouble(dVal, unit) : null;
	}
	
	public boolean isDefined(String key) { return map().containsKey(key); }
	
	public boolean isDefinedHierarchy(String key) {
		for(Attributes a = this; a != null; a = a.getParent()) {
			if (a.map().containsKey(key))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Initializes the given key to the give value if it is not defined
	 * @param key the key to set
	 * @param value the value to set the key to
	 * @return the old value if it existed, otherwise returns the new value
	 */
	public Serializable init(String key, Serializable value) {
		// Only local keys count: an inherited value does not prevent a local entry being added.
		if (isDefined(key)) {
			return get(key);
		}
		
		add(key, value);
		return value;
	}
	
	/**
	 * Associatives the specified value with the specified key in this map 
	 * (converts from UnitDouble to just plain double in the base unit)
	 * @param key key with which the specified value is to be associated 
	 * @param value value to be associated with the specified key
	 * @param unit if requested to return a UnitDouble result, the unit of the result
	 * @return the previous value of the specified key in this map, or null if it did not have one
	 */
	public Serializable add(String key, UnitDouble value, Unit unit) {
		return add(key, value, unit, false);
	}
	
	/**
	 * Associatives the specified value with the specified key in this map 
	 * (converts from UnitDouble to just plain double in the base unit)
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key
	 * @param unit if requested to return a UnitDouble result, the unit of the result
	 * @param removeIfSame remove the key if the parent hierarchy contains the same key with the same value
	 * @return the previous value of the specified key in this map, or null if it did not have one
	 */
	public Serializable add(String key, UnitDouble value, Unit unit, boolean removeIfSame) {
		
		// The UnitDouble is stored as a plain double in the given unit; the previous value is
		// reread in that same unit.
		Serializable ret = add(key, value != null ? value.get(unit) : null, removeIfSame);
		return ret != null ? new UnitDouble((Double) ret, unit) : null;
	}
	
	/**
	 * Associates the specified value with the specified key in this map
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key
	 * @return previous value associated with specified key, or null if there was no mapping for key. 
	 */
	public Serializable add(String key, Serializable value) {
		return add(key, value, false);
	}
	
	/**
	 * Associates the specified value with the specified key in this map
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key
	 * @param removeIfSame remove the key if the parent hierarchy contains the same key with the same value
	 * @return previous value associated with specified key, or null if there was no mapping for key. 
	 */
	@SuppressWarnings("unchecked")
	public Serializable add(String key, Serializable value, boolean removeIfSame) {
		Serializable ret = null;

		// removeIfSame is true if we want to keep values propagated from the parent
		// when we don't have any local modifications to make
		if (removeIfSame) {
			Attributes parent = getParent();
			// The nearest ancestor holding the key decides: an equal value drops the local
			// override so the value is inherited, a different one stops the search and stores
			// locally.
			for(; parent != null; parent = parent.getParent()) {
				if (parent.map().containsKey(key)) {
					Serializable oldValue = parent.d_map.get(key);
					if (theUtil.equal(oldValue, value)) {
						return remove(key);
					} else {
						break;
					}
				}
			}
		}
		
		if (d_map == null)
			d_map = new ListMap<String, Serializable>();
		ret = d_map.put(key, value);
		
		// swap to a hash map if we cross 
		if (d_map.size() == MAP_CROSSOVER+1 && d_map instanceof ListMap) {
			d_map = new HashMap<String, Serializable>(d_map);
		}
	
		return ret;
	}
	
	/**
	 * Re-adds the local value with removeIfSame so an override equal to the inherited value is
	 * dropped.
	 */
	public void clean(String key) {
		if (isDefined(key)) {
			add(key, get(key), true);
		}
	}
	
	/**
	 * Removes the mapping for the specified key
	 * @param key key whose mapping is to be removed from this map 
	 * @return the previous value associated with specified key, or null if there was no mapping for key.
	 */
	public Serializable remove(String key) {
		if (d_map == null)
			return null;
		
		Serializable ret = d_map.remove(key);
		// An emptied map is released so isEmpty, clone and map() see no local storage.
		if (d_map.isEmpty())
			d_map = null;
		else if (d_map.size() == MAP_CROSSOVER && d_map instanceof HashMap) {
			d_map = new ListMap<String, Serializable>(d_map);
		}

		return ret;
	}
	
	/**
	 * Clears the attribute.
	 */
	public void clear() {
		d_map = null;
	}
	
	/**
	 * Hashes only local entries; equals also compares the parent, so equal objects still hash
	 * alike.
	 */
	public int hashCode() { return map().hashCode(); }
	
	public boolean equals(Object o) {
		return o != null && o instanceof Attributes && 
			map().equals(((Attributes) o).map()) &&
			theUtil.equal(d_parent, ((Attributes) o).d_parent);
	}
	
	public String toString() { 
		return String.format("Attributes[parent=%s, map: %s]", 
				hashCode(), map().toString()); 
	}
	
	/**
	 * Performs a shallow copy of the attributes 
	 */
	public Object clone() {
		// Shallow: shares the parent and the stored value objects, copying only the map and
		// keeping its type.
		Attributes ret = new Attributes(d_parent);
		if (d_map != null) {
			ret.d_map = (d_map instanceof ListMap) ? 
					new ListMap<String, Serializable>(d_map) :
					new HashMap<String, Serializable>(d_map);
		}
		return ret;
	}
	
	protected Map<String,Serializable> map() { 
		// The empty fallback is immutable; writes must go through add so storage is created.
		return d_map == null ? Collections.<String,Serializable>emptyMap() : 
			d_map; 
	}
	
	/**
	 * @return the entries in the current local map (not inherited or parent values)
	 */
	public Set<Map.Entry<String, Serializable>> entrySet() {
		return Collections.unmodifiableSet(map().entrySet());
	}
	
	public static void copyAttributes(Attributes src, Attributes dst) {
		// Copies only src's local entries, not inherited ones, overwriting dst's values for the
		// same keys.
		for(Map.Entry<String, Serializable> a : src.map().entrySet()) {			
			dst.add(a.getKey(), a.getValue());
		}
	}
	
	/**
	 * Equality and hash are by object identity, not content; order matters, so (a, b) and (b, a)
	 * are unequal.
	 */
	public static class AttrPair implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public final Attributes a1, a2;
		
		public AttrPair(Attributes a1, Attributes a2) {
			this.a1 = a1;
			this.a2 = a2;
		}
		
		public int hashCode() {
			return System.identityHashCode(a1) + System.identityHashCode(a2);
		}
		
		public boolean equals(Object o) {
			if (!(o instanceof AttrPair))
				return false;
			AttrPair a = (AttrPair) o;
			return a1 == a.a1 && a2 == a.a2;
		}
	}
}
