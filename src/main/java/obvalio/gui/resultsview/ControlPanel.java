/*
 * Builds the scrollable side panel of the results view and keeps it in step with a ResultsView:
 * the time list, the scalar and vector combos, the isosurface contour choices, and the colorblock,
 * vector and slice-plane toggles. Most listeners follow one pattern: show a wait cursor, pause
 * application events, push the new choice into the view, rebuild its data, call update() to
 * refresh the panel's lists, then resume events. update() rebuilds the combos and the time list
 * from the view's results, while initializeFromResultsView() copies the view's display flags and
 * contours back into the controls. Custom isosurface contour values are kept per scalar variable
 * index, so switching variables restores each one's own list.
 */
package obvalio.gui.resultsview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.gui.Intl;
import obvalio.gui.ObvaLio;
import obvalio.gui.guiUtil;
import obvalio.gui.resultsview.data.Isosurf;
import obvalio.gui.resultsview.displays.VectorDisp;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshVoronoi;
import obvalio.results.Data3D;
import obvalio.results.FluxUtil;
import obvalio.results.IFluxData3D;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.HTMLBtn;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.SpinBox;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.util.Global;

/** Results view controls. */
public class ControlPanel extends JScrollPane {

    /**
     * The view this panel reads from and drives; most listeners write their choice here and ask it
     * to rebuild.
     */
    private ResultsView d_view;
    private StatusBarTips d_tips;
    /**
     * Holds the result times sorted ascending; a selected row index is used directly as the view's
     * time step.
     */
    private JList d_timeList;
    private JCheckBox d_ckIsoEnabled;
    private JCheckBox d_ckColorblockPlotsEnabled;
    /**
     * Show-vectors checkbox for Voronoi meshes, enabled only when the document mesh is a
     * MeshVoronoi.
     */
    private JCheckBox d_ckShowVect;
    /**
     * Show-vectors checkbox for any other mesh, enabled only when the mesh is not a MeshVoronoi.
     */
    private JCheckBox d_ckShowVectRect;
    private JCheckBox d_ckSlicePlanes;
    private guiCheckBox d_colorByCellBtn;
    /**
     * Scalar variable names; its index is the view's var index, and slots that belong to flux
     * vector components are left null.
     */
    private guiComboBox<String> d_varCombo;
    /**
     * One entry per flux variable index with "(x)" removed; its index is the view's vector index.
     */
    private guiComboBox<String> d_vectorCombo;
    /**
     * Auto chooses an evenly spread ContourRange and Custom chooses the list saved for the current
     * variable.
     */
    private guiRadioButton d_autoCtrRB;
    private guiRadioButton d_customCtrRB;
    private HTMLBtn d_customCtrBtn; // Shows "<edit>" or the saved custom contour values.
    /**
     * Number of automatic contours, from 0 to 30, starting at 6.
     */
    private SpinBox d_isoSpinner;
    private VectorScale.VectorSizeSlider d_scaleSlider;
    private VectorMagnitude.VectorSlider d_rangeSlider;
    private VectorSampler.VectorSamplerSlider d_sampleSlider;
    private JCheckBox d_ckVecEnabled;
    /**
     * Cell Centered picks one vector per Voronoi cell and Connection Centered several per
     * connection; both start unselected.
     */
    private guiRadioButton d_cellCentered;
    private guiRadioButton d_connectionCentered;
    /**
     * Custom contour lists keyed by scalar variable index; a variable with no entry has no custom
     * values yet.
     */
    private Map<Integer, Isosurf.ContourList> d_savedIsosurfContourLists = new HashMap<>();

    /**
    * Initialize results view control panel
    * 
    * @param view
    *            Results view
    * @param tips
    *            Status bar tip
    */
    public ControlPanel(ResultsView view, StatusBarTips tips) {
        d_view = view;
        d_tips = tips;

        // The inner panel sits at grid cell 0,0 with glue filling the rest, so it keeps its
        // preferred size at the top left of the viewport instead of stretching.
        guiPanel p = createControlPanel();
        Dimension size = p.getPreferredSize();
        guiPanel outer = new guiPanel();
        outer.setLayout(new GridBagLayout());
        GridBagUtil.add(outer, p, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
        GridBagUtil.addGlue(outer);

        setViewportView(outer);
        setBorder(null);
        // Minimum width matches the controls' preferred width so they are not squeezed narrower,
        // while the height may shrink to 40 and the vertical scroll bar covers the rest.
        setMinimumSize(new Dimension(size.width, 40));
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    /**
    * Set status of scalar results display.
    * 
    * @param enabled
    *            Scalar results display status
    */
    public void setScalarResultsEnabled(boolean enabled) {
        // Only the isosurface and colorblock checkboxes are switched here; the other scalar
        // controls are not touched.
        d_ckIsoEnabled.setEnabled(enabled);
        d_ckColorblockPlotsEnabled.setEnabled(enabled);
    }

    /**
    * Whether Iso Surfaces display is selected.
    * 
    * @return <code>true</code> for selected, <code>false</code> otherwise
    */
    public boolean isIsoSurfacesSelected() {
        return d_ckIsoEnabled.isSelected();
    }

    /**
    * Whether Colorblock Plots display is selected.
    * 
    * @return <code>true</code> for selected, <code>false</code> otherwise
    */
    public boolean isColorblockPlotsSelected() {
        return d_ckColorblockPlotsEnabled.isSelected();
    }

    /**
    * Whether Vector Display is selected.
    * 
    * @return <code>true</code> for selected, <code>false</code> otherwise
    */
    public boolean isVectorDisplaySelected() {
        return d_ckShowVect.isSelected();
    }

    public boolean isRectVectorDisplaySelected() {
        return d_ckShowVectRect.isSelected();
    }

    /**
     * Both centered buttons start unselected and are cleared when Voronoi vectors are hidden, so
     * this and the connection check can both be false.
     */
    public boolean isCellCenteredSelected() {
        return d_cellCentered.isSelected();
    }

    public boolean isConnectionCenteredSelected() {
        return d_connectionCentered.isSelected();
    }

    /**
     * Does nothing until the panel sits in a window, for instance while the constructor is still
     * building it.
     */
    private void setBusyCursor(boolean busy) {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window == null)
            return;

        Cursor cur = busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
        window.setCursor(cur);
    }

    /**
     * Builds every control, wires its listeners, then lays them out in one GridBagHelper column;
     * the fields set here are what update() and initializeFromResultsView() later refresh.
     */
    private guiPanel createControlPanel() {
        d_timeList = new JList();
        d_timeList.addListSelectionListener(new ListSelectionListener() {
                                                @Override
                                                public void valueChanged(ListSelectionEvent e) {
                                                    // Ignores intermediate drag events, an empty
                                                    // selection (-1) and a row equal to the current time
                                                    // step, so reselecting the view's own step does not
                                                    // reload data.
                                                    int i = d_timeList.getSelectedIndex();
                                                    if (e.getValueIsAdjusting() || i < 0
                                                            || i == d_view.getTimeStep())
                                                        return;

                                                    // Wait cursor and paused events bracket the reload;
                                                    // setTimeStep comes before updateDataViews so the
                                                    // views read the new step, and update() then
                                                    // refreshes the panel's lists.
                                                    Application.getApp().beginWaitCursor(true);
                                                    ObvaLio.getApp().pauseEvents();
                                                    d_view.setTimeStep(i);
                                                    d_view.updateDataViews();
                                                    update();
                                                    ObvaLio.getApp().resumeEvents();
                                                    Application.getApp().endWaitCursor();
                                                }
                                            }
        );
        JScrollPane listScroll = new JScrollPane(d_timeList);
        listScroll.setPreferredSize(new Dimension(50, 75));

        d_varCombo = new guiComboBox<String>();
        d_varCombo.addItemListener(new ItemListener() {
                                       @Override
                                       public void itemStateChanged(ItemEvent e) {
                                           // An item change fires for both the deselected and the
                                           // selected item; once the first has set the view's var
                                           // index, the second finds it equal and returns here.
                                           int v = d_varCombo.getSelectedIndex();
                                           if (d_view.getVarIndex() == v)
                                               return; // Happens during update().
                                           Application.getApp().beginWaitCursor(true);

                                           ObvaLio.getApp().pauseEvents();
                                           d_view.setVarIndex(v);
                                           // Ranges are reset for the new variable before contours
                                           // are rebuilt, since automatic contours are spread over
                                           // the data range.
                                           d_view.resetRanges();

                                           // Looks up the list saved under the new var index,
                                           // which is why setVarIndex must run first; a variable
                                           // with saved values keeps Custom selected and gets them
                                           // back.
                                           if (getSavedIsosurfContourList().isEmpty()) {
                                               // No previously saved isosurf range. Switch to automatic.
                                               d_autoCtrRB.setSelected(true);
                                           }

                                           // Reapplies auto or custom contours for the new
                                           // variable before the data set is rebuilt.
                                           updateIsosurfContours(null);
                                           d_view.updateDataSet();
                                           update();
                                           ObvaLio.getApp().resumeEvents();
                                           Application.getApp().endWaitCursor();
                                       }
                                   }
        );

        // Controls:
        d_vectorCombo = new guiComboBox<String>();
        d_vectorCombo.addActionListener(new ActionListener() {
                                            @Override
                                            public void actionPerformed(ActionEvent e) {
                                                // Same guard as the scalar combo: when update()
                                                // selects the view's own index, this returns without
                                                // rebuilding.
                                                int v = d_vectorCombo.getSelectedIndex();
                                                if (d_view.getVectorIndex() == v)
                                                    return; // Happens during update().
                                                Application.getApp().beginWaitCursor(true);

                                                ObvaLio.getApp().pauseEvents();
                                                d_view.setVectorIndex(v);
                                                // A vector change rebuilds both the data set and the
                                                // data views, whereas the scalar combo only rebuilds
                                                // the data set.
                                                d_view.updateDataSet();
                                                d_view.updateDataViews();
                                                update();
                                                ObvaLio.getApp().resumeEvents();
                                                Application.getApp().endWaitCursor();
                                            }
                                        }
        );

        Actions actions = d_view.getActions();

        // Each display checkbox is built from a SelectableAction taken from the view's Actions and
        // also gets that action attached as a listener, so clicking it runs the action.
        SelectableAction isoAction = actions.getShowIsoSurfaces();
        d_ckIsoEnabled = new JCheckBox(isoAction);
        guiUtil.attachActionListener(d_ckIsoEnabled, isoAction);
        d_tips.addTrigger(d_ckIsoEnabled);

        d_autoCtrRB = new guiRadioButton(Intl.intl("Auto:"));
        d_tips.addTrigger( //
                                 d_autoCtrRB, //
                                 Intl.intl("Specify a set number of Isosurface contours to be distributed evenly " +
                                                   "throughout the data range." //
                                 )
        );

        d_customCtrRB = new guiRadioButton(Intl.intl("Custom:"));
        d_tips.addTrigger( //
                                 d_customCtrRB, //
                                 Intl.intl("Specify Isosurface contour values manually." //
                                 )
        );
        guiUtil.group(new AbstractButton[] { d_autoCtrRB, d_customCtrRB });

        d_isoSpinner = new SpinBox(6, 0, 30);
        // Changing the count, or switching either radio button, reapplies contours through
        // updateIsosurfContours.
        d_isoSpinner.addActionListener(this::updateIsosurfContours);

        d_autoCtrRB.addActionListener(this::updateIsosurfContours);
        d_customCtrRB.addActionListener(this::updateIsosurfContours);
        // Auto is the starting choice; the scalar combo also falls back to it when a variable has
        // no saved list.
        d_autoCtrRB.setSelected(true);

        // The starting label is given already HTML-escaped; later texts from
        // updateCustomIsosurfContourBtn are escaped there instead.
        d_customCtrBtn = new HTMLBtn(Intl.intl("&lt;edit&gt;"));
        d_customCtrBtn.setPreferredWidth(100);
        d_customCtrBtn.setWrapEnabled(false);
        d_customCtrBtn.addActionListener(this::editIsoSurfVals);
        // Freezes the preferred size at the size computed for the short edit label, so later,
        // longer value texts do not change it.
        d_customCtrBtn.setPreferredSize(new Dimension( //
            //
                                                     d_customCtrBtn.getPreferredSize() //
        ));

        // Pairs each radio button with the control that sets its values: the edit button with
        // Custom, the spinner with Auto.
        LinkStatus.link(d_customCtrRB, d_customCtrBtn);
        LinkStatus.link(d_autoCtrRB, d_isoSpinner);

        Action editScalarRanges = actions.getEditScalarRanges();
        JButton editScalarRangesBtn = new JButton(editScalarRanges);
        d_tips.addTrigger(editScalarRangesBtn);

        LinkStatus.link2( //
            //
                                                     d_ckIsoEnabled, //
                                                     editScalarRangesBtn, d_autoCtrRB, d_isoSpinner, d_customCtrRB, //
                                                     d_customCtrBtn //
        );

        SelectableAction colorblockAction = actions.getShowColorblockPlots();
        d_ckColorblockPlotsEnabled = new JCheckBox(colorblockAction);
        guiUtil.attachActionListener(d_ckColorblockPlotsEnabled, colorblockAction);
        d_tips.addTrigger(d_ckColorblockPlotsEnabled);

        // The mesh type decides which vector group is enabled and laid out: Voronoi meshes get the
        // cell and connection controls, any other mesh gets the rectangular checkbox.
        IMesh mx = ObvaLio.getApp().getDocument().getMesh();
        boolean isVoronoiGrid = mx instanceof MeshVoronoi;

        SelectableAction showVectorsVoronoiAction = actions.getShowVectorsVoronoi();
        d_ckShowVect = new JCheckBox(showVectorsVoronoiAction);
        guiUtil.attachActionListener(d_ckShowVect, showVectorsVoronoiAction);
        d_tips.addTrigger(d_ckShowVect);
        d_ckShowVect.setEnabled(isVoronoiGrid);

        d_cellCentered = new guiRadioButton(Intl.intl("Cell Centered"));
        d_connectionCentered = new guiRadioButton(Intl.intl("Connection Centered"));
        guiUtil.group(new AbstractButton[] { d_cellCentered, d_connectionCentered });
        // Both buttons also join a ButtonGroup, which is then cleared so neither starts selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_cellCentered);
        bg.add(d_connectionCentered);
        bg.clearSelection();
        d_tips.addTrigger( //
                d_cellCentered, //
                "Show single vector per Voronoi cell"
        );
        d_tips.addTrigger( //
                d_connectionCentered, //
                "Show multiple vectors per connection"
        );

        d_cellCentered.setSelected(false);
        d_connectionCentered.setSelected(false);

        // Don't show vector selectors unless displaying vectors.
        if (d_ckShowVect.isSelected()) {
            // Enables the buttons only on Voronoi meshes, and only when the checkbox already
            // starts selected.
            d_cellCentered.setEnabled(isVoronoiGrid);
            d_connectionCentered.setEnabled(isVoronoiGrid);
        }
        // When vectors start hidden, both Voronoi vector filters are hidden in the view's core, so
        // the core shows neither kind of Voronoi vector.
        if (!d_ckShowVect.isSelected()) {
            d_cellCentered.setSelected(false);
            d_connectionCentered.setSelected(false);
            d_view.getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class, false);
            d_view.getCore().setVisible(VectorDisp.VoronoiConnVectorFilter.class, false);
        }

        // These three listeners are added only on Voronoi meshes.
        if (isVoronoiGrid) {
            d_ckShowVect.addActionListener(e -> {
                setBusyCursor(true);
                Application.getApp().beginWaitCursor(true);
                ObvaLio.getApp().pauseEvents();
                try {
                    // first is the checkbox state and second whether Cell Centered is chosen; the
                    // buttons are enabled only while vectors are shown.
                    boolean first = d_ckShowVect.isSelected();
                    d_cellCentered.setEnabled(first);
                    d_connectionCentered.setEnabled(first);
                    d_view.setShowVoronoiVectors(first);
                    boolean second = d_cellCentered.isSelected(), third = d_connectionCentered.isSelected();

                    // On show, a cell-centered choice turns the cell filter on; with Cell Centered
                    // not chosen, setSingleVectorPerCell(false) is passed and the cell filter
                    // stays off.
                    if (first) {
                        d_view.setSingleVectorPerCell(second);
                        d_view.getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class, second);
                    } else {
                        // Don't show vector selectors unless displaying vectors.
                        d_cellCentered.setSelected(false);
                        d_connectionCentered.setSelected(false);
                        // Hiding clears both buttons and turns off both filters, so the next show
                        // starts with no layout chosen.
                        d_view.getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class, false);
                        d_view.getCore().setVisible(VectorDisp.VoronoiConnVectorFilter.class, false);
                    }

                    // The data set rebuild is deferred with invokeLater so it runs after this
                    // event finishes; the busy cursor set here is cleared in that later task's
                    // finally, even if the rebuild throws.
                    setBusyCursor(true);
                    SwingUtilities.invokeLater(() -> {
                        try {
                            d_view.updateDataSet();
                        } finally {
                            setBusyCursor(false);
                        }
                    });
                } finally {
                    // Events resume and the wait cursor ends in finally, so an exception in the
                    // handler does not leave events paused.
                    ObvaLio.getApp().resumeEvents();
                    Application.getApp().endWaitCursor();
                }
            });

            d_cellCentered.addActionListener(e -> {
                setBusyCursor(true);
                Application.getApp().beginWaitCursor(true);
                ObvaLio.getApp().pauseEvents();
                try {
                    // Acts only while the show checkbox is on; otherwise the click changes nothing
                    // in the view.
                    if (d_ckShowVect.isSelected()) {
                        d_view.setShowVoronoiVectors(true);
                        // The single-vector flag is set on both the view and its vector display
                        // before the cell vectors are computed for the current vector index and
                        // time step.
                        d_view.setSingleVectorPerCell(true);
                        d_view.getVectors().setSingleVectorPerCell(true);
                        d_view.getVectors().updateVoronoiCellVectors(d_view.getVectorIndex(), d_view.getTimeStep());
                        // Exactly one Voronoi filter stays visible: cell on, connection off.
                        d_view.getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class, true);
                        d_view.getCore().setVisible(VectorDisp.VoronoiConnVectorFilter.class, false);

                        setBusyCursor(true);
                        SwingUtilities.invokeLater(() -> {
                            try {
                                d_view.updateDataSet();
                            } finally {
                                setBusyCursor(false);
                            }
                        });
                    }
                } finally {
                    ObvaLio.getApp().resumeEvents();
                    Application.getApp().endWaitCursor();
                }
            });

            d_connectionCentered.addActionListener(e -> {
                setBusyCursor(true);
                Application.getApp().beginWaitCursor(true);
                ObvaLio.getApp().pauseEvents();
                try {
                    if (d_ckShowVect.isSelected()) {
                        d_view.setShowVoronoiVectors(true);
                        // Mirror of the cell-centered handler with the flag false: connection
                        // vectors are computed and the visible filter is swapped.
                        d_view.setSingleVectorPerCell(false);
                        d_view.getVectors().setSingleVectorPerCell(false);

                        d_view.getVectors().updateVoronoiConnVectors(d_view.getVectorIndex(), d_view.getTimeStep());
                        d_view.getCore().setVisible(VectorDisp.VoronoiConnVectorFilter.class, true);
                        d_view.getCore().setVisible(VectorDisp.VoronoiCellVectorFilter.class, false);

                        setBusyCursor(true);
                        SwingUtilities.invokeLater(() -> {
                            try {
                                d_view.updateDataSet();
                            } finally {
                                setBusyCursor(false);
                            }
                        });
                    }

                } finally {
                    ObvaLio.getApp().resumeEvents();
                    Application.getApp().endWaitCursor();
                }
            });

            // Links both centered buttons to the Voronoi show-vectors checkbox.
            LinkStatus.link(d_ckShowVect, d_cellCentered, d_connectionCentered);
        }

        // Taken from the same mesh check, so exactly one of the two show-vectors checkboxes is
        // enabled.
        boolean isRectangularGrid = !(mx instanceof MeshVoronoi);
        SelectableAction showVectorsAction = actions.getShowVectors();
        d_ckShowVectRect = new JCheckBox(showVectorsAction);
        guiUtil.attachActionListener(d_ckShowVectRect, showVectorsAction);
        d_tips.addTrigger(d_ckShowVectRect);
        d_ckShowVectRect.setEnabled(isRectangularGrid);

        if (isRectangularGrid) {
            // On rectangular meshes the checkbox starts from the view's show-vectors flag.
            d_ckShowVectRect.setSelected(d_view.getShowVectors());
        }

        // ------ Vector Properties: -----

        d_scaleSlider = actions.getVectorScale().createSlider(d_tips);
        // All three sliders get a width of 70; the scale slider keeps its own preferred height.
        int h = d_scaleSlider.getPreferredSize().height;
        int sliderwd = 70;
        d_scaleSlider.setPreferredSize(new Dimension(sliderwd, h));

        d_rangeSlider = actions.getVectorMag().createSlider(d_tips);
        Dimension sz = d_rangeSlider.getPreferredSize();
        // The same Dimension, with its width set to 70, is also given to the sampler slider, so
        // the sampler takes the range slider's height.
        sz.width = sliderwd;
        d_rangeSlider.setPreferredSize(sz);

        d_sampleSlider = actions.getVectorSampler().createSlider(d_tips);
        d_sampleSlider.setPreferredSize(sz);

        Action editActionAll = actions.getEditVectors();
        JButton editVecBtn = new JButton(editActionAll);

        // Link the scale slider labels' status alternately to the Voronoi and rectangular 'show vectors' checkboxes:
        for ( //
              Enumeration<?> e = d_scaleSlider.getLabelTable().elements(); e.hasMoreElements(); //
        ) {
            // The label table is read two labels at a time: the first of each pair follows the
            // Voronoi checkbox and the second the rectangular one, e.g. labels A, B, C, D link A
            // and C to Voronoi and B and D to rectangular.
            JLabel lb = (JLabel)e.nextElement();
            LinkStatus.link(d_ckShowVect, lb);

            lb = (JLabel)e.nextElement();
            LinkStatus.link(d_ckShowVectRect, lb);
        }

        SelectableAction showSlicePlaneAction = actions.getShowSlicePlanes();
        d_ckSlicePlanes = new JCheckBox(showSlicePlaneAction);
        guiUtil.attachActionListener(d_ckSlicePlanes, showSlicePlaneAction);
        d_tips.addTrigger(d_ckSlicePlanes);

        Action editActionSlice = actions.getEditSlicePlanes();
        JButton editSlicePlanesBtn = new JButton(editActionSlice);
        d_tips.addTrigger(editSlicePlanesBtn);

        SelectableAction colorSliceAction = actions.getColorSliceByCells();
        // Takes its text from the action's short description and only adds the action as a
        // listener, instead of being built from the action like the other checkboxes.
        d_colorByCellBtn = new guiCheckBox((String)colorSliceAction.getValue(Action.SHORT_DESCRIPTION));
        d_colorByCellBtn.addActionListener(colorSliceAction);

        // The slice-plane edit button and the color-by-cell checkbox are linked to the slice-plane
        // checkbox.
        LinkStatus.link(d_ckSlicePlanes, editSlicePlanesBtn, d_colorByCellBtn);

        // == add view panel components to control panel ==

        guiPanel controlPanel = new guiPanel();
        // Rows are added top to bottom in display order; indent and unindent nest the following
        // rows under the preceding checkbox.
        GridBagHelper gbh = new GridBagHelper(controlPanel, true);
        gbh.addRow(Intl.intl("Time (s):"), 0);
        gbh.addRow(listScroll, new double[] { 1.0d, 1.0d }, 0); // Fill horizontal and vertical.

        gbh.addRow(Intl.intl("Scalar:"), 0);
        gbh.addFilledRow(d_varCombo);

        gbh.addRow(Intl.intl("Vectors:"), 0);
        gbh.addFilledRow(d_vectorCombo);

        // The contour choices and the range button sit indented under the isosurface checkbox.
        gbh.addRow(d_ckIsoEnabled, 0);
        gbh.indent();
        gbh.addRow(d_autoCtrRB, d_isoSpinner, 1.0d, 0); // Fill horizontal
        gbh.addRow(d_customCtrRB, d_customCtrBtn, 1.0d, 0); // Fill horizontal
        gbh.addFilledRow(editScalarRangesBtn);
        gbh.unindent();

        gbh.addRow(d_ckColorblockPlotsEnabled, 0);

        //
        // Voronoi
        //

        if (isVoronoiGrid) {
            // ----- Voronoi Vectors
            gbh.addRow(Intl.intl("Polygonal Grid"), 0);
            gbh.addRow(d_ckShowVect, 0);
            gbh.indent();
            gbh.addRow(d_cellCentered, 1.0d, 0);
            gbh.addRow(d_connectionCentered, 1.0d, 0);
            gbh.unindent();
        }

        //
        // Rect
        //

        if (!isVoronoiGrid) {
            // ----- Rectangular Vectors group:
            gbh.addRow(Intl.intl("Rectangular Grid"), 0);
            gbh.addRow(d_ckShowVectRect, 0);

            if (d_ckVecEnabled != null)
                gbh.addRow(d_ckVecEnabled, 0);
            // On rectangular meshes the vector property rows below stay indented until the
            // unindent after the sampler row.
            gbh.indent();
        }

        // Scale, size range and sampler rows are laid out for both mesh types.
        gbh.addRow(Intl.intl("Vector Scale:"), 0);
        gbh.addFilledRow(d_scaleSlider);

        gbh.addRow(Intl.intl("Vector Size Range:"), 0);
        gbh.addFilledRow(d_rangeSlider);
        gbh.addFilledRow(editVecBtn);

        gbh.addRow(Intl.intl("Vector Sampler:"), 0);
        gbh.addFilledRow(d_sampleSlider);
        gbh.unindent();

        gbh.addRow(d_ckSlicePlanes, 0);
        gbh.indent();
        gbh.addFilledRow(editSlicePlanesBtn);
        gbh.addRow(d_colorByCellBtn, 0);
        gbh.unindent();

        Box.createHorizontalStrut(12);

        return controlPanel;
    }

    /**
     * Pushes the Voronoi checkbox and centered choice into the view and rebuilds; with neither
     * button chosen, the view's single-vector flag is left as it was.
     */
    private void updateVoronoiVectorDisplay(ActionEvent e) {
        boolean enable = d_ckShowVect.isSelected();
        d_view.setShowVoronoiVectors(enable);
        if (d_cellCentered.isSelected()) {
            d_view.setSingleVectorPerCell(true);
        } else if (d_connectionCentered.isSelected()) {
            d_view.setSingleVectorPerCell(false);
        }
        d_view.updateDataSet();
    }

    /**
     * Returns the list saved for the current var index, or a new empty list that is not stored, so
     * callers test isEmpty() instead of null.
     */
    private Isosurf.ContourList getSavedIsosurfContourList() {
        int varIx = d_view.getVarIndex();
        Isosurf.ContourList saved = d_savedIsosurfContourLists.get(varIx);
        if (saved != null)
            return saved;
        return new Isosurf.ContourList(Collections.emptySet());
    }

    /**
     * Stored under the var index current at call time, so the view must already point at the
     * variable the list belongs to; a later save for the same index replaces it.
     */
    private void saveIsosurfContourList(Isosurf.ContourList ctrs) {
        int varIx = d_view.getVarIndex();
        d_savedIsosurfContourLists.put(varIx, ctrs);
    }

    // Applies the automatic or the saved custom isosurface contours to the view.
    private void updateIsosurfContours(ActionEvent e) {

        Isosurf.IContours contours;
        // Auto builds a ContourRange from the spinner count, e.g. 6 contours; Custom uses the
        // saved list, which may be empty.
        if (d_autoCtrRB.isSelected()) {
            contours = new Isosurf.ContourRange(d_isoSpinner.getValue());
        } else {
            contours = getSavedIsosurfContourList();
        }

        // The edit button is refreshed from the saved list whichever mode is chosen.
        updateCustomIsosurfContourBtn();
        d_view.getIsosurfs().setContours(contours);
        d_view.repaint();
    }

    /**
     * Edits the custom contour values in a modal single-column table of Doubles and, on OK,
     * applies and saves them for the current variable.
     */
    private void editIsoSurfVals(ActionEvent e) {

        // A negative var index gives an empty name in the column title.
        String varName = d_view.getVarIndex() >= 0 //
            ? d_view.getResults().varIndexToName(d_view.getVarIndex()) //
                                                   : "";
        String colTitle = String.format(Intl.intl("%s Contour Values"), varName);
        guiTable table = guiTableUtil.fixedColumnTable( //
                                                      new String[] { colTitle }, //
                                                      new Class[] { Double.class }, //
                                                      24 //
        );
        // Null cells are disallowed, matching the assertion when rows are read back below.
        table.setNullValuesAllowed(false);
        guiTableEditor editor = new guiTableEditor(table, 30);
        editor.setPreferredSize(new Dimension(350, 300));

        guiDialog dialog = new guiDialog( //
                                        ObvaLio.getApp().getActiveFrame(), Intl.intl("Isosurface Contour Values"), //
                                        9 //
        );

        dialog.getDialogPane().setLayout(new BorderLayout());
        dialog.getDialogPane().add(editor);
        dialog.setResizable(true);

        guiDefaultTableModel model = (guiDefaultTableModel)table.getModel();
        Isosurf.IContours contours = d_view.getIsosurfs().getContours();
        Isosurf.ContourList ctrs;
        // Prefills from the list in use when custom contours are active; with automatic contours
        // it falls back to the list saved for this variable.
        if (contours instanceof Isosurf.ContourList) {
            ctrs = (Isosurf.ContourList)contours;
        } else {
            ctrs = getSavedIsosurfContourList();
        }

        model.setNumRows(ctrs.vals.size());
        // One-element array so the lambda can advance the row counter; values are written
        // ascending, e.g. {5.0, 1.0} fills row 0 with 1.0 and row 1 with 5.0.
        int rw[] = { 0 };
        ctrs.vals.stream().sorted().forEachOrdered((val) -> {
            model.setValueAt(val, rw[0]++, 0);
        });

        // Any result other than 1 leaves the contours and the saved list unchanged.
        if (dialog.doModal() != 1)
            return;

        // LinkedHashSet keeps row order and drops repeats, e.g. rows 1.0, 2.0, 1.0 become {1.0,
        // 2.0}.
        Set<Double> set = new LinkedHashSet<>();

        for (int r = 0; r < model.getRowCount(); r++) {
            Double val = (Double)model.getValueAt(r, 0);
            assert val != null;
            set.add(val);
        }

        ctrs = new Isosurf.ContourList(set);
        // The new list is both applied to the isosurfaces and saved under the current var index.
        d_view.getIsosurfs().setContours(ctrs);
        saveIsosurfContourList(ctrs);

        updateCustomIsosurfContourBtn();
    }

    protected void updateCustomIsosurfContourBtn() {
        Isosurf.ContourList ctrs = getSavedIsosurfContourList();

        StringBuilder sb = new StringBuilder();
        for (Double val : ctrs.vals) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(Global.format(val.doubleValue()));
        }

        String txt = sb.length() > 0 ? sb.toString() : Intl.intl("<edit>");
        d_customCtrBtn.setText(escapeHTML(formatText(d_customCtrBtn, txt.toString())));
    }

    protected static String escapeHTML(String txt) {
        return guiUtil.escapeHTML(txt);
    }

    private String formatText(HTMLBtn label, String text) {
        return guiUtil.formatText(label, text);
    }

    // Helper.

    private boolean arrayHasInt( //
                               int[] arrayIn, int... queryInts //
    ) {
        // True when any value of arrayIn equals any query value; an empty arrayIn or no queries
        // gives false.
        for (int i : arrayIn) {
            for (int q : queryInts) {
                if (i == q)
                    return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the scalar and vector combos and the time list from the view's current results,
     * then reselects the time nearest the previous selection.
     */
    public void update() {

        // The old selection is read before the list model is replaced below.
        int timeIx = d_timeList.getSelectedIndex();
        Double time = (Double)d_timeList.getSelectedValue();

        Data3D results = d_view.getResults();

        boolean hasFluxData = FluxUtil.hasFluxData(results);

        int fluxIxs[] = {};
        if (hasFluxData) {
            fluxIxs = ((IFluxData3D)results).getFluxVarIndices();
        }
        // Each flux vector takes three variable slots, removed from the scalar count; e.g. 10
        // variables with flux index {4} give size 7.
        int size = results.getNumVariables() - 3 * fluxIxs.length;

        String vars[] = new String[size];

        for (int v = 0; v < size; v++) {
            // 3 flux vars:
            boolean skip = arrayHasInt(fluxIxs, v, v - 1, v - 2);

            // A slot is skipped when it is a flux index or one of the two after it; with flux
            // index 4 and size 7, slots 4, 5 and 6 stay null while 0 to 3 get names.
            if (!skip) {
                vars[v] = results.varIndexToName(v);
            }
        }
        d_varCombo.setItems(vars);
        // Selecting the view's own index is ignored by the combo's listener.
        d_varCombo.setSelectedIndex(d_view.getVarIndex());

        if (hasFluxData) {

            IFluxData3D fluxData = (IFluxData3D)results;

            String[] vectors = new String[fluxIxs.length];
            for (int v = 0; v < fluxIxs.length; v++) {
                int fluxIx = fluxIxs[v];
                // Each vector is named after its flux variable with "(x)" removed, e.g. "Q(x)"
                // becomes "Q".
                vectors[v] = fluxData.varIndexToName(fluxIx).replaceAll("\\(x\\)", "");
            }
            if (vectors != null) {
                d_vectorCombo.setItems(vectors);
                d_vectorCombo.setSelectedIndex(d_view.getVectorIndex());
            }
        }

        // Times come from the current scalar variable and are sorted ascending, which the binary
        // search in maintainTimeStepIx relies on.
        double[] times = results.getTimes(d_view.getVarIndex());
        Arrays.sort(times);
        // A new model on each call; its rows are the sorted times as Double.
        d_timeList.setModel(new AbstractListModel() {
            @Override
            public int getSize() {
                return times.length;
            }

            @Override
            public Object getElementAt(int index) {
                return times[index];
            }
        }
        );

        d_timeList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( //
                //
                                                          JList list, Object value, int index, boolean isSelected, //
                                                          boolean cellHasFocus //
            ) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Rows show the time through Global.format instead of Double.toString.
                setText(Global.format(((Double)value).doubleValue()));
                return this;
            }
        }
        );

        // With no times nothing is selected and the view's time step is left unchanged.
        if (times.length > 0) {
            int selectIx = maintainTimeStepIx(timeIx, time, times);
            d_timeList.setSelectedIndex(selectIx);
            d_view.setTimeStep(selectIx);
        }
        d_view.repaint();
    }

    /**
     * Picks the index in the new sorted times for the previously selected time: the same index if
     * it still shows that time, else an exact match, else the nearest neighbour.
     */
    private int maintainTimeStepIx( //
                                  int timeIx, Double selectedTime, final double[] times //
    ) {

        if (selectedTime == null)
            return 0; // Nothing selected yet.

        // A non-null selected time means a row was selected, so timeIx is not -1; called from
        // update(), the model already holds the new times, so this asks whether the old row still
        // shows the same value.
        assert timeIx >= 0;
        if (timeIx < d_timeList.getModel().getSize() //
                && ((Double)d_timeList.getModel().getElementAt(timeIx)).equals(selectedTime) //
        ) {
            return timeIx;
        }

        // binarySearch returns -(insertion point) - 1 when the value is absent; e.g. times {0, 10,
        // 20} and 14 give -3, so insertionPoint is 2.
        int approxIx = Arrays.binarySearch(times, selectedTime.doubleValue());
        if (approxIx >= 0) {
            // Exact time was found in the array of new simulation times
            return approxIx;
        }

        int insertionPoint = -approxIx - 1;

        int newTimeIx;
        if (insertionPoint == 0) { // All new simulation times lie after selectedTime
            newTimeIx = 0;
        } else if (insertionPoint == times.length) { // All new simulation times lie before selectedTime
            newTimeIx = times.length - 1;
        } else {
            // Then times[insertionPoint-1] < selectedTime <
            // times[insertionPoint]. Pick the nearer one.
            double before = times[insertionPoint - 1], after = times[insertionPoint];

            // Continuing the example, 14 - 10 = 4 is less than 20 - 14 = 6, so index 1 (time 10)
            // is chosen; an exact tie picks the later time.
            newTimeIx = selectedTime - before < after - selectedTime //
                ? insertionPoint - 1 //
                : insertionPoint;
        }
        return newTimeIx;
    }

    /**
     * Copies the view's display flags, selections, contours and vector settings into the controls.
     */
    public void initializeFromResultsView() {
        d_ckColorblockPlotsEnabled.setSelected(d_view.getShowColorBlock());
        d_ckIsoEnabled.setSelected(d_view.getShowIsoSurfs());
        d_ckShowVectRect.setSelected(d_view.getShowVectors());
        d_ckSlicePlanes.setSelected(d_view.getShowSlicePlanes());
        d_colorByCellBtn.setSelected(d_view.getColorByCell());

        SelectableAction showVectorsVoronoiAction = d_view.getActions().getShowVectorsVoronoi();
        // The action's state is applied first and then overridden by the view's own Voronoi flag,
        // so the view decides the final checkbox state.
        boolean checkbox = showVectorsVoronoiAction.isSelected();
        d_ckShowVect.setSelected(checkbox);

        checkbox = d_view.getShowVoronoiVectors();
        d_ckShowVect.setSelected(checkbox);

        d_cellCentered.setEnabled(checkbox);
        d_connectionCentered.setEnabled(checkbox);
        // One centered button is selected here: connection centered whenever the view is not set
        // to a single vector per cell.
        if (d_view.getSingleVectorPerCell()) {
            d_cellCentered.setSelected(true);
        } else {
            d_connectionCentered.setSelected(true);
        }
        // An out-of-range var index, e.g. 5 with only 3 items, is reset to 0 before it is
        // selected.
        if (d_view.getVarIndex() >= d_varCombo.getItemCount())
            d_view.setVarIndex(0);
        d_varCombo.setSelectedIndex(d_view.getVarIndex());
        // The vector index is applied only when it falls within the combo's items; e.g. index 2
        // needs at least 3 items.
        if (d_vectorCombo.getItemCount() - 1 >= d_view.getVectorIndex())
            d_vectorCombo.setSelectedIndex(d_view.getVectorIndex());

        Isosurf.IContours contours = d_view.getIsosurfs().getContours();

        // The contours must be a ContourList or a ContourRange: a list switches to Custom and is
        // saved under the current var index, while a range switches to Auto with its count in the
        // spinner.
        if (contours instanceof Isosurf.ContourList) {
            Isosurf.ContourList ctrs = (Isosurf.ContourList)contours;
            d_customCtrRB.setSelected(true);
            saveIsosurfContourList(ctrs);
            updateCustomIsosurfContourBtn();
        } else {
            Isosurf.ContourRange ctrs = (Isosurf.ContourRange)contours;
            d_autoCtrRB.setSelected(true);
            d_isoSpinner.setValue(ctrs.count);
        }

        // Slider positions come from the view's vector properties: scale, magnitude ratio and
        // sampled percentage.
        d_scaleSlider.setMappedValue(d_view.getVectorProperties().getScale());
        d_rangeSlider.setMappedValue(d_view.getVectorProperties().getMagnitudeRatio());
        d_sampleSlider.setMappedValue(d_view.getVectorProperties().getPercentage());
    }

    /**
     * Falls back to 1 when the sampler slider has not been built.
     */
    public int getVectorSamplerOnRatio() {
        return d_sampleSlider != null ? d_sampleSlider.getValue() : 1;
    }

    public int getSelectedTime() {
        return d_timeList.getSelectedIndex();
    }

    public int getSelectedVar() {
        return d_varCombo.getSelectedIndex();
    }

    /**
     * Passes the current vector selection and counts to the view's vector rebuild, with the wait
     * cursor shown around it.
     */
    public void delegateToResultsView(String updateType) {

        // The number of time steps of the vector variables (they share their flux file's times), not an index.
        int timeStep = FluxUtil.hasFluxData(d_view.getResults()) ? d_view.getResults().getNumTimesteps(((IFluxData3D) d_view.getResults()).getFluxVarIndices()[0]) : 0;

        // vecIndex is the number of vector entries, not the selected one; the selection goes to
        // setVectorIndex first.
        int vecIndex = d_vectorCombo.getItemCount();
        int vecCurIndex = d_vectorCombo.getSelectedIndex();
        Application.getApp().beginWaitCursor(true);

        d_view.setVectorIndex(vecCurIndex);
        d_view.updateDataSetVectors(timeStep, vecIndex, updateType);
        Application.getApp().endWaitCursor();

    }

    // Like delegateToResultsView, but uses the Voronoi vector update on Voronoi meshes.
    public void delegateToResultsViewForVoronoi(String updateType) {
        // The number of time steps of the vector variables (they share their flux file's times), not an index.
        int timeStep = FluxUtil.hasFluxData(d_view.getResults()) ? d_view.getResults().getNumTimesteps(((IFluxData3D) d_view.getResults()).getFluxVarIndices()[0]) : 0;

        int vecIndex = d_vectorCombo.getItemCount();
        int vecCurIndex = d_vectorCombo.getSelectedIndex();
        Application.getApp().beginWaitCursor(true);

        d_view.setVectorIndex(vecCurIndex);

        // Branches on the view's mesh type, and each path ends the wait cursor.
        if (d_view.getMesh() instanceof MeshVoronoi) {

            d_view.updateDataSetVectorsVoronoi(timeStep, vecIndex, updateType);

            Application.getApp().endWaitCursor();
        } else {
            d_view.updateDataSetVectors(timeStep, vecIndex, updateType);

            Application.getApp().endWaitCursor();
        }
    }

    /**
     * Returns "" rather than null when nothing is selected.
     */
    public String getSelectedVector() {
        String txt = "";
        if (d_vectorCombo.getSelectedItem() != null)
            txt = (String)d_vectorCombo.getSelectedItem();
        return txt;
    }

    public String getSelectedVectorAt(int i) {
        return (String)d_vectorCombo.getItemAt(i);
    }

    public int getVarComboCount() {
        return d_varCombo.getItemCount();
    }

    public int getTimeListCount() {
        return d_timeList.getModel().getSize();
    }

    /**
     * Rows hold Double times in ascending order.
     */
    public Double getTimeListAt(int i) {
        return (Double)d_timeList.getModel().getElementAt(i);
    }

    /**
     * Uses Double.toString, not the Global.format text shown in the list.
     */
    public String getTimeListStringAt(int i) {
        return ((Double)d_timeList.getModel().getElementAt(i)).toString();
    }

}
