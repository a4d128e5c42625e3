// Stand-in for thunderheadeng.scene3d.picking.DefaultFilter (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

/** Accepts objects of one class (any when null) hit on one kind of primitive (any when null). */
public class DefaultFilter implements IIsectFilter
{
    private final Class<?> d_class;
    private final GeomType d_type;

    public DefaultFilter()
    {
        this( null, null );
    }

    public DefaultFilter( GeomType type )
    {
        this( null, type );
    }

    public DefaultFilter( Class<?> cls, GeomType type )
    {
        d_class = cls;
        d_type = type;
    }

    @Override
    public boolean acceptPickObjType( Class<?> type )
    {
        return d_class == null || d_class.isAssignableFrom( type ) || type.isAssignableFrom( d_class );
    }

    @Override
    public boolean acceptPickObject( Object obj )
    {
        return d_class == null || d_class.isInstance( obj );
    }

    @Override
    public boolean acceptGeomType( Object obj, GeomType type )
    {
        return acceptPickObject( obj ) && (d_type == null || d_type == type);
    }
}
