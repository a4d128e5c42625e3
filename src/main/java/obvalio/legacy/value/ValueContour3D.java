package obvalio.legacy.value;

import java.io.Serializable;

/**
 * 3D Constant value contour
 */
public class ValueContour3D implements Value, Serializable {
  
  static long serialVersionUID = 103393L;
  
  /**
   * This constructor does not call create; only the file-loading constructor allocates.
   */
  public ValueContour3D() {
  }
  
  /**
   * Loads a contour from a file
   */
  public ValueContour3D(String filename) {
    // create allocates the object before readFile loads data into it.
    this.create();
    readFile(filename);
  }
  
  /**
   * Allocates the object
   */
  public native void create();
  /**
   * Deallocates the object, clears all data
   */
  public native void delete();
  
  /**
   * Load data from a file
   */
  public native int readFile(String filename);
  
  /**
   * Sets the name of this value function
   */
  public native void setName(String name);
  
  /**
   * Gets the name of this value function
   */
  public native String getName();
  
  /**
   * Gets the value of a value function layer
   */
  public native double getLayer(int pos);
  // functions
  
  /**
   * Returns value() (invalid for ValueContour3D)
   */
  public native double getValue();
  
  /**
   * Returns value() (invalid for ValueContour3D)
   */
  public native double getValue(double t);
  public native double getValue(double x, double t);
  public native double getValue(double x, double y, double t);
  public native Value cloneValue();
  
  public native double getOffset();
  public native void setOffset(double offset);
  public native double getMultiplier();
  
  public native ValueContour2D[] getContours();
  
  @Override
  public obvalio.value.Value fromLegacy() {
    String name = getName();
    ValueContour2D[] contours = getContours();
    obvalio.value.ValueContour3D.Contour[] c = new obvalio.value.ValueContour3D.Contour[contours.length];
    for (int i = 0; i < contours.length; i++) {
      // Layer i is paired with contour i, so the layer indices must follow the same order as
      // getContours.
      double layer = getLayer(i);
      c[i] = new obvalio.value.ValueContour3D.Contour(layer, contours[i].fromLegacy());
    }
    // Offset and multiplier wrap the whole 3D contour once, rather than each layer separately.
    return LegacyConvert.fromLegacy(this, new obvalio.value.ValueContour3D(name, c));
  }
  
  private long d_peerObj;
};
