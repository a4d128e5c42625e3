/*
 * Displays one layer of a three-dimensional rectangular grid as a two-dimensional plan, and edits
 * it by moving, inserting and deleting grid lines. The active view picks which two global axes lie
 * on the screen and which one is the layer axis. setLocalXYData sets those axes, then
 * saveLayerData fills cell, grid line and value arrays for the current layer. EditXYZPanel paints
 * those arrays into a back buffer through an affine transform built from the view history, and its
 * tools turn mouse input into selection, zooming and panning. Grid edits go through the document's
 * GridRect, then cells are reparented, wells and caches refreshed, and the layer arrays rebuilt
 * before the panel redraws.
 */
package obvalio.gui.grideditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Point3d;

import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.PointIJ;
import obvalio.gui.PointIJK;
import obvalio.gui.ScaleAxisDialog;
import obvalio.gui.SetMinMaxDialog;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.CellIterator;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridLine;
import obvalio.legacy.grid.GridRect;

import thunderheadeng.gui.AbstractCommand;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.ComponentGroup;
import thunderheadeng.gui.ContextMenu;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.SpinBox;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.View;
import thunderheadeng.gui.colorscheme.ColorChangedEvent;
import thunderheadeng.gui.colorscheme.ColorChangedListener;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.tool.IToolListener;
import thunderheadeng.gui.tool.Tool;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.util.Global;
import thunderheadeng.util.IntVR;

/**
 * Editor frame that keeps one layer of the document's grid in local arrays indexed [column][row].
 * Local x is the screen horizontal, local y the screen vertical and local z the layer axis. The
 * arrays, the bounds and both transforms are shared by the nested panel, tools and commands. So
 * after any change to the view, the layer or the grid, setLocalXYData or saveLayerData must run
 * before the panel is redrawn.
 */
public abstract class EditXYZ extends guiFrame implements XYZEditor {
    // axes values:
    public static final int XAXIS = 0;
    /**
     * Together with XAXIS these values are stored in d_localX, d_localY and d_localZ and passed as
     * the axis argument to GridRect calls; 0, 1 and 2 line up with the x, y and z fields of
     * Point3d in getIJK results.
     */
    public static final int YAXIS = 1;
    public static final int ZAXIS = 2;

    // constants for view axes
    protected static final int XYVIEW = 0;
    /**
     * d_view holds one of these, and every local/global conversion below switches on it: XY shows
     * global x and y with z as the layer axis, YZ shows y and z across x, and XZ shows x and z
     * across y.
     */
    protected static final int YZVIEW = 1;
    protected static final int XZVIEW = 2;

    // constants for invalid, inactive, material cells
    protected static final int NONE = 0;
    protected static final int MAT = 1;
    /**
     * Sentinel results of getDataValue that setContourData turns into flags. MATERIAL is the
     * largest finite double, so it differs from INACTIVE (positive infinity) and passes both the
     * active and valid tests. A real property value equal to Double.MAX_VALUE would be treated as
     * a material cell.
     */
    protected static final double INVALID = Double.NEGATIVE_INFINITY;
    protected static final double INACTIVE = Double.POSITIVE_INFINITY;
    protected static final double MATERIAL = Double.MAX_VALUE;

    // icons for axes
    private static ImageIcon d_xyIcon = new ImageIcon(
            ClassLoader.getSystemResource("obvalio/gui/graphics/ViewXY.gif"));
    private static ImageIcon d_yzIcon = new ImageIcon(
            ClassLoader.getSystemResource("obvalio/gui/graphics/ViewYZ.gif"));
    private static ImageIcon d_xzIcon = new ImageIcon(
            ClassLoader.getSystemResource("obvalio/gui/graphics/ViewXZ.gif"));

    /**
     * Source of the legacy grid, wells, materials and view updates used by every edit and rebuild
     * in this frame.
     */
    protected ObvaLioDoc d_guiDoc;
    protected final guiLabel d_searchLab = new guiLabel("Find: ");
    /**
     * Search box; pressing Enter in it runs SearchAction, which matches a cell ID first and a cell
     * name second.
     */
    protected final guiTextField d_search = new guiTextField();

    // layer spin Properties
    protected SpinBox d_spin = new SpinBox(1, 1, 1);
    /**
     * zoomIn multiplies the view zoom by this factor and zoomOut by its reciprocal, so one click
     * in and one click out at the same point cancel out.
     */
    public static final double ZOOM_FACTOR = 1.2;
    /* properties for the overall view */
    protected JComboBox d_propertiesCB;
    /**
     * Committed selection of cells or a single grid line; its item listener enables or disables
     * the Properties and Delete commands.
     */
    protected SelectionModel d_selection = null;
    /**
     * Current view plane; EditXYZViewCmd's constructor first sets it to -1 so its own
     * setView(XYVIEW) call is not skipped as a no-change.
     */
    private int d_view = XYVIEW;
    /**
     * When true, drawCell writes each cell's property value or material name into the back buffer.
     */
    private boolean d_displayValues = false;
    /**
     * Zero-based layer index along the local z axis; the spinner shows it plus one, and the close
     * command sets it to -1 before notifying the layer listener.
     */
    protected int d_layer = 0;
    /* caching variables */
    private double d_minX, d_minY, d_maxX, d_maxY;
    /**
     * Pick radius in pixels, set to 2 in setTransform; d_worldTol is the same radius in world
     * units along x and y, recomputed with each transform.
     */
    private double d_pixelTol;
    private Point2D d_worldTol;
    /**
     * Global axis index shown as screen horizontal, screen vertical and layer depth; set from
     * d_view by setLocalXYData and by EditXYZViewCmd.setView.
     */
    protected int d_localX, d_localY, d_localZ;
    /**
     * World-to-pixel transform for the panel; it stays null until the panel's first updateView,
     * and the status bar listener tests for that null before using d_inverse.
     */
    private AffineTransform d_transform = null;
    /**
     * Pixel-to-world inverse of d_transform, used to turn mouse points into grid coordinates; it
     * falls back to identity when the transform cannot be inverted.
     */
    private AffineTransform d_inverse = null;
    protected EditXYZPanel d_editXYZPanel;
    /**
     * One color per document material, indexed by material number; drawGrid looks up material
     * cells here by d_materialID.
     */
    private Color[] d_materialColors = null;
    private ObvaLioColors d_colors;
    protected StatusBar d_statusBar;
    /* color contour data */
    private Color[] d_contColors = new Color[]{
        new Color(100, 0, 200),
        new Color(0, 0, 255),
        new Color(0, 150, 255),
        new Color(0, 255, 200),
        new Color(0, 255, 0),
        new Color(200, 255, 0),
        new Color(255, 255, 0),
        new Color(255, 205, 0),
        new Color(255, 150, 0),
        new Color(255, 0, 0)};
    /**
     * Property value per cell of the current layer, or one of the INVALID, INACTIVE and MATERIAL
     * sentinels; same [column][row] layout as d_cells.
     */
    protected double[][] d_values;
    /**
     * Cells of the current layer: d_cells[i][j] is local column i and row j, filled by saveCells
     * through localToGlobal(int, int).
     */
    private CellXYZ[][] d_cells;
    /**
     * Cell counts along the local axes, each one less than the number of grid lines on that axis.
     */
    private int d_numX, d_numY, d_numZ;
    /**
     * Per-cell flags derived from d_values: active is false for INACTIVE, valid is false for
     * INVALID and material is true for MATERIAL.
     */
    private boolean[][] d_active, d_valid, d_material;
    /**
     * Material number of each material cell; non-material entries keep the array default of zero.
     */
    protected int[][] d_materialID;
    /**
     * numX + 1 vertical line positions in local world units, built from row 0 and shared by every
     * column; its ends are copied to d_minX and d_maxX.
     */
    private double[] d_gridX;
    /**
     * Horizontal line positions per column: d_gridY[i] holds numY + 1 values for column i, so rows
     * may sit at different heights in different columns, which isShifted detects.
     */
    private double[][] d_gridY;
    /**
     * When true, setContourMinMax replaces d_contourMin and d_contourMax with the range of the
     * layer's data; when false, the range typed in the contour dialog is kept.
     */
    private boolean d_defaultMinMax = true;
    /**
     * Selects geometric rather than linear spacing of the contour band boundaries.
     */
    private boolean d_log = false;
    private double d_contourMin = 0;
    private double d_contourMax = 0;
    /**
     * Band boundaries, one more than the number of colors: for 10 colors there are 11 values, and
     * band k covers d_contours[k] to d_contours[k + 1].
     */
    private double[] d_contours = new double[d_contColors.length + 1];
    private ContourPanel d_contourPanel;
    /* Active layer listener */
    private ActiveLayerListener d_layerListener = null;
    /* commands */
    protected Action d_deleteLineCmd;
    protected Action d_contourRangeCmd;
    protected Action d_propertiesCmd;
    /**
     * Zoom, offset and axis-factor state read by setTransform; the anonymous subclass in the
     * constructor redraws the panel after back and forward.
     */
    protected EditXYZViewHistory d_history;
    /* draw control */
    private boolean d_drawCellID;
    private final Font FONT_HB12 = new Font("Helvetica", Font.BOLD, 12);
    private final Font FONT_HB10 = new Font("Helvetica", Font.BOLD, 10);
    private final Stroke STROKE_1F = new BasicStroke(1.0f);
    private final Stroke STROKE_2F = new BasicStroke(2.0f);
    /**
     * Cell display data keyed by getCacheKey, filled lazily by getCacheProp and emptied by
     * clearCache.
     */
    protected final Hashtable d_cache = new Hashtable();
    /**
     * Set while panning continuously so drawCell paints fills and outlines but skips text, keeping
     * each frame cheap; reset before the final full redraw.
     */
    private boolean d_fastdraw;

    /**
     * Commands are created before the selection listener is attached because the listener enables
     * and disables them. The history overrides and DummyView's close use d_editXYZPanel, so the
     * panel must be set before either runs.
     */
    public EditXYZ(String title, ObvaLioDoc doc, ObvaLioColors colors) {
        setTitle(title);

        d_contourRangeCmd = new EditXYZContourRangeCmd();
        d_propertiesCmd = new EditXYZPropertiesCmd();
        d_deleteLineCmd = new EditXYZDeleteCmd();
        // Delete stays disabled until the selection listener sees a grid line selected.
        d_deleteLineCmd.setEnabled(false);

        SearchAction saction = new SearchAction();
        // Binds Enter to the search action only while the search field has focus.
        d_search.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), saction);

        d_colors = colors;
        d_guiDoc = doc;
        d_drawCellID = false;
        d_fastdraw = false;

        // Stepping back or forward changes zoom and offsets, so the buffer must be rebuilt with a
        // new transform and then shown.
        d_history = new EditXYZViewHistory() {
            public void back() {
                super.back();
                d_editXYZPanel.updateView();
                d_editXYZPanel.repaint();
            }

            public void forward() {
                super.forward();
                d_editXYZPanel.updateView();
                d_editXYZPanel.repaint();
            }
        };

        d_selection = new SelectionModel();
        // Re-evaluates both commands on every selection change: Properties needs any selection,
        // Delete needs a grid line.
        d_selection.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                updateActions();
            }

            private void updateActions() {
                d_propertiesCmd.setEnabled(!d_selection.isEmpty());
                d_deleteLineCmd.setEnabled(d_selection.isGridLineSelected());
            }
        });

        // DummyView gives the frame a View whose close releases the panels' color listeners;
        // update does nothing.
        setView(new DummyView(this));

        Application.getApp().addFrame(this);

        // If the view refuses to close, d_breakCommandChain is set and the method returns without
        // removing the view or disposing the frame.
        setCloseCommand(new AbstractCommand("", null) {
            public void execute() {
                if (!getView().close()) {
                    d_breakCommandChain = true;
                    return;
                }

                Application.getApp().getDocument().removeView(getView());

                // A layer of -1 tells the layer listener that this editor no longer shows any
                // layer.
                d_layer = -1;
                fireLayerChanged();
                dispose();
            }
        });
    }

    protected ObvaLioColors getColors() {
        return d_colors;
    }

    protected void setLocalXYData() {
        // Axis order per view: XY gives (x, y, z), YZ gives (y, z, x) and XZ gives (x, z, y). With
        // assertions disabled, an unknown view leaves the axes as they were.
        switch (d_view) {
            case XYVIEW:
                d_localX = XAXIS;
                d_localY = YAXIS;
                d_localZ = ZAXIS;
                break;
            case YZVIEW:
                d_localX = YAXIS;
                d_localY = ZAXIS;
                d_localZ = XAXIS;
                break;
            case XZVIEW:
                d_localX = XAXIS;
                d_localY = ZAXIS;
                d_localZ = YAXIS;
                break;
            default:
                assert (false);
        }
        // Rebuilding layer data first lets setSpinner read the grid for the new local z axis
        // afterwards.
        saveLayerData();
        setSpinner();
    }

    /**
     * Reports the global axis across the view, not a local one: XY reports ZAXIS, YZ reports XAXIS
     * and XZ reports YAXIS. For example, layer 3 in the YZ view sends layerChanged(XAXIS, 3).
     */
    private void fireLayerChanged() {
        int guiAxis = XAXIS;

        switch (d_view) {
            case XYVIEW:
                guiAxis = ZAXIS;
                break;
            case YZVIEW:
                guiAxis = XAXIS;
                break;
            case XZVIEW:
                guiAxis = YAXIS;
                break;
            default:
                assert (false);
        }

        if (d_layerListener != null) {
            d_layerListener.layerChanged(guiAxis, d_layer);
        }
    }

    /**
     * Notifies the new listener at once, so it learns the current layer without waiting for a
     * change.
     */
    public void setLayerListener(ActiveLayerListener l) {
        d_layerListener = l;
        fireLayerChanged();
    }

    /**
     * Order matters: the counts size the arrays, saveCells fills d_cells, saveGridlines reads cell
     * geometry from d_cells, and setContourData needs both.
     */
    private void saveLayerData() {
        GridRect grid = d_guiDoc.getLegacyGrid();

        d_numX = grid.getNumGridlines(d_localX) - 1;
        d_numY = grid.getNumGridlines(d_localY) - 1;
        d_numZ = grid.getNumGridlines(d_localZ) - 1;

        // cells
        saveCells();
        saveGridlines();

        setContourData();
    }

    /**
     * Copies references to the current layer's cells from the grid into the local [column][row]
     * array.
     */
    private void saveCells() {
        GridRect grid = d_guiDoc.getLegacyGrid();

        // cells
        d_cells = new CellXYZ[d_numX][d_numY];
        int i, j;
        for (i = 0; i < d_numX; i++) {
            for (j = 0; j < d_numY; j++) {
                // In the XZ view, local (2, 5) on layer 1 becomes global index (2, 1, 5).
                PointIJK grid_pt = localToGlobal(i, j);
                CellXYZ cell = (CellXYZ) grid.getCellByIndex(grid_pt.i, grid_pt.j, grid_pt.k);
                d_cells[i][j] = cell;
            }
        }
    }

    /**
     * The spinner is one-based and inclusive, so a local z axis with 8 grid lines allows values 1
     * to 8 for layers 0 to 7.
     */
    private void setSpinner() {
        GridRect grid = d_guiDoc.getLegacyGrid();
        int numZ = grid.getNumGridlines(d_localZ) - 1;
        d_spin.setValueRange(IntVR.between(1, numZ, true, true));
    }

    /**
     * Rebuilds the line positions from cell centers and sizes rather than from the grid lines, so
     * it needs at least one cell in each direction, since it reads d_cells[0][0].
     */
    private void saveGridlines() {
        // grid line in x direction
        d_gridX = new double[d_numX + 1];
        CellXYZ cell = d_cells[0][0];
        Point3d l = globalToLocal(cell.getX1(),
                cell.getX2(), cell.getX3());
        Point3d dx = globalToLocal(cell.getDX(),
                cell.getDY(), cell.getDZ());
        // The first vertical line is the left edge of the first cell: a center of 5 with width 2
        // gives 4.
        d_gridX[0] = l.x - dx.x / 2;

        int i, j;
        for (i = 0; i < d_numX; i++) {
            CellXYZ temp = d_cells[i][0];
            dx = globalToLocal(temp.getDX(),
                    temp.getDY(), temp.getDZ());
            d_gridX[i + 1] = d_gridX[i] + dx.x;
        }

        // The x bounds are the outer vertical lines; setTransform fits them to the panel and
        // getLine rejects points beyond them.
        d_minX = d_gridX[0];
        d_maxX = d_gridX[d_numX];

        // grid line in y direction
        CellXYZ temp;

        // The y bounds start at opposite infinities so the first column sets both, and later
        // columns can only widen them.
        d_gridY = new double[d_numX][d_numY + 1];
        d_minY = Double.POSITIVE_INFINITY;
        d_maxY = Double.NEGATIVE_INFINITY;
        for (i = 0; i < d_numX; i++) {
            cell = d_cells[i][0];
            l = globalToLocal(cell.getX1(),
                    cell.getX2(), cell.getX3());
            dx = globalToLocal(cell.getDX(),
                    cell.getDY(), cell.getDZ());
            // Each column starts at the bottom edge of its own first cell, so columns can begin at
            // different heights.
            d_gridY[i][0] = l.y - dx.y / 2;
            for (j = 0; j < d_numY; j++) {
                temp = d_cells[i][j];
                dx = globalToLocal(temp.getDX(),
                        temp.getDY(), temp.getDZ());
                d_gridY[i][j + 1] = d_gridY[i][j] + dx.y;
            }

            // The y bounds span every column, so the fitted view covers the lowest bottom and the
            // highest top.
            d_minY = Math.min(d_minY, d_gridY[i][0]);
            d_maxY = Math.max(d_maxY, d_gridY[i][d_numY]);
        }
    }

    /**
     * Returns true when any horizontal line in some column differs from the same line in column 0
     * by more than the tolerance. insertHorizontalLine uses it to decide whether the line's column
     * must be chosen by an x position.
     */
    private boolean isShifted() {
        // The tolerance is one millionth of column 0's height; a height of 100 allows a difference
        // of 0.0001.
        double tol = 0.000001 * ((d_gridY[0][d_numY]) - (d_gridY[0][0]));

        for (int i = 0; i < d_numY + 1; i++) {
            double comp = d_gridY[0][i];
            for (int j = 1; j < d_numX; j++) {
                double curr = d_gridY[j][i];
                if (Math.abs(comp - curr) > tol) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds every value and flag array for the current d_cells, then the material colors and
     * the contour range.
     */
    private void setContourData() {
        int i, j;

        d_values = new double[d_numX][d_numY];
        d_active = new boolean[d_numX][d_numY];
        d_valid = new boolean[d_numX][d_numY];
        d_material = new boolean[d_numX][d_numY];
        d_materialID = new int[d_numX][d_numY];

        for (i = 0; i < d_numX; i++) {
            for (j = 0; j < d_numY; j++) {
                d_active[i][j] = true;
                d_valid[i][j] = true;
            }
        }

        for (i = 0; i < d_numX; i++) {
            for (j = 0; j < d_numY; j++) {
                d_values[i][j] = getDataValue(d_cells[i][j]);
                // A cell is inactive, invalid or material only when getDataValue returns that
                // exact sentinel.
                d_active[i][j] = (d_values[i][j] != INACTIVE);
                d_valid[i][j] = (d_values[i][j] != INVALID);
                d_material[i][j] = (d_values[i][j] == MATERIAL);
                // Only material cells ask for a material number; the others keep 0 in
                // d_materialID.
                if (d_material[i][j]) {
                    d_materialID[i][j] = getMaterialNum(d_cells[i][j]);
                }
            }
        }
        // Material colors depend on the document's material count, not on the IDs found in this
        // layer.
        d_materialColors = getMatColors(d_materialID);

        // Must come last because the default range is taken from the flags and values set above.
        setContourMinMax();
    }

    /**
     * Returns a point whose first two fields are the given local coordinates and whose third is
     * the hit cell's center along the layer axis. It returns null when the point is outside the
     * grid.
     */
    public Point3d localToGlobal(double x, double y) {
        if (d_cells == null) {
            assert (false);
            return null;
        }
        
        PointIJ p = new PointIJ(0, 0);
        // getIJ finds the column first and then the row inside that column's own horizontal lines.
        if (getIJ(x, y, p)) {
            Cell c = d_cells[p.i][p.j];
            if (c == null) {
                assert (false);
                return null;
            }
            switch (d_view) {
                case XYVIEW:
                    return new Point3d(x, y, c.getX3());
                case YZVIEW:
                    return new Point3d(x, y, c.getX1());
                case XZVIEW:
                    return new Point3d(x, y, c.getX2());
                default:
                    return new Point3d(0, 0, 0);
            }
        }

        return null;
    }

    /* return p[i,j,k]
     * Global xyz = p[0,1,2] */
    public PointIJK localToGlobal(int i, int j) {
        // The layer index is put in the slot of the axis across the view: in XY (i, j) becomes (i,
        // j, layer), and in YZ it becomes (layer, i, j).
        switch (d_view) {
            case XYVIEW:
                return new PointIJK(i, j, d_layer);
            case YZVIEW:
                return new PointIJK(d_layer, i, j);
            case XZVIEW:
                return new PointIJK(i, d_layer, j);
            default:
                return new PointIJK(0, 0, 0);
        }
    }

    /**
     * Reorders a global triple so x and y are the screen axes and z is depth. It works for
     * positions and for cell sizes alike, since both are permuted the same way: in YZ, (1, 2, 3)
     * becomes (2, 3, 1).
     */
    public Point3d globalToLocal(double x, double y, double z) {
        switch (d_view) {
            case XYVIEW:
                return new Point3d(x, y, z);
            case YZVIEW:
                return new Point3d(y, z, x);
            case XZVIEW:
                return new Point3d(x, z, y);
            default:
                return new Point3d(0, 0, 0);
        }
    }

    /* p(x,y,z) := p(i,j,k) */
    public PointIJK globalToLocal(int x, int y, int z) {
        // Same permutation as the double version, applied to integer indices.
        switch (d_view) {
            case XYVIEW:
                return new PointIJK(x, y, z);
            case YZVIEW:
                return new PointIJK(y, z, x);
            case XZVIEW:
                return new PointIJK(x, z, y);
            default:
                return new PointIJK(0, 0, 0);
        }
    }

    /**
     * Boxes the current layer's value under a world point, sentinels included, or returns null
     * outside the grid; the status bar shows it.
     */
    private Double getContourData(double x, double y) {
        PointIJ p = new PointIJ(0, 0);
        if (getIJ(x, y, p)) {
            return new Double(d_values[p.i][p.j]);
        } else {
            return null;
        }
    }

    /**
     * Writes the column and then the row into p. On a false return p may already hold a column, so
     * callers read p only after true.
     */
    private boolean getIJ(double x, double y, PointIJ p) {
        p.i = getIndex(x, d_gridX);
        if (p.i == -1) {
            return false;
        }
        // Rows are looked up in the found column's array because horizontal lines can differ
        // between columns.
        p.j = getIndex(y, d_gridY[p.i]);
        if (p.j == -1) {
            return false;
        }
        return true;
    }

    /**
     * Maps a coordinate to the cell whose interval holds it, or -1 outside. gridLines must be
     * ascending for the binary search. With lines {0, 10, 20}: 0 gives 0, 10 gives 1, 15 gives 1,
     * 20 gives 1, and -5 or 25 give -1.
     */
    protected int getIndex(double z, double[] gridLines) {
        int index = Arrays.binarySearch(gridLines, z);

        // A coordinate exactly on the last line belongs to the last cell, since there is no cell
        // starting there.
        if (index == gridLines.length - 1) {
            return index - 1;
        } else if (index >= 0) {
            return index;
        } else {
            // Recovers the insertion point from a negative result: 15 in {0, 10, 20} returns -3,
            // so ip is 2 and the cell is 1. An ip of 0 is before the first line and an ip of
            // length is past the last.
            int ip = -(index + 1);

            if (ip != 0 && ip < gridLines.length) {
                return ip - 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * In default mode the range comes from the active, valid cells. Material cells pass that test,
     * so their MAX_VALUE joins the range; a layer of only material cells gives min = max =
     * MAX_VALUE, which ContourPanel checks. With no usable cells both stay 0.
     */
    protected void setContourMinMax() {
        int i, j;

        if (d_defaultMinMax) {
            d_contourMin = 0;
            d_contourMax = 0;

            // Find the first valid point.
            for (i = 0; i < d_numX; i++) {
                // Seeding from the first usable value keeps the starting zero from widening the
                // range; setting i and j to their bounds ends both loops after the first hit.
                for (j = 0; j < d_numY; j++) {
                    if (d_active[i][j] && d_valid[i][j]) {
                        d_contourMin = d_values[i][j];
                        d_contourMax = d_values[i][j];
                        i = d_numX;
                        j = d_numY;
                    }
                }
            }

            // Now find the real min and max
            for (i = 0; i < d_numX; i++) {
                // The second pass then finds the true extremes among active, valid cells.
                for (j = 0; j < d_numY; j++) {
                    if (d_active[i][j] && d_valid[i][j]) {
                        d_contourMin = Math.min(d_contourMin, d_values[i][j]);
                        d_contourMax = Math.max(d_contourMax, d_values[i][j]);
                    }
                }
            }
        }

        // The boundaries are filled from the minimum upward, and the last one equals the maximum
        // up to rounding.
        d_contours[0] = d_contourMin;
        // Log spacing makes each boundary a fixed multiple of the one below: min 1 and max 1000
        // give ratios of 1000^(1/10), about 1.995. It needs both ends above zero, since Math.log
        // gives -Infinity at 0 and NaN below.
        if (d_log) {
            double del = (Math.log(d_contourMax) - Math.log(d_contourMin)) / (double) (d_contColors.length);
            for (i = 1; i < d_contours.length; i++) {
                d_contours[i] = Math.exp(Math.log(d_contours[i - 1]) + del);
            }
        } else {
            // Linear spacing: min 0 and max 100 with 10 colors give boundaries 0, 10, 20 and so on
            // up to 100.
            double del = (d_contourMax - d_contourMin) / (double) (d_contColors.length);
            for (i = 1; i < d_contours.length; i++) {
                d_contours[i] = d_contours[i - 1] + del;
            }
        }
    }

    // Opens the editor matching the current selection; returns false if nothing is selected.
    protected boolean editSelection() {
        // Orientation 1 opens the horizontal line editor and 2 the vertical one; any other
        // orientation falls through to false.
        if (d_selection.isGridLineSelected()) {
            int orient = d_selection.getOrientation();
            if (orient == 1) {
                editHorizontalLine();
                return true;
            } else if (orient == 2) {
                editVerticalLine();
                return true;
            }
        } else {
            if (d_selection.getNumSelectedCells() == 1) {
                editCell();
                return true;
            } else if (d_selection.getNumSelectedCells() > 1) {
                editMultiCell();
                return true;
            }
        }

        return false;
    }

    // Vertical Line Members
    protected void editVerticalLine() {
        // Moves the selected vertical line; its index points into d_gridX and also names the line
        // on the local x axis of the grid.
        EditVerticalLineDialog d = new EditVerticalLineDialog(this, d_view);

        int gridIndex = d_selection.getIndex();

        d.setXPos(d_gridX[gridIndex]);

        if (d.doModal()) {
            // The grid takes a displacement, not a position: from 10 to 12.5 passes 2.5.
            double change = d.getXPos() - d_gridX[gridIndex];

            GridRect grid = d_guiDoc.getLegacyGrid();

            // A nonzero result rejects the move, and the user is told that the line must stay
            // between its neighbors.
            int error = grid.moveGridline(d_localX, gridIndex, change);

            if (error == 0) {
                // The cells on both sides of the moved line change size; the first line has no
                // cell on its left, so index - 1 is skipped there.
                if (gridIndex != 0) {
                    d_guiDoc.legacyReparentCells(d_localX,
                            gridIndex - 1);
                }
                d_guiDoc.legacyReparentCells(d_localX, gridIndex);
                // Only positions changed, not the cell count, so rebuilding the line arrays is
                // enough and the layer cells can stay.
                saveGridlines();

                d_guiDoc.updateWells();
                getWellCache().updateCache();

                redrawGrid();

                repaint();
                d_guiDoc.updateViews();
            } else {
                JOptionPane.showMessageDialog(this,
                        "The new position must be between the adjacent lines.",
                        "Grid Error",
                        JOptionPane.PLAIN_MESSAGE);
            }
        }
    }

    // Horizontal Line Members
    protected void editHorizontalLine() {
        // Moves a selected horizontal line; its position is read from the selected column, because
        // horizontal lines are stored per column.
        EditHorizontalLineDialog d
                = new EditHorizontalLineDialog(this, d_view);

        int gridIndex = d_selection.getIndex();
        // The column comes from the GridLine picked in getLine, so it is the column where the user
        // grabbed the line.
        int gridOffset = d_selection.getColumn();

        d.setYPos((d_gridY[gridOffset][gridIndex]));

        // This dialog reports OK as the integer 1, unlike the vertical dialog's boolean.
        if (d.doModal() == 1) {
            double change = d.getYPos() - d_gridY[gridOffset][gridIndex];

            GridRect grid = d_guiDoc.getLegacyGrid();

            int error = grid.moveGridline(d_localY, gridIndex, change);

            if (error == 0) {
                if (gridIndex != 0) {
                    d_guiDoc.legacyReparentCells(d_localY,
                            gridIndex - 1);
                }
                d_guiDoc.legacyReparentCells(d_localY, gridIndex);
                saveGridlines();

                d_guiDoc.updateWells();
                getWellCache().updateCache();

                redrawGrid();

                repaint();
                d_guiDoc.updateViews();
            } else {
                JOptionPane.showMessageDialog(this,
                        "The new position must be between the adjacent lines.",
                        "Grid Error",
                        JOptionPane.PLAIN_MESSAGE);
            }
        }
    }

    // Asks for a position and inserts a vertical grid line there.
    // Returns 0 on success or when cancelled, 1 if outside the model,
    // 2 if a line already exists there and 3 if the insert failed.
    protected int insertVerticalLine() {
        // Validates the position against the current layer's vertical lines and then inserts the
        // line as a fraction of the cell that holds it.
        InsertVerticalLineDialog d
                = new InsertVerticalLineDialog(this, d_view);

        if (d.doModal()) {
            double pos = d.getXPos();

            // -1 means the position is outside the grid's x extent, reported as code 1.
            final int index = getIndex(pos, d_gridX);
            if (index == -1) {
                return 1; // Position is not valid
            }

            // Positions within one millionth of the total width of an existing line count as
            // duplicates: with a width of 1000, within 0.001.
            double tol = 0.000001 * (d_gridX[d_numX] - d_gridX[0]);
            for (int i = 0; i < d_numX + 1; i++) {
                if (Math.abs(pos - d_gridX[i]) < tol) {
                    return 2;	// if the inserted line matches an existing one, ignore it.
                }
            }

            // find the fraction of the containing cell that the inserted line is
            // located at
            double frac = (pos - d_gridX[index])
                    / (d_gridX[index + 1] - d_gridX[index]);

            // Insert the grid line, and return if there is an error.
            GridRect grid = d_guiDoc.getLegacyGrid();
            // The fraction locates the split inside the cell: a position of 12.5 in a cell from 10
            // to 20 gives 0.25.
            int error = grid.insertGridline(d_localX, index, frac);
            if (error != 0) {
                return 3;
            }

            // The progress dialog is shared with the worker thread, which reports progress one
            // well at a time.
            final ProgressDlg progDlg = new ProgressDlg(EditXYZ.this);
            progDlg.setTitle("Please Wait...");
            progDlg.setDescription("Updating Grid Data");

            // The worker posts UPDATE_VIEWS after addVertLineGridUpdate has queued its own
            // refresh, so the event queue runs the layer rebuild first.
            Runnable updateAndRepaint = new Runnable() {
                @Override
                public void run() {
                    addVertLineGridUpdate(progDlg, index);
                    EventQueue.invokeLater(ObvaLioDoc.UPDATE_VIEWS);
                }
            };

            // Well updates run off the event thread, so the method returns 0 before the grid data
            // and views are refreshed.
            Thread t = new Thread(updateAndRepaint);
            t.start();
        }
        return 0;
    }

    // Updates cells, wells and the view after a vertical line was inserted.
    private void addVertLineGridUpdate(ProgressDlg progDlg, int index) {
        // Reparent the cells, update local stuff and update the wells.
        d_guiDoc.legacyReparentCells(d_localX, index);
        // The inserted line split cell index into cells index and index + 1, and both halves are
        // reparented. Like the loop below, this runs on the worker thread.
        d_guiDoc.legacyReparentCells(d_localX, index + 1);
        // Each well is updated in turn so the progress bar can show how many are done out of the
        // total.
        int nWell = d_guiDoc.getWells().size();
        progDlg.setMax(nWell);
        for (int i = 0; i < nWell; ++i) {
            progDlg.setNote("Processing well " + (i + 1) + "/" + nWell);
            d_guiDoc.updateWell(i);
            progDlg.setProgress(i + 1);
        }
        // Array rebuilding and painting are sent back to the event thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A full rebuild is needed because the column count changed, so every layer array
                // must be resized.
                setLocalXYData();
                getWellCache().updateCache();

                // Redraw the grid, repaint the element list and this view
                redrawGrid();

                repaint();
                ((ObvaLio) Application.getApp()).updateStatusBar();
            }
        });
    }

    // Asks for a position and inserts a horizontal grid line there.
    // Returns 0 on success or when cancelled, 1 if outside the model,
    // 2 if a line already exists there and 3 if the insert failed.
    protected int insertHorizontalLine() {
        // When the columns' horizontal lines do not match, the dialog also asks for an x position
        // to choose the column.
        boolean shifted = isShifted();

        InsertHorizontalLineDialog d
                = new InsertHorizontalLineDialog(this, d_view, shifted);

        if (d.doModal()) {
            // Without a shift every column has the same lines, so column 0 stands for all of them.
            int xIdx = 0;
            if (shifted) {
                xIdx = getIndex(d.getXPos(), d_gridX);
                if (xIdx == -1) {
                    return 1; // Position is not valid
                }
            }
            double pos = d.getYPos();

            // The row search and the code 1 check use the chosen column's own lines.
            final int index = getIndex(pos, d_gridY[xIdx]);
            if (index == -1) {
                return 1; // Position is not valid
            }

            // The duplicate tolerance is one millionth of the chosen column's height.
            double tol = 0.000001 * ((d_gridY[xIdx][d_numY]) - (d_gridY[xIdx][0]));
            for (int i = 0; i < d_numY + 1; i++) {
                if (Math.abs(pos - d_gridY[xIdx][i]) < tol) {
                    return 2;	//if the inserted line matches an existing one, ignore it.
                }
            }

            // find the fraction of the containing cell that the inserted line is
            // located at
            double y = (pos - d_gridY[xIdx][index])
                    / (d_gridY[xIdx][index + 1] - d_gridY[xIdx][index]);

            // Insert the grid line, and return if there is an error.
            GridRect grid = d_guiDoc.getLegacyGrid();
            // The fraction is computed the same way as for vertical lines, within the row cell
            // that holds the position.
            int error = grid.insertGridline(d_localY, index, y);
            if (error != 0) {
                return 3;
            }

            // As with vertical insertion, well updates run on a new thread and the view refresh is
            // queued afterwards.
            final ProgressDlg progDlg = new ProgressDlg(EditXYZ.this);
            progDlg.setTitle("Please Wait...");
            progDlg.setDescription("Updating Grid Data");

            Runnable updateAndRepaint = new Runnable() {
                @Override
                public void run() {
                    addHorizLineGridUpdate(progDlg, index);
                    EventQueue.invokeLater(ObvaLioDoc.UPDATE_VIEWS);
                }
            };

            Thread t = new Thread(updateAndRepaint);
            t.start();
        }
        return 0;
    }

    // Updates cells, wells and the view after a horizontal line was inserted.
    private void addHorizLineGridUpdate(ProgressDlg progDlg, int index) {
        // Reparent the cells, update local stuff, redraw the grid and update the wells.
        d_guiDoc.legacyReparentCells(d_localY, index);
        // Reparents the two row cells made by splitting row index, on the worker thread.
        d_guiDoc.legacyReparentCells(d_localY, index + 1);
        int nWell = d_guiDoc.getWells().size();
        progDlg.setMax(nWell);
        for (int i = 0; i < nWell; ++i) {
            progDlg.setNote("Processing well " + (i + 1) + "/" + nWell);
            d_guiDoc.updateWell(i);
            progDlg.setProgress(i + 1);
        }
        // Rebuilds the layer and redraws on the event thread once every well has been updated.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setLocalXYData();
                getWellCache().updateCache();

                // Redraw the grid, repaint the element list and this view
                redrawGrid();

                repaint();
                ((ObvaLio) Application.getApp()).updateStatusBar();
            }
        });
    }

    /* Sign applied to the local y axis when drawing */
    protected int getSignY() {
        // Multiplies the y scale in setTransform and the half heights in getLocalCellBounds2D; 1
        // keeps world y and pixel y in the same direction.
        return 1;
    }

    /**
     * Created on first request and then reused, so DummyView.close finds it only if it was ever
     * requested.
     */
    protected guiPanel getContourPanel() {
        if (d_contourPanel == null) {
            d_contourPanel = new ContourPanel();
        }

        return d_contourPanel;
    }

    /**
     * Appends to out every current-layer cell whose pixel bounds meet the rectangle spanned by the
     * two points; out is not cleared here.
     */
    public void getLocalCells(Point rmin, Point rmax, Vector out) {
        Rectangle clip = new Rectangle();
        clip.setRect(Math.min(rmin.getX(), rmax.getX()),
                Math.min(rmin.getY(), rmax.getY()),
                Math.abs(rmax.getX() - rmin.getX()),
                Math.abs(rmax.getY() - rmin.getY()));

        // A zero-size rectangle would meet nothing, so a click with equal points is widened to one
        // pixel and still hits the cell under it.
        if (clip.getWidth() == 0) {
            clip.setSize(1, (int) clip.getHeight());
        }

        if (clip.getHeight() == 0) {
            clip.setSize((int) clip.getWidth(), 1);
        }

        int i, j;

        // Tests each cell of the layer in turn, so the cost grows with numX times numY on every
        // drag event.
        for (i = 0; i < d_numX; i++) {
            for (j = 0; j < d_numY; j++) {
                Rectangle cellB = getLocalCellBounds2D(d_cells[i][j]);
                if (!clip.intersection(cellB).isEmpty()) {
                    out.add(d_cells[i][j]);
                }
            }
        }
    }

    /**
     * Returns the current layer's cell under a world point, or null outside the grid.
     */
    public CellXYZ getLocalCell(Point2D.Double rmin) {
        PointIJ p = new PointIJ(0, 0);
        if (getIJ(rmin.x, rmin.y, p)) {
            return d_cells[p.i][p.j];
        } else {
            return null;
        }
    }

    /**
     * Returns a cell's pixel bounds under the current transform, so it needs a non-null
     * d_transform from updateView.
     */
    public Rectangle getLocalCellBounds2D(CellXYZ c) {
        Point3d center = globalToLocal(c.getX1(), c.getX2(), c.getX3());
        // Sizes are halved before permuting, which gives the local half width and half height
        // directly.
        Point3d half = globalToLocal(c.getDX() / 2.0, c.getDY() / 2.0, c.getDZ() / 2.0);

        // The half height is multiplied by the same sign as the y scale, so ptMin maps to the
        // smaller pixel y and the rectangle height stays positive for either sign.
        Point2D.Double ptMin = new Point2D.Double(center.x - half.x,
                center.y - getSignY() * half.y);

        Point2D.Double ptMax = new Point2D.Double(center.x + half.x,
                center.y + getSignY() * half.y);

        getTransform().transform(ptMin, ptMin);
        getTransform().transform(ptMax, ptMax);

        // Rectangle.setRect with doubles stores the smallest integer rectangle that encloses the
        // given one.
        Rectangle r = new Rectangle();
        r.setRect(ptMin.getX(), ptMin.getY(),
                ptMax.getX() - ptMin.getX(), ptMax.getY() - ptMin.getY());

        return r;
    }

    /**
     * Name shown in the status bar for material cells and cached in CacheProp for value labels.
     */
    public abstract String getMaterialName(Cell c);

    /**
     * Repaints the panel from its existing buffer, so overlays drawn by tools show without
     * redrawing the grid.
     */
    public void toolRepaintRequest() {
        if (d_editXYZPanel != null) {
            d_editXYZPanel.repaint();
        }
    }

    /**
     * Rebuilds the back buffer only; callers follow with repaint to bring it on screen.
     */
    public void redrawGrid() {
        if (d_editXYZPanel != null) {
            // Update the buffer image
            d_editXYZPanel.updateView();

        }
    }

    /**
     * Same work as redrawGrid, since updateView recomputes the transform before drawing.
     */
    public void changeTransform() {
        if (d_editXYZPanel != null) {
            // Update the buffer image
            d_editXYZPanel.updateView();
        }
    }

    public AffineTransform getTransform() {
        return d_transform;
    }

    /**
     * removeItems is checked before addItems. With addItems, each cell is toggled: selected cells
     * are deselected and others added. Otherwise the selection is cleared and replaced. A null
     * enumeration adds nothing, so setSelection(null, false, false) just clears.
     */
    public void setSelection(Enumeration cells, boolean addItems, boolean removeItems) {
        if (removeItems) {
            while (cells != null && cells.hasMoreElements()) {
                Cell c = (Cell) cells.nextElement();
                d_selection.selectCell(c, true);
            }
        } else if (addItems) {
            while (cells != null && cells.hasMoreElements()) {
                Cell c = (Cell) cells.nextElement();
                if (d_selection.isSelected(c)) {
                    d_selection.deselectCell(c);
                } else {
                    d_selection.selectCell(c, true);
                }
            }
        } else {
            d_selection.clearSelection();

            while (cells != null && cells.hasMoreElements()) {
                Cell c = (Cell) cells.nextElement();
                d_selection.selectCell(c, true);
            }
        }

    }

    /**
     * Gives the selection model to tools as a CellSelectionModel; it is the same object as
     * d_selection.
     */
    public CellSelectionModel getSelection() {
        return d_selection;
    }

    /**
     * The cell count is checked before the grid line, and null is returned when nothing is
     * selected; checkPopup shows no menu for null.
     */
    public JPopupMenu getContextMenu(MouseEvent evt) {
        if (d_selection.getNumSelectedCells() > 1) {
            return ContextMenu.menuFromActions(getMultiCellActions(), d_statusBar.getTips());
        } else if (d_selection.getNumSelectedCells() == 1) {
            return ContextMenu.menuFromActions(getCellActions(), d_statusBar.getTips());
        } else if (d_selection.isGridLineSelected()) {
            return ContextMenu.menuFromActions(getLineActions(), d_statusBar.getTips());
        }

        return null;
    }

    /**
     * Returns the interior grid line within the pick tolerance of a pixel point, or null. It needs
     * d_inverse, so it must follow the first updateView.
     */
    public GridLine getLine(Point wMin) {
        Point2D.Double p = new Point2D.Double(wMin.getX(),
                wMin.getY());

        // The point is converted in place from pixels to world coordinates.
        d_inverse.transform(p, p);

        // Points more than one tolerance outside the grid box are rejected at once.
        if (p.getX() < d_minX - d_worldTol.getX()
                || p.getX() > d_maxX + d_worldTol.getX()
                || p.getY() < d_minY - d_worldTol.getY()
                || p.getY() > d_maxY + d_worldTol.getY()) {
            return null;
        }

        // Check the radius of the "grab" against the vertical lines.
        for (int i = 1; i < d_gridX.length - 1; i++) {
            // Only interior vertical lines, indices 1 to length - 2, can be grabbed; the first one
            // within tolerance wins, so the outer boundary cannot be moved this way.
            if (Math.abs(p.getX() - d_gridX[i]) < d_worldTol.getX()) {
                return new GridLine(i);
            }
        }

        // Horizontal lines are searched in the column under the point, because their heights are
        // stored per column.
        int gridX = getIndex(p.getX(), d_gridX);

        // This also rejects points just outside the x bounds but inside the tolerance margin,
        // which getIndex maps to -1.
        if (gridX == -1 || gridX >= d_gridX.length - 1) {
            return null;
        }

        int gridY = getIndex(p.getY(), d_gridY[gridX]);

        if (gridY == -1 || gridY >= d_gridY[gridX].length - 1) {
            return null;
        }

        // Check the top and bottom of a particular cell, these are not 
        // automatically caught by the previous check.
        //
        if (gridY != d_gridY[gridX].length - 2
                && Math.abs(p.getY() - d_gridY[gridX][gridY + 1]) < d_worldTol.getY()) {
            // Tests the top line of the cell under the point, skipping it when it is the column's
            // outermost line; the result carries 1, the line index and the column.
            return new GridLine(1, gridY + 1, gridX);
        }
        // Tests the bottom line of the cell, skipping the column's first line.
        if (gridY != 0
                && Math.abs(p.getY() - d_gridY[gridX][gridY]) < d_worldTol.getY()) {
            return new GridLine(1, gridY, gridX);
        }

        return null;
    }

    /**
     * The pixel tolerance cast to an integer, 2 after setTransform; the selection tool treats
     * release movement within this as a click.
     */
    public int getLocalTolX() {
        return (int) d_pixelTol;
    }

    public int getLocalTolY() {
        return (int) d_pixelTol;
    }

    /**
     * Reads the cell's index on the axis across the view from the grid's IJK triple, for example
     * the z index in the XY view.
     */
    private int getCellLayer(Cell c) {
        Point3d xyz = d_guiDoc.getLegacyGrid().getIJK(c);

        switch (d_view) {
            case XYVIEW:
                return (int) xyz.z;
            case YZVIEW:
                return (int) xyz.x;
            case XZVIEW:
                return (int) xyz.y;
            default:
                assert (false);
                return -1;
        }
    }

    /**
     * Builds one color per document material at evenly spaced fractions 0, 1/n, 2/n and so on; m
     * is only checked for null. With no materials the array is empty.
     */
    private Color[] getMatColors(int[][] m) {
        if (m == null) {
            return null;
        }

        // Sizing by the document's material list lets material numbers index the array directly.
        int numMats = d_guiDoc.getMaterials().size();
        double step = 1.0 / numMats;

        Color[] ret = new Color[numMats];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = getColor(i * step);
        }

        return ret;
    }

    /**
     * Mixes the three channel functions: a fraction of 0 gives blue (0, 0, 1), 0.5 gives (0, 1,
     * 0.5) and 5/6 gives (0.5, 0.5, 0).
     */
    private Color getColor(double frac) {
        Color c = new Color(getRed(frac), getGreen(frac), getBlue(frac));
        return c;
    }

    /**
     * Red stays 0 up to two thirds and then rises linearly to 1 at a fraction of 1.
     */
    private float getRed(double frac) {
        if (frac > (2.0 / 3.0)) {
            return (float) ((frac - (2.0 / 3.0)) / (1.0 / 3.0));
        }

        return (float) (0);
    }

    /**
     * Green rises from 0 to 1 over the first third, stays at 1 in the middle third and falls back
     * to 0 over the last third.
     */
    private float getGreen(double frac) {
        if (frac < (1.0 / 3.0)) {
            return (float) (frac / (1.0 / 3.0));
        } else if (frac > (2.0 / 3.0)) {
            return (float) ((1.0 - frac) / (1.0 / 3.0));
        }

        return (float) (1);
    }

    /**
     * Blue is 1 in the first third, rises from 0 to 1 across the middle third and is 0 in the last
     * third.
     */
    private float getBlue(double frac) {
        if (frac < (1.0 / 3.0)) {
            return (float) (1);
        } else if (frac > (2.0 / 3.0)) {
            return (float) (0);
        }

        return (float) ((frac - (1.0 / 3.0)) / (1.0 / 3.0));
    }

    /**
     * Brings a cell into view: switches to its layer, rebuilds the layer data, selects it alone
     * and then pans it toward the panel center over ten timer frames.
     */
    protected void selectCell(final Cell c) {
        ArrayList cells = new ArrayList();
        cells.add(c);

        // The layer must change before saveLayerData, so the rebuilt arrays contain the cell.
        d_layer = getCellLayer(c);
        d_spin.setValue(d_layer + 1);
        saveLayerData();
        // The old selection belongs to the previous layer's cells, so it is cleared before the new
        // cell is selected.
        d_selection.clearSelection();
        redrawGrid();
        fireLayerChanged();
        // A one-element enumeration: the first nextElement returns the cell and sets the flag that
        // stops the loop.
        setSelection(new Enumeration() {
            private boolean more = true;

            public boolean hasMoreElements() {
                return more;
            }

            public Object nextElement() {
                more = false;
                return c;
            }
        }, false, false);

        // The cell center and the panel center are both taken in local world units, so their
        // difference is a world offset.
        Point3d p = globalToLocal(c.getX1(), c.getX2(), c.getX3());
        Dimension compSize = d_editXYZPanel.getSize();
        // The panel center is turned into world units with the current inverse, taken before the
        // animation changes the transform.
        Point2D origin = new Point2D.Double(compSize.getWidth() / 2, compSize.getHeight() / 2);
        d_inverse.transform(origin, origin);
        // The offset is split into ten equal steps: a cell 50 units right of the center gives dx =
        // -5 per frame.
        final double dx = -(p.x - origin.getX()) / 10, dy = -(p.y - origin.getY()) / 10;

        // Fires every 20 milliseconds and starts without delay, so the pan takes about 200
        // milliseconds.
        final Timer t = new Timer(20, null);
        t.setInitialDelay(0);
        t.addActionListener(new ActionListener() {
            private int frame = 0;

            public void actionPerformed(ActionEvent evt) {
                // The first frame opens one continuous history entry and turns on fast drawing for
                // the animation.
                if (frame == 0) {
                    d_fastdraw = true;
                    d_history.startContinuous();
                }

                d_history.shiftOffsets(dx, dy);

                changeTransform();
                repaint();
                frame++;

                // After ten frames the whole offset has been applied; the timer stops, the history
                // entry is closed and a full redraw restores the text.
                if (frame == 10) {
                    t.stop();
                    d_history.stopContinuous();
                    d_fastdraw = false;
                    d_editXYZPanel.updateView();
                }
            }
        });
        t.setRepeats(true);
        t.setInitialDelay(0);
        t.start();

        repaint();
    }

    /**
     * Keys the cache by the cell's peer object as a Long, so distinct Cell objects for the same
     * peer share an entry.
     */
    public Object getCacheKey(Cell c) {
        return new Long(c.getPeerObj());
    }

    /**
     * Drops every cached entry, so the next drawing creates fresh CacheProp objects.
     */
    public void clearCache() {
        d_cache.clear();
    }

    /**
     * Removes only the given cells' entries; missing keys are ignored by Hashtable.remove.
     */
    public void clearCache(Collection<Cell> cells) {
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Object key = getCacheKey((Cell) it.next());
            d_cache.remove(key);
        }
    }

    /**
     * Creates and stores an entry the first time a cell is drawn and returns the stored one
     * afterwards. ID and material name are filled only at creation, so later changes show only
     * after the entry is cleared.
     */
    public CacheProp getCacheProp(Cell c) {
        Object key = getCacheKey(c);
        if (!d_cache.containsKey(key)) {
            CacheProp cp = createCacheProp(c);
            cp.id = c.getId();
            cp.matname = getMaterialName(c);
            d_cache.put(key, cp);
            return cp;
        } else {

            return (CacheProp) d_cache.get(key);
        }
    }

    /**
     * Display data cached per cell: the ID drawn when IDs are shown and the material name shown as
     * a value label.
     */
    public static class CacheProp {

        public int id;
        public String matname;
    }

    //--------------------------------------------------------------
    //
    //	DummyView 
    //
    //-------------------------------------------------------------
    public class DummyView implements View {

        /**
         * Owning editor, whose panels this view closes.
         */
        EditXYZ d_frame;

        /**
         * Holds the editor so close can reach its panels.
         */
        public DummyView(EditXYZ frame) {
            d_frame = frame;
        }

        public void update(Document d) {
        }

        /**
         * Releases the panels' color listeners and agrees to close; the contour panel exists only
         * if getContourPanel was called.
         */
        public boolean close() {
            d_frame.d_editXYZPanel.close();
            if (d_frame.d_contourPanel != null) {
                d_frame.d_contourPanel.close();
            }

            return true;
        }
    }

    /**
     * Looks up the search text as a cell ID first and then as a cell name; when neither matches,
     * the selection is cleared.
     */
    private class SearchAction extends AbstractAction {

        public SearchAction() {
            super("find");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Invalid field input ends the search without changing the selection.
            if (!(d_search.validateData())) {
                return;
            }
            String name = d_search.getValue().trim();
            // Selecting the text lets the next typed search replace it.
            d_search.selectAll();

            // findByName runs only when findByID fails, so text that is both an ID and a name
            // finds the ID.
            if (!findByID(name) && !findByName(name)) {
                setSelection(null, false, false);
                repaint();
            }
        }

        /**
         * Non-numeric text becomes ID -1, and a null result from getCellById reports no match.
         */
        private boolean findByID(String name) {
            int id;
            // Integer.parseInt rejects text with a decimal point or spaces inside, so such text is
            // not treated as an ID.
            try {
                id = Integer.parseInt(name);
            } catch (NumberFormatException e) {
                id = -1;
            }

            GridRect g = d_guiDoc.getLegacyGrid();
            // On a match selectCell switches to the cell's layer and pans to it.
            CellXYZ c = (CellXYZ) g.getCellById(id);
            if (c != null) {
                selectCell(c);
                return true;
            }
            return false;
        }

        /**
         * Scans every cell of the grid, not only the current layer, and stops at the first name
         * equal to the text, ignoring case.
         */
        private boolean findByName(String name) {
            GridRect g = d_guiDoc.getLegacyGrid();
            CellIterator it = g.getCellIterator();
            while (it.hasNext()) {
                Cell c = it.next();
                // Each cell's name comes from getCellName and is compared with the whole trimmed
                // text.
                if (name.equalsIgnoreCase(getCellName(c))) {
                    selectCell(g.getCellById(c.getId()));
                    return true;
                }
            }
            return false;
        }
    }

    // ============================== ContourPanel class ============================
    public class ContourPanel extends guiPanel
            implements ColorChangedListener {

        /**
         * Legend panel listing the ten contour colors with the current min and max, following the
         * frame's background color.
         */
        public ContourPanel() {
            setOpaque(true);
            setBackground(d_colors.getColor(ObvaLioColors.BACKGROUND_COLOR));
            setPreferredSize(new Dimension(100, 400));
            d_colors.addColorChangedListener(this);
        }

        /**
         * Removes the color listener added by the constructor.
         */
        public void close() {
            d_colors.removeColorChangedListener(this);
        }

        /**
         * Takes the new background and repaints the legend.
         */
        public void colorChanged(ColorChangedEvent evt) {
            setBackground(d_colors.getColor(ObvaLioColors.BACKGROUND_COLOR));
            repaint();
        }

        /**
         * The default paint fills the opaque background before the legend is drawn on it.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            drawContourValues((Graphics2D) g);
        }

        /**
         * Shrinks the panel to 1 by 1 when no property is chosen or the layer holds only material
         * cells, and otherwise lays out the bands, labels and log marker.
         */
        private void drawContourValues(Graphics2D g) {
            // Combo index 0 means no property is shown, so there is nothing to explain.
            if (d_propertiesCB.getSelectedIndex() == 0) {
                setPreferredSize(new Dimension(1, 1));
            } else if (d_contourMin == Double.MAX_VALUE
                    && d_contourMax == Double.MAX_VALUE) {
                setPreferredSize(new Dimension(1, 1));
            } else {
                // Restores the normal size whenever a range is shown; revalidate below lets the
                // layout pick up the size change.
                setPreferredSize(new Dimension(100, 400));

                int startX, stopX, startY, stopY;
                Dimension d = getSize();
                // Panels at least 100 pixels wide get a fixed bar from x 20 to x 80; narrower ones
                // use 10% to 90% of the width.
                if (d.getWidth() >= 100) {
                    startX = 20;
                    stopX = 20 + 60;
                } else {
                    startX = (int) (0.1 * d.getWidth());
                    stopX = (int) (0.9 * d.getWidth());
                }
                // Tall panels get a 200 pixel bar centered vertically: a height of 400 gives
                // startY 300 and stopY 100.
                if (d.getHeight() > 250) {
                    startY = (int) (d.getHeight() / 2 + 100);
                    stopY = startY - 200;
                } else {
                    startY = (int) (0.9 * d.getHeight());
                    stopY = (int) (0.1 * d.getHeight());
                }

                int[] x = new int[4];
                int[] y = new int[4];

                x[0] = startX;
                x[1] = stopX;
                x[2] = stopX;
                x[3] = startX;

                // stopY is above startY, so del is negative and bands are stacked upward from the
                // minimum: 300 to 100 gives del = -20.
                int del = (stopY - startY) / d_contColors.length;
                int curr = startY;
                // Band 0 is drawn at the bottom in the low color, and each band is filled and then
                // outlined in the text color.
                for (int i = 0; i < d_contColors.length; i++) {
                    y[0] = curr;
                    y[1] = curr;
                    y[2] = curr + del;
                    y[3] = curr + del;
                    curr += del;

                    g.setPaint(d_contColors[i]);
                    g.fillPolygon(x, y, 4);

                    g.setPaint(d_colors.getColor(ObvaLioColors.TEXT_COLOR));
                    g.setStroke(STROKE_1F);
                    g.drawPolygon(x, y, 4);
                }

                // The min label goes below the bar and the max label above it, each centered on
                // the bar.
                g.setPaint(d_colors.getColor(ObvaLioColors.TEXT_COLOR));
                g.setFont(FONT_HB12);
                FontMetrics fm = g.getFontMetrics();
                String str1 = "Min = " + Global.format(d_contourMin);
                String str2 = "Max = " + Global.format(d_contourMax);
                String str3 = "";

                // The min label's baseline sits one and a half ascents below the bottom of the
                // bar.
                g.drawString(str1, (startX + stopX) / 2 - fm.stringWidth(str1) / 2,
                        startY + (int) (1.5 * fm.getAscent()));
                g.drawString(str2, (startX + stopX) / 2 - fm.stringWidth(str2) / 2,
                        stopY - (int) (0.5 * fm.getAscent()));
                if (d_log) {
                    str3 = "Log Contours";
                    g.drawString(str3, (startX + stopX) / 2 - fm.stringWidth(str3) / 2,
                            startY + (int) (3.5 * fm.getAscent()));
                }
            }

            // Preferred-size changes made above take effect only after the layout is revalidated.
            revalidate();
        }
    }

    /**
     * Per-cell flag telling whether a well touches the cell; updateCache recomputes it after grid
     * or well changes.
     */
    public abstract class WellCellCache {

        /**
         * Indexed by cell ID minus one, so IDs start at 1 and the array must cover the largest ID.
         */
        protected boolean[] i_cellID;

        public abstract void updateCache();

        /**
         * Converts the one-based cell ID to an array index.
         */
        public boolean hasWell(Cell c) {
            return i_cellID[c.getId() - 1];
        }
    }

    // ============================== EditXYZPanel class ============================

    public class EditXYZPanel extends guiPanel
            implements ColorChangedListener {

        /**
         * Drawing surface for the layer: the grid and axes are painted into a back buffer, while
         * selection and tool overlays are drawn on top at each paint.
         */
        private ContextMenu d_contextMenu;
        /**
         * Cached picture of the grid and axes at the panel's size; it is reallocated when the size
         * changes.
         */
        private BufferedImage d_backImage;
        private Graphics2D d_backGraphics;
        // tools
        private ToolManager d_tools;
        private Tool d_zInTool, d_zOutTool, d_zBoxTool, d_dragTool;
        private Tool d_selectionTool;

        /**
         * Creates the five tools, registers each with icon, mnemonic and help text, and starts
         * with the selection tool.
         */
        public EditXYZPanel() {
            setOpaque(true);
            d_colors.addColorChangedListener(this);

            // Generate the tools
            d_zInTool = new EditXYZZoomInTool();
            d_zOutTool = new EditXYZZoomOutTool();
            d_zBoxTool = new EditXYZZoomBoxTool();
            d_dragTool = new EditXYZDragTool();
            d_selectionTool = new EditXYZSelectionTool();
            d_tools = new ToolManager(this);
            d_tools.addTool(d_selectionTool, "Selection", "Selection",
                    new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/selection16.gif")));
            d_tools.getToolAction(d_selectionTool).putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
            d_tools.getToolAction(d_selectionTool).putValue(Action.LONG_DESCRIPTION, "Click and drag to select cells or gridlines. Hold 'Ctrl' to toggle selection.");
            d_tools.addTool(d_zInTool, "Zoom In", "Zoom In",
                    new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/ZoomIn16.gif")));
            d_tools.getToolAction(d_zInTool).putValue(Action.MNEMONIC_KEY, KeyEvent.VK_I);
            d_tools.getToolAction(d_zInTool).putValue(Action.LONG_DESCRIPTION, "Click a point to center on that point and bring the model closer (zoom in).");
            d_tools.addTool(d_zOutTool, "Zoom Out", "Zoom Out",
                    new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/ZoomOut16.gif")));
            d_tools.getToolAction(d_zOutTool).putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
            d_tools.getToolAction(d_zOutTool).putValue(Action.LONG_DESCRIPTION, "Click a point to center on that point and push the model away (zoom out).");
            d_tools.addTool(d_zBoxTool, "Zoom Box", "Zoom Box",
                    new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Zoombox.gif")));
            d_tools.getToolAction(d_zBoxTool).putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
            d_tools.getToolAction(d_zBoxTool).putValue(Action.LONG_DESCRIPTION, "Click and drag a box that defines the desired viewing area.");
            d_tools.addTool(d_dragTool, "Drag", "Drag",
                    new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/drag16.gif")));
            d_tools.getToolAction(d_dragTool).putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
            d_tools.getToolAction(d_dragTool).putValue(Action.LONG_DESCRIPTION, "Click and drag to pan the model.");

            // The selection tool is active first, so clicks select before the user picks another
            // tool.
            d_tools.setCurrentTool(d_selectionTool);
        }

        /**
         * Removes this panel's color listener; DummyView.close calls it.
         */
        public void close() {
            d_colors.removeColorChangedListener(this);
        }

        /**
         * Rebuilds the buffer so grid and axes pick up the new colors.
         */
        public void colorChanged(ColorChangedEvent evt) {
            setBackground(d_colors.getColor(ObvaLioColors.BACKGROUND_COLOR));
            updateView();
        }

        public ToolManager getToolManager() {
            return d_tools;
        }

        public Tool getSelectionTool() {
            return d_selectionTool;
        }

        public Tool getZoomInTool() {
            return d_zInTool;
        }

        public Tool getZoomOutTool() {
            return d_zOutTool;
        }

        public Tool getZoomBoxTool() {
            return d_zBoxTool;
        }

        public Tool getDragTool() {
            return d_dragTool;
        }

        /**
         * Rebuilds the buffer: reallocates it on a size change, recomputes the transform, clears
         * to the background and draws grid and axes. Every view change comes through here.
         */
        public void updateView() {
            // Reusing the image while the size is unchanged avoids a new allocation on each pan
            // frame; the size floor of 1 keeps image creation valid for a panel with no size yet.
            if (d_backImage == null || d_backImage.getWidth() != this.getWidth() || d_backImage.getHeight() != this.getHeight()) {
                d_backImage = GraphicsEnvironment.getLocalGraphicsEnvironment().
                        getDefaultScreenDevice().getDefaultConfiguration().
                        createCompatibleImage(Math.max(1, this.getWidth()),
                        Math.max(1, this.getHeight()));

                d_backGraphics = d_backImage.createGraphics();

            }
            // The transform must be recomputed before drawing, because drawGrid and drawAxes use
            // the new panel size and history state.
            setTransform();

            d_backGraphics.setColor(d_colors.getColor(ObvaLioColors.BACKGROUND_COLOR));
            d_backGraphics.fillRect(0, 0, getWidth(), getHeight());

            // The axes are drawn after the cells so they stay visible over them.
            drawGrid(d_backGraphics);
            drawAxes(d_backGraphics);
        }

        /**
         * Returns Swing's repaint buffer for this panel at its current size, which is separate
         * from d_backImage.
         */
        public Image getComponentBufferImage() {
            Dimension d = this.getSize();
            return RepaintManager.currentManager(this).getOffscreenBuffer(this, d.width, d.height);
        }

        public BufferedImage getBackImage() {
            return d_backImage;
        }

        /**
         * Blits the cached grid, then draws the selection and the current tool's overlay. Those
         * overlays are not in the buffer, so selection changes need only repaint.
         */
        public void paintComponent(Graphics g) {
            // A resize since the last rebuild triggers a rebuild here, so a stale or missing
            // buffer is never blitted.
            if (d_backImage == null || d_backImage.getWidth() != this.getWidth() || d_backImage.getHeight() != this.getHeight()) {
                updateView();
            }

            ((Graphics2D) g).drawImage(d_backImage, AffineTransform.getTranslateInstance(0, 0), this);
            // The committed selection is drawn before the tool overlay, so the selection tool's
            // rubber band appears on top.
            drawSelection((Graphics2D) g);
            d_tools.getCurrentTool().paint(g);
        }

        /**
         * Fits the grid box to the panel, applies history zoom and axis factors, and centers the
         * view on the box center minus the history offset. It also builds the inverse and the
         * world pick tolerance.
         */
        private void setTransform() {
            d_transform = new java.awt.geom.AffineTransform();

            Dimension d = getSize();
            // Both branches set 2, so the pick radius is 2 pixels whatever the panel's shape.
            if (d.width > d.height) {
                d_pixelTol = 2;
            } else {
                d_pixelTol = 2;
            }

            // Get the coefficient.
            //
            double coefX = d.width / (d_maxX - d_minX);
            // The smaller ratio fits the whole box: an 800 by 600 panel and a 400 by 100 box give
            // 2 and 6, so 2 pixels per unit.
            double coefY = d.height / (d_maxY - d_minY);

            double coef;
            // With a zero-width panel coef is 0; the transform then cannot be inverted and the
            // identity fallback below is used.
            if (coefX < coefY) {
                coef = coefX;
            } else {
                coef = coefY;
            }
            double coefZ = 1.0;

            double flip = 1.0;
            double flipY = flip * getSignY();

            // Set defaults for modifying variables.
            //
            double transX = 0.0;
            double transY = 0.0;
            double transZ = 0.0;
            double transW = 0.0;

            // Axis factors are permuted like coordinates, so each screen axis gets the factor of
            // the global axis it shows.
            Point3d d_zoom = globalToLocal(d_history.getZoomX(),
                    d_history.getZoomY(), d_history.getZoomZ());

            double scaleX = coef;
            double scaleY = coef;
            double scaleZ = coefZ;

            // A nonzero factor sets the scale to factor × 0.85 × coef × zoom, and a zero factor
            // keeps plain coef. With factors 1 and zoom 1, coef 2 becomes 1.7.
            if (d_zoom.x != 0.0) {
                scaleX = d_zoom.x * 0.85 * coef * d_history.getZoom();
            }

            if (d_zoom.y != 0.0) {
                scaleY = d_zoom.y * 0.85 * coef * d_history.getZoom();
            }

            // scale about center
            d_transform.scale(flip * scaleX, flipY * scaleY);

            // The translation is chosen so that world point center - offset lands at half the
            // panel width: pixel = scale × (world + trans).
            transX = ((d_maxX + d_minX) / 2.0) - d_history.getOffsetX();
            transX = flip * (d.width / 2.0 - (flip * scaleX * transX)) / scaleX;
            transY = ((d_maxY + d_minY) / 2.0) - d_history.getOffsetY();
            transY = flipY * (d.height / 2.0 - (flipY * scaleY * transY)) / scaleY;
            // With scale 1.7, an 800 pixel panel and a box from 0 to 400 with no offset, transX is
            // (400 - 340) / 1.7, about 35.3, so world 0 maps to pixel 60 and world 400 to pixel
            // 740.
            d_transform.translate(transX, transY);

            // A singular transform falls back to identity so mouse handling still gets a usable
            // point.
            try {
                d_inverse = d_transform.createInverse();
            } catch (NoninvertibleTransformException e) {
                d_inverse = new AffineTransform();
            }

            // The tolerance is the world distance between the pixel origin and pixel (2, 2), taken
            // absolute so the sign of the y scale does not matter.
            Point2D.Double origin = new Point2D.Double(0, 0);
            d_inverse.transform(origin, origin);

            Point2D.Double w = new Point2D.Double(d_pixelTol, d_pixelTol);
            d_inverse.transform(w, w);

            // At 2 pixels per unit the world tolerance is 1 unit along each axis.
            double dX = Math.abs(origin.getX() - w.getX());
            double dY = Math.abs(origin.getY() - w.getY());

            d_worldTol = new Point2D.Double(dX, dY);
        }

        /**
         * Paints each cell of the layer. A contour color needs a chosen property and an active,
         * valid, non-material cell; material cells get their material color, inactive cells the
         * background, and the rest the face color.
         */
        private void drawGrid(Graphics2D g) {
            int i, j;
            Color c = Color.white;

            for (i = 0; i < d_numX; i++) {
                for (j = 0; j < d_numY; j++) {
                    // Combo index 0 turns contour coloring off while still letting material cells
                    // show their colors.
                    if (d_active[i][j] && d_valid[i][j] && !d_material[i][j]
                            && d_propertiesCB.getSelectedIndex() != 0) {
                        // Values above the top boundary take the last color.
                        if (d_values[i][j] > d_contours[d_contours.length - 1]) {
                            c = d_contColors[d_contColors.length - 1];
                        } else {
                            // The first boundary at or above the value names the band: with
                            // boundaries every 10 from 0, a value of 35 stops at 40 and takes
                            // color 3. Values below the minimum stop at the first boundary and
                            // take color 0.
                            for (int k = 1; k < d_contours.length; k++) {
                                if (d_values[i][j] <= d_contours[k]) {
                                    c = d_contColors[k - 1];
                                    break;
                                }
                            }
                        }
                        drawCell(g, i, j, c);
                    } else if (d_material[i][j]) {
                        // Material numbers index the per-material color array built by
                        // getMatColors.
                        drawCell(g, i, j, d_materialColors[d_materialID[i][j]]);
                    } else if (!d_active[i][j]) {
                        // Inactive cells blend into the background, but drawCell still outlines
                        // them.
                        drawCell(g, i, j, d_colors.getColor(ObvaLioColors.BACKGROUND_COLOR));
                    } else {
                        // Invalid cells, and active cells when no property is chosen, get the face
                        // color.
                        drawCell(g, i, j, d_colors.getColor(ObvaLioColors.FACE_COLOR));
                    }
                }
            }
        }

        private void drawSelection(Graphics2D g) {
            if (d_selection.isGridLineSelected()) {
                int index = d_selection.getIndex();

                // Orientation 2 is a vertical line: one segment at d_gridX[index] from the bottom
                // to the top of column index's lines.
                if (d_selection.getOrientation() == 2) {
                    Point2D.Double start = new Point2D.Double(d_gridX[index], d_gridY[index][0]);
                    d_transform.transform(start, start);

                    Point2D.Double end = new Point2D.Double(d_gridX[index], d_gridY[index][d_numY]);
                    d_transform.transform(end, end);

                    g.setPaint(d_colors.getColor(ObvaLioColors.GRID_HIGHLIGHT_COLOR));
                    g.setStroke(STROKE_2F);
                    g.drawLine((int) start.getX(), (int) start.getY(),
                            (int) end.getX(), (int) end.getY());
                } else {
                    // A horizontal line is drawn one segment per column at that column's own
                    // height, so a shifted line appears as steps.
                    int i;

                    for (i = 0; i < d_numX; i++) {
                        Point2D.Double start = new Point2D.Double(d_gridX[i],
                                d_gridY[i][index]);
                        d_transform.transform(start, start);

                        Point2D.Double end = new Point2D.Double(d_gridX[i + 1],
                                d_gridY[i][index]);
                        d_transform.transform(end, end);

                        g.setPaint(d_colors.getColor(ObvaLioColors.GRID_HIGHLIGHT_COLOR));
                        g.setStroke(STROKE_2F);

                        g.drawLine((int) start.getX(), (int) start.getY(),
                                (int) end.getX(), (int) end.getY());
                    }
                }
            } else if (d_selection.getNumSelectedCells() > 0) {
                // The selection enumeration yields cells cast to CellXYZ for outlining.
                Enumeration e = d_selection.getEnumeration();
                while (e.hasMoreElements()) {
                    drawCellHighlight(g, (CellXYZ) e.nextElement(), STROKE_1F);
                }
            }
        }

        /**
         * Draws a small axis cross labeled with the two global axes of the view, each arrow 10% of
         * the panel's smaller side long.
         */
        private void drawAxes(Graphics2D g) {
            String x = "", y = "";

            // Labels name global axes, matching the local axis order set in setLocalXYData.
            switch (d_view) {
                case XYVIEW:
                    x = "X";
                    y = "Y";
                    break;
                case YZVIEW:
                    x = "Y";
                    y = "Z";
                    break;
                case XZVIEW:
                    x = "X";
                    y = "Z";
                    break;
            }

            g.setStroke(STROKE_1F);
            Point2D.Double start = new Point2D.Double(0, 0);
            Point2D.Double stop = new Point2D.Double(0, 0);

            int width = getWidth();
            int height = getHeight();

            // A 600 by 400 panel gives arrows 40 pixels long.
            int offset = (int) (0.10 * Math.min(width, height));

            // Simulator mode 5 puts the cross at the top left with the vertical arrow pointing
            // down; other modes put it at the bottom left pointing up.
            if (((ObvaLio) Application.getApp()).getSimulatorMode() == 5) {
                int xStart = (int) (0.05 * width);
                int yStart = (int) (0.05 * height);

                g.setPaint(d_colors.getColor(ObvaLioColors.AXIS_COLOR));

                // x axis
                start.setLocation(xStart, yStart);
                stop.setLocation(xStart + offset, yStart);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                // Each arrowhead is two strokes ending at the tip, 13 pixels back and 5 pixels to
                // each side.
                start.setLocation(stop.getX() - 13, stop.getY() - 5);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() - 13, stop.getY() + 5);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                // y axis (pointing down)
                start.setLocation(xStart, yStart);
                // In this layout the vertical arrow runs down from the start point, so its
                // arrowhead strokes start above the tip.
                stop.setLocation(xStart, yStart + offset);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() - 5, stop.getY() - 13);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() + 5, stop.getY() - 13);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());


                g.setPaint(d_colors.getColor(ObvaLioColors.AXIS_TEXT_COLOR));
                g.setFont(FONT_HB12);
                FontMetrics fm = g.getFontMetrics();

                int fontHeight = fm.getHeight();
                int fontWidth = fm.charWidth(y.charAt(0));

                start.setLocation(xStart + offset + 10, yStart + fontHeight / 2);
                g.drawString(x, (int) start.getX(), (int) start.getY());

                start.setLocation(stop.getX(), stop.getY());
                g.drawString(y, (int) start.getX() - fontWidth / 2, (int) start.getY() + fontHeight + 3);
            } else {
                // The cross starts 5% in from the left and 5% up from the bottom: 30 and 380 on a
                // 600 by 400 panel.
                int xStart = (int) (0.05 * width);
                int yStart = height - (int) (0.05 * height);

                g.setPaint(d_colors.getColor(ObvaLioColors.AXIS_COLOR));

                // x axis
                start.setLocation(xStart, yStart);
                stop.setLocation(xStart + offset, yStart);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() - 13, stop.getY() - 5);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() - 13, stop.getY() + 5);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                // y axis
                start.setLocation(xStart, yStart);
                stop.setLocation(xStart, yStart - offset);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() - 5, stop.getY() + 13);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                start.setLocation(stop.getX() + 5, stop.getY() + 13);
                g.drawLine((int) start.getX(), (int) start.getY(), (int) stop.getX(), (int) stop.getY());

                g.setPaint(d_colors.getColor(ObvaLioColors.AXIS_TEXT_COLOR));
                g.setFont(FONT_HB12);
                FontMetrics fm = g.getFontMetrics();

                int fontHeight = fm.getAscent();
                int fontWidth = fm.charWidth(y.charAt(0));

                start.setLocation(xStart + offset + 10, yStart + fontHeight / 2);
                g.drawString(x, (int) start.getX(), (int) start.getY());

                start.setLocation(stop.getX(), stop.getY());
                g.drawString(y, (int) start.getX() - fontWidth / 2, (int) start.getY() - fontHeight);
            }
        }

        /**
         * Outlines one cell in the highlight color using the given stroke; the same routine serves
         * the committed selection (1 pixel) and the rubber band (2 pixels).
         */
        private void drawCellHighlight(Graphics2D g, CellXYZ c, Stroke stroke) {
            double xx = c.getX1();
            double yy = c.getX2();
            double zz = c.getX3();

            Point3d p = globalToLocal(xx, yy, zz);
            xx = p.x;
            yy = p.y;
            zz = p.z;

            double dx = c.getDX();
            double dy = c.getDY();
            double dz = c.getDZ();

            p = globalToLocal(dx, dy, dz);
            dx = p.x;
            dy = p.y;
            dz = p.z;

            int[] x = new int[4];
            int[] y = new int[4];

            // Corners are computed from the cell center and half sizes in local world units before
            // being mapped to pixels.
            Point2D.Double start = new Point2D.Double(xx - dx / 2, yy - dy / 2);
            d_transform.transform(start, start);

            Point2D.Double stop = new Point2D.Double(xx + dx / 2, yy + dy / 2);
            d_transform.transform(stop, stop);

            // The left and bottom edges are offset by one pixel from drawCell's outline, so the
            // highlight does not sit exactly on the grid line.
            x[0] = (int) start.getX() + 1;
            x[1] = (int) stop.getX();
            x[2] = (int) stop.getX();
            x[3] = (int) start.getX() + 1;

            y[0] = (int) start.getY();
            y[1] = (int) start.getY();
            y[2] = (int) stop.getY() + 1;
            y[3] = (int) stop.getY() + 1;

            g.setPaint(d_colors.getColor(ObvaLioColors.GRID_HIGHLIGHT_COLOR));
            g.setStroke(stroke);
            g.drawPolygon(x, y, 4);
        }

        /**
         * Paints one cell into the buffer: fill, outline, and then unless fast drawing, model
         * data, optional ID and optional value label.
         */
        private void drawCell(Graphics2D g, int i, int j, Paint fillColor) {
            Cell cell = d_cells[i][j];
            // Looking up the cache here creates an entry for every drawn cell, whether or not its
            // ID or value is shown.
            CacheProp prop = getCacheProp(cell);

            double xx = cell.getX1();
            double yy = cell.getX2();
            double zz = cell.getX3();

            Point3d p = globalToLocal(xx, yy, zz);
            xx = p.x;
            yy = p.y;
            zz = p.z;

            double dx = ((CellXYZ) cell).getDX();
            double dy = ((CellXYZ) cell).getDY();
            double dz = ((CellXYZ) cell).getDZ();

            p = globalToLocal(dx, dy, dz);
            dx = p.x;
            dy = p.y;
            dz = p.z;

            int[] x = new int[4];
            int[] y = new int[4];

            // The pixel corners are kept for the text placement below.
            Point2D.Double start = new Point2D.Double(xx - dx / 2, yy - dy / 2);
            d_transform.transform(start, start);

            Point2D.Double stop = new Point2D.Double(xx + dx / 2, yy + dy / 2);
            d_transform.transform(stop, stop);

            x[0] = (int) start.getX();
            x[1] = (int) stop.getX();
            x[2] = (int) stop.getX();
            x[3] = (int) start.getX();

            y[0] = (int) start.getY();
            y[1] = (int) start.getY();
            y[2] = (int) stop.getY();
            y[3] = (int) stop.getY();

            // The outline always uses the grid color, whatever the fill.
            g.setPaint(fillColor);
            g.fillPolygon(x, y, 4);
            g.setPaint(d_colors.getColor(ObvaLioColors.GRID_COLOR));
            g.drawPolygon(x, y, 4);

            // Set the paint for the contour text paint, if there are
            // values to be written.

            if (d_fastdraw) {
                // During panning only the fill and outline are drawn, which keeps animation frames
                // cheap; the final updateView draws the text.
                return;
            }

            // Model-specific drawing is skipped for inactive cells, as are the ID and value text
            // below.
            if (d_values[i][j] != INACTIVE) {
                drawModelSpecificCellData(g, cell, start, stop);
            }

            // The ID comes from the cache entry, not from the cell itself.
            if (d_drawCellID && d_values[i][j] != INACTIVE) {
                g.setPaint(d_colors.getColor(ObvaLioColors.TEXT_COLOR));

                g.setFont(FONT_HB10);
                String id = Integer.toString(prop.id);

                Rectangle2D r = g.getFontMetrics().getStringBounds(id, g);

                // The ID baseline is placed one text height below whichever corner has the smaller
                // pixel y, the top edge on screen, whatever the y scale's sign.
                if (start.getY() > stop.getY()) {
                    g.drawString(id,
                            (float) ((start.getX() + stop.getX()) / 2 - r.getMaxX() / 2),
                            (float) (stop.getY() + r.getHeight()));
                } else {
                    g.drawString(id,
                            (float) ((start.getX() + stop.getX()) / 2 - r.getMaxX() / 2),
                            (float) (start.getY() + r.getHeight()));
                }
            }

            // Values are written only when the display toggle is on, a property is chosen and the
            // cell is active.
            if (d_displayValues
                    && d_propertiesCB.getSelectedIndex() != 0
                    && d_values[i][j] != INACTIVE) {
                g.setPaint(d_colors.getColor(ObvaLioColors.TEXT_COLOR));
                g.setFont(FONT_HB12);
                FontMetrics fm = g.getFontMetrics();
                String val;
                // Material cells show the cached material name in place of the MAX_VALUE sentinel.
                if (d_values[i][j] == MATERIAL) {
                    val = prop.matname;
                } else {
                    val = Global.format(d_values[i][j]);
                }
                // The label center is the midpoint of the two pixel corners.
                Point2D.Double center =
                        new Point2D.Double(Math.abs((stop.getX() - start.getX()) / 2) + start.getX(),
                        -((stop.getY() - start.getY()) / 2) + stop.getY());

                // Shifting the baseline by half the ascent centers the text vertically on the
                // cell.
                g.drawString(val, (int) center.x - fm.stringWidth(val) / 2,
                        (int) center.y + (int) (0.5 * fm.getAscent()));
            }
        }

        /**
         * On release, zooms in about the released point and rebuilds the buffer.
         */
        public class EditXYZZoomInTool extends AbstractTool {
            private Cursor zoomInCursor;

            public EditXYZZoomInTool() {
                // load the custom cursor for zooming in
                Image image = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/thunderheadeng/gui/graphics/ZoominCur.gif"));
                // The cursor's hot spot at (10, 10) is the point used for the zoom.
                zoomInCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(10, 10), "ZOOM_IN");
            }

            /**
             * zoomIn moves the clicked point toward the center, and updateView then applies the
             * new history state.
             */
            public void mouseReleased(MouseEvent evt) {
                zoomIn(evt.getX(), evt.getY());
                updateView();
                repaint();
            }

            public void activate() {
                setCursor(zoomInCursor);
            }
        }

        /**
         * On release, zooms out about the released point by the reciprocal factor.
         */
        public class EditXYZZoomOutTool extends AbstractTool {
            private Cursor zoomOutCursor;

            public EditXYZZoomOutTool() {
                // load the custom cursor for zooming out
                Image image = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/thunderheadeng/gui/graphics/ZoomoutCur.gif"));
                zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(10, 10), "ZOOM_OUT");
            }

            /**
             * Same flow as zoom in, using zoomOut.
             */
            public void mouseReleased(MouseEvent evt) {
                zoomOut(evt.getX(), evt.getY());
                updateView();
                repaint();
            }

            public void activate() {
                setCursor(zoomOutCursor);
            }
        }

        // Base class for the panel tools with empty handlers.
        public abstract class AbstractTool implements Tool {

            /**
             * Entering this tool does nothing unless a subclass overrides it.
             */
            public void activate() {
            }

            public void cancel() {
            }

            public void deactivate() {
            }

            public String getToolTipText() {
                return "";
            }

            @Override
            public void paint(Graphics g) {
            }

            public void repaintSurface() {
            }

            public void mouseDragged(MouseEvent evt) {
            }

            public void mouseMoved(MouseEvent evt) {
            }

            public void mouseClicked(MouseEvent evt) {
            }

            public void mouseEntered(MouseEvent evt) {
            }

            public void mouseExited(MouseEvent evt) {
            }

            public void mousePressed(MouseEvent evt) {
            }

            public void mouseReleased(MouseEvent evt) {
            }

            public void keyPressed(KeyEvent evt) {
            }

            public void keyReleased(KeyEvent evt) {
            }

            public void keyTyped(KeyEvent evt) {
            }

            public void mouseWheelMoved(MouseWheelEvent evt) {
            }

            /**
             * Listener registration is ignored, so these tools notify nobody.
             */
            public void addToolListener(IToolListener l) {
            }

            public void removeToolListener(IToolListener l) {
            }
        }

        /**
         * Rubber-band zoom: press sets one corner, drag updates the other and draws a dashed box,
         * and release zooms to the box.
         */
        public class EditXYZZoomBoxTool extends AbstractTool {
            private Point p1, p2;
            private Cursor zoomBoxCursor;
            private boolean d_drawBox;

            public EditXYZZoomBoxTool() {
                // load the custom cursor for the zoom box
                Image image = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/thunderheadeng/gui/graphics/ZoomboxCur.gif"));
                zoomBoxCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(15, 15), "ZOOM_BOX");
                p1 = new Point(0, 0);
                p2 = new Point(0, 0);
            }

            /**
             * Only the first corner is stored on press; p2 keeps its old value until the first
             * drag or the release.
             */
            public void mousePressed(MouseEvent evt) {
                p1.setLocation(evt.getX(), evt.getY());
            }

            public void mouseDragged(MouseEvent evt) {
                // Drag events stamped more than 40 milliseconds before now are dropped, so a
                // backlog of queued drags does not repaint repeatedly; the release still uses the
                // final point.
                if (System.currentTimeMillis() - evt.getWhen() > 40) {
                    return;
                }
                d_drawBox = true;
                p2.setLocation(evt.getX(), evt.getY());
                repaint();
            }

            /**
             * The box is normalized so width and height are positive whichever way the user
             * dragged.
             */
            public void mouseReleased(MouseEvent evt) {
                d_drawBox = false;
                p2.setLocation(evt.getX(), evt.getY());

                // zoomRect ignores boxes smaller than the pick tolerance, so a plain click leaves
                // the view unchanged.
                Rectangle r = new Rectangle((int) Math.min(p1.getX(), p2.getX()), (int) Math.min(p1.getY(), p2.getY()), (int) Math.abs(p2.getX() - p1.getX()), (int) Math.abs(p2.getY() - p1.getY()));

                zoomRect(r);
                updateView();
                repaint();
            }

            public void activate() {
                setCursor(zoomBoxCursor);
            }

            /**
             * Draws the box only while dragging, with a dash pattern of 5 pixels on and 5 off.
             */
            public void paint(Graphics g) {
                if (d_drawBox) {
                    ((Graphics2D) g).setPaint(d_colors.getColor(ObvaLioColors.HIGHLIGHT_COLOR));
                    float[] dashArray = new float[]{5.0f};
                    ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashArray, 0.0f));

                    g.setColor(d_colors.getColor(ObvaLioColors.HIGHLIGHT_COLOR));
                    g.drawRect((int) Math.min(p1.getX(), p2.getX()), (int) Math.min(p1.getY(), p2.getY()), (int) Math.abs(p2.getX() - p1.getX()), (int) Math.abs(p2.getY() - p1.getY()));
                }
            }
        }

        /**
         * Rubber-band selection: cells under the band are kept in a private model and drawn 2
         * pixels wide, then committed to d_selection on release.
         */
        public class EditXYZSelectionTool extends AbstractTool {

            /**
             * Temporary selection for the band, separate from d_selection, so dragging does not
             * fire the selection listener.
             */
            private CellSelectionModel select;
            private Point p1, p2;
            private Vector tmp;

            public EditXYZSelectionTool() {
                select = new CellSelectionModel();
                p1 = new Point(0, 0);
                p2 = new Point(0, 0);
                tmp = new Vector();
            }

            /**
             * Starts a selection at the press point and pre-highlights the cells under it.
             */
            public void mousePressed(MouseEvent evt) {
                p1.setLocation(evt.getX(), evt.getY());
                p2.setLocation(evt.getX(), evt.getY());
                select.clearSelection();

                // The committed selection is cleared unless Ctrl is held, or the right button is
                // pressed over it, so the context menu can act on the current selection.
                if (!evt.isControlDown()
                        && !(SwingUtilities.isRightMouseButton(evt)
                        && pointOverExistingSelection(p1, d_selection))) {
                    d_selection.clearSelection();
                }

                // Pressing on a grid line shows no cell highlight, because the release may select
                // the line instead.
                if (getLine(p1) == null) {
                    tmp.removeAllElements();
                    getLocalCells(p1, p2, tmp);
                    for (int i = 0; i < tmp.size(); i++) {
                        select.selectCell((CellXYZ) tmp.get(i), true);
                    }
                }

                repaint();
            }

            /**
             * Recomputes the band's cells from scratch on each drag, so shrinking the band drops
             * cells again.
             */
            public void mouseDragged(MouseEvent evt) {
                p2.setLocation(evt.getX(), evt.getY());
                tmp.removeAllElements();
                getLocalCells(p1, p2, tmp);

                select.clearSelection();
                for (int i = 0; i < tmp.size(); i++) {
                    select.selectCell((CellXYZ) tmp.get(i), true);
                }

                repaint();
            }

            /**
             * A left double click opens the editor matching the current selection.
             */
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(evt)) {
                    editSelection();
                }
            }

            /**
             * Decides between a grid line pick and a cell selection, commits the result and then
             * offers the context menu for right clicks.
             */
            public void mouseReleased(MouseEvent evt) {
                p2.setLocation(evt.getX(), evt.getY());
                tmp.removeAllElements();
                select.clearSelection();
                // Any selected line is dropped first, so a line and cells are never selected
                // together.
                d_selection.deselectGridLine();

                int dx = (int) Math.abs(p2.getX() - p1.getX());
                int dy = (int) Math.abs(p2.getY() - p1.getY());

                // A release within 2 pixels of the press, off the selection and without Ctrl,
                // counts as a click on a grid line when one is under the press point.
                if (dx <= getLocalTolX() && dy <= getLocalTolY()
                        && !pointOverExistingSelection(p1, getSelection())
                        && !evt.isControlDown()) {

                    GridLine line = getLine(p1);

                    if (line != null) {
                        d_selection.selectGridLine(line);
                        repaint();
                        checkPopup(evt);
                        return;
                    }
                }

                // Otherwise every cell the band touches is gathered into the temporary model.
                getLocalCells(p1, p2, tmp);
                for (int i = 0; i < tmp.size(); i++) {
                    select.selectCell((CellXYZ) tmp.get(i), true);
                }

                // Ctrl passes addItems, which toggles cells; Meta over the current selection
                // passes removeItems, which setSelection tests first.
                setSelection(select.getEnumeration(),
                        evt.isControlDown(),
                        evt.isMetaDown()
                        && pointOverExistingSelection(p1, getSelection()));

                select.clearSelection();
                repaint();
                checkPopup(evt);
            }

            /**
             * Shows the menu only for the right button and only when getContextMenu returns one
             * for the current selection.
             */
            private void checkPopup(MouseEvent evt) {
                if (SwingUtilities.isRightMouseButton(evt)) {
                    JPopupMenu menu = getContextMenu(evt);
                    if (menu == null) {
                        return;
                    }
                    menu.show((Component) evt.getSource(), evt.getX(), evt.getY());
                }
            }

            public void paint(Graphics g) {
                // Draw the local grid.
                //
                Enumeration e = select.getEnumeration();
                while (e.hasMoreElements()) {
                    drawCellHighlight((Graphics2D) g, (CellXYZ) e.nextElement(), STROKE_2F);
                }
            }

            /**
             * Tests the pixel point against each selected cell's bounds and stops at the first
             * hit.
             */
            private boolean pointOverExistingSelection(Point p, CellSelectionModel cells) {
                Enumeration e = cells.getEnumeration();
                while (e.hasMoreElements()) {
                    if (getLocalCellBounds2D((CellXYZ) e.nextElement()).contains(p)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Clearing the band on activation and deactivation keeps a half-made band from
             * appearing after switching tools.
             */
            public void activate() {
                setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                select.clearSelection();
            }

            public void deactivate() {
                select.clearSelection();
            }
        }

        /**
         * Pans the view by mouse drag, drawing fast frames during the drag and a full redraw on
         * release.
         */
        public class EditXYZDragTool extends AbstractTool {

            private Point mouseDown = null;

            public EditXYZDragTool() {
                mouseDown = new Point(0, 0);
            }

            /**
             * Stores the press point as the start of the first drag delta.
             */
            public void mousePressed(MouseEvent e) {
                mouseDown.setLocation(e.getX(), e.getY());
            }

            /**
             * Ends the continuous history entry and redraws fully, bringing back the text that
             * fast drawing skipped.
             */
            public void mouseReleased(MouseEvent e) {
                d_history.stopContinuous();

                d_fastdraw = false;
                d_editXYZPanel.updateView();
                repaint();
            }

            /**
             * Each drag event shifts the offsets by the pixel delta since the last event and
             * redraws the buffer quickly.
             */
            public void mouseDragged(MouseEvent e) {
                d_history.startContinuous();

                d_fastdraw = true;
                // Moving the reference point after each shift keeps the deltas incremental, so
                // offsets are not added twice.
                shiftOffsets(e.getX() - mouseDown.x, e.getY() - mouseDown.y);
                mouseDown.setLocation(e.getX(), e.getY());
                changeTransform();
                repaint();
            }

            public void activate() {
                setCursor(new Cursor(java.awt.Cursor.MOVE_CURSOR));
            }
        }

        /**
         * Turns a pixel delta into world units with the inverse scale: at 2 pixels per unit the
         * inverse scale is 0.5, so a 10 pixel drag shifts 5 units.
         */
        public void shiftOffsets(int dx, int dy) {
            d_history.shiftOffsets(d_inverse.getScaleX() * dx, d_inverse.getScaleY() * dy);
        }

        /**
         * Passes the world offset from the clicked point to the panel center along with the zoom
         * factor; on an 800 pixel panel with inverse scale 0.5, a click at x 500 gives (400 - 500)
         * × 0.5 = -50.
         */
        public void zoomIn(int x, int y) {
            Dimension d = getSize();
            int center_x = d.width / 2;
            int center_y = d.height / 2;

            d_history.zoom((center_x - x) * d_inverse.getScaleX(),
                    (center_y - y) * d_inverse.getScaleY(), ZOOM_FACTOR);
        }

        /**
         * Same offset as zoomIn but with factor 1 / 1.2, about 0.833.
         */
        public void zoomOut(int x, int y) {
            Dimension d = getSize();
            int center_x = d.width / 2;
            int center_y = d.height / 2;

            d_history.zoom((center_x - x) * d_inverse.getScaleX(),
                    (center_y - y) * d_inverse.getScaleY(), 1.0 / ZOOM_FACTOR);
        }

        /**
         * Zooms so that the pixel rectangle fills the panel and is centered in it.
         */
        public void zoomRect(java.awt.Rectangle r) {
            Point2D.Double p1 = new Point2D.Double(r.getX(), r.getY());
            Point2D.Double p2 = new Point2D.Double(r.getX() + r.getWidth(), r.getY() + r.getHeight());

            // Both corners and the panel center are turned into world units, so offset and size
            // can be measured against the grid.
            d_inverse.transform(p1, p1);
            d_inverse.transform(p2, p2);

            double scrX1 = p1.getX();
            double scrY1 = p1.getY();
            double scrX2 = p2.getX();
            double scrY2 = p2.getY();

            Dimension d = getSize();
            Point2D.Double center = new Point2D.Double(d.width / 2.0, d.height / 2.0);

            // The panel center in world units gives the point the box center must move to.
            d_inverse.transform(center, center);

            double boxSizeX = Math.max(scrX1, scrX2) - Math.min(scrX1, scrX2);
            double boxSizeY = Math.max(scrY1, scrY2) - Math.min(scrY1, scrY2);

            // A box smaller than the pick tolerance leaves the view unchanged.
            //
            if (boxSizeX <= d_worldTol.getX() || boxSizeY <= d_worldTol.getY()) {
                // Boxes thinner than the world pick tolerance on either axis would give huge
                // magnifications, so they are ignored.
                return;
            }

            double boxCenterX = Math.min(scrX1, scrX2) + boxSizeX / 2.0;
            double boxCenterY = Math.min(scrY1, scrY2) + boxSizeY / 2.0;

            // The history offset moves the box center onto the panel center.
            double offsetX = center.getX() - boxCenterX;
            double offsetY = center.getY() - boxCenterY;

            // Only the inverse's scale is used, so the panel size becomes the visible world extent
            // with no translation.
            AffineTransform transform = AffineTransform.getScaleInstance(d_inverse.getScaleX(), d_inverse.getScaleY());

            Point2D.Double mySize = new Point2D.Double(d.width, d.height);
            transform.transform(mySize, mySize);

            // Visible extent over box size gives the magnification per axis, taken absolute
            // because the y scale may be negative.
            double ratX = Math.abs(mySize.getX()) / boxSizeX;
            double ratY = Math.abs(mySize.getY()) / boxSizeY;

            // The smaller ratio keeps the whole box visible: a 400 by 300 view and a 100 by 50 box
            // give 4 and 6, so 4.
            double mag = Math.min(ratX, ratY);

            d_history.zoom(offsetX, offsetY, mag);
        }
    }
    // end EditXYZPanel class------------------------------------------------

    public class EditXYZSetAxisScalingCmd extends AbstractAction {
        /**
         * Opens the axis scaling dialog seeded with the current factors and applies the new
         * factors as a history entry.
         */
        public EditXYZSetAxisScalingCmd() {
            super("Scale Axes...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(Action.SHORT_DESCRIPTION, "Scale Axis");
            putValue(Action.LONG_DESCRIPTION, "Stretch or shrink the display horizontally or vertically to enhance visibility of thin models.");
        }

        /**
         * The dialog reports OK as the integer 1.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            ScaleAxisDialog dialog = new ScaleAxisDialog(EditXYZ.this);
            dialog.setFactorX(d_history.getZoomX());
            dialog.setFactorY(d_history.getZoomY());
            dialog.setFactorZ(d_history.getZoomZ());

            if (dialog.doModal() == 1) {
                // Records zero offset shift and zoom 1 together with the new factors, so only the
                // axis stretch changes, and back can undo it.
                d_history.add(0.0, 0.0, 1.0,
                        dialog.getFactorX(),
                        dialog.getFactorY(),
                        dialog.getFactorZ());

                changeTransform();
                repaint();
            }
        }
    }

    // inner classes --------------------------------------------------------------
    public class EditXYZContourRangeCmd extends AbstractAction {

        /**
         * Lets the user set the contour range, the log spacing and whether the range follows the
         * data.
         */
        public EditXYZContourRangeCmd() {
            super("Contour Range...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(Action.SHORT_DESCRIPTION, "Contour Range");
            putValue(Action.LONG_DESCRIPTION, "Set the minimum and maximum values over which the contour colors will be distributed.");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Without a chosen property there are no contours, so the command returns at once.
            if (d_propertiesCB.getSelectedIndex() == 0) {
                return;
            }

            SetMinMaxDialog mmDlg = new SetMinMaxDialog(EditXYZ.this);
            mmDlg.setDefault(d_defaultMinMax);
            mmDlg.setLog(d_log);
            mmDlg.setMin(d_contourMin);
            mmDlg.setMax(d_contourMax);

            // When the dialog leaves default mode on, setContourMinMax recomputes the range from
            // the data and the typed min and max are overwritten.
            if (mmDlg.doModal()) {
                d_defaultMinMax = mmDlg.getDefault();
                d_log = mmDlg.getLog();
                d_contourMin = mmDlg.getMin();
                d_contourMax = mmDlg.getMax();

                // The boundaries are rebuilt before the buffer is redrawn with the new band
                // colors.
                setContourMinMax();

                redrawGrid();
                repaint();
            }
        }
    }

    /**
     * Opens the editor for whatever is selected; it starts enabled only when a selection already
     * exists.
     */
    public class EditXYZPropertiesCmd extends AbstractAction {

        public EditXYZPropertiesCmd() {
            super("Properties...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(Action.SHORT_DESCRIPTION, "Properties");
            putValue(Action.LONG_DESCRIPTION, "Edit the selected grid line or cell(s).");
            setEnabled(d_selection != null && !d_selection.isEmpty());
        }

        /**
         * Disables itself when editSelection finds nothing to edit; the selection listener enables
         * it again.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (!editSelection()) {
                setEnabled(false);
            }
        }
    }

    /**
     * Edits the selected grid line only, routing by orientation: 2 is vertical and 1 is
     * horizontal.
     */
    public class EditXYZLinePropertiesCmd extends AbstractAction {

        public EditXYZLinePropertiesCmd() {
            super("Properties...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(Action.SHORT_DESCRIPTION, "Line Properties");
            putValue(Action.LONG_DESCRIPTION, "Edit the selected grid line.");
        }

        /**
         * Returns quietly when no line is selected, so a cell selection is not changed.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (!d_selection.isGridLineSelected()) {
                return;
            }

            if (d_selection.getOrientation() == 2) {
                editVerticalLine();
            } else if (d_selection.getOrientation() == 1) {
                editHorizontalLine();
            }

            // Redraws after the dialog even if it was cancelled; the editors redraw again
            // themselves after a successful move.
            redrawGrid();
            repaint();
        }
    }

    /**
     * Deletes the selected grid line, merging the cells on both sides, then rebuilds the layer,
     * wells and views and marks the document modified.
     */
    public class EditXYZDeleteCmd extends AbstractAction {

        public EditXYZDeleteCmd() {
            super("Delete Selected Line");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
            putValue(Action.SHORT_DESCRIPTION, "Delete Selected Line");
            putValue(Action.LONG_DESCRIPTION, "Remove the selected grid line, causing adjacent cells to be merged.");
        }

        /**
         * Without a selected line the command disables itself and does nothing.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (!d_selection.isGridLineSelected()) {
                setEnabled(false);
                return;
            }

            // The index is read from the line before deselection, because it is used afterwards
            // for the grid call.
            GridLine line = d_selection.getSelectedLine();
            int gridIndex = line.getIndex();

            // The line is deselected before deletion because its index no longer names a line once
            // the grid changes.
            d_selection.deselectGridLine();

            GridRect grid = d_guiDoc.getLegacyGrid();

            // Orientation 2 deletes a vertical line on the local x axis; the merged cell at index
            // - 1 is reparented, except for the first line, which has no cell before it.
            if (line.getOrientation() == 2) {
                grid.deleteGridline(d_localX, gridIndex);
                if (gridIndex != 0) {
                    d_guiDoc.legacyReparentCells(d_localX, gridIndex - 1);
                }
            }
            if (line.getOrientation() == 1) {
                grid.deleteGridline(d_localY, gridIndex);
                if (gridIndex != 0) {
                    d_guiDoc.legacyReparentCells(d_localY, gridIndex - 1);
                }
            }

            //rewrite/calculate gridlines based on original cell id's
            setLocalXYData();

            // Wells are updated after the grid arrays are rebuilt, and the well cache after the
            // wells.
            d_guiDoc.updateWells();
            getWellCache().updateCache();

            ObvaLio sim = (ObvaLio) Application.getApp();
            // Marks the document modified so the change counts as unsaved.
            sim.document().setModified();

            //redraw grid and element list
            redrawGrid();

            repaint();
            sim.updateStatusBar();

            d_guiDoc.updateViews();
        }
    }

    /**
     * Runs insertHorizontalLine and maps its codes to messages: 1 outside the model, 2 a duplicate
     * line and 3 a failed insert.
     */
    public class EditXYZAddHorizontalCmd extends AbstractAction {

        public EditXYZAddHorizontalCmd() {
            super("Add Horizontal Line...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_H);
            putValue(Action.SHORT_DESCRIPTION, "Add Horizontal Line");
            putValue(Action.LONG_DESCRIPTION, "Add a new horizontal grid line that will split one row of cells into two rows.");
        }

        /**
         * A result of 0 marks the document modified.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            int error = insertHorizontalLine();
            if (error == 0) {
                ObvaLio.document().setModified();
            } else if (error == 1) {
                JOptionPane.showMessageDialog(null,
                        "The point is outside the boundaries of the model.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (error == 2) {
                JOptionPane.showMessageDialog(null,
                        "A grid line already exists at this coordinate.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (error == 3) {
                JOptionPane.showMessageDialog(null,
                        "Error inserting horizontal gridline.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Runs insertVerticalLine and shows the message matching its code; codes are the same as for
     * horizontal insertion.
     */
    public class EditXYZAddVerticalCmd extends AbstractAction {

        public EditXYZAddVerticalCmd() {
            super("Add Vertical Line...");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
            putValue(Action.SHORT_DESCRIPTION, "Add Vertical Line");
            putValue(Action.LONG_DESCRIPTION, "Add a new vertical grid line that will split one column of cells into two columns.");
        }

        /**
         * JOptionPane is given a null parent here, so the messages are not tied to the editor
         * frame.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            int error = insertVerticalLine();
            if (error == 0) {
                ObvaLio.document().setModified();
            } else if (error == 1) {
                JOptionPane.showMessageDialog(null,
                        "The point is outside the boundaries of the model.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (error == 2) {
                JOptionPane.showMessageDialog(null,
                        "A grid line already exists at this coordinate.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (error == 3) {
                JOptionPane.showMessageDialog(null,
                        "Error inserting vertical gridline.\n",
                        "Insert Grid Line Error",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Returns the history to its default zoom and offsets and rebuilds the buffer.
     */
    public class EditXYZResetCmd extends AbstractAction {

        public EditXYZResetCmd() {
            super("Reset View", new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/ZoomFit16.gif")));
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(Action.SHORT_DESCRIPTION, "Reset View");
            putValue(Action.LONG_DESCRIPTION, "Reset the view to the default orientation and zoom.");
        }

        /**
         * changeTransform recomputes the transform from the reset history before the repaint.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            d_history.resetView();
            changeTransform();
            repaint();
        }
    }

    /**
     * Cycles the view plane and updates the action's name and icon to match the current view.
     */
    public class EditXYZViewCmd extends AbstractAction {

        /**
         * The action gets its name and icon from setView rather than from a super call.
         */
        public EditXYZViewCmd() {
            putValue(Action.SHORT_DESCRIPTION, "Cycle Viewing Axis");
            putValue(Action.LONG_DESCRIPTION, "Show view along a different axis.");
            // Clearing d_view first makes setView(XYVIEW) run, filling in the name, icon and local
            // axes.
            d_view = -1;
            setView(XYVIEW);
        }

        /**
         * Changes the view, the local axes and the action's name and icon, and fires property
         * changes so bound buttons update. It does not rebuild layer data; actionPerformed does
         * that.
         */
        public void setView(int view) {
            // Setting the same view again does nothing and fires no events.
            if (view == d_view) {
                return;
            }

            Object oldName = getValue(Action.NAME);
            Object oldIcon = getValue(Action.SMALL_ICON);

            switch (view) {
                case XYVIEW:
                    putValue(Action.NAME, "XY View");
                    putValue(Action.SMALL_ICON, d_xyIcon);
                    d_localX = XAXIS;
                    d_localY = YAXIS;
                    d_localZ = ZAXIS;
                    break;
                case YZVIEW:
                    putValue(Action.NAME, "YZ View");
                    putValue(Action.SMALL_ICON, d_yzIcon);
                    d_localX = YAXIS;
                    d_localY = ZAXIS;
                    d_localZ = XAXIS;
                    break;
                case XZVIEW:
                    putValue(Action.NAME, "XZ View");
                    putValue(Action.SMALL_ICON, d_xzIcon);
                    d_localX = XAXIS;
                    d_localY = ZAXIS;
                    d_localZ = YAXIS;
                    break;
                default:
                    throw new IllegalArgumentException("setView(): only "
                            + "XYVIEW, YZVIEW, or XZVIEW allowed.");
            }

            // d_view is updated before the property changes fire, so listeners see the new view.
            d_view = view;

            firePropertyChange(Action.NAME, oldName, getValue(Action.NAME));
            firePropertyChange(Action.SMALL_ICON, oldIcon, getValue(Action.SMALL_ICON));
        }

        /**
         * Advances XY to YZ, YZ to XZ and XZ back to XY, then resets the layer and view and
         * rebuilds everything.
         */
        public void actionPerformed(ActionEvent evt) {
            switch (d_view) {
                case XYVIEW:
                    setView(YZVIEW);
                    break;
                case YZVIEW:
                    setView(XZVIEW);
                    break;
                case XZVIEW:
                    setView(XYVIEW);
                    break;
            }

            // Must set the current cut to some legal value for
            // the other viewing planes.
            d_layer = 0;
            // The spinner shows the layer plus one, so layer 0 shows as 1.
            d_spin.setValue(1);

            // Rebuilds the layer arrays for the new axes and sets the spinner range for the new
            // layer axis.
            setLocalXYData();

            d_selection.clearSelection();
            // The old zoom and offsets refer to other axes, so the view returns to its default
            // fit.
            d_history.resetView();

            redrawGrid();
            repaint();

            fireLayerChanged();
        }
    }

    /**
     * Replaces the selection with every cell of the current layer.
     */
    public class EditXYZSelectAllCmd extends AbstractAction {

        public EditXYZSelectAllCmd() {
            super("Select Layer");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
            putValue(Action.SHORT_DESCRIPTION, "Select Layer");
            putValue(Action.LONG_DESCRIPTION, "Select all cells in the current layer.");
        }

        /**
         * Clearing first makes this a replacement, not an addition to cells already selected.
         */
        public void actionPerformed(ActionEvent evt) {
            d_selection.clearSelection();

            for (int i = 0; i < d_numX; i++) {
                for (int j = 0; j < d_numY; j++) {
                    d_selection.selectCell(d_cells[i][j], true);
                }
            }

            repaint();
        }
    }

    /**
     * Closes the editor frame through its close method.
     */
    public class EditXYZCloseCmd extends AbstractAction {

        public EditXYZCloseCmd() {
            super("Close");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(Action.SHORT_DESCRIPTION, "Close");
            putValue(Action.LONG_DESCRIPTION, "Close the Grid Editor.");
        }

        /**
         * EditXYZ.this names the frame, since this here is the action.
         */
        public void actionPerformed(ActionEvent evt) {
            EditXYZ.this.close();
        }
    }

    /**
     * Toggles drawing of cell IDs, which are painted into the back buffer.
     */
    public class EditXYZDisplayCellIDsCmd extends AbstractAction {

        public EditXYZDisplayCellIDsCmd() {
            super("Display IDs");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_I);
            putValue(Action.SHORT_DESCRIPTION, "Display IDs");
            putValue(Action.LONG_DESCRIPTION, "Display/Hide the ID of each cell.");
        }

        /**
         * The buffer is rebuilt because IDs are part of the cached picture.
         */
        public void actionPerformed(ActionEvent evt) {
            d_drawCellID = !d_drawCellID;
            redrawGrid();
            repaint();
        }

        /**
         * Reports the current toggle state.
         */
        public boolean isSelected() {
            return d_drawCellID;
        }
    }

    /**
     * Toggles drawing of per-cell property values or material names into the buffer.
     */
    public class EditXYZDisplayValuesCmd extends AbstractAction {

        public EditXYZDisplayValuesCmd() {
            super("Display Values");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
            putValue(Action.SHORT_DESCRIPTION, "Display Values");
            putValue(Action.LONG_DESCRIPTION, "Display/Hide the selected property value of each cell.");
        }

        /**
         * As with IDs, the buffer must be rebuilt for the change to show.
         */
        public void actionPerformed(ActionEvent evt) {
            d_displayValues = !d_displayValues;
            redrawGrid();
            repaint();
        }

        public boolean isSelected() {
            return d_displayValues;
        }
    }

    /**
     * Handles a new property choice in the combo box: enables the range command only for a real
     * property and recomputes the layer's values.
     */
    public class DisplayPropertyChangeListener implements ActionListener {

        /**
         * Index 0 means no property, so the range command is disabled.
         */
        public void actionPerformed(ActionEvent evt) {
            if (d_propertiesCB.getSelectedIndex() == 0) {
                d_contourRangeCmd.setEnabled(false);
            } else {
                d_contourRangeCmd.setEnabled(true);
            }

            // The cells stay the same, but their values, flags, material colors and range are
            // recomputed for the new choice.
            setContourData();

            redrawGrid();
            repaint();
        }
    }

    /**
     * Handles spinner changes by switching to the chosen layer and rebuilding its data.
     */
    public class LayerListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            SpinBox spin = (SpinBox) evt.getSource();
            // The spinner is one-based: a value of 3 selects layer index 2.
            d_layer = spin.getValue() - 1;
            saveLayerData();
            // The selection is cleared because its cells belong to the previous layer.
            d_selection.clearSelection();
            redrawGrid();
            repaint();
            fireLayerChanged();
        }
    }

    /**
     * Shows the mouse's world coordinates, cell indices and value, or a tip text in place of those
     * labels.
     */
    public class StatusBar extends JPanel {

        /**
         * Mouse-readout labels, grouped so they can be hidden together while a tip is shown.
         */
        private JLabel d_xLabel, d_yLabel, d_zLabel, d_ijkLabel, d_dimsPropLabel;
        private ComponentGroup d_mouseGroup;
        private JLabel d_tipsLabel;
        private StatusBarTips d_tips;

        /**
         * Builds the labels and tips and attaches the mouse listener to d_editXYZPanel, so the
         * panel must exist before the status bar is built.
         */
        public StatusBar() {
            setLayout(new GridBagLayout());

            d_xLabel = new JLabel(" ");
            d_yLabel = new JLabel(" ");
            d_zLabel = new JLabel(" ");
            d_ijkLabel = new JLabel(" ");
            d_dimsPropLabel = new JLabel(" ");
            d_tipsLabel = new JLabel(" ");

            // The group lets displayTip show or hide the five readout labels in one call.
            d_mouseGroup = new ComponentGroup(Arrays.asList(new JLabel[]{d_xLabel, d_yLabel, d_zLabel, d_ijkLabel, d_dimsPropLabel}));

            int h = d_xLabel.getPreferredSize().height;
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            int width = 100;
            GridBagUtil.add(this, d_xLabel, 0, 0, 1, 1, 0, 0, 0, 0, 3, 0, 1);
            d_xLabel.setPreferredSize(new Dimension(width, h));
            GridBagUtil.add(this, d_yLabel, 1, 0, 1, 1, 0, 0, 0, 0, 3, 0, 1);
            d_yLabel.setPreferredSize(new Dimension(width, h));
            GridBagUtil.add(this, d_zLabel, 2, 0, 1, 1, 0, 0, 0, 0, 3, 0, 1);
            d_zLabel.setPreferredSize(new Dimension(width, h));
            GridBagUtil.add(this, d_ijkLabel, 3, 0, 1, 1, 0, 0, 0, 0, 3, 0, 1);
            d_ijkLabel.setPreferredSize(new Dimension(80, h));
            GridBagUtil.add(this, d_dimsPropLabel, 4, 0, 1, 1, 0, 0, 0, 0, 1, 1, 1);

            // The tip label occupies the same grid cell as the x label; displayTip keeps only one
            // of them visible.
            GridBagUtil.add(this, d_tipsLabel, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 1);
            displayTip(false);

            // A tip made only of spaces counts as no tip, and the readout labels return.
            d_tips = new StatusBarTips(null, 0) {
                public void setTip(String tip) {
                    d_tipsLabel.setText(tip);
                    if (tip.trim().equals("")) {
                        displayTip(false);
                    } else {
                        displayTip(true);
                    }
                }
            };

            // Mouse motion over the panel drives the readout.
            d_editXYZPanel.addMouseMotionListener(new LocalMouseMotionListener());
        }

        /**
         * Shows either the tip or the readout, never both.
         */
        private void displayTip(boolean show) {
            d_tipsLabel.setVisible(show);
            d_mouseGroup.setVisible(!show);
        }

        public StatusBarTips getTips() {
            return d_tips;
        }

        public void addTrigger(AbstractButton b) {
            d_tips.addTrigger(b);
        }

        /**
         * Blanks every readout label while the mouse is outside the grid.
         */
        private void mouseOutsideModel() {
            d_xLabel.setText("");
            d_yLabel.setText("");
            d_zLabel.setText("");
            d_ijkLabel.setText("");
            d_dimsPropLabel.setText("");
        }

        /**
         * Fills the readout from the global point, the cell under the mouse and its value; the
         * value label needs a non-null value and a chosen property.
         */
        private void mouseInsideModel(Point3d p, CellXYZ c, Double data) {
            String str;

            //x
            str = "X = " + Global.format(p.x);
            d_xLabel.setText(str);

            //y
            str = "Y = " + Global.format(p.y);
            d_yLabel.setText(str);

            //z
            str = "Z = " + Global.format(p.z);
            d_zLabel.setText(str);

            // i-j-k
            Point3d ijk = d_guiDoc.getLegacyGrid().getIJK(c);
            // Grid indices are shown one-based.
            str = "[" + (int) (ijk.x + 1) + ", " + (int) (ijk.y + 1) + ", " + (int) (ijk.z + 1) + "]";
            d_ijkLabel.setText(str);

            // dimensions or data index
            str = "";
            if (data != null) {
                int index = d_propertiesCB.getSelectedIndex();
                if (index != 0) {
                    String rValue = (String) d_propertiesCB.getSelectedItem();
                    // The MATERIAL sentinel is shown as the material name rather than as a number.
                    if (data.doubleValue() == Double.MAX_VALUE) {
                        str = rValue + " = " + getMaterialName(c);
                    } else {
                        str = rValue + " = " + Global.format(data.doubleValue());
                    }
                }
            }

            d_dimsPropLabel.setText(str);
        }

        private class LocalMouseMotionListener extends MouseMotionAdapter {

            public void mouseMoved(MouseEvent me) {
                movement(me);
            }

            public void mouseDragged(MouseEvent me) {
                movement(me);
            }

            /**
             * Turns a mouse position into world coordinates and shows the readout, or clears it
             * outside the grid.
             */
            private void movement(MouseEvent me) {
                // Before the first updateView there is no transform and no inverse, so the readout
                // waits.
                if (d_transform == null) {
                    return;
                }

                Point2D.Double mouseP = new Point2D.Double(me.getX(), me.getY());
                // The point is converted in place to local world units, which getLocalCell and
                // getContourData expect.
                d_inverse.transform(mouseP, mouseP);

                double mouseX = mouseP.getX();
                double mouseY = mouseP.getY();

                // localToGlobal returns null outside the grid, which selects the blank readout.
                Point3d globalP = localToGlobal(mouseX, mouseY);
                if (globalP == null) {
                    // outside the model
                    mouseOutsideModel();
                } else {
                    CellXYZ mouseCell = getLocalCell(mouseP);
                    Double data = getContourData(mouseX, mouseY);

                    mouseInsideModel(globalP, mouseCell, data);
                }
            }
        }
    }
}
