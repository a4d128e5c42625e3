/*
 * Wraps a natively implemented list of AttributeSet objects. Size, add, remove by index and get
 * are native, and the Java methods build bulk removal, search and membership only from those four
 * calls.
 */
package obvalio.legacy.eos.react;

import obvalio.legacy.nmt.AttributeSet;

public class AttrVector {
    protected long d_peerObj;

    protected AttrVector() {
    }

    public native int size();

    public native void add(AttributeSet attr);

    public native void remove(int index);

    public native AttributeSet get(int index);

    public void removeAllElements() {
        // Walks from the last index down, so each removal never shifts an element still to be
        // visited.
        for (int idx = size() - 1; idx >= 0; --idx)
            remove(idx);
    }

    public boolean remove(AttributeSet attr) {
        int index = indexOf(attr);
        if (index != -1) {
            remove(index);
            return true;
        } else return false;
    }

    public int indexOf(AttributeSet attr) {
        for (int idx = 0; idx < size(); ++idx)
            if (get(idx).equals(attr)) return idx;
        return -1;
    }

    public boolean contains(AttributeSet attr) {
        return indexOf(attr) != -1;
    }
}
