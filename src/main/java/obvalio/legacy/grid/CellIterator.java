/*
 * Native iteration over a grid's cells: check hasNext before each call to next.
 */
package obvalio.legacy.grid;

public class CellIterator
{
    private long d_peerObj;
    
    public native boolean hasNext();
    public native Cell next();
}
