// Stand-in for thunderheadeng.geometry.Util (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public final class Util {
    public static Matrix4d translateMat(double x, double y, double z) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.setTranslation(new Vector3d(x, y, z));
        return m;
    }

    public static Matrix4d scaleMat(double x, double y, double z) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.m00 = x;
        m.m11 = y;
        m.m22 = z;
        return m;
    }

    /** Rotation by angle (radians) about the axis (ax, ay, az). */
    public static Matrix4d rotMat(double ax, double ay, double az, double angle) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.setRotation(new AxisAngle4d(ax, ay, az, angle));
        return m;
    }

    /** World to a frame whose x-y plane is the plane (origin at the plane point nearest the world origin). */
    public static Matrix4d getWorldToLocalXform(Plane3d plane) {
        Vector3d n = plane.getNormal();
        Vector3d u = Math.abs(n.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        Vector3d v = new Vector3d();
        v.cross(n, u);
        v.normalize();
        u.cross(v, n);
        javax.vecmath.Point3d o = plane.getPointOnPlane();
        Matrix4d m = new Matrix4d(u.x, u.y, u.z, -(u.x * o.x + u.y * o.y + u.z * o.z),
                v.x, v.y, v.z, -(v.x * o.x + v.y * o.y + v.z * o.z),
                n.x, n.y, n.z, -(n.x * o.x + n.y * o.y + n.z * o.z),
                0, 0, 0, 1);
        return m;
    }
}
