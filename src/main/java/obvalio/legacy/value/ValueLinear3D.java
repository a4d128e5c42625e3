package obvalio.legacy.value;

/**
 * Linear value of form C0 + C1 * [x] + C2 * [y] + C3 * [z]
 */
public class ValueLinear3D implements Value {
  /**
   * This constructor does not call create; only the coefficient constructor allocates.
   */
  public ValueLinear3D() {
  }
  
  /**
   * Constructs the value function
   */
  public ValueLinear3D(double constant, double slopeX, double slopeY, double slopeZ) {
    // create allocates the object before setValue stores the four coefficients.
    this.create();
    setValue(constant, slopeX, slopeY, slopeZ);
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
  public native void setValue(double constant, double slopeX, double slopeY, double slopeZ);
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
  /**
   * Returns the slope z
   */
  public native double getSlopeZ();
  // functions
  
  /**
   * Returns value() (invalid for ValueLinear3D)
   */
  public native double getValue();
  /**
   * Returns value() (invalid for ValueLinear3D)
   */
  public native double getValue(double t);
  /**
   * Returns value() (invalid for ValueLinear3D)
   */
  public native double getValue(double x, double t);
  /**
   * Returns value(x, y, z)
   */
  public native double getValue(double x, double y, double t);
  public native Value cloneValue();
  public native double getOffset();
  public native void setOffset(double offset);
  public native double getMultiplier();

  @Override
  public obvalio.value.Value fromLegacy() {
    // The constant and the x, y and z slopes carry over as they are. LegacyConvert then wraps the
    // result in a ValueOffset, unless offset is 0.0 and multiplier is 1.0.
    return LegacyConvert.fromLegacy(this,
        new obvalio.value.ValueLinear3D(
            getConstant(), getSlopeX(), getSlopeY(), getSlopeZ()));
  }
  
  private long d_peerObj;
};
