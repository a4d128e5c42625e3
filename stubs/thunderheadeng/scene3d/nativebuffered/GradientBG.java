// Stand-in for thunderheadeng.scene3d.nativebuffered.GradientBG (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/** Background running from the lower colour at the bottom to the upper colour at the top. */
public class GradientBG implements IRenderComponent
{
    private Color d_lower = Color.BLACK, d_upper = Color.BLACK;

    public GradientBG( int dir, int style, float frac )
    {
    }

    public void setColors( Color lower, Color upper )
    {
        d_lower = lower;
        d_upper = upper;
    }

    @Override
    public void paint( Graphics2D g, int w, int h )
    {
        g.setPaint( new GradientPaint( 0, h, d_lower, 0, 0, d_upper ) );
        g.fillRect( 0, 0, w, h );
    }
}
