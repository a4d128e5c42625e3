// Stand-in for thunderheadeng.scene3d.picking.GeomPicker (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.LineSegRTreeTest;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.nativebuffered.View;
import thunderheadeng.util.TaskProgress;

/** Picks the objects of a pick root under a pixel (along the camera ray) or inside a pixel box. */
public class GeomPicker
{
    private final IPickRoot d_root;
    private final View d_view;

    public GeomPicker( IPickRoot root, View view )
    {
        d_root = root;
        d_view = view;
    }

    /** All hits along the ray under pixel p, nearest first. */
    public List<IsectInfo> pickRay( Point2d p, IIsectFilter f )
    {
        Point3d[] r = d_view.ray( p.x, p.y );
        return pickRay( r[0], r[1], f );
    }

    /** All hits on the segment from-to (view space), nearest first. */
    public List<IsectInfo> pickRay( Point3d from, Point3d to, IIsectFilter f )
    {
        Vector3d dir = new Vector3d();
        dir.sub( to, from );
        dir.normalize();
        ITest<AABox> test = new LineSegRTreeTest( from, to );
        IPickSession s = d_root.beginPicking();
        List<IsectInfo> hits = new ArrayList<IsectInfo>();
        for( IPickConfig cfg : s.getPickConfigs() ) {
            IIsectCollector c = new IIsectCollector()
            {
                private final TaskProgress d_progress = new TaskProgress();

                @Override
                public void addFace( Object owner, Point3d pt, Supplier<IFace> face, Supplier<Vector3d> normal,
                        IPrimProps props )
                {
                    add( owner, pt, GeomType.FACE );
                }

                @Override
                public void addNonFace( Object owner, Point3d pt, GeomType type )
                {
                    add( owner, pt, type );
                }

                @Override
                public void addInfinite( Object owner, Point3d pt, GeomType type, IPrimitive prim )
                {
                    add( owner, pt, type );
                }

                @Override
                public TaskProgress getProgress()
                {
                    return d_progress;
                }

                private void add( Object owner, Point3d pt, GeomType type )
                {
                    if( s.isVisible( cfg, owner ) && cfg.getClippingRegion().contains( pt ) )
                        hits.add( new IsectInfo( owner, new Point3d( pt ), type, from.distance( pt ) ) );
                }
            };
            for( IPickable<?> pk : findPickables( s, cfg, test ) )
                s.pickPoints( pk, c, f, from, to, dir, test );
        }
        hits.sort( Comparator.<IsectInfo> comparingDouble( h -> h.distance ).thenComparing( ( a, b ) -> s.compare( a.obj, b.obj ) ) );
        return hits;
    }

    /** The nearest hit under pixel p (the one in front hides the rest), or none. */
    public List<IsectInfo> pickNearest( Point2d p, IIsectFilter f )
    {
        List<IsectInfo> hits = pickRay( p, f );
        return hits.isEmpty() ? hits : new ArrayList<IsectInfo>( hits.subList( 0, 1 ) );
    }

    /** The objects inside the pixel box with corners p and q, between the clip planes. */
    public List<IsectInfo> pickBox( Point2d p, Point2d q, IIsectFilter f )
    {
        double x0 = Math.min( p.x, q.x ), x1 = Math.max( p.x, q.x ), y0 = Math.min( p.y, q.y ), y1 = Math.max( p.y, q.y );
        Point3d[][] c = { d_view.ray( x0, y0 ), d_view.ray( x1, y0 ), d_view.ray( x1, y1 ), d_view.ray( x0, y1 ) };
        Point3d mid = new Point3d();
        for( Point3d[] r : c ) {
            mid.add( r[0] );
            mid.add( r[1] );
        }
        mid.scale( 1.0 / 8 );
        Plane3d[] planes = new Plane3d[6];
        for( int i = 0; i < 4; ++i ) {
            Point3d[] a = c[i], b = c[(i + 1) % 4];
            planes[i] = inward( a[0], b[0], a[1], mid );
        }
        planes[4] = inward( c[0][0], c[1][0], c[2][0], mid );
        planes[5] = inward( c[0][1], c[1][1], c[2][1], mid );
        ConvexHull hull = new ConvexHull( planes );
        IPickSession s = d_root.beginPicking();
        Set<Object> found = new LinkedHashSet<Object>();
        for( IPickConfig cfg : s.getPickConfigs() ) {
            IBoxCollector bc = o -> {
                if( s.isVisible( cfg, o ) )
                    found.add( o );
            };
            for( IPickable<?> pk : findPickables( s, cfg, hull ) )
                s.pickBox( pk, bc, f, hull );
        }
        List<IsectInfo> out = new ArrayList<IsectInfo>();
        for( Object o : found )
            out.add( new IsectInfo( o, null, null, 0 ) );
        return out;
    }

    private static List<IPickable<?>> findPickables( IPickSession s, IPickConfig cfg, ITest<AABox> test )
    {
        List<IPickable<?>> out = new ArrayList<IPickable<?>>();
        s.find( cfg, test, ( pk, cont ) -> {
            if( s.isVisible( cfg, pk ) )
                out.add( pk );
        } );
        return out;
    }

    /** The plane through a, b, c with its normal towards inside. */
    private static Plane3d inward( Point3d a, Point3d b, Point3d c, Point3d inside )
    {
        Vector3d u = new Vector3d(), v = new Vector3d(), n = new Vector3d();
        u.sub( b, a );
        v.sub( c, a );
        n.cross( u, v );
        Vector3d toIn = new Vector3d();
        toIn.sub( inside, a );
        if( n.dot( toIn ) < 0 )
            n.negate();
        n.normalize();
        return new Plane3d( n, a );
    }
}
