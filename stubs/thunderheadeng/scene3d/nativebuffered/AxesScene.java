// Stand-in for thunderheadeng.scene3d.nativebuffered.AxesScene (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Color;

/** The orientation axes (drawn by the absent renderer; its settings are not kept). */
public class AxesScene implements IRenderComponent
{
    public void setBackgroundColor( Color c )
    {
    }

    public void setAxisColor( Color c )
    {
    }

    public void setBoxColor( Color c )
    {
    }

    public void setTextColor( Color c )
    {
    }

    public void setBaseCamera( Camera cam )
    {
    }

    void setPlacement( int corner, float wFrac, float hFrac )
    {
    }
}
