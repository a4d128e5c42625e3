/*
 * Summarizes one key across many Attributes objects: get reports whether every item defines it
 * locally, only through a parent, or a mix of the two, together with the shared value or a marker.
 * add writes one value into each item's local map.
 */
package obvalio.core;

import java.io.Serializable;
import java.util.Collection;

import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

public class AttrUtil {

	public static enum Hierarchy {
		PARENT, LOCAL, MIXED
	};
	
	/**
	 * These markers are compared by identity, so they cannot be mistaken for a stored value.
	 */
	public static final Object NOT_DEFINED = new Object();
	public static final Object NON_UNIFORM = new Object();
	
	/**
	 * @return Pair of attribute hierearchy and get value. if not defined all,
	 * then MIXED, NOT_DEFINED. If multiple hierarchy, then MIXED
	 */
	public static Pair<Hierarchy,Object> get(Collection<? extends Attributes> items, String key) {
		if (items.isEmpty())
			return new Pair<Hierarchy, Object>(Hierarchy.MIXED, NOT_DEFINED);
		

		Hierarchy allHier = null;
		Object constValue = NOT_DEFINED;
		
		for (Attributes a : items) {
			Hierarchy hier = null;
			if (a.isDefined(key)) {
				hier = Hierarchy.LOCAL;
			} else if (a.isDefinedHierarchy(key)) {
				hier = Hierarchy.PARENT;
			} else {
				// One item lacking the key anywhere in its chain ends the scan.
				return new Pair<Hierarchy, Object>(Hierarchy.MIXED, NOT_DEFINED);
			}
			
			if (allHier == null) {
				allHier = hier;
			} else if (allHier != hier) {
				allHier = Hierarchy.MIXED;
			}
			
			Serializable value = a.get(key);
			// For values 3, 3, 4 the result becomes 3 and then stays NON_UNIFORM.
			if (constValue == NOT_DEFINED) {
				constValue = value;
			} else if (!theUtil.equal(constValue, value)) {
				constValue = NON_UNIFORM;
			}
		}
		
		return new Pair<Hierarchy, Object>(allHier, constValue);
	}
	
	public static void add(Collection<? extends Attributes> items, String key, Serializable value) {
		for (Attributes a : items) {
			a.add(key, value);
		}
	}
}
