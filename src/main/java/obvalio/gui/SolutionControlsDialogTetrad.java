/*
 * Edits a model's solver settings in a modal Swing dialog with four tabs: Times, Weighting,
 * Iteration and Controls. The settings are stored in the legacy AttributeSet that the document
 * supplies. The constructor gets that attribute set first and then builds the tab panels. Each
 * panel constructor creates the outer class's control fields, fills them from the attribute set
 * through TetradConstants getters, and wires listeners that enable or disable paired controls.
 * doModal centres and shows the dialog. Only on OK does it read the controls back into the
 * attribute set and flag the document as modified. Several radio pairs and combo boxes treat a
 * stored 0.0 as the "off" choice, both on load and on save.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

/**
 * Every input control is a field of the outer class, so the inner panel classes can create it and
 * doModal can read it after the dialog closes. Each control field stays null until its panel's
 * constructor has run, so doModal depends on the constructor having built all four tabs.
 */
public class SolutionControlsDialogTetrad {
    private JFrame          d_frame;  // Parent frame
    /**
     * Model document passed in by the caller; it is read only in the constructor, to fetch the
     * attribute set.
     */
    private ObvaLioDoc     d_petraMod;   // Current model
    /**
     * Main modal dialog; doModal treats a result of 1 from it as OK.
     */
    private guiDialog       d_dialog;
    /**
     * Attribute set that the panels load their initial values from and that doModal writes to on
     * OK. It must be assigned before any panel is constructed, because the panel constructors read
     * it.
     */
    private AttributeSet    d_attr;

    // Times panel
    private guiDoubleField      d_startTime;
    /**
     * Times tab fields are created with no initial value taken from the attribute set.
     */
    private guiDoubleField      d_endTime;
    private guiDoubleField      d_dtn;
    /**
     * Grouped with d_userSpecRB so only one can be selected; the selection decides whether
     * d_uniformInc or the user-specified Edit button is enabled.
     */
    private guiRadioButton      d_uniformRB;
    private guiRadioButton      d_userSpecRB;
    /**
     * Enabled only while d_uniformRB is selected.
     */
    private guiDoubleField      d_uniformInc;
    /**
     * Besides its own value, this field's preferred width is used to size both Edit buttons on the
     * Times tab.
     */
    private guiIntField         d_ntm;

    // Weighting panel
    private guiRadioButton      d_baseFivePt;
    /**
     * On load a stored WT9 of 0.0 selects d_baseFivePt, and any other value selects this button.
     * On OK, five-point writes 0.0 and nine-point writes d_wt9.
     */
    private guiRadioButton      d_baseNinePt;
    /**
     * Defaults to one third and is limited to the 0.3 to 0.4 range; it is enabled only while
     * nine-point is chosen for the base grid.
     */
    private guiDoubleField      d_wt9;
    private guiRadioButton      d_refinedFivePt;
    /**
     * Same encoding as the base-grid pair, but for WT9RA on refined grid areas.
     */
    private guiRadioButton      d_refinedNinePt;
    /**
     * Refined-area counterpart of d_wt9, with the same default and range.
     */
    private guiDoubleField      d_wt9ra;

    // Iteration panel
    private guiIntField         d_newtmx;
    /**
     * The iteration fields are filled from the attribute set and written back unchanged on OK;
     * none of them has a range set here.
     */
    private guiDoubleField      d_ctol;
    private guiDoubleField      d_dampmn;
    private guiIntField         d_mxiti;
    private guiIntField         d_mxito;
    private guiIntField         d_nord;
    private guiDoubleField      d_ctolit;

    /**
     * d_notOp and d_user encode DPTOLI: "Not Operative" stands for 0.0, and "User Specified" uses
     * d_dptoli.
     */
    private guiRadioButton      d_notOp;
    private guiRadioButton      d_user;
    /**
     * Shows the stored DPTOLI even when that value is 0.0, but is disabled unless d_user is
     * selected.
     */
    private guiDoubleField  d_dptoli;

    // Controls panel
    private guiIntField         d_nrepmx;
    private guiIntField         d_nresmx;
    private guiDoubleField      d_dtmmx;
    /**
     * At index 0 ("No Limit") each of these limit combos makes doModal write 0.0, whatever its
     * paired field holds. Index 1 writes the field's value.
     */
    private guiComboBox         d_dtmmxCB;
    private guiDoubleField      d_flowmx;
    private guiComboBox         d_flowmxCB;
    private guiDoubleField      d_flgmx;
    private guiComboBox         d_flgmxCB;
    private guiDoubleField      d_dtmmul;
    /**
     * The selected index is written directly as ITSSUP, so "Inactive" stores 0 and "Active" stores
     * 1.
     */
    private guiComboBox         d_itssupCB;
    private guiDoubleField      d_anorp;
    private guiDoubleField      d_anors;
    private guiDoubleField      d_anorx;
    private guiDoubleField      d_anort;

    /**
     * Constructor for dialog
     */
    public SolutionControlsDialogTetrad (JFrame frame, ObvaLioDoc petraMod) 
    {
        // Kept so the Edit sub-dialogs can use the same parent frame.
        d_frame = frame;
        d_petraMod = petraMod;

        // Get the attribute set for the model
        d_attr = d_petraMod.getLegacyAttrs();

        // Create the Dialog
        d_dialog = new guiDialog(d_frame, "Solution Controls" , 9);

                
        // Create the GUI
        Container pane= d_dialog.getDialogPane();
        // BorderLayout with the tabbed pane in the centre lets the tabs fill the whole dialog
        // pane.
        pane.setLayout(new BorderLayout());
        // Tab order is Times, Weighting, Iteration, Controls. Each panel constructor assigns its
        // share of the outer control fields as a side effect.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Times", new TimesPanel());
        tabbedPane.addTab("Weighting", new WeightingPanel());
        tabbedPane.addTab("Iteration", new IterationPanel());
        tabbedPane.addTab("Controls", new ControlsPanel());
        // pack runs after all tabs are added, so the size that doModal centres on covers the
        // largest tab.
        pane.add(tabbedPane, BorderLayout.CENTER);

        // Size the dialog
        d_dialog.pack();
    }

    /**
     * Display the dialog modally and return if the ok button
     * was pressed
     */
    public boolean doModal() 
    {
        // Set location of dialog
        Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();
        // The size comes from the pack call in the constructor. For example, a 1920x1080 screen
        // and a 600x400 dialog give a location of (660, 340).
        Dimension dDim = d_dialog.getSize();
        d_dialog.setLocation(sDim.width/2 - dDim.width/2,
                sDim.height/2 - dDim.height/2);

        // Show modal dialog
        if(d_dialog.doModal() == 1)
        {
            // Save happens only on OK. The five-point choice stores 0.0, otherwise the weight
            // field's value is stored. getValue is cast to Double, so the field must hold a Double
            // at this point.
            if(d_baseFivePt.isSelected())
                TetradConstants.setWT9(d_attr, 0.0);
            else
                TetradConstants.setWT9(d_attr, ((Double) d_wt9.getValue()) 
                        .doubleValue());
            // Same rule for the refined-area weight: five-point stores 0.0, nine-point stores
            // d_wt9ra.
            if(d_refinedFivePt.isSelected())
                TetradConstants.setWT9RA(d_attr, 0.0);
            else
                TetradConstants.setWT9RA(d_attr, ((Double) d_wt9ra.getValue())
                        .doubleValue());
            // The Newton and iterative-solver settings are copied back unconditionally, with
            // Integer casts for the int fields and Double casts for the real fields.
            TetradConstants.setNEWTMX(d_attr, ((Integer) d_newtmx.getValue())
                    .intValue());
            TetradConstants.setCTOL(d_attr, ((Double) d_ctol.getValue())
                    .doubleValue());
            TetradConstants.setDAMPMN(d_attr, ((Double) d_dampmn.getValue())
                    .doubleValue());
            TetradConstants.setMXITI(d_attr, ((Integer) d_mxiti.getValue())
                    .intValue());
            TetradConstants.setMXITO(d_attr, ((Integer) d_mxito.getValue())
                    .intValue());
            TetradConstants.setNORD(d_attr, ((Integer) d_nord.getValue())
                    .intValue());
            TetradConstants.setCTOLIT(d_attr, ((Double) d_ctolit.getValue())
                    .doubleValue());

            // "Not Operative" writes 0.0, so reopening the dialog selects it again. Any value
            // typed into the disabled field is discarded.
            if(d_notOp.isSelected())
                TetradConstants.setDPTOLI(d_attr, 0.0);
            else 
                TetradConstants.setDPTOLI(d_attr, ((Double) d_dptoli.getValue())
                        .doubleValue());
            
            // Repeat and residual limits are copied back as integers with no sentinel handling.
            TetradConstants.setNREPMX(d_attr,((Integer) d_nrepmx.getValue())
                    .intValue());
            TetradConstants.setNRESMX(d_attr,((Integer) d_nresmx.getValue())
                    .intValue());
            // Combo index 0 means "No Limit" and stores 0.0. For example, if 5.0 is left in the
            // field while "No Limit" is selected, DTMMX becomes 0.0.
            if(d_dtmmxCB.getSelectedIndex() == 0)
                TetradConstants.setDTMMX(d_attr, 0.0);
            else
                TetradConstants.setDTMMX(d_attr,((Double) d_dtmmx.getValue())
                        .doubleValue()); 
            // Same "No Limit" rule for FLOWMX.
            if(d_flowmxCB.getSelectedIndex() == 0)
                TetradConstants.setFLOWMX(d_attr, 0.0);
            else
                TetradConstants.setFLOWMX(d_attr,((Double) d_flowmx.getValue())
                        .doubleValue()); 
            // Same "No Limit" rule for FLGMX.
            if(d_flgmxCB.getSelectedIndex() == 0)
                TetradConstants.setFLGMX(d_attr, 0.0);
            else
                TetradConstants.setFLGMX(d_attr,((Double) d_flgmx.getValue())
                        .doubleValue()); 
            // The multiplier and the four norms are copied back without any sentinel handling.
            TetradConstants.setDTMMUL(d_attr,((Double) d_dtmmul.getValue())
                    .doubleValue());
            // The index is stored as the value. A stored ITSSUP of 2 would load as "Active" and be
            // saved back as 1.
            TetradConstants.setITSSUP(d_attr, d_itssupCB.getSelectedIndex());
            TetradConstants.setANORP(d_attr,((Double) d_anorp.getValue())
                    .doubleValue());
            TetradConstants.setANORS(d_attr,((Double) d_anors.getValue())
                    .doubleValue());
            TetradConstants.setANORX(d_attr,((Double) d_anorx.getValue())
                    .doubleValue());
            TetradConstants.setANORT(d_attr,((Double) d_anort.getValue())
                    .doubleValue());
            
            // Flags the document returned by ObvaLio.document() as modified; this is reached only
            // on the OK path.
            ObvaLio.document().setModified();
            return true;
        }
        // Any result other than 1 returns false, and the attribute set is left unchanged.
        return false;
    }
    
     /**
     * Panel for controlling times for solution and restarts
     */
    private class TimesPanel extends JPanel {
        /**
         * Enabled only while d_userSpecRB is selected; clicking it opens the solution-times
         * sub-dialog.
         */
        private JButton userSpecButton = new JButton("Edit...");
        /**
         * Always enabled; clicking it opens the restart-times sub-dialog.
         */
        private JButton restartButton = new JButton("Edit...");

        /**
         * Builds the Times tab. Its fields start empty, and the uniform-increment option is
         * selected by default.
         */
        public TimesPanel() {
            super(new GridBagLayout());

            // Create controls
            d_startTime = new guiDoubleField();
            d_endTime = new guiDoubleField();
            d_dtn = new guiDoubleField();
            d_uniformRB = new guiRadioButton("Uniform Increment:");
            d_userSpecRB = new guiRadioButton("User Specified:");
            d_uniformInc = new guiDoubleField();
            d_ntm = new guiIntField();
            // Takes d_ntm's preferred width and the restart button's preferred height, so both
            // Edit buttons line up with the field column.
            Dimension buttonSize = new Dimension(
                    d_ntm.getPreferredSize().width, 
                    restartButton.getPreferredSize().height);
            userSpecButton.setPreferredSize(buttonSize);
            restartButton.setPreferredSize(buttonSize);

            // Layout controls
            GridBagUtil.add(this, new guiLabel("Start Time - TIME:"), 
                    0, 0, 1, 1, 12, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel("End Time - TIME:"), 
                    0, 1, 1, 1, 0, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel("First Time Step - DTN:"), 
                    0, 2, 1, 1, 0, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Intermediate Solution and Plot Times - TIME:"), 
                    0, 3, 1, 1, 0, 12, 6, 12);
            GridBagUtil.add(this, d_uniformRB, 0, 4, 1, 1, 
                    0, 30, 0, 12);
            GridBagUtil.add(this, d_userSpecRB, 0, 5, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel("Max Num Time Steps - NTM:"), 
                    0, 6, 1, 1, 0, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel("Times to Save Restart Data:"), 
                    0, 7, 1, 1, 0, 12, 6, 12);

            GridBagUtil.add(this, d_startTime, 1, 0, 1, 1, 
                    12, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_endTime, 1, 1, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_dtn, 1, 2, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_uniformInc, 1, 4, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, userSpecButton, 1, 5, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_ntm, 1, 6, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, restartButton, 1, 7, 1, 1, 
                    0, 0, 5, 11, 0, 1.0, 1.0);
            
            // Control RB lock
            ButtonGroup bg1 = new ButtonGroup();
            // The ButtonGroup keeps the two options mutually exclusive.
            bg1.add(d_uniformRB);
            bg1.add(d_userSpecRB);
            // One listener serves both buttons; it tells them apart by the event source.
            RBListener listener = new RBListener();
            d_uniformRB.addActionListener(listener);
            d_userSpecRB.addActionListener(listener);
            // Runs after the listener is attached, so the click both selects the uniform option
            // and runs RBListener. This enables d_uniformInc and disables userSpecButton.
            d_uniformRB.doClick();

            // Add button listeners
            userSpecButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // A new sub-dialog is built on each click, and its boolean result is not used.
                    new EditSolutionTimes().doModal();
                }
            });
            restartButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Same pattern as the solution-times button, using the restart-times
                    // sub-dialog.
                    new EditRestartTimes().doModal();
                }
            });
        }
        
        /**
         * Listener for RadioButton changes on the time panel to enable/disable
         * the text field or button which follows it.
         */
    private class RBListener implements ActionListener 
    {
        /**
         * Called in response to the action taking place on the
         * GUI item.
         * @param event     the action event to handle
         */
        public void actionPerformed(ActionEvent event) 
        {
            // Check which button was changed and act accordingly
            if(event.getSource() == d_uniformRB) 
            {
                // Uniform increment selected: the increment field is enabled and the list editor
                // is disabled.
                d_uniformInc.setEnabled(true);
                userSpecButton.setEnabled(false);
            }
            else 
            {
                // Reached only for d_userSpecRB, since the listener is attached to just the two
                // time radios.
                d_uniformInc.setEnabled(false);
                userSpecButton.setEnabled(true);

            }
        }
    }
    }
    
    /**
     * Panel for controlling Iteration
     */
    private class IterationPanel extends JPanel {

        /**
         * Builds the Iteration tab from the stored settings. The DPTOLI radio is then chosen by
         * whether the stored value is zero.
         */
        public IterationPanel() {
            super(new GridBagLayout());

            // Create controls
            d_newtmx = new guiIntField(TetradConstants.getNEWTMX(d_attr));
            d_ctol = new guiDoubleField(TetradConstants.getCTOL(d_attr));
            d_dampmn = new guiDoubleField(TetradConstants.getDAMPMN(d_attr));
            d_mxiti = new guiIntField(TetradConstants.getMXITI(d_attr));
            d_mxito = new guiIntField(TetradConstants.getMXITO(d_attr));
            d_nord = new guiIntField(TetradConstants.getNORD(d_attr));
            d_ctolit = new guiDoubleField(TetradConstants.getCTOLIT(d_attr));
            // Always loaded with the stored value, so switching to "User Specified" shows it; on
            // load it is disabled when that value is 0.0.
            d_dptoli = new guiDoubleField(TetradConstants.getDPTOLI(d_attr));
            d_notOp = new guiRadioButton("Not Operative");
            d_user = new guiRadioButton("User Specified:");

            // Layout controls
            GridBagUtil.add(this, new guiLabel("Newtonian Iteration"), 
                    0, 0, 1, 1, 12, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Iterations per Step - NEWTMX:"), 0, 1, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Convergence Tol. on Residuals - CTOL:"), 0, 2, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Minimum Damping Before Repeated - DAMPMN:"), 0, 3, 
                    1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Iterative Solver Control"), 0, 4, 1, 1, 
                    0, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Inner Iterations - MXITI:"), 0, 5, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Outer Iterations - MXITO:"), 0, 6, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Order of Inner Factorization - NORD:"), 0, 7, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Convergence Tol. on Residuals - CTOLIT:"), 0, 8, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Convergence Tol. on Pressure - DPTOLI:"), 0, 9, 1, 1, 
                    0, 30, 6, 12);
            
            GridBagUtil.add(this, d_notOp, 0, 10, 1, 1, 
                    0, 48, 0, 12);    
            GridBagUtil.add(this, d_user, 0, 11, 1, 1, 
                    0, 48, 12, 12);    
 
            GridBagUtil.add(this, d_newtmx, 1, 1, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_ctol, 1, 2, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_dampmn, 1, 3, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_mxiti, 1, 5, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_mxito, 1, 6, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_nord, 1, 7, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_ctolit, 1, 8, 1, 1, 
                    0, 0, 5, 12, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_dptoli, 1, 11, 1, 1, 
                    0, 0, 5, 
                    12, 0, 1.0, 1.0);

            // Makes "Not Operative" and "User Specified" mutually exclusive.
            ButtonGroup bg1 = new ButtonGroup();
            bg1.add(d_notOp);
            bg1.add(d_user);
            
            // Listeners must be attached before the doClick below, or the initial enabled state of
            // d_dptoli would not be set.
            RBListener listener = new RBListener();
            d_notOp.addActionListener(listener);
            d_user.addActionListener(listener);

            // A stored 0.0 selects "Not Operative" and disables the field. For example, a stored
            // 1.5 selects "User Specified" and leaves the field enabled showing 1.5.
            if (TetradConstants.getDPTOLI(d_attr) == 0.0)
                d_notOp.doClick();
            else
                d_user.doClick();

        }
        /**
        * Listener for RadioButton changes on the iteration panel to
        * enable/disable the pressure tolerance field.
        */
        private class RBListener implements ActionListener 
        {
            /**
             * Called in response to the action taking place on the
             * GUI item.
             * @param event     the action event to handle
             */
            public void actionPerformed(ActionEvent event) 
            {
                // Check which button was changed and act accordingly
                boolean enableSpecifiedPanel = 
                (event.getSource() == d_user);

                // True only when the event came from d_user, so a click on d_notOp disables the
                // field.
                d_dptoli.setEnabled(enableSpecifiedPanel);
            }
        }
    }
        
     /**
     * Panel for controlling weighting
     */
    private class WeightingPanel extends JPanel {
        /**
         * Held as fields so the listeners can grey out each label together with its weight field.
         */
        guiLabel wt9LAB;
        guiLabel wt9raLAB;

        /**
         * Builds the Weighting tab. The base grid and the refined areas each get a five-point or
         * nine-point choice with an optional weight.
         */
        public WeightingPanel() {
            super(new GridBagLayout());

            // Create controls
            d_baseFivePt = new guiRadioButton("Standard Five Point");
            // Both radio pairs reuse the same two captions; the row they are placed in tells them
            // apart.
            d_baseNinePt = new guiRadioButton("Nine Point");
            d_refinedFivePt = new guiRadioButton("Standard Five Point");
            d_refinedNinePt = new guiRadioButton("Nine Point");
            // The default of one third (about 0.333) lies inside the allowed range and remains
            // only when no nonzero weight is stored.
            d_wt9 = new guiDoubleField(1.0 / 3.0);
            d_wt9ra = new guiDoubleField(1.0 / 3.0);
            // Limits both weights to between 0.3 and 0.4, using DoubleVR.between.
            d_wt9.setValueRange(DoubleVR.between(0.3, 0.4, true, true));
            d_wt9ra.setValueRange(DoubleVR.between(0.3, 0.4, true, true));
            wt9LAB = new guiLabel("Weight - WT9:");
            wt9raLAB = new guiLabel("Weight - WT9RA:");

            // Layout controls
            GridBagUtil.add(this, new guiLabel("Base Grid:"), 0, 0, 1, 1, 
                    12, 12, 6, 12);
            GridBagUtil.add(this, d_baseFivePt, 0, 1, 1, 1, 
                    0, 30, 0, 12);
            GridBagUtil.add(this, d_baseNinePt, 0, 2, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, wt9LAB, 0, 3, 1, 1, 
                    0, 48, 12, 12);

            GridBagUtil.add(this, new guiLabel("Refined Grid Areas:"), 0, 4, 1, 1, 
                    0, 12, 6, 12);
            GridBagUtil.add(this, d_refinedFivePt, 0, 5, 1, 1, 
                    0, 30, 0, 12);
            GridBagUtil.add(this, d_refinedNinePt, 0, 6, 1, 1, 
                    0, 30, 6, 12);
            GridBagUtil.add(this, wt9raLAB, 0, 7, 1, 1, 
                    0, 48, 12, 12);

            GridBagUtil.add(this, d_wt9, 1, 3, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_wt9ra, 1, 7, 1, 1, 
                    0, 0, 5, 11, 0, 1.0, 1.0);

            // Add controllers
            ButtonGroup bg1 = new ButtonGroup();
            // Two separate groups, so the base and refined choices are independent of each other.
            bg1.add(d_baseFivePt);
            bg1.add(d_baseNinePt);
            ButtonGroup bg2 = new ButtonGroup();
            bg2.add(d_refinedFivePt);
            bg2.add(d_refinedNinePt);

            // A separate listener for each group, so each one toggles only its own label and
            // field.
            RBListenerBase lb = new RBListenerBase();
            RBListenerRefined lr = new RBListenerRefined();
            d_baseFivePt.addActionListener(lb);
            d_baseNinePt.addActionListener(lb);
            d_refinedFivePt.addActionListener(lr);
            d_refinedNinePt.addActionListener(lr);

            // Set initial value of controls
            if(TetradConstants.getWT9(d_attr) == 0.0)
                d_baseFivePt.doClick();
            else {
                // Clicked before setValue, so the field is enabled and then shows the stored
                // weight. For example, a stored 0.35 selects nine-point and displays 0.35.
                d_baseNinePt.doClick();
                d_wt9.setValue(TetradConstants.getWT9(d_attr));
            }
            // The refined-area weight uses the same 0.0 rule as the base grid.
            if(TetradConstants.getWT9RA(d_attr) == 0.0)
                d_refinedFivePt.doClick();
            else {
                // Same order as for the base grid: select nine-point first, then load the stored
                // WT9RA.
                d_refinedNinePt.doClick();
                d_wt9ra.setValue(TetradConstants.getWT9RA(d_attr));
            }
        }
        /**
        * Listener for RadioButton changes to enable/disable the base grid
        * weight field and its label.
        */
        private class RBListenerBase implements ActionListener {

            /**
             * Any event from d_baseFivePt gives false, so the label and field are disabled
             * together.
             */
            public void actionPerformed(ActionEvent event) {

                // Check which button was changed and act accordingly
                boolean enableWT9 = (event.getSource() == d_baseNinePt);
                // Label and field are toggled together.
                wt9LAB.setEnabled(enableWT9);
                d_wt9.setEnabled(enableWT9);
            }
        }

        /**
        * Listener for RadioButton changes to enable/disable the refined grid
        * weight field and its label.
        */
        private class RBListenerRefined implements ActionListener {
            /**
             * Refined-area counterpart: only d_refinedNinePt enables the WT9RA label and field.
             */
            public void actionPerformed(ActionEvent event) {

                // Check which button was changed and act accordingly
                boolean enableWT9RA = (event.getSource() == d_refinedNinePt);
                // Label and field are toggled together.
                wt9raLAB.setEnabled(enableWT9RA);
                d_wt9ra.setEnabled(enableWT9RA);
            }
        }
    }
        
     /**
     * Panel for controlling Controls
     */
    private class ControlsPanel extends JPanel {
        /**
         * Index 0 of each limit option list is the 0.0 sentinel that doModal writes.
         */
        private String[] dtmmxOPTS = { "No Limit", "User Defined" };
        private String[] flowmxOPTS = { "No Limit", "User Defined" };
        private String[] flgmxOPTS = { "No Limit", "User Defined" };
        /**
         * Each index equals the ITSSUP value that doModal stores.
         */
        private String[] itssupOPTS = { "Inactive", "Active" };

        /**
         * Builds the Controls tab. The value fields are filled from the attribute set, and each
         * limit combo is then set from whether its stored value is zero.
         */
        public ControlsPanel() {
            super(new GridBagLayout());

            // Create controls
            d_nrepmx = new guiIntField(TetradConstants.getNREPMX(d_attr));
            // Integer limit fields have no paired combo and are always enabled.
            d_nresmx = new guiIntField(TetradConstants.getNRESMX(d_attr));
            // The limit fields are filled even when the stored value is 0.0; their combo listeners
            // then disable them.
            d_dtmmx = new guiDoubleField(TetradConstants.getDTMMX(d_attr));
            d_dtmmxCB = new guiComboBox(dtmmxOPTS);
            d_flowmx = new guiDoubleField(TetradConstants.getFLOWMX(d_attr));
            d_flowmxCB = new guiComboBox(flowmxOPTS);
            d_flgmx = new guiDoubleField(TetradConstants.getFLGMX(d_attr));
            d_flgmxCB = new guiComboBox(flgmxOPTS);
            // The multiplier and norm fields are always enabled and have no sentinel.
            d_dtmmul = new guiDoubleField(TetradConstants.getDTMMUL(d_attr));
            d_itssupCB = new guiComboBox(itssupOPTS);
            d_anorp = new guiDoubleField(TetradConstants.getANORP(d_attr));
            d_anors = new guiDoubleField(TetradConstants.getANORS(d_attr));
            d_anorx = new guiDoubleField(TetradConstants.getANORX(d_attr));
            d_anort = new guiDoubleField(TetradConstants.getANORT(d_attr));

            // Layout controls
            GridBagUtil.add(this, new guiLabel("Time Step Controls"), 
                    0, 0, 1, 1, 12, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Repeats of Step - NREPMX:"), 0, 1, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Increase of Residual - NRESMX:"), 0, 2, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Time Step - DTMMX (days):"), 0, 3, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Pore Volume Throughput - FLOWMX:"), 0, 4, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Max Gas Front Throughput - FLGMX:"), 0, 5, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Auto Time Step Multiplier - DTMMUL:"), 0, 6, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Time Step Superselector - ITSSUP:"), 0, 7, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Norms"), 0, 8, 1, 1, 
                    0, 12, 6, 12);
            GridBagUtil.add(this, new guiLabel( 
                        "Pressure - ANORP:"), 0, 9, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Saturation - ANORS:"), 0, 10, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Mole Fraction - ANORX:"), 0, 11, 1, 1, 
                    0, 30, 12, 12);
            GridBagUtil.add(this, new guiLabel(
                        "Temperature - ANORT"), 0, 12, 1, 1, 
                    0, 30, 12, 12);

            // The limit combos sit in the middle column, between the labels and the value fields.
            GridBagUtil.add(this, d_dtmmxCB, 1, 3, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_flowmxCB, 1, 4, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_flgmxCB, 1, 5, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_itssupCB, 1, 7, 1, 1, 
                    0, 0, 5, 11, 0, 0.0, 0.0);
            // The value fields sit in the third column, to the right of the combos.
            GridBagUtil.add(this, d_nrepmx, 2, 1, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_nresmx, 2, 2, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_dtmmx, 2, 3, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_flowmx, 2, 4, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_flgmx, 2, 5, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_dtmmul, 2, 6, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_anorp, 2, 9, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_anors, 2, 10, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_anorx, 2, 11, 1, 1, 
                    0, 0, 3, 11, 0, 0.0, 0.0);
            GridBagUtil.add(this, d_anort, 2, 12, 1, 1, 
                    0, 0, 3, 11,
                    0,1.0,1.0);

            // Add listeners
            d_dtmmxCB.addActionListener(new CBStepListener());
            // The listeners are attached before the initial selections are applied, so those
            // selections can set each paired field's enabled state.
            d_flowmxCB.addActionListener(new CBFlowListener());
            d_flgmxCB.addActionListener(new CBGasListener());

            // Set initial value of controls
            d_dtmmxCB.setSelectedIndex(TetradConstants.getDTMMX(d_attr)==0.0?0:1);
            // A stored 0.0 selects "No Limit", and any other value selects "User Defined".
            d_flowmxCB.setSelectedIndex(TetradConstants.getFLOWMX(d_attr)==0.0?0:1);
            d_flgmxCB.setSelectedIndex(TetradConstants.getFLGMX(d_attr)==0.0?0:1);
            // Only a stored 0 gives "Inactive"; every other value shows "Active".
            d_itssupCB.setSelectedIndex(TetradConstants.getITSSUP(d_attr)==0?0:1);
        }
        /**
         * Listener for changes in maximum time step selection combo box to 
         * enable/disable maximum time step box.
         */
        private class CBStepListener implements ActionListener {

            /**
             * Disables the DTMMX field for "No Limit" and enables it for "User Defined".
             */
            public void actionPerformed(ActionEvent event) {

                // True when index 0 ("No Limit") is selected; the negation below then disables the
                // field.
                boolean enableDTMMX = 
                    (((guiComboBox)event.getSource()).getSelectedIndex() == 0);
                // With "User Defined" selected (index 1), the flag is false and the field is
                // enabled.
                d_dtmmx.setEnabled(!enableDTMMX);
            }
        }

        /**
         * Listener for changes in maximum flow selection combo box to 
         * enable/disable maximum flow box.
         */
        private class CBFlowListener implements ActionListener {

            /**
             * Toggles the FLOWMX field from its combo, with the same index rule as the time-step
             * limit.
             */
            public void actionPerformed(ActionEvent event) {

                boolean enableFLOWMX = 
                    (((guiComboBox)event.getSource()).getSelectedIndex() == 0);
                // Index 0 disables the field, and index 1 enables it.
                d_flowmx.setEnabled(!enableFLOWMX);
            }
        }

        /**
         * Listener for changes in maximum gas front selection combo box to 
         * enable/disable maximum gas front box.
         */
        private class CBGasListener implements ActionListener {

            /**
             * Toggles the FLGMX field from its combo, with the same index rule.
             */
            public void actionPerformed(ActionEvent event) {

                boolean enableFLGMX = 
                    (((guiComboBox)event.getSource()).getSelectedIndex() == 0);
                // Index 0 disables the field, and index 1 enables it.
                d_flgmx.setEnabled(!enableFLGMX);
            }
        }
    }
 
     /**
     * Dialog for selecting times for restart data.
     */
    private class EditRestartTimes {
        /**
         * Hides the outer class's d_dialog, so the doModal below shows this sub-dialog, not the
         * main one.
         */
        private guiDialog d_dialog;

        /**
         * Builds the restart-times sub-dialog with the same frame as the main dialog as its
         * parent.
         */
        public EditRestartTimes() {
            d_dialog = new guiDialog(d_frame, "Edit Save Times", 9);
            Container pane = d_dialog.getDialogPane();
            pane.setLayout(new BorderLayout());
        }

        /**
         * Returns whether the sub-dialog ended with result 1; it writes nothing to the attribute
         * set.
         */
        public boolean doModal() {

            // Set location of dialog
            Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dDim = d_dialog.getSize();
            // Centres on the screen with the same arithmetic as the main dialog, based on this
            // dialog's current size.
            d_dialog.setLocation(sDim.width / 2 - dDim.width / 2, sDim.height / 2
                    - dDim.height / 2);

            // Show modal dialog
            if(d_dialog.doModal() == 1) {
                // Result 1 is treated as OK.
                return true;
            }
            return false;
        }
    }
    
       /**
     * Dialog for entering intermediate output times for solution and plots.
     */
    private class EditSolutionTimes {
        /**
         * Hides the outer class's d_dialog within this class, as EditRestartTimes does.
         */
        private guiDialog d_dialog;

        public EditSolutionTimes() {
            // Uses the outer class's d_frame as parent, so the sub-dialog stacks over the main
            // window.
            d_dialog = new guiDialog(d_frame, "Edit Solution and Plot Times", 9);
            Container pane = d_dialog.getDialogPane();
            pane.setLayout(new BorderLayout());
        }

        /**
         * Shows the solution-times sub-dialog and reports whether it ended with result 1; no
         * values are saved.
         */
        public boolean doModal() {

            // Set location of dialog
            Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dDim = d_dialog.getSize();
            // Same centring calculation as the other dialogs.
            d_dialog.setLocation(sDim.width / 2 - dDim.width / 2, sDim.height / 2
                    - dDim.height / 2);

            // Show modal dialog
            if(d_dialog.doModal() == 1) {
                // Result 1 is treated as OK.
                return true;
            }
            // Every other result counts as cancel.
            return false;
        }
    }   
}
