// Stand-in for thunderheadeng.image.Image (library absent): written from its callers in obvalio.
package thunderheadeng.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import thunderheadeng.io.streamsrc.IStreamSrc;

/** An image file's bytes (saved with the model) and its size, read with javax.imageio. */
public class Image implements IImage, Serializable
{
    private static final long serialVersionUID = 1L;

    private final byte[] d_data;
    private final int d_width, d_height;

    /** Decodes data; throws IOException if javax.imageio cannot read it. */
    public Image( String name, byte[] data ) throws IOException
    {
        d_data = data.clone();
        BufferedImage pixels = decode( d_data );
        d_width = pixels.getWidth();
        d_height = pixels.getHeight();
    }

    /** Reads the named image file; an unreadable file gives an unchecked exception. */
    public static Image loadUnchecked( String name, IStreamSrc src )
    {
        try {
            return new Image( name, Files.readAllBytes( Paths.get( name ) ) );
        }
        catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }

    /** True when the image data are held here (so the source file is not needed). */
    public boolean isCached()
    {
        return d_data != null && d_data.length > 0;
    }

    public double getWidth()
    {
        return d_width;
    }

    public double getHeight()
    {
        return d_height;
    }

    private static BufferedImage decode( byte[] data ) throws IOException
    {
        BufferedImage img = ImageIO.read( new ByteArrayInputStream( data ) );
        if( img == null )
            throw new IOException( "not a readable image" );
        return img;
    }
}
