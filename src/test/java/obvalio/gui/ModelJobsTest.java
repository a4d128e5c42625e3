/*
 * Runs model-building commands on a fresh one-layer EOS3 model shown in its view, answering their
 * dialogs through Modal. It covers refusing an unlicensed new model, boundaries from .xy files, a
 * new layer and a layer base from an .xyz surface, the top image, planar and file-based internal
 * boundaries, and rectangular, R-z and Voronoi meshes. Most results are checked by casting a
 * vertical ray through the model manager and reading the regions it crosses.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.mesh.ICell;
import obvalio.mesh.MeshRect;
import obvalio.mesh.MeshRz;
import obvalio.mesh.MeshVoronoi;
import obvalio.model.InternalBoundary;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.value.Loaders;
import obvalio.value.ValueContour2D;

import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiTFWithButton;
import thunderheadeng.util.Pair;
import thunderheadeng.nmt.Region;

/** New model, boundary, layers, top image, internal boundaries, meshes, run from their commands. */
class ModelJobsTest
{
    /** A 100 x 100 x 20 model, the program's document, shown in its model view. */
    private static ObvaLioDoc model() throws Exception
    {
        ObvaLioDoc doc = TestApp.model(1, "EOS3", null, 0);
        TestApp.view();
        return doc;
    }

    private static Consumer<Window> okAfter(String button)
    {
        // Clicks the named button, which opens a second dialog handled by the next queued answer,
        // and then presses OK on this dialog.
        return Modal.ok(guiDialog.class, d -> Modal.find(d, AbstractButton.class, button).doClick());
    }

    private static List<Pair<Double, Region>> column(ModelMgr mgr, double x, double y)
    {
        // The segment runs from z = 100 down to z = -100 through (x, y), so a hit at ray parameter
        // t lies at z = 100 - 200 t.
        return mgr.getModel().pickRegions(new Point3d(x, y, 100), new Point3d(x, y, -100));
    }

    @Test
    void newModelRefusesAnUnlicensedSimulator() throws Exception
    {
        ObvaLioDoc doc = model();
        // OK'd unchanged, the dialog's default simulator is refused, and the open document must
        // stay the same one.
        Modal m = Modal.run(Modal.act(Actions.NEW), Modal.ok(NewModelDlg.class, d -> {}));
        assertEquals(Arrays.asList("This mode is not licensed. Contact Northfield Software to obtain a license."),
                m.messages);
        assertSame(doc, ObvaLio.document());
    }

    @Test
    void boundaryFromXyFile(@TempDir Path dir) throws Exception
    {
        ObvaLioDoc doc = model();
        File xy = dir.resolve("l.xy").toFile();
        // An L shape whose last point repeats the first; the boundary keeps 6 corners, so the
        // closing duplicate is dropped, and corner 3, (100, 50), is the inner corner.
        Files.write(xy.toPath(), Arrays.asList("0 0", "200 0", "200 50", "100 50", "100 100", "0 100", "0 0"));
        File bow = dir.resolve("bow.xy").toFile();
        // The edge (0,0)-(200,100) crosses the edge (200,0)-(0,100), so this file is refused and
        // the 4-corner boundary stays.
        Files.write(bow.toPath(), Arrays.asList("0 0", "200 100", "200 0", "0 100"));

        Modal m = Modal.run(Modal.act(Actions.EDIT_BOUNDARY), okAfter("From File..."), Modal.choose(bow));
        assertEquals(Arrays.asList("Unable to create self-intersecting boundary."), m.messages);
        assertEquals(4, doc.getModelMgr().getBoundary().size());

        Modal.run(Modal.act(Actions.EDIT_BOUNDARY), okAfter("From File..."), Modal.choose(xy));
        ModelMgr mgr = doc.getModelMgr();
        assertEquals(6, mgr.getBoundary().size());
        assertEquals(new Point2d(100, 50), mgr.getBoundary().get(3));
        // At (50, 75) the ray crosses the single layer once; at (150, 75) it passes through the
        // notch cut from x 100 to 200 and y 50 to 100.
        assertEquals(1, column(mgr, 50, 75).size());
        assertTrue(column(mgr, 150, 75).isEmpty(), "the notch of the L is outside the model");
    }

    @Test
    void newLayerAndALayerBaseFromAnXyzSurface(@TempDir Path dir) throws Exception
    {
        ObvaLioDoc doc = model();
        ModelMgr mgr = doc.getModelMgr();
        // The second answer OKs the new-layer dialog as it is, giving two layers and two regions.
        Modal m = Modal.run(Modal.act(Actions.EDIT_LAYERS), okAfter("New..."), Modal.OK);
        assertEquals(Arrays.asList(), m.messages, "an unchanged layer needs no saving");
        assertEquals(2, mgr.getNumLayers());
        assertEquals("Layer 2", mgr.getLayer(1).getName());
        assertEquals(2, mgr.getRegions().size());

        // a sloping surface z = -5 - x / 20 from an .xyz file becomes the base of the upper layer
        File xyz = dir.resolve("base.xyz").toFile();
        List<String> lines = new ArrayList<>();
        // The grid spans -50 to 250 in x and -50, 50, 150 in y, wider than the 100 x 100 model, so
        // every column has surface under it; for example, x = 100 gives z = -10.
        for (int x = -50; x <= 250; x += 50)
            for (int y = -50; y <= 150; y += 100)
                lines.add(x + " " + y + " " + (-5 - x / 20.0));
        Files.write(xyz.toPath(), lines);
        // The first mesh spec of the file supplies triangulated points, which are split into xy
        // and z for the contour.
        Loaders.MeshSpec spec = new Loaders.XyzMig().getMeshSpecs(xyz.getPath())[0];
        Point2d[] pts = new Point2d[spec.points.length];
        double[] z = new double[pts.length];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new Point2d(spec.points[i].x, spec.points[i].y);
            z[i] = spec.points[i].z;
        }
        Layer upper = mgr.getLayer(0);
        upper.setBase(mgr, new ValueContour2D(xyz.getPath(), pts, spec.tris, z));
        // regen rebuilds the regions after the base changes, and the rays below read the rebuilt
        // model.
        mgr.regen();
        for (double x : new double[] { 20, 80 }) {
            List<Pair<Double, Region>> hits = column(mgr, x, 50);
            assertEquals(2, hits.size());
            // The first hit from the top belongs to the upper layer. The second hit must lie on
            // the surface: at x = 20 that is z = -6, so 100 - 200 t = -6 gives t = 0.53.
            assertEquals(upper, mgr.getLayerRegion(hits.get(0).v2).getParentLayer());
            assertEquals(-5 - x / 20, 100 - 200 * hits.get(1).v1, 1e-6);
        }
    }

    @Test
    void topImageIsDrapedOverTheModel(@TempDir Path dir) throws Exception
    {
        ObvaLioDoc doc = model();
        File png = dir.resolve("top.png").toFile();
        // A blank 4 x 2 image is enough here, because the checks look only at the path and the
        // placement.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);

        // Pressing OK with the file field empty is refused with a message and sets no image.
        Modal m = Modal.run(Modal.act(Actions.SET_TOP_IMAGE), Modal.ok(BGImageDlg.class, d -> {}));
        assertEquals(Arrays.asList("An image file must be specified."), m.messages);
        assertNull(doc.getTopImg());

        Modal.run(Modal.act(Actions.SET_TOP_IMAGE), Modal.ok(BGImageDlg.class,
                d -> Modal.find(d, guiTFWithButton.class, null).getTextField().setText(png.getPath())));
        assertNotNull(doc.getTopImg());
        obvalio.core.Attributes a = doc.getGlobalAttributes().getAttr("ModelTopBackgroundImage");
        assertEquals(png.getPath(), a.getString("BACKGROUND_IMAGE_FILE"));
        // The stored width is 100, the model's width, not the image's 4 pixels.
        assertEquals(100.0, a.getDouble("BACKGROUND_IMAGE_WIDTH"));
        assertEquals(0.0, a.getDouble("BACKGROUND_IMAGE_Z"));

        Modal.run(Modal.act(Actions.REMOVE_TOP_IMAGE));
        assertNull(doc.getTopImg());
    }

    @Test
    void internalBoundaryPlaneSplitsTheLayer() throws Exception
    {
        ObvaLioDoc doc = model();
        ModelMgr mgr = doc.getModelMgr();
        Modal.run(Modal.act(Actions.ADD_INTERNAL_BOUNDARY), Modal.ok(guiDialog.class, d -> {
            Modal.find(d, guiComboBox.class, null).setSelectedItem("Point + Normal");
            // Choosing Point + Normal shows its own number fields; only the showing ones are
            // filled, in the order they are found.
            List<guiDoubleField> f = Modal.all(d, guiDoubleField.class, null).stream().filter(k -> k.isShowing())
                    .toList();
            // The point (60, 0, 0) with normal (1, 0, 0) gives the plane x = 60, which the name
            // reports, so rays at x = 30 and x = 80 land in different regions of the same layer.
            double[] v = { 60, 0, 0, 1, 0, 0 };
            for (int i = 0; i < v.length; i++)
                f.get(i).setValue(v[i]);
        }));
        InternalBoundary ib = mgr.getInternalBoundaries().iterator().next();
        assertEquals("Planar Surface (X=60.0)", ib.getName());
        assertEquals(2, mgr.getRegions().size());
        Region left = column(mgr, 30, 50).get(0).v2, right = column(mgr, 80, 50).get(0).v2;
        assertTrue(left != right);
        assertEquals(mgr.getLayer(0), mgr.getLayerRegion(left).getParentLayer());
        assertEquals(mgr.getLayer(0), mgr.getLayerRegion(right).getParentLayer());
    }

    @Test
    void internalBoundaryFromADxfFileAsksForTheFileOnce(@TempDir Path dir) throws Exception
    {
        ObvaLioDoc doc = model();
        ModelMgr mgr = doc.getModelMgr();
        File dxf = dir.resolve("wall.dxf").toFile(); // the wall x = 60 as one 3DFACE
        // DXF group-code pairs: codes 10 to 13, 20 to 23 and 30 to 33 give x, y and z of the four
        // corners, all at x = 60, spanning y from -10 to 110 and z from -50 to 50, past the model
        // on every side.
        Files.write(dxf.toPath(), Arrays.asList("0", "SECTION", "2", "ENTITIES", "0", "3DFACE", "8", "0",
                "10", "60", "20", "-10", "30", "-50", "11", "60", "21", "110", "31", "-50",
                "12", "60", "22", "110", "32", "50", "13", "60", "23", "-10", "33", "50", "0", "ENDSEC", "0", "EOF"));
        Modal m = Modal.run(Modal.act(Actions.ADD_INTERNAL_BOUNDARY), Modal.ok(guiDialog.class,
                d -> Modal.find(d, guiComboBox.class, null).setSelectedItem("Input File")), Modal.choose(dxf));
        // Only two dialogs open, the add dialog and then the file chooser.
        assertEquals(Arrays.asList("Add Internal Boundary", "Open"), m.titles);
        // Polls up to 100 x 50 ms = 5 s until the wall has split the layer into two regions.
        for (int i = 0; i < 100 && mgr.getRegions().size() < 2; i++)
            Thread.sleep(50); // the faces are added by a background task
        assertEquals("wall.dxf", mgr.getInternalBoundaries().iterator().next().getName());
        assertTrue(column(mgr, 30, 50).get(0).v2 != column(mgr, 80, 50).get(0).v2);

        // With no answers queued, Modal records the add dialog and closes it, so only its title
        // may appear.
        m = Modal.run(Modal.act(Actions.ADD_INTERNAL_BOUNDARY));
        assertEquals(Arrays.asList("Add Internal Boundary"), m.titles, "restored without a file dialog");
    }

    @Test
    void createMeshOfEachType() throws Exception
    {
        ObvaLioDoc doc = model();
        Modal.run(Modal.act(Actions.CREATE_MESH), Modal.ok(CreateMeshDlg.class, d -> {}));
        assertTrue(doc.getMesh() instanceof MeshRect);
        // The default settings give a 10 x 10 x 1 rectangular mesh over the model.
        assertEquals(10 * 10 * 1, doc.getMesh().getCellCount());

        for (Class<?> type : new Class<?>[] { MeshRz.class, MeshVoronoi.class }) {
            Modal.run(Modal.act(Actions.CREATE_MESH), Modal.ok(CreateMeshDlg.class,
                    d -> d.d_cbType.setSelectedIndex(type == MeshRz.class ? 1 : 2)));
            assertSame(type, doc.getMesh().getClass());
            assertTrue(doc.getMesh().getCellCount() > 1);
            for (ICell c : doc.getMesh().getCells()) {
                Point3d p = c.getClassifyPoint();
                // Every cell's classify point must lie strictly inside the layer's z range of -20
                // to 0.
                assertTrue(p.z > -20 && p.z < 0, "cell inside the layer: " + p);
            }
        }
    }
}
