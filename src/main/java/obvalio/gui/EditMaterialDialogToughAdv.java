/*
 * Edits the extra TOUGH rock data for one material in a dialog with three tabs: relative
 * permeability, capillary pressure and miscellaneous rock properties. The caller fills it through
 * the setters, shows it, and reads the results back through the getters. The rp and cp accessors
 * act on whichever function object is selected in that tab's combo box, so select the function
 * first (setIrp, setIcp or the Custom setters) and set its parameters after. The equation of state
 * passed in decides which functions are offered and which rock fields are laid out. One
 * dry-conductivity flag is shared by its setter, its radio buttons and the reset button.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import obvalio.core.Attributes;
import obvalio.eos.ECO2M;
import obvalio.eos.EOS7R;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.gui.rpcpfuncs.CPCustom;
import obvalio.gui.rpcpfuncs.CPGenuchten;
import obvalio.gui.rpcpfuncs.CPGenuchtenAB;
import obvalio.gui.rpcpfuncs.CPHysteretic;
import obvalio.gui.rpcpfuncs.CPLeverett;
import obvalio.gui.rpcpfuncs.CPLinear;
import obvalio.gui.rpcpfuncs.CPLinearAB;
import obvalio.gui.rpcpfuncs.CPMillys;
import obvalio.gui.rpcpfuncs.CPNone;
import obvalio.gui.rpcpfuncs.CPParker;
import obvalio.gui.rpcpfuncs.CPParkerHRS;
import obvalio.gui.rpcpfuncs.CPPickens;
import obvalio.gui.rpcpfuncs.CPPickensAB;
import obvalio.gui.rpcpfuncs.CPTrust;
import obvalio.gui.rpcpfuncs.CPTrustAB;
import obvalio.gui.rpcpfuncs.ICPFunc;
import obvalio.gui.rpcpfuncs.IFunc;
import obvalio.gui.rpcpfuncs.IRPFunc;
import obvalio.gui.rpcpfuncs.RPCoreys;
import obvalio.gui.rpcpfuncs.RPCustom;
import obvalio.gui.rpcpfuncs.RPFatKlik;
import obvalio.gui.rpcpfuncs.RPFaust;
import obvalio.gui.rpcpfuncs.RPGasMobile;
import obvalio.gui.rpcpfuncs.RPGenMual;
import obvalio.gui.rpcpfuncs.RPGrants;
import obvalio.gui.rpcpfuncs.RPHysteretic;
import obvalio.gui.rpcpfuncs.RPLinear;
import obvalio.gui.rpcpfuncs.RPMobile;
import obvalio.gui.rpcpfuncs.RPParker;
import obvalio.gui.rpcpfuncs.RPPowerLaw;
import obvalio.gui.rpcpfuncs.RPStone;
import obvalio.gui.rpcpfuncs.RPStoneMod;
import obvalio.gui.rpcpfuncs.RPStoneModHydrate;
import obvalio.gui.rpcpfuncs.RPStoneModHydrate2nd;
import obvalio.gui.rpcpfuncs.RPVerma;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiSeparator;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;

public class EditMaterialDialogToughAdv extends guiDialog
{
	private JFrame d_frame;
	private Attributes d_mat;
	/**
	 * Compared only against MATRIX; any other value reads the FRAC-prefixed material attribute
	 * keys for the dry-conductivity flag and the reset value.
	 */
	private int d_mode;
	private IEOS d_eos;

	private ValueField<UnitDouble> d_com;
	private ValueField<UnitDouble> d_expan;
	private ValueField<UnitDouble> d_cdry;
	/**
	 * A value of 0 means the user supplies CDRY and d_cdry is enabled. Any other value means dry
	 * equals wet and d_cdry is disabled. The setter, the radio listener and the reset listener
	 * each keep the field's enabled state in step with this flag.
	 */
	private int d_conDryEqWet;
	private double d_cwet;
	private guiDoubleField d_tortx;
	private ValueField<UnitDouble> d_gk;
	private ValueField<UnitDouble> d_xkd3;
	private ValueField<UnitDouble> d_xkd4;
	private guiDoubleField d_foc;

	private guiRadioButton d_useDefRGrain;
	private guiRadioButton d_specRGrain;
	private ValueField<UnitDouble> d_rGrain;
	private guiDoubleField d_sIceCr;
	private guiDoubleField d_xpIce;

	private guiRadioButton d_drySameRB;
	private guiRadioButton d_dryUserRB;

	/**
	 * Final because the constructor builds both panels, and the rp/cp accessors delegate to them
	 * on every call.
	 */
	private final RelPermPanel d_relPerm;
	private final CapPresPanel d_capPres;

	/**
	 * Values for the mode argument. They select between the matrix and the fracture attribute keys
	 * of the material.
	 */
	public static final int MATRIX = 0;
	public static final int FRACTURE = 1;

	/**
	 * The four fields must be assigned before any panel is built, because the panel constructors
	 * read d_eos, d_mode and d_mat. isTOUGH3 only changes which capillary-pressure functions are
	 * offered.
	 */
	public EditMaterialDialogToughAdv(JFrame frame, Attributes mat, int mode, IEOS eos, boolean isTOUGH3)
	{
		super(frame, "Additional Material Data", 9);
		d_frame  = frame;
		d_mat    = mat;
		d_mode   = mode;
		d_eos    = eos;
		Container cp = getDialogPane();
		cp.setLayout(new BorderLayout());

		JTabbedPane tPane = new JTabbedPane();
		d_relPerm = new RelPermPanel();
		tPane.addTab("Relative Perm", d_relPerm);
		d_capPres = new CapPresPanel(isTOUGH3);
		tPane.addTab("Capillary Press", d_capPres);
		// The rock panel assigns the dialog's d_com, d_cdry, d_rGrain and related fields while it
		// is built. The misc setters and getters only work once this block has run.
		guiPanel misc = new guiPanel(); {
		misc.setLayout(new BorderLayout());
		misc.add(new Rocks1_1Panel(), BorderLayout.NORTH);
		misc.add(new Reset1_1Panel(), BorderLayout.SOUTH);
		} tPane.addTab("Misc", misc);

		tPane.setSelectedIndex(0);
		cp.add(tPane);
		// pack sizes the dialog for the largest card in every tab, because CardLayout reserves
		// room for all of its cards.
		pack();
	}

	public void setCom(double com) {d_com.setValue(new UnitDouble(com,Units.COMPRESSIBILITY));}
	public void setExpan(double expan) {d_expan.setValue(new UnitDouble(expan,Units.EXPANSIVITY));}
	/**
	 * This repeats the rock panel's start-up logic. setSelected does not fire ActionEvents, so the
	 * radio listener never runs here, and this method must set the flag and the field's enabled
	 * state itself.
	 */
	public void setConDryEqWet(int conDryEqWet)
	{
		d_conDryEqWet = conDryEqWet;
		if (d_conDryEqWet == 0) {
			d_drySameRB.setSelected(false);
			d_dryUserRB.setSelected(true);
			d_cdry.setEnabled(true);
		}else {
			d_drySameRB.setSelected(true);
			d_dryUserRB.setSelected(false);
			d_cdry.setEnabled(false);
		}
	}
	public void setCdry(double cdry) {d_cdry.setValue(new UnitDouble(cdry,Units.CONDUCTIVITY));}
	public void setCwet(double cwet) { d_cwet = cwet;}
	public void setTortx(double tortx) {d_tortx.setValue(tortx);}
	public void setGk(double gk) {d_gk.setValue(new UnitDouble(gk,Units.COMPRESSIBILITY));}
	public void setXkd3(double xkd3) {d_xkd3.setValue(new UnitDouble(xkd3, Units.INVDENSITY));}
	public void setXkd4(double xkd4) {d_xkd4.setValue(new UnitDouble(xkd4,Units.INVDENSITY));}
	public void setFoc(double foc) {d_foc.setValue(foc);}

	/**
	 * Each rp setter writes into the function currently selected in the relative-permeability
	 * combo. Calling setIrp or setRpCustom afterwards would switch to a different object and leave
	 * these values behind.
	 */
	public void setRp1(double rp1) {d_relPerm.setRP(1, rp1);}
	public void setRp2(double rp2) {d_relPerm.setRP(2, rp2);}
	public void setRp3(double rp3) {d_relPerm.setRP(3, rp3);}
	public void setRp4(double rp4) {d_relPerm.setRP(4, rp4);}
	public void setRp5(double rp5) {d_relPerm.setRP(5, rp5);}
	public void setRp6(double rp6) {d_relPerm.setRP(6, rp6);}
	public void setRp7(double rp7) {d_relPerm.setRP(7, rp7);}
	public void setRp8(double rp8) {d_relPerm.setRP(8, rp8);}
	public void setRp9(double rp9) {d_relPerm.setRP(9, rp9);}
	public void setRp10(double rp10) {d_relPerm.setRP(10, rp10);}
	public void setRp11(double rp11) {d_relPerm.setRP(11, rp11);}
	public void setRp12(double rp12) {d_relPerm.setRP(12, rp12);}
	public void setRp13(double rp13) {d_relPerm.setRP(13, rp13);}
	public void setRp14(double rp14) {d_relPerm.setRP(14, rp14);}
	public void setRp15(double rp15) {d_relPerm.setRP(15, rp15);}
	/**
	 * Searches the whole model, not just the selection, for the RPCustom entry. Every model ends
	 * with exactly one RPCustom, so the loop always finds it and stops at the first match.
	 */
	public void setRPCustomLines(int lines)
	{
		ComboBoxModel model = d_relPerm.getCombo().getModel();
		RPCustom rPRP = null;
		for (int i = 0; i < model.getSize(); i++) {
			IRPFunc func = (IRPFunc) model.getElementAt(i);
			if (func instanceof RPCustom) {
				rPRP = (RPCustom) func;
				rPRP.setRPCustomLines(lines);
				break;
			}
		}
	}

	/**
	 * Reports the code of the selected function. For Custom, the code comes from whatever the
	 * RPCustom object holds.
	 */
	public int getIrp() {return d_relPerm.getIRP();}
	public void setIrp(int irp) {d_relPerm.setIRP(irp);}

	public int getIcp() {return d_capPres.getICP();}
	public void setIcp(int icp) {d_capPres.setICP(icp);}

	public boolean getCpCustom() {return d_capPres.isCustom();}
	/**
	 * Passing false does nothing and keeps the current selection. Only true forces Custom.
	 */
	public void setCpCustom(boolean custom) {if (custom) {d_capPres.setCustom();}}
	public void setRpCustom(boolean custom) {if (custom) {d_relPerm.setCustom();}}
	public boolean getRpCustom() {return d_relPerm.isCustom();}

	public void setCp1(double val) {d_capPres.setCP(1, val);}
	public void setCp2(double val) {d_capPres.setCP(2, val);}
	public void setCp3(double val) {d_capPres.setCP(3, val);}
	public void setCp4(double val) {d_capPres.setCP(4, val);}
	public void setCp5(double val) {d_capPres.setCP(5, val);}
	public void setCp6(double val) {d_capPres.setCP(6, val);}
	public void setCp7(double val) {d_capPres.setCP(7, val);}
	public void setCp8(double val) {d_capPres.setCP(8, val);}
	public void setCp9(double val) {d_capPres.setCP(9, val);}
	public void setCp10(double val) {d_capPres.setCP(10, val);}
	public void setCp11(double val) {d_capPres.setCP(11, val);}
	public void setCp12(double val) {d_capPres.setCP(12, val);}
	public void setCp13(double val) {d_capPres.setCP(13, val);}
	public void setCp14(double val) {d_capPres.setCP(14, val);}
	public void setCp15(double val) {d_capPres.setCP(15, val);}
	public void setCPCustomLines(int lines)
	{
		ComboBoxModel model = d_capPres.getCombo().getModel();
		CPCustom cPRP = null;

		for (int i = 0; i < model.getSize(); i++) {
			ICPFunc func = (ICPFunc) model.getElementAt(i);
			if (func instanceof CPCustom) {
				cPRP = (CPCustom) func;
				cPRP.setCPCustomLines(lines);
				break;
			}
		}
	}

	/**
	 * Each unit getter converts the field's value to the fixed unit passed to get(), whatever unit
	 * system is shown to the user.
	 */
	public double getCom() {return ((UnitDouble) d_com.getValue()).get(Units.COMPRESSIBILITY);}
	public double getExpan() {return ((UnitDouble) d_expan.getValue()).get(Units.EXPANSIVITY);}
	public double getCdry() {return ((UnitDouble) d_cdry.getValue()).get(Units.CONDUCTIVITY);}
	public int getConDryEqWet() {return d_conDryEqWet;}
	public double getTortx() {return (Double) d_tortx.getValue();}
	public double getGk() {return ((UnitDouble) d_gk.getValue()).get(Units.COMPRESSIBILITY);}
	public double getXkd3() {return ((UnitDouble) d_xkd3.getValue()).get(Units.INVDENSITY);}
	public double getXkd4() {return ((UnitDouble) d_xkd4.getValue()).get(Units.INVDENSITY);}
	public double getFoc() {return (Double) d_foc.getValue();}

	public double getRp1() {return d_relPerm.getRP(1);}
	public double getRp2() {return d_relPerm.getRP(2);}
	public double getRp3() {return d_relPerm.getRP(3);}
	public double getRp4() {return d_relPerm.getRP(4);}
	public double getRp5() {return d_relPerm.getRP(5);}
	public double getRp6() {return d_relPerm.getRP(6);}
	public double getRp7() {return d_relPerm.getRP(7);}
	public double getRp8() {return d_relPerm.getRP(8);}
	public double getRp9() {return d_relPerm.getRP(9);}
	public double getRp10() {return d_relPerm.getRP(10);}
	public double getRp11() {return d_relPerm.getRP(11);}
	public double getRp12() {return d_relPerm.getRP(12);}
	public double getRp13() {return d_relPerm.getRP(13);}
	public double getRp14() {return d_relPerm.getRP(14);}
	public double getRp15() {return d_relPerm.getRP(15);}

	/**
	 * Returns 1 when a built-in function is selected. Otherwise it asks the selected RPCustom for
	 * its line count, so the answer depends on the selection, not on setRPCustomLines alone.
	 */
	public int getRPCustomLines()
	{
		ComboBoxModel model = d_relPerm.getCombo().getModel();
		if ((IRPFunc) model.getSelectedItem() instanceof RPCustom)
			return ((RPCustom) d_relPerm.getCurrent()).getRPCustomLines();
		else
			return 1;
	}

	public double getCp1() {return d_capPres.getCP(1);}
	public double getCp2() {return d_capPres.getCP(2);}
	public double getCp3() {return d_capPres.getCP(3);}
	public double getCp4() {return d_capPres.getCP(4);}
	public double getCp5() {return d_capPres.getCP(5);}
	public double getCp6() {return d_capPres.getCP(6);}
	public double getCp7() {return d_capPres.getCP(7);}
	public double getCp8() {return d_capPres.getCP(8);}
	public double getCp9() {return d_capPres.getCP(9);}
	public double getCp10() {return d_capPres.getCP(10);}
	public double getCp11() {return d_capPres.getCP(11);}
	public double getCp12() {return d_capPres.getCP(12);}
	public double getCp13() {return d_capPres.getCP(13);}
	public double getCp14() {return d_capPres.getCP(14);}
	public double getCp15() {return d_capPres.getCP(15);}

	/**
	 * Same rule as for relative permeability: 1 unless the selected capillary-pressure function is
	 * CPCustom.
	 */
	public int getCPCustomLines()
	{
		ComboBoxModel model = d_capPres.getCombo().getModel();
		if ((ICPFunc) model.getSelectedItem() instanceof CPCustom)
			return ((CPCustom) d_capPres.getCurrent()).getCPCustomLines();
		else
			return 1;
	}

	public double getRGrain() {return ((UnitDouble) d_rGrain.getValue()).get(Units.LENGTH);}
	public void setRGrain(double rGrain) {d_rGrain.setValue(new UnitDouble(rGrain,Units.LENGTH));}
	/**
	 * Both buttons are set explicitly. Because they share a ButtonGroup, passing false leaves
	 * "User Defined" selected.
	 */
	public void setUseDefRGrain(boolean useDefRGrain)
	{
		d_useDefRGrain.setSelected(useDefRGrain);
		d_specRGrain.setSelected(!useDefRGrain);
	}
	public boolean getUseDefRGrain() {return d_useDefRGrain.isSelected();}
	public void setSIceCr(double sIceCr) {d_sIceCr.setValue(sIceCr);}
	public double getSIceCr() {return (Double) d_sIceCr.getValue();}
	public void setXpIce(double xpIce) {d_xpIce.setValue(xpIce);}
	public double getXpIce() {return (Double) d_xpIce.getValue();}

	/**
	 * Holds a combo of relative-permeability function objects. Each object supplies its own
	 * editor, and the editors are stacked in a CardLayout keyed by the function's display string.
	 * Choosing an item flips to its card.
	 */
	private class RelPermPanel extends guiPanel implements ActionListener
	{
		private guiComboBox i_combo;
		private guiPanel i_cards;
		private CardLayout i_cardLayout;

		public RelPermPanel()
		{
			guiLabel label = new guiLabel("Relative Permeability:");
			guiLabel topNote = new guiLabel("<html>The Custom option should be used to represent 3-phase options<br>"
					+" for TOUGH3 simulations.</html>");
			guiLabel topNote2 = new guiLabel("<html>Please refer to the TOUGH3 User's Guide for information about<br>"
					+ " 3-phase options for relative permeability.</html>");
			// The list depends on the EOS. For ECO2M it is Linear, GasMobile, Coreys, Grants,
			// Mobile, Stone, GenMual, Verma, Parker, PowerLaw, Faust and then Custom, twelve
			// entries. For HYDRATE it is only the five entries built with explicit integer
			// arguments, plus Custom.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			if (d_eos instanceof HYDRATE) 
			{
				model.addElement(new RPParker(1));
				model.addElement(new RPStoneModHydrate("Stone's First 3-Phase", 2));
				model.addElement(new RPStoneModHydrate2nd("Stone's Second 3-Phase", 3));
				model.addElement(new RPMobile(5));
				model.addElement(new RPGenMual(7));
			}
			else {
				model.addElement(new RPLinear());
				model.addElement(new RPGasMobile());
				model.addElement(new RPCoreys());
				model.addElement(new RPGrants());
				model.addElement(new RPMobile());
			}
			// The last branch excludes HYDRATE, so a hydrate EOS gets nothing beyond its first
			// five entries and Custom.
			if (d_eos instanceof ECO2M) {
				model.addElement(new RPStone());
				model.addElement(new RPGenMual());
				model.addElement(new RPVerma());
				model.addElement(new RPParker());
				model.addElement(new RPPowerLaw());
				model.addElement(new RPFaust());
			}else if ((d_eos instanceof TMVOC) || (d_eos instanceof T2VOC)) {
				model.addElement(new RPStone());
				model.addElement(new RPGenMual());
				model.addElement(new RPVerma());
				model.addElement(new RPParker());
				model.addElement(new RPStoneMod());
				model.addElement(new RPFaust());
			}else if (!(d_eos instanceof HYDRATE)) {
				model.addElement(new RPFatKlik());
				model.addElement(new RPGenMual());
				model.addElement(new RPVerma());
				// The hysteretic option is offered only when the EOS has no T2React attached.
				if (d_eos.getT2React() == null) {
					model.addElement(new RPHysteretic());
				}
			}
			// Custom is always added last, so setCustom and setRPCustomLines can always find it.
			model.addElement(new RPCustom());
			// DefaultComboBoxModel selects the first element added. That first entry is also the
			// first card, and CardLayout shows its first card by default, so the combo and the
			// visible editor start out matching.
			i_combo = new guiComboBox(model);
			i_combo.setRenderer(new IFuncRenderer());
			i_combo.addActionListener(this);

			guiSeparator sep1 = new guiSeparator();
			guiSeparator sep2 = new guiSeparator();

			i_cardLayout = new CardLayout();
			i_cards = new guiPanel(i_cardLayout);
			IFunc func = null;
			// The display strings become card names and must be distinct. If two entries shared a
			// name, show() would reach only the card added later.
			for (int i = 0; i < model.getSize(); i++) {
				func = (IFunc) model.getElementAt(i);
				i_cards.add(func.getEditor(d_eos), func.getStr());
			}

			setLayout(new GridBagLayout());
			// The TOUGH3 notes appear only for ECO2M and TMVOC, not for T2VOC. Row 2 is skipped
			// and the separator sits in row 3.
			if ((d_eos instanceof ECO2M) || (d_eos instanceof TMVOC)) {
				GridBagUtil.add(this, topNote, 0, 0, 1, 1,
					          12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, topNote2, 0, 1, 1, 1,
					          12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, sep2, 0, 3, 2, 1,
				          0, 12, 12, 12, 2, 0.00, 0.00);
			}
			GridBagUtil.add(this, label, 0, 4, 1, 1,
			          12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
			GridBagUtil.add(this, i_combo, 1, 4, 1, 1,
			          12, 0, 5, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
			GridBagUtil.add(this, sep1, 0, 5, 2, 1,
    			          0, 12, 12, 12, 2, 0.00, 0.00);
			GridBagUtil.add(this, i_cards, 0, 6, 2, 1,
			          0, 12, 12, 12, 1, 1.00, 1.00);
		}

		/**
		 * This fires for programmatic setSelectedIndex calls as well as user picks, which keeps
		 * the visible editor in step with setIRP and setCustom.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			IFunc func = (IFunc) i_combo.getSelectedItem();
			i_cardLayout.show(i_cards, func.getStr());
		}

		/**
		 * When Custom is selected, the code is passed to it and the selection stays on Custom, so
		 * setIrp after setRpCustom keeps Custom. Otherwise the first entry whose getIRP matches is
		 * selected. If nothing matches, the selection is left unchanged.
		 */
		public void setIRP(int irp)
		{
			if (getCurrent() instanceof RPCustom) {
				((RPCustom)getCurrent()).setIRP(irp);
			}else {
				ComboBoxModel model = i_combo.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					IRPFunc func = (IRPFunc) model.getElementAt(i);
					if (func.getIRP() == irp) {
						i_combo.setSelectedIndex(i);
						break;
					}
				}
			}
		}

		private IRPFunc getCurrent() {return (IRPFunc) i_combo.getSelectedItem();}

		public int getIRP()
		{
			int irp = getCurrent().getIRP();
			return irp;
		}

		/**
		 * Index i is passed through as given. Which indices a function accepts is up to the
		 * selected IRPFunc.
		 */
		public void setRP(int i, double val) {getCurrent().setRP(i, val);}
		public double getRP(int i) { return getCurrent().getRP(i);}

		/**
		 * Selects the single RPCustom entry, which is the last item in the model.
		 */
		public void setCustom()
		{
			ComboBoxModel model = i_combo.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				IRPFunc func = (IRPFunc) model.getElementAt(i);
				if (func instanceof RPCustom) {
					i_combo.setSelectedIndex(i);
					break;
				}
			}
		}

		public boolean isCustom() {return (getCurrent() instanceof RPCustom);}
		public guiComboBox getCombo() { return i_combo;}
	}

	/**
	 * Shows each function's getStr text in the combo. The cast relies on both combo models holding
	 * only IFunc objects.
	 */
	private class IFuncRenderer extends BasicComboBoxRenderer
	{
		public Component getListCellRendererComponent(JList list,
			     Object value, int index, boolean isSel, boolean isF)
		{
			// The superclass call sets the selection colours and the default text first. That text
			// is then overwritten.
			super.getListCellRendererComponent(list,value,index,isSel,isF);

			setText(((IFunc)value).getStr());

			return this;
		}
	}

	/**
	 * Works like RelPermPanel, but for capillary-pressure functions and ICP codes.
	 */
	private class CapPresPanel extends guiPanel implements ActionListener
	{
		private guiComboBox i_combo;
		private guiPanel i_cards;
		private CardLayout i_cardLayout;

		public CapPresPanel (boolean isTOUGH3)
		{
			guiLabel label = new guiLabel("Capillary Pressure:");
			guiLabel topNote = new guiLabel("<html>The Custom option should be used to represent 3-phase options<br>"
					+" for TOUGH3 simulations.<html>");
			guiLabel topNote2 = new guiLabel("<html>Please refer to the TOUGH3 User's Guide for information about <br>"
					+"3-phase options for capillary pressure.</html>");
			DefaultComboBoxModel model = new DefaultComboBoxModel();

			// Outside HYDRATE, TOUGH3 swaps in the AB variants of Linear, Pickens, Trust and
			// Genuchten. For example, a non-TOUGH3 ECO2M list is Linear, Pickens, Trust, Millys,
			// Leverett, Genuchten, None(8), Parker(9) and Custom, nine entries.
			if (!(d_eos instanceof HYDRATE)) {
				if (isTOUGH3) {
					model.addElement(new CPLinearAB());
					model.addElement(new CPPickensAB());
					model.addElement(new CPTrustAB());
					model.addElement(new CPMillys());
					model.addElement(new CPLeverett());
					model.addElement(new CPGenuchtenAB());
				}else {
					model.addElement(new CPLinear());
					model.addElement(new CPPickens());
					model.addElement(new CPTrust());
					model.addElement(new CPMillys());
					model.addElement(new CPLeverett());
					model.addElement(new CPGenuchten());
				}
			}
			else {
				// HYDRATE gets only ParkerHRS(1), None(9) and Custom. The chain below adds nothing
				// for it.
				model.addElement(new CPParkerHRS(1));
				model.addElement(new CPNone(9));
			}
			// The VOC and ECO2M branches build Parker and None with swapped integer arguments, 8
			// and 9 in opposite order.
			if ((d_eos instanceof TMVOC) || (d_eos instanceof T2VOC)) {
				model.addElement(new CPParker(8));
				model.addElement(new CPNone(9));
			}
			else if (d_eos instanceof ECO2M) {
				model.addElement(new CPNone(8));
				model.addElement(new CPParker(9));
			}
			else if (!(d_eos instanceof HYDRATE)) {
				model.addElement(new CPNone(8));
				// The hysteretic option is offered only when the EOS has no T2React attached.
				if (d_eos.getT2React() == null)
					model.addElement(new CPHysteretic());
			}
			model.addElement(new CPCustom());
			i_combo = new guiComboBox(model);
			i_combo.setRenderer(new IFuncRenderer());
			i_combo.addActionListener(this);

			guiSeparator sep2 = new guiSeparator();
			guiSeparator sep1 = new guiSeparator();

			i_cardLayout = new CardLayout();
			i_cards = new guiPanel(i_cardLayout);
			IFunc func = null;
			for (int i = 0; i < model.getSize(); i++) {
				func = (IFunc) model.getElementAt(i);
				i_cards.add(func.getEditor(d_eos), func.getStr());
			}

			setLayout(new GridBagLayout());
			if ((d_eos instanceof ECO2M) || (d_eos instanceof TMVOC)) {
				GridBagUtil.add(this, topNote, 0, 0, 1, 1,
						  12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, topNote2, 0, 1, 1, 1,
						  12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, sep1, 0, 2, 2, 1,
				          0, 12, 12, 12, 2, 0.00, 0.00);
			}
			GridBagUtil.add(this, label, 0, 3, 1, 1,
			          12, 12, 6, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
			GridBagUtil.add(this, i_combo, 1, 3, 1, 1,
			          12, 0, 5, 12, 0, 0.00, 0.00, GridBagConstraints.WEST);
			GridBagUtil.add(this, sep2, 0, 4, 2, 1,
			          0, 12, 12, 12, 2, 0.00, 0.00);
			GridBagUtil.add(this, i_cards, 0, 5, 2, 1,
			          0, 12, 12, 12, 1, 1.00, 1.00);
		}

		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			IFunc func = (IFunc) i_combo.getSelectedItem();
			i_cardLayout.show(i_cards, func.getStr());
		}

		/**
		 * When CPCustom is selected, the code goes into it and the selection stays. Otherwise the
		 * first entry whose getICP equals icp is selected, and an unmatched code changes nothing.
		 */
		public void setICP(int icp)
		{
			if (getCurrent() instanceof CPCustom) {
				((CPCustom)getCurrent()).setICP(icp);
			}else{
				ComboBoxModel model = i_combo.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					ICPFunc func = (ICPFunc) model.getElementAt(i);
					if (func.getICP() == icp) {
						i_combo.setSelectedIndex(i);
						break;
					}
				}
			}
		}

		private ICPFunc getCurrent() {return (ICPFunc) i_combo.getSelectedItem();}

		public int getICP()
		{
			int icp = getCurrent().getICP();
			return icp;
		}

		public void setCP(int i, double val) {getCurrent().setCP(i, val);}
		public double getCP(int i) { return getCurrent().getCP(i);}

		/**
		 * Selects the single CPCustom entry, always the last one added.
		 */
		public void setCustom()
		{
			ComboBoxModel model = i_combo.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				ICPFunc func = (ICPFunc) model.getElementAt(i);
				if (func instanceof CPCustom) {
					i_combo.setSelectedIndex(i);
					break;
				}
			}
		}

		public boolean isCustom() {return (getCurrent() instanceof CPCustom);}
		public guiComboBox getCombo() { return i_combo;}
	}

	/**
	 * Lays out the Misc form and creates the dialog's rock fields as it goes. Rows 0 to 6 are
	 * always present. Rows 7 and 8 depend on the EOS, and the hydrate ice rows start at row 8.
	 */
	private class Rocks1_1Panel extends guiPanel
	{
		private guiLabel d_pcLB;
		private guiLabel d_peLB;
		private guiLabel d_dhcLB;
		private guiLabel d_tfLB;
		private guiLabel d_kpLB;
		private guiLabel d_prdcLB;
		private guiLabel d_drdcLB;
		private guiLabel d_focLB;
		private guiLabel d_rGrainLB;
		private guiLabel d_sIceCrLB;
		private guiLabel d_xpiceLB;

		public Rocks1_1Panel()
		{
			setLayout(new GridBagLayout());

			GridBagConstraints gbc = new GridBagConstraints();

			d_pcLB = new guiLabel("Pore Compressibility - COM:");
			GridBagUtil.add(this, d_pcLB, 0, 0, 1, 1,
			          12, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			// Starts from a fixed initial value with a range bounded below at zero, and shows it
			// in the unit system's compressibility unit.
			d_com = ValueFields.udFld(Units.ud(22.0,Units.COMPRESSIBILITY),
									 UnitDoubleVR.above(0.0,Units.COMPRESSIBILITY,true),
									 UnitSystem.source(UnitType.COMPRESSIBILITY));
			gbc.anchor = GridBagConstraints.WEST;
			GridBagUtil.add(this, d_com, 1, 0, 1, 1,
			          12,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);

			d_peLB = new guiLabel("Pore Expansivity - EXPAN:");
			GridBagUtil.add(this, d_peLB, 0, 1, 1, 1,
			           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			d_expan = ValueFields.udFld(Units.ud(0.0, Units.EXPANSIVITY),
										UnitDoubleVR.above(0.0, Units.EXPANSIVITY,true),
										UnitSystem.source(UnitType.EXPANSIVITY));
			GridBagUtil.add(this, d_expan, 1, 1, 1, 1,
			           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);

			d_dhcLB = new guiLabel("Dry Heat Conductivity - CDRY:");
			GridBagUtil.add(this, d_dhcLB, 0, 2, 1, 1,
			           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			d_drySameRB = new guiRadioButton("Same as Wet");
			d_dryUserRB = new guiRadioButton("User Defined:");
			{
				ButtonGroup bg = new ButtonGroup();
				bg.add(d_drySameRB);
				bg.add(d_dryUserRB);
			}
			GridBagUtil.add(this, d_drySameRB, 0, 3, 1, 1,
			           0, 24, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_dryUserRB, 0, 4, 1, 1,
			           0, 24, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			d_cdry = ValueFields.udFld(Units.ud(0.0, Units.CONDUCTIVITY),
										UnitDoubleVR.above(0.0, Units.CONDUCTIVITY,true),
										UnitSystem.source(UnitType.CONDUCTIVITY));
			GridBagUtil.add(this, d_cdry, 1, 4, 1, 1,
			           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			// The initial dry-conductivity flag comes from the material, using the fracture key
			// when the mode is not MATRIX.
			if (d_mode == MATRIX) {
			d_conDryEqWet = d_mat.getInt("TOUGH_ConDryEqWet");
			}else {
			d_conDryEqWet = d_mat.getInt("TOUGH_FRACConDryEqWet");
			}
			if (d_conDryEqWet == 0) {
				d_drySameRB.setSelected(false);
				d_dryUserRB.setSelected(true);
				d_cdry.setEnabled(true);
			}else {
				d_drySameRB.setSelected(true);
				d_dryUserRB.setSelected(false);
				d_cdry.setEnabled(false);
			}
			// One listener serves both buttons and tells them apart by the event source.
			DrySameRadioListener drySameRadioListener = new DrySameRadioListener();
			d_drySameRB.addActionListener(drySameRadioListener);
			d_dryUserRB.addActionListener(drySameRadioListener);

			d_tfLB = new guiLabel("Tortuosity Factor - TORTX:");
			GridBagUtil.add(this, d_tfLB, 0, 5, 1, 1,
			           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			d_tortx = new guiDoubleField();
			GridBagUtil.add(this, d_tortx, 1, 5, 1, 1,
			           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			d_tortx.setValueRange(DoubleVR.above(0.0,true));

			d_kpLB = new guiLabel("Klinkenberg Parameter - GK:");
			GridBagUtil.add(this, d_kpLB, 0, 6, 1, 1,
		    	       0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
			// GK is stored and read back in compressibility units, matching setGk and getGk.
			d_gk = ValueFields.udFld(0.0, DoubleVR.above(0.0,true), Units.COMPRESSIBILITY);
			GridBagUtil.add(this, d_gk, 1, 6, 1, 1,
			           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);

			// These three fields are always created, even when their rows are not shown, so that
			// setters, getters and reset work for every EOS.
			d_xkd3 = ValueFields.udFld(0.0, Units.INVDENSITY);
			d_xkd4 = ValueFields.udFld(0.0, Units.INVDENSITY);
			d_foc = new guiDoubleField();
			// EOS7R shows XKD3 and XKD4 in rows 7 and 8. T2VOC and TMVOC show FOC in row 7. Any
			// other EOS shows none of them.
			if (d_eos instanceof EOS7R) {
				d_prdcLB = new guiLabel("Parent Radionuclide Dist. Coeff. - XKD3:");
				GridBagUtil.add(this, d_prdcLB, 0, 7, 1, 1,
					       0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_xkd3, 1, 7, 1, 1,
				           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
				d_drdcLB = new guiLabel("Daughter Radionuclide Dist. Coeff. - XKD4:");
				GridBagUtil.add(this, d_drdcLB, 0, 8, 1, 1,
				           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_xkd4, 1, 8, 1, 1,
				           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			}
			else if ((d_eos instanceof T2VOC) || (d_eos instanceof TMVOC)) {
				d_focLB = new guiLabel("Fraction of Organic Carbon - FOC:");
				GridBagUtil.add(this, d_focLB, 0, 7, 1, 1,
					       0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_foc, 1, 7, 1, 1,
			               0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			}

			// The grain radius and ice fields are also always created. They are added to the form
			// only for HYDRATE.
			d_rGrain    = ValueFields.udFld(Units.ud(0.0, Units.LENGTH),UnitDoubleVR.above(0.0,Units.LENGTH,true),UnitSystem.source(UnitType.LENGTH));
			d_sIceCr    = new guiDoubleField();
			// Critical ice saturation is limited to the range 0 to 1.
			d_sIceCr.setValueRange(DoubleVR.between(0.0,1.0,true,true));
			d_xpIce     = new guiDoubleField();
			d_xpIce.setValueRange(DoubleVR.above(0.0,true));

			d_rGrainLB  = new guiLabel("Rock Grain Radius:");
			d_useDefRGrain = new guiRadioButton("Use Default");
			d_specRGrain = new guiRadioButton("User Defined:");
			d_sIceCrLB  = new guiLabel("Critical Ice Saturation:");
			d_xpiceLB   = new guiLabel("Permeability Reduction Exponent of Ice:");
			{
				ButtonGroup bg = new ButtonGroup();
				bg.add(d_useDefRGrain);
				bg.add(d_specRGrain);
				// The grain radius field is tied to the "User Defined" button through LinkStatus.
				LinkStatus.link(d_specRGrain, new Component[] {d_rGrain});
			}
			if (d_eos instanceof HYDRATE) {
				// Rows count up from 8: label 8, "Use Default" 9, "User Defined" and the radius
				// 10, ice saturation 11, exponent 12.
				int row = 8;
				GridBagUtil.add(this, d_rGrainLB, 0, row++, 1, 1,
			               0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_useDefRGrain, 0, row++, 1, 1,
			               0, 24, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_specRGrain, 0, row, 1, 1,
				           0, 24, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_rGrain, 1, row++, 1, 1,
				           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_sIceCrLB, 0, row, 1, 1,
					           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_sIceCr, 1, row++, 1, 1,
				           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_xpiceLB, 0, row, 1, 1,
					           0, 12, 5, 12, 0, 1.00, 0.00, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_xpIce, 1, row++, 1, 1,
				           0,  0, 5, 12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			}
		}

		/**
		 * Any event source other than d_drySameRB is treated as "User Defined", which enables CDRY
		 * and sets the flag to 0.
		 */
		private class DrySameRadioListener implements ActionListener
		{
			public void actionPerformed(ActionEvent event)
			{
				if (event.getSource() == d_drySameRB) {
				    d_cdry.setEnabled(false);
				    d_conDryEqWet = 1;
				} else {
				    d_cdry.setEnabled(true);
				    d_conDryEqWet = 0;
				}
			}
		}
	}

	/**
	 * Horizontal glue in column 0 takes the spare width, which pushes the reset button to the
	 * right edge.
	 */
	private class Reset1_1Panel extends guiPanel
	{
		public Reset1_1Panel()
		{
			setLayout(new GridBagLayout());

			JButton button = new JButton("Reset to Default");
			button.addActionListener(new Reset1_1ButtonListener());

			GridBagUtil.add(this, Box.createHorizontalGlue(), 0, 0, 1, 1,
		               0, 0, 0, 0, 2, 1.00, 0.00, GridBagConstraints.EAST);
			GridBagUtil.add(this, button, 1, 0, 1, 1,
			           0, 0, 12, 12, 2, 0.000, 0.000, GridBagConstraints.EAST);
		}
	}

	/**
	 * Resets only the Misc tab. The relative-permeability and capillary-pressure selections are
	 * left as they are.
	 */
	private class Reset1_1ButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// COM and EXPAN are reset to 0.0 here, not to the values the fields started with.
			d_com.setValue(new UnitDouble(0.0,Units.COMPRESSIBILITY));
			d_expan.setValue(new UnitDouble(0.0,Units.EXPANSIVITY));
			UnitDouble cdry;
			// CDRY is reloaded from the material attribute for the current mode, not zeroed. It is
			// then greyed out, because the reset chooses "Same as Wet".
			if (d_mode == MATRIX) {
			cdry = d_mat.getUD("TOUGH_CDRY",Units.CONDUCTIVITY);
			d_cdry.setValue(cdry);
			} else {
			cdry = d_mat.getUD("TOUGH_FRACCDRY",Units.CONDUCTIVITY);
			d_cdry.setValue(cdry);
			}
			// setSelected fires no ActionEvent, so the flag and the field's enabled state are set
			// by hand to match the radio button.
			d_drySameRB.setSelected(true);
			d_conDryEqWet = 1;
			d_cdry.setEnabled(false);
			d_tortx.setValue(0.0);
			d_gk.setValue(new UnitDouble(0.0,Units.COMPRESSIBILITY));
			d_xkd3.setValue(new UnitDouble(0.0,Units.INVDENSITY));
			d_xkd4.setValue(new UnitDouble(0.0,Units.INVDENSITY));
			d_foc.setValue(0.0);

			// Reselects "Use Default" while also filling the radius field with 0.001
			// metres-equivalent length. The ice fields get 0.05 and 3.0, both inside their allowed
			// ranges.
			d_useDefRGrain.setSelected(true);
			d_rGrain.setValue(new UnitDouble(0.001,Units.LENGTH));
			d_sIceCr.setValue(0.05);
			d_xpIce.setValue(3.0);
		}
	}
}
