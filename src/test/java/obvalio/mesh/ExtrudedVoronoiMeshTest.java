/*
 * Builds a mesh from an L-shaped boundary with MeshUtil.createGridExtrudedVoronoi and checks each
 * column's cell polygon geometrically. Every vertex must lie in the L, and every polygon must run
 * counter-clockwise with area at most 2. The areas must add up to the L's area. Each neighbour
 * must list the cell back across the same edge, walked the other way. Column count, layer node
 * count and cell count must all agree.
 */
package obvalio.mesh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.Inter2D;

/** The polygonal (extruded Voronoi) mesh on an L-shaped boundary, its cells within the maximum cell area. */
class ExtrudedVoronoiMeshTest
{
    /**
     * The 10 by 10 square without its upper-right 5 by 5 quarter, listed counter-clockwise; its
     * area is 100 - 25 = 75.
     */
    private static final Point2d[] L = { new Point2d(0, 0), new Point2d(10, 0), new Point2d(10, 5),
            new Point2d(5, 5), new Point2d(5, 10), new Point2d(0, 10) };

    @Test
    void lShapeGivesOneCellPerNodeInsideTheBoundaryWithSharedFaces()
    {
        List<Point2d> base = Arrays.asList(L);
        IMesh m = MeshUtil.createGridExtrudedVoronoi(base,
                new Value[] { new ValueConst(-10), new ValueConst(0) }, null, 25, 2, new HashMap<>());
        assertTrue(m instanceof MeshVoronoi);
        MeshVoronoi mesh = (MeshVoronoi) m;

        assertEquals(mesh.getLayerNodes().length, mesh.getNumColumns());
        assertTrue(mesh.getNumColumns() > 20, "refined to the area limit: " + mesh.getNumColumns());

        double area = 0;
        int[][] adj = mesh.getAdjacency();
        for (int c = 0; c < mesh.getNumColumns(); c++) {
            List<Point3d> pts = mesh.getCellVertexPoints(c);
            Point2d[] poly = new Point2d[pts.size()];
            for (int k = 0; k < poly.length; k++) {
                poly[k] = new Point2d(pts.get(k).x, pts.get(k).y);
                assertTrue(Inter2D.pointInPoly(1e-7, poly[k], false, L), "cell " + c + " vertex " + poly[k]);
            }
            // Shoelace sum, twice the signed area, positive only for counter-clockwise order; for
            // the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0 + 1 + 1 + 0 = 2, area 1.
            double a = 0;
            for (int k = 0; k < poly.length; k++)
                a += poly[k].x * poly[(k + 1) % poly.length].y - poly[(k + 1) % poly.length].x * poly[k].y;
            assertTrue(a > 0, "cell " + c + " is counter-clockwise and not empty");
            assertTrue(a / 2 <= 2, "cell " + c + " within the maximum cell area: " + a / 2);
            area += a / 2;
            // adj[c][k] is the neighbour across edge k, from vertex k to vertex k+1; a negative
            // entry is an edge with no neighbour and is skipped.
            for (int k = 0; k < adj[c].length; k++) {
                int n = adj[c][k];
                if (n < 0)
                    continue;
                // the neighbour lists this cell back, across an edge with the same two corners
                List<Point3d> np = mesh.getCellVertexPoints(n);
                // If c appeared more than once in the neighbour's list, the last index would be
                // kept.
                int back = -1;
                for (int j = 0; j < adj[n].length; j++)
                    if (adj[n][j] == c)
                        back = j;
                assertTrue(back >= 0, "neighbours " + c + " and " + n);
                // Both polygons are counter-clockwise, so the shared edge runs the other way in
                // the neighbour: this cell's vertices k and k+1 must equal the neighbour's
                // vertices back+1 and back.
                assertTrue(xyEqual(pts.get(k), np.get((back + 1) % np.size()))
                        && xyEqual(pts.get((k + 1) % pts.size()), np.get(back)), "shared face " + c + "/" + n);
            }
        }
        // A gap or overlap between cells would move the sum away from the L's 75.
        assertEquals(75.0, area, 1e-6);
        assertEquals(mesh.getNumColumns(), mesh.getCellCount());
    }

    /**
     * Exact comparison, so neighbouring cells must hold identical coordinates for a shared corner;
     * z is ignored so only the plan-view polygons are compared.
     */
    private static boolean xyEqual(Point3d a, Point3d b)
    {
        return a.x == b.x && a.y == b.y;
    }
}
