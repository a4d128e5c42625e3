// Stand-in for thunderheadeng.scene3d.nativebuffered.OverlayLayout (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** Layers drawn on top of each other in the order added. */
public class OverlayLayout implements ILayoutManager
{
    private final List<IRenderComponent> d_layers = new ArrayList<IRenderComponent>();

    public void add( IRenderComponent c )
    {
        d_layers.add( c );
    }

    /** The axes go in a corner (corner code) taking the given fractions of the width and height. */
    public void add( AxesScene axes, int corner, float wFrac, float hFrac )
    {
        axes.setPlacement( corner, wFrac, hFrac );
        d_layers.add( axes );
    }

    @Override
    public void paint( Graphics2D g, int w, int h )
    {
        for( IRenderComponent c : d_layers )
            c.paint( g, w, h );
    }
}
