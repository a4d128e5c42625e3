// Stand-in for thunderheadeng.geometry.objs.Triangle (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.transform.TransformInfo;

public class Triangle extends APolygon<Triangle> {
    private static final long serialVersionUID = 1L;
    public final Point3d p1, p2, p3;

    public Triangle(Point3d p1, Point3d p2, Point3d p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    @Override
    public int getNumPoints(int loop) {
        return 3;
    }

    @Override
    public Point3d getPoint(int loop, int i) {
        return i == 0 ? p1 : i == 1 ? p2 : p3;
    }

    @Override
    public Triangle transform(TransformInfo ti, int flags) {
        Point3d[] p = ti.apply(new Point3d[] { p1, p2, p3 });
        return new Triangle(p[0], p[1], p[2]);
    }
}
