// Stand-in for thunderheadeng.scene3d.nativebuffered.NativeImageMgr (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.util.Map;
import java.util.WeakHashMap;

import thunderheadeng.image.IImage;

/** One renderer-side image per base image. */
public class NativeImageMgr
{
    private static final Map<IImage, NativeImage> s_images = new WeakHashMap<IImage, NativeImage>();

    public static synchronized NativeImage getImage( IImage img )
    {
        return s_images.computeIfAbsent( img, NativeImage::new );
    }

    public static class NativeImage
    {
        private final IImage d_base;

        NativeImage( IImage base )
        {
            d_base = base;
        }

        public IImage getBaseImage()
        {
            return d_base;
        }
    }
}
