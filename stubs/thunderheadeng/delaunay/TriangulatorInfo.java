// Stand-in for thunderheadeng.delaunay.TriangulatorInfo (library absent): written from its callers in obvalio.
package thunderheadeng.delaunay;

import javax.vecmath.Point2d;

/** Triangulation result: points and counter-clockwise index triples. */
public class TriangulatorInfo {
    public final Point2d[] points;
    public final int[] triangles;

    public TriangulatorInfo(Point2d[] points, int[] triangles) {
        this.points = points;
        this.triangles = triangles;
    }
}
