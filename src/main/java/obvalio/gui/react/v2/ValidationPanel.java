package obvalio.gui.react.v2;

import java.awt.GridBagLayout;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;
import obvalio.gui.react.HeaderLabel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

/**
 * TOUGHREACT parameters regarding validation offer the user the ability to skip
 * grid blocks that have entered an invalid state. This is configured with the
 * parameters SL1MIN and STIMAX.
 */
public class ValidationPanel extends SavePanel{
    
    private Attributes d_attr;
    private IT2React d_react;
    
    /** information regarding the context of the parameters */
    private guiLabel d_paramLB;
    /** label for the parameter SL1MIN */
    private guiLabel d_lsatLB;
    private guiLabel d_skipLB;
    /** label for the parameter STIMAX */
    private guiLabel d_sisLB;
    /** value of the parameter SL1MIN */
    private guiDoubleField d_slmin;
    /** value of the parameter STIMAX */
    private guiDoubleField d_stmax;
    
    /**
     * Constructor for the panel.
     * @param react the TOUGHREACT data
     */
    public ValidationPanel(IT2React react){
        
        // Get the TOUGHREACT data package and its attributes.
        d_react = react;
        // All values are read from and written to the global attributes of this data.
        d_attr = d_react.getGlobals();
        
        // Create label for the panel.
        HeaderLabel vLB = new HeaderLabel(
                " Validation Options");
        
        // Context
        d_paramLB = new guiLabel("<html>The following parameters allow the simulation to<br>skip grid blocks that have entered an invalid state.");
        
        // Minimum Liquid Saturation
        d_lsatLB = new guiLabel("Min Liquid Saturation - SL1MIN :");
        // Neither field has a value range, so any number entered is saved as it is.
        d_slmin = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_SL1MIN"));
       
        // Maximum Stoichiometric Ionic Strength
        d_sisLB = new guiLabel("Max Stochiometric Ionic Strength - STIMAX :");
        d_stmax = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_STIMAX"));
        
        // Lay out object in panel.
        setLayout(new GridBagLayout());
        
        // Row 0 holds the header, which spans every column. The context text spans two columns on
        // row 1.
        GridBagUtil.add(this,vLB,0,0,100,1,0,0, 12,0);
        GridBagUtil.add(this,d_paramLB,0,1,2,1,0,0, 12,12);
        GridBagUtil.add(this, d_lsatLB, 0, 2, 1, 1, 0, 0, 6, 12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_slmin,1,2,1,1,0,0, 5,0);
        GridBagUtil.add(this, d_sisLB, 0, 3, 1, 1, 0, 0, 6, 12,0,0.0,0.0,17);
        GridBagUtil.add(this,d_stmax,1,3,1,1,0,0, 5,0);
        GridBagUtil.addGlue(this);
        
    }
    
    
    /**
     * Method to load the attributes with user entered data.
     */
    @Override
    public void saveData(){
        // These are the same keys the constructor reads. Values are loaded only at construction.
        d_attr.add("T2REACT_ReactConstants_SL1MIN", (Serializable) d_slmin.getValue());
        d_attr.add("T2REACT_ReactConstants_STIMAX", (Serializable) d_stmax.getValue());
    }
    
    
    
}
