// Stand-in for thunderheadeng.scene3d.geom.IPrimProps (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

import java.awt.Color;
import java.util.Arrays;

/** Display properties of one primitive; as a source it gives the same props to every primitive. */
public interface IPrimProps extends IPropsSrc
{
    int DEF_STIPPLE = 0xFFFF;

    @Override
    default IPrimProps[] flatten( int numPrims )
    {
        IPrimProps[] out = new IPrimProps[numPrims];
        Arrays.fill( out, this );
        return out;
    }

    public static class Edge implements IPrimProps
    {
        public Edge( Color color, double width, int stipple, int depthOffset )
        {
        }
    }

    public static class Face implements IPrimProps
    {
        public Face( Color color, IMaterial material, int flags )
        {
        }
    }
}
