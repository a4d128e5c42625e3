package obvalio.mesh;

import javax.vecmath.Vector3d;

public interface IConnection {
    /**
     * Axis codes are 1-based, so 0 matches none of them.
     */
    public static final int ORIENTATION_X = 1;
    public static final int ORIENTATION_Y = 2;
    public static final int ORIENTATION_Z = 3;

    /**
     * @return ICell asscociated with this connection
     */
    public ICell getCellA();

    /**
     * @return connected ICell asscociated with this connection
     */
    public ICell getCellB();
 
    /**
     * @return orientation of this connection
     */
    public int getOrientation();

    /**
     * @return the cross-sectional area of the connection
     */
    public double getCxArea();
    
    /**
     * @return the D1 value of the connection, relative to cellA
     */
    double getD1();
    
    /**
     * @return the D2 value of the connection, relative to cellB
     */
    double getD2();
    
    /**
     * @return sigma x of the connection
     */
    public double getSigmaX() ;

    /**
     * Get the rotated beta x value accounting for any off-main-axis permeability tensors
     * @param dir direction along which we determine beta x. Must be normalized.
     * @return rotated beta x
     */
    public double getBetaX(Vector3d dir);    
}
