/*
 * Presents the reactive-transport standard options as one check box and two exclusive radio-button
 * groups, each mapped to an integer code in the react model's global attributes. The constructor
 * builds and lays out the controls, then calls init, which reads NGAS1, ISOLVC and NUMDR and
 * selects the matching controls, throwing a RuntimeException on any code it does not recognise.
 * saveData is the reverse path and writes the current selections back as the same codes, so the
 * two methods must keep their code-to-control mappings in step.
 */
package obvalio.gui.react;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class StandardPanel extends SavePanel {

    /**
     * Globals read by init; saveData fetches the globals again from d_react before writing, so
     * writes go to whatever object the react model returns at save time.
     */
    private Attributes d_attr;
    private IT2React d_react;

    private guiCheckBox d_gaspTRANSCB;
    private guiLabel d_srtLB,d_dcmLB;
    /**
     * The first four share solveGRP and the last two share derivGRP, so at most one button of each
     * set is selected.
     */
    private guiRadioButton d_stbbigRB,d_lbigRB,d_stnbigRB,d_gmrbigRB,d_analdcmRB,d_numdcmRB;

    public StandardPanel(IT2React react) {
        d_react = react;
        d_attr = d_react.getGlobals();

        HeaderLabel headerLBL = new HeaderLabel(" Standard Options");

        d_gaspTRANSCB = new guiCheckBox("Enable Gaseous Species Transport - NGAS1");

        d_srtLB = new guiLabel("Solver for Reactive Transport - ISOLVC : ");
        d_stbbigRB = new guiRadioButton("Stabilized Bi-Conjugate Gradient");
        d_lbigRB = new guiRadioButton("Lanczos-type Bi-Conjugate Gradient");
        d_stnbigRB = new guiRadioButton("Standard Bi-Conjugate Gradient");
        d_gmrbigRB = new guiRadioButton("General Minimized Residual");
        ButtonGroup solveGRP = new ButtonGroup();
        solveGRP.add(d_stbbigRB); solveGRP.add(d_lbigRB);
        solveGRP.add(d_stnbigRB); solveGRP.add(d_gmrbigRB);

        d_dcmLB = new guiLabel("Derivative Calculation Method - NUMDR :");
        d_numdcmRB = new guiRadioButton("Numerical Method");
        d_analdcmRB = new guiRadioButton("Analytical Method");
        ButtonGroup derivGRP = new ButtonGroup();
        derivGRP.add(d_analdcmRB); derivGRP.add(d_numdcmRB);

        this.setLayout(new GridBagLayout());
        GridBagUtil.add(this,	headerLBL,		 0, 0, 100, 1, 0, 0, 12, 0);
        GridBagUtil.add(this,   d_gaspTRANSCB,	 0, 1, 2, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_srtLB,	     0, 2, 2, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_stbbigRB,	     0, 3, 2, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_lbigRB,        0, 4, 2, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_stnbigRB,      0, 5, 2, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_gmrbigRB,      0, 6, 2, 1, 0, 18, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_dcmLB,        0, 7, 2, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_analdcmRB,     0, 8, 2, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this,   d_numdcmRB,      0, 9, 2, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.addGlue(this);

        // init must run after all controls exist because it selects them directly; an attribute
        // holding an unknown code makes construction itself fail.
        init();
    }

    /**
     * NGAS1 is written as 1 when the box is ticked and 0 otherwise; ISOLVC as 5, 3, 2 or 4 for the
     * four solvers in on-screen order, so the codes are not sequential; NUMDR as 0 for analytical
     * and 1 for numerical. A group with no selection would leave its key untouched, but init
     * selects one button in each group or throws.
     */
    @Override
	public void saveData() {
        d_attr = d_react.getGlobals();

        // Options
        if (d_gaspTRANSCB.isSelected())
            d_attr.add("T2REACT_ReactConstants_NGAS1",1);
        else
            d_attr.add("T2REACT_ReactConstants_NGAS1",0);

        // Reactive Transport
        if (d_stbbigRB.isSelected()) d_attr.add("T2REACT_ReactConstants_ISOLVC",5);
        else if (d_lbigRB.isSelected()) d_attr.add("T2REACT_ReactConstants_ISOLVC",3);
        else if (d_stnbigRB.isSelected()) d_attr.add("T2REACT_ReactConstants_ISOLVC",2);
        else if (d_gmrbigRB.isSelected()) d_attr.add("T2REACT_ReactConstants_ISOLVC",4);

        // Derivative Calculation Method
        if (d_analdcmRB.isSelected()) d_attr.add("T2REACT_ReactConstants_NUMDR",0);
        else if (d_numdcmRB.isSelected()) d_attr.add("T2REACT_ReactConstants_NUMDR",1);

    }

	/**
	 * Each switch accepts exactly the codes saveData writes, for example ISOLVC 3 selects the
	 * Lanczos button; selecting a button deselects its partners through its ButtonGroup.
	 */
	public void init() {
        // NGAS1
        switch ( d_attr.getInt("T2REACT_ReactConstants_NGAS1") ) {
            case 0:
                d_gaspTRANSCB.setSelected(false);
                break;
            case 1:
                d_gaspTRANSCB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid configuration");
        }

        // Reactive Transport ISOLVC
        switch ( d_attr.getInt("T2REACT_ReactConstants_ISOLVC") ) {
            case 5: d_stbbigRB.setSelected(true); break;
            case 2: d_stnbigRB.setSelected(true); break;
            case 3: d_lbigRB.setSelected(true); break;
            case 4: d_gmrbigRB.setSelected(true); break;
            default: throw new RuntimeException("Invalid configuration");
        }

        // Derivative Calculation Method NUMDR
		switch ( d_attr.getInt("T2REACT_ReactConstants_NUMDR") ) {
			case 0: d_analdcmRB.setSelected(true); break;
            case 1: d_numdcmRB.setSelected(true); break;
            default: throw new RuntimeException("Invalid configuration");
        }
    }
}
