/*
 * Wrappers compare and hash by the identity of the wrapped Attributes instance, so two wrappers
 * over the same record are equal whatever their subclass, and one over different records never is.
 */
package obvalio.model;

import obvalio.core.Attributes;

/**
 * Wraps an Attribute.
 */
public abstract class WrapperObj
{
    /** My attributes. */
    private final Attributes d_attr;
    
    public WrapperObj(final Attributes attributes) {
        d_attr = attributes;
        assert d_attr != null;
    }
    
    @Override
    public int hashCode() {return System.identityHashCode(d_attr);}
    
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof WrapperObj) return d_attr == ((WrapperObj)obj).d_attr;
        else return this == obj;
    }
    
    /** @return the attributes that this object wraps */
    public Attributes getAttributes() {return d_attr;}
}
