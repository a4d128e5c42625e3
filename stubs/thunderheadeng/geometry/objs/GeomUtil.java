// Stand-in for thunderheadeng.geometry.objs.GeomUtil (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public final class GeomUtil {
    public static IGeom group(List<? extends IGeom> parts) {
        return new GeomGroup(parts);
    }

    public static IGeom group(IGeom... parts) {
        return new GeomGroup(Arrays.asList(parts));
    }

    /** Every part of geom (taken apart recursively) that is of the given type. */
    public static <T> List<T> explode(IGeom geom, Class<T> type) {
        List<T> out = new ArrayList<>();
        Deque<IGeom> todo = new ArrayDeque<>();
        todo.push(geom);
        while (!todo.isEmpty()) {
            IGeom g = todo.pop();
            if (type.isInstance(g)) {
                out.add(type.cast(g));
            } else {
                int before = todo.size();
                g.explode(todo);
                if (todo.size() == before && g instanceof Mesh && type.isAssignableFrom(Triangle.class))
                    out.addAll((List<T>) getTriangles((Mesh) g));
            }
        }
        return out;
    }

    /** The faces as triangles (polygons are triangulated). */
    public static List<Triangle> getTriangles(double tol, List<?> faces) {
        List<Triangle> out = new ArrayList<>();
        for (Object f : faces) {
            if (f instanceof Triangle)
                out.add((Triangle) f);
            else if (f instanceof IPolygon)
                out.addAll(getTriangles(((IPolygon<?>) f).triangulate(tol)));
            else if (f instanceof Mesh)
                out.addAll(getTriangles((Mesh) f));
        }
        return out;
    }

    static List<Triangle> getTriangles(Mesh m) {
        List<Triangle> out = new ArrayList<>();
        if (m.primtype == 2) {
            for (int i = 0; i + 2 < m.indices.length; i += 3)
                out.add(new Triangle(m.vertices[m.indices[i]], m.vertices[m.indices[i + 1]], m.vertices[m.indices[i + 2]]));
        } else if (m.primtype == 3) {
            for (int i = 0; i + 3 < m.indices.length; i += 4) {
                out.add(new Triangle(m.vertices[m.indices[i]], m.vertices[m.indices[i + 1]], m.vertices[m.indices[i + 2]]));
                out.add(new Triangle(m.vertices[m.indices[i]], m.vertices[m.indices[i + 2]], m.vertices[m.indices[i + 3]]));
            }
        }
        return out;
    }
}
