// Stand-in for thunderheadeng.geometry.ConvexHull (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

/** Intersection of half-spaces plane.dot(p) >= 0; no planes means all of space. */
public class ConvexHull implements ITest<AABox> {
    private final Plane3d[] d_planes;

    public ConvexHull(Plane3d[] planes) {
        d_planes = planes;
    }

    public boolean contains(Point3d p) {
        for (Plane3d pl : d_planes)
            if (pl.dot(p) < 0)
                return false;
        return true;
    }

    /** The hull of the points m*p for p in this hull. */
    public ConvexHull transform(Matrix4d m) {
        Matrix4d inv = new Matrix4d(m);
        inv.invert();
        Plane3d[] out = new Plane3d[d_planes.length];
        for (int i = 0; i < out.length; i++) {
            Plane3d p = d_planes[i];
            double[] r = new double[4];
            for (int c = 0; c < 4; c++)
                r[c] = p.x * inv.getElement(0, c) + p.y * inv.getElement(1, c) + p.z * inv.getElement(2, c)
                        + p.w * inv.getElement(3, c);
            out[i] = new Plane3d(r[0], r[1], r[2], r[3]);
        }
        return new ConvexHull(out);
    }

    @Override
    public Containment test(AABox b) {
        if (!b.isValid())
            return Containment.OUTSIDE;
        boolean all = true;
        for (Plane3d pl : d_planes) {
            int in = 0;
            for (int i = 0; i < 8; i++) {
                Point3d p = new Point3d((i & 1) == 0 ? b.getMinX() : b.getMaxX(),
                        (i & 2) == 0 ? b.getMinY() : b.getMaxY(), (i & 4) == 0 ? b.getMinZ() : b.getMaxZ());
                if (pl.dot(p) >= 0)
                    in++;
            }
            if (in == 0)
                return Containment.OUTSIDE;
            if (in < 8)
                all = false;
        }
        return all ? Containment.INSIDE : Containment.INTERSECTS;
    }
}
