// Stand-in for the polygon made by thunderheadeng.geometry.objs.PolyUtil.newPoly (library absent).
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.transform.TransformInfo;

/** A planar polygon given by its loops (loop 0 outer, others holes). */
public class Polygon extends APolygon<Polygon> {
    private static final long serialVersionUID = 1L;
    private final Point3d[][] d_loops;
    private final boolean d_convex;

    public Polygon(boolean convex, Point3d[]... loops) {
        d_loops = loops;
        d_convex = convex;
    }

    @Override
    public int getNumLoops() {
        return d_loops.length;
    }

    @Override
    public int getNumPoints(int loop) {
        return d_loops[loop].length;
    }

    @Override
    public Point3d getPoint(int loop, int i) {
        return d_loops[loop][i];
    }

    @Override
    public Polygon transform(TransformInfo ti, int flags) {
        Point3d[][] l = new Point3d[d_loops.length][];
        for (int i = 0; i < l.length; i++)
            l[i] = ti.apply(d_loops[i]);
        return new Polygon(d_convex, l);
    }
}
