// Stand-in for thunderheadeng.scene3d.nativebuffered.QuickSaveRestoreLayer (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** A layer that caches the drawn image between frames. */
public class QuickSaveRestoreLayer implements IRenderComponent
{
}
