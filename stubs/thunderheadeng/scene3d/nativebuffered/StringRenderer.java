// Stand-in for thunderheadeng.scene3d.nativebuffered.StringRenderer (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;

/** A string placed at a point, styled by a text renderer; its bounds are measured with AWT fonts. */
public class StringRenderer extends Object3D
{
    public enum Justification { CENTER }

    private static final FontRenderContext FRC = new FontRenderContext( null, true, true );

    private TextRenderer d_renderer = new TextRenderer();
    private String d_string = "";
    private Point3d d_loc = new Point3d();

    public void setRenderer( TextRenderer r )
    {
        d_renderer = r;
    }

    public void setJustification( Justification j )
    {
    }

    public void setString( String s )
    {
        d_string = s == null ? "" : s;
    }

    /** dir, when given, is the text's baseline direction. */
    public void setLocation( Point3d loc, Vector3d dir )
    {
        d_loc = new Point3d( loc );
    }

    /**
     * The text block's box from the location: x across the widest line, y up over all lines.
     * With padding, the renderer's padding is added around it.
     */
    public AABox getBounds( boolean withPadding )
    {
        Font f = d_renderer.getFont();
        double w = 0;
        String[] lines = d_string.split( "\n", -1 );
        for( String line : lines )
            w = Math.max( w, f.getStringBounds( line, FRC ).getWidth() );
        double h = lines.length * f.getLineMetrics( "Ag", FRC ).getHeight();
        int[] pad = withPadding ? d_renderer.getPadding() : new int[4];
        return new AABox( new Point3d( d_loc.x - pad[0], d_loc.y - pad[3], d_loc.z ),
                new Point3d( d_loc.x + w + pad[1], d_loc.y + h + pad[2], d_loc.z ) );
    }
}
