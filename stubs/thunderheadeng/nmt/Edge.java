// Stand-in for thunderheadeng.nmt.Edge (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/** A boundary segment of one or more faces. */
public class Edge {
    final Point3d[] verts;
    final List<Face> faces = new ArrayList<>();
    int[] ids = new int[0];

    Edge(Point3d a, Point3d b) {
        verts = new Point3d[] { a, b };
    }

    public Point3d[] getVerts() {
        return verts.clone();
    }

    public int[] getIds() {
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }
}
