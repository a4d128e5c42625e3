// Part of the stand-in for thunderheadeng.nmt (library absent): a convex cell of space.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

/** Convex polyhedron bounded by its facets; belongs to one region. */
final class Cell {
    final List<Facet> facets = new ArrayList<>();
    Region rgn;
    transient AABox box;

    Cell(Region rgn) {
        this.rgn = rgn;
    }

    AABox bounds() {
        if (box == null) {
            box = new AABox();
            for (Facet f : facets)
                for (Point3d p : f.poly)
                    box.add(p);
        }
        return box;
    }

    /** True when p lies in the cell (within eps). */
    boolean contains(Point3d p, double eps) {
        AABox b = bounds();
        if (p.x < b.getMinX() - eps || p.x > b.getMaxX() + eps || p.y < b.getMinY() - eps || p.y > b.getMaxY() + eps
                || p.z < b.getMinZ() - eps || p.z > b.getMaxZ() + eps)
            return false;
        for (Facet f : facets) {
            double d = f.dist(p);
            if (f.a == this ? d > eps : d < -eps)
                return false;
        }
        return true;
    }

    /** Mean of the facet corners: a point inside the cell. */
    Point3d center() {
        Point3d c = new Point3d();
        int n = 0;
        for (Facet f : facets)
            for (Point3d p : f.poly) {
                c.add(p);
                n++;
            }
        c.scale(1.0 / Math.max(1, n));
        return c;
    }
}
