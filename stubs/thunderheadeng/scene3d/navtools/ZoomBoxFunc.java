// Stand-in for thunderheadeng.scene3d.navtools.ZoomBoxFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.View;

/** Zooms so the dragged box fills the view. */
public class ZoomBoxFunc implements IToolFunction
{
    public static final ImageIcon ICON = CursorTool.glyph( "B" );

    @Override
    public void release( CursorTool t, int code, Point start, Point end, MouseEvent e )
    {
        View v = t.getView();
        Camera cam = v.getCamera();
        int w = Math.max( v.getComponent().getWidth(), 1 ), h = Math.max( v.getComponent().getHeight(), 1 );
        double bw = Math.abs( end.x - start.x ), bh = Math.abs( end.y - start.y );
        if( bw < 2 || bh < 2 )
            return;
        double ps = v.pixelSize( cam.getViewVector().length() );
        double cx = (start.x + end.x) / 2.0 - w / 2.0, cy = (start.y + end.y) / 2.0 - h / 2.0;
        Vector3d move = new Vector3d();
        move.scaleAdd( cx * ps, cam.getRightVector(), move );
        move.scaleAdd( -cy * ps, cam.getUpVector(), move );
        Point3d loc = cam.getPosition(), ref = cam.getReference();
        loc.add( move );
        ref.add( move );
        cam.setPosition( loc );
        cam.setReference( ref );
        cam.dolly( Math.max( bw / w, bh / h ) );
    }
}
