// Stand-in for thunderheadeng.delaunay.MeshBuilder (library absent): written from its callers in obvalio.
package thunderheadeng.delaunay;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

/** Collects segments; build() welds end points closer than the tolerance into one point. */
public class MeshBuilder {
    private final double d_tol;
    private final List<Point2d> d_pts = new ArrayList<>();
    private final List<int[]> d_edges = new ArrayList<>();

    public MeshBuilder(double tol) {
        d_tol = tol;
    }

    private int weld(Point2d p) {
        for (int i = 0; i < d_pts.size(); i++)
            if (d_pts.get(i).distance(p) <= d_tol)
                return i;
        d_pts.add(new Point2d(p));
        return d_pts.size() - 1;
    }

    public void addEdge(Point2d a, Point2d b) {
        int i = weld(a), j = weld(b);
        if (i != j)
            d_edges.add(new int[] { i, j });
    }

    /** A mesh of the welded points and edges; crossings and T-junctions are split when it is triangulated. */
    public Mesh build() {
        Mesh m = new Mesh();
        for (Point2d p : d_pts)
            m.addPoint(p.x, p.y);
        for (int[] e : d_edges)
            m.addEdge(e[0], e[1]);
        return m;
    }
}
