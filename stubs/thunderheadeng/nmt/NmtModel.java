// Stand-in for thunderheadeng.nmt.NmtModel (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyUtil;

/**
 * A non-manifold model: faces added to it part space into regions. Space is kept as convex cells
 * (a binary space partition of a box around the model); cells joined through pieces that are not
 * faces form one region, and the region reaching the box's outside is the outer region.
 */
public class NmtModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private transient List<Cell> d_cells;
    private transient Region d_outer;
    private transient AABox d_box;
    private transient double d_eps;
    private transient int d_nextRgn, d_nextSheet;
    private transient Region d_keep;
    private transient Topo d_topo;
    private transient List<double[]> d_pendingPlanes;

    static final class Topo {
        final List<Region> regions = new ArrayList<>();
        final List<Face> faces = new ArrayList<>();
        final List<Edge> edges = new ArrayList<>();
    }

    public NmtModel(boolean tora) {
        clearModel();
    }

    /** Empties the model. */
    protected void clearModel() {
        d_cells = new ArrayList<>();
        d_outer = new Region(0, new int[0]);
        d_nextRgn = 1;
        d_nextSheet = 0;
        d_box = null;
        d_topo = null;
        d_pendingPlanes = new ArrayList<>();
    }

    public void setJavaOwned(boolean owned) {
    }

    void touch() {
        d_topo = null;
    }

    Topo topo() {
        if (d_topo == null)
            rebuild();
        return d_topo;
    }

    public Region getOuterRegion() {
        topo();
        return d_outer;
    }

    // ---------- adding faces ----------

    /** The plane a*x + b*y + c*z + d = 0, taken over the current model's extent. */
    protected void addPlaneFace(int id, double a, double b, double c, double d) {
        double len = Math.sqrt(a * a + b * b + c * c);
        if (len == 0)
            return;
        if (d_box == null) {
            d_pendingPlanes.add(new double[] { id, a, b, c, d });
            return;
        }
        Vector3d n = new Vector3d(a / len, b / len, c / len);
        double w = d / len;
        AABox bb = new AABox();
        for (Facet f : facets())
            if (f.real)
                for (Point3d p : f.poly)
                    bb.add(p);
        if (!bb.isValid())
            bb = new AABox(d_box);
        double diag = bb.getMin().distance(bb.getMax());
        double m = Math.max(0.01 * diag, 100 * d_eps);
        bb = new AABox(bb.getMinX() - m, bb.getMinY() - m, bb.getMinZ() - m, bb.getMaxX() + m, bb.getMaxY() + m, bb.getMaxZ() + m);
        Point3d ctr = bb.getCenter();
        double dc = n.x * ctr.x + n.y * ctr.y + n.z * ctr.z + w;
        Point3d o = new Point3d(ctr.x - dc * n.x, ctr.y - dc * n.y, ctr.z - dc * n.z);
        Vector3d[] uv = basis(n);
        double r = 2 * diag + 4 * m;
        Point3d[] q = new Point3d[4];
        for (int i = 0; i < 4; i++) {
            double su = (i == 0 || i == 3) ? -r : r, sv = i < 2 ? -r : r;
            q[i] = new Point3d(o.x + su * uv[0].x + sv * uv[1].x, o.y + su * uv[0].y + sv * uv[1].y,
                    o.z + su * uv[0].z + sv * uv[1].z);
        }
        double[][] box = { { 1, 0, 0, -bb.getMaxX() }, { -1, 0, 0, bb.getMinX() }, { 0, 1, 0, -bb.getMaxY() },
                { 0, -1, 0, bb.getMinY() }, { 0, 0, 1, -bb.getMaxZ() }, { 0, 0, -1, bb.getMinZ() } };
        for (double[] h : box) {
            if (q == null)
                return;
            q = split(q, h[0], h[1], h[2], h[3], 0)[0];
        }
        if (q != null)
            addConvex(id, q, d_nextSheet++);
    }

    /** A planar polygon (x, y, z per corner). */
    protected void addPolygonFace(int id, double[] verts) {
        Point3d[] p = points(verts);
        if (p.length < 3)
            return;
        int sheet = d_nextSheet++;
        if (convex(p)) {
            addConvex(id, p, sheet);
        } else {
            Mesh m = PolyUtil.newPoly(p).triangulate(1e-9);
            for (int i = 0; i + 2 < m.indices.length; i += 3)
                addConvex(id, new Point3d[] { m.vertices[m.indices[i]], m.vertices[m.indices[i + 1]],
                        m.vertices[m.indices[i + 2]] }, sheet);
        }
    }

    /** Triangles (x, y, z per vertex; three indices per triangle) forming one surface. */
    protected void addTriangleFaces(int id, double[] verts, int[] indices) {
        Point3d[] p = points(verts);
        int sheet = d_nextSheet++;
        for (int i = 0; i + 2 < indices.length; i += 3)
            addConvex(id, new Point3d[] { p[indices[i]], p[indices[i + 1]], p[indices[i + 2]] }, sheet);
    }

    private static Point3d[] points(double[] v) {
        Point3d[] p = new Point3d[v.length / 3];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point3d(v[3 * i], v[3 * i + 1], v[3 * i + 2]);
        return p;
    }

    private static boolean convex(Point3d[] p) {
        Vector3d n = normal(p);
        int axis = Math.abs(n.x) >= Math.abs(n.y) && Math.abs(n.x) >= Math.abs(n.z) ? 0 : Math.abs(n.y) >= Math.abs(n.z) ? 1 : 2;
        Point2d[] q = new Point2d[p.length];
        for (int i = 0; i < p.length; i++)
            q[i] = axis == 0 ? new Point2d(p[i].y, p[i].z) : axis == 1 ? new Point2d(p[i].z, p[i].x) : new Point2d(p[i].x, p[i].y);
        return Util2D.isConvex(1e-12, q);
    }

    private static Vector3d normal(Point3d[] p) {
        Vector3d n = new Vector3d();
        for (int i = 0; i < p.length; i++) {
            Point3d a = p[i], b = p[(i + 1) % p.length];
            n.x += (a.y - b.y) * (a.z + b.z);
            n.y += (a.z - b.z) * (a.x + b.x);
            n.z += (a.x - b.x) * (a.y + b.y);
        }
        return n;
    }

    private static double area(Point3d[] p) {
        return p == null ? 0 : normal(p).length() / 2;
    }

    private double tinyArea() {
        return d_eps * d_eps * 1e6;
    }

    private static Vector3d[] basis(Vector3d n) {
        Vector3d u = Math.abs(n.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        Vector3d v = new Vector3d();
        v.cross(n, u);
        v.normalize();
        u.cross(v, n);
        return new Vector3d[] { u, v };
    }

    /** {part with d <= eps, part with d >= -eps} of a convex polygon; null for an empty part. */
    private static Point3d[][] split(Point3d[] poly, double nx, double ny, double nz, double w, double eps) {
        List<Point3d> neg = new ArrayList<>(), pos = new ArrayList<>();
        int n = poly.length;
        for (int i = 0; i < n; i++) {
            Point3d p = poly[i], q = poly[(i + 1) % n];
            double dp = nx * p.x + ny * p.y + nz * p.z + w, dq = nx * q.x + ny * q.y + nz * q.z + w;
            if (dp <= eps)
                neg.add(p);
            if (dp >= -eps)
                pos.add(p);
            if ((dp < -eps && dq > eps) || (dp > eps && dq < -eps)) {
                Point3d x = new Point3d(p);
                x.interpolate(q, dp / (dp - dq));
                x.set(p.x == q.x ? p.x : x.x, p.y == q.y ? p.y : x.y, p.z == q.z ? p.z : x.z);
                if (ny == 0 && nz == 0)
                    x.x = -w / nx + 0.0;
                else if (nx == 0 && nz == 0)
                    x.y = -w / ny + 0.0;
                else if (nx == 0 && ny == 0)
                    x.z = -w / nz + 0.0;
                neg.add(x);
                pos.add(x);
            }
        }
        return new Point3d[][] { neg.size() < 3 ? null : neg.toArray(new Point3d[0]),
                pos.size() < 3 ? null : pos.toArray(new Point3d[0]) };
    }

    private void ensureBox(AABox content) {
        if (d_box != null)
            return;
        double ext = Math.max(content.getWidth(), Math.max(content.getDepth(), content.getHeight()));
        double m = Math.max(ext, 1e-3 * Math.max(1, content.getMax().distance(new Point3d())));
        d_box = new AABox(content.getMinX() - m, content.getMinY() - m, content.getMinZ() - m,
                content.getMaxX() + m, content.getMaxY() + m, content.getMaxZ() + m);
        d_eps = 1e-9 * d_box.getMin().distance(d_box.getMax());
        Cell root = new Cell(d_outer);
        boxFacets(root, lo(d_box), hi(d_box), -1, -1);
        d_cells.add(root);
        List<double[]> pending = d_pendingPlanes;
        d_pendingPlanes = new ArrayList<>();
        for (double[] p : pending)
            addPlaneFace((int) p[0], p[1], p[2], p[3], p[4]);
    }

    private static double[] lo(AABox b) {
        return new double[] { b.getMinX(), b.getMinY(), b.getMinZ() };
    }

    private static double[] hi(AABox b) {
        return new double[] { b.getMaxX(), b.getMaxY(), b.getMaxZ() };
    }

    /** Outward facets (to nothing) on the sides of box lo-hi of cell c, but the side skipAxis/skipSide. */
    private void boxFacets(Cell c, double[] lo, double[] hi, int skipAxis, int skipSide) {
        for (int axis = 0; axis < 3; axis++)
            for (int side = 0; side < 2; side++) {
                if (axis == skipAxis && side == skipSide)
                    continue;
                double[] n = new double[3];
                n[axis] = side == 0 ? -1 : 1;
                double v = side == 0 ? lo[axis] : hi[axis];
                List<Point3d> pts = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    double[] x = new double[3];
                    x[axis] = v;
                    x[(axis + 1) % 3] = (k & 1) == 0 ? lo[(axis + 1) % 3] : hi[(axis + 1) % 3];
                    x[(axis + 2) % 3] = (k & 2) == 0 ? lo[(axis + 2) % 3] : hi[(axis + 2) % 3];
                    pts.add(new Point3d(x));
                }
                c.facets.add(new Facet(this, ordered(pts, new Vector3d(n)), n[0], n[1], n[2], -n[axis] * v, c, null));
            }
    }

    /** Widens the box, a slab cell per side, until content lies well inside it. */
    private void fitBox(AABox content) {
        double[] cl = lo(content), ch = hi(content);
        for (int axis = 0; axis < 3; axis++)
            for (int side = 0; side < 2; side++) {
                double[] lo = lo(d_box), hi = hi(d_box);
                double size = hi[axis] - lo[axis], g = 0.01 * size;
                if (side == 0 ? cl[axis] > lo[axis] + g : ch[axis] < hi[axis] - g)
                    continue;
                double v = side == 0 ? lo[axis] : hi[axis];
                double[] slo = lo.clone(), shi = hi.clone();
                if (side == 0) {
                    slo[axis] = Math.min(v, cl[axis]) - size;
                    shi[axis] = v;
                } else {
                    slo[axis] = v;
                    shi[axis] = Math.max(v, ch[axis]) + size;
                }
                Cell slab = new Cell(d_outer);
                for (Facet f : facets()) {
                    boolean on = f.b == null;
                    for (Point3d p : f.poly)
                        on &= Math.abs(new double[] { p.x, p.y, p.z }[axis] - v) <= d_eps;
                    if (on) {
                        f.b = slab;
                        slab.facets.add(f);
                    }
                }
                boxFacets(slab, slo, shi, axis, 1 - side);
                d_cells.add(slab);
                d_box = new AABox(Math.min(lo[0], slo[0]), Math.min(lo[1], slo[1]), Math.min(lo[2], slo[2]),
                        Math.max(hi[0], shi[0]), Math.max(hi[1], shi[1]), Math.max(hi[2], shi[2]));
                touch();
            }
    }

    /** Distinct points ordered counter-clockwise about n. */
    private Point3d[] ordered(List<Point3d> pts, Vector3d n) {
        List<Point3d> uniq = new ArrayList<>();
        for (Point3d p : pts) {
            boolean dup = false;
            for (Point3d u : uniq)
                if (u.distance(p) <= 10 * d_eps)
                    dup = true;
            if (!dup)
                uniq.add(p);
        }
        Point3d c = new Point3d();
        for (Point3d p : uniq)
            c.add(p);
        c.scale(1.0 / Math.max(1, uniq.size()));
        Vector3d[] uv = basis(n);
        uniq.sort(Comparator.comparingDouble(p -> Math.atan2((p.x - c.x) * uv[1].x + (p.y - c.y) * uv[1].y + (p.z - c.z) * uv[1].z,
                (p.x - c.x) * uv[0].x + (p.y - c.y) * uv[0].y + (p.z - c.z) * uv[0].z)));
        return uniq.toArray(new Point3d[0]);
    }

    private List<Facet> facets() {
        Set<Facet> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Facet> all = new ArrayList<>();
        for (Cell c : d_cells)
            for (Facet f : c.facets)
                if (seen.add(f))
                    all.add(f);
        return all;
    }

    /** Adds the convex polygon q as (part of) a face with the given id. */
    private void addConvex(int id, Point3d[] q, int sheet) {
        Vector3d n = normal(q);
        if (n.length() == 0)
            return;
        n.normalize();
        if (Math.abs(n.x) < 1e-12 && Math.abs(n.y) < 1e-12 || Math.abs(n.x) < 1e-12 && Math.abs(n.z) < 1e-12
                || Math.abs(n.y) < 1e-12 && Math.abs(n.z) < 1e-12)
            n.set(Math.rint(n.x), Math.rint(n.y), Math.rint(n.z));
        double w = -(n.x * q[0].x + n.y * q[0].y + n.z * q[0].z);
        ensureBox(new AABox(q));
        fitBox(new AABox(q));
        if (area(q) <= tinyArea())
            return;
        touch();
        // pieces already lying in the plane become (part of) the face
        for (Facet f : facets()) {
            double dot = f.nx * n.x + f.ny * n.y + f.nz * n.z;
            if (Math.abs(dot) < 1 - 1e-9)
                continue;
            boolean on = true;
            for (Point3d p : f.poly)
                on &= Math.abs(n.x * p.x + n.y * p.y + n.z * p.z + w) <= d_eps;
            if (!on)
                continue;
            List<Point3d[]> outs = new ArrayList<>();
            Point3d[] rest = clipInside(f.poly, q, n, outs);
            if (rest == null)
                continue;
            if (outs.isEmpty()) {
                mark(f, id, dot > 0, sheet);
                continue;
            }
            List<Facet> pieces = new ArrayList<>();
            Facet in = f.copy(rest);
            mark(in, id, dot > 0, sheet);
            pieces.add(in);
            for (Point3d[] o : outs)
                pieces.add(f.copy(o));
            for (Cell c : new Cell[] { f.a, f.b })
                if (c != null) {
                    int i = indexOf(c.facets, f);
                    c.facets.remove(i);
                    c.facets.addAll(i, pieces);
                    c.box = null;
                }
        }
        // cells the polygon passes through are cut in two
        for (Cell c : new ArrayList<>(d_cells)) {
            AABox b = c.bounds();
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int i = 0; i < 8; i++) {
                double d = n.x * ((i & 1) == 0 ? b.getMinX() : b.getMaxX()) + n.y * ((i & 2) == 0 ? b.getMinY() : b.getMaxY())
                        + n.z * ((i & 4) == 0 ? b.getMinZ() : b.getMaxZ()) + w;
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
            if (!(max > d_eps && min < -d_eps))
                continue;
            min = Double.MAX_VALUE;
            max = -Double.MAX_VALUE;
            for (Facet f : c.facets)
                for (Point3d p : f.poly) {
                    double d = n.x * p.x + n.y * p.y + n.z * p.z + w;
                    min = Math.min(min, d);
                    max = Math.max(max, d);
                }
            if (!(max > d_eps && min < -d_eps))
                continue;
            Point3d[] qc = q;
            for (Facet f : c.facets) {
                qc = split(qc, f.nx, f.ny, f.nz, f.w, d_eps)[f.a == c ? 0 : 1];
                if (qc == null)
                    break;
            }
            if (area(qc) > tinyArea())
                splitCell(c, n, w, q, id, sheet);
        }
    }

    /** The part of convex poly inside convex q (same plane); the parts outside go to outs. */
    private Point3d[] clipInside(Point3d[] poly, Point3d[] q, Vector3d n, List<Point3d[]> outs) {
        Point3d[] rest = poly;
        for (int i = 0; i < q.length && rest != null; i++) {
            Point3d a = q[i], b = q[(i + 1) % q.length];
            Vector3d m = new Vector3d();
            m.cross(n, new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z));
            if (m.length() == 0)
                continue;
            m.normalize();
            Point3d[][] s = split(rest, m.x, m.y, m.z, -(m.x * a.x + m.y * a.y + m.z * a.z), d_eps);
            if (area(s[0]) > tinyArea() && area(s[1]) > tinyArea())
                outs.add(s[0]);
            else if (area(s[1]) <= tinyArea())
                outs.add(rest);
            rest = area(s[1]) > tinyArea() ? s[1] : null;
        }
        if (rest == null) {
            outs.clear();
            return null;
        }
        return rest;
    }

    private static void mark(Facet f, int id, boolean frontB, int sheet) {
        if (!f.real) {
            f.real = true;
            f.ids = new int[] { id };
            f.frontB = frontB;
            f.sheet = sheet;
        } else {
            f.ids = NmtUtil.append(f.ids, new int[] { id });
        }
    }

    private static int indexOf(List<Facet> l, Facet f) {
        for (int i = 0; i < l.size(); i++)
            if (l.get(i) == f)
                return i;
        return -1;
    }

    private void splitCell(Cell c, Vector3d n, double w, Point3d[] q, int id, int sheet) {
        Cell neg = new Cell(c.rgn), pos = new Cell(c.rgn);
        List<Point3d> sec = new ArrayList<>();
        for (Facet f : new ArrayList<>(c.facets)) {
            boolean anyNeg = false, anyPos = false;
            for (Point3d p : f.poly) {
                double d = n.x * p.x + n.y * p.y + n.z * p.z + w;
                anyNeg |= d < -d_eps;
                anyPos |= d > d_eps;
                if (Math.abs(d) <= d_eps)
                    sec.add(p);
            }
            if (!anyNeg) {
                f.replaceCell(c, pos);
                pos.facets.add(f);
            } else if (!anyPos) {
                f.replaceCell(c, neg);
                neg.facets.add(f);
            } else {
                Point3d[][] parts = split(f.poly, n.x, n.y, n.z, w, d_eps);
                Cell o = f.other(c);
                Facet fn = f.copy(parts[0]), fp = f.copy(parts[1]);
                fn.replaceCell(c, neg);
                fp.replaceCell(c, pos);
                neg.facets.add(fn);
                pos.facets.add(fp);
                for (Point3d p : parts[0])
                    if (Math.abs(n.x * p.x + n.y * p.y + n.z * p.z + w) <= d_eps)
                        sec.add(p);
                if (o != null) {
                    int i = indexOf(o.facets, f);
                    o.facets.set(i, fn);
                    o.facets.add(i + 1, fp);
                    o.box = null;
                }
            }
        }
        Point3d[] s = ordered(sec, n);
        if (s.length >= 3) {
            List<Point3d[]> outs = new ArrayList<>();
            Point3d[] in = clipInside(s, q, n, outs);
            if (in == null)
                outs.add(s);
            for (Point3d[] o : outs)
                addFacet(new Facet(this, o, n.x, n.y, n.z, w, neg, pos));
            if (in != null) {
                Facet f = new Facet(this, in, n.x, n.y, n.z, w, neg, pos);
                mark(f, id, true, sheet);
                addFacet(f);
            }
        }
        int i = d_cells.indexOf(c);
        d_cells.set(i, neg);
        d_cells.add(i + 1, pos);
    }

    private static void addFacet(Facet f) {
        f.a.facets.add(f);
        f.b.facets.add(f);
    }

    // ---------- removing ----------

    /** Face f stops separating its regions; the merged region keeps keep where it can. */
    protected void removeFaceImpl(Face f, Region keep) {
        for (Facet x : f.facets) {
            x.real = false;
            x.ids = new int[0];
        }
        d_keep = keep;
        touch();
    }

    // ---------- topology ----------

    private void rebuild() {
        Topo t = new Topo();
        int n = d_cells.size();
        int[] parent = new int[n + 1];
        for (int i = 0; i <= n; i++)
            parent[i] = i;
        Map<Cell, Integer> index = new IdentityHashMap<>();
        for (int i = 0; i < n; i++)
            index.put(d_cells.get(i), i);
        for (int i = 0; i < n; i++)
            for (Facet f : d_cells.get(i).facets) {
                if (f.b == null)
                    union(parent, i, n);
                else if (!f.real)
                    union(parent, i, index.get(f.other(d_cells.get(i))));
            }
        Map<Integer, List<Cell>> comps = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)
            comps.computeIfAbsent(find(parent, i), k -> new ArrayList<>()).add(d_cells.get(i));
        Set<Region> claimed = Collections.newSetFromMap(new IdentityHashMap<>());
        claimed.add(d_outer);
        t.regions.add(d_outer);
        for (Map.Entry<Integer, List<Cell>> e : comps.entrySet()) {
            Region r;
            if (e.getKey() == find(parent, n)) {
                r = d_outer;
            } else {
                List<Region> olds = new ArrayList<>();
                for (Cell c : e.getValue())
                    if (c.rgn != d_outer && !olds.contains(c.rgn))
                        olds.add(c.rgn);
                r = null;
                if (d_keep != null && olds.contains(d_keep) && !claimed.contains(d_keep))
                    r = d_keep;
                for (Region o : olds)
                    if (r == null && !claimed.contains(o))
                        r = o;
                if (r == null)
                    r = new Region(d_nextRgn++, olds.isEmpty() ? new int[0] : olds.get(0).getIds().clone());
                claimed.add(r);
                t.regions.add(r);
            }
            for (Cell c : e.getValue())
                c.rgn = r;
        }
        d_keep = null;
        Map<String, Face> faces = new LinkedHashMap<>();
        for (Facet f : facets()) {
            f.face = null;
            if (!f.real)
                continue;
            Region ra = f.a.rgn, rb = f.b == null ? d_outer : f.b.rgn;
            Region front = f.frontB ? rb : ra, back = f.frontB ? ra : rb;
            String key = f.sheet + Arrays.toString(f.ids) + ":" + front.id() + ":" + back.id();
            Face face = faces.computeIfAbsent(key, k -> new Face(front, back));
            face.facets.add(f);
            f.face = face;
        }
        t.faces.addAll(faces.values());
        for (Region r : t.regions) {
            r.shell = new Shell();
            r.model = this;
        }
        for (Face f : t.faces) {
            f.front.shell.faces.add(f);
            f.front.shell.orients.add(0);
            f.back.shell.faces.add(f);
            f.back.shell.orients.add(1);
        }
        Map<String, Edge> edges = new LinkedHashMap<>();
        for (Face f : t.faces) {
            Map<String, Point3d[]> own = new LinkedHashMap<>();
            Map<String, Integer> count = new java.util.HashMap<>();
            for (Facet x : f.facets)
                for (int i = 0; i < x.poly.length; i++) {
                    Point3d p = x.poly[i], q = x.poly[(i + 1) % x.poly.length];
                    String kp = key(p), kq = key(q);
                    String k = kp.compareTo(kq) < 0 ? kp + "|" + kq : kq + "|" + kp;
                    own.putIfAbsent(k, new Point3d[] { p, q });
                    count.merge(k, 1, Integer::sum);
                }
            for (Map.Entry<String, Point3d[]> e : own.entrySet()) {
                if (count.get(e.getKey()) != 1)
                    continue;
                Edge edge = edges.computeIfAbsent(e.getKey(), k -> new Edge(e.getValue()[0], e.getValue()[1]));
                edge.faces.add(f);
                edge.ids = NmtUtil.append(edge.ids, f.getIds());
                f.loop.edges.add(edge);
            }
        }
        t.edges.addAll(edges.values());
        d_topo = t;
    }

    private String key(Point3d p) {
        double g = 100 * d_eps;
        return Math.round(p.x / g) + "," + Math.round(p.y / g) + "," + Math.round(p.z / g);
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i)
            i = parent[i] = parent[parent[i]];
        return i;
    }

    private static void union(int[] parent, int a, int b) {
        parent[find(parent, a)] = find(parent, b);
    }

    // ---------- queries ----------

    public Region findRegion(double x, double y, double z) {
        topo();
        Point3d p = new Point3d(x, y, z);
        for (Cell c : d_cells)
            if (c.contains(p, d_eps))
                return c.rgn;
        return d_outer;
    }

    public int findRegionId(double x, double y, double z) {
        return findRegion(x, y, z).id();
    }

    /** A point inside the region (centre of its largest cell), or null for a region with no cells. */
    public double[] findPointInRegion(Region rgn) {
        topo();
        Cell best = null;
        double vol = -1;
        for (Cell c : d_cells) {
            AABox b = c.bounds();
            double v = b.getWidth() * b.getDepth() * b.getHeight();
            if (c.rgn == rgn && v > vol) {
                vol = v;
                best = c;
            }
        }
        if (best == null)
            return null;
        Point3d p = best.center();
        return new double[] { p.x, p.y, p.z };
    }

    /** min x, y, z then max x, y, z of the regions other than the outer one (else of the faces). */
    protected void boundsImpl(double[] out) {
        topo();
        AABox box = new AABox();
        for (Cell c : d_cells)
            if (c.rgn != d_outer)
                box.add(c.bounds());
        if (!box.isValid())
            for (Facet f : facets())
                if (f.real)
                    for (Point3d p : f.poly)
                        box.add(p);
        double[] v = box.isValid()
                ? new double[] { box.getMinX(), box.getMinY(), box.getMinZ(), box.getMaxX(), box.getMaxY(), box.getMaxZ() }
                : new double[6];
        System.arraycopy(v, 0, out, 0, 6);
    }

    /** True when a face touches the plane a*x + b*y + c*z + d = 0. */
    protected boolean faceIntersectsImpl(double a, double b, double c, double d) {
        topo();
        double len = Math.sqrt(a * a + b * b + c * c);
        if (len == 0)
            return false;
        for (Facet f : facets()) {
            if (!f.real)
                continue;
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (Point3d p : f.poly) {
                double v = (a * p.x + b * p.y + c * p.z + d) / len;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (min <= d_eps && max >= -d_eps)
                return true;
        }
        return false;
    }

    /**
     * Faces crossed by the segment s-e: {double[] t along the segment, Face[], int[] orient}, by
     * increasing t; orient 0 when the segment comes from the face's front side.
     */
    protected Object[] pickFacesImpl(Point3d s, Point3d e) {
        Topo t = topo();
        List<Object[]> hits = new ArrayList<>();
        Vector3d dir = new Vector3d(e.x - s.x, e.y - s.y, e.z - s.z);
        for (Face face : t.faces) {
            double last = Double.NaN;
            for (Facet f : face.facets) {
                double d0 = f.dist(s), d1 = f.dist(e);
                if (d0 == d1 || (d0 > 0 && d1 > 0) || (d0 < 0 && d1 < 0))
                    continue;
                double tt = d0 / (d0 - d1);
                Point3d p = new Point3d(s);
                p.interpolate(e, tt);
                if (!inside(f, p) || Math.abs(tt - last) < 1e-12)
                    continue;
                last = tt;
                double dn = (dir.x * f.nx + dir.y * f.ny + dir.z * f.nz) * (f.frontB ? 1 : -1);
                hits.add(new Object[] { tt, face, dn < 0 ? 0 : 1 });
            }
        }
        hits.sort(Comparator.comparingDouble(h -> (Double) h[0]));
        double[] dist = new double[hits.size()];
        Face[] fs = new Face[hits.size()];
        int[] or = new int[hits.size()];
        for (int i = 0; i < dist.length; i++) {
            dist[i] = (Double) hits.get(i)[0];
            fs[i] = (Face) hits.get(i)[1];
            or[i] = (Integer) hits.get(i)[2];
        }
        return new Object[] { dist, fs, or };
    }

    private boolean inside(Facet f, Point3d p) {
        for (int i = 0; i < f.poly.length; i++) {
            Point3d a = f.poly[i], b = f.poly[(i + 1) % f.poly.length];
            Vector3d m = new Vector3d();
            m.cross(new Vector3d(f.nx, f.ny, f.nz), new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z));
            if (m.x * (p.x - a.x) + m.y * (p.y - a.y) + m.z * (p.z - a.z) < -d_eps * m.length())
                return false;
        }
        return true;
    }

    /** The first region other than the outer one that the segment s-e enters, or null. */
    protected Region pickRegionImpl(Point3d s, Point3d e) {
        Object[] o = pickFacesImpl(s, e);
        Face[] fs = (Face[]) o[1];
        int[] or = (int[]) o[2];
        for (int i = 0; i < fs.length; i++) {
            Region r = or[i] == 0 ? fs[i].getBackRgn() : fs[i].getFrontRgn();
            if (r != d_outer)
                return r;
        }
        return null;
    }

    // ---------- serialization (flat, so large models need no deep recursion) ----------

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Topo t = topo();
        List<Facet> fs = facets();
        Map<Cell, Integer> ci = new IdentityHashMap<>();
        for (int i = 0; i < d_cells.size(); i++)
            ci.put(d_cells.get(i), i);
        Map<Region, Integer> ri = new IdentityHashMap<>();
        for (int i = 0; i < t.regions.size(); i++)
            ri.put(t.regions.get(i), i);
        Map<Facet, Integer> fi = new IdentityHashMap<>();
        for (int i = 0; i < fs.size(); i++)
            fi.put(fs.get(i), i);
        out.writeObject(t.regions.toArray(new Region[0]));
        out.writeObject(d_box);
        out.writeDouble(d_eps);
        out.writeInt(d_nextRgn);
        out.writeInt(d_nextSheet);
        out.writeObject(d_pendingPlanes.toArray(new double[0][]));
        double[][] geo = new double[fs.size()][];
        int[][] attr = new int[fs.size()][];
        int[][] ids = new int[fs.size()][];
        for (int i = 0; i < fs.size(); i++) {
            Facet f = fs.get(i);
            geo[i] = new double[4 + 3 * f.poly.length];
            geo[i][0] = f.nx; geo[i][1] = f.ny; geo[i][2] = f.nz; geo[i][3] = f.w;
            for (int k = 0; k < f.poly.length; k++) {
                geo[i][4 + 3 * k] = f.poly[k].x;
                geo[i][5 + 3 * k] = f.poly[k].y;
                geo[i][6 + 3 * k] = f.poly[k].z;
            }
            attr[i] = new int[] { ci.get(f.a), f.b == null ? -1 : ci.get(f.b), f.real ? 1 : 0, f.frontB ? 1 : 0, f.sheet };
            ids[i] = f.ids;
        }
        int[][] cells = new int[d_cells.size()][];
        for (int i = 0; i < cells.length; i++) {
            Cell c = d_cells.get(i);
            cells[i] = new int[c.facets.size() + 1];
            cells[i][0] = ri.get(c.rgn);
            for (int k = 0; k < c.facets.size(); k++)
                cells[i][k + 1] = fi.get(c.facets.get(k));
        }
        out.writeObject(geo);
        out.writeObject(attr);
        out.writeObject(ids);
        out.writeObject(cells);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Region[] regions = (Region[]) in.readObject();
        d_outer = regions[0];
        for (Region r : regions)
            r.model = this;
        d_box = (AABox) in.readObject();
        d_eps = in.readDouble();
        d_nextRgn = in.readInt();
        d_nextSheet = in.readInt();
        d_pendingPlanes = new ArrayList<>(Arrays.asList((double[][]) in.readObject()));
        double[][] geo = (double[][]) in.readObject();
        int[][] attr = (int[][]) in.readObject();
        int[][] ids = (int[][]) in.readObject();
        int[][] cells = (int[][]) in.readObject();
        d_cells = new ArrayList<>();
        for (int[] c : cells)
            d_cells.add(new Cell(regions[c[0]]));
        Facet[] fs = new Facet[geo.length];
        for (int i = 0; i < fs.length; i++) {
            double[] g = geo[i];
            Point3d[] p = new Point3d[(g.length - 4) / 3];
            for (int k = 0; k < p.length; k++)
                p[k] = new Point3d(g[4 + 3 * k], g[5 + 3 * k], g[6 + 3 * k]);
            int[] a = attr[i];
            fs[i] = new Facet(this, p, g[0], g[1], g[2], g[3], d_cells.get(a[0]), a[1] < 0 ? null : d_cells.get(a[1]));
            fs[i].real = a[2] == 1;
            fs[i].frontB = a[3] == 1;
            fs[i].sheet = a[4];
            fs[i].ids = ids[i];
        }
        for (int i = 0; i < cells.length; i++)
            for (int k = 1; k < cells[i].length; k++)
                d_cells.get(i).facets.add(fs[cells[i][k]]);
    }
}
