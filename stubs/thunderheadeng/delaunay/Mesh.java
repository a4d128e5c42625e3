// Stand-in for thunderheadeng.delaunay.Mesh (library absent): written from its callers in obvalio; triangulation by JTS 1.20, refinement by Tinfour 2.1.9.
package thunderheadeng.delaunay;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.polygon.ConstrainedDelaunayTriangulator;
import org.tinfour.common.IConstraint;
import org.tinfour.common.PolygonConstraint;
import org.tinfour.common.SimpleTriangle;
import org.tinfour.common.Vertex;
import org.tinfour.refinement.RuppertRefiner;
import org.tinfour.standard.IncrementalTin;

/**
 * Points and edges to triangulate. triangulateConvexHull: Delaunay triangles of the distinct points.
 * triangulateEvenOdd(0): the faces the edges enclose at odd depth (polygons with holes), no new points.
 * triangulateEvenOdd(1, minAngle): that region refined (minimum angle, max cell areas), plus its Voronoi
 * cells clipped to the region.
 */
public class Mesh {
    private static final GeometryFactory GF = new GeometryFactory();
    private final List<Point2d> d_pts = new ArrayList<>();
    private final List<Double> d_localArea = new ArrayList<>();
    private final List<int[]> d_edges = new ArrayList<>();
    private double d_maxArea;
    private TriangulatorInfo d_out;
    private VoronoiInfo d_voronoi;

    public void addPoint(double x, double y) {
        addPoint(x, y, null);
    }

    /** A point with its own maximum cell area nearby (null for none). */
    public void addPoint(double x, double y, Double localMaxArea) {
        d_pts.add(new Point2d(x, y));
        d_localArea.add(localMaxArea);
    }

    public void addEdge(int i, int j) {
        d_edges.add(new int[] { i, j });
    }

    public void setMaxArea(double maxArea) {
        d_maxArea = maxArea;
    }

    public TriangulatorInfo getOutput() {
        return d_out;
    }

    public VoronoiInfo getVoronoiOutput() {
        return d_voronoi;
    }

    public boolean triangulateConvexHull(int flags) {
        Map<Point2d, Integer> index = inputIndex();
        if (index.size() < 3)
            return false;
        List<Coordinate> sites = new ArrayList<>();
        for (Point2d p : index.keySet())
            sites.add(new Coordinate(p.x, p.y));
        DelaunayTriangulationBuilder b = new DelaunayTriangulationBuilder();
        b.setSites(sites);
        return finish(index, b.getTriangles(GF));
    }

    public boolean triangulateEvenOdd(int mode) {
        return triangulateEvenOdd(mode, 0);
    }

    public boolean triangulateEvenOdd(int mode, double minAngle) {
        d_out = null;
        d_voronoi = null;
        List<Polygon> faces = evenOddFaces();
        if (faces.isEmpty())
            return false;
        if (mode == 0) {
            List<Geometry> tris = new ArrayList<>();
            for (Polygon f : faces) {
                Geometry g = ConstrainedDelaunayTriangulator.triangulate(f);
                for (int i = 0; i < g.getNumGeometries(); i++)
                    tris.add(g.getGeometryN(i));
            }
            return finish(inputIndex(), GF.buildGeometry(tris));
        }
        return refine(faces, minAngle);
    }

    private Map<Point2d, Integer> inputIndex() {
        Map<Point2d, Integer> index = new LinkedHashMap<>();
        for (Point2d p : d_pts)
            index.putIfAbsent(p, index.size());
        return index;
    }

    /** Output from triangle polygons: the used points (input order first) and CCW triangles. */
    private boolean finish(Map<Point2d, Integer> index, Geometry tris) {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < tris.getNumGeometries(); i++) {
            Geometry g = tris.getGeometryN(i);
            if (g.isEmpty() || !(g instanceof Polygon))
                continue;
            Coordinate[] c = g.getCoordinates();
            int[] t = new int[3];
            for (int k = 0; k < 3; k++)
                t[k] = index.computeIfAbsent(new Point2d(c[k].x, c[k].y), p -> index.size());
            if (Orientation.index(c[0], c[1], c[2]) < 0) {
                int s = t[1]; t[1] = t[2]; t[2] = s;
            }
            out.add(t);
        }
        if (out.isEmpty())
            return false;
        Point2d[] all = index.keySet().toArray(new Point2d[0]);
        int[] remap = new int[all.length];
        Arrays.fill(remap, -1);
        List<Point2d> used = new ArrayList<>();
        for (int[] t : out)
            for (int v : t)
                remap[v] = 0;
        for (int i = 0; i < all.length; i++)
            if (remap[i] == 0) {
                remap[i] = used.size();
                used.add(all[i]);
            }
        int[] tri = new int[out.size() * 3];
        for (int i = 0; i < out.size(); i++)
            for (int k = 0; k < 3; k++)
                tri[3 * i + k] = remap[out.get(i)[k]];
        d_out = new TriangulatorInfo(used.toArray(new Point2d[0]), tri);
        return true;
    }

    private static String segKey(Coordinate a, Coordinate b) {
        boolean swap = a.x > b.x || (a.x == b.x && a.y > b.y);
        Coordinate p = swap ? b : a, q = swap ? a : b;
        return p.x + "," + p.y + "," + q.x + "," + q.y;
    }

    /** The faces the edges cut the plane into, kept when an odd number of edges separates them from outside. */
    private List<Polygon> evenOddFaces() {
        List<LineString> segs = new ArrayList<>();
        for (int[] e : d_edges) {
            Point2d a = d_pts.get(e[0]), b = d_pts.get(e[1]);
            if (!a.equals(b))
                segs.add(GF.createLineString(new Coordinate[] { new Coordinate(a.x, a.y), new Coordinate(b.x, b.y) }));
        }
        if (segs.isEmpty())
            return new ArrayList<>();
        Polygonizer pz = new Polygonizer();
        pz.add(GF.buildGeometry(segs).union());
        List<Polygon> faces = new ArrayList<>((Collection<Polygon>) pz.getPolygons());
        Map<String, List<Integer>> segFaces = new HashMap<>();
        for (int i = 0; i < faces.size(); i++) {
            Polygon f = faces.get(i);
            for (int r = -1; r < f.getNumInteriorRing(); r++) {
                Coordinate[] c = (r < 0 ? f.getExteriorRing() : f.getInteriorRingN(r)).getCoordinates();
                for (int k = 0; k + 1 < c.length; k++)
                    segFaces.computeIfAbsent(segKey(c[k], c[k + 1]), s -> new ArrayList<>()).add(i);
            }
        }
        int[] depth = new int[faces.size()];
        Arrays.fill(depth, -1);
        Deque<Integer> todo = new ArrayDeque<>();
        for (List<Integer> l : segFaces.values())
            if (l.size() == 1 && depth[l.get(0)] < 0) {
                depth[l.get(0)] = 1;
                todo.add(l.get(0));
            }
        List<List<Integer>> nbrs = new ArrayList<>();
        for (int i = 0; i < faces.size(); i++)
            nbrs.add(new ArrayList<>());
        for (List<Integer> l : segFaces.values())
            if (l.size() == 2) {
                nbrs.get(l.get(0)).add(l.get(1));
                nbrs.get(l.get(1)).add(l.get(0));
            }
        while (!todo.isEmpty()) {
            int f = todo.poll();
            for (int n : nbrs.get(f))
                if (depth[n] < 0) {
                    depth[n] = depth[f] + 1;
                    todo.add(n);
                }
        }
        List<Polygon> kept = new ArrayList<>();
        for (int i = 0; i < faces.size(); i++)
            if (depth[i] % 2 == 1)
                kept.add(faces.get(i));
        return kept;
    }

    // ---- refined triangulation and clipped Voronoi cells ----

    private List<Vertex> ring(Coordinate[] c, boolean ccw, double step) {
        List<Vertex> out = new ArrayList<>();
        int n = c.length - 1;
        boolean isCcw = Orientation.isCCW(c);
        for (int k = 0; k < n; k++) {
            Coordinate a = c[ccw == isCcw ? k : n - k], b = c[ccw == isCcw ? k + 1 : n - k - 1];
            int m = step > 0 ? (int) Math.min(10000, Math.ceil(a.distance(b) / step)) : 1;
            for (int j = 0; j < Math.max(1, m); j++) {
                double t = j / (double) Math.max(1, m);
                out.add(new Vertex(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), 0));
            }
        }
        return out;
    }

    /**
     * Point spacing for cells of at most this area: a hexagonal cell of spacing s has area s * s * sqrt(3) / 2
     * (0.7 of the area here), leaving room for the larger cells next to the boundary.
     */
    private static double spacing(double area) {
        return 0.9 * Math.sqrt(area);
    }

    private boolean refine(List<Polygon> faces, double minAngle) {
        Geometry region = GF.buildGeometry(faces).union();
        org.locationtech.jts.geom.Envelope env = region.getEnvelopeInternal();
        double extent = Math.max(env.getWidth(), env.getHeight());
        double maxArea = d_maxArea > 0 ? Math.max(d_maxArea, region.getArea() / 2e5) : 0;
        double s = maxArea > 0 ? spacing(maxArea) : 0;
        List<Vertex> verts = new ArrayList<>();
        Geometry inner = s > 0 ? region.buffer(-s / 2) : region;
        for (int i = 0; i < d_pts.size(); i++) {
            Point2d p = d_pts.get(i);
            Double a = d_localArea.get(i);
            if (inner.covers(GF.createPoint(new Coordinate(p.x, p.y))))
                verts.add(new Vertex(p.x, p.y, 0));
            if (a != null && a > 0 && (s == 0 || spacing(a) < s)) {
                double r = spacing(a);
                for (int ringNo = 1; ringNo <= 2; ringNo++)
                    for (int k = 0; k < 6 * ringNo; k++) {
                        double ang = 2 * Math.PI * k / (6 * ringNo);
                        Coordinate c = new Coordinate(p.x + ringNo * r * Math.cos(ang), p.y + ringNo * r * Math.sin(ang));
                        if (region.buffer(-r / 2).covers(GF.createPoint(c)))
                            verts.add(new Vertex(c.x, c.y, 0));
                    }
            }
        }
        if (s > 0) {
            double h = s * Math.sqrt(3) / 2;
            int row = 0;
            for (double y = env.getMinY() + h / 2; y < env.getMaxY(); y += h, row++)
                for (double x = env.getMinX() + (row % 2 == 0 ? s / 2 : 0); x < env.getMaxX(); x += s)
                    if (inner.covers(GF.createPoint(new Coordinate(x, y))))
                        verts.add(new Vertex(x, y, 0));
        }
        // a cell still larger than the maximum (at the boundary) gets a point at its centroid
        for (int pass = 0; build(faces, verts, s, minAngle, extent); pass++) {
            List<Vertex> more = new ArrayList<>();
            for (int[] poly : d_voronoi.polys) {
                double a = 0, cx = 0, cy = 0;
                for (int k = 0; k < poly.length; k++) {
                    Point2d p = d_voronoi.points[poly[k]], q = d_voronoi.points[poly[(k + 1) % poly.length]];
                    double cr = p.x * q.y - q.x * p.y;
                    a += cr / 2;
                    cx += (p.x + q.x) * cr / 6;
                    cy += (p.y + q.y) * cr / 6;
                }
                if (maxArea > 0 && a > maxArea && region.covers(GF.createPoint(new Coordinate(cx / a, cy / a))))
                    more.add(new Vertex(cx / a, cy / a, 0));
            }
            if (more.isEmpty() || pass == 8)
                return true;
            verts.addAll(more);
        }
        return false;
    }

    /** The refined triangulation of the faces (boundaries split at spacing s) through the points, and its cells. */
    private boolean build(List<Polygon> faces, List<Vertex> points, double s, double minAngle, double extent) {
        List<IConstraint> cons = new ArrayList<>();
        List<Vertex> verts = new ArrayList<>();
        for (Polygon f : faces) {
            PolygonConstraint shell = new PolygonConstraint(ring(f.getExteriorRing().getCoordinates(), true, s));
            shell.complete();
            cons.add(shell);
            verts.addAll(shell.getVertices());
            for (int h = 0; h < f.getNumInteriorRing(); h++) {
                PolygonConstraint hole = new PolygonConstraint(ring(f.getInteriorRingN(h).getCoordinates(), false, s));
                hole.complete();
                cons.add(hole);
                verts.addAll(hole.getVertices());
            }
        }
        for (Vertex v : points)
            verts.add(new Vertex(v.getX(), v.getY(), 0));
        IncrementalTin tin = new IncrementalTin(s > 0 ? s : extent / 10);
        tin.add(verts, null);
        tin.addConstraints(cons, true);
        new RuppertRefiner(tin, Math.max(1, Math.min(33, minAngle))).refine();

        Map<Vertex, Integer> ids = new IdentityHashMap<>();
        List<Point2d> nodes = new ArrayList<>();
        List<int[]> tris = new ArrayList<>();
        for (SimpleTriangle t : tin.triangles()) {
            if (t.isGhost() || t.getContainingRegion() == null)
                continue;
            Vertex[] v = { t.getVertexA(), t.getVertexB(), t.getVertexC() };
            int[] tri = new int[3];
            for (int k = 0; k < 3; k++) {
                Integer id = ids.get(v[k]);
                if (id == null) {
                    id = nodes.size();
                    ids.put(v[k], id);
                    nodes.add(new Point2d(v[k].getX(), v[k].getY()));
                }
                tri[k] = id;
            }
            Point2d a = nodes.get(tri[0]), b = nodes.get(tri[1]), c = nodes.get(tri[2]);
            double cr = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
            if (cr == 0)
                continue;
            if (cr < 0) {
                int x = tri[1]; tri[1] = tri[2]; tri[2] = x;
            }
            tris.add(tri);
        }
        if (tris.isEmpty())
            return false;
        int[] flat = new int[tris.size() * 3];
        for (int i = 0; i < tris.size(); i++)
            System.arraycopy(tris.get(i), 0, flat, 3 * i, 3);
        Point2d[] pts = nodes.toArray(new Point2d[0]);
        d_out = new TriangulatorInfo(pts, flat);
        d_voronoi = voronoi(pts, tris, 1e-9 * Math.max(1, extent));
        return true;
    }

    private static long ekey(int a, int b) {
        return ((long) a << 32) | (b & 0xffffffffL);
    }

    /** Dual cells: circumcentres around each node, closed at the boundary by edge midpoints and the node. */
    private static VoronoiInfo voronoi(Point2d[] nodes, List<int[]> tris, double tol) {
        Map<Long, Integer> firstEdge = new HashMap<>(); // (v, a) -> triangle (v, a, b)
        List<List<Integer>> incident = new ArrayList<>();
        for (int i = 0; i < nodes.length; i++)
            incident.add(new ArrayList<>());
        for (int t = 0; t < tris.size(); t++) {
            int[] tr = tris.get(t);
            for (int k = 0; k < 3; k++) {
                firstEdge.put(ekey(tr[k], tr[(k + 1) % 3]), t);
                incident.get(tr[k]).add(t);
            }
        }
        Welder w = new Welder(tol);
        int[] cc = new int[tris.size()];
        for (int t = 0; t < tris.size(); t++)
            cc[t] = w.id(circumcenter(nodes, tris.get(t)));
        int[][] polys = new int[nodes.length][];
        for (int v = 0; v < nodes.length; v++) {
            List<Integer> inc = incident.get(v);
            if (inc.isEmpty()) {
                polys[v] = new int[0];
                continue;
            }
            int start = inc.get(0);
            boolean boundary = false;
            for (int t : inc) {
                int a = after(tris.get(t), v, 1);
                if (!firstEdge.containsKey(ekey(a, v))) {
                    start = t;
                    boundary = true;
                    break;
                }
            }
            List<Integer> cell = new ArrayList<>();
            if (boundary) {
                cell.add(w.id(nodes[v]));
                cell.add(w.id(mid(nodes[v], nodes[after(tris.get(start), v, 1)])));
            }
            int t = start, guard = 0;
            while (guard++ <= inc.size()) {
                cell.add(cc[t]);
                int b = after(tris.get(t), v, 2);
                Integer next = firstEdge.get(ekey(v, b));
                if (next == null) {
                    cell.add(w.id(mid(nodes[v], nodes[b])));
                    break;
                }
                if (next == start)
                    break;
                t = next;
            }
            List<Integer> clean = new ArrayList<>();
            for (int id : cell)
                if (clean.isEmpty() || clean.get(clean.size() - 1) != id)
                    clean.add(id);
            while (clean.size() > 1 && clean.get(0).equals(clean.get(clean.size() - 1)))
                clean.remove(clean.size() - 1);
            polys[v] = clean.stream().mapToInt(Integer::intValue).toArray();
        }
        Map<Long, List<Integer>> edgeCells = new HashMap<>();
        for (int c = 0; c < polys.length; c++)
            for (int k = 0; k < polys[c].length; k++) {
                int a = polys[c][k], b = polys[c][(k + 1) % polys[c].length];
                edgeCells.computeIfAbsent(ekey(Math.min(a, b), Math.max(a, b)), x -> new ArrayList<>()).add(c);
            }
        int[][] adj = new int[polys.length][];
        for (int c = 0; c < polys.length; c++) {
            adj[c] = new int[polys[c].length];
            for (int k = 0; k < polys[c].length; k++) {
                int a = polys[c][k], b = polys[c][(k + 1) % polys[c].length];
                adj[c][k] = -1;
                for (int o : edgeCells.get(ekey(Math.min(a, b), Math.max(a, b))))
                    if (o != c)
                        adj[c][k] = o;
            }
        }
        return new VoronoiInfo(w.points.toArray(new Point2d[0]), polys, adj);
    }

    /** The vertex k places after v in the triangle. */
    private static int after(int[] tr, int v, int k) {
        int i = tr[0] == v ? 0 : tr[1] == v ? 1 : 2;
        return tr[(i + k) % 3];
    }

    private static Point2d mid(Point2d a, Point2d b) {
        return new Point2d((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    private static Point2d circumcenter(Point2d[] p, int[] t) {
        Point2d a = p[t[0]], b = p[t[1]], c = p[t[2]];
        double bx = b.x - a.x, by = b.y - a.y, cx = c.x - a.x, cy = c.y - a.y;
        double d = 2 * (bx * cy - by * cx);
        double b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        return new Point2d(a.x + (cy * b2 - by * c2) / d, a.y + (bx * c2 - cx * b2) / d);
    }

    /** Gives points closer than the tolerance one shared index. */
    private static final class Welder {
        final List<Point2d> points = new ArrayList<>();
        final Map<Long, List<Integer>> grid = new HashMap<>();
        final double cell;

        Welder(double tol) {
            cell = tol;
        }

        int id(Point2d p) {
            long gx = (long) Math.floor(p.x / cell), gy = (long) Math.floor(p.y / cell);
            for (long dx = -1; dx <= 1; dx++)
                for (long dy = -1; dy <= 1; dy++)
                    for (int i : grid.getOrDefault((gx + dx) * 1000003L ^ (gy + dy), List.of()))
                        if (points.get(i).distance(p) <= cell)
                            return i;
            points.add(p);
            grid.computeIfAbsent(gx * 1000003L ^ gy, k -> new ArrayList<>()).add(points.size() - 1);
            return points.size() - 1;
        }
    }
}
