// Stand-in for thunderheadeng.scene3d.picking.IIsectCollector (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.util.TaskProgress;

/** Receives ray hits. */
public interface IIsectCollector
{
    void addFace( Object owner, Point3d isectPt, Supplier<IFace> face, Supplier<Vector3d> normal, IPrimProps props );

    void addNonFace( Object owner, Point3d p, GeomType type );

    void addInfinite( Object owner, Point3d p, GeomType type, IPrimitive prim );

    TaskProgress getProgress();
}
