// Stand-in for thunderheadeng.gui.CrashCatcher (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Default handler for uncaught exceptions: writes a crash log, lets the program's handler clean
 * up and tells the user. The program ends at the maxReports-th crash, after the cleanup.
 */
public class CrashCatcher implements Thread.UncaughtExceptionHandler {

    private final String d_appName;
    private final String d_version;
    private final ICrashHandler d_handler;
    private final int d_maxReports;
    private int d_reports;

    private CrashCatcher(String appName, String version, ICrashHandler handler, int maxReports) {
        d_appName = appName;
        d_version = version;
        d_handler = handler;
        d_maxReports = maxReports;
    }

    public static void install(String appName, String version, ICrashHandler handler,
        int maxReports)
    {
        Thread.setDefaultUncaughtExceptionHandler(
            new CrashCatcher(appName, version, handler, maxReports));
    }

    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        d_reports++;
        List<String> info = new ArrayList<>();
        info.add(d_appName + " " + d_version);
        info.add("Date: " + new Date());
        info.add("Thread: " + t.getName());
        info.add("Java: " + System.getProperty("java.version") + ", "
            + System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        boolean last = d_reports >= d_maxReports;
        if (last) {
            try {
                d_handler.cleanup(Application.getApp(), info);
            } catch (RuntimeException ex) {
                info.add("Cleanup failed: " + ex);
            }
        }
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        info.add(trace.toString());

        String dir = d_handler.getLogFileDir();
        File log = new File(dir != null ? dir : System.getProperty("java.io.tmpdir"),
            d_appName + "_crash.log");
        String where;
        try (FileWriter w = new FileWriter(log, true)) {
            for (String line : info) w.write(line + System.lineSeparator());
            where = "A crash log was written to " + log.getAbsolutePath();
        } catch (IOException ex) {
            where = "The crash log could not be written: " + ex.getMessage();
        }

        String msg = d_appName + " has encountered an error:\n" + e + "\n\n" + where
            + (last ? "\n\nThe program will now close." : "");
        if (!GraphicsEnvironment.isHeadless()) {
            Runnable show = () -> JOptionPane.showMessageDialog(null, msg, d_appName + " Error",
                JOptionPane.ERROR_MESSAGE);
            if (SwingUtilities.isEventDispatchThread()) {
                show.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(show);
                } catch (Exception ex) {
                    // the log already holds the report
                }
            }
        }
        if (last) System.exit(1);
    }
}
