/*
 * Holds a native cell outside the regular grid, with an id, attributes and its own list of
 * ConnectionEx links. Volume is not a separate field: it is read from and written to the attribute
 * set as ToughConstants' volume factor.
 */
package obvalio.legacy.grid;

import obvalio.legacy.core.ToughConstants;
import obvalio.legacy.nmt.AttributeSet;

public class ExtraCell
{
    private long d_peerObj;
    
    /**
     * Releases native state through jniDestroy; no Java field changes.
     */
    public void destroy()
    {
        jniDestroy();
    }
    
    private native void         jniCreate(AttributeSet attributes);
    private native void         jniDestroy();
    
    public native void          setId(int id);
    public native void          setAttributes(AttributeSet attributes);
    public native void          removeAllConnections();
    public native void          addConnection(ConnectionEx conn);
    public native int           getId();
    public native AttributeSet  getAttributes();
    public native int           getConnectionCount();
    public native ConnectionEx  getConnection(int idx);
    
    public double getVolume()
    {
        return ToughConstants.getVolFactor(getAttributes());
    }
    
    public void setVolume(double volume)
    {
        ToughConstants.setVolFactor(getAttributes(), volume);
    }
    
    public long getPeerObj() { return d_peerObj; }
}
