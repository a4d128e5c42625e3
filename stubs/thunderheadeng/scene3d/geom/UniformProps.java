// Stand-in for thunderheadeng.scene3d.geom.UniformProps (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.util.Arrays;

/** The same props for every primitive. */
public class UniformProps implements IPropsSrc
{
    private final IPrimProps d_props;

    public UniformProps( IPrimProps props )
    {
        d_props = props;
    }

    @Override
    public IPrimProps[] flatten( int numPrims )
    {
        IPrimProps[] out = new IPrimProps[numPrims];
        Arrays.fill( out, d_props );
        return out;
    }
}
