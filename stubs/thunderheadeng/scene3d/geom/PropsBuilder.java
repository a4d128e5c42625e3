// Stand-in for thunderheadeng.scene3d.geom.PropsBuilder (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.util.ArrayList;
import java.util.List;

/** Builds a per-primitive props list in primitive order. */
public class PropsBuilder implements IPropsSrc
{
    private final List<IPrimProps> d_props = new ArrayList<IPrimProps>();

    public void add( IPropsSrc src )
    {
        add( src, 1 );
    }

    /** Appends the props of the next count primitives. */
    public void add( IPropsSrc src, int count )
    {
        for( IPrimProps p : src.flatten( count ) )
            d_props.add( p );
    }

    public int size()
    {
        return d_props.size();
    }

    public IPropsSrc finalizeProps()
    {
        return new FlattenedProps( d_props.toArray( new IPrimProps[0] ) );
    }

    @Override
    public IPrimProps[] flatten( int numPrims )
    {
        return finalizeProps().flatten( numPrims );
    }
}
