// Stand-in for thunderheadeng.scene3d.nativebuffered.IRenderable (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** A scene object whose drawing data come from native (VTK) objects. */
public interface IRenderable extends IDisplayable
{
}
