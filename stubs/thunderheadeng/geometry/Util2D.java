// Stand-in for thunderheadeng.geometry.Util2D (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public final class Util2D {
    public static Rectangle2D getBounds(List<Point2d> pts) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (Point2d p : pts) {
            x0 = Math.min(x0, p.x); y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x); y1 = Math.max(y1, p.y);
        }
        return pts.isEmpty() ? new Rectangle2D.Double() : new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0);
    }

    public static Rectangle2D getBounds(Point2d[] pts) {
        return getBounds(Arrays.asList(pts));
    }

    public static Vector2d vector(Point2d a, Point2d b) {
        return new Vector2d(b.x - a.x, b.y - a.y);
    }

    public static Point2d linePoint(Point2d a, Point2d b, double t) {
        return new Point2d(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
    }

    public static Point2d linePoint(Point2d a, Vector2d dir, double t) {
        return new Point2d(a.x + t * dir.x, a.y + t * dir.y);
    }

    /** Signed area, positive for counter-clockwise order. */
    public static double simplePolygonArea(Point2d[] pts) {
        double a = 0;
        for (int i = 0; i < pts.length; i++) {
            Point2d p = pts[i], q = pts[(i + 1) % pts.length];
            a += p.x * q.y - q.x * p.y;
        }
        return a / 2;
    }

    public static Point2d simplePolygonCentroid(Point2d[] pts) {
        double a = 0, cx = 0, cy = 0;
        for (int i = 0; i < pts.length; i++) {
            Point2d p = pts[i], q = pts[(i + 1) % pts.length];
            double c = p.x * q.y - q.x * p.y;
            a += c;
            cx += (p.x + q.x) * c;
            cy += (p.y + q.y) * c;
        }
        if (Math.abs(a) < 1e-300) {
            Point2d m = new Point2d();
            for (Point2d p : pts)
                m.add(p);
            m.scale(1.0 / pts.length);
            return m;
        }
        return new Point2d(cx / (3 * a), cy / (3 * a));
    }

    /** True when every turn of the closed polygon has the same sense (collinear turns allowed). */
    public static boolean isConvex(double tol, Point2d[] pts) {
        int sign = 0;
        for (int i = 0; i < pts.length; i++) {
            Point2d a = pts[i], b = pts[(i + 1) % pts.length], c = pts[(i + 2) % pts.length];
            double cr = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            if (Math.abs(cr) <= tol)
                continue;
            int s = cr > 0 ? 1 : -1;
            if (sign != 0 && s != sign)
                return false;
            sign = s;
        }
        return true;
    }

    /** Barycentric weights of p in the triangle p1 p2 p3. */
    public static double[] getInterpolateParams(Point2d p1, Point2d p2, Point2d p3, Point2d p) {
        double det = (p2.y - p3.y) * (p1.x - p3.x) + (p3.x - p2.x) * (p1.y - p3.y);
        double u = ((p2.y - p3.y) * (p.x - p3.x) + (p3.x - p2.x) * (p.y - p3.y)) / det;
        double v = ((p3.y - p1.y) * (p.x - p3.x) + (p1.x - p3.x) * (p.y - p3.y)) / det;
        return new double[] { u, v, 1 - u - v };
    }

    public static double interpolate(double a, double b, double c, double[] params) {
        return a * params[0] + b * params[1] + c * params[2];
    }
}
