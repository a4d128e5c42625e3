/*
 * Generates texture coordinates that drape a background image over geometry by projecting each
 * vertex straight through the image's inverse placement. The constructor folds the inverse of the
 * image's local-to-world transform and a 1/width, 1/height scale into one matrix. Every vertex is
 * transformed by that matrix, and the resulting x and y become u and v, with local z dropped. One
 * generate method builds a per-vertex element mesh for the two accepted mesh types; the other
 * streams one coordinate per polygon loop vertex into a consumer.
 */
package obvalio.gui.modelview.displays;

import java.util.List;
import java.util.function.Consumer;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import obvalio.model.BackgroundImage;

import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.elem.AInfiniteElems;
import thunderheadeng.geometry.objs.elem.ElementMesh;
import thunderheadeng.geometry.objs.elem.Elements;
import thunderheadeng.geometry.objs.elem.IElemSource;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;

/**
 * This class gets uv components for vertices based on a draped image.
 */
public class DrapedTexCoordGen extends AInfiniteElems<Point2d> {
    private final Matrix4d d_wlXform;

    public DrapedTexCoordGen(BackgroundImage bgImg) {
        this(bgImg.getImage(), bgImg.getLWTransform());
    }

    public DrapedTexCoordGen(Image img, Matrix4d lwXform) {
        // world to local transform
        Matrix4d lwInv = new Matrix4d();
        // Matrix4d.invert throws if the image transform is singular, for example with a zero scale
        // on any axis.
        lwInv.invert(lwXform);

        // local image transform
        d_wlXform = Util.scaleMat(1 / (double) img.getWidth(), 
                1 / (double) img.getHeight(), 1);
        // The scale is multiplied after the inverse, so points are first taken into image-local
        // units and then normalized. Example: with a 200x100 image, local point (100, 50) maps to
        // uv (0.5, 0.5).
        d_wlXform.mul(lwInv);
    }

    private Point2d generateTexUV(Point3d scratchPt, Point3d pt) {
        // Working on a reused scratch point leaves the caller's vertex unchanged and avoids an
        // allocation per vertex.
        scratchPt.set(pt);
        d_wlXform.transform(scratchPt);
        return new Point2d(scratchPt.x, scratchPt.y);
    }

    @Override
    protected Point2d getDefVal() {
        return new Point2d();
    }
    
    public ElementMesh<Point2d> generate(Class<Point2d> elemType,
            IPrimitive prim, Elements.Orient orient, Mesh primMesh, IPrimProps p) {
        // only triangle (2) and quad (3) meshes
        if (primMesh.primtype != 2 && primMesh.primtype != 3) {
            // Returning null means this generator supplies no coordinates for other mesh types.
            return null;
        }

        Point2d tcs[] = new Point2d[primMesh.vertices.length];
        Point3d scratchPt = new Point3d();
        for (int i = 0; i < primMesh.vertices.length; ++i) {
            Point3d pt = primMesh.vertices[i];
            tcs[i] = generateTexUV(scratchPt, pt);
        }
        
        // The coordinates are indexed like the mesh vertices and reuse its index array, so each
        // primitive corner picks up its own vertex's uv.
        return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, tcs, primMesh.indices, 
                primMesh.getNumVertsPerPrim());
    }

    public void generate(Class<Point2d> elemType, List<? extends IPrimitive> prims,
            IElemSource<Elements.Orient> sharedElemSrc, IPropsSrc propsSrc, 
            Consumer<Point2d> sink) {
        Point3d scratchPt = new Point3d();
        for (IPrimitive prim : prims) {
            // Non-polygon primitives emit nothing, so the sink receives coordinates only for
            // polygon vertices, loop by loop, in point order.
            if (!(prim instanceof IPolygon)) {
                continue;
            }

            IPolygon poly = (IPolygon) prim;
            for (int loop = 0, numLoops = poly.getNumLoops(); loop < numLoops;
                    ++loop) {
                for (int v = 0, numV = poly.getNumPoints(loop); v < numV; ++v) {
                    Point2d texUV = generateTexUV(scratchPt, poly.getPoint(loop, v));
                    sink.accept(texUV);
                }
            }
        }
    }
}
