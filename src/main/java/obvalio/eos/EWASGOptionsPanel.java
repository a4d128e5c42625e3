/*
 * Builds a Swing form for the options of an EWASG equation of state, seeds every control from
 * numbered parameters that d_eos stores in d_attr, and writes the user's choices back. The
 * constructor lays the controls out on a GridBagLayout one row at a time and selects the stored
 * permeability model with doClick, so RadioListener sets the initial enabled state of the
 * parameter fields. validateData fills d_clearAttributes when the NCG choice is NONE and asks the
 * user to confirm; saveData then rewrites those attribute sets and stores the mode and parameters,
 * so saveData works from the list the most recent validateData left. The stress-dependent
 * permeability models, the brine density box and the dissolved-NCG checkbox exist only when
 * ToughDoc.isAlfredoCode(d_attr) is true, and their fields stay null otherwise. The three inner
 * classes handle radio enabling, grayed rendering of disabled combo entries, and the diffusion
 * button state.
 */
package obvalio.eos;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.theUtil;

/**
 * Panel for setting options of eWasg model.
 * 
 */
public class EWASGOptionsPanel extends SavePanel {

    /**
     * Attribute set that every getParam and setParam call in this panel reads and writes, and that
     * also holds the TOUGH_TEXP and TOUGH_BE values.
     */
    private Attributes d_attr;

    private EWASG d_eos;

    /**
     * Together with the NCG combo, these two buttons choose the base mode in saveData:
     * non-isothermal gives 3 with NCG NONE and 1 otherwise, and isothermal gives 2 or 0.
     */
    private guiRadioButton d_waniRB;

    private guiRadioButton d_waiRB;

    /**
     * Permeability model buttons. Their order None, Gamma, Fractures, Tubes, then Weir & White 1,
     * Weir & White 2 and Critical Porosity matches the stored values 0 to 6 of parameter 2.
     */
    private guiRadioButton d_permNone;

    private guiRadioButton d_permGamma;

    private guiRadioButton d_permFractures;

    private guiRadioButton d_permTubes;

    private guiRadioButton d_weirWhite1;

    /**
     * Created only when ToughDoc.isAlfredoCode(d_attr) is true, like d_weirWhite1 and d_critPor.
     * Otherwise these fields stay null.
     */
    private guiRadioButton d_weirWhite2;

    private guiRadioButton d_critPor;

    private guiRadioButton d_thermFull;

    private guiRadioButton d_thermVPIndependent;

    private guiRadioButton d_thermNone;

    private guiRadioButton d_brineMichaelides;

    private guiRadioButton d_brineMiller;
    
    /**
     * When this box is selected at save time, the base mode 0 to 3 is raised by four.
     */
    private guiCheckBox d_molDiffCB;
    
    /**
     * Opens EditDiffusionDialogTough. It is enabled only while d_molDiffCB is selected.
     */
    private JButton d_editMolDiff;
    
    /**
     * Written to parameter 1 as 1.0 when selected and 0.0 when not.
     */
    private guiCheckBox d_vapPressCB;

	/**
	 * Working copy of the diffusion factors, one row per component and one column per phase,
	 * copied from d_eos in the constructor. The dialog replaces it, and saveData pushes it back
	 * into d_eos.
	 */
	private double[][] d_diffCoefs;
	
	/**
	 * Working copies of TOUGH_TEXP and TOUGH_BE. They change only when the dialog is confirmed and
	 * reach d_attr only in saveData.
	 */
	private double d_texp;
	
	private double d_be;
	
	private int d_numComponents;
	
	private int d_numPhases;

    /**
     * Parameter fields for the first four models. Gamma writes parameter 6, while Fractures and
     * Tubes write parameters 6 and 7.
     */
    private guiDoubleField d_gammaGamma;

    private guiDoubleField d_fracPhi;

    private guiDoubleField d_fracGamma;

    private guiDoubleField d_tubePhi;

    private guiDoubleField d_tubeGamma;

    /**
     * Weir & White fields write parameters 7 and 9, and the critical porosity fields write 6 and
     * 7. All of them are null unless ToughDoc.isAlfredoCode(d_attr) is true.
     */
    private guiDoubleField d_ww1FE2;

    private guiDoubleField d_ww1FE3;

    private guiDoubleField d_ww2FE2;

    private guiDoubleField d_ww2FE3;

    private guiDoubleField d_critFE1;

    private guiDoubleField d_critFE2;

    private guiLabel d_gLabel;

    private guiLabel d_fracPhiLabel;

    private guiLabel d_fracGammaLabel;

    private guiLabel d_tubePhiLabel;

    private guiLabel d_tubeGammaLabel;
    
    private guiLabel d_ww1fe2Lbl;
    
    private guiLabel d_ww1fe3Lbl;
    
    private guiLabel d_ww2fe2Lbl;
    
    private guiLabel d_ww2fe3Lbl;
    
    private guiLabel d_critfe1Lbl;
    
    private guiLabel d_critfe2Lbl;

    /**
     * The selected index is stored as parameter 5. Index 0 (NONE) triggers the clearing check in
     * validateData and selects the NCG-free modes 2 and 3 in saveData.
     */
    private guiLabel[] d_ncgOpts = new guiLabel[] {
            new guiLabel("NONE"), new guiLabel("AIR"), new guiLabel("CO2"),
            new guiLabel("CH4"), new guiLabel("H2"), new guiLabel("N2") };

    guiComboBox d_ncgBox;
    
    /**
     * Texts for the salinity dependence combo. Its index is parameter 3, so the order these are
     * added in the constructor fixes the stored value.
     */
    private final String IE14_FULL = "Full Dependence";
    private final String IE14_SUP_VP = "Vapor Pressure Independent";
    private final String IE14_SUP_VP_ENTHALPY = "Vapor Pressure and Brine Enthalpy Independent";
    private final String IE14_SUP_ALL_THERM = "Thermophysical Property Independent";

    private guiComboBox d_thpBox;
    
    /**
     * The selected index is stored as parameter 4.
     */
    private guiLabel[] d_brineEnthalpyOpts = new guiLabel[] {
    		new guiLabel("Michaelides"), new guiLabel("Miller"),
    		new guiLabel("Phillips et al."), new guiLabel("Lorenz, Maric, and Rirschl") };
    
    /**
     * The selected index is stored as parameter 8. The combo exists only when
     * ToughDoc.isAlfredoCode(d_attr) is true.
     */
    private guiLabel[] d_brineDensityOpts = new guiLabel[] {
    		new guiLabel("Haas"), new guiLabel("Batzle and Wang")};
    
    private guiComboBox d_brineEnthalpyBox;
    
    private guiComboBox d_brineDensityBox;
    
    /**
     * Mirrors parameter 10: checked for exactly 1.0, saved as 1 or 0. It is null unless
     * ToughDoc.isAlfredoCode(d_attr) is true.
     */
    private guiCheckBox d_ie2CB;
    
    /**
     * Attribute sets whose initial conditions use NCG primaries. validateData fills this list when
     * NONE is chosen and the user confirms, and saveData resets the variable format of each set in
     * it.
     */
    private List<Attributes>  d_clearAttributes; 

    /**
     * Constructs a new panel with controls for this eos. This is used to select
     * various options.
     */
    public EWASGOptionsPanel(Attributes attr, EWASG eos) {
        // Builds every control, places it on its grid row and loads its initial state from d_eos
        // and d_attr. Some controls exist only when ToughDoc.isAlfredoCode(d_attr) is true.
        d_attr = attr;
        d_eos = eos;
        // Next free grid row. Each row increments it only in the call that places the row's last
        // cell, so the label, field and button calls before it share that row.
        int gridy = 0;
        d_clearAttributes = new ArrayList<Attributes>();

        setLayout(new GridBagLayout());
        // Title row spanning three columns, built from the EOS name and its short NCG label.
        GridBagUtil.add(this, new guiLabel(d_eos.getEOSName()
                + ": Water, NaCl, " + d_eos.getNCGLabelShort()), 0, gridy++, 3, 1,
                12, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0,
                GridBagConstraints.WEST);

        d_waniRB = new guiRadioButton("Non-Isothermal");
        d_waiRB = new guiRadioButton("Isothermal");

        //	Initialize modes
        GridBagUtil.add(this, d_waniRB, 0, gridy++, 2, 1, 0, 24, 5, 12,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_waiRB, 0, gridy++, 2, 1, 0, 24, 5, 12,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        // Groups the two mode buttons so that only one of them can be selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_waniRB);
        bg.add(d_waiRB);

        // More equations than components selects Non-Isothermal. For example, NK 3 with NEQ 4
        // selects it, while NK 3 with NEQ 3 selects Isothermal.
        if (d_eos.getNEQ() > d_eos.getNK()) {
            d_waniRB.setSelected(true);
        } else {
            d_waiRB.setSelected(true);
        }
        

        //	Add NCG selection box
        guiLabel lblNCG = new guiLabel("Type of NCG:");

        // ComboRenderer draws the entries from their guiLabel text.
        d_ncgBox = new guiComboBox(d_ncgOpts);
        d_ncgBox.setRenderer(new ComboRenderer());
        // Parameter 5 is truncated to an int index. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for indexes below -1 or at least the item count, here six.
        d_ncgBox.setSelectedIndex((int) d_eos.getParam(d_attr, 5));

        GridBagUtil
                .add(this, lblNCG, 0, gridy, 1, 1, 0, 24, 11, 0);
        GridBagUtil.add(this, d_ncgBox, 2, gridy++, 1, 1, 0, 0,
                11, 5, GridBagConstraints.HORIZONTAL, 1.0,
                1.0, GridBagConstraints.WEST);


        //	Add permeability options
        GridBagUtil.add(this, new guiLabel(
                "Dependence of Permeability on Pore Space:"), 0, gridy++, 3, 1,
                0, 24, 5, 0, GridBagConstraints.NONE, 0.0, 0.0,
                GridBagConstraints.WEST);

        d_permNone = new guiRadioButton("None");
        GridBagUtil.add(this, d_permNone, 0, gridy++, 2, 1, 0, 36, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        d_permGamma = new guiRadioButton("Gamma");
        d_gammaGamma = new guiDoubleField();
        d_gammaGamma.setValueRange(DoubleVR
                .above(0.0, true));
        d_gLabel = new guiLabel("g= ");
        GridBagUtil.add(this, d_permGamma, 0, gridy, 2, 1, 0, 36, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_gLabel, 1, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.add(this, d_gammaGamma, 2, gridy++, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        d_permFractures = new guiRadioButton("Fractures in Series");
        d_fracPhi = new guiDoubleField();
        d_fracPhi.setValueRange(DoubleVR
                .above(0.0, true));
        d_fracGamma = new guiDoubleField();
        d_fracGamma.setValueRange(DoubleVR
                .above(0.0, true));
        d_fracPhiLabel = new guiLabel("phi= ");
        d_fracGammaLabel = new guiLabel("G= ");
        GridBagUtil.add(this, d_permFractures, 0, gridy, 2, 1, 0, 36, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_fracPhiLabel, 1, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.add(this, d_fracPhi, 2, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_fracGammaLabel, 3, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.add(this, d_fracGamma, 4, gridy++, 1, 1, 0, 0, 5, 12,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        d_permTubes = new guiRadioButton("Tubes in Series");
        d_tubePhi = new guiDoubleField();
        d_tubePhi.setValueRange(DoubleVR
                .above(0.0, true));
        d_tubeGamma = new guiDoubleField();
        d_tubeGamma.setValueRange(DoubleVR
                .above(0.0, true));
        d_tubePhiLabel = new guiLabel("phi= ");
        d_tubeGammaLabel = new guiLabel("G= ");
        GridBagUtil.add(this, d_permTubes, 0, gridy, 2, 1, 0, 36, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_tubePhiLabel, 1, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.add(this, d_tubePhi, 2, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_tubeGammaLabel, 3, gridy, 1, 1, 0, 0, 5, 0,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.add(this, d_tubeGamma, 4, gridy++, 1, 1, 0, 0, 5, 12,
                GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        // Puts the four basic permeability models in one exclusive group. The stress models join
        // the same group further down, so any one of the seven models deselects the others.
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(d_permNone);
        bg1.add(d_permGamma);
        bg1.add(d_permFractures);
        bg1.add(d_permTubes);
        
        // A single listener serves every model button and dispatches on the event source.
        RadioListener rl = new RadioListener();
        
        d_permNone.addActionListener(rl);
        d_permGamma.addActionListener(rl);
        d_permFractures.addActionListener(rl);
        d_permTubes.addActionListener(rl);

        //	Add dependence on stress options
        if (ToughDoc.isAlfredoCode(d_attr)) {

            // The stress-dependent models sit in extra rows below Tubes in Series. Their fields
            // and labels are null unless this block runs.
            d_weirWhite1 = new guiRadioButton("Weir & White Model (1)");
            d_ww1FE2 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_ww1FE3 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_ww1fe2Lbl = new guiLabel("FE(2):");
            d_ww1fe3Lbl = new guiLabel("FE(3):");
            GridBagUtil.add(this, d_weirWhite1, 0, gridy, 2, 1, 0, 36, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ww1fe2Lbl, 1, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_ww1FE2, 2, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ww1fe3Lbl, 3, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_ww1FE3, 4, gridy++, 1, 1, 0, 0, 5, 12,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);

            d_weirWhite2 = new guiRadioButton("Weir & White Model (2)");
            d_ww2FE2 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_ww2FE3 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_ww2fe2Lbl = new guiLabel("FE(2):");
            d_ww2fe3Lbl = new guiLabel("FE(3):");
            GridBagUtil.add(this, d_weirWhite2, 0, gridy, 2, 1, 0, 36, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ww2fe2Lbl, 1, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_ww2FE2, 2, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ww2fe3Lbl, 3, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_ww2FE3, 4, gridy++, 1, 1, 0, 0, 5, 12,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);

            d_critPor = new guiRadioButton("Critical Porosity Model");
            d_critFE1 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_critFE2 = new guiDoubleField(DoubleVR
                    .above(0.0, true));
            d_critfe1Lbl = new guiLabel("FE(1):");
            d_critfe2Lbl = new guiLabel("FE(2):");
            GridBagUtil.add(this, d_critPor, 0, gridy, 2, 1, 0, 36, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_critfe1Lbl, 1, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_critFE1, 2, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);
            GridBagUtil.add(this, d_critfe2Lbl, 3, gridy, 1, 1, 0, 0, 5, 0,
                    GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
            GridBagUtil.add(this, d_critFE2, 4, gridy++, 1, 1, 0, 0, 5, 12,
                    GridBagConstraints.NONE, 0.0, 0.0,
                    GridBagConstraints.WEST);

            // Adding these to bg1 makes the stress models exclusive with the basic ones.
            bg1.add(d_weirWhite1);
            bg1.add(d_weirWhite2);
            bg1.add(d_critPor);
            
            d_weirWhite1.addActionListener(rl);
            d_weirWhite2.addActionListener(rl);
            d_critPor.addActionListener(rl);
        }

        //	set permeability model parameters
        switch ((int) d_eos.getParam(d_attr, 2)) {
        case 0:
            d_permNone.doClick();
            break;
        case 1:
            d_gammaGamma.setValue(d_eos.getParam(d_attr, 6));
            d_permGamma.doClick();
            break;
        case 2:
            d_fracPhi.setValue(d_eos.getParam(d_attr, 6));
            d_fracGamma.setValue(d_eos.getParam(d_attr, 7));
            d_permFractures.doClick();
            break;
        case 3:
            d_tubePhi.setValue(d_eos.getParam(d_attr, 6));
            d_tubeGamma.setValue(d_eos.getParam(d_attr, 7));
            d_permTubes.doClick();
            break;
        case 4:
            // The Weir & White models use parameters 7 and 9, unlike the basic models, which use 6
            // and 7.
            d_ww1FE2.setValue(d_eos.getParam(d_attr, 7));
            d_ww1FE3.setValue(d_eos.getParam(d_attr, 9));
            d_weirWhite1.doClick();
            break;
        case 5:
            d_ww2FE2.setValue(d_eos.getParam(d_attr, 7));
            d_ww2FE3.setValue(d_eos.getParam(d_attr, 9));
            d_weirWhite2.doClick();
            break;
        case 6:
            d_critFE1.setValue(d_eos.getParam(d_attr, 6));
            d_critFE2.setValue(d_eos.getParam(d_attr, 7));
            d_critPor.doClick();
            break;
        }

        //	add Dependence of brine properties on salinity option
        guiLabel lblbThProp = new guiLabel("Property Dependence on Salinity:");
        // The list holds three entries, or four when ToughDoc.isAlfredoCode(d_attr) is true. Its
        // positions are the values of parameter 3.
        List <guiLabel> thpList = new ArrayList<guiLabel>();
        thpList.add(new guiLabel(IE14_FULL));
        thpList.add(new guiLabel(IE14_SUP_VP));
        thpList.add(new guiLabel(IE14_SUP_VP_ENTHALPY));
        if(ToughDoc.isAlfredoCode(d_attr)) thpList.add(new guiLabel(IE14_SUP_ALL_THERM));
        
	    d_thpBox = new guiComboBox(theUtil.toArray(thpList, guiLabel.class));
	    d_thpBox.setRenderer(new ComboRenderer());
	    GridBagUtil
	        .add(this, lblbThProp, 0, gridy, 2, 1, 0, 24,
	                5, 0, GridBagConstraints.HORIZONTAL, 1.0,
	                1.0, GridBagConstraints.WEST);
	    GridBagUtil.add(this, d_thpBox, 2, gridy++, 3, 1, 0, 0,
	            5, 12, GridBagConstraints.HORIZONTAL, 1.0,
	            1.0, GridBagConstraints.WEST);
	    // Sets the selection after the box is placed, from parameter 3 truncated to int.
	    d_thpBox.setSelectedIndex((int) d_eos.getParam(d_attr, 3));
	    
	    //	add brine enthalpy correlation box
	    guiLabel lblBeloBox = new guiLabel("Brine Enthalpy Correlation:");

	    // The enthalpy correlation index round-trips through parameter 4.
	    d_brineEnthalpyBox = new guiComboBox(d_brineEnthalpyOpts);
	    d_brineEnthalpyBox.setRenderer(new ComboRenderer());
	    d_brineEnthalpyBox.setSelectedIndex((int) d_eos.getParam(d_attr, 4));
	    
	    GridBagUtil
	    	.add(this, lblBeloBox, 0, gridy, 1, 1, 0, 24, 0, 0);
	    GridBagUtil.add(this, d_brineEnthalpyBox, 2, gridy++, 1, 1, 
	    		0, 0, 0, 
	    		5, GridBagConstraints.HORIZONTAL, 
	    		1.0, 1.0, GridBagConstraints.WEST);
	    
	    //	Add brine density box
	    if(ToughDoc.isAlfredoCode(d_attr)){
		    guiLabel lblBrineDenBox = new guiLabel("Brine Density:");
		    d_brineDensityBox = new guiComboBox(d_brineDensityOpts);
		    d_brineDensityBox.setRenderer(new ComboRenderer());
		    
		    
		    GridBagUtil
		    	.add(this, lblBrineDenBox, 0, gridy, 1, 1,
		    			0, 24, 0, 0);
		    GridBagUtil.add(this, d_brineDensityBox, 2, gridy++, 1, 1,
		    		0, 0, 0, 
		    		5, GridBagConstraints.HORIZONTAL, 
		    		1.0, 1.0, GridBagConstraints.WEST);
		    // Loads the density selection from parameter 8.
		    d_brineDensityBox.setSelectedIndex((int) d_eos.getParam(d_attr, 8));
	    }
	    
	    if(ToughDoc.isAlfredoCode(d_attr)){
		    d_ie2CB = new guiCheckBox("Account for dissolved NCG on brine density");
		    // Only an exact 1.0 in parameter 10 checks the box; any other value leaves it clear.
		    if(d_eos.getParam(d_attr, 10) == 1.0)
		    	d_ie2CB.setSelected(true);
		    else
		    	d_ie2CB.setSelected(false);
		    GridBagUtil
		    	.add(this, d_ie2CB, 0, gridy++, 1, 1, 0, 22, 0, 0);
	    }

	    //add Vapor Pressure lowering box
	    d_vapPressCB = new guiCheckBox("Include Vapor Pressure Lowering");
	    
	    // This checkbox spans two columns in its own row.
	    GridBagUtil.add(this, d_vapPressCB, 0, gridy++,2, 1, 0, 22, 0, 0);
	    
	    // Only an exact 1.0 in parameter 1 turns vapor pressure lowering on.
	    if(d_eos.getParam(d_attr, 1) == 1.0) {
	    	d_vapPressCB.setSelected(true);
	    }
	    else {
	    	d_vapPressCB.setSelected(false);
	    }
	    
	    //add molecular diffusion box
	    d_molDiffCB = new guiCheckBox("Molecular Diffusion");
	    
	    //	create eos diffusion coefficients
	    d_numComponents = d_eos.getNK();
	    // These counts size the coefficient table and are passed to the dialog as the component
	    // count.
	    d_numPhases = d_eos.getNPH();
	    d_diffCoefs = new double[d_numComponents][d_numPhases];
	    
	    // Copies each factor from d_eos by component and phase. With zero components the outer
	    // loop never runs, so d_diffCoefs[0] is not read.
	    for(int i = 0; i < d_diffCoefs.length; i++) {
	    	for(int j = 0; j < d_diffCoefs[0].length; j++) {
	    		d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
	    	}
	    }
	    
	    //	get TEXP and BE
	    
	    d_texp = d_attr.getDouble("TOUGH_TEXP");
	    // Reads the current values from d_attr, so the dialog opens with them. saveData writes
	    // them back under the same keys.
	    d_be = d_attr.getDouble("TOUGH_BE");
	    
	    d_editMolDiff = new JButton("Edit COEFs...");
	    
	    //	Add action listener for edit mol diff button
	    d_editMolDiff.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				 // Find the parent frame
	            JFrame frame = (JFrame) SwingUtilities
	                    .getAncestorOfClass(JFrame.class,
	                    		EWASGOptionsPanel.this);

	            
	            // getAncestorOfClass returns null when the panel is not inside a JFrame, and that
	            // null is passed on as the owner.
	            EditDiffusionDialogTough diffDLG = new EditDiffusionDialogTough(frame, d_eos, d_numComponents);
	            
	            //set values
	            diffDLG.setTEXP(d_texp);
	            diffDLG.setBE(d_be);
	            diffDLG.setDiffusionCoefs(d_diffCoefs);
	            
	            if(diffDLG.doModal()){
	            	d_texp = diffDLG.getTEXP();
	            	d_be = diffDLG.getBE();
	            	d_diffCoefs = diffDLG.getDiffusionCoefs();
	            }
			}
	    });
	    
	    //	add to layout and set default values
	    GridBagUtil.add(this, d_molDiffCB, 0, gridy, 1,1, 0, 22, 11, 0, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
	    GridBagUtil.add(this, d_editMolDiff, 2, gridy++, 1, 1, 0, 0, 11, 0, GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
	    
	    // When getNB() returns 8 the checkbox starts selected and the edit button enabled. Any
	    // other value starts both off.
	    if(d_eos.getNB() == 8){
		    d_molDiffCB.setSelected(true);
	    	d_editMolDiff.setEnabled(true);
	    }
	    else{
	    	d_molDiffCB.setSelected(false);
	    	d_editMolDiff.setEnabled(false);
	    }
	    
	    // Added after the initial setSelected, so loading the state fires no item event. Later
	    // toggles keep the button in step with the box.
	    d_molDiffCB.addItemListener(new MolecularListener());
	    
        // Glue takes up the leftover space so the rows stay packed at the top.
        GridBagUtil.addGlue(this);
    }

    /**
     * Runs the superclass check first and then handles the NCG-removal case. It returns false
     * either when the superclass check fails or when the user cancels the clearing.
     */
    @Override
    public boolean validateData(boolean showWarnings, boolean missingOK) {
        if (!super.validateData(showWarnings, missingOK)) {
            return false;
        }

        // Emptied on every call so a list from an earlier validation does not reach saveData. When
        // the NCG choice is not NONE, the list stays empty.
        d_clearAttributes.clear();

        if (d_ncgBox.getSelectedIndex() == 0) {
            // Checks the panel's own attribute set before any cell attributes.
            if (d_eos.usesNCGPrimaries(d_attr)) {
                d_clearAttributes.add(d_attr);
            }
            // With no mesh, only d_attr is checked for NCG primaries.
            IMesh mesh = ObvaLio.getApp().getDocument().getMesh();

            if (mesh != null) {
                // Look for initial conditions that must be cleared
                for (int i = 0; i < mesh.getCellCount(); i++) {
                    // Visits every cell by index and adds each cell attribute set that uses NCG
                    // primaries.
                    ICell cell = ObvaLio.getApp().getDocument().getMesh()
                            .getCell(i);
                    Attributes attr = ObvaLio.getApp().getDocument()
                            .getAttributes(cell);
                    if (d_eos.usesNCGPrimaries(attr)) {
                        d_clearAttributes.add(attr);
                    }
                }
            }

            // Confirming keeps the collected list for saveData. Cancelling empties it and fails
            // validation, so the NCG change is not applied.
            if (!d_clearAttributes.isEmpty()) {
                // Ask user if initial conditions should be cleared
                if (JOptionPane.showConfirmDialog(this,
                                "Some initial condition settings must be cleared "
                                        + "in order to remove the NCG. Proceed?",
                        "Confirm Initial Condition Delete",
                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    d_clearAttributes.clear();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Applies every control to d_eos and d_attr in a fixed order. An exception is caught and
     * printed, so settings written before the failing step stay in effect.
     */
    @Override
    public void saveData() {
        try {
            // Resets the variable format of each collected set: format 0 if it uses the salt
            // format, otherwise format 1.
            for (Attributes a : d_clearAttributes) {
                if (d_eos.usesFormatSalt(a)) {
                    d_eos.setVarFormat(a, 0);
                } else {
                    d_eos.setVarFormat(a, 1);
                }
            }

            // Base mode table: non-isothermal with NONE gives 3, non-isothermal with an NCG gives
            // 1, isothermal with NONE gives 2, and isothermal with an NCG gives 0.
            if (d_waniRB.isSelected()) {
                if (d_ncgBox.getSelectedIndex() == 0) {
                    d_eos.setMode(3);
                } else {
                    d_eos.setMode(1);
                }
            } else if (d_waiRB.isSelected()) {
                if (d_ncgBox.getSelectedIndex() == 0) {
                    d_eos.setMode(2);
                } else {
                    d_eos.setMode(0);
                }
            }
            
            //	switch to the matching molecular diffusion mode
            switch(d_eos.getMode()) {
            case 0:
            	if(d_molDiffCB.isSelected()) d_eos.setMode(4);
            	break;
            case 1:
            	if(d_molDiffCB.isSelected()) d_eos.setMode(5);
            	break;
            case 2:
            	if(d_molDiffCB.isSelected()) d_eos.setMode(6);
            	break;
            case 3:
            	if(d_molDiffCB.isSelected()) d_eos.setMode(7);
            	break;
            }
            
            //	Set diffusion coefficients
            for(int i = 0; i < d_diffCoefs.length; i++) {
            	for(int j = 0; j < d_diffCoefs[0].length; j++){
            		d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
            	}
            }
            
            //	save TEXP and BE
            d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
            d_attr.add("TOUGH_BE", Double.valueOf(d_be));

            // Stores the NCG combo index as parameter 5; index 0 means NONE.
            d_eos.setParam(d_attr, 5, d_ncgBox.getSelectedIndex());

            // Writes the model number 0 to 6 into parameter 2. If no model button is selected,
            // parameter 2 keeps its previous value.
            if (d_permNone.isSelected()) {
                d_eos.setParam(d_attr, 2, 0.0);
            } else if (d_permGamma.isSelected()) {
                d_eos.setParam(d_attr, 2, 1.0);
            } else if (d_permFractures.isSelected()) {
                d_eos.setParam(d_attr, 2, 2.0);
            } else if (d_permTubes.isSelected()) {
                d_eos.setParam(d_attr, 2, 3.0);
            } else if (ToughDoc.isAlfredoCode(d_attr)) {

            	//	Add permeability and porosity stress dependent options
                if (d_weirWhite1.isSelected()) {
                    d_eos.setParam(d_attr, 2, 4.0);
                } else if (d_weirWhite2.isSelected()) {
                    d_eos.setParam(d_attr, 2, 5.0);
                } else if (d_critPor.isSelected()) {
                    d_eos.setParam(d_attr, 2, 6.0);
                }
            }

            if(ToughDoc.isAlfredoCode(d_attr)){
            	// The zero defaults cover a null box or checkbox, so parameters 8 and 10 are still
            	// written when the controls were not built.
            	int brineDenOpt = 0;
            	int ie2 = 0;
            	
            	if (d_brineDensityBox != null) brineDenOpt = d_brineDensityBox.getSelectedIndex();
            	if (d_ie2CB != null) ie2 = d_ie2CB.isSelected()? 1:0;
            	
            	d_eos.setParam(d_attr, 8, brineDenOpt); // brine density option
            	d_eos.setParam(d_attr, 10, ie2); // dissolved NCG on brine density
            }
            //	Set thermophysical dependence on brine
            d_eos.setParam(d_attr, 3, d_thpBox.getSelectedIndex());
            //	Set brine enthalpy correlation
            d_eos.setParam(d_attr, 4, d_brineEnthalpyBox.getSelectedIndex());
            
            //	Set permeability function parameters
            switch ((int) d_eos.getParam(d_attr, 2)) {
            case 0:
                break;
            case 1:
                // Each case writes the same parameter numbers the constructor read for that model,
                // so a save and reload restores the fields.
                d_eos.setParam(d_attr, 6,
                        (Double) d_gammaGamma.getValue());
                break;
            case 2:
                d_eos.setParam(d_attr, 6,
                        (Double) d_fracPhi.getValue());
                d_eos.setParam(d_attr, 7,
                        (Double) d_fracGamma.getValue());
                break;
            case 3:
                d_eos.setParam(d_attr, 6,
                        (Double) d_tubePhi.getValue());
                d_eos.setParam(d_attr, 7,
                        (Double) d_tubeGamma.getValue());
                break;
            case 4:
                d_eos.setParam(d_attr, 7,
                        (Double) d_ww1FE2.getValue());
                d_eos.setParam(d_attr, 9,
                        (Double) d_ww1FE3.getValue());
                break;
            case 5:
                d_eos.setParam(d_attr, 7,
                        (Double) d_ww2FE2.getValue());
                d_eos.setParam(d_attr, 9,
                        (Double) d_ww2FE3.getValue());
                break;
            case 6:
                d_eos.setParam(d_attr, 6,
                        (Double) d_critFE1.getValue());
                d_eos.setParam(d_attr, 7,
                        (Double) d_critFE2.getValue());
                break;
            }
            
           //		Set Dependence on Vapor Pressure of Brine Properties
            if(d_vapPressCB.isSelected())
            	d_eos.setParam(d_attr, 1, 1.0);
            else
            	d_eos.setParam(d_attr, 1, 0.0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables and disables the permeability parameter controls for the
     * selected model.
     * 
     */
    private class RadioListener implements ActionListener {

        /**
         * Each branch enables the fields and labels of the clicked model and disables those of
         * every other model. The constructor's doClick also calls this, which sets the initial
         * enabled state.
         */
        @Override
        public void actionPerformed(ActionEvent ev) {
            Object src = ev.getSource();

            if (src == d_permNone) {
            	//	set parameter fields as disabled
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                
                // The stress fields exist only when ToughDoc.isAlfredoCode(d_attr) is true, so the
                // four basic branches touch them only under this check.
                if(ToughDoc.isAlfredoCode(d_attr)){
                	//	stress dependent radio selections
                	d_ww1FE2.setEnabled(false);
                	d_ww1FE3.setEnabled(false);
                	d_ww1fe2Lbl.setEnabled(false);
                	d_ww1fe3Lbl.setEnabled(false);
                	d_ww2FE2.setEnabled(false);
                	d_ww2FE3.setEnabled(false);
                	d_ww2fe2Lbl.setEnabled(false);
                	d_ww2fe3Lbl.setEnabled(false);
                	d_critFE1.setEnabled(false);
                	d_critFE2.setEnabled(false);
                	d_critfe1Lbl.setEnabled(false);
                	d_critfe2Lbl.setEnabled(false);
                }
                
            } else if (src == d_permGamma) {
                d_gammaGamma.setEnabled(true);
                d_gLabel.setEnabled(true);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                
                if(ToughDoc.isAlfredoCode(d_attr)){
                	d_ww1FE2.setEnabled(false);
                	d_ww1FE3.setEnabled(false);
                	d_ww1fe2Lbl.setEnabled(false);
                	d_ww1fe3Lbl.setEnabled(false);
                	d_ww2FE2.setEnabled(false);
                	d_ww2FE3.setEnabled(false);
                	d_ww2fe2Lbl.setEnabled(false);
                	d_ww2fe3Lbl.setEnabled(false);
                	d_critFE1.setEnabled(false);
                	d_critFE2.setEnabled(false);
                	d_critfe1Lbl.setEnabled(false);
                	d_critfe2Lbl.setEnabled(false);        	
                }
            } else if (src == d_permFractures) {
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(true);
                d_fracGamma.setEnabled(true);
                d_fracPhiLabel.setEnabled(true);
                d_fracGammaLabel.setEnabled(true);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                
                if(ToughDoc.isAlfredoCode(d_attr)){
                	d_ww1FE2.setEnabled(false);
                	d_ww1FE3.setEnabled(false);
                	d_ww1fe2Lbl.setEnabled(false);
                	d_ww1fe3Lbl.setEnabled(false);
                	d_ww2FE2.setEnabled(false);
                	d_ww2FE3.setEnabled(false);
                	d_ww2fe2Lbl.setEnabled(false);
                	d_ww2fe3Lbl.setEnabled(false);
                	d_critFE1.setEnabled(false);
                	d_critFE2.setEnabled(false);
                	d_critfe1Lbl.setEnabled(false);
                	d_critfe2Lbl.setEnabled(false);        	
                }
            } else if (src == d_permTubes) {
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(true);
                d_tubeGamma.setEnabled(true);
                d_tubePhiLabel.setEnabled(true);
                d_tubeGammaLabel.setEnabled(true);
                
                if(ToughDoc.isAlfredoCode(d_attr)){
                	d_ww1FE2.setEnabled(false);
                	d_ww1FE3.setEnabled(false);
                	d_ww1fe2Lbl.setEnabled(false);
                	d_ww1fe3Lbl.setEnabled(false);
                	d_ww2FE2.setEnabled(false);
                	d_ww2FE3.setEnabled(false);
                	d_ww2fe2Lbl.setEnabled(false);
                	d_ww2fe3Lbl.setEnabled(false);
                	d_critFE1.setEnabled(false);
                	d_critFE2.setEnabled(false);
                	d_critfe1Lbl.setEnabled(false);
                	d_critfe2Lbl.setEnabled(false);        	
                }
            } else if(src == d_weirWhite1) {
                // The three stress branches need no guard, since their buttons exist only when the
                // stress fields were also created.
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                d_ww1FE2.setEnabled(true);
                d_ww1FE3.setEnabled(true);
                d_ww1fe2Lbl.setEnabled(true);
                d_ww1fe3Lbl.setEnabled(true);
                d_ww2FE2.setEnabled(false);
                d_ww2FE3.setEnabled(false);
                d_ww2fe2Lbl.setEnabled(false);
                d_ww2fe3Lbl.setEnabled(false);
                d_critFE1.setEnabled(false);
                d_critFE2.setEnabled(false);
                d_critfe1Lbl.setEnabled(false);
                d_critfe2Lbl.setEnabled(false);
            } else if(src == d_weirWhite2) {
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                d_ww1FE2.setEnabled(false);
                d_ww1FE3.setEnabled(false);
                d_ww1fe2Lbl.setEnabled(false);
                d_ww1fe3Lbl.setEnabled(false);
                d_ww2FE2.setEnabled(true);
                d_ww2FE3.setEnabled(true);
                d_ww2fe2Lbl.setEnabled(true);
                d_ww2fe3Lbl.setEnabled(true);
                d_critFE1.setEnabled(false);
                d_critFE2.setEnabled(false);
                d_critfe1Lbl.setEnabled(false);
                d_critfe2Lbl.setEnabled(false);
            } else if(src == d_critPor) {
                d_gammaGamma.setEnabled(false);
                d_gLabel.setEnabled(false);
                d_fracPhi.setEnabled(false);
                d_fracGamma.setEnabled(false);
                d_fracPhiLabel.setEnabled(false);
                d_fracGammaLabel.setEnabled(false);
                d_tubePhi.setEnabled(false);
                d_tubeGamma.setEnabled(false);
                d_tubePhiLabel.setEnabled(false);
                d_tubeGammaLabel.setEnabled(false);
                d_ww1FE2.setEnabled(false);
                d_ww1FE3.setEnabled(false);
                d_ww1fe2Lbl.setEnabled(false);
                d_ww1fe3Lbl.setEnabled(false);
                d_ww2FE2.setEnabled(false);
                d_ww2FE3.setEnabled(false);
                d_ww2fe2Lbl.setEnabled(false);
                d_ww2fe3Lbl.setEnabled(false);
                d_critFE1.setEnabled(true);
                d_critFE2.setEnabled(true);
                d_critfe1Lbl.setEnabled(true);
                d_critfe2Lbl.setEnabled(true);
            }
        }
    }

    /**
     * Combo renderer that shows disabled labels in a combo box grayed out.
     * 
     */
    private class ComboRenderer extends guiLabel implements ListCellRenderer {

        /**
         * Opaque, so the selection and list backgrounds set below are painted.
         */
        public ComboRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Every combo in this panel holds guiLabel items, so the value is cast to guiLabel and
            // its text is copied onto this one reused component.
            setText(((guiLabel) value).getText());

            // Enabled entries take the list's selection or normal colors. Disabled entries stay
            // gray on the normal background even when selected.
            if (((guiLabel) value).isEnabled()) {

                setForeground(isSelected ? list.getSelectionForeground() : list
                        .getForeground());
                setBackground(isSelected ? list.getSelectionBackground() : list
                        .getBackground());

            } else {

                setForeground(Color.gray);
                setBackground(list.getBackground());
            }

            return this;
        }
    }
    
    //	listens for molecular diffusion checkbox changes
    private class MolecularListener implements ItemListener{

		/**
		 * Keeps the edit button enabled exactly while the diffusion checkbox is selected. The mode
		 * change itself happens only in saveData.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The cast holds because this listener is registered only on d_molDiffCB.
			JCheckBox cb = (JCheckBox) e.getSource();
			if(cb.isSelected()){
				d_editMolDiff.setEnabled(true);
			}
			else{
				d_editMolDiff.setEnabled(false);
			}
		}
    	
    }
}
