// Stand-in for thunderheadeng.gui.ModelBackup (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Timer;
import java.util.TimerTask;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;

/**
 * Autosave and backup of the open model. While autosave is on and the model is modified, a timer
 * has the handler save it to an autosave file beside the model ("name_autosave.ext"), or in the
 * temporary folder while it has no name. With backup on, a newly set model file is first copied
 * to "name_backup.ext".
 */
public class ModelBackup {

    /** Saves the model to the given file. */
    public interface IHandler {
        void save(File file) throws Exception;
    }

    public static final UnitDouble DEF_AUTOSAVE_PERIOD = new UnitDouble(10.0, NonSI.MINUTE);

    private final String d_appName;
    private final String d_ext;
    private final IHandler d_handler;
    private Timer d_timer;
    private long d_periodMs = (long)(DEF_AUTOSAVE_PERIOD.getValue(SI.SECOND) * 1000);
    private boolean d_autosave = true;
    private boolean d_backup;
    private boolean d_modified;
    private String d_filename;
    private File d_lastAutosave;

    public ModelBackup(String appName, String ext, IHandler handler) {
        d_appName = appName;
        d_ext = ext;
        d_handler = handler;
    }

    public synchronized void setAutosaveEnabled(boolean enabled) {
        d_autosave = enabled;
        reschedule();
    }

    public synchronized void setAutosavePeriod(UnitDouble period) {
        d_periodMs = Math.max(1000, (long)(period.getValue(SI.SECOND) * 1000));
        reschedule();
    }

    public synchronized void setBackupEnabled(boolean enabled) {
        d_backup = enabled;
    }

    public synchronized void setFilename(String filename) {
        if (filename != null && !filename.equals(d_filename) && d_backup) {
            File f = new File(filename);
            if (f.isFile()) {
                try {
                    Files.copy(f.toPath(), sibling(f, "_backup").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    System.err.println("Backup not written: " + e.getMessage());
                }
            }
        }
        d_filename = filename;
    }

    /** A saved (unmodified) model needs no autosave file, so it is removed. */
    public synchronized void setModified(boolean modified) {
        d_modified = modified;
        if (!modified && d_lastAutosave != null) {
            d_lastAutosave.delete();
            d_lastAutosave = null;
        }
    }

    /** Stops autosaving; returns the path of the last autosave file, or null if none. */
    public synchronized String cancelAutosave() {
        d_autosave = false;
        reschedule();
        return d_lastAutosave == null ? null : d_lastAutosave.getAbsolutePath();
    }

    private File autosaveFile() {
        if (d_filename == null) {
            return new File(System.getProperty("java.io.tmpdir"), d_appName + "_autosave." + d_ext);
        }
        return sibling(new File(d_filename), "_autosave");
    }

    private File sibling(File f, String suffix) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(f.getAbsoluteFile().getParentFile(), base + suffix + "." + d_ext);
    }

    private void reschedule() {
        if (d_timer != null) {
            d_timer.cancel();
            d_timer = null;
        }
        if (!d_autosave) return;
        d_timer = new Timer(d_appName + " autosave", true);
        d_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                autosave();
            }
        }, d_periodMs, d_periodMs);
    }

    private void autosave() {
        File file;
        synchronized (this) {
            if (!d_autosave || !d_modified) return;
            file = autosaveFile();
        }
        try {
            d_handler.save(file);
            synchronized (this) {
                d_lastAutosave = file;
            }
        } catch (Exception e) {
            System.err.println("Autosave failed: " + e);
        }
    }
}
