package obvalio.results;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ToughDoc;
import obvalio.mesh.IMesh;

import thunderheadeng.gui.Application;

/**
 * Data source filter class that takes some Data3D object as a source and
 * allows the user to change the number of available cells in the source.
 */
public class CellFilter extends AbstractData3D {

    private Data3D d_source;
    private int d_mode;
    /**
     * Filtered ID lists per timestep, filled on the first request and never cleared in this class.
     */
    private Map<Integer, int[]> d_namedPrintedIDs;

    /** Mode indicating that filter exposes all the source cells. */
    static public int ALL = 0;
    /**
     * Mode indicating that filter exposes only those cells with non-blank name
     * or that have printed flag set to non-zero.
     */
    static public int NAMED_PRINTED = 1;

    /**
     * Create a filter data source on the given source with given mode.
     */
    public CellFilter(Data3D source, final int mode) {

        d_source = source;
        d_mode = mode;

        d_namedPrintedIDs = new Hashtable<>();
    }

    /**
     * Get rid of source.
     */
    public void dispose() {
        if (d_source != null) {
            d_source.dispose();
        }
    }

    /**
     * Pass on a mesh object to the source.
     */
    public void setMesh(IMesh mesh) {
        d_source.setMesh(mesh);
    }

    /**
     * Get the mesh object from the source in case it is needed.
     */
    public IMesh getMesh() {
        return d_source.getMesh();
    }

    /////////////////////////////////////////////////////
    // local
    /////////////////////////////////////////////////////
    /**
     * Initialize the list of named-printed cells for the given timestep. These
     * are the cells that either have a non-blank name or have the printing flag
     * set to non-zero (printed).
     */
    private int[] initNamedPrintedIDs(final int timestep) {

        // get the attributes for the source cells of the current timestep
        ObvaLio app = (ObvaLio) Application.getApp();
        // Outside a ToughDoc the filter switches itself to ALL for good, and setMode will not
        // switch it back.
        if (!(app.getDocument() instanceof ToughDoc)) {
            // cell names only exist for tough documents
            d_mode = ALL;
            // The mode must be set to ALL before this call. Otherwise getCellIDs would go through
            // getNamedPrinted and come back here.
            int[] cellIDs = getCellIDs(timestep);
            d_namedPrintedIDs.put(timestep, cellIDs);
            return cellIDs;
        }
        ToughDoc doc = (ToughDoc) app.getDocument();

        // populate a growable list of the named and printed cells
        Vector<Integer> cellIDList = new Vector<>();
        int[] cellIDs = d_source.getCellIDs(timestep);
        // Cells keep the source order. A cell with a non-blank name is kept whatever its print
        // flag, and an unnamed cell is kept only when its flag is non-zero.
        for (int i = 0; i < cellIDs.length; i++) {

            // get the attribute object for this cell
            Attributes cellAttr = doc.getCellAttr(cellIDs[i]);

            // if this cell has a non-blank TOUGH_CellName attribute then it
            // should be included
            if (cellAttr.isDefined("TOUGH_CellName")
                    && !"".equals(cellAttr.getString("TOUGH_CellName"))) {

                cellIDList.add(cellIDs[i]);
            } // if this cell has an explicit printed flag, add the cell ID to the
            // list of cells to be printed
            else if (cellAttr.getInt("TOUGH_PrintCell").intValue() != 0) {

                cellIDList.add(cellIDs[i]);
            }
        }

        // convert the growable list to a regular array
        int[] namedPrintedIDs = toIntArray(cellIDList);

        // add the new set to the map and return it
        d_namedPrintedIDs.put(timestep, namedPrintedIDs);
        return namedPrintedIDs;
    }

    /**
     * Convert a Integer collection into an int array.
     */
    private int[] toIntArray(final Collection<Integer> col) {
        // Values are unboxed in iteration order, which for the Vector built above is insertion
        // order.
        int[] a = new int[col.size()];
        int i = 0;
        for (Iterator<Integer> it = col.iterator(); it.hasNext(); i++) {
            a[i] = it.next();
        }

        return a;
    }

    /**
     * Get the list of named and printed cell IDs for the given timestep.
     */
    private int[] getNamedPrinted(final int timestep) {
        int[] namedPrintedIDs = d_namedPrintedIDs.get(timestep);
        if (namedPrintedIDs == null) {
            namedPrintedIDs = initNamedPrintedIDs(timestep);
        }

        return namedPrintedIDs;
    }

    /**
     * Get the current mode of the filter.
     */
    public int getMode() {
        return d_mode;
    }

    /**
     * Set the mode for this filter. This will only be applied when the filter
     * is for a TOUGH document.
     */
    public void setMode(final int mode) {
        // Only ALL is tested elsewhere, so any other value set here behaves as NAMED_PRINTED.
        if (!(((ObvaLio) Application.getApp()).getDocument() instanceof ToughDoc)) {
            return; // cell names only exist for Tough documents
        }
        d_mode = mode;
    }

    /**
     * Return the number of cells for the given timestep.
     */
    public int getNumCells(final int timestep) {
        // getNumCells and getCellIDs use the same branch, so the count always equals the length of
        // the list returned.
        if (d_mode == ALL) {
            return d_source.getNumCells(timestep);
        }

        return getNamedPrinted(timestep).length;
    }

    /**
     * Return the list of cell IDs for the given timestep.
     */
    public int[] getCellIDs(final int timestep) {

        // get IDs for named and printed cells
        if (d_mode == ALL) {
            return d_source.getCellIDs(timestep);
        }

        return getNamedPrinted(timestep);
    }

    /**
     * Return the list of values for the cell with the given ID and the given
     * variable for all the timesteps available.
     */
    public double[] getCellHistory(final int cellID, final int variableIndex) {
        // Values and histories are not filtered. The filter only changes which cell IDs are
        // listed.
        return d_source.getCellHistory(cellID, variableIndex);
    }

    /**
     * Get the variable value for the given cell and time as a scalar.
     */
    public double getCellValue(final int cellIndex, final int timestep, final int varnum) {
        // pass the request on to the source
        return d_source.getCellValue(cellIndex, timestep, varnum);
    }

    /**
     * Return the number of timesteps available from our source.
     */
    public int getNumTimesteps(final int timestep) {
        return d_source.getNumTimesteps(timestep);
    }

    /**
     * Return the number of variables available from our source.
     */
    public int getNumVariables() {
        return d_source.getNumVariables();
    }

    /**
     * Get the list of timesteps for the given cell ID.
     */
    public double[] getTimes(final int cellID) {
        return d_source.getTimes(cellID);
    }

    /**
     * Return the variable name map from our source.
     */
    public String varIndexToName(final int index) {
        return d_source.varIndexToName(index);
    }

    /**
     * Return the variable name map index from our source.
     */
    public int varNameToIndex(final String name) {
        return d_source.varNameToIndex(name);
    }

}
