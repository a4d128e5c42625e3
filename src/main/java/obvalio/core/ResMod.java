/*
 * Extends the geometry model with ways to add faces from several kinds of geometry, and to query
 * the model by plane or by ray. The addFace overloads turn meshes, polygons and planes into flat
 * coordinate arrays or plane coefficients. They then call the inherited primitives
 * addTriangleFaces, addPolygonFace and addPlaneFace. Ray queries go through pickFacesImpl, whose
 * three parallel result arrays pickFaces turns into a distance-ordered map of FacePick entries.
 * pickRegions then reads one region off each hit. Bounds, region picks, face removal and plane
 * intersection tests forward to inherited implementations.
 */
package obvalio.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.nmt.Face;
import thunderheadeng.nmt.NmtModel;
import thunderheadeng.nmt.Region;
import thunderheadeng.util.Pair;

/**
 * t2cg22 interface
 */
public class ResMod extends NmtModel {
    /**
     * One ray hit: the face struck and its orientation value. pickRegions reads the back region
     * when orient is 0 and the front region otherwise.
     */
    public static class FacePick {
        public final Face face;

        /**
         * not (back == 0)
         */
        public final int orient;

        public FacePick(Face face, int orient) {
            this.face = face;
            this.orient = orient;
        }
    }

    /**
     * Because compare never reports equality, a TreeMap using it keeps two hits at the same
     * distance as separate entries instead of letting the second replace the first. Among equal
     * distances, the entry put later sorts first.
     */
    private static class DoubleSorter implements Comparator<Double> {
        //sorts in increasing order except will never return zero
        public int compare(Double o1, Double o2) {
            int result = o1.compareTo(o2);
            if (result == 0)
                return -1;
            return result;
        }
    }

    public ResMod() {
        this(false);
    }

    public ResMod(boolean tora) {
        super(tora);
    }

    protected void jniInit() {
        clearModel();
    }

    //adds face with given region
    public void addFace(int matrgn, Mesh mesh, boolean outsetFaces) {
        // Vertices are flattened to x,y,z triples. For primtype 2 the indices are passed through
        // as a triangle list, and for primtype 3 they are read as quads and split.
        double[] verts = getCoords(mesh.vertices);
        int[] indices;
        if (mesh.primtype == 2) {
            indices = mesh.indices;
        } else if (mesh.primtype == 3) {
            //convert to triangles
            indices = new int[2 * 3 * (mesh.indices.length / 4)];
            int c = 0;
            // Each quad (a,b,c,d) becomes triangles (a,b,c) and (a,c,d), which share the a–c
            // diagonal. For example, quad 4,5,6,7 yields 4,5,6,4,6,7, which is six output indices
            // per four input.
            for (int i = 0; i < mesh.indices.length; i += 4) {
                indices[c++] = mesh.indices[i];
                indices[c++] = mesh.indices[i + 1];
                indices[c++] = mesh.indices[i + 2];
                indices[c++] = mesh.indices[i];
                indices[c++] = mesh.indices[i + 2];
                indices[c++] = mesh.indices[i + 3];
            }
        } else {
            //XXX not implemented
            return;
        }
        addFace(matrgn, verts, indices, outsetFaces);
    }

    public void addFace(int matrgn, IFace obj, boolean outsetFaces) {
        // A planar surface becomes a plane face from its four plane coefficients. A polygon with
        // one loop becomes a single polygon face from that loop's points. A polygon with several
        // loops is triangulated with tolerance 1e-9 and added through the Mesh path. Any other
        // IFace adds nothing.
        if (obj instanceof PlanarSurface) {
            addFace(matrgn, ((PlanarSurface) obj).plane, true);
        } else if (obj instanceof IPolygon) {
            IPolygon poly = (IPolygon) obj;
            if (poly.getNumLoops() == 1)
                addFace(outsetFaces, matrgn, PolyUtil.getLoops(poly, false)[0]);
            else
                addFace(matrgn, poly.triangulate(1e-9), outsetFaces);
        }
        //XXX not implemented for other faces yet
    }

    private void addFace(boolean outsetFaces, int matrgn, Point3d... vert) {
        addFace(matrgn, getCoords(vert), outsetFaces);
    }

    /**
     * Points are packed as x0,y0,z0,x1,y1,z1,... The counter i walks output slots and i/3 picks
     * the source point, so two points give a six-element array and an empty array gives an empty
     * result.
     */
    private static double[] getCoords(Point3d[] vert) {
        double[] verts = new double[3 * vert.length];
        for (int i = 0; i < 3 * vert.length; ) {
            Point3d vertI = vert[i / 3];
            verts[i++] = vertI.x;
            verts[i++] = vertI.y;
            verts[i++] = vertI.z;
        }
        return verts;
    }

    private void addFace(int matrgn, Plane3d p, boolean outset) {
        // The plane's x, y, z and w coefficients are passed on unchanged as separate doubles.
        addFace(matrgn, p.x, p.y, p.z, p.w, outset);
    }

    /**
     * true if any nmt facet intersects p
     */
    public boolean faceIntersects(Plane3d p) {
        return faceIntersects(p.x, p.y, p.z, p.w);
    }

    private boolean faceIntersects(double x, double y, double z, double w) {
        return faceIntersectsImpl(x, y, z, w);
    }

    private void addFace(int matrgn, double x, double y, double z, double w, boolean toCCW) {
        addPlaneFace(matrgn, x, y, z, w);
    }

    private void addFace(int matrgn, double[] verts, boolean toCCW) {
        addPolygonFace(matrgn, verts);
    }

    //each coordinate is x,y,z
    private void addFace(int matrgn, double[] verts, int[] indices, boolean toCCW) {
        addTriangleFaces(matrgn, verts, indices);
    }

    public void removeFace(Face f, Region frontRgn, boolean toBeDeleted, boolean gc) {
        removeFaceImpl(f, frontRgn);
    }

    public AABox getBounds() {
        // getBounds fills min x, y, z then max x, y, z, the order AABox takes.
        double[] d = new double[6];
        getBounds(d);
        return new AABox(d[0], d[1], d[2], d[3], d[4], d[5]);
    }

    private void getBounds(double[] temp) {
        boundsImpl(temp);
    }

    //returns region
    private Region pickRegion(double startX, double startY, double startZ, double endX, double endY, double endZ) {
        // The six components are rebuilt into start and end points for pickRegionImpl.
        return pickRegionImpl(new Point3d(startX, startY, startZ), new Point3d(endX, endY, endZ));
    }

    public Region pickRegion(Point3d start, Point3d end) {
        return pickRegion(start.x, start.y, start.z, end.x, end.y, end.z);
    }

    //skips the outer region
    public List<Pair<Double, Region>> pickRegions(Point3d start, Point3d end) {
        // Hits are visited in increasing distance. Each yields its face's back region when orient
        // is 0, or its front region otherwise. Hits whose region equals the outer region are
        // dropped, so the list can be shorter than the number of hits.
        SortedMap<Double, FacePick> faces = pickFaces(start, end);
        List<Pair<Double, Region>> rval = new ArrayList<Pair<Double, Region>>(faces.size());
        for (Map.Entry<Double, FacePick> p : faces.entrySet()) {
            Double d = p.getKey();
            FacePick f = p.getValue();
            Region r;
            if (f.orient == 0)
                r = f.face.getBackRgn();
            else
                r = f.face.getFrontRgn();
            if (!r.equals(getOuterRegion()))
                rval.add(new Pair<Double, Region>(d, r));
        }
        return rval;
    }

    private Object[] pickFaces(double startX, double startY, double startZ, double endX, double endY, double endZ) {
        return pickFacesImpl(new Point3d(startX, startY, startZ), new Point3d(endX, endY, endZ));
    }

    /**
     * intersections in increasing order of distance
     */
    public SortedMap<Double, FacePick> pickFaces(Point3d start, Point3d end) {
        // The native-style result is unpacked here, and each index i pairs dist[i] with faces[i]
        // and orient[i].
        Object[] o = pickFaces(start.x, start.y, start.z, end.x, end.y, end.z);
        // The result holds three parallel arrays: distances, faces and orientations.
        assert (o.length == 3);
        double[] dist = (double[]) o[0];
        Face[] faces = (Face[]) o[1];
        int[] orient = (int[]) o[2];
        assert (dist.length == faces.length && dist.length == orient.length);
        // The DoubleSorter comparator keeps hits that share a distance as distinct entries, so the
        // map can hold every hit returned.
        SortedMap<Double, FacePick> rval = new TreeMap<Double, FacePick>(new DoubleSorter());
        for (int i = 0; i < dist.length; i++) {
            double dI = dist[i];
            Face fI = faces[i];
            int orI = orient[i];
            rval.put(dist[i], new FacePick(faces[i], orient[i]));
        }
        return rval;
    }
}
