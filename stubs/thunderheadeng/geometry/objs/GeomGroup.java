// Stand-in for thunderheadeng.geometry.objs.GeomGroup (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.util.CancelledException;

/** A list of geometries taken together. */
public class GeomGroup implements IGeom {
    private static final long serialVersionUID = 1L;
    private final List<IGeom> d_parts;

    public GeomGroup(List<? extends IGeom> parts) {
        d_parts = new ArrayList<>(parts);
    }

    @Override
    public AABox getBoundingBox(AABox box) {
        for (IGeom g : d_parts)
            g.getBoundingBox(box);
        return box;
    }

    @Override
    public void explode(Deque<IGeom> out) {
        for (IGeom g : d_parts)
            out.push(g);
    }

    @Override
    public int getNumPrims(int mask) {
        int n = 0;
        for (IGeom g : d_parts)
            n += g.getNumPrims(mask);
        return n;
    }

    @Override
    public void pickBox(Object owner, IIsectFilter filter, ConvexHull hull, IBoxCollector out)
            throws CancelledException {
        for (IGeom g : d_parts)
            g.pickBox(owner, filter, hull, out);
    }

    @Override
    public GeomGroup transform(TransformInfo ti, int flags) {
        List<IGeom> l = new ArrayList<>();
        for (IGeom g : d_parts)
            l.add(g.transform(ti, flags));
        return new GeomGroup(l);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeomGroup && ((GeomGroup) o).d_parts.equals(d_parts);
    }

    @Override
    public int hashCode() {
        return d_parts.hashCode();
    }
}
