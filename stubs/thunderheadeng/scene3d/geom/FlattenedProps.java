// Stand-in for thunderheadeng.scene3d.geom.FlattenedProps (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

/** Props given one per primitive; primitives past the end take the last entry. */
public class FlattenedProps implements IPropsSrc
{
    private final IPrimProps[] d_props;

    public FlattenedProps( IPrimProps[] props )
    {
        d_props = props.clone();
    }

    @Override
    public IPrimProps[] flatten( int numPrims )
    {
        IPrimProps[] out = new IPrimProps[numPrims];
        for( int i = 0; i < numPrims && d_props.length > 0; ++i )
            out[i] = d_props[Math.min( i, d_props.length - 1 )];
        return out;
    }
}
