// Stand-in for thunderheadeng.geometry.AABoxf (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3f;

/** Float axis-aligned box, empty until a point is added. */
public class AABoxf implements Serializable {
    private static final long serialVersionUID = 1L;
    float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
    float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;

    public void addPoint(float x, float y, float z) {
        minX = Math.min(minX, x); minY = Math.min(minY, y); minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x); maxY = Math.max(maxY, y); maxZ = Math.max(maxZ, z);
    }

    public boolean contains(Point3f p, float tol) {
        return p.x >= minX - tol && p.x <= maxX + tol && p.y >= minY - tol && p.y <= maxY + tol
                && p.z >= minZ - tol && p.z <= maxZ + tol;
    }
}
