// Stand-in for thunderheadeng.delaunay.VoronoiInfo (library absent): written from its callers in obvalio.
package thunderheadeng.delaunay;

import javax.vecmath.Point2d;

/**
 * Voronoi cells, one per triangulation point: polys[i] lists cell i's vertices (indices into
 * points) counter-clockwise; adjPolys[i][k] is the cell across edge k to k+1, or -1 on the boundary.
 */
public class VoronoiInfo {
    public final Point2d[] points;
    public final int[][] polys;
    public final int[][] adjPolys;

    public VoronoiInfo(Point2d[] points, int[][] polys, int[][] adjPolys) {
        this.points = points;
        this.polys = polys;
        this.adjPolys = adjPolys;
    }
}
