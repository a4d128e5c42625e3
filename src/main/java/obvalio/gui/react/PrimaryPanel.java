/*
 * Builds the editing panel for one primary react species and moves its values between Swing
 * controls and an Attributes map under T2REACT_ keys. The constructor reads the decay and exchange
 * numbers, builds and lays out the controls, then calls init, which sets the checkboxes and the
 * radio choice from the same map. saveData writes the controls back as 0/1 flags and double
 * values. Which mode the panel is in is kept only by which print checkboxes exist: d_printCB in
 * one mode, d_printTotalCB and d_printHistCB in the other.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Panel used to <b>edit</b> attributes of react species.
 *
 */
public class PrimaryPanel extends SavePanel{
    /**
     * Shared source and target of every value: the constructor and init read from it, and saveData
     * writes back into it.
     */
    private Attributes          d_attr;

    //global
    private guiCheckBox         d_printCB;
    /**
     * Created only when isFlo is true, and d_printCB then stays null; init and saveData pick their
     * branch by testing d_printCB for null.
     */
    private guiCheckBox         d_printTotalCB;
    private guiCheckBox         d_printHistCB;

    //chemical components
    private guiCheckBox         d_kddCB;
    private guiCheckBox         d_catexCB;
    /**
     * Each label is passed to LinkStatus.link together with its field, so both follow the same
     * controlling button.
     */
    private guiLabel                    d_dcLB, d_ecLB;
    /**
     * The two buttons share a ButtonGroup, so at most one is selected; d_nospRB stands for IMS 1
     * and d_spRB for IMS 0.
     */
    private guiRadioButton      d_nospRB, d_spRB;
    /**
     * Filled from DECAYC and EKX in the constructor only; init does not reload them.
     */
    private guiDoubleField      d_dc, d_ec;


    /**
     * ids needs at least three entries, because id[2] goes into the title; isFlo picks which print
     * checkboxes are built.
     */
    public PrimaryPanel(Object[] ids, Attributes attr, boolean isFlo){
        Object[]                id = ids;
        boolean                 isAQ = isFlo;
        d_attr = attr;

        //build components::chem comp. characteristics
        d_kddCB = new guiCheckBox( "Enable Kd and Decay - DECAYC" );
        d_dcLB = new guiLabel("Decay Constant (1/s):");
        // doubleValue is called directly on what getDouble returns, so a null result for DECAYC
        // would throw NullPointerException while the panel is being built.
        d_dc = new guiDoubleField( d_attr.getDouble("T2REACT_ChemComp_DECAYC").doubleValue() );
        // The decay label and field are tied to the Kd checkbox; saveData treats a checked box
        // whose field is not enabled as an invalid state.
        LinkStatus.link(d_kddCB,new Component[]{d_dcLB, d_dc});

        //build components::cat. exchange character
        d_catexCB = new guiCheckBox( "Enable Cation Exchange - IMS " );
        d_nospRB = new guiRadioButton( "This is the Reference Cation" );
        d_spRB = new guiRadioButton("Specify Coefficient Relative to Reference Cation");
        //create group
        ButtonGroup group = new ButtonGroup();
        group.add(d_nospRB);
        group.add(d_spRB);
        //link exchange options to the cation exchange checkbox
        LinkStatus.link(d_catexCB,new Component[]{  d_nospRB, d_spRB });
        //set default
        d_nospRB.setSelected(true);
        //build
        d_ecLB = new guiLabel("Exchange Coefficient - EKX:");
        // Same rule as DECAYC: a null EKX value throws during construction.
        d_ec = new guiDoubleField( d_attr.getDouble("T2REACT_ChemComp_EKX").doubleValue() );
        //link disp. para to exchange const
        LinkStatus.link(d_spRB,new Component[]{  d_ecLB, d_ec });

        //Page layout::start
        String title = " Edit Primary Species: " + id[2].toString();
        // x stays 0 for the whole layout. y is the running row: a label and its field share a row,
        // and only the field's add increments y.
        int x = 0, y = 0;
        setLayout(new GridBagLayout());
        //title
        GridBagUtil.add(this,new HeaderLabel(title),
                        0,y++,100,1,
                        0,0,12,0,
                        2,
                        1.0,0.0,
                        17);
        // With isFlo false the rows are: title 0, print 1, Kd box 2, decay label and field 3,
        // exchange box 4, reference radio 5, specify radio 6, coefficient label and field 7. With
        // isFlo true the two print boxes take rows 1 and 2, and every row below moves down by one.
        if(!isAQ){
            //components are for geochem sim

            //print conc history
            d_printCB = new guiCheckBox( "Output Concentration History at Selected Cells - IWCOM");
            GridBagUtil.add(this,d_printCB,0,y++,2,1,0,0,12,0);
        } else{
            //components are for geochem-fm sim:
            //print total conc
            d_printTotalCB = new guiCheckBox( "Output Total Concentrations at Selected Cells - IWCOM");
            d_printHistCB = new guiCheckBox( "Output Concentration History at Selected Cells - IWAQ");
            //place components
            GridBagUtil.add(this,d_printTotalCB,0,y++,2,1,0,0,12,0);
            GridBagUtil.add(this,d_printHistCB,0,y++,2,1,0,0,12,0);
        }

        //global
        //kdd
        GridBagUtil.add(this,d_kddCB,
                        x,y++,
                        1,1,
                        0,0,0,12,
                        0,
                        0.0,0.0,
                        17);
        // The label is placed in row y without advancing it; the field's add below does the y++.
        GridBagUtil.add(this,d_dcLB,
                        x,y,
                        1,1,
                        0,30,6,12,
                        0,
                        0.0,0.0,
                        17);
        GridBagUtil.add(this,d_dc,
                        x+1,y++,
                        1,1,
                        0,0,12,0,
                        0,
                        0.0,0.0,
                        17);

        //cat exchange
        GridBagUtil.add(this,d_catexCB,
                        x,y++,
                        1,1,
                        0,0,0,12,
                        0,
                        0.0,0.0,
                        17);
        GridBagUtil.add(this,d_nospRB,
                x,y++,
                2,1,
                0,30,0,12,
                0,
                0.0,0.0,
                17);

        GridBagUtil.add(this,d_spRB,
                x,y++,
                2,1,
                0,30,5,12,
                0,
                0.0,0.0,
                17);
        //exchange coefficient
        GridBagUtil.add(this,d_ecLB,
                        x,y,
                        1,1,
                        0,66,12,12,
                        0,
                        0.0,0.0,
                        17);
        GridBagUtil.add(this,d_ec,
                        x+1,y++,
                        1,1,
                        0,0,12,0,
                        0,
                        0.0,0.0,
                        17);

        //add glue component to force header labels to top of panel layout
        GridBagUtil.addGlue(this);
        //initialize
        init();
    }

    /**
     * The constructor calls this last, after every control exists. It sets the flags and the radio
     * choice only; the two double fields keep their constructor values.
     */
    public void init(){
        //ATTEMPT TO LOAD:
        //file info
        if(d_printCB != null)
            d_printCB.setSelected(d_attr.getInt("T2REACT_ReactConstants_IWCOM").intValue() != 0);
        else{
            d_printTotalCB.setSelected(d_attr.getInt("T2REACT_ReactConstants_IWCOM").intValue() != 0);
            d_printHistCB.setSelected(d_attr.getInt("T2REACT_ReactConstants_IWAQ").intValue() != 0);
        }
        //global::kdd, chem comp
        //attempt to load chem components from sim
        d_kddCB.setSelected( d_attr.getInt("T2REACT_ChemComp_KD_ENABLE").intValue() != 0);
        //global::catex
        d_catexCB.setSelected( d_attr.getInt("T2REACT_ChemComp_CATXG_ENABLE").intValue() != 0);
        // The radio choice is read only while cation exchange is enabled. IMS 1 selects the
        // reference cation, 0 selects a specified coefficient, and any other value, such as 2,
        // throws. With exchange disabled, the earlier selection is kept, which on the first call
        // is the constructor default d_nospRB.
        if(d_catexCB.isSelected() && d_attr.getInt("T2REACT_ChemComp_IMS").intValue() == 1)
            d_nospRB.setSelected(true);
        else if(d_catexCB.isSelected() && d_attr.getInt("T2REACT_ChemComp_IMS").intValue() == 0)
            d_spRB.setSelected(true);
        else if(d_catexCB.isSelected())
            throw new RuntimeException("Invalid configuration");
    }
    /**
     * Flags are written as 1 or 0, matching init's non-zero test.
     */
    public void saveData(){
        //file info
        if(d_printCB != null)
            d_attr.add("T2REACT_ReactConstants_IWCOM",(d_printCB.isSelected()) ? 1:0);
        else{
            d_attr.add("T2REACT_ReactConstants_IWCOM",(d_printTotalCB.isSelected()) ? 1:0 );
            d_attr.add("T2REACT_ReactConstants_IWAQ",(d_printHistCB.isSelected()) ? 1:0);
        }

        //chem comp::kdd
        if( d_kddCB.isSelected() && d_dc.isEnabled()){
            // DECAYC is written only while Kd is enabled. Unchecking the box writes KD_ENABLE 0
            // and leaves the old DECAYC in d_attr. A checked box whose field is not enabled throws
            // instead.
            d_attr.add("T2REACT_ChemComp_KD_ENABLE",1);
            d_attr.add("T2REACT_ChemComp_DECAYC", (Serializable) d_dc.getValue());
        } else
            if(d_kddCB.isSelected())
                throw new RuntimeException("Invalid Configuration ");
            else
                d_attr.add("T2REACT_ChemComp_KD_ENABLE",0);
        //chem comp::cation_exchange
        if(!d_catexCB.isSelected()){
            // Only the enable flag is written here, so IMS and EKX keep whatever values they
            // already had.
            d_attr.add("T2REACT_ChemComp_CATXG_ENABLE",0);
        } else if(    d_nospRB.isEnabled() && d_nospRB.isSelected()   ){
            // Reference cation: IMS 1 is written and EKX is left untouched.
            d_attr.add("T2REACT_ChemComp_IMS",1);
            d_attr.add("T2REACT_ChemComp_CATXG_ENABLE",1);
        } else if ( d_spRB.isEnabled() && d_spRB.isSelected() && d_ec.isEnabled()){
            // Specified coefficient: IMS 0 plus the current value of the coefficient field.
            d_attr.add("T2REACT_ChemComp_IMS",0);
            d_attr.add("T2REACT_ChemComp_EKX", (Serializable) d_ec.getValue());
            d_attr.add("T2REACT_ChemComp_CATXG_ENABLE",1);
        } else{
            // Reached when exchange is checked but the chosen radio or the coefficient field is
            // disabled. No cation-exchange key is written, but the print and Kd keys above have
            // already been saved by then.
            throw new RuntimeException("Invalid Configuration ");
        }

    }
}
