// Stand-in for thunderheadeng.scene3d.nativebuffered.Camera (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;

/** A camera looking from a position at a reference point; subclasses give the projection. */
public abstract class Camera
{
    protected final Point3d d_loc;
    protected final Point3d d_ref;
    protected final Vector3d d_up;
    protected double d_near, d_far;
    protected double d_zoom = 1;
    protected final Point2d d_offset = new Point2d();
    /** Viewport width / height. */
    protected double d_aspect = 1;

    protected Camera( Point3d loc, Point3d ref, Vector3d up, double near, double far )
    {
        d_loc = new Point3d( loc );
        d_ref = new Point3d( ref );
        d_up = new Vector3d( up );
        d_near = near;
        d_far = far;
    }

    protected abstract Serializable frustumRecord();

    protected abstract void applyFrustum( Serializable frustum );

    /** Height of the visible world at a distance along the view direction. */
    public abstract double getWorldHeightAt( double dist );

    /** Sets the frustum (and, for perspective, the distance) so a sphere of radius r around the reference fills the view. */
    protected abstract void fitSphere( Vector3d dir, double r );

    public abstract boolean isPerspective();

    public CameraRecord capture()
    {
        return new CameraRecord( d_loc, d_ref, d_up, d_zoom, d_offset, d_near, d_far, frustumRecord() );
    }

    public void apply( CameraRecord rec )
    {
        d_loc.set( rec.loc );
        d_ref.set( rec.ref );
        d_up.set( rec.up );
        d_zoom = rec.zoom;
        d_offset.set( rec.offset );
        d_near = rec.near;
        d_far = rec.far;
        applyFrustum( rec.frustum );
    }

    public Point3d getPosition()
    {
        return new Point3d( d_loc );
    }

    public Point3d getReference()
    {
        return new Point3d( d_ref );
    }

    public void setPosition( Point3d p )
    {
        d_loc.set( p );
    }

    public void setReference( Point3d p )
    {
        d_ref.set( p );
    }

    public void setUpVector( Vector3d up )
    {
        d_up.set( up );
    }

    public void setClip( double near, double far )
    {
        d_near = near;
        d_far = far;
    }

    public void setAspect( double aspect )
    {
        if( aspect > 0 && !Double.isInfinite( aspect ) )
            d_aspect = aspect;
    }

    /** Reference minus position (not normalized). */
    public Vector3d getViewVector()
    {
        Vector3d v = new Vector3d();
        v.sub( d_ref, d_loc );
        return v;
    }

    public Vector3d getRightVector()
    {
        Vector3d r = new Vector3d();
        r.cross( getViewVector(), d_up );
        r.normalize();
        return r;
    }

    /** The up vector made perpendicular to the view direction. */
    public Vector3d getUpVector()
    {
        Vector3d u = new Vector3d();
        u.cross( getRightVector(), getViewVector() );
        u.normalize();
        return u;
    }

    /** Gives an invalid or empty box a size, so a camera can be fitted to it. */
    public void ensureValidForReset( AABox box, int size )
    {
        double h = size * 0.5;
        if( !box.isValid() ) {
            box.add( new Point3d( -h, -h, -h ) );
            box.add( new Point3d( h, h, h ) );
        }
        else if( Math.max( box.getWidth(), Math.max( box.getDepth(), box.getHeight() ) ) <= 0 ) {
            Point3d c = box.getCenter();
            box.add( new Point3d( c.x - h, c.y - h, c.z - h ) );
            box.add( new Point3d( c.x + h, c.y + h, c.z + h ) );
        }
    }

    /** Looks along dir with the given up, at the centre of box, and fits the box into the view. */
    public void reset( Vector3d dir, Vector3d up, AABox box )
    {
        Vector3d d = new Vector3d( dir );
        d.normalize();
        d_ref.set( box.getCenter() );
        d_up.set( up );
        d_zoom = 1;
        d_offset.set( 0, 0 );
        double r = 0.5 * Math.sqrt( sq( box.getWidth() ) + sq( box.getDepth() ) + sq( box.getHeight() ) );
        fitSphere( d, r > 0 ? r : 1 );
    }

    /** Moves the clip planes just outside the box's nearest and farthest corners. */
    public void fitClipping( AABox box )
    {
        if( !box.isValid() )
            return;
        Vector3d v = getViewVector();
        v.normalize();
        Point3d min = box.getMin(), max = box.getMax();
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for( int i = 0; i < 8; ++i ) {
            Vector3d c = new Vector3d( (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y,
                    (i & 4) == 0 ? min.z : max.z );
            c.sub( d_loc );
            double t = c.dot( v );
            lo = Math.min( lo, t );
            hi = Math.max( hi, t );
        }
        double pad = Math.max( (hi - lo) * 0.05, 1e-6 );
        d_far = hi + pad;
        d_near = Math.max( lo - pad, d_far * 1e-4 );
    }

    /**
     * The ray through a viewport point given in -1..1 (x right, y up), from the near to the far
     * clip plane.
     */
    public Point3d[] ray( double nx, double ny )
    {
        Vector3d v = getViewVector();
        v.normalize();
        Vector3d r = getRightVector(), u = getUpVector();
        double sx = nx + d_offset.x, sy = ny + d_offset.y;
        Point3d[] out = new Point3d[2];
        double[] ds = { d_near, d_far };
        for( int i = 0; i < 2; ++i ) {
            double hh = getWorldHeightAt( isPerspective() ? ds[i] : 1 ) * 0.5;
            Point3d p = new Point3d( d_loc );
            p.scaleAdd( ds[i], v, p );
            p.scaleAdd( sx * hh * d_aspect, r, p );
            p.scaleAdd( sy * hh, u, p );
            out[i] = p;
        }
        return out;
    }

    /** Zooms by factor (above 1 zooms out): perspective moves the position, ortho scales the view. */
    public void dolly( double factor )
    {
        if( isPerspective() ) {
            Vector3d v = getViewVector();
            d_loc.scaleAdd( -factor, v, d_ref );
        }
        else {
            d_zoom /= factor;
        }
    }

    private static double sq( double x )
    {
        return x * x;
    }
}
