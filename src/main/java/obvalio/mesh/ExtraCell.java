/*
 * Models a cell that lies outside the mesh geometry. It holds only a volume and its own list of
 * connections. Every geometric query gives an empty or zero answer: no vertices, no faces, a zero
 * node and spacings, and empty bounds. contains is false for any point, and isMeshCell is false,
 * which lets callers tell this cell apart from cells that belong to a mesh.
 */
package obvalio.mesh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

public class ExtraCell implements ICell, Serializable {

    /**
     * Default Serial Version ID
     */
    static final long serialVersionUID = 2359873L;

    /**
     * The only value reported by getVolume; the no-argument constructor sets it to 0.0, and
     * setVolume can replace it at any time.
     */
    private double d_volume;
    
    /*
     * Should have different types of connections, like INTER-StUDYAREA type connections
     */
    private List<IConnection> d_connections;

    public ExtraCell() {
        this(0.0);
    }
    
    public ExtraCell(double volume) {
        d_volume = volume;
        // Each cell gets its own list, so connections are never shared between extra cells;
        // getConnections hands out this same list, so edits made through it change the cell's
        // connections.
        d_connections = new ArrayList<>();
    }

    @Override
    public boolean contains(Point3d pt) {
        return false;
    }

    @Override
    public boolean isMeshCell() {
        return false;
    }
    
    public void addConnection(IConnection conn) {
        d_connections.add(conn);
    }
    
    public void removeConnection(IConnection conn) {
        // List.remove drops the first connection equal to conn and leaves the list unchanged when
        // conn is absent.
        d_connections.remove(conn);
    }
    
    public List<IConnection> getConnections() {
        return d_connections;
    }

    public IFaces getFaces() {
        // One shared, stateless face set: size is 0, getAll is empty, and get throws
        // IndexOutOfBoundsException for any index.
        return Faces.INSTANCE;
    }

    @Override
    public int[] getVerts() {
        return new int[0];
    }

    @Override
    public Point3d getNode() {
        // A new point on each call, so callers that modify the result cannot change what later
        // calls return.
        return new Point3d(0.0,0.0,0.0);
    }

    @Override
    public Point2d getSpacing2D() {
        return new Point2d(0.0,0.0);
    }

    @Override
    public Point3d getSpacing3D() {
        return new Point3d(0.0,0.0,0.0);
    }

    @Override
    public Point3d getClassifyPoint() {
        return new Point3d();
    }

    @Override
    public double getDzAtCenter() {
        return 0.0;
    }

    @Override
    public double getVolume() {
        return d_volume;
    }
    
    public void setVolume(double volume) {
        d_volume = volume;
    }
    
    @Override
    public AABox getBounds() {
        return new AABox();
    }

    private static class Faces implements IFaces {
        public static final Faces INSTANCE = new Faces(); 
        
        public int[] get(int index) {
            throw new IndexOutOfBoundsException();
        }
        
        public List<int[]> getAll() {
            return Collections.emptyList();
        }
        
        public int size() {
            return 0;
        }
    }
    
}
