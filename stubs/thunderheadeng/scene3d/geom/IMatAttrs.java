// Stand-in for thunderheadeng.scene3d.geom.IMatAttrs (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

/** Material attributes: base colour and an optional texture. */
public interface IMatAttrs
{
    Color getColor();

    Texture getTexture();
}
