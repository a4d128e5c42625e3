/*
 * Rectilinear grid whose geometry lives in native code, with a lazily built Java cache of
 * cell-to-cell connections. Gridline edits and create set the cache to null. Every connection
 * query calls updateConnInfo first, which rebuilds the cache by scanning cells in i, j, k order.
 * It links active neighbours along x, y and z, with a face area averaged from both cells' sizes.
 * Insert and delete also call updateExtraCellIds after the native change.
 */
package obvalio.legacy.grid;

import javax.vecmath.Point3d;

import obvalio.grid.Connection;
import obvalio.grid.ConnectionInfo;
import obvalio.legacy.nmt.AttributeSet;

public class GridRect extends Grid
{
    public static final int XAXIS = 0;
    public static final int YAXIS = 1;
    public static final int ZAXIS = 2;

    public static final int TYPE_XYZ = 0;
    public static final int TYPE_RZ  = 1;
    
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    private double zMin;
    private double zMax;

    protected ConnectionInfo d_connInfo;
    
    protected void finalize()
    {
    }
    
    public int moveGridline(int axis, int index, double location)
    {
        // Cleared before the native move so the next connection query recomputes areas from the
        // moved gridline.
        d_connInfo = null;
        return jniMoveGridline(axis, index, location);
    }
    
    public native int jniMoveGridline(int axis, int index, double location);
    
    public int insertGridline(int axis, int index, double location)
    {
        d_connInfo = null;
        int status = jniInsertGridline(axis, index, location);
        // Runs after the native insert, since cell ids depend on gridline counts (see getIJK) and
        // an insertion shifts them.
        updateExtraCellIds();
        return status;
    }
    
    public native int jniInsertGridline(int axis, int index, double location);
    
    public int deleteGridline(int axis, int index)
    {
        d_connInfo = null;
        int status = jniDeleteGridline(axis, index);
        updateExtraCellIds();
        return status;
    }
    
    public native int jniDeleteGridline(int axis, int index);
    
    public void updateExtraCellIds()
    {
        
    }
    
    public native int           getGridType();
    public native int           getNumGridlines(int axis);
    public native double        getGridline(int axis, int index);
    public native int           getNumCells();
    public native Cell          getCellById(int id);
    public native Cell          getCellByPos(double x, double y, double z);
    public native Cell          getCellBy2DPos(double x, double y, int column);
    public native Cell          getCellBy2DPos(double x, int index, double z);
    public native Cell          getCellBy2DPos(int index, double y, double z);
    public native Cell          getCellByIndex(int i, int j, int k);
    
    /**
     * Inverts a 1-based id laid out x fastest, then y, then z. With 4 x and 3 y gridlines (3 by 2
     * cells per layer), id 10 becomes 9: z = 9/6 = 1, remainder 3, y = 3/3 = 1, x = 0. An axis
     * with one gridline gives zero cells and an ArithmeticException.
     */
    public Point3d getIJK(Cell cell)
    {
        int numX = getNumGridlines(XAXIS) - 1;
        int numY = getNumGridlines(YAXIS) - 1;
        int id = cell.getId() - 1;
        int idxZ = id / (numX * numY);
        id %= (numX * numY);
        int idxY = id / numX;
        int idxX = id % numX;
        return new Point3d(idxX, idxY, idxZ);
    }

    public native CellIterator  getCellIterator();
    public native double        getMaxX();
    public native double        getMaxY();
    public native double        getMaxZ();
    public native double        getMinX();
    public native double        getMinY();
    public native double        getMinZ();

    /**
     * Returns the cached object itself; after a gridline change callers still hold the old one,
     * because the field is replaced rather than emptied.
     */
    public ConnectionInfo getConnectionInfo()
    {
        updateConnInfo();
        return d_connInfo;
    }
    
    public int getNumConnections()
    {
        updateConnInfo();
        return d_connInfo.getConnectionCount();
    }
    
    public int getConnectionIndex(int id1, int id2)
    {
        updateConnInfo();
        return d_connInfo.getConnectionIndex(id1, id2);
    }
    
    /**
     * When ConnectionInfo returns null for the index, the method returns false and leaves ids
     * untouched.
     */
    public boolean getConnection(int connIndex, int[] ids)
    {
        updateConnInfo();
        Connection conn = d_connInfo.getConnection(connIndex);
        if (conn == null)
            return false;
        ids[0] = conn.getId1();
        ids[1] = conn.getId2();
        return true;
    }
    
    private void updateConnInfo()
    {
        // A non-null cache is reused as is; only the gridline edits and create clear it.
        if (d_connInfo != null)
            return;

        d_connInfo = new ConnectionInfo();
        // Cell counts per axis are one less than gridline counts.
        int nx = getNumGridlines(XAXIS) - 1;
        int ny = getNumGridlines(YAXIS) - 1;
        int nz = getNumGridlines(ZAXIS) - 1;
        // Within each layer k, x links are added first, then y links, then z links to layer k+1,
        // which fixes the order of connections in the cache.
        for (int k = 0; k < nz; k++)
        {
            for (int j = 0; j < ny; j++)
            {
                int connIndex = 0;
                // Stops at nx-1 because each cell is paired with its +x neighbour, e.g. 3 cells
                // per row give pairs (0,1) and (1,2).
                for (int i = 0; i < (nx - 1); i++)
                {
                    // The cast throws ClassCastException if getCellByIndex returns a plain Cell;
                    // DX, DY and DZ are needed for the areas.
                    CellXYZ cell1 = (CellXYZ)getCellByIndex(i, j, k);
                    CellXYZ cell2 = (CellXYZ)getCellByIndex(i + 1, j, k);
                    // A link is added only when both cells are active; one inactive cell drops it.
                    if (isActive(cell1) && isActive(cell2))
                        addXConn(cell1, cell2);
                }
            }
            for (int j = 0; j < (ny - 1); j++)
            {
                for (int i = 0; i < nx; i++)
                {
                    CellXYZ cell1 = (CellXYZ)getCellByIndex(i, j, k);
                    CellXYZ cell2 = (CellXYZ)getCellByIndex(i, j + 1, k);
                    if (isActive(cell1) && isActive(cell2))
                        addYConn(cell1, cell2);
                }
            }
            // The top layer has no layer above it to link to.
            if (k + 1 < nz)
            {
                for (int j = 0; j < ny; j++)
                {
                    for (int i = 0; i < nx; i++)
                    {
                        CellXYZ cell1 = (CellXYZ)getCellByIndex(i, j, k);
                        CellXYZ cell2 = (CellXYZ)getCellByIndex(i, j, k+1);
                        if (isActive(cell1) && isActive(cell2))
                            addZConn(cell1, cell2);
                    }
                }
            }
        }
    }
    
    private boolean isActive(Cell cell)
    {
        AttributeSet attSet = cell.getAttributes();
        // Either attribute equal to 1 makes the cell active; any other values, including 0, leave
        // it inactive.
        return ((attSet.getInt("Active") == 1) || (attSet.getInt("TETRAD_ACTIVE") == 1));
    }
    
    private void addXConn(CellXYZ cell1, CellXYZ cell2)
    {
        // The face normal to x has area DY*DZ, averaged over both cells, e.g. faces of 6 and 10
        // give (6+10)/2 = 8.
        addConnection(cell1, cell2, (cell1.getDY() * cell1.getDZ() + cell2.getDY() * cell2.getDZ()) / 2.0, XAXIS);
    }
    
    private void addYConn(CellXYZ cell1, CellXYZ cell2)
    {
        addConnection(cell1, cell2, (cell1.getDX() * cell1.getDZ() + cell2.getDX() * cell2.getDZ()) / 2.0, YAXIS);
    }

    private void addZConn(CellXYZ cell1, CellXYZ cell2)
    {
        addConnection(cell1, cell2, (cell1.getDX() * cell1.getDY() + cell2.getDX() * cell2.getDY()) / 2.0, ZAXIS);
    }
        
    private void addConnection(Cell cell1, Cell cell2, double area, int dir)
    {
        // Stored with connection index 0, cell2's id as the first id and cell1's id as the second.
        d_connInfo.addConnection(new ConnectionRect(0, cell2.getId(), cell1.getId(), area, dir));
    }
    
    public void create(double xmin, double ymin, double zmin, double[] xBlock, double[] yBlock, double[] zBlock)
    {
        jniCreate(xmin, ymin, zmin, xBlock, yBlock, zBlock);
        // Cleared after the native create so connections are rebuilt for the new layout.
        d_connInfo = null;
    }
    
    public void destroy()
    {
        jniDestroy();
    }
    
    private native void     jniCreate(double xmin, double ymin, double zmin, double[] xBlock, double[] yBlock, double[] zBlock);
    private native void     jniDestroy();    
}
