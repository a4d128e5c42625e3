/*
 * Represents a volume mesh built from columns stacked between elevation surfaces: subclasses
 * supply the 2D footprint vertices, columns and spatial search, and this class turns them into 3D
 * vertices, cells and connections. Cell ids are laid out layer-major as column plus layer times
 * the column count, and vertex ids as surface index times the vertex-column count plus vertex
 * column. Vertices and per-surface z ranges are computed lazily on first use and cached in
 * transient fields, so they are rebuilt after deserialization. LayeredCell derives its faces,
 * node, volume and containment from the shared vertex cache, and Connection measures the interface
 * between two such cells.
 */
package obvalio.mesh;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.Inter2D;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.Quad;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IPickable;
import thunderheadeng.util.CancelledException;
import thunderheadeng.util.theUtil;

/** An abstract implementation of an encoded hierarchical set of layers.
 * Heights specify elevation (ie. z). */
public abstract class ALayeredMesh implements ILayeredMesh,Serializable
{
	/**
	 * Only the surfaces and the encoder are serialized; the two caches are transient and are
	 * rebuilt lazily after deserialization.
	 */
	private static final long serialVersionUID=1;

// Geometry dimensions
	/** Elevation surfaces bounding the layers (bottom to top) */
	protected  Value[] d_zs;
	
	/** Z bounds of each sheet, used for accelerating some queries */
	private transient float[] d_zBounds;
	
// Encoded grid data
	/* Vertex cache. Call initVerts() before use.*/
	private transient Point3d[] d_cachedPoints; 
	/**
	 * Encoder for element ids; the constructor installs an AlphaNumericEncoder, and readObject
	 * substitutes a LegacyEncoder when the stream carried none.
	 */
	private ElemEncoder d_encoder;
			
	/** Create a new mesh with specified surfaces.
	 * The default encoder {@link AlphaNumericEncoder}.
	 * @param zs
	 */
	public ALayeredMesh(Value[] zs) {
		d_zs=zs; 
		d_encoder=new AlphaNumericEncoder(false);
		}

	/**
	 * Streams written without an encoder leave d_encoder null after default reading, so a
	 * LegacyEncoder is installed to keep getEncoder non-null.
	 */
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException  {
		in.defaultReadObject();
		if(d_encoder==null) //Use legacy simplistic encoding method
			d_encoder=new LegacyEncoder();
		}
	
	
	///////////////////////////////////////
	//	Basic measures
	///////////////////////////////////////		
	
	
	/** Return an array of surface values that define the layers */
	public Value[] getZs() {return d_zs;}
	
	/**
	 * One layer lies between each pair of adjacent surfaces, so n surfaces give n-1 layers.
	 */
	@Override
	public int getNz() {	return d_zs.length-1;	}
	/**
	 * The x count reports layers and the y count reports columns, not map axes.
	 */
	@Override
	public int getNx() {	return getNumLayers();	}
	@Override
	public int getNy() {	return getNumColumns();	}
	@Override
	public int getCellCount() {	return getNumColumns()*(d_zs.length-1);	}
	
	@Override
	public Iterable<ICell> getCells(final Predicate<ICell> p) {
		return new Iterable<ICell>() {
			@Override
			public Iterator<ICell> iterator() {
				return new CellIterator(ALayeredMesh.this, p);
				}
			};
		}
	
	/** Cache verts to improve speed */
	private void initVerts() {
		// Fills the cache once, surface by surface and then vertex column by vertex column, so
		// that index j*nhv+i matches getVertId(i,j). Example: with 4 vertex columns, surface 2,
		// column 1 lands at index 9.
		if(d_cachedPoints==null) {
			int nhv=getNumVertColumns();
			int nv=d_zs.length;
			Point3d[] verts=new Point3d[nv*nhv];
			int vix=0;
			for(int j=0;j<nv;j++) {
				for(int i=0;i<nhv;i++)
					verts[vix++]=calcVert(j,i);
				}
			d_cachedPoints=verts;
			}
		}	
	
	/** Return the horizontal (x-y) extent of the mesh */
	protected abstract Rectangle2D getXYBounds();

	@Override
	public AABox getBounds() {
		// The box takes its z range from the lowest value of the first surface and the highest
		// value of the last, so surfaces are assumed ordered bottom to top.
		Rectangle2D bounds=getXYBounds();
		float[] zBounds = getZBounds();
		return new AABox(bounds.getMinX(),bounds.getMinY(),zBounds[0],bounds.getMaxX(),bounds.getMaxY(),zBounds[zBounds.length-1]);		
		}
	
	
	/** Return the (min,max) z-values of each surface, bottom to top */
	protected float[] getZBounds() {
		// Holds min and max per surface at positions 2k and 2k+1; three surfaces give six floats.
		// Computed once and reused.
		if(d_zBounds==null) {			
			d_zBounds=new float[d_zs.length*2];
			for(int k=0;k<d_zs.length;k++) {
				double[] bounds=getZBounds(d_zs[k]);
				d_zBounds[k*2]=(float) bounds[0];
				d_zBounds[k*2+1]=(float) bounds[1];
				}
			}
		return d_zBounds;
		}
	
	protected double[] getZBounds(Value level) {
		// Samples the surface only at the vertex columns, so variation between vertices is not
		// seen. With no vertex columns the result stays (MAX_VALUE, -MAX_VALUE).
		double zmin=Double.MAX_VALUE, zmax=-Double.MAX_VALUE;
		for(int i=0,n=getNumVertColumns();i<n;i++) {
			Point2d cxy=getLayerVert(i);
			double z=level.getValue(cxy.x,cxy.y);
			if(z<zmin) zmin=z;
			if(z>zmax) zmax=z;
			}
		return new double[]{zmin,zmax};
		}
	
	@Override
	public List<ICell> findCells(ITest<AABox> p) {
		// Collects every marked cell and discards the containment reported for it.
		final List<ICell> out=new ArrayList<>();
		findCells(p,new IResult<ICell>() {
			@Override
			public void mark(ICell obj, Containment occupancy) {
				out.add(obj);
				}
			});
		return out;
		}
	
	/** Return all cells that intersect or are contained within a bounding box */
	protected abstract void findCells(ITest<AABox> p, IResult<ICell> out);
	
	@Override
	public Iterable<ICell> getCells() {
		return getCells(null);
		}
	
	/** Return the number of vertex columns (vertices per surface) */
	protected abstract int getNumVertColumns();

	/** Return the number of vertices setup throughout layers and columns */
	public int getNumVerts() {	return getNumVertColumns()*d_zs.length;	}
	
	///////////////////////////////////////
	//	Filters
	///////////////////////////////////////

	@Override
	public void getAll(Consumer<Object> out, IIsectFilter filter) {
		// Returns nothing when the filter rejects layered cells; otherwise every cell passing the
		// per-object filter is handed to the consumer.
		if(!filter.acceptPickObjType(ILayeredCell.class))
			return;
		for(ICell c : getCells())
			if(filter.acceptPickObject(c))
				out.accept(c);
		
		}
	@Override
	public void pickPoints(IIsectCollector out, IIsectFilter filter, Point3d rayStart, Point3d rayEnd, Vector3d plane, ITest<AABox> boxTest) {
		if(!filter.acceptPickObjType(ILayeredCell.class))
			return;
		// Narrows the candidates with the box test before asking each pickable cell to intersect
		// the ray itself.
		List<?> test=findCells(boxTest);
		for(Object p : theUtil.filter(test,IPickable.class))			
			((IPickable<?>) p).pickPoints(out,filter,rayStart,rayEnd,plane,boxTest);
		}
	
	@Override
	public void pickBox(final IBoxCollector result, final IIsectFilter filter, final ConvexHull region) {
		if(!filter.acceptPickObjType(ILayeredCell.class))
			return;
		// Adds a cell whole, ignoring cancellation so the remaining cells are still visited.
		final Consumer<Object> list=(o) -> {try {result.addNonFace(o);} catch (CancelledException e) {} };
		
		IPickable.convertCollector(result, DEF_PROPS);
		findCells((ITest) region,new IResult<ICell>() {
			Point3d[] pts = null;
			@Override 
			public void mark(ICell c, Containment o) {
				if(!(c instanceof IPickable))
					return;
				IPickable<?> pc=(IPickable<?>) c;
				// Cells lying entirely in the region are accepted without a geometric test; only
				// cells that straddle the boundary are tested face by face.
				if(o==Containment.INSIDE)
					pc.getAll(list, filter); //Accept all without testing
				else {
					pc.pickBox(result,filter,region);
					}
				}
			});
		}
	
	///////////////////////////////////////
	//	Vert access (requires ILayeredCell)
	///////////////////////////////////////	
	
	/** Encode the position of a vertex */
	public int getVertId(int column, int level) {
		// Vertex ids are surface-major: surface 2, column 3 with 10 vertex columns gives 23.
		return	getNumVertColumns()*level+column;
		}
	
	@Override
	public Point3d getVert(int index) {
		// The cache is built on first access; index must lie in [0, getNumVerts()).
		initVerts();
		return d_cachedPoints[index];
		}
	
	private Point3d calcVert(int index) {
		int n=getNumVertColumns();
		// Splits a flat vertex id back into surface (index/n) and vertex column (index%n), the
		// inverse of getVertId.
		return calcVert(index/n,index%n);
		}
	
	protected Point3d getVert(int level, int column) {
		return getVert(getVertId(column,level));
		}

	private Point3d calcVert(final int level, final int index) {
		final Point2d pt=getLayerVert(index);
		// The vertex shares the footprint x,y of its column and takes its z from the surface
		// evaluated there.
		double z=d_zs[level].getValue(pt.x,pt.y);
		return new Point3d(pt.x,pt.y,z);
		}
	
	/** Return the map coordinates of a point in the cross-section (same for all layers) */
	protected abstract Point2d getLayerVert(int index);
	
	
	
	protected abstract Iterator<IConnection> iterateConnections(IConnectionFilter filter);
	
	@Override
	public Iterable<IConnection> getConnections(final IConnectionFilter filter) {
		return new Iterable<IConnection>() {			
			@Override
			public Iterator<IConnection> iterator() {
				return iterateConnections(filter);
				}
			};
		}
	
	@Override
	public int columnOf(ICell c) {
		// Cells of other types have no column in this layout, so -1 is returned.
		if(!(c instanceof LayeredCell)) return -1;
		LayeredCell lc=(LayeredCell) c;
		return columnOf(lc.d_id);
		}
	
	protected int columnOf(int id) {
		// Because ids are column plus layer times column count, the remainder gives the column:
		// with 10 columns, id 23 is column 3.
		return id%getNumColumns();
		}
	
	@Override
	public Iterable<ICell> getColumn(int col, Predicate<ICell> test) {
		// Out-of-range columns give an empty list. The test is called on every cell, so it must
		// not be null.
		if(col<0 || col>=getNumColumns())
			return Collections.EMPTY_LIST;
		List<ICell> out=new ArrayList<>();
		for(int k=0;k<d_zs.length-1;k++) {
			ILayeredCell c=getCell(getCellId(col,k));
			if(test.test(c))
				out.add(c);
			}
		return out;
		}
	
	@Override
	public int getNumLayers() {	return d_zs.length-1;}

	@Override
	public int layerOf(ICell c) {
		if(!(c instanceof LayeredCell))	return -1;
		LayeredCell lc=(LayeredCell) c;
		return layerOf(lc.d_id);
		}

	protected int layerOf(int id) {
		// The quotient gives the layer: with 10 columns, id 23 is layer 2.
		return id/getNumColumns();
		}
	
	@Override
	public Iterable<ICell> getLayer(int layer, java.util.function.Predicate<ICell> test) {
		// Scans the columns of one layer in column order and keeps those passing the test, which
		// must not be null.
		if(layer<0 || layer>=getNumLayers())
			return Collections.EMPTY_LIST;
		List<ICell> out=new ArrayList<>();
		int ncol=getNumColumns();
		for(int i=0;i<ncol;i++) {
			ILayeredCell c=getCell(getCellId(i,layer));
			if(test.test(c))
				out.add(c);
			}
		return out;
		}
	
	@Override
	public Iterable<ICell> getLayerAll(int layer) {
		// Same as getLayer but keeps every cell without filtering.
		if(layer<0 || layer>=getNumLayers())
			return Collections.EMPTY_LIST;
		List<ICell> out=new ArrayList<>();
		int n=getNumColumns();
		for(int i=0;i<n;i++)
			out.add(getCell(getCellId(i,layer)));
		return out;
		}
	
	/**
	 * Node of a spatial subdivision used by the sector search; leaves report their cells directly
	 * and inner nodes push their children.
	 */
	protected static interface ISearchSector {
		void subdivide(Deque<ISearchSector> stack);
		boolean isLeaf();
		void getCells(IResult<ICell> par, Containment filter);
		AABox getBounds();
		}
	
	protected void findCells(ITest<AABox> p, IResult<ICell> out, ISearchSector sect) {
		
		// Depth-first traversal with an explicit stack. A sector wholly inside the test reports
		// all its cells as INSIDE without subdividing; an intersecting sector is refined until a
		// leaf reports its cells as INTERSECTS; any other result drops the sector and its cells.
		Deque<ISearchSector> sl=new ArrayDeque<>();
		sl.push(sect);
		
		while(!sl.isEmpty()) {
			ISearchSector c=sl.pop();
			Containment test=p.test(c.getBounds());
			if(test==Containment.INSIDE)
				c.getCells(out,Containment.INSIDE);
			else if(test==Containment.INTERSECTS) {
				if(c.isLeaf())
					c.getCells(out, Containment.INTERSECTS);
				else
					c.subdivide(sl);
				}
			}
		}
	
	public int getCellId(int i, int lyr) {
		// Inverse of layerOf and columnOf: column 3 of layer 2 with 10 columns gives id 23.
		return i+lyr*getNumColumns();
		}

	@Override
	public ICell getCell(int lyr, int i) {
		return getCell(getCellId(i,lyr));
		}
	
	/** Return the area of a polygon representing a connection interface in 3d space.
	 * 
	 * @param pts - ordered vertices
	 * @return
	 */
	public static double getCxnArea(List<Point3d> pts) {
		// True area of the interface polygon in 3D; vertices must be ordered around the boundary.
		return Util3D.simplePolygonArea(pts);
		}

	/** Estimate the projected (i.e. scalar cross-flow) area of a cross-section */
	public static double getCxnAreaProjected(List<Point3d> pts) {
		// Drops z and takes the shoelace area on the x-y plane, so a vertical face projects to
		// zero area.
		Point2d[] coords=new Point2d[pts.size()];
		for(int i=0;i<pts.size();i++) {
			Point3d p=pts.get(i);
			coords[i]=new Point2d(p.x,p.y);
			}
		return Math.abs(Util2D.simplePolygonArea(coords)); //Use absolute so we don't worry about vertex winding 
		}
	
	///////////////////////////////////////
	//	Coupling with Flow geometry
	///////////////////////////////////////
	
	@Override
	public int getId(ICell c) {
		if(c instanceof ALayeredMesh.LayeredCell) {
			LayeredCell lc=(LayeredCell) c;
			// Ids beyond the cell count are reported as -1 rather than returned.
			return lc.d_id<getCellCount()?lc.d_id:-1;
			}
		return -1;
		}
	
	protected abstract boolean isColumnConvex(int icol);
	
	protected ICell getNextZCell(int i, int lyr, int dir) {
		// Looks downward for dir<0 and upward otherwise (including zero), returning the nearest
		// cell in the column with positive volume, or null when every cell in that direction is
		// empty.
		if(dir<0) {
			for(int k=lyr-1;k>=0;k--) {
				ICell c=getCell(k,i);
				if(c.getVolume()>0) return c;
				}
			}
		else {
			for(int k=lyr+1;k<d_zs.length-1;k++) {
				ICell c=getCell(k,i);
				if(c.getVolume()>0) return c;
				}
			}
		return null;
		}
	
	@Override
	public ElemEncoder getEncoder() {	return d_encoder;	}
	
	@Override
	public void setEncoder(ElemEncoder encoder) {	d_encoder=encoder;	}
	
	
	/** A one-to-one connection between two cells, defined wrt each cell's node. */
	public static class Connection implements IConnection {

		/**
		 * Cells on either side of the interface; d0 and d1 are the distances from each cell node
		 * to the interface point.
		 */
		private final ICell c0,c1;
		private final int orientation;
		private final double area;
		private final double d0,d1;
		
		
		public Connection(ICell c0, ICell c1, double cellArea, int orientation, double d0, double d1) {
			this.c0=c0;
			this.c1=c1;
			this.area=cellArea;
			this.orientation=orientation;
			this.d0=d0;
			this.d1=d1;
			// The check holds only when the interface point lies on the segment between the two
			// nodes.
			assert theUtil.eq(d0+d1, c0.getNode().distance(c1.getNode()),1e-6):
				String.format("Inconsistent node distance. Found %g, Expected %g",c0.getNode().distance(c1.getNode()),d0+d1);
			}
		
		/** Return the profile vertices of a cross-section */
		public static Point3d[] getVerts(IMesh m, int[] ids) {
			// Looks each id up in the mesh vertex array, keeping the order of ids.
			Point3d[] pts=new Point3d[ids.length];
			for(int i=0;i<ids.length;i++)
				pts[i]=m.getVert(ids[i]);
			return pts;
			}
		
		/**
		 * Builds the connection through face ifc of c0; returns null when that face has zero area,
		 * so callers must handle a missing connection.
		 */
		public static Connection create(ALayeredMesh m, LayeredCell c0, LayeredCell c1, int ifc, int orientation) {
			final LayeredCell.Faces fs0=c0.getFaces();
			// Orientation 3 uses the area projected onto the x-y plane
			final int[] ids=fs0.get(ifc);
			final List<Point3d> pts=Arrays.asList(getVerts(m,ids));
			double cxnarea=(orientation==3)?getCxnAreaProjected(pts):getCxnArea(pts);
			if(cxnarea==0) return null; //No connection through the face
			Point3d n0=c0.getNode(); 
			Point3d n1=c1.getNode();
			Point3d cxn;
			// For orientation 3 the interface point sits above c0's node at the mean z of face
			// ifc, so ifc must be the bottom or top face; otherwise it is where the line between
			// the nodes meets the face plane.
			if(orientation==3) {
				Point2d p2=c0.getLayerNode(); //x,y
				double z=c0.getZ(fs0,ifc);
				cxn=new Point3d(p2.x,p2.y,z);
				}
			else {
				Plane3d plane=Util3D.simplePolygonPlane(pts, true);
				cxn=new Point3d();
				Inter3D.linePlaneIntersection(cxn, n0, n1, plane, 1e-6);
				}
			// Example: nodes at z=1 and z=5 with the interface at z=2 give d0=1 and d1=3.
			double d0=n0.distance(cxn);
			double d1=n1.distance(cxn);
			return new Connection(c0,c1,cxnarea,orientation,d0,d1); 
			}

		@Override
		public ICell getCellA() {	return c0;	}

		@Override
		public ICell getCellB() {	return c1;	}

		@Override
		public double getCxArea() {	return area;	}

		@Override
		public int getOrientation() {	return orientation;	}

		/**
		 * getD1 reports the distance from cell A's node and getD2 that from cell B's node.
		 */
		@Override
		public double getD1() {	return d0;	}

		@Override
		public double getD2() {	return d1;	}


		@Override
		public double getSigmaX() {
			// No value is provided for this connection type.
			return Double.NaN;
			}

		@Override
		public double getBetaX(Vector3d dir) {
			// Unit vector from cell A's node to cell B's node; beta is its cosine with dir.
			Vector3d G=new Vector3d(c1.getNode());
			G.sub(c0.getNode());
			G.normalize();
			double ang=G.angle(dir);
			// Angles within two ulps of 0, pi/2 or pi are snapped to exactly 1, 0 or -1 so aligned
			// directions give clean values; an angle of pi/3 gives 0.5.
			double tol=2*Math.ulp(ang);
			double beta;
			if(Math.abs(ang-0)<=tol)	
				beta=1; //Same direction
			else if(Math.abs(ang-Math.PI/2)<=tol)	
				beta=0; //Perpendicular
			else if(Math.abs(ang-Math.PI)<=tol)
				beta=-1; //Opposite direction
			else 
				beta=Math.cos(ang);
			return beta;
			}
		
		@Override
		public String toString() {
			return String.format("LayeredMesh.Connection[%s,%s]", c0,c1);
			}
		}
	
	
	/** A cell spanning one layer of a column, described by the vertex indexes of its layer face.
	 * It doesn't include the node, so the hull may be concave.
	 */
	public static abstract class LayeredCell implements ILayeredCell {
		/**
		 * A cell holds only its id and mesh; all geometry is recomputed from the mesh vertices on
		 * each call.
		 */
		static final long serialVersionUID = 4851981117878751962L;
		
		protected int d_id;
		protected ALayeredMesh d_mesh;

		public LayeredCell(ALayeredMesh mesh, int id) {
			d_id=id;
			d_mesh=mesh;
			}

		@Override
		public boolean isMeshCell() {	return true;	}

		
		@Override
		public int hashCode() {
			// Equality and hashing use only the id, so two cells with the same id compare equal
			// whichever mesh they belong to.
			return d_id;
			}
		
		@Override
		public boolean equals(Object o) {
			return (o instanceof LayeredCell)?this.hashCode()==o.hashCode():false;
			}

		
		@Override
		public IGeom getGeom() {
			return GeomUtil.group(getGeomFaces());			
			}

		/**
		 * Mean z of the vertices of the bottom or top face; only those two faces are allowed.
		 * Example: a quad bottom with z 1,1,3,3 gives 2.
		 */
		public double getZ(Faces f, int ix0) {
			assert (ix0==f.getBottomIx() || ix0==f.getTopIx());
			int[] bot=f.get(ix0);
			double z=0;
			for(int i:bot)
				z+=d_mesh.getVert(i).z;
			return z/bot.length;
			}
		
		@Override
		public Point3d getNode() {
			Point2d p2=getLayerNode(); //x,y
			Faces f = getFaces();
			
			// The node lies midway between the mean bottom and top heights: bottom 2 and top 6
			// give z 4.
			double zc= (getZ(f,f.getBottomIx())+getZ(f,f.getTopIx())) * 0.5;
			return new Point3d(p2.x,p2.y,zc);
			}

		@Override
		public Point3d getSpacing3D() {
			Point3d sz=getLayerSpacing3D();
			return new Point3d(sz.x,sz.y,sz.z); //copy
			}

		@Override
		public Point2d getSpacing2D() {
			Point2d sz=getLayerSpacing2D();
			return new Point2d(sz.x,sz.y); //copy
			}
		

		public int getID() {	return d_id;}
		
		@Override
		public Faces getFaces() {
			// A new Faces snapshot of the layer face and layer is built on every call.
			return new Faces();
			}
		
		///////////////////////////////////////
		//	Geometry arrays
		///////////////////////////////////////
		
		
		public abstract Point2d getLayerNode();

		public abstract Point2d getLayerSpacing2D();

		public abstract Point3d getLayerSpacing3D();
		
		/** Return the verts that define the base (within each layer) */
		public abstract int[] getLayerFace();

		///////////////////////////////////////
		//	Geometry measures
		///////////////////////////////////////


		@Override
		public double getDzAtCenter() {
			Faces f = getFaces();
			// Absolute value, so the result is non-negative even if surfaces cross.
			return Math.abs(getZ(f,f.getBottomIx())-getZ(f,f.getTopIx()));
			}
		
		public double getTopZ() {
			Faces f = getFaces();
			return getZ(f,f.getTopIx());
			}
		
		public double getBottomZ() {
			Faces f = getFaces();
			return getZ(f,f.getBottomIx());
			}

		
		public Point2d getLayerClassifyPoint() {
			// Centroid of the footprint polygon, falling back to the origin when no centroid can
			// be computed.
			int[] ids=getLayerFace();
			Point2d[] pts=new Point2d[ids.length];
			for(int i=0;i<ids.length;i++)
				pts[i]=d_mesh.getLayerVert(ids[i]);
			Point2d pt=Util2D.simplePolygonCentroid(pts);
			if(pt==null) pt=new Point2d(0,0);
			return pt;
			}
		
		@Override
		public Point3d getClassifyPoint() {
			Point2d pt2=getLayerClassifyPoint();
			int il=d_mesh.layerOf(this);
			// Averages the two surfaces bounding this layer at the centroid, so the z lies midway
			// in the cell there.
			Value vtop=d_mesh.d_zs[il];
			Value vbot=d_mesh.d_zs[il+1];
			double z=(vtop.getValue(pt2.x,pt2.y)+vbot.getValue(pt2.x,pt2.y))/2;
			return new Point3d(pt2.x,pt2.y,z);
			}
		
		/** Analytical solution for the volume of a wedge */ 
		public static double wedgeVol(Point3d[] verts, int[] topIx, int[] botIx) {
			// A wedge is a triangular prism whose three vertical edges may differ in height;
			// volume is the mean edge height times the triangle's plan area.
			assert(topIx.length==3);
			assert(botIx.length==3);
			double dz=0d
					+ (verts[topIx[0]].z - verts[botIx[0]].z) 
					+ (verts[topIx[1]].z - verts[botIx[1]].z) 
					+ (verts[topIx[2]].z - verts[botIx[2]].z);
					
			dz/=3d;
			
			Point3d pa=verts[topIx[0]],
					pb=verts[topIx[1]], 
					pc=verts[topIx[2]];
			
			// Shoelace area of the top triangle's x-y projection. Example: (0,0),(1,0),(0,1) gives
			// 0.5, and with edges all 2 tall the volume is 1.
			double area=Math.abs(pa.x*pb.y - pa.x*pc.y + pb.x*pc.y - pb.x*pa.y + pc.x*pa.y - pc.x*pb.y)/2d;
			
			return area*dz;
			}
		
		@Override
		public Point2d[] getLayerVerts() {
			int[] ids=getLayerFace();
			Point2d[] pts=new Point2d[ids.length];
			for(int i=0;i<ids.length;i++)
				pts[i]=d_mesh.getLayerVert(ids[i]);
			return pts;
			}
		
		@Override
		public double getProjectedArea() {
			// Signed shoelace area, so its sign follows the winding of the layer face.
			return Util2D.simplePolygonArea(getLayerVerts());
			}
		
		@Override
		public double getVolume() {
			// Bottom vertex ids occupy the first half of the array and top ids the second half.
			int[] idsAll=getVerts();
			int nf=idsAll.length/2; //Number of verts per face
			Point2d xy=getLayerNode();
			d_mesh.layerOf(this);
			//Slow but robust method
			Point3d[] pts=new Point3d[idsAll.length+2]; //+top and bottom nodes
			for(int i=0;i<idsAll.length;i++)
				pts[i]=d_mesh.getVert(idsAll[i]);
			Faces f = getFaces();
			pts[pts.length-2]=p3d(xy,getZ(f,f.getBottomIx()));
			pts[pts.length-1]=p3d(xy,getZ(f,f.getTopIx()));
			
			double vol=0;
			// Splits the cell into one wedge per footprint edge, each running from that edge to
			// the central node column; a quad footprint gives four wedges.
			for(int i=0;i<nf;i++) {
				int ix=(i+1)%nf;
				int[] topIx=new int[]{nf+i,nf+ix,pts.length-1};
				int[] botIx=new int[]{i,ix,pts.length-2};
				vol+=wedgeVol(pts, topIx, botIx);
				}
			return vol;
			}

		
		private static final Point3d p3d(Point2d xy, double z) {
			return new Point3d(xy.x,xy.y,z);
			}


		///////////////////////////////////////
		//	Index access
		///////////////////////////////////////	
		
		
		@Override
		public AABox getBounds() {
			// Box over all bottom and top vertices of the cell.
			AABox box=new AABox();
			for(int i : getVerts())
				box.add(d_mesh.getVert(i));
			return box;
			}
		

		public int[] getEdges() {
			int[] verts=getVerts();
			
			int nf=verts.length/2;
			// Three edges per footprint vertex, each stored as a pair of vertex ids: bottom edge,
			// top edge, then the vertical edge. A quad gives 12 edges in 24 ints.
			int[] out=new int[3*2*nf];
			int ec=0;
			for(int i=0;i<nf;i++) {
				int i1=(i+1)%nf;
				out[ec++]=verts[i];
				out[ec++]=verts[i1];
				
				out[ec++]=verts[nf+i];
				out[ec++]=verts[nf+i1];
				
				out[ec++]=verts[i];
				out[ec++]=verts[nf+i];
				}
			
			return out;
			}
		
		
		@Override
		public int[] getVerts() {
			int[] lface=getLayerFace();
			
			// Layer il spans surfaces il and il+1, so its bottom vertices come from surface il and
			// its top from il+1.
			int il=d_mesh.layerOf(this);
			int ilt=il+1;
			int[] out=new int[lface.length*2];
			for(int i=0;i<lface.length;i++) {
				int ip=lface[i];
				out[i]=d_mesh.getVertId(ip,il); 
				out[i+lface.length]=d_mesh.getVertId(ip,ilt); 
				}
			return out;
			}
	
		

		@Override
		public void getAll(Consumer<Object> out, IIsectFilter filter) {
			// The cell reports itself when the filter accepts it.
			if(filter.acceptPickObject(this))
				out.accept(this);
			}

		
		@Override
		public void pickBox(IBoxCollector index, IIsectFilter filter, ConvexHull localRegion) {
			if(!filter.acceptPickObject(this))
				return;
			try {
				// Cancellation ends the test for this cell quietly.
				getGeom().pickBox(this, filter, localRegion, IPickable.convertCollector(index,DEF_PROPS));
			} catch (CancelledException ce) {}
			}
		

		@Override
		public void pickPoints(IIsectCollector out, IIsectFilter filter, Point3d rayStart, Point3d rayEnd, Vector3d plane, 	ITest<AABox> boxTest) {
			if(!filter.acceptPickObject(this))
				return;

			// Every face, including side quads, is tested against the ray.
			for(IFace face : getGeomFaces())
				face.pickPoints(
					IPickable.convertCollector(out, DEF_PROPS), filter, this, rayStart, rayEnd, plane, boxTest);
			}

		
		@Override
		public boolean contains(Point3d pt) {
			// Test the x-y footprint first, then the bottom and top faces
		
			int icol=d_mesh.columnOf(this);		
			// Convexity picks the point-in-polygon and face-splitting methods used below.
			boolean cvx=d_mesh.isColumnConvex(icol);
			
			{
			int[] ids=getLayerFace();
			Point2d[] hull=new Point2d[ids.length];
			for(int i=0;i<ids.length;i++)
				hull[i]=d_mesh.getLayerVert(ids[i]);
			
			// Rejects points outside the footprint first, with a tolerance of 1e-9.
			if(!Inter2D.pointInPoly(1e-9,new Point2d(pt.x,pt.y),cvx,hull))
				return false;
			}
			
			
			
			IFaces fs=getFaces();
			List<IFace> topFaces=getFaces(fs.getTop(),cvx);
			List<IFace> bottomFaces=getFaces(fs.getBottom(),cvx);
			
			// A downward ray must reach the bottom face and an upward ray the top face for the
			// point to lie between them.
			if(!testSide(bottomFaces,pt,GeomConstants.VEC3D_ZNEG))
				return false; //Below bottom face
			if(!testSide(topFaces,pt,GeomConstants.VEC3D_ZPOS))
				return false; //Above top face
			
			return true;
			}


		
		private static boolean testSide(List<IFace> facets, Point3d pt, Vector3d dir) {
			// The first facet the ray crosses decides: the point is on the inner side when the hit
			// is at or ahead of it. When no facet is hit the side is accepted.
			for(IFace tri : facets) {
				double s=linePolyIsect(pt,dir,tri);
				if(Double.isNaN(s)) continue;
				return theUtil.ge0(s,1e-9);
				}
			return true;
			}
		
		private static double linePolyIsect(Point3d pt, Vector3d v, IFace tri) {
			assert tri instanceof IPolygon;
			IPolygon<?> poly=(IPolygon<?>) tri;
			Plane3d plane=poly.getPlane(true);
			// A ray parallel to the plane gives NaN; when the point also lies on the plane it
			// counts as a hit at s=0.
			double s=Inter3D.linePlaneIntersectionT(pt, v, plane, 1e-9);
			if(Double.isNaN(s) && plane.distance(pt)<1e-9) s=0; //Co-planar within tolerance
			if(Double.isNaN(s)) return Double.NaN;
			
			Point3d isect=Util3D.linePoint(pt, v, s);
			
			// The hit counts only when the intersection lies inside the polygon; otherwise NaN
			// signals a miss.
			return poly.classify(isect, 1e-9).positive?s:Double.NaN;
			}
		
		protected List<IFace> getGeomFaces() {
			// Builds renderable and pickable faces for the whole cell, splitting caps according to
			// the column's convexity.
			int icol = d_mesh.columnOf(this);
			boolean cvx=d_mesh.isColumnConvex(icol);
			return getFaces(getFaces(),cvx);
			}
		
		/** Linearize a set of faces and convert to triangles and quads (may be shared) */
		protected List<IFace> getFaces(IFaces fset, boolean cvx) {
			List<IFace> out=new ArrayList<>();
			// Every face except the last two is a side quad of four vertex ids.
			for(int i=0;i<fset.size()-2;i++) { //Side faces as quads
				int[] ids=fset.get(i);
				assert(ids.length==4);
				
				Point3d p0=d_mesh.getVert(ids[0]);
				Point3d p1=d_mesh.getVert(ids[1]);
				Point3d p2=d_mesh.getVert(ids[2]);
				Point3d p3=d_mesh.getVert(ids[3]);
				out.add(new Quad(p0, p1, p2, p3));
				}
			
			// The last two entries are the bottom and top caps, which may be non-planar and are
			// split as needed.
			for(int i=fset.size()-2;i<fset.size();i++) { //Bottom and top faces
				int[] ids=fset.get(i);
				getFaces(out,ids,cvx);
				}
			
			return out;
			}
		
		
		/** Convert a face to a polygon, or to triangles if it is not planar */
		private List<IFace> getFaces(int[] ids, boolean cvx)
		{
			ArrayList<IFace> out = new ArrayList<IFace>();
			getFaces(out, ids, cvx);
			return out;
			}
		
		private void getFaces(List<IFace> out, int[] ids, boolean cvx) {
			Point3d[] pts=new Point3d[ids.length];
			for(int i=0;i<pts.length;i++)
				pts[i]=d_mesh.getVert(ids[i]);
			
			// Planar caps become one polygon; otherwise a convex cap is fanned and a concave one
			// triangulated.
			if(Util3D.areCoplanar(1e-9, pts)) 
				out.add(PolyUtil.newPoly(cvx,pts));
			else if(cvx) {
				// Fanning from the last vertex uses triangles of consecutive earlier vertices; a
				// pentagon gives three triangles.
				Point3d cen=pts[pts.length-1]; //Fan from the final point
				for(int i=0;i<pts.length-2;i++)
					out.add(new Triangle(cen,pts[i],pts[i+1]));
				}
			else {
				IPolygon poly=PolyUtil.newPoly(false,pts);
				Mesh m=poly.triangulate(1e-9);
				// Each consecutive triple of indices forms one triangle.
				int ntris=m.indices.length/3;
				for(int i=0;i<m.indices.length;i+=3)
					out.add(new Triangle(m.vertices[m.indices[i+0]], m.vertices[m.indices[i+1]], m.vertices[m.indices[i+2]]));
				}
			}
		
		/// ///////////////////////////////////
		// Individual Faces
		/// ///////////////////////////////////
		
				
		
		/** List of interface index vectors */
		public class Faces implements IFaces {
			/**
			 * Captured at construction, so a Faces reflects the layer face and layer at that
			 * moment.
			 */
			private final int[] lface;
			private final int botLayer;
			
			public Faces() {
				lface=getLayerFace();

				botLayer=d_mesh.layerOf(LayeredCell.this);
				}


			@Override
			public int[] get(int i) {
				int ilt=botLayer+1;
				// Indices below the footprint size name side faces; the next two name the bottom
				// and top caps.
				if(i<lface.length) {
					int ix0=i, 
						ix1=(ix0+1)%lface.length; //Offset to next vert

					// Form interface polygon (bottom edge, then top edge reversed)
					int iv0=lface[ix0],
						iv1=lface[ix1];
				
					// Side face for footprint edge i: bottom edge forward, then top edge backward,
					// giving a closed quad.
					int[] ids=new int[] {
										d_mesh.getVertId(iv0,botLayer), 
										d_mesh.getVertId(iv1,botLayer), 
										d_mesh.getVertId(iv1,ilt), 
										d_mesh.getVertId(iv0,ilt)
										};
					
					return ids;
					}
				else {
					int[] ids=new int[lface.length];
					// The bottom cap lists the footprint in reverse order and the top cap in
					// forward order, so the two caps wind opposite ways.
					if(i==lface.length) {
						int lyr=botLayer;
						for(int j=0;j<lface.length;j++)
							ids[lface.length-j-1]=d_mesh.getVertId(lface[j],lyr);
						}
					else {
						int lyr=ilt;
						for(int j=0;j<lface.length;j++)
							ids[j]=d_mesh.getVertId(lface[j],lyr);
						}
					return ids;
					}
				}
			
			
			@Override
			public List<int[]> getAll() {
				List<int[]> fs=new ArrayList<>(lface.length+2);
				for(int i=0;i<lface.length+2;i++)
					fs.add(get(i));
				return fs;
				}
			
			@Override
			public int size() { return lface.length+2;}

			@Override
			public int getBottomIx() {return lface.length;}

			@Override
			public int getTopIx() {return lface.length+1; }	
			}
		}

}
