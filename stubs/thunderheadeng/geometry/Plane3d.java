// Stand-in for thunderheadeng.geometry.Plane3d (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Plane x*X + y*Y + z*Z + w = 0, with (x, y, z) a unit normal once valid. */
public class Plane3d implements Serializable {
    private static final long serialVersionUID = 1L;
    public double x, y, z, w;

    public Plane3d(double x, double y, double z, double w) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0) {
            x /= len; y /= len; z /= len; w /= len;
        }
        this.x = x; this.y = y; this.z = z; this.w = w;
    }

    public Plane3d(Vector3d normal, Point3d pt) {
        this(normal.x, normal.y, normal.z, 0);
        w = -(x * pt.x + y * pt.y + z * pt.z);
    }

    /** The plane through the points (Newell normal), normal by their winding; ccw flips it when false. */
    public Plane3d(boolean ccw, Point3d... pts) {
        Vector3d n = Util3D.newellNormal(java.util.Arrays.asList(pts));
        if (!ccw)
            n.negate();
        double len = n.length();
        if (len > 1e-12 * Math.max(1, Util3D.extent(pts))) {
            n.scale(1 / len);
            Point3d c = new Point3d();
            for (Point3d p : pts)
                c.add(p);
            c.scale(1.0 / pts.length);
            x = n.x; y = n.y; z = n.z;
            w = -(x * c.x + y * c.y + z * c.z);
        }
    }

    public boolean isValid() {
        return (x != 0 || y != 0 || z != 0) && !Double.isNaN(x + y + z + w);
    }

    /** Signed value of the plane equation at p. */
    public double dot(Point3d p) {
        return x * p.x + y * p.y + z * p.z + w;
    }

    public double distance(Point3d p) {
        return Math.abs(dot(p));
    }

    public Vector3d getNormal() {
        return new Vector3d(x, y, z);
    }

    public Point3d getPointOnPlane() {
        return new Point3d(-w * x, -w * y, -w * z);
    }

    public Point3d projectOntoPlane(Point3d p) {
        double d = dot(p);
        return new Point3d(p.x - d * x, p.y - d * y, p.z - d * z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Plane3d))
            return false;
        Plane3d p = (Plane3d) o;
        return p.x == x && p.y == y && p.z == z && p.w == w;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y) * 17 + Double.hashCode(z) * 7 + Double.hashCode(w);
    }

    @Override
    public String toString() {
        return "Plane3d(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
