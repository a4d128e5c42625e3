/*
 * Describes a pickable cell in a layered mesh, adding its geometry, its 2D layer vertices and its
 * projected area; its faces list the bottom and top last.
 */
package obvalio.mesh;

import javax.vecmath.Point2d;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.picking.IPickable;

public interface ILayeredCell extends ICell, IPickable {
    public IGeom getGeom();
        
    @Override
    public int[] getVerts();

    @Override
    public ILayeredCell.IFaces getFaces();

    public Point2d[] getLayerVerts();

    public double getProjectedArea();

    // TODO across extra layers, verify that:
    //      top/bottom faces are redundant
    //      corresponding side faces (i, i+n) are coincident
    public static interface IFaces extends ICell.IFaces {
        @Override
        public int[] get(int index);
        
        /**
         * The bottom is the second-to-last face and the top the last: with 6 faces, getBottomIx is
         * 4 and getTopIx is 5.
         */
        default public int getBottomIx() {
            return size() - 2;
        }
        
        default public int getTopIx() {
            return size() - 1;
        }
        
        default public int[] getBottom() {
            return get(getBottomIx());
        }
        
        default public int[] getTop() {
            return get(getTopIx());
        }


    }
}
