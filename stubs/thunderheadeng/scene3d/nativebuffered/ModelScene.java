// Stand-in for thunderheadeng.scene3d.nativebuffered.ModelScene (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.vecmath.Matrix4d;

import thunderheadeng.geometry.AABox;

/** A scene: its objects, camera, model transform and draw options. */
public class ModelScene extends Object3D
{
    private final Set<IDisplayable> d_objects = new LinkedHashSet<IDisplayable>();
    private Camera d_camera;
    private Matrix4d d_transform;

    public void addObjects( IDisplayable[] objs )
    {
        addObjects( Arrays.asList( objs ) );
    }

    public void addObjects( Collection<? extends IDisplayable> objs )
    {
        d_objects.addAll( objs );
    }

    public void removeObjects( IDisplayable[] objs )
    {
        removeObjects( Arrays.asList( objs ) );
    }

    public void removeObjects( Collection<? extends IDisplayable> objs )
    {
        d_objects.removeAll( objs );
    }

    public Camera getCamera()
    {
        return d_camera;
    }

    public void setCamera( Camera cam )
    {
        d_camera = cam;
    }

    /** The model-to-view transform; null means identity. */
    public Matrix4d getTransform()
    {
        return d_transform;
    }

    public void setTransform( Matrix4d m )
    {
        d_transform = m == null ? null : new Matrix4d( m );
    }

    public void setDrawProps( SceneRenderOptions opts )
    {
    }

    public void forceImmediate( boolean immediate )
    {
    }

    /** Bounds of the visible objects, in view space (model transform applied). */
    @Override
    protected void addBounds( AABox box )
    {
        if( !isVisible() )
            return;
        AABox local = new AABox();
        for( IDisplayable d : d_objects )
            if( d instanceof Object3D )
                ((Object3D) d).addBounds( local );
        if( !local.isValid() )
            return;
        box.add( d_transform == null ? local : local.transform( d_transform ) );
    }
}
