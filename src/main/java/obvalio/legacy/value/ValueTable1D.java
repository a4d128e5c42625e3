package obvalio.legacy.value;

import java.io.Serializable;

/**
 * 1D Table lookup
 */
public class ValueTable1D implements Value, Serializable {
  
  static long serialVersionUID = 100699L;
  
  /**
   * This constructor does not call create; only the data constructor allocates.
   */
  public ValueTable1D() {
  }
  
  /**
   * Constructs a table with points already defined
   */
  public ValueTable1D(int numPoints, double[] x, double[] y) {
    // create allocates the object before setData fills in the points.
    this.create();
    setData(numPoints, x, y);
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
   * Sets the points in this table
   */
  public native void setData(int numPoints, double[] x, double[] y);
  
  /**
   * Adds one point to the set of points
   */
  public native void addPoint(double x, double y);
  /**
   * Returns the number of points
   */
  public native int getNumPoints();
  /**
   * Returns x value of specified point
   */
  public native double getX(int index);
  /**
   * Returns y value of specified point
   */
  public native double getY(int index);
  // functions
  
  /**
   * Returns 0.0 (invalid for Table1D)
   */
  public native double getValue();
  /**
   * Returns value(t)
   */
  public native double getValue(double t);
  /**
   * Returns value(x)
   */
  public native double getValue(double x, double t);
  /**
   * Returns value(x)
   */
  public native double getValue(double x, double y, double t);
  public native Value cloneValue();
  public native double getOffset();
  public native void setOffset(double offset);
  public native double getMultiplier();
  
  @Override
  public obvalio.value.Value fromLegacy() {
    // The point count is read once and both arrays are sized from it; a table with no points gives
    // two empty arrays.
    int n = getNumPoints();
    double[] x = new double[n];
    double[] y = new double[n];
    // Points are copied in index order, so the converted table keeps the legacy point order.
    for (int i = 0; i < n; i++) {
      x[i] = getX(i);
      y[i] = getY(i);
    }
    // The converted table is always keyed on the X axis, and LegacyConvert then applies the legacy
    // offset and multiplier.
    return LegacyConvert.fromLegacy(this,
        new obvalio.value.ValueTable1D(
            obvalio.value.ValueTable1D.Axis.X, x, y));
  }
  
  private long d_peerObj;
}
