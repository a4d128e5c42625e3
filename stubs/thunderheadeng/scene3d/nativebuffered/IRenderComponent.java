// Stand-in for thunderheadeng.scene3d.nativebuffered.IRenderComponent (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics2D;

/** One layer of a render component's layout. */
public interface IRenderComponent
{
    /** Draws this layer into a w x h area; layers that need the 3D renderer draw nothing here. */
    default void paint( Graphics2D g, int w, int h )
    {
    }
}
