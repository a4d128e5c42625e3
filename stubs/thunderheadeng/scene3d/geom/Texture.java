// Stand-in for thunderheadeng.scene3d.geom.Texture (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

import thunderheadeng.image.Image;

/** An image used as a texture, with its border colour and texture-coordinate set name. */
public class Texture
{
    private Texture( Image image, Color border, String uvSet )
    {
    }

    /** Outside the image the texture shows the border colour. */
    public static Texture clampedToBorder( Image image, Color border, String uvSet )
    {
        return new Texture( image, border, uvSet );
    }
}
