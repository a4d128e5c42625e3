/*
 * Edits the cation exchange convention code IEX held in the IT2React globals, shown as three
 * mutually exclusive radio buttons. The constructor builds the buttons and calls init to select
 * one from the stored code, and saveData writes the code of the selected button back into the
 * globals.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 *  <b>Purpose:</b> CatXngPanel edits the cation exchange convention.
 */
public class CatXngPanel extends SavePanel {
    private IT2React d_react;
    private guiRadioButton d_gains, d_vanselow, d_gapon;

    public CatXngPanel(IT2React react) {
        d_react = react;
        HeaderLabel label = new HeaderLabel(
            " Cation Exchange Options");
        guiLabel exchangeLB = new guiLabel("Exchange Convention Type - IEX: ");
        d_gains = new guiRadioButton("Gains-Thomas");
        d_vanselow = new guiRadioButton("Vanselow");
        d_gapon = new guiRadioButton("Gapon");
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_gains);
        bg.add(d_vanselow);
        bg.add(d_gapon);

        setLayout( new GridBagLayout() );
        GridBagUtil.add( this, label, 0, 0, 100, 1, 0,0,12,0);
        GridBagUtil.add( this, exchangeLB, 0, 1, 2, 1, 0,0,6,0);
        GridBagUtil.add( this, d_gains, 0, 2, 2, 1, 0,18,0,0);
        GridBagUtil.add( this, d_vanselow, 0, 3, 2, 1, 0,18,0,0);
        GridBagUtil.add( this, d_gapon, 0, 4, 2, 1, 0,18,0,0);
        GridBagUtil.addGlue(this);
        init();
    }

    /**
     * Codes 1, 2 and 3 select Gains-Thomas, Vanselow and Gapon; any other code selects nothing and
     * raises no error.
     */
    private void init() {
        Attributes globals = d_react.getGlobals();
        switch(globals.getInt("T2REACT_ReactConstants_IEX")) {
            case 1:
                d_gains.setSelected(true);
                break;
            case 2:
                d_vanselow.setSelected(true);
                break;
            case 3:
                d_gapon.setSelected(true);
                break;
        }
    }

    @Override
    public void saveData() {
        // Nothing is written when no button is selected, so an unrecognised code loaded by init
        // stays unchanged in the globals.
        if( d_gains.isSelected( ) )
            d_react.getGlobals().add("T2REACT_ReactConstants_IEX",1);
        else if( d_vanselow.isSelected( ))
            d_react.getGlobals().add("T2REACT_ReactConstants_IEX",2);
        else if( d_gapon.isSelected() )
            d_react.getGlobals().add("T2REACT_ReactConstants_IEX",3);
    }
}
