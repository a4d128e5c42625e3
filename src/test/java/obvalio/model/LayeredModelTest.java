/*
 * Inserts a new layer into a model, gives each of the two layers a distinct Material object,
 * meshes the document, and checks by identity that every cell gets its layer's material. Sand is
 * set on layer 0 and expected above z = -10, the new layer's LayerBottom. So after insertLayer the
 * new layer must sit at index 0.
 */
package obvalio.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import obvalio.core.Attributes;
import obvalio.gui.TestApp;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.value.ValueConst;

/** A hexahedral mesh of a model of two layers: each cell takes its layer's material. */
class LayeredModelTest
{
    @Test
    void hexahedralCellsTakeTheirLayersMaterial() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ModelMgr mgr = doc.getModelMgr();
        // Empty Attributes used only as markers; assertSame then demands the very object set on
        // the layer, not an equal copy.
        Attributes sand = new Attributes(null), clay = new Attributes(null);
        Layer upper = new Layer(new Attributes(doc.getDefaultAttributes()));
        upper.setName("Upper");
        upper.setDz(new double[] { 0.25, 0.25, 0.25, 0.25 }); // fractions of the layer thickness
        upper.getAttributes().add("LayerBottom", new ValueConst(-10));
        mgr.insertLayer(upper);
        mgr.getLayer(0).getAttributes().add("Material", sand);
        mgr.getLayer(1).getAttributes().add("Material", clay);
        mgr.getLayer(1).setDz(new double[] { 0.5, 0.5 });
        IMesh mesh = TestApp.mesh(doc);

        // 10 by 10 columns times one sublayer per Dz entry, 4 + 2, gives 600 cells.
        assertEquals(10 * 10 * (4 + 2), mesh.getCellCount());
        for (ICell cell : mesh.getCells()) {
            // Cells split at z = -10; a classify point exactly at -10 counts as clay.
            Attributes expected = cell.getClassifyPoint().z > -10 ? sand : clay;
            assertSame(expected, doc.getAttributes(cell).get("Material"), "cell at " + cell.getClassifyPoint());
        }
    }
}
