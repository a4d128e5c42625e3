// Stand-in for thunderheadeng.scene3d.nativebuffered.RasterObj (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import javax.vecmath.Matrix4d;

/** An image placed in the scene by a transform. */
public class RasterObj extends Object3D
{
    private NativeImageMgr.NativeImage d_image;

    public NativeImageMgr.NativeImage getImage()
    {
        return d_image;
    }

    public void setImage( NativeImageMgr.NativeImage img )
    {
        d_image = img;
    }

    public void setTransform( Matrix4d m )
    {
    }

    public void setOpacity( float opacity )
    {
    }

    public void setSelected( boolean selected )
    {
    }
}
