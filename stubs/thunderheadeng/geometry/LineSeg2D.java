// Stand-in for thunderheadeng.geometry.LineSeg2D (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import javax.vecmath.Point2d;

public class LineSeg2D {
    public final Point2d p1, p2;

    public LineSeg2D(Point2d p1, Point2d p2) {
        this.p1 = p1;
        this.p2 = p2;
    }
}
