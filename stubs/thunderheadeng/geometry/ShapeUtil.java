// Stand-in for thunderheadeng.geometry.ShapeUtil (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.awt.geom.Path2D;

import javax.vecmath.Point2d;

public final class ShapeUtil {
    /** A closed path through the points. */
    public static Path2D.Double toPolygon(Point2d[] pts) {
        Path2D.Double p = new Path2D.Double();
        for (int i = 0; i < pts.length; i++) {
            if (i == 0)
                p.moveTo(pts[i].x, pts[i].y);
            else
                p.lineTo(pts[i].x, pts[i].y);
        }
        if (pts.length > 0)
            p.closePath();
        return p;
    }
}
