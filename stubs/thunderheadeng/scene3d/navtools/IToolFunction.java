// Stand-in for thunderheadeng.scene3d.navtools.IToolFunction (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * What a cursor tool does with mouse input. Event codes (CursorTool.code): 0 left drag, 1 left
 * drag with Shift/Ctrl, 2 left click, 3 left click with Shift/Ctrl, 4 wheel, 5 right click,
 * 6 double click, 7 middle drag, 8 right drag.
 */
public interface IToolFunction
{
    default void click( CursorTool t, int code, MouseEvent e )
    {
    }

    /** One drag step from the previous point to the current one. */
    default void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
    }

    /** End of a drag that started at start. */
    default void release( CursorTool t, int code, Point start, Point end, MouseEvent e )
    {
    }

    default void wheel( CursorTool t, double clicks, MouseEvent e )
    {
    }
}
