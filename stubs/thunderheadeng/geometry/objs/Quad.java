// Stand-in for thunderheadeng.geometry.objs.Quad (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.transform.TransformInfo;

public class Quad extends APolygon<Quad> {
    private static final long serialVersionUID = 1L;
    private final Point3d[] d_pts;

    public Quad(Point3d p0, Point3d p1, Point3d p2, Point3d p3) {
        d_pts = new Point3d[] { p0, p1, p2, p3 };
    }

    @Override
    public int getNumPoints(int loop) {
        return 4;
    }

    @Override
    public Point3d getPoint(int loop, int i) {
        return d_pts[i];
    }

    @Override
    public Quad transform(TransformInfo ti, int flags) {
        Point3d[] p = ti.apply(d_pts);
        return new Quad(p[0], p[1], p[2], p[3]);
    }
}
