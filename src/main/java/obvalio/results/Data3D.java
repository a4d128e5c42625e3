package obvalio.results;

import obvalio.mesh.IMesh;
import obvalio.unitsystem.UnitInfo;

/**
 * Defines the minimal functionality of a provider of cell results data over
 * variables, cells and timesteps. Unlike {@link Results}, the output times are
 * exposed to the user, as needed for history plotting, and timestep data is
 * returned as doubles.
 *
 * Every data provider must return a value for every cell at every timestep,
 * even if it is just bad data.
 */
public interface Data3D
{

    // ----------------------------------------------------------
    /**
     * Gets the cell PSID's (from ObvaLio's internal indexing system)for a
     * variable.
     *
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The cell PSID's for the cells in which data is
     *                           stored for a specified variable. Undefined
     *                           behavior when <code>varIndex</code> is invalid.
     */
    public int[] getCellIDs(int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the cell PSID's (from ObvaLio's internal indexing system)for a
     * variable.
     *
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The cell PSID's for the cells in which data is
     *                           stored for a specified variable. Undefined
     *                           behavior when <code>varIndex</code> is invalid.
     */
    public default int[] getMappedCellIDs(int varIndex)
    {
        // Implementations without a separate mapping inherit this, so getMappedCellIDs and
        // getCellIDs return the same array.
        return getCellIDs(varIndex);
    }

    // ----------------------------------------------------------
    /**
     * Gets the number of cells with samples for a variable.
     *
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The number of cells that have results for the
     *                           variable. Undefined behavior when
     *                           <code>varIndex</code> is invalid.
     */
    public int getNumCells(int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the number of variables data is stored for.
     *
     * @return The number of variables with data.
     */
    public int getNumVariables();

    // ----------------------------------------------------------
    /**
     * Gets the number of timesteps stored for a variable.
     *
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The number of timesteps with results for the
     *                           variable. Undefined behavior when
     *                           <code>varIndex</code> is invalid.
     */
    public int getNumTimesteps(int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the value for a given timestep and cell.
     *
     * @param cellPSID           The cell ID for which the value is acquired.
     * @param timestep           The timestep for which the value is acquired.
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The value of the desired data point.
     */
    public double getCellValue(int cellPSID, int timestep, int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the value for a given timestep and cell.
     *
     * @param cellPSID           The cell ID for which the value is acquired.
     * @param valueMapIndex      The mapping index for the provided value. Only
     *                           applies practically to multi-data provider
     *                           implementations, but provides a minimal
     *                           restriction to those with the added
     *                           functionality in mind.
     * @param timestep           The timestep for which the value is acquired.
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The value of the desired data point.
     */
    public default double getCellValue(int cellPSID, int valueMapIndex, int timestep, int varIndex)
    {
        // The default ignores valueMapIndex. Every map index then yields the value of the
        // three-argument form, which suits providers with a single mapping.
        return getCellValue(cellPSID, timestep, varIndex);
    }

    // ----------------------------------------------------------
    /**
     * Gets all times stored for a variable.
     *
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The output times with results for a specified
     *                           variable. Undefined behavior when
     *                           <code>varIndex</code> is invalid.
     */
    public double[] getTimes(int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the history of a cell for a variable.
     *
     * @param cellPSID           The cell ID within cell ID's for a variable.
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   An array with data values for each timestep,
     *                           corresponding to array indices from
     *                           <code>getTimes(varIndex)</code>. Undefined
     *                           behavior when <code>varIndex</code> is invalid.
     */
    public double[] getCellHistory(int cellPSID, int varIndex);

    // ----------------------------------------------------------
    /**
     * Gets the variable name for the index provided.
     *
     * @param idx The index of the variable.
     *
     * @return The variable name if the index is valid, <code>null</code>
     *         otherwise.
     */
    public String varIndexToName(int idx);

    // ----------------------------------------------------------
    /**
     * Gets the index for a variable name.
     *
     * @param varName The variable name.
     *
     * @return The index of the provided variable name, or -1 if not found.
     */
    public int varNameToIndex(String varName);

    // ----------------------------------------------------------
    /**
     * Sets the mesh for which PSIDs correspond.
     *
     * @param mesh The mesh for which PSIDs in the results apply.
     */
    public void setMesh(IMesh mesh);

    // ----------------------------------------------------------
    /**
     * Get the mesh which provides context to the PSIDs referenced in the
     * provider.
     */
    public IMesh getMesh();

    // ----------------------------------------------------------
    /**
     * Signals that the data is no longer needed, asking that files and
     * resources be released.
     */
    public void dispose();

    // ----------------------------------------------------------
    /**
     * Checks whether the Data contains data.
     * 
     * @return Whether {@link #getNumVariables()} is guaranteed to be 0.
     */
    public boolean isEmpty();

    // ----------------------------------------------------------
    /**
     * Gets the units used for a variable.
     * 
     * @param varIndex           The index of the variable in <code>getVarNames
     *                           </code>.
     * @return                   The units for the variable.
     */
    public default UnitInfo getUnitInfo(int varIndex)
    {
        // The default reports no unit for every variable. Implementations that know their units
        // must override this to expose them.
        return UnitInfo.NO_UNIT;
    }

}
