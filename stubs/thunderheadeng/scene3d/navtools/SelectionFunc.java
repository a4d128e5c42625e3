// Stand-in for thunderheadeng.scene3d.navtools.SelectionFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.vecmath.Point2d;

import thunderheadeng.scene3d.picking.GeomPicker;

/** Clicks select what is under the pointer; drags select what is inside the dragged box. */
public class SelectionFunc implements IToolFunction
{
    private final GeomPicker d_picker;
    private final ISelectionLogic d_logic;

    public SelectionFunc( GeomPicker picker, ISelectionLogic logic )
    {
        d_picker = picker;
        d_logic = logic;
    }

    @Override
    public void click( CursorTool t, int code, MouseEvent e )
    {
        d_logic.selectSingle( t, e, new Point2d( e.getX(), e.getY() ), d_picker );
    }

    @Override
    public void release( CursorTool t, int code, Point start, Point end, MouseEvent e )
    {
        d_logic.selectMultiple( t, e, new Point2d( start.x, start.y ), new Point2d( end.x, end.y ), d_picker );
    }
}
