/*
 * Builds and runs the interactive 3D model view: one render component that draws a gradient
 * background, the model scene, an axes inset and the active cursor tool, plus the cameras,
 * navigation tools, picker and visibility filters that act on it. Display managers (IDispMgr)
 * register with the view and are driven by it: they attach to the scene, then get callbacks on
 * application events, document rebuilds, color changes and scale changes. Changing the main camera
 * rebuilds both the on-screen and the screenshot layouts and rebinds the current tool, so cameras
 * should be switched only through setMainCamera. setDocument must be called before
 * update(Document), hasTopMaterials or getTopMaterial, which all read the stored document. Camera
 * animations run on the Swing event thread by re-posting themselves until they reach their target.
 */
package obvalio.gui.modelview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import obvalio.core.Attributes;
import obvalio.gui.Intl;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.displays.IColorSrc;
import obvalio.gui.modelview.displays.IDispMgr;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.gui.modelview.displays.ModelDisp;
import obvalio.gui.modelview.tools.ObvaLioCursorTool;
import obvalio.gui.modelview.tools.PickSrc;
import obvalio.gui.modelview.tools.ToolSelectionLogic;
import obvalio.mesh.ICell;
import obvalio.model.BackgroundImage;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.animate.IAnimSession;
import thunderheadeng.animate.SwingAnimSession;
import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.Quad;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.colorscheme.ColorChangedEvent;
import thunderheadeng.gui.colorscheme.ColorChangedListener;
import thunderheadeng.gui.colorscheme.ColorMgr;
import thunderheadeng.gui.guiStatusMessage;
import thunderheadeng.gui.guiUtil;
import thunderheadeng.gui.tool.IDeviceManager;
import thunderheadeng.gui.tool.Tool;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.io.nativexfer.Native;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.scene3d.gui.RenderPrefs;
import thunderheadeng.scene3d.nativebuffered.AxesScene;
import thunderheadeng.scene3d.nativebuffered.BoundsCalculator;
import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.ClearableBackground;
import thunderheadeng.scene3d.nativebuffered.DefNativeDisplayProps;
import thunderheadeng.scene3d.nativebuffered.GradientBG;
import thunderheadeng.scene3d.nativebuffered.ILayoutManager;
import thunderheadeng.scene3d.nativebuffered.IRenderComponent;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;
import thunderheadeng.scene3d.nativebuffered.ISceneRenderOptions;
import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.scene3d.nativebuffered.Object3D;
import thunderheadeng.scene3d.nativebuffered.OrthoCamera;
import thunderheadeng.scene3d.nativebuffered.OverlayLayout;
import thunderheadeng.scene3d.nativebuffered.PerspectiveCamera;
import thunderheadeng.scene3d.nativebuffered.QuickSaveRestoreLayer;
import thunderheadeng.scene3d.nativebuffered.RenderComponent;
import thunderheadeng.scene3d.nativebuffered.RenderFile;
import thunderheadeng.scene3d.nativebuffered.SceneRenderOptions;
import thunderheadeng.scene3d.nativebuffered.SceneRenderer;
import thunderheadeng.scene3d.nativebuffered.View;
import thunderheadeng.scene3d.navtools.CompositeFunc;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.navtools.DragFunc;
import thunderheadeng.scene3d.navtools.IToolController;
import thunderheadeng.scene3d.navtools.IToolFunction;
import thunderheadeng.scene3d.navtools.MultiFunc;
import thunderheadeng.scene3d.navtools.OrbitFunc;
import thunderheadeng.scene3d.navtools.RoamFunc;
import thunderheadeng.scene3d.navtools.SelectionFunc;
import thunderheadeng.scene3d.navtools.ZoomBoxFunc;
import thunderheadeng.scene3d.navtools.ZoomFunc;
import thunderheadeng.scene3d.picking.GeomPicker;
import thunderheadeng.util.Events;
import thunderheadeng.util.FilterMgr;
import thunderheadeng.util.Filters;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IEventRecord;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.theTimer;

/**
 * Serves as the color listener for the color scheme, as the IToolController handed to every cursor
 * tool it creates, and as the event observer whose update(Events) forwards application changes to
 * the display managers.
 */
public class ModelView implements ColorChangedListener, 
        IToolController, IEventObserver
{
    //
    //  REFERENCES (KEPT)
    // 
    private ObvaLioDoc d_document;
    /**
     * Color scheme this view listens to from construction until close() removes the listener.
     */
    private ObvaLioColors d_colors;
    /**
     * Replaced as a whole by setDocument and setSavedViews; starts empty, built from
     * Attributes(null), until a document is attached.
     */
    private SavedViews d_savedViews;
    /**
     * Per-axis model scale, (1,1,1) at first; getBounds multiplies boxes by it, and setScale
     * replaces it and the scene transform together.
     */
    private Tuple3d d_scale;
    
    //
    //  RENDERING
    //

    private final JComponent d_panel;
    private final guiStatusMessage d_statusMessage;
    private final AxesScene d_axes;
    private final IRenderComponent d_bgColorScene;
    private final ModelScene d_mainScene;
    private final SceneRenderer d_toolLayer;
    private final RenderComponent d_renderComp;
    private final View d_mainView;
    private final SceneRenderOptions d_renderProps;
    /**
     * Same layer stack as the on-screen layout but without the tool layer, so screenshots show no
     * cursor or guides; rebuilt on every setMainCamera.
     */
    private ILayoutManager d_screenshotLayout;
    
    //
    // NAVIGATION
    //
    private final ToolManager d_tools;
    private final CursorTool d_selectionTool;
    private final CursorTool d_compositeViewTool3d; 
    private final CursorTool d_compositeViewTool2d; 
    private final CursorTool d_orbitTool;
    private final CursorTool d_roamTool;
    private final CursorTool d_dragTool;
    private final CursorTool d_zoomTool;
    private final CursorTool d_zoomBoxTool;
    
    //
    // CAMERA
    //
    public static final int CAM_PERSP = 0;
    public static final int CAM_ORTHO = 1;
    public static final int CAM_DEFAULT = CAM_PERSP;
    private final Camera[] d_cameras;
    /**
     * Three camera fitting directions; resetCamera() with no argument always uses entry 0, and
     * setResetDirs overwrites the entries in place.
     */
    private final ResetDir[] d_resetDirs;
    
    //
    // UTILITIES
    //
    private final Collection<IDispMgr> d_dispMgrs;
    /**
     * Holds per-class visibility filters; setVisible adds or removes a reject-all filter for a
     * class, and filterChanged looks for this manager among changed objects.
     */
    private final FilterMgr d_filters;
    private final GeomPicker d_picker;

    //
    // COLOR SCHEME
    //
    private IColorSrc d_colorSrc;

    //
    // TOP MATERIALS
    //
    private final Map<Color,IMaterial> d_topMatls = new HashMap();
    
    //
    //  VERTEX BUFFERS / NATIVE DISPLAY
    //
    private final DefNativeDisplayProps d_displayProps;
    
    private final SwingAnimSession d_animSession = 
            new SwingAnimSession();
    
    /**
     * Field setup order matters: the tool layer, axes and background must exist before
     * setMainCamera rebuilds the layout, and the tool-change listener must be registered before
     * setCurrentTool so the initial tool goes through updateCurrentTool.
     */
    public ModelView( IRenderSurface surf, ObvaLioColors colors, boolean shared,
            guiStatusMessage sm )
    {
        d_colors = colors;
        d_colors.addColorChangedListener( this );
        
        // Filters are tied to the application's event stream so their changes can be seen in
        // update(Events) through filterChanged.
        d_filters = new FilterMgr( ObvaLio.getApp().getEvents() );
        
        // Placeholder saved views until setDocument replaces them with the document's defaults.
        d_savedViews = new SavedViews( new Attributes(null) );
        
        d_scale = new Point3d(1, 1, 1);
        
        d_displayProps = new DefNativeDisplayProps();
        
        //  Set up display
        d_dispMgrs = new ArrayList();
        
        d_axes = new AxesScene();
        
        d_bgColorScene = new GradientBG( 1, 0, 0.15f );
        
        d_mainScene = new ModelScene();
        d_toolLayer = new SceneRenderer();
        
        ObvaLio ps = ObvaLio.getApp();
        TeciProps prefs = ps.getPrefs();
        boolean shared2 = prefs.getBoolean( PetraPrefs.SHAREDISPCONTEXT );
        
        // The given surface is shared only when the SHAREDISPCONTEXT preference is on; otherwise
        // the render component is built with null.
        IRenderSurface surf2 = shared2 ? surf : null;
        d_renderComp = new RenderComponent( surf2 );
        d_mainView = new View( d_renderComp, d_mainScene );
        d_renderProps = new SceneRenderOptions();
        d_renderProps.setDrawWireframe( false );
        d_renderProps.setShowTextures( true );
        d_renderProps.setDrawOutlines( false );
        d_renderProps.setLightModel( ISceneRenderOptions.LightModel.LOCAL_CAMERA );
        d_renderProps.setDrawSelectedFaceOutlines( false );
        // Starts in buffered mode; updatePrefs below switches to immediate mode when the
        // vertex-buffer preference is off.
        d_mainScene.forceImmediate( false );
        
        //
        //  Status Message
        //
        d_statusMessage = sm;
        
        //  Set up tools
        d_picker = new GeomPicker( new PickSrc(this), d_mainView );
        SelectionFunc selection = new SelectionFunc( d_picker, 
                new ToolSelectionLogic( 0 ) );
        OrbitFunc orbit = new OrbitFunc();
        ZoomFunc zoom = new ZoomFunc();
        ZoomBoxFunc zoomBox = new ZoomBoxFunc();
        DragFunc drag = new DragFunc();
        
        // The 3D composite binds orbit, zoom, drag and selection to separate tool events so one
        // tool can both navigate and select.
        CompositeFunc composite3d = newCompositeNav3DTool( orbit, zoom, drag, 
                selection);
        
        // The 2D composite has no orbit; the events that orbit uses in 3D go to selection instead.
        CompositeFunc composite2d = newCompositeNav2DTool( zoom, drag,
                selection );
        
        MultiFunc selectionTool = new MultiFunc( selection, orbit, drag );
        
        d_tools = new ToolManager( d_renderComp );
        d_selectionTool = new ObvaLioCursorTool( this, selectionTool );
        d_tools.addTool( d_selectionTool, 
                Intl.intl( "Select" ), 
                Intl.intl( "Select Objects" ), 
                guiUtil.loadTeciIcon( "pointer16.gif" ) );
        d_orbitTool = new ObvaLioCursorTool( this, orbit );
        d_tools.addTool( d_orbitTool, Intl.intl( "Rotate" ), 
                Intl.intl( "Rotate View" ), 
                OrbitFunc.ICON );

        // Roam wraps selection; its model bounds are refreshed each time it becomes the current
        // tool.
        RoamFunc roamTool = new RoamFunc( selection );
        d_roamTool = new ObvaLioCursorTool( this, roamTool );
        d_tools.addTool( d_roamTool, Intl.intl( "Roam" ), 
                Intl.intl( "Roam" ),
                RoamFunc.ICON );
        
        d_dragTool = new ObvaLioCursorTool( this, drag );
        d_tools.addTool( d_dragTool, Intl.intl( "Drag" ), 
                Intl.intl( "Pan View" ), 
                DragFunc.ICON );
        
        d_zoomTool = new ObvaLioCursorTool( this, zoom );
        d_tools.addTool( d_zoomTool, Intl.intl( "Zoom" ), 
                Intl.intl( "Zoom" ), 
                ZoomFunc.ICON );

        d_zoomBoxTool = new ObvaLioCursorTool( this, zoomBox );
        d_tools.addTool( d_zoomBoxTool, Intl.intl( "Zoom Box" ), 
                Intl.intl( "Zoom Box" ), 
                ZoomBoxFunc.ICON );
        
        d_compositeViewTool3d = new ObvaLioCursorTool( this, composite3d );
        d_tools.addTool( d_compositeViewTool3d, Intl.intl( "3D Orbit Navigation" ), 
                Intl.intl( "3D Orbit Navigation" ), 
                OrbitFunc.ICON );
        
        d_compositeViewTool2d = new ObvaLioCursorTool( this, composite2d );
        d_tools.addTool( d_compositeViewTool2d, Intl.intl( "Select/Edit" ), 
                Intl.intl( "Select/Edit Objects" ), 
                guiUtil.loadTeciIcon("pointer16.gif") );
        
        //  Set up cameras
        d_cameras = initCameras();
        
        // Each entry stores x and y axes and derives z as their cross product; the camera looks
        // along minus z. Entry 0: (1,0,0)×(0,1,0) = (0,0,1), so it looks down (0,0,-1) with y up;
        // entry 1: z = (0,-1,0), looking along (0,1,0) with z up; entry 2: (0,-1,0)×(0,0,1) =
        // (-1,0,0), looking along (1,0,0) with z up.
        d_resetDirs = new ResetDir[] {
            new ResetDir( new Vector3d( 1, 0, 0 ), new Vector3d( 0, 1, 0 ) ),
            new ResetDir( new Vector3d( 1, 0, 0 ), new Vector3d( 0, 0, 1 ) ),
            new ResetDir( new Vector3d( 0, -1, 0 ), new Vector3d( 0, 0, 1 ) )
        };
        
        //  Add listeners
        d_tools.addToolChangeListener( new ToolManager.ToolChangeListener() {
            // Every tool switch through the manager, including the one in this constructor,
            // rebinds the new tool to the main view and tool layer.
            public void toolWillChanged( Tool oldtool, Tool newtool ) {
                updateCurrentTool( oldtool, newtool );
            }
        } );
        
        //  Set up the GUI
        d_panel = createMainPanel();

        // Makes the 3D orbit composite the starting tool, which is also what reset() restores.
        d_tools.setCurrentTool( d_compositeViewTool3d );

        //  Set up view
        updateColors();

        // Setting the camera also builds both layouts and applies draw props, so it has to follow
        // tool and scene creation.
        setMainCamera( d_cameras[CAM_PERSP] );
        
        //
        //  Listen for garbage-collection requests
        //
        d_renderComp.addKeyListener( new GCListener() );
        
        // Applies the vertex-buffer and shader preferences right away.
        updatePrefs();
        
        // Lets every manager already listed attach its objects to the scene now that cameras and
        // layout exist.
        for( IDispMgr mgr : d_dispMgrs ) {
            mgr.addToScene( this );
        }
        
        //
        //  Detect video adapter and load defaults, except in safe mode
        //
        d_renderComp.addResourceInitListener(
                c -> detectVideoAdapter());
    }
    
    /**
     * Runs when the render component finishes resource setup. It loads adapter defaults when the
     * adapter ID differs from the stored one, or when the adapter kind is the one checked below
     * and its build number differs from the stored build. Safe mode skips the check.
     */
    private void detectVideoAdapter()
    {
        if( ObvaLio.getApp().isSafeMode() )
            return;
        
        IRenderSurface.Adapter adapter = 
                d_renderComp.getAdapter();
        
        String lastAdapterName = PetraPrefs.getString( PetraPrefs.VIDEO_ADAPTER );
        String adapterName = d_renderComp.getRenderID();

        // A build of -1 is not printed below, though it still takes part in the comparison.
        int buildNumberLast = d_renderComp.getOpenGLInfo().build;
        
        // Adapter ID changed, or version changed on Intel adapter -- load defaults
        boolean adapterChanged = !adapterName.equals( lastAdapterName );
        // Example: same adapter ID as last run, adapter kind matching, stored build 100, current
        // build 101, so versionChanged is true and defaults are reloaded.
        boolean versionChanged = (adapter == IRenderSurface.Adapter.INTEL) && 
                buildNumberLast != PetraPrefs.getInt( PetraPrefs.ADAPTER_VERSION );
        adapterChanged |= versionChanged;

        System.out.println("Detected Video Adapter = " + adapterName);
        if( buildNumberLast != -1 )
            System.out.println("Video adapter version = " + buildNumberLast);

        if( adapterChanged )
            loadVideoAdapterDefaults( true );
    }
    
    /**
     * Replaces preferences with values tested on the current adapter, between pauseEvents and
     * resumeEvents. It then records the adapter ID and build so the next detectVideoAdapter sees
     * no change.
     */
    private void loadVideoAdapterDefaults( boolean warnIfChanged )
    {
        ObvaLio ps = ObvaLio.getApp();
        ps.pauseEvents();
        
        // Update relevant preferences
        TeciProps p = getDefaultPrefs();
        
        //
        // If warnIfChanged and the preferences differ from the defaults,
        // force the intel warning to show again
        //
        if( warnIfChanged )
        {
            TeciProps ourprefs = PetraPrefs.instance();
            // When the current preferences differ from the tested defaults, the warning-shown flag
            // is cleared so the adapter warning appears again.
            boolean equal = ourprefs.partialEquals( p );
            if( !equal )
                ObvaLio.setPref( PetraPrefs.INTEL_WARNING_SHOWN, false );
        }
        
        ObvaLio.setPrefs( p );
        ObvaLio.setPref( PetraPrefs.ADAPTER_VERSION, 
                d_renderComp.getOpenGLInfo().build );
        ObvaLio.setPref( PetraPrefs.VIDEO_ADAPTER, 
                d_renderComp.getRenderID() );

        ps.resumeEvents();
    }
    
    /**
     * Asks the render component to test what the adapter supports and builds preferences from the
     * result; SHAREDISPCONTEXT is always set true. Prints progress to standard output.
     */
    public TeciProps getDefaultPrefs()
    {
        String adapterName = d_renderComp.getRenderID();
        System.out.print( "Testing " + adapterName + "..." );
        IRenderSurface.SurfPrefs adapterprefs = 
                d_renderComp.testRenderPrefs();

        TeciProps p = new TeciProps();
        p.set( PetraPrefs.USEVERTEXBUFFERS, adapterprefs.vertexBuffers );
        p.set( PetraPrefs.SHAREDISPCONTEXT, true );
        p.set( PetraPrefs.SCENE_SHADERS, adapterprefs.shaders );
        
        System.out.printf("done (verTexBuffers = %s, shaders = %s)%n",
                adapterprefs.vertexBuffers, adapterprefs.shaders);
        
        return p;
    }
    
    /**
     * Compatibility settings only switch scene shaders off and leave every other preference
     * untouched.
     */
    public TeciProps getCompatibilityPrefs()
    {
        TeciProps p = new TeciProps();
        p.set( PetraPrefs.SCENE_SHADERS, false );
        return p;
    }
    
    /**
     * Posts the check to the event thread once render resources exist. The warning is shown only
     * for the checked adapter kind while the warning-shown flag is false, and the dialog's
     * callback stores the user's choice back into that flag.
     */
    public void showIntelWarning( Runnable reset )
    {
        d_renderComp.addResourceInitListener(
                c -> EventQueue.invokeLater( () -> 
        {
            if( d_renderComp.getAdapter() == IRenderSurface.Adapter.INTEL &&
                    !PetraPrefs.getBoolean( PetraPrefs.INTEL_WARNING_SHOWN ) )
            {
                RenderPrefs.showIntelWarning( d_renderComp, "ObvaLio", 
                        ()  -> d_renderComp.getOpenGLInfo(), 
                        b -> ObvaLio.setPref( PetraPrefs.INTEL_WARNING_SHOWN, b ), 
                        false );
            }
        } ) );
    }
    
    /**
     * True when every bit of val is set in mod: mod 0b0110 with val 0b0100 gives true, while val
     * 0b1100 gives 0b0100, which is not val, so false.
     */
    private static boolean testCap( int mod, int val )
    {
        return (mod & val) == val;
    }
    
    public IAnimSession getAnimSession()
    {
        return d_animSession;
    }
    
    public IDeviceManager getDevices(){ return d_tools.getDevices(); }
    
    /**
     * No bounds check; initCameras fills only indexes CAM_PERSP and CAM_ORTHO, so indexes 2 and 3
     * are null unless an override fills them, and anything past 3 throws.
     */
    public Camera getCamera( int num )
    {
        return d_cameras[num];
    }
    
    public DefNativeDisplayProps getDisplayProps()
    {
        return d_displayProps;
    }
    
    /**
     * After setScale with all factors 1 this is null, because setScale stores no transform in that
     * case.
     */
    public Matrix4d getViewTransform()
    {
        return d_mainScene.getTransform();
    }
    
    //
    //  Apply the current preferences.
    //
    protected void updatePrefs()
    {
        TeciProps prefs = ObvaLio.getApp().getPrefs();
        
        boolean vertexBuffers = prefs.getBoolean( PetraPrefs.USEVERTEXBUFFERS );
        System.out.println("Using vertex buffers: " + vertexBuffers );
        d_mainScene.forceImmediate( !vertexBuffers );
        
        //
        // Scene shaders
        //
        boolean shaders = prefs.getBoolean( PetraPrefs.SCENE_SHADERS );
        d_renderComp.setMaterialShadersEnabled( shaders, true );
    }
    
    //
    //  Clean up any references in other objects so we can be garbage collected.
    //
    public void close()
    {
        //  Stop getting events
        d_colors.removeColorChangedListener( this );
    }
    
    //
    //  Color source for all display queries.
    //
    public void setColorSource( IColorSrc source )
    {
        d_colorSrc = source;
    }
    
    public IColorSrc getColorSource()
    {
        return d_colorSrc;
    }
    
    //
    //  For tools to pick objects.
    //
    public GeomPicker getSnapper()
    {
        return d_picker;
    }
    
    /**
     * Both elements are the main scene; callers that index slot 0 or 1 get the same object.
     */
    public ModelScene[] getToolScenes()
    {
        return new ModelScene[] {
            d_mainScene,
            d_mainScene
        };
    }
    
    //
    //  Called from the constructor before the GUI is built.
    //
    protected Camera[] initCameras()
    {
        Camera camera[] = new Camera[4];
        camera[CAM_PERSP] = new PerspectiveCamera( new Point3d( 0, 0, 1 ),
                new Point3d(0,0,0), new Vector3d(0,1,0), 0.1, 10000, 30 );
        camera[CAM_ORTHO] = new OrthoCamera( new Point3d( 0, 0, 1 ),
                new Point3d(0,0,0), new Vector3d(0,1,0), 0, 10000, 1 );
        
        return camera;
    }
    
    //
    //  BUILD GUI.
    //
    protected JComponent createMainPanel()
    {
        JPanel result = new JPanel(new BorderLayout());
        
        result.add( d_renderComp, BorderLayout.CENTER );
        
        return result;
    }

    /**
     * Each int array lists the CompositeFunc event codes routed to that function. Passing a null
     * select leaves codes 2, 3, 5, 6 and 8 unbound.
     */
    protected static CompositeFunc newCompositeNav3DTool( IToolFunction orbit, 
            IToolFunction zoom, IToolFunction drag, 
            IToolFunction select )
    {
        CompositeFunc tool = new CompositeFunc();
        tool.setToolEvents( orbit, new int[] { 0, 1 } );
        tool.setToolEvents( zoom, new int[] { 4 } );
        tool.setToolEvents( drag, new int[] { 7 } );
        
        if( select != null ){
            tool.setToolEvents( select, new int[] { 2, 6, 8, 3, 5 } ); 
        }
        
        return tool;
    }

    /**
     * Select takes codes 0 and 1, which the 3D version gives to orbit, plus 3, 5, 6 and 8, but not
     * code 2.
     */
    protected static CompositeFunc newCompositeNav2DTool( IToolFunction zoom, 
            IToolFunction drag, IToolFunction select )
    {
        CompositeFunc tool = new CompositeFunc();
        tool.setToolEvents( zoom, new int[] { 4 } );
        tool.setToolEvents( drag, new int[] { 7 } );
        
        if( select != null ){
            tool.setToolEvents( select, new int[] { 0, 1, 3, 5, 6, 8 } ); 
        }
        
        return tool;
    }

    public ToolManager getTools()
    {
        return d_tools;
    }
    
    /**
     * Five tools; orbit, roam and the 2D composite are left out of this list.
     */
    public CursorTool[] getNavTools()
    {
        return new CursorTool[] {
            d_selectionTool,
            d_compositeViewTool3d,
            d_dragTool,
            d_zoomTool,
            d_zoomBoxTool
        };
    }
    
    public SceneRenderOptions getDrawProps()
    {
        return d_renderProps;
    }
    
    public GeomPicker getPicker()
    {
        return d_picker;
    }
    
    public IRenderComponent getBackground()
    {
        return d_bgColorScene;
    }
    
    //
    //  For use by derived classes.
    //
    public boolean filterChanged( Events events, Class keyClass )
    {
        //  Return true if the indicated filter changed and we care about the change
        //  (i.e. we have it registered with our event-filter manager.)
        
        IEventRecord filterEvents = events.getEvents( FilterMgr.class );
        return filterEvents.isModified() && filterEvents.getChangedObjs(keyClass).contains( d_filters );
    }

    /**
     * Must run before update(Document), hasTopMaterials and getTopMaterial, which read d_document.
     * Any saved views set earlier are discarded.
     */
    public void setDocument( ObvaLioDoc doc )
    {
        d_document = doc;
        d_savedViews = new SavedViews( d_document.getDefaultAttributes() );
    }
    
    //
    //  Scales the absolute positions of model components when the model is drawn.
    //
    public void setScale( double sx, double sy, double sz )
    {
        d_scale = new Point3d( sx, sy, sz );

        Matrix4d mat = (d_scale.x == 1 && d_scale.y == 1 && d_scale.z == 1)? null :
            Util.scaleMat( d_scale.x, d_scale.y, d_scale.z );
        
        d_mainScene.setTransform( mat );
        
        for( IDispMgr mgr : d_dispMgrs )
            mgr.updateTransform( this );
    }
    
    public Tuple3d getScale()
    {
        return d_scale;
    }
    
    /**
     * Writes into the existing array, so an array got earlier from getResetDirs sees the new
     * values.
     */
    public void setResetDirs( ResetDir filter, ResetDir xReset, ResetDir yReset )
    {
        d_resetDirs[0] = filter;
        d_resetDirs[1] = xReset;
        d_resetDirs[2] = yReset;
    }
    
    @Override
    public void update( Events events )
    {
        if( events.getEvents(ObvaLio.class).hasChangedObjs(ObvaLio.PREFERENCES) )
            updatePrefs();
        
        for( IDispMgr mgr : d_dispMgrs )
            mgr.update( this, events );
        
        if( events.getEvents(ObvaLio.class).containsChange(ObvaLio.DOC_CHANGED) )
            reset();
        
        repaint();
    }
    
    public CursorTool getDefaultNavTool()
    {
        return d_compositeViewTool3d;
    }
    
    /**
     * Restores the default tool and the perspective camera object but does not refit the camera to
     * the model.
     */
    private void reset()
    {
        d_tools.setCurrentTool( d_compositeViewTool3d );
        setMainCamera( d_cameras[CAM_PERSP] );
    }
    
    public FilterMgr getFilters(){ return d_filters; }
    
    public ResetDir[] getResetDirs(){ return d_resetDirs; }

    public void setSavedViews( Attributes atts )
    {
        d_savedViews = new SavedViews( atts );
    }
    
    public SavedViews getSavedViews()
    {
        return d_savedViews;
    }
    
    public JComponent asComponent() { return d_panel; }
    
    public ModelScene getMainScene()
    {
        return d_mainScene;
    }
    
    public Camera getCamera(){ return d_mainScene.getCamera(); }
    
    public void setMainCamera( int camIndex )
    {
        setMainCamera( d_cameras[camIndex] );
    }
    
    /**
     * The scene and the axes inset share the camera. Layouts are rebuilt, draw props reapplied and
     * the current tool rebound to the main view so it works with the new camera.
     */
    public void setMainCamera( Camera cam )
    {
        d_mainScene.setCamera( cam );
        d_axes.setBaseCamera( cam );
        
        boolean isOrtho = (cam instanceof OrthoCamera);
        
        updateLayout();
        updateDrawProps();
        updateCurrentTool();
    }
    
    public ILayoutManager getScreenshotLayout()
    {
        return d_screenshotLayout;
    }
    
    /**
     * Renders the screenshot layout off screen at the on-screen size times factor, for example
     * 800×600 with factor 2 gives 1600×1200.
     */
    public void takeScreenshot( String filename, int factor, boolean transparent )
    {
        RenderFile printer = new RenderFile( getRenderComp() );
        printer.getRootPanel().setLayoutManager( d_screenshotLayout );
        printer.setFilename( filename );
        printer.setSize( getRenderComp().getWidth() * factor, 
                getRenderComp().getHeight() * factor );

        printer.render();
    }
    
    public void repaint(){ repaint( false ); }
    
    /**
     * Immediate renders synchronously, which camera animation relies on for each frame; otherwise
     * a repaint is only scheduled.
     */
    public void repaint( boolean immediate )
    {
        if( immediate ) {
            d_renderComp.render();
        }
        else {
            d_renderComp.repaint();
        }
    }
    
    /**
     * A manager already in the list (by equals) is ignored, so addToScene runs once per
     * registration.
     */
    public void addDisplay( IDispMgr mgr )
    {
        if( !d_dispMgrs.contains( mgr ) ){
            d_dispMgrs.add( mgr );
            mgr.addToScene( this );
        }
    }
    
    /**
     * removeFromScene is called only when the manager was actually in the list.
     */
    public void removeDisplay( IDispMgr mgr )
    {
        if( d_dispMgrs.remove( mgr ) )
            mgr.removeFromScene( this );
    }
    
    /**
     * Read-only but live: later addDisplay and removeDisplay calls show through it.
     */
    public Collection<? extends IDispMgr> getDisplays()
    {
        return Collections.unmodifiableCollection( d_dispMgrs );
    }
    
    /**
     * Both layouts stack, bottom to top, the gradient, a clearable background, a fresh renderer of
     * the main scene and the axes inset. The tool layer goes last, on top, in the on-screen layout
     * only.
     */
    private void updateLayout()
    {
        OverlayLayout layout = new OverlayLayout();
        OverlayLayout printLayout = new OverlayLayout();

        for( OverlayLayout oLayout : new OverlayLayout[] { layout, printLayout } )
        {
            oLayout.add( d_bgColorScene );
            oLayout.add( new ClearableBackground(false, true) );
            
            oLayout.add( new SceneRenderer( d_mainScene ) );
            
            oLayout.add( d_axes, 13, 0.15f, 0.15f );
        }
        
        layout.add( d_toolLayer );
        d_renderComp.getRootPanel().setLayoutManager( layout );
        d_screenshotLayout = printLayout;
    }
    
    private void updateDrawProps()
    {
        d_mainScene.setDrawProps( d_renderProps );
    }

    private void updateCurrentTool()
    {
        updateCurrentTool( d_tools.getCurrentTool(), d_tools.getCurrentTool() );
    }
    
    /**
     * A null tool is ignored. Every tool added in this class is a CursorTool, which the cast
     * relies on. The tool layer is cleared first so only the current cursor is drawn.
     */
    private void updateCurrentTool( Tool oldTool, Tool newTool )
    {
        if( newTool == null )
            return;
        
        CursorTool cursor = (CursorTool) newTool;
        cursor.setGuidesVisible( true );
        cursor.setPointerVisible( true );
        cursor.setView( d_mainView );
        d_toolLayer.clear();
        d_toolLayer.add( cursor );
        
        Object cur = cursor.getFunction();
        // Roam needs the model's extent, recomputed each time it becomes current so it matches the
        // scene at that moment.
        if( cur instanceof RoamFunc )
        {
            RoamFunc func = (RoamFunc) d_roamTool.getFunction();
            func.setModelBounds( getModelBounds() );
        }
    }

    /**
     * The cast holds because the constructor always assigns a GradientBG. The axes background
     * copies the lower color's RGB with alpha 0.9.
     */
    private void updateColors() 
    {
        Color c1 = d_colors.getColor( ObvaLioColors.BACKGROUND_LL_COLOR );
        Color c2 = d_colors.getColor( ObvaLioColors.BACKGROUND_UL_COLOR );
        
        ((GradientBG)d_bgColorScene).setColors( c1, c2 );
        
        //  The axes background follows the lower background color, slightly transparent.
        float[] comp = c1.getComponents( new float[4] );
        d_axes.setBackgroundColor( new Color( comp[0], comp[1], comp[2], 0.9f ) );
        d_axes.setAxisColor( d_colors.getColor( ObvaLioColors.AXIS_COLOR ) );
        d_axes.setBoxColor( d_colors.getColor( ObvaLioColors.AXIS_BOX_COLOR ) );
        d_axes.setTextColor( d_colors.getColor( ObvaLioColors.AXIS_TEXT_COLOR ) );
    }
    
    /**
     * Refreshes this view's background and axes first, then each display manager's colors, then
     * schedules one repaint.
     */
    @Override
    public void colorChanged( ColorChangedEvent e )
    {
        updateColors();
        
        for( IDispMgr mgr : d_dispMgrs )
            mgr.updateColors( this );
        
        d_renderComp.repaint();
    }
    
    public void resetCamera(){
        resetCamera( d_resetDirs[0] );
    }
    
    /**
     * Only the main view's camera is refit; the other stored cameras keep their state.
     */
    public void resetCamera( ResetDir dir ){
        resetCameras( dir, d_mainView.getCamera() );
    }
    
    /**
     * Fits to the bounds of the whole main scene.
     */
    protected void resetCameras( ResetDir dir, Camera... cameras ){
        resetCameras( dir, getModelBounds(), true, cameras );
    }
    
    /**
     * An empty collection fits the whole model; otherwise only the ICell objects in it are boxed,
     * with scale applied, and the camera is fit to that box.
     */
    protected void resetCameras( ResetDir alongFilter, 
            Collection<?> rebuiltObjs, Camera... cameras)
    {
            // If there are no objects to fit, fit to all
        if( rebuiltObjs.isEmpty() ){
            resetCameras( alongFilter, cameras );
        }
        else{
            AABox box = getBounds( rebuiltObjs, true );
            resetCameras( alongFilter, box, false, cameras );
        }
    }

    /**
     * Applies the same direction and box to every camera given.
     */
    protected void resetCameras( ResetDir dir, AABox bounds, boolean drawScale, Camera... cameras )
    {
        for( Camera camera : cameras )
            dir.resetCamera( camera, bounds );
    }
    
    /**
     * Computes the bounds of everything in the main scene each call; used by roam and by the
     * camera resets.
     */
    public AABox getModelBounds(){
        BoundsCalculator calc = new BoundsCalculator();
        calc.add( new Object3D[] { d_mainScene } );
        return calc.getBounds();
    }
    
    /**
     * Only ICell objects add to the box. With includeScale each corner is multiplied per axis: min
     * (0,0,0), max (10,5,2) and scale (1,1,3) give max (10,5,6).
     */
    public AABox getBounds( Collection<?> rebuiltObjs, boolean includeScale )
    {
        AABox box = new AABox();
        
        for( Object obj : rebuiltObjs )
        {
            if( obj instanceof ICell )
            {
                ICell cell = (ICell) obj;
                box.add( cell.getBounds() );
            }
        }
        
        if( includeScale )
        {
            Point3d min = box.getMin();
            Point3d max = box.getMax();

            min.x *= d_scale.x;
            min.y *= d_scale.y;
            min.z *= d_scale.z;

            max.x *= d_scale.x;
            max.y *= d_scale.y;
            max.z *= d_scale.z;

            box = new AABox( min, max );
        }
        
        return box;
    }
    
    /**
     * Unregisters and clears cached top materials before managers rebuild, so any getTopMaterial
     * call during the rebuild makes fresh materials from the current top image. Then native
     * buffers are flushed, a repaint is scheduled and the elapsed build time is printed.
     */
    public void update( Document doc )
    {
        theTimer t = new theTimer();
        
        for( IMaterial mat : d_topMatls.values() ){
            d_displayProps.removeMat( mat );
        }
        
        d_topMatls.clear();
        
        for( IDispMgr mgr : d_dispMgrs )
            mgr.update( this, d_document );
        
        Native.manager.flush();
        
        repaint();
        
        double curr = t.curr();
        System.out.println( "Build: " + curr );
    }
    
    /**
     * True when the stored document has a top image; the document must already be set.
     */
    public boolean hasTopMaterials()
    {
        return d_document.getTopImg()!=null;
    }
    
    public static MatlClass classifyTopElement( Quad quad, IPolygon poly )
    {
        //  If the bounding boxes don't intersect: color only.
        //  If all points of the polygon are on the positive side of the quad: material only.
        //  If any quad corner is on the positive side of the polygon, or any polygon
        //      edge intersects a quad edge: material and color.
        //  Otherwise: color only.
                
        if( !quad.getBoundingBox( new AABox() ).intersects( 
                poly.getBoundingBox( new AABox() ), 1e-6 ) )
        {
            return MatlClass.COLOR_ONLY;
        }
        
        // Every polygon point, across all loops, is classified against the quad with tolerance
        // 1e-9; a single point not on the positive side means the polygon is not material only.
        int numPos = 0;
        int numNeg = 0;
        for( int loop=0; loop<poly.getNumLoops(); ++loop )
        {
            for( int v=0; v<poly.getNumPoints( loop ); ++v )
            {
                if( quad.classify( poly.getPoint( loop, v ), 1e-9 ).positive )
                    ++numPos;
                else
                    ++numNeg;
            }
        }
        
        if( numNeg==0 ){
            return MatlClass.MATL_ONLY;
        }
        
        // Loop 0 of the quad holds its four corners.
        for( int vi=0; vi<4; ++vi ){
            if( poly.classify( quad.getPoint( 0, vi ), 1e-9 ).positive )
            {
                return MatlClass.MATL_AND_COLOR;
            }
        }
        
        // Check the polygon edges against the quad edges for intersections
        new Plane3d( 0, 0, 1, 0 );
        PolyUtil.getAllVerts( quad, false );
        
        for( int loop=0; loop<poly.getNumLoops(); ++loop )
        {
            int np = poly.getNumPoints( loop );
            // (v+1)%np closes the loop: with np=3, edge v=2 runs from point 2 back to point 0.
            // Each polygon edge is tested against all four quad edges.
            for( int v=0; v<np; ++v ){
                Point3d p1 = poly.getPoint( loop, v );
                Point3d p2 = poly.getPoint( loop, (v+1)%np );
                
                for( int vi=0; vi<4; ++vi )
                {
                    if( Inter3D.getLineSegLineSegIntersection( quad.getPoint( 0, vi ), 
                            p1, quad.getPoint( 0, (vi+1)%4 ), p2, 1e-9, 1e-9 )!=null )
                    {
                        return MatlClass.MATL_AND_COLOR;
                    }
                }
            }
        }
                
        return MatlClass.COLOR_ONLY;
    }
    
    /**
     * Returns null for COLOR_ONLY or when the document has no top image. MATL_ONLY is keyed as
     * white, so all such elements share one material. Otherwise the color is the key and the
     * texture border color: two calls with the same red and MATL_AND_COLOR return the same cached
     * material.
     */
    public IMaterial getTopMaterial( Color c, MatlClass type )
    {
        if( type==MatlClass.COLOR_ONLY )
            return null;

        BackgroundImage ti = d_document.getTopImg();
        if( ti==null )
            return null;
        
        if( type==MatlClass.MATL_ONLY ){
            c = Color.WHITE;
        }

        IMaterial mat = d_topMatls.get( c );
        if( mat==null ){
            IMatAttrs mattr = new MatAttrs( 
                    Color.WHITE, 
                    Texture.clampedToBorder( ti.getImage(), c, "uvset"), 
                    1 );

            // New materials are registered with the display props so native drawing can use them,
            // and cached so each color is registered once per rebuild.
            mat = new DispMat( mattr );
            d_displayProps.registerMat( mat );
            d_topMatls.put( c, mat );
        }
        
        return mat;
    }
    
    /**
     * Minimal material that only holds its attributes; with no equals override, two instances
     * compare by identity.
     */
    private static class DispMat implements IMaterial
    {
        private final IMatAttrs d_attrs;
        
        public DispMat( IMatAttrs attr )
        {
            d_attrs = attr;
        }
        
        @Override
        public IMatAttrs getAttributes()
        {
            return d_attrs;
        }
    }
    
    public ObvaLioDoc getDocument() { return d_document; }
    
    /**
     * Hiding registers a reject-all filter for the class; showing removes it.
     */
    public void setVisible( Class layerFilt, boolean show )
    {
        if( !show )
            d_filters.registerFilter( layerFilt, Filters.rejectAll() );
        else
            d_filters.removeFilter( layerFilt, Filters.rejectAll() );
    }
    
    public boolean isVisible( Class layerFilt )
    {
        return !d_filters.isFilteringAllOf( layerFilt );
    }
    
    /**
     * Reads disabled-cell visibility from the application's active view, which must be an
     * IModelView, rather than from this view. When disabled cells are hidden, the document's
     * active-cell filter is used; the result is always ANDed with the document's visible-cell
     * filter.
     */
    public Predicate<ICell> getVisibleCellFilter( ObvaLioDoc doc )
    {
        Predicate<ICell> tmpFilt = Filters.acceptAll();
        IModelView v = (IModelView)ObvaLio.getApp().getActiveView();
        
        if( !v.getCore().isVisible( MeshDisp.DisabledCellFilter.class ) )
            tmpFilt = doc.getCellFilterActive();
        return Filters.and( tmpFilt, doc.VISIBLE_CELL_FILTER );
    }
    
    /**
     * Requires the application's active view to be an IModelView and returns its core view.
     */
    public static ModelView getInstance()
    {
        IModelView v = (IModelView)ObvaLio.getApp().getActiveView();
        return v.getCore();
    }

    /**
     * Returns the first manager, in registration order, that is an instance of type, or null when
     * none is.
     */
    public <T extends IDispMgr> T findDisplayMgr( Class<T> type )
    {
        for( IDispMgr mgr : d_dispMgrs )
            if( type.isInstance( mgr ) )
                return type.cast( mgr );

        return null;
    }

    protected void resetView(){ resetCamera(); }
    
    
    /**
     * Pressing F12 in the render component forces a collection and prints memory in use before and
     * after, in whole MB. Total and free are divided separately, so a total of 512 and free of 200
     * give 312 in use.
     */
    private static class GCListener extends KeyAdapter
    {
        @Override
        public void keyPressed( KeyEvent e )
        {
            if( e.getKeyCode() == KeyEvent.VK_F12 )
            {
                long memStart = Runtime.getRuntime().totalMemory()/1024/1024 - 
                        Runtime.getRuntime().freeMemory()/1024/1024;
                System.out.printf( "in use before: %d MB%n", memStart );
                System.gc();
                System.runFinalization();
                long totalMem = Runtime.getRuntime().totalMemory()/1024/1024;
                long freeMem = Runtime.getRuntime().freeMemory()/1024/1024;
                long usedMem = totalMem - freeMem;

                System.out.printf( "in use after: %d MB (freed %d MB)%n", 
                        usedMem, memStart - usedMem );
                System.out.printf( "total: %d (%d) MB%n", totalMem, freeMem );
            }
        }
    }
    
    /**
     * Result of classifyTopElement; getTopMaterial turns it into no material, a white-bordered
     * shared material, or a per-color material.
     */
    public static enum MatlClass { MATL_ONLY, COLOR_ONLY, MATL_AND_COLOR };
    
    public ColorMgr getColors(){ return d_colors; }

    /**
     * Two entries: the base length unit and the length unit of the current unit system.
     */
    public Unit[] getLengthUnits()
    {
        return new Unit[] { Units.LENGTH, UnitSystem.unit( UnitType.LENGTH ) };
    }
    
    /**
     * Returns null here, so callers must handle a missing layer.
     */
    public QuickSaveRestoreLayer getQSRLayer(){ 
        return null; 
    }
    
    public RenderComponent getRenderComp()
    {
        return d_renderComp;
    }
    
    /**
     * Camera fitting direction given by two axes; localz is derived once as localx cross localy.
     */
    public static class ResetDir
    {
        public final Vector3d localx;
        public final Vector3d localy;
        public final Vector3d localz;
        
        public ResetDir( Vector3d xvec, Vector3d yvec )
        {
            localx = xvec;
            localy = yvec;
            localz = Util3D.cross( xvec, yvec );
        }
        
        /**
         * Works on a copy of the box so ensureValidForReset can adjust it without touching the
         * caller's box. The camera looks along minus localz with localy up, and clipping is fit to
         * the original box.
         */
        public void resetCamera( Camera cam, AABox box ){
            AABox tmp = new AABox( box );
            cam.ensureValidForReset( tmp, 5 );
            Vector3d dir = Util3D.negate( localz );
            cam.reset( dir, localy, tmp );
            cam.fitClipping( box );
        }
    }
    
    public guiStatusMessage getStatusMessage(){ return d_statusMessage; }
    
    /**
     * At most one animation is active; a finished animation clears this field itself.
     */
    private CameraAnimator d_cameraAnimator = null;
    
    /**
     * Only clears the running flag: the pending step returns at once, and a stopped animation
     * never runs its completion task.
     */
    public void stopAnimatingCamera(){
        if( d_cameraAnimator != null ){
            d_cameraAnimator.stop();
        }
    }
    
    /**
     * Advances one frame each time it runs on the event thread and re-posts itself until done.
     * Example: duration 2.0 and elapsed 0.5 in the same timer units give interp 0.25; elapsed 2.4
     * gives 1.2, clamped to 1, which is the final frame. The timer starts at construction.
     */
    private class CameraAnimator implements Runnable
    {
        private final Camera camera;
        private final CameraRecord startRecord, endRecord;
        private final double duration;
        private final theTimer timer;
        private final Runnable d_completionTask;
        private boolean d_animating;
        
        public CameraAnimator( Camera camera, CameraRecord start, CameraRecord end, double duration, Runnable completionTask )
        {
            this.camera = camera;
            startRecord = start;
            endRecord = end;
            this.duration = duration;
            this.timer = new theTimer();
            d_animating = true;
            d_completionTask = completionTask;
        }
        
        public void stop(){
            d_animating = false;
        }
        
        @Override
        public void run()
        {
            if( !d_animating ) {
                return;
            }
            
            double curr = timer.curr();
            double interp = curr / duration;
            if( interp >= 1 ) {
                interp = 1;
            }
            
            // Interpolates spherically between the start and end camera records at interp.
            CameraRecord curRecord = startRecord.slerp( endRecord, interp );
            camera.apply( curRecord );
            
            // Renders synchronously so each frame appears before the next step is posted.
            repaint( true );
            
            if( interp < 1 && d_animating ) {
                EventQueue.invokeLater( this );
            }
            else {
                // The last frame clears the field and posts the completion task to run after this
                // step.
                d_cameraAnimator = null;
                if( d_completionTask != null ) {
                    EventQueue.invokeLater( d_completionTask );
                }
            }
        }
    }
    
    /**
     * Any running animation is stopped first, so a new one always replaces it; the animator drives
     * the main scene's current camera.
     */
    public void startAnimatingCamera( CameraRecord startRecord, CameraRecord targetRecord, 
                                    double duration,
                                    Runnable completionTask )
    {
        stopAnimatingCamera();
        d_cameraAnimator = new CameraAnimator( getCamera(), 
                                    startRecord, 
                                    targetRecord, 
                                    duration,
                                    completionTask );
        
        EventQueue.invokeLater( d_cameraAnimator );
    }
    
    /**
     * Starts from the camera's current captured state, so the move begins where the view is now.
     */
    public void animateCamera( CameraRecord targetRecord, double duration, Runnable completionTask )
    {
        stopAnimatingCamera();
        CameraRecord startRecord = getCamera().capture();
        startAnimatingCamera( startRecord, targetRecord, duration, completionTask );
    }
    
    /**
     * Checks in order: visible mesh filter gives MESH, else visible layer sides give
     * LAYERS_WITH_BOUNDARY, else LAYERS_NO_BOUNDARY.
     */
    public VisMode getVisMode()
    {
        if( isVisible( MeshDisp.Filter.class ) )
            return VisMode.MESH;
        else if( isVisible( ModelDisp.LayerSidesFltr.class ) )
            return VisMode.LAYERS_WITH_BOUNDARY;
        else
            return VisMode.LAYERS_NO_BOUNDARY;
    }
    
    /**
     * Each mode records whether cells or regions are shown; MESH shows cells and both layer modes
     * show regions.
     */
    public enum VisMode
    {
        LAYERS_NO_BOUNDARY( false, true ),
        LAYERS_WITH_BOUNDARY( false, true ),
        MESH( true, false );
        
        public final boolean showingCells;
        public final boolean showingRegions;
        
        private VisMode( boolean showingCells, boolean showingRegions ){
            this.showingCells = showingCells;
            this.showingRegions = showingRegions;
        }
    }
    
}
