/*
 * Builds the grid editor window for a Tetrad document on top of the EditXYZ base: a menu bar, a
 * toolbar with a layer spinner and a property combo box, the grid panel, a contour panel and a
 * status bar. The selected combo index picks which cell or material attribute getDataValue returns
 * for each cell, and dual porosity models get 9 extra fracture entries. Cell, multi-cell and line
 * actions open single- or multi-cell edit dialogs in a mode given by the EDIT_* constants. After a
 * dialog is accepted, the local data, contour range and views are rebuilt. A cache of well cell
 * IDs, filled from the document's well attributes, lets cells with wells be marked with a W when
 * drawn.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import obvalio.core.TetradConstants;
import obvalio.gui.GridHelpersTetrad;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.TetradDoc;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.gui.tool.ToolToggleButton;

/**
 * Adds Tetrad attribute access to EditXYZ and relies on inherited fields such as d_guiDoc,
 * d_selection, d_spin, d_search, d_history and the shared command objects.
 */
public class EditXYZTetrad extends EditXYZ {
    /**
     * Modes passed to EditCellDialogTetrad. Values 0 to 4 follow the order of getCellActions, and
     * editCell resets anything outside that range to 0.
     */
    public static final int EDIT_SINGLE_PROPERTIES = 0;
    public static final int EDIT_SINGLE_MATERIAL = 1;
    public static final int EDIT_SINGLE_FRACTURE = 2;
    public static final int EDIT_SINGLE_INITCOND = 3;
    public static final int EDIT_SINGLE_GRIDREFINE = 4;

    /**
     * Modes passed to EditMultiCellDialogTetrad. Values 0 to 3 follow the order of
     * getMultiCellActions, which has no grid refinement entry, so editMultiCell resets anything
     * above 3 to 0.
     */
    public static final int EDIT_MULTI_PROPERTIES = 0;
    public static final int EDIT_MULTI_MATERIAL = 1;
    public static final int EDIT_MULTI_FRACTURE = 2;
    public static final int EDIT_MULTI_INITCOND = 3;

    /**
     * Set once in the constructor from the document attributes; it decides whether the property
     * combo box gets 23 entries or 14.
     */
    private boolean d_dualPorosity;
    /**
     * Built in the constructor and read through getWellCache when each cell is drawn.
     */
    private WellCellCache d_wellCache;
    /**
     * Starts true and is not changed in this file, so wells are marked whenever the cache reports
     * one.
     */
    private boolean d_showWells = true;
    /**
     * One static font shared by every editor instance for drawing the well marker.
     */
    private static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

    /** Tetrad specific constructor for the grid editor */
    public EditXYZTetrad(TetradDoc document, ObvaLioColors colors) {
        // The base constructor runs first; the BorderLayout set next replaces the content pane's
        // layout before anything is added.
        super("Grid Editor", document, colors);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Setup our document
        // We first set our document so we can determine what "type"
        // of model we are dealing with.
        d_guiDoc = document;
        // d_guiDoc must be set before this read, and also before the well cache is built, because
        // the cache takes its grid size from d_guiDoc.
        AttributeSet attrs = d_guiDoc.getLegacyAttrs();
        int dualPorosity = TetradConstants.getDualPorosity(attrs);
        // Any nonzero dual porosity flag counts as true; only 0 means single porosity.
        if (dualPorosity == 0) d_dualPorosity = false;
        else d_dualPorosity = true;

        // Create the well cell cache
        d_wellCache = new WellCellCacheTetrad(attrs);

        // The panel and status bar are created before the menu bar and toolbar because both
        // builders fetch tools from the panel's ToolManager and register items with the status
        // bar.
        d_editXYZPanel = new EditXYZPanel();
        d_statusBar = new StatusBar();

        // Put the gui components on the screen
        contentPane.add(d_statusBar, BorderLayout.SOUTH);
        setJMenuBar(createMenuBar());
        // The toolbar builder also assigns d_propertiesCB, whose selected index getDataValue
        // reads.
        contentPane.add(createToolBar(), BorderLayout.NORTH);
        setLocalXYData();
        // The grid panel sits in the center between two horizontal separators, and the contour
        // panel is wrapped the same way on the east side.
        Container topPanel = new Container();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
        topPanel.add(d_editXYZPanel, BorderLayout.CENTER);
        topPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
        contentPane.add(topPanel, BorderLayout.CENTER);
        Container rightPanel = new Container();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
        rightPanel.add(getContourPanel(), BorderLayout.CENTER);
        rightPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
        contentPane.add(rightPanel, BorderLayout.EAST);

        // The window starts at 800 by 700 pixels, and the position below is derived from the
        // screen size.
        setSize(800, 700);

        // x aims 300 pixels left of the screen center and y 300 pixels above the quarter-height
        // line, each clamped to at least a tenth of the screen. On a 1920 by 1080 screen, x = 960
        // - 300 = 660, which is above the 192 floor, while y = 270 - 300 = -30 is raised to 108.
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        int x = s.width/2 - 300;
        x = (x < s.width/10) ? s.width/10 : x;
        int y = s.height/4 - 300;
        y = (y < s.height/10) ? s.height/10 : y;
        setLocation(x,y);
        // The window is shown only at the end of construction, so every component exists before it
        // appears.
        setVisible(true);
    }

    /**
     * Return the short name for the specified property.
     * @param property  The desired property.
     * @exclude
     */
    private String stringForProp(int property) {
        // Maps a property index, which is also the combo box position, to its label. The cases are
        // out of numeric order: 0 to 13 are the common properties and 14 to 22 are the fracture
        // ones, offered only for dual porosity.
        switch (property) {
            case 2:
                return "Porosity";

            case 3:
                return "X Permeability";

            case 4:
                return "Y Permeability";

            case 5:
                return "Z Permeability";

            case 13:
                return "Net";

            case 6:
                return "Pressure";

            case 7:
                return "Temperature";

            case 8:
                return "Gas Saturation";

            case 9:
                return "Active";

            case 0:
                return "None";

            case 1:
                return "Material";

            case 10:
                return "Refarea";

            case 11:
                return "Region";

            case 12:
                return "Aquifer";

            // Dual Porosity
            case 14:
                return "Fracture Porosity";

            case 15:
                return "Fracture X Perm";

            case 16:
                return "Fracture Y Perm";

            case 17:
                return "Fracture Z Perm";

            case 18:
                return "Fracture P";

            case 19:
                return "Fracture T";

            case 20:
                return "Fracture SG";

            case 21:
                return "Fracture Spacing";

            case 22:
                return "Fracture Width";

            default:
                // Any index outside 0 to 22 fails here when assertions are enabled; otherwise
                // control falls through to return null.
                assert false;
        }

        return null;
    }

    /**
     * Returns a new CacheProp on each call; the cell argument is not consulted.
     */
    public CacheProp createCacheProp(Cell cell) {
        return new CacheProp();
    }

    /**
     * Return our wellCache
     *
     * @return The wellCache
     */
    public WellCellCache getWellCache() {
        return d_wellCache;
    }

    /**
     * Return the cell name for the given cell.
     *
     * @param cell Desired cell
     *
     * @return String of cell name.
     */
    public String getCellName(Cell cell) {
        return null;
    }

    // Build the menu bar.
    /**  @exclude */
    private JMenuBar createMenuBar() {
        // Each menu item is also registered with the status bar through addTrigger. The
        // delete-line, properties and contour-range items reuse inherited command objects, and the
        // rest get new command instances.
        JMenuBar menuBar = new JMenuBar();

        // Create the file menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic('F');

        JMenuItem item = new JMenuItem(new EditXYZCloseCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);
        menuBar.add(menu);

        // Create the edit menu
        menu = new JMenu("Edit");
        menu.setMnemonic('E');

        item = new JMenuItem(new EditXYZAddVerticalCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        item = new JMenuItem(new EditXYZAddHorizontalCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        // d_deleteLineCmd is one shared Action that getLineActions also returns, so its enabled
        // state shows in both places.
        item = new JMenuItem(d_deleteLineCmd);
        menu.add(item);
        d_statusBar.addTrigger(item);

        item = new JMenuItem(new RecalcTopBottomCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        menu.addSeparator();
        item = new JMenuItem(new EditXYZSelectAllCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        menu.addSeparator();
        item = new JMenuItem(d_propertiesCmd);
        menu.add(item);
        d_statusBar.addTrigger(item);

        menuBar.add(menu);

        // Create the view menu
        menu = new JMenu("View");
        menu.setMnemonic('V');

        // The View menu items come from the panel's ToolManager, for the same five tools that get
        // toolbar toggles in createToolBar.
        ToolManager toolManager = d_editXYZPanel.getToolManager();
        item = menu.add(toolManager.getMenuItem(d_editXYZPanel.getSelectionTool()));
        d_statusBar.addTrigger(item);

        item = menu.add(toolManager.getMenuItem(d_editXYZPanel.getZoomInTool()));
        d_statusBar.addTrigger(item);

        item = menu.add(toolManager.getMenuItem(d_editXYZPanel.getZoomOutTool()));
        d_statusBar.addTrigger(item);

        item = menu.add(toolManager.getMenuItem(d_editXYZPanel.getZoomBoxTool()));
        d_statusBar.addTrigger(item);

        item = menu.add(toolManager.getMenuItem(d_editXYZPanel.getDragTool()));
        d_statusBar.addTrigger(item);

        menu.addSeparator();
        item = new JMenuItem(new EditXYZSetAxisScalingCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        item = new JMenuItem(new EditXYZResetCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        menu.addSeparator();
        // These two are check-box items, so each shows a checked state that its action toggles.
        item = new JCheckBoxMenuItem(new EditXYZDisplayCellIDsCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        item = new JCheckBoxMenuItem(new EditXYZDisplayValuesCmd());
        menu.add(item);
        d_statusBar.addTrigger(item);

        item = new JMenuItem(d_contourRangeCmd);
        menu.add(item);
        d_statusBar.addTrigger(item);

        menuBar.add(menu);

        return menuBar;
    }

    /** Build the toolbar */
    /** @exclude */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        // View grid request
        JButton button = new JButton(new EditXYZViewCmd());
        toolBar.add(button);
        // On this button the text is placed to the left of the icon.
        button.setHorizontalTextPosition(JButton.LEFT);
        d_statusBar.addTrigger(button);

        toolBar.addSeparator();

        // Layer select spinner
        d_spin.setAutoValidate(true);
        // Auto-validation is switched on before LayerListener is attached to react to layer
        // changes.
        d_spin.addActionListener(new LayerListener());
        // Minimum, preferred and maximum sizes are all set to 40 by 24, so the toolbar layout can
        // neither stretch nor shrink the spinner.
        Dimension size = new Dimension(40, 24);
        d_spin.setMaximumSize(size);
        d_spin.setPreferredSize(size);
        d_spin.setMinimumSize(size);
        d_spin.setToolTipText("Select Layer");
        toolBar.add(new JLabel("Layer "));
        toolBar.add(d_spin);

        toolBar.addSeparator();

        // Properties drop-down
        d_propertiesCB = new JComboBox();
        int propertiesNum;
        // 23 entries cover indices 0 to 22, including the fracture properties, and 14 entries
        // cover 0 to 13. Because items are added in index order, the selected index equals the
        // property code that getDataValue switches on.
        if (d_dualPorosity) propertiesNum = 23;
        else propertiesNum = 14;
        for (int i = 0; i < propertiesNum; i++) d_propertiesCB.addItem(stringForProp(i));
        // The listener is attached before setSelectedIndex(0), so any action event from that call
        // reaches it.
        d_propertiesCB.addActionListener(new DisplayPropertyChangeListener());
        d_propertiesCB.setSelectedIndex(0);
        // The drop-down shows 11 rows before it scrolls, so indices 11 and up start out of view.
        d_propertiesCB.setMaximumRowCount(11);
        d_propertiesCB.setOpaque(true);
        d_propertiesCB.setBackground(Color.white);
        // The combo box is pinned at 150 by 24 in the same way as the spinner.
        size = new Dimension(150, 24);
        d_propertiesCB.setMinimumSize(size);
        d_propertiesCB.setPreferredSize(size);
        d_propertiesCB.setMaximumSize(size);
        toolBar.add(new JLabel("Property "));
        toolBar.add(d_propertiesCB);

        toolBar.addSeparator();

        // Add the editor tool manager buttons
        ToolManager toolManager = d_editXYZPanel.getToolManager();

        ToolToggleButton toggle = toolManager.getToolbarButton(d_editXYZPanel.getSelectionTool());
        toolBar.add(toggle);
        d_statusBar.addTrigger(toggle);

        toggle = toolManager.getToolbarButton(d_editXYZPanel.getZoomInTool());
        toolBar.add(toggle);
        d_statusBar.addTrigger(toggle);

        toggle = toolManager.getToolbarButton(d_editXYZPanel.getZoomOutTool());
        toolBar.add(toggle);
        d_statusBar.addTrigger(toggle);

        toggle = toolManager.getToolbarButton(d_editXYZPanel.getZoomBoxTool());
        toolBar.add(toggle);
        d_statusBar.addTrigger(toggle);

        toggle = toolManager.getToolbarButton(d_editXYZPanel.getDragTool());
        toolBar.add(toggle);
        d_statusBar.addTrigger(toggle);

        toolBar.addSeparator();

        // undo commands, reset view
        button = toolBar.add(d_history.getPrevAction());
        d_statusBar.addTrigger(button);
        button = toolBar.add(d_history.getNextAction());
        d_statusBar.addTrigger(button);
        button = toolBar.add(new EditXYZResetCmd());
        d_statusBar.addTrigger(button);
        // The glue pushes the search label and field to the right end of the toolbar.
        toolBar.add(Box.createGlue());

        // search field
        size = new Dimension(80, 18);
        // The search field is held at 80 by 18 for its preferred and maximum sizes; no minimum
        // size is set here.
        d_search.setPreferredSize(size);
        d_search.setMaximumSize(size);
        toolBar.add(d_searchLab);
        toolBar.add(d_search);
        toolBar.add(Box.createHorizontalStrut(12));

        // The two setFocusable calls come after this utility call, so whatever focus settings it
        // applies, the spinner and search field end up focusable for typed input.
        Utils.noToolBarFocus(toolBar);
        d_spin.setFocusable(true);
        d_search.setFocusable(true);
        // Buttons highlight on hover, and the toolbar cannot be dragged out of the window.
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        return toolBar;
    }

    /** Return the cell data value for the selected property */
    /** @exclude */
    public double getDataValue(Cell cell) {
        // The selected combo index doubles as the property code, matching stringForProp.
        int val = d_propertiesCB.getSelectedIndex();
        AttributeSet cellAttr = cell.getAttributes();
        AttributeSet matAttr = TetradConstants.getMaterial(cellAttr);
        Value value = null;

        // Inactive cells return positive infinity before the switch, whichever property is
        // selected, including None and Material.
        long active = TetradConstants.getACTIVE(cellAttr);
        if (active == 0) return Double.POSITIVE_INFINITY;

        switch (val) {
            // None and Material return the fixed values negative infinity and Double.MAX_VALUE
            // instead of a number read from attributes.
            case 0:
                return Double.NEGATIVE_INFINITY;

            case 1:
                return Double.MAX_VALUE;

            case 2:
                // Porosity, the permeabilities, net, the fracture porosity and permeabilities,
                // spacing and width are read from the cell's material attributes. Pressure,
                // temperature, gas saturation and their fracture forms come from the cell's own
                // attributes.
                value = TetradConstants.getPOR(matAttr);
                break;

            case 3:
                value = TetradConstants.getPERMX(matAttr);
                break;

            case 4:
                value = TetradConstants.getPERMY(matAttr);
                break;

            case 5:
                value = TetradConstants.getPERMZ(matAttr);
                break;

            case 6:
                value = TetradConstants.getP(cellAttr);
                break;

            case 7:
                value = TetradConstants.getT(cellAttr);
                break;

            case 8:
                value = TetradConstants.getSG(cellAttr);
                break;

            case 9:
                // Active, Refarea, Region and Aquifer are integer attributes returned directly as
                // doubles, skipping the Value evaluation below. Active always returns the nonzero
                // value read above, because zero has already returned.
                return (double) active;

            case 10:
                return (double) TetradConstants.getREFAREA(cellAttr);

            case 11:
                return (double) TetradConstants.getREGION(cellAttr);

            case 12:
                return (double) TetradConstants.getAQU(cellAttr);

            case 13:
                value = TetradConstants.getNET(matAttr);
                break;

            // The following only applies if dual porosity
            case 14:
                value = TetradConstants.getPORFR(matAttr);
                break;

            case 15:
                value = TetradConstants.getPERMXFR(matAttr);
                break;

            case 16:
                value = TetradConstants.getPERMYFR(matAttr);
                break;

            case 17:
                value = TetradConstants.getPERMZFR(matAttr);
                break;

            case 18:
                value = TetradConstants.getPFR(cellAttr);
                break;

            case 19:
                value = TetradConstants.getTFR(cellAttr);
                break;

            case 20:
                value = TetradConstants.getSGFR(cellAttr);
                break;

            case 21:
                value = TetradConstants.getFRACSPAC(matAttr);
                break;

            case 22:
                value = TetradConstants.getFRACWID(matAttr);
                break;

            default:
                break;
        }

        // The chosen Value is evaluated at the cell's X1, X2 and X3 coordinates rather than read
        // as one stored number.
        double dvalue = value.getValue(cell.getX1(), cell.getX2(), cell.getX3());
        return dvalue;
    }

    /** Return the assigned material number for the selected cell */
    public int getMaterialNum(Cell cell) {
        String name = TetradConstants.getMatName(TetradConstants.getMaterial(cell.getAttributes()));
        int material = -1;
        return material;
    }

    /** Tetrad specific routine which will edit the selected cell's properties */
    /** @exclude */
    public void editCell() {
        // With no mode given, the dialog opens in EDIT_SINGLE_PROPERTIES mode.
        editCell(0);
    }

    private void editCell(int mode) {
        // Modes outside 0 to 4 fall back to 0; for example, a mode of 7 opens the dialog in
        // properties mode.
        if (0 > mode || mode > 4) mode = 0;
        // A selection count other than one only prints a message. Execution continues and edits
        // the first cell the selection enumerates.
        if (1 != d_selection.getNumSelectedCells()) {
            System.out.println("Error in editCell");
        }

        // The cast requires the selected cell to be a CellXYZ.
        CellXYZ cell = (CellXYZ) d_selection.getEnumeration().nextElement();
        EditCellDialogTetrad dlg = new EditCellDialogTetrad(this, cell, d_guiDoc, mode);
        // Nothing is rebuilt if the dialog is cancelled. On acceptance, the local data is rebuilt
        // first, then the contour range, then the grid is redrawn and the document's other views
        // are updated; the other refresh paths in this file follow the same order.
        if (dlg.doModal() == true) {
            // Rebuild the local xyData
            setLocalXYData();
            setContourMinMax();
            redrawGrid();
            repaint();
            d_guiDoc.updateViews();
        }
    }

    /** Tetrad specific routine which will edit multiple selected cell's properties */
    /** @exclude */
    public void editMultiCell() {
        editMultiCell(0);
    }

    private void editMultiCell(int mode) {
        // The wait cursor covers only building the dialog from the whole cell vector. It is
        // cleared before doModal, so it does not show while the user works in the dialog.
        Application.getApp().beginWaitCursor();
        // Modes above 3 fall back to 0 because there is no multi-cell grid refinement mode, so a
        // mode of 4 opens in properties mode.
        if (0 > mode || mode > 3) mode = 0;
        EditMultiCellDialogTetrad dlg = new EditMultiCellDialogTetrad(
            this, d_selection.getCellVector(), d_guiDoc, mode
        );
        Application.getApp().endWaitCursor();
        if (dlg.doModal()) {
            // Rebuild the local xyData
            setLocalXYData();
            setContourMinMax();
            redrawGrid();
            repaint();
            d_guiDoc.updateViews();
        }
    }

    /**
     * Return the number of cell actions for this model.
     * @return Number of Actions.
     */
    public int numCellCommands() {
        // Builds a fresh action array just to count it, giving 5.
        return getCellActions().length;
    }

    /**
     * Return an array containing the Actions.
     *
     * @return Array of the Actions.
     */
    public Action[] getCellActions() {
        // The array order matches the EDIT_SINGLE_* values 0 to 4, and new command objects are
        // created on each call.
        Action[] actions = {
            new EditXYZCellPropertiesCmd(),
            new EditXYZMaterialCmd(),
            new EditXYZFractureCmd(),
            new EditXYZInitialConditionsCmd(),
            new EditXYZGridRefineCmd()
        };

        return actions;
    }

    /**
     * Return the number of multi-cell actions for this model.
     * @return Number of Actions.
     */
    public int numMultiCellCommands() {
        // Counts a fresh array, giving 4.
        return getMultiCellActions().length;
    }

    /**
     * Return an array containing the Actions.
     *
     * @return Array of the Actions.
     */
    public Action[] getMultiCellActions() {
        // The order matches EDIT_MULTI_* values 0 to 3; grid refinement is left out because its
        // command acts only on a single selected cell.
        Action[] actions = {
            new EditXYZCellPropertiesCmd(),
            new EditXYZMaterialCmd(),
            new EditXYZFractureCmd(),
            new EditXYZInitialConditionsCmd()
        };

        return actions;
    }

    /**
     * Return the number of line actions for this model.
     * @return Number of Actions.
     */
    public int numLineCommands() {
        // Counts a fresh array, giving 2.
        return getLineActions().length;
    }

    /**
     * Return an array containing the Actions.
     *
     * @return Array of the Actions.
     */
    public Action[] getLineActions() {
        // The delete command is the shared inherited instance, while the line properties command
        // is created anew on each call.
        Action[] actions = {
            d_deleteLineCmd,
            new EditXYZLinePropertiesCmd()
        };

        return actions;
    }

    /** Draw model specific data for the given cell.
     *@param g Graphics to draw with.
     *@param cell Current cell for which to draw data.
     *@param ll - Lower left point of cell.
     *@param ur - Upper right point of cell.
     */
    public void drawModelSpecificCellData(
        Graphics2D g, Cell cell, Point2D.Double ll, Point2D.Double ur
    ) {
        // The font is set for every cell, even when no marker is drawn.
        g.setFont(FONT);

        // The W is drawn only when the cache marks the cell and d_showWells is true.
        if (getWellCache().hasWell(cell) == true && d_showWells == true) {
            // Draw the character which identifies a well
            g.setPaint(getColors().getColor(ObvaLioColors.TEXT_COLOR));
            char[] wellBlock = {'W'};
            Rectangle2D charBounds = g.getFontMetrics().getStringBounds(wellBlock, 0, 1, g);
            // 2*(maxX*0.5) equals maxX, so x is the cell's left edge plus the glyph's right bound
            // plus 3. With ll.x of 100 and maxX of 6, the W starts at 109.
            float wellBlockOffset = (float) (ll.getX() + 2*(charBounds.getMaxX()*0.5) + 3);
            // The baseline is moved from ur.y toward smaller y by the maxY of the glyph bounds.
            float wellBlockOffsetY = (float) (ur.getY() - charBounds.getMaxY());
            g.drawString(new String(wellBlock), wellBlockOffset, wellBlockOffsetY);
        }
    }

    /** Given the cell, return the name of the Material. */
    public String getMaterialName(Cell cell) {
        // Looks up the cell's material attribute set and returns its name.
        return TetradConstants.getMatName(TetradConstants.getMaterial(cell.getAttributes()));
    }

    /**
     * A dialog to choose how the top and bottom of the grid
     * are recalculated.
     */
    private class RecalcTopBottomDialogTetrad  extends guiDialog {
        private guiRadioButton d_disable;
        private guiRadioButton d_squeeze;

        /** Tetrad specific version of recalc top/bottom dialog. */
        public RecalcTopBottomDialogTetrad() {
            super(EditXYZTetrad.this, "Recalculate Top and Bottom", 9);
            Container pane = getDialogPane();
            pane.setLayout(new GridBagLayout());
            d_disable = new guiRadioButton("Disable Outlying Cells", true);
            d_squeeze = new guiRadioButton("Adjust Cell Dimensions to Conform");
            // Both radio buttons share one ButtonGroup, so exactly one method stays selected, with
            // disable chosen by default.
            ButtonGroup group = new ButtonGroup();
            group.add(d_disable);
            group.add(d_squeeze);
            // Initialize the gui components
            GridBagUtil.add(pane, new guiLabel("Select Recalculate Method:"), 0,0,1,1, 0,0, 6,0);
            GridBagUtil.add(pane, d_disable,   0,1,1,1, 0,18, 6,0);
            GridBagUtil.add(pane, d_squeeze, 0,2,1,1, 0,18, 0,0);
        }

        /**
         * True when the adjust-dimensions option is picked; RecalcTopBottomCmd reads it after the
         * dialog closes.
         */
        public boolean doSqueeze() {
            return d_squeeze.isSelected();
        }
    }

    /**
     * Recalculate the grid against the top/bottom functions, either disabling
     * outlying cells or adjusting cell dimensions to conform.
     */
    public class RecalcTopBottomCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public RecalcTopBottomCmd() {
            super("Recalculate Top/Bottom");
            putValue(Action.MNEMONIC_KEY, (int)'R');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Recalculate Top/Bottom"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Disable cells that lie above/below the top/bottom functions."
            );
        }

        /**
         * @exclude
         */
        public void actionPerformed(ActionEvent evt) {
            RecalcTopBottomDialogTetrad dlg = new RecalcTopBottomDialogTetrad();
            int status = dlg.doModal();
            // Only a doModal result of 1 continues; any other status leaves the grid untouched.
            if ( status == 1 ) {
                if (dlg.doSqueeze() == true) {
                    // The conform path asks for confirmation first because disabled cells revert
                    // to auto mode. Choosing Cancel or closing the prompt changes nothing.
                    if (JOptionPane.showConfirmDialog(
                        EditXYZTetrad.this,
                        "Warning: Disabled cells will revert to auto mode.\nDo you wish to continue?",
                        "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE
                    ) == JOptionPane.OK_OPTION) {
                        // The legacy grid is cast to GridShiftZ on this path only; the disable
                        // path passes the grid without a cast.
                        GridHelpersTetrad.forceTopsDZConform((GridShiftZ) d_guiDoc.getLegacyGrid());
                        setLocalXYData();
                        setContourMinMax();
                        // The modified flag is set through the static ObvaLio.document() rather
                        // than through d_guiDoc.
                        ObvaLio.document().setModified();
                        redrawGrid();
                        repaint();
                        d_guiDoc.updateViews();
                    }
                } else {
                    // The disable path recalculates against the top and bottom without a
                    // confirmation prompt, then runs the same refresh sequence.
                    GridHelpersTetrad.recalcTopBot(d_guiDoc.getLegacyGrid());
                    setLocalXYData();
                    setContourMinMax();
                    ObvaLio.document().setModified();
                    redrawGrid();
                    repaint();
                    d_guiDoc.updateViews();
                }
            }
        }
    }

    /**
     * Command to edit the grid refinement of the selected cell.
     */
    public class EditXYZGridRefineCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public EditXYZGridRefineCmd() {
            super("Grid Refinement...");
            putValue(Action.MNEMONIC_KEY, (int)'G');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Grid Refinement"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Refine the grid for greater accuracy in active areas of the model."
            );
        }

        /**
         * Open the grid refinement editor for a single selected cell.
         *
         * @param event  The event which caused this action.
         */
        public void actionPerformed(ActionEvent event) {
            // Zero selected cells does nothing, and the branch below requires at most one, so a
            // multi-cell selection also does nothing. Only exactly one selected cell opens the
            // editor in grid refinement mode.
            if (d_selection.getNumSelectedCells() == 0) return;
            else if (d_selection.getNumSelectedCells() <= 1) {
                // Edit the cell as usual
                editCell(EDIT_SINGLE_GRIDREFINE);
            }
        }
    }

    /**
     * Command to edit the initial conditions of the selected cell(s).
     */
    public class EditXYZInitialConditionsCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public EditXYZInitialConditionsCmd() {
            super("Initial Conditions...");
            putValue(Action.MNEMONIC_KEY, (int)'I');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Initial Conditions"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Set the state of the selected cell(s) when simulation begins."
            );
        }

        /**
         * Open the initial conditions editor for the selected cell(s).
         *
         * @param event  The event which caused this action.
         */
        public void actionPerformed(ActionEvent event) {
            // Dispatches on selection size: none returns, more than one opens the multi-cell
            // dialog, and exactly one opens the single-cell dialog. The Fracture, Material and
            // Properties commands below follow the same pattern with their own modes.
            if (d_selection.getNumSelectedCells() == 0) return;
            else if (d_selection.getNumSelectedCells() > 1) {
                editMultiCell(EDIT_MULTI_INITCOND);
            } else {
                // Edit the cell as usual
                editCell(EDIT_SINGLE_INITCOND);
            }
        }
    }

    /**
     * Command to edit the fracture properties of the selected cell(s).
     */
    public class EditXYZFractureCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public EditXYZFractureCmd() {
            super("Fracture...");
            putValue(Action.MNEMONIC_KEY, (int)'F');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Fracture"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Edit the fracture properties of the selected cell(s)."
            );
        }

        /**
         * Open the fracture editor for the selected cell(s).
         *
         * @param event  The event which caused this action.
         */
        public void actionPerformed(ActionEvent event) {
            if (d_selection.getNumSelectedCells() == 0) return;
            else if (d_selection.getNumSelectedCells() > 1) {
                // EDIT_MULTI_FRACTURE and EDIT_SINGLE_FRACTURE are both 2, so either dialog opens
                // in the same-numbered mode.
                editMultiCell(EDIT_MULTI_FRACTURE);
            } else {
                // Edit the cell as usual
                editCell(EDIT_SINGLE_FRACTURE);
            }
        }
    }

    /**
     * Command to set the material of the selected cell(s).
     */
    public class EditXYZMaterialCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public EditXYZMaterialCmd() {
            super("Material...");
            putValue(Action.MNEMONIC_KEY, (int)'M');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Material"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Set the material of the selected cell(s)."
            );
        }

        /**
         * Open the material editor for the selected cell(s).
         *
         * @param event  The event which caused this action.
         */
        public void actionPerformed(ActionEvent event) {
            if (d_selection.getNumSelectedCells() == 0) return;
            else if (d_selection.getNumSelectedCells() > 1) {
                // Material is mode 1 in both the single and the multi numbering.
                editMultiCell(EDIT_MULTI_MATERIAL);
            } else {
                // Edit the cell as usual
                editCell(EDIT_SINGLE_MATERIAL);
            }
        }
    }

    /**
     * Command to edit the properties of the selected cell(s).
     */
    public class EditXYZCellPropertiesCmd extends AbstractAction {
        /**
         * Constructor.
         */
        public EditXYZCellPropertiesCmd() {
            super("Properties...");
            putValue(Action.MNEMONIC_KEY, (int)'P');
            putValue(
                Action.SHORT_DESCRIPTION,
                "Cell Properties"
            );
            putValue(
                Action.LONG_DESCRIPTION,
                "Edit the selected cell(s)."
            );
        }

        /**
         * Open the properties editor for the selected cell(s).
         *
         * @param event  The event which caused this action.
         */
        public void actionPerformed(ActionEvent event) {
            if (d_selection.getNumSelectedCells() == 0) return;
            else if (d_selection.getNumSelectedCells() > 1) {
                // Properties is mode 0 in both numberings, which is also the fallback for
                // out-of-range modes.
                editMultiCell(EDIT_MULTI_PROPERTIES);
            } else {
                // Edit the cell as usual
                editCell(EDIT_SINGLE_PROPERTIES);
            }
        }
    }

    /**
     * A cache holding which cells have wells for easy lookup.
     */
    private class WellCellCacheTetrad extends WellCellCache {
        /**
         * Fills the cache at once from the given attributes; the grid size still comes from
         * d_guiDoc, so d_guiDoc must already be set.
         */
        public WellCellCacheTetrad(AttributeSet attrs) {
            super();
            updateCache(attrs);
        }

        /**
         * Rebuilds from the document's current attributes instead of those passed at construction.
         */
        public void updateCache() {
            updateCache(d_guiDoc.getLegacyAttrs());
        }

        private void updateCache(AttributeSet attrs) {
            // A new array sized to the grid's cell count replaces the old one, so marks from wells
            // no longer listed are cleared and a changed cell count is picked up.
            i_cellID = new boolean[ d_guiDoc.getLegacyGrid().getNumCells() ];
            Arrays.fill(i_cellID, false);

            // Each cell of each well marks its entry. Well cell IDs are 1-based: ID 1 sets index
            // 0, and a well with cells 5 and 6 sets indices 4 and 5. A cell shared by several
            // wells is simply marked true again.
            int numWells = TetradConstants.getNumWells(attrs);
            for (int i = 0; i < numWells; i++) {
                AttributeSet well = TetradConstants.getWell(attrs, i);
                int wellCells = TetradConstants.getWellNumCells(well);
                for (int j = 0; j < wellCells; j++) {
                    i_cellID[(int) TetradConstants.getWellCellID(well, j) - 1] = true;
                }
            }
        }
    }
}
