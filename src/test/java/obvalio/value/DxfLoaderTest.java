/*
 * Writes a small ASCII DXF to a temp directory, reads it with Loaders.DxfMig, and checks the one
 * MeshSpec it returns. The spec must hold merged points and the triangles and quads as point
 * indices. A ValueContour2D built from those triangles must then interpolate z. A missing file or
 * a bad number must give an empty array instead of an exception.
 */
package obvalio.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A DXF surface (3DFACE + polyface mesh) read through Loaders.DxfMig into a ValueContour2D. */
class DxfLoaderTest
{
    /**
     * Group codes and values alternate one per line, as ASCII DXF stores them, and the text ends
     * with a newline.
     */
    private static String dxf(String... pairs)
    {
        return String.join("\n", pairs) + "\n";
    }

    /**
     * Polyface header: flag 70 = 64, 71 = 4 vertices, 72 = 3 face records. VERTEX flag 192 is a
     * positioned vertex. Flag 128 is a face record whose codes 71-74 are 1-based references.
     */
    private static final String ENTITIES = dxf(
        "0", "SECTION", "2", "HEADER", "9", "$ACADVER", "1", "AC1009", "0", "ENDSEC",
        "0", "SECTION", "2", "ENTITIES",
        // a triangle given as a 3DFACE with three corners
        "0", "3DFACE", "8", "TOP", "10", "0", "20", "0", "30", "0",
        "11", "10", "21", "0", "31", "10", "12", "0", "22", "10", "32", "10",
        // paper space: must be skipped
        "0", "3DFACE", "8", "TOP", "67", "1", "10", "50", "20", "50", "30", "0",
        "11", "60", "21", "50", "31", "0", "12", "50", "22", "60", "32", "0",
        "0", "LINE", "8", "0", "10", "0", "20", "0", "30", "0", "11", "1", "21", "1", "31", "1",
        // polyface mesh: 4 vertices, a triangle, a quad with an invisible edge and a 2-ref face
        "0", "POLYLINE", "8", "TOP", "66", "1", "70", "64", "71", "4", "72", "3",
        "0", "VERTEX", "8", "TOP", "10", "10", "20", "0", "30", "10", "70", "192",
        "0", "VERTEX", "8", "TOP", "10", "10", "20", "10", "30", "20", "70", "192",
        "0", "VERTEX", "8", "TOP", "10", "0", "20", "10", "30", "10", "70", "192",
        "0", "VERTEX", "8", "TOP", "10", "5", "20", "5", "30", "10", "70", "192",
        "0", "VERTEX", "8", "TOP", "10", "0", "20", "0", "30", "0", "70", "128", "71", "1", "72", "2", "73", "3",
        "0", "VERTEX", "8", "TOP", "10", "0", "20", "0", "30", "0", "70", "128",
        "71", "1", "72", "-2", "73", "3", "74", "4",
        "0", "VERTEX", "8", "TOP", "10", "0", "20", "0", "30", "0", "70", "128", "71", "1", "72", "2",
        "0", "SEQEND", "8", "TOP",
        "0", "ENDSEC", "0", "EOF");

    @TempDir
    Path dir;

    private Loaders.MeshSpec[] load(String name, String text) throws IOException
    {
        Path file = dir.resolve(name);
        Files.write(file, text.getBytes("ISO-8859-1"));
        return new Loaders.DxfMig().getMeshSpecs(file.toString());
    }

    @Test
    void facesBecomeSurface() throws IOException
    {
        Loaders.MeshSpec[] specs = load("surf.dxf", ENTITIES);
        assertEquals(1, specs.length);
        Loaders.MeshSpec spec = specs[0];
        // Points come in first-seen order with repeats merged: the 3DFACE gives 0 to 2, polyface
        // vertices (10,0,10) and (0,10,10) reuse 1 and 2, and only (10,10,20) and (5,5,10) are
        // new; the paper-space face and the LINE add nothing.
        assertArrayEquals(new Point3d[] {
            new Point3d(0, 0, 0), new Point3d(10, 0, 10), new Point3d(0, 10, 10),
            new Point3d(10, 10, 20), new Point3d(5, 5, 10) }, spec.points);
        // The three-corner 3DFACE becomes the triangle 0,1,2; polyface refs 1,2,3 map to points
        // 1,3,2; the face with two refs is dropped.
        assertArrayEquals(new int[] { 0, 1, 2, 1, 3, 2 }, spec.tris);
        // Refs 1,-2,3,4 map to 1,3,2,4: the minus sign marking an invisible edge does not change
        // the index.
        assertArrayEquals(new int[] { 1, 3, 2, 4 }, spec.quads);

        Point2d[] pts = new Point2d[spec.points.length];
        double[] z = new double[spec.points.length];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new Point2d(spec.points[i].x, spec.points[i].y);
            z[i] = spec.points[i].z;
        }
        // Only the triangles reach the surface; the quad is not passed.
        ValueContour2D surf = new ValueContour2D("surf.dxf", pts, spec.tris, z);
        // the faces lie on z = x + y
        assertEquals(5.0, surf.getValue(2, 3), 1e-9);
        // All five points fit z = x + y, so (2,3) inside triangle 0,1,2 gives 5 and (8,7) inside
        // triangle 1,3,2 gives 15.
        assertEquals(15.0, surf.getValue(8, 7), 1e-9);
    }

    @Test
    void unreadableFilesGiveNoMesh() throws IOException
    {
        assertEquals(0, new Loaders.DxfMig().getMeshSpecs(dir.resolve("missing.dxf").toString()).length);
        // The 3DFACE coordinate "x1" is not a number, so reading fails partway; the loader reports
        // this as no mesh.
        assertEquals(0, load("bad.dxf", dxf("0", "SECTION", "2", "ENTITIES", "0", "3DFACE", "10", "x1")).length);
    }
}
