// Stand-in for thunderheadeng.geometry.objs.PolyUtil (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

public final class PolyUtil {
    public static IPolygon newPoly(Point3d... pts) {
        return new Polygon(false, pts);
    }

    public static IPolygon newPoly(boolean convex, Point3d... pts) {
        return new Polygon(convex, pts);
    }

    /** The loops' points; reversed order when reverse is true. */
    public static Point3d[][] getLoops(IPolygon<?> poly, boolean reverse) {
        Point3d[][] r = new Point3d[poly.getNumLoops()][];
        for (int l = 0; l < r.length; l++) {
            int n = poly.getNumPoints(l);
            r[l] = new Point3d[n];
            for (int i = 0; i < n; i++)
                r[l][reverse ? n - 1 - i : i] = poly.getPoint(l, i);
        }
        return r;
    }

    /** All points of all loops in order. */
    public static Point3d[] getAllVerts(IPolygon<?> poly, boolean reverse) {
        List<Point3d> all = new ArrayList<>();
        for (Point3d[] l : getLoops(poly, reverse))
            for (Point3d p : l)
                all.add(p);
        return all.toArray(new Point3d[all.size()]);
    }
}
