// Stand-in for thunderheadeng.scene3d.nativebuffered.RenderFile (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;


/** Renders a layout to an image file (the 2D layers only). */
public class RenderFile
{
    private final RenderPanel d_root = new RenderPanel();
    private String d_file;
    private int d_w, d_h;

    public RenderFile( RenderComponent comp )
    {
    }

    public RenderPanel getRootPanel()
    {
        return d_root;
    }

    public void setFilename( String file )
    {
        d_file = file;
    }

    public void setSize( int w, int h )
    {
        d_w = w;
        d_h = h;
    }

    public void render()
    {
        BufferedImage img = new BufferedImage( Math.max( d_w, 1 ), Math.max( d_h, 1 ), BufferedImage.TYPE_INT_RGB );
        Graphics2D g = img.createGraphics();
        d_root.paint( g, img.getWidth(), img.getHeight() );
        g.dispose();
        try {
            nb3dUtil.write( img, d_file );
        }
        catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }
}
