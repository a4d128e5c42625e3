/*
 * Derives per-region flow statistics from connection flow data and presents them through the
 * Data3D interface as three pseudo-cells per statistics region: net total, inflow and outflow. The
 * constructor inverts the connection list into a cell-to-connection index, reads each region's
 * cell ids from the document's statistics-region attributes, and then prunes the index to cells
 * that belong to some region. getCellValue decodes a pseudo-cell index into a region and a mode,
 * then sums the flows of the connections crossing that region's boundary. Variable, time and
 * disposal queries pass through to the wrapped flow data.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.IMesh;

import thunderheadeng.util.theUtil;

public class StatisticsData3D extends AbstractData3D implements Data3D {
	/**
	 * These are mode offsets within each region's triple of pseudo-cell ids, and getCellIDs,
	 * getCellValue and getRegionNameMap all use this order.
	 */
	private static final int TOTAL_FLOW = 0;
	private static final int FLOW_IN = 1;
	private static final int FLOW_OUT = 2;

	private final ObvaLioDoc d_doc;
	private final Data3D d_flowData;
	private final int[] d_regionIds;
	/**
	 * Rows follow the order of doc.getStatRegions(). A region with no valid cell ids keeps an
	 * empty row, so row indexes stay aligned with region indexes.
	 */
	private final int[][] d_regionCellIdMap;
	private final List<int[]> d_connections;
	/**
	 * Maps a cell id to the indexes in d_connections of the connections that list it. After
	 * construction only cells inside some region remain.
	 */
	private final Map<Integer, List<Integer>> d_cellToConnMap;

	public StatisticsData3D(ObvaLioDoc doc, Data3D flowData, List<int[]> connections) {
		d_doc = doc;
		d_flowData = flowData;
		d_connections = connections;
		d_cellToConnMap = invertConnections(connections);
		d_regionCellIdMap = getregionCellIdMap(d_doc, flowData);
		// Must run after d_regionCellIdMap is assigned, because it reads that field to decide
		// which entries to keep.
		filterOutBoringConnections();
		List<Integer> ids = new ArrayList<>(d_regionCellIdMap.length);
		// Only regions with at least one cell get pseudo-cells. For rows of sizes {2, 0, 5},
		// d_regionIds is {0, 2}.
		for (int i = 0; i < d_regionCellIdMap.length; i++) {
			if (d_regionCellIdMap[i].length > 0) {
				ids.add(i);
			}
		}
		d_regionIds = theUtil.toIntArray(ids);
	}
	private Map<Integer, List<Integer>> invertConnections(List<int[]> connections) {
		Map<Integer, List<Integer>> map = new HashMap<>();
		for (int i = 0; i < connections.size(); i++) {
			for (int cellId : connections.get(i)) {
				if (!map.containsKey(cellId)) {
					map.put(cellId, new ArrayList<>());
				}
				List<Integer> cellList = map.get(cellId);
				cellList.add(i);
				map.put(cellId, cellList);
			}
		}
		return map;
	}
	private static int[][] getregionCellIdMap(ObvaLioDoc doc, Data3D flowData) {
		IMesh mesh = doc.getMesh();
		ICellFilter isCellFilterActive = doc.getCellFilterActive();
		// all cell ids of the document
		List<Integer> todelete = new ArrayList<>();
		// initialize list with total cell count
		for (int j = 0; j < doc.getTotalNumCells(); j++) {
			// todelete holds every id from 0 to getTotalNumCells() - 1, so the contains check
			// below drops region cell ids outside that range.
			todelete.add(j);
		}
		List<Attributes> regionAttributes = doc.getStatRegions();

		int[][] regionCellIdMap = new int[regionAttributes.size()][];
		for (int i = 0; i < regionAttributes.size(); i++) {
			Attributes attr = regionAttributes.get(i);
			List<ICell> regionCells = new ArrayList<>();
			List<Integer> regionIds = new ArrayList<>();

			// A region's cell ids are stored as numbered attributes, from TOUGH_StatisticsCellId0
			// up to one less than TOUGH_StatisticsNumCells.
			int numCells = attr.getInt("TOUGH_StatisticsNumCells");
			for (int k = 0; k < numCells; k++) {
				int cellId = attr.getInt("TOUGH_StatisticsCellId" + k);
				if (todelete.contains(cellId)) {
					regionIds.add(cellId);
				}
			}
			regionCellIdMap[i] = theUtil.toIntArray(regionIds);
		}
		return regionCellIdMap;
	}
	private void filterOutBoringConnections() {
		List<Integer> cellIds = new ArrayList<>();
		for (int[] a : d_regionCellIdMap) {
			for (int i : a) {
				if (!cellIds.contains(i)) {
					cellIds.add(i);
				}
			}
		}
		List<Integer> todelete = new ArrayList<>();
		for (int i : d_cellToConnMap.keySet()) {
			if (!cellIds.contains(i)) {
				todelete.add(i);
			}
		}
		for (int i : todelete) {
			d_cellToConnMap.remove(i);
		}
	}

	// ==================================================================================================================
	// REQUIRED DATA3D INTERFACE METHODS
	// ==================================================================================================================

	@Override
	public int getNumVariables() {
		return d_flowData.getNumVariables();
	}

	@Override
	public String varIndexToName(int varIndex) {
		return d_flowData.varIndexToName(varIndex);
	}

	@Override
	public int varNameToIndex(String name) {
		return d_flowData.varNameToIndex(name);
	}

	@Override
	public int getNumTimesteps(int varIndex) {
		return d_flowData.getNumTimesteps(varIndex);
	}

	@Override
	public double[] getTimes(int varIndex) {
		return d_flowData.getTimes(varIndex);
	}

	@Override
	public int getNumCells(int varIndex) {
		return d_regionIds.length * 3;
	}

	@Override
	public int[] getCellIDs(int varIndex) {
		int[] ids = new int[getNumCells(varIndex)];
		// Ids are 3 * region row + mode, so skipped empty regions leave gaps. With d_regionIds {0,
		// 2}, the ids are {0, 1, 2, 6, 7, 8}.
		for (int i = 0; i < d_regionIds.length; i++) {
			// total flow
			ids[3 * i] = d_regionIds[i] * 3;
			// flow in
			ids[3 * i + 1] = d_regionIds[i] * 3 + 1;
			// flow out
			ids[3 * i + 2] = d_regionIds[i] * 3 + 2;
		}
		return ids;
	}

	@Override
	public double getCellValue(final int cellIndex, final int timeIndex, final int varIndex) {
		int regionIndex = cellIndex / 3;
		int flomode = cellIndex % 3;
		// cellIndex encodes the region and the flow mode
		if (varIndex < 0 || varIndex >= d_flowData.getNumVariables()) {
			return Double.NaN;
		}
		// An index that falls on an empty region passes this check, sums over no cells and returns
		// 0.
		if (regionIndex < 0 || regionIndex >= d_regionCellIdMap.length) {
			return Double.NaN;
		}
		List<Integer> cells = Arrays.stream(d_regionCellIdMap[regionIndex]).boxed().collect(Collectors.toList());
		double total = 0d;
		for (int i : cells) {
			for (int connIndex : d_cellToConnMap.getOrDefault(i, new ArrayList<>())) {
				int[] conn = d_connections.get(connIndex);
				// Only connections with an endpoint outside the region cross its boundary, so
				// connections between two region cells are skipped. first records whether conn[0]
				// is the inside endpoint.
				if (!cells.contains(conn[0]) || !cells.contains(conn[1])) {
					boolean first = false;
					if (cells.contains(conn[0])) {
						first = true;
					} else if (cells.contains(conn[1])) {
						first = false;
					} else {
						assert (false);
						continue;
					}
					// The wrapped data holds one value per connection, so the connection index is
					// used as its cell index.
					double flow = d_flowData.getCellValue(connIndex, timeIndex, varIndex);
					// Worked example with conn[0] inside: a flow of 5 gives total -5, flow in 5
					// and flow out 0, while a flow of -5 gives total 5, flow in 0 and flow out 5.
					// With conn[1] inside the roles swap, so in every case total equals flow out
					// minus flow in.
					boolean positive = flow > 0d;

					// TOTAL FLOW
					if (flomode == TOTAL_FLOW) {
						if (first) {
							total = total - flow;
						} else {
							total = total + flow;
						}
					}
					// FLOW IN
					else if (flomode == FLOW_IN) {
						if (first && positive) {
							total = total + flow;
						} else if (first && !positive) {
						} else if (!first && positive) {
						} else if (!first && !positive) {
							total = total - flow;
						}
					}
					// FLOW OUT
					else if (flomode == FLOW_OUT) {
						if (first && positive) {
						} else if (first && !positive) {
							total = total - flow;
						} else if (!first && positive) {
							total = total + flow;
						} else if (!first && !positive) {
						}
					}
				}
			}
		}
		return total;
	}

	@Override
	public void dispose() {
		// Disposing this object also disposes the Data3D that was given to the constructor.
		d_flowData.dispose();
	}

	public Map<Integer, String> getRegionNameMap() {
		Map<Integer, String> nameMap = new HashMap<>();
		List<Attributes> regionAttributes = d_doc.getStatRegions();
		// Names are keyed 3 * region index + mode for every region, empty ones included, which
		// matches getCellIDs. For example, a second region named A yields 3 "A (Total)", 4 "A
		// (Flow In)" and 5 "A (Flow out)".
		int id = 0;
		for (Attributes attr : regionAttributes) {
			nameMap.put(id++, attr.getString("TOUGH_StatisticsRegionName") + " (Total)");
			nameMap.put(id++, attr.getString("TOUGH_StatisticsRegionName") + " (Flow In)");
			nameMap.put(id++, attr.getString("TOUGH_StatisticsRegionName") + " (Flow out)");
		}
		return nameMap;
	}

	/**
	 * Predicate used to check if a cell is contained within a region
	 *
	 */
	private static class RegionContainsCellFilter implements Predicate {
		private final ObvaLioDoc d_doc;
		private final IMesh d_mesh;
		private final Attributes d_regionAttr;

		public RegionContainsCellFilter(Attributes regionAttr, ObvaLioDoc doc, IMesh mesh) {
			d_regionAttr = regionAttr;
			d_doc = doc;
			d_mesh = mesh;
		}

		/**
		 * A cell matches when its TOUGH_StatisticsRegion attribute equals the region's
		 * TOUGH_StatisticsRegionName. Cells without the attribute never match.
		 */
		private boolean test(Integer id) {
			ICell cell = d_mesh.getCell(id);
			Attributes attr = d_doc.getAttributes(cell);
			if (attr.isDefined("TOUGH_StatisticsRegion")) {
				return attr.getString("TOUGH_StatisticsRegion")
						.equals(d_regionAttr.getString("TOUGH_StatisticsRegionName"));
			} else {
				return false;
			}
		}
		/**
		 * Bridges the raw Predicate signature to the Integer overload; a non-Integer argument
		 * throws ClassCastException.
		 */
		@Override
		public boolean test(Object id) {
			return test((Integer) id);
		}
	}
}
