// Stand-in for thunderheadeng.scene3d.navtools.OrbitFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.scene3d.nativebuffered.Camera;

/** Turns the camera about its reference point: sideways drags about the up axis, vertical drags about the right axis. */
public class OrbitFunc implements IToolFunction
{
    public static final ImageIcon ICON = CursorTool.glyph( "O" );
    private static final double RAD_PER_PIXEL = 0.01;

    @Override
    public void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
        Camera cam = t.getView().getCamera();
        Matrix3d m = new Matrix3d();
        m.set( new AxisAngle4d( cam.getUpVector(), -(to.x - from.x) * RAD_PER_PIXEL ) );
        Matrix3d m2 = new Matrix3d();
        m2.set( new AxisAngle4d( cam.getRightVector(), -(to.y - from.y) * RAD_PER_PIXEL ) );
        m.mul( m2 );
        Vector3d back = cam.getViewVector();
        back.negate();
        m.transform( back );
        Vector3d up = cam.getUpVector();
        m.transform( up );
        Point3d loc = cam.getReference();
        loc.add( back );
        cam.setPosition( loc );
        cam.setUpVector( up );
    }
}
