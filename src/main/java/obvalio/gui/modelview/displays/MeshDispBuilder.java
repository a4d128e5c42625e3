/*
 * Accumulates polygon faces and edge lines for display and turns them into a pair of DisplayGeom,
 * faces first and edges second. Faces are grouped by smoothing key in a TreeMap, each key with its
 * own non-deduplicating MeshBuilder and a PropsBuilder kept in step with it. Lines go to one
 * deduplicating MeshBuilder, and edge props are recorded only when a line is new. Both build and
 * getFaceSmoothingOffsets walk the keys in ascending order, so each offset is the position of its
 * group's first face in the grouped face geometry.
 */
package obvalio.gui.modelview.displays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.vecmath.Point3d;

import obvalio.model.BackgroundImage;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.elem.Elements;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.Pair;

public class MeshDispBuilder {

    /**
     * Sorted by smoothing key, so grouping order in build is deterministic.
     */
    private final Map<Integer, Pair<MeshBuilder, PropsBuilder>> d_faces = new TreeMap<>();
    private final PropsBuilder d_edgeProps;
    /**
     * Deduplicating, so an edge shared by two polygons, in either direction, is stored once.
     */
    private final MeshBuilder d_lines = new MeshBuilder(true);

    public MeshDispBuilder() {
        d_edgeProps = new PropsBuilder();
    }

    /**
     * Running total of face counts per key; for example, keys -1 and 5 holding 4 and 7 faces give
     * offsets 0 and 4.
     */
    public Map<Integer, Integer> getFaceSmoothingOffsets() {
        Map<Integer, Integer> offsets = new HashMap<>();
        int numFaces = 0;
        for (Map.Entry<Integer, Pair<MeshBuilder, PropsBuilder>> facePair : d_faces.entrySet()) {
            MeshBuilder faceBuilder = facePair.getValue().v1;
            offsets.put(facePair.getKey(), numFaces);
            numFaces += faceBuilder.getNumElements(Mesh.getNumVertsPerElement(
                    (byte) 2));
        }
        return offsets;
    }

    private Pair<MeshBuilder, PropsBuilder> getFaces(int smoothingKey) {
        return d_faces.computeIfAbsent(smoothingKey, k -> new Pair<>(new MeshBuilder(false), new PropsBuilder()));
    }

    /**
     * Returns the index of the first new face within this key's builder and how many faces were
     * added.
     */
    public int[] addFace(IPrimProps props, IPolygon poly, int smoothingKey) {
        Pair<MeshBuilder, PropsBuilder> pair = getFaces(smoothingKey);
        PropsBuilder propsBldr = pair.v2;
        MeshBuilder faceBuilder = pair.v1;
        int faceIx = faceBuilder.getNumElements(3);
        int numFaces;
        // A single loop of three points is added directly as one triangle; any other polygon is
        // triangulated first.
        if (poly.getNumLoops() == 1 && poly.getNumPoints(0) <= 3) {
            faceBuilder.add(poly.getPoint(0, 0), poly.getPoint(0, 1), poly.getPoint(0, 2));
            numFaces = 1;
        } else {
            Mesh mesh = poly.triangulate(1e-09);
            faceBuilder.add(mesh, false);
            // Three indices per triangle, so 12 indices count as 4 faces.
            numFaces = mesh.indices.length / 3;
        }
        // Props are recorded together with the count of faces just added, which keeps them aligned
        // with the faces.
        propsBldr.add(props, numFaces);
        return new int[]{faceIx, numFaces};
    }

    public void addEdges(List<Integer> lineIxes, IPrimProps props, IPolygon poly) {
        final int loops = poly.getNumLoops();
        for (int i = 0; i < loops; i++) {
            int nPts = poly.getNumPoints(i);
            // The modulo wraps the last point back to the first, closing each loop.
            for (int j = 0; j < nPts; j++)
                addLine(lineIxes, props, poly.getPoint(i, j), poly.getPoint(i, (j + 1) % nPts));
        }
    }

    public void addLine(List<Integer> lineIxes, IPrimProps props, Point3d p1, Point3d p2) {
        // The line count taken before adding tells whether add produced a new line, because new
        // lines get the next free index.
        int numLines = d_lines.getNumElements(2);
        int ix = d_lines.add(p1, p2);
        if (lineIxes != null) {
            lineIxes.add(ix);
        }
        // A repeated line keeps the props of its first occurrence, so edge props stay one per
        // distinct line.
        if (ix == numLines) {
            d_edgeProps.add(props);
        }
    }

    public Pair<DisplayGeom, DisplayGeom> build(BackgroundImage bg) {
        List<IGeom> polyGeoms = new ArrayList<>();
        PropsBuilder polyProps = new PropsBuilder();
        for (Map.Entry<Integer, Pair<MeshBuilder, PropsBuilder>> facePair : d_faces.entrySet()) {
            int smoothingKey = facePair.getKey();
            MeshBuilder faceBuilder = facePair.getValue().v1;
            PropsBuilder faceProps = facePair.getValue().v2;
            // Smoothed normals are requested for every key except -1.
            polyGeoms.add(faceBuilder.build((byte) 2, smoothingKey != -1));
            // Props of each group are appended in the same key order as the geometries, so they
            // line up after grouping.
            polyProps.add(faceProps, faceProps.size());
        }
        IGeom edges = d_lines.build((byte) 1, false);
        IPropsSrc edgeProps = d_edgeProps.finalizeProps();
        IGeom polys = GeomUtil.group(polyGeoms);
        IPropsSrc polyPropsSrc = polyProps.finalizeProps();
        return new Pair<>(build(polys, polyPropsSrc, bg),
                build(edges, edgeProps, bg));
    }

    /**
     * With a background image, a DrapedTexCoordGen built from it is attached to the node's
     * elements; without one, no elements are attached.
     */
    public static DisplayGeom build(IGeom geom, IPropsSrc props, BackgroundImage bg) {
        IPropertySet elems = Elements.NONE;
        if (bg != null) {
            elems = Elements.newElements(
                    new Object[]{"teciuv0x193fa", new DrapedTexCoordGen(bg)});
        }
        return new DisplayGeom(GeomNodeUtil.newNode(geom, elems), props);
    }

}
