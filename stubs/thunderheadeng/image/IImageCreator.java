// Stand-in for thunderheadeng.image.IImageCreator (library absent): written from its callers in obvalio.
package thunderheadeng.image;

/** Makes the image for a name when the manager holds none. */
public interface IImageCreator
{
    Image create( String name );
}
