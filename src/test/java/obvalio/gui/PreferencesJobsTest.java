package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jscience.physics.units.NonSI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface.OpenGLInfo;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Events;
import thunderheadeng.util.IPropertySet;

/**
 * Preferences accepted in the dialog are stored with one PREFERENCES event; the backup then
 * follows them, autosaving the modified model beside its file.
 */
class PreferencesJobsTest
{
    @Test
    void acceptedPreferencesDriveTheAutosave(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ObvaLio app = ObvaLio.getApp();
        List<Events> prefEvents = new ArrayList<>();
        app.getEvents().addObserver(e -> {
            if (e.getEvents(ObvaLio.class).hasChangedObjs(ObvaLio.PREFERENCES)) prefEvents.add(e);
        });

        Modal m = Modal.run(() -> new PreferencesDlg(app.getMainFrame(), () -> new OpenGLInfo("v", "r", "4.5", -1),
                () -> (IPropertySet) null, () -> null, () -> null).doModal(), Modal.ok(PreferencesDlg.class, d -> {
                    Modal.find(d.getDialogPane(), guiIntField.class, null).setValue(2);
                    Modal.find(d.getDialogPane(), guiCheckBox.class, "Autosave:").setSelected(true);
                    ((ValueField<UnitDouble>) Modal.find(d.getDialogPane(), ValueField.class, null))
                            .setValue(new UnitDouble(0.02, NonSI.MINUTE));
                }));
        assertEquals(List.of(), m.problems);
        assertEquals(1, prefEvents.size());
        assertEquals(2, app.getMRUList().getMaxEntries());
        assertTrue(PetraPrefs.getBoolean(PetraPrefs.BACKUP_AUTOSAVE));
        assertEquals(0.02, PetraPrefs.getUnitDouble(PetraPrefs.BACKUP_AUTOSAVE_INTERVAL, NonSI.MINUTE)
                .getValue(NonSI.MINUTE), 1e-12);

        // setFilename applies the backup settings, as the PREFERENCES observer does
        app.setFilename(dir.resolve("m.sim").toString());
        app.documentModified(doc, true);
        Path autosave = dir.resolve("m_autosave.sim");
        for (int i = 0; i < 100 && !Files.exists(autosave); i++) Thread.sleep(100);
        app.getBackup().setAutosaveEnabled(false);
        // the autosave writes on the event thread: let a save in progress end before the folder goes
        EventQueue.invokeAndWait(() -> {});
        assertEquals("-2", Files.readAllLines(autosave, java.nio.charset.StandardCharsets.ISO_8859_1).get(0));
    }
}
