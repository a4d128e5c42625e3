// Stand-in for thunderheadeng.delaunay.GeomTests (library absent): written from its callers in obvalio.
package thunderheadeng.delaunay;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;

public final class GeomTests {
    /** Positive when a, b, c turn counter-clockwise, negative clockwise, 0 collinear (robust sign). */
    public static double orient2d(double ax, double ay, double bx, double by, double cx, double cy) {
        return Orientation.index(new Coordinate(ax, ay), new Coordinate(bx, by), new Coordinate(cx, cy));
    }
}
