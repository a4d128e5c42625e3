/*
 * Java proxy whose state lives in a native object reached through the long handle d_peerObj. All
 * methods except equals, getPeer and hashCode are native. Two proxies are equal and hash alike
 * when they point at the same native peer.
 */
package obvalio.legacy.nmt;

import java.util.Map;

//
//  Proxy class for a native attribute set
//
public class AttributeSet {
    private long d_peerObj;                             //  Link to the native peer object

    //
    //  Native functions
    //
    public native void beginMod();

    public native void endMod();

    public native void setParent(AttributeSet parent);

    public native void addAttribute(String name, AttributeSet value);

    public native void addAttribute(String name, String value);

    public native void addAttribute(String name, int value);

    public native void addAttribute(String name, double value);

    public native void removeAttribute(String name);

    public native AttributeSet cloneAttributes();

    public native Map<String, Object> toMap();

    public native AttributeSet getAttributeSet(String name);

    public native String getString(String name);

    public native int getInt(String name);

    public native double getDouble(String name);

    public native boolean isDefined(String name);

    public native AttributeSet getParent();

    public native void create();

    public native void destroy();

    /**
     * A null argument or one that is not an AttributeSet falls through to Object.equals, which
     * gives false for both.
     */
    public boolean equals(Object aObj) {
        if (aObj == null || !(aObj instanceof AttributeSet))
            return super.equals(aObj);
        return ((AttributeSet) aObj).d_peerObj == d_peerObj;
    }

    public long getPeer() {
        return d_peerObj;
    }

    public int hashCode() {
        // The cast keeps only the low 32 bits of the handle; equal handles still give equal
        // hashes, as equals requires.
        return (int) d_peerObj;
    }
}
