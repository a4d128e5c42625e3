/*
 * Builds a panel for the time stepping and convergence settings of a reaction run, backed by the
 * global Attributes of the given IT2React. The constructor seeds each field from an attribute key,
 * lays the fields out row by row in a GridBagLayout, then calls init to set check box and enabled
 * states from the stored flag codes. saveData turns the check boxes back into those codes and
 * writes every field into the same Attributes object the constructor read. init depends on the
 * fields already existing, so it runs as the last step of the constructor.
 */
package obvalio.gui.react.v2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.gui.react.HeaderLabel;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

public class TimeStepPanel extends SavePanel{
    
    /**
     * Fetched once from d_react in the constructor; init reads from this same map and saveData
     * writes back into it.
     */
    private Attributes d_attr;
    private IT2React d_react;
    
    private guiCheckBox d_flstepCB;
    private guiCheckBox d_tlimCB;
    private guiCheckBox d_vlimCB;
    private guiLabel d_courLB;
    private guiLabel d_mstepLB;
    private guiLabel d_migeoLB;
    private guiLabel d_rtransLB;
    private guiLabel d_rgeoLB;
    private guiLabel d_qconLB;
    private guiLabel d_qdpLB;
    private guiLabel d_mbcLB;
    private guiDoubleField d_cour;
    private guiIntField d_mstep;
    private guiIntField d_migeo;
    private guiDoubleField d_rtrans;
    private guiDoubleField d_rgeo;
    private guiDoubleField d_qcon;
    private guiDoubleField d_qdp;
    private guiDoubleField d_mbc;
    
    public TimeStepPanel(IT2React react){
        
        d_react = react;
        d_attr = d_react.getGlobals();
        
        HeaderLabel gdLB = new HeaderLabel(" Time Stepping and Convergence Options");
        
        d_flstepCB = new guiCheckBox("Calculate at least One Flow Step - MOPR4");
        d_tlimCB = new guiCheckBox("Enable Time Step Limit - RCOUR");
        d_courLB = new guiLabel("Courant Coefficient :");
        // The Courant label and field start disabled; init enables the field only when RCOUR_FLAG
        // is 1.
        d_courLB.setEnabled(false);
        d_cour = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_RCOUR"));
        // Both bounds are passed as true, matching the 0 to 1 range of the unsigned magnitude init
        // puts into this field.
        d_cour.setValueRange(DoubleVR.between(0.0,1.0,true,true));
        d_cour.setEnabled(false);
        d_vlimCB = new guiCheckBox("Limit Velocity of Liquid Phase Only");
        
        LinkStatus.link(d_tlimCB,new Component[]{d_courLB,d_cour,d_vlimCB});
        
        d_mstepLB = new guiLabel("Max Time Step Difference Between Transport and Geochemistry - MAXITPTR :");
        d_mstep = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_MAXITPTR"));
        d_mstep.setValueRange(IntVR.above(1,true));
        
        d_migeoLB = new guiLabel("Max Iterations to Solve Geochemical System - MAXITPCH :");
        d_migeo = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_MAXITPCH"));
        d_migeo.setValueRange(IntVR.above(1,true));
        
        setLayout(new GridBagLayout());
        
        // row advances only after the last component of a line, so each label and its field share
        // a grid row. For example, d_courLB and d_cour both land on row 3, and d_vlimCB goes on
        // row 4.
        int row = 0;
        GridBagUtil.add(this,gdLB,0,row++,100,1,0,0, 12,0);
        
        GridBagUtil.add(this,d_flstepCB,0,row++,2,1,0,0, 6,0 ,0,0.0,0.0,17);
        GridBagUtil.add(this,d_tlimCB,0,row++,2,1,0,0, 3,0 ,0,0.0,0.0,17);
        GridBagUtil.add(this,d_courLB,0,row,1,1,0,18 , 3,0 ,0,0.0,0.0,17);
        GridBagUtil.add(this,d_cour,1,row++,1,1,0, 12, 3,0,0,0.0,0.0,17);
        
        GridBagUtil.add(this,d_vlimCB,0,row++,2,1,0,18, 6,0 ,0,0.0,0.0,17);
        GridBagUtil.add(this,d_mstepLB,0,row,3,1,0,0, 6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_mstep,3,row++,1,1,0, 0, 5,0,0,0.0,0.0,17);
        
        GridBagUtil.add(this,d_migeoLB,0,row,3,1,0,0, 6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_migeo,3,row++,1,1,0,0, 5,0,0,0.0,0.0,17);
        
        // Convergence Options.
        GridBagUtil.add(this,new TitleSeparator("Convergence Criteria"),0,row++,100,1,0,0, 12,0);
        
        d_rtransLB = new guiLabel("Relative Transport Concentration Tolerance - TOLTR:");
        d_rtrans = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLTR"));
        // Relative tolerances are bounded from 1e-12 to 0.001, while TOLDC and TOLDR below allow a
        // lower bound of 0.
        d_rtrans.setValueRange(DoubleVR.between(1.e-12,0.001,true,true));
        
        d_rgeoLB = new guiLabel("Relative Geochemical Concentration Tolerance - TOLCH:");
        d_rgeo = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLCH"));
        d_rgeo.setValueRange(DoubleVR.between(1.e-12,0.001,true,true));
        
        d_qconLB = new guiLabel("QSS Concentration Rate Change Tolerance - TOLDC: ");
        d_qcon = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLDC"));
        d_qcon.setValueRange(DoubleVR.between(0.0,0.001,true,true));
                
        d_qdpLB = new guiLabel("QSS Dissolution/Precipitation Rate Change Tolerance - TOLDR: ");
        d_qdp = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLDR"));
        d_qdp.setValueRange(DoubleVR.between(0.0,0.001,true,true));
        
        d_mbcLB = new guiLabel("<html>Mass Balance Convergence Criterion - TOLMB:<br>"
                +"(TOUGHREACT V4.13 ONLY)</html>");
        // Keeps the label's font name and style and sets the size to 11 for the two-line HTML
        // label.
        Font f = d_mbcLB.getFont();
        Font fnew = new Font(f.getFontName(),f.getStyle(),11);
        d_mbcLB.setFont(fnew);
        d_mbc = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLMB"));
        d_mbc.setValueRange(DoubleVR.between(0.0,1.0,true,true));
        
        GridBagUtil.add(this,d_rtransLB,0,row,3,1,0,18,6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_rtrans,3,row++,1,1,0,0, 5,0,0,0.0,0.0,17);
        
        GridBagUtil.add(this,d_rgeoLB,0,row,3,1,0,18,6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_rgeo,3,row++,1,1,0,0,5,0,0,0.0,0.0,17); 
        
        GridBagUtil.add(this,d_qconLB,0,row,3,1,0,18,6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_qcon,3,row++,1,1,0, 0, 5,0,0,0.0,0.0,17);
        
        GridBagUtil.add(this,d_qdpLB,0,row,3,1,0,18,6,12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_qdp,3,row++,1,1,0,0, 5,0,0,0.0,0.0,17);
        
        // The mass balance criterion is only shown in document mode 23.
        if(ObvaLio.getDocumentMode((ToughDoc)Application.getApp().getDocument())
                ==23){
            // When the mode is not 23, d_mbcLB and d_mbc are still created but never added to the
            // panel, and the rows stop at the QSS rate tolerance.
            GridBagUtil.add(this,d_mbcLB,0,row,3,1,0,18,6,12,0,0.0,0.0,17);
            GridBagUtil.add(this,d_mbc,3,row++,1,1,0,0, 5,0,0,0.0,0.0,17);
        }
        
        // Glue is added after the last row that is actually placed, whichever mode applies.
        GridBagUtil.addGlue(this);
        // Runs after every field exists and overrides the disabled states set above to match the
        // stored flags. It throws if MOPR4 or RCOUR_FLAG holds an unexpected code, and that aborts
        // construction.
        init();
        
    }
    
    @Override
    public void saveData() {
        // MOPR4 is written as 2 when the check box is selected and 1 otherwise, the same codes
        // init maps back.
        if(d_flstepCB.isSelected()){
            d_attr.add("T2REACT_ReactConstants_MOPR4",2);
        }else{
            d_attr.add("T2REACT_ReactConstants_MOPR4",1);
        }
        
        // The liquid-only velocity choice is folded into the sign of RCOUR. For example, a Courant
        // value of 0.5 with d_vlimCB selected is stored as -0.5, and init later reads that back as
        // 0.5 with the box selected.
        if(d_tlimCB.isSelected() && d_cour.isEnabled()){
            d_attr.add("T2REACT_ReactConstants_RCOUR_FLAG",1);
            // getValue returns an Object, so the cast to Double unboxes it for the sign flip.
            double cour = (Double) d_cour.getValue();
            if(d_vlimCB.isSelected())
                cour = -1.0* cour;
            d_attr.add("T2REACT_ReactConstants_RCOUR", cour);
            
        }else if(d_tlimCB.isSelected()){
            // make sure that this doesn't happen!
            throw new RuntimeException("Invalid selection");
        }else{
            // With the limit off, only the flag is cleared and RCOUR is left untouched, so the
            // earlier coefficient is still stored.
            d_attr.add("T2REACT_ReactConstants_RCOUR_FLAG",0);
        }
        
        d_attr.add("T2REACT_ReactConstants_MAXITPTR", (Serializable) d_mstep.getValue());
        d_attr.add("T2REACT_ReactConstants_MAXITPCH", (Serializable) d_migeo.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLTR", (Serializable) d_rtrans.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLCH", (Serializable) d_rgeo.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLDC", (Serializable) d_qcon.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLDR", (Serializable) d_qdp.getValue());
        // TOLMB is written even when its field is hidden. It keeps the value loaded in the
        // constructor unless the field was shown and edited.
        d_attr.add("T2REACT_ReactConstants_TOLMB", (Serializable) d_mbc.getValue());
                
    }
    
    public void init(){
        
        // Only codes 1 and 2 are accepted, so the attribute must hold one of them before the panel
        // is built.
        switch(d_attr.getInt("T2REACT_ReactConstants_MOPR4")){
            case 1:{
                d_flstepCB.setSelected(false);
            }break;
            case 2:{
                d_flstepCB.setSelected(true);
            }break;
            default:{
                throw new RuntimeException(
                        "Invalid configuration");
            }
        }
        
        // Case 0 resets only the check boxes and the field. d_courLB keeps its state from the
        // constructor, which is disabled.
        switch(d_attr.getInt("T2REACT_ReactConstants_RCOUR_FLAG")){
            case 0:{
                d_tlimCB.setSelected(false);
                d_cour.setEnabled(false);
                d_vlimCB.setSelected(false);
            }break;
            case 1:{
                d_tlimCB.setSelected(true);
                d_cour.setEnabled(true);
                // A negative stored value means the liquid-only velocity limit.
                double courValue = d_attr.getDouble("T2REACT_ReactConstants_RCOUR");
                // The stored value may be negative, so only its magnitude goes into the field,
                // keeping it within the 0 to 1 range.
                d_cour.setValue(Math.abs(courValue));
                d_vlimCB.setSelected(courValue < 0);
            }break;
            default:{
                throw new RuntimeException("Invalid Configuration");
            }
        }
        
    }
    
    
}
