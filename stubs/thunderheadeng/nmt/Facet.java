// Part of the stand-in for thunderheadeng.nmt (library absent): a convex planar piece between two cells.
package thunderheadeng.nmt;

import javax.vecmath.Point3d;

/** Convex polygon ordered counter-clockwise about its normal (nx, ny, nz), which points from a to b. */
final class Facet {
    final NmtModel model;
    Point3d[] poly;
    final double nx, ny, nz, w;
    Cell a, b;
    boolean real;
    int[] ids = new int[0];
    boolean frontB;
    int sheet;
    transient Face face;

    Facet(NmtModel model, Point3d[] poly, double nx, double ny, double nz, double w, Cell a, Cell b) {
        this.model = model;
        this.poly = poly;
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
        this.w = w;
        this.a = a;
        this.b = b;
    }

    /** Same plane and attributes, other polygon. */
    Facet copy(Point3d[] p) {
        Facet f = new Facet(model, p, nx, ny, nz, w, a, b);
        f.real = real;
        f.ids = ids;
        f.frontB = frontB;
        f.sheet = sheet;
        return f;
    }

    double dist(Point3d p) {
        return nx * p.x + ny * p.y + nz * p.z + w;
    }

    Cell other(Cell c) {
        return a == c ? b : a;
    }

    void replaceCell(Cell from, Cell to) {
        if (a == from)
            a = to;
        else if (b == from)
            b = to;
    }
}
