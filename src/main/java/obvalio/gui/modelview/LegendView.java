package obvalio.gui.modelview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;
import obvalio.gui.modelview.displays.DisplayableGeomSrc;
import obvalio.gui.modelview.util.IScalarMap;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.View;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.GeomDisplay;
import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.scene3d.nativebuffered.ILayoutManager;
import thunderheadeng.scene3d.nativebuffered.INativeDisplayProps;
import thunderheadeng.scene3d.nativebuffered.IRenderComponent;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;
import thunderheadeng.scene3d.nativebuffered.ISceneRenderOptions;
import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.scene3d.nativebuffered.OrthoCamera;
import thunderheadeng.scene3d.nativebuffered.OverlayLayout;
import thunderheadeng.scene3d.nativebuffered.RenderComponent;
import thunderheadeng.scene3d.nativebuffered.SceneRenderOptions;
import thunderheadeng.scene3d.nativebuffered.SceneRenderer;
import thunderheadeng.scene3d.nativebuffered.StringRenderer;
import thunderheadeng.scene3d.nativebuffered.TextRenderer;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IObservable;
import thunderheadeng.util.IObserver;

/**
 * Displays a legend.  A legend consists of a continuous color scale and zero
 * or more color-coded items with labels.  This class is used to display the
 * color scale legend, but not the color-coded item legend.
 */
public class LegendView implements View, IObserver {

    // ====================
    //     Static data
    // ====================
    /** default color for text in rendered view */
    public static final Color DEF_TEXT_COLOR = Color.WHITE;
    /** default number of #'s on the legend */
    public static final int DEF_NUM_LABELS = 5;
    /** default number of samples in continuous color scale */
    public static final int DEF_NUM_SAMPLES = 256;

    /** the maximum font size for the text */
    public static final float MAX_FONT_SIZE = 10.0f;


    // ====================
    //     Fields
    // ====================
    /** the render component to draw scene */
    private final RenderComponent d_renderComp;

    /** 
     * the scene into which all objects should be added.
     */
    private final ModelScene d_scene;

    /** 
     * the scene camera for the model-view. 
     */
    private final OrthoCamera d_camera;

    /** 
     * render component to display background
     */
    private final IRenderComponent d_background;

    /** the color bar */
    private final GeomDisplay d_colorBar;

    /** text renderer (for title) */
    private final TextRenderer d_titleTextRenderer;

    /** text renderer (for labels) */
    private final TextRenderer d_labelTextRenderer;

    /** renderer for the title */
    private final StringRenderer d_titleRenderer;

    /** renderer for the labels */
    private final List<StringRenderer> d_labels;

    /** data used to draw color bar labels */
    private String[] d_labelTexts;

    /** the title */
    private String d_title;

    /** the number of samples in the continuous color scale */
    private int d_numSamples = DEF_NUM_SAMPLES;

    /** number of number labels along right side of legend */
    private int d_numLabels = DEF_NUM_LABELS;

    /** total width/height of legend, given as a percentage of the w/h */
    private double d_width = 0.9, d_height = 0.9;

    /** the maximum text height (percentage of legend view size) */
    private double d_maxTextHeight = 0.02;

    /** color used in drawing the legend boxes */
    private Color d_legendBoxesBorderColor = Color.DARK_GRAY;

    /** input continuous color scale */
    private IScalarMap<Color> d_input;

    /** unit information for labels */
    private UnitInfo d_unitInfo = new UnitInfo();

    /** source for unit system changes */
    private IUnitSrc d_dispUnitSrc = UnitSystem.source(UnitType.NONE);

    /** height of a label */
    private double d_labelHeight;

    /**
     * Static method for creating a text renderer.
     */
    private static TextRenderer createRenderer(Camera cam) {
        // create color string renderer
        TextRenderer tr = new TextRenderer();
        tr.setCamera(cam);

        tr.setFontSize(6.0f);
        tr.setMode(0);
        tr.setRenderType(0);

        return tr;
    }

    /**
     * Constructor that accepts background source.
     */
    public LegendView(IRenderSurface rs, 
                      IRenderComponent background, 
                      INativeDisplayProps nprops) {
        // initialize title
        d_title = "";

        // get shared display context (if preferences allow)
        if (!ObvaLio.getApp().getPrefs()
                .getBoolean(PetraPrefs.SHAREDISPCONTEXT)) {
            // When sharing is disabled in the preferences, a null surface is passed so the
            // component does not reuse the shared display context.
            rs = null;
        }
        d_renderComp = new RenderComponent(rs);
        // The width is fixed at 100 pixels, and the height is left to the surrounding layout.
        d_renderComp.setPreferredSize(new Dimension(100, 0));
        d_renderComp.setMaximumSize(new Dimension(100, 0));

        // construct the scene. This must be done before creating the 
        // model-graphics scene and shared components.
        d_scene = new ModelScene();

        // *KLUDGE* -10/10 is the depth
        d_camera = new OrthoCamera(
            new Point3d(0, 0, 10), // position
            new Point3d(0, 0, 0), // reference
            new Vector3d(0, 1, 0), // up vector
            -10,
            10,
            10
        );

        // create objects
        DisplayableGeomSrc src = new DisplayableGeomSrc();
        d_colorBar = new GeomDisplay(nprops, src);
        d_colorBar.setVisible(true);

        // create text renderers
        d_titleTextRenderer = createRenderer(d_camera);
        d_labelTextRenderer = createRenderer(d_camera);

        // create string renderers
        d_titleRenderer = new StringRenderer();
        d_titleRenderer.setRenderer(d_titleTextRenderer);
        d_titleRenderer.setJustification(StringRenderer.Justification.CENTER);

        // create labels
        d_labels = new ArrayList<StringRenderer>();
        d_labelTexts = null;
        generateLabels();

        // construct scene rendering options
        SceneRenderOptions options = new SceneRenderOptions();
        // Depth testing is off because everything is flat at z = 0.
        options.setDepthTestEnabled(false);
        options.setDrawOutlines(false);
        options.setDrawWireframe(false);
        options.setLightModel(ISceneRenderOptions.LightModel.DISABLED);
        d_scene.setDrawProps(options);
        d_scene.setCamera(d_camera);

        // store the background component
        d_background = background;

        // add title and color bar, which are independent of the camera
        d_scene.addObjects(new IDisplayable[] { d_titleRenderer, d_colorBar });
        d_scene.forceImmediate(false);

        // create the layout manager for the render component
        OverlayLayout layout = new OverlayLayout();
        layout.add(d_background);
        layout.add(new SceneRenderer(d_scene));
        d_renderComp.getRootPanel().setLayoutManager(layout);

        // add listener for size changes so we can update the camera
        d_renderComp.addComponentListener(new ComponentAdapter() {
            private boolean d_firstTime = true;

            @Override public void componentShown(ComponentEvent e) {
                // the following must be done the first time the window is
                // made visible, which is several steps too late in the general
                // case
                if (d_firstTime) {
                    // this method is invalid before this time
                    d_firstTime = false;

                    // init
                    d_renderComp.initResources();
                    // The graphics contexts must be set before update(), because update() measures
                    // text bounds.
                    d_titleTextRenderer.setGraphicsContext(d_renderComp);
                    d_labelTextRenderer.setGraphicsContext(d_renderComp);

                    // set camera position and force a camera update
                    updateCamera();
                    update();
                }
            }

            @Override public void componentResized(ComponentEvent e) {
                // update camera in response to window resizing
                updateCamera();
                update();
            }
        });
    }

    /**
     * Generates the labels for the number, removing the old labels in the
     * process.
     */
    private void generateLabels() {
        // remove old labels
        d_scene.removeObjects(d_labels);
        d_labels.clear();

        // generate the labels
        for ( int i = 0; i < d_numLabels; ++i ) {
            StringRenderer sr = new StringRenderer();
            d_labels.add(sr);
            sr.setRenderer(d_labelTextRenderer);
        }
        d_scene.addObjects(d_labels);

        // update label text
        updateLabelText();
    }

    /**
     * Updates / resets the label text, leaving the positions unchanged.
     */
    private void updateLabelText() {
        // Nothing is labelled until an input is set, and d_labelTexts stays null until then.
        if (d_input == null) {
            return;
        }

        // make sure sizes are equal
        assert d_labels.size() == d_numLabels;

        double[] rng = d_input.getRange();
        Unit unit = UnitSystem.unit(d_unitInfo.type);
        d_labelTexts = new String[d_numLabels];

        // iterate over labels
        for ( int i = 0; i < d_numLabels; ++i ) {
            double val = getScalarVal(i, d_numLabels, rng);
            // Values are stored in the storage unit and converted to the display unit before
            // formatting.
            val = UnitDouble.convert(val, d_unitInfo.storageUnit, unit);
            // This gives three significant digits, left-justified to width 6. For example, 12.345
            // becomes "12.3  " and 1234.5 becomes "1.23e+03".
            String str = String.format("%-6.3g", val);
            (d_labels.get(i)).setString(str);
            d_labelTexts[i] = str;
        }
    }

    /**
     * Returns the value at the given location within the range.
     * @param idx The index of the value.
     * @param cnt The count.
     * @param rng The range.
     * @return The value at the given index, out of a list of values of the 
     *         given count, within the given range.
     */
    private static double getScalarVal(int idx, int cnt, double[] rng) {
        // This interpolates linearly so that idx 0 gives rng[0] and idx cnt-1 gives rng[1]. With
        // rng {0, 100} and cnt 5, idx 2 gives 50. cnt must be at least 2.
        return rng[0] + (rng[1] - rng[0])*( (double)idx/((double)cnt - 1) );
    }

    /**
     * Updates the camera in response to a size change.
     */
    private void updateCamera() {
        double w = d_renderComp.getWidth();
        double h = d_renderComp.getHeight();

        // update position and reference
        d_camera.setPosition(new Point3d(w*0.5, h*0.5, 10));
        // With the camera at z 10, clip planes 5 to 15 keep the z = 0 plane, where all legend
        // geometry lies, at depth 10 inside the view volume.
        d_camera.setClip(5, 15);
        d_camera.setReference(new Point3d(w*0.5, h*.5, 0));

        // set the up vector
        d_camera.setUpVector(new Vector3d(0, 1, 0));

        // set the world height
        d_camera.setWorldHeight(h);

        // update the layout of components
        d_renderComp.updateLayout();
    }

    /**
     * Sets the continuous color scale input to this view.
     * @param input the source
     */
    public void setInput(IScalarMap<Color> input) {
        d_input = input;
        updateLabelText();
    }

    /**
     * Sets the title for the legend
     */
    public void setTitle(String str) {
        if (d_title.equals(str)) {
            return;
        }

        // set the title
        d_title = str;
        updateTitleText();
    }

    /**
     * Sets the unit information for the values displayed on the legend.
     */
    public void setUnitInfo(UnitInfo info) {
        // An unchanged UnitInfo returns early, so the observer is not dropped and re-added for
        // nothing.
        if (d_unitInfo.equals(info)) {
            return;
        }

        // remove observer from old unit source
        d_dispUnitSrc.deleteObserver(this);

        // set new unit information
        d_unitInfo = info;
        d_dispUnitSrc = UnitSystem.source(d_unitInfo.type, true);

        // observe the new source
        d_dispUnitSrc.addObserver(this, true);

        // update text
        updateTitleText();
        updateLabelText();
    }

    /**
     * Updates the text displayed for the title.  Appends units to the end.
     */
    protected void updateTitleText() {
        String str = d_title;
        String unitStr = d_dispUnitSrc.getUnit().toString();
        if (!unitStr.isEmpty()) {
            // replace superscript characters with textual version
            unitStr = unitStr.replace("\u00B3", "^3");
            unitStr = unitStr.replace("\u00B2", "^2");
            // to match standard unit definitions
            unitStr = unitStr.replace("\u00B7", "*");

            // append units to title
            str = String.format("%s\n(%s)", d_title, unitStr);
        }
        d_titleRenderer.setString(str);
    }

    /**
     * Sets the number of samples in the continuous color scale.
     */
    public void setNumSamples(int c) { d_numSamples = c; }

    /**
     * Returns the number of samples in the continuous color scale.
     */
    public int getNumSamples() { return d_numSamples; }

    /**
     * Sets the number of labels displayed on the right side of the legend.
     */
    public void setNumLabels(int n) {
        // at least 2 numbers
        if (n < 2) n = 2;

        // do nothing if the arguments equal
        if (d_numLabels == n) return;

        // set the label count and regenerate the labels
        d_numLabels = n;
        generateLabels();
    }

    /**
     * Returns the number of labels displayed on the right side of the legend.
     */
    public int getNumLabels() { return d_numLabels; }

    /**
     * Returns the layout manager.  Mainly for screenshots.
     */
    public ILayoutManager getScreenshotLayout() {
        return d_renderComp.getRootPanel().getLayoutManager();
    }

    public Component asComponent() {
        return d_renderComp;
    }

    @Override public boolean close() { return true; }

    /**
     * Updates the title, returning its size as an array of numbers.
     * 
     * @return the size of the title box
     */
    private double[] updateTitleSize() {
        // height/width of bounding box arrangement
        double bh = d_renderComp.getHeight()*d_height;
        double bw = d_renderComp.getWidth()*d_width;

        // set font size
        float sz = Math.min(Math.round(bh*d_maxTextHeight), MAX_FONT_SIZE);
        d_titleTextRenderer.setFontSize(sz);

        // check bounds
        d_titleRenderer.setLocation(new Point3d(0, 0, 0), null);
        AABox box = d_titleRenderer.getBounds(true);

        if (box.getWidth() > bw) {
            // The font shrinks in proportion to the overflow. Size 10, width 120 and limit 90 give
            // round(7.5) = 8. This is done only once, with no second check.
            sz = Math.round(sz/box.getWidth()*bw);
            d_titleTextRenderer.setFontSize(sz);

            // recalculate
            box = d_titleRenderer.getBounds(true);
        }

        // Depth is used as the vertical extent here. update() treats the colour bar's depth the
        // same way.
        return new double[] { box.getWidth(), box.getDepth() };
    }

    /**
     * Updates the labels, returning the size that encompases the labels as an 
     * array of 2 doubles
     * 
     * @return the size of the label box
     */
    private double[] updateLabelSize() {
        // height/width of bounding box arrangement
        double bh = d_renderComp.getHeight()*d_height;
        // Labels may take only half of the legend width.
        double bw = 0.5*(d_renderComp.getWidth()*d_width);

        // set font size
        float sz = Math.min(Math.round(bh*d_maxTextHeight), MAX_FONT_SIZE);
        d_labelTextRenderer.setFontSize(sz);
        // d_labelHeight follows the font size and is used in update() to centre each label on its
        // tick.
        d_labelHeight = sz;

        // generate box that contains labels
        AABox box = new AABox();
        for ( StringRenderer sr : d_labels ) {
            sr.setLocation(new Point3d(0, 0, 0), null);
            box.add(sr.getBounds(true));
        }

        // check bounds
        if (box.getWidth() > bw) {
            int isz = (int)Math.round(sz/box.getWidth()*bw);
            d_labelTextRenderer.setFontSize(isz);
            d_labelHeight = isz;

            // recalculate
            box.reset();
            int i = 0;
            for ( StringRenderer sr : d_labels ) {
                // The labels are measured again at the new font size. This reads d_labelTexts,
                // which is filled only once an input exists.
                sr.setString(d_labelTexts[i++]);
                box.add(sr.getBounds(true));
            }
        }

        return new double[] { box.getWidth(), box.getDepth() };
    }

    /**
     * Updates the view when the document changes.
     */
    public void update(Document doc) {
        update();
    }

    /**
     * Refreshes the title and view when the unit source changes.
     */
    @Override public void update(IObservable obs, Object arg) {
        // Only unit-source notifications are handled, and any other observable is ignored.
        if (obs instanceof IUnitSrc) {
            updateTitleText();
            update();
        }
    }

    /**
     * Updates the view
     */
    public void update() {
        // update labels' text
        updateLabelText();

        // update the title & labels
        double[] titleSize = updateTitleSize();
        double[] labelSize = updateLabelSize();

        // update the color boxes
        DisplayGeom geom = generateBoxes(titleSize, labelSize);
        ((DisplayableGeomSrc)d_colorBar.getSource()).set(geom);
        d_colorBar.update();

        // get the bounding box of the colors
        AABox b = d_colorBar.getBoundingBox();
        double h = b.getDepth();

        // height/width of bounding box arrangement
        double bh = d_renderComp.getHeight()*d_height;
        double bw = d_renderComp.getWidth()*d_width;

        // position the elements of the colormap
        double w0 = (d_renderComp.getWidth() - bw)/2;
        double h0 = (d_renderComp.getHeight() - bh)/2;

        // position the title
        Point3d pos;
        pos = new Point3d(
            d_renderComp.getWidth()*0.5 - titleSize[0]*0.5,
            d_renderComp.getHeight() - h0 - titleSize[1],
            0
        );
        d_titleRenderer.setLocation(pos, null);

        // iterate over labels
        for ( int i = 0; i < d_numLabels; ++i ) {
            // Labels sit 4 pixels right of the bar and are spaced evenly from the bottom, so label
            // 0, the minimum, is at the bottom. With a bar height of 400 and 5 labels, they are
            // 100 pixels apart.
            pos = new Point3d(
                b.getMaxX() + 4,
                b.getMinY() + i*h/(d_numLabels - 1) - d_labelHeight/2,
                0
            );
            (d_labels.get(i)).setLocation(pos, null);
        }

        // repaint the render component
        repaint();
    }

    /**
     * Generates a list of border boxes for the color bar.
     * 
     * @param titleSize the size of the title string
     * @param labelSize the combined size of the labels
     * @return geometry that represents the color bar.
     */
    private DisplayGeom generateBoxes(double[] titleSize, 
                                      double[] labelSize) {
        if (d_input == null) {
            return DisplayGeom.EMPTY;
        }

        double sh, sw;

        // height/width of bounding box arrangement
        double bh = d_renderComp.getHeight()*d_height;
        double bw = d_renderComp.getWidth()*d_width;

        // width of color bar
        sw = 30;

        // *KLUDGE* positioning of color bar

        // height of the color bar
        // d_renderComp.getHeight() - the height of the arrangement to account
        // for padding between the title and color bar
        sh = bh - titleSize[1] - .025*bh - labelSize[1];

        // (0,0) of the color bar (x to the right, y upwards)
        double x0 = (d_renderComp.getWidth() - bw)/2;
        // The bar is raised by half the label block so the bottom label has room below it.
        double y0 = (d_renderComp.getHeight() - bh)/2 + labelSize[1]*0.5;

        // sample size
        int n = d_numSamples;
        double h = sh/n;

        // create positions for the vertices
        Point3d[] pos = new Point3d[2*(n + 1)];
        for ( int i = 0; i <= n; ++i ) {
            pos[i] = new Point3d(x0, y0 + i*h, 0);
            pos[i + 1 + n] = new Point3d(x0 + sw, y0 + i*h, 0);
        }

        // create properties (styles) and indices
        PropsBuilder pb = new PropsBuilder();
        int[] idxs = new int[4*n];
        int c = 0;
        double[] rng = d_input.getRange();
        // iterate over each color box
        for ( int i = 0; i < n; ++i ) {
            // add them so polygons are drawn counter-clockwise
            idxs[c++] = i;
            idxs[c++] = i + 1 + n;
            idxs[c++] = i + 2 + n;
            idxs[c++] = i + 1;

            // Box i takes its colour at i/(n-1) of the range, so the bottom box gets the minimum
            // colour and the top box the maximum.
            double val = getScalarVal(i, n, rng);

            // add the polygon
            Color color = d_input.get(val);
            pb.add(new IPrimProps.Face(color, null, 0));
        }

        // construct the color boxes
        IGeom mesh = new Mesh(pos, idxs, (byte) 3);

        // construct an outline around the color bar
        AABox abox = mesh.getBoundingBox(new AABox());
        Point3d min = abox.getMin();
        Point3d max = abox.getMax();

        // draw a poly-line
        IGeom box = new PolyLine(new Point3d[] {
            new Point3d(min.x, min.y, min.z),
            new Point3d(max.x, min.y, min.z),
            new Point3d(max.x, max.y, max.z),
            new Point3d(min.x, max.y, min.z),
            new Point3d(min.x, min.y, min.z)
        });

        // add edge
        pb.add(new IPrimProps.Edge(
            d_legendBoxesBorderColor,
            1.1,
            65535, // stipple pattern
            0 // depth offset
        ), 5);

        return new DisplayGeom(
            GeomNodeUtil.newNode(GeomUtil.group(new IGeom[] { mesh, box })),
            pb.finalizeProps()
        );
    }

    /**
     * Forces a repaint of the legend view.
     */
    public void repaint() {
        d_renderComp.repaint();
    }

    // ====================
    //     Preferences
    // ====================
    /**
     * Sets the color for the text.
     */
    public void setTextColor(Color c) {
        d_titleTextRenderer.setFontColor(c);
        d_labelTextRenderer.setFontColor(c);
    }


    /**
     * Sets the color for the legend box borders.
     */
    public void setLegendBorderColor(Color c) {
        d_legendBoxesBorderColor = c;
        // The border colour is built into the generated geometry, so the bar has to be rebuilt for
        // the change to appear.
        update();
    }

}
