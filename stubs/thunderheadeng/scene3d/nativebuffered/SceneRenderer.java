// Stand-in for thunderheadeng.scene3d.nativebuffered.SceneRenderer (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.util.ArrayList;
import java.util.List;

/** A layer that draws a scene and overlay objects such as tool cursors (3D drawing absent). */
public class SceneRenderer implements IRenderComponent
{
    private final List<Object> d_overlays = new ArrayList<Object>();

    public SceneRenderer()
    {
        this( null );
    }

    public SceneRenderer( ModelScene scene )
    {
    }

    public void add( Object overlay )
    {
        d_overlays.add( overlay );
    }

    public void clear()
    {
        d_overlays.clear();
    }
}
