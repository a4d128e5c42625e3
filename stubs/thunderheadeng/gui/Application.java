// Stand-in for thunderheadeng.gui.Application (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import thunderheadeng.util.Prefs;
import thunderheadeng.util.TeciProps;

import vtk.vtkNativeLibrary;

/**
 * The running program: main frame, preferences, the current document and its active view, the
 * extra frames it opened, and native library loading.
 */
public class Application {

    /** Directories searched for resources before the class path. */
    public static class ResourcePaths {
        private final List<File> d_dirs = new ArrayList<>();

        public void addDir(String dir) {
            File f = new File(dir);
            if (f.isDirectory() && !d_dirs.contains(f)) d_dirs.add(f);
        }

        /** The resource at a '/'-separated path, or null if there is none. */
        public URL find(String path) {
            for (File dir : d_dirs) {
                File f = new File(dir, path);
                if (f.isFile()) {
                    try {
                        return f.toURI().toURL();
                    } catch (MalformedURLException e) {
                        return null;
                    }
                }
            }
            return Application.class.getClassLoader().getResource(path);
        }
    }

    private static Application s_app;
    private static final ResourcePaths s_resourcePaths = new ResourcePaths();

    /** Closes every frame added with addFrame; breakCommandChain() tells that one stayed open. */
    public static final AbstractCommand CLOSE_ALL_FRAMES_CMD = new AbstractCommand("Close All", null) {
        @Override
        public void execute() {
            super.execute();
            if (s_app == null) return;
            for (JFrame f : new ArrayList<>(s_app.d_frames)) {
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                if (f.isDisplayable() && f.isVisible()) {
                    d_breakCommandChain = true;
                    return;
                }
                s_app.d_frames.remove(f);
            }
        }
    };

    public static final Action APP_QUIT_CMD = new AbstractAction("Exit") {
        @Override
        public void actionPerformed(ActionEvent e) {
            getApp().quit(true);
        }
    };

    protected Document d_document;
    protected TeciProps d_props;

    private final String d_appName;
    private final List<JFrame> d_frames = new ArrayList<>();
    private JFrame d_mainFrame;
    private View d_activeView;
    private int d_waitCount;

    public Application(String appName, String[] args, int flags) {
        s_app = this;
        d_appName = appName;
        if (System.getProperty("os.name").startsWith("Windows")) {
            loadLibraries();
        } else {
            loadVtk();
        }
        readPreferences();
        if (isSafeMode()) {
            loadSafeModeProps(d_props);
        }
    }

    public static Application getApp() {
        return s_app;
    }

    static URL findResource(String path) {
        return s_resourcePaths.find(path);
    }

    public static void loadLib(String name) {
        System.loadLibrary(name);
    }

    /** Loads the natives the program needs; subclasses name their own on Windows. */
    protected void loadLibraries() {
        loadVtk();
    }

    /** VTK from the system's VTK Java package; its rendering libraries link against libjawt. */
    private static void loadVtk() {
        loadLib("jawt");
        String arch = System.getProperty("os.arch").equals("amd64") ? "x86_64"
            : System.getProperty("os.arch");
        if (System.getProperty("vtk.lib.dir") == null) {
            System.setProperty("vtk.lib.dir",
                "/usr/lib/" + arch + "-linux-gnu/java/vtk-Linux-" + arch);
        }
        if (!vtkNativeLibrary.LoadAllNativeLibraries()) {
            for (vtkNativeLibrary lib : vtkNativeLibrary.values()) {
                if (!lib.IsLoaded()) {
                    System.err.println("VTK library not loaded: " + lib.GetLibraryName());
                }
            }
        }
    }

    public String getAppName() {
        return d_appName;
    }

    public ResourcePaths getResourcePaths() {
        return s_resourcePaths;
    }

    public boolean isSafeMode() {
        return Boolean.getBoolean("SafeMode");
    }

    /** Safe mode overrides; subclasses force their own settings after calling this. */
    protected void loadSafeModeProps(TeciProps props) {
        System.out.println(d_appName + " starting in safe mode");
    }

    public void readPreferences() {
        d_props = Prefs.instance();
    }

    public void savePreferences() {
        try {
            Prefs.save();
        } catch (IOException e) {
            error("Preferences", "Could not save preferences: " + e.getMessage());
        }
    }

    public TeciProps getPrefs() {
        return d_props;
    }

    public String getPreference(String key) {
        return d_props.getProperty(key);
    }

    /** The folder the program was started from. */
    public String getWorkingDir() {
        return System.getProperty("user.dir");
    }

    /** The folder that holds the program's classes or jar, or the one the obvalio.installDir property names. */
    public String getInstallDir() {
        if (System.getProperty("obvalio.installDir") != null) return System.getProperty("obvalio.installDir");
        try {
            File f = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            return (f.isFile() ? f.getParentFile() : f).getAbsolutePath();
        } catch (Exception e) {
            return System.getProperty("user.dir");
        }
    }

    /** Made on first use; closing it quits. */
    public JFrame getMainFrame() {
        if (d_mainFrame == null) {
            d_mainFrame = new JFrame(d_appName);
            d_mainFrame.getContentPane().setLayout(new BorderLayout());
            d_mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            d_mainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    quit(true);
                }
            });
            d_mainFrame.setSize(1200, 800);
            d_mainFrame.setLocationByPlatform(true);
        }
        return d_mainFrame;
    }

    /** The focused frame of this program, else the main frame. */
    public JFrame getActiveFrame() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (w instanceof JFrame && (w == d_mainFrame || d_frames.contains(w))) {
            return (JFrame)w;
        }
        return getMainFrame();
    }

    public SplashScreen getSplash() {
        for (Window w : Window.getWindows()) {
            if (w instanceof SplashScreen && w.isDisplayable()) return (SplashScreen)w;
        }
        return null;
    }

    public Document getDocument() {
        return d_document;
    }

    public View getActiveView() {
        return d_activeView;
    }

    public void setActiveView(View view) {
        d_activeView = view;
    }

    public void addFrame(JFrame frame) {
        if (!d_frames.contains(frame)) d_frames.add(frame);
    }

    public void removeFrame(JFrame frame) {
        d_frames.remove(frame);
    }

    public void beginWaitCursor() {
        beginWaitCursor(false);
    }

    /** Calls nest; with blockInput the glass pane also takes the mouse until the last end. */
    public void beginWaitCursor(boolean blockInput) {
        if (d_waitCount++ > 0) return;
        Component glass = getMainFrame().getGlassPane();
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glass.setVisible(blockInput);
        getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void endWaitCursor() {
        if (d_waitCount == 0 || --d_waitCount > 0) return;
        getMainFrame().getGlassPane().setVisible(false);
        getMainFrame().setCursor(Cursor.getDefaultCursor());
    }

    public void error(String title, String msg) {
        Runnable show = () -> JOptionPane.showMessageDialog(d_mainFrame, msg, title,
            JOptionPane.ERROR_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public void error(String msg) {
        error(d_appName, msg);
    }

    public void error(guiError err) {
        error(d_appName, err.getMessage());
    }

    public void error(int code) {
        error(d_appName, "Error " + code);
    }

    /** Saves the preferences, closes the main frame and ends the program. */
    public void quit(boolean allowCancel) {
        savePreferences();
        if (d_mainFrame != null) d_mainFrame.dispose();
        System.exit(0);
    }
}
