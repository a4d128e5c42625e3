package obvalio.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.gui.EOSInfo;
import obvalio.gui.TestApp;
import obvalio.gui.ToughDoc;

/** Job 34: a TOUGH2 deck read as the Import command reads it (the model swap needs the main window). */
class ImportJobsTest
{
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
            "    1",
            "       4.0",
            "",
            "TIMES----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8",
            "    2",
            "    1.0E+3    1.0E+4",
            "ENDCY", "");

    @Test
    void importedDeckGivesMaterialsMeshAndTimes(@TempDir Path dir) throws Exception
    {
        TestApp.model(1, "EOS3", dir, 1);
        File deck = Files.writeString(dir.resolve("radial.dat"), DECK).toFile();
        Import i = new Import(EOSInfo.eosIDFor("EOS3"), false); // as the Import command reads a .dat file
        assertTrue(i.importTOUGH2(deck));
        assertTrue(i.rpt.isEmpty());

        ToughDoc doc = i.doc;
        assertEquals("Two rocks, radial mesh", doc.getDefaultAttributes().getString("TOUGH_TITLE"));
        List<Attributes> mats = doc.getMaterials();
        assertEquals(2, mats.size());
        assertEquals("SAND ", mats.get(0).getString("TOUGH_MATNAME"));
        assertEquals(0.10, mats.get(1).getDouble("TOUGH_POR"));
        assertEquals(1.0e-17, mats.get(1).getDouble("TOUGH_PERMZ"));
        assertEquals(4, doc.getMesh().getCellCount());
        assertEquals(2, doc.getDefaultAttributes().getInt("TOUGH_ITI"));
        assertEquals(1.0e4, doc.getDefaultAttributes().getDouble("TOUGH_TIS1"));

        File bad = Files.writeString(dir.resolve("bad.dat"), DECK.replace("ENDCY\n", "")).toFile();
        Import.ImportException e = assertThrows(Import.ImportException.class,
                () -> new Import(EOSInfo.eosIDFor("EOS3"), false).importTOUGH2(bad));
        assertTrue(e.message.startsWith("bad.dat"), e.message);
    }
}
