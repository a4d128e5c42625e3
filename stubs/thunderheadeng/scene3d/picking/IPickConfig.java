// Stand-in for thunderheadeng.scene3d.picking.IPickConfig (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import thunderheadeng.geometry.ConvexHull;

public interface IPickConfig
{
    /** Only hits inside this region count; a hull with no planes clips nothing. */
    ConvexHull getClippingRegion();
}
