/*
 * Connection between two cell ids that also records which GridRect axis it crosses.
 */
package obvalio.legacy.grid;

import obvalio.grid.Connection;

public class ConnectionRect extends Connection
{
    public int d_dir;
    
    public ConnectionRect(int connIndex, int id1, int id2, double area, int dir)
    {
        super(connIndex, id1, id2, area);
        // Any value other than XAXIS, YAXIS or ZAXIS throws.
        if ((dir != GridRect.XAXIS) && (dir != GridRect.YAXIS) && (dir != GridRect.ZAXIS))
            throw new IllegalArgumentException("dir must be GridRect.XAXIS, GridRect.YAXIS, GridRect.ZAXIS");
        d_dir = dir;
    }
}
