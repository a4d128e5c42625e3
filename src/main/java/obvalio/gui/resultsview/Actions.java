/*
 * Builds and holds the Swing actions for a results view: display toggles, vector and slice
 * settings, data export, four numbered save/load slots for view settings, and a line plot tool.
 * The constructor creates every action except the line plot, which initializeLinePlotIfPossible
 * adds later once the results grid and its mesh exist. A results listener and the update event
 * hook keep enabled and visible states in step with the loaded data and the active display
 * filters. Inner actions read and write the enclosing instance's ResultsView, so they act on the
 * view passed to the constructor.
 */
package obvalio.gui.resultsview;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import obvalio.gui.CellResultsFrame2;
import obvalio.gui.CellResultsView2;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.MVActions;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.gui.modelview.tools.MeshTools;
import obvalio.gui.resultsview.data.SlicePlane;
import obvalio.gui.resultsview.displays.ColorblockPlotDisp;
import obvalio.gui.resultsview.displays.IsosurfDisp;
import obvalio.gui.resultsview.displays.SliceDisp;
import obvalio.gui.resultsview.displays.VectorDisp;
import obvalio.mesh.ElemEncoder;
import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.results.FluxUtil;
import obvalio.results.LineData;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.Utils;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

public class Actions extends MVActions
{
  private ResultsView         d_resultsView;
  
  private Action              d_saveView;
  private Action              d_loadView;
  private Action              d_exportData;
  private Action              d_outputVectors;
  private Action              d_editSlicePlanes;
  private Action              d_editVectors;
  private Action              d_editScalarRanges;
  private Action              d_linePlot;
  
  private Action              d_saveConfig1;
  private Action              d_saveConfig2;
  private Action              d_saveConfig3;
  private Action              d_saveConfig4;  
  
  private Action              d_loadConfig1;
  private Action              d_loadConfig2;
  private Action              d_loadConfig3;
  private Action              d_loadConfig4;  
  
  /**
   * Selectable actions, which carry a checked state that menus and toolbars can show.
   */
  private SelectableAction    d_showGrid;
  private SelectableAction    d_showGridOutline;
  private SelectableAction    d_showIsoSurfaces;
  private SelectableAction    d_showColorblockPlots;
  private SelectableAction    d_showSlicePlanes;
  private SelectableAction    d_colorSliceByCells;
  private VectorScale         d_vectorScale;
  private VectorMagnitude     d_vectorMag;
  private VectorSampler       d_vectorSampler;
  /**
   * Vertical cell-selection toolbar; it stays null when MeshTools was not available at
   * construction time, so every use must check for null first.
   */
  private JToolBar            d_cellToolbar;
  private boolean             m_useSingleVector = false;
  
  private SelectableAction    d_showVectors;
  private SelectableAction    d_showVectorsVoronoi;
  private SelectableAction    d_voronoiVectorModeSingle;
  private SelectableAction    d_voronoiVectorModeMulti;
  
  /**
   * Returns null when the toolbar could not be built because MeshTools was missing.
   */
  public JToolBar getCellToolbar()
  {
    return d_cellToolbar;
  }
  
  /**
   * Every action except the line plot is built here. Per-data listeners and toolbar visibility are
   * wired up before the constructor returns.
   */
  public Actions(final ResultsView rv)
  {
    super(rv);
    
    d_resultsView = rv;
    d_resultsView.getCore();
    
    d_saveView = new SaveView();
    d_loadView = new LoadView();
    d_exportData = new ExportData();
    d_outputVectors = new OutputVectors();
    d_editSlicePlanes = new EditSlicePlanes();
    d_editVectors = new EditVectors();
    d_editScalarRanges = new EditScalarProperties();
    d_showGrid = new ShowGrid(rv);
    d_showGridOutline = new ShowGridOutline(rv);
    d_showIsoSurfaces = new ShowIsosurfaces(rv);
    d_showColorblockPlots = new ShowColorblockPlots(rv);
    d_showVectors = new ShowVectors(rv);
    d_showVectorsVoronoi = new ShowVectorsVoronoi(rv);
    d_showSlicePlanes = new ShowSlicePlanes(rv);
    d_colorSliceByCells = new ColorSliceByCell(rv);
    d_voronoiVectorModeSingle = new VoronoiVectorModeSingle(rv);
    d_voronoiVectorModeMulti = new VoronoiVectorModeMulti(rv);
    
    // The slot actions receive getPlot3d() as their flag, which picks the attribute key prefix
    // they read and write; see the slot classes below.
    d_saveConfig1 = new SaveViewConfiguration(1, d_resultsView.getPlot3d());
    d_saveConfig2 = new SaveViewConfiguration(2, d_resultsView.getPlot3d());
    d_saveConfig3 = new SaveViewConfiguration(3, d_resultsView.getPlot3d());
    d_saveConfig4 = new SaveViewConfiguration(4, d_resultsView.getPlot3d());
    d_loadConfig1 = new LoadViewConfiguration(1, d_resultsView.getPlot3d());
    d_loadConfig2 = new LoadViewConfiguration(2, d_resultsView.getPlot3d());
    d_loadConfig3 = new LoadViewConfiguration(3, d_resultsView.getPlot3d());
    d_loadConfig4 = new LoadViewConfiguration(4, d_resultsView.getPlot3d());
    
    d_vectorScale    = new VectorScale(d_resultsView);
    
    d_vectorMag      = new VectorMagnitude(d_resultsView);
    
    d_vectorSampler  = new VectorSampler(d_resultsView);

    // Each new data set turns the vector edit and show actions on only when FluxUtil finds flux
    // data, and the wells toggle on only when the document has any wells.
    d_resultsView.addResultsListener( new ResultsListener()
    {
      public void dataChanged(Data3D results)
      {
        boolean hasFluxData = FluxUtil.hasFluxData(results);
        d_editVectors.setEnabled(hasFluxData);
        d_showVectors.setEnabled(hasFluxData);
        
        SHOW_WELLS.setEnabled( modelHasWells() );
      }
    });
    
    
    // Init the toolbar for controlling the cell display.
    MeshTools mt = d_resultsView.getMeshTools();
    // The toolbar needs the mesh tool's cell selectors, so it can only be built when MeshTools
    // already exists.
    if( mt != null) {
      d_cellToolbar = createCellToolbar(false, mt.getSelectCellX(), mt.getSelectCellY(), mt.getSelectCellLayer(), mt.getSelectCellCol() );
      d_cellToolbar.setOrientation(JToolBar.VERTICAL);
      d_cellToolbar.setRollover(true);    
      Utils.noToolBarFocus(d_cellToolbar);
    } else {
      // MeshTools is not ready yet, so there is no toolbar for now.
      d_cellToolbar = null;
      System.err.println("WARNING: MeshTools is not initialized yet. Cell toolbar will be set up later." );      
    }
    
    // The toolbar is first made visible here, but the next call hides it again unless the
    // colorblock plot filter is visible in the core.
    if( d_cellToolbar == null || d_resultsView == null || d_resultsView.getCore() == null ) {
      System.err.println("WARNING: Could not set visibility of d_cellToolbar due to null reference--1." );      
    } else {
      d_cellToolbar.setVisible( true );
    }    
    
    updateToolBarVisibility();
  }
  
  /**
   * Creates the line plot action once, and only when both the results grid and its mesh exist;
   * later calls do nothing after it succeeds. Until then getLinePlot returns null. After creation,
   * an enclosing ResultsFrame rebuilds its file menu so the new action can appear there.
   */
  public void initializeLinePlotIfPossible() {
    // The LinePlot action could not be initialized before.
    if( d_linePlot == null ) {
      if( d_resultsView.getResultsGrid() == null ) {
        System.out.println(" LinePlot NOT created: getResultsGrid() is null" );
      } else if( d_resultsView.getResultsGrid().getMesh() == null ) {
        System.out.println(" LinePlot NOT created: getMesh() is null" );
      } else {
        System.out.println("Creating LinePlot" );
        d_linePlot  = new LinePlot(d_resultsView.getResultsGrid().getMesh().getEncoder());
        Window w = SwingUtilities.getWindowAncestor(d_resultsView.asComponent());
        if( w instanceof ResultsFrame) {
          ResultsFrame rf = (ResultsFrame) w;
          rf.rebuildFileMenu();
        }
      }
    }
  }
  
  /**
   * Called after a save so that each load slot re-checks whether its key now exists; for example,
   * saving slot 3 enables Load Data Settings 3.
   */
  private void updatedEnabledActions()
  {
    ((LoadViewConfiguration)d_loadConfig1).updateEnabled();
    ((LoadViewConfiguration)d_loadConfig2).updateEnabled();
    ((LoadViewConfiguration)d_loadConfig3).updateEnabled();
    ((LoadViewConfiguration)d_loadConfig4).updateEnabled();
  }
  
  /**
   * Goes through the application singleton, so it reflects the currently open document rather than
   * the view.
   */
  private static boolean modelHasWells()
  {
    return !ObvaLio.getApp().getDocument().getWells().isEmpty();
  }
  
  /**
   * After the base handling, the cell toolbar is shown again only when the event batch changed the
   * colorblock plot filter, because the toolbar's visibility follows that filter.
   */
  @Override
  public void update(Events events)
  {
    super.update(events);
    
    if(getModelView().getCore().filterChanged(events, ColorblockPlotDisp.ColorblockPlotFilter.class))
      updateToolBarVisibility();
  }

  /**
   * Guards against each null link (toolbar, model view, core) with a console message and returns
   * early, so it is safe to call before the view is fully built.
   */
  private void updateToolBarVisibility() {
    if( d_cellToolbar == null ) {
        System.err.println("d_cellToolbar is null" );
        return;
    }
    if( getModelView() == null) {
      System.err.println("getModelView() is null" );
      return;
  }    
    if( getModelView().getCore() == null) {
      System.err.println("getModelView().getCore() is null" );
      return;
  }
    
    d_cellToolbar.setVisible( getModelView().getCore().isVisible(ColorblockPlotDisp.ColorblockPlotFilter.class) );    
  }
  
  public Action getEditScalarRanges()
  {
    return d_editScalarRanges;
  }

  public Action getEditSlicePlanes()
  {
    return d_editSlicePlanes;
  }
  
  public Action getEditVectors()
  {
    return d_editVectors;
  }
  
  public Action getExportData()
  {
    return d_exportData;
  }
  
  /**
   * Returns the document-wide screenshot action rather than an action owned by this class.
   */
  public Action getOutputImage()
  {
    return ObvaLio.document().getActions().SCREENSHOT;
  }
  
  public Action getOutputVectors()
  {
    return d_outputVectors;
  }
  
  public Action getLoadView()
  {
    return d_loadView;
  }
  
  public ResultsView getResultsView()
  {
    return d_resultsView;
  }  
  
  public Action getSaveView()
  {
    return d_saveView;
  }
  
  public Action getLinePlot()
  {
    return d_linePlot;
  }
  
  public SelectableAction getShowGrid()
  {
    return d_showGrid;
  }
  
  public SelectableAction getShowGridOutline()
  {
    return d_showGridOutline;
  }  
  
  public SelectableAction getShowIsoSurfaces()
  {
    return d_showIsoSurfaces;
  }
  
  public SelectableAction getShowColorblockPlots()
  {
    return d_showColorblockPlots;
  }
  
  public SelectableAction getShowSlicePlanes()
  {
    return d_showSlicePlanes;
  }
  
  public SelectableAction getColorSliceByCells()
  {
    return d_colorSliceByCells;
  }
  
  public SelectableAction getShowVectors()
  {
    return d_showVectors;
  }
  
  public SelectableAction getShowVectorsVoronoi()
  {
    return d_showVectorsVoronoi;
  }
  
  public SelectableAction getVoronoiVectorModeSingle()
  {
    return d_voronoiVectorModeSingle;
  }
  
  public SelectableAction getVoronoiVectorModeMulti()
  {
    return d_voronoiVectorModeMulti;
  }
  public VectorMagnitude getVectorMag()
  {
    return d_vectorMag;
  }
  
  public VectorScale getVectorScale()
  {
    return d_vectorScale;
  }
  
  public VectorSampler getVectorSampler()
  {
    return d_vectorSampler;
  }
  
  /**
   * Maps slot numbers 1 to 4 to their load actions; any other number, such as 0 or 5, returns
   * null, so callers must pass a valid slot.
   */
  public Action getLoadResultsConfiguration(int num)
  {
    switch(num)
    {
      case 1:
        return d_loadConfig1;
      case 2:
        return d_loadConfig2;
      case 3:
        return d_loadConfig3;
      case 4:
        return d_loadConfig4;
    }
    
    return null;
  }

  /**
   * Same slot mapping as the load lookup: 1 to 4 give actions, anything else gives null.
   */
  public Action getSaveResultsConfiguration(int num)
  {
    switch(num)
    {
      case 1:
        return d_saveConfig1;
      case 2:
        return d_saveConfig2;
      case 3:
        return d_saveConfig3;
      case 4:
        return d_saveConfig4;
    }
    
    return null;
  }
   
  /**
   * Toggle that switches all four slice planes between per-cell and smooth scalar coloring. It
   * also listens for slice plane events so the check mark tracks changes made elsewhere.
   */
  class ColorSliceByCell extends MVToggleCmd implements IEventObserver
  {
    public ColorSliceByCell(IModelView mv)
    {
      super(mv, "Color Slices by Cell", KeyEvent.VK_C, "Color Slices by Cell",
            "Color Slices by Cell", null);
    }

    /**
     * Reports checked when at least one of the four planes uses CELL mode; for example, planes in
     * modes SMOOTH, CELL, SMOOTH, SMOOTH give true. It reads planes through imv() and ignores the
     * mv argument.
     */
    protected boolean getState(ModelView mv)
    {
      boolean cellMode = false;
      for (int i = 0; i < 4; i++)
      {
        if (((ResultsView)imv()).getSlicePlane(i).getScalarMode() == SlicePlane.ScalarMode.CELL)
        {
          cellMode = true;
          break;
        }
      }

      return cellMode;
    }
    
    /**
     * Applies one mode to all four planes at once, so a mixed state collapses to all CELL or all
     * SMOOTH.
     */
    protected void setState(ModelView mv, boolean state)
    {
      SlicePlane.ScalarMode scalarMode = state ? SlicePlane.ScalarMode.CELL :
                                                 SlicePlane.ScalarMode.SMOOTH;
      // The count of four planes matches the plane count passed to EditSlicePlaneDlg below.
      for (int i = 0; i < 4; i++)
      {
        ((ResultsView)imv()).getSlicePlane(i).setScalarMode(scalarMode);  
      }
    }
    
    /**
     * Re-reads the state only when a SlicePlane modification is in the event batch, so edits from
     * the slice dialog update the check mark.
     */
    public void update(Events events)
    {
      if (events.getEvents(SlicePlane.class).isModified())
      {
        setSelected(getState(mv()));
      }
    }
  }
  
  /**
   * One of a pair of mode actions over the same Voronoi vector filter; choosing it turns the
   * single-vector mode off.
   */
  class VoronoiVectorModeMulti extends BoolFilterCmd
  {

    public VoronoiVectorModeMulti(ResultsView mv)
    {
      super(mv, "Connection Vectors", 0,
            "Connection Vectors", "Display vectors at cell connections",
            VectorDisp.VoronoiVectorFilter.class);
    }

    /**
     * Overrides the base handler without calling it. It clears the single-vector flag, unchecks
     * the sibling mode, then rebuilds the data set so the vectors are regenerated at cell
     * connections.
     */
    public void actionPerformed(ActionEvent e)
    {
      ResultsView rv = ((ResultsView)getModelView());
      rv.setSingleVectorPerCell(false);
      rv.getActions().getVoronoiVectorModeSingle().setSelected(false);
      rv.updateDataSet();
    }
  }
  
  class VoronoiVectorModeSingle extends BoolFilterCmd
  {

    public VoronoiVectorModeSingle(ResultsView mv)
    {
      super(mv, "Single Vector per Cell", 0,
            "Single Vector", "Display one vector at cell center",
            VectorDisp.VoronoiVectorFilter.class);
    }

    /**
     * Mirror of the multi mode: it sets one vector per cell, unchecks the connection-vector mode,
     * and rebuilds the data set. The flag must be set before updateDataSet so the rebuild uses the
     * new mode.
     */
    public void actionPerformed(ActionEvent e)
    {
      ResultsView rv = ((ResultsView)getModelView());
      rv.setSingleVectorPerCell(true);
      rv.getActions().getVoronoiVectorModeMulti().setSelected(false);
      rv.updateDataSet();
    }
  }
  
  /**
   * Ctrl+M toggle for Voronoi vectors; its handler pushes the selection into the view instead of
   * relying on the base filter toggle.
   */
  class ShowVectorsVoronoi extends BoolFilterCmd
  {
    public ShowVectorsVoronoi(ResultsView mv)
    {
      super(mv, "Show Vectors", KeyEvent.VK_M, "Toggle vector visibility",
            "Show/hide vectors in Voronoi view.", VectorDisp.VoronoiVectorFilter.class);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
    }

    /**
     * Reads the action's checked state at event time and passes it to the view. The data set is
     * rebuilt so vectors are added or removed.
     */
    public void actionPerformed(ActionEvent ae)
    {
      boolean showVectors = isSelected();
      
      ResultsView rv = ((ResultsView)getModelView());
      rv.setShowVoronoiVectors(showVectors);
      rv.updateDataSet();
    }
  }
  
  /**
   * Starts unchecked. It is enabled or disabled by the results listener depending on whether the
   * data carries flux.
   */
  class ShowVectors extends BoolFilterCmd
  {
    public ShowVectors(ResultsView mv)
    {
      super(mv, "Show Vectors", KeyEvent.VK_V, "Show/Hide Vectors",
            "Show/hide the flux data.", VectorDisp.VectorFilter.class);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_DOWN_MASK));
      setSelected(false);
    }
  }
  
  class ShowSlicePlanes extends BoolFilterCmd
  {
    public ShowSlicePlanes(ResultsView mv)
    {
      super(mv, "Show Slice Planes", KeyEvent.VK_S, "Show/Hide Slice Planes",
            "Show/hide the data cutting planes.", SliceDisp.SliceFilter.class);      
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_DOWN_MASK));
    }
  }
  
  class ShowIsosurfaces extends BoolFilterCmd
  {
    public ShowIsosurfaces(ResultsView mv)
    {
      super(mv, "Show Isosurfaces (Scalar)", KeyEvent.VK_I, 
            "Show/Hide Isosurfaces", "Show/hide surfaces of constant scalar value.", 
            IsosurfDisp.IsosurfFilter.class);      
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_DOWN_MASK));
    }
  }
  
  /**
   * The accelerator is Shift+C while the mnemonic is O; the toolbar's visibility follows the
   * filter this action controls, through update.
   */
  class ShowColorblockPlots extends BoolFilterCmd
  {
    public ShowColorblockPlots(ResultsView mv)
    {
      super(mv, "Show Colorblock Plots", KeyEvent.VK_O,
            "Show/Hide Colorblock Plots", "Show/Hide Colorblock Plots",
            ColorblockPlotDisp.ColorblockPlotFilter.class);      
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK));
      setSelected(false);
    }
  }
  
  /**
   * Starts checked, so the mesh outline shows by default.
   */
  class ShowGridOutline extends BoolFilterCmd
  {
    public ShowGridOutline(ResultsView mv)
    {
      super(mv, "Show Mesh Outline", KeyEvent.VK_O, "Show/Hide Mesh Outline",
            "Show/Hide Mesh Outline", "grid_outline.gif", MeshDisp.OutlineFilter.class);      
      setSelected(true);
    }
  }
  
  /**
   * Toggles cell edge drawing on the mesh display of the results view; it starts unchecked.
   */
  class ShowGrid extends MVToggleCmd
  {
    public ShowGrid(ResultsView mv)
    {
      super(mv, "Show Cell Edges", KeyEvent.VK_M, "Show/Hide Cell Edges",
            "Show/Hide Cell Edges", "3dgrid_smooth16.gif");
      setSelected(false);
    }
    
    protected ResultsView getRV()
    {
      return ((ResultsView)super.imv());
    }
    
    /**
     * Returns false when the view or its mesh display is missing, so the toggle reads unchecked
     * before a mesh is loaded.
     */
    protected boolean getState(ModelView mv)
    {
      ResultsView rv = getRV();
      return rv != null &&
             rv.getMeshDisplay() != null &&
             rv.getMeshDisplay().getEdgesVisible();
    }
    
    /**
     * Unlike getState, this has no null check, so it needs a mesh display to exist. The repaint is
     * what makes the edge change appear on screen.
     */
    protected void setState(ModelView mv, boolean state)
    {
      getRV().getMeshDisplay().setEdgesVisible(mv, state);
      
      getRV().repaint();
    }
  }
  
  class SaveView extends AbstractAction
  {
    public SaveView()
    {
      super("Save View", 
            new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Save16.gif")));
      putValue(MNEMONIC_KEY, KeyEvent.VK_S);
      putValue(SHORT_DESCRIPTION, "Save View");
      putValue(LONG_DESCRIPTION, "Save the current view state for easy reuse.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
    }
  }
  
  class LoadView extends AbstractAction
  {
    public LoadView()
    {
      super("Load View", 
            new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Open16.gif")));
      putValue(MNEMONIC_KEY, KeyEvent.VK_L);
      putValue(SHORT_DESCRIPTION, "Load View");
      putValue(LONG_DESCRIPTION, "Load previously saved view state.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
    }
  }
  
  /**
   * Menu entry that hands vector export to the results view.
   */
  class OutputVectors extends AbstractAction
  {
    public OutputVectors()
    {
      super("Export Vectors...");
      putValue(MNEMONIC_KEY, KeyEvent.VK_V);
      putValue(SHORT_DESCRIPTION, "Export Vectors");
      putValue(LONG_DESCRIPTION, "Export vectors data to a file for use with other viewer.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {      
      d_resultsView.outputVectors();
    }
  }
  
  /**
   * Menu entry that hands export of the 3D results data to the results view.
   */
  class ExportData extends AbstractAction
  {
    public ExportData()
    {
      super("Export Data...", 
            new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Export16.gif")));
      putValue(MNEMONIC_KEY, KeyEvent.VK_E);
      putValue(SHORT_DESCRIPTION, "Export Data");
      putValue(LONG_DESCRIPTION, 
               "Export the 3D results data to a file for use with other viewer.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {      
      d_resultsView.exportData();
    }
  }
  
  /**
   * Opens the vector properties dialog on the view's own properties object and applies the result
   * when the user confirms.
   */
  class EditVectors extends AbstractAction
  {
    public EditVectors()
    {
      super("Vector Properties...");
      putValue(MNEMONIC_KEY, KeyEvent.VK_V);
      putValue(SHORT_DESCRIPTION, "Vector Properties");
      putValue(LONG_DESCRIPTION, "Configure how flux data (vectors) are displayed.");

    }
    
    public void actionPerformed(ActionEvent ae)
    {
      // The dialog parent is the nearest JFrame above the view; if there is none the cast yields
      // null, which gives the dialog no owner frame.
      JFrame parent = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, d_resultsView.asComponent());
      EditVectorPropsDlg dlg = new EditVectorPropsDlg(parent, d_resultsView.getVectorProperties());
      // A return value of 1 is treated as confirmation; any other value leaves the view unchanged.
      if (dlg.doModal() == 1)
      {
        // The chosen solid color is also written to the application color manager under the vector
        // color entry, so it is shared beyond this view.
        Color solidColor = d_resultsView.getVectorProperties().getSolidColor();
        
        ((ObvaLio)Application.getApp()).getColorManager().setColor(ObvaLioColors.VECTOR_COLOR, 
                                                                    solidColor);
        
        // Ranges are refreshed before vector sizes, and the repaint comes last so the redraw uses
        // both updates.
        d_resultsView.updateRanges();
        d_resultsView.updateVectorSizes();
        d_resultsView.repaint();
        d_resultsView.getResultsViewState();
      }
    }    
  }
  
  /**
   * Opens a modeless slice plane editor for four planes; each call builds a new dialog.
   */
  class EditSlicePlanes extends AbstractAction
  {
    public EditSlicePlanes()
    {
      super("Slice Planes...");
      putValue(MNEMONIC_KEY, KeyEvent.VK_S);
      putValue(SHORT_DESCRIPTION, "Slice Planes");
      putValue(LONG_DESCRIPTION, "Show, hide, and configure slices of results data.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
      EditSlicePlaneDlg dlg = new EditSlicePlaneDlg(d_resultsView, 4);
      dlg.doModeless();
    }
  }
  
  /**
   * Loads one numbered settings slot from the document's global attributes. The key prefix depends
   * on the flag; for example, slot 2 gives PLOT3D_properties_2 when the flag is true and
   * RESULTS_results_2 when it is false.
   */
  private class LoadViewConfiguration extends AbstractAction
  {
    private final String d_key;
    
    public LoadViewConfiguration(int number, boolean concrete)
    {
      super("Load Data Settings " + number);

      if(concrete)
      {
        d_key = "PLOT3D_properties_" + number;
      }
      else
      {
        d_key = "RESULTS_results_" + number;
      }
      // Enabled only when the key is already defined, so an empty slot cannot be loaded. It is
      // re-checked after each save.
      updateEnabled();
    }
    
    /**
     * Passes the stored attribute set for this key to the view, which rebuilds its display
     * settings from it.
     */
    public void actionPerformed(ActionEvent ae)
    {
      d_resultsView.initAttributeSets(ObvaLio.getApp().getDocument().getGlobalAttributes().getAttr(d_key));
    }
    
    public void updateEnabled()
    {
      setEnabled(ObvaLio.getApp().getDocument().getGlobalAttributes().isDefined(d_key));
    }
  }
  
  /**
   * Saves the view's current state into the same key scheme the load slot uses, so save slot N and
   * load slot N share one key.
   */
  private class SaveViewConfiguration extends AbstractAction
  {
    private final String d_key;
    
    public SaveViewConfiguration(int number, boolean concrete)
    {
      super("Save Data Settings " + number);

      if(concrete)
      {
        d_key = "PLOT3D_properties_" + number;
      }
      else
      {
        d_key = "RESULTS_results_" + number;
      }
    }
    
    /**
     * Stores the state first and then refreshes the enabled state of all four load actions, so the
     * matching load entry becomes usable right away.
     */
    public void actionPerformed(ActionEvent ae)
    {
      ObvaLio.getApp().getDocument().getGlobalAttributes().add(d_key, d_resultsView.getResultsViewState());
      updatedEnabledActions();
    }
  }
  
  /**
   * Menu entry that hands scalar range and color editing to the results view.
   */
  class EditScalarProperties extends AbstractAction
  {
    public EditScalarProperties()
    {
      super("Scalar Properties...");
      putValue(MNEMONIC_KEY, KeyEvent.VK_R);
      putValue(SHORT_DESCRIPTION, "Scalar Ranges");
      putValue(LONG_DESCRIPTION, "Edit the range and colors of scalar data displayed.");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
      d_resultsView.editScalarProperties();
    }
  }
  
  /**
   * Builds a line plot results window from a line the user picks inside the grid bounds. The mesh
   * encoder given at creation is passed to each window it opens.
   */
  private class LinePlot extends obvalio.gui.Actions.ObvaLioResultsAction
  {
    /**
     * The dialog is created on first use and reused afterwards, so its inputs carry over between
     * runs and its bounds come from the grid at that first use.
     */
    private LinePlotDlg d_dlg = null;
    private final ElemEncoder d_encoder;
    public LinePlot(ElemEncoder encoder)
    {
      super("Line Plot...");
      d_encoder = encoder;
    }
    
    protected Window constructFrame(Frame parent) throws CanceledException, IOException
    {
      JFrame f = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, 
                                                           d_resultsView.asComponent());
      // The six bounds values are regrouped as even indices then odd indices; for example, bounds
      // of 0,10,0,5,0,2 give a box from (0,0,0) to (10,5,2).
      double[] gb = d_resultsView.getResultsGrid().getGridData().GetBounds();
      if(d_dlg == null)
      {
        d_dlg = new LinePlotDlg(f, new AABox(gb[0], gb[2], gb[4], gb[1], gb[3], gb[5]));
      }
      // Any result other than 1 aborts by throwing CanceledException, so no window is returned.
      if(d_dlg.doModal() != 1)
      {
        throw new CanceledException();
      }
      
      // Line data is sampled from the current mesh and results, and it serves as both data
      // arguments of the new frame.
      LineData lineData = d_dlg.getLinePlotData(d_resultsView.getResultsGrid().getMesh(), d_resultsView.getResults());
      Map cellNames = lineData.getCellNames();
      CellResultsFrame2 lr = new CellResultsFrame2(lineData, lineData, cellNames, CellResultsView2.Mode.LINE, d_encoder);
      // The new frame starts on the same variable and time step that the control panel currently
      // shows.
      lr.setSelectedVar(d_resultsView.getControlPanel().getSelectedVar());
      lr.setSelectedTime(d_resultsView.getControlPanel().getSelectedTime());
      lr.setMarkStyle(13);
      
      return lr;
    }    
  }
}
