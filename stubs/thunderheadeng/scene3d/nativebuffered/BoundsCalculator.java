// Stand-in for thunderheadeng.scene3d.nativebuffered.BoundsCalculator (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import thunderheadeng.geometry.AABox;

/** Sums the bounds of scene objects. */
public class BoundsCalculator
{
    private final AABox d_box = new AABox();

    public void add( Object3D[] objs )
    {
        for( Object3D o : objs )
            o.addBounds( d_box );
    }

    public AABox getBounds()
    {
        return new AABox( d_box );
    }
}
