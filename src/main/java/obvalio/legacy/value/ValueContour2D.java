/*
 * Reads a native 2D contour and rebuilds it as a new-model ValueContour2D. getPointVals returns a
 * flat array of triples (x, y, value). getNativeTris returns a byte buffer of int vertex indices.
 * fromLegacy splits the points into vertices and values, and passes the indices on as zones.
 */
package obvalio.legacy.value;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.vecmath.Point2d;

import obvalio.value.Point2dValue;

/**
 * 2D Single layer value contour
 */
public class ValueContour2D {
  private long d_peerObj;
  
  public ValueContour2D() {
  }
  
  /**
   * Gets the point values in this contour
   */
  public Point2dValue[] getValues() {
    double[] d = getPointVals();
    // Integer division: 9 doubles give 3 points, and a trailing partial triple would be ignored.
    Point2dValue[] p = new Point2dValue[d.length / 3];
    for (int i = 0; i < p.length; i++)
      p[i] = new Point2dValue(d[3*i], d[3*i+1], d[3*i+2]);
    return p;
  }
  
  /**
   * Gets a list of triangles
   */
  public int[] getTriangles() {
    // The buffer is filled by native code, so it is read in the platform byte order.
    ByteBuffer byteBuf = getNativeTris().order(ByteOrder.nativeOrder());
    IntBuffer buf = byteBuf.asIntBuffer();
    // limit() counts ints, not bytes: a 12-byte buffer gives 3 indices.
    int[] verts = new int[buf.limit()];
    for (int i = 0; i < buf.limit(); i++)
      verts[i] = buf.get();
    return verts;
  }
  
  private native ByteBuffer getNativeTris();
  private native double[] getPointVals();
  public obvalio.value.ValueContour2D fromLegacy() {
    Point2dValue[] pts = getValues();
    int[] zones = getTriangles();
    Point2d[] vertices = new Point2d[pts.length];
    double[] values = new double[pts.length];
    for (int i = 0; i < vertices.length; i++) {
      Point2dValue p = pts[i];
      vertices[i] = new Point2d(p.x, p.y);
      values[i] = p.value;
    }
    return new obvalio.value.ValueContour2D(null, vertices, zones, values);
  }
}
