/*
 * Shows a modal Output Controls dialog for editing the TOUGH output settings held in a document's
 * default attributes. The constructor builds the nested panels, and those panels create the check
 * boxes and fields as fields of the outer class. After that, initPrintBoxes and, for rectangular
 * meshes, initCornerPoint copy attribute values into the controls. This order matters because the
 * controls exist only once their panels are built. doModal shows the dialog and, when it returns
 * 1, encodes the controls back into attributes such as TOUGH_KDATA and TOUGH_MOP01 to TOUGH_MOP07.
 * Print times and the OUTPU block are edited through separate nested dialogs.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.IntVR;

public class OutputParametersDialogTough {

    /**
     * Owner window for this dialog and for the print-times dialog opened from the Edit button.
     */
    private JFrame d_frame;
    
    /**
     * Document default attributes; read when the controls are initialised and written by doModal,
     * by the times button and by the corner point listener.
     */
    private Attributes d_attr;
    
    private thunderheadeng.gui.guiDialog d_dialog;
    
    /**
     * The document cast to ToughDoc; its isSupported answers decide whether the IE7 and FE24
     * controls are created, so every later use of those controls checks the same flag.
     */
    private ToughDoc d_petraMod;
    
    /**
     * Keeps the KDATA boxes cumulative, so a checked box implies that all boxes before it are
     * checked. Example with three boxes all clear: checking the second runs the reverse loop,
     * leaves the third clear, finds the second checked and then checks the first, giving checked,
     * checked, clear.
     */
    private class KDATAListener implements ItemListener {

        /**
         * Set while this listener changes boxes itself; setSelected fires further item events back
         * into this method, and the flag makes those calls return at once instead of recursing.
         */
        private boolean isChanging = false;
        
        public synchronized void itemStateChanged(ItemEvent e) {
            if (isChanging) {
                return;
            }
            isChanging = true; // Guard against simultaneous changing initiated from gui control
            if (e.getStateChange() == ItemEvent.SELECTED) {
                boolean val = false;
                // Walking from the last box down, val turns true at the highest checked box, so
                // every box at or below it ends checked and the boxes above it end clear.
                for (int i=d_ckKdata.length-1; i>=0; i--) {
                    if (d_ckKdata[i].isSelected()) {
                        val = true;
                    }
                    d_ckKdata[i].setSelected(val);
                }
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                boolean val = true;
                // Walking forward, val turns false at the first clear box, so it and every later
                // box end clear; clearing the first of three checked boxes clears all three.
                for (guiCheckBox ck : d_ckKdata) {
                    if (!ck.isSelected()) {
                        val = false;
                    }
                    ck.setSelected(val);
                }
            }
            isChanging = false;
        }
        
    }
    
    /**
     * One box per KDATA option from the EOS, created by AdditionalDataPanel; the array must exist
     * before initPrintBoxes runs.
     */
    private guiCheckBox [] d_ckKdata;
    private guiCheckBox d_printIter;
    private guiCheckBox d_printInDat;
    private guiCheckBox d_printVersion;
    private guiCheckBox d_enableSaveSteps;

    private guiCheckBox d_mop1;
    private guiCheckBox d_mop2;
    private guiCheckBox d_mop3;
    private guiCheckBox d_mop4;
    private guiCheckBox d_mop5;
    private guiCheckBox d_mop6;
    private guiCheckBox d_cornerPoint;
    private guiCheckBox d_ie7;

    
    private guiIntField d_mcyprField;
    /**
     * Created only when FE24 is supported; otherwise it stays null, together with
     * d_enableSaveSteps.
     */
    private guiIntField d_saveStepsFld;
    
    private PrintPanel d_printPanel;
    
    private javax.swing.JButton d_timesButton;
    
    /**
     * Top group of the dialog: print interval, optional save interval, print times, OUTPU block
     * and single-flag print options. It reads d_attr and d_petraMod, so it must be built after the
     * outer constructor has set them.
     */
    private class PrintPanel extends JPanel{
        
        private guiLabel d_evstepLB;
        /**
         * Attributes built from d_attr that receive the OUTPU flag and block text; doModal passes
         * them to copyAttributes only once the dialog is accepted, so these edits reach d_attr
         * only then.
         */
        private Attributes d_tempAttr;
        private guiLabel d_apptLB;
        
        
        public PrintPanel() {
            setLayout(new GridBagLayout());
            d_tempAttr = new Attributes(d_attr);
            // Grid row counter; row++ is applied on the right-hand control, so each label and its
            // control share a row.
            int row = 0;

            d_evstepLB = new guiLabel("Print and Plot Every # Steps - MCYPR:");
            GridBagUtil.add(this, d_evstepLB, 0, row, 1, 1, 5, 12, 5, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            
            d_mcyprField = new guiIntField();
            GridBagUtil.add(this, d_mcyprField, 1, row++, 1, 1, 5, 12, 11, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            // MCYPR is limited to values between 1 and 9999.
            d_mcyprField.setValueRange(IntVR.between(1, 9999, true, true));

            // The save-interval row is added only when the document supports FE24; otherwise both
            // controls stay null.
            if (d_petraMod.isSupported("TOUGH_FE24")) {
                d_enableSaveSteps = new guiCheckBox("Write Save file Every # Steps - FE(24):");
                d_saveStepsFld = new guiIntField();

                // When the SaveStep check box is not checked, disabled the
                // save steps TextField
                LinkStatus.link(d_enableSaveSteps, new Component[]{d_saveStepsFld});
                
                GridBagUtil.add(this, d_enableSaveSteps, 0, row, 1, 1, 
                        0,
                        12,
                        5,
                        12,
                        0, 0.0, 0.0, GridBagConstraints.WEST);
                
                GridBagUtil.add(this, d_saveStepsFld, 1, row++, 1, 1, 
                        0,
                        12,
                        11,
                        12,
                        0, 0.0, 0.0, GridBagConstraints.WEST);
            }

            d_apptLB = new guiLabel("Additional Print & Plot Times - TIMES:");
            GridBagUtil.add(this, d_apptLB, 0, row, 1, 1, 
                    0,
                    12,
                    5,
                    12,
                    0, 0.0, 0.0, GridBagConstraints.WEST);

            d_timesButton = new JButton("Edit...");
            //make button width match the MCYPR edit field
            Dimension preferredSize = d_mcyprField.getPreferredSize();
            d_timesButton.setPreferredSize(new Dimension(preferredSize.width, d_timesButton.getPreferredSize().height));
            
            d_timesButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // TOUGH_ITI holds the count of times, which are stored one per key as
                    // TOUGH_TIS0, TOUGH_TIS1 and so on; an ITI of 0 opens the dialog with an empty
                    // array.
                    int itiCount = d_attr.getInt("TOUGH_ITI");
                    double [] times = new double[itiCount];
                    for (int i=0; i<itiCount; i++) {
                        times[i] = d_attr.getDouble("TOUGH_TIS" + i);
                    }
                    AdditionalPrintTimesDialogTough dlg = new AdditionalPrintTimesDialogTough(d_frame, times);
                    // A result of 1 is the accept path. The new list is written straight into
                    // d_attr at once, not held until the outer dialog is accepted, and ITI and ITE
                    // are both set to its length; three times give TIS0 to TIS2 and ITI = ITE = 3.
                    if (dlg.doModal() == 1) {
                        double [] timesList = dlg.getData();
                        int len = timesList.length;
                        for (int i=0; i<len; i++) {
                            d_attr.add("TOUGH_TIS"+i, timesList[i]);
                        }
                        d_attr.add("TOUGH_ITI", len);
                        d_attr.add("TOUGH_ITE", len);
                    }
                }
            });
            GridBagUtil.add(this, d_timesButton, 1, row++, 1, 1, 0, 
                    12,
                    5,
                    12,
                    0, 0.0, 0.0, GridBagConstraints.WEST);
            

            // the OUTPU flag is kept in the temporary attributes until the dialog is accepted
            final guiCheckBox outpuCkBox = new guiCheckBox("Write TOUGH3 OUTPU Block - OUTPU");    
            JButton editOutpuBtn = new JButton(new AbstractAction("Edit...") {
                public void actionPerformed(ActionEvent e) {
                    handleEditT3Outpu(d_tempAttr);
                }
            });
            guiUtil.link(outpuCkBox, new Component [] { editOutpuBtn });
            // The initial state comes from the temporary attributes, and each click writes the new
            // state back there.
            outpuCkBox.setSelected(d_tempAttr.getBool("TOUGH3_OUTPU_FLAG"));
            outpuCkBox.addActionListener(x -> d_tempAttr.add("TOUGH3_OUTPU_FLAG", outpuCkBox.isSelected()));
            GridBagUtil.add(this, outpuCkBox, 0, row, 1, 1, 0, 12, 0, 12);
            GridBagUtil.add(this, editOutpuBtn, 1, row++, 1, 1, 0, 12, 5, 12);

            
            d_printIter = new guiCheckBox("Print After Each Iteration - KDATA");
            GridBagUtil.add(this, d_printIter, 0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            
            d_printInDat = new guiCheckBox("Print Input Data - MOP(7)");
            GridBagUtil.add(this, d_printInDat, 0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            

            d_printVersion = new guiCheckBox("Print Program Version Info - NOVER");
            GridBagUtil.add(this, d_printVersion, 0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            
            
        }
        
        /**
         * Read by doModal to merge the OUTPU edits into the document attributes.
         */
        public Attributes getTempAttr() {
            return this.d_tempAttr;
        }
        
        
        /**
         * Lets the user edit the free-form TOUGH3 OUTPU block content stored
         * in the given attributes.
         */
        private void handleEditT3Outpu(Attributes petramod_attr) {
            // The editor dialog is created with the main dialog as its parent.
            thunderheadeng.gui.guiDialog dlg = new thunderheadeng.gui.guiDialog(d_dialog, "Edit OUTPU Block", 9);
            OutpuBlockEditorPanel editor = new OutpuBlockEditorPanel(petramod_attr.getString("TOUGH3_OUTPU_CONTENT"));
            dlg.getDialogPane().add(editor, BorderLayout.CENTER);
            dlg.setResizable(true);
            // Only a result of 1 stores the text, trimmed by getContent; any other result leaves
            // the stored content unchanged.
            int ret = dlg.doModal();
            if (1 == ret) {
                petramod_attr.add("TOUGH3_OUTPU_CONTENT", editor.getContent());
            }
        }
        
    }
    
    /**
     * Expects doc to be a ToughDoc; the cast throws ClassCastException for any other document
     * type.
     */
    public OutputParametersDialogTough(JFrame frame, ObvaLioDoc doc) {
        d_frame = frame;
        d_petraMod = (ToughDoc)doc;
        d_attr = doc.getDefaultAttributes();

        // the EOS provides the KDATA options for the additional data panel
        
        d_eos = d_petraMod.getEOS();
        d_dialog = new guiDialog(d_frame, "Output Controls", 
                9
                );
        
        Container cont = d_dialog.getDialogPane();
        cont.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;
        
        // Built after d_attr and d_petraMod are set, since the PrintPanel constructor reads both.
        d_printPanel = new PrintPanel();
        GridBagUtil.add(panel, d_printPanel, 0,row++, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        // This panel creates d_ckKdata from the EOS options, so d_eos must already be set.
        GridBagUtil.add(panel, new AdditionalDataPanel(d_eos), 0,row++, 2, 1, 
                12, 
                0, 0, 0, 2, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.add(panel, new NoConvergePanel(), 0, row++, 1, 1, 
                12, 0,0,0, 2, 0.0, 0.0, GridBagConstraints.WEST);
        
        // The mass-balance box exists only under IE7 support, so initPrintBoxes and doModal repeat
        // this check before touching d_ie7.
        if (d_petraMod.isSupported("TOUGH_IE7")) {
            GridBagUtil.add(panel, new MassBalancePrintoutPanel(), 0, row++, 2, 1, 
                12, 0,0,0, 2, 0.0, 0.0, GridBagConstraints.WEST);
        }
        
        // The corner point group is shown only for rectangular meshes, and initCornerPoint is
        // called only under the same condition; otherwise d_cornerPoint stays null, which doModal
        // checks for.
        if (ObvaLioDoc.isMeshRect()) {
            JPanel jp = new JPanel();
            jp.setLayout(new GridBagLayout());
            GridBagUtil.add(panel, new CornerPointPanel(), 0, row++, 1, 1, 
                    12, 0,0,0, 2, 0.0, 0.0, GridBagConstraints.WEST);
        }
        
        // Runs after all the panels are built because it sets the controls they created.
        initPrintBoxes();
        if (ObvaLioDoc.isMeshRect()) {
            initCornerPoint();
        }
        cont.add(panel, BorderLayout.CENTER);
        
        d_dialog.pack();
    }

    /**
     * Group holding the single IE7 check box; its own support check repeats the one made by the
     * constructor.
     */
    private class MassBalancePrintoutPanel extends JPanel {

        public MassBalancePrintoutPanel() {
            super();
            setLayout(new GridBagLayout());
            setBorder(new TitledBorder("Mass and Energy Balance Printout"));
            if (d_petraMod.isSupported("TOUGH_IE7")) {
                d_ie7 = new guiCheckBox("Every Iteration");
                GridBagUtil.add(this, d_ie7, 0, 0, 1, 1, 0, 
                        5, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            }
            GridBagUtil.addGlue(MassBalancePrintoutPanel.this);
        }
    }
    
    private class CornerPointPanel extends JPanel {
        public CornerPointPanel() {
            super();
            setLayout(new GridBagLayout());
            setBorder(new TitledBorder("Corner Point"));
            d_cornerPoint = new guiCheckBox("Write Corner Points");
            GridBagUtil.add(this, d_cornerPoint, 0, 0, 1, 1, 0,
                    5, 0, 12,0,0.0,0.0, GridBagConstraints.WEST);
            GridBagUtil.addGlue(CornerPointPanel.this);
        }
        
    }

    /**
     * Six MOP check boxes in two columns of three; only the last box carries weight 1.0, which
     * takes up the spare space in the grid.
     */
    private class NoConvergePanel extends JPanel {
        public NoConvergePanel() {
            super();
            setLayout(new GridBagLayout());
            setBorder(new TitledBorder("Additional Printout - MOP(1-6)"));
            d_mop1 = new guiCheckBox("Every Iteration");
            GridBagUtil.add(this, d_mop1, 0, 0, 1, 1, 0,
                    5, 0, 12,0,0.0,0.0, GridBagConstraints.WEST);
            d_mop2 = new guiCheckBox("Main");
            GridBagUtil.add(this, d_mop2, 0, 1, 1, 1, 0,
                    5, 0, 12,0,0.0,0.0, GridBagConstraints.WEST);
            d_mop3 = new guiCheckBox("Flow and Accumulation");
            GridBagUtil.add(this, d_mop3, 0, 2, 1, 1, 0,
                    5, 5, 12,0,0.0,0.0, GridBagConstraints.WEST);
            
            d_mop4 = new guiCheckBox("Sinks/Sources");
            GridBagUtil.add(this, d_mop4, 1,0, 1, 1, 0,
                    5, 0, 12,0,0.0,0.0, GridBagConstraints.WEST);
            d_mop5 = new guiCheckBox("Equation of State");
            GridBagUtil.add(this, d_mop5, 1,1, 1, 1, 0,
                    5, 0, 12,0,0.0,0.0, GridBagConstraints.WEST);
            d_mop6 = new guiCheckBox("Linear Equations");
            GridBagUtil.add(this, d_mop6, 1,2, 1, 1, 0,5,5,12,0,1.0,1.0, GridBagConstraints.WEST);            
            
        }
    }
    
    /**
     * Initialize the print check boxes and fields from the attributes. 
     */
    private void initPrintBoxes() {
        // set check boxes for kdata
        
        int kdata = d_attr.getInt("TOUGH_KDATA");
        
        // KDATA packs two settings: 10 or more means print after each iteration, and the rest
        // counts the checked option boxes. Example: 13 checks Print After Each Iteration and
        // leaves 3; box 0 (3 >= 2) and box 1 (3 >= 3) are checked, and box 2 (3 >= 4) is not.
        if (kdata >= 10) {
            d_printIter.setSelected(true);
            kdata -= 10;
        } else {
            d_printIter.setSelected(false);
        }
        for (int i=0; i<d_ckKdata.length; i++) {
            if (kdata >= i+2) {
                d_ckKdata[i].setSelected(true);
            } else {
                d_ckKdata[i].setSelected(false);
            }
        }
        

        // set additional print controls
        
        d_mcyprField.setValue(d_attr.getInt("TOUGH_MCYPR"));
        
        int mop7 = d_attr.getInt("TOUGH_MOP07");
        d_printInDat.setSelected(mop7 == 1);
        
        
        boolean printVer = d_attr.getBool("TOUGH_PrintVersion");
        d_printVersion.setSelected(printVer);
        
        

        // Set the no-convergence MOP's
        
        int mop1 = d_attr.getInt("TOUGH_MOP01");
        // MOP01 and MOP05 are stored as 9 and 3 when on, so any non-zero value reads as on; the
        // other MOP flags read as on only when exactly 1.
        d_mop1.setSelected(mop1 != 0);
        
        int mop2 = d_attr.getInt("TOUGH_MOP02");
        d_mop2.setSelected(mop2 == 1);
        
        int mop3 = d_attr.getInt("TOUGH_MOP03");
        d_mop3.setSelected(mop3 == 1);
        
        int mop4 = d_attr.getInt("TOUGH_MOP04");
        d_mop4.setSelected(mop4 == 1);
        
        int mop5 = d_attr.getInt("TOUGH_MOP05");
        d_mop5.setSelected(mop5 != 0);
        
        int mop6 = d_attr.getInt("TOUGH_MOP06");
        d_mop6.setSelected(mop6 == 1);
        
        if (d_petraMod.isSupported("TOUGH_IE7")) {
            boolean ie7 = d_attr.getBool("TOUGH_IE7");
            d_ie7.setSelected(ie7);
        }
        
        // The save interval is loaded even when its box is clear, so the field still shows the
        // stored value if the box is turned on again.
        if (d_petraMod.isSupported("TOUGH_FE24")) {
            boolean enable = d_attr.getBool("TOUGH_FE24_enable");
            d_enableSaveSteps.setSelected(enable);
            d_saveStepsFld.setValue(d_attr.getInt("TOUGH_FE24"));
        }
        
    }

    /**
     * For a rectangular mesh with no file name, this defaults CORNER_POINT to 1 and checks the
     * box. Otherwise it reads CORNER_POINT when defined, and leaves the box as created when not.
     * The listener writes each click into d_attr at once, before the dialog is accepted.
     */
    private void initCornerPoint() {
        ObvaLio app = ((ObvaLio) Application.getApp());
        app.getDocument();
        String fn = app.getFilename();
        
        if (ObvaLioDoc.isMeshRect()) {           
            if (fn == null) {
                d_attr.add("CORNER_POINT", 1);
                d_cornerPoint.setSelected(true);
            } else if (d_attr.isDefined("CORNER_POINT")){
               d_cornerPoint.setSelected(d_attr.getInt("CORNER_POINT") == 1);
            }
        } else {
            d_attr.add("CORNER_POINT", 0);
            d_cornerPoint.setSelected(false);
        }
        d_cornerPoint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ObvaLioDoc.isMeshRect()) {
                    d_attr.add("CORNER_POINT",
                            d_cornerPoint.isSelected() ? 1 : 0);
                }
            }
        });
    }
    
    public boolean doModal() {
        
        // A result of 1 is the accept path; any other result returns false and writes nothing
        // here.
        int res = d_dialog.doModal();
        if (res == 1) {
            // KDATA starts at 1 and gains one for each checked box counted from the first,
            // stopping at the first clear one, then gains 10 for per-iteration printing. Example:
            // checked, checked, clear plus per-iteration gives 1 + 2 + 10 = 13, which
            // initPrintBoxes decodes back to the same boxes.
            int kdata = 1;
            // accumulate the KDATA value
            
            for (guiCheckBox ck : d_ckKdata) {
                if (ck.isSelected()) {
                    kdata++;
                } else {
                    break;
                }
            }
            if (d_printIter.isSelected()) {
                kdata += 10;
            }
            
            if (d_petraMod.isSupported("TOUGH_IE7")) {
               d_attr.add("TOUGH_IE7", d_ie7.isSelected());
            }
            // When save steps are off, only the enable flag is written, so the last TOUGH_FE24
            // value is kept.
            if (d_petraMod.isSupported("TOUGH_FE24")) {
                if (d_enableSaveSteps.isSelected()) {
                    d_attr.add("TOUGH_FE24_enable", true);
                    d_attr.add("TOUGH_FE24", (Serializable) d_saveStepsFld.getValue());
                } else {
                    d_attr.add("TOUGH_FE24_enable", false);
                }
            }

            d_attr.add("TOUGH_KDATA", kdata);
            d_attr.add("TOUGH_MCYPR", (Serializable) d_mcyprField.getValue());

            // The MOP's
            
            d_attr.add("TOUGH_MOP01", d_mop1.isSelected()? 9 : 0);
            // Set flags are stored as 1, which matches the exactly-1 test in initPrintBoxes; MOP01
            // and MOP05 use 9 and 3 instead.
            d_attr.add("TOUGH_MOP02", d_mop2.isSelected()? 1 : 0);
            d_attr.add("TOUGH_MOP03", d_mop3.isSelected()? 1 : 0);
            d_attr.add("TOUGH_MOP04", d_mop4.isSelected()? 1 : 0);
            d_attr.add("TOUGH_MOP05", d_mop5.isSelected()? 3 : 0);
            d_attr.add("TOUGH_MOP06", d_mop6.isSelected()? 1 : 0);
            
            
            
            d_attr.add("TOUGH_MOP07", d_printInDat.isSelected()? 1 : 0);
            d_attr.add("TOUGH_PrintVersion", d_printVersion.isSelected());

            // Null when the mesh is not rectangular, since the corner point group is then never
            // built.
            if (null != d_cornerPoint) {
                d_attr.add("CORNER_POINT", 
                        d_cornerPoint.isSelected() ? 1 : 0);
            }
            
            // Copies the OUTPU flag and content edited in the PrintPanel's temporary attributes
            // into d_attr; until this point those edits have not reached the document.
            Attributes.copyAttributes(d_printPanel.getTempAttr(), d_attr);
            return true;
        }
        return false;
    }

    /**
     * Plain text editor for the OUTPU block: a 10 by 60 text area without line wrapping, inside a
     * scroll pane.
     */
    private static class OutpuBlockEditorPanel extends guiPanel {

        private JTextArea d_content;

        public OutpuBlockEditorPanel(String rawInput) {
            super(new BorderLayout());
            d_content = new JTextArea(10, 60);
            d_content.setLineWrap(false);
            d_content.setText(rawInput);
            add(new JScrollPane(d_content));
        }

        /**
         * Leading and trailing whitespace is trimmed, so input that is all blank is stored as an
         * empty string.
         */
        public String getContent() {
            return d_content.getText().trim();
        }
    }
    
    /**
     * Builds one KDATA check box per EOS option and stores them in d_ckKdata, replacing any
     * earlier array. All boxes share one KDATAListener, so its isChanging guard covers changes
     * across the whole set. With no options the array is empty, and the KDATA written by doModal
     * comes out as 1, or 11 with per-iteration printing.
     */
    private class AdditionalDataPanel extends JPanel {
     
        public AdditionalDataPanel(IEOS eos) {
            super();
            int row = 0;
            setLayout(new GridBagLayout());
            setBorder(new TitledBorder("Additional Output Data - KDATA"));
            KDATAListener lsn = new KDATAListener();
            String [] kdataOptions = eos.getKDATAOptions();
            
            d_ckKdata = new guiCheckBox[kdataOptions.length];
            for (int i=0; i<kdataOptions.length; i++) {
                d_ckKdata[i] = new guiCheckBox(kdataOptions[i]);
                d_ckKdata[i].addItemListener(lsn);
            }
            
            row = 0;
            
            for (guiCheckBox ck : d_ckKdata) {
        
                GridBagUtil.add(this, ck, 0, row++, 1, 1, 0, 
                        5, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            }
            GridBagUtil.addGlue(AdditionalDataPanel.this);
        }
    }
    
    /**
     * Equation of state taken from the document; set in the constructor before AdditionalDataPanel
     * reads its KDATA options.
     */
    private IEOS d_eos;
}
