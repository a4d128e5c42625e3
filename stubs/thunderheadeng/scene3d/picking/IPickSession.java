// Stand-in for thunderheadeng.scene3d.picking.IPickSession (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import java.util.Comparator;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;

/** One pick: finds the pickables, asks them for hits, and ranks objects hit at the same depth. */
public interface IPickSession extends Comparator<Object>
{
    IPickConfig[] getPickConfigs();

    void find( IPickConfig cfg, ITest<AABox> test, IResult<IPickable> pickables );

    void pickPoints( IPickable pickable, IIsectCollector c, IIsectFilter f, Point3d from, Point3d to,
            Vector3d edgeDir, ITest<AABox> test );

    void pickBox( IPickable pickable, IBoxCollector c, IIsectFilter f, ConvexHull region );

    boolean isVisible( IPickConfig cfg, Object o );

    boolean isWireframe( IPickConfig cfg, Object o );

    boolean isOcclusionSource( Object o );

    boolean isOcclusionTarget( Object o );
}
