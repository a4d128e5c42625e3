/*
 * Holds a scalar field sampled at 2D points joined into triangles, and evaluates it at any (x, y).
 * Inside the mesh it interpolates the three corner values of the containing triangle; outside, it
 * interpolates along the nearest boundary edge. Triangle lookup uses an R-tree built on first use
 * for larger meshes, and boundary edges are found once and cached; both caches are transient, so
 * they start as null after deserialization and are rebuilt on demand. extendBoundary grows the
 * mesh out to a rectangle by pushing boundary vertices outward and triangulating the gap, and the
 * nested Builder turns point sequences into a convex-hull triangulation.
 */
package obvalio.value;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2d;

import thunderheadeng.delaunay.GeomTests;
import thunderheadeng.delaunay.Mesh;
import thunderheadeng.delaunay.MeshBuilder;
import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.geometry.AABoxf;
import thunderheadeng.geometry.Inter2D;
import thunderheadeng.geometry.RTreef;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.util.theUtil;

public class ValueContour2D extends Value2D {
	private static final long serialVersionUID = 4068069919063116033L;

	/**
	 * Carried into every derived surface; toString shows only its last path component.
	 */
	private final String       d_name;
	private final Point2d[]    d_points;
	/**
	 * Flat index triples into d_points; a triangle is referred to by the offset of its first
	 * index, so triangle k starts at 3k.
	 */
	private final int[]        d_tris;
	/**
	 * One value per point, at the same index as d_points, as the constructor's assertion expects.
	 */
	private final double[]     d_values;
	/**
	 * Built by updateTriSearch on first lookup and left null for small meshes, in which case
	 * findTri scans every triangle.
	 */
	private transient RTreef<Integer> d_triSearch;
	/**
	 * Flat pairs of point indices, filled by the first getBoundaryEdges call and reused after
	 * that.
	 */
	private transient int[]           d_boundaryEdges;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors / Initialization
	////////////////////////////////////////////////////////////////////////////////
	public ValueContour2D( String name, Point2d[] pts, int[] tris, double[] pvals ) {
		// The arrays are stored as given, without copying, so later changes to them by the caller
		// change this surface.
		assert pts.length == pvals.length;
		d_name   = name;
		d_points = pts;
		d_tris   = tris;
		d_values = pvals;
		d_triSearch = null;
		d_boundaryEdges = null;
	}

	////////////////////////////////////////////////////////////////////////////////
	// ValueContour2D Methods
	////////////////////////////////////////////////////////////////////////////////
	public String getName() { return d_name; }

	////////////////////////////////////////////////////////////////////////////////
	// Value Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public ValueContour2D offset(double dz, double starttime) {
		final double[] newVals = new double[ d_values.length ];
		for ( int i = 0; i < d_values.length; i++ )
			newVals[i] = ValueOffset.offset( d_values[i], dz, starttime );
		// Only the values change; the point and triangle arrays are shared with the new surface,
		// which starts with empty caches.
		return new ValueContour2D( d_name, d_points, d_tris, newVals );
	}

	@Override
	public double[] getRange() {
		// With no values the result stays {MAX_VALUE, -MAX_VALUE}, so min is above max.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for ( double v : d_values ) {
			if ( v < min ) min = v;
			if ( v > max ) max = v;
		}
		return new double[] { min, max };
	}

	@Override
	public double getValue( double x, double y ) {
		double bestValue = 0;

		// first test if in an existing triangle
		final int tri = findTri( x, y );

		// tri is an offset into d_tris, so its three corner indices are at tri, tri + 1 and tri +
		// 2.
		if ( tri >= 0 ) {
			final int a = d_tris[ tri + 0 ];
			final int b = d_tris[ tri + 1 ];
			final int c = d_tris[ tri + 2 ];
			final Point2d p1 = d_points[ a ];
			final Point2d p2 = d_points[ b ];
			final Point2d p3 = d_points[ c ];

			// The corner values are combined with weights that Util2D.getInterpolateParams derives
			// from the query point's position within the triangle.
			bestValue = Util2D.interpolate( d_values[a], d_values[b], d_values[c],
					Util2D.getInterpolateParams( p1, p2, p3, new Point2d( x, y ) ) );
		} else {
			// need to decide which edge to snap to
			double closestDist = Double.MAX_VALUE;
			int[] closestEdge = new int[2];
			int[] edges = getBoundaryEdges();

			for ( int i = 0; i < edges.length; i+=2 ) {
				int a = edges[ i ];
				int b = edges[ i + 1 ];
				Point2d p1 = d_points[ a ];
				Point2d p2 = d_points[ b ];

				// Squared distances pick the same edge as true distances without a square root; on
				// a tie the first edge found is kept.
				double distSq = Inter2D.distSqToNearestPtOnLineSeg( p1.x, p1.y, p2.x, p2.y, x, y );
				if ( distSq < closestDist ) {
					closestDist = distSq;
					closestEdge[0] = a;
					closestEdge[1] = b;
				}
			}

			// now that we know the closest edge, interpolate the value
			double t = Inter2D.nearestTOnLineSeg( new Point2d( x, y ), d_points[ closestEdge[0] ], d_points[ closestEdge[1] ] );
			// Linear blend along the edge: with end values 10 and 20 and t = 0.25 this gives 10 +
			// (20 - 10) * 0.25 = 12.5.
			bestValue = d_values[closestEdge[0]] + ( d_values[closestEdge[1]] - d_values[closestEdge[0]] ) * t;
		}

		return bestValue;
	}

	/**
	 * Returns the d_tris offset of a triangle containing (x, y), or -1 if none does; with an
	 * R-tree the first hit is returned, otherwise the lowest offset.
	 */
	private int findTri( final double x, final double y ) {
		updateTriSearch();

		if ( d_triSearch != null ) {
			// The tree stores float boxes in the z = 0 plane, so the query point is narrowed to
			// float and placed at z = 0.
			final Point3f pt3 = new Point3f( (float) x, (float) y, 0 );
			final int[] answer = new int[] { -1 };
			// the search is stopped with an exception as soon as a containing triangle is found
			try {
				d_triSearch.find( new ITest<AABoxf>() {
					@Override public Containment test( AABoxf testBox ) {
						// Boxes within 1e-6 of the point pass so their triangles get tested; other
						// boxes are pruned from the search.
						return testBox.contains( pt3, 1e-6f ) ? Containment.INTERSECTS : Containment.OUTSIDE;
					}}, new IResult<Integer>() {
						@Override public void mark( Integer index, Containment c ) {
							// A box hit is only a candidate; triContains makes the exact test
							// before the answer is recorded.
							if ( triContains( index, x, y ) ) {
								answer[0] = index;
								// The exception ends the tree walk at the first containing
								// triangle and is caught just below, leaving the stored answer.
								throw new CancellationException();
							}
						}});
			} catch (CancellationException cx) { }
			// Still -1 if no candidate triangle contained the point.
			return answer[0];

		} else {
			for ( int i = 0; i < d_tris.length; i+=3 )
				if ( triContains( i, x, y ) )
					return i;
		}

		return -1;
	}

	private boolean triContains( int tri, double x, double y ) {
		final Point2d p1 = d_points[ d_tris[ tri + 0 ] ];
		final Point2d p2 = d_points[ d_tris[ tri + 1 ] ];
		final Point2d p3 = d_points[ d_tris[ tri + 2 ] ];
		// The point counts as inside, edges and corners included, when orient2d is non-negative
		// for all three directed edges; this depends on each triangle being wound so that orient2d
		// scores its interior as non-negative.
		return GeomTests.orient2d( p1.x, p1.y, p2.x, p2.y, x, y ) >= 0
			&& GeomTests.orient2d( p2.x, p2.y, p3.x, p3.y, x, y ) >= 0
			&& GeomTests.orient2d( p3.x, p3.y, p1.x, p1.y, x, y ) >= 0;
	}

	private void updateTriSearch() {
		if ( d_triSearch != null ) return;

		// 150 counts indices, not triangles, so a tree is built only for more than 50 triangles;
		// once built it is reused for every later lookup.
		if ( d_tris.length > 150 ) {
			d_triSearch = new RTreef<Integer>();
			for ( int i = 0; i < d_tris.length; i+=3 ) {
				Point2d a = d_points[ d_tris[ i + 0 ] ];
				Point2d b = d_points[ d_tris[ i + 1 ] ];
				Point2d c = d_points[ d_tris[ i + 2 ] ];
				AABoxf triBox = new AABoxf();
				add( triBox, a );
				add( triBox, b );
				add( triBox, c );
				// Each triangle's box is stored with the triangle's d_tris offset, which is the
				// index findTri receives in mark.
				d_triSearch.insert( triBox, i );
			}
		}
	}

	private static void add( AABoxf box, Point2d p ) {
		box.addPoint( (float) p.x, (float) p.y, 0 );
	}

	/**
	 * Extend the surface to the given bounding box.  If the bounding box
	 * is already contained in the existing surface, nothing is done and
	 * this surface is returned.
	 * 
	 * @param minX Minimum X bound
	 * @param minY Minimum Y bound
	 * @param maxX Maximum X bound
	 * @param maxY Maximum Y bound
	 * @return A new surface with its edges extended to the point data and
	 *         the bounding rectangle.
	 */
	public ValueContour2D extendBoundary( double minX, double minY, double maxX, double maxY ) {
		// check if already enclosed by ourselves
		if ( findTri( minX, minY ) != -1 && findTri( minX, maxY ) != -1
			&& findTri( maxX, maxY ) != -1 && findTri( maxX, minY ) != -1 )
			return this;

		// use bounding box * 1.05, just to be sure we don't get cuttoff
		Rectangle2D srcBounds = Util2D.getBounds( d_points );
		// Grows the point bounds by 5% about their centre: a box 100 wide from 0 to 100 becomes
		// 105 wide, from -2.5 to 102.5.
		Rectangle2D bounds = new Rectangle2D.Double(
				srcBounds.getCenterX() - ( srcBounds.getWidth() / 2 * 1.05 ),
				srcBounds.getCenterY() - ( srcBounds.getHeight() / 2 * 1.05 ),
				srcBounds.getWidth() * 1.05, srcBounds.getHeight() * 1.05 );
		// Union with the requested rectangle, so the result covers both the grown mesh bounds and
		// the requested area.
		bounds.add( new Rectangle2D.Double( minX, minY, maxX - minX, maxY - minY ) );

		Map<Point2d,Double> allValues = new HashMap<Point2d, Double>();
		Point2d ul = new Point2d( bounds.getMinX(), bounds.getMinY() );
		Point2d ur = new Point2d( bounds.getMaxX(), bounds.getMinY() );
		Point2d lr = new Point2d( bounds.getMaxX(), bounds.getMaxY() );
		Point2d ll = new Point2d( bounds.getMinX(), bounds.getMaxY() );
		// Corner values come from getValue, which outside the mesh interpolates along the nearest
		// boundary edge.
		allValues.put( ul, getValue( ul.x, ul.y ) );
		allValues.put( ur, getValue( ur.x, ur.y ) );
		allValues.put( lr, getValue( lr.x, lr.y ) );
		allValues.put( ll, getValue( ll.x, ll.y ) );

		// we will extend out the edges of our surface to our boundary
		// make sure our bounding box is the constraint
		MeshBuilder mbuilder = new MeshBuilder( 1E-9 );
		// The rectangle's four sides are constraints, so the triangulation fills out to them.
		mbuilder.addEdge( ul, ur );
		mbuilder.addEdge( ur, lr );
		mbuilder.addEdge( lr, ll );
		mbuilder.addEdge( ll, ul );

		int[] edges = getBoundaryEdges();

		for ( int i = 0; i < edges.length; i+=2 ) {
			int a = edges[ i ];
			int b = edges[ i + 1 ];
			Point2d p1 = d_points[ a ];
			Point2d p2 = d_points[ b ];
			// The existing boundary edge is also a constraint, so the new triangles meet the old
			// mesh along it.
			mbuilder.addEdge( p1, p2 );

			// The same direction is used for both ends of the edge, so the two extension lines are
			// parallel; for edge (0,0)->(1,0) it is (0,-1).
			Vector2d constrainedDir = getConstraintDir( p1, p2 );

			Point2d np1 = extendToBoundary( p1, constrainedDir, ul, ur, lr, ll );
			mbuilder.addEdge( p1, np1 );
			// An extended point takes its source vertex's value, so values stay constant along
			// each extension line.
			allValues.put( np1, d_values[a] );

			Point2d np2 = extendToBoundary( p2, constrainedDir, ul, ur, lr, ll );
			mbuilder.addEdge( p2, np2 );
			allValues.put( np2, d_values[b] );
		}


		// triangulate the new boundary, converting as needed
		Mesh mesh = mbuilder.build();
		// Returns null rather than throwing when the even-odd triangulation fails, so callers must
		// handle a null surface.
		if ( !mesh.triangulateEvenOdd( 0 ) ) return null;
		TriangulatorInfo output = mesh.getOutput();
		List<Point2d> newPts = new ArrayList<Point2d>();
		List<Double> extraValues = new ArrayList<Double>();
		// Maps each point of the triangulation to its index in the combined point array.
		Map<Point2d,Integer> surfacePts = new HashMap<Point2d, Integer>();
		// add all of our points at first
		for ( int i = 0; i < edges.length; i+=2 ) {
			int a = edges[ i ];
			surfacePts.put( d_points[ a ], a );
		}
		// now remove any of ours or the boundary, leaving the extras
		// for the output mesh, our new triangles will refer to the base points of our
		// boundary instead of the new generated ones
		for ( Point2d p : output.points ) {
			// A point found in allValues is new (a rectangle corner or extension end) and is
			// appended after the existing points, so with 100 existing points the first new one
			// gets index 100; any other point must be an original boundary vertex and keeps its
			// old index.
			Double value = allValues.get( p );
			if ( value != null ) {
				surfacePts.put( p, newPts.size() + d_points.length );
				newPts.add( p );
				extraValues.add( value );
			} else {
				// everything else is base contour
				assert surfacePts.containsKey( p );
			}
		}

		Point2d[] newPoints = new Point2d[ d_points.length + newPts.size() ];
		double[] newValues = new double[ d_values.length + extraValues.size() ];
		// The original triangles stay unchanged at the front, followed by the gap triangles.
		int[] newTris = new int[ d_tris.length + output.triangles.length ];
		for ( int i = 0; i < d_points.length; i++ ) newPoints[i] = d_points[i];
		for ( int i = 0; i < d_tris.length; i++ ) newTris[i] = d_tris[i];
		for ( int i = 0; i < d_values.length; i++ ) newValues[i] = d_values[i];
		int old = d_points.length, oldt = d_tris.length;
		for ( int i = 0; i < newPts.size(); i++ ) newPoints[ i + old ] = newPts.get( i );
		// Indexing from d_points.length matches d_values only because the two arrays have equal
		// lengths.
		for ( int i = 0; i < extraValues.size(); i++ ) newValues[ i + old ] = extraValues.get( i );
		// now add in the remapped tris
		for ( int i = 0; i < output.triangles.length; i++ ) {
			// Each entry of output.triangles indexes output.points, and the point is then mapped
			// to its combined index.
			newTris[ i + oldt ] = surfacePts.get( output.points[ output.triangles[i] ] );
		}

		// The new surface starts with empty caches, so its tree and boundary are rebuilt for the
		// larger mesh.
		return new ValueContour2D( d_name, newPoints, newTris, newValues );
	}

	/**
	 * Turns the edge vector a->b by a quarter turn: (dx, dy) becomes (dy, -dx).
	 */
	private static Vector2d getConstraintDir( Point2d a, Point2d b ) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		return new Vector2d( dy, -dx );
	}

	/**
	 * Casts a ray from p1 along dir against each side bounds[i]->bounds[i + 1], with the last
	 * point joined back to the first, and returns the nearest hit.
	 */
	private static Point2d extendToBoundary( Point2d p1, Vector2d dir, Point2d ... bounds ) {
		// test against all the lines, out snap to closest at end
		double closest = Double.MAX_VALUE;

		for ( int i = 0; i < bounds.length; i++ ) {
			Point2d A = bounds[i];
			Point2d B = bounds[ (i + 1) % bounds.length ];
			Vector2d AB = Util2D.vector( A, B );
			// As used below, params[0] is the position along the ray in units of dir and params[1]
			// the fraction along AB; a null result is skipped.
			double[] params = Inter2D.isectLineLine( p1, dir, A, AB, 1E-9 );
			if ( params == null )
				continue;

			// only allow intersections in the +dir direction that lie on the
			// bounding segment
			if ( params[0] > 0 && params[0] < closest &&
					theUtil.ge0( params[1], 1E-9 ) && theUtil.le( params[1], 1, 1E-9 ) ) {
				closest = params[0];
			}
		}

		return Util2D.linePoint( p1, dir, closest );
	}

	/**
	 * An edge shared by two triangles cancels out, so only edges used once, the mesh boundary,
	 * remain, each kept in the direction of its triangle. For triangles (0,1,2) and (2,1,3), edge
	 * 1-2 cancels and (0,1), (2,0), (1,3), (3,2) remain.
	 */
	public int[] getBoundaryEdges() {
		if ( d_boundaryEdges == null ) {
			// simple hashing to figure out boundary edges
			Set<Edge> edges = new HashSet<Edge>();
			// temp is reused for lookups, and only a copy is stored, because changing a key
			// already in the set would break the set.
			Edge temp = new Edge();
			for ( int i = 0; i < d_tris.length; i+=3 ) {
				int[] tri = new int[] { d_tris[i], d_tris[i+1], d_tris[i+2] };
				for ( int j = 0; j < 3; j++ ) {
					temp.a = tri[j];
					temp.b = tri[ (j+1) % 3 ];
					// everything is sane, we should be able to just remove if we get dups
					if ( !edges.remove( temp ) )
						edges.add( new Edge( temp ) );
				}
			}

			// Pairs come out in HashSet iteration order, not in any chain order around the
			// boundary.
			d_boundaryEdges = new int[ edges.size() * 2 ];
			int i = 0;
			for ( Edge edge : edges ) {
				d_boundaryEdges[ i++ ] = edge.a;
				d_boundaryEdges[ i++ ] = edge.b;
			}
		}
		
		// The cached array itself is returned, so every caller shares it.
		return d_boundaryEdges;
	}

	public Point2d[] getPoints() { return d_points; }
	public double[] getPointValues() { return d_values; }

	/**
	 * Each point is copied together with its value, in the same order as getPoints.
	 */
	public Point2dValue[] getValues() {
		Point2dValue[] values = new Point2dValue[ d_points.length ];
		for ( int i = 0; i < values.length; i++ ) {
			Point2d p2d = d_points[i];
			double  val = d_values[i];
			values[i] = new Point2dValue( p2d.x, p2d.y, val );
		}
		return values;
	}

	public int[] getTriangles() { return d_tris; }

	////////////////////////////////////////////////////////////////////////////////
	// Value Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public IGeom getGeometry() {
		// Each point is lifted to 3D with its value as z, and the triangle indices are reused
		// unchanged.
		Point3d[] pts = new Point3d[ d_points.length ];
		for ( int i = 0; i < pts.length; i++ ) {
			Point2d p2 = d_points[i];
			pts[i] = new Point3d( p2.x, p2.y, d_values[i] );
		}

		return new thunderheadeng.geometry.objs.Mesh( pts, d_tris, (byte) 2 );
	}

	////////////////////////////////////////////////////////////////////////////////
	// Object Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString() {
		double minz = Double.MAX_VALUE;
		double maxz = -Double.MAX_VALUE;
		for (double d_value : d_values) {
			minz = Math.min(minz, d_value);
			maxz = Math.max(maxz, d_value);
		}
		String s = String.format( "min=%.1f, max=%.1f, points=%d", minz, maxz, d_values.length );

		if ( d_name != null ) {
			// Only the last path component is shown, so a name of data/site.csv prints as
			// site.csv.
			File f = new File( d_name );
			return f.getName() + ": " + s;
		}

		return s;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Internal Classes
	////////////////////////////////////////////////////////////////////////////////
	private static class Edge {
		public int a, b;

		public Edge() { }
		public Edge( Edge other ) {
			a = other.a;
			b = other.b;
		}

		@Override
		public int hashCode() {
			return a + b;
		}

		@Override
		public boolean equals( Object obj ) {
			if ( !( obj instanceof Edge) ) return false;
			Edge o = (Edge) obj;
			return ( a == o.a && b == o.b ) || ( a == o.b && b == o.a );
		}
	}

	/**
	 * Collects points with values from point sequences, merges points with equal coordinates,
	 * links consecutive points with edges, and triangulates their convex hull.
	 */
	public static class Builder {
		/**
		 * Insertion order gives each point its index, which matches its position in d_values and
		 * in d_mesh.
		 */
		private final Map<Point2d, Integer> d_ptIxMap = new LinkedHashMap<Point2d, Integer>();
		private final Mesh d_mesh = new Mesh();
		private final List<Double> d_values = new ArrayList<Double>();
		
		public Builder() { /* nothing */ }

		/**
		 * startIx is the previous point's index, or -1 after a loop closes; startPt is the first
		 * point of the current chain. A repeated consecutive point adds no edge. For A, B, C, A
		 * the edges are A-B, B-C and C-A, and the point after that starts a new chain.
		 */
		public void addPoints( Point2dValue ... pts ) {
			if ( pts.length == 0 ) return;

			Point2d startPt = new Point2d( pts[0].x, pts[0].y );
			int startIx = addVal( startPt, pts[0].value );

			// One point is reused for every lookup; addVal stores a copy when it keeps the point
			// as a key.
			Point2d tempPt = new Point2d();
			for ( int i = 1; i < pts.length; i++ ) {
				Point2dValue val = pts[i];
				tempPt.set( val.x, val.y );
				int curIx = addVal( tempPt, val.value );

				if ( startIx < 0 || startIx == curIx ) {
					if ( startIx != curIx ) {
						startPt = new Point2d( tempPt );
						startIx = curIx;
					}

				} else {
					d_mesh.addEdge( startIx, curIx );
					if ( tempPt.equals( startPt ) )
						startIx = -1;
					else
						startIx = curIx;
				}
			}
		}

		/**
		 * Returns the point's index, adding the point on first sight; a later value for the same
		 * point that differs by more than 1E-9 is reported on stderr and ignored, so the first
		 * value is kept.
		 */
		private int addVal( Point2d pt, double value ) {
			Integer ix = d_ptIxMap.get( pt );
			if ( ix == null ) {
				// Taking the size before inserting gives indices 0, 1, 2 and so on, in the same
				// order as the points added to d_mesh.
				ix = d_ptIxMap.size();
				d_ptIxMap.put( new Point2d( pt ), ix );
				d_values.add( value );
				d_mesh.addPoint( pt.x, pt.y );
			} else {
				double testVal = d_values.get(ix);
				if ( !theUtil.eq( testVal, value, 1E-9 ) ) {
					System.err.printf( "Could not add value, %g, for point, (%g, %g).  It already contains %g.%n",
							value, pt.x, pt.y, testVal );
				}
			}

			return ix;
		}

		public ValueContour2D build( String name ) {
			// only supporting convex hull surfaces at this time
			if ( !d_mesh.triangulateConvexHull( 0 ) ) {
				System.err.println( "Could not triangulate contour." );
				return null;
			}

			// NOTE: we are NOT using the same point indices we started
			TriangulatorInfo tinfo = d_mesh.getOutput();

			// we need to get just the values from the points
			double[] values = new double[ tinfo.points.length ];
			// The output points may be ordered differently from the input, so each value is looked
			// up by the point's coordinates, which must equal an input point exactly.
			for ( int i = 0; i < tinfo.points.length; i++ ) {
				Point2d p = tinfo.points[i];
				Integer ix = d_ptIxMap.get( p );
				assert ix != null;
				values[i] = d_values.get( ix );
			}

			// The output points and triangles are passed in without copying, with values in
			// matching order.
			return new ValueContour2D( name, tinfo.points, tinfo.triangles, values );
		}
	}
}
