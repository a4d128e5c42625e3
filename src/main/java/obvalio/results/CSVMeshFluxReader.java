/*
 * Turns per-connection mesh flux results into per-cell vector data. The superclass reads the
 * connection values and element pairs. FluxData then matches each CSV row to a mesh connection
 * that passes the document's active filter, and for each cell combines the values of its
 * connections along their direction vectors. Each base variable is exposed as three variables, the
 * x, y and z components, so a display index divided by 3 gives the base variable and its remainder
 * gives the axis.
 */
package obvalio.results;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IConnection;
import obvalio.mesh.IConnectionFilter;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

public class CSVMeshFluxReader extends CSVConnReader {
	private static final int DIR_X = 0;
	private static final int DIR_Y = 1;
	private static final int DIR_Z = 2;

	private ToughDoc d_doc;
	private IMesh d_grid;

	private volatile int d_current;
	private volatile int d_total;

	/**
	 * The mesh's encoder decodes the element names in the CSV, and the mesh is later used to match
	 * rows to its connections.
	 */
	public CSVMeshFluxReader(ToughDoc doc, String rootName, IMesh grid) throws IOException {
		super(rootName, grid.getEncoder());

		d_doc = doc;
		d_grid = grid;

		d_current = 0;
		d_total = 1;
	}

	@Override
	public int getCurrent() {
		return d_current;
	}

	@Override
	public int getTotal() {
		return d_total;
	}

	@Override
	public IFluxData3D readData() throws IOException, CanceledException {
		// super.readData must run first, because it fills getConnections from the connection chunk
		// that FluxData needs.
		Data3D base = super.readData();
		return new FluxData(d_doc, base, getConnections(), d_grid);
	}

	private static class FluxData extends AbstractData3D implements IFluxData3D {
		private final Data3D d_baseData;
		private final ToughDoc d_doc;
		private final String[] d_variableNames;
		private final boolean[] d_variableIsFlux;
		private final Map<Integer, Connections> d_cellConns;

		public FluxData(ToughDoc doc, Data3D baseData, List<int[]> conns, IMesh grid) {
			d_doc = doc;
			d_baseData = baseData;
			setMesh(grid);

			// d_variableIsFlux is derived from the display names, which still contain the base
			// name, so its index matches the expanded variable index.
			d_variableNames = getVarNames(d_baseData);
			d_variableIsFlux = getVariableIsFlux(d_variableNames);

			d_cellConns = getCellConns(grid, conns);
		}

		@Override
		public void dispose() {
			d_baseData.dispose();
		}

		private IConnection getConnection(Map<Integer, List<IConnection>> cellMap, int cellID1, int cellID2) {
			// from the first cell ID, get a list of connections, and find the connection with the second cell ID
			ICell cell2 = getMesh().getCell(cellID2);
			List<IConnection> cxs = cellMap.get(cellID1);
			for (IConnection cx : cxs)
				if (cx.getCellA().equals(cell2) || cx.getCellB().equals(cell2)) // found connection
					return cx;
			throw new IllegalArgumentException();
		}

		private static boolean[] getVariableIsFlux(String[] varnames) {
			boolean[] isflux = new boolean[varnames.length];
			for (int i=0; i<varnames.length; i++)
				isflux[i] = varIsFlux(varnames[i]);
			return isflux;
		}

		/**
		 * Names containing FLOH/FLOF or VEL count as non-flux and are not divided by area. Every
		 * other name counts as flux.
		 */
		private static boolean varIsFlux(String varname) {
			if (varname.indexOf("FLOH/FLOF") > -1)
				return false;
			if (varname.indexOf("VEL") > -1)
				return false;
			return true;
		}

		private Map<Integer, Connections> getCellConns(IMesh grid, List<int[]> conns) {
			IConnectionFilter useFilter = d_doc.getCxnFilterActive();

			Map<UnorderedPair<Integer, Integer>, IConnection> map1 = new HashMap<UnorderedPair<Integer, Integer>, IConnection>();

			// Mesh connections are keyed by unordered cell ID pair, so a CSV row matches whichever
			// element order it lists.
			for (IConnection cx : grid.getConnections(useFilter)) {
				ICell cella = cx.getCellA();
				ICell cellb = cx.getCellB();
				int cellIDa = grid.getId(cella);
				int cellIDb = grid.getId(cellb);
				map1.put(new UnorderedPair<Integer, Integer>(cellIDa, cellIDb), cx);
			}

			Map<Integer, List<Connection>> map2 = new HashMap<Integer, List<Connection>>();

			for (int ci=0; ci<conns.size(); ci++) {
				int[] conn = conns.get(ci);
				int cellID1 = conn[0];
				int cellID2 = conn[1];

				// Rows with no connection in the filtered mesh are dropped.
				IConnection cx = map1.get(new UnorderedPair<Integer, Integer>(cellID1, cellID2));
				if (cx != null) {
					// don't include ghost cells
					boolean cell1isreal = cellID1 < getMesh().getCellCount();
					boolean cell2isreal = cellID2 < getMesh().getCellCount();
					if (!cell1isreal || !cell2isreal)
						continue;

					// ci is the row's position in the connection list and is later used to find
					// its value in the base data. The same Connection is listed under both cells.
					Connection c = new Connection(grid, cellID1, cellID2, ci, cx);
					addConn(map2, cellID1, c);
					addConn(map2, cellID2, c);
				}
			}

			Map<Integer, Connections> map = new HashMap<Integer, Connections>(map2.size());
			for (Map.Entry<Integer, List<Connection>> e : map2.entrySet()) {
				List<Connection> cs = e.getValue();
				map.put(e.getKey(), new Connections(cs));
			}

			return map;
		}

		private static void addConn(Map<Integer, List<Connection>> conns, int cellID, Connection c) {
			List<Connection> cs = conns.get(cellID);
			if (cs == null) {
				cs = new ArrayList<CSVMeshFluxReader.Connection>();
				conns.put(cellID, cs);
			}
			cs.add(c);
		}

		private static String[] getVarNames(Data3D base) {
			List<StringBuffer> result = new ArrayList<StringBuffer>(base.getNumVariables() * 3);
			for (int i=0; i<base.getNumVariables(); i++) {
				String varname = base.varIndexToName(i);
				// Each base variable yields three consecutive names, x then y then z, which
				// matches the varIx % 3 used in getCellValue.
				result.add(new StringBuffer("<html>" + varname + "(x)"));
				result.add(new StringBuffer("<html>" + varname + "(y)"));
				result.add(new StringBuffer("<html>" + varname + "(z)"));
			}
			int ix = result.size();
			for (StringBuffer buf : result) {
				if (varIsFlux(buf.toString())) {
					buf.append(" per m<sup>2</sup>");
				}
			}
			String[] names = new String[result.size()];
			for (int i=0; i<names.length; i++)
				names[i] = result.get(i).toString();
			return names;
		}

		@Override
		public int getNumTimesteps(int varIx) {
			// The three components of one base variable share its time steps. For example, index 5
			// maps to base variable 1.
			return d_baseData.getNumTimesteps(varIx / 3);
		}

		@Override
		public double[] getTimes(int varIx) {
			return d_baseData.getTimes(varIx / 3);
		}

		@Override
		public int getNumVariables() {
			return d_variableNames.length;
		}

		@Override
		public String varIndexToName(int varIx) {
			return d_variableNames[varIx];
		}

		@Override
		public int varNameToIndex(String varName) {
			return find(d_variableNames, varName);
		}

		@Override
		public int getNumCells(int timestep) {
			// Counts only cells with at least one matched connection, and gives the same count for
			// every time step.
			return d_cellConns.size();
		}

		@Override
		public int[] getCellIDs(int timestep) {
			return theUtil.toIntArray(d_cellConns.keySet());
		}

		@Override
		public int[] getFluxVarIndices() {
			// Returns the x-component index of each base variable: 0, 3, 6 and so on.
			int[] fluxVarIndices = new int[getNumVariables() / 3];
			for (int i=0; i<fluxVarIndices.length; i++)
				fluxVarIndices[i] = i * 3;
			return fluxVarIndices;
		}

		@Override
		public Vector3d getFluxVector(int cellID, int timestep, int varIx) {
			Connections conns = d_cellConns.get(cellID);
			// A cell without matched connections yields a NaN vector.
			if (conns == null)
				return new Vector3d(Double.NaN, Double.NaN, Double.NaN);

			int varIx2 = varIx / 3;
			int[] mappedCellIDs = d_baseData.getMappedCellIDs(varIx2);

			Vector3d flux = new Vector3d(0, 0, 0);
			for (Connection c : conns.conns) {
				// Rows beyond the base data's mapped IDs for this variable have no value and are
				// skipped.
				if (c.connix >= mappedCellIDs.length)
					continue;
				int connCellID = mappedCellIDs[c.connix];
				double val = d_baseData.getCellValue(connCellID, timestep, varIx2);
				// Flux values are turned into per-area values using the connection's inverse area
				// before being projected.
				if (d_variableIsFlux[varIx])
					val *= c.invArea;
				flux.x += c.dir.x * val;
				flux.y += c.dir.y * val;
				flux.z += c.dir.z * val;
			}

			// Each axis is divided by the sum of the absolute direction components on that axis.
			// For example, two connections along x with direction 1 and values 4 and 2 give
			// (4+2)/2 = 3.
			flux.x *= conns.wx;
			flux.y *= conns.wy;
			flux.z *= conns.wz;

			return flux;
		}

		@Override
		public double getCellValue(int cellID, int timestep, int varIx) {
			Vector3d flux = getFluxVector(cellID, timestep, varIx);
			// The whole vector is built, and varIx % 3 picks the component to return. For example,
			// index 4 gives the y component of base variable 1.
			switch (varIx % 3) {
			case DIR_X: return flux.x;
			case DIR_Y: return flux.y;
			case DIR_Z: return flux.z;
			}
			assert false;
			return Double.NaN;
		}
	}

	/**
	 * Per-cell axis weights. On an axis that no connection points along, the weight is 0 and that
	 * component stays 0.
	 */
	private static class Connections {
		public final double wx;
		public final double wy;
		public final double wz;
		public final Connection[] conns;

		public Connections(List<Connection> conns) {
			Vector3d v = new Vector3d(0, 0, 0);
			for (Connection c : conns) {
				v.x += Math.abs(c.dir.x);
				v.y += Math.abs(c.dir.y);
				v.z += Math.abs(c.dir.z);
			}
			wx = v.x == 0 ? 0 : 1/v.x;
			wy = v.y == 0 ? 0 : 1/v.y;
			wz = v.z == 0 ? 0 : 1/v.z;
			this.conns = conns.toArray(new Connection[conns.size()]);
		}
	}

	private static class Connection {
		public final int cell1;
		public final int cell2;
		public final int connix;
		public final double invArea;
		public final Vector3d dir;

		/**
		 * dir is built by Util3D.vectorN from the other cell's node and cell1's node. Which side
		 * of cx is cell1 is decided by comparing cellA's mesh ID with cell1.
		 */
		public Connection(IMesh grid, int cell1, int cell2, int connix, IConnection cx) {
			this.cell1 = cell1;
			this.cell2 = cell2;
			this.connix = connix;
			this.invArea = 1.0/cx.getCxArea();
			int cell1ID = grid.getId(cx.getCellA());
			ICell griddedCell = cell1ID == cell1 ? cx.getCellA() : cx.getCellB();
			ICell connCell = cell1ID == cell1 ? cx.getCellB() : cx.getCellA();
			this.dir = Util3D.vectorN(connCell.getNode(), griddedCell.getNode());
		}
	}
}
