// Stand-in for thunderheadeng.scene3d.nativebuffered.OrthoCamera (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class OrthoCamera extends Camera
{
    private double d_worldHeight;

    public OrthoCamera( Point3d loc, Point3d ref, Vector3d up, double near, double far, double worldHeight )
    {
        super( loc, ref, up, near, far );
        d_worldHeight = worldHeight;
    }

    public void setWorldHeight( double h )
    {
        d_worldHeight = h;
    }

    @Override
    protected Serializable frustumRecord()
    {
        return new FrustumRecord( d_worldHeight );
    }

    @Override
    protected void applyFrustum( Serializable f )
    {
        if( f instanceof FrustumRecord )
            d_worldHeight = ((FrustumRecord) f).worldHeight;
    }

    @Override
    public double getWorldHeightAt( double dist )
    {
        return d_worldHeight / d_zoom;
    }

    @Override
    public boolean isPerspective()
    {
        return false;
    }

    @Override
    protected void fitSphere( Vector3d dir, double r )
    {
        d_worldHeight = 2 * r / Math.min( 1, d_aspect );
        d_loc.scaleAdd( -2 * r, dir, d_ref );
    }

    public static class FrustumRecord implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public final double worldHeight;

        public FrustumRecord( double worldHeight )
        {
            this.worldHeight = worldHeight;
        }

        @Override
        public boolean equals( Object o )
        {
            return o instanceof FrustumRecord && ((FrustumRecord) o).worldHeight == worldHeight;
        }

        @Override
        public int hashCode()
        {
            return Double.hashCode( worldHeight );
        }
    }
}
