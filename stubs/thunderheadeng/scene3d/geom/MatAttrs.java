// Stand-in for thunderheadeng.scene3d.geom.MatAttrs (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

public class MatAttrs implements IMatAttrs
{
    public MatAttrs( Color color, Texture texture, int flags )
    {
    }
}
