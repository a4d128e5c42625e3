// Stand-in for thunderheadeng.scene3d.navtools.ISelectionLogic (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.vecmath.Point2d;

import thunderheadeng.scene3d.picking.GeomPicker;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IsectInfo;

/** What a selection click or box does. */
public interface ISelectionLogic
{
    IIsectFilter getSelectionFilter( CursorTool t );

    void selectSingle( CursorTool t, MouseEvent e, Point2d p, GeomPicker picker );

    void selectMultiple( CursorTool t, MouseEvent e, Point2d p, Point2d q, GeomPicker picker );

    /** The nearest object under pixel p, or none. */
    static Collection<IsectInfo> find( CursorTool t, GeomPicker picker, Point2d p, IIsectFilter f )
    {
        return picker.pickNearest( p, f );
    }

    /** The objects inside the pixel box p-q. */
    static Collection<IsectInfo> find( CursorTool t, GeomPicker picker, Point2d p, Point2d q, IIsectFilter f )
    {
        return picker.pickBox( p, q, f );
    }
}
