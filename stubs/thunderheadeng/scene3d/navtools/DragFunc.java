// Stand-in for thunderheadeng.scene3d.navtools.DragFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.scene3d.nativebuffered.Camera;

/** Pans: the point under the pointer at the reference distance follows the pointer. */
public class DragFunc implements IToolFunction
{
    public static final ImageIcon ICON = CursorTool.glyph( "P" );

    @Override
    public void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
        Camera cam = t.getView().getCamera();
        double ps = t.getView().pixelSize( cam.getViewVector().length() );
        Vector3d move = new Vector3d();
        move.scaleAdd( -(to.x - from.x) * ps, cam.getRightVector(), move );
        move.scaleAdd( (to.y - from.y) * ps, cam.getUpVector(), move );
        Point3d loc = cam.getPosition(), ref = cam.getReference();
        loc.add( move );
        ref.add( move );
        cam.setPosition( loc );
        cam.setReference( ref );
    }
}
