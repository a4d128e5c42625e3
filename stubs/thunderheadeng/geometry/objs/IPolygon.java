// Stand-in for thunderheadeng.geometry.objs.IPolygon (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.search.Containment;

/** A planar polygon of one or more loops. */
public interface IPolygon<T> extends IFace {
    int getNumLoops();

    int getNumPoints(int loop);

    Point3d getPoint(int loop, int i);

    /** Plane with normal by the winding of loop 0 (reversed when ccw is false). */
    Plane3d getPlane(boolean ccw);

    /** INSIDE when p, seen along the normal, lies in the polygon (within tol), else OUTSIDE. */
    Containment classify(Point3d p, double tol);

    /** Triangles covering the polygon (primtype 2). */
    Mesh triangulate(double tol);
}
