// Stand-in for thunderheadeng.image.ImageManager (library absent): written from its callers in obvalio.
package thunderheadeng.image;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Images by file name, read once. */
public class ImageManager
{
    private static final Map<String, IImage> s_images = new HashMap<String, IImage>();

    /** The image for a file name, read from the file if not held yet; null if it cannot be read. */
    public static synchronized IImage getImage( String name )
    {
        return getImage( name, n -> {
            try {
                return new Image( n, Files.readAllBytes( Paths.get( n ) ) );
            }
            catch( IOException e ) {
                return null;
            }
        } );
    }

    /** The image for a name, made by creator if not held yet; null if it cannot be made. */
    public static synchronized IImage getImage( String name, IImageCreator creator )
    {
        IImage img = s_images.get( name );
        if( img == null ) {
            try {
                img = creator.create( name );
            }
            catch( UncheckedIOException e ) {
                img = null;
            }
            if( img != null )
                s_images.put( name, img );
        }
        return img;
    }
}
