// Stand-in for thunderheadeng.scene3d.picking.IPickable (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import java.awt.Color;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.util.TaskProgress;

/**
 * Something that answers ray and region picks. The pick methods sit in the non-generic
 * IPickTarget so that raw uses of this type keep their parameter types.
 */
public interface IPickable<T> extends IPickTarget
{
    IPrimProps DEF_PROPS = new IPrimProps.Face( Color.WHITE, null, 0 );

    static IBoxCollector convertCollector( IBoxCollector c, IPrimProps defProps )
    {
        return c;
    }

    /** A collector that fills in defProps for face hits that come without props. */
    static IIsectCollector convertCollector( IIsectCollector c, IPrimProps defProps )
    {
        return new IIsectCollector()
        {
            @Override
            public void addFace( Object owner, Point3d pt, Supplier<IFace> face, Supplier<Vector3d> normal,
                    IPrimProps props )
            {
                c.addFace( owner, pt, face, normal, props != null ? props : defProps );
            }

            @Override
            public void addNonFace( Object owner, Point3d p, GeomType type )
            {
                c.addNonFace( owner, p, type );
            }

            @Override
            public void addInfinite( Object owner, Point3d p, GeomType type, IPrimitive prim )
            {
                c.addInfinite( owner, p, type, prim );
            }

            @Override
            public TaskProgress getProgress()
            {
                return c.getProgress();
            }
        };
    }
}
