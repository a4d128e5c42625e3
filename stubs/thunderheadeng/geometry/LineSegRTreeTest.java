// Stand-in for thunderheadeng.geometry.LineSegRTreeTest (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

/** Search test: boxes the segment p1-p2 passes through (slab test). */
public class LineSegRTreeTest implements ITest<AABox> {
    private final Point3d d_p1, d_p2;

    public LineSegRTreeTest(Point3d p1, Point3d p2) {
        d_p1 = p1;
        d_p2 = p2;
    }

    @Override
    public Containment test(AABox b) {
        if (!b.isValid())
            return Containment.OUTSIDE;
        double t0 = 0, t1 = 1, tol = 1e-9;
        double[] o = { d_p1.x, d_p1.y, d_p1.z };
        double[] d = { d_p2.x - d_p1.x, d_p2.y - d_p1.y, d_p2.z - d_p1.z };
        double[] lo = { b.getMinX() - tol, b.getMinY() - tol, b.getMinZ() - tol };
        double[] hi = { b.getMaxX() + tol, b.getMaxY() + tol, b.getMaxZ() + tol };
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i])
                    return Containment.OUTSIDE;
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
        }
        return t0 <= t1 ? Containment.INTERSECTS : Containment.OUTSIDE;
    }
}
