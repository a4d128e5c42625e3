/*
 * Shows and edits the global reaction options of an IT2React model as check boxes and radio
 * buttons, each mapped to an integer code under a T2REACT_ key in the globals Attributes. The
 * constructor builds and lays out the controls and then calls init, which fetches the globals into
 * d_attr and sets every control from its stored code. saveData later writes the codes back into
 * that same Attributes object. init throws a RuntimeException on any code outside the known set,
 * and saveData throws on check box and radio combinations it cannot encode.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.ECO2N;
import obvalio.eos.EOS2;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 *  <b>Purpose:</b> AdvancedPanel edits the advanced TOUGHREACT options
 *                  (simulator version and reaction constants).
 */
public class AdvancedPanel extends SavePanel {

    /**
     * Globals of d_react, fetched in init; saveData writes into it, so init must have run first,
     * which the constructor ensures.
     */
    private Attributes      d_attr;
    private IT2React        d_react;

    private guiCheckBox     d_levscpCB;
    private guiCheckBox     d_mindpCB;
	private guiCheckBox		d_ppcpCB;
    private guiCheckBox     d_customCB;
    private guiRadioButton  d_op1RB;
    private guiRadioButton  d_op2RB;

    private guiRadioButton  d_seqiRB;
    private guiRadioButton  d_seqniRB;
    private guiLabel        d_iterLB;

    private guiLabel        d_co2h2oLB;
    private guiRadioButton  d_co2h2o1RB;
    private guiRadioButton  d_co2h2o2RB;
    private guiRadioButton  d_co2h2o3RB;
	private guiLabel		d_labVer;
	private guiRadioButton	d_rbVer10;
	private guiRadioButton	d_rbVer12;
	private guiRadioButton	d_rbVerPit;

    public AdvancedPanel( IT2React react ) {
        d_react = react;

        //HeaderLabel
        HeaderLabel headLB = new HeaderLabel(" Advanced Options");

		d_labVer = new guiLabel("Simulator Version:");
		d_rbVer10 = new guiRadioButton("TOUGHREACT 1.0");
		d_rbVer12 = new guiRadioButton("TOUGHREACT 1.2");
		d_rbVerPit = new guiRadioButton("TOUGHREACT-Pitzer 1.21");
		new guiButtonGroup( new AbstractButton[]{ 
				d_rbVer10, d_rbVer12, d_rbVerPit });

        //Leverett Scaling Capillary Pressure
        d_levscpCB = new guiCheckBox("Use Leverett Scaling for Capillary Pressure - MOPR6");

        //Minerals Do Not Affect Flow Parameters
        d_mindpCB = new guiCheckBox("Ignore Mineral Dissolution/Precipitation Effects on Flow - KCPL");
		d_ppcpCB = new guiCheckBox("Print Porosity, Permeability, Capillary Pressure Changes");
        // d_ppcpCB is linked to d_mindpCB here; saveData writes KCPL 2 only while d_ppcpCB is
        // enabled as well as checked.
        LinkStatus.link(d_mindpCB, new Component[]{ d_ppcpCB });

        //Use YUCCA MOUNTAIN Custom Package
        d_customCB = new guiCheckBox("Use Custom Yucca Mountain Subroutines - MOPR5");
        d_op1RB = new guiRadioButton("Option 1");
        d_op2RB = new guiRadioButton("Option 2");
        LinkStatus.link(d_customCB, new Component[]{ d_op1RB });
        LinkStatus.link(d_customCB, new Component[]{ d_op2RB });
        //Set Default MOPR5 Selection
        d_customCB.setSelected(true);
        ButtonGroup bgOption = new ButtonGroup();
        bgOption.add(d_op1RB);
        bgOption.add(d_op2RB);
        d_op1RB.setSelected(true);

        //Iteration Scheme
        d_iterLB = new guiLabel("Iteration Scheme - ISPIA :");
        d_seqiRB = new guiRadioButton("Sequential: Iteration Between Transport and Reaction");
        d_seqniRB = new guiRadioButton("Sequential: No Iteration ");
        ButtonGroup bgIter = new ButtonGroup();
        bgIter.add(d_seqiRB);
        bgIter.add(d_seqniRB);

        //CO2 and H2O reactions
        d_co2h2oLB = new guiLabel("Effect of CO2 and H2O Reactions on Flow - ICO2H2O :");
        d_co2h2o1RB = new guiRadioButton("Not Considered (0)");
        d_co2h2o2RB = new guiRadioButton("CO2 Only (1)");
        d_co2h2o3RB = new guiRadioButton("CO2 and H2O (2)");

        //CO2 options are only available for EOS2 and ECO2N
        IEOS eos = ((ToughDoc) ObvaLio.getApp().getDocument()).getEOS();
        ButtonGroup bgCO2 = new ButtonGroup();
        bgCO2.add(d_co2h2o1RB);
        bgCO2.add(d_co2h2o2RB);
        bgCO2.add(d_co2h2o3RB);
        // Only the first choice (0) stays enabled for other EOS modules; saveData checks selection
        // only, so a stored 1 or 2 loaded by init is still written back even when its button is
        // disabled.
        d_co2h2o2RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);
        d_co2h2o3RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);

        // y counts grid rows: the header sits at row 0 and each ++y puts the next control on a new
        // row.
        int y = 0;
        setLayout(new GridBagLayout());
        int anchor = GridBagConstraints.WEST;
	
        GridBagUtil.add(this, headLB, 0, y, 100, 1, 0,0,12,0);
		GridBagUtil.add(this, d_labVer, 0, ++y,3, 1, 0,0,5,12, GridBagConstraints.NONE, 0.0, 0.0, anchor ); 
		GridBagUtil.add(this, d_rbVer10, 0, ++y,1, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor ); //Indent
		GridBagUtil.add(this, d_rbVer12, 0, ++y,1, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor );
		GridBagUtil.add(this, d_rbVerPit, 0, ++y,1, 1, 0,18,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor );
        GridBagUtil.add(this, d_levscpCB, 0, ++y,3, 1, 0,0,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor);
        GridBagUtil.add(this, d_mindpCB, 0, ++y,3, 1, 0,0,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor);
		GridBagUtil.add(this, d_ppcpCB, 0, ++y,3, 1, 0,18,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_customCB, 0, ++y,3, 1, 0,0,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor);
        GridBagUtil.add(this, d_op1RB, 0, ++y,1, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_op2RB, 0, ++y,1, 1, 0,18,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_iterLB, 0, ++y,1, 1, 0,0,5,12, GridBagConstraints.NONE, 0.0, 0.0, anchor);
        GridBagUtil.add(this, d_seqiRB, 0, ++y,3, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_seqniRB, 0, ++y,3, 1, 0,18,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_co2h2oLB, 0, ++y,1, 1, 0,0,5,12, GridBagConstraints.NONE, 0.0, 0.0, anchor);
        GridBagUtil.add(this, d_co2h2o1RB, 0, ++y,3, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_co2h2o2RB, 0, ++y,3, 1, 0,18,0,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent
        GridBagUtil.add(this, d_co2h2o3RB, 0, ++y,3, 1, 0,18,12,12, GridBagConstraints.NONE, 0.0, 0.0, anchor); //Indent

        GridBagUtil.addGlue(this);
        // init runs last so the stored codes replace the default selections made above.
        init();
    }

    /**
     * Maps the current selections back to codes: version 10, 12 or 13, and MOPR6 1 when checked or
     * 0 when not, with KCPL, MOPR5, ISPIA and ICO2H20 as below. A version, ISPIA or ICO2H20 group
     * with nothing selected writes nothing and leaves the stored code as it was.
     */
    @Override
    public void saveData() {
        //Save the radio buttons
		if ( d_rbVer10.isSelected() )
			d_attr.add( "T2REACT_SimulatorVersion", 10 );
		else if ( d_rbVer12.isSelected() )
			d_attr.add( "T2REACT_SimulatorVersion", 12 );
		else if ( d_rbVerPit.isSelected() )
			d_attr.add( "T2REACT_SimulatorVersion", 13 );
        if (d_levscpCB.isSelected())
            d_attr.add("T2REACT_ReactConstants_MOPR6", 1);
        else
            d_attr.add("T2REACT_ReactConstants_MOPR6", 0);

        // KCPL combines two boxes: mineral box checked with print box unchecked gives 0; both
        // checked with the print box enabled gives 2; both checked with the print box disabled
        // throws; mineral box unchecked gives 1 whatever the print box shows.
        if (d_mindpCB.isSelected() && ! d_ppcpCB.isSelected() )
            d_attr.add("T2REACT_ReactConstants_KCPL", 0);
		else if ( d_mindpCB.isSelected() && d_ppcpCB.isSelected() 
				&& d_ppcpCB.isEnabled()) //Must be active
			d_attr.add( "T2REACT_ReactConstants_KCPL", 2 );
        else if (d_mindpCB.isSelected())
            throw new RuntimeException("Invalid selection");
        else
            d_attr.add("T2REACT_ReactConstants_KCPL", 1);

        // MOPR5 is 0 when the custom box is unchecked; when it is checked, an enabled and selected
        // option gives 1 or 2, and any other state, such as no option selected, throws.
        if (! d_customCB.isSelected())
            d_attr.add("T2REACT_ReactConstants_MOPR5", 0);
        else if (d_customCB.isSelected() && d_op1RB.isEnabled() && d_op1RB.isSelected())
            d_attr.add("T2REACT_ReactConstants_MOPR5", 1);
        else if (d_customCB.isSelected() && d_op2RB.isEnabled() && d_op2RB.isSelected())
            d_attr.add("T2REACT_ReactConstants_MOPR5", 2);
        else
            throw new RuntimeException("Invalid selection");

        // ISPIA has no code 1 here: the two schemes map to 0 and 2, mirroring init.
        if (d_seqiRB.isSelected())
            d_attr.add("T2REACT_ReactConstants_ISPIA", 0);
        else if (d_seqniRB.isSelected())
            d_attr.add("T2REACT_ReactConstants_ISPIA", 2);

        // The key is spelled with a zero digit, ICO2H20, and must match the key read in init.
        if (d_co2h2o1RB.isSelected())
            d_attr.add("T2REACT_ReactConstants_ICO2H20", 0);
        else if (d_co2h2o2RB.isSelected())
            d_attr.add("T2REACT_ReactConstants_ICO2H20", 1);
        else if (d_co2h2o3RB.isSelected())
            d_attr.add("T2REACT_ReactConstants_ICO2H20", 2);
    }

    /**
     * Each call fetches the globals into d_attr again and resets every control from the stored
     * codes, so edits not yet saved are overwritten.
     */
    public void init() {
        d_attr = d_react.getGlobals();

		//Set Version
		Integer vers = (Integer)d_attr.get("T2REACT_SimulatorVersion");
		// vers is unboxed for these comparisons, so a null value ends in a NullPointerException
		// rather than the RuntimeException below.
		if ( vers == 10 )
			d_rbVer10.setSelected(true);
		else if ( vers == 12 )
			d_rbVer12.setSelected(true);
		else if ( vers == 13 )
			d_rbVerPit.setSelected(true);
		else throw new RuntimeException("Invalid simulator version: "+vers);

        int val;
        //Leverett Scaling
        val = d_attr.getInt("T2REACT_ReactConstants_MOPR6");
        switch (val) {
            case 0:
                d_levscpCB.setSelected(false);
                break;
            case 1:
                d_levscpCB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid configuration");
        }

        //Mineral Affect Permeability/Porosity
        val = d_attr.getInt("T2REACT_ReactConstants_KCPL");
        // KCPL also sets whether the print box is enabled: it is disabled only for code 1, when
        // the mineral box is unchecked, which matches the enabled check in saveData.
        switch (val) {
            case 0:
                d_mindpCB.setSelected(true);
                d_ppcpCB.setSelected( false );
                d_ppcpCB.setEnabled(true);
                break;
            case 1:
                d_mindpCB.setSelected(false);
                d_ppcpCB.setSelected( false );
                d_ppcpCB.setEnabled(false);
                break;
            case 2:
                d_mindpCB.setSelected(true);
                d_ppcpCB.setSelected( true );
                d_ppcpCB.setEnabled(true);
                break;
            default:
                throw new RuntimeException("Invalid configuration");
        }

        //Iteration Scheme
        val = d_attr.getInt("T2REACT_ReactConstants_ISPIA");
        switch (val) {
            case 0:
                d_seqiRB.setSelected(true);
                break;
            // Code 2 selects the no-iteration scheme; code 1 is rejected like any other value.
            case 2:
                d_seqniRB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid Configuration");
        }

        //Yucca Mountain Custom Subroutines
        val = d_attr.getInt("T2REACT_ReactConstants_MOPR5");
        // Besides the selection, MOPR5 sets whether the option buttons are enabled, which saveData
        // checks before writing 1 or 2.
        switch (val) {
            case 0:
                d_customCB.setSelected(false);
                d_op1RB.setEnabled( false );
                d_op2RB.setEnabled( false );
                d_op1RB.setSelected(false);
                d_op2RB.setSelected(false);
                break;
            case 1:
                d_customCB.setSelected( true );
                d_op1RB.setEnabled( true );
                d_op2RB.setEnabled( true );
                d_op1RB.setSelected(true);
                break;
            case 2:
                d_customCB.setSelected( true );
                d_op1RB.setEnabled( true );
                d_op2RB.setEnabled( true );
                d_op2RB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid Configuration");
        }

        //CO2 and H2O Affect Flow
        val = d_attr.getInt("T2REACT_ReactConstants_ICO2H20");
        // Codes 1 and 2 are accepted whatever the EOS is, even when the matching button was
        // disabled in the constructor.
        switch (val) {
            case 0:
                d_co2h2o1RB.setSelected(true);
                break;
            case 1:
                d_co2h2o2RB.setSelected(true);
                break;
            case 2:
                d_co2h2o3RB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid Configuration");
        }
    }
}
