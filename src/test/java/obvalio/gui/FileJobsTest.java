package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;

/**
 * Save as the Save command does (file name, recent files, modified flag), read the .sim
 * back into a new document with the model intact, the save prompt before quitting; on open a missing
 * file is reported and a model of an unlicensed simulator mode refused.
 */
class FileJobsTest
{
    @Test
    void saveKeepsTheModelAndListsTheFile(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ObvaLio app = ObvaLio.getApp();
        Attributes well = new Attributes(null);
        well.add("TOUGH_WellName", "W1");
        doc.addWell(well);
        doc.getDefaultAttributes().add("TOUGH_SimulatorVersion", 21);
        doc.setModified();

        String first = dir.resolve("a.sim").toString(), second = dir.resolve("b.sim").toString();
        Modal saved = Modal.run(() -> assertTrue(Actions.save(first) && Actions.save(second)));
        assertEquals(List.of(), saved.messages);
        assertFalse(doc.isModified());
        assertEquals(second, app.getFilename());
        assertEquals(List.of(second, first), app.getMRUList().getFiles().subList(0, 2));

        ToughDoc read = (ToughDoc) TestApp.read(new File(second), 21,
                EOSInfo.createEOS(EOSInfo.eosIDFor("EOS3"), false));
        assertEquals(doc.getMesh().getCellCount(), read.getMesh().getCellCount());
        assertEquals("W1", read.getWells().get(0).getString("TOUGH_WellName"));
        assertEquals(doc.getEOS().getClass(), read.getEOS().getClass());
        assertEquals(21, ObvaLio.getDocumentMode(read));

        doc.setModified();
        Modal.run(() -> assertFalse(app.checkSaveFile(true)), Modal.option(JOptionPane.CANCEL_OPTION));
        assertTrue(doc.isModified());
        Modal.run(() -> assertTrue(app.checkSaveFile(true)), Modal.option(JOptionPane.YES_OPTION));
        assertFalse(doc.isModified());

        Modal missing = Modal.run(() -> assertFalse(Actions.openFile(app, dir.resolve("none.sim").toString())));
        assertTrue(missing.messages.get(0).endsWith("none.sim"), missing.messages.toString());
        Modal refused = Modal.run(() -> assertFalse(Actions.openFile(app, second))); // no licence covers the mode
        assertTrue(refused.messages.get(0).contains("Current license does not support requested simulator mode"),
                refused.messages.toString());
    }
}
