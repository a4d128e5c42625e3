// Stand-in for thunderheadeng.scene3d.navtools.IToolController (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import thunderheadeng.scene3d.picking.GeomPicker;

/** The view that cursor tools work in. */
public interface IToolController
{
    GeomPicker getSnapper();

    void repaint();
}
