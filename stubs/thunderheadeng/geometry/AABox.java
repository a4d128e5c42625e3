// Stand-in for thunderheadeng.geometry.AABox (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

/** Axis-aligned box; a new box is empty (invalid) until a point is added. */
public class AABox implements ITest<AABox>, Serializable {
    private static final long serialVersionUID = 1L;
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public AABox() {
        reset();
    }

    public AABox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        reset();
        addPoint(minX, minY, minZ);
        addPoint(maxX, maxY, maxZ);
    }

    public AABox(Point3d a, Point3d b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABox(Point3d... pts) {
        reset();
        for (Point3d p : pts)
            add(p);
    }

    public AABox(AABox o) {
        minX = o.minX; minY = o.minY; minZ = o.minZ;
        maxX = o.maxX; maxY = o.maxY; maxZ = o.maxZ;
    }

    public void reset() {
        minX = minY = minZ = Double.POSITIVE_INFINITY;
        maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
    }

    public boolean isValid() {
        return minX <= maxX && minY <= maxY && minZ <= maxZ;
    }

    public void addPoint(double x, double y, double z) {
        minX = Math.min(minX, x); minY = Math.min(minY, y); minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x); maxY = Math.max(maxY, y); maxZ = Math.max(maxZ, z);
    }

    public void add(Point3d p) {
        addPoint(p.x, p.y, p.z);
    }

    public void add(AABox b) {
        if (b != null && b.isValid()) {
            addPoint(b.minX, b.minY, b.minZ);
            addPoint(b.maxX, b.maxY, b.maxZ);
        }
    }

    public double getMinX() { return minX; }
    public double getMinY() { return minY; }
    public double getMinZ() { return minZ; }
    public double getMaxX() { return maxX; }
    public double getMaxY() { return maxY; }
    public double getMaxZ() { return maxZ; }
    public double getWidth() { return maxX - minX; }
    public double getDepth() { return maxY - minY; }
    public double getHeight() { return maxZ - minZ; }
    public Point3d getMin() { return new Point3d(minX, minY, minZ); }
    public Point3d getMax() { return new Point3d(maxX, maxY, maxZ); }

    public Point3d getCenter() {
        return new Point3d((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public boolean intersects(AABox o, double tol) {
        return isValid() && o.isValid()
                && minX <= o.maxX + tol && o.minX <= maxX + tol
                && minY <= o.maxY + tol && o.minY <= maxY + tol
                && minZ <= o.maxZ + tol && o.minZ <= maxZ + tol;
    }

    public boolean contains(AABox o, double tol) {
        return o.minX >= minX - tol && o.maxX <= maxX + tol && o.minY >= minY - tol
                && o.maxY <= maxY + tol && o.minZ >= minZ - tol && o.maxZ <= maxZ + tol;
    }

    /** The box of the eight transformed corners. */
    public AABox transform(Matrix4d m) {
        AABox r = new AABox();
        if (!isValid())
            return r;
        for (int i = 0; i < 8; i++) {
            Point3d p = new Point3d((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
            m.transform(p);
            r.add(p);
        }
        return r;
    }

    /** As a search test: where the tested box lies relative to this one. */
    @Override
    public Containment test(AABox box) {
        if (!intersects(box, 0))
            return Containment.OUTSIDE;
        return contains(box, 0) ? Containment.INSIDE : Containment.INTERSECTS;
    }

    @Override
    public String toString() {
        return "AABox[" + getMin() + " - " + getMax() + "]";
    }
}
