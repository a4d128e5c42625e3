// Stand-in for thunderheadeng.geometry.objs.transform.TransformInfo (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.transform;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/** An affine transform to apply to geometry. */
public class TransformInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Matrix4d d_mat;

    public TransformInfo(Matrix4d mat) {
        d_mat = new Matrix4d(mat);
    }

    public Matrix4d getMatrix() {
        return new Matrix4d(d_mat);
    }

    public Point3d[] apply(Point3d[] pts) {
        Point3d[] r = new Point3d[pts.length];
        for (int i = 0; i < pts.length; i++) {
            r[i] = new Point3d(pts[i]);
            d_mat.transform(r[i]);
        }
        return r;
    }
}
