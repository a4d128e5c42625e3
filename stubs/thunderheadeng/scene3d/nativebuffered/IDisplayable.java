// Stand-in for thunderheadeng.scene3d.nativebuffered.IDisplayable (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Something a scene holds. */
public interface IDisplayable
{
}
