// Stand-in for thunderheadeng.scene3d.geom.MatAttrs (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

public class MatAttrs implements IMatAttrs
{
    private final Color d_color;
    private final Texture d_texture;
    private final int d_flags;

    public MatAttrs( Color color, Texture texture, int flags )
    {
        d_color = color;
        d_texture = texture;
        d_flags = flags;
    }

    @Override
    public Color getColor()
    {
        return d_color;
    }

    @Override
    public Texture getTexture()
    {
        return d_texture;
    }
}
