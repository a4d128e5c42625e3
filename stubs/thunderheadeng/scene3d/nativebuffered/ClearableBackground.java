// Stand-in for thunderheadeng.scene3d.nativebuffered.ClearableBackground (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Clears the colour and/or depth buffers of the 3D renderer; nothing to draw here. */
public class ClearableBackground implements IRenderComponent
{
    private final boolean d_color, d_depth;

    public ClearableBackground( boolean clearColor, boolean clearDepth )
    {
        d_color = clearColor;
        d_depth = clearDepth;
    }
}
