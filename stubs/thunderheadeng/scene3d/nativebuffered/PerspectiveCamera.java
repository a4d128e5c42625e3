// Stand-in for thunderheadeng.scene3d.nativebuffered.PerspectiveCamera (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class PerspectiveCamera extends Camera
{
    /** Vertical field of view in radians. */
    private double d_fov;

    /** fovDeg is the vertical field of view in degrees. */
    public PerspectiveCamera( Point3d loc, Point3d ref, Vector3d up, double near, double far, double fovDeg )
    {
        super( loc, ref, up, near, far );
        d_fov = Math.toRadians( fovDeg );
    }

    @Override
    protected Serializable frustumRecord()
    {
        return new FrustumRecord( d_fov );
    }

    @Override
    protected void applyFrustum( Serializable f )
    {
        if( f instanceof FrustumRecord )
            d_fov = ((FrustumRecord) f).fov;
    }

    @Override
    public double getWorldHeightAt( double dist )
    {
        return 2 * dist * Math.tan( d_fov / 2 ) / d_zoom;
    }

    @Override
    public boolean isPerspective()
    {
        return true;
    }

    @Override
    protected void fitSphere( Vector3d dir, double r )
    {
        double half = Math.min( d_fov / 2, Math.atan( Math.tan( d_fov / 2 ) * d_aspect ) );
        d_loc.scaleAdd( -r / Math.sin( half ), dir, d_ref );
    }

    /** Field of view in radians. */
    public static class FrustumRecord implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public final double fov;

        public FrustumRecord( double fov )
        {
            this.fov = fov;
        }

        @Override
        public boolean equals( Object o )
        {
            return o instanceof FrustumRecord && ((FrustumRecord) o).fov == fov;
        }

        @Override
        public int hashCode()
        {
            return Double.hashCode( fov );
        }
    }
}
