/*
 * Tests the three import paths: a TOUGH2 deck chosen from the File menu, a TOUGHREACT flow.inp
 * written from a live model and read back, and an InterSim model file. Each test builds a model
 * with TestApp.model in a temporary directory and drives the menu command through Modal, which
 * answers the file chooser. The test then checks the resulting document's title, materials, mesh,
 * layer depths and output times, or its reaction globals and species. The deck test also checks
 * that a truncated deck and a missing file fail.
 */
package obvalio.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.gui.EOSInfo;
import obvalio.gui.Modal;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.TestApp;
import obvalio.gui.ToughDoc;
import obvalio.gui.react.T2ReactActions;

/** A TOUGH2 deck imported from the File menu (with no main window, the swap only sets the document). */
class ImportJobsTest
{
    /**
     * The deck's fixed-width sections each end in a blank line, and ENDCY closes the deck;
     * removing ENDCY makes the bad deck used at the end of the first test.
     */
    private static final String DECK = String.join("\n",
            "Two rocks, radial mesh",
            "ROCKS----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "SAND     0    2600.0      0.35   1.0e-12   1.0e-12   2.0e-13       2.0    1000.0",
            "CLAY     0    2650.0      0.10   1.0e-16   1.0e-16   1.0e-17       2.1     900.0",
            "",
            "MESHMAKER1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "RZ2DL",
            "RADII",
            "    2",
            "       0.0       1.0",
            "EQUID",
            "    3            1.0",
            "LAYER----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "    2",
            "       4.0       6.0",
            "",
            "ELEME----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "A11 1          SAND 1.0000E+01", "",
            "CONNE----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "A11 1A11 2                   3 5.0000E-01 5.0000E-01 1.0000E+00", "",
            "INCON----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "A11 1", " 1.0130E+05 1.0000E+01", "",
            "TIMES----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "    2",
            "    1.0E+3    1.0E+4",
            "ENDCY", "");

    @Test
    void importedDeckGivesMaterialsMeshAndTimes(@TempDir Path dir) throws Exception
    {
        ToughDoc old = TestApp.model(1, "EOS3", dir, 1);
        // The instance initializer seeds the old document, and the override makes setDocument only
        // store the new one, so the import can swap documents without a main window.
        new ObvaLio() {
            { d_document = old; }
            public void setDocument(ObvaLioDoc doc) { d_document = doc; }
        };
        TestApp.view();
        File deck = Files.writeString(dir.resolve("radial.dat"), DECK).toFile();
        Modal m = Modal.run(Modal.act(TestApp.menuAction("File", "Import...")), Modal.choose(deck));
        // The summary dialog must appear; it reports the sections the importer skips, such as
        // CONNE and INCON here.
        assertTrue(m.titles.contains("Import Summary"), m.titles.toString()); // CONNE and INCON are not read

        ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
        assertNotSame(old, doc);
        assertEquals("Two rocks, radial mesh", doc.getDefaultAttributes().getString("TOUGH_TITLE"));
        List<Attributes> mats = doc.getMaterials();
        assertEquals(2, mats.size());
        // The material name is the deck's 5-character field, so SAND keeps its trailing blank.
        assertEquals("SAND ", mats.get(0).getString("TOUGH_MATNAME"));
        assertEquals(0.10, mats.get(1).getDouble("TOUGH_POR"));
        // The third permeability column of the CLAY line is read as the Z permeability.
        assertEquals(1.0e-17, mats.get(1).getDouble("TOUGH_PERMZ"));
        // RADII gives 0.0 and 1.0, and EQUID adds 3 steps of 1.0, so the radii are 0 to 4, giving
        // 4 rings; LAYER gives 2 layers, so 4 × 2 = 8 cells.
        assertEquals(8, doc.getMesh().getCellCount()); // 4 rings in 2 layers
        // The layers are 4 and 6 thick and stacked down from zero, so the bottom is at -(4 + 6) =
        // -10.
        assertEquals(-10, doc.getModelMgr().getBounds().getMinZ());
        assertEquals(List.of(0.0, -4.0, -10.0), doc.getModelMgr().getLayerDivs().stream().map(v -> v.getValue()).toList());
        // TIMES declares 2 print times, so ITI is 2, and TIS1 holds the second listed time,
        // 1.0E+4.
        assertEquals(2, doc.getDefaultAttributes().getInt("TOUGH_ITI"));
        assertEquals(1.0e4, doc.getDefaultAttributes().getDouble("TOUGH_TIS1"));

        // DECK ends in "ENDCY\n", so this replace drops the end marker altogether.
        File bad = Files.writeString(dir.resolve("bad.dat"), DECK.replace("ENDCY\n", "")).toFile();
        Import.ImportException e = assertThrows(Import.ImportException.class,
                () -> new Import(EOSInfo.eosIDFor("EOS3"), false).importTOUGH2(bad));
        // The error message begins with the file name, so the user can tell which deck failed.
        assertTrue(e.message.startsWith("bad.dat"), e.message);
        assertThrows(FileNotFoundException.class, // a deck that is not there
                () -> new Import(EOSInfo.eosIDFor("EOS3"), false).importTOUGH2(dir.resolve("gone.dat").toFile()));
    }

    /** A TOUGHREACT model's flow.inp (with solute.inp, chemical.inp) read back as Import reads it for such a model. */
    @Test
    void toughReactInputIsReadBack(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(4, "EOS1", dir, 1);
        IT2React react = doc.getEOS().getT2React();
        // This is a minimal thermodynamic database string with a header, an end-of-header marker
        // and two species; the writer needs it before it can write chemical.inp.
        react.getGlobals().add("T2REACT_ReactConstants_THERMO_STR", "db\n!end-of-header\n'Temperatures' 2\n"
                + "'h2o' 3.0 0.0 18.0\n'h+' 3.08 1.0 1.0\n'null' 0 0 0\n'null'\n'null'\n'null'\n'null'\n");
        react.getGlobals().add("T2REACT_ReactConstants_ISPIA", 1);
        react.addSpecies(ChemComp.create(0, "h+"));
        react.addSpecies(ChemComp.create(0, "na+"));
        // writeInputFiles writes flow.inp, solute.inp and chemical.inp into the model directory,
        // and it must succeed before anything is read back.
        Modal.run(() -> assertTrue(T2ReactActions.writeInputFiles(false, "")));

        // A one-element array lets the lambda hand the new Import out, because captured locals
        // must be effectively final.
        Import[] i = new Import[1];
        Modal.run(() -> i[0] = new Import(doc.getEOS().getID(), true)); // as the Import command makes it for this model
        assertTrue(i[0].importTOUGHREACT(dir.resolve("flow.inp").toFile()));
        // The model was built in mode 4, and the read-back document must come back in the same
        // mode.
        assertEquals(4, ObvaLio.getDocumentMode(i[0].doc));
        IT2React read = i[0].doc.getEOS().getT2React();
        assertEquals(1, read.getGlobals().getInt("T2REACT_ReactConstants_ISPIA"));
        // Species come back in the order they were added.
        assertEquals(List.of("h+", "na+"), read.getChemComps(0).stream().map(a -> a.getString("T2REACT_ChemComp_NAME")).toList());
    }

    /** An InterSim model: cells with the same rock (matrix and fracture) share a material, others get their own. */
    @Test
    void interSimModelGroupsCellsByRock(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 0);
        TestApp.view();
        // The file holds a title line, a count line, a header line and the 3 × 1 × 1 grid size,
        // followed by named arrays with one value per cell.
        File is = Files.writeString(dir.resolve("row.is"), String.join("\n", "Three cells in a row", "2", "a b c d e f",
                "3 1 1", "DX", "10 20 30", "DY", "5 5 5", "Top", "100 100 100", "Thickness", "4 4 4",
                "POR", "0.1 0.2 0.1", "PORFR", "0.01 0.02 0.02", "")).toFile();
        Modal.run(Modal.act(TestApp.menuAction("File", "Import InterSim Model...")), Modal.choose(is));

        assertEquals(3, doc.getMesh().getCellCount());
        // The cells have Top 100 and Thickness 4, so the model bottom is at -(100 + 4) = -104.
        assertEquals(-104, doc.getModelMgr().getBounds().getMinZ());
        // The cells' (POR, PORFR) pairs are (0.1, 0.01), (0.2, 0.02) and (0.1, 0.02); all three
        // pairs differ, so each cell gets its own material, even though the first and third share
        // a matrix porosity.
        assertEquals(3, doc.getMaterials().size());
        Attributes third = (Attributes) doc.getAttributes(doc.getMesh().getCell(2)).get("Material");
        assertEquals(0.1, third.getDouble("TOUGH_POR"));
        assertEquals(0.02, third.getDouble("TOUGH_FRACPOR"));
    }
}
