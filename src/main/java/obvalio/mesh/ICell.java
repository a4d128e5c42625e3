/*
 * Describes a cell to the mesh code: its node, spacings, classify point, volume, vertex indices,
 * faces and bounds, plus a point-containment test and a flag that separates mesh cells from others
 * such as extra cells.
 */
package obvalio.mesh;

import java.io.Serializable;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

public interface ICell extends Serializable {
    public Point3d getNode();
    public Point2d getSpacing2D();
    public Point3d getSpacing3D();
    public Point3d getClassifyPoint();
    public double getVolume();
    public double getDzAtCenter();
    public boolean contains(Point3d pt);
    public int[] getVerts();
    public IFaces getFaces();
    public boolean isMeshCell();
    public AABox getBounds();
    
    public static interface IFaces {
        public int[] get(int i);
        public List<int[]> getAll();
        public int size();
    }
}
