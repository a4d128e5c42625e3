/*
 * Represents one grid cell whose id, attributes, three coordinates and volume are read or set
 * through native methods. The only Java logic is returning the stored long peer value.
 */
package obvalio.legacy.grid;

import obvalio.legacy.nmt.AttributeSet;

public class Cell
{
    private long d_peerObj;
    
    public native void setAttributes(AttributeSet attSet);
    public native int getId();
    public native AttributeSet getAttributes();
    public native double getX1();
    public native double getX2();
    public native double getX3();
    public native double getVolume();
    
    public long getPeerObj() { return d_peerObj; }
}
