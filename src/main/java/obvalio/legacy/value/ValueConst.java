package obvalio.legacy.value;

import java.io.Serializable;

/**
 * A constant
 */
public class ValueConst implements Value, Serializable {
    
    /**
     * Only constructing with a value calls create; the no-argument constructor allocates nothing.
     */
    static long serialVersionUID = 103969L;
    
    // Construction/initialization
    
    public ValueConst() {
    }
    /**
     * Constructs a constant.
     *
     *  @param value value
     */
    
    public ValueConst(double value) {
        // create allocates the object, so it must come before setValue stores into it.
        this.create();
        setValue(value);
    }
    /**
     * Allocates the object.
     */
    
    public native void create();
    /**
     * Deallocates the object.
     */
    
    public native void delete();
    /**
     * Sets the value for this constant
     */
    
    public native void setValue(double value);
    // functions
    
    /**
     * Returns value()
     */
    
    public native double getValue();
    /**
     * Returns value()
     */
    
    public native double getValue(double t);
    /**
     * Returns value()
     */
    
    public native double getValue(double x, double t);
    /**
     * Returns value()
     */
    
    public native double getValue(double x, double y, double t);
    /**
     * Clone a value function
     */
    
    public native Value cloneValue();
    /**
     * Gets the offset
     */
    
    public native double getOffset();
    /**
     * Sets the offset
     */
    
    public native void setOffset(double offset);
    /**
     * Gets the multiplier
     */
    
    public native double getMultiplier();
    
    private long d_peerObj;

	@Override
	public obvalio.value.Value fromLegacy() {
		// Only the constant itself is converted here; LegacyConvert then carries over the legacy
		// offset and multiplier.
		return LegacyConvert.fromLegacy(this, new obvalio.value.ValueConst(getValue()));
	}
}
