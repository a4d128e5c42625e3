// Stand-in for thunderheadeng.scene3d.nativebuffered.ILayoutManager (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;

/** Arranges the layers drawn in a render panel. */
public interface ILayoutManager
{
    void paint( Graphics2D g, int w, int h );
}
