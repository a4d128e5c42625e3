// Stand-in for thunderheadeng.scene3d.nativebuffered.DefNativeDisplayProps (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import thunderheadeng.scene3d.geom.IMaterial;

/** Keeps the materials registered for drawing. */
public class DefNativeDisplayProps implements INativeDisplayProps
{
    private final Set<IMaterial> d_mats = Collections.newSetFromMap( new IdentityHashMap<IMaterial, Boolean>() );

    public void registerMat( IMaterial mat )
    {
        d_mats.add( mat );
    }

    public void removeMat( IMaterial mat )
    {
        d_mats.remove( mat );
    }
}
