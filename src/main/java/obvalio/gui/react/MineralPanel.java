/*
 * Editor panel that loads one mineral's reaction settings from an Attributes map into widgets and
 * writes them back in saveData. The constructor builds the widgets and calls init to copy the
 * stored values into them. It then runs the item listener once so the rate-constant group matches
 * the loaded checkboxes. The dissolution, precipitation and slopes dialogs are created lazily on
 * clones of the map, so their edits reach it only when saveData calls commitData. The mechanisms
 * dialog instead receives the live map.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.IntVR;

/**
 * Editor panel for a mineral chemical component.
 * 
 */
public class MineralPanel extends SavePanel{

    /**
     * Read by init and the constructor, written in place by saveData, and handed to the mechanisms
     * dialog directly.
     */
    private Attributes     d_attr;
    private guiCheckBox    d_printCB;
    private guiLabel       d_seiLB;
    private guiLabel       d_dgbpLB;
    private guiLabel       d_piLB;
    private guiLabel       d_skcLB;
    private guiIntField    d_sei;
    private guiIntField    d_pi;
    private guiRadioButton d_nopRB;
    private guiRadioButton d_spoRB;
    private guiCheckBox    d_dCB;
    private guiCheckBox    d_pCB;
    private JButton        d_ediss;
    private JButton        d_epreci;

    private final guiRadioButton         d_rcRB1;
    private final guiRadioButton         d_rcRB2;
    private final guiRadioButton         d_rcRB3;

    private final AddMechManagerDlg d_addMechDlg;

    /**
     * Each stays null until its Edit button is first clicked, and is reset to null when doModal
     * returns 8; saveData commits only the dialogs that are non-null.
     */
    private DissParamDlg d_dissDlg;
    private PrecipParamDlg d_precipDlg;
    private SlopesDlg d_slopeDlg;

    /**
     * attrs[2] supplies the header name, so attrs needs at least three elements; attr must already
     * hold the ISS and M1 integers read below.
     */
    public MineralPanel( Object[] attrs, Attributes attr ) {

        d_attr = attr; 

        d_printCB = new guiCheckBox("Output Abundance History at Selected Cells - IWCOM");
        d_seiLB = new guiLabel("Solid Endmember Index - ISS:");
        d_sei = new guiIntField(d_attr.getInt("T2REACT_ChemComp_ISS").intValue());
        d_sei.setValueRange(IntVR.above(0, true));
        d_dgbpLB = new guiLabel("Dry Grid Block Precipitation - M1:");
        d_skcLB = new guiLabel("Specify Kinetic Constraints:");
        d_nopRB = new guiRadioButton("No Precipitation");
        d_spoRB = new guiRadioButton("Specify Precipitation Order");
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_nopRB);
        bg.add(d_spoRB);

        d_piLB = new guiLabel("Precipitation Index:");
        d_pi = new guiIntField( d_attr.getInt("T2REACT_ChemComp_M1").intValue());
        d_pi.setValueRange(IntVR.above(1, true));
        // The index label and field are tied to d_spoRB; saveData writes the field's value only
        // while it is enabled.
        LinkStatus.link(d_spoRB, new Component[]{d_piLB, d_pi});

        d_dCB = new guiCheckBox("Dissolution - IKIN");
        d_pCB = new guiCheckBox("Precipitation - IDSPRE");

        d_ediss = new JButton("Edit...");
        LinkStatus.link(d_dCB, new Component[]{d_ediss});
        d_ediss.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The dialog edits a clone of d_attr. A return of 8 discards it, so nothing from
                // it is committed and the next click starts from a fresh clone.
                if ( null == d_dissDlg ) d_dissDlg = new DissParamDlg((Attributes)d_attr.clone());
                if ( d_dissDlg.doModal() == 8 ) d_dissDlg = null;
            }});

        d_epreci = new JButton("Edit...");
        LinkStatus.link(d_pCB, new Component[]{d_epreci});
        d_epreci.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Same lazy create-and-discard pattern as the dissolution dialog.
                if ( null == d_precipDlg ) d_precipDlg = new PrecipParamDlg((Attributes)d_attr.clone());
                if ( d_precipDlg.doModal() == 8 ) d_precipDlg = null;
            }});

        guiLabel rcLabel = new guiLabel("Rate Constant Dependence on pH - IDEP:");
        d_rcRB1 = new guiRadioButton("Not Considered");
        d_rcRB2 = new guiRadioButton("Specify Reaction Rate Slopes:");
        d_rcRB3 = new guiRadioButton("Specify Additional Mechanisms:");
        ButtonGroup bgRC = new ButtonGroup();
        bgRC.add(d_rcRB1);
        bgRC.add(d_rcRB2);
        bgRC.add(d_rcRB3);
        final JButton rcSlopesB = new JButton("Edit...");
        LinkStatus.link(d_rcRB2, new Component[]{rcSlopesB});
        rcSlopesB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Same pattern again; its data is committed only if d_rcRB2 is selected when
                // saveData runs.
                if ( null == d_slopeDlg ) d_slopeDlg = new SlopesDlg((Attributes)d_attr.clone());
                if ( d_slopeDlg.doModal() == 8 ) d_slopeDlg = null;
            }});

        final JButton rcMechsB = new JButton("Edit...");
        LinkStatus.link(d_rcRB3, new Component[]{rcMechsB});
        final ToughDoc tDoc = (ToughDoc)ObvaLio.getApp().getDocument();
        tDoc.getEOS().getT2React();

        // Created once and reused; each click re-inits it with the document and the live d_attr
        // rather than a clone, and its doModal result is ignored.
        d_addMechDlg = new AddMechManagerDlg(ObvaLio.getApp().getMainFrame());
        rcMechsB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d_addMechDlg.init(tDoc, d_attr);
                d_addMechDlg.doModal();
            }});
        
        
        guiPanel rcPan = new guiPanel(new GridBagLayout());
        GridBagUtil.add(rcPan, rcLabel, 0, 0, 2, 1, 0, 0, 6, 0, 0, 0.0, 0.0, 17);
        GridBagUtil.add(rcPan, d_rcRB1, 0, 1, 1, 1, 0, 8, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(rcPan, d_rcRB2, 0, 2, 1, 1, 0, 8, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(rcPan, d_rcRB3, 0, 3, 1, 1, 0, 8, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(rcPan, rcSlopesB, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, 17);
        GridBagUtil.add(rcPan, rcMechsB, 1, 3, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, 17);

        ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The rate-constant group is enabled only while dissolution or precipitation is
                // ticked; when it is enabled, each Edit button is set to follow its own radio.
                boolean enable = d_dCB.isSelected() || d_pCB.isSelected();
                rcPan.setEnabled(enable);    
                if(enable)
                {
                    rcSlopesB.setEnabled(d_rcRB2.isSelected());
                    rcMechsB.setEnabled(d_rcRB3.isSelected());
                }
            }};
        d_dCB.addItemListener(il);
        d_pCB.addItemListener(il);

        setLayout(new GridBagLayout());

        String title = " Edit Mineral: " + attrs[2].toString();
        GridBagUtil.add(this, new HeaderLabel(title), 0, 0, 100, 1, 0, 0, 12, 0,2,1.0,0.0,17);    
        GridBagUtil.add(this, d_printCB, 0, 1, 2, 1, 0, -4, 12, 0);
        GridBagUtil.add(this, d_seiLB, 0, 2, 1, 1, 0, 0, 12, 6, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_sei, 1, 2, 1, 1, 0, 0, 11, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_dgbpLB, 0, 3, 2, 1, 0, 0, 6, 12, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_nopRB, 0, 4, 1, 1, 0, 6, 0, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_spoRB, 0, 5, 1, 1, 0, 6, 0, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_piLB, 0, 6, 1, 1, 0, 30, 6, 12, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_pi, 1, 6, 1, 1, 0, 0, 12, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_skcLB, 0, 7, 2, 1, 0, 0, 6, 12, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_dCB,      0, 8, 1, 1, 0, 6, 0, 6, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_pCB,      0, 9, 1, 1, 0, 6, 0, 6, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_ediss,    1, 8, 1, 1, 0, 0, 0, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, d_epreci,   1, 9, 1, 1, 0, 0, 0, 0, 0,0.0,0.0,17);
        GridBagUtil.add(this, rcPan,      0, 10, 2, 1, 6, 0, 0, 0, 0,0.0,0.0,17);
        GridBagUtil.addGlue(this);

        init();
        // Syncs the group with the checkboxes that init just set; the listener never reads its
        // event, so null is accepted.
        il.itemStateChanged(null);
    }

    /**
     * Show the slopes dialog.
     */
    public void showSlopesDlg() {
        // Requires d_slopeDlg to exist, that is, its Edit button was clicked and the dialog was
        // not discarded by a return of 8.
        d_slopeDlg.doModal();
    }

    /**
     * init gui
     */
    public void init() {
        int    ti = 0;
        double tf = 0.0;

        tf = d_attr.getInt("T2REACT_ReactConstants_IWCOM").intValue();
        if(tf != 0) d_printCB.setSelected(true);
        else        d_printCB.setSelected(false);

        // M1 of 0 selects no precipitation and a positive value selects a precipitation order; a
        // negative value changes neither radio.
        ti = d_attr.getInt("T2REACT_ChemComp_M1").intValue();
        if(ti == 0) d_nopRB.setSelected(true);
        else if(ti > 0) d_spoRB.setSelected(true);

        // Pairs map to the boxes as (0,0) neither, (1,1) dissolution, (1,2) precipitation, (1,3)
        // both; any other pair leaves the boxes as they were.
        ti = d_attr.getInt("T2REACT_ChemComp_IKIN");
        int ti1 = d_attr.getInt("T2REACT_ChemComp_IDSPRE");
        if(ti == 0 && ti1 == 0) { d_dCB.setSelected(false); d_pCB.setSelected(false); }
        else if(ti == 1 && ti1 == 1) { d_dCB.setSelected(true); d_pCB.setSelected(false);}
        else if(ti == 1 && ti1 == 2) {d_dCB.setSelected(false); d_pCB.setSelected(true); }
        else if(ti == 1 && ti1 == 3) {d_dCB.setSelected(true); d_pCB.setSelected(true); }

        // IDEP 0, 1 or 2 selects the matching rate-constant radio.
        ti = d_attr.getInt("T2REACT_ChemComp_IDEP");
        d_rcRB1.setSelected(ti == 0);
        d_rcRB2.setSelected(ti == 1);
        d_rcRB3.setSelected(ti == 2);
    }

    /**
     * save data
     */
    public void saveData() {
        Integer v;

        // IWCOM is stored as 1 or 0, whatever nonzero value init found.
        v = Integer.valueOf( d_printCB.isSelected() ? 1 : 0 );
        d_attr.add("T2REACT_ReactConstants_IWCOM", v);

        d_attr.add("T2REACT_ChemComp_ISS", (Serializable) d_sei.getValue());

        // With neither radio selected, M1 is not written.
        if(d_nopRB.isSelected()) d_attr.add("T2REACT_ChemComp_M1", Integer.valueOf(0));
        else if(d_spoRB.isSelected() && d_pi.isEnabled())  d_attr.add("T2REACT_ChemComp_M1", (Serializable) d_pi.getValue());

        // Inverse of the table in init; e.g. only precipitation ticked stores IKIN 1 and IDSPRE 2.
        if(!d_dCB.isSelected() && !d_pCB.isSelected()) {
            d_attr.add("T2REACT_ChemComp_IKIN", Integer.valueOf(0)); 
            d_attr.add("T2REACT_ChemComp_IDSPRE", Integer.valueOf(0)); }
        else if(d_dCB.isSelected() && !d_pCB.isSelected()) { 
            d_attr.add("T2REACT_ChemComp_IKIN", Integer.valueOf(1)); 
            d_attr.add("T2REACT_ChemComp_IDSPRE", Integer.valueOf(1)); }
        else if(!d_dCB.isSelected() && d_pCB.isSelected()) {
            d_attr.add("T2REACT_ChemComp_IKIN", Integer.valueOf(1));  
            d_attr.add("T2REACT_ChemComp_IDSPRE", Integer.valueOf(2)); }
        else if(d_dCB.isSelected() && d_pCB.isSelected())  { 
            d_attr.add("T2REACT_ChemComp_IKIN", Integer.valueOf(1)); 
            d_attr.add("T2REACT_ChemComp_IDSPRE", Integer.valueOf(3)); }

        // Dialog edits reach d_attr only here.
        if( null != d_dissDlg ) d_dissDlg.commitData(d_attr);
        if( null != d_precipDlg ) d_precipDlg.commitData(d_attr);

        if(d_rcRB1.isSelected()) 
            d_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(0));
        else if(d_rcRB2.isSelected()) { 
            d_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(1));
            // Slope edits are committed only when IDEP 1 is chosen, so choosing another option
            // drops them.
            if(null != d_slopeDlg) d_slopeDlg.commitData(d_attr);
        } else if(d_rcRB3.isSelected()) 
            d_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(2));
    }
}
