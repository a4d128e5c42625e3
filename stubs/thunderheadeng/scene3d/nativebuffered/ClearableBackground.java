// Stand-in for thunderheadeng.scene3d.nativebuffered.ClearableBackground (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Clears the colour and/or depth buffers of the 3D renderer; nothing to draw here. */
public class ClearableBackground implements IRenderComponent
{
    public ClearableBackground( boolean clearColor, boolean clearDepth )
    {
    }
}
