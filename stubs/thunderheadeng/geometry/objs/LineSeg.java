// Stand-in for thunderheadeng.geometry.objs.LineSeg (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

public class LineSeg extends PolyLine {
    private static final long serialVersionUID = 1L;

    public LineSeg(Point3d p1, Point3d p2) {
        super(new Point3d[] { p1, p2 });
    }
}
