// Stand-in for thunderheadeng.scene3d.nativebuffered.TextRenderer (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Color;
import java.awt.Font;

import javax.vecmath.Matrix4d;

/** Text style shared by string renderers: font size and colour, padding, leader, camera. */
public class TextRenderer
{
    private float d_fontSize = 12;
    private Color d_fontColor = Color.WHITE;
    private int[] d_padding = { 0, 0, 0, 0 };
    private boolean d_leader;
    private int d_mode, d_renderType;
    private Camera d_camera;
    private Matrix4d d_transform;
    private RenderComponent d_context;

    public void setCamera( Camera cam )
    {
        d_camera = cam;
    }

    public void setFontColor( Color c )
    {
        d_fontColor = c;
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
        d_context = c;
    }

    public void setLeaderEnabled( boolean enabled )
    {
        d_leader = enabled;
    }

    public void setMode( int mode )
    {
        d_mode = mode;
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
        d_renderType = type;
    }

    public void setTransform( Matrix4d m )
    {
        d_transform = m == null ? null : new Matrix4d( m );
    }
}
