// Stand-in for thunderheadeng.scene3d.navtools.RoamFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.scene3d.nativebuffered.Camera;

/**
 * Walks through the model: vertical drags move forward and back (a full view height moves half
 * the model size), sideways drags turn; clicks select.
 */
public class RoamFunc implements IToolFunction
{
    public static final ImageIcon ICON = CursorTool.glyph( "R" );

    private final SelectionFunc d_select;
    private double d_modelSize = 1;

    public RoamFunc( SelectionFunc select )
    {
        d_select = select;
    }

    public void setModelBounds( AABox box )
    {
        if( box != null && box.isValid() )
            d_modelSize = Math.max( box.getMin().distance( box.getMax() ), 1e-9 );
    }

    @Override
    public void click( CursorTool t, int code, MouseEvent e )
    {
        d_select.click( t, code, e );
    }

    @Override
    public void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
        Camera cam = t.getView().getCamera();
        int h = Math.max( t.getView().getComponent().getHeight(), 1 );
        Vector3d view = cam.getViewVector();
        Vector3d step = new Vector3d( view );
        step.normalize();
        step.scale( -(to.y - from.y) * 0.5 * d_modelSize / h );
        Matrix3d turn = new Matrix3d();
        turn.set( new AxisAngle4d( cam.getUpVector(), -(to.x - from.x) * 0.005 ) );
        turn.transform( view );
        Point3d loc = cam.getPosition();
        loc.add( step );
        Point3d ref = new Point3d( loc );
        ref.add( view );
        cam.setPosition( loc );
        cam.setReference( ref );
    }
}
