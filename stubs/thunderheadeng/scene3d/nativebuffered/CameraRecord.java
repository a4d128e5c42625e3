// Stand-in for thunderheadeng.scene3d.nativebuffered.CameraRecord (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A saved camera pose: position, reference, up, 2D zoom and offset, clip planes and frustum. */
public class CameraRecord implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final Point3d loc;
    public final Point3d ref;
    public final Vector3d up;
    public final double zoom;
    public final Point2d offset;
    public final double near;
    public final double far;
    public final Serializable frustum;

    public CameraRecord( Point3d loc, Point3d ref, Vector3d up, double zoom, Point2d offset, double near,
            double far, Serializable frustum )
    {
        this.loc = new Point3d( loc );
        this.ref = new Point3d( ref );
        this.up = new Vector3d( up );
        this.zoom = zoom;
        this.offset = new Point2d( offset );
        this.near = near;
        this.far = far;
        this.frustum = frustum;
    }

    /**
     * The pose a fraction t (0..1) of the way to other: the reference moves linearly, the view
     * direction and up turn on the sphere, the distance and the scalars change linearly.
     */
    public CameraRecord slerp( CameraRecord other, double t )
    {
        Point3d r = lerp( ref, other.ref, t );
        Vector3d d0 = new Vector3d();
        d0.sub( loc, ref );
        Vector3d d1 = new Vector3d();
        d1.sub( other.loc, other.ref );
        double len = d0.length() + (d1.length() - d0.length()) * t;
        Vector3d dir = slerpDir( d0, d1, t );
        dir.scale( len );
        Point3d l = new Point3d( r );
        l.add( dir );
        Vector3d u = slerpDir( up, other.up, t );
        Serializable fr = frustum;
        if( frustum instanceof PerspectiveCamera.FrustumRecord
                && other.frustum instanceof PerspectiveCamera.FrustumRecord ) {
            double a = ((PerspectiveCamera.FrustumRecord) frustum).fov;
            double b = ((PerspectiveCamera.FrustumRecord) other.frustum).fov;
            fr = new PerspectiveCamera.FrustumRecord( a + (b - a) * t );
        }
        else if( frustum instanceof OrthoCamera.FrustumRecord && other.frustum instanceof OrthoCamera.FrustumRecord ) {
            double a = ((OrthoCamera.FrustumRecord) frustum).worldHeight;
            double b = ((OrthoCamera.FrustumRecord) other.frustum).worldHeight;
            fr = new OrthoCamera.FrustumRecord( a + (b - a) * t );
        }
        else if( t >= 1 ) {
            fr = other.frustum;
        }
        Point2d off = new Point2d( offset.x + (other.offset.x - offset.x) * t, offset.y + (other.offset.y - offset.y) * t );
        return new CameraRecord( l, r, u, zoom + (other.zoom - zoom) * t, off, near + (other.near - near) * t,
                far + (other.far - far) * t, fr );
    }

    public boolean tolEquals( CameraRecord o, double tol )
    {
        return loc.epsilonEquals( o.loc, tol ) && ref.epsilonEquals( o.ref, tol ) && up.epsilonEquals( o.up, tol )
                && Math.abs( zoom - o.zoom ) <= tol && offset.epsilonEquals( o.offset, tol )
                && Math.abs( near - o.near ) <= tol && Math.abs( far - o.far ) <= tol
                && (frustum == null ? o.frustum == null : frustum.equals( o.frustum ));
    }

    private static Point3d lerp( Point3d a, Point3d b, double t )
    {
        Point3d p = new Point3d();
        p.interpolate( a, b, t );
        return p;
    }

    /** Unit vector t of the way from the direction of a to that of b along the great circle. */
    private static Vector3d slerpDir( Vector3d a, Vector3d b, double t )
    {
        Vector3d na = new Vector3d( a );
        Vector3d nb = new Vector3d( b );
        if( na.length() == 0 || nb.length() == 0 )
            return na.length() == 0 ? nb : na;
        na.normalize();
        nb.normalize();
        double ang = na.angle( nb );
        Vector3d out = new Vector3d();
        if( ang < 1e-9 || Math.abs( Math.PI - ang ) < 1e-9 ) {
            out.interpolate( na, nb, t );
            if( out.length() < 1e-12 )
                out.set( t < 0.5 ? na : nb );
        }
        else {
            double s = Math.sin( ang );
            out.scaleAdd( Math.sin( (1 - t) * ang ) / s, na, new Vector3d() );
            Vector3d tmp = new Vector3d( nb );
            tmp.scale( Math.sin( t * ang ) / s );
            out.add( tmp );
        }
        out.normalize();
        return out;
    }
}
