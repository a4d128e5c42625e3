/*
 * Shows simulation results held in a Data3D over its mesh, and exports them, or related element
 * and reaction CSV files, as delimited or zone-based TEC text. The constructor builds shared
 * scalar and vector properties, plus isosurface, vector, colorblock and four slice-plane objects.
 * Their displays live in a private ModelView. Grid data loads and saved state is restored later,
 * on the event thread. updateDataSet loads the current time step and variable, rebuilds
 * rectilinear or Voronoi vectors, and calls updateDataViews to feed slices, isosurfaces and
 * colorblock plots before notifying listeners. View state is kept in the document's global
 * attributes, under a key picked by the plot3d flag.
 */
package obvalio.gui.resultsview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.gui.ActionsTough;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioOptions;
import obvalio.gui.guiUtil;
import obvalio.gui.modelview.EditScalarPropsDlg;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.LegendView;
import obvalio.gui.modelview.MVViewHistory;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.BGImageMgr;
import obvalio.gui.modelview.displays.LabelDisp;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.gui.modelview.displays.WellDisp;
import obvalio.gui.modelview.tools.MeshTools;
import obvalio.gui.modelview.util.ScalarProps;
import obvalio.gui.resultsview.data.ColorblockPlot;
import obvalio.gui.resultsview.data.Isosurf;
import obvalio.gui.resultsview.data.ResultsGrid;
import obvalio.gui.resultsview.data.ResultsObj;
import obvalio.gui.resultsview.data.SlicePlane;
import obvalio.gui.resultsview.data.VectorProps;
import obvalio.gui.resultsview.data.Vectors;
import obvalio.gui.resultsview.displays.ColorblockPlotDisp;
import obvalio.gui.resultsview.displays.IsosurfDisp;
import obvalio.gui.resultsview.displays.SliceDisp;
import obvalio.gui.resultsview.displays.VectorDisp;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshVoronoi;
import obvalio.results.Data3D;
import obvalio.results.FluxUtil;
import obvalio.results.IFluxData3D;
import obvalio.unitsystem.UnitInfo;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.colorscheme.ColorChangedEvent;
import thunderheadeng.gui.colorscheme.ColorChangedListener;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiStatusMessage;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.ILayoutManager;
import thunderheadeng.scene3d.nativebuffered.RenderPanel;
import thunderheadeng.scene3d.nativebuffered.nb3dUtil;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.theTimer;

import vtk.vtkDataSet;
import vtk.vtkDoubleArray;
import vtk.vtkPolyData;

/**
 * Acts as an IModelView for the results, observes application events to refresh the legend and
 * camera, and listens for color-scheme changes to recolor the legend.
 */
public class ResultsView implements IModelView, IEventObserver, ColorChangedListener {

    /**
     * Outermost panel handed out by asComponent; built once by buildLayout and also used to find
     * the parent frame for dialogs.
     */
    private final guiPanel d_panel;
    /**
     * The 3D view that every results display is added to; getCore returns it, and filter
     * visibility is set through it.
     */
    private final ModelView d_resultsPanel;
    /**
     * Color legend beside the view, fed by the scalar lookup table; updateLegend shows or hides
     * it.
     */
    private final LegendView d_legendPanel;

    /**
     * Chooses the global attribute key for saved view state: PLOT3D_properties when true,
     * RESULTS_results when false.
     */
    private final boolean d_plot3d;

    /**
     * Results being shown; close disposes them and sets this to null, after which getMesh returns
     * null and updateDataSet returns at once.
     */
    private Data3D d_results;

    private final ResultsGrid d_resultsGrid;
    private final Isosurf d_isos;
    private final Vectors d_vectors;
    private final ColorblockPlot d_colorblockPlot;
    /**
     * Count of slice planes. Saving and loading address planes 0 to 3 through fixed keys and
     * updateLegend loops to 4, so those places assume this value.
     */
    public static final int MAX_SLICES = 4;
    private final SlicePlane[] d_slicePlanes;

    /**
     * These flags mirror the view toggles; their setters just store the value, and
     * initAttributeSets and updateDataSet overwrite several of them from saved state or from the
     * control panel.
     */
    private boolean d_showIsoSurfs;
    private boolean d_showVectors;
    private boolean d_showVoronoiVectors;
    private boolean d_showColorblock;
    private boolean d_showSlices;
    private boolean d_colorByCell;

    private JToolBar d_cellToolbar;

    /**
     * Vector and scalar properties are shared objects: the slice planes, isosurfaces, vectors and
     * colorblock plot hold these same instances, so one edit reaches all of those displays.
     */
    private final VectorProps d_vectorProps;
    private final ScalarProps d_scalarProps;

    private final LabelDisp d_labelDisp;
    private final BGImageMgr d_bgImageDisp;
    private final MeshDisp d_gridDisp;
    private final VectorDisp d_vectorsDisp;
    private final IsosurfDisp d_isoDisp;
    private final SliceDisp d_sliceDisp;
    private final ColorblockPlotDisp d_colorblockPlotDisp;
    private final WellDisp d_wellDisp;

    private final MeshTools d_meshTools;
    private final Actions d_actions;

    // set the controlPanel before calling update functions that are
    // external to this class
    private ControlPanel d_controlPanel;

    /**
     * Used as a set: listeners are keys and values are null, so adding one listener twice keeps a
     * single entry.
     */
    private HashMap d_resultsListeners;

    /**
     * Index -1 means no variable or vector chosen yet; updateDataSet switches them to 0 once data
     * has variables or flux data.
     */
    private int d_timeStep = 0;
    private int d_varIndex = -1;
    private int d_vectorIndex = -1;

    /**
     * Width that formatFields pads each exported CSV or TSV field to.
     */
    public static final int OUTPUT_COL_WIDTH = 20;

    // number of characters for right justify output
    public static int numChar = 19;

    /**
     * Number of colors the scalar lookup table starts with.
     */
    public static int NUM_SCALAR_COLORS_DEFAULT = 24;
    public static int NUM_SCALAR = 50;

    /**
     * Static so the export dialog's listener can hold the chooser's file name box, which it finds
     * by searching the chooser's components.
     */
    private static JTextField fileNameField;
    private guiFileChooser exportChooser;

    private boolean singleVectorMode;
    /**
     * On a Voronoi mesh, true draws one vector per cell and false draws vectors on cell
     * connections; updateDataSet copies the control panel's cell-centered checkbox into it.
     */
    private boolean d_singleVectorPerCell;

    private static final int ASSOC_POINTS = 0;
    private static final int ASSOC_CELLS = 1;

    /**
     * Builds the view synchronously but defers observer registration, grid setup and state restore
     * to the Swing event thread, so callers must not expect grid data right after construction.
     * Renderer, display properties and camera reset directions come from the given model view.
     */
    public ResultsView(IModelView modelView,
            Data3D data3d,
            ObvaLioColors colors,
            guiStatusMessage message,
            StatusBarTips tips,
            boolean plot3d) {

        System.out.println(" ResultsView constructor A");

        // For an empty Data3D d_varIndex stays -1, so nothing is selected until updateDataSet
        // finds variables.
        if (!data3d.isEmpty()) {
            d_varIndex = 0;
            data3d.getTimes(0);
            d_timeStep = 0;
        }

        d_plot3d = plot3d;

        // close removes this listener again through the results panel's color object.
        colors.addColorChangedListener(this);

        // ModelView
        d_resultsPanel = new ModelView(modelView.getCore().getRenderComp(), colors, true, message);
        // The legend shares the source view's renderer and display properties and uses this view's
        // background.
        d_legendPanel = new LegendView(modelView.getCore().getRenderComp(),
                d_resultsPanel.getBackground(), modelView.getCore().getDisplayProps());

        // Reset directions are copied so resetting the camera here gives the same orientations as
        // the source view.
        ModelView.ResetDir[] dirs = modelView.getCore().getResetDirs();
        d_resultsPanel.setResetDirs(dirs[0], dirs[1], dirs[2]);

        d_actions = new Actions(this);

        // Scalar defaults: 24 colors, range taken from the data, linear scale.
        d_scalarProps = new ScalarProps(true);
        d_scalarProps.setNumberOfColors(NUM_SCALAR_COLORS_DEFAULT);
        d_scalarProps.setAuto(true);
        d_scalarProps.setLogarithmic(false);
        // Vector defaults: range from data, linear, scale 1, percentage 1.0, magnitude ratio 3,
        // colored by magnitude.
        d_vectorProps = new VectorProps();
        d_vectorProps.setAuto(true);
        d_vectorProps.setLogarithmic(false);
        d_vectorProps.setScale(1.0);
        d_vectorProps.setPercentage(1.0);
        d_vectorProps.setMagnitudeRatio(3.0);
        d_vectorProps.colorByMagnitude();

        // The grid pairs mesh and data; initGridData later hands its grid data to vectors,
        // isosurfaces and slices.
        d_resultsGrid = new ResultsGrid(data3d.getMesh(), data3d);
        d_isos = new Isosurf(d_scalarProps);
        d_slicePlanes = new SlicePlane[MAX_SLICES];
        // Each slice plane gets the same scalar and vector property objects.
        for (int i = 0; i < MAX_SLICES; ++i) {
            d_slicePlanes[i] = new SlicePlane(d_scalarProps, d_vectorProps);
        }
        d_vectors = new Vectors(d_vectorProps);
        d_vectors.setResultsGrid(d_resultsGrid);
        d_colorblockPlot = new ColorblockPlot(d_scalarProps, data3d);

        // ModelView displays
        d_labelDisp = new LabelDisp();
        d_bgImageDisp = new BGImageMgr(d_resultsPanel);
        d_gridDisp = new MeshDisp(modelView.getCore().getDisplayProps(), true);
        d_vectorsDisp = new VectorDisp(this, d_vectors);
        d_isoDisp = new IsosurfDisp(this, d_isos);
        d_sliceDisp = new SliceDisp(d_resultsPanel, d_slicePlanes);
        // A well display is created only when the source view has one, and it is a new instance
        // bound to this results panel.
        WellDisp well = (WellDisp) modelView.getCore().findDisplayMgr(WellDisp.class);
        d_wellDisp = well != null ? new WellDisp(d_resultsPanel) : null;
        d_colorblockPlotDisp = new ColorblockPlotDisp(this);

        // configure vectors display AFTER it has been instantiated
        d_vectors.setResultsGrid(d_resultsGrid);
        // Vectors need their display object, so this follows the display construction.
        d_vectors.setVectorDisplay(d_vectorsDisp);

        d_vectorsDisp.addToScene(getCore());

        // The MeshTools supplier below reads the results lazily through getResults, so it sees
        // this value and any later change.
        d_results = data3d;

        d_resultsListeners = new HashMap();

        // close removes exactly this set of displays, so a display added here must also be removed
        // there.
        d_resultsPanel.addDisplay(d_labelDisp);
        d_resultsPanel.addDisplay(d_bgImageDisp);
        d_resultsPanel.addDisplay(d_gridDisp);
        d_resultsPanel.addDisplay(d_vectorsDisp);
        d_resultsPanel.addDisplay(d_sliceDisp);
        d_resultsPanel.addDisplay(d_isoDisp);
        d_resultsPanel.addDisplay(d_colorblockPlotDisp);

        if (d_wellDisp != null) {
            d_resultsPanel.addDisplay(d_wellDisp);
        }

        // wire up legend panel
        d_legendPanel.setInput(d_scalarProps.getLookupTable());

        // The supplier makes mesh tools query the current results mesh each time rather than one
        // captured now.
        d_meshTools = new MeshTools(d_resultsPanel, () -> getResults().getMesh());

        // Must exist before buildLayout, which puts it in the split pane and sizes the divider
        // from its preferred width.
        d_controlPanel = new ControlPanel(this, tips);

        d_panel = buildLayout();

        d_vectorsDisp.update();
        d_vectorsDisp.update();
        updateColors();
        // The mesh display starts with faces and edges hidden.
        d_gridDisp.setFacesVisible(getCore(), false);
        d_gridDisp.setEdgesVisible(getCore(), false);
        // Work that needs the document and event bus runs on the event thread; events are paused
        // so observers get one batch at resumeEvents, and the wait cursor shows meanwhile.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                ObvaLio.getApp().getEvents().addObserver(ResultsView.this);

                ObvaLio.getApp().beginWaitCursor(true);

                ObvaLio.getApp().pauseEvents();

                // Filters start from reset, then the mesh filter is shown while disabled cells and
                // colorblock plots are hidden.
                d_resultsPanel.getFilters().reset();
                d_resultsPanel.setVisible(MeshDisp.Filter.class, true);
                d_resultsPanel.setVisible(MeshDisp.DisabledCellFilter.class, false);
                d_resultsPanel.setVisible(ColorblockPlotDisp.ColorblockPlotFilter.class, false);
                d_resultsPanel.setDocument(ObvaLio.document());
                d_resultsPanel.update(ObvaLio.document());
                d_bgImageDisp.updateBGImage(ObvaLio.document());
                // initGridData must run before updateDataSet so vectors, isosurfaces and slices
                // hold grid data when they refresh.
                initGridData();
                updateDataSet();

                Attributes atts = ObvaLio.getApp().getDocument().getGlobalAttributes();

                // Saved state is read from the key matching d_plot3d; when that key is absent the
                // defaults set above stay.
                if (!d_plot3d) {
                    if (atts.isDefined("RESULTS_results")) {
                        initAttributeSets(atts.getAttr("RESULTS_results"));
                    }
                }

                if (d_plot3d) {
                    if (atts.isDefined("PLOT3D_properties")) {
                        initAttributeSets(atts.getAttr("PLOT3D_properties"));
                    }

                }

                // true clears the view history after the camera reset.
                resetView(true);
                ObvaLio.getApp().resumeEvents();

                ObvaLio.getApp().endWaitCursor();
            }
        });
    }

    /**
     * Null once close has disposed the results.
     */
    public IMesh getMesh() {
        return d_results != null ? d_results.getMesh() : null;
    }

    /**
     * Restores state written by getResultsViewState. Variable index, scalar props and isosurfaces
     * load only when the saved name string equals getVarOpts for the current data, and vector
     * index and props only when it equals getVecOpts, so state from a different results set is
     * skipped. Slice planes load from slices1 to slices4 when present.
     */
    public void initAttributeSets(Attributes atts) {
        if (atts.isDefined("RESULTS_variableOptions")) {
            if (getVarOpts().equals(atts.getString("RESULTS_variableOptions"))) {
                d_varIndex = atts.getInt("RESULTS_variableIX");
                d_scalarProps.loadAttributeSet(atts.getAttr("RESULTS_scalarprops"));
                d_isos.loadAttributeSet(atts.getAttr("RESULTS_isosurfaces"), d_scalarProps);
            }
        }

        if (atts.isDefined("RESULTS_vectorOptions")) {
            if (getVecOpts().equals(atts.getString("RESULTS_vectorOptions"))) {
                d_vectorIndex = atts.getInt("RESULTS_vectorIX");
                d_vectorProps.loadAttributeSet(atts.getAttr("RESULTS_vectorprops"));
            }
        }

        if (atts.isDefined("RESULTS_slices1")) {
            Attributes attsS = atts.getAttr("RESULTS_slices1");
            d_slicePlanes[0].loadAttributeSet(attsS, d_scalarProps, d_vectorProps);
        }

        if (atts.isDefined("RESULTS_slices2")) {
            Attributes attsS = atts.getAttr("RESULTS_slices2");
            d_slicePlanes[1].loadAttributeSet(attsS, d_scalarProps, d_vectorProps);
        }

        if (atts.isDefined("RESULTS_slices3")) {
            Attributes attsS = atts.getAttr("RESULTS_slices3");
            d_slicePlanes[2].loadAttributeSet(attsS, d_scalarProps, d_vectorProps);
        }
        if (atts.isDefined("RESULTS_slices4")) {
            Attributes attsS = atts.getAttr("RESULTS_slices4");
            d_slicePlanes[3].loadAttributeSet(attsS, d_scalarProps, d_vectorProps);
        }

        // These four flags use getBool, while the vector flags below use getBoolSafe with a
        // default.
        d_showColorblock = atts.getBool("RESULTS_showColorblockPlots");
        d_showIsoSurfs = atts.getBool("RESULTS_showIsosurfaces");
        d_showSlices = atts.getBool("RESULTS_showSlices");
        d_colorByCell = atts.getBool("RESULTS_colorByCell");

        d_showVectors = atts.getBoolSafe("RESULTS_showVectors", false); // non-voronoi default OFF

        // Voronoi vector visibility prefers showVectors_voronoi and falls back to
        // showVectors_perCell; cell mode prefers voronoiVectors_perCell with the same fallback and
        // defaults to true. getResultsViewState writes all of these keys.
        d_showVoronoiVectors = atts.getBoolSafe("RESULTS_showVectors_perCell", false);
        if (atts.isDefined("RESULTS_showVectors_voronoi")) {
            d_showVoronoiVectors = atts.getBoolSafe("RESULTS_showVectors_voronoi", false);
        } else {
            d_showVoronoiVectors = atts.getBoolSafe("RESULTS_showVectors_perCell", false);
        }

        if (atts.isDefined("RESULTS_voronoiVectors_perCell")) {
            d_singleVectorPerCell = atts.getBoolSafe("RESULTS_voronoiVectors_perCell", true);
        } else {
            d_singleVectorPerCell = atts.getBoolSafe("RESULTS_showVectors_perCell", true);
        }

        // Update actions (so UI and menubar reflect loaded state)
        getActions().getShowColorblockPlots().setSelected(d_showColorblock);
        // Pushing flags into the actions keeps menu and toolbar states matched to the restored
        // fields; getResultsViewState later reads most toggles back from these actions.
        getActions().getShowIsoSurfaces().setSelected(d_showIsoSurfs);
        getActions().getShowSlicePlanes().setSelected(d_showSlices);
        getActions().getShowVectors().setSelected(d_showVectors);
        getActions().getShowVectorsVoronoi().setSelected(d_showVoronoiVectors);

        // sync Voronoi sub-toggles based on loaded per-cell flag
        if (getActions().getVoronoiVectorModeSingle() != null) {
            getActions().getVoronoiVectorModeSingle().setSelected(d_singleVectorPerCell);
            getActions().getVoronoiVectorModeMulti().setSelected(!d_singleVectorPerCell);
        }

        getActions().getVoronoiVectorModeMulti().setSelected(!d_singleVectorPerCell);

        // --- Sync ControlPanel UI ---
        if (d_controlPanel != null) {
            // Pulls the restored fields into the control panel widgets. This must precede
            // updateDataSet below, which copies the control panel's Voronoi checkboxes back into
            // d_showVoronoiVectors and d_singleVectorPerCell.
            d_controlPanel.initializeFromResultsView();
        }

        // Re-apply the Voronoi checkbox after the control panel sync
        if (getActions() != null && getActions().getShowVectorsVoronoi() != null) {

            boolean reDox = d_showVoronoiVectors;
            getActions().getShowVectorsVoronoi().setSelected(reDox);

            System.out.println("DEBUG: Re-applied Voronoi ShowVectors checkbox after ControlPanel init: "
                    + reDox);
        }

        // Apply to visuals
        updateDataSet();
        // Runs after updateDataSet so slices and colorblock plots pick up the restored properties
        // against freshly loaded data.
        updateDataViews();

        // Listeners are told even when updateDataSet returned early without grid data; otherwise
        // they hear of the change twice.
        fireDataChanged();

    }

    /**
     * Snapshots the view into a new Attributes and also stores it in the document's global
     * attributes under the plot3d key, so calling it has that side effect. Toggles come from the
     * actions' selected state rather than the fields, except the two Voronoi mode flags.
     */
    public Attributes getResultsViewState() {
        Attributes doc = ObvaLio.getApp().getDocument().getGlobalAttributes();
        Attributes view = new Attributes(null);
        view.add("RESULTS_scalarprops", d_scalarProps.saveAttributeSet());
        view.add("RESULTS_vectorprops", d_vectorProps.saveAttributeSet());
        view.add("RESULTS_isosurfaces", d_isos.saveAttributeSet());
        view.add("RESULTS_slices1", d_slicePlanes[0].saveAttributeSet());
        view.add("RESULTS_slices2", d_slicePlanes[1].saveAttributeSet());
        view.add("RESULTS_slices3", d_slicePlanes[2].saveAttributeSet());
        view.add("RESULTS_slices4", d_slicePlanes[3].saveAttributeSet());

        // UI toggles
        view.add("RESULTS_showColorblockPlots", Boolean.valueOf(d_actions.getShowColorblockPlots().isSelected()));
        view.add("RESULTS_showIsosurfaces", Boolean.valueOf(d_actions.getShowIsoSurfaces().isSelected()));
        view.add("RESULTS_showSlices", Boolean.valueOf(d_actions.getShowSlicePlanes().isSelected()));
        view.add("RESULTS_showVectors", Boolean.valueOf(d_actions.getShowVectors().isSelected()));
        // perCell and visible both hold the Voronoi checkbox state; initAttributeSets reads
        // perCell as the fallback for the voronoi and mode keys.
        view.add("RESULTS_showVectors_perCell", Boolean.valueOf(d_actions.getShowVectorsVoronoi().isSelected()));
        view.add("RESULTS_showVectors_voronoi", Boolean.valueOf(d_showVoronoiVectors));
        view.add("RESULTS_voronoiVectors_perCell", Boolean.valueOf(d_singleVectorPerCell));
        view.add("RESULTS_showVectors_visible", Boolean.valueOf(d_actions.getShowVectorsVoronoi().isSelected()));
        view.add("RESULTS_colorByCell", Boolean.valueOf(d_actions.getColorSliceByCells().isSelected()));

        // combobox selections  
        view.add("RESULTS_variableIX", Integer.valueOf(d_varIndex));
        view.add("RESULTS_vectorIX", Integer.valueOf(d_vectorIndex));

        // guards to reapply indices only if same results are loaded    
        view.add("RESULTS_variableOptions", getVarOpts());
        // These option strings are the guards initAttributeSets compares before reapplying the
        // saved indices.
        view.add("RESULTS_vectorOptions", getVecOpts());

        // Publishing errors are printed and swallowed, so the caller still gets the snapshot.
        try {
            if (doc != null) {
                doc.add(d_plot3d ? "PLOT3D_properties" : "RESULTS_results", view);

            } else {
                System.out.println("DEBUG[getResultsViewState] GlobalAttributes is null (cannot publish)");
            }
        } catch (Throwable t) {
            System.out.println("DEBUG[getResultsViewState] FAILED to publish into GlobalAttributes: " + t);
        }

        System.out.println("[SAVE RV] vec auto=" + d_vectorProps.isAuto() + " min=" + d_vectorProps.getMin() + " max="
                + d_vectorProps.getMax() + " clip=" + d_vectorProps.isClipping());
        return view;
    }

    /**
     * Fingerprints the scalar variables by joining their names with no separator. Names come only
     * for flux data, where scalars are taken as the first getNumVariables minus three per flux
     * variable; e.g. 10 variables with 2 flux variables gives names 0 to 3. Other data yields an
     * empty string.
     */
    private String getVarOpts() {
        String vecFields = new String();
        if (FluxUtil.hasFluxData(d_results)) {
            IFluxData3D fluxResults = (IFluxData3D) d_results;
            int[] fluxVarIndices = fluxResults.getFluxVarIndices();
            int numScalarVars = d_results.getNumVariables() - 3 * fluxVarIndices.length;
            for (int i = 0; i < numScalarVars; ++i) {
                vecFields = vecFields.concat(d_results.varIndexToName(i));
            }
        }

        return vecFields;
    }

    /**
     * Fingerprints the vector variables by joining the names at the flux variable indices; empty
     * for data without flux.
     */
    private String getVecOpts() {
        String vecFields = new String();

        if (FluxUtil.hasFluxData(d_results)) {
            IFluxData3D fluxResults = (IFluxData3D) d_results;
            int[] fluxVarIndices = fluxResults.getFluxVarIndices();
            String[] fluxVarNames = new String[fluxVarIndices.length];
            for (int i = 0; i < fluxVarIndices.length; ++i) {
                vecFields = vecFields.concat(d_results.varIndexToName(fluxVarIndices[i]));
            }

        }

        return vecFields;
    }

    @Override
    public Actions getActions() {
        return d_actions;
    }

    /**
     * true clears the view history for a fresh start, false records the reset view as a history
     * step.
     */
    @Override
    public void resetView(boolean flag) {
        getCore().resetCamera();
        if (flag) {
            getActions().getViewHistory().clear();
        } else {
            getActions().getViewHistory().captureView();
        }
    }

    /**
     * Clears history, then animates over 0.2 from the current camera to a reset that uses the
     * current right and up vectors as reset directions; the history capture task is handed to the
     * animation.
     */
    @Override
    public void resetViewSoft(boolean flag) {
        MVViewHistory history = getActions().getViewHistory();
        history.clear();
        ModelView core = getCore();
        core.stopAnimatingCamera();
        CameraRecord sourceCap = core.getCamera().capture();
        Vector3d dirRight = core.getCamera().getRightVector();
        Vector3d dirUp = core.getCamera().getUpVector();
        core.resetCamera(new ModelView.ResetDir(dirRight, dirUp));
        CameraRecord targetCap = core.getCamera().capture();
        core.startAnimatingCamera(sourceCap, targetCap, 0.2, history.getCaptureTask());
    }

    @Override
    public ModelView getCore() {
        return d_resultsPanel;
    }

    public ResultsGrid getResultsGrid() {
        return d_resultsGrid;
    }

    /**
     * The view contributes no view menu and, below, no north toolbar.
     */
    @Override
    public JMenu createViewMenu(StatusBarTips tips) {
        return null;
    }

    @Override
    public JToolBar createNorthToolbar(StatusBarTips tips) {
        return null;
    }

    public VectorDisp getVectorDisp() {
        return d_vectorsDisp;
    }

    /**
     * Same toolbar instance that buildLayout places west of the render view.
     */
    @Override
    public JToolBar createWestToolbar(StatusBarTips tips) {
        return d_actions.getCellToolbar();
    }

    /**
     * Nests the render view (center) and legend (east) in a panel with the cell toolbar to its
     * west, puts that on the right of a horizontal split with the control panel on the left, and
     * sets the divider at the control panel's preferred width plus 20 pixels, e.g. 280 for a
     * 260-wide panel.
     */
    private guiPanel buildLayout() {
        guiPanel panel = new guiPanel(new BorderLayout());

        panel.add(d_resultsPanel.asComponent(), BorderLayout.CENTER);
        panel.add(d_legendPanel.asComponent(), BorderLayout.EAST);

        guiPanel east = new guiPanel(new BorderLayout());
        JToolBar tb = d_actions.getCellToolbar();
        if (tb != null) {
            east.add(tb, BorderLayout.WEST);
        } else {
            System.err.println("WARNING: d_cellToolbar is null; not adding to layout.");
        }
        east.add(panel, BorderLayout.CENTER);

        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        sp.setLeftComponent(d_controlPanel);
        sp.setRightComponent(east);
        sp.setDividerLocation((int) d_controlPanel.getPreferredSize().getWidth() + 20);
        sp.setContinuousLayout(true);

        guiPanel outerPanel = new guiPanel(new BorderLayout());
        outerPanel.add(sp, BorderLayout.CENTER);
        return outerPanel;
    }

    public guiPanel asComponent() {
        return d_panel;
    }

    public ControlPanel getControlPanel() {
        return d_controlPanel;
    }

    // --------------------------------------------------------------------------------
    // IEventObserver interface
    // --------------------------------------------------------------------------------
    @Override
    public void update(Events events) {

        // The legend is refreshed when results objects change or the isosurface, slice or
        // colorblock filter changes, since those decide whether the legend shows.
        if (events.isAffected(ResultsObj.class)
                || d_resultsPanel.filterChanged(events, IsosurfDisp.IsosurfFilter.class)
                || d_resultsPanel.filterChanged(events, SliceDisp.SliceFilter.class)
                || d_resultsPanel.filterChanged(events, ColorblockPlotDisp.ColorblockPlotFilter.class)) {

            updateLegend();
        }

        // Actions and the render panel then get every batch; a document change also resets the
        // camera and clears history.
        d_actions.update(events);

        d_resultsPanel.update(events);

        // reset the view when the document changed
        if (events.getEvents(ObvaLio.class).containsChange(ObvaLio.DOC_CHANGED)) {
            resetView(true);
        }
    }

    /**
     * Events are paused so the changes from data, actions, panel, legend and control panel reach
     * observers as one batch on resume.
     */
    public void update(Document doc) {

        ObvaLio.getApp().pauseEvents();
        updateDataSet();
        d_actions.update(doc);
        d_resultsPanel.update(doc);
        d_legendPanel.update(doc);
        d_controlPanel.update();

        ObvaLio.getApp().resumeEvents();
    }

    public MeshDisp getMeshDisplay() {
        return d_gridDisp;
    }

    public MeshTools getMeshTools() {
        return d_meshTools;
    }

    @Override
    public boolean close() {

        // Always persist final view state at close
        if (!d_plot3d) {
            // State is saved first because getResultsViewState reads action toggles and d_results,
            // both released later in close.
            ObvaLio.getApp().getDocument().getGlobalAttributes().add("RESULTS_results", getResultsViewState());
        } else {
            ObvaLio.getApp().getDocument().getGlobalAttributes().add("PLOT3D_properties", getResultsViewState());
        }

        if (d_meshTools != null) {
            d_meshTools.close();
        }

        // After disposal d_results is null, so getMesh returns null and later updateDataSet calls
        // return at once.
        if (d_results != null) {
            d_results.dispose();
            d_results = null;
        }

        // Deregistering stops update(Events) from reaching displays that are removed below.
        ObvaLio.getApp().getEvents().removeObserver(this);

        // Errors while detaching displays are printed so the actions are still closed and true is
        // returned.
        try {
            d_resultsPanel.getColors().removeColorChangedListener(this);

            d_resultsPanel.removeDisplay(d_labelDisp);
            d_resultsPanel.removeDisplay(d_bgImageDisp);
            d_resultsPanel.removeDisplay(d_gridDisp);
            d_resultsPanel.removeDisplay(d_vectorsDisp);
            d_resultsPanel.removeDisplay(d_sliceDisp);
            d_resultsPanel.removeDisplay(d_isoDisp);
            d_resultsPanel.removeDisplay(d_colorblockPlotDisp);
            if (d_wellDisp != null) {
                d_resultsPanel.removeDisplay(d_wellDisp);
            }

            d_resultsPanel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (d_actions != null) {
            d_actions.close();
        }

        System.gc();

        return true;
    }

    // --------------------------------------------------------------------------------
    // ColorChangedListener interface
    // --------------------------------------------------------------------------------
    @Override
    public void colorChanged(ColorChangedEvent e) {
        // Legend text and border follow the new scheme, then both panels repaint.
        updateColors();
        repaint();
    }

    /**
     * The legend text uses the text color and its border the axis box color.
     */
    private void updateColors() {
        Color textColor = d_resultsPanel.getColors().getColor(ObvaLioColors.TEXT_COLOR);

        d_legendPanel.setTextColor(textColor);
        d_legendPanel.setLegendBorderColor(d_resultsPanel.getColors().getColor(ObvaLioColors.AXIS_BOX_COLOR));
    }

    // --------------------------------------------------------------------------------
    // Results interface
    // --------------------------------------------------------------------------------
    public Isosurf getIsosurfs() {
        return d_isos;
    }

    public ColorblockPlot getColorblockPlot() {
        return d_colorblockPlot;
    }

    public Vectors getVectors() {
        return d_vectors;
    }

    /**
     * Stores the flag and asks the vector display to re-evaluate visibility; on rectilinear meshes
     * a later updateDataSet overwrites the field from the control panel's checkbox.
     */
    public void setShowVectors(boolean showVectors) {
        d_showVectors = showVectors;
        if (d_vectorsDisp != null) {
            d_vectorsDisp.updateVis(d_resultsPanel);
        }

        repaint();

        try {
            String key = d_plot3d ? "PLOT3D_properties" : "RESULTS_results";
            Attributes doc = ObvaLio.getApp().getDocument().getGlobalAttributes();
            Attributes attr = (doc != null && doc.isDefined(key)) ? doc.getAttr(key) : null;

        } catch (Throwable t) {
            System.out.println("DEBUG: persist RESULTS failed: " + t.getMessage());
        }
    }

    public boolean getShowVectors() {
        return d_showVectors;
    }

    /**
     * Stores the flag, switches the master Voronoi vector filter directly and republishes the
     * whole view state; updateDataSet itself only turns that filter off.
     */
    public void setShowVoronoiVectors(boolean flag) {
        d_showVoronoiVectors = flag;

        // this actually turns the Display Filter on/off!
        setVisible(VectorDisp.VoronoiVectorFilter.class, flag);

        try {
            Attributes atts = ObvaLio.getApp().getDocument().getGlobalAttributes();
            atts.add(d_plot3d ? "PLOT3D_properties"
                    : "RESULTS_results", getResultsViewState());

        } catch (Throwable t) {
            System.out.println("DEBUG: failed to persist RESULTS after setShowVoronoiVectors: " + t.getMessage());
        }
    }

    public boolean getShowVoronoiVectors() {
        return d_showVoronoiVectors;
    }

    // Helper to query current mode
    public boolean getSingleVectorPerCell() {
        return d_singleVectorPerCell;
    }

    /**
     * Stores the flag; the isosurface filter follows the control panel checkbox in updateDataSet
     * instead.
     */
    public void setShowIsoSurfs(boolean showIsoSurfs) {

        d_showIsoSurfs = showIsoSurfs;

    }

    public boolean getShowIsoSurfs() {
        return d_showIsoSurfs;
    }

    /**
     * Stores the flag; the colorblock filter follows the control panel checkbox in updateDataSet
     * instead.
     */
    public void setShowColorBlock(boolean showColorblock) {

        d_showColorblock = showColorblock;

    }

    public boolean getShowColorBlock() {
        return d_showColorblock;
    }

    /**
     * Stores the flag, which getShowSlicePlanes reads back.
     */
    public void setShowSlicePlanes(boolean showSlices) {

        d_showSlices = showSlices;
    }

    public boolean getShowSlicePlanes() {
        return d_showSlices;
    }

    public void setColorByCell(boolean b) {
        d_colorByCell = b;
    }

    public boolean getColorByCell() {
        return d_colorByCell;
    }

    public void printingStat() {
        System.out.println(" updateDataSet() called");
    }

    /**
     * True when at least one non-null slice plane shows vectors; false when there are no planes.
     */
    private boolean anySliceVectorsVisible() {
        if (d_slicePlanes == null) {
            return false;
        }
        for (SlicePlane sp : d_slicePlanes) {
            if (sp != null && sp.isVectorVisible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Central refresh. Returns at once without results or grid data; otherwise, with events
     * paused, loads the current time step and variable into the grid, rebuilds vectors for flux
     * data, lets actions set up the line plot, refreshes derived views, notifies listeners and
     * repaints.
     */
    public void updateDataSet() {
        if (d_results == null || d_resultsGrid == null || d_resultsGrid.getGridData() == null) {
            return;    // no data grid to show
        }

        ObvaLio.getApp().pauseEvents();

        System.out.println("begin update data set...");

        theTimer timer = new theTimer();

        // update results grid (pass data grid to grid display manager)
        if (d_varIndex < 0 && d_results.getNumVariables() > 0) {
            // Picks the first variable when none is chosen and variables exist; with zero
            // variables d_varIndex stays -1 and the scalar step is skipped.
            d_varIndex = 0;
        }

        if (d_varIndex >= 0) {
            // The grid must hold this time step and variable before its bounds are read, since the
            // scalar range and colorblock source follow it.
            d_resultsGrid.setData(d_timeStep, d_varIndex);
            double[] values = d_resultsGrid.getDataBounds();
            d_scalarProps.setDataBounds(values[0], values[1]);
            d_colorblockPlot.setSource(d_timeStep, d_varIndex);

            if (d_controlPanel != null) {
                // With a control panel, the isosurface and colorblock filters follow its
                // checkboxes, and setVisible refreshes the legend each time.
                setVisible(IsosurfDisp.IsosurfFilter.class, getControlPanel().isIsoSurfacesSelected());
                setVisible(ColorblockPlotDisp.ColorblockPlotFilter.class, getControlPanel().isColorblockPlotsSelected());
                getControlPanel().setScalarResultsEnabled(true);
            }
        }

        // Vectors exist only for flux data; for other data the vector filters keep their current
        // visibility.
        if (FluxUtil.hasFluxData(d_results)) {

            // update vector grid
            if (d_vectorIndex < 0) {
                // The first vector is chosen the first time flux data is seen, and the control
                // panel refreshes to show it.
                d_vectorIndex = 0;
                if (d_controlPanel != null) {
                    d_controlPanel.update();
                }
            }

            // The mesh type picks between the Voronoi and rectilinear vector paths below.
            boolean isVoronoi = (d_results.getMesh() instanceof MeshVoronoi);

            // Sync checkboxes into fields
            if (d_controlPanel != null) {
                if (isVoronoi) {
                    d_showVoronoiVectors = d_controlPanel.isVectorDisplaySelected();
                    d_singleVectorPerCell = d_controlPanel.isCellCenteredSelected();
                } else {
                    d_showVectors = d_controlPanel.isRectVectorDisplaySelected();
                }
            }

            // With the four planes allocated in the constructor this is true, so the rectilinear
            // path recomputes vectors for slices whatever the vector toggle says.
            boolean slicesNeedVectors = (d_slicePlanes != null && d_slicePlanes.length > 0);

            // Voronoi: rebuild either the cell-centered or the connection-based vectors
            if (isVoronoi) {
                // Reads the control panel directly, so this path requires one to exist.
                boolean wantVectorsVoronoi = getControlPanel().isVectorDisplaySelected(); // “Show Voronoi Vectors”

                boolean wantCellCenteredFromUI = getControlPanel().isCellCenteredSelected(); // “Cell-Centered”

                // use the UI state, not the field
                boolean singleVectorPerCell = wantCellCenteredFromUI;

                // Sync fields
                d_showVoronoiVectors = wantVectorsVoronoi;
                d_singleVectorPerCell = singleVectorPerCell;

                // Cell mode builds one vector per cell; otherwise vectors are built per
                // connection. Both use the current vector and time step.
                if (singleVectorPerCell) {
                    // CELL-BASED
                    d_vectors.setSingleVectorPerCell(true);
                    d_vectors.updateVoronoiCellVectors(d_vectorIndex, d_timeStep);

                } else {
                    // CONNECTION-BASED
                    d_vectors.setSingleVectorPerCell(false);
                    d_vectors.updateVoronoiConnVectors(d_vectorIndex, d_timeStep);
                }

                // Show ONLY the correct one
                getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class,
                        wantVectorsVoronoi && singleVectorPerCell);
                // At most one sub-filter is visible: e.g. toggle on with cell-centered off shows
                // the connection filter and hides the cell filter; toggle off hides both.
                getCore().setVisible(VectorDisp.VoronoiConnVectorFilter.class,
                        wantVectorsVoronoi && !singleVectorPerCell);

                // Master gate OFF when toggle is off
                if (!wantVectorsVoronoi) {
                    // The master filter is only switched off here; setShowVoronoiVectors is what
                    // switches it on.
                    getCore().setVisible(VectorDisp.VoronoiVectorFilter.class, false);
                }

            } else {
                // Rectilinear
                if ((!isVoronoi && d_showVectors) || slicesNeedVectors) {
                    boolean anySlices = false;
                    if (d_slicePlanes != null) {
                        for (SlicePlane sp : d_slicePlanes) {
                            if (sp != null && sp.isVectorVisible()) {
                                anySlices = true;
                                break;
                            }
                        }
                    }
                    if (d_showVectors || slicesNeedVectors) {
                        // Vectors are rebuilt for the current vector and time step, and the
                        // rectilinear filter then follows d_showVectors.
                        d_vectors.updateRectVectors(d_vectorIndex, d_timeStep);
                    }

                    getCore().setVisible(VectorDisp.VectorFilter.class, d_showVectors);
                } else {
                    getCore().setVisible(VectorDisp.VectorFilter.class, false);
                    getCore().setVisible(VectorDisp.VoronoiVectorFilter.class, false);
                }

            }
            // Always keep visibility in sync
            d_vectorsDisp.updateVis(getCore());

        }

        // Auto-initialize the Line Plot the first time data becomes reachable.
        if (d_actions != null) {
            d_actions.initializeLinePlotIfPossible();
        }

        // Runs after vectors are rebuilt so slices receive the new vector data.
        updateDataViews();    // update isosection/colorblock plot/slice planes

        System.out.println("update finished in: " + timer.curr() * 1000 + " ms");

        fireDataChanged();

        repaint();

        ObvaLio.getApp().resumeEvents();

    }

    /**
     * Strips one trailing comma from each entry in place; the list must support set.
     */
    public static void removeCommaAtEnd(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            list.set(i, removeTrailingComma(item));
        }
    }

    /**
     * Writes a rectilinear vector export. For each of ntime time steps, each of vectorCount
     * selected vectors appends rows to a reused block, which follows a zone line built from the
     * time and the document mesh dimensions. Title and VARIABLES lines go to the front after the
     * loop, then the file is written; IO errors are printed.
     */
    public void updateDataSetVectors(int ntime, int vectorCount, String filename) {

        String selectedVectorName = "";

        // The control panel must exist, since it is read before the data checks.
        selectedVectorName = d_controlPanel.getSelectedVector();
        selectedVectorName = removeHtmlTag(selectedVectorName);

        // Returns before pausing events, so no resume is needed here.
        if (d_results == null || d_resultsGrid.getGridData() == null) {
            return;    // no data grid to show
        }

        ObvaLio.getApp().pauseEvents();

        theTimer timer = new theTimer();

        // update grid
        if (d_varIndex < 0 && d_results.getNumVariables() > 0) {
            d_varIndex = 0;
        }

        if (d_varIndex >= 0) {
            d_resultsGrid.setData(d_timeStep, d_varIndex);
            double[] values = d_resultsGrid.getDataBounds();
            d_scalarProps.setDataBounds(values[0], values[1]);
            d_colorblockPlot.setSource(d_timeStep, d_varIndex);

            if (d_controlPanel != null) {
                setVisible(IsosurfDisp.IsosurfFilter.class, getControlPanel().isIsoSurfacesSelected());
                setVisible(ColorblockPlotDisp.ColorblockPlotFilter.class, getControlPanel().isColorblockPlotsSelected());
                getControlPanel().setScalarResultsEnabled(true);

            }
        }

        if (FluxUtil.hasFluxData(d_results)) {

            // update vector grid
            if (d_vectorIndex < 0) {
                d_vectorIndex = 0;
                if (d_controlPanel != null) {
                    d_controlPanel.update();
                }
            }

            List<String> tecplotLines = new ArrayList<>();
            List<String> variableBlock = new ArrayList<>();
            // Times come from the first flux variable; ntime must not exceed their count or
            // times[ntimeValue] throws.
            double[] times = d_results.getTimes(((IFluxData3D) d_results).getFluxVarIndices()[0]); // the vectors' times

            for (int ntimeValue = 0; ntimeValue < ntime; ntimeValue++) {
                // The block is reused per step; addAll copies its entries into the output before
                // the next clear.
                variableBlock.clear();

                for (int vectorNum = 0; vectorNum < vectorCount; vectorNum++) {

                    // Vector names are passed without the html tag and without anything after the
                    // first space.
                    String vecName = d_controlPanel.getSelectedVectorAt(vectorNum);
                    vecName = removeHtmlTag(vecName);

                    d_vectors.updateVectors(vectorNum, ntimeValue, vecName, variableBlock);
                }

                String timeValue = Double.toString(times[ntimeValue]);
                String dims = getDimString();
                String zoneLine = getZoneTime(timeValue) + dims;
                tecplotLines.add(zoneLine);

                tecplotLines.addAll(variableBlock);
            }

            String title = getVectorTitle(vectorCount);
            // Each insert goes to index 0, so the final order is Title, then VARIABLES, then the
            // zones.
            tecplotLines.add(0, title);

            String quotedNameString = "\"" + getSimulatorName() + "\"";
            String title2 = "Title=" + quotedNameString;
            tecplotLines.add(0, title2);

            // Removes a trailing comma from every line, including the one getVectorTitle leaves.
            removeCommaAtEnd(tecplotLines);

            System.out.println("update finished in: " + timer.curr() * 1000 + " ms");

            // Write to vector.tec file
            try (PrintWriter writer = new PrintWriter(new FileWriter(filename))) {
                for (String line : tecplotLines) {
                    writer.println(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        ObvaLio.getApp().resumeEvents();

    }

    // Writes only Voronoi cell vectors
    public void updateDataSetVectorsVoronoi(int ntime, int vectorCount, String filename) {

        // Voronoi counterpart of updateDataSetVectors: returns without output for non-Voronoi
        // meshes, and rows come from cell-centered Voronoi vectors. Each step and vector is timed
        // to standard output, and a dialog names the file at the end.
        if (d_results == null || d_resultsGrid.getGridData() == null) {
            return;
        }

        // Only proceed if this is a Voronoi mesh
        if (!(d_results.getMesh() instanceof MeshVoronoi)) {
            return;
        }

        ObvaLio.getApp().pauseEvents();

        theTimer timer = new theTimer();

        if (d_varIndex < 0 && d_results.getNumVariables() > 0) {
            d_varIndex = 0;
        }

        if (d_varIndex >= 0) {
            d_resultsGrid.setData(d_timeStep, d_varIndex);
            double[] values = d_resultsGrid.getDataBounds();
            d_scalarProps.setDataBounds(values[0], values[1]);
            d_colorblockPlot.setSource(d_timeStep, d_varIndex);

            if (d_controlPanel != null) {
                setVisible(IsosurfDisp.IsosurfFilter.class, getControlPanel().isIsoSurfacesSelected());
                setVisible(ColorblockPlotDisp.ColorblockPlotFilter.class, getControlPanel().isColorblockPlotsSelected());
                getControlPanel().setScalarResultsEnabled(true);
            }
        }

        // Events were paused above, so this early exit resumes them first.
        if (!FluxUtil.hasFluxData(d_results)) {
            ObvaLio.getApp().resumeEvents();
            return;
        }

        if (d_vectorIndex < 0) {
            d_vectorIndex = 0;
            if (d_controlPanel != null) {
                d_controlPanel.update();
            }
        }

        List<String> tecplotLines = new ArrayList<>(); // final output for all time-steps (header + blocks)
        List<String> variableBlock = new ArrayList<>();   // rows for a single time-step (cells only)
        double[] times = d_results.getTimes(((IFluxData3D) d_results).getFluxVarIndices()[0]); // the vectors' times

        for (int ntimeValue = 0; ntimeValue < ntime; ntimeValue++) {
            long tStart = System.nanoTime();
            variableBlock.clear();

            for (int vectorNum = 0; vectorNum < vectorCount; vectorNum++) {
                long vecStart = System.nanoTime();

                // Here the loop counters themselves serve as vector index and time step, while
                // getVectorTitle names the columns from the control panel's selections.
                d_vectors.updateVoronoiCellVectors(vectorNum, ntimeValue);
                long afterUpdate = System.nanoTime();

                d_vectors.appendCurrentVoronoiPolyDataToRows(vectorNum, variableBlock);
                long afterAppend = System.nanoTime();

                // Nanosecond differences are integer-divided to milliseconds, e.g. 2,600,000 ns
                // prints 2.
                System.out.printf("  t=%d v=%d | update=%d ms, append=%d ms, rows=%d%n",
                        ntimeValue, vectorNum,
                        (afterUpdate - vecStart) / 1_000_000,
                        (afterAppend - afterUpdate) / 1_000_000,
                        variableBlock.size());
            }

            long tEnd = System.nanoTime();
            System.out.printf(">>> timestep %d finished in %d ms (rows=%d)%n",
                    ntimeValue, (tEnd - tStart) / 1_000_000, variableBlock.size());

            // Add zone header for Tecplot
            String timeValue = Double.toString(times[ntimeValue]);
            String dims = getDimString(); // Will output I=num_cells
            String zoneLine = getZoneTime(timeValue) + dims;

            tecplotLines.add(zoneLine);
            tecplotLines.addAll(variableBlock);
        }

        // Add variable header after all (position header)
        String title = getVectorTitle(vectorCount);
        tecplotLines.add(0, title);

        // Add Title header at the top
        String quotedNameString = "\"" + getSimulatorName() + "\"";
        String title2 = "Title=" + quotedNameString;
        tecplotLines.add(0, title2);

        removeCommaAtEnd(tecplotLines);

        try (PrintWriter writer = new PrintWriter(new FileWriter(filename))) {
            for (String line : tecplotLines) {
                writer.println(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Voronoi export finished in: " + timer.curr() * 1000 + " ms");

        ObvaLio.getApp().resumeEvents();

        // The dialog has no parent and appears after events resume.
        JOptionPane.showMessageDialog(null,
                "Vector export completed.\nFile:\n" + filename,
                "Export Finished",
                JOptionPane.INFORMATION_MESSAGE);

    }

    /**
     * Averages the points component-wise, e.g. (0,0,0) and (2,4,0) give (1,2,0); an empty list
     * divides 0 by 0 and gives NaN coordinates.
     */
    private Point3d computeCentroidAverage(List<Point3d> nodePoints) {
        double sumX = 0;
        double sumY = 0;
        double sumZ = 0;
        int numPoints = nodePoints.size();

        for (Point3d point : nodePoints) {
            sumX += point.x;
            sumY += point.y;
            sumZ += point.z;
        }

        return new Point3d(sumX / numPoints, sumY / numPoints, sumZ / numPoints);
    }

    // For ONE time slice and ONE variable write all cell centred vectors
    private void writeVoronoiVectorsOneTimeStep(
            int ntimeValue,
            int varIndex,
            Map<Integer, Point3d> cellCentroids,
            List<String> tecplotLines) {

        // The cast throws for results that are not flux data, so the null check covers only
        // missing results.
        IFluxData3D fluxData = (IFluxData3D) d_results;
        if (fluxData == null) {
            return;
        }

        // Rows cover indices 0 to cell count minus 1, so the centroid map needs each of them; a
        // missing entry leaves the centroid null.
        int numCells = d_results.getMesh().getCellCount();

        for (int cellIndex = 0; cellIndex < numCells; cellIndex++) {
            // Centroid coordinates from pre-processed centroids
            Point3d centroid = cellCentroids.get(cellIndex);

            // Flux vector for this cell
            Vector3d fluxVector = fluxData.getFluxVector(cellIndex, ntimeValue, varIndex);
            // Magnitude is the Euclidean length, e.g. components (3,4,0) give 5.
            double magnitude = fluxVector.length();

            // Format with required precision
            String formattedVector = String.format("%14.6f, %14.6f, %14.6f, %14.6f, %14.6f, %14.6f, %14.6f",
                    centroid.x, centroid.y, centroid.z, // Centroid coordinates
                    magnitude, // Vector magnitude
                    fluxVector.x, fluxVector.y, fluxVector.z // Vector components
            );

            // Each row holds seven fields of width 14 with six decimals: centroid x, y, z,
            // magnitude, then the x, y, z components.
            tecplotLines.add(formattedVector);
        }
    }

    /**
     * On Voronoi meshes updateDataSet copies the control panel's cell-centered checkbox into this
     * field, so the flipped value lasts only when that checkbox agrees.
     */
    public void toggleSingleVectorMode() {
        d_singleVectorPerCell = !d_singleVectorPerCell; // toggle mode
        updateDataSet();                                 // refresh visuals
    }

    /**
     * Sets the mode, tells the vector display, refreshes slices, repaints and republishes the view
     * state; failures to publish are printed.
     */
    public void setSingleVectorPerCell(boolean enable) {
        d_singleVectorPerCell = enable;
        d_singleVectorPerCell = enable;

        // Keep the underlying VectorDisp in sync
        if (d_vectors != null) {
            d_vectorsDisp.setSingleVectorPerCell(enable);
            d_vectorsDisp.update();
        }
        updateDataViews();
        repaint();

        // persist "RESULTS" view
        try {
            ObvaLio.getApp().getDocument().getGlobalAttributes()
                    .add(d_plot3d ? "PLOT3D_properties" : "RESULTS_results", getResultsViewState());

        } catch (Throwable t) {
            System.out.println("DEBUG: failed to persist RESULTS after setSingleVectorPerCell: " + t.getMessage());
        }
    }

    public boolean isSingleVectorPerCell() {
        return d_singleVectorPerCell;
    }

    /**
     * Slices get the generic vector data set, or null when there are no vectors, and each non-null
     * plane is updated.
     */
    private void pushVectorsToSlice() {
        if (d_slicePlanes == null) {
            return;
        }

        vtkDataSet ds = (d_vectors != null) ? d_vectors.getData() : null;

        if (d_slicePlanes != null) {
            for (SlicePlane sp : d_slicePlanes) {
                if (sp != null) {
                    sp.setVectorInputData(ds);
                    sp.update();
                }
            }
        }
    }

    /**
     * Returns scalar ranges to automatic linear mode, then refreshes views through updateRanges.
     */
    public void resetRanges() {
        d_scalarProps.setAuto(true);
        d_scalarProps.setLogarithmic(false);
        updateRanges();
    }

    public void updateRanges() {
        updateDataViews();
    }

    /**
     * With events paused, refreshes isosurfaces, the vector display, slice vector inputs and glyph
     * controls, then the colorblock plot.
     */
    public void updateDataViews() {
        ObvaLio.getApp().pauseEvents();

        d_isos.update();
        Events events = new Events();
        d_vectorsDisp.update(getCore(), events);

        try {
            // A failure here, such as d_results being null after close, is printed and skipped so
            // the colorblock plot still updates.
            boolean isVor = (d_results.getMesh() instanceof MeshVoronoi);
            // wantSingle already implies a Voronoi mesh.
            boolean wantSingle = isVor && d_controlPanel != null
                    && d_controlPanel.isCellCenteredSelected();

            vtkDataSet rect = d_vectors.getData();               // for general slices (rectilinear)
            vtkPolyData sp = d_vectors.getPolyData();           // for point-based modes (Rect/VoronoiConn)
            vtkPolyData cellSP = d_vectors.getCellCenteredSlicePolyData(); // for Voronoi + cell-centered ON

            for (SlicePlane plane : d_slicePlanes) {
                if (plane != null) {
                    // Slice vector input: Voronoi with cell-centered on uses the cell-centered
                    // poly data; otherwise the rectilinear data set, or null when there is none.
                    if (isVor && wantSingle) {
                        plane.setVectorInputData(cellSP);   // Voronoi only + cell-centered ON
                    } else if (rect != null) {
                        plane.setVectorInputData(rect);     // all other cases
                    } else {
                        plane.setVectorInputData(null);
                    }
                    plane.update();
                }
            }
            // Runs after the inputs change so glyph scale and skip settings apply to the new data.
            rebroadcastVectorControlsToSlices();
        } catch (Throwable ignore) {
            System.out.println("slice rebroadcast skipped: " + ignore.getMessage());

        }

        d_colorblockPlot.update();

        ObvaLio.getApp().resumeEvents();
    }

    /**
     * Copies scale, magnitude ratio and percentage from the vector props into each slice; errors
     * are printed rather than thrown.
     */
    private void rebroadcastVectorControlsToSlices() {
        try {
            if (d_slicePlanes == null || d_vectors == null) {
                return;
            }

            // Pull current vector display controls from the Results pipeline
            VectorProps vp = d_vectors.getVectorProps();
            if (vp == null) {
                return;
            }

            double scale = vp.getScale();
            double ratio = vp.getMagnitudeRatio();
            double percentSqrt = vp.getPercentage();

            // Push into every slice so glyph "limit/skip" updates instantly
            for (SlicePlane sp : d_slicePlanes) {
                if (sp == null) {
                    continue;
                }

                sp.applyVectorControlsFromProps(scale, ratio, percentSqrt);
            }
        } catch (Throwable t) {
            System.out.println("[RV] rebroadcastVectorScaleAndRangeToSlices() failed: " + t.getMessage());
        }
    }

    /**
     * The legend is refreshed after each toggle because its visibility depends on these filters.
     */
    public void setVisible(Class filterClass, boolean visible) {
        d_resultsPanel.setVisible(filterClass, visible);
        updateLegend();
    }

    public Data3D getResults() {
        return d_results;
    }

    // --------------------------------------------------------------------------------
    // behaviors
    // --------------------------------------------------------------------------------
    private void initGridData() {
        // Vectors get the grid first so the d_vectors.getData() handed to each slice reflects it;
        // events are paused across the setup.
        ObvaLio.getApp().pauseEvents();

        d_vectors.setGridData(d_resultsGrid);

        d_isos.setGridData(d_resultsGrid.getGridData());

        // set slice input data (grid and vectors)
        for (int i = 0; i < MAX_SLICES; ++i) {
            d_slicePlanes[i].setGridData(d_resultsGrid.getGridData(), d_vectors.getData());
        }

        ObvaLio.getApp().resumeEvents();
    }

    // --------------------------------------------------------------------------------
    // getters/setters
    // --------------------------------------------------------------------------------
    public LegendView getLegendPanel() {
        return d_legendPanel;
    }

    /**
     * Parent is the enclosing JFrame, or null when there is none; the dialog edits the scalar
     * props in place.
     */
    public void editScalarProperties() {
        EditScalarPropsDlg dlg = new EditScalarPropsDlg(
                (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, d_panel),
                getScalarProperties());

        // A result of 1 refreshes ranges and repaints; other results leave the views as they are.
        if (dlg.doModal() == 1) {
            updateRanges();
            repaint();
        }
    }

    public void repaint() {
        d_legendPanel.repaint();
        d_resultsPanel.repaint();
    }

    /**
     * The legend shows when isosurfaces or colorblock plots are visible, or slices are visible
     * with at least one plane showing scalars; e.g. slices on with only vectors shown hides it.
     * Its title is the variable name without tags, with its units.
     */
    public void updateLegend() {
        boolean allNoScalarsVisible = true;

        // Bound 4 matches MAX_SLICES.
        for (int i = 0; i < 4; i++) {
            if (d_slicePlanes[i].isScalarVisible()) {
                allNoScalarsVisible = false;
                break;
            }
        }

        if (d_resultsPanel.isVisible(IsosurfDisp.IsosurfFilter.class)
                || (d_resultsPanel.isVisible(SliceDisp.SliceFilter.class) && !allNoScalarsVisible)
                || d_resultsPanel.isVisible(ColorblockPlotDisp.ColorblockPlotFilter.class)) {

            d_legendPanel.asComponent().setVisible(true);

            // Title and units change only when a variable is selected.
            if (d_results != null && d_varIndex > -1) {

                String varName = d_results.varIndexToName(d_varIndex);
                UnitInfo unitInfo = d_results.getUnitInfo(d_varIndex);
                String name = stripTags(varName);
                d_legendPanel.setTitle(name);
                d_legendPanel.setUnitInfo(unitInfo);
            }

            d_legendPanel.update();
        } else {
            d_legendPanel.asComponent().setVisible(false);
        }
        // Revalidating lets the layout reclaim or give back the legend's space.
        d_panel.revalidate();
    }

    /**
     * Removes each tag with a non-greedy match, e.g. "<html>m<sup>3</sup>" becomes "m3".
     */
    private String stripTags(String str) {
        // strip out all html tags
        return str.replaceAll("\\<.*?\\>", "");
    }

    /**
     * Depth-first search returning the first JTextField in component order, or null when none
     * exists; a text field is matched before it could be searched as a container.
     */
    private static JTextField getFileNameTextField(Container container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof JTextField) {
                return (JTextField) comp;
            } // If the component is a container, recursively search its components
            else if (comp instanceof Container) {
                JTextField field = getFileNameTextField((Container) comp);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    public static String changeFileExtension(String inputString, String newExtension) {
        // Find the index of the last dot in the string
        int lastIndex = inputString.lastIndexOf('.');

        // If there is no dot, append the new extension
        if (lastIndex == -1) {
            // Without a dot the extension is appended, e.g. "out" becomes "out.tec". Otherwise
            // everything from the last dot is replaced, e.g. "a.b.csv" becomes "a.b.tec"; a dot in
            // a directory name counts too, so "dir.v1/out" becomes "dir.tec".
            return inputString + "." + newExtension;
        }

        // Extract the substring before the last dot
        String result = inputString.substring(0, lastIndex);

        // Append the new extension
        result += "." + newExtension;

        return result;
    }

    /**
     * Asks for a TEC file name defaulting to the _Vectors.tec path beside the sim file, then lets
     * the control panel run the Voronoi or rectilinear export depending on the document mesh type.
     * Cancelling does nothing.
     */
    public void outputVectors() {
        String csvFilter = "CSV File (Comma Separated)",
                tsvFilter = "TSV File (Tab Separated)",
                tecFilter = "TEC File";

        getResultsGrid().getMesh();

        exportChooser = ObvaLio.instance().getFilenameManager()
                .getFileChooser("Export Vectors Data", new File(getVectorsFilename()),
                        new String[]{"tec", tecFilter});
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, d_panel);
        if (exportChooser.showSaveDialog(frame) == guiFileChooser.APPROVE_OPTION) {
            String filenameS;
            filenameS = exportChooser.getFilename();

            if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
                d_controlPanel.delegateToResultsViewForVoronoi(filenameS);
            } else {
                d_controlPanel.delegateToResultsView(filenameS);
            }

        }
    }

    // exportVectors for Voronoi
    public void exportVectorsVoronoi() {
        // Same chooser as outputVectors, but the Voronoi export is used whatever the mesh type.
        String csvFilter = "CSV File (Comma Separated)",
                tsvFilter = "TSV File (Tab Separated)",
                tecFilter = "TEC File";

        exportChooser = ObvaLio.instance().getFilenameManager()
                .getFileChooser("Export Vectors Data", new File(getVectorsFilename()),
                        new String[]{"tec", tecFilter});
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, d_panel);
        if (exportChooser.showSaveDialog(frame) == guiFileChooser.APPROVE_OPTION) {
            String filenameS;
            filenameS = exportChooser.getFilename();

            // Use cell-centered Voronoi export method
            d_controlPanel.delegateToResultsViewForVoronoi(filenameS);
        }
    }

    public static String addEndingToFileName(String fileName, String string) {
        // Find the index of the last period in the file name
        int dotIndex = fileName.lastIndexOf('.');
        // If the last period is not found or it's the first character, append the ending
        if (dotIndex == -1 || dotIndex == 0) {
            // No dot, or a dot only at the start, appends the ending, e.g. ".profile" with "_TEC"
            // gives ".profile_TEC".
            return fileName + string;
        }
        // Extract the name part of the file and the extension
        String namePart = fileName.substring(0, dotIndex);
        // Otherwise the ending goes before the last dot, e.g. "data.csv" gives "data_TEC.csv".
        String extensionPart = fileName.substring(dotIndex);
        // Append the ending to the name part and re-add the extension
        return namePart + string + extensionPart;
    }

    public static String subtractEndingFromFileName(String fileName, String subString) {
        // Find the ending followed by a period
        int dotIndex = fileName.indexOf(subString + ".");
        // If the ending is not found, return the file name unchanged
        if (dotIndex == -1) {
            return fileName;
        }

        // Deletes the ending but keeps the dot after it, e.g. "data_TEC.tec" with "_TEC" gives
        // "data.tec"; only the first match is removed.
        StringBuilder sb = new StringBuilder(fileName);
        sb.delete(dotIndex, dotIndex + subString.length() + ".".length() - 1);
        return sb.toString();
    }

    // Method to remove the .tec extension from the filename
    public static String removeTecExtension(String filename) {
        // Case-sensitive: "run.tec" becomes "run", while "run.TEC" is unchanged.
        if (filename.endsWith(".tec")) {
            return filename.substring(0, filename.length() - 4);
        }
        return filename;
    }

    /**
     * Case-insensitive and null-safe: "run.TEC" becomes "run", and null is returned as null.
     */
    public static String removeFileExtension(String filename) {
        String fileExtension = ".tec";
        if (filename != null && filename.toLowerCase().endsWith(fileExtension)) {
            return filename.substring(0, filename.length() - fileExtension.length());
        }
        return filename;
    }

    /**
     * Asks for an export file with CSV, TSV and TEC filters and a radio-button accessory choosing
     * cell-center values, corner values for the current variable, corner values for all variables,
     * or TEC conversion, then calls the matching writer.
     */
    public void exportData() {
        String csvFilter = "CSV File (Comma Separated)",
                tsvFilter = "TSV File (Tab Separated)",
                tecFilter = "TEC File (Tecplot compatible)";

        File file = null;
        String extension;

        FilenameManager fm = ObvaLio.instance().getFilenameManager();
        // Without a sim file name the chooser starts with no default file.
        String fn = fm.getFilename("sim");
        if (fn != null) {
            extension = FilenameManager.changeExtension(fn, "csv");
            file = new File(extension);
        }

        exportChooser = fm.getFileChooser("Export Results Data", file,
                new String[]{"csv", csvFilter, "tsv", tsvFilter, "tec", tecFilter});

        guiPanel accPanel = new guiPanel();
        GridBagHelper helper = new GridBagHelper(accPanel, true);
        helper.addRow(new guiLabel("Interpolation Type:"));
        guiRadioButton cbCentered
                = new guiRadioButton("Values at Cell Centers", true);
        cbCentered.setToolTipText("Exports all variables at current time step.");
        guiRadioButton cbAllInterpolated = new guiRadioButton("Interpolated to Cell Corners");
        cbAllInterpolated.setToolTipText("Exports selected variable at current time step.");
        guiRadioButton cbAllInterpolated2 = new guiRadioButton("Interpolated to Cell Corners (All)");
        cbAllInterpolated2.setToolTipText("Exports Cell Corners all variable at current time step.");
        guiRadioButton rbTec = new guiRadioButton("Output TEC file");
        rbTec.setToolTipText("Exports mesh.csv and react.csv to TEC file.");

        guiUtil.group(cbCentered, cbAllInterpolated, cbAllInterpolated2, rbTec);
        helper.addRow(cbCentered);
        helper.addRow(cbAllInterpolated);
        helper.addRow(cbAllInterpolated2);
        helper.addRow(rbTec);
        helper.finalizeRows();
        exportChooser.setAccessory(accPanel);

        // Each radio click rewrites the typed name: TEC sets a .tec extension; the others drop a
        // _TEC ending and set .csv, e.g. "run_TEC.tec" becomes "run.csv".
        ActionListener fileListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField fnField = null;
                fnField = getFileNameTextField(exportChooser);
                fileNameField = fnField;
                if (rbTec.isSelected()) {
                    String outFile = changeFileExtension(fileNameField.getText(), "tec");

                    fileNameField.setText(outFile);
                } else {
                    String newFile = subtractEndingFromFileName(fileNameField.getText(), "_TEC");
                    String outFile = changeFileExtension(newFile, "csv");
                    fileNameField.setText(outFile);

                }

            }
        };

        cbCentered.addActionListener(fileListener);
        cbAllInterpolated.addActionListener(fileListener);
        cbAllInterpolated2.addActionListener(fileListener);
        rbTec.addActionListener(fileListener);

        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, d_panel);
        if (exportChooser.showSaveDialog(frame) == guiFileChooser.APPROVE_OPTION) {
            String filenameS;
            filenameS = exportChooser.getFilename();
            FileFilter filter = exportChooser.getFileFilter();
            // Only the CSV and TSV filters append a missing extension; with the TEC filter the
            // name stays as typed.
            if (filter.getDescription().startsWith(csvFilter)) {
                if (!filenameS.toLowerCase().endsWith(".csv")) {
                    filenameS += ".csv";
                }
            } else if (filter.getDescription().startsWith(tsvFilter)) {
                if (!filenameS.toLowerCase().endsWith(".tsv")) {
                    filenameS += ".tsv";
                }
            }

            // The delimiter follows the final name: a .tsv name gets a tab, anything else ", ".
            String delimeter = ", ";
            if (filenameS.toLowerCase().endsWith(".tsv")) {
                delimeter = "\t";
            }

            if (cbCentered.isSelected()) {
                exportCellValues(filenameS, delimeter, ExportUtil.fmtEn);
            } else if (cbAllInterpolated.isSelected()) {
                exportCornerValues(filenameS, delimeter, ExportUtil.fmtEn);
            } else if (cbAllInterpolated2.isSelected()) {
                exportCornerValuesAll(filenameS, delimeter, ExportUtil.fmtEn);
            } else if (rbTec.isSelected()) {
                exportTecFile(filenameS);
            } else {
                // The four buttons are grouped with cell centers preselected, so this is reached
                // only when no button is selected.
                throw new Error("No interpolation type.");
            }
        }
    }

    /**
     * Name the options class gives the application's simulator mode; exportTecFile compares it to
     * choose output names.
     */
    public String getSimMode() {
        return ObvaLioOptions.getLicenseName(ObvaLio.getApp().getSimulatorMode());
    }

    /**
     * Converts a comma-separated element file into a TEC file. The first line is the header; its
     * columns from index 3 become variables after X, Y, Z. In data rows column 0 labels the zone
     * and a new label writes a ZONE line; column 2 is a 1-based cell index replaced by that cell's
     * centroid from the results mesh; columns from 3 on are values, with NaN written as 0. Returns
     * false without a document mesh or on IO errors.
     */
    public boolean ReadAndParseTec(String filenameZero, String outputFileName, String directryName) {
        boolean firstLine = true;
        int num_fields = 0;
        String currentZone = "";
        String coordinateLine = ""; // start empty   
        int line = 0;
        int line_write = 0;

        IMesh mesh = ObvaLio.getApp().getDocument().getMesh();
        if (mesh == null) {
            return false;                                      // no data loaded yet
        }

        // Per-zone row cap: rows are written while the count since the last ZONE line is at most
        // nx*ny*nz of the document mesh.
        int nElem = mesh.getNx() * mesh.getNy() * mesh.getNz();

        ObvaLio.document();
        IMesh meshResults = d_resultsGrid.getMesh();
        ActionsTough actions = (ActionsTough) ((ObvaLio) Application.getApp()).getDocument().getActions();
        int nelem2 = meshResults.getCellCount();
        int nCells = mesh.getCellCount();

        // ZONE T="    0.100000E+04    SEC", I=    252  J=    192  K=  1  F=POINT
        try (BufferedReader br = new BufferedReader(new FileReader(filenameZero));
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFileName))) {
            writer.write(String.format("Title=\"%s\"", directryName));
            writer.newLine();

            String ijk;
            if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
                ijk = String.format("  I=%d", mesh.getCellCount());
            } else {
                ijk = String.format("  I=%d  J=%d  K=%d F=Point", mesh.getNx(), mesh.getNy(), mesh.getNz());
            }

            String line1;
            while ((line1 = br.readLine()) != null) {
                line++;
                // the name column of data rows keeps no inner spaces
                if (!firstLine) {
                    // Data rows must be at least 30 characters long, or substring throws an
                    // unchecked exception that is not caught here. Spaces in characters 18 to 29
                    // become underscores, except a leading one, which stays a space, e.g. " AB 12"
                    // becomes " AB_12".
                    String characters = line1.substring(18, 30);
                    // Replace spaces with underscores
                    characters = characters.replace(' ', '_');

                    if (characters.charAt(0) == '_') {
                        // Concatenate ' ' with characters excluding the first one
                        characters = ' ' + characters.substring(1);
                    }

                    line1 = line1.substring(0, 18) + characters + line1.substring(30);
                }

                // Fields split on a comma and any following whitespace, then are trimmed.
                String[] results = line1.split(",\\s*");

                for (int q = 0; q < results.length; q++) {
                    results[q] = results[q].trim();
                    if (results[q].equalsIgnoreCase("NaN")) {
                        results[q] = "0";
                    }
                }

                int numCol = results.length;
                String v_out = "";

                if (!firstLine) {
                    // A new zone label writes the ZONE line before the row and resets the per-zone
                    // row count.
                    if (!results[0].equals(currentZone)) {
                        line_write = 0;
                        currentZone = results[0];
                        writer.write(prepZoneLine(currentZone, ijk));
                        writer.newLine();
                    }
                }

                // Rows with three or fewer fields write nothing but can still open a zone.
                if (numCol > 3) {
                    if (!firstLine) {
                        try {
                            // cell index of this row
                            int v = Integer.parseInt(results[2].trim());
                            // Indices above the document mesh cell count are skipped; e.g. index
                            // 501 with 500 cells writes no row.
                            if (v > nCells) {
                                continue;
                            }
                            // Indices are 1-based, so index 1 is cell 0; a missing cell or node
                            // shows an error dialog and skips the row.
                            ICell c = meshResults.getCell(v - 1);
                            if (c == null) {
                                JOptionPane.showMessageDialog(null, "Error: Cell not found for index " + v, "Cell Error", JOptionPane.ERROR_MESSAGE);
                                continue;
                            }

                            Point3d cellCentroid = c.getNode();
                            if (cellCentroid == null) {
                                System.err.println("Error: Node is null for index " + v);
                                JOptionPane.showMessageDialog(null, "Error: Node is null for index " + v, "Node Error", JOptionPane.ERROR_MESSAGE);
                                continue;
                            }

                            // format the 3 coordinates (x,y,z)
                            coordinateLine = String.format("%20f %19f %19f", cellCentroid.x, cellCentroid.y, cellCentroid.z);

                        } catch (NumberFormatException e) {
                            // A bad index is reported, but the row is still written with the
                            // previous row's coordinates, or none before the first.
                            System.err.println("Error parsing INDEX: " + results[2]);
                            JOptionPane.showMessageDialog(null, "Error parsing INDEX: ", results[2], JOptionPane.INFORMATION_MESSAGE);
                        }

                    }

                    for (int i = 3; i < numCol; i++) {
                        if (firstLine) {
                            String field = results[i];
                            // Header names lose whitespace before an opening parenthesis, then
                            // other whitespace becomes an underscore, e.g. "PRES (PA)" becomes
                            // "PRES(PA)" and "GAS SAT" becomes "GAS_SAT".
                            field = field.replaceAll("(?<=\\w)\\s+(?=\\()", "");
                            field = field.trim();
                            field = field.replaceAll("\\s", "_");
                            v_out = removeTrailingComma(v_out + String.format("%20s", field));

                        } else {
                            // Data values are padded to 25 before formatColumns re-splits them on
                            // whitespace.
                            v_out += String.format("%25s", results[i].trim());
                        }

                    }
                    if (firstLine) {
                        // formatColumns quotes each header token, pads it to 24 and adds a comma;
                        // cutting 16 leading characters and prefixing the 16-character " VARIABLES
                        // = " keeps the fields aligned.
                        String l_temp = formatColumns("X Y Z" + v_out, 25, true);
                        l_temp = cutOffStart(l_temp, 16);
                        l_temp = " VARIABLES    = " + l_temp;

                        v_out = removeTrailingComma(l_temp);
                    } else {

                        String l_temp = coordinateLine + v_out;
                        // Coordinates and values become 24-wide fields, each followed by a comma;
                        // the last comma is then dropped.
                        l_temp = formatColumns(l_temp, 25, false);
                        l_temp = removeTrailingComma(l_temp);

                        v_out = l_temp;

                        line_write++;
                    }
                    // write at most one zone worth of cells
                    if (line_write <= nElem) {
                        writer.write(v_out);
                        writer.newLine();
                    }

                }

                firstLine = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds a zone header from a raw time field, e.g. "0.100000E+04" with "  I=10" gives ZONE
     * T="0.10E+4 SEC" followed by "  I=10".
     */
    public static String prepZoneLine(String t_entry, String ijk) {
        String currentZone = cleanTimeStr(t_entry);
        return " ZONE T=\"" + currentZone + " SEC" + "\"" + ijk;
    }

    /**
     * Drops a leading exponent zero, shortens a run of four zeros before E, and halves double
     * spaces, e.g. "0.100000E+04" becomes "0.10E+4" and four spaces become two.
     */
    public static String cleanTimeStr(String t_entry) {
        String currentZone = t_entry.replace("E+0", "E+");

        currentZone = currentZone.replace("0000E", "E");
        // replace double space with single space        
        currentZone = currentZone.replace("  ", " ");
        return currentZone;
    }

    /**
     * Element-file conversion without coordinates. The first line fixes the field count; columns
     * from index 3 are written, data values padded to 25 with commas after a seven-space indent
     * and the last comma removed. Data rows need at least as many fields as the header, or
     * indexing throws. A new label in column 0 writes a ZONE line, and NaN fields become 0.
     */
    public boolean ReadAndParse(String filenameZero, String outputFileName, String directryName) {
        boolean firstLine = true;
        int num_fields = 0;
        String currentZone = "";
        IMesh mesh = ObvaLio.getApp().getDocument().getMesh();
        if (mesh == null) {
            return false;
        }
        ObvaLio.document();
        IMesh meshResults = d_resultsGrid.getMesh();
        ActionsTough actions = (ActionsTough) ((ObvaLio) Application.getApp()).getDocument().getActions();
        int nelem2 = meshResults.getCellCount();
        // ZONE T="    0.100000E+04    SEC", I=    252  J=    192  K=  1  F=POINT
        try (BufferedReader br = new BufferedReader(new FileReader(filenameZero));
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFileName))) {

            writer.write(String.format("Title=\"%s\"", directryName));
            writer.newLine();

            String ijk;
            if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
                ijk = String.format("  I=%d", mesh.getCellCount());
            } else {
                ijk = String.format("  I=%d  J=%d  K=%d F=Point", mesh.getNx(), mesh.getNy(), mesh.getNz());
            }

            String line1;
            while ((line1 = br.readLine()) != null) {
                String[] results = line1.split(",\\s*");
                for (int w = 0; w < results.length; w++) {
                    results[w] = results[w].trim();
                    if (results[w].endsWith(",")) {
                        results[w] = results[w].substring(0, results[w].length() - 1);
                    }
                    if (results[w].equalsIgnoreCase("NaN")) {
                        results[w] = "0";
                    }
                }
                // the column count comes from the header line
                if (firstLine) {
                    num_fields = results.length;
                }
                String v_out;
                if (firstLine) {
                    v_out = "";
                } else {
                    v_out = String.format("%7s", "");
                    if (!results[0].equals(currentZone)) {
                        currentZone = results[0];
                        writer.write(prepZoneLine(currentZone, ijk));
                        writer.newLine();
                    }
                }
                // With three or fewer header fields only ZONE lines are written.
                if (num_fields > 3) {
                    for (int i = 3; i < num_fields; i++) {
                        if (firstLine) {
                            // Header names are padded to 26 before formatColumns quotes and
                            // re-pads them.
                            v_out += String.format("%26s", results[i]);
                        } else {
                            v_out += String.format("%25s,", results[i].trim());
                        }
                    }
                    if (firstLine) {
                        String l_temp = formatColumns(v_out, 25, true);
                        v_out = removeTrailingComma(" VARIABLES    = " + cutOffStart(l_temp, 16));
                    }
                    // Removes the comma left after the last data field.
                    writer.write(v_out.replaceAll(",$", ""));
                    writer.newLine();
                }
                firstLine = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private enum INTERPOLATE_TYPE {
        CENTER, CORNER
    }

    /**
     * Converts CSV files beside the sim file into TEC files. Exactly one of OUTPUT_ELEME.csv and
     * mesh.csv must exist, otherwise a message is shown and false returned. The element file goes
     * through ReadAndParse to the chosen name; react.csv becomes the name without .tec plus
     * _react.tec; mesh.csv goes to the chosen name in one simulator mode and to _mesh.tec
     * otherwise. Past the existence checks it returns true; a message appears when both mesh and
     * react conversions report false.
     */
    private boolean exportTecFile(String filenameOne) {
        String simFilename = ObvaLio.instance().getFilenameManager().getFilename("sim");
        Path path;
        path = Paths.get(simFilename).getParent();
        Path filePath = path.resolve("OUTPUT_ELEME.csv");
        Path meshFile = path.resolve("mesh.csv");
        Path reactFile = path.resolve("react.csv");

        String filenameZero = filePath.toString();
        String simName = new File(simFilename).getName();

        boolean fileExistsElem = Files.exists(filePath);
        boolean fileExistsMesh = Files.exists(meshFile);
        boolean fileExistsReact = Files.exists(reactFile);

        boolean status = true;
        boolean statusMesh = true;
        boolean statusReact = true;
        String outputFileName = filenameOne;

        if (fileExistsElem && fileExistsMesh) {
            JOptionPane.showMessageDialog(null,
                    meshFile.toString() + "\n"
                    + filePath.toString(),
                    "Mesh and Eleme present: Delete one file", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else if (!fileExistsElem && !fileExistsMesh) {
            JOptionPane.showMessageDialog(null, meshFile.toString() + "\n" + filePath.toString(), "Mesh and Eleme not present", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else if (fileExistsElem) {
            status = ReadAndParse(filenameZero, outputFileName, simName);
        }

        if (fileExistsReact) {
            // The name loses .tec here and keeps it that way, e.g. "out.tec" gives react output
            // "out_react.tec" and leaves "out" for the mesh step.
            outputFileName = removeFileExtension(outputFileName);
            statusReact = ReadAndParseTec(reactFile.toString(), outputFileName + "_react.tec", simName);
        }

        String simMode = getSimMode();
        if (fileExistsMesh) {
            if (simMode == "TOUGH") {
                statusMesh = ReadAndParseTec(meshFile.toString(), outputFileName, simName);
            } else {
                outputFileName = removeFileExtension(outputFileName);
                statusMesh = ReadAndParseTec(meshFile.toString(), outputFileName + "_mesh.tec", simName);
            }
        }

        if (!statusMesh && !statusReact) {
            JOptionPane.showMessageDialog(null, outputFileName, "TEC file(s) NOT created", JOptionPane.INFORMATION_MESSAGE);
        }
        return true;
    }

    /**
     * Writes one row per results-mesh cell at the current time step: node x, y, z, then every
     * variable, with NaN written as NAN. Each field of the header and rows is padded to
     * OUTPUT_COL_WIDTH, and the fields are joined with the delimiter.
     */
    private boolean exportCellValues(String filename, String delimeter, Function<Double, String> fmt) {
        // Autoflush is on; names are quoted, and the header and each row pass through
        // formatFields.
        try ( PrintStream w = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)), true)) {

            List<String> varNames = new ArrayList<>(Arrays.asList("X", "Y", "Z"));
            for (int i = 0; i < d_results.getNumVariables(); ++i) {
                varNames.add(ExportUtil.fixHtmlSup(d_results.varIndexToName(i)));
            }

            // enclose names in quotes
            varNames = varNames.stream().map(s -> ("\"" + s + "\"")).collect(Collectors.toList());
            w.println(formatFields(String.join(delimeter, varNames), delimeter));

            int varCount = d_results.getNumVariables();
            // Time list entries are only printed to standard output; exported values come from
            // d_timeStep.
            int timeListCount = d_controlPanel.getTimeListCount();
            if (timeListCount > 0) {
                for (int i = 0; i < timeListCount; i++) {
                    System.out.println(i + "  " + d_controlPanel.getTimeListAt(i));
                }
            }

            ObvaLio.document();
            IMesh meshResults = d_resultsGrid.getMesh();
            int nelem2 = meshResults.getCellCount();
            for (int i = 0; i < meshResults.getCellCount(); i++) {
                ICell c = meshResults.getCell(i);
                // The cell's node supplies the coordinates, one row per results mesh cell.
                Point3d cellCentroid = c.getNode();
                List<String> pieces = new ArrayList<>();
                pieces.addAll(Arrays.asList(fmt.apply(cellCentroid.x), fmt.apply(cellCentroid.y), fmt.apply(cellCentroid.z)));

                // now get properties
                for (int varIndex = 0; varIndex < d_results.getNumVariables(); ++varIndex) {
                    double var1 = d_results.getCellValue(i, d_timeStep, varIndex);
                    if (Double.isNaN(var1)) {
                        pieces.add("NAN");
                    } else {
                        pieces.add(fmt.apply(var1));
                    }
                }
                w.println(formatFields(String.join(delimeter, pieces), delimeter));
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the export column by column. For each variable in the control panel's combo,
     * d_varIndex is set and updateDataSet reloads the grid; the first pass writes coordinates and
     * the first value per point, later passes append one value. The header grows each pass, and
     * the original index is restored at the end.
     */
    private boolean exportCornerValuesAll(String filename, String delimeter, Function<Double, String> fmt) {
        String headers = null;
        List<String> varNames = new ArrayList<>(Arrays.asList("X", "Y", "Z"));
        List<String> outputValues = new ArrayList<>(); // create a List to store the values

        try ( PrintStream w = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)), true)) {
            int curr = d_varIndex;
            int varIncomboMax = d_controlPanel.getVarComboCount();
            for (int x = 0; x < varIncomboMax; x++) {
                d_varIndex = x;
                this.updateDataSet();
                // header X,Y,Z plus one column per variable so far
                varNames.add(ExportUtil.fixHtmlSup(d_results.varIndexToName(d_varIndex)));
                // Only the header from the last pass is kept, listing X, Y, Z and each exported
                // variable.
                headers = varNames.stream()
                        .map(s -> ("\"" + s + "\""))
                        .collect(Collectors.joining(delimeter));

                ObvaLio.document();
                IMesh meshResults = d_resultsGrid.getMesh();
                Data3D data3d = d_resultsGrid.getData3d();

                List<ResultsGrid> resltGrids = new ArrayList<>();

                for (int index = 0; index < data3d.getNumVariables(); index++) {
                    ResultsGrid r = new ResultsGrid(meshResults, data3d);
                    r.setData(d_timeStep, index);
                    resltGrids.add(r);
                }

                vtkDataSet ds = d_resultsGrid.getGridData();
                // Point scalars must be a vtkDoubleArray or the cast throws.
                vtkDoubleArray scalars = (vtkDoubleArray) ds.GetPointData().GetScalars();
                int n = (int) ds.GetNumberOfPoints();
                for (int i = 0; i < ds.GetNumberOfPoints(); i++) {
                    double v = scalars.GetValue(i);
                    if (x == 0) {
                        // x, y, z and value
                        double[] pos = new double[3];
                        ds.GetPoint(i, pos);
                        List<String> pieces = new ArrayList<>();
                        pieces.add(fmt.apply(pos[0]));
                        pieces.add(fmt.apply(pos[1]));
                        pieces.add(fmt.apply(pos[2]));
                        pieces.add(fmt.apply(v));

                        outputValues.add(String.join(delimeter, pieces));
                    } else {
                        // Later passes append by point index, so each variable must yield the same
                        // point count as the first.
                        String toAdd = outputValues.get(i);
                        outputValues.set(i, toAdd + delimeter + fmt.apply(v));
                    }
                }
            }

            outputValues.add(0, formatFields(headers, delimeter)); // add headers to list
            for (int i = 0; i < outputValues.size(); i++) {
                w.println(formatFields(outputValues.get(i), delimeter));
            }

            // bring back d_varIndex to original
            d_varIndex = curr;
            // The restore sits inside the try, so an exception from the loop leaves d_varIndex at
            // the last exported variable.
            this.updateDataSet();

        } catch (IOException e) {
            e.printStackTrace();
            return false;

        }
        return true;
    }

    /**
     * Writes X, Y, Z and the current variable at each grid point, using the values the grid holds
     * for the current time step and variable.
     */
    private boolean exportCornerValues(String filename, String delimeter, Function<Double, String> fmt) {
        try ( PrintStream w = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)), true)) {
            List<String> varNames = new ArrayList<>(Arrays.asList("X", "Y", "Z"));
            varNames.add(ExportUtil.fixHtmlSup(d_results.varIndexToName(d_varIndex)));
            w.println(formatFields(varNames.stream()
                    .map(s -> ("\"" + s + "\""))
                    .collect(Collectors.joining(delimeter)), delimeter));

            ObvaLio.document();
            IMesh meshResults = d_resultsGrid.getMesh();
            Data3D data3d = d_resultsGrid.getData3d();

            List<ResultsGrid> resltGrids = new ArrayList<>();

            for (int index = 0; index < data3d.getNumVariables(); index++) {
                ResultsGrid r = new ResultsGrid(meshResults, data3d);
                r.setData(d_timeStep, index);
                resltGrids.add(r);
            }

            vtkDataSet ds = d_resultsGrid.getGridData();
            vtkDoubleArray scalars = (vtkDoubleArray) ds.GetPointData().GetScalars();

            for (int i = 0; i < ds.GetNumberOfPoints(); i++) {
                // x, y, z and value
                double[] pos = new double[3];
                ds.GetPoint(i, pos);
                double v = scalars.GetValue(i);
                List<String> pieces = new ArrayList<>();
                pieces.add(fmt.apply(pos[0]));
                pieces.add(fmt.apply(pos[1]));
                pieces.add(fmt.apply(pos[2]));
                pieces.add(fmt.apply(v));
                w.println(formatFields(String.join(delimeter, pieces), delimeter));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;

        }
        return true;
    }

    /**
     * True when the cell has a non-NaN value at any time of that variable; false for a negative
     * index.
     */
    private boolean hasData(int cell, int var) {
        if (var < 0) {
            return false;
        }
        double[] times = d_results.getTimes(var);
        for (int time = 0; time < times.length; ++time) {
            if (!Double.isNaN(d_results.getCellValue(cell, time, var))) {
                return true;
            }
        }
        return false;
    }

    public int getTimeStep() {
        return d_timeStep;
    }

    /**
     * The same step does nothing. Otherwise slices are marked changed before updateDataSet reloads
     * data.
     */
    public void setTimeStep(int timeStep) {
        if (d_timeStep == timeStep) {
            return;
        }

        d_timeStep = timeStep;

        for (SlicePlane sp : d_slicePlanes) {
            if (sp != null) {
                sp.changedEvt(true);
            }
        }

        updateDataSet();
    }

    public VectorProps getVectorProperties() {
        return d_vectorProps;
    }

    public ScalarProps getScalarProperties() {
        return d_scalarProps;
    }

    public int getVarIndex() {
        return d_varIndex;
    }

    /**
     * Only the legend updates; data for the new variable loads on the next updateDataSet.
     */
    public void setVarIndex(int index) {
        d_varIndex = index;
        updateLegend();
    }

    /**
     * The same index does nothing. Otherwise slices update, data reloads, then the legend
     * refreshes and the view repaints.
     */
    public void setVectorIndex(int index) {
        if (d_vectorIndex == index) {
            return;
        }

        d_vectorIndex = index;

        if (d_slicePlanes != null) {
            for (int i = 0; i < d_slicePlanes.length; ++i) {
                SlicePlane sp = d_slicePlanes[i];
                if (sp != null) {
                    sp.update();
                }
            }
        }

        updateDataSet();
        updateLegend();
        repaint();
    }

    public int getVectorIndex() {
        return d_vectorIndex;
    }

    /**
     * Valid indices run 0 to MAX_SLICES minus 1.
     */
    public SlicePlane getSlicePlane(int plane) {
        return d_slicePlanes[plane];
    }

    /**
     * Resizes the current vector at the current step, then pushes the controls to the slices.
     */
    public void updateVectorSizes() {
        d_vectors.updateVectorSizes(getVectorIndex(), getTimeStep());
        rebroadcastVectorControlsToSlices();
    }

    public void updateVectorMask() {
        d_vectors.updateVectorMask();
        rebroadcastVectorControlsToSlices();
    }

    // --------------------------------------------------------------------------------
    // results listener methods
    // --------------------------------------------------------------------------------
    public void addResultsListener(ResultsListener listener) {
        if (d_resultsListeners == null) {
            d_resultsListeners = new HashMap();
        }
        // A listener added twice keeps one entry.
        d_resultsListeners.put(listener, null);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeResultsListener(ResultsListener listener) {
        d_resultsListeners.remove(listener);
    }

    /**
     * Passes d_results, which is null after close. Iterating the HashMap key set means a listener
     * that adds or removes listeners during dataChanged raises a ConcurrentModificationException.
     */
    protected void fireDataChanged() {
        Set<ResultsListener> listeners = d_resultsListeners.keySet();
        for (ResultsListener listener : listeners) {
            listener.dataChanged(d_results);
        }
    }

    /**
     * A render panel using the given layout, for one screenshot region.
     */
    private static RenderPanel newPanel(ILayoutManager layout) {
        RenderPanel p = new RenderPanel();
        p.setLayoutManager(layout);
        return p;
    }

    @Override
    public void takeScreenshot(String filename, int scale) {
        // setup render panels
        // panel 1 = mesh view, panel 2 = legend panel
        ILayoutManager screenShotLayout = getCore().getScreenshotLayout();

        // Renders the 3D view at its on-screen size times scale, widened by the legend's scaled
        // width when the legend is visible; e.g. an 800 by 600 view with a 150-wide legend at
        // scale 2 gives 1900 by 1200.
        List<RenderPanel> panels = new ArrayList<>(2);
        List<Rectangle> regions = new ArrayList<>(2);
        // mesh view dims remain the same
        Rectangle viewportMeshView = new Rectangle(
                0, 0,
                getCore().asComponent().getWidth(), getCore().asComponent().getHeight()
        );
        // mesh view
        panels.add(newPanel(screenShotLayout));
        regions.add(viewportMeshView);
        int screenshotWidth = (int) viewportMeshView.getWidth() * scale;
        int screenshotHeight = (int) viewportMeshView.getHeight() * scale;

        Component guiComp = this.d_legendPanel.asComponent();
        if (guiComp.isVisible()) {
            // legend panel dims
            ILayoutManager screenShotOverlayLayout = d_legendPanel.getScreenshotLayout();
            // The legend region starts at the right edge of the view.
            Rectangle viewportLegendView = new Rectangle(getCore().asComponent().getWidth(), 0,
                    d_legendPanel.asComponent().getWidth(), d_legendPanel.asComponent().getHeight());

            // adjust width
            screenshotWidth = (int) (screenshotWidth + viewportLegendView.getWidth() * scale);
            // legend view
            panels.add(newPanel(screenShotOverlayLayout));
            regions.add(viewportLegendView);
        }

        try {
            if (nb3dUtil.takeScreenshot(
                    filename, screenshotWidth, screenshotHeight,
                    null, getCore().getRenderComp(),
                    panels, regions)
                    && guiComp.isVisible()) {
                // When rendering succeeded and the legend is visible, the on-screen legend is
                // captured, scaled and drawn over the rendered legend area.
                Robot r = new Robot();

                // capture screen shot of GUI overlay
                BufferedImage screenShot = r.createScreenCapture(new Rectangle(guiComp.getLocationOnScreen(),
                        guiComp.getSize()));
                // Width keeps the capture's aspect at the screenshot height, e.g. a 150 by 600
                // capture at height 1200 becomes 300 wide.
                Image overlay = screenShot.getScaledInstance(
                        (int) Math.round(screenshotHeight / (double) screenShot.getHeight() * screenShot.getWidth()),
                        screenshotHeight, Image.SCALE_REPLICATE);

                // combine screenshot with GUI overlay
                BufferedImage input = ImageIO.read(new File(filename));
                // Drawn at the legend's position times scale; the file is then rewritten in the
                // format named by the text after its last dot, e.g. png for "shot.png".
                input.getGraphics().drawImage(overlay, guiComp.getX() * scale, guiComp.getY() * scale, null);

                // write to disk
                ImageIO.write(input, filename.substring(filename.lastIndexOf('.') + 1), new File(filename));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getPlot3d() {
        return d_plot3d;
    }

    public String getVectorTitle(int vectorCount) {
        // Builds the VARIABLES header for vector export, e.g. one vector q gives tokens x y z
        // q.len q.x q.y q.z, each quoted, padded to 19 and followed by a comma. The first 12
        // characters are then replaced by the 12-character " VARIABLES =", so the columns stay
        // aligned.
        String vectorTitle = "x y z";
        String v;
        for (int i = 0; i < vectorCount; i++) {
            String selectedVectorName_i = d_controlPanel.getSelectedVectorAt(i);

            selectedVectorName_i = removeHtmlTag(selectedVectorName_i);
            // Quotes are removed before the name is reused four times.
            String quotedV = selectedVectorName_i.replace("\"", "");
            v = " %s.len %s.x %s.y %s.z";
            v = String.format(v, quotedV, quotedV, quotedV, quotedV);
            vectorTitle += v;
        }
        String[] arr = vectorTitle.split(" ");
        int numCharacters = 19;
        String formatString = "%" + numCharacters + "s";
        String out3 = "";
        for (String arr1 : arr) {
            String v1 = encloseInDoubleQuotes(arr1);
            out3 = out3 + String.format(formatString, v1) + ",";
        }
        vectorTitle = " VARIABLES =";
        out3 = out3.substring(vectorTitle.length());
        vectorTitle += out3;
        return vectorTitle;
    }

    /**
     * Null gives an empty string. Otherwise "<html>" is removed and the text before the first
     * space is kept, e.g. "<html>Flux (kg/s)" gives "Flux".
     */
    public static String removeHtmlTag(String input) {
        if (input == null) {
            return "";
        }

        String result = "";
        // Remove the <html> tag
        String cleanedInput = input.replace("<html>", "");

        // Find the first space
        int endIndex = cleanedInput.indexOf(' ');

        // If a space is found, take everything before it
        if (endIndex != -1) {
            result = cleanedInput.substring(0, endIndex);
        } else {
            // If no space, take the entire cleaned input
            result = cleanedInput;
        }

        return result;
    }

    /**
     * Pads the time to 11 characters, e.g. "1000.0" gets five leading spaces inside the T value.
     */
    public static String getZoneTime(String timeString) {
        // Format the input string into a zone time string
        return String.format(" ZONE T=\"%11s    SEC\"", timeString);
    }

    public static String getDimString() {
        String ijk = "";
        IMesh mesh = ObvaLio.getApp().getDocument().getMesh();
        if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
            int nelem2 = mesh.getCellCount();
            ijk = String.format("  I=%d", nelem2);
        } else {
            ijk = String.format("  I=%d  J=%d  K=%d F=Point", mesh.getNx(), mesh.getNy(), mesh.getNz());
        }
        return ijk;
    }

    /**
     * File name of the application's document, without directories.
     */
    public static String getSimulatorName() {
        String filenameSim = ((ObvaLio) Application.getApp()).getFilename();
        File file = new File(filenameSim);
        String prjName = file.getName();
        return prjName;
    }

    /**
     * Returns the full path for the _Vectors.tec file in the same folder as the
     * .sim file.
     */
    public static String getVectorsFilename() {
        FilenameManager fm;

        fm = ObvaLio.instance().getFilenameManager();
        String fn = fm.getFilename("sim");

        File file = new File(fn);
        String parentDir = file.getParent();
        String simName = file.getName(); // e.g. "myProject.sim"

        // strip off extension if present
        int dot = simName.lastIndexOf('.');
        // Only the last extension is removed, e.g. "run.v2.sim" gives "run.v2" and then
        // "run.v2_Vectors.tec".
        String base = (dot == -1) ? simName : simName.substring(0, dot);

        // build "_Vectors.tec" filename
        String tecName = base + "_Vectors" + ".tec";

        return java.nio.file.Paths.get(parentDir, tecName).toString();
    }

    /**
     * Each comma or whitespace separated part must be a plain number: "1.5, -2e3" passes, while
     * "+1", ".5" and "1E+5" fail; an empty input splits into one empty part and fails.
     */
    public static boolean isNumericString(String input) {
        // handles both integers and floats (including decimal points)
        String regex = "^-?\\d+(\\.\\d+)?([eE]-?\\d+)?$";
        String[] splitedTokens = input.trim().split("[,\\s]+");
        for (String part : splitedTokens) {
            if (!Pattern.matches(regex, part)) {
                // Returns false if a part is not numeric
                return false;
            }
        }
        // Returns true if all parts are numeric
        return true;
    }

    /** Pads each field of a line joined with delimeter to OUTPUT_COL_WIDTH, joined again with it. */
    private static String formatFields(String line, String delimeter) {
        // split treats the delimiter as a regular expression; the ", " and tab delimiters used
        // here match literally.
        return Arrays.stream(line.split(delimeter)).map(f -> formatAndConcatenateNumbers(f, OUTPUT_COL_WIDTH)).collect(Collectors.joining(delimeter));
    }

    /**
     * Each comma-separated field is formatted and right-aligned to numChar with a comma, and the
     * final comma removed, e.g. "1.5,2" at width 5 gives "  1.5,    2".
     */
    public static String formatAndConcatenateNumbers(String line, int numChar) {
        // Split the line into tokens at commas
        String[] tokens = line.split(",");

        // StringBuilder to build the final output string
        StringBuilder result = new StringBuilder();

        // Process each token
        for (String token : tokens) {
            String formattedToken = formatNumber(token.trim(), numChar); // Right justify to numChar characters
            String alignedToken = rightAlignWithComma(formattedToken, numChar);
            result.append(alignedToken);
        }

        // Get the resulting string and remove the last comma if any exists
        String resultString = result.toString();
        if (resultString.endsWith(",")) {
            resultString = resultString.substring(0, resultString.length() - 1);
        }

        return resultString;
    }

    // Place a string right justified within a space of the given width and add a comma to the right
    public static String rightAlignWithComma(String input, int space) {
        // Pad the input string to the left to the given width (excluding the comma)
        String padding = repeatChar(' ', Math.max(0, space - input.length()));
        // Concatenate padding with the input string and add a comma at the end
        return padding + input + ",";
    }

    // Helper function to repeat a character n times
    public static String repeatChar(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    // Function to format numbers with potential scientific notation
    public static String formatNumber(String num, int numChar) {
        // Non-numbers such as quoted names are justified to width 20 by truncateString regardless
        // of numChar; numbers with an uppercase E go to formatScientific, others to formatDecimal.
        try {
            Double.parseDouble(num);
        } catch (NumberFormatException nfe) {
            return truncateString(num, 20, false);
        }
        // Detect scientific notation and handle accordingly
        if (num.contains("E")) {
            return formatScientific(num, numChar); // Handle scientific notation
        } else {
            return formatDecimal(num, numChar); // Handle decimal formatting
        }
    }

    public static String truncateString(String input, int length, boolean addComma) {
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("Input cannot be null or empty.");
        }

        // 1. Remove trailing comma if present
        String raw = input.endsWith(",") ? input.substring(0, input.length() - 1) : input;

        // 2. Strip leading/trailing quotes
        boolean hasQuotes = raw.startsWith("\"") && raw.endsWith("\"");
        // Quotes stay outside the content limit: the quoted text abc at length 20 without comma
        // gets 20-3-2 = 15 pad spaces, 20 characters in all; content over 17 characters is cut to
        // 17, leaving one pad space.
        String content = hasQuotes ? raw.substring(1, raw.length() - 1) : raw;

        // 3. Adjust max size for quotes (if applied)
        int maxContentLength = hasQuotes ? (length - 3 - (addComma ? 1 : 0)) : (length - (addComma ? 1 : 0));
        if (content.length() > maxContentLength) {
            content = content.substring(0, maxContentLength);
        }

        // 4. Right-justify within allowed length
        int rightPadding = length - content.length() - (hasQuotes ? 2 : 0) - (addComma ? 1 : 0);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < rightPadding; i++) {
            output.append(" ");
        }

        // 5. Add quotes and comma if necessary
        if (hasQuotes) {
            output.append("\"").append(content).append("\"");
        } else {
            output.append(content);
        }

        if (addComma) {
            output.append(",");
        }

        return output.toString();
    }

    /**
     * Text at or over the width is returned unchanged.
     */
    public static String rightJustify(String text, int width) {
        if (text.length() >= width) {
            return text; // No need to pad if already the correct length or longer
        }
        StringBuilder sb = new StringBuilder();
        int padding = width - text.length();
        for (int i = 0; i < padding; i++) {
            sb.append(" "); // Add padding spaces
        }
        sb.append(text);
        return sb.toString();
    }

    // Helper function to format decimal numbers
    public static String formatDecimal(String num, int numChar) {
        // Applied only to decimals: a run of five zeros cuts the number just after its first zero,
        // e.g. "1.2300000001" gives "1.230"; a run of five nines rounds up at the digit before it,
        // e.g. "0.1999999" gives "0.20".
        if (num.contains(".")) {
            if (countConsecutiveZeros(num)) {
                num = num.substring(0, findFiveConsecutiveZerosIndex(num) + 1);
            }
            if (countConsecutiveNines(num)) {
                int scale = findFiveConsecutiveNinesIndex(num) - 1;
                num = new BigDecimal(num).setScale(scale, RoundingMode.UP).toPlainString();
            }
        }
        // Still too long: rounds half-up to the places that fit after the point, then cuts to
        // numChar and right-aligns.
        if (num.length() > numChar) {
            BigDecimal bd = new BigDecimal(num);
            int decimalPlaces = numChar - num.indexOf('.') - 1;
            if (decimalPlaces > 0) {
                bd = bd.setScale(decimalPlaces, RoundingMode.HALF_UP);
            } else {
                bd = bd.setScale(0, RoundingMode.HALF_UP);
            }
            num = bd.toPlainString();
        }
        if (num.length() > numChar) {
            num = num.substring(0, numChar);
        }

        return rightAlign(num, numChar);
    }

    // Function to handle scientific notation
    public static String formatScientific(String num, int numChar) {
        // A value that fits is right-aligned unchanged. Otherwise mantissa characters are dropped
        // until it fits, e.g. width 10 turns "1.23456789E+05" into "1.2345" plus "E+05".
        if (num.length() <= numChar) {
            return rightAlign(num, numChar); // If it fits, return right aligned
        }

        // Split mantissa and exponent
        int expIndex = num.indexOf('E');
        String mantissa = num.substring(0, expIndex); // "0.2345643"
        String exponent = num.substring(expIndex); // "E+5"

        char nextDigit = 0;

        while (mantissa.length() + exponent.length() > numChar) {
            nextDigit = mantissa.charAt(mantissa.length() - 1); // get last char
            mantissa = mantissa.substring(0, mantissa.length() - 1);
        }

        // If next digit is >= 5, round the last digit of the mantissa
        if (nextDigit >= '5' && nextDigit <= '9') {
            // When the last dropped digit is 5 or more, the last kept digit goes up by one,
            // skipping a decimal point, which gives "1.2346E+05" for the example; a 9 stays 9.
            int lastIndex = mantissa.length() - 1;
            char lastChar = mantissa.charAt(lastIndex);

            // Skip the decimal point if hit first
            if (lastChar == '.') {
                lastIndex--;
                lastChar = mantissa.charAt(lastIndex);
            }

            if (lastChar < '9') {
                lastChar++;
            } else {
                // the round-up is not propagated further
                lastChar = '9';
            }

            mantissa = mantissa.substring(0, lastIndex) + lastChar;
        }
        return rightAlign(mantissa + exponent, numChar);

    }

    // Helper function to check for consecutive zeros
    public static boolean countConsecutiveZeros(String str) {
        // True when five zeros appear in a row anywhere in the string.
        return (str.contains("00000"));
    }

    // Helper function to check for consecutive nines
    public static boolean countConsecutiveNines(String str) {
        return (str.contains("99999"));
    }

    // find the index of five consecutive zeros
    public static int findFiveConsecutiveZerosIndex(String str) {
        return str.indexOf("00000");
    }

    // Helper function to find index of five consecutive nines
    public static int findFiveConsecutiveNinesIndex(String str) {
        return str.indexOf("99999");
    }

    // Helper function to right align a string
    public static String rightAlign(String num, int numChar) {
        // Use String.format to right align the string
        return String.format("%" + numChar + "s", num);
    }

    // enclose in double quotes
    public static String encloseInDoubleQuotes(String str) {
        // Null gives two quote characters.
        if (str == null) {
            return "\"\"";
        }
        return "\"" + str + "\"";
    }

    /**
     * Removes at most one comma, e.g. "a,," gives "a,"; null and empty come back unchanged.
     */
    public static String removeTrailingComma(String str) {
        // Check if the string is null or empty
        if (str == null || str.isEmpty()) {
            return str; // Return the original string if it's null or empty
        }

        // Check if the last character is a comma
        if (str.endsWith(",")) {
            // Return the string without the last character
            return str.substring(0, str.length() - 1);
        }

        // If there's no trailing comma, return the original string
        return str;
    }

    /**
     * Splits on whitespace, cuts each token to nChar minus 1, right-aligns it to that width and
     * appends a comma; header mode first quotes unquoted tokens. E.g. nChar 25 turns X into 21
     * spaces, the quoted X and a comma. Null or empty input gives an empty string.
     */
    public static String formatColumns(String input, int nChar, boolean r_firstLine) {
        // Check for valid inputs
        if (input == null || input.isEmpty()) {
            return "";
        }

        // Tokenizing the input by spaces
        String[] tokens = input.trim().split("\\s+");
        List<String> formattedTokens = new ArrayList<>();

        String formatString = "";
        if (r_firstLine) {
            // header tokens are enclosed in quotation marks

            for (String token : tokens) {
                // Trim each token to remove unwanted spaces
                token = token.trim();

                // Enclose the token with quotes if r_firstLine is true
                if (r_firstLine && !(token.startsWith("\"") && token.endsWith("\""))) {
                    token = "\"" + token + "\"";  // Adding quotes
                }

                // Ensure token does not exceed the maximum width
                if (token.length() > nChar - 1) {
                    token = token.substring(0, nChar - 1);  // Truncate if too long
                }

                // Right-align with padding, adding a comma at the end
                formatString = "%" + (nChar - 1) + "s,";
                formattedTokens.add(String.format(formatString, token));
            }

        } else {
            for (String token : tokens) {
                // Trim each token to remove unwanted spaces
                token = token.trim();

                if (r_firstLine && !(token.startsWith("\"") && token.endsWith("\""))) {
                    token = "\"" + token + "\"";
                }

                // Ensure token does not exceed the maximum width
                if (token.length() > nChar - 1) {
                    token = token.substring(0, nChar - 1);  // Truncate if too long
                }

                // Right-align with padding, adding a comma at the end
                formatString = "%" + (nChar - 1) + "s,";
                formattedTokens.add(String.format(formatString, token));

            }

        }
        // Join all formatted tokens
        String result = String.join("", formattedTokens);
        return result;
    }

    /**
     * Negative n or null throws; n at or past the length gives an empty string.
     */
    public static String cutOffStart(String str, int n) {
        // Check for null input and valid cut-off value
        if (str == null || n < 0) {
            throw new IllegalArgumentException("Input string cannot be null and n must be non-negative");
        }

        // If n is greater than or equal to the string length, return an empty string
        if (n >= str.length()) {
            return "";
        }

        // Return the string starting from the nth position
        return str.substring(n);
    }

    /**
     * Reads filenameZero twice. First, after the header, maps each 1-based cell index in column 2
     * to its results-mesh centroid as comma-terminated fields of width 19; rows with fewer than
     * three fields throw. Then both files are merged into a map and written through
     * outputMapToFile. A file with any lines returns true there; for an empty file the later pass
     * writes only the title line.
     */
    public boolean readAndParseTecReact(String filenameZero, String filenameOne, String outputFileName, String directryName) {
        boolean firstLine = true;
        String currentZone = "";
        String coordinateLine = ""; // start empty   
        int line = 0;
        int line_write = 0;
        HashMap<Integer, String> numbersArray = new HashMap<Integer, String>();
        IMesh mesh = ObvaLio.getApp().getDocument().getMesh();
        if (mesh == null) {
            JOptionPane.showMessageDialog(null, "Mesh not found", "Mesh not found", JOptionPane.INFORMATION_MESSAGE);
            return false;                         // no data loaded yet
        }
        int nElem = mesh.getNx() * mesh.getNy() * mesh.getNz();
        ObvaLio.document();
        IMesh meshResults = d_resultsGrid.getMesh();
        ActionsTough actions = (ActionsTough) ((ObvaLio) Application.getApp()).getDocument().getActions();
        int nelem2 = meshResults.getCellCount();

        boolean skipFirstLineFilenameOne = true;
        // collect the coordinates of every cell referenced in the file
        try (BufferedReader br = new BufferedReader(new FileReader(filenameZero))) {
            String line1;
            while ((line1 = br.readLine()) != null) {
                if (skipFirstLineFilenameOne) {
                    skipFirstLineFilenameOne = false;
                    continue;
                }
                String[] HashInteger = line1.split(",\\s*");  // cell index is the third value
                String v = HashInteger[2];
                if (isInteger(v)) {   // skip rows without a cell index
                    int nelemIndex = Integer.parseInt(v);
                    Point3d cellCentroid = meshResults.getCell(nelemIndex - 1).getNode();
                    coordinateLine = String.format("%19f,%19f,%19f,", cellCentroid.x, cellCentroid.y, cellCentroid.z);
                    // Each index keeps the first centroid string recorded for it.
                    if (!numbersArray.containsKey(nelemIndex)) {
                        numbersArray.put(nelemIndex, coordinateLine);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
        populateDataMap(filenameZero, filenameOne, dataMap);
        printMap(dataMap, numbersArray);

        outputMapToFile(dataMap, outputFileName, numbersArray);

        // the file had content, so the map output is the result
        if (!skipFirstLineFilenameOne) {
            return true;
        }

        // Same column handling as ReadAndParseTec, but fields are padded to 20 and the header has
        // fixed X, Y and Z names.
        try (BufferedReader br = new BufferedReader(new FileReader(filenameZero));
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFileName))) {
            writer.write(String.format("Title=\"%s\"", directryName));
            writer.newLine();
            String ijk;
            if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
                ijk = String.format("  I=%d", mesh.getCellCount());
            } else {
                ijk = String.format("  I=%d  J=%d  K=%d F=Point", mesh.getNx(), mesh.getNy(), mesh.getNz());
            }
            String line1;
            while ((line1 = br.readLine()) != null) {
                line++;
                if (!firstLine) {
                    String characters = line1.substring(18, 30);
                    // Replace spaces with underscores
                    characters = characters.replace(' ', '_');
                    if (characters.charAt(0) == '_') {
                        // Concatenate ' ' with characters excluding the first one
                        characters = ' ' + characters.substring(1);
                    }
                    line1 = line1.substring(0, 18) + characters + line1.substring(30);
                }
                String[] results = line1.split(",\\s*");
                int numCol = results.length;
                String v_out = "";
                if (!firstLine) {
                    if (!results[0].equals(currentZone)) {
                        line_write = 0;
                        currentZone = results[0];
                        writer.write(prepZoneLine(currentZone, ijk));
                        writer.newLine();
                    }
                }
                if (numCol > 3) {
                    if (!firstLine) {
                        try {
                            Point3d cellCentroid = meshResults.getCell(Integer.parseInt(results[2]) - 1).getNode();
                            coordinateLine = String.format("%20f %19f %19f", cellCentroid.x, cellCentroid.y, cellCentroid.z);
                        } catch (NumberFormatException e) {
                            // no cell index: keep the previous coordinates
                        }
                    }
                    for (int i = 3; i < numCol; i++) {
                        if (firstLine) {
                            String field = results[i];
                            field = field.replaceAll("(?<=\\w)\\s+(?=\\()", "");
                            field = field.trim();
                            field = field.replaceAll("\\s", "_");
                            v_out += String.format("%20s", field);
                        } else {
                            v_out += String.format("%20s", results[i].trim());
                        }
                    }
                    if (firstLine) {
                        v_out = " VARIABLES       = X                   Y                   Z" + v_out;
                    } else {
                        v_out = coordinateLine + v_out;
                        line_write++;
                    }
                    if (line_write <= nElem) {
                        writer.write(v_out);
                        writer.newLine();
                    }
                }
                firstLine = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Like readAndParseTecReact for one reaction file, with centroids taken from the document mesh
     * instead of the results mesh and the map filled by populateDataMap_react. The second pass
     * rewrites outputFileName from the same file with ZONE lines, centroid coordinates and 20-wide
     * fields.
     */
    public boolean readAndParseTecReact_ReactFile(String filenameOne, String outputFileName, String directryName) {
        boolean firstLine = true;
        String currentZone = "";
        String coordinateLine = ""; // start empty   
        int line = 0;
        int line_write = 0;
        HashMap<Integer, String> numbersArray = new HashMap<Integer, String>();
        IMesh mesh = ObvaLio.getApp().getDocument().getMesh();
        if (mesh == null) {
            JOptionPane.showMessageDialog(null, "Mesh not found", "Mesh not found", JOptionPane.INFORMATION_MESSAGE);
            return false;                         // no data loaded yet
        }
        int nElem = mesh.getNx() * mesh.getNy() * mesh.getNz();
        IMesh meshResults = ObvaLio.document().getMesh();
        ActionsTough actions = (ActionsTough) ((ObvaLio) Application.getApp()).getDocument().getActions();
        int nelem2 = meshResults.getCellCount();

        boolean skipFirstLineFilenameOne = true;
        // collect the coordinates of every cell referenced in the file
        try (BufferedReader br = new BufferedReader(new FileReader(filenameOne))) {
            String line1;
            while ((line1 = br.readLine()) != null) {
                if (skipFirstLineFilenameOne) {
                    skipFirstLineFilenameOne = false;
                    continue;
                }
                String[] HashInteger = line1.split(",\\s*");  // cell index is the third value
                String v = HashInteger[2];
                if (isInteger(v)) {   // skip rows without a cell index
                    int nelemIndex = Integer.parseInt(v);
                    Point3d cellCentroid = meshResults.getCell(nelemIndex - 1).getNode();
                    coordinateLine = String.format("%19f,%19f,%19f,", cellCentroid.x, cellCentroid.y, cellCentroid.z);
                    if (!numbersArray.containsKey(nelemIndex)) {
                        numbersArray.put(nelemIndex, coordinateLine);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
        populateDataMap_react(filenameOne, dataMap);
        printMap(dataMap, numbersArray);

        outputMapToFile(dataMap, outputFileName, numbersArray);

        try (BufferedReader br = new BufferedReader(new FileReader(filenameOne));
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFileName))) {
            writer.write(String.format("Title=\"%s\"", directryName));
            writer.newLine();
            String ijk;
            if (ObvaLio.document().getMesh() instanceof MeshVoronoi) {
                ijk = String.format("  I=%d", mesh.getCellCount());
            } else {
                ijk = String.format("  I=%d  J=%d  K=%d F=Point", mesh.getNx(), mesh.getNy(), mesh.getNz());
            }
            String line1;
            while ((line1 = br.readLine()) != null) {
                line++;
                if (!firstLine) {
                    String characters = line1.substring(18, 30);
                    // Replace spaces with underscores
                    characters = characters.replace(' ', '_');
                    if (characters.charAt(0) == '_') {
                        // Concatenate ' ' with characters excluding the first one
                        characters = ' ' + characters.substring(1);
                    }
                    line1 = line1.substring(0, 18) + characters + line1.substring(30);
                }
                String[] results = line1.split(",\\s*");
                int numCol = results.length;
                String v_out = "";
                if (!firstLine) {
                    if (!results[0].equals(currentZone)) {
                        line_write = 0;
                        currentZone = results[0];
                        writer.write(prepZoneLine(currentZone, ijk));
                        writer.newLine();
                    }
                }
                if (numCol > 3) {
                    if (!firstLine) {
                        try {
                            Point3d cellCentroid = meshResults.getCell(Integer.parseInt(results[2]) - 1).getNode();
                            coordinateLine = String.format("%20f %19f %19f", cellCentroid.x, cellCentroid.y, cellCentroid.z);
                        } catch (NumberFormatException e) {
                            // no cell index: keep the previous coordinates
                        }
                    }
                    for (int i = 3; i < numCol; i++) {
                        if (firstLine) {
                            String field = results[i];
                            field = field.replaceAll("(?<=\\w)\\s+(?=\\()", "");
                            field = field.trim();
                            field = field.replaceAll("\\s", "_");
                            v_out += String.format("%20s", field);
                        } else {
                            v_out += String.format("%20s", results[i].trim());
                        }
                    }
                    if (firstLine) {
                        v_out = " VARIABLES       = X                   Y                   Z" + v_out;
                    } else {
                        v_out = coordinateLine + v_out;
                        line_write++;
                    }
                    if (line_write <= nElem) {
                        writer.write(v_out);
                        writer.newLine();
                    }
                }
                firstLine = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Appends the fields after the third comma of each line to the map entry keyed by the trimmed
     * text before it; lines whose key is not yet in the map are dropped. Rows are then padded with
     * 0.0 fields up to the most common field count when counts differ.
     */
    public static void populateDataMap_react(String inputFile, LinkedHashMap<String, String> dataMap) {
        try (BufferedReader br = new BufferedReader(new FileReader(inputFile))) {
            String line1;

            // Read each line from the input file
            while ((line1 = br.readLine()) != null) {
                String beforeComma = getBeforeNthComma(line1, 3);
                String afterComma = getAfterNthComma(line1, 3);

                // append the values to rows already in the map
                if (dataMap.containsKey(beforeComma)) {
                    String newString = alignAndConcatenate(dataMap.get(beforeComma), afterComma, numChar);
                    dataMap.put(beforeComma, newString);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // pad rows that have fewer values with 0.0
        Object[] tokenResults = getTokenResults(dataMap);
        int maxKeyNumber = (int) tokenResults[1];  // most frequent token count
        int totalOriginalNumbers_inMap = (int) tokenResults[0]; // number of distinct token counts
        // E.g. 10 rows with 5 fields and 2 rows with 3 fields: the two short rows get two 0.0
        // fields each.
        if (totalOriginalNumbers_inMap > 1) {
            fillInMissingReact(dataMap, maxKeyNumber);
        }
    }

    /**
     * Keys mesh-file rows by the trimmed text before their third comma, with the rest as value,
     * then appends reaction rows to matching keys, padding each joint to numChar, and finally pads
     * short rows with 0.0 fields.
     */
    public static void populateDataMap(String inputFile_mesh, String inputFile_react, LinkedHashMap<String, String> dataMap) {
        try (BufferedReader br = new BufferedReader(new FileReader(inputFile_mesh))) {
            String line1;

            // Read each line from the input file
            while ((line1 = br.readLine()) != null) {
                String beforeComma = getBeforeNthComma(line1, 3);
                String afterComma = getAfterNthComma(line1, 3);

                // A repeated key keeps the later value but its first position in the linked map.
                dataMap.put(beforeComma, afterComma);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try (BufferedReader br = new BufferedReader(new FileReader(inputFile_react))) {
            String line1;

            // Read each line from the input file
            while ((line1 = br.readLine()) != null) {
                String beforeComma = getBeforeNthComma(line1, 3);
                String afterComma = getAfterNthComma(line1, 3);

                // append the values to rows already in the map
                if (dataMap.containsKey(beforeComma)) {
                    // Reaction rows with no matching mesh key are dropped.
                    String newString = alignAndConcatenate(dataMap.get(beforeComma), afterComma, numChar);
                    dataMap.put(beforeComma, newString);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // pad rows that have fewer values with 0.0
        Object[] tokenResults = getTokenResults(dataMap);
        int maxKeyNumber = (int) tokenResults[1];  // most frequent token count
        int totalOriginalNumbers_inMap = (int) tokenResults[0]; // number of distinct token counts
        if (totalOriginalNumbers_inMap > 1) {
            fillInMissingReact(dataMap, maxKeyNumber);
        }
    }

    /**
     * True for comma or space separated numbers such as "1.0, -2e3, 4"; false for text and for an
     * empty line.
     */
    public static boolean isValidDataLine(String line) {
        // Check if the line contains only comma-separated values that could be numeric
        return line.matches("([+-]?[0-9]*\\.?[0-9]+([eE][+-]?[0-9]+)?,?\\s*)+");
    }

    /**
     * E.g. "a, b, c, d, e" with 3 gives "a, b, c"; with fewer commas the whole string is returned
     * trimmed.
     */
    public static String getBeforeNthComma(String str, int n) {
        int nthCommaIndex = findNthComma(str, n);
        if (nthCommaIndex != -1) {
            return str.substring(0, nthCommaIndex).trim();
        }
        return str.trim();
    }

    /**
     * E.g. "a, b, c, d, e" with 3 gives "d, e"; with fewer commas the result is empty.
     */
    public static String getAfterNthComma(String str, int n) {
        int nthCommaIndex = findNthComma(str, n);
        if (nthCommaIndex != -1) {
            return str.substring(nthCommaIndex + 1).trim();
        }
        return "";
    }

    /**
     * Returns the index of the n-th comma, or -1 when there are fewer than n or n is 0 or less.
     */
    private static int findNthComma(String str, int n) {
        int index = -1;
        while (n-- > 0) {
            index = str.indexOf(",", index + 1);
            if (index == -1) {
                return -1; // Not enough commas in the string
            }
        }
        return index;
    }

    /**
     * Rows short of value fields get the difference as 0.0 fields of width numChar; longer rows
     * are left alone. Fields are counted by splitting on commas, which drops trailing empty ones.
     */
    public static void fillInMissingReact(Map<String, String> map, int value) {
        // Iterate over all entries in the map
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String valueString = entry.getValue();

            // Split the value by comma and count the tokens
            String[] tokens = valueString.split(",\\s*");
            int nTokens = tokens.length;

            // If the token count is less than the provided value, fill in with 0.0
            if (nTokens < value) {
                String filler = generateDecimalString(value - nTokens, numChar);
                entry.setValue(alignAndConcatenate(valueString, filler, numChar));
            }
        }
    }

    /**
     * Each field is cut to nChar, or nChar minus 2 when quoting, quoted if needed and
     * right-justified; empty fields are kept. E.g. "a,,b" with width 5 and quotes gives three
     * 5-wide quoted fields joined by commas.
     */
    public static String rightJustifyTextString(String line, int nChar, boolean includeQuotes) {
        String[] tokens = line.split(",", -1); // Split line by commas, preserving empty strings
        StringBuilder out = new StringBuilder();

        // Process each token and format according to specified justification and quote options
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();

            // Truncate token if it exceeds nChar length
            if (token.length() > nChar - (includeQuotes ? 2 : 0)) {
                token = token.substring(0, nChar - (includeQuotes ? 2 : 0));
            }

            // Add quotes if required and not already added
            if (includeQuotes && !(token.startsWith("\"") && token.endsWith("\""))) {
                token = "\"" + token + "\"";
            }

            // Right-justify and append
            out.append(String.format("%" + nChar + "s", token));

            // Append a comma separator between tokens, but not after the last one
            if (i < tokens.length - 1) {
                out.append(",");
            }
        }

        return out.toString();
    }

    /**
     * Pads each trimmed field to nChar without truncating, e.g. "1, 2" at width 4 gives "   1,
     * 2".
     */
    public static String rightJustifyNumberString(String line, int nChar) {
        String[] sc_numbers = line.split(",", -1);    // split on commas

        List<String> nums = new ArrayList<>();

        for (String n : sc_numbers) {
            n = n.trim();
            String formatted = String.format("%" + nChar + "s", n);
            nums.add(formatted);
        }

        return String.join(",", nums);
    }

    /**
     * Returns two Integers: how many distinct field counts occur, and the most frequent one. Ties
     * go to the count the HashMap iterates first; an empty map gives 0 and -1.
     */
    public static Object[] getTokenResults(Map<String, String> map) {
        // Map to store the count of occurrences for each token length
        Map<Integer, Integer> tokenCountMap = new HashMap<>();

        // Iterate over each entry in the map to calculate the number of tokens
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Split the value by commas and trim any spaces around tokens
            String[] tokens = value.split(",\\s*");
            int numTokens = tokens.length;

            // Update the count in the tokenCountMap
            tokenCountMap.put(numTokens, tokenCountMap.getOrDefault(numTokens, 0) + 1);
        }

        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
        }

        int keyWithHighestCount = -1;
        int highestCount = -1;

        // Find the key with the highest count
        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
            if (entry.getValue() > highestCount) {
                highestCount = entry.getValue();
                keyWithHighestCount = entry.getKey();
            }
        }

        return new Object[]{tokenCountMap.size(), keyWithHighestCount};          // mapSize, keyWithMax     
    }

    /**
     * Only the most frequent field count, chosen as in getTokenResults; -1 for an empty map.
     */
    public static int findMaxToken(Map<String, String> map) {
        // Map to store the count of occurrences for each token length
        Map<Integer, Integer> tokenCountMap = new HashMap<>();

        // Iterate over each entry in the map to calculate the number of tokens
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Split the value by commas and trim any spaces around tokens
            String[] tokens = value.split(",\\s*");
            int numTokens = tokens.length;

            // Update the count in the tokenCountMap
            tokenCountMap.put(numTokens, tokenCountMap.getOrDefault(numTokens, 0) + 1);
        }

        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
        }

        int keyWithHighestCount = -1;
        int highestCount = -1;

        // Find the key with the highest count
        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
            if (entry.getValue() > highestCount) {
                highestCount = entry.getValue();
                keyWithHighestCount = entry.getKey();
            }
        }
        return keyWithHighestCount;
    }

    /**
     * Prints each field count with its row count, the most frequent count, and last the count with
     * the fewest rows.
     */
    public static void printMapCount(Map<String, String> map, HashMap<Integer, String> numbersArray) {
        // Map to store the count of occurrences for each token length
        System.out.println("MAP COUNT ------------------------------------------");
        Map<Integer, Integer> tokenCountMap = new HashMap<>();

        // Iterate over each entry in the map to calculate the number of tokens
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Split the value by commas and trim any spaces around tokens
            String[] tokens = value.split(",\\s*");
            int numTokens = tokens.length;

            // Update the count in the tokenCountMap
            tokenCountMap.put(numTokens, tokenCountMap.getOrDefault(numTokens, 0) + 1);
        }

        // Print the results
        System.out.println("Token Count Frequencies:");
        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
            System.out.println("Tokens: " + entry.getKey() + " => Occurrences: " + entry.getValue());
        }

        int keyWithHighestCount = -1;
        int highestCount = -1;
        int keyWithSecondHighestCount = 0;
        int secondHighestCount = 0;
        // Find the key with the highest count
        for (Map.Entry<Integer, Integer> entry : tokenCountMap.entrySet()) {
            if (entry.getValue() > highestCount) {
                highestCount = entry.getValue();
                keyWithHighestCount = entry.getKey();
            }
            // Initial setup for the lowest count
            if (keyWithSecondHighestCount == 0) {
                keyWithSecondHighestCount = entry.getKey();
                secondHighestCount = entry.getValue();
            } else if (entry.getValue() < secondHighestCount) {
                secondHighestCount = entry.getValue();
                keyWithSecondHighestCount = entry.getKey();
            }
        }
        System.out.println("\nKey with the highest count:");
        System.out.println("Tokens: " + keyWithHighestCount + " => Occurrences: " + highestCount);

        System.out.println("Tokens: " + keyWithSecondHighestCount + " => Occurrences: " + secondHighestCount);
    }

    /**
     * Formats each entry like outputMapToFile, including the centroid swap, but keeps the text in
     * a local and writes nothing.
     */
    public static void printMap(Map<String, String> map, HashMap<Integer, String> numbersArray) {
        String line = "";

        boolean firstIteration = true;

        // Iterate over each entry in the map
        for (Map.Entry<String, String> entry : map.entrySet()) {

            line = entry.getKey() + ", " + entry.getValue();

            String out = firstIteration
                    ? rightJustifyTextString(line, numChar, true)
                    : rightJustifyNumberString(line, numChar);
            firstIteration = false;
            int index = extractColumnValueAsInt(out, 3);
            if (index > 0) {
                out = replaceBetweenCommas(out, numbersArray.get(index));
            }

        }
    }

    /**
     * The first entry is the header: its fields between the first and third comma become X, Y, Z,
     * e.g. "ZONE, ELEM, INDEX, P" becomes "ZONE,X, Y, Z, P", then fields are quoted and justified
     * to numChar. Later rows are justified without quotes, and a positive integer in column 3
     * swaps fields 2 and 3 for that cell's centroid string. IO errors are printed.
     */
    public static void outputMapToFile(Map<String, String> map, String filePath, HashMap<Integer, String> numbersArray) {
        String line = "";

        boolean firstIteration = true;

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            // Iterate over each entry in the map
            for (Map.Entry<String, String> entry : map.entrySet()) {

                line = entry.getKey() + ", " + entry.getValue();
                String out = firstIteration
                        ? rightJustifyTextString(replaceBetweenCommas(line, "X, Y, Z,"), numChar, true)
                        : rightJustifyNumberString(line, numChar);

                firstIteration = false;

                // replace the cell index with its coordinates
                int index = extractColumnValueAsInt(out, 3);
                if (index > 0) {
                    out = replaceBetweenCommas(out, numbersArray.get(index));
                }
                writer.write(out);
                writer.newLine();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads line1 on the right so the text after its last comma is nChar long, then pads line2 on
     * the left so its first field is nChar long, joining them with a comma; e.g. nChar 5, "1,  2"
     * and "3,4" give "1,  2  ,    3,4". Negative padding adds nothing.
     */
    public static String alignAndConcatenate(String line1, String line2, int nChar) {
        // Pad line1 so its last field is nChar wide
        int lastCommaIndex = line1.lastIndexOf(",");

        int line1Spaces = nChar - (line1.length() - 1 - lastCommaIndex);

        StringBuilder result1 = new StringBuilder(line1);
        for (int i = 0; i < line1Spaces; i++) {
            result1.append(" ");
        }

        // Calculate the number of spaces needed for line2
        int firstCommaIndex = line2.indexOf(",");
        int line2Spaces = nChar - firstCommaIndex;
        StringBuilder result2 = new StringBuilder(line2);
        for (int i = 0; i < line2Spaces; i++) {
            result2.insert(0, " ");
        }

        // Concatenate the results
        return result1.toString() + "," + result2.toString();
    }

    /**
     * E.g. 2 and 5 give "  0.0,  0.0"; zero or negative counts, or widths under 3, give an empty
     * string.
     */
    public static String generateDecimalString(int numTimes, int nChar) {
        if (numTimes <= 0 || nChar < 3) { // At least "0.0" should fit into nChar
            return "";
        }

        String formattedString = String.format("%" + nChar + "s", "0.0");
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < numTimes; i++) {
            result.append(formattedString);
            if (i < numTimes - 1) {
                result.append(",");
            }
        }

        return result.toString();
    }

    /**
     * Replaces fields 2 and 3, from after the first comma through the third, e.g. "a,b,c,d" with
     * "X," gives "a,X,d"; fewer than three commas throws IllegalArgumentException.
     */
    public static String replaceBetweenCommas(String input, String replacement) {
        // Find the first comma (comma 1)
        int comma1Index = input.indexOf(",");
        if (comma1Index == -1) {
            throw new IllegalArgumentException("Input string does not contain any commas.");
        }

        // Find the third comma (comma 2)
        int comma2Index = findNthCommaPosition(input, 3);
        if (comma2Index == -1) {
            throw new IllegalArgumentException("Input string does not contain three commas.");
        }

        // Get the substring up to and including comma 1
        String beforeComma1 = input.substring(0, comma1Index + 1);

        // Get the substring after comma 2
        String afterComma2 = input.substring(comma2Index + 1);

        // Replace the content between
        return beforeComma1 + replacement + afterComma2;
    }

    /**
     * Returns the position of the n-th comma, or -1 when there are fewer.
     */
    private static int findNthCommaPosition(String input, int n) {
        int commaCount = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ',') {
                commaCount++;
                if (commaCount == n) {
                    return i;
                }
            }
        }
        return -1; // Return -1 if there are not enough commas
    }

    /**
     * Column numbers are 1-based: "a,b,12,c" with 3 gives 12. Out-of-range columns and
     * non-integers give -1, and a negative value such as -4 is returned as is, which the callers'
     * positive check ignores.
     */
    public static int extractColumnValueAsInt(String line, int columnIndex) {
        // Split the line by the delimiter ','
        String[] columns = line.split(",");

        // Check if the desired column index is within the bounds of the split array
        if (columnIndex >= 1 && columnIndex <= columns.length) {
            // Retrieve the value from the specified column (subtract 1 for 0-based index)
            String columnValue = columns[columnIndex - 1].trim();

            // Check if the column value is an integer
            if (isInteger(columnValue)) {
                return Integer.parseInt(columnValue);
            }
        }
        return -1; // Return -1 if the column index is out of bounds or the value is not a number
    }

    /**
     * Optional sign then digits: "12" and "-3" match, "1.0" and "" do not; a digit string too
     * large for int still matches, so Integer.parseInt can throw on it.
     */
    private static boolean isInteger(String str) {
        return Pattern.matches("[-+]?\\d+", str);
    }

}
