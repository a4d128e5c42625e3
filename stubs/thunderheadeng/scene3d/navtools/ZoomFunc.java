// Stand-in for thunderheadeng.scene3d.navtools.ZoomFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/** Wheel or vertical drag zooms; each wheel click changes the distance by 10%. */
public class ZoomFunc implements IToolFunction
{
    public static final ImageIcon ICON = CursorTool.glyph( "Z" );

    @Override
    public void wheel( CursorTool t, double clicks, MouseEvent e )
    {
        t.getView().getCamera().dolly( Math.pow( 1.1, clicks ) );
    }

    @Override
    public void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
        t.getView().getCamera().dolly( Math.pow( 1.01, to.y - from.y ) );
    }
}
