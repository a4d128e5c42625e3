package obvalio.legacy.value;

/**
 * Linear value of form C0 + C1 * [x] + C2 * [y]
 */
public class ValueLinear2D implements Value {
  /**
   * This constructor does not call create; only the coefficient constructor allocates.
   */
  public ValueLinear2D() {
  }
  
  /**
   * Constructs the value function
   */
  public ValueLinear2D(double constant, double slopeX, double slopeY) {
    // create allocates the object before setValue stores the coefficients.
    this.create();
    setValue(constant, slopeX, slopeY);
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
   * Sets the values of this function
   */
  public native void setValue(double constant, double slopeX, double slopeY);
  /**
   * Returns the constant
   */
  public native double getConstant();
  /**
   * Returns the slope x
   */
  public native double getSlopeX();
  /**
   * Returns the slope y
   */
  public native double getSlopeY();
  // functions
  
  /**
   * Returns value() (invalid for ValueLinear2D)
   */
  public native double getValue();
  /**
   * Returns value() (invalid for ValueLinear2D)
   */
  public native double getValue(double t);
  /**
   * Returns value(x)
   */
  public native double getValue(double x, double t);
  /**
   * Returns value(x, y)
   */
  public native double getValue(double x, double y, double t);
  public native Value cloneValue();
  public native double getOffset();
  public native void setOffset(double offset);
  public native double getMultiplier();
  
  @Override
  public obvalio.value.Value fromLegacy() {
    // The three coefficients carry over as they are; offset and multiplier are handled by
    // LegacyConvert. With offset 0.0 and multiplier 1.0, the new ValueLinear2D comes back
    // unwrapped.
    return LegacyConvert.fromLegacy(this,
        new obvalio.value.ValueLinear2D(
            getConstant(), getSlopeX(), getSlopeY()));
  }
  
  private long d_peerObj;
};
