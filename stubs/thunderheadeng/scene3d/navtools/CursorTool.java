// Stand-in for thunderheadeng.scene3d.navtools.CursorTool (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import thunderheadeng.gui.tool.Tool;
import thunderheadeng.scene3d.nativebuffered.View;
import thunderheadeng.scene3d.picking.GeomPicker;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.Pair;

/** A tool that turns mouse input in a view into event codes for its function. */
public class CursorTool implements Tool
{
    /** The pointer position and what lies under it. */
    public static class ToolPoint
    {
        public final Collection<IsectInfo> snaps;

        public ToolPoint( Point2d screen, Collection<IsectInfo> snaps )
        {
            this.snaps = snaps;
        }
    }

    private final IToolController d_ctrl;
    private final IToolFunction d_func;
    private View d_view;
    private final Set<Integer> d_keys = new HashSet<Integer>();
    private Point d_start, d_last;
    private boolean d_dragging;
    private int d_dragCode;
    private ToolPoint d_p1 = new ToolPoint( new Point2d(), Collections.<IsectInfo> emptyList() );
    private String d_status = "";

    public CursorTool( IToolController ctrl, IToolFunction func )
    {
        d_ctrl = ctrl;
        d_func = func;
    }

    public IToolController getModelView()
    {
        return d_ctrl;
    }

    public IToolFunction getFunction()
    {
        return d_func;
    }

    public View getView()
    {
        return d_view;
    }

    public void setView( View view )
    {
        d_view = view;
    }

    public void setGuidesVisible( boolean b )
    {
    }

    public void setPointerVisible( boolean b )
    {
    }

    public boolean isDragging()
    {
        return d_dragging;
    }

    public boolean isKeyPressed( int keyCode )
    {
        return d_keys.contains( keyCode );
    }

    public ToolPoint getP1()
    {
        return d_p1;
    }

    protected Pair<SnapMode, IIsectFilter> getSnapInfo()
    {
        return new Pair<SnapMode, IIsectFilter>( SnapMode.NONE, null );
    }

    protected String getStatusMessage()
    {
        return "";
    }

    public String format( double value )
    {
        return String.format( "%g", value );
    }

    public String toString( Point3d p )
    {
        return String.format( "(%s, %s, %s)", format( p.x ), format( p.y ), format( p.z ) );
    }

    /** Event code of a click (see IToolFunction). */
    public static int clickCode( MouseEvent e )
    {
        if( SwingUtilities.isRightMouseButton( e ) )
            return 5;
        if( e.getClickCount() == 2 )
            return 6;
        return (e.isShiftDown() || e.isControlDown()) ? 3 : 2;
    }

    /** Event code of a drag (see IToolFunction). */
    public static int dragCode( MouseEvent e )
    {
        if( SwingUtilities.isMiddleMouseButton( e ) )
            return 7;
        if( SwingUtilities.isRightMouseButton( e ) )
            return 8;
        return (e.isShiftDown() || e.isControlDown()) ? 1 : 0;
    }

    /** A 16x16 icon showing a short label, for tools without an image. */
    public static ImageIcon glyph( String label )
    {
        BufferedImage img = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = img.createGraphics();
        g.setColor( Color.DARK_GRAY );
        g.setFont( new Font( Font.SANS_SERIF, Font.BOLD, 11 ) );
        g.drawString( label, 2, 13 );
        g.dispose();
        return new ImageIcon( img );
    }

    public void activate()
    {
    }

    public void deactivate()
    {
        d_keys.clear();
        d_dragging = false;
    }

    public void paint( Graphics g )
    {
    }

    public void keyPressed( KeyEvent e )
    {
        d_keys.add( e.getKeyCode() );
    }

    public void keyReleased( KeyEvent e )
    {
        d_keys.remove( e.getKeyCode() );
    }

    public void keyTyped( KeyEvent e )
    {
    }

    public void mouseClicked( MouseEvent e )
    {
        d_func.click( this, clickCode( e ), e );
        d_ctrl.repaint();
    }

    public void mousePressed( MouseEvent e )
    {
        d_start = d_last = e.getPoint();
        d_dragging = false;
        if( d_view != null )
            d_view.getComponent().requestFocusInWindow();
    }

    public void mouseDragged( MouseEvent e )
    {
        if( d_start == null )
            return;
        if( !d_dragging ) {
            if( d_start.distance( e.getPoint() ) < 3 )
                return;
            d_dragging = true;
            d_dragCode = dragCode( e );
        }
        d_func.drag( this, d_dragCode, d_last, e.getPoint(), e );
        d_last = e.getPoint();
        d_ctrl.repaint();
    }

    public void mouseReleased( MouseEvent e )
    {
        if( d_dragging )
            d_func.release( this, d_dragCode, d_start, e.getPoint(), e );
        d_dragging = false;
        d_start = d_last = null;
        d_ctrl.repaint();
    }

    public void mouseMoved( MouseEvent e )
    {
        Pair<SnapMode, IIsectFilter> snap = getSnapInfo();
        Point2d p = new Point2d( e.getX(), e.getY() );
        Collection<IsectInfo> snaps = Collections.<IsectInfo> emptyList();
        GeomPicker picker = d_ctrl.getSnapper();
        if( snap.v1 != SnapMode.NONE && picker != null && d_view != null && d_view.getCamera() != null )
            snaps = picker.pickNearest( p, snap.v2 );
        d_p1 = new ToolPoint( p, snaps );
        d_status = getStatusMessage();
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    public void mouseExited( MouseEvent e )
    {
    }

    public void mouseWheelMoved( MouseWheelEvent e )
    {
        d_func.wheel( this, e.getPreciseWheelRotation(), e );
        d_ctrl.repaint();
    }
}
