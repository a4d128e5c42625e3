/*
 * Wraps a natively held connection between two cells, with an index, orientation, area, two
 * distances and betaX/sigmaX values, and converts it to the mesh connection type. The public
 * constructor creates the native object with jniCreate before init stores the values in it, and
 * destroy releases it through jniDestroy. fromLegacy reads each value back from native code and
 * resolves both cell ids against a ToughDoc.
 */
package obvalio.legacy.grid;

import obvalio.grid.Connection;
import obvalio.gui.ToughDoc;
import obvalio.mesh.IConnection;

public class ConnectionEx extends Connection
{
    public static int ORIENTATION_X = 1;
    public static int ORIENTATION_Y = 2;
    public static int ORIENTATION_Z = 3;
    
    private long d_peerObj;
    
    private ConnectionEx()
    {
        super(0, 0, 0, 0.0);
    }

    public ConnectionEx(int connIndex, Object cell1, Object cell2, int orientation, double area, double d1, double d2, double betaX, double sigmaX)
    {
        super(0, 0, 0, 0.0);
        jniCreate();
        init(connIndex, cell1, cell2, orientation, area, d1, d2, betaX, sigmaX);
    }
        
    public void destroy()
    {
        jniDestroy();
    }

    private native void     jniCreate();
    private native void     jniDestroy();
    public native int       getConnectionIndex();
    public native int       getId1();
    public native int       getId2();
    public native double    getArea();
    public native double    getD1();
    public native double    getD2();
    public native int       getOrientation();
    public native double    getBetaX();
    public native double    getSigmaX();
    public native void      init(int connIndex, Object cell1, Object cell2, int orientation, double area, double d1, double d2, double betaX, double sigmaX);
    
    public IConnection fromLegacy(ToughDoc toughDoc)
    {
        // Ids are shifted down by one before the ToughDoc lookup, so id 5 is fetched as cell 4.
        int id1 = getId1() - 1;
        int id2 = getId2() - 1;
        return new obvalio.mesh.ConnectionEx(getConnectionIndex(), toughDoc.getCell(id1), toughDoc.getCell(id2), getOrientation(), getArea(), getD1(), getD2(), getBetaX(), getSigmaX());
    }
}
