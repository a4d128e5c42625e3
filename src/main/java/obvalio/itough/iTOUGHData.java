/*
 * Wraps a tree of nested Attributes and gives typed get and set access by key under a context path
 * of nested attribute names, plus indexed lists stored as flat keys. A list under key K keeps its
 * entries at K[0], K[1] and so on, with its count at K[*]. Attribute lists hold plain Attributes,
 * while node lists hand back iTOUGHData views whose root is one entry. Views are built with
 * autoDestroy off and share the parent's created stack. Every access resolves its context through
 * getCtx, which creates missing levels along the way.
 */
package obvalio.itough;

import java.util.Stack;

import obvalio.core.Attributes;

public class iTOUGHData {

	private Attributes d_rootAttr;
	/**
	 * Records each Attributes made through createAttr or setRoot. destroy only empties this stack,
	 * and node-list views replace their own stack with the parent's.
	 */
	private Stack      d_created = new Stack();
	private boolean d_autoDestroy;
	
	
	public iTOUGHData() { this(true);}
	public iTOUGHData(boolean autoDestroy) {
		d_rootAttr = createAttr();
		d_autoDestroy = autoDestroy;
	}
	
	public Stack getCreatedStack() {return d_created;}
	public void setCreatedStack(Stack stack) {d_created = stack;}
	
	public Attributes getRoot() {return d_rootAttr;}
	public void setRoot(Attributes root) {
		// With autoDestroy on, replacing the root first clears every tracked node, including any
		// recorded through views that share this stack.
		if (d_autoDestroy) {destroy();}
		d_rootAttr = root;
		d_created.push(d_rootAttr);}
	
	protected Attributes createAttr() {
		Attributes attr = new Attributes(null);
		d_created.push(attr);
		return attr;
	}
	
	public void destroy() {d_created.clear();}
		
	public void finalize() {
		if (d_autoDestroy) destroy();}

	//
	// context
	//
	
	private Attributes getCtx(String[] ctx) {
		// Walks ctx one name at a time from the root and adds an empty Attributes for any missing
		// level, so getters and isDefined also create context nodes. Example: getInt("X", "A",
		// "B") on empty data adds root.A and A.B, then reads X from B. An empty ctx returns the
		// root itself.
		Attributes attr = d_rootAttr;
		for (String a : ctx) {
			if (!attr.isDefined(a)) attr.add(a, createAttr());
			attr = (Attributes) attr.get(a);
		}
		return attr;
	}
	
	//
	// accessors
	//
	
	public void    setBool   (String key, boolean val, String... ctx) { getCtx(ctx).add(key, Integer.valueOf(val? 1 : 0));}
	/**
	 * Booleans are stored as Integer 1 or 0, and any nonzero int reads back as true.
	 */
	public boolean getBool   (String key, String... ctx)              { return getCtx(ctx).getInt(key) != 0;      }
	
	public void    setInt    (String key, int val, String... ctx)     { getCtx(ctx).add(key, Integer.valueOf(val));    }
	public int     getInt    (String key, String... ctx)              { return getCtx(ctx).getInt(key);            }
	
	public void    setDouble (String key, double val, String... ctx)  { getCtx(ctx).add(key, Double.valueOf(val));     }
	public double  getDouble (String key, String... ctx)              { return getCtx(ctx).getDouble(key);         }
	
	public void    setString (String key, String val, String... ctx)  { getCtx(ctx).add(key, val);                 }
	public String  getString (String key, String... ctx)              { return getCtx(ctx).getString(key);         }
	
	//
	// attribute lists
	//
	
	public int getAttrListSize(String key, String... ctx) {
		// Reading the size of a list that has no count yet stores a count of 0 under K[*] before
		// returning it.
		String nKey = getNumEntriesKey(key);
		Attributes attr = getCtx(ctx);
		if (!attr.isDefined(nKey)) {
			attr.add(nKey, Integer.valueOf(0));
		}
		return attr.getInt(nKey);
	}
	
	public Attributes getAttrListEntry(String key, int index, String... ctx) {
		return (Attributes) getCtx(ctx).get(getEntryKey(key, index));
	}
	
	public void addAttrListEntry(String key, Attributes attr, String... ctx) {
		int n = getAttrListSize(key, ctx);
		// The new entry goes at index n, the current count, and then the count is raised. Example:
		// with 2 entries, attr lands at K[2] and K[*] becomes 3.
		String idx = getEntryKey(key, n);
		
		getCtx(ctx).add(idx, attr);
		n++;
		getCtx(ctx).add(this.getNumEntriesKey(key), Integer.valueOf(n));
	}
	
	public void removeAttrListEntry(String key, int index, String... ctx) {
		Attributes attr = getCtx(ctx);
		int n = getAttrListSize(key, ctx);
		
		// cleanup values
		String thisIdx = getEntryKey(key, index);
		attr.remove(thisIdx);
		
		// now adjust the higher indices
		for(int i = index+1; i < n; ++i) {
			String lastIdx = getEntryKey(key, i-1);
			String nextIdx = getEntryKey(key, i);
			
			Attributes a = (Attributes) attr.get(nextIdx);
			attr.remove(nextIdx);
			attr.add(lastIdx, a);
		}
		
		// now decrement size
		n--;
		getCtx(ctx).add(this.getNumEntriesKey(key), Integer.valueOf(n));
	}
	
	public boolean isDefined(String key, String... ctx) {
		return getCtx(ctx).isDefined(key);}
	
	private String getEntryKey(String key, int i) {
		return key+"["+i+"]";	
	}
	
	private String getNumEntriesKey(String key) {
		return key+"[*]";	
	}
	
	//
	// node lists
	//
	
	public iTOUGHData getNodeListEntry(String key, int index, String... ctx) {
		Attributes ctxAttr = getCtx(ctx);
		
		String numKey = getNumEntriesKey(key);
		String idx    = getEntryKey(key, index);
		
		// These asserts are checked only when the JVM runs with assertions enabled.
		assert ctxAttr.isDefined(numKey);
		int n = (int) ctxAttr.getInt(numKey);
		assert 0 <= index && index <= n;
		
		iTOUGHData data = new iTOUGHData(false);
		Attributes root = (Attributes) ctxAttr.get(idx);
		// setRoot pushes the root onto the view's own new stack. setCreatedStack then swaps in the
		// parent's stack, so nodes created later through the view are tracked with the parent's.
		data.setRoot(root);
		data.setCreatedStack(getCreatedStack());
		
		return data;
	}
	
	public int getNodeListSize(String key, String... ctx) {
		Attributes ctxAttr = getCtx(ctx);
		String numKey = getNumEntriesKey(key);
		
		// Unlike getAttrListSize, this read stores no count when the list has none; it simply
		// returns 0.
		return ctxAttr.isDefined(numKey) ? (int) ctxAttr.getInt(numKey) : 0;
	}
	
	public iTOUGHData addNodeListEntry(String key, String... ctx) {
		Attributes ctxAttr = getCtx(ctx);
		String numKey = getNumEntriesKey(key);
		
		int   n    = 0;
		if (!ctxAttr.isDefined(numKey)) {
			ctxAttr.add(numKey, Integer.valueOf(n));
		}
		
		n = (int) ctxAttr.getInt(numKey);
		String idx    = getEntryKey(key, n);
		
		// The entry root is built directly rather than through createAttr, so it is not pushed
		// onto the created stack here.
		Attributes root = new Attributes(null);
		ctxAttr.add(idx, root);
		
		iTOUGHData data = new iTOUGHData(false);
		data.setRoot(root);
		data.setCreatedStack(getCreatedStack());
		ctxAttr.add(numKey, Integer.valueOf(++n));
		
		return data;
	}
	
	public void removeNodeEntry(String key, int index, String... ctx) {
		Attributes ctxAttr = getCtx(ctx);
		
		String numKey = getNumEntriesKey(key);
		String idx    = getEntryKey(key, index);
		
		assert ctxAttr.isDefined(numKey);
		int n = (int) ctxAttr.getInt(numKey);
		assert 0 <= index && index <= n;
		
		Attributes root = (Attributes) ctxAttr.get(idx);
		ctxAttr.remove(idx);
		// Drops the removed entry's root from the created stack, which views of this data share.
		d_created.remove(root);
		
		// now adjust the higher indices
		for(int i = index+1; i < n; ++i) {
			// Each call moves entry i into slot i-1. Working upward from the freed slot means no
			// entry is overwritten before it has moved.
			shiftNodeEntryIndexUp1(key, i, ctx);
		}
		
		ctxAttr.add(numKey, Integer.valueOf(--n));
	}
	
	private void shiftNodeEntryIndexUp1(String key, int index, String... ctx) {
		Attributes ctxAttr = getCtx(ctx);
		
		String numKey = getNumEntriesKey(key);
		String idx    = getEntryKey(key, index);
		
		assert ctxAttr.isDefined(numKey);
		int n = (int) ctxAttr.getInt(numKey);
		assert 0 <= index && index <= n;
		
		Attributes root = (Attributes) ctxAttr.get(idx);
		ctxAttr.remove(idx);
		ctxAttr.add(getEntryKey(key, index-1), root);
	}
	
}
