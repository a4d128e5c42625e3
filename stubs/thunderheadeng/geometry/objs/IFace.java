// Stand-in for thunderheadeng.geometry.objs.IFace (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

/** A surface primitive. */
public interface IFace extends IPrimitive {
    @Override
    IFace transform(TransformInfo ti, int flags);

    @Override
    default int getNumPrims(int mask) {
        return (mask & 4) != 0 ? 1 : 0;
    }

    /** Reports where the segment a-b crosses this face, on behalf of owner. */
    void pickPoints(IIsectCollector out, IIsectFilter filter, Object owner, Point3d a, Point3d b, Vector3d dir,
            ITest<AABox> prune);
}
