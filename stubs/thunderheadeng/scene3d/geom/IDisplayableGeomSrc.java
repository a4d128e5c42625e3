// Stand-in for thunderheadeng.scene3d.geom.IDisplayableGeomSrc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import thunderheadeng.geometry.AABox;

/** What a geometry display draws: geometry, props, bounds and visibility. */
public interface IDisplayableGeomSrc
{
    boolean isVisible();

    AABox getBounds();

    DisplayGeom getDisplayGeom( IDisplayProps props );
}
