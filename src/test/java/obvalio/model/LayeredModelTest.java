package obvalio.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.gui.Actions;
import obvalio.gui.EOSInfo;
import obvalio.gui.MeshCreatorHexahedral;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.nmt.Region;
import thunderheadeng.util.Pair;

/** A model of two layers: its regions, picking them along a ray, and a hexahedral mesh of it. */
class LayeredModelTest
{
    private static ObvaLioDoc twoLayers(Attributes upperMat, Attributes lowerMat)
    {
        new ObvaLio(); // the program instance without a window
        ObvaLioDoc doc = Actions.newModel(1, EOSInfo.eosIDFor("EOS3"), new AABox(0, 0, -20, 100, 100, 0));
        ModelMgr mgr = doc.getModelMgr();
        Layer upper = new Layer(new Attributes(doc.getDefaultAttributes()));
        upper.setName("Upper");
        upper.setDz(new double[] { 0.25, 0.25, 0.25, 0.25 }); // fractions of the layer thickness
        upper.getAttributes().add("LayerBottom", new ValueConst(-10));
        mgr.insertLayer(upper);
        mgr.getLayer(0).getAttributes().add("Material", upperMat);
        mgr.getLayer(1).getAttributes().add("Material", lowerMat);
        mgr.getLayer(1).setDz(new double[] { 0.5, 0.5 });
        return doc;
    }

    @Test
    void rayPicksTheLayerRegionsTopDown()
    {
        ObvaLioDoc doc = twoLayers(new Attributes(null), new Attributes(null));
        ModelMgr mgr = doc.getModelMgr();
        assertEquals(2, mgr.getRegions().size());
        AABox b = mgr.getBounds();
        assertEquals(0, b.getMinX(), 1e-9);
        assertEquals(100, b.getMaxY(), 1e-9);
        assertEquals(-20, b.getMinZ(), 1e-9);
        assertEquals(0, b.getMaxZ(), 1e-9);

        List<Pair<Double, Region>> hits = mgr.getModel().pickRegions(new Point3d(30, 40, 10), new Point3d(30, 40, -30));
        assertEquals(2, hits.size());
        assertEquals(0.25, hits.get(0).v1, 1e-9);
        assertEquals(0.5, hits.get(1).v1, 1e-9);
        assertEquals("Upper", mgr.getLayerRegion(hits.get(0).v2).getParentLayer().getName());
        assertEquals(mgr.getLayer(1), mgr.getLayerRegion(hits.get(1).v2).getParentLayer());
        assertTrue(mgr.getModel().pickRegions(new Point3d(130, 40, 10), new Point3d(130, 40, -30)).isEmpty());
    }

    @Test
    void hexahedralCellsTakeTheirLayersMaterial()
    {
        Attributes sand = new Attributes(null), clay = new Attributes(null);
        ObvaLioDoc doc = twoLayers(sand, clay);
        ModelMgr mgr = doc.getModelMgr();
        new ObvaLio() { // a window-less program holding doc, as the mesh creators read it from there
            {
                d_document = doc;
            }
        };
        MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
        creator.init(null, mgr.getBounds());
        IMesh mesh = creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers());
        doc.setMesh(mesh);

        assertEquals(10 * 10 * (4 + 2), mesh.getCellCount());
        for (ICell cell : mesh.getCells()) {
            Attributes expected = cell.getClassifyPoint().z > -10 ? sand : clay;
            assertSame(expected, doc.getAttributes(cell).get("Material"), "cell at " + cell.getClassifyPoint());
        }
    }
}
