// Stand-in for thunderheadeng.geometry.objs.PolyLine (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class PolyLine implements IPrimitive {
    private static final long serialVersionUID = 1L;
    public final Point3d[] verts;

    public PolyLine(Point3d[] verts) {
        this.verts = verts;
    }

    @Override
    public AABox getBoundingBox(AABox box) {
        for (Point3d p : verts)
            box.add(p);
        return box;
    }

    @Override
    public int getNumPrims(int mask) {
        return (mask & 2) != 0 ? Math.max(0, verts.length - 1) : 0;
    }

    @Override
    public PolyLine transform(TransformInfo ti, int flags) {
        return new PolyLine(ti.apply(verts));
    }
}
