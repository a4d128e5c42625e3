// Stand-in for thunderheadeng.scene3d.navtools.MultiFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

/** Left button selects, right drag orbits, middle drag pans, wheel does nothing. */
public class MultiFunc extends CompositeFunc
{
    public MultiFunc( SelectionFunc select, OrbitFunc orbit, DragFunc drag )
    {
        setToolEvents( select, new int[] { 0, 1, 2, 3, 5, 6 } );
        setToolEvents( orbit, new int[] { 8 } );
        setToolEvents( drag, new int[] { 7 } );
    }
}
