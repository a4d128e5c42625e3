// Stand-in for thunderheadeng.image.IImage (library absent): written from its callers in obvalio.
package thunderheadeng.image;

/** An image of known size in pixels. */
public interface IImage
{
    double getWidth();

    double getHeight();
}
