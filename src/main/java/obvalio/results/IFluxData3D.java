/*
 * Data whose chosen variables form flux vectors, read three components at a time.
 */
package obvalio.results;

import javax.vecmath.Vector3d;

public interface IFluxData3D extends Data3D {
  public int[] getFluxVarIndices();
  public Vector3d getFluxVector(int conn, int time, int v);
}
