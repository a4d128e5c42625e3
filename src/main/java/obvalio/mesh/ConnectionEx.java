package obvalio.mesh;

import java.io.Serializable;

import javax.vecmath.Vector3d;

/**
 * Concrete class to represent the connection between two cells.
 */
public class ConnectionEx implements IConnection, Serializable {
    /**
     * Default serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Position in the connection table, kept only for getConnectionIndex.
     */
    private int d_connIndex;
    private ICell d_pCell1;
    private ICell d_pCell2;
    /**
     * Stored as given, with no check against IConnection.ORIENTATION_X/Y/Z.
     */
    private int d_axis;
    /**
     * d1 is measured from cell A and d2 from cell B, so swapping the cells means swapping these
     * two as well.
     */
    private double d_d1;
    private double d_d2;
    private double d_area;
    private double d_betaX;
    private double d_sigmaX;

    /**
     * Constructor.
     *
     * @param connectionIndex The index of this connection in the connection
     *                        table.
     * @param cell1           First cell.
     * @param cell2           Second cell.
     * @param axis            Orientation of the connection.
     * @param area            Area of "cross section".
     */
    public ConnectionEx(int connectionIndex, ICell cell1, ICell cell2, int axis, double area, double d1, double d2,
            double betaX, double sigmaX) {
        d_connIndex = connectionIndex;
        d_pCell1 = cell1;
        d_pCell2 = cell2;
        d_axis = axis;
        d_area = area;
        d_d1 = d1;
        d_d2 = d2;
        d_betaX = betaX;
        d_sigmaX = sigmaX;
    }

    public int getConnectionIndex() {
        return d_connIndex;
    }

    @Override
    public double getD1() {
        return d_d1;
    }

    @Override
    public double getD2() {
        return d_d2;
    }

    @Override
    public int getOrientation() {
        return d_axis;
    }

    public double getBetaX() {
        return d_betaX;
    }

    @Override
    public double getSigmaX() {
        return d_sigmaX;
    }

    @Override
    public ICell getCellA() {
        return d_pCell1;
    }

    @Override
    public ICell getCellB() {
        return d_pCell2;
    }

    @Override
    public double getCxArea() {
        return d_area;
    }

    /**
     * dir is ignored: the stored beta x is returned for every direction, so no tensor rotation
     * happens here.
     */
    @Override
    public double getBetaX(Vector3d dir) {
        return d_betaX;
    }

}
