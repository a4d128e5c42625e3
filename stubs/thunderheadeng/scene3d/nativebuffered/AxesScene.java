// Stand-in for thunderheadeng.scene3d.nativebuffered.AxesScene (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Color;

/** The orientation axes; keeps its colours, camera and placement (drawn by the absent renderer). */
public class AxesScene implements IRenderComponent
{
    private Color d_bg, d_axis, d_box, d_text;
    private Camera d_camera;
    private int d_corner;
    private float d_wFrac, d_hFrac;

    public void setBackgroundColor( Color c )
    {
        d_bg = c;
    }

    public void setAxisColor( Color c )
    {
        d_axis = c;
    }

    public void setBoxColor( Color c )
    {
        d_box = c;
    }

    public void setTextColor( Color c )
    {
        d_text = c;
    }

    public void setBaseCamera( Camera cam )
    {
        d_camera = cam;
    }

    void setPlacement( int corner, float wFrac, float hFrac )
    {
        d_corner = corner;
        d_wFrac = wFrac;
        d_hFrac = hFrac;
    }
}
