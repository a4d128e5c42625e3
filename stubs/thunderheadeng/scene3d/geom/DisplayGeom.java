// Stand-in for thunderheadeng.scene3d.geom.DisplayGeom (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;

/** Geometry with its display properties. */
public class DisplayGeom
{
    public static final DisplayGeom EMPTY =
            new DisplayGeom( GeomUtil.group( new IGeom[0] ), new PropsBuilder().finalizeProps() );

    public final IGeomNode node;
    public final IPropsSrc props;

    public DisplayGeom( IGeomNode node, IPropsSrc props )
    {
        this.node = node;
        this.props = props;
    }

    public DisplayGeom( IGeom geom, IPropsSrc props )
    {
        this( (IGeomNode) GeomNodeUtil.newNode( geom ), props );
    }
}
