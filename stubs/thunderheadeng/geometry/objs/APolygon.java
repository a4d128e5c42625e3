// Stand-in helper for thunderheadeng.geometry.objs polygons (library absent): shared polygon arithmetic.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Inter2D;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

abstract class APolygon<T> implements IPolygon<T> {
    private static final long serialVersionUID = 1L;

    Point3d[] loop0() {
        Point3d[] p = new Point3d[getNumPoints(0)];
        for (int i = 0; i < p.length; i++)
            p[i] = getPoint(0, i);
        return p;
    }

    @Override
    public int getNumLoops() {
        return 1;
    }

    @Override
    public AABox getBoundingBox(AABox box) {
        for (int l = 0; l < getNumLoops(); l++)
            for (int i = 0; i < getNumPoints(l); i++)
                box.add(getPoint(l, i));
        return box;
    }

    @Override
    public Plane3d getPlane(boolean ccw) {
        return new Plane3d(ccw, loop0());
    }

    /** Loop 0 projected on the coordinate plane most nearly parallel to the polygon. */
    static Point2d[] project(Point3d[] pts, int axis) {
        Point2d[] r = new Point2d[pts.length];
        for (int i = 0; i < pts.length; i++)
            r[i] = project(pts[i], axis);
        return r;
    }

    static Point2d project(Point3d p, int axis) {
        return axis == 0 ? new Point2d(p.y, p.z) : axis == 1 ? new Point2d(p.z, p.x) : new Point2d(p.x, p.y);
    }

    @Override
    public Containment classify(Point3d p, double tol) {
        Point3d[] pts = loop0();
        int axis = Util3D.getClosestAxis(Util3D.simplePolygonNormal(java.util.Arrays.asList(pts), false));
        boolean in = Inter2D.pointInPoly(tol, project(p, axis), false, project(pts, axis));
        for (int l = 1; in && l < getNumLoops(); l++) {
            Point3d[] h = new Point3d[getNumPoints(l)];
            for (int i = 0; i < h.length; i++)
                h[i] = getPoint(l, i);
            Point2d[] h2 = project(h, axis);
            in = !Inter2D.pointInPoly(-tol, project(p, axis), false, h2);
        }
        return in ? Containment.INSIDE : Containment.OUTSIDE;
    }

    /** Ear clipping of loop 0 in its projection. */
    @Override
    public Mesh triangulate(double tol) {
        Point3d[] pts = loop0();
        Vector3d n = Util3D.simplePolygonNormal(java.util.Arrays.asList(pts), false);
        int axis = Util3D.getClosestAxis(n);
        Point2d[] p2 = project(pts, axis);
        double sign = (axis == 0 ? n.x : axis == 1 ? n.y : n.z) >= 0 ? 1 : -1;
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < pts.length; i++)
            idx.add(i);
        List<Integer> tris = new ArrayList<>();
        int guard = 0;
        while (idx.size() > 3 && guard++ < 10 * pts.length * pts.length) {
            int m = idx.size();
            boolean cut = false;
            for (int k = 0; k < m && !cut; k++) {
                int a = idx.get((k + m - 1) % m), b = idx.get(k), c = idx.get((k + 1) % m);
                double cr = sign * cross(p2[a], p2[b], p2[c]);
                if (cr <= 0)
                    continue;
                boolean empty = true;
                for (int j : idx) {
                    if (j == a || j == b || j == c || p2[j].equals(p2[a]) || p2[j].equals(p2[b]) || p2[j].equals(p2[c]))
                        continue;
                    if (sign * cross(p2[a], p2[b], p2[j]) >= 0 && sign * cross(p2[b], p2[c], p2[j]) >= 0
                            && sign * cross(p2[c], p2[a], p2[j]) >= 0) {
                        empty = false;
                        break;
                    }
                }
                if (empty) {
                    tris.add(a); tris.add(b); tris.add(c);
                    idx.remove(k);
                    cut = true;
                }
            }
            if (!cut) {
                // degenerate remainder: fan it
                break;
            }
        }
        for (int k = 1; k + 1 < idx.size(); k++) {
            tris.add(idx.get(0)); tris.add(idx.get(k)); tris.add(idx.get(k + 1));
        }
        int[] ind = new int[tris.size()];
        for (int i = 0; i < ind.length; i++)
            ind[i] = tris.get(i);
        return new Mesh(pts, ind, (byte) 2);
    }

    private static double cross(Point2d a, Point2d b, Point2d c) {
        return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
    }

    @Override
    public void pickPoints(IIsectCollector out, IIsectFilter filter, Object owner, Point3d a, Point3d b,
            Vector3d dir, ITest<AABox> prune) {
        if (prune != null && !prune.test(getBoundingBox(new AABox())).positive)
            return;
        Plane3d pl = getPlane(true);
        Vector3d v = Util3D.vector(a, b);
        double t = Inter3D.linePlaneIntersectionT(a, v, pl, 1e-12);
        if (Double.isNaN(t) || t < -1e-9 || t > 1 + 1e-9)
            return;
        Point3d p = Util3D.linePoint(a, v, t);
        if (!classify(p, 1e-9).positive)
            return;
        Vector3d n = pl.getNormal();
        out.addFace(owner, p, () -> this, () -> n, null);
    }
}
