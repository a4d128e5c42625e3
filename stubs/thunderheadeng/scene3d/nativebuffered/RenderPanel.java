// Stand-in for thunderheadeng.scene3d.nativebuffered.RenderPanel (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;

/** Holds the layout of layers that a render component or file draws. */
public class RenderPanel
{
    private ILayoutManager d_layout;

    public void setLayoutManager( ILayoutManager layout )
    {
        d_layout = layout;
    }

    public ILayoutManager getLayoutManager()
    {
        return d_layout;
    }

    public void paint( Graphics2D g, int w, int h )
    {
        if( d_layout != null )
            d_layout.paint( g, w, h );
    }
}
