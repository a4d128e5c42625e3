// Stand-in for thunderheadeng.scene3d.picking.IBoxCollector (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import thunderheadeng.util.CancelledException;

/** Receives the objects found inside a pick region. */
public interface IBoxCollector
{
    void addNonFace( Object obj ) throws CancelledException;
}
