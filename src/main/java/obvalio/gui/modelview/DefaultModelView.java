/*
 * Builds and runs the default 3D model view. It attaches the mesh, model, label, background-image
 * and well displays to a ModelView, keeps a color legend in step with the color source chosen in a
 * combo box, and supplies the view's toolbars and View menu. A color-source change flows from the
 * combo box through updateScalarRanges, which asks the selected IScalarColorSrc for its data range
 * over the visible cells or layer regions. That range goes into one shared VisualizationProps
 * whose lookup table colors both the legend and every ScalarColorSrc. The view also searches for
 * cells by ID or name, takes screenshots with the legend, and undoes its listener registrations in
 * close.
 */
package obvalio.gui.modelview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import obvalio.gui.ActionsTough;
import obvalio.gui.IScalarProp;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.guiUtil;
import obvalio.gui.modelview.displays.BGImageMgr;
import obvalio.gui.modelview.displays.ColorSources;
import obvalio.gui.modelview.displays.IColorSrc;
import obvalio.gui.modelview.displays.IDiscreteColorSrc;
import obvalio.gui.modelview.displays.IScalarColorSrc;
import obvalio.gui.modelview.displays.LabelDisp;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.gui.modelview.displays.ModelDisp;
import obvalio.gui.modelview.displays.WellDisp;
import obvalio.gui.modelview.tools.MeshTools;
import obvalio.gui.modelview.util.IScalarMap;
import obvalio.gui.modelview.util.VisualizationProps;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.model.LayerRegion;
import obvalio.model.ModelMgr;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitSystem;
import obvalio.value.Value;
import obvalio.value.Value0D;
import obvalio.value.ValueConst;

import thunderheadeng.gui.Document;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.colorscheme.ColorChangedEvent;
import thunderheadeng.gui.colorscheme.ColorChangedListener;
import thunderheadeng.gui.colorscheme.ColorMgrMenu;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.nmt.Region;
import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.ILayoutManager;
import thunderheadeng.scene3d.nativebuffered.RenderPanel;
import thunderheadeng.scene3d.nativebuffered.nb3dUtil;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Events;
import thunderheadeng.util.Filters;
import thunderheadeng.util.Global;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * Ties a ModelView and its LegendView together. It observes application events and color-scheme
 * changes, and the nested Actions object owns the toolbar widgets, including the color-source
 * combo box.
 */
public class DefaultModelView implements IModelView, IEventObserver, ColorChangedListener
{
    private final ModelView d_mv;
    private final LegendView d_lv;
    /**
     * Single scalar-to-color setup shared by the legend, the combo box's ScalarColorSrc entries
     * and the range dialog; changing its bounds or color count recolors all of them.
     */
    private final VisualizationProps d_scalarProps;

    private final WellDisp d_wellDisp;
    private final MeshDisp d_meshDisp;
    private final ModelDisp d_modelDisp;
    private final LabelDisp d_labelDisp;
    private final BGImageMgr d_bgImageDisp;
    private final MeshTools d_meshTools;
        
    private final Actions d_actions;
    
    /**
     * Kept in a field so close can remove the exact listener instance it added to the legend.
     */
    private final MouseListener d_editScalarRangeListener;
    
    /**
     * Most recently constructed view, published by getActive; it is set in the constructor and
     * never cleared in close.
     */
    private static volatile DefaultModelView g_active;
    
    public DefaultModelView(ModelView mv, LegendView lv)
    {
        d_mv = mv;
        d_lv = lv;

        // The mesh is looked up through a supplier on each use rather than captured now, so the
        // tools follow whatever document is current.
        d_meshTools = new MeshTools(d_mv, ()->ObvaLio.document().getMesh());
        
        d_scalarProps = new VisualizationProps(false);
        d_scalarProps.setAuto(true);
        d_scalarProps.setLogarithmic(false);
        d_scalarProps.setGrayscale(false);

        d_lv.setInput(d_scalarProps.getLookupTable());
        d_lv.setNumSamples(d_scalarProps.getNumberOfColors());
        // With auto range on and 4 labels, the legend shows four tick labels spread across the
        // current data bounds.
        d_lv.setNumLabels(4);

        mv.setScale(1, 1, 1);

        // Events are paused so that the filter reset and the four visibility changes reach
        // observers as one batch when resumed, not as separate updates.
        ObvaLio.getApp().pauseEvents();
        
        mv.getFilters().reset();
        mv.setVisible(ModelDisp.LayerSidesFltr.class, false);
        mv.setVisible(ModelDisp.LayerDivsFltr.class, true);
        mv.setVisible(MeshDisp.Filter.class, false);
        mv.setVisible(MeshDisp.DisabledCellFilter.class, false);
        
        ObvaLio.getApp().resumeEvents();
        
        // g_active, d_meshTools and d_scalarProps must be set before Actions is built, because the
        // Actions constructor reads mv.d_scalarProps and mv().d_meshTools.
        g_active = this;
        d_actions = new Actions(this);
        
        d_wellDisp = new WellDisp(mv);
        d_meshDisp = new MeshDisp(mv.getDisplayProps(), false);
        d_modelDisp = new ModelDisp(mv);        
        d_labelDisp = new LabelDisp();
        d_bgImageDisp = new BGImageMgr(mv);
        
        mv.addDisplay(d_meshDisp);
        mv.addDisplay(d_modelDisp);
        mv.addDisplay(d_labelDisp);
        mv.addDisplay(d_bgImageDisp);        
        mv.addDisplay(d_wellDisp);
        
        
        // Hidden until updateScalarRanges finds a continuous scalar source with a data range.
        d_lv.asComponent().setVisible(false);

        // This listener is added after the Actions constructor added its own; the Actions listener
        // recomputes ranges at once, while this one defers the display update to a later
        // event-queue turn.
        d_actions.COLOR_COMBO_BOX.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent event)
            {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    // Work is deferred so the combo box has finished changing its selection before
                    // the source is read back and applied.
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            IColorSrc cs = (IColorSrc)d_actions.COLOR_COMBO_BOX.getSelectedItem();
                            
                            MeshDisp meshDisp = mv.findDisplayMgr(MeshDisp.class);
                            ModelDisp modelDisp = mv.findDisplayMgr(ModelDisp.class);
                            
                            // When neither display is registered there is nothing to recolor, so
                            // the wait cursor and range update are skipped.
                            if (meshDisp != null || modelDisp != null)
                            {
                                ObvaLio.getApp().beginWaitCursor(false);
                                
                                updateScalarRanges(true);
                                
                                final boolean meshVisible = mv.isVisible(MeshDisp.Filter.class);
                                
                                // Only one display is recolored: the mesh display while the cell
                                // filter is visible, otherwise the model (region) display. This
                                // matches the cell-versus-region choice made in updateScalarRanges
                                // and the combo box.
                                if (meshDisp != null && meshVisible == true)
                                    meshDisp.setColorSource(mv, cs);

                                if (modelDisp != null && meshVisible == false)
                                    modelDisp.setColorSource(mv, cs);
                                
                                mv.setColorSource(cs);
                                mv.repaint();
                                d_lv.repaint();

                                ObvaLio.getApp().endWaitCursor();
                            }
                        }
                    });
                }
            }
        });
        
        d_editScalarRangeListener = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                // A left double-click on the legend opens the color range dialog; every release
                // over the legend is consumed whether it was a double-click or not.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
                    d_actions.EDIT_SCALAR_RANGE.run();

                e.consume();
            }
        };
        
        d_lv.asComponent().addMouseListener(d_editScalarRangeListener);
                
        // Deferred so the first range is computed after construction and the combo box's first
        // fill have finished.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateScalarRanges(true);
            }
        });
                
        updateColors();
      
        // The core view gets the initial selection directly, because the item listener above only
        // fires on later changes.
        mv.setColorSource((IColorSrc)d_actions.COLOR_COMBO_BOX.getSelectedItem());
        
        mv.getColors().addColorChangedListener(this);
        ObvaLio.getApp().getEvents().addObserver(this);
    }
    
    /**
     * Undoes every registration made in the constructor, in reverse roles: listeners first so no
     * callback reaches a view whose displays are being removed, then the displays, then the
     * actions. Always returns true.
     */
    @Override
    public boolean close()
    {
        d_lv.asComponent().removeMouseListener(d_editScalarRangeListener);
        d_mv.getColors().removeColorChangedListener(this);
        ObvaLio.getApp().getEvents().removeObserver(this);
        
        d_meshTools.close();

        d_mv.removeDisplay(d_meshDisp);
        d_mv.removeDisplay(d_modelDisp);
        d_mv.removeDisplay(d_labelDisp);
        d_mv.removeDisplay(d_bgImageDisp);
        d_mv.removeDisplay(d_wellDisp);
        
        d_actions.close();
        
        return true;
    }
    
    @Override
    public void resetView(boolean saveHist)
    {
        d_mv.resetCamera();
        
        if (saveHist)
        	getActions().getViewHistory().clear();
        else
            getActions().getViewHistory().captureView();
    }
    
    @Override
    public void resetViewSoft(boolean saveHistory)
    {
    	MVViewHistory hist = getActions().getViewHistory();
    	
    	if (saveHistory)
    		hist.clear();
    	
        ModelView mv = getCore();
        mv.stopAnimatingCamera();
        
        CameraRecord start = mv.getCamera().capture();    
        
        // Reset the camera while keeping its current right and up directions.
        
        Vector3d dirR = mv.getCamera().getRightVector();
        Vector3d dirU = mv.getCamera().getUpVector();
        mv.resetCamera(new ModelView.ResetDir(dirR, dirU));
        
        CameraRecord stop = mv.getCamera().capture();
        mv.startAnimatingCamera(
            start, stop, 0.2, hist.getCaptureTask());
    }

    /**
     * Pulls the legend's text and border colors from the view's active color scheme; called at
     * construction and on each scheme change.
     */
    private void updateColors()
    {
        d_lv.setTextColor(d_mv.getColors().getColor(ObvaLioColors.TEXT_COLOR));
        d_lv.setLegendBorderColor(d_mv.getColors().getColor(ObvaLioColors.AXIS_BOX_COLOR));
    }
    
    @Override
    public void colorChanged(ColorChangedEvent e)
    {
        updateColors();
        
        d_lv.repaint();
    }
    
    @Override
    public ModelView getCore()
    {
        return d_mv;
    }

    /**
     * Renders the model view at scale times its on-screen size and, if the legend is showing,
     * widens the image to place the legend to its right. For example, an 800x600 view with a
     * 100-pixel legend at scale 2 gives a 1800x1200 image. Errors are only printed.
     */
    public void takeScreenshot(String file, int scale)
    {
        ILayoutManager mvLayout = getCore().getScreenshotLayout();
        List<RenderPanel> panels = new ArrayList<RenderPanel>(2);
        List<Rectangle> bounds = new ArrayList<Rectangle>(2);

        // The model view occupies the left part of the image starting at the origin, in unscaled
        // component coordinates.
        Rectangle mvBounds = new Rectangle(
            0, 0, getCore().asComponent().getWidth(), getCore().asComponent().getHeight()); 

        RenderPanel mvPanel = new RenderPanel();
        mvPanel.setLayoutManager(mvLayout);
        panels.add(mvPanel);
        bounds.add(mvBounds);

        int width = (int)mvBounds.getWidth()*scale;
        int height = (int)mvBounds.getHeight()*scale;
        
        Component legend = d_lv.asComponent();
        
        if (legend.isVisible())
        {
            ILayoutManager lvLayout = d_lv.getScreenshotLayout();
            
            // Only include the legend if it is visible, otherwise it
            // would show up as an empty bar at the right of the image.

            Rectangle lvBounds = new Rectangle(
                getCore().asComponent().getWidth(), 0, d_lv.asComponent().getWidth(), d_lv.asComponent().getHeight());
            
            // Only the width grows, so the legend's height is assumed to fit within the model
            // view's height.
            width += lvBounds.getWidth()*scale;
            
            RenderPanel lvPanel = new RenderPanel();
            lvPanel.setLayoutManager(lvLayout);
            panels.add(lvPanel);
            bounds.add(lvBounds);
        }
        
        try
        {
            if (nb3dUtil.takeScreenshot(file, width, height, null, getCore().getRenderComp(), 
                                        panels, bounds))
            {
                if (legend.isVisible())
                {
                    // The legend is then grabbed from the screen with a Robot and pasted over the
                    // rendered file, so the legend must be unobscured on screen when this runs.
                    Robot r = new Robot();
                    BufferedImage legendCapture = r.createScreenCapture(new Rectangle(
                        legend.getLocationOnScreen(), legend.getSize()));
                    
                    // Keeps the capture's aspect ratio at the output height; a 100x600 capture
                    // with height 1200 gives xs = round(1200/600*100) = 200.
                    int xs = (int)Math.round(height/(double)legendCapture.getHeight()*legendCapture.getWidth());
                    
                    Image img = legendCapture.getScaledInstance(xs, height, Image.SCALE_AREA_AVERAGING);

                    // The image format is the text after the last dot, so "shot.png" gives "png";
                    // a file name without a dot yields the whole name.
                    String fmt = file.substring(file.lastIndexOf('.')+1);
                    BufferedImage out = ImageIO.read(new File(file));
                    // The file written by takeScreenshot is read back, drawn on at the legend's
                    // scaled position and rewritten in the same format.
                    out.getGraphics().drawImage(img, legend.getX()*scale, legend.getY()*scale, null);
                    ImageIO.write(out, fmt, new File(file));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();            
        }
    }

    /**
     * Lays out camera, navigation, filter, mesh and color groups from the left, pushes the find
     * field to the right with glue, and ends with a 12-pixel strut as a right margin.
     */
    public JToolBar createNorthToolbar(StatusBarTips sbt)
    {
        JToolBar toolbar = new JToolBar();

        toolbar.add(d_actions.createCamToolbar(sbt));
        toolbar.addSeparator();
        
        toolbar.add(d_actions.createNavToolbar(sbt));
        toolbar.addSeparator();
        
        toolbar.add(d_actions.createFilterToolbar(sbt));
        toolbar.addSeparator();
        
        toolbar.add(d_actions.createMeshToolbar(sbt));
        toolbar.addSeparator();
        
        toolbar.add(d_actions.createColorToolbar(sbt));
    
        toolbar .add(Box.createGlue());
        
        toolbar.add(d_actions.createFindToolbar(sbt));
        toolbar.add(Box.createHorizontalStrut(12));

        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        Utils.noToolBarFocus(toolbar);
        return toolbar;
    }
    
    @Override
    public JToolBar createWestToolbar(StatusBarTips sbt)
    {
        return d_actions.getCellToolbar();
    }
        
    /**
     * Handles a batch of application events. Actions are updated first so the color combo box is
     * rebuilt for a filter change before scalar ranges are read from its selection.
     */
    public void update(Events events)
    {
        d_actions.update(events);        
        
        // If there are selection changes and no other changes,
        // then don't update the scalar range.

        if (d_actions.getModelView().getCore().filterChanged(events, MeshDisp.Filter.class))
        {
            // The cell filter's visibility decides between cell and region coloring, so the range
            // is recomputed for the new object set.
            updateScalarRanges(false);
            
            // If the filter changed, we must update the face props to
            // initialize their visibility. In the event that the number
            // of faces has not changed, this won't be automatically handled.
            
            MeshDisp meshDisp = d_mv.findDisplayMgr(MeshDisp.class);
            
            if (meshDisp != null)
                meshDisp.updateAllFaceProps(d_mv);
            
            d_lv.repaint();
        }
        else if (!events.getEvents(ICell.class).areChangesExclusiveTo(new Object[] { ObvaLio.SELECTION }))
        {
            updateScalarRanges(false);
            d_lv.repaint();
        }
        
        // The core view is updated only after the ranges so it repaints with the new color bounds.
        d_mv.update(events);
        
        // Reset the view whenever the document changes.
        if (events.getEvents(ObvaLio.class).containsChange(ObvaLio.DOC_CHANGED))
            resetView(true);
    }
    
    /**
     * Handles a document change: rebuilds the actions' combo box for the new document, recomputes
     * ranges and updates the core view.
     */
    public void update(Document doc)
    {
        d_actions.update(doc);
        
        updateScalarRanges(false);

        d_mv.update(doc);
        d_lv.repaint();
    }

    @Override
    public Actions getActions()
    {
        return d_actions;
    }
    
    public void repaint()
    {
        getCore().repaint();
        d_lv.repaint();
    }
    
    /**
     * Returns the view whose constructor ran last, or null before any view exists; the field is
     * volatile so other threads see the latest one.
     */
    public static DefaultModelView getActive()
    {
        return g_active;
    }

	/**
	 * Returns false for a null name, otherwise defers to Actions.selectColorByDisplayName, which
	 * rebuilds the list and selects by exact name.
	 */
	public boolean selectColorByDisplayName(String name) {
		if (name == null || d_actions == null)
			return false;
		return d_actions.selectColorByDisplayName(name);
	}

	/**
	 * Prints each non-null combo entry's name to standard output. getName is called through
	 * reflection and, if that throws, the entry's toString is printed instead.
	 */
	public void debugListColorSources() {
		if (d_actions == null || d_actions.COLOR_COMBO_BOX == null)
			return;
		ComboBoxModel<IColorSrc> model = d_actions.COLOR_COMBO_BOX.getModel();
		System.out.println("[DefaultModelView] Available color sources:");
		for (int i = 0; i < model.getSize(); i++) {
			IColorSrc item = model.getElementAt(i);
			if (item == null)
				continue;
			String nm = null;
			try {
				java.lang.reflect.Method m = item.getClass().getMethod("getName");
				nm = (String) m.invoke(item);
			} catch (Exception ignore) {
				nm = item.toString();
			}
			System.out.println("  - " + nm);
		}
	}

    /**
     * Recomputes the legend and lookup-table bounds from the selected color source. resetColors
     * restores 256 colors; for a continuous scalar source the legend is retitled with the source
     * name and units and shown. A discrete scalar source still sets bounds but hides the legend,
     * and any other source leaves the legend hidden.
     */
    protected void updateScalarRanges(boolean resetColors)
    {
        // The actions may not exist yet while they are being constructed.
        if (d_actions == null || d_actions.COLOR_COMBO_BOX == null)
            return;

        if (resetColors)
            d_scalarProps.setNumberOfColors(256);

        ObvaLioDoc doc = getCore().getDocument();
        IColorSrc cs = (IColorSrc)d_actions.COLOR_COMBO_BOX.getSelectedItem();

        if (cs instanceof IScalarColorSrc)
        {
            IScalarColorSrc scs = (IScalarColorSrc)cs;
            // The cell filter's visibility selects whether the range is taken over the mesh cells
            // or the model's layer regions.
            boolean isCellColoring = getCore().isVisible(MeshDisp.Filter.class);
            double[] range = scs.getDataRange(doc, isCellColoring);

            if (range != null)
            {
                // An inverted range of exactly MAX_VALUE and -MAX_VALUE is what
                // ScalarColorSrc.getDataRange returns when no object gave a value; bounds become 0
                // to 0 in that case. Any other inverted range leaves the previous bounds in place.
                if (range[0] <= range[1])
                    d_scalarProps.setDataBounds(range[0], range[1]);
                else if (range[0] == Double.MAX_VALUE && range[1] == -Double.MAX_VALUE)
                    d_scalarProps.setDataBounds(0, 0);

                boolean discrete = scs.isDiscrete(doc, isCellColoring);

                if (discrete)
                    d_scalarProps.setNumberOfColors(256);

                d_lv.setTitle(cs.getName());
                d_lv.setUnitInfo(scs.getUnitInfo(doc));
                d_lv.update();
                d_lv.asComponent().setVisible(!discrete);
                return;
            }
        }
        else if (cs instanceof IDiscreteColorSrc)
        {
        }

        // Reached for non-scalar sources and for scalar sources that return a null range.
        d_lv.asComponent().setVisible(false);
    }

    @Override
    public JMenu createViewMenu(StatusBarTips sbt)
    {
        JMenu menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);

        Actions actions = d_actions;

        // Boundary, layers and grid are added as one exclusive group, matching the button group in
        // createMeshToolbar.
        guiUtil.addMEMenuItems(menu,
            new SelectableAction[] { actions.VIEW_BOUNDARY, actions.SHOW_LAYERS, actions.VIEW_GRID });
        menu.addSeparator();

        guiUtil.addMenuItemCk(menu, sbt, actions.VIEW_BOUNDARY_EDGES);
        guiUtil.addMenuItemCk(menu, sbt, actions.SHOW_WELLS);
        guiUtil.addMenuItemCk(menu, sbt, actions.SHOW_BG_IMAGES);
        guiUtil.addMenuItemCk(menu, sbt, actions.VIEW_FACES);
        guiUtil.addMenuItemCk(menu, sbt, actions.SHOW_DISABLED_CELLS);
        guiUtil.addMenuItemCk(menu, sbt, actions.SHOW_LABELS);
        menu.addSeparator();

        ColorMgrMenu colorMenu = new ColorMgrMenu("Color Scheme", d_mv.getColors());
        colorMenu.setMnemonic(KeyEvent.VK_C);
        menu.add(colorMenu);
        guiUtil.addMenuItem(menu, sbt, actions.UNITSYSTEM_ACTIONS);
        menu.addSeparator();

        guiUtil.addSelectableMenuItem(menu, actions.VIEW_PERSPECTIVE);
        guiUtil.addMenuItem(menu, sbt, actions.VIEW_TOP);
        guiUtil.addMenuItem(menu, sbt, actions.VIEW_FRONT);
        guiUtil.addMenuItem(menu, sbt, actions.VIEW_SIDE);
        menu.addSeparator();

        JMenu saveMenu = new JMenu("Save View");
        saveMenu.setMnemonic(KeyEvent.VK_S);
        guiUtil.addMenuItem(saveMenu, sbt, actions.SAVE_VIEW1_CMD);
        guiUtil.addMenuItem(saveMenu, sbt, actions.SAVE_VIEW2_CMD);
        guiUtil.addMenuItem(saveMenu, sbt, actions.SAVE_VIEW3_CMD);
        guiUtil.addMenuItem(saveMenu, sbt, actions.SAVE_VIEW4_CMD);
        menu.add(saveMenu);

        JMenu loadMenu = new JMenu("Load View");
        loadMenu.setMnemonic(KeyEvent.VK_L);
        guiUtil.addMenuItem(loadMenu, sbt, actions.LOAD_VIEW1_CMD);
        guiUtil.addMenuItem(loadMenu, sbt, actions.LOAD_VIEW2_CMD);
        guiUtil.addMenuItem(loadMenu, sbt, actions.LOAD_VIEW3_CMD);
        guiUtil.addMenuItem(loadMenu, sbt, actions.LOAD_VIEW4_CMD);
        menu.add(loadMenu);
        menu.addSeparator();

        guiUtil.addMenuItem(menu, sbt, actions.EDIT_VIEW_SCALE);
        guiUtil.addMenuItem(menu, sbt, actions.EDIT_BG_IMAGE);
        guiUtil.addMenuItem(menu, sbt, actions.EDIT_SCALAR_RANGE);
        menu.addSeparator();

        guiUtil.addMenuItem(menu, sbt, actions.FILL_VIEW_CMD);
        guiUtil.addMenuItem(menu, sbt, actions.RESET_VIEW_CMD);

        return menu;
    }

    /**
     * Colors cells or layer regions by a scalar property through the shared lookup table, and
     * reports the data range and units the legend needs.
     */
    public static class ScalarColorSrc implements IScalarColorSrc 
    {
        private final String d_name;
        private final IScalarMap<Color> d_scalarColors;
        private final IScalarProp d_cellProp;
        
        public ScalarColorSrc(String name, IScalarMap<Color> scalarColors, IScalarProp cellProp)
        {
            d_name = name;
            d_scalarColors = scalarColors;
            d_cellProp = cellProp;
        }
        
        @Override
        public String getName()
        {
            return d_name;
        }
        
        public UnitInfo getUnitInfo(ObvaLioDoc doc)
        {
            return d_cellProp.getUnitInfo(doc);
        }
        
        /**
         * For cell coloring, yields only cells passing the document's active cell filter, or an
         * empty list when there is no mesh; otherwise yields all layer regions.
         */
        private Iterable<?> getObjects(ObvaLioDoc doc, boolean isCellColoring)
        {
            if (isCellColoring)
            {
                IMesh mesh = doc.getMesh();
                if (mesh == null)
                    return Collections.emptyList();
                return mesh.getCells(doc.getCellFilterActive());
            }
            else 
                return doc.getModelMgr().getLayerRegions();
        }
        
        /**
         * Depends only on the property, so the same answer is given for cell and region coloring.
         */
        @Override
        public boolean isDiscrete(ObvaLioDoc doc, boolean isCellColoring)
        {
            return d_cellProp.isDiscrete(doc);
        }
        
        @Override
        public double[] getDataRange(ObvaLioDoc doc, boolean isCellColoring)
        {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            
            for (Object obj : getObjects(doc, isCellColoring))
            {
                if (obj instanceof ICell)
                {
                    ICell cell = (ICell)obj;
                    Value value = getProp().getValue(doc, cell);
                    Point3d node = cell.getNode();
                    double d = value.getValue(node.x, node.y, node.z);
                    
                    if (!Double.isNaN(d))
                    {
                        if (d < min)
                            min = d;
                        if (d > max)
                            max = d;
                    }
                }
                else if (obj instanceof LayerRegion)
                {
                    LayerRegion region = (LayerRegion)obj;
                    Value bounded = getProp().getValue(doc, region);
                    
                    final double d;
                    
                    if (bounded instanceof Value0D)
                        d = ((Value0D)bounded).getValue();
                    else
                    {
                        Point3d pt = getSamplePoint(region);
                        d = bounded.getValue(pt.x, pt.y, pt.z);
                    }
                    
                    if (d < min)
                        min = d;
                    if (d > max)
                        max = d;
                }
            }
            
            return new double[] { min, max };
        }
        
        /**
         * A layer region is sampled at a point the model finds inside its first model region, or
         * at the origin when it has none. Any other object must be an ICell, whose node is used;
         * other types fail the cast.
         */
        protected Point3d getSamplePoint(Object obj)
        {
            Point3d pt = null;        
            
            if (obj instanceof LayerRegion)
            {
                ModelMgr mgr = ObvaLio.document().getModelMgr();
                Collection<Region> regions = ((LayerRegion)obj).getModelRegions(mgr);
                Iterator<Region> iter = regions.iterator();
                if (iter.hasNext())
                    pt = new Point3d(mgr.getModel().findPointInRegion(iter.next()));
                else
                    pt = new Point3d(0, 0, 0);
            }
            else
                pt = ((ICell)obj).getNode();

            return pt;
        }
                
        /**
         * Maps the object's value through the shared scalar colors; NaN values get the
         * not-available color.
         */
        public Color get(ModelView mv, Object obj)
        {
            double d = getValue(mv, obj);

            if (Double.isNaN(d))
                return IColorSrc.NA_COLOR;
            
            return d_scalarColors.get(d);
        }

        /**
         * Constant values skip the sample-point lookup, which for regions would otherwise ask the
         * model for a point inside the region.
         */
        protected double getValue(ModelView mv, Object obj)
        {
            Value value = d_cellProp.getValue(mv.getDocument(), obj);
            
            if (value instanceof ValueConst)
                return ((ValueConst)value).getValue();

            Point3d pt = getSamplePoint(obj);
            return value.getValue(pt.x, pt.y, pt.z);
        }

        @Override
        public String toString(ModelView mv, Object obj)
        {
            ObvaLioDoc doc = mv.getDocument();
            
            if (d_cellProp.isDiscrete(doc))
                return d_cellProp.describe(doc, d_cellProp.getValue(doc, obj));
            
            double d = getValue(mv, obj);

            if (Double.isNaN(d))
                return "";
            
            UnitInfo ui = getUnitInfo(doc);
            Unit unit = UnitSystem.unit(ui.type);
            
            return Global.format(UnitDouble.from(d, ui.storageUnit, unit));
        }

        /**
         * Two sources are equal when they wrap equal properties, regardless of name or color map.
         * This lets ColorComboBox.update keep the selection after it creates fresh ScalarColorSrc
         * objects.
         */
        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof ScalarColorSrc
                && ((ScalarColorSrc)obj).d_cellProp.equals(d_cellProp);
        }

        public IScalarProp getProp()
        {
            return d_cellProp;
        }
    }
    
    /**
     * Adds to the base view actions the color label and combo box, the find field, the range-edit
     * command and a vertical cell toolbar that is visible only in grid mode.
     */
    public static class Actions extends MVActions
    {
        public final EditScalarRangeCmd EDIT_SCALAR_RANGE;
        public final guiLabel COLOR_LABEL;
        public final ColorComboBox COLOR_COMBO_BOX;
        public final guiTextField FIND_FIELD;
        
        private final JToolBar d_cellToolbar;
        private final DefaultModelView owner;
        
        public Actions(DefaultModelView mv)
        {
            super(mv);
            owner = mv;
            
            EDIT_SCALAR_RANGE = new EditScalarRangeCmd(mv);
            COLOR_LABEL = new guiLabel();
            // The combo box gets the same lookup table as the legend, so its ScalarColorSrc
            // entries color with the legend's bounds.
            COLOR_COMBO_BOX = new ColorComboBox(mv.d_scalarProps.getLookupTable());
            COLOR_COMBO_BOX.setPreferredSize(new Dimension(125, COLOR_COMBO_BOX.getPreferredSize().height));

            COLOR_COMBO_BOX.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent evt)
                {
                    updateScalarRangeEnabled();
                }
            });

            // Sets the label and fills the combo box at construction time. The range update it
            // triggers returns early because the owner's d_actions is still null.
            updateMeshEnabledStatus();

            FIND_FIELD = new guiTextField();
            Dimension size = new Dimension(80, 18);
            FIND_FIELD.setPreferredSize(size);
            FIND_FIELD.setMaximumSize(size);

            SearchAction searchAction = new SearchAction(mv);
            // Enter in the find field runs the search; the binding applies only while the field
            // has focus.
            FIND_FIELD.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), searchAction);

            VIEW_GRID.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    // "SwingSelectedKey" is the value of Action.SELECTED_KEY, so the cell toolbar
                    // follows the grid toggle's selected state.
                    if (e.getPropertyName().equals("SwingSelectedKey") == true)
                    {
                        boolean scheme = ((Boolean)e.getNewValue()).booleanValue();
                        d_cellToolbar.setVisible(scheme);
                    }
                }
            });

            MeshTools tools = mv().d_meshTools;
            d_cellToolbar = createCellToolbar(true, 
                tools.getSelectCellX(), 
                tools.getSelectCellY(), 
                tools.getSelectCellLayer(),
                tools.getSelectCellCol());
            
            d_cellToolbar.setOrientation(SwingConstants.VERTICAL);
            d_cellToolbar.setRollover(true);
            Utils.noToolBarFocus(d_cellToolbar);
            d_cellToolbar.setVisible(false);
        }
        
        protected DefaultModelView mv()
        {
            return (DefaultModelView)getModelView();
        }
        
        /**
         * The three toggles share a button group, so selecting one view mode deselects the others.
         */
        public JToolBar createMeshToolbar(StatusBarTips sbt)
        {
            JToggleButton boundary = createToggleButton(VIEW_BOUNDARY, sbt);
            JToggleButton layers = createToggleButton(SHOW_LAYERS, sbt);
            JToggleButton grid = createToggleButton(VIEW_GRID, sbt);
            new guiButtonGroup(new AbstractButton[] {boundary, layers, grid});
            
            return newToolBar(false, boundary, layers, grid);
        }

        public JToolBar createColorToolbar(StatusBarTips sbt)
        {
            return newToolBar(false, COLOR_LABEL, COLOR_COMBO_BOX);
        }

    	public JToolBar createFindToolbar(StatusBarTips sbt)
    	{
    		JToolBar toolbar = newToolBar(false, new guiLabel("Find:"), FIND_FIELD, Box.createHorizontalStrut(12));
    		FIND_FIELD.setFocusable(true);

            return toolbar;
	    }
        
        public JToolBar getCellToolbar()
        {
            return d_cellToolbar;
        }

        private void updateScalarRangeEnabled()
        {
            owner.updateScalarRanges(false);
        }

        /**
         * The label reads "Cell Color:" while the cell filter is visible and "Region Color:"
         * otherwise. The combo box is rebuilt for that mode and the range recomputed.
         */
        private void updateMeshEnabledStatus()
        {
            final String text;
            
            if (getModelView().getCore().isVisible(MeshDisp.Filter.class))
                text = "Cell Color:";
            else
                text = "Region Color:";
            
            COLOR_LABEL.setText(text);
            COLOR_COMBO_BOX.update(ObvaLio.document(), getModelView());
            updateScalarRangeEnabled();
        }
                
        @Override
        public void update(Events events)
        {
            super.update(events);
            
            // Only a change of the cell filter switches between cell and region coloring, so other
            // events leave the combo list alone.
            if (getModelView().getCore().filterChanged(events, MeshDisp.Filter.class))
                updateMeshEnabledStatus();
        }

        @Override
        public void update(Document doc)
        {
            super.update(doc);

            COLOR_COMBO_BOX.update((ObvaLioDoc)doc, getModelView());
        }
        
        /**
         * Opens the scalar properties dialog on the shared VisualizationProps. A result of 1
         * applies the edit: ranges are recomputed, mesh face colors refreshed and both views
         * repainted.
         */
        public static class EditScalarRangeCmd extends MVCmd
        {
            private final DefaultModelView d_view;
            
            public EditScalarRangeCmd(DefaultModelView mv)
            {
                super(mv, "Edit Color Range...", null);                
                d_view = mv;
            }

            @Override
            public void run()
            {
                EditScalarPropsDlg dlg = new EditScalarPropsDlg(ObvaLio.getApp().getActiveFrame(), 
                    d_view.d_scalarProps);
                
                if (dlg.doModal() == 1)
                {
                    d_view.updateScalarRanges(false);
                    
                    MeshDisp meshDisp = mv().findDisplayMgr(MeshDisp.class);
                    if (meshDisp != null)
                        meshDisp.updateAllFaceProps(mv());
                    
                    d_view.repaint();
                }
            }
        }

		/**
		 * Validates the find text, selects it so the next typing replaces it, then passes it to
		 * DefaultModelView.find.
		 */
		public static class SearchAction extends MVCmd
		{
			private final DefaultModelView d_view;
			
			public SearchAction(DefaultModelView mv)
			{
				super(mv, "find", null);
				d_view = mv;
			}

			@Override
			public void run()
			{
				if (!d_view.getActions().FIND_FIELD.validateData(true, true))
					return;

				String text = d_view.getActions().FIND_FIELD.getValue();
				d_view.getActions().FIND_FIELD.selectAll();

				d_view.find(text);
			}
		}

		/**
		 * Selects the combo entry whose name equals the given one exactly, case included, after
		 * rebuilding the list for the current document. Names come from getName by reflection,
		 * falling back to toString. Returns false when nothing matches.
		 */
		public boolean selectColorByDisplayName(String name) {
			if (name == null || COLOR_COMBO_BOX == null)
				return false;
			// Ensure items are up to date
			COLOR_COMBO_BOX.update(ObvaLio.document(), owner);
			
			ComboBoxModel<IColorSrc> model = COLOR_COMBO_BOX.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				IColorSrc item = model.getElementAt(i);
				if (item == null)
					continue;
				String nm = null;
				try {
					java.lang.reflect.Method m = item.getClass().getMethod("getName");
					nm = (String) m.invoke(item);
				} catch (Exception ignore) {
					nm = item.toString();
				}
				if (name.equals(nm)) {
					COLOR_COMBO_BOX.setSelectedItem(item);
					updateScalarRangeEnabled();
					owner.updateScalarRanges(false);
					owner.getCore().repaint();
					return true;
				}
			}
			return false;
		}

        /**
         * Combo box of color sources in which null entries act as separators; the renderer draws
         * them as a JSeparator and setSelectedItem ignores them.
         */
        public static class ColorComboBox extends guiComboBox<IColorSrc>
        {
            /**
             * Reused list that update clears and refills on each rebuild.
             */
            private final List<IColorSrc> d_nameMap;
            private final IScalarMap<Color> d_colors;

            public ColorComboBox(IScalarMap<Color> colors)
            {
                d_colors = colors;
                d_nameMap = new ArrayList<IColorSrc>();

                setRenderer(new DefaultListCellRenderer()
                {
                    private final JSeparator d_sep = new JSeparator();
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value, int index,
                            boolean isSelected, boolean cellHasFocus)
                    {
                        if (value == null)
                            return d_sep;
                        
                        return super.getListCellRendererComponent(list, ((IColorSrc)value).getName(), index, isSelected, cellHasFocus);
                    }
                });
            }

            private void addCS(IColorSrc cs)
            {
                d_nameMap.add(cs);
            }
            
            /**
             * Rebuilds the list in a fixed order: default, uniform and material colors, a
             * separator, then in cell mode the three cell-flag sources and another separator, then
             * one ScalarColorSrc per coloring property of the document. The previous selection is
             * kept when an equal source is still listed.
             */
            public void update(ObvaLioDoc doc, IModelView mv)
            {
                // rebuild the list of color sources; null entries are separators
                List<IColorSrc> names = d_nameMap;
                IColorSrc selected = (IColorSrc)getSelectedItem();
                names.clear();

                addCS(ColorSources.DEF_FACE_COLOR_SRC);
                addCS(ColorSources.UNIFORM_FACE_COLOR_SRC);
                addCS(ColorSources.MAT_COLOR_SRC);
                names.add(null);

                boolean isCellColoring = mv.getCore().isVisible(MeshDisp.Filter.class);
                
                if (isCellColoring)
                {
                    addCS(new ColorCellProp("Print Flags", ActionsTough.PrintCellFilter.INSTANCE));
                    addCS(new ColorCellProp("Fixed State", ActionsTough.FixedThermoCellFilter.INSTANCE));                        
                    addCS(new ColorCellProp("Source/Sink", ActionsTough.SSCellFilter.INSTANCE));
                    names.add(null);
                }
                
                List<Pair<IScalarProp, String>> props =
                    isCellColoring ? doc.getCellColoringProps() : doc.getRegionColoringProps();
                
                for (Iterator<Pair<IScalarProp,String>> iter = props.iterator(); iter.hasNext();)
                {
                    Pair<IScalarProp, String> pair = iter.next();
                    addCS(new ScalarColorSrc(pair.v2, d_colors, pair.v1));
                }

                // Keep the previous selection if an equal source is still listed,
                // otherwise fall back to the default face color.
                
                boolean found = false;
                
                for (IColorSrc cs : names)
                {
                    if (cs != null && cs.equals(selected))
                    {
                        found = true;
                        break;
                    }
                }
                
                // The default is selected before the list is replaced; when found is true the old
                // selection is set again afterwards, because replacing the items can change the
                // selection.
                if (!found)
                    setSelectedItem(ColorSources.DEF_FACE_COLOR_SRC);

                setItems(names);          
                
                if (found)
                    setSelectedItem(selected);

                // Capping the maximum size at the preferred size stops the toolbar from stretching
                // the combo box.
                setMaximumSize(getPreferredSize());
                this.revalidate();
            }

            @Override
            public void setSelectedItem(Object anItem)
            {
                // Ignoring null keeps separators and empty selections from becoming the selected
                // item.
                if (anItem == null)
                    return;
                
                super.setSelectedItem(anItem);
            }        
            
            /**
             * Colors a cell red when its cell filter accepts it and uses the not-available color
             * otherwise. Objects that are not cells always count as "No".
             */
            private static class ColorCellProp implements IDiscreteColorSrc
            {
                private static final String YES = "Yes";
                private static final String NO = "No";
                
                private final String d_name;
                private final ICellFilter d_filter;
                
                public ColorCellProp(String name, ICellFilter filter)
                {
                    d_name = name;
                    d_filter = filter;
                }
                
                @Override
                public String getName()
                {
                    return d_name;
                }

                @Override
                public Color get(ModelView mv, Object obj)
                {
                    return getValue(mv, obj) ? Color.RED : IColorSrc.NA_COLOR;
                }

                /**
                 * The legend pairs match get: red for "Yes" and the not-available color for "No",
                 * which is why getNumColors returns 2.
                 */
                @Override
                public Collection<Pair<Color, String>> getColors(ObvaLioDoc doc, boolean cellColoring)
                {
                    return Arrays.<Pair<Color,String>>asList(
                        new Pair<Color, String>(Color.RED, YES),
                        new Pair<Color, String>(NA_COLOR, NO));
                }
                
                protected boolean getValue(ModelView mv, Object obj)
                {
                    return obj instanceof ICell && d_filter.test((ICell)obj);
                }

                @Override
                public String toString(ModelView mv, Object obj)
                {
                    return getValue(mv, obj) ? YES : NO;
                }

                /**
                 * Compares filters by identity; the filters used here are shared INSTANCE objects,
                 * so a rebuilt entry equals the one it replaces.
                 */
                @Override
                public boolean equals(Object obj)
                {
                    return obj instanceof ColorCellProp
                        && ((ColorCellProp)obj).d_filter == d_filter;
                }

				public int getNumColors(ObvaLioDoc doc) {
					return 2;
				}
            }
        }
	}
    
    /**
     * Looks up a cell by encoded ID and then by name, selects it, makes the mesh view and the cell
     * visible, and animates the camera to it. With no match the selection is still cleared. Does
     * nothing without a mesh.
     */
    public void find(String _text)
    {
        ObvaLioDoc doc = d_mv.getDocument();
        IMesh mesh = doc.getMesh();
        
        if (mesh == null)
            return;
        
        String text = _text.trim();
        ICell cell = findByID(mesh, text);

        if (cell == null)
            cell = findByName(mesh, text);

        // The selection, visibility and filter changes are batched between pause and resume so
        // observers get one update.
        ObvaLio.getApp().pauseEvents();
        
        doc.getSelection().clear();

        if (cell != null)
        {
            d_mv.setVisible(MeshDisp.Filter.class, true);
        	obvalio.gui.Actions.setVisible(doc, cell, true);

        	// In a layered mesh the filter is narrowed to the cell's whole layer so the cell is
        	// shown among its neighbours.
        	if (mesh instanceof ILayeredMesh)
            {
                Predicate<ICell> filter = Filters.acceptAll();
                ILayeredMesh lmesh = (ILayeredMesh)mesh;
                obvalio.gui.Actions.filter(doc, theUtil.toCollection(lmesh.getLayer(lmesh.layerOf(cell), filter)));
            }
                       
            doc.getSelection().select(cell);
        }
            
        ObvaLio.getApp().resumeEvents();

        
        if (cell != null)
        {
            d_mv.stopAnimatingCamera();        
            
            Camera cam = d_mv.getCamera();
            CameraRecord start = cam.capture();    

            // Position the reference on the face and maintain the current
            // view direction so the animation doesn't move awkwardly. That is
            // the current camera position relative to the current reference
            // is preserved for the final view.
            
            Point3d ref = d_mv.getBounds(Arrays.asList(new ICell[] { cell }), true).getCenter();
            
            Vector3d dir = cam.getViewVector();
            Point3d pos = new Point3d(ref);
            pos.sub(dir);
            
            cam.setReference(ref);
            cam.setPosition(pos);

            CameraRecord stop = cam.capture();
            d_mv.startAnimatingCamera(
                start, stop, 0.2, getActions().getViewHistory().getCaptureTask());
        }
    }

    /**
     * Returns the cell whose encoded ID decodes to a valid index, or null. IDs shorter than 3
     * characters are only decoded when they parse as integers, so "7" is tried and "ab" is
     * rejected. Decode failures and out-of-range indices give null.
     */
    private ICell findByID(IMesh mesh, String id)
    {
        if (id.length() < 3)
        {
            try
            {
                Integer.parseInt(id);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        
        try
        {
            int index = mesh.getEncoder().decode(id);
            return 0 <= index && index < mesh.getCellCount() ? mesh.getCell(index) : null;
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * Returns the first cell whose "TOUGH_CellName" attribute matches ignoring case, skipping
     * cells with an empty name; returns null if none matches.
     */
    private ICell findByName(IMesh mesh, String name)
    {
        ICell result = null;

        for (ICell c : mesh.getCells())
        {
            String cn = d_mv.getDocument().getAttributes(c).getString("TOUGH_CellName");
            
            if (!cn.isEmpty() && name.equalsIgnoreCase(cn))
            {
                result = c;
                break;
            }
        }

        return result;
    }
}
