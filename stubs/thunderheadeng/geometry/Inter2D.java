// Stand-in for thunderheadeng.geometry.Inter2D (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public final class Inter2D {
    public static final double ISECT_TOL = 1e-9;

    public static double nearestTOnLineSeg(Point2d p, Point2d a, Point2d b) {
        double dx = b.x - a.x, dy = b.y - a.y, l2 = dx * dx + dy * dy;
        if (l2 == 0)
            return 0;
        return Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / l2));
    }

    public static Point2d nearestToLineSeg(Point2d p, Point2d a, Point2d b) {
        return Util2D.linePoint(a, b, nearestTOnLineSeg(p, a, b));
    }

    public static double distSqToNearestPtOnLineSeg(double x1, double y1, double x2, double y2, double x, double y) {
        Point2d p = new Point2d(x, y);
        return nearestToLineSeg(p, new Point2d(x1, y1), new Point2d(x2, y2)).distanceSquared(p);
    }

    /** Parameters {s, t} with p1 + s*d1 == p2 + t*d2, or null for parallel lines. */
    public static double[] isectLineLine(Point2d p1, Vector2d d1, Point2d p2, Vector2d d2, double tol) {
        double den = d1.x * d2.y - d1.y * d2.x;
        if (Math.abs(den) <= tol * Math.max(1e-300, d1.length() * d2.length()))
            return null;
        double ex = p2.x - p1.x, ey = p2.y - p1.y;
        return new double[] { (ex * d2.y - ey * d2.x) / den, (ex * d1.y - ey * d1.x) / den };
    }

    /** The crossing point of segments a1-a2 and b1-b2 (touching within tol counts), or null. */
    public static Point2d isectLineSegLineSeg(Point2d a1, Point2d a2, Point2d b1, Point2d b2, double tol) {
        Vector2d da = Util2D.vector(a1, a2), db = Util2D.vector(b1, b2);
        double[] st = isectLineLine(a1, da, b1, db, tol);
        if (st == null) {
            // parallel: overlapping collinear segments meet at an end point
            for (Point2d p : new Point2d[] { b1, b2 })
                if (nearestToLineSeg(p, a1, a2).distance(p) <= tol)
                    return new Point2d(p);
            for (Point2d p : new Point2d[] { a1, a2 })
                if (nearestToLineSeg(p, b1, b2).distance(p) <= tol)
                    return new Point2d(p);
            return null;
        }
        double ta = tol / Math.max(1e-300, da.length()), tb = tol / Math.max(1e-300, db.length());
        if (st[0] < -ta || st[0] > 1 + ta || st[1] < -tb || st[1] > 1 + tb)
            return null;
        return Util2D.linePoint(a1, da, st[0]);
    }

    /** Point in polygon; points on the boundary (within tol) count as inside. */
    public static boolean pointInPoly(double tol, Point2d p, boolean convex, Point2d[] poly) {
        int n = poly.length;
        for (int i = 0; i < n; i++)
            if (nearestToLineSeg(p, poly[i], poly[(i + 1) % n]).distance(p) <= tol)
                return true;
        boolean in = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point2d a = poly[i], b = poly[j];
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x)
                in = !in;
        }
        return in;
    }
}
