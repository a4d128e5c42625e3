// Stand-in for thunderheadeng.geometry.objs.Mesh (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

/** Indexed primitives; primtype 0 points, 1 lines, 2 triangles, 3 quads. */
public class Mesh implements IGeom {
    private static final long serialVersionUID = 1L;
    public Point3d[] vertices;
    public int[] indices;
    public byte primtype;
    public int flags;

    public Mesh(Point3d[] vertices, int[] indices, byte primtype) {
        this(vertices, indices, primtype, 0);
    }

    public Mesh(Point3d[] vertices, int[] indices, byte primtype, int flags) {
        this.vertices = vertices;
        this.indices = indices;
        this.primtype = primtype;
        this.flags = flags;
    }

    public static int getNumVertsPerElement(byte primtype) {
        return primtype + 1;
    }

    public int getNumVertsPerPrim() {
        return getNumVertsPerElement(primtype);
    }

    @Override
    public AABox getBoundingBox(AABox box) {
        for (int i : indices)
            box.add(vertices[i]);
        return box;
    }

    @Override
    public int getNumPrims(int mask) {
        int bit = primtype == 0 ? 1 : primtype == 1 ? 2 : 4;
        return (mask & bit) != 0 ? indices.length / getNumVertsPerPrim() : 0;
    }

    @Override
    public Mesh transform(TransformInfo ti, int flags) {
        return new Mesh(ti.apply(vertices), indices.clone(), primtype, this.flags);
    }
}
