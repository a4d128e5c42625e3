// Stand-in for thunderheadeng.scene3d.nativebuffered.TextRenderer (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Color;
import java.awt.Font;

import javax.vecmath.Matrix4d;

/** Text style shared by string renderers: font size and colour, padding, leader, camera. */
public class TextRenderer
{
    private float d_fontSize = 12;
    private int[] d_padding = { 0, 0, 0, 0 };

    public void setCamera( Camera cam )
    {
    }

    public void setFontColor( Color c )
    {
    }

    public void setFontSize( float size )
    {
        d_fontSize = size;
    }

    public Font getFont()
    {
        return new Font( Font.SANS_SERIF, Font.PLAIN, 1 ).deriveFont( Math.max( d_fontSize, 1f ) );
    }

    public void setGraphicsContext( RenderComponent c )
    {
    }

    public void setLeaderEnabled( boolean enabled )
    {
    }

    public void setMode( int mode )
    {
    }

    /** Padding in pixels: left, right, top, bottom. */
    public void setPadding( int[] padding )
    {
        d_padding = padding.clone();
    }

    public int[] getPadding()
    {
        return d_padding.clone();
    }

    public void setRenderType( int type )
    {
    }

    public void setTransform( Matrix4d m )
    {
    }
}
