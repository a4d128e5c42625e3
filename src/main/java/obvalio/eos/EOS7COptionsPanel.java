/*
 * Builds the EOS7C options form and writes the user's choices back to the EOS object and the
 * attribute set. The constructor creates the radio groups, checkbox, combo and fields, lays them
 * out, then loads them from d_eos and d_attr; nothing is written back until saveData runs.
 * Diffusion coefficients, TOUGH_TEXP and TOUGH_BE are held in fields, and brine data is edited in
 * a cloned attribute set, so both edit dialogs change only panel-local state. saveData turns the
 * selections back into a mode number, integer codes stored as double params, and TOUGH_ keys,
 * copying brine keys only for the User Defined choice.
 */
package obvalio.eos;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class EOS7COptionsPanel extends SavePanel {
    /**
     * d_attr is the live attribute set that saveData writes; d_interSet is a clone used as scratch
     * space for the brine dialog.
     */
    private Attributes d_attr, d_interSet;
    private EOS7C d_eos;
	private guiRadioButton d_wbntciRB;
	private guiRadioButton d_wbntcniRB;
	private guiRadioButton d_wbntnciRB;
	private guiRadioButton d_wbntncniRB;
    private guiCheckBox d_molDiffCB;
    private JButton d_editMolDiff;
    private guiComboBox d_brineCombo;
	private guiRadioButton d_zevsrealRB;
	private guiRadioButton d_supstRB;
	private guiRadioButton d_pengRobinsonRB;
	private guiRadioButton d_redlichKwongRB;
	private guiRadioButton d_soaveRedlichKwongRB;
	private guiRadioButton d_co2RB;
	private guiRadioButton d_n2RB;
	private guiRadioButton d_noResetRB;
	private guiRadioButton d_partialResetRB;
	private guiRadioButton d_ncgResetRB;
	private guiDoubleField d_xmw4;
    private guiDoubleField d_hctrc;
    /**
     * Component-by-phase diffusion factors: a local copy that the Edit COEFs dialog replaces and
     * saveData writes into d_eos.
     */
    private double[][] d_diffCoefs;
    /**
     * Values of TOUGH_TEXP and TOUGH_BE, held here from construction until saveData stores them.
     */
    private double d_texp, d_be;
	private int d_numComponents, d_numPhases;

    public EOS7COptionsPanel(Attributes attr, EOS7C eos) {
	d_attr = attr;
	d_eos = eos;
	// Cloning keeps brine edits out of d_attr until saveData copies them across.
	d_interSet = (Attributes)d_attr.clone();
        setLayout(new GridBagLayout());

	guiLabel title = new guiLabel("EOS7C:  Water, Brine, CO2 or N2, Tracer, Methane");
	
	d_wbntciRB = new guiRadioButton("Isothermal");
	d_wbntcniRB = new guiRadioButton("Non-Isothermal");
	d_wbntnciRB = new guiRadioButton("No Methane, Isothermal");
	d_wbntncniRB = new guiRadioButton("No Methane, Non-Isothermal");
	ButtonGroup bg = new ButtonGroup();
	bg.add(d_wbntciRB);
	bg.add(d_wbntcniRB);
	bg.add(d_wbntnciRB);
	bg.add(d_wbntncniRB);
    
    guiLabel MolDiffLab = new guiLabel("Diffusion and Brine:");
    d_molDiffCB = new guiCheckBox("Molecular Diffusion");
    // diffCoefs
	d_numComponents = 5;
	d_numPhases = 2;
	d_diffCoefs = new double[d_numComponents][d_numPhases]; 
	for (int i=0; i<d_diffCoefs.length; i++)
	    for (int j=0; j<d_diffCoefs[0].length; j++)
		d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i,j);
	d_texp = d_attr.getDouble("TOUGH_TEXP");
	d_be = d_attr.getDouble("TOUGH_BE");
    
    d_editMolDiff = new JButton("Edit COEFs...");
    d_editMolDiff.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JFrame parent = (JFrame)SwingUtilities.
                getAncestorOfClass(JFrame.class,
                                   EOS7COptionsPanel.this);
            EditDiffusionDialogTough dlg =
                new EditDiffusionDialogTough(parent, d_eos, d_numComponents);
	    // The dialog starts from the panel's current values, not from d_eos, so a second edit
	    // before saving continues from the first one's results.
	    dlg.setTEXP(d_texp);
	    dlg.setBE(d_be);
	    dlg.setDiffusionCoefs(d_diffCoefs);
            // Only an accepted dialog replaces the three values; otherwise the previous values
            // stand.
            if (dlg.doModal()) {
		d_texp = dlg.getTEXP();
		d_be = dlg.getBE();
		d_diffCoefs = dlg.getDiffusionCoefs();
            }
        }
    });
    String brineStrings[] = {
	    "Default", "Same as Water", "User Defined" };
       d_brineCombo = new guiComboBox(brineStrings);
       // equalise sizes
       Dimension bcd = d_brineCombo.getPreferredSize();
       // Two passes: the combo takes the larger of its own width and the button's, then the Edit
       // COEFs button's preferred width and height, so the two controls end up the same size.
       d_brineCombo.setPreferredSize(new Dimension (Math.max(d_editMolDiff.getSize().width,bcd.width),bcd.height));
       Dimension ed = d_editMolDiff.getPreferredSize();
       d_brineCombo.setPreferredSize(new Dimension (Math.max(ed.width,d_brineCombo.getPreferredSize().width),ed.height));
    
    JButton editBrine = new JButton("Edit Brine Data");
    editBrine.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JFrame jf = (JFrame)SwingUtilities.
                getAncestorOfClass(JFrame.class, EOS7COptionsPanel.this);
	    // The dialog is handed d_interSet, so anything it changes reaches d_attr only if saveData
	    // runs with User Defined selected.
	    EOS7BrineDialog bdlg = new EOS7BrineDialog(jf,d_interSet);
	    int ret = bdlg.doModal();
            if (ret == 1) {
            }
        }
        });
    d_brineCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    // Brine data can be edited only for User Defined, index 2, the one choice whose values
	    // saveData copies.
	    editBrine.setEnabled(d_brineCombo.getSelectedIndex() == 2);
        }
        });
    
	guiLabel ZSburn = new guiLabel("Gas Mixture Enthalpy - IE(14):");
	d_zevsrealRB = new guiRadioButton("Use ZEVSREAL for gas mixture enthalpy");
	d_supstRB = new guiRadioButton("Use SUPST for water vapor enthalpy");
	ButtonGroup bg2 = new ButtonGroup();
	bg2.add(d_zevsrealRB);
	bg2.add(d_supstRB);

	guiLabel reset = new guiLabel("Reset Options - MOP(20):");
	d_noResetRB = new guiRadioButton("None");
	d_partialResetRB = new guiRadioButton("Pressure");
	d_ncgResetRB = new guiRadioButton("NCG mass fraction");
	ButtonGroup bg3 = new ButtonGroup();
	bg3.add(d_noResetRB);
	bg3.add(d_partialResetRB);
	bg3.add(d_ncgResetRB);
	
	guiLabel zevsreal = new guiLabel("Equation of State- IE(15):");
	d_pengRobinsonRB = new guiRadioButton("Peng-Robinson");
	d_redlichKwongRB = new guiRadioButton("Redlich-Kwong");
	d_soaveRedlichKwongRB = new guiRadioButton("Soave-Redlich-Kwong");
	ButtonGroup bg4 = new ButtonGroup();
	bg4.add(d_pengRobinsonRB);
	bg4.add(d_redlichKwongRB);
	bg4.add(d_soaveRedlichKwongRB);
	
	guiLabel co2v = new guiLabel("Non-Condensible Gas - IE(16):");
	d_co2RB = new guiRadioButton("Carbon Dioxide (CO2)");
	d_n2RB = new guiRadioButton("Nitrogen (N2)");
	ButtonGroup bg5 = new ButtonGroup();
	bg5.add(d_co2RB);
	bg5.add(d_n2RB);

    // pos is the grid row; controls that share a row use pos for the first and pos++ for the last,
    // so the next group starts on a new row.
    int pos = 0;
	GridBagUtil.add(this, title, 0, pos++, 3, 1,
			12, 12, 6, 12, 0, 0.0, 0.0, 17);
			
    GridBagUtil.add(this, d_wbntciRB, 0, pos++, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_wbntcniRB, 0, pos++, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_wbntnciRB, 0, pos++, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_wbntncniRB, 0, pos++, 2, 1,
			0, 24, 12, 12, 0, 0.0, 0.0, 17);

    GridBagUtil.add(this, MolDiffLab, 0, pos++, 2, 1,
			0, 12, 6, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_molDiffCB, 0, pos++, 2, 1,
			0, 24, 6, 12, 0, 0.0, 0.0, 17);
    // pos-1 puts the button on the row the checkbox just used.
    GridBagUtil.add(this, d_editMolDiff, 2, pos-1, 1, 1,
			0, 0, 6, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, new guiLabel("Brine Data:"), 0, pos, 1, 1,
			0, 24, 11, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_brineCombo, 1, pos, 1, 1,
			0, 0, 11, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, editBrine, 2, pos++, 1, 1,
			0, 0, 11, 12, 0, 0.0, 0.0, 17);
	// From here the form has two columns: left-hand items sit at x 0 and right-hand ones at x 2,
	// paired row by row.
	GridBagUtil.add(this, ZSburn, 0, pos, 2, 1,
			0, 12, 6, 12, 0, 0.0, 0.0, 17);
	GridBagUtil.add(this, reset, 2, pos++, 2, 1,
			0, 0, 6, 12, 0, 0.0, 0.0, 17); 
    GridBagUtil.add(this, d_zevsrealRB, 0, pos, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17); 
	GridBagUtil.add(this, d_noResetRB, 2, pos++, 2, 1,
			0, 12, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_supstRB, 0, pos, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17); 
	GridBagUtil.add(this, d_partialResetRB, 2, pos++, 2, 1,
			0, 12, 0, 12, 0, 0.0, 0.0, 17);
	// The third reset choice has no left-hand partner, so it takes a row to itself.
	GridBagUtil.add(this, d_ncgResetRB, 2, pos++, 2, 1,
			0, 12, 11, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, zevsreal, 0, pos, 2, 1,
			0, 12, 6, 12, 0, 0.0, 0.0, 17);
	GridBagUtil.add(this, co2v, 2, pos++, 2, 1,
			0, 0, 6, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_pengRobinsonRB, 0, pos, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17);
	GridBagUtil.add(this, d_co2RB, 2, pos++, 2, 1,
			0, 12, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_redlichKwongRB, 0, pos, 2, 1,
			0, 24, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_n2RB, 2, pos++, 2, 1,
			0, 12, 0, 12, 0, 0.0, 0.0, 17);
    GridBagUtil.add(this, d_soaveRedlichKwongRB, 0, pos++, 2, 1,
			0, 24, 11, 12, 0, 0.0, 0.0, 17);

	guiLabel tracer = new guiLabel("Tracer Properties:");
	guiLabel xmw = new guiLabel("Molecular Weight - XMW(4) (g/mole):");
	guiLabel hctrc = new guiLabel("Inverse Henry's Constant - HCTRC (1/Pa):");
	
	d_xmw4 = new guiDoubleField();
   	d_xmw4.setValueRange(DoubleVR.above(0,true));
   	d_hctrc = new guiDoubleField();
   	d_hctrc.setValueRange(DoubleVR.above(0,true));
   	
   	
	GridBagUtil.add(this, tracer, 0, pos++, 2, 1,
			0, 12, 5, 0, 0, 1.0, 1.0, 17);
	GridBagUtil.add(this, xmw, 0, pos, 2, 1,
			0, 24, 5, 0, 0, 1.0, 1.0, 17);
	GridBagUtil.add(this, d_xmw4, 2, pos++, 2, 1, 
			0, 0, 5, 0, 0, 1.0, 1.0, 17);
	GridBagUtil.add(this, hctrc, 0, pos, 2, 1,
			0, 24, 5, 0, 0, 1.0, 1.0, 17);
	GridBagUtil.add(this, d_hctrc, 2, pos++, 2, 1, 
			0, 0, 17, 0, 0, 1.0, 1.0, 17);
	GridBagUtil.addGlue(this);
	
	// Brine props 0 to 2 map straight to combo indices; any other value leaves index -1.
	int index = -1;
	if (d_eos.getBrineProps() == 0)
		index = 0;
	else if (d_eos.getBrineProps() == 1)
		index = 1;
	else if (d_eos.getBrineProps() == 2)
		index = 2;
	d_brineCombo.setSelectedIndex(index);
	
	// Modes 4 to 7 are modes 0 to 3 with molecular diffusion, so each button covers two modes; for
	// example mode 5 selects Non-Isothermal. A mode outside 0 to 7 selects no button.
	if (d_eos.getMode() == 0 || d_eos.getMode() == 4)
		d_wbntciRB.setSelected(true);
	else if (d_eos.getMode() == 1 || d_eos.getMode() == 5)
		d_wbntcniRB.setSelected(true);
	else if (d_eos.getMode() == 2 || d_eos.getMode() == 6)
		d_wbntnciRB.setSelected(true);
	else if (d_eos.getMode() == 3 || d_eos.getMode() == 7)
		d_wbntncniRB.setSelected(true);
		
	d_molDiffCB.setSelected(d_eos.getMolDiffusion());
	d_editMolDiff.setEnabled(d_eos.getMolDiffusion());
	// The listener is added after the initial setSelected, and the button's starting state is set
	// directly above instead.
	d_molDiffCB.addItemListener(new MolecularListener());
	
	// Params 0 to 2 hold integer codes stored as doubles, hence the casts; an unrecognised code
	// selects the last button in its group, e.g. an IE(15) of 0 selects Soave-Redlich-Kwong.
	if ((int)d_eos.getParam(d_attr,0) == 0)
		d_zevsrealRB.setSelected(true);
	else
		d_supstRB.setSelected(true);
	if ((int)d_eos.getParam(d_attr,1) == 1)
		d_pengRobinsonRB.setSelected(true);
	else if ((int)d_eos.getParam(d_attr,1) == 2)
		d_redlichKwongRB.setSelected(true);
	else
		d_soaveRedlichKwongRB.setSelected(true);
	if ((int)d_eos.getParam(d_attr,2) == 1)
		d_co2RB.setSelected(true);
	else
		d_n2RB.setSelected(true);
	// MOP20 values other than 0 or 1 select the NCG mass fraction button, which saveData stores
	// back as 2.
	if (d_attr.getInt("TOUGH_MOP20") == 0)
		d_noResetRB.setSelected(true);
	else if (d_attr.getInt("TOUGH_MOP20") == 1)
		d_partialResetRB.setSelected(true);
	else
		d_ncgResetRB.setSelected(true);

	d_xmw4.setValue(d_eos.getParam(d_attr,3));
	d_hctrc.setValue(d_eos.getParam(d_attr,4));
    }
    
    public void saveData() {

	    // If no mode button is selected, no base mode is set here and the mode already held by
	    // d_eos is what the diffusion offset below starts from.
	    if (d_wbntciRB.isSelected())
			d_eos.setMode(0);
		else if (d_wbntcniRB.isSelected())
			d_eos.setMode(1);
		else if (d_wbntnciRB.isSelected())
			d_eos.setMode(2);
		else if (d_wbntncniRB.isSelected())
			d_eos.setMode(3);
		// molecular diffusion uses the matching mode offset by 4
		if (d_molDiffCB.isSelected())
		    switch(d_eos.getMode()) {
		    // Example: Non-Isothermal with diffusion checked sets mode 1, then 5; with the box
		    // unchecked the base mode stays.
		    case 0: d_eos.setMode(4); break; 
		    case 1: d_eos.setMode(5); break; 
		    case 2: d_eos.setMode(6); break; 
		    case 3: d_eos.setMode(7); break; 
		    }
	
	// Written back even if the dialog was never opened, in which case these are the values read in
	// the constructor.
	for (int i=0; i<d_diffCoefs.length; i++)
	    for (int j=0; j<d_diffCoefs[0].length; j++){
		d_eos.setDiffuseFactor(i,j,d_diffCoefs[i][j]);
	    }
	d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
	d_attr.add("TOUGH_BE", Double.valueOf(d_be));

    // Any index other than 0 or 1, including an empty selection, takes the User Defined branch
    // that copies the six brine keys from the scratch set; for the other two choices the dialog's
    // edits are dropped.
    if (d_brineCombo.getSelectedIndex() == 0)
    	d_eos.setBrineProps(0);
    else if (d_brineCombo.getSelectedIndex() == 1)
    	d_eos.setBrineProps(1);
    else {
	    d_eos.setBrineProps(2);
	    d_attr.add("TOUGH_P0",d_interSet.getDouble("TOUGH_P0"));
	    d_attr.add("TOUGH_T0",d_interSet.getDouble("TOUGH_T0"));
	    d_attr.add("TOUGH_BDENS",d_interSet.getDouble("TOUGH_BDENS"));
	    d_attr.add("TOUGH_V1",d_interSet.getDouble("TOUGH_V1"));
	    d_attr.add("TOUGH_V2",d_interSet.getDouble("TOUGH_V2"));
	    d_attr.add("TOUGH_V3",d_interSet.getDouble("TOUGH_V3"));
    }
	// The codes written here mirror those read in the constructor: IE(14) 0 or 1, IE(15) 1, 2 or
	// 3, IE(16) 1 or 2.
	if (d_zevsrealRB.isSelected())
		d_eos.setParam(d_attr,0,0.0);
	else
		d_eos.setParam(d_attr,0,1.0);
	
	if (d_pengRobinsonRB.isSelected())
		d_eos.setParam(d_attr,1,1.0);
	else if (d_redlichKwongRB.isSelected())
		d_eos.setParam(d_attr,1,2.0);
	else
		d_eos.setParam(d_attr,1,3.0);
	
	if (d_co2RB.isSelected())	
		d_eos.setParam(d_attr,2,1.0);
	else
		d_eos.setParam(d_attr,2,2.0);
	
	// Reset choices map to MOP20 as 0, 1 and 2, stored as Integer to match the getInt read in the
	// constructor.
	if (d_noResetRB.isSelected())
		d_attr.add("TOUGH_MOP20",Integer.valueOf(0));
	else if (d_partialResetRB.isSelected())
		d_attr.add("TOUGH_MOP20",Integer.valueOf(1));
	else
		d_attr.add("TOUGH_MOP20",Integer.valueOf(2));
	
	// The tracer fields' values are cast to Double and stored as params 3 and 4, the same indices
	// the constructor reads them from.
	d_eos.setParam(d_attr,3,(Double)d_xmw4.getValue());
	d_eos.setParam(d_attr,4,(Double)d_hctrc.getValue());
    }
    /**
     * Keeps the Edit COEFs button enabled exactly while the diffusion checkbox is checked.
     */
    private class MolecularListener implements ItemListener {
	public void itemStateChanged(ItemEvent itemEvent) {
	    if ( ((JCheckBox)itemEvent.getSource()).isSelected() ) {
		d_editMolDiff.setEnabled(true);
	    }
	    else
		d_editMolDiff.setEnabled(false);
	}
    }
}
