/*
 * Splits a domain into a rectangular grid of cells indexed by (i, j, k), where i and j pick a
 * column between neighbouring d_xs and d_ys grid lines and k picks a layer between consecutive
 * d_zs surfaces held by the superclass. Cell ids and index triples convert both ways by x-fastest
 * ordering, and neighbours are found by index offsets in the plane or by getNextZCell vertically.
 * ConnectionIterator scans every cell once per orientation (x, y, then z) and pairs each
 * positive-volume cell with its next positive-volume neighbour. SearchSector recursively halves
 * index boxes for spatial queries, and writeCornerPointGrid dumps COORD and ZCORN text.
 */
package obvalio.mesh;

import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Deque;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3i;

import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;

/**
 * Regular rectangular mesh. Splits simulation domain into cells along regular
 * X-Y grid. By presence of z --- layered mesh upon top of it.
 */
public class MeshRect extends ALayeredMesh implements Serializable {

	private static final long serialVersionUID = 3571L;

	/** X grid coordinates, defining vertical edges between cells. */
	protected double[] d_xs;

	/** Y grid coordinates, defining horizontal edges between cells. */
	protected double[] d_ys;

	/**
	 * The arrays are kept as given, and a grid with n coordinates along an axis holds n-1 cells on
	 * that axis.
	 */
	public MeshRect(double[] xs, double[] ys, Value[] zs) {
		super(zs);
		d_xs = xs;
		d_ys = ys;
	}

	@Override
	public int getNx() {
		// Cells are the gaps between grid lines, so xs {0, 1, 3} gives 2 cells.
		return d_xs.length - 1;
	}

	@Override
	public int getNy() {
		return d_ys.length - 1;
	}

	public double[] getXs() {
		return d_xs;
	}

	public double[] getYs() {
		return d_ys;
	}

	@Override
	public Value[] getZs() {
		return d_zs;
	}

	@Override
	public ILayeredCell getCell(int id) {
		return new Cell(this, id);
	}

	@Override
	protected Rectangle2D getXYBounds() {
		// Extent runs from the first to the last grid line, so xs {0, 1, 3} gives a width of 3.
		return new Rectangle2D.Double(d_xs[0], d_ys[0], d_xs[d_xs.length - 1] - d_xs[0], d_ys[d_ys.length - 1] - d_ys[0]);
	}

	@Override
	public void findCells(ITest<AABox> test, IResult<ICell> result) {
		// The search starts from a sector that spans every x, y and layer index.
		findCells(test, result, new SearchSector());
	}

	public void writeCornerPointGrid(String filename) throws IOException {
		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			// Pillar ends come from the first and last surfaces, each read as one value with no
			// position.
			double d_zmin = d_zs[0].getValue();
			double d_zmax = d_zs[d_zs.length - 1].getValue();
			int xlen = d_xs.length, ylen = d_ys.length, zlen = d_zs.length;
			out.println("COORD");
			out.printf("i_j_k, %d, %d, %d\n", xlen, ylen, zlen);
			out.println("j(y), i(x), d_xs[i], d_ys[j], zmax, d_xs[i], d_ys[j], zmin");
			// Rows run over y with x varying fastest, one line per grid node.
			for (int j = 0; j < getNy() + 1; j++) {
				for (int i = 0; i < getNx() + 1; i++) {
					out.printf("%d, %d, %f, %f, %f, %f, %f, %f\n", j, i, d_xs[i], d_ys[j], d_zmax, d_xs[i], d_ys[j], d_zmin);
				}
			}

			// ZCORN walks surfaces from the top (last) down to index 0.
			int i = d_zs.length - 1;
			out.printf("ZCORN \n"); // here we'll write 8 points for each cell
			System.out.printf("\nd_xs.length %d \n", d_xs.length);
			System.out.printf("d_ys.length %d \n", d_ys.length);
			System.out.printf("d_zs.length %d \n", d_zs.length);
			// Interior corners are written twice, once for each adjacent cell.
			boolean repeatZ = false;
			// Each repeat flag makes an interior index appear twice and the end indices once: with
			// three surfaces i runs 2, 1, 1, 0, and with xs of length 3 k runs 0, 1, 1, 2.
			while (i >= 0) {
				int j = 0;
				boolean repeatY = false;
				while (j < d_ys.length) {
					int k = 0;
					boolean repeatX = false;
					while (k < d_xs.length) {
						// Every corner of a surface gets that surface's single value, so each
						// layer is flat.
						out.printf("%d_%d_%d,%f, ", k, j, i, d_zs[i].getValue());
						// The row breaks after the entry for the last x index, which is printed
						// once.
						if (k == getNx()) {
							out.printf("\n");
						}
						if (k == d_xs.length - 1) {
							k = k + 1;
						} else {
							if (repeatX == false) {
								k = k + 1;
								repeatX = true;
							} else
								repeatX = false;
						}
					}
					if (j == d_ys.length - 1) {
						j = j + 1;
					} else {
						if (repeatY == false) {
							j = j + 1;
							repeatY = true;
						} else
							repeatY = false;
					}
				}
				if (i == 0) {
					i = i - 1;
				} else {
					if (repeatZ == false) {
						i = i - 1;
						repeatZ = true;
					} else
						repeatZ = false;
				}
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
			throw new IOException("File in use.");
		}
	}

	@Override
	protected Iterator<IConnection> iterateConnections(IConnectionFilter filt) {
		return new ConnectionIterator(filt);
	}

	@Override
	public int getNumColumns() {
		// One column per x-y cell, e.g. 2 x-gaps and 3 y-gaps give 6 columns.
		return (d_xs.length - 1) * (d_ys.length - 1);
	}

	protected int getVertColumn(int i, int j) {
		// Vertex columns are grid nodes numbered with x fastest; with xs of length 3, node (2, 1)
		// is 1*3+2 = 5.
		return j * d_xs.length + i;
	}

	@Override
	protected int getNumVertColumns() {
		return d_xs.length * d_ys.length;
	}

	@Override
	protected Point2d getLayerVert(int idx) {
		assert idx >= 0 && idx < getNumVertColumns();
		// Inverse of getVertColumn: index 5 with xs of length 3 gives j = 1 and i = 2.
		int j = idx / d_xs.length;
		int i = idx % d_xs.length;
		return new Point2d(d_xs[i], d_ys[j]);
	}

	@Override
	protected boolean isColumnConvex(int idx) {
		// Every column is an axis-aligned rectangle.
		return true;
	}

	protected Point3d getVert(int i, int j, int k) {
		// k is a surface index and is passed to the layered-mesh lookup together with the node
		// column.
		return super.getVert(k, getVertColumn(i, j));
	}

	// Orientations: 1 = x, 2 = y, 3 = z.
	protected int getSharedFace(int c0, int c1, int orient) {
		// c0 must precede c1 along the axis, and this is checked only when assertions are enabled;
		// orientations 1, 2 and 3 map to local faces 1, 2 and 5, the same codes getConnectedCell
		// uses for +x, +y and +z.
		assert isOrientationConsistent(c0, c1, orient);

		switch (orient) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 5;
		default:
			throw new IllegalArgumentException(String.format("Unknown orientation: %d", orient));
		}
	}

	private boolean isOrientationConsistent(int cluster1, int cluster2, int orient) {
		Point3i id1 = getCellIJK(cluster1);
		Point3i id2 = getCellIJK(cluster2);
		switch (orient) {
		case 1:
			return id1.x < id2.x;
		case 2:
			return id1.y < id2.y;
		case 3:
			return id1.z < id2.z;
		default:
			return false;
		}
	}

	public Cell getCell(int i, int j, int k) {
		// An out-of-range index gives null rather than an exception, and k is bounded by the layer
		// count.
		if (i < 0 || i >= getNx() || j < 0 || j >= getNy() || k < 0 || k >= getNumLayers()) {
			return null;
		}
		int id = getCellId(i, j, k);
		assert id >= 0 && id < getCellCount();

		return new Cell(this, id);
	}

	protected int getCellId(int i, int j, int k) {
		int xdim = (d_xs.length - 1);
		// With nx = 3 and ny = 2, cell (1, 1, 2) has id 1 + 3 + 12 = 16.
		return i + xdim * j + xdim * (d_ys.length - 1) * k;
	}

	public boolean compareCell(Cell cell1, Cell cell2) {
		return true;
	}

	public Point3i getCellIJK(ICell ci) {
		if (!(ci instanceof Cell))
			return null;

		Cell c = (Cell) ci;
		// Foreign cell types and ids outside 0..getCellCount()-1 both give null.
		if (c.d_id >= 0 && c.d_id < getCellCount())
			return getCellIJK(c.d_id);

		return null;
	}

	protected Point3i getCellIJK(int c) {
		int xdim = (d_xs.length - 1);
		int xyDim = xdim * (d_ys.length - 1);
		// Inverse of getCellId: id 16 with nx = 3 and ny = 2 gives k = 2, remainder 4, j = 1, i =
		// 1.
		int k = c / xyDim;
		int aux = c % xyDim;
		int j = aux / xdim;
		int i = aux % xdim;
		return new Point3i(i, j, k);
	}

	protected IConnection getConnection(Cell cell1, Cell cell2, int orient) {
		return Connection.create(this, cell1, cell2, getSharedFace(cell1.d_id, cell2.d_id, orient), orient);
	}

	@Override
	public boolean areConnected(ICell ci1, ICell ci2) {
		if (ci1 instanceof Cell && ci2 instanceof Cell) {
			Cell c1 = (Cell) ci1;
			Cell c2 = (Cell) ci2;
			Point3i ijk1 = getCellIJK(c1.d_id);
			Point3i ijk2 = getCellIJK(c2.d_id);
			// In-plane Manhattan distance, so cells that touch only diagonally count as 2 and are
			// never connected.
			int ndx = Math.abs(ijk1.x - ijk2.x) + Math.abs(ijk1.y - ijk2.y);
			if (ndx == 1) {
				// So, the two cells are side-by-side. They are connected iff
				// they are in the same layer.
				return ijk1.z == ijk2.z;
			} else if (ndx == 0) {
				// Same i-j position. They are connected depending on presence of
				// inactive cells in between.
				int dk = ijk2.z - ijk1.z;
				// Cells stacked in one column connect only if ci2 is what getNextZCell returns
				// from ci1's column for the signed layer difference.
				return ci2.equals(getNextZCell(columnOf(ci1), ijk1.z, dk));
			}
		}
		return false;
	}

	@Override
	public ICell getConnectedCell(ICell cell, int orient) {
		if (!(cell instanceof Cell))
			return null;

		Cell c = (Cell) cell;
		Point3i ijk = getCellIJK(c.d_id);
		// Orientation codes: 0 is -y, 1 is +x, 2 is +y, 3 is -x, 4 is -z and 5 is +z.
		switch (orient) {
		case 0:
			return getConnectedCell(cell, ijk, 0, -1, 0);
		case 1:
			return getConnectedCell(cell, ijk, 1, 0, 0);
		case 2:
			return getConnectedCell(cell, ijk, 0, 1, 0);
		case 3:
			return getConnectedCell(cell, ijk, -1, 0, 0);
		case 4:
			return getConnectedCell(cell, ijk, 0, 0, -1);
		case 5:
			return getConnectedCell(cell, ijk, 0, 0, 1);
		default:
			return null;
		}
	}

	private ICell getConnectedCell(ICell cell, Point3i ijk, int di, int dj, int dk) {
		// In-plane neighbours are checked only against the grid bounds, not for volume; vertical
		// steps go to getNextZCell.
		if (dk == 0) {
			int ni = ijk.x + di;
			int nj = ijk.y + dj;
			if (ni < 0 || ni >= d_xs.length - 1 || nj < 0 || nj >= d_ys.length - 1)
				return null;
			int cellId = getCellId(ni, nj, ijk.z);
			return new Cell(this, cellId);
		} else {
			return getNextZCell(columnOf(cell), ijk.z, dk);
		}
	}

	// ********************************************************************
	// Inner classes
	// ********************************************************************
	public static class Cell extends LayeredCell {
		static final long serialVersionUID = 4851981117878751962L;

		public Cell(MeshRect mesh, int id) {
			super(mesh, id);
		}

		@Override
		public boolean equals(Object o) {
			// Both objects must be MeshRect cells before the superclass comparison runs.
			return o instanceof Cell && super.equals(o);
		}

		protected MeshRect mesh() {
			return (MeshRect) d_mesh;
		}

		@Override
		public String toString() {
			return String.format("Cell[%s]", mesh().getCellIJK(d_id).toString());
		}

		@Override
		public Point2d getLayerNode() {
			MeshRect mesh = mesh();
			Point3i ijk = mesh.getCellIJK(d_id);
			// Centre of the column, e.g. edges 1 and 3 give 2.
			double xc = 0.5 * (mesh.d_xs[ijk.x] + mesh.d_xs[ijk.x + 1]);
			double yc = 0.5 * (mesh.d_ys[ijk.y] + mesh.d_ys[ijk.y + 1]);
			return new Point2d(xc, yc);
		}

		@Override
		public Point2d getLayerSpacing2D() {
			MeshRect mesh = mesh();
			Point3i ijk = mesh.getCellIJK(d_id);
			double dx = mesh.d_xs[ijk.x + 1] - mesh.d_xs[ijk.x];
			double dy = mesh.d_ys[ijk.y + 1] - mesh.d_ys[ijk.y];
			return new Point2d(dx, dy);
		}

		@Override
		public Point3d getLayerSpacing3D() {
			MeshRect mesh = mesh();
			Point3i ijk = mesh.getCellIJK(d_id);
			double dx = mesh.d_xs[ijk.x + 1] - mesh.d_xs[ijk.x];
			double dy = mesh.d_ys[ijk.y + 1] - mesh.d_ys[ijk.y];
			// Layer thickness uses each surface's single value and ignores the x-y position.
			double dz = mesh.d_zs[ijk.z + 1].getValue() - mesh.d_zs[ijk.z].getValue();
			return new Point3d(dx, dy, dz);
		}

		@Override
		public Point2d getLayerClassifyPoint() {
			return getLayerNode();
		}

		@Override
		public int[] getLayerFace() {
			MeshRect mesh = mesh();
			Point3i ijk = mesh.getCellIJK(d_id);
			// Node columns of the four corners in order around the rectangle: (i, j), (i+1, j),
			// (i+1, j+1), (i, j+1).
			return new int[] { mesh.getVertColumn(ijk.x, ijk.y), mesh.getVertColumn(ijk.x + 1, ijk.y), mesh.getVertColumn(ijk.x + 1, ijk.y + 1),
					mesh.getVertColumn(ijk.x, ijk.y + 1) };
		}
	}

	/**
	 * Yields connections lazily in three passes over cell ids (x, then y, then z) and always
	 * pre-loads the next one, so hasNext only checks whether a connection is pending.
	 */
	public class ConnectionIterator implements Iterator<IConnection> {
		private IConnectionFilter d_filter;
		private Point3i d_nextIjk;
		private int d_nextDir;
		private IConnection d_currentCxn;
		private int d_nextId;

		public ConnectionIterator(IConnectionFilter pd) {
			d_filter = pd;
			d_nextIjk = new Point3i(0, 0, 0);
			d_nextDir = 1;
			d_nextId = 0;
			// Pre-loads the first connection so hasNext is valid before the first next.
			loadNextCxn();
		}

		@Override
		public boolean hasNext() {
			return d_currentCxn != null;
		}

		@Override
		public IConnection next() {
			// Once the passes are done this returns null rather than throwing.
			IConnection retval = d_currentCxn;
			loadNextCxn();
			return retval;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private boolean loadCxn(int n1, int n2, int dir) {
			Cell c1 = (Cell) getCell(n1);
			Cell c2 = (Cell) getCell(n2);
			// Pairs rejected by the filter are skipped, and the scan moves on to the next cell.
			if (!d_filter.accept(c1, c2)) {
				return false;
			}
			IConnection next = getConnection(c1, c2, dir);
			if (next != null) {
				d_currentCxn = next;
				return true;
			}
			return false;
		}

		private int getConnectedCellId(int nextId, int nextDir) {
			/*
			 * Get the next active cell for this connection, or -1 if none.
			 */
			ICell srcCell = getCell(nextId);
			// A source cell with zero or negative volume yields no connection in any direction.
			if (srcCell.getVolume() <= 0.0) {
				return -1;
			}
			Point3i ijk1 = getCellIJK(nextId);
			Point3i ijk2 = new Point3i(ijk1);
			switch (nextDir) {
			case 1:
				ijk2.x += 1;
				break;
			case 2:
				ijk2.y += 1;
				break;
			case 3:
				ijk2.z += 1;
				break;
			}
			// The neighbour must lie inside the grid; the z bound is the number of layers,
			// d_zs.length - 1.
			if (d_xs.length - 1 <= ijk2.x) {
				return -1;
			}
			if (d_ys.length - 1 <= ijk2.y) {
				return -1;
			}
			if (d_zs.length - 1 <= ijk2.z) {
				return -1;
			}
			if (nextDir == 1 || nextDir == 2) {
				int id2 = getCellId(ijk2.x, ijk2.y, ijk2.z);
				ICell c2 = getCell(id2);
				if (0d < c2.getVolume()) {
					return id2;
				} else {
					return -1;
				}
			} else {
				assert nextDir == 3;
				/*
				 * Walk stackwise looking for the next active cell, with
				 * positive volume.
				 */
				while (ijk2.z < d_zs.length - 1) {
					int id2 = getCellId(ijk2.x, ijk2.y, ijk2.z);
					ICell c2 = getCell(id2);
					if (0d < c2.getVolume()) {
						return id2;
					}
					ijk2.z += 1;
				}
				return -1;
			}
		}

		private void loadNextCxn() {
			while (true) {
				// After the last id, the direction advances from 1 to 2 to 3, and when pass 3 ends
				// the pending connection becomes null.
				if (d_nextId == getCellCount()) {
					/* Done this direction, move on. */
					if (d_nextDir == 3) {
						d_currentCxn = null;
						return;
					}
					d_nextId = 0;
					switch (d_nextDir) {
					case 1:
						d_nextDir = 2;
						break;
					case 2:
						d_nextDir = 3;
						break;
					default:
						assert false;
					}
					loadNextCxn();
					return;
				}
				int dir = d_nextDir;
				int cellId = d_nextId;
				int c2Id = getConnectedCellId(d_nextId, d_nextDir);
				// The id advances before loadCxn, so the next call resumes at the following cell.
				d_nextId += 1;
				if (c2Id != -1 && loadCxn(cellId, c2Id, dir)) {
					return;
				}
			}
		}
	}

	private class SearchSector implements ISearchSector {
		/**
		 * Bounds are grid-line indices, and the sector holds the cells from min up to but not
		 * including max on each axis.
		 */
		public final int xmin, xmax, ymin, ymax, zmin, zmax;
		public final AABox bounds;

		public SearchSector() {
			this(0, d_xs.length - 1, 0, d_ys.length - 1, 0, d_zs.length - 1);
		}

		public SearchSector(int xmin, int xmax, int ymin, int ymax, int zmin, int zmax) {
			this.xmin = xmin;
			this.xmax = xmax;
			this.ymin = ymin;
			this.ymax = ymax;
			this.zmin = zmin;
			this.zmax = zmax;
			float[] bounds = getZBounds();
			// The z extent comes from getZBounds entries 2*zmin and 2*zmax+1.
			float zmin2 = bounds[2 * zmin];
			float zmax2 = bounds[2 * zmax + 1];
			this.bounds = new AABox(d_xs[xmin], d_ys[ymin], zmin2, d_xs[xmax], d_ys[ymax], zmax2);
		}

		@Override
		public AABox getBounds() {
			return bounds;
		}

		@Override
		public void subdivide(Deque<ISearchSector> pending) {
			// Halves are split at the integer midpoint: range 0..5 becomes 0..2 and 2..5, while
			// range 3..4 has midpoint 3, so its empty half 3..3 is dropped by the checks below.
			int xmid = (xmin + xmax) / 2;
			int ymid = (ymin + ymax) / 2;
			int zmid = (zmin + zmax) / 2;

			int[][] xrange = { { xmin, xmid }, { xmid, xmax } };
			int[][] yrange = { { ymin, ymid }, { ymid, ymax } };
			int[][] zrange = { { zmin, zmid }, { zmid, zmax } };

			for (int[] xr : xrange) {
				if (xr[0] < xr[1]) {
					for (int[] yr : yrange) {
						if (yr[0] < yr[1]) {
							for (int[] zr : zrange) {
								if (zr[0] < zr[1]) {
									pending.push(new SearchSector(xr[0], xr[1], yr[0], yr[1], zr[0], zr[1]));
								}
							}
						}
					}
				}
			}
		}

		@Override
		public boolean isLeaf() {
			// A leaf holds exactly one cell.
			return xmax - xmin == 1 && ymax - ymin == 1 && zmax - zmin == 1;
		}

		@Override
		public void getCells(IResult<ICell> result, Containment containment) {
			// Every cell in the sector is marked, including zero-volume ones.
			for (int i = xmin; i < xmax; i++) {
				for (int j = ymin; j < ymax; j++) {
					for (int k = zmin; k < zmax; k++) {
						int id = getCellId(i, j, k);
						ICell cell = getCell(id);
						result.mark(cell, containment);
					}
				}
			}
		}
	}
}
