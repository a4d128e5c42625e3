// Stand-in for thunderheadeng.nmt.Face (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.Mesh;

/** Planar pieces of one added surface between the same two regions; front is the side its normal points to. */
public class Face {
    final List<Facet> facets = new ArrayList<>();
    final Region front, back;
    final Loop loop = new Loop(this);

    Face(Region front, Region back) {
        this.front = front;
        this.back = back;
    }

    public Region getFrontRgn() {
        return front;
    }

    public Region getBackRgn() {
        return back;
    }

    public int[] getIds() {
        return facets.get(0).ids;
    }

    public void setIds(int[] ids) {
        for (Facet f : facets)
            f.ids = ids;
        facets.get(0).model.touch();
    }

    /** Triangles wound so their normals point to the front region. */
    public Mesh getGeometry() {
        List<Point3d> pts = new ArrayList<>();
        List<Integer> idx = new ArrayList<>();
        for (Facet f : facets) {
            int base = pts.size();
            int n = f.poly.length;
            for (int i = 0; i < n; i++)
                pts.add(new Point3d(f.poly[f.frontB ? i : n - 1 - i]));
            for (int i = 1; i + 1 < n; i++) {
                idx.add(base);
                idx.add(base + i);
                idx.add(base + i + 1);
            }
        }
        return new Mesh(pts.toArray(new Point3d[0]), idx.stream().mapToInt(Integer::intValue).toArray(), (byte) 2);
    }
}
