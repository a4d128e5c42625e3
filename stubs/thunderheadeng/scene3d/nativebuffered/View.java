// Stand-in for thunderheadeng.scene3d.nativebuffered.View (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;


import javax.vecmath.Point3d;

/** A scene seen through a render component; maps component pixels to camera rays. */
public class View
{
    private final RenderComponent d_comp;
    private final ModelScene d_scene;

    public View( RenderComponent comp, ModelScene scene )
    {
        d_comp = comp;
        d_scene = scene;
    }

    public RenderComponent getComponent()
    {
        return d_comp;
    }

    /** The scene's camera, told the component's aspect ratio. */
    public Camera getCamera()
    {
        Camera cam = d_scene.getCamera();
        if( cam != null && d_comp.getWidth() > 0 && d_comp.getHeight() > 0 )
            cam.setAspect( d_comp.getWidth() / (double) d_comp.getHeight() );
        return cam;
    }

    /** The ray (near point, far point) under pixel (x, y), y downwards. */
    public Point3d[] ray( double x, double y )
    {
        Camera cam = getCamera();
        double w = Math.max( d_comp.getWidth(), 1 ), h = Math.max( d_comp.getHeight(), 1 );
        return cam.ray( 2 * x / w - 1, 1 - 2 * y / h );
    }

    /** World size of one pixel at a distance from the camera. */
    public double pixelSize( double dist )
    {
        return getCamera().getWorldHeightAt( dist ) / Math.max( d_comp.getHeight(), 1 );
    }
}
