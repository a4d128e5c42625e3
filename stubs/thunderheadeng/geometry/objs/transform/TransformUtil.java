// Stand-in for thunderheadeng.geometry.objs.transform.TransformUtil (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.transform;

import javax.vecmath.Matrix4d;

import thunderheadeng.geometry.Util;

public final class TransformUtil {
    /** A transform being built; a.concatenate(b) applies a, then b. */
    public static final class Xform {
        private final Matrix4d d_mat;

        Xform(Matrix4d m) {
            d_mat = m;
        }

        public Xform concatenate(Xform then) {
            Matrix4d m = new Matrix4d(then.d_mat);
            m.mul(d_mat);
            return new Xform(m);
        }

        public TransformInfo getInfo() {
            return new TransformInfo(d_mat);
        }
    }

    public static Xform scale(double x, double y, double z) {
        return new Xform(Util.scaleMat(x, y, z));
    }

    public static Xform translate(double x, double y, double z) {
        return new Xform(Util.translateMat(x, y, z));
    }
}
