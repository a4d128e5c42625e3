// Stand-in for thunderheadeng.scene3d.nativebuffered.nb3dUtil (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class nb3dUtil
{
    /**
     * Draws each panel into its region (scaled to the image size) and writes the image; the
     * format is the file extension. Returns false when it cannot be written.
     */
    public static boolean takeScreenshot( String file, int w, int h, Object options, RenderComponent comp,
            List<RenderPanel> panels, List<Rectangle> regions )
    {
        if( w <= 0 || h <= 0 )
            return false;
        BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = img.createGraphics();
        double s = regions.isEmpty() || regions.get( 0 ).height == 0 ? 1 : h / (double) regions.get( 0 ).height;
        for( int i = 0; i < panels.size(); ++i ) {
            Rectangle r = regions.get( i );
            Graphics2D g2 = (Graphics2D) g.create( (int) Math.round( r.x * s ), (int) Math.round( r.y * s ),
                    (int) Math.round( r.width * s ), (int) Math.round( r.height * s ) );
            panels.get( i ).paint( g2, (int) Math.round( r.width * s ), (int) Math.round( r.height * s ) );
            g2.dispose();
        }
        g.dispose();
        try {
            return write( img, file );
        }
        catch( IOException e ) {
            return false;
        }
    }

    static boolean write( BufferedImage img, String file ) throws IOException
    {
        int dot = file.lastIndexOf( '.' );
        String fmt = dot < 0 ? file : file.substring( dot + 1 );
        return ImageIO.write( img, fmt, new File( file ) );
    }
}
