// Stand-in for thunderheadeng.scene3d.nativebuffered.Object3D (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import vtk.vtkMapper;

/**
 * A scene object known to the renderer by a key. The renderer stand-in keeps what is handed to
 * it for a key (a VTK mapper) so the bounds can be read back.
 */
public class Object3D implements IDisplayable
{
    private static final AtomicInteger s_nextKey = new AtomicInteger( 1 );
    private static final Map<Integer, WeakReference<Object3D>> s_live = new HashMap<>();

    private final int d_key;
    private boolean d_visible = true;
    private vtkMapper d_vtkInput;

    public Object3D()
    {
        this( null, 0 );
    }

    protected Object3D( Integer key, long ptr )
    {
        d_key = key != null ? key : s_nextKey.getAndIncrement();
        synchronized( s_live ) {
            if( d_key % 1024 == 0 )
                s_live.values().removeIf( r -> r.get() == null );
            s_live.put( d_key, new WeakReference<>( this ) );
        }
    }

    public int getKey()
    {
        return d_key;
    }

    public Class resolveNativeClass()
    {
        return getClass();
    }

    public void setVisible( boolean visible )
    {
        d_visible = visible;
    }

    public boolean isVisible()
    {
        return d_visible;
    }

    /** The renderer side of a native object: keeps the VTK mapper for the object with that key. */
    public static void hand( int key, Object vtkObj )
    {
        Object3D o;
        synchronized( s_live ) {
            WeakReference<Object3D> ref = s_live.get( key );
            o = ref != null ? ref.get() : null;
        }
        if( o == null )
            throw new IllegalArgumentException( "no scene object with key " + key );
        if( vtkObj instanceof vtkMapper || vtkObj == null )
            o.d_vtkInput = (vtkMapper) vtkObj;
    }

    /** Adds this object's extent, if it is visible and has one, to box. */
    protected void addBounds( AABox box )
    {
        if( !d_visible || d_vtkInput == null )
            return;
        double[] b = d_vtkInput.GetBounds();
        if( b != null && b.length == 6 && b[0] <= b[1] && b[2] <= b[3] && b[4] <= b[5] ) {
            box.add( new Point3d( b[0], b[2], b[4] ) );
            box.add( new Point3d( b[1], b[3], b[5] ) );
        }
    }
}
