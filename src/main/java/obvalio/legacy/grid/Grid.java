/*
 * Abstract contract for grids: cell lookup by id or position, iteration over cells, and connection
 * queries by index or by a pair of cell ids.
 */
package obvalio.legacy.grid;

import obvalio.grid.ConnectionInfo;

public abstract class Grid 
{
    protected long d_peerObj;
    
    protected void finalize()
    {
    }
    
    public abstract int             getGridType();
    public abstract int             getNumCells();
    public abstract Cell            getCellById(int id);
    public abstract Cell            getCellByPos(double x, double y, double z);
    public abstract CellIterator    getCellIterator();
    public abstract ConnectionInfo  getConnectionInfo();
    public abstract int             getNumConnections();
    public abstract int             getConnectionIndex(int id1, int id2);
    /**
     * Callers pass an array with at least two slots; GridRect writes both cell ids into it and
     * returns false when the index has no connection.
     */
    public abstract boolean         getConnection(int connIndex, int[] ids);
    public abstract void            destroy();
}
