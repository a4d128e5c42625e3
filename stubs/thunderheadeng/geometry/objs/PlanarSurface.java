// Stand-in for thunderheadeng.geometry.objs.PlanarSurface (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.GeomType;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

/** An unbounded plane. */
public class PlanarSurface implements IFace {
    private static final long serialVersionUID = 1L;
    public final Plane3d plane;

    public PlanarSurface(Plane3d plane) {
        this.plane = plane;
    }

    /** Unbounded: the box grows to all of space. */
    @Override
    public AABox getBoundingBox(AABox box) {
        double inf = Double.POSITIVE_INFINITY;
        box.addPoint(-inf, -inf, -inf);
        box.addPoint(inf, inf, inf);
        return box;
    }

    @Override
    public void pickBox(Object owner, IIsectFilter filter, ConvexHull hull, IBoxCollector out) {
    }

    @Override
    public PlanarSurface transform(TransformInfo ti, int flags) {
        Matrix4d m = ti.getMatrix();
        Point3d p = Util3D.xform(m, plane.getPointOnPlane());
        Matrix4d nt = new Matrix4d(m);
        nt.invert();
        nt.transpose();
        Vector3d n = Util3D.xform(nt, plane.getNormal());
        return new PlanarSurface(new Plane3d(n, p));
    }

    @Override
    public void pickPoints(IIsectCollector out, IIsectFilter filter, Object owner, Point3d a, Point3d b,
            Vector3d dir, ITest<AABox> prune) {
        Vector3d v = Util3D.vector(a, b);
        double t = Inter3D.linePlaneIntersectionT(a, v, plane, 1e-12);
        if (Double.isNaN(t) || t < 0 || t > 1)
            return;
        Point3d p = Util3D.linePoint(a, v, t);
        out.addInfinite(owner, p, GeomType.FACE, this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlanarSurface && ((PlanarSurface) o).plane.equals(plane);
    }

    @Override
    public int hashCode() {
        return plane.hashCode();
    }
}
