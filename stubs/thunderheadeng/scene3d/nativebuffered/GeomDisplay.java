// Stand-in for thunderheadeng.scene3d.nativebuffered.GeomDisplay (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import thunderheadeng.geometry.AABox;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;

/** Shows the geometry of a source; update() takes the source's current geometry. */
public class GeomDisplay extends Object3D
{
    private final IDisplayableGeomSrc d_src;
    private DisplayGeom d_geom;

    public GeomDisplay( INativeDisplayProps props, IDisplayableGeomSrc src )
    {
        d_src = src;
        update();
    }

    public IDisplayableGeomSrc getSource()
    {
        return d_src;
    }

    public void update()
    {
        d_geom = d_src.getDisplayGeom( null );
    }

    public void setSelected( boolean selected )
    {
    }

    public AABox getBoundingBox()
    {
        return d_src.getBounds();
    }

    @Override
    protected void addBounds( AABox box )
    {
        if( !isVisible() || !d_src.isVisible() )
            return;
        AABox b = d_src.getBounds();
        if( b != null && b.isValid() )
            box.add( b );
    }
}
