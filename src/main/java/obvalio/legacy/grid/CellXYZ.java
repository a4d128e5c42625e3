/*
 * Adds natively read cell sizes along x, y and z to Cell.
 */
package obvalio.legacy.grid;

public class CellXYZ extends Cell
{
    private long d_peerObj;
    
    public native double getDX();
    public native double getDY();
    public native double getDZ();
    public long getPeerObj() { return d_peerObj; }
}
