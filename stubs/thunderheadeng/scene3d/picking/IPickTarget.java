// Stand-in for the pick methods of thunderheadeng.scene3d.picking.IPickable (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import java.util.function.Consumer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.search.ITest;

/** The pick methods of IPickable. */
public interface IPickTarget
{
    /** Passes every object this holds that the filter accepts. */
    void getAll( Consumer<Object> out, IIsectFilter filter );

    /** Reports the hits on the segment rayStart-rayEnd; boxTest prunes by bounds. */
    void pickPoints( IIsectCollector out, IIsectFilter filter, Point3d rayStart, Point3d rayEnd, Vector3d dir,
            ITest<AABox> boxTest );

    /** Reports the objects inside region. */
    void pickBox( IBoxCollector out, IIsectFilter filter, ConvexHull region );
}
