// Stand-in for thunderheadeng.geometry.objs.IGeom (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import java.io.Serializable;
import java.util.Deque;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.util.CancelledException;

/** A piece of geometry. */
public interface IGeom extends Serializable {
    /** Grows box by this geometry's bounds and returns it. */
    AABox getBoundingBox(AABox box);

    /** Pushes this geometry's parts; a primitive has none. */
    default void explode(Deque<IGeom> out) {
    }

    IGeom transform(TransformInfo ti, int flags);

    /** Number of primitives (mask: 1 points, 2 lines, 4 faces). */
    default int getNumPrims(int mask) {
        return 0;
    }

    /** Reports owner when any of this geometry lies in the hull. */
    default void pickBox(Object owner, IIsectFilter filter, ConvexHull hull, IBoxCollector out)
            throws CancelledException {
        AABox b = getBoundingBox(new AABox());
        if (b.isValid() && hull.test(b).positive)
            out.addNonFace(owner);
    }
}
