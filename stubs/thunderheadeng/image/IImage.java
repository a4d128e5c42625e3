// Stand-in for thunderheadeng.image.IImage (library absent): written from its callers in obvalio.
package thunderheadeng.image;

public interface IImage
{
}
