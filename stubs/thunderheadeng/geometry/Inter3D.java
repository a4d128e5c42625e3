// Stand-in for thunderheadeng.geometry.Inter3D (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Inter3D {
    /** t with p + t*v on the plane z = z, or NaN when the line is parallel to it. */
    public static double lineZPlaneIsect(Point3d p, Vector3d v, double z, double tol) {
        if (Math.abs(v.z) <= tol)
            return Double.NaN;
        return (z - p.z) / v.z;
    }

    /** t with p + t*v on the plane, or NaN when the line is parallel to it. */
    public static double linePlaneIntersectionT(Point3d p, Vector3d v, Plane3d pl, double tol) {
        double den = pl.x * v.x + pl.y * v.y + pl.z * v.z;
        if (Math.abs(den) <= tol * Math.max(1e-300, v.length()))
            return Double.NaN;
        return -pl.dot(p) / den;
    }

    /** Sets out to where the line through a and b meets the plane; false when parallel. */
    public static boolean linePlaneIntersection(Point3d out, Point3d a, Point3d b, Plane3d pl, double tol) {
        Vector3d v = Util3D.vector(a, b);
        double t = linePlaneIntersectionT(a, v, pl, tol);
        if (Double.isNaN(t))
            return false;
        out.set(Util3D.linePoint(a, v, t));
        return true;
    }

    /**
     * Where segment a0-a1 meets segment b0-b1 (within tol), or null. The arguments interleave the
     * two segments: (a0, b0, a1, b1).
     */
    public static Point3d getLineSegLineSegIntersection(Point3d a0, Point3d b0, Point3d a1, Point3d b1,
            double tol, double tol2) {
        Vector3d d1 = Util3D.vector(a0, a1), d2 = Util3D.vector(b0, b1), r = Util3D.vector(b0, a0);
        double a = d1.dot(d1), e = d2.dot(d2), f = d2.dot(r), s, t;
        if (a <= tol2 && e <= tol2) {
            s = t = 0;
        } else if (a <= tol2) {
            s = 0;
            t = clamp(f / e);
        } else {
            double c = d1.dot(r);
            if (e <= tol2) {
                t = 0;
                s = clamp(-c / a);
            } else {
                double b = d1.dot(d2), den = a * e - b * b;
                s = den > 0 ? clamp((b * f - c * e) / den) : 0;
                t = (b * s + f) / e;
                if (t < 0) {
                    t = 0;
                    s = clamp(-c / a);
                } else if (t > 1) {
                    t = 1;
                    s = clamp((b - c) / a);
                }
            }
        }
        Point3d p = Util3D.linePoint(a0, d1, s), q = Util3D.linePoint(b0, d2, t);
        if (p.distance(q) > tol * Math.max(1, Math.sqrt(Math.max(a, e))))
            return null;
        p.interpolate(q, 0.5);
        return p;
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    /** True when the two triangles touch or cross. */
    public static boolean faceFaceIsect(Point3d[] t1, Point3d[] t2, double tol) {
        for (int i = 0; i < 3; i++) {
            if (segTri(t1[i], t1[(i + 1) % 3], t2, tol) || segTri(t2[i], t2[(i + 1) % 3], t1, tol))
                return true;
        }
        return false;
    }

    private static boolean segTri(Point3d a, Point3d b, Point3d[] t, double tol) {
        Plane3d pl = new Plane3d(true, t);
        if (!pl.isValid())
            return false;
        double da = pl.dot(a), db = pl.dot(b);
        if (Math.abs(da) <= tol && Math.abs(db) <= tol) {
            // coplanar: an end point inside, or an edge crossing
            if (inTri(a, t, pl, tol) || inTri(b, t, pl, tol))
                return true;
            for (int i = 0; i < 3; i++)
                if (getLineSegLineSegIntersection(a, t[i], b, t[(i + 1) % 3], tol, 1e-300) != null)
                    return true;
            return false;
        }
        if ((da > tol && db > tol) || (da < -tol && db < -tol))
            return false;
        Point3d p = new Point3d(a);
        p.interpolate(b, Math.abs(da - db) < 1e-300 ? 0 : da / (da - db));
        return inTri(p, t, pl, tol);
    }

    static boolean inTri(Point3d p, Point3d[] t, Plane3d pl, double tol) {
        Vector3d n = pl.getNormal();
        for (int i = 0; i < 3; i++) {
            Vector3d e = Util3D.vector(t[i], t[(i + 1) % 3]);
            Vector3d c = Util3D.cross(e, Util3D.vector(t[i], p));
            if (c.dot(n) < -tol * Math.max(1, e.length()))
                return false;
        }
        return true;
    }
}
