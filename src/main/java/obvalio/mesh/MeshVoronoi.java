/*
 * Represents a layered mesh whose columns are 2D polygons, given as index lists into a shared
 * vertex array, each paired with a node point and extruded through the z levels held by the base
 * class. A column's neighbour across edge k, which runs from entry k to entry k+1 with
 * wrap-around, sits at adjacency index k, and -1 marks an edge no other polygon shares. Bounds, an
 * R-tree of column boxes and the set of non-convex columns are built on first use and are not
 * serialized. Spatial queries stretch column boxes over the full z range and then report every
 * layer of a column, or hand a per-column SearchSector back to the base search. ConnectionIterator
 * walks layer by layer and column by column, producing side and upward connections between cells
 * of positive volume.
 */
package obvalio.mesh;

import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.RTree;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

public class MeshVoronoi extends ALayeredMesh {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared 2D vertices; d_cellFaces refers to them by index, so one vertex can belong to several
	 * polygons.
	 */
	private final Point2d[] d_verts;
	/**
	 * One polygon per column, as vertex indices in boundary order.
	 */
	private final int[][] d_cellFaces;
	/**
	 * One node per column, parallel to d_cellFaces as the constructor asserts.
	 */
	private final Point2d[] d_nodes;
	// Can't be declared final because of readObject() method
	private int[][] d_adj;
	/**
	 * The transient caches are null after construction and deserialization, and are filled by
	 * their getters on first use.
	 */
	private transient Rectangle2D d_bounds;
	private transient RTree<Integer> d_cellSearch;
	private transient Set<Integer> d_concaveCells;

	/**
	 * The arrays are kept by reference, and adj must list neighbours in the same edge order as
	 * cellFaces.
	 */
	public MeshVoronoi(Point2d[] verts, int[][] cellFaces, int[][] adj, Point2d[] nodes, Value[] zs) {
		super(zs);
		d_verts = verts;
		d_cellFaces = cellFaces;
		d_nodes = nodes;
		d_adj = adj;
		assert d_nodes.length == d_cellFaces.length;
		
		//for debug
		for (int i=0;i < cellFaces.length; ++i) {
			int[] cell = cellFaces[i];
			for (int k = 0; k < cell.length; ++k) {
				Point2d v1 = verts[cell[k]];
				Point2d v2 = verts[cell[(k+1) % cell.length]];
				// The check includes the closing pair (last vertex, first vertex); a repeated
				// vertex is only reported on stderr and construction continues.
				if (v1.equals(v2)) {
					System.err.printf("dup point on face %d: %s, %d->%d, %d->%d%n", i, v1, k, cell.length, cell[k], cell[(k+1)%cell.length]);
				}
			}
		}
	}
	
	/**
	 * Each column gets the mean offset from its node to its neighbours' nodes, skipping -1 and
	 * out-of-range entries. For example, node (0,0) with neighbours at (2,0) and (0,4) and one -1
	 * edge gives (1,2); a column with no valid neighbour gets (0,0).
	 */
	public Point2d[] getCellVectors() {
		Point2d[] result = new Point2d[d_nodes.length];
		for (int i=0; i<d_nodes.length; ++i) {
			Point2d n = d_nodes[i];
			int[] adjsToN = d_adj[i];
			
			double totDeltaX = 0;
			double totDeltaY = 0;
			int ct = 0;
			for (int k=0; k<adjsToN.length; ++k) {
				int adj = adjsToN[k];

				if (adj < 0 || adj >= d_nodes.length ) {
					continue;
				} 
				
				Point2d adjPt = d_nodes[adj];
				totDeltaX += adjPt.x - n.x;
				totDeltaY += adjPt.y - n.y;
				ct += 1;
			}
			
			if (ct > 0) {
				Point2d newPt = new Point2d(totDeltaX / ct, totDeltaY / ct);
				result[i] = newPt;
			} else {
				result[i] = new Point2d(0,0);
			}
			
		}

		return result;
	}
	
	public List<Point3d> getCellVertexPoints(int cellId){
		
		Cell cell = getCell(cellId);
		
		int column = columnOf(cell);
		int level = layerOf(cell);
		
		int[] colFaceVerts = d_cellFaces[column];
		
		float[] zBounds = getZBounds();

		// zBounds holds a min/max pair per layer, so layer 1 takes the average of entries 2 and 3
		// as one flat height for the whole polygon.
		double z = (double) (zBounds[2*level] + zBounds[(2*level)+1]) /2;
		
		List<Point3d> result = new ArrayList<Point3d>();
		
		for (int vert : colFaceVerts) {
			Point2d pt = d_verts[vert];
			result.add(new Point3d(pt.x, pt.y, z));
		}

		return result;
		
	}

	/**
	 * Writes nodes, vertices, face index lists and adjacency lists as text; an IOException ends
	 * the dump without any report.
	 */
	public void printVoronoi(){
		try {
			PrintWriter writer = new PrintWriter
					(new BufferedWriter
							(new FileWriter("C:\\Users\\someuser\\Documents\\Voronoi\\voronoi.data")));
			writer.println("Nodes:");
			
			for (int a = 0; a < d_nodes.length; a++) {
				writer.printf("Node %d: %.2f, %.2f\n", a, d_nodes[a].x, d_nodes[a].y);
			}
			
			writer.println("Vertices:");
			for (int a = 0; a < d_verts.length; a++) {
				writer.printf("Vert %d: %.2f, %.2f\n", a, d_verts[a].x, d_verts[a].y);
			}
			
			writer.println("Cell Faces:");
			for (int a = 0; a < d_cellFaces.length; a++) {
				writer.println("Cell Face " + a + ":");
				for (int b = 0; b < d_cellFaces[a].length; b++) {
					writer.println(b + " " + d_cellFaces[a][b]);
				}
			}
			
			writer.println("Adjacencies:");
			for (int a = 0; a < d_adj.length; a++) {
				writer.println("Adjacency " + a + ":");
				for (int b = 0; b < d_adj[a].length; b++) {
					writer.println(b + " " + d_adj[a][b]);
				}
			}
			
			writer.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Clearing d_adj first means a stream that carries no adjacency leaves it null, which then
	 * triggers rebuilding it from shared edges.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		d_adj = null;
		in.defaultReadObject();
		if (d_adj == null) {
			d_adj = calcAdjacency();
		}
	}
	
	@Override
	public Cell getCell(int index) {
		// A new wrapper is made on every call, so callers compare cells with equals, not ==.
		return new Cell(this, index);
	}

	/**
	 * Convexity is tested once per column with tolerance 1e-9, and the result is cached for
	 * isColumnConvex.
	 */
	protected Set<Integer> getConcaveCells() {
		if (d_concaveCells == null) {
			d_concaveCells = new HashSet<Integer>();
			for (int i = 0; i < d_cellFaces.length; ++i) {
				int[] cell = d_cellFaces[i];
				Point2d[] pts = new Point2d[cell.length];
				for (int k = 0; k < cell.length; ++k) {
					pts[k] = d_verts[cell[k]];
				}
				if (!Util2D.isConvex(1.e-9, pts)) {
					d_concaveCells.add(i);
				}
			}
		}
		return d_concaveCells;
	}

	@Override
	protected Rectangle2D getXYBounds() {
		if (d_bounds == null) {
			// Rectangle2D.add grows the current rectangle, and this one starts as the zero-size
			// rectangle at the origin, so the result also covers (0,0).
			d_bounds = new Rectangle2D.Double();

			for (Point2d pt : d_verts) {
				d_bounds.add(pt.x, pt.y);
			}
		}
		return d_bounds;
	}

	/**
	 * Each column's 2D vertex box is inserted at z = 0 under its column index; findCells supplies
	 * the z extent itself.
	 */
	protected RTree<Integer> getCellSearch() {
		if (d_cellSearch == null) {
			d_cellSearch = new RTree<Integer>();

			for (int i = 0; i < d_cellFaces.length; ++i) {
				int[] cell = d_cellFaces[i];
				AABox b = new AABox();
				for (int k = 0; k < cell.length; ++k) {
					Point2d pt = d_verts[cell[k]];
					b.addPoint(pt.x, pt.y, .0);
				}
				d_cellSearch.insert(b, i);
			}
		}

		return d_cellSearch;
	}

	@Override
	protected void findCells(final ITest<AABox> tester, final IResult<ICell> result) {
		float[] zBounds = getZBounds();
		// The first and last zBounds entries give the bottom of the lowest layer and the top of
		// the highest.
		final float minz = zBounds[0];
		final float maxz = zBounds[zBounds.length - 1];
		getCellSearch().find(new ITest<AABox>() {
			@Override
			public Containment test(AABox bounds) {
				bounds = new AABox(bounds.getMinX(), bounds.getMinY(), minz, bounds.getMaxX(), bounds.getMaxY(), maxz);
				return tester.test(bounds);
			}
		}, new IResult<Integer>() {
			@Override
			public void mark(Integer cellId, Containment c) {
				// A column box fully inside the test region reports all d_zs.length - 1 layers at
				// once; any other result is passed on as a SearchSector spanning every layer of
				// that column.
				if (c == Containment.INSIDE) {
					for (int i = 0; i < d_zs.length - 1; ++i) {
						result.mark(getCell(getCellId(cellId.intValue(), i)), c);
					}
				} else {
					findCells(tester, result, new SearchSector(cellId.intValue()));
				}
			}
		});
	}

	private Rectangle2D calcBounds(int cellId) {
		Rectangle2D bounds = new Rectangle2D.Double();
		for (int v : d_cellFaces[cellId]) {
			Point2d pt = d_verts[v];
			bounds.add(pt.x, pt.y);
		}
		return bounds;
	}

	public Point2d[] getLayerNodes() {
		return d_nodes;
	}

	/**
	 * Builds the dual triangulation over nodes: each pair of consecutive neighbours (b, c) of
	 * column i forms triangle (i, b, c). It is kept only when both exceed i, so a triangle of
	 * columns 0, 3 and 5 is added once, while i = 0, and boundary edges (-1) never qualify.
	 */
	public Pair<Point2d[], int[]> getLayerTriangulation() {
		int[][] adj = getAdjacency();

		List<Integer> tris = new ArrayList<Integer>();
		for (int i = 0; i < d_cellFaces.length; ++i) {
			int[] a = adj[i];
			int[] cell = d_cellFaces[i];
			for (int k = 0; k < cell.length; ++k) {
				int b = a[k];
				int c = a[(k + 1) % cell.length];
				if (b > i && c > i) {
					tris.add(i);
					tris.add(b);
					tris.add(c);
				}
			}
		}
		int[] trisArr = theUtil.toIntArray(tris);

		return new Pair<Point2d[], int[]>(d_nodes, trisArr);
	}

	public int[][] getAdjacency() {
		return d_adj;
	}

	/**
	 * Maps each undirected edge to {first cell, second cell or -1}, then reads the other cell back
	 * for every polygon edge, so both polygons see each other at their own edge index.
	 */
	private int[][] calcAdjacency() {
		// vertices for a[i] and a[(i+1)%n] are on edge_i
		Map<Edge, int[]> edge_to_cells = new HashMap<Edge, int[]>();

		for (int i = 0; i < d_cellFaces.length; ++i) {
			int[] cell = d_cellFaces[i];
			for (int k = 0; k < cell.length; ++k) {
				Edge edge = new Edge(cell[k], cell[(k + 1) % cell.length]);
				int[] cells = edge_to_cells.get(edge);
				if (cells == null) {
					edge_to_cells.put(edge, new int[] { i, -1 });
				} else {
					// An edge may be shared by at most two polygons; a third would overwrite the
					// second.
					assert cells[1] == -1;
					cells[1] = i;
				}
			}
		}

		// now that edges are known: build adjacency lists
		int[][] adj = new int[d_cellFaces.length][];
		for (int i = 0; i < d_cellFaces.length; ++i) {
			int[] cell = d_cellFaces[i];
			int[] a = new int[cell.length];
			adj[i] = a;
			for (int k = 0; k < cell.length; ++k) {
				Edge edge = new Edge(cell[k], cell[(k + 1) % cell.length]);
				int[] cells = edge_to_cells.get(edge);
				// When the edge belongs only to cell i, cells[1] is still -1, so a boundary edge
				// yields -1.
				a[k] = cells[0] == i ? cells[1] : cells[0];
			}
		}
		return adj;
	}

	@Override
	public int getNumColumns() {
		return d_cellFaces.length;
	}

	@Override
	protected Iterator<IConnection> iterateConnections(IConnectionFilter filter) {
		return new ConnectionIterator(filter);
	}

	@Override
	protected int getNumVertColumns() {
		return d_verts.length;
	}

	@Override
	protected Point2d getLayerVert(int faceVertexId) {
		return d_verts[faceVertexId];
	}

	/**
	 * Lifts a 2D point onto the Value surface evaluated at that point.
	 */
	private static Point3d construct(Point2d source, Value z) {
		return new Point3d(source.x, source.y, z.getValue(source.x, source.y));
	}

	@Override
	protected boolean isColumnConvex(int col) {
		return !getConcaveCells().contains(col);
	}

	@Override
	public boolean areConnected(ICell a, ICell b) {
		if (!(a instanceof Cell) || !(b instanceof Cell)) {
			return false;
		}
		Cell cellA = (Cell) a, cellB = (Cell) b;
		int columnA = columnOf(a);
		int columnB = columnOf(b);
		int levelA = layerOf(a);
		int levelB = layerOf(b);
		// Cells in the same column are connected only if b is the cell getNextZCell returns for
		// the level difference; cells in different columns must share a layer and be listed as
		// neighbours.
		if (columnA == columnB) {
			return b.equals(getNextZCell(columnA, levelA, levelB - levelA));
		}

		if (levelA == levelB) {
			for (int i : getAdjacency()[columnA]) {
				if (i == columnB)
					return true;
			}
		}
		return false;
	}

	@Override
	public ICell getConnectedCell(ICell a, int face) {
		if (!(a instanceof Cell)) {
			return null;
		}
		Cell cellA = (Cell) a;
		int columnA = columnOf(a);
		int levelA = layerOf(a);

		int[] cellFace = d_cellFaces[columnA];		
		if (face < cellFace.length) {
			int c = getAdjacency()[columnA][face];
			return c < 0 ? null : getCell(levelA, c);
		} else {
			return getNextZCell(columnA, levelA, face == cellFace.length ? -1 : 1);
		}
	}

	/**
	 * Always holds one connection ahead in d_currentCxn, and d_closed marks columns of the current
	 * layer that are either visited or have zero volume.
	 */
	public class ConnectionIterator implements Iterator<IConnection> {
		private final IConnectionFilter d_filter;
		private int d_currLayer, d_currColumn, d_currSide;
		private IConnection d_currentCxn;
		private final BitSet d_closed;

		public ConnectionIterator(IConnectionFilter filter) {
			d_filter = filter;
			d_currLayer = 0;
			d_currColumn = 0;
			d_closed = new BitSet(d_cellFaces.length);
			closeZeroVolCells();
			if (loadNextCell()) {
				d_currSide = -1; // hack: because prefetch increments
				prefetchNext();
			}

		}

		@Override
		public boolean hasNext() {
			return d_currentCxn != null;
		}

		@Override
		public IConnection next() {
			IConnection res = d_currentCxn;
			prefetchNext();
			return res;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private boolean loadXYCxn(Cell source, int adjColumn) {
			// Because visited columns are closed, an edge between two open columns is produced
			// only from the column visited first.
			if (adjColumn == -1 || d_closed.get(adjColumn)) {
				return false;
			}
			Cell sink = getCell(getCellId(adjColumn, d_currLayer));
			if (!d_filter.accept(source, sink)) {
				return false;
			}
			IConnection cxn = Connection.create(MeshVoronoi.this, source, sink, d_currSide, 1);
			if (cxn == null) {
				return false;
			}
			d_currentCxn = cxn;
			return true;
		}

		private boolean loadZCxn(Cell source, int adjLayer) {
			Cell sink = getCell(getCellId(d_currColumn, adjLayer));
			if (!d_filter.accept(source, sink)) {
				return false;
			}
			int[] cells = d_cellFaces[d_currColumn];
			// loadNextCxn only calls this with a higher layer, so side is always n+1 (above) in
			// practice.
			int side = adjLayer > d_currLayer ? cells.length + 1 : cells.length;
			IConnection cxn = Connection.create(MeshVoronoi.this, source, sink, side, 3);
			if (cxn == null) {
				return false;
			}
			d_currentCxn = cxn;
			return true;
		}

		private void closeZeroVolCells() {
			d_closed.clear();

			for (int i = 0; i < d_cellFaces.length; ++i) {
				// Columns whose cell in the current layer has no positive volume are skipped as
				// sources and as horizontal sinks.
				if (getCell(getCellId(i, d_currLayer)).getVolume() <= 0.) {
					d_closed.set(i);
				}
			}
		}

		private Cell getCurrentCell() {
			return getCell(getCellId(d_currColumn, d_currLayer));
		}

		/**
		 * Moves to the next open column, and when a layer runs out it advances the layer and
		 * rebuilds d_closed. The returned column is marked closed so that later neighbours do not
		 * link back to it.
		 */
		private boolean loadNextCell() {
			do {
				if (d_currColumn >= d_cellFaces.length) {
					d_currLayer++;
					if (d_currLayer >= d_zs.length - 1) {
						return false;
					}
					closeZeroVolCells();
					d_currColumn = 0;
					continue;
				}

				if (d_closed.get(d_currColumn)) {
					++d_currColumn;
				} else {
					d_closed.set(d_currColumn);
					return true;
				}
			} while (true);
		}

		private boolean loadNextCxn() {
			Cell cell = getCurrentCell();
			int[] adjacency = getAdjacency()[d_currColumn];
			for (; d_currSide < adjacency.length; ++d_currSide) {
				if (loadXYCxn(cell, adjacency[d_currSide])) {
					return true;
				}
			}

			// we're out of horizontal connections, so iterate up
			if (d_currSide == adjacency.length) {
				int z = d_currLayer + 1;
				while (z < d_zs.length - 1 && !(getCell(getCellId(d_currColumn, z)).getVolume() > 0.)) {
					++z;
				}
				// After the side edges, this links upward to the first cell above with positive
				// volume, skipping empty layers. The next prefetch raises d_currSide past
				// adjacency.length, so the column then yields nothing more.
				return z < d_zs.length - 1 && loadZCxn(cell, z);
			}

			return false;
		}

		/**
		 * The increment steps past the connection just returned; when no column in any layer
		 * yields one, d_currentCxn stays null and hasNext turns false.
		 */
		private void prefetchNext() {
			d_currentCxn = null;
			d_currSide++;
			do {
				if (loadNextCxn()) {
					return;
				}
				d_currColumn++;
				d_currSide = 0;
			} while (loadNextCell());
		}
	}

	/**
	 * Lightweight view of one cell, with column and layer derived from its index by the mesh.
	 */
	public static class Cell extends LayeredCell {
		private static final long serialVersionUID = -4445796888970696315L;

		public Cell(MeshVoronoi mesh, int index) {
			super(mesh, index);
		}

		@Override
		public boolean equals(Object obj) {
			// Requires both objects to be of this class in addition to the base equality.
			return obj instanceof Cell && super.equals(obj);
		}

		@Override
		public Point2d getLayerNode() {
			int column = d_mesh.columnOf(this);
			return mesh().d_nodes[column];
		}

		@Override
		public Point2d getLayerSpacing2D() {
			return new Point2d(.0, .0); // TODO
		}

		@Override
		public Point3d getLayerSpacing3D() {
			return new Point3d(.0, .0, .0); // TODO
		}

		protected MeshVoronoi mesh() {
			return ((MeshVoronoi) d_mesh);
		}

		@Override
		public int[] getLayerFace() {
			int column = d_mesh.columnOf(this);
			return mesh().d_cellFaces[column];
		}

		@Override
		public String toString() {
			int layer = d_mesh.layerOf(this);
			int column = d_mesh.columnOf(this);
			return String.format("Cell[%d,%d]", layer, column);
		}
	}

	/**
	 * An undirected edge: (3,7) and (7,3) are equal, and the sum hash gives both 10, which keeps
	 * the hash consistent with equals.
	 */
	private static class Edge {
		public final int first, second;

		public Edge(int first, int second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public int hashCode() {
			return first + second;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Edge)) {
				return false;
			}
			Edge other = (Edge) obj;
			return (first == other.first && second == other.second) || (first == other.second && second == other.first);
		}
	}

	/**
	 * Covers layers zmin up to zmax (exclusive) of one column, with a box built from the column
	 * rectangle and the zBounds entries for those layers.
	 */
	private class SearchSector implements ISearchSector {
		public final Rectangle2D columnBounds;
		public final int column, zmin, zmax;
		public final AABox bounds;

		public SearchSector(int column) {
			this(column, 0, d_zs.length - 1, calcBounds(column));
		}

		public SearchSector(int column, int zmin, int zmax, Rectangle2D bounds) {
			columnBounds = bounds;
			this.column = column;
			this.zmin = zmin;
			this.zmax = zmax;
			float[] zBounds = getZBounds();
			float minz = zBounds[zmin * 2];
			float maxz = zBounds[zmax * 2 + 1];
			this.bounds = new AABox(bounds.getMinX(), bounds.getMinY(), minz, bounds.getMaxX(), bounds.getMaxY(), maxz);
		}

		@Override
		public AABox getBounds() {
			return bounds;
		}

		@Override
		public void subdivide(Deque<ISearchSector> stack) {
			// For example, layers 0..5 split into 0..2 and 2..5; an empty range is dropped.
			int zmid = (zmin + zmax) / 2;
			int[][] zRanges = { { zmin, zmid }, { zmid, zmax } };
			for (int[] zRange : zRanges) {
				if (zRange[0] < zRange[1]) {
					stack.push(new SearchSector(column, zRange[0], zRange[1], columnBounds));
				}
			}
		}

		@Override
		public boolean isLeaf() {
			// A single layer is left, and getCells then reports just that cell.
			return zmax - zmin == 1;
		}

		@Override
		public void getCells(IResult<ICell> out, Containment c) {
			for (int i = zmin; i < zmax; ++i) {
				out.mark(getCell(getCellId(column, i)), c);
			}
		}
	}
}
