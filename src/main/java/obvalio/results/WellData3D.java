/*
 * Wraps a per-cell Data3D source and exposes it as a Data3D whose "cells" are well entries: one
 * entry per defined boundary-condition component of each active, printed well that touches cells
 * present in the source. The constructor builds the table of well entries and their cells. It
 * finds the source variables whose names start with RATE, ENTHALPY or FLOW FRACTION (GAS), and
 * keeps only the WellVar quantities whose inputs were all found. getCellValue then sums over an
 * entry's cells the source rate, either alone or multiplied by the gas fraction, the liquid
 * fraction or the enthalpy. When a cell-to-well index map is supplied, per-cell values come from
 * the streaming source keyed by encoded well name, and the conflict map stays empty.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.mesh.WellEncoder;
import obvalio.model.Well;
import obvalio.results.bindata3d.StreamingBD3D;

import thunderheadeng.util.theUtil;

public class WellData3D extends AbstractData3D implements Data3D {

    // Base GOFT variable indices
    private static final int RATE = 0;
    /**
     * These slot numbers index d_baseIxes and appear in each WellVar's required list, so they must
     * stay within the three-element d_baseIxes array.
     */
    private static final int ENTHALPY = 1;
    private static final int FLOWFRACGAS = 2;

    private final ObvaLioDoc d_doc;
    /**
     * Owned by this wrapper: dispose passes straight through to it, and mesh, emptiness and
     * timesteps are all read from it.
     */
    private final Data3D d_goftData;

    // Mapping of (0-based) well ids to goft ids (indices)
    private final int[][] d_wellCellIdMap;
    /**
     * Row indices of d_wellCellIdMap that have cells; getCellIDs returns this same array for every
     * variable.
     */
    private final int[] d_wellIds;
    /**
     * For each row index, the other rows that share at least one source cell with it; rows absent
     * from the map share none.
     */
    private final Map<Integer, Set<Integer>> d_wellConflictMap;

    // Base data map
    private final int[] d_baseIxes;

    // Supported vars
    private final WellVar[] d_supportedVars;

    // Special case for MINC
    private final Map<Integer, Map<String, Integer>> d_cellIDToMapWellIDToIx;
    /**
     * Encoded well names ordered by the smallest index each has in the cell map; position i names
     * well entry i when the cell map is present.
     */
    private final List<String> d_wellIxToName;

    /**
     * Without a cell map, values are read from the source per cell and row conflicts are computed.
     */
    public WellData3D(ObvaLioDoc doc, Data3D d) {
        this(doc, d, null);
    }

    public WellData3D(ObvaLioDoc doc, Data3D d, Map<Integer, Map<String, Integer>> cellIDToMapWellIDToIx) {
        d_doc = doc;
        d_goftData = d;

        // Scan the model wells to gather GOFT cell IDs
        d_wellCellIdMap = getWellCellIdMap(d_doc, d_goftData);
        d_cellIDToMapWellIDToIx = cellIDToMapWellIDToIx;
        // Conflicts are only computed when no cell map is given; with a cell map, every query
        // finds no conflicting wells.
        d_wellConflictMap = (d_cellIDToMapWellIDToIx == null) ? getWellConflicts(d_wellCellIdMap) : Collections.emptyMap();
        // Built only when the cell map is given; getWellIdMap and getWellCellValue index it by
        // well entry.
        d_wellIxToName = (d_cellIDToMapWellIDToIx != null) ? getWellIxToGenerName((ToughDoc) doc, d_cellIDToMapWellIDToIx) : Collections.emptyList();

        // Indices of the wells that have at least one GOFT cell
        List<Integer> wellIds = new ArrayList<Integer>(d_wellCellIdMap.length);
        for (int i=0; i<d_wellCellIdMap.length; i++) {
            if (d_wellCellIdMap[i].length > 0)
                wellIds.add(i);
        }
        // getWellCellIdMap never adds an empty row, so this holds 0 to n-1; the filter keeps
        // getCellIDs limited to rows that have cells.
        d_wellIds = theUtil.toIntArray(wellIds);

        // Setup the data map
        d_baseIxes = new int[] { -1, -1, -1 };
        for (int i=0; i<d_goftData.getNumVariables(); i++) {
            String name = d_goftData.varIndexToName(i);
            // Matching is by prefix, so any trailing text such as units is ignored; if several
            // names share a prefix, the last one wins.
            if (name.startsWith("RATE"))
                d_baseIxes[RATE] = i;
            else if (name.startsWith("ENTHALPY"))
                d_baseIxes[ENTHALPY] = i;
            else if (name.startsWith("FLOW FRACTION (GAS)"))
                d_baseIxes[FLOWFRACGAS] = i;
        }

        // Find the supported vars
        List<WellVar> varList = new ArrayList<WellVar>();
        for (WellVar var : WellVar.values()) {
            // Example: if the source has RATE and FLOW FRACTION (GAS) but no ENTHALPY, FLOW,
            // LIQUID_RATE and GAS_RATE are kept and ENERGY is dropped.
            if (var.isSupported(d_baseIxes))
                varList.add(var);
        }
        // Position in this array is the public variable index, so a dropped variable shifts every
        // later one down by one.
        d_supportedVars = varList.toArray(new WellVar[varList.size()]);
    }

    /**
     * Ids are assigned as getWellCellIdMap assigns them: in well order, one per defined BC component
     * of each active, printed well with GOFT cells; named "<well>[<type>]".
     */
    public Map<Integer, String> getWellIdMapOld() {
        Map<Integer, String> wellNames = new HashMap<Integer, String>();

        // Collect well IDs
        int id = 0;
        List<Attributes> wellList = d_doc.getWells();
        Set<Integer> goftCells = collectGoftCells(d_goftData);
        for (int i=0; i<wellList.size(); i++) {
            Attributes well = wellList.get(i);
            List<Integer> cells = collectGoftCellsForWell(well, d_doc.getMesh(), goftCells);
            if (cells == null || cells.isEmpty())
                continue;
            IEOS eos = ((ToughDoc) d_doc).getEOS();
            for (int j=0; j<eos.getNumBCTypes(); j++) {
                if (eos.isCompBCDefined(well, j)) {
                    String baseName = well.getString("TOUGH_WellName");
                    String fullName = baseName + "[" + eos.decodeWellType(j) + "]";
                    // A well named W with two defined components gets two consecutive ids, each
                    // with its own type suffix in brackets.
                    wellNames.put(id++, fullName);
                }
            }
        }

        // Return well map
        return wellNames;
    }

    /**
     * With a cell map, names come from d_wellIxToName by position; otherwise they come from the
     * row-ordered scan in getWellIdMapOld.
     */
    public Map<Integer, String> getWellIdMap() {
        if (d_cellIDToMapWellIDToIx != null) {
            Map<Integer, String> wellNames = new HashMap<Integer, String>();

            // List of wells
            List<Attributes> wellList = d_doc.getWells();
            IEOS eos = ((ToughDoc) d_doc).getEOS();

            // Collect well IDs
            for (int i=0; i<getNumCells(RATE); i++) {
                String wellName = "";

                // Cross reference
                String name = d_wellIxToName.get(i);
                // The encoded name carries both the model well id and the component index, which
                // are decoded separately to build the display name.
                int crossRefID = WellEncoder.decodeWellId(name);
                for (Attributes well : wellList) {
                    if (well.getInt("TOUGH_WellID") == crossRefID) {
                        String baseName = well.getString("TOUGH_WellName");
                        int crossRefComp = WellEncoder.decodeCompIx(name);
                        wellName = baseName + "[" + eos.decodeWellType(crossRefComp) + "]";
                        break;
                    }
                }
                // No model well carries the decoded id, so a positional name is used instead.
                if (wellName.equals(""))
                    wellName = "Well " + i;

                // Add it
                wellNames.put(i, wellName);
            }

            return wellNames;
        }
        else {
            return getWellIdMapOld();
        }
    }

    /**
     * Returns encoded names of active, printed wells found in the cell map, ordered by the
     * smallest index each name has anywhere in the map.
     */
    private static List<String> getWellIxToGenerName(ToughDoc doc, Map<Integer, Map<String, Integer>> cellIDToMapWellIDToIx) {
        // Select active, printed wells
        List<Integer> wellIds = doc.getWells()
                .stream()
                .filter(well -> well.getBool("Active"))
                .filter(well -> well.getInt("TOUGH_PrintCell") != 0)
                .map(well -> well.getInt("TOUGH_WellID"))
                .collect(Collectors.toList());

        // First instance of well
        Map<String, Integer> wellNameToFirstIx = new HashMap<String, Integer>();
        for (Map<String, Integer> cell : cellIDToMapWellIDToIx.values()) {
            for (Map.Entry<String, Integer> entry : cell.entrySet()) {
                int wellID = WellEncoder.decodeWellId(entry.getKey());
                // Names whose decoded id belongs to an inactive or unprinted well are skipped.
                if (!wellIds.contains(wellID))
                    continue;

                Integer first = wellNameToFirstIx.get(entry.getKey());
                // Keeps the smallest index seen for each name across all cells; for example, name
                // A seen at 3 and 1 and name B seen at 2 sort as A (1), then B (2).
                wellNameToFirstIx.put(entry.getKey(), (first == null) ? entry.getValue() : Integer.min(entry.getValue(), first));
            }
        }

        // Sort by first well cell
        return wellNameToFirstIx.entrySet()
                .stream()
                .sorted((a,b) -> Integer.compare(a.getValue(), b.getValue()))
                .map(el -> el.getKey())
                .collect(Collectors.toList());
    }

    /**
     * Union over every source variable, so a cell listed under any variable counts as present.
     */
    private static Set<Integer> collectGoftCells(Data3D goftData) {
        Set<Integer> cellIdList = new HashSet<Integer>();
        for (int i=0; i<goftData.getNumVariables(); i++) {
            int[] cellIds = goftData.getCellIDs(i);
            for (int cellId : cellIds)
                cellIdList.add(cellId);
        }
        return cellIdList;
    }

    /**
     * Returns null, not an empty list, for an inactive or unprinted well; both callers treat null
     * and empty alike as having no cells.
     */
    private static List<Integer> collectGoftCellsForWell(Attributes well, IMesh mesh, Collection<Integer> goftList) {
        // Active well
        if (!well.getBool("Active"))
            return null;

        // Print cell
        if (well.getInt("TOUGH_PrintCell") == 0)
            return null;

        // Cells
        Well w = new Well(well);
        List<ICell> cells = w.getCells(mesh, true);
        List<Integer> objOfInterest = new ArrayList<Integer>(cells.size());
        for (int i=0; i<cells.size(); i++) {
            ICell cell = cells.get(i);
            int id = mesh.getId(cell);
            // Only cells the source lists under some variable are kept, so a well cell the source
            // does not know about is never summed.
            if (goftList.contains(id))
                objOfInterest.add(id);
        }
        return objOfInterest;
    }

    /**
     * Rows follow well order and then component order; a well with k defined components adds k
     * rows that share one cell list.
     */
    private static int[][] getWellCellIdMap(ObvaLioDoc doc, Data3D goftData) {
        IEOS eos = ((ToughDoc) doc).getEOS();
        IMesh m = doc.getMesh();

        // Collect list of cells in GOFT
        Set<Integer> cellIdList = collectGoftCells(goftData);

        List<Attributes> wellList = doc.getWells();
        List<List<Integer>> wellCellIds = new ArrayList<List<Integer>>();
        for (int i=0; i<wellList.size(); i++) {
            Attributes well = wellList.get(i);

            List<Integer> objOfInterest = collectGoftCellsForWell(well, m, cellIdList);
            if (objOfInterest == null || objOfInterest.isEmpty())
                continue;

            // Each defined well component gets its own entry with the same cell list
            for (int j=0; j<eos.getNumBCTypes(); j++) {
                if (eos.isCompBCDefined(well, j))
                    wellCellIds.add(objOfInterest);
            }
        }

        // Output
        int[][] out = new int[wellCellIds.size()][];
        for (int i=0; i<wellCellIds.size(); i++) {
            out[i] = theUtil.toIntArray(wellCellIds.get(i));
        }
        return out;
    }

    /**
     * Example: rows 0 and 1 are two components of one well with identical cells, and row 2 shares
     * one cell with them; the result is 0 to {1, 2}, 1 to {0, 2} and 2 to {0, 1}.
     */
    private static Map<Integer, Set<Integer>> getWellConflicts(int[][] wellCellIdMap) {
        // Find the cell IDs shared between wells
        Map<Integer, Integer> tally = new HashMap<Integer, Integer>();
        for (int i=0; i<wellCellIdMap.length; i++) {
            for (int j=0; j<wellCellIdMap[i].length; j++) {
                Integer t = tally.get(wellCellIdMap[i][j]);
                Integer n = ((t == null) ? 0 : t) + 1;
                tally.put(wellCellIdMap[i][j], n);
            }
        }
        // Cells tallied more than once occur in two or more rows and are the only ones that can
        // create conflicts.
        List<Integer> sharedCells = tally.entrySet().stream()
                .filter(entry -> entry.getValue() > 1)
                .map(entry -> entry.getKey())
                .collect(Collectors.toList());

        // Find the shared cells used by the wells
        Map<Integer, List<Integer>> wellComs = new HashMap<Integer, List<Integer>>();
        for (int i=0; i<wellCellIdMap.length; i++) {
            for (int j=0; j<wellCellIdMap[i].length; j++) {
                if (!sharedCells.contains(wellCellIdMap[i][j]))
                    continue;

                List<Integer> t = wellComs.get(wellCellIdMap[i][j]);
                if (t == null)
                    t = new ArrayList<Integer>(tally.get(wellCellIdMap[i][j]));
                t.add(i);
                wellComs.put(wellCellIdMap[i][j], t);
            }
        }

        // Build the conflict map
        Map<Integer, Set<Integer>> wellConflictMap = new HashMap<Integer, Set<Integer>>();
        wellComs.values().forEach(coms -> {
            for (Integer well : coms) {
                Set<Integer> old = wellConflictMap.get(well);
                Set<Integer> set = old == null ? new HashSet<Integer>() : old;
                // Each row in a shared cell's group gains every other row of that group, and sets
                // merge across all the cells a row shares.
                set.addAll(coms.stream().filter(coWell -> !coWell.equals(well)).collect(Collectors.toSet()));
                wellConflictMap.put(well, set);
            }
        });

        return wellConflictMap;
    }

    /**
     * A well with no shared cells gets an empty set rather than null.
     */
    public Set<Integer> getConflictingWells(int well) {
        if (d_wellConflictMap == null)
            return null;
        else if (!d_wellConflictMap.containsKey(well))
            return Collections.emptySet();
        else
            return d_wellConflictMap.get(well);
    }

    @Override
    public void dispose() {
        d_goftData.dispose();
    }

    @Override
    public IMesh getMesh() {
        return d_goftData.getMesh();
    }

    @Override
    public boolean isEmpty() {
        return d_goftData.isEmpty();
    }

    @Override
    public int[] getCellIDs(int var) {
        // The same well entries serve every variable, so var is ignored.
        return d_wellIds;
    }

    @Override
    public int getNumCells(int var) {
        return d_wellIds.length;
    }

    /**
     * Every WellVar lists RATE first, so this yields slot RATE, which is 0, for each supported
     * variable.
     */
    private int baseVarIndex(int var) {
        WellVar varID = d_supportedVars[var];
        return varID.requiredBaseVars[0];
    }

    @Override
    public int getNumTimesteps(int var) {
        return d_goftData.getNumTimesteps(baseVarIndex(var));
    }

    @Override
    public double[] getTimes(int var) {
        return d_goftData.getTimes(baseVarIndex(var));
    }

    @Override
    public int getNumVariables() {
        return d_supportedVars.length;
    }

    @Override
    public String varIndexToName(int var) {
        return d_supportedVars[var].varName;
    }

    @Override
    public int varNameToIndex(String varName) {
        // Returns -1 when no supported variable has this name, including variables dropped because
        // their inputs were missing.
        for (int i=0; i<d_supportedVars.length; i++) {
            if (d_supportedVars[i].varName.equals(varName))
                return i;
        }
        return -1;
    }

    @Override
    public double getCellValue(int cellID, int timestep, int var) {
        // Here cellID is a row of d_wellCellIdMap, that is a well entry and not a mesh cell;
        // out-of-range indices give NaN instead of an exception.
        if (var<0 || var>=d_supportedVars.length || cellID<0 || cellID>=d_wellCellIdMap.length)
            return Double.NaN;

        // Sum the well's GOFT cells for the requested variable
        int[] cellIDs = d_wellCellIdMap[cellID];
        WellVar varID = d_supportedVars[var];
        switch (varID) {
            case FLOW: {
                int rateVar = d_baseIxes[RATE];
                double retVal = 0;
                for (int cellIdx : cellIDs) {
                    double t = getWellCellValue(cellIdx, cellID, timestep, rateVar);
                    // NaN terms are skipped, so a cell without data counts as zero, and an entry
                    // whose cells all lack data sums to 0 rather than NaN.
                    if (!Double.isNaN(t))
                        retVal += t;
                }
                return retVal;
            }

            case LIQUID_RATE: {
                int rateVar = d_baseIxes[RATE];
                int gasFractionVar = d_baseIxes[FLOWFRACGAS];
                double retVal = 0;
                for (int cellIdx : cellIDs) {
                    // Liquid part of the rate: with cell rates 2 and 3 and gas fractions 0.25 and
                    // NaN, the terms are 2*0.75 = 1.5 and NaN, so the sum is 1.5.
                    double t = getWellCellValue(cellIdx, cellID, timestep, rateVar) *
                            (1.0 - getWellCellValue(cellIdx, cellID, timestep, gasFractionVar));
                    if (!Double.isNaN(t))
                        retVal += t;
                }
                return retVal;
            }

            case GAS_RATE: {
                int rateVar = d_baseIxes[RATE];
                int gasFractionVar = d_baseIxes[FLOWFRACGAS];
                double retVal = 0;
                for (int cellIdx : cellIDs) {
                    // Gas part of the rate; with the same example the terms are 2*0.25 = 0.5 and
                    // NaN, so the sum is 0.5.
                    double t = getWellCellValue(cellIdx, cellID, timestep, rateVar) *
                            getWellCellValue(cellIdx, cellID, timestep, gasFractionVar);
                    if (!Double.isNaN(t))
                        retVal += t;
                }
                return retVal;
            }

            case ENERGY: {
                int rateVar = d_baseIxes[RATE];
                int energyVar = d_baseIxes[ENTHALPY];
                double retVal = 0;
                for (int cellIdx : cellIDs) {
                    // Rate times enthalpy for each cell gives that cell's energy flow; the loop
                    // sums these over the entry.
                    double t = getWellCellValue(cellIdx, cellID, timestep, rateVar) *
                            getWellCellValue(cellIdx, cellID, timestep, energyVar);
                    if (!Double.isNaN(t))
                        retVal += t;
                }
                System.out.println(retVal);
                return retVal;
            }

            default:
                return Double.NaN;
        }
    }

    /**
     * With a cell map, the value is looked up by the entry's encoded name, so the source must then
     * be a StreamingBD3D or the cast fails.
     */
    private double getWellCellValue(int cellID, int wellID, int timestep, int var) {
        if (d_cellIDToMapWellIDToIx == null)
            return d_goftData.getCellValue(cellID, timestep, var);
        else {
            String wellName = d_wellIxToName.get(wellID);

            StreamingBD3D goft = (StreamingBD3D) d_goftData;
            return goft.getSpecialCellValue(d_cellIDToMapWellIDToIx, cellID, wellName, timestep, var);
        }
    }

    /**
     * Each constant pairs a display name with the base slots it needs; declaration order sets
     * variable order before unsupported constants are dropped.
     */
    private enum WellVar {
        FLOW("Flow Rate (kg/s)", RATE),
        LIQUID_RATE("Flow Rate - Liquid (kg/s)", RATE, FLOWFRACGAS),
        GAS_RATE("Flow Rate - Gas (kg/s)", RATE, FLOWFRACGAS),
        ENERGY("Energy (J/s)", RATE, ENTHALPY);

        private final String varName;
        private final int[] requiredBaseVars;

        WellVar(String varName, int... requiredBaseVars) {
            this.varName = varName;
            this.requiredBaseVars = requiredBaseVars;
        }

        /**
         * A constant is unsupported if any of its required slots is -1; for example, ENERGY is
         * dropped when the ENTHALPY slot is missing.
         */
        boolean isSupported(int[] baseVars) {
            for (int i : requiredBaseVars)
                if (baseVars[i] == -1)
                    return false;
            return true;
        }
    }
}
