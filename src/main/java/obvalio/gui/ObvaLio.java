/*
 * Runs the main Swing window of the simulator front end. main() installs crash handling and the
 * unit system, then builds the application on the event thread. The constructor lays out a split
 * window, creates a default document from preferences and runs license checks. setDocument swaps
 * documents: it detaches the old one, attaches tree and model views, and rebuilds menus and
 * toolbars from the integer mode code of getDocumentMode. The same codes drive newDocument, the
 * run actions and the status bar. Preference and license changes pass through the shared Events
 * object, whose observers refresh backup settings or re-verify the license.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.vecmath.Point2d;

import org.jscience.physics.units.NonSI;

import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.TMVOC;
import obvalio.eos.react.AT2React;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.T2React;
import obvalio.eos.react.T2ReactV2;
import obvalio.eos.react.T2ReactV3;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.LegendView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.tough.ModelViewTough;
import obvalio.gui.react.T2ReactActions;
import obvalio.itough.TreeViewITOUGH;
import obvalio.itough.iTOUGH;
import obvalio.itough.iTOUGHDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.ModelMgr;
import obvalio.unitsystem.CustomizedUS;
import obvalio.unitsystem.UnitSystem;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.CmdMenu;
import thunderheadeng.gui.CrashCatcher;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.MRUListener;
import thunderheadeng.gui.MRUMenu;
import thunderheadeng.gui.ModelBackup;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.SplashScreen;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.View;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiStatusBar;
import thunderheadeng.gui.guiStatusMessage;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.io.MRUFileList;
import thunderheadeng.license3.LicenseManager;
import thunderheadeng.license3.LicensePrompt;
import thunderheadeng.license3.RockWareLicense;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.Prefs;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

import vtk.vtkNativeLibrary;
import vtk.vtkObject;

/**
 * Application subclass that owns the single main window; it listens to the current document's
 * modified flag so the title bar and the backup state follow edits.
 */
public class ObvaLio extends Application implements
    ObvaLioDoc.IModifiedListener
{
    public static final String SafeModeProp = "SafeMode";
    public static final String XML = "xml";
    
    /**
     * Identity tokens passed to Events.changed and tested with hasChangedObjs; only their object
     * identity matters, so they carry no data. PREFERENCES is raised by setPref and setPrefs, and
     * LICENSE is watched by LicenseChangeListener.
     */
    public static final Object SELECTION = new Object();
    public static final Object VISIBILITY = new Object();
    public static final Object LABELS = new Object();
    public static final Object PREFERENCES = new Object();
    public static final Object LICENSE = new Object();
    
    public static final Object DOC_CHANGED = new Object();
    
    /**
     * Created in main before the frame exists, and hidden by the constructor once the main window
     * has been shown.
     */
    private static SplashScreen d_splash;

    /**
     * Tracks the file chooser directory and the registered file types; it is final, so each
     * constructor assigns it exactly once.
     */
    private final FilenameManager d_filenames;

    private MRUFileList d_mruList;
    private MRUMenu d_mruMenu;
    public static final String MRU_PREFIX_OBVALIO = "ObvaLioMRU.";

    /**
     * Four-slot status bar; slot 0 receives hover tips through d_statusBarTips, and slots 1 to 3
     * are rewritten by updateStatusBar.
     */
    private guiStatusBar d_statusBar;
    /**
     * A placeholder JLabel until setMenuAndToolBars swaps in the first real toolbar; it always
     * holds the component now at the frame's NORTH edge, so the next swap can remove it.
     */
    private Component d_toolbar;
    private StatusBarTips d_statusBarTips;

    public static String[] LEVEL_NAMES =
    {
        "TRIAL",
        "EDUCATIONAL",
        "RESEARCH",
        "UNLIMITED",
    };

    /**
     * Static, so one license manager is shared by every ObvaLio instance and reachable through
     * getLicenseManager; quit closes it.
     */
    private static ObvaLioLM d_lm = new ObvaLioLM();

    /**
     * Backup helper for files with the sim extension. updateBackup pushes the autosave interval,
     * file name and enable flags from preferences into it, and documentModified keeps its modified
     * flag current.
     */
    private final ModelBackup d_backup = new ModelBackup("ObvaLio", "sim",
        new BackupHandler());
    /**
     * Observers registered on the Events object at the end of the full constructor; each one
     * reacts to a single token, PREFERENCES or LICENSE.
     */
    private final BackupEvtListener d_backupEvtListener =
        new BackupEvtListener();
    private final LicenseChangeListener d_licenseChangeListener =
        new LicenseChangeListener();

    private ObvaLioColors d_colorManager;

    /**
     * Path of the current model file, or null when the model is untitled; setFilename updates it
     * together with the title and the backup target.
     */
    private String d_filename;
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Error Types
    //
    
    public static final int UNKNOWN_ERROR = -1;
    /**
     * Error codes understood by formatError and error. The values are not in declaration order
     * (FILE_NOT_FOUND is 7), so match them by name. Any unlisted code, UNKNOWN_ERROR included,
     * gets the generic unknown-error text.
     */
    public static final int OBVALIO_EXPIRED = 1;
    public static final int FILE_NOT_FOUND = 7;
    public static final int TETRAD_MULTIPLE_TOPS_FOUND = 2;
    public static final int TETRAD_MULTIPLE_THICKNESSES_FOUND = 3;
    public static final int TETRAD_HEADER_NOT_FOUND = 4;
    public static final int SEEK_DATASET_ERROR = 5;
    public static final int TETRAD_ERROR_FINDING_GRID_DATA = 6;
    public static final int TETRAD_PLT_FILE_FORMAT_ERROR = 8;
    public static final int TETRAD_PLT_NUMBER_FORMAT_ERROR = 9;

    ////////////////////////////////////////////////////////////////////////////

    private ModelView d_modelView;
    /**
     * Drawn beside the model view and built from the model view's render component, background and
     * display properties, so both share one look.
     */
    private LegendView d_legendView;

    /**
     * Holds the tree on the left and the model view panel on the right; addView reaches the right
     * panel through this field.
     */
    private JSplitPane d_splitPane;
    private JTree d_tree;

    /**
     * Application-wide event hub. pauseEvents and resumeEvents bracket batched changes, and
     * setDocument attaches each document's action set to it as an observer.
     */
    private Events d_events;

    /**
     * Run submenus kept as fields and reused each time createMenuTough rebuilds the menu bar;
     * removeSubmenu empties them first so their items are not duplicated.
     */
    public JMenu tough2RunMenu = new JMenu("Run TOUGH2");
    public JMenu t2reactRunMenu = new JMenu("Run T2React...");
    public JMenu t2react3RunMenu = new JMenu("Run T2React 3");
    public JMenu t2react4RunMenu = new JMenu("Run T2React 4");
    public JMenu tough2MPRunMenu = new JMenu("Run TOUGH2-MP");
    public JMenu tough3RunMenu = new JMenu("Run TOUGH3");

    
    /**
     * Coarse simulator identifiers returned by getSimID; they are separate from the finer mode
     * codes of getDocumentMode.
     */
    public static final int SIM_TETRAD = 0;
    public static final int SIM_TOUGH2 = 1;
    public static final int SIM_TOUGHREACT = 2;
    public static final int SIM_TOUGHFX = 3;

    ////////////////////////////////////////////////////////////////////////////

    public static void main(String[] argv) {
        
        // Create the splash screen. It will get made visible just after the
        // ObvaLio frame.
        URL splashURL =
            ObvaLio.class.getResource("graphics/ObvaLioSplash.png");
        // Stored in the static field so the constructor, which runs later on the event thread, can
        // bring it forward and hide it.
        d_splash = new SplashScreen(splashURL);

        String appName = "ObvaLio";
        // Name and version string handed to the crash catcher so that reports identify the build.
        String appVersionStr = String.format("%s %s",
            "2025.2.1231",
            Version.BITS);
        
        // Installed first, before any window is constructed.
        CrashCatcher.install(appName, appVersionStr, CrashHandler.INSTANCE, 3);
        
        // Install the ObvaLio unit system.
        UnitSystem.registerUnitSystem(CustomizedUS.INSTANCE);
        
        // The customized unit system is registered and made current before the application is
        // built, so everything the constructor creates sees it as current.
        UnitSystem.setCurrent(CustomizedUS.INSTANCE);
        
        // Swing components have to be created on the event dispatch thread, so construction is
        // deferred there and main returns at once.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ObvaLio(argv);
            }
        });
    }

    /**
     * Lightweight constructor. It sets up events, colors, an empty recent-files list and a default
     * FilenameManager, but builds no window, document or license state, and it turns autosave off.
     */
    public ObvaLio() {
        super("ObvaLio", new String[0], 0);
        
        d_events = new Events(false);
        d_colorManager = new ObvaLioColors();
        
        d_filenames = new FilenameManager();
        d_mruList = new MRUFileList();
        
        d_backup.setAutosaveEnabled(false);
    }

    /**
     * Full start-up path, in this order: resource paths, VTK housekeeping, preference-backed
     * managers, window layout, default document, license checks, observers and finally
     * command-line handling.
     */
    public ObvaLio(String[] args) {
        super("ObvaLio", args, 0);
        
        // If ../thunderheadeng/lib exists it is added as a path for resources.
        Stream.of("../thunderheadeng/lib").forEach(s ->
            getResourcePaths().addDir(s));
        
        // VTK objects held from Java are collected automatically, with a scheduled pass every 10
        // seconds.
        vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector()
            .SetAutoGarbageCollection(true);
        vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector()
            .SetScheduleTime(10, TimeUnit.SECONDS);
        
        // Disable VTK error output.
        vtkNativeLibrary.DisableOutputWindow(null);
        
        d_events = new Events(false);

        d_colorManager = new ObvaLioColors();
        // Both managers read d_props, so they have to come after the super call.
        d_colorManager.load(d_props);

        d_mruList = new MRUFileList();
        d_mruList.load(d_props);
        
        // If the working directory doesn't exist, fall back to the nearest
        // existing parent directory.
        final String initialDirStr = getWorkingDir();
        // Example: if the stored directory is C:/data/run1 and only C:/data exists, the loop stops
        // at C:/data. If no ancestor exists, the manager receives null.
        File initialDir = (initialDirStr != null)
            ? new File(initialDirStr)
            : null;
        while (initialDir != null && !initialDir.exists()) {
            initialDir = initialDir.getParentFile();
        }
        
        // Registers the two file kinds by extension: sim for models and xml.
        d_filenames = new FilenameManager(initialDir);
        d_filenames.addFileType("sim", new ExampleFileFilter("sim",
            "ObvaLio Files"));
        d_filenames.addFileType("xml", new ExampleFileFilter("xml",
            Intl.intl("XML Files")));
        

        // Heavyweight popups keep tooltips and menus visible above native rendering components
        // such as the VTK model view; lightweight ones would be drawn beneath them.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // Set the icon for ObvaLio.
        JFrame frame = getMainFrame();

        // Four icon sizes are supplied so the platform can pick the closest one. An IOException on
        // any image only prints a trace, and no icons are set.
        try
        {
            Image image256 = ImageIO.read(getClass().getResource("/obvalio/gui/graphics/arrow_icon_256.gif"));
            Image image48 = ImageIO.read(getClass().getResource("/obvalio/gui/graphics/arrow_icon_48.gif"));
            Image image32 = ImageIO.read(getClass().getResource("/obvalio/gui/graphics/arrow_icon_32.gif"));
            Image image16 = ImageIO.read(getClass().getResource("/obvalio/gui/graphics/arrow_icon_16.gif"));
            
            java.util.List<Image> icons = Arrays.asList(image256, image48, image32, image16);
            frame.setIconImages(icons);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
        d_tree = new JTree();
        
        d_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // The last three slots hold the cell counts, the simulator name and the EOS name written
        // by updateStatusBar.
        d_statusBar = new guiStatusBar(new double[]
            {-1.0, 200, 90, 70});
        d_statusBar.setStatusMessage(new guiStatusMessage());
        d_toolbar = new JLabel();
        // Hover descriptions of registered menu items and toolbar buttons are shown in status bar
        // slot 0.
        d_statusBarTips = new StatusBarTips(d_statusBar, 0);

        // The model view starts with no document; setDocument later wraps it in a view for each
        // document.
        d_modelView = new ModelView(null, d_colorManager, true,
            d_statusBar.getStatusMessage());
        d_legendView = new LegendView(d_modelView.getRenderComp(),
            d_modelView.getBackground(), d_modelView.getDisplayProps());

        // Layout needs the tree, status bar, model view and legend created above.
        layoutMainWindow();

        // The default simulator mode and EOS are looked up from preferences by name and turned
        // into codes; the assert only fires when assertions are enabled.
        int simMode = ObvaLioOptions.getModeFromName(PetraPrefs.getString(
            PetraPrefs.DEF_SIM_2014, PetraPrefs.DEF_SIM));
        assert simMode != -1;
        int eosName = EOSInfo.eosIDFor(
            PetraPrefs.getString(PetraPrefs.DEF_EOS_2014, PetraPrefs.DEF_EOS));
        
        // The flag passed to createEOS is true only for mode 1.
        ObvaLioDoc newDoc = newDocument(simMode, EOSInfo.createEOS(eosName,
            simMode == 1));
        
        // A default model exists before any license dialog is shown.
        Actions.createNewModel(newDoc);

        // Bring the main window to the front and then dismiss the splash.
        frame.setVisible(true);
        d_splash.toFront();
        d_splash.hideSplash();
        
        // Tries to restore the license from the stored license directory or server; true means no
        // activation dialog is needed.
        boolean fromPrefs = d_lm.startFromPrefs(getPrefs(),
            PetraPrefs.LICENSE_DIR, PetraPrefs.LICENSE_SERVER);
            
        // Outside the RWL path, a failed start from preferences opens the activation dialog, and
        // the application quits if the user is still not authorized afterwards.
        if (!LicenseManager.useRWL && !fromPrefs) {
            ActivationDlg dlg = new ActivationDlg(frame, d_lm);
            dlg.doModal();

            if (!d_lm.isAuthorized()) {
                quit(false);
            }
        }
        
        if (LicenseManager.useRWL) {
            LicenseManager.loadRWLib();
        }
        
        // Lets LicensePrompt decide whether a renewal prompt is due, handing it the main frame,
        // the splash and the document's license action.
        LicensePrompt.checkRenewPrompt(getMainFrame(), d_lm, "ObvaLio",
            "www.simproduct.example", guiUtil.loadObvalioIcon("petra_vert.png"),
            getDocument().getActions().ROCKWARE_LICENSE,
            30, getSplash(), "2025.2.1231");
        
        // Only an authorized session goes on to check that the default mode is licensed. When the
        // RWL path reports no authorization, the main window is sent behind other windows instead.
        if (LicenseManager.useRWL) {
            if (!RockWareLicense.isAuthorized()) {
                frame.toBack();
            } else {
                verifyModeIsAuthorized(newDoc, simMode);
            }
        } else {
            frame.toFront();
            verifyModeIsAuthorized(newDoc, simMode);
        }

        // Applies the backup preferences now that preferences are loaded.
        updateBackup();
        
        // Observers are added last, after the default document and the license flow, so start-up
        // itself triggers no backup updates or license re-checks.
        getEvents().addObserver(d_backupEvtListener);
        getEvents().addObserver(d_licenseChangeListener);
        
        if (args.length == 2 && args[0].equals("-script")) {
            
            // The script runs on its own thread so it can drive the GUI without blocking the event
            // thread. That thread ends the JVM with the script's code after releasing the license
            // object.
            Thread t = new Thread(() -> {
                int err = ScriptApi.runScript(this, args[1]);
                
                if (err != 0) {
                    System.err.printf("ObvaLio ScriptAPI Error (exit code = "
                        + "%s)%n", err);
                }
                
                RockWareLicense.destroyLicObj(13);
                System.exit(err);
            });
            
            // Starting the thread from invokeLater lets the constructor finish and pending GUI
            // work run first.
            EventQueue.invokeLater(() -> t.start());
        } else if (args.length > 0) {
            // Do this just like it's done on MRU and FileOpen.
            Actions.openFile(this, args[0]);
        }
        
        // If the document has a model view, its core may show a rendering warning whose action
        // opens the Rendering tab of the preferences dialog.
        getDocument().getView(IModelView.class).ifPresent(view ->view.getCore()
            .showIntelWarning(() ->
                getDocument().getActions().PREFERENCES.run(
                    PreferencesDlg.Tabs.RENDERING)));
    }

    /**
     * Writes one preference and raises PREFERENCES only if the value changed. Equal values,
     * compared with Objects.equals so nulls are handled, raise no event.
     */
    public static <T> void setPref(IPropertySet.Prop<T> key, T val) {
        TeciProps p = getApp().getPrefs();
        if (Objects.equals(val, p.get(key))) return;
        p.set(key, val);
        getApp().getEvents().changed(getApp(), PREFERENCES);
    }
    
    /**
     * Copies every entry into the preferences and raises a single PREFERENCES event if at least
     * one value differed from what was stored. Three entries with one changed give one event; none
     * changed give none.
     */
    public static <T> void setPrefs(TeciProps values) {
        boolean isChanged = false;
        TeciProps p = getApp().getPrefs();
        for (Map.Entry entry : (Set<Map.Entry>) (Set) values.entrySet()) {
            Object oldVal = p.put(entry.getKey(), entry.getValue());
            isChanged = isChanged || !Objects.equals(oldVal, entry.getValue());
        }
        
        if (isChanged) getApp().getEvents().changed(getApp(), PREFERENCES);
    }
    
    /**
     * Makes sure the document's simulator mode is licensed; on success nothing changes. Otherwise
     * the user picks another mode in NewModelDlg. If that mode is licensed, a fresh document is
     * created and installed; on cancel or a second failure the application quits.
     */
    public void verifyModeIsAuthorized(ObvaLioDoc document,
        int simMode)
    {
        String productName = d_lm.getProductName(simMode);
        if (!d_lm.acquireLicense(productName)) {
            NewModelDlg dlg = new NewModelDlg(getMainFrame(), d_lm);
            dlg.initFromPrefs(this);
            if (dlg.doModal() == 1) {
                dlg.saveToPrefs(this);
                // The product name is recomputed for the mode chosen in the dialog, not for the
                // original mode.
                productName = d_lm.getProductName(dlg.getSimulatorMode());
                if (d_lm.acquireLicense(productName)) {
                    int eos = dlg.getEOS();
                    simMode = dlg.getSimulatorMode();
                    document = newDocument(simMode,
                        EOSInfo.createEOS(eos, simMode == 1));

                    // The dialog's box becomes the new model. Its horizontal extent gives a
                    // rectangular boundary listed counter-clockwise from the minimum corner, with
                    // maxZ passed first and minZ second. Example: X from 0 to 100 and Y from 0 to
                    // 50 yield (0,0), (100,0), (100,50), (0,50).
                    AABox bounds = dlg.getDefaultModelBounds();
                    ModelMgr mgr = document.getModelMgr();
                    ValueConst v0 = new ValueConst(bounds.getMaxZ());
                    ValueConst v1 = new ValueConst(bounds.getMinZ());
                    
                    mgr.reset(Arrays.asList(new Point2d(bounds.getMinX(),
                                            bounds.getMinY()),
                                        new Point2d(bounds.getMaxX(),
                                            bounds.getMinY()),
                                        new Point2d(bounds.getMaxX(),
                                            bounds.getMaxY()),
                                        new Point2d(bounds.getMinX(),
                                            bounds.getMaxY())
                                        ), v0, v1, ModelMgr.getDefaultDz());

                    // The document is installed only after its model manager is reset, so it opens
                    // with the chosen bounds.
                    Actions.createNewModel(document);
                } else {
                    quit(false);
                }
            } else {
                quit(false);
            }
        }
    }
    
    /**
     * Unit preferences are loaded after the base class has read d_props, since they come from it.
     */
    @Override
    public void readPreferences() {
        super.readPreferences();
        UnitSystem.loadPreferences(d_props);
    }

    /**
     * Mirror order: units are written into d_props before the base class saves them.
     */
    @Override
    public void savePreferences() {
        UnitSystem.savePreferences(d_props);
        super.savePreferences();
    }

    public ModelBackup getBackup() {
        return d_backup;
    }

    /**
     * Counts entries named ObvaLio.exe or lib, ignoring case, and reports true only when the count
     * is exactly two, as when both are present in dir.
     */
    public boolean isInstallFolder(File dir) {
        int found = 0;
        for (File f : dir.listFiles()) {
            if (f.getName().equalsIgnoreCase("ObvaLio.exe")) found++;
            if (f.getName().equalsIgnoreCase("lib")) found++;
        }

        return found == 2;
    }

    /**
     * After the base safe-mode values are applied, each safe-mode preference from PetraPrefs is
     * forced to its safe value and logged to standard output.
     */
    @Override
    protected void loadSafeModeProps(TeciProps props) {
        super.loadSafeModeProps(props);
        for (Prefs.SafeModeProp p : (List<Prefs.SafeModeProp>) (List) PetraPrefs.getSafeModeProps()) {
            System.out.printf("Setting preference \"%s\"=%s%n", p.key,
                p.safeVal);
            getPrefs().set((TypedProp) p, p.safeVal);
        }
    }
    
    /**
     * A configured license server takes priority; an empty server setting falls back to the
     * license directory.
     */
    public String getLicenseSearchPath() {
        String serverPath = PetraPrefs.getString(PetraPrefs.LICENSE_SERVER);
        if (serverPath.equals("")) {
            serverPath = PetraPrefs.getString(PetraPrefs.LICENSE_DIR);
        }
        return serverPath;
    }

    public static ObvaLio instance() {
        return getApp();
    }

    /**
     * Valid only while the running Application is a ObvaLio.
     */
    public static ObvaLio getApp() {
        return (ObvaLio)Application.getApp();
    }

    public static ObvaLioDoc document() {
        return (ObvaLioDoc)instance().d_document;
    }

    public Events getEvents() {
        return d_events;
    }

    /**
     * Calls have to be paired with resumeEvents.
     */
    public void pauseEvents() {
        d_events.pause();
    }

    public void resumeEvents() {
        d_events.resume();
    }

    public FilenameManager getFilenameManager() {
        return d_filenames;
    }

    @Override
    public TeciProps getPrefs() {
        return d_props;
    }

    /**
     * Derived from the current document on each call, so it changes as soon as setDocument
     * installs another document.
     */
    public int getSimulatorMode() {
        return getDocumentMode(getDocument());
    }

    @Override
    public ObvaLioDoc getDocument() {
        return (ObvaLioDoc)d_document;
    }

    // Simulator mode codes; newDocument() uses the same codes.
    public static int getDocumentMode(ObvaLioDoc doc) {
        // The order of checks matters: iTOUGHDoc and TetradDoc are tested before ToughDoc. For a
        // ToughDoc the EOS decides. HYDRATE gives 6 and TMVOC gives 3. An attached react object
        // gives 22, 23 or 4 by its version. Otherwise the TOUGH_SimulatorVersion attribute chooses
        // 21 or 1. Any other document gives -1.
        if (doc instanceof iTOUGHDoc) {
            return 7;
        } else if (doc instanceof TetradDoc) {
            return 5;
        } else if (doc instanceof ToughDoc) {
            IEOS eos = ((ToughDoc)doc).getEOS();
            if (eos instanceof HYDRATE) {
                return 6;
            } else if (eos instanceof TMVOC) {
                return 3;
            } else if (eos.getT2React() != null) {
                IT2React t2react = eos.getT2React();
                if (ReactUtil.isT2React_v2(t2react)) {
                    return 22;
                } else if (ReactUtil.isT2React_v3(t2react)) {
                    return 23;
                } else {
                    return 4;
                }
            } else {
                // Is this TOUGH 2 or TOUGH3?
                if (doc.getDefaultAttributes().getInt(
                    "TOUGH_SimulatorVersion").intValue() == 21)
                {
                    return 21;
                } else {
                    return 1;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Builds an empty document for a mode code. The react object attached to eos is chosen by mode
     * (4, 22 or 23) and is null for every other mode, which clears any earlier one. Mode 3 ignores
     * eos and builds its own TMVOC document. Modes 3 and 21 record a simulator version attribute,
     * and unknown modes fall back to a plain ToughDoc.
     */
    public static ObvaLioDoc newDocument(int simulatorMode, IEOS eos) {
        AT2React reactEOS = null;
        if (simulatorMode == 4) {
            reactEOS = new T2React();
        } else if (simulatorMode == 22) {
            reactEOS = new T2ReactV2();
        } else if (simulatorMode == 23) {
            reactEOS = new T2ReactV3();
        }
        // This runs before the switch, so eos is updated even for modes that do not use it.
        eos.setT2React(reactEOS);

        switch (simulatorMode) {
        case 5: {
            return new TetradDoc();
        }
        case 4:
        case 22:
        case 23:{
            return new ToughDoc(eos);
        }
        case 3: {
            ToughDoc t = new ToughDoc(new TMVOC());
            t.getGlobalAttributes().add("TOUGH_SimulatorVersion", 20);
            return t;
        }
        case 7: {
            return new iTOUGHDoc(eos);
        }
        case 21: {
            ToughDoc t = new ToughDoc(eos);
            t.getGlobalAttributes().add("TOUGH_SimulatorVersion", 21);
            return t;
        }
        default: {
            return new ToughDoc(eos);
        }
        }
    }

    /**
     * Replaces the current document. The order matters: the old document's actions, views and
     * modified listener are detached before the new one gets its status bar, tree and model views,
     * so no stale observer sees the new document.
     */
    public void setDocument(ObvaLioDoc doc) {
        // Other open frames are closed first.
        CLOSE_ALL_FRAMES_CMD.execute();

        // Clean up the old document.
        if (d_document != null) {
            // Without this, the old action set would keep receiving application events after it
            // has been replaced.
            getEvents().removeObserver(getDocument().getActions());

            d_document.removeAndCloseAllViews();
            getDocument().removeModifiedListener(this);
        }

        // Put the new document into place.
        d_document = doc;
        d_document.addView(new StatusBarView());
        
        if (d_document instanceof TetradDoc) {
            assert false;
        } else if (d_document instanceof iTOUGHDoc) {
            d_document.addView(new TreeViewITOUGH((iTOUGHDoc)doc, getTree()));
            d_document.addView(new ModelViewTough(doc, d_modelView,
                d_legendView));
        } else if (d_document instanceof ToughDoc) {
            d_document.addView(new TreeViewTough((ToughDoc)doc, getTree()));
            d_document.addView(new ModelViewTough(doc, d_modelView,
                d_legendView));
        }
        
        // Seeds the backup's modified flag from the document, since documentModified only reports
        // later changes.
        doc.addModifiedListener(this);
        updateBackup();
        ModelBackup backup = getBackup();
        
        backup.setModified(doc.isModified());
        
        // The first IModelView becomes the active view and the frame's view; the menus built below
        // read it back through getActiveView.
        for (View view : (Collection<View>) (Collection) d_document.getViews()) {
            if (view instanceof IModelView) {
                setActiveView(view);

                JFrame frame = getMainFrame();
                if (frame instanceof guiFrame) {
                    ((guiFrame)frame).setView(view);
                }
                
                break;
            }
        }

        // Force the modelView to repaint.
        d_modelView.repaint();

        // Now, replace the menu and toolbar to correspond to the new doc.
        IModelView view = (IModelView)getActiveView();
        // Mode 5 gets the Tetrad menu and toolbar. Every other mode is treated as a ToughDoc and
        // gets menus tailored to its mode code.
        int docMode = getDocumentMode(doc);
        
        if (docMode == 5) {
            setMenuAndToolBars(createMenuTetrad(view), createToolbarTetrad());
        } else {
            setMenuAndToolBars(
                createMenuTough(docMode, (ToughDoc)doc, view),
                createToolbarTough(docMode, (ToughDoc)doc));
        }

        // Action enable states are computed for the new document before its action set starts
        // observing events.
        doc.getActions().updateEnabled(doc);
        getEvents().addObserver(doc.getActions());

        // Replaces the toolbars on the model view panel with those of the newly active view.
        addView();
    }

    @Override
    public void documentModified(ObvaLioDoc doc, boolean isModified) {
        // Called by the document when its modified flag flips; it keeps the backup flag and the
        // "*" in the title in step.
        ModelBackup backup = getBackup();
        backup.setModified(isModified);
        updateAppTitle();
    }

    public void updateBackup() {
        ModelBackup backup = getBackup();
        // The autosave interval preference is read in minutes.
        backup.setAutosavePeriod(PetraPrefs.getUnitDouble(
            PetraPrefs.BACKUP_AUTOSAVE_INTERVAL, NonSI.MINUTE));
        backup.setFilename(d_filename);
        backup.setAutosaveEnabled(PetraPrefs.getBoolean(
            PetraPrefs.BACKUP_AUTOSAVE));
        backup.setBackupEnabled(PetraPrefs.getBoolean(
            PetraPrefs.BACKUP_BACKUPONOPEN));
    }

    public ObvaLioColors getColorManager() {
        return d_colorManager;
    }

    public ObvaLioLM getLicenseManager() {
        return d_lm;
    }

    /**
     * Returns true when it is fine to go on: there is no document, or there are neither unsaved
     * changes nor a forced save prompt. Otherwise the user is asked, and the answer from
     * confirmQuit decides.
     */
    public boolean checkSaveFile(boolean allowCancel) {
        if (document() == null || !document().isModified() &&
            !Actions.getForceSavePrompt())
        {
            return true;
        } else {
            return confirmQuit(allowCancel);
        }
    }

    /**
     * Returns true to go on. Yes saves and goes on, unless saving was cancelled while cancel is
     * allowed. No goes on. Cancel, or closing the dialog, goes on only when cancel is not allowed.
     * Example: with allowCancel false, cancelling the save still gives true.
     */
    public boolean confirmQuit(boolean allowCancel) {
        int option =
            allowCancel ? JOptionPane.YES_NO_CANCEL_OPTION :
                JOptionPane.YES_NO_OPTION;
        int n = JOptionPane.showConfirmDialog(getMainFrame(),
            "Save changes to current model?", "Save Changes?", option);

        if (n == JOptionPane.YES_OPTION) {
            boolean canceled = !Actions.save();
            return !allowCancel || !canceled;
        } else if (n == JOptionPane.NO_OPTION) {
            return true;
        } else if (n == JOptionPane.CANCEL_OPTION ||
            n == JOptionPane.CLOSED_OPTION)
        {
            return !allowCancel;
        } else {
            // Any other dialog result is treated as a programming error.
            throw new RuntimeException("invalid option");
        }
    }

    @Override
    public void quit(boolean allowCancel) {
        // A false answer stops the quit with nothing changed.
        if (!getApp().checkSaveFile(allowCancel)) {
            return;
        }

        CLOSE_ALL_FRAMES_CMD.execute();
        // Another frame may veto closing, which also stops the quit before any state is stored.
        if (CLOSE_ALL_FRAMES_CMD.breakCommandChain()) {
            return;
        }

        // The recent-files list is written back to preferences and the license manager is closed
        // before the base class finishes quitting.
        d_mruList.store(d_props);

        d_lm.closeLM();

        super.quit(allowCancel);
    }

    /**
     * Same prompt and same return rules as confirmQuit.
     */
    public boolean MyConfirmQuit(boolean allowCancel) {
        int option =
            allowCancel ? JOptionPane.YES_NO_CANCEL_OPTION :
                JOptionPane.YES_NO_OPTION;
        int n = JOptionPane.showConfirmDialog(getMainFrame(),
            "Save changes to current model?", "Save Changes?", option);
        if (n == JOptionPane.YES_OPTION) {
            boolean canceled = !Actions.save();
            return !allowCancel || !canceled;
        } else if (n == JOptionPane.NO_OPTION) {
            return true;
        } else if (n == JOptionPane.CANCEL_OPTION ||
            n == JOptionPane.CLOSED_OPTION)
        {
            return !allowCancel;
        } else {
            throw new RuntimeException("invalid option");
        }
    }

    /**
     * Builds the window: the tree sits in a borderless white scroll pane of preferred width 175 on
     * the left, the model view panel on the right, and the status bar along the bottom.
     */
    public void layoutMainWindow() {
        JFrame frame = getMainFrame();

        JScrollPane treePanel = new JScrollPane(d_tree);
        
        treePanel.setOpaque(true);
        treePanel.setBackground(Color.white);
        treePanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        Dimension dim = new Dimension(175, 700);
        treePanel.setPreferredSize(dim);

        // Creates a fresh split pane, replacing the one made in the constructor, so addView always
        // finds the right panel built here.
        d_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        d_splitPane.setContinuousLayout(true);

        d_splitPane.setLeftComponent(treePanel);
        d_splitPane.setRightComponent(createModelViewComponent());

        guiPanel contentPane = new guiPanel();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(d_splitPane, BorderLayout.CENTER);

        frame.getContentPane().add(contentPane, BorderLayout.CENTER);
        frame.getContentPane().add(d_statusBar, BorderLayout.SOUTH);

        // Reading the tree's preferred width places the divider at 175 pixels at first.
        int left = d_splitPane.getLeftComponent().getPreferredSize().width;
        d_splitPane.setDividerLocation(left);
    }

    /**
     * Any JToolBar from the previous view is removed first, so switching documents does not stack
     * toolbars. The active view then supplies a north toolbar and, if it returns one, a west
     * toolbar.
     */
    private void addView() {
        IModelView view = (IModelView)getActiveView();
        guiPanel right = (guiPanel)d_splitPane.getRightComponent();

        Component[] comps = right.getComponents();
        for (Component s : comps) {
            if (s instanceof JToolBar) {
                right.remove(s);
            }
        }

        right.add(view.createNorthToolbar(d_statusBarTips), BorderLayout.NORTH);
        
        JToolBar w = view.createWestToolbar(d_statusBarTips);
        if (w != null) {
            right.add(w, BorderLayout.WEST);
        }
    }

    /**
     * The model view and legend are wrapped in an outer BorderLayout panel, which leaves its NORTH
     * and WEST edges free for the toolbars that addView inserts.
     */
    private guiPanel createModelViewComponent() {
        guiPanel modelView = new guiPanel(new BorderLayout());
        modelView.add(d_modelView.asComponent(), BorderLayout.CENTER);
        modelView.add(d_legendView.asComponent(), BorderLayout.EAST);
        
        guiPanel contentPane = new guiPanel(new BorderLayout());
        contentPane.add(modelView, BorderLayout.CENTER);

        return contentPane;
    }

    /**
     * Removes the toolbar now at NORTH before adding the new one, and records it for the next
     * swap. validate lays out the content pane again before the menu bar is replaced.
     */
    public void setMenuAndToolBars(JMenuBar menu, JToolBar addthis) {
        getMainFrame().getContentPane().remove(d_toolbar);

        getMainFrame().getContentPane().add(addthis, BorderLayout.NORTH);
        d_toolbar = addthis;

        getMainFrame().getContentPane().validate();

        getMainFrame().setJMenuBar(menu);
    }

    public void showErrorMessage(String errorMessage, String title) {
        JOptionPane.showMessageDialog(getMainFrame(), errorMessage, title,
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     *  Formats a ObvaLio-specific error code into a string containing
     *  descriptions of the error.
     *
     *  @param  err  The error code to format.
     *
     *  @return  A string containing a description of the error.
     */
    public static String formatError(int err) {
        // Example: formatError(7) returns the file-not-found text, and formatError(-1) returns the
        // generic unknown-error text.
        String msg;
        if (err == OBVALIO_EXPIRED) {
            msg = "This version of ObvaLio has expired.\n" +
                "Please contact SimVendor\n" +
                "for an updated product.\n\n" +
                "http://www.simvendor.example";
        } else if (err == FILE_NOT_FOUND) {
            msg = new String("Could not find the specified file.");
        } else if (err == TETRAD_MULTIPLE_TOPS_FOUND) {
            msg = new String("Multiple values for cell tops are not " +
                "supported at this time.\nUsing the first value encountered.");
        } else if (err == TETRAD_MULTIPLE_THICKNESSES_FOUND) {
            msg = new String("Multiple values for cell thickness are " +
                "not supported at this time.\nUsing the first value encountered.");
        } else if (err == TETRAD_HEADER_NOT_FOUND) {
            msg = new String("Error jumping to correct dataset " +
                "(headers not found).");
        } else if (err == SEEK_DATASET_ERROR) {
            msg = new String("Error finding or reading dataset from file.");
        } else if (err == TETRAD_ERROR_FINDING_GRID_DATA) {
            msg = new String("Tetrad grid data not found in file.");
        } else if (err == TETRAD_PLT_FILE_FORMAT_ERROR) {
            msg = new String("Error reading .plt file. The file is not " +
                "formatted correctly.");
        } else if (err == TETRAD_PLT_NUMBER_FORMAT_ERROR) {
            msg = new String("Error formatting one or more numbers in the " +
                ".plt file. See console for exact error locations.");
        } else {
            msg = new String("Unknown error occurred.");
        }
        return msg;
    }


    /**
     *  Displays a error messagebox describing the specified error.
     *
     *  @param err int  The code of the error to display.
     */
    @Override
    public void error(int err) {
        // Get the error description.
        final String msg = formatError(err);

        // Shows a message box displaying the error.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Uses the application name as the dialog title.
                JOptionPane.showMessageDialog(null, msg, getAppName(),
                    JOptionPane.ERROR_MESSAGE);
            }
        };

        // On the event thread the message is shown immediately; otherwise it
        //  is shown on the event thread and waited for.
        try {
            System.out.println("IsEventDispatchThread() = " +
                SwingUtilities.isEventDispatchThread());
            if (SwingUtilities.isEventDispatchThread())
                runnable.run();
            else
                SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            // If this fails, there's nothing we can do.
        }
    }

    /**
     * Shared by both menu bars. The license items depend on the license mode: one license action
     * on the RWL path, register and remove otherwise.
     */
    public JMenu createSharedHelpMenu() {
        Actions actions = getDocument().getActions();
        JMenu helpMenu = new JMenu(Intl.intl("Help"));
        helpMenu.setMnemonic(KeyEvent.VK_H);
        
        // Passes the manual's file name, a doc-relative path and an install-directory path to the
        // link action.
        helpMenu.add(new Actions.OpenExternalLinkAction(
            Intl.intl("ObvaLio Manual"),
            Actions.OpenExternalLinkAction.Type.FILE,
            "ObvaLioManual.pdf",
            "doc" + File.separator + "ObvaLioManual.pdf",
            String.format("%s/%s", getInstallDir(), "ObvaLioManual.pdf")));
        
        helpMenu.add(new Actions.OpenExternalLinkAction(
            Intl.intl("Simulator Manuals"),
            Actions.OpenExternalLinkAction.Type.URL,
            "https://www.simvendor.example/documentation/"));
        
        helpMenu.add(new Actions.OpenExternalLinkAction(
            Intl.intl("Online Help"),
            Actions.OpenExternalLinkAction.Type.URL,
            "https://www.simvendor.example/documentation/"));
        
        helpMenu.addSeparator();

        if (LicenseManager.useRWL) {
            addMenuItem(helpMenu, actions.ROCKWARE_LICENSE);
        } else {
            addMenuItem(helpMenu, actions.REGISTER);
            addMenuItem(helpMenu, actions.REMOVE_LICENSE);
        }

        helpMenu.addSeparator();

        addMenuItem(helpMenu, actions.CHECK_FOR_UPDATES);

        helpMenu.addSeparator();

        addMenuItem(helpMenu, actions.ABOUT);

        return helpMenu;
    }

    /**
     * Menu bar for Tetrad documents. It mixes the shared document actions with the static Tetrad
     * actions, and the View menu comes from the active view.
     */
    public JMenuBar createMenuTetrad(IModelView view) {
        Actions actions = getDocument().getActions();
        // Create the menu hierarchy.
        JMenuBar menuBar = new JMenuBar();

        // File
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        addMenuItem(fileMenu, actions.NEW);
        addMenuItem(fileMenu, actions.OPEN);
        addMenuItem(fileMenu, actions.SAVE);
        addMenuItem(fileMenu, actions.SAVE_AS);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, ActionsTetrad.WRITE_INTERSIM_FILE);
        addMenuItem(fileMenu, ActionsTetrad.WRITE_WELL_INPUT_FILE);
        addMenuItem(fileMenu, ActionsTetrad.READ_INTERSIM_FILE);
        addMenuItem(fileMenu, ActionsTetrad.READ_WELLS_FROM_FILE);
        addMenuItem(fileMenu, actions.SCREENSHOT);
        fileMenu.addSeparator();
        
        // Recent Files
        d_mruMenu =
            new MRUMenu("Recent Files", d_mruList,
                new MruListener());
        // A new MRUMenu is created with each menu bar; usedFile updates whichever one was built
        // last.
        fileMenu.add(d_mruMenu);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, actions.PREFERENCES);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, Application.APP_QUIT_CMD);
        menuBar.add(fileMenu);

        // Model
        JMenu modelMenu = new JMenu("Model");
        modelMenu.setMnemonic(KeyEvent.VK_M);
        addMenuItem(modelMenu, actions.EDIT_BOUNDARY);
        addMenuItem(modelMenu, actions.ADD_INTERNAL_BOUNDARY);
        addMenuItem(modelMenu, ActionsTetrad.ADD_WELL);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, ActionsTetrad.CREATE_GRID);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.VIEW_LABELS);
        addMenuItem(modelMenu, ActionsTetrad.ASSIGN_CELL_MATERIALS);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.EDIT);
        menuBar.add(modelMenu);

        // Props
        JMenu propsMenu = new JMenu("Properties");
        propsMenu.setMnemonic(KeyEvent.VK_P);
        addMenuItem(propsMenu, ActionsTetrad.GLOBAL_PROPERTIES);
        addMenuItem(propsMenu, ActionsTetrad.EDIT_MATERIALS);
        addMenuItem(propsMenu, ActionsTetrad.INITIAL_CONDITIONS);
        addMenuItem(propsMenu, actions.PLOT_3D_PROPERTIES);
        menuBar.add(propsMenu);

        // Results
        JMenu resultsMenu = new JMenu("Results");
        resultsMenu.setMnemonic(KeyEvent.VK_R);
        addMenuItem(resultsMenu, actions.RESULTS_3D);
        addMenuItem(resultsMenu, ActionsTetrad.CELL_HISTORY_PLOTS);
        menuBar.add(resultsMenu);

        // View
        JMenu viewMenu = view.createViewMenu(d_statusBarTips);
        menuBar.add(viewMenu);

        // Help
        menuBar.add(createSharedHelpMenu());

        // done
        return menuBar;
    }

    /**
     * Every toolbar button is registered with the status bar tips so its description shows on
     * hover.
     */
    private void addToolBarItem(JToolBar toolBar, Action action) {
        JButton b = toolBar.add(action);
        d_statusBarTips.addTrigger(b);
        
    }
    /**
     * Toolbar for Tetrad documents. As in the other toolbar, focus traversal is removed, rollover
     * is enabled and floating is disabled.
     */
    public JToolBar createToolbarTetrad() {
        Actions actions = getDocument().getActions();
        // Create the toolbar
        JToolBar toolBar = new JToolBar();
        addToolBarItem(toolBar, actions.NEW);
        addToolBarItem(toolBar, actions.OPEN);
        addToolBarItem(toolBar, actions.SAVE);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.EDIT_BOUNDARY);
        addToolBarItem(toolBar, ActionsTetrad.CREATE_GRID);
        toolBar.addSeparator();
        addToolBarItem(toolBar, ActionsTetrad.GLOBAL_PROPERTIES);
        addToolBarItem(toolBar, ActionsTetrad.EDIT_MATERIALS);
        addToolBarItem(toolBar, ActionsTetrad.INITIAL_CONDITIONS);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.RESULTS_3D);
        addToolBarItem(toolBar, ActionsTetrad.CELL_HISTORY_PLOTS);

        Utils.noToolBarFocus(toolBar);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        return toolBar;
    }

    /**
     * Toolbar for ToughDoc modes. The run buttons and a few extras vary with the mode code and
     * with whether a TOUGH3 installation is found.
     */
    public JToolBar createToolbarTough(int mode, ToughDoc doc) {
        ActionsTough actions =
            (ActionsTough)getDocument().getActions();
        // Create the toolbar
        JToolBar toolBar = new JToolBar();
        addToolBarItem(toolBar, actions.NEW);
        addToolBarItem(toolBar, actions.OPEN);
        addToolBarItem(toolBar, actions.SAVE);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.DELETE);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.EDIT_BOUNDARY);
        addToolBarItem(toolBar, actions.EDIT_LAYERS);
        addToolBarItem(toolBar, actions.ADD_INTERNAL_BOUNDARY);
        addToolBarItem(toolBar, actions.ADD_WELL);        
        addToolBarItem(toolBar, actions.CREATE_MESH);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.GLOBAL_PROPERTIES);
        addToolBarItem(toolBar, actions.EDIT_MATERIALS);
        addToolBarItem(toolBar, actions.INITIAL_CONDITIONS);
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.SOLUTION_CONTROLS);
        addToolBarItem(toolBar, actions.OUTPUT_CONTROLS);
        // The react run action object is shared by the react modes, so its tooltip text is set
        // again each time. Otherwise a toolbar built after a mode-23 document would keep the React
        // 3 wording.
        if (mode == 4 || mode == 22)
        {
            // Ensure the tooltips are appropriate for whichever React version.
            T2ReactActions reactActions = (T2ReactActions) actions;
            reactActions.RUN_TOUGH_REACT.putValue(Action.SHORT_DESCRIPTION,
                "Run T2React");
            reactActions.RUN_TOUGH_REACT.putValue(Action.LONG_DESCRIPTION,
                "Run the TOUGHREACT simulation.");
            addToolBarItem(toolBar, reactActions.RUN_TOUGH_REACT);
        } else if (mode == 23) {
            T2ReactActions reactActions = (T2ReactActions) actions;
            reactActions.RUN_TOUGH_REACT.putValue(Action.SHORT_DESCRIPTION,
                "Run T2React 3");
            reactActions.RUN_TOUGH_REACT.putValue(Action.LONG_DESCRIPTION,
                "Run the TOUGHREACT 3 simulation.");
            addToolBarItem(toolBar, reactActions.RUN_TOUGH_REACT);
            addToolBarItem(toolBar, reactActions.RUN_TOUGH_REACT_4);
        } else if (mode == 6) {
            addToolBarItem(toolBar, actions.RUN_TOUGHFX);
        } else {
            addToolBarItem(toolBar, actions.RUN_TOUGH2);
            addToolBarItem(toolBar, actions.RUN_TOUGH2MP);
            if (PetraPrefs.tough3Exists()) {
                addToolBarItem(toolBar, actions.RUN_TOUGH3);
            }
        }
        toolBar.addSeparator();
        addToolBarItem(toolBar, actions.RESULTS_3D);
        if (mode == 6) {
            addToolBarItem(toolBar, actions.CELL_HISTORY_PLOTS_TOUGHFX);
        } else {
            addToolBarItem(toolBar, actions.CELL_HISTORY_PLOTS);
        }
        toolBar.addSeparator();
        
        
        // The CSV conversion button appears only for mode 23, and its TOUGH3 variant only when
        // TOUGH3 is found.
        if (mode == 23) {
            addToolBarItem(toolBar, actions.CSV_CONV);
        }
        
        if (PetraPrefs.tough3Exists()) {
            addToolBarItem(toolBar, actions.CSV_CONV_TOUGH3);
        }
        addToolBarItem(toolBar, actions.CORNER_POINT);
        addToolBarItem(toolBar, actions.CORNER_POINT_SINGLE);

        // Remove the focus traversal from the toolbar; this prevents buttons
        //  from getting the focus after they have been pressed.
        Utils.noToolBarFocus(toolBar);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        return toolBar;
    }

    /**
     * The menu helpers go through guiUtil so each item is registered with the status bar tips.
     */
    public void addMenuItemCk(JMenu menu, SelectableAction action) {
        guiUtil.addMenuItemCk(menu, d_statusBarTips, action);
    }

    public void addMenuItem(JMenu menu, Action action) {
        guiUtil.addMenuItem(menu, d_statusBarTips, action);
    }

    public JMenuItem addMenuItemReturn(JMenu menu, Action action) {
        return guiUtil.addMenuItem(menu, d_statusBarTips, action);
    }

    public StatusBarTips getStatusBarTips() {
        return d_statusBarTips;
    }

    /**
     * Menu bar for ToughDoc modes. The File menu's writers, the TOUGHREACT and iTOUGH menus, the
     * Analysis run entries and the Results plots all depend on the mode and on whether the action
     * set is T2ReactActions. The View menu comes from the active view.
     */
    public JMenuBar createMenuTough(int mode, ToughDoc doc, IModelView view) {
        ActionsTough actions =
            (ActionsTough)getDocument().getActions();
        // Create the menu hierarchy.
        JMenuBar menuBar = new JMenuBar();

        // File
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        addMenuItem(fileMenu, actions.NEW);
        addMenuItem(fileMenu, actions.OPEN);
        addMenuItem(fileMenu, actions.SAVE);
        addMenuItem(fileMenu, actions.SAVE_AS);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, actions.LOAD_INITIAL_CONDITIONS);
        addMenuItem(fileMenu, actions.LOAD_PETREL_DATA);
        addMenuItem(fileMenu, actions.LOAD_WELL_DATA);
        addMenuItem(fileMenu, actions.LOAD_WELL_FLOW_RATES);
        addMenuItem(fileMenu, actions.LOAD_GEOMODEL_DATA);
        addMenuItem(fileMenu, actions.SCREENSHOT);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, actions.WRITE_GRID_DATA);
        addMenuItem(fileMenu, actions.WRITE_WELL_DATA);
        addMenuItem(fileMenu, actions.EXPORT_SAVED_VIEWS);
        addMenuItem(fileMenu, actions.IMPORT_SAVED_VIEWS);
        // The same write action is renamed by mode, as with the toolbar tooltips, because the
        // action object is shared.
        if (actions instanceof T2ReactActions) {
            T2ReactActions reactActions = (T2ReactActions)actions;
            if (getDocumentMode(doc) != 23) {
                reactActions.WRITE_INPUT_FILES.putValue(Action.NAME,
                    "Write REACT Input Files");
                addMenuItem(fileMenu, reactActions.WRITE_INPUT_FILES);
            } else {
                reactActions.WRITE_INPUT_FILES.putValue(Action.NAME,
                    "Write REACT 3 Input Files");
                addMenuItem(fileMenu, reactActions.WRITE_INPUT_FILES);
                addMenuItem(fileMenu, reactActions.WRITE_INPUT_FILES_4);
            }
            addMenuItem(fileMenu, reactActions.IMPORT_REACT_2);
            addMenuItem(fileMenu, reactActions.IMPORT_REACT_3);
        } else if (mode == 6) {
            addMenuItem(fileMenu, actions.WRITE_TOUGHFX_FILE);
        } else if (mode == 7) {
            addMenuItem(fileMenu, actions.WRITE_TOUGH2_FILE);
            addMenuItem(fileMenu, iTOUGH.WRITE_ITOUGH2_FILE);
        } else {
            addMenuItem(fileMenu, actions.WRITE_TOUGH2_FILE);
            addMenuItem(fileMenu, actions.WRITE_TOUGH2MP_FILE);
            addMenuItem(fileMenu, actions.WRITE_TOUGH3_FILE);
        }
        addMenuItem(fileMenu, actions.IMPORT);
        addMenuItem(fileMenu, actions.IMPORT_INTERSIM);
        
        addMenuItem(fileMenu, actions.CORNER_POINT);
        fileMenu.addSeparator();

        // Recent Files
        d_mruMenu =
            new MRUMenu("Recent Files", d_mruList, new MruListener());
        d_mruMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.add(d_mruMenu);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, actions.PREFERENCES);

        fileMenu.addSeparator();

        addMenuItem(fileMenu, Application.APP_QUIT_CMD);

        menuBar.add(fileMenu);
        JMenu editMenu = new JMenu("Edit");
        addMenuItem(editMenu, actions.SELECT_NONE);
        addMenuItem(editMenu, actions.SELECT_ALL_CELLS);
        addMenuItem(editMenu, actions.SELECT_SS_CELLS);
        addMenuItem(editMenu, actions.SELECT_PRINT_CELLS);
        addMenuItem(editMenu, actions.SELECT_FIXED_THERMO_CELLS);
        editMenu.addSeparator();
        addMenuItem(editMenu, actions.SEL_EXPOSED_UPPER);
        addMenuItem(editMenu, actions.SEL_EXPOSED_LOWER);
        editMenu.addSeparator();
        addMenuItem(editMenu, actions.SEL_BETWEEN_REGIONS);
        editMenu.addSeparator();
        addMenuItem(editMenu, actions.DELETE);
        editMenu.addSeparator();
        addMenuItem(editMenu, actions.EDIT);
        menuBar.add(editMenu);

        // Model
        JMenu modelMenu = new JMenu("Model");
        modelMenu.setMnemonic(KeyEvent.VK_M);
        addMenuItem(modelMenu, actions.EDIT_BOUNDARY);
        addMenuItem(modelMenu, actions.EDIT_LAYERS);
        addMenuItem(modelMenu, actions.SET_TOP_IMAGE);
        addMenuItem(modelMenu, actions.REMOVE_TOP_IMAGE);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.ADD_INTERNAL_BOUNDARY);
        addMenuItem(modelMenu, actions.ADD_WELL);
        addMenuItem(modelMenu, actions.ADD_STATISTICS);
        addMenuItem(modelMenu, actions.REGEN_MODEL);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.CREATE_MESH);
        addMenuItem(modelMenu, actions.ADD_EXTRA_CELL);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.COPY_MATERIALS);
        addMenuItem(modelMenu, actions.ASSIGN_CELL_MATERIALS);
        addMenuItem(modelMenu, actions.IMPORT_CELL_MATERIALS);
        addMenuItem(modelMenu, actions.CLEAR_SS);
        modelMenu.addSeparator();
        addMenuItem(modelMenu, actions.VIEW_LABELS);
        addMenuItem(modelMenu, actions.GRAVITY_CAPILLARY_IC);
        menuBar.add(modelMenu);

        // Props
        JMenu propsMenu = new JMenu("Properties");
        propsMenu.setMnemonic(KeyEvent.VK_P);
        addMenuItem(propsMenu, actions.GLOBAL_PROPERTIES);
        addMenuItem(propsMenu, actions.EDIT_MATERIALS);
        addMenuItem(propsMenu, actions.INITIAL_CONDITIONS);
        addMenuItem(propsMenu, actions.BOUNDARY_CONDITIONS);
        addMenuItem(propsMenu, actions.PLOT_3D_PROPERTIES);
        if (mode == 6) {
            addMenuItem(propsMenu, actions.HYDRATE_PROPERTIES);
        }
        menuBar.add(propsMenu);

        // React
        if (actions instanceof T2ReactActions) {
            T2ReactActions reactActions = (T2ReactActions)actions;
            JMenu reactMenu = new CmdMenu("TOUGHREACT");
            reactMenu.setMnemonic(KeyEvent.VK_T);
            addMenuItem(reactMenu, reactActions.EDIT_SOLN_PARAMS);
            addMenuItem(reactMenu, reactActions.EDIT_OUTPUT_OPTS);
            addMenuItem(reactMenu, reactActions.EDIT_RESTART_OPTS);
            reactMenu.addSeparator();
            addMenuItem(reactMenu, reactActions.EDIT_THERMO_DB);
            addMenuItem(reactMenu, reactActions.EDIT_CHEM_COMPS);
            addMenuItem(reactMenu, reactActions.EDIT_ZONES);
            menuBar.add(reactMenu);
        }

        // iTOUGH documents add their own menu, built by iTOUGH.getMenu.
        if (doc instanceof iTOUGHDoc) {
            menuBar.add(iTOUGH.getMenu(this));
        }
        
        // Analysis
        JMenu analysisMenu = new JMenu("Analysis");
        analysisMenu.setMnemonic(KeyEvent.VK_A);
        addMenuItem(analysisMenu, actions.SOLUTION_CONTROLS);
        addMenuItem(analysisMenu, actions.OUTPUT_CONTROLS);
        if (mode == 6) {
            addMenuItem(analysisMenu, actions.RUN_TOUGHFX);
        } else if (actions instanceof T2ReactActions) {
            T2ReactActions reactActions = (T2ReactActions) actions;
            
            // Each run submenu is emptied before its two entries are added, because the JMenu
            // fields live as long as the application and createMenuTough runs on every document
            // change.
            if (mode == 23) {
                removeSubmenu(t2react3RunMenu);
                
                JMenuItem menuAnnNew = new JMenuItem("Create New Input Files");
                JMenuItem menuAnnOld = new JMenuItem("Use Existing Input Files");
                t2react3RunMenu.add(reactActions.RUN_TOUGH_REACT_NEW);
                t2react3RunMenu.add(reactActions.RUN_TOUGH_REACT_OLD);
                analysisMenu.add(t2react3RunMenu);
                
                // React 4
                removeSubmenu(t2react4RunMenu);
                
                JMenuItem menuAnnNew4 = new JMenuItem("Create New Input Files");
                JMenuItem menuAnnOld4 = new JMenuItem("Use Existing Input Files");
                t2react4RunMenu.add(reactActions.RUN_TOUGH_REACT_4_NEW);
                t2react4RunMenu.add(reactActions.RUN_TOUGH_REACT_4_OLD);
                analysisMenu.add(t2react4RunMenu);
            } else {
                removeSubmenu(t2reactRunMenu);
                
                JMenuItem menuAnnNew = new JMenuItem("Create New Input Files");
                JMenuItem menuAnnOld = new JMenuItem("Use Existing Input Files");
                t2reactRunMenu.add(reactActions.RUN_TOUGH_REACT_NEW);
                t2reactRunMenu.add(reactActions.RUN_TOUGH_REACT_OLD);
                analysisMenu.add(t2reactRunMenu);
            }
        } else {
            removeSubmenu(tough2RunMenu);
            
            tough2RunMenu.add(actions.RUN_TOUGH2_NEW);
            tough2RunMenu.add(actions.RUN_TOUGH2_OLD);
            analysisMenu.add(tough2RunMenu);
            
            removeSubmenu(tough2MPRunMenu);
            
            tough2MPRunMenu.add(actions.RUN_TOUGH2MP_NEW);
            tough2MPRunMenu.add(actions.RUN_TOUGH2MP_OLD);
            analysisMenu.add(tough2MPRunMenu);
            
            
            if (PetraPrefs.tough3Exists()) {
                addMenuItem(analysisMenu, actions.RUN_TOUGH3);
            }

        }
        menuBar.add(analysisMenu);

        // Results
        JMenu resultsMenu = new JMenu("Results");
        resultsMenu.setMnemonic(KeyEvent.VK_R);
        addMenuItem(resultsMenu, actions.RESULTS_3D);
        if (mode == 6) {
            addMenuItem(resultsMenu, actions.CELL_HISTORY_PLOTS_TOUGHFX);
        } else {
            addMenuItem(resultsMenu, actions.CELL_HISTORY_PLOTS);
        }
        addMenuItem(resultsMenu, actions.CONNECTION_PLOTS);
        
        if (!(actions instanceof T2ReactActions)) {
            addMenuItem(resultsMenu, actions.SOURCE_SINK_PLOTS);
            addMenuItem(resultsMenu, actions.STAT_PLOTS);
            addMenuItem(resultsMenu, actions.WELL_PLOTS);
        }
        
        if (mode == 23) {
            addMenuItem(resultsMenu, actions.CSV_CONV);
        }
        menuBar.add(resultsMenu);
        
        // View
        JMenu viewMenu = view.createViewMenu(d_statusBarTips);
        viewMenu.setMnemonic(KeyEvent.VK_V);
        menuBar.add(viewMenu);

        // Help
        menuBar.add(createSharedHelpMenu());

        // The developer menu is added only when the JVM is started with a developer system
        // property, for example -Ddeveloper.
        if (System.getProperty("developer") != null) {
            JMenu devMenu = new JMenu("Developer");
            devMenu.add(actions.EXTRACT_IB_GEOM);
            menuBar.add(devMenu);
        }

        // done
        return menuBar;
    }
      
    /**
     * getMenuComponents returns an array, so items can be removed while looping over it;
     * separators and other components that are not menu items stay.
     */
    public void removeSubmenu(JMenu submenu) {
        for (Component subc : submenu.getMenuComponents()) {
            if (subc instanceof JMenuItem) {
                JMenuItem child = (JMenuItem)subc;
                submenu.remove(child);
            }
        }
    }  
    
    /**
     * Keeps the title and the backup target file in step with the new name.
     */
    public void setFilename(String filename) {
        d_filename = filename;
        updateAppTitle();
        updateBackup();
    }

    /**
     * Example: a modified model named run1.sim gives "BASE - *run1.sim", where BASE is
     * Version.BASE_TITLE. With no file the name is Untitled, and with no document only the base
     * title is shown.
     */
    public void updateAppTitle() {
        String title = Version.BASE_TITLE;
        if (getDocument() != null) {
            String changeIndicator =
                getDocument().isModified() || Actions.getForceSavePrompt() ?
                    "*" : "";
            String file = (d_filename != null ? d_filename : "Untitled");

            title = String.format("%s - %s%s", Version.BASE_TITLE,
                changeIndicator, file);
        }

        Application.getApp().getMainFrame().setTitle(title);
    }

    public String getFilename() {
        return d_filename;
    }

    public MRUFileList getMRUList() {
        return d_mruList;
    }

    /**
     * Relies on a menu bar having been built, since d_mruMenu is created there.
     */
    public void usedFile(final String filename) {
        d_mruMenu.usedFile(filename);
    }

    protected void loadLibraries() {
        loadStaticLibraries();
    }

    /**
     * Loads the native libraries one by one, with dependencies before the libraries that need
     * them, ending with the JNI bridge. The assert only fires when assertions are enabled.
     */
    public static void loadStaticLibraries() {
        String os = System.getProperty("os.name");
        assert (os.startsWith("Windows"));
        System.out.println("Using Windows libraries");
        loadLib("jawt");
        loadLib("vtksys-8.1");
        loadLib("vtkCommonCore-8.1");
        loadLib("vtkWrappingJava-8.1");
        loadLib("vtkCommonMath-8.1");
        loadLib("vtkCommonMisc-8.1");
        loadLib("vtkCommonSystem-8.1");
        loadLib("vtkCommonTransforms-8.1");
        loadLib("vtkCommonDataModel-8.1");
        loadLib("vtkCommonExecutionModel-8.1");
        loadLib("vtkCommonComputationalGeometry-8.1");
        loadLib("vtkCommonColor-8.1");
        loadLib("vtkFiltersCore-8.1");
        loadLib("vtkFiltersGeneral-8.1");
        loadLib("vtkFiltersSources-8.1");
        loadLib("vtkFiltersGeometry-8.1");
        loadLib("vtkImagingCore-8.1");
        loadLib("vtkImagingFourier-8.1");
        loadLib("vtkalglib-8.1");
        loadLib("vtkFiltersStatistics-8.1");
        loadLib("vtkFiltersExtraction-8.1");
        loadLib("vtkRenderingCore-8.1");
        loadLib("vtkCommonCoreJava");
        loadLib("vtkCommonMathJava");
        loadLib("vtkCommonTransformsJava");
        loadLib("vtkCommonDataModelJava");
        loadLib("vtkCommonExecutionModelJava");
        loadLib("vtkFiltersCoreJava");
        loadLib("vtkFiltersGeneralJava");
        loadLib("vtkFiltersModeling-8.1");
        loadLib("vtkFiltersModelingJava");
        loadLib("vtkFiltersSourcesJava");
        loadLib("vtkRenderingCoreJava");
        loadLib("vtkImagingHybrid-8.1");
        loadLib("vtkzlib-8.1");
        loadLib("vtkjpeg-8.1");
        loadLib("vtkpng-8.1");
        loadLib("vtktiff-8.1");
        loadLib("vtkmetaio-8.1");
        loadLib("vtkDICOMParser-8.1");
        loadLib("vtkIOImage-8.1");
        loadLib("vtkGlew-8.1");
        loadLib("vtkRenderingOpenGL2-8.1");
        loadLib("FreeImage");
        loadLib("obvalio_jni");
    }

    /**
     * Registered on every document so each document update refreshes the status bar; close always
     * agrees.
     */
    private class StatusBarView implements View {
        @Override
        public boolean close() {
            return true;
        }
        public void update(Document doc) {
            updateStatusBar();
        }
    }

    /**
     * Opens a recent file. It asks to save unsaved changes first and returns false if the user
     * cancels. Otherwise it shows a wait cursor around the open and reports whether the open
     * succeeded.
     */
    private static class MruListener implements MRUListener {
        public boolean itemSelected(int i, String item) {
            ObvaLio app = ObvaLio.getApp();

            // (1) see if model needs saving.
            if (!app.checkSaveFile(true)) {
                return false;
            }

            ObvaLioDoc document = document();

            // (2) open the file.
            app.beginWaitCursor(true);
            boolean opened = Actions.openFile(app, item);
            app.endWaitCursor();

            return opened;
        }
    }

    /**
     * Only PREFERENCES changes raised by ObvaLio update the backup settings.
     */
    private class BackupEvtListener implements IEventObserver {
        public void update(Events events) {
            Events petra = events.getEvents(ObvaLio.class);
            if (petra.hasChangedObjs(PREFERENCES)) {
                updateBackup();
            }
        }
    }

    /**
     * On a LICENSE change, the current mode is re-verified later on the event thread. The user is
     * asked to save first, with no cancel option, because verification can quit or replace the
     * document.
     */
    private class LicenseChangeListener implements IEventObserver {
        public void update(Events events) {
            Events petra = events.getEvents(ObvaLio.class);
            if (petra.hasChangedObjs(LICENSE)) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        checkSaveFile(false);
                        verifyModeIsAuthorized(getDocument(),
                            getSimulatorMode());
                    }
                });
            }
        }
    }

    public JTree getTree() {
        return d_tree;
    }
    
    /**
     * Coarse classification of the current document. The react check comes before the EOS ID 13
     * check, so a react document never reports SIM_TOUGHFX. Documents that are neither Tetrad nor
     * Tough give -1.
     */
    public int getSimID() {
        Document doc = Application.getApp().getDocument();

        if (doc instanceof TetradDoc) {
            return SIM_TETRAD;
        } else if (doc instanceof ToughDoc) {
            IEOS eos = ((ToughDoc)doc).getEOS();
            if (eos.getT2React() != null) {
                return SIM_TOUGHREACT;
            } else if (eos.getID() == 13) {
                return SIM_TOUGHFX;
            } else {
                return SIM_TOUGH2;
            }
        }
        return -1;
    }

    /**
     * Rebuilds slots 1 to 3: active versus total cells, the simulator name for the current mode,
     * and the EOS name for ToughDocs. Slot 3 is cleared first so that a non-Tough document shows
     * nothing there.
     */
    public void updateStatusBar() {
        d_statusBar.clearMessages();
        if (d_document == null) {
            return;
        }

        IMesh mesh = getDocument().getMesh();
        if (mesh != null) {
            int cells = mesh.getCellCount();
            int numActive = 0;

            // Active cells are counted by iterating the filtered cells. For example, 120 of 150
            // cells active gives "Active Cell Count: 120 / 150".
            for (ICell cell : mesh.getCells(getDocument().getCellFilterActive())) {
                numActive++;
            }

            String msg =
                String.format("Active Cell Count: %d / %d", numActive, cells);
            d_statusBar.setMessage(1, msg);
        }

        String simulatorName =
            ObvaLioOptions.getSimulatorName(getSimulatorMode());
        d_statusBar.setMessage(2, simulatorName);

        d_statusBar.setMessage(3, "");
        ObvaLioDoc doc = getDocument();
        if (doc instanceof ToughDoc) {
            IEOS eos = ((ToughDoc)doc).getEOS();
            assert eos != null;

            d_statusBar.setMessage(3, eos.getEOSName());
        }
    }
    
    /**
     * Returns the action that runs the current document's simulator. React modes wrap their Swing
     * action in a Runnable that fires it with a new ActionEvent whose source is an empty string.
     * Other modes return their action directly.
     */
    public Runnable getRunAction() {
        switch (getDocumentMode(getDocument())) {
        case 1: {
            return ((ActionsTough)getDocument().getActions()).RUN_TOUGH2;
        }
        case 4:
        case 22:
        case 23: {
            return () -> ((T2ReactActions)getDocument().getActions()).RUN_TOUGH_REACT.actionPerformed(
                    new ActionEvent("", 0, ""));
        }
        case 6: {
            return ((ActionsTough)getDocument().getActions()).RUN_TOUGHFX;
        }
        default: {
            // TOUGH2MP, iTOUGH2, etc.
            return ((ActionsTough)getDocument().getActions()).RUN_TOUGH2;
        }
        }
    }
    
    /**
     * Parallel run action. React modes and mode 6 have none and throw
     * UnsupportedOperationException, so callers have to check the mode first.
     */
    public Runnable getRunMpiAction() {
        switch (getDocumentMode(getDocument())) {
        case 1: {
            return ((ActionsTough)getDocument().getActions()).RUN_TOUGH2MP;
        }
        case 4:
        case 22:
        case 23:
        case 6: {
            throw new UnsupportedOperationException();
        }
        default: {
            // TOUGH2MP, iTOUGH2, etc.
            return ((ActionsTough)getDocument().getActions()).RUN_TOUGH2MP;
        }
        }
    }
}
