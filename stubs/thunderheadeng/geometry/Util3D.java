// Stand-in for thunderheadeng.geometry.Util3D (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Util3D {
    public static Vector3d vector(Point3d a, Point3d b) {
        return new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    public static Vector3d vectorN(Point3d a, Point3d b) {
        Vector3d v = vector(a, b);
        if (v.lengthSquared() > 0)
            v.normalize();
        return v;
    }

    public static Vector3d cross(Vector3d a, Vector3d b) {
        Vector3d v = new Vector3d();
        v.cross(a, b);
        return v;
    }

    public static Vector3d negate(Vector3d a) {
        return new Vector3d(-a.x, -a.y, -a.z);
    }

    public static Point3d linePoint(Point3d p, Vector3d dir, double t) {
        return new Point3d(p.x + t * dir.x, p.y + t * dir.y, p.z + t * dir.z);
    }

    public static Point3d linesegPoint(Point3d a, Point3d b, double t) {
        return new Point3d(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
    }

    /** Parameter of the point on segment a-b nearest to p, clamped to [0, 1]. */
    public static double tOnLineSeg(Point3d a, Point3d b, Point3d p) {
        Vector3d d = vector(a, b);
        double l2 = d.lengthSquared();
        if (l2 == 0)
            return 0;
        double t = (d.x * (p.x - a.x) + d.y * (p.y - a.y) + d.z * (p.z - a.z)) / l2;
        return Math.max(0, Math.min(1, t));
    }

    /** 0, 1 or 2: the axis the vector is most nearly parallel to. */
    public static int getClosestAxis(Vector3d v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        return ax >= ay && ax >= az ? 0 : (ay >= az ? 1 : 2);
    }

    public static Point3d xform(Matrix4d m, Point3d p) {
        Point3d r = new Point3d(p);
        m.transform(r);
        return r;
    }

    public static Vector3d xform(Matrix4d m, Vector3d v) {
        Vector3d r = new Vector3d(v);
        m.transform(r);
        return r;
    }

    static Vector3d newellNormal(List<Point3d> pts) {
        Vector3d n = new Vector3d();
        for (int i = 0; i < pts.size(); i++) {
            Point3d p = pts.get(i), q = pts.get((i + 1) % pts.size());
            n.x += (p.y - q.y) * (p.z + q.z);
            n.y += (p.z - q.z) * (p.x + q.x);
            n.z += (p.x - q.x) * (p.y + q.y);
        }
        return n;
    }

    static double extent(Point3d[] pts) {
        AABox b = new AABox(pts);
        return Math.max(b.getWidth(), Math.max(b.getDepth(), b.getHeight()));
    }

    public static double simplePolygonArea(List<Point3d> pts) {
        return newellNormal(pts).length() / 2;
    }

    public static Vector3d simplePolygonNormal(List<Point3d> pts, boolean normalize) {
        Vector3d n = newellNormal(pts);
        if (normalize && n.lengthSquared() > 0)
            n.normalize();
        return n;
    }

    public static Plane3d simplePolygonPlane(List<Point3d> pts, boolean ccw) {
        return new Plane3d(ccw, pts.toArray(new Point3d[pts.size()]));
    }

    public static boolean areCoplanar(double tol, Point3d[] pts) {
        if (pts.length <= 3)
            return true;
        Plane3d pl = new Plane3d(true, pts);
        if (!pl.isValid())
            return true;
        for (Point3d p : pts)
            if (pl.distance(p) > tol * Math.max(1, extent(pts)))
                return false;
        return true;
    }
}
