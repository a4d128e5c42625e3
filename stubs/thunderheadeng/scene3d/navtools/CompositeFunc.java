// Stand-in for thunderheadeng.scene3d.navtools.CompositeFunc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/** Hands each event code to the function bound to it; unbound codes do nothing. */
public class CompositeFunc implements IToolFunction
{
    private final Map<Integer, IToolFunction> d_funcs = new HashMap<Integer, IToolFunction>();

    public void setToolEvents( IToolFunction f, int[] codes )
    {
        for( int c : codes )
            d_funcs.put( c, f );
    }

    @Override
    public void click( CursorTool t, int code, MouseEvent e )
    {
        IToolFunction f = d_funcs.get( code );
        if( f != null )
            f.click( t, code, e );
    }

    @Override
    public void drag( CursorTool t, int code, Point from, Point to, MouseEvent e )
    {
        IToolFunction f = d_funcs.get( code );
        if( f != null )
            f.drag( t, code, from, to, e );
    }

    @Override
    public void release( CursorTool t, int code, Point start, Point end, MouseEvent e )
    {
        IToolFunction f = d_funcs.get( code );
        if( f != null )
            f.release( t, code, start, end, e );
    }

    @Override
    public void wheel( CursorTool t, double clicks, MouseEvent e )
    {
        IToolFunction f = d_funcs.get( 4 );
        if( f != null )
            f.wheel( t, clicks, e );
    }
}
