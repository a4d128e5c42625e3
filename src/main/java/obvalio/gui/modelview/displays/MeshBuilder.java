/*
 * Collects polygons or lines as tuples of indices into a shared table of points, then emits them
 * as one indexed Mesh. Points are deduplicated through PointSource, which gives each distinct
 * point a stable index in first-seen order. In dedupe mode, primitives that are the same index
 * cycle up to rotation share one index; otherwise every added primitive is appended. Callers add
 * primitives, may query counts, then call build, which reads the point table as it stands at that
 * moment.
 */
package obvalio.gui.modelview.displays;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.util.theUtil;

public class MeshBuilder {

    /**
     * Point table that every stored index refers to; build reads its vertices from here.
     */
    private final PointSource d_points;
    /**
     * Dedupe mode only: maps each distinct primitive to its index, and insertion order fixes both
     * that index and its position in the built mesh.
     */
    private final Map<Prim, Integer> d_primitives;
    /**
     * Non-dedupe mode only: flat list of vertex indices, numVertsPerPrim entries per primitive.
     */
    private final List<Integer> d_ixes;

    public MeshBuilder(boolean dedupe) {
        this(new PointSource(), dedupe);
    }

    /**
     * Exactly one of d_primitives and d_ixes is non-null, and the other methods branch on which
     * one it is; passing one PointSource to several builders puts all their indices in one vertex
     * space.
     */
    public MeshBuilder(PointSource points, boolean dedupe) {
        d_points = points;
        if (dedupe) {
            d_primitives = new LinkedHashMap<>();
            d_ixes = null;
        } else {
            d_ixes = new ArrayList<>();
            d_primitives = null;
        }
    }

    /**
     * In dedupe mode the argument is ignored and the count of distinct primitives is returned;
     * otherwise, for example, 12 stored indices with 3 per primitive give 4.
     */
    public int getNumElements(int numVertsPerPrim) {
        if (d_ixes != null) {
            return d_ixes.size() / numVertsPerPrim;
        }
        return d_primitives.size();
    }

    public int add(Point3d... points) {
        int[] ixes = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            ixes[i] = d_points.indexOf(points[i]);
        }
        return add(ixes);
    }

    /**
     * Returns the primitive's index: in list mode it is the count before appending, which assumes
     * every primitive has the same length; in dedupe mode an equal primitive already stored
     * returns its earlier index.
     */
    private int add(int... ixes) {
        if (d_ixes != null) {
            int index = d_ixes.size() / ixes.length;
            for (int ix : ixes)
                d_ixes.add(ix);
            return index;
        }
        Prim prim = new Prim(ixes);
        Integer index = d_primitives.get(prim);
        if (index == null) {
            index = d_primitives.size();
            d_primitives.put(prim, index);
        }
        return index;
    }

    /**
     * Maps each mesh vertex to a point-table index, then regroups mesh.indices into primitives,
     * e.g. 6 indices with 3 per primitive give 2 primitives; returns one builder index per
     * primitive, or null when wantsIndices is false.
     */
    public int[] add(Mesh mesh, boolean wantsIndices) {
        int[] vertIxes = new int[mesh.vertices.length];
        for (int i = 0; i < mesh.vertices.length; i++)
            vertIxes[i] = d_points.indexOf(mesh.vertices[i]);
        final int vertsPerPrim = mesh.getNumVertsPerPrim();
        final int primCount = mesh.indices.length / vertsPerPrim;
        int[] indices = wantsIndices ? new int[primCount] : null;
        for (int i = 0, k = 0; i < primCount; i++) {
            int[] prim = new int[vertsPerPrim];
            for (int j = 0; j < vertsPerPrim; j++)
                prim[j] = vertIxes[mesh.indices[k++]];
            int index = add(prim);
            if (indices != null)
                indices[i] = index;
        }
        return indices;
    }

    public IGeom build(byte elemType, boolean smoothNormals) {
        int[] ixes;
        if (d_ixes != null) {
            if (d_ixes.isEmpty())
                return EmptyGeom.INSTANCE;
            ixes = theUtil.toIntArray(d_ixes);
        } else {
            if (d_primitives.isEmpty())
                return EmptyGeom.INSTANCE;
            // All primitives are taken to have the length of the first one, and keySet order
            // matches the indices handed out by add.
            int elemSize = d_primitives.keySet().iterator().next().ixes.length;
            ixes = new int[elemSize * d_primitives.size()];
            int i = 0;
            for (Prim p : d_primitives.keySet()) {
                assert p.ixes.length == elemSize;
                for (int j = 0; j < elemSize; j++)
                    ixes[i++] = p.ixes[j];
            }
        }
        Point3d[] vertices = d_points.getPoints();
        int flags = 0;
        // mesh flag for smoothed normals
        if (smoothNormals)
            flags |= 2;
        return new Mesh(vertices, ixes, elemType, flags);
    }

    /**
     * Key for one primitive; two keys are equal when one index cycle is a rotation of the other,
     * so for two-index lines A-B equals B-A.
     */
    private static class Prim {
        public final int[] ixes;

        public Prim(int[] ixes) {
            this.ixes = ixes;
            assert ixes.length > 0;
        }

        /**
         * A plain sum ignores order, so rotated cycles that compare equal also hash equally.
         */
        @Override
        public int hashCode() {
            int val = 0;
            for (int ix : ixes)
                val += ix;
            return val;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Prim))
                return false;
            Prim other = (Prim) o;
            if (ixes.length != other.ixes.length)
                return false;
            // Finds where this primitive's first index occurs in the other, then checks the
            // remaining indices by walking both cycles from that offset.
            int targetIx = ixes[0];
            for (int i = 0; i < other.ixes.length; i++) {
                if (other.ixes[i] == targetIx) {
                    for (int j = 1; j < ixes.length; j++) {
                        if (ixes[j] != other.ixes[(j + i) % ixes.length])
                            return false;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Gives each distinct point an index in first-seen order; indexOf and getPoints together
     * define the vertex array that all primitive indices address.
     */
    public static class PointSource {

        private final Map<Point3d, Integer> d_pointIxMap = new LinkedHashMap<>();
        private Point3d[] d_points = null;

        public Integer indexOf(Point3d point) {
            Integer ix = d_pointIxMap.get(point);
            if (ix == null) {
                ix = d_pointIxMap.size();
                // A copy is stored as the key, so later changes to the caller's Point3d cannot
                // alter the map key; clearing the cache makes the next getPoints rebuild its
                // array.
                d_pointIxMap.put(new Point3d(point), ix);
                d_points = null;
            }
            return ix;
        }

        public Point3d[] getPoints() {
            if (d_points == null) {
                // The array is cached until the next new point arrives, and its order matches the
                // indices handed out by indexOf.
                d_points = d_pointIxMap.keySet().toArray(new Point3d[d_pointIxMap.size()]);
            }
            return d_points;
        }
    }

}
