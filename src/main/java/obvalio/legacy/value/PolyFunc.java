/*
 * Java handle to a native coefficient array, reached through d_peerObj. Both constructors call
 * create before any other native call. clone, copyCoeffs and fromLegacy copy the coefficients one
 * index at a time.
 */
package obvalio.legacy.value;

public class PolyFunc {
  private long d_peerObj;
  public PolyFunc() {
    this.create();
  }
  
  public PolyFunc(int size) {
    this.create();
    setSize(size);
  }
  
  public native void create();
  public native void delete();
  public native void setSize(int size);
  public native int getSize();
  public native void setCoeff(int i, double value);
  public native double getCoeff(int i);
  @Override
  public Object clone() {
    PolyFunc f = new PolyFunc(getSize());
    for (int i = 0; i < getSize(); i++)
      f.setCoeff(i, getCoeff(i));
    return f;
  }
  public void copyCoeffs(PolyFunc source) {
    // Resizing first makes indices 0 to size-1 valid before the coefficients are written.
    setSize(source.getSize());
    for (int i = 0; i < source.getSize(); i++)
      setCoeff(i, source.getCoeff(i));
  }
  public obvalio.value.PolyFunc fromLegacy() {
    int size = getSize();
    double[] coeffs = new double[size];
    for (int i = 0; i < size; i++)
      coeffs[i] = getCoeff(i);
    return new obvalio.value.PolyFunc(coeffs);
  }
}
