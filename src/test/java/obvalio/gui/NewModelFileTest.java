package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;

/**
 * Job 4 (new model) and job 5 (save, open): a model built as the New command builds it is saved
 * in the .sim format, and opening it again is refused while no licence covers its simulator mode.
 */
class NewModelFileTest
{
    @Test
    void newModelIsSavedAndOpeningItNeedsTheModeLicence(@TempDir Path dir) throws Exception
    {
        new ObvaLio(); // the program instance without a window
        ObvaLioDoc doc = Actions.newModel(1, EOSInfo.eosIDFor("EOS3"), new AABox(0, 0, -20, 200, 100, 0));

        assertEquals(Arrays.asList(new Point2d(0, 0), new Point2d(200, 0), new Point2d(200, 100),
                new Point2d(0, 100)), doc.getModelMgr().getBoundary());
        assertEquals(0.0, ((ValueConst) doc.getModelMgr().getTop()).getValue());
        assertEquals(1, ObvaLio.getDocumentMode(doc));

        File file = dir.resolve("model.sim").toFile();
        ObvaLioIo.save(file, doc, ObvaLio.getDocumentMode(doc));
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 3);
        assertEquals("-2\n", new String(head, "US-ASCII"));
        assertTrue(file.length() > 3);

        IOException e = assertThrows(IOException.class, () -> ObvaLioIo.load(file, null));
        assertTrue(e.getMessage().startsWith("Current license does not support requested simulator mode"),
                e.getMessage());
    }

    @Test
    void scriptStopsWithAnErrorCode(@TempDir Path dir) throws Exception
    {
        assertEquals(ScriptApi.ERR_READ, ScriptApi.runScript(null, dir.resolve("missing.txt").toString()));
        Path script = dir.resolve("script.txt");
        Files.write(script, Arrays.asList("# comment", "", "frobnicate now"));
        assertEquals(ScriptApi.ERR_SYNTAX, ScriptApi.runScript(null, script.toString()));
    }
}
