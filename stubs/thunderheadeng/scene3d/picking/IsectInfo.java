// Stand-in for thunderheadeng.scene3d.picking.IsectInfo (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import javax.vecmath.Point3d;

/** One pick hit: the object, where it was hit (view space), and how far along the ray. */
public class IsectInfo
{
    public final Object obj;
    public final Point3d isectPoint;
    public final double distance;

    public IsectInfo( Object obj, Point3d isectPoint, GeomType type, double distance )
    {
        this.obj = obj;
        this.isectPoint = isectPoint;
        this.distance = distance;
    }
}
