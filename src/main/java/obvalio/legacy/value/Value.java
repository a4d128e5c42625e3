package obvalio.legacy.value;

/**
 * Defines basic operation on functions of time and spatial point
 */
public interface Value {
    
    // functions
    
    /**
     * Gets constant value
     */
    public double getValue();
    
    /**
     * Gets function of t (time) only.
     */
    public double getValue(double t);
    
    /**
     * Gets function of x, t
     */
    public double getValue(double x, double t);
    
    /**
     * Gets function of x, y, t
     */
    public double getValue(double x, double y, double t);
    
    /**
     * Deallocates the object
     */
    public void delete();
    
    /**
     * Clone a value
     */
    public Value cloneValue();
    
    /**
     * Gets the offset
     */
    public double getOffset();
    
    /**
     * Sets the offset
     */
    public void setOffset(double value);
    
    /**
     * Gets the multiplier
     */
    public double getMultiplier();
    
    /**
     * Gets a Obvalio5 value equivalent
     */
    public obvalio.value.Value fromLegacy();
}
