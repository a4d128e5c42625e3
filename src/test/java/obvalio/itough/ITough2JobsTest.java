/*
 * Runs the iTOUGH2 add-parameter action twice through Modal and checks the written .idat text. The
 * first run gets no handler for the wizard. The second run steps the wizard through to finish and
 * must add exactly one PARAMETER entry. The write action then saves the file, and its opening
 * lines and guess value are checked.
 */
package obvalio.itough;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.Modal;
import obvalio.gui.TestApp;

/** iTOUGH2 setup on a mode 7 model, written to its .idat file. */
class ITough2JobsTest
{
    @Test
    void parameterFromTheWizardIsWrittenToTheInputFile(@TempDir Path dir) throws Exception
    {
        iTOUGHDoc doc = (iTOUGHDoc) TestApp.model(7, "EOS3", dir, 1);
        iTOUGHData data = doc.getITOUGHData();
        int params = data.getAttrListSize(iTOUGH.PARAMETER);
        Modal.run(Modal.act(iTOUGH.ADD_PARAMETER)); // cancelled
        // Comparing with the count taken before the first run keeps the test independent of how
        // many parameters the model starts with.
        assertEquals(params, data.getAttrListSize(iTOUGH.PARAMETER));

        Modal.run(Modal.act(iTOUGH.ADD_PARAMETER), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // material parameter, first kind
            wiz.next(); // first material
            wiz.finish(); // estimated as a value
        });
        assertEquals(params + 1, data.getAttrListSize(iTOUGH.PARAMETER));

        // Modal.choose supplies model.idat in the temp directory as the target, so the read on the
        // next line sees what the write action produced.
        Modal.run(Modal.act(iTOUGH.WRITE_ITOUGH2_FILE), Modal.choose(dir.resolve("model.idat").toFile()));
        String idat = Files.readString(dir.resolve("model.idat"));
        // Each assertion message is the whole file text, so a failure shows exactly what was
        // written.
        assertTrue(idat.startsWith("> PARAMETER\n  >> ABSOLUTE\n     >>> MATERIAL: ROCK1\n"), idat);
        assertTrue(idat.contains("\n         >>>> VALUE\n") && idat.contains("\n  >> GUESS: 1.0"), idat);
    }
}
