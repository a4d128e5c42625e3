package obvalio.results;

import java.util.Hashtable;
import java.util.Map;

import obvalio.mesh.IMesh;

/**
 * This handles ordering for variables applying existing Data3D implementations
 * in order.
 */
public class Data3DChain extends AbstractData3D
{

    /**
     * Variables of A take global indices 0 to nA-1, and those of B take nA to nA+nB-1.
     */
    private Data3D                              d_dataA;
    private Data3D                              d_dataB;

    private Map<String, Integer>                d_mapNameIx;

    // ----------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * The variables of <code>dataA</code> come first, followed by those of
     * <code>dataB</code>. It is up to the caller to ensure the delegates are
     * consistent.
     */
    public Data3DChain(Data3D dataA, Data3D dataB)
    {

        assert (dataA != null);
        assert (dataB != null);

        d_dataA = dataA;
        d_dataB = dataB;
        
        // The name map is built once, so delegate variable counts must not change afterwards. A
        // name present in both delegates maps to B's global index, because B's entries are put
        // last.
        d_mapNameIx = new Hashtable<String, Integer>();
        for (int i = 0; i < getNumVariables(); i++)
        {
            d_mapNameIx.put(varIndexToName(i), i);
        }

    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#dispose()
     */
    public void dispose()
    {
        // The chain disposes both delegates, so it owns them.
        d_dataA.dispose();
        d_dataB.dispose();
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#setMesh(obvalio.mesh.IMesh)
     */
    public void setMesh(IMesh mesh)
    {
        // Only A receives the mesh, and getMesh reads from A. B keeps whatever mesh it had.
        d_dataA.setMesh(mesh);
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getMesh()
     */
    public IMesh getMesh()
    {
        return d_dataA.getMesh();
    }

    // ----------------------------------------------------------
    /**
     * Resolves the generic data3d for a global varIdx.
     */
    private Data3D dataForVarIx(int varIx)
    {
        // For example, with 3 variables in A and 2 in B, global index 4 resolves to B.
        return (varIx < d_dataA.getNumVariables() ? d_dataA : d_dataB);
    }

    // ----------------------------------------------------------
    /**
     * Compute the localized index for a global varIdx.
     */
    private int localizedIx(int varIx)
    {
        int offsetA = d_dataA.getNumVariables();
        // Continuing that example, global index 4 becomes local index 4 - 3 = 1 in B.
        return (varIx < offsetA ? varIx : varIx - offsetA);
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getNumTimesteps(int)
     */
    public int getNumTimesteps(int varIx)
    {
        return dataForVarIx(varIx).getNumTimesteps(localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getTimes(int)
     */
    public double[] getTimes(int varIx)
    {
        return dataForVarIx(varIx).getTimes(localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getNumCells(int)
     */
    public int getNumCells(int varIx)
    {
        return dataForVarIx(varIx).getNumCells(localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getCellIDs(int)
     */
    public int[] getCellIDs(int varIx)
    {
        return dataForVarIx(varIx).getCellIDs(localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getNumVariables()
     */
    public int getNumVariables()
    {
        return d_dataA.getNumVariables() + d_dataB.getNumVariables();
    }

    // ----------------------------------------------------------
    /**
     * Gets the variable name for the index provided.
     * 
     * @param varIx The index of the variable.
     * @return The variable name if the index is valid.
     */
    public String varIndexToName(int varIx)
    {
        return dataForVarIx(varIx).varIndexToName(localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @param name The variable name.
     * @return The global index of the variable, or -1 if not found.
     */
    public int varNameToIndex(String name)
    {
        Integer idx = d_mapNameIx.get(name);
        return (idx != null ? idx : -1);
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getCellValue(int, int, int)
     */
    public double getCellValue(int cellID, int timestep, int varIx)
    {
        return dataForVarIx(varIx).getCellValue(cellID, timestep, localizedIx(varIx));
    }

    // ----------------------------------------------------------
    /**
     * @see obvalio.results.Data3D#getCellHistory(int, int)
     */
    public double[] getCellHistory(int cellID, int varIx)
    {
        return dataForVarIx(varIx).getCellHistory(cellID, localizedIx(varIx));
    }

}
