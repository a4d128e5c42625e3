// Stand-in for thunderheadeng.scene3d.nativebuffered.INativeDisplayProps (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Display settings shared by the geometry displays of a view. */
public interface INativeDisplayProps
{
}
