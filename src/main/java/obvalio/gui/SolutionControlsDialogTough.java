/*
 * Builds a modal, tabbed dialog for editing TOUGH solution-control settings, which are held in an
 * Attributes set taken from the ToughDoc defaults. Each tab is an inner panel with a load/save
 * pair. The constructor creates only the tabs that the current EOS, the feature-support checks and
 * the simulator version allow, then pushes the shared set into every registered panel. When the
 * dialog closes with result 1, doModal copies each panel's freshly built set into the shared set,
 * and then copies the MOMOP panel's temporary set on top. A few paths do not go through the
 * returned sets: AMRES is written through the TMVOC EOS during save, and the time-step table
 * dialog is handed the shared set itself.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.jscience.physics.units.SI;

import obvalio.core.Attributes;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.TMVOC;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

public class SolutionControlsDialogTough extends guiDialog
{
	/**
	 * Owner frame for the sparse-direct options dialog and the time-step table dialog, which are
	 * opened from inner panels.
	 */
	private JFrame d_frame;
	/**
	 * Supplies the EOS, the isSupported feature checks, the MP availability flag and both
	 * attribute sets, which together decide which tabs and controls exist.
	 */
	private ToughDoc d_petraMod;
	/**
	 * Shared set that every panel loads from in the constructor and that doModal saves into on
	 * accept. Some controls also read it directly for their initial values.
	 */
	private Attributes d_attr;
	/**
	 * Created only by MiscOpsPanel when the EOS is a TMVOC, so it stays null otherwise. d_useAmres
	 * guards every use of it.
	 */
	private guiDoubleField d_amresField;
	
	/**
	 * Maps each tab title to its panel. Only panels registered here are loaded and saved. Because
	 * the keys are titles, registering two panels under one title would keep only the later one in
	 * the map while both tabs stay visible.
	 */
	private Map<String, IAttributePanel> d_panels;
	/**
	 * Set by MiscOpsPanel to whether the EOS is a TMVOC. It decides whether the AMRES controls
	 * exist and whether saveAttributes writes AMRES.
	 */
	private boolean d_useAmres;
	
	/**
	 * Tab titles that also serve as d_panels keys, so each one must stay distinct.
	 */
	private static String PANELID_TIMES = "Times";
	private static String PANELID_SOLVER = "Solver";
	private static String PANELID_MP = "Tough2-MP";
	private static String PANELID_WEIGHT = "Weighting";
	private static String PANELID_CONVERGE = "Convergence";
	private static String PANELID_OPTIONS = "Options";
	private static String PANELID_HYDRATE = "Hydrate Options";
	private static String PANELID_REACT = "React Options";
	private static String PANELID_ALFREDO = "Advanced";
	private static String PANELID_MOMOP = "MOMOP";
	/**
	 * Kept as a field as well as in d_panels because doModal also needs its temporary attribute
	 * set after the panels are saved.
	 */
	private MOMOPPanel d_MOMOPPanel;
	
	public SolutionControlsDialogTough(JFrame frame, ToughDoc module)
	{
		super(frame, "Solution Controls", 9);
		d_frame = frame;
		d_petraMod = module;
		// Read once. All panels and sub-dialogs built below work against this same object.
		d_attr = d_petraMod.getDefaultAttributes();
		d_panels = new HashMap<String, IAttributePanel>();
		
		// Must come after d_attr is assigned, because the MOMOPPanel constructor builds its
		// temporary set from d_attr.
		d_MOMOPPanel = new MOMOPPanel();
		final JTabbedPane tabbedPane = new JTabbedPane();
		Container dialogPane =  getDialogPane();
		dialogPane.setLayout(new BorderLayout());

		// Tabs appear in the order of these calls. The conditional tabs fall into place between
		// the unconditional ones.
		addTab(PANELID_TIMES, new TimesPanel(), tabbedPane);
		addTab(PANELID_SOLVER, new SolverPanel(d_attr), tabbedPane);
		if (d_petraMod.isMPAvailable()){
			addTab(PANELID_MP, new Tough2MPPanel(), tabbedPane);
		}
		addTab(PANELID_WEIGHT, new WeightingPanel(), tabbedPane);
		addTab(PANELID_CONVERGE, new ConvergencePanel(), tabbedPane);
		addTab(PANELID_OPTIONS, new MiscOpsPanel(), tabbedPane);
		addTab(PANELID_MOMOP, d_MOMOPPanel , tabbedPane);
		// The Hydrate tab exists only for a HYDRATE EOS, which is the same condition
		// HydrateOpsPanel.saveAttributes checks before writing anything.
		if (d_petraMod.getEOS() instanceof HYDRATE) {
			addTab(PANELID_HYDRATE, new HydrateOpsPanel(), tabbedPane);
		}
		
		//---- These options are only available with T2React v3
		IT2React t2React = d_petraMod.getEOS().getT2React();
		// The null test runs first, so isT2React_v3 is only asked about a reaction setup that
		// exists. T2ReactOpsPanel.saveAttributes repeats the version check.
		if (t2React != null && ReactUtil.isT2React_v3(t2React)) {
			addTab(PANELID_REACT, new T2ReactOpsPanel(), tabbedPane);
		}
		
		// Reads the global attribute set, not d_attr. Only version code 20 gets the Advanced tab.
		if (d_petraMod.getGlobalAttributes().getInt("TOUGH_SimulatorVersion") == 20) {
			addTab(PANELID_ALFREDO, new AlfredoToughOpsPanel(), tabbedPane);
		}
		
		// Runs once, after every tab is built, so each panel's controls exist before values are
		// pushed into them. MOMOPPanel's load does nothing because that panel sets its check box
		// in its own constructor.
		for (IAttributePanel panel : d_panels.values()) {
			panel.loadAttributes(d_attr);
		}

		dialogPane.add(tabbedPane, BorderLayout.CENTER);
		// pack sizes the window to the tabbed pane's preferred size, which accounts for the
		// largest tab.
		pack();
	}
	
	/**
	 * Registers the panel under id and adds a tab with the same title. A tab added any other way
	 * would never be loaded or saved.
	 */
	private void addTab(String id, ASolutionControlsOptPanel panel, JTabbedPane tabPane)
	{
		d_panels.put(id, panel);
		tabPane.addTab(id, panel);
	}
	
	/**
	 * On result 1, each panel's returned set is copied into d_attr. The MOMOP temporary set is
	 * copied last, so for any key it holds, its value replaces what the panels saved. Any other
	 * result skips all saving, including the AMRES write that happens inside
	 * MiscOpsPanel.saveAttributes.
	 */
	@Override public int doModal()
	{
		int result = super.doModal();
		if (result == 1)
		{
		   for (IAttributePanel panel : d_panels.values()) {
			   Attributes.copyAttributes(panel.saveAttributes(), d_attr);
		   }
		   Attributes.copyAttributes(d_MOMOPPanel.getTempAttr(), d_attr);
		}
		return result;
	}
	
	/**
	 * Makes a unit-aware field that starts at t seconds, is bounded below by zero seconds with
	 * greaterThan passed through as the bound flag, and displays in the unit-system source for
	 * uType. Callers use it for TSTART (flag true), TIMAX (flag false) and DELTEN (flag true).
	 */
	private static ValueField<UnitDouble> newTimeField(double t, boolean greaterThan, UnitType uType)
	{
		return ValueFields.udFld(
				Units.ud(t, SI.SECOND),
				UnitDoubleVR.above(0.0, SI.SECOND, greaterThan),
				UnitSystem.source(uType, false));
	}
	
	/**
	 * Contract for every tab. loadAttributes pushes stored values into the controls.
	 * saveAttributes returns a new set holding only the keys the panel writes, and doModal merges
	 * that set into the shared one.
	 */
	private interface IAttributePanel
	{
		public void loadAttributes(Attributes attributes);
		public Attributes saveAttributes();
	}
	
	/**
	 * Common base, so that addTab can accept one type that is both a Swing container and an
	 * IAttributePanel.
	 */
	private abstract class ASolutionControlsOptPanel extends guiPanel implements IAttributePanel
	{
		public ASolutionControlsOptPanel(LayoutManager layout)
		{
			super(layout);
		}
	}
	
	/**
	 * Convergence tab: the RE1 and RE2 criteria, plus the FE9 option when the document supports
	 * it.
	 */
	private class ConvergencePanel extends ASolutionControlsOptPanel
	{
		private guiDoubleField d_re1;
		private guiDoubleField d_re2;
		private guiCheckBox d_forceNRIter;
		
		private guiLabel d_recLB;
		private guiLabel d_ae1LB;		
		private guiLabel d_opt1LB;
		private guiLabel d_opt2LB;
		private guiLabel d_opt3LB;
		
		public ConvergencePanel()
		{
			super(new GridBagLayout());
			d_recLB		= new guiLabel("Relative Error Criterion - RE1:");

			//---- Criterion 1
			GridBagUtil.add(this,d_recLB,0,0,1,1,
					12,12,6,12,0,0.0,0.0,17);

			d_re1 = new guiDoubleField();
			GridBagUtil.add(this,d_re1,1,0,1,1,
					12,12,5,12,0,0.0,0.0,17);
			// RE1 and RE2 both get a lower bound of zero with the flag false.
			d_re1.setValueRange(DoubleVR.above(0.0, false));

			//---- Criterion 2
			d_ae1LB		= new guiLabel("Absolute Error Criterion - RE2:");

			GridBagUtil.add(this,d_ae1LB,0,1,1,1,
					0,12,6,12,0,0.0,0.0,17);

			d_re2 = new guiDoubleField();

			GridBagUtil.add(this,d_re2,1,1,1,1,
					0,12,5,12,0,0.0,0.0,17);
			d_re2.setValueRange(DoubleVR.above(0.0, false));

			//---- force at least one iteration option - FE9
			if(d_petraMod.isSupported("TOUGH_FE9")) {
				d_forceNRIter = new guiCheckBox("Force at least one Newton Raphson iteration *");
				
				GridBagUtil.add(this,d_forceNRIter,0,2,2,1,
						0,12,5,12,0,0.0,0.0,17);
				
				d_opt1LB		= new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\"><p style=\"font-family: Arial\"> * This option applies to TOUGH2 executables only.<br>TOUGH3 users should review the MOP2(1) options<br>in the TOUGH3 User's Guide.<br>A MOMOP block can be added to a TOUGH3 INFILE<br>through the MOMOP tab.");
				GridBagUtil.add(this,d_opt1LB,0,4,1,1,
						12,12,6,12,0,0.0,0.0,17);
			}
			GridBagUtil.addGlue(this);
		}

		@Override
		public void loadAttributes(Attributes attributes)
		{
			d_re1.setValue(attributes.getDouble("TOUGH_RE1"));
			d_re2.setValue(attributes.getDouble("TOUGH_RE2"));
			if(d_petraMod.isSupported("TOUGH_FE9")) {
				d_forceNRIter.setSelected(attributes.getBool("TOUGH_FE9"));
			}
		}
		
		@Override
		public Attributes saveAttributes()
		{
			// Fresh set that holds only this panel's keys.
			Attributes attributes = new Attributes(null);
			attributes.add("TOUGH_RE1", (Serializable) d_re1.getValue());
			attributes.add("TOUGH_RE2", (Serializable) d_re2.getValue());
			// FE9 is written as a Boolean only when supported. When it is not supported the key is
			// absent, and d_attr keeps whatever it held.
			if(d_petraMod.isSupported("TOUGH_FE9")) {
				attributes.add("TOUGH_FE9", Boolean.valueOf(d_forceNRIter.isSelected()));
			}

			return attributes;
		}
	}
	
	/**
	 * Weighting tab: the WUP and WNR factors and the interface options MOP(11), MOP(18) and
	 * MOP(24). The two MOP(11) button groups together encode a single integer.
	 */
	private class WeightingPanel extends ASolutionControlsOptPanel
	{
		private guiDoubleField d_wup;
		private guiDoubleField d_wnr;
		
		private guiRadioButton d_mobIUpRB;
		private guiRadioButton d_mobIAvgRB;
		private guiRadioButton d_mobIHarmRB;
		private guiRadioButton d_permIUpRB;
		private guiRadioButton d_permIHarmRB;
		private guiRadioButton d_mop18UpRB;
		private guiRadioButton d_mop18AvgRB;
		private guiRadioButton d_mop24CoupledRB;
		private guiRadioButton d_mop24SeparateRB;
		private ButtonGroup d_mobIGroup;
		private ButtonGroup d_permIGroup;
		
		private guiLabel d_pwfLB;
		private guiLabel d_nrwfLB;
		private guiLabel d_miLB;
		private guiLabel d_piLB;
		private guiLabel d_diLB;
		private guiLabel d_dfiLB;
		
		public WeightingPanel()
		{
			super(new GridBagLayout());
			
			d_pwfLB = new guiLabel("Upstream Weighting Factor - WUP:");
			GridBagUtil.add(this,d_pwfLB,0,0,1,1,
					12,12,6,12,0,0.0,0.0,17);
			
			d_wup = new guiDoubleField();
			
			GridBagUtil.add(this,d_wup,1,0,1,1,
					12,12,5,12,0,0.0,0.0,17);
			
			// WUP and WNR are both limited to 0 through 1, with both bound flags set.
			d_wup.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
			
			d_nrwfLB = new guiLabel("Newton-Raphson Weighting Factor - WNR:");
			
			GridBagUtil.add(this,d_nrwfLB,0,1,1,1,
					6,12,6,12,0,0.0,0.0,17);
			
			d_wnr = new guiDoubleField();
			
			GridBagUtil.add(this,d_wnr,1,1,1,1,
					6,12,5,12,0,0.0,0.0,17);
			
			d_wnr.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
			
			d_miLB = new guiLabel("Mobility at Interface - MOP(11):");
			
			GridBagUtil.add(this,d_miLB,0,2,1,1,
					12,12,6,12,0,0.0,0.0,17);
			
			d_mobIUpRB = new guiRadioButton("Upstream Weighted");
			
			GridBagUtil.add(this,d_mobIUpRB,0,3,1,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_mobIAvgRB = new guiRadioButton("Average of Adjacent Elements");
			
			GridBagUtil.add(this,d_mobIAvgRB,0,4,1,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_mobIHarmRB = new guiRadioButton("Harmonic Weighted");
			
			GridBagUtil.add(this,d_mobIHarmRB,0,5,1,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_mobIGroup = new ButtonGroup();
			d_mobIGroup.add(d_mobIUpRB);
			d_mobIGroup.add(d_mobIAvgRB);
			d_mobIGroup.add(d_mobIHarmRB);
			
			d_piLB = new guiLabel("Permeability at Interface");
			
			GridBagUtil.add(this,d_piLB,1,2,1,1,
					12,12,6,12,0,0.0,0.0,17);
			
			d_permIUpRB  = new guiRadioButton("Upstream Weighted"); 
			
			GridBagUtil.add(this,d_permIUpRB,1,3,1,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_permIHarmRB = new guiRadioButton("Harmonic Weighted"); 
			
			GridBagUtil.add(this,d_permIHarmRB,1,4,1,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_permIGroup = new ButtonGroup();
			d_permIGroup.add(d_permIUpRB);
			d_permIGroup.add(d_permIHarmRB);
			
			// The five MOP(11) codes cover every pairing except harmonic mobility with upstream
			// permeability, and this listener works to keep the user out of that pair. Picking
			// harmonic mobility disables upstream permeability, picking upstream permeability
			// disables harmonic mobility, and only a choice involving neither re-enables both.
			// Example: with harmonic mobility and harmonic permeability selected, choosing average
			// mobility reaches the last branch and re-enables both buttons.
			ActionListener listener = new ActionListener()
			{
				@Override public void actionPerformed(ActionEvent e)
				{
					if (d_mobIHarmRB.isSelected()){
						d_permIUpRB.setSelected(false);
						d_permIUpRB.setEnabled(false);
					}
					else if (d_permIUpRB.isSelected()){
						d_mobIHarmRB.setSelected(false);
						d_mobIHarmRB.setEnabled(false);
					} else {
						d_permIUpRB.setEnabled(true);
						d_mobIHarmRB.setEnabled(true);
					}
				}
			};
			
			d_mobIUpRB.addActionListener(listener);
			d_mobIAvgRB.addActionListener(listener);
			d_mobIHarmRB.addActionListener(listener);
			d_permIUpRB.addActionListener(listener);
			d_permIHarmRB.addActionListener(listener);
			
			d_diLB = new guiLabel("Density at Interface - MOP(18):");
			
			GridBagUtil.add(this,d_diLB,0,6,2,1,
					0,12,5,12,0,0.0,0.0,17);
			
			d_mop18UpRB = new guiRadioButton("Upstream Weighted");
			
			GridBagUtil.add(this,d_mop18UpRB,0,7,2,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_mop18AvgRB = new guiRadioButton("Average of Adjacent Elements");
			
			GridBagUtil.add(this,d_mop18AvgRB,0,8,2,1,
					0,30,5,12,0,0.0,0.0,17);
			
			// Held only in a local variable. ButtonGroup.add stores the group in each button's
			// model, so the group keeps working after the constructor returns. The same holds for
			// the MOP(24) group.
			ButtonGroup d_mop18Group = new ButtonGroup();
			d_mop18Group.add(d_mop18UpRB);
			d_mop18Group.add(d_mop18AvgRB);
			
			d_dfiLB = new guiLabel("Diffusive Flux at Interface - MOP(24):");
			
			GridBagUtil.add(this,d_dfiLB,0,9,2,1,
					0,12,5,12,0,0.0,0.0,17);
			
			d_mop24CoupledRB = new guiRadioButton("Coupled Harmonic Weighting");
			
			GridBagUtil.add(this,d_mop24CoupledRB,0,10,2,1,
					0,30,5,12,0,0.0,0.0,17);
			
			d_mop24SeparateRB = new guiRadioButton("Separate Harmonic Weighting");
			
			GridBagUtil.add(this,d_mop24SeparateRB,0,11,2,1,
					0,30,5,12,0,0.0,0.0,17);
			
			ButtonGroup d_mop24Group = new ButtonGroup();
			d_mop24Group.add(d_mop24CoupledRB);
			d_mop24Group.add(d_mop24SeparateRB);
			
			GridBagUtil.addGlue(this);
		}
		
		@Override public void loadAttributes(Attributes attributes)
		{
			d_wup.setValue(attributes.getDouble("TOUGH_WUP"));
			d_wnr.setValue(attributes.getDouble("TOUGH_WNR"));
			
			// Decodes MOP(11): 0 is upstream/upstream, 1 is average/upstream, 2 is
			// upstream/harmonic, 3 is average/harmonic and 4 is harmonic/harmonic. The enable
			// calls mirror the listener; for example, code 4 disables upstream permeability. Any
			// other value shows upstream/upstream without touching enablement.
			switch (attributes.getInt("TOUGH_MOP11")){
			case 0:{
				d_mobIUpRB.setSelected(true);
				d_permIUpRB.setSelected(true);
				d_mobIHarmRB.setEnabled(false);
				break;}
			case 1:{
				d_mobIAvgRB.setSelected(true);
				d_permIUpRB.setSelected(true);
				d_mobIHarmRB.setEnabled(false);
				break;}
			case 2:{
				d_mobIUpRB.setSelected(true);
				d_permIHarmRB.setSelected(true);
				break;}
			case 3:{
				d_mobIAvgRB.setSelected(true);
				d_permIHarmRB.setSelected(true);
				break;}
			case 4:{
				d_mobIHarmRB.setSelected(true);
				d_permIHarmRB.setSelected(true);
				d_permIUpRB.setEnabled(false);
				break;}
			default:{
				d_mobIUpRB.setSelected(true);
				d_permIUpRB.setSelected(true);
				break;}
			}
			
			// Only 0 selects upstream. Any other stored value, for example 2, shows the average
			// button and is saved back as 1. MOP(24) follows the same rule.
			if (attributes.getInt("TOUGH_MOP18") == 0){
				d_mop18UpRB.setSelected(true);
			} else {
				d_mop18AvgRB.setSelected(true);
			}
			
			if (attributes.getInt("TOUGH_MOP24") == 0){
				d_mop24CoupledRB.setSelected(true);
			} else {
				d_mop24SeparateRB.setSelected(true);
			}			
		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attributes = new Attributes(null);
			attributes.add("TOUGH_WUP",(Serializable) d_wup.getValue());
			attributes.add("TOUGH_WNR",(Serializable) d_wnr.getValue());
			// Encodes the selected pair back into codes 0 to 4. A pair that matches no branch,
			// such as harmonic mobility with upstream permeability, adds no TOUGH_MOP11 key, so
			// d_attr keeps its earlier value.
			if (d_mobIUpRB.isSelected() && d_permIUpRB.isSelected()){
				attributes.add("TOUGH_MOP11",0);
			} else if (d_mobIAvgRB.isSelected() && d_permIUpRB.isSelected()){
				attributes.add("TOUGH_MOP11",1);
			} else if (d_mobIUpRB.isSelected() && d_permIHarmRB.isSelected()){
				attributes.add("TOUGH_MOP11",2);
			} else if (d_mobIAvgRB.isSelected() && d_permIHarmRB.isSelected()){
				attributes.add("TOUGH_MOP11",3);
			} else if (d_mobIHarmRB.isSelected() && d_permIHarmRB.isSelected()){
				attributes.add("TOUGH_MOP11",4);
			}
			
			if (d_mop18UpRB.isSelected())
				attributes.add("TOUGH_MOP18",0);
			else
				attributes.add("TOUGH_MOP18",1);
			
			if (d_mop24CoupledRB.isSelected())
				attributes.add("TOUGH_MOP24",0);
			else
				attributes.add("TOUGH_MOP24",1);
			
			
			return attributes;
		}
	}
	
	/**
	 * Solver tab: the MOP(21) linear solver, the conjugate-gradient preconditioners and limits,
	 * and the MA28 options, which a sub-dialog edits against a private scratch set.
	 */
	private class SolverPanel extends ASolutionControlsOptPanel
	{
		private guiRadioButton d_preBiConGradRButton;
		private guiRadioButton d_biConGradRButton;
		private guiRadioButton d_genMinPreConGradRButton;
		private guiRadioButton d_stabBiConGradRButton;
		private guiPanel d_conGradOpts;
		private guiRadioButton d_sparseRButton;
		private guiComboBox d_comboBoxZPreCon;
		private guiComboBox d_comboBoxOPreCon;
		private guiDoubleField d_ritmax;
		private guiDoubleField d_closur;
		
		private JButton d_sparseOptions;
		/**
		 * Scratch set made from the shared attributes and edited by SparseDirectOptionsDialog. Its
		 * MA28 keys reach the returned set only if the sparse solver is selected when the panel is
		 * saved.
		 */
		private Attributes d_tmpAttr;
		private guiRadioButton d_bandDirectRButton;
	
	
		public SolverPanel(Attributes attr)
		{
			super(new GridBagLayout());
			d_tmpAttr = new Attributes(attr);
			
			d_biConGradRButton = new guiRadioButton("Bi-Conjugate Gradient - DSLUBC");
			d_preBiConGradRButton = new guiRadioButton("Preconditioned Bi-Conjugate Gradient - DSLUCS");
			d_genMinPreConGradRButton = new guiRadioButton("Generalized Minimum Residual Conjugate Gradient - DSLUGM");
			d_stabBiConGradRButton = new guiRadioButton("Stabilized Bi-Conjugate Gradient - DLUSTB");
			// Must run before the combo sizing further down, because it creates both
			// preconditioner combos and the RITMAX and CLOSUR fields.
			d_conGradOpts = getConGradOptsPanel();
			
			// Row 0 is used only by the MP note. Every later add pre-increments y, so without the
			// note the first grid row stays empty.
			int y = 0; //---- grid bag layout's gridy position
			
			if (d_petraMod.isMPAvailable()){
				guiLabel note = new guiLabel("NOTE: These parameters are not used when simulating with TOUGH2-MP.");
				note.setFont(note.getFont().deriveFont(Font.BOLD));
				
				GridBagUtil.add(this,note,0,y,5,1,12,12,0,12);
			}
			
			GridBagUtil.add(this,new TitleSeparator("Conjugate Gradient Solvers"),0,++y,2,1,
					12,12,12,12);
			
			GridBagUtil.add(this,d_preBiConGradRButton,0,++y,2,1,
					0,30,6,12);
			
			GridBagUtil.add(this,d_biConGradRButton,0,++y,2,1,
					0,30,6,12);
			
			GridBagUtil.add(this,d_genMinPreConGradRButton,0,++y,2,1,
					0,30,6,12);

			GridBagUtil.add(this,d_stabBiConGradRButton,0,++y,2,1,
					0,30,12,12);
			
			GridBagUtil.add(this,d_conGradOpts,0,++y,2,1,
					0,0,0,0);
			
			
			
			d_sparseRButton = new guiRadioButton("Sparse Direct Solver - MA28");
			d_bandDirectRButton = new guiRadioButton("Banded Direct Solver - LUBAND");
			
			d_sparseOptions = new JButton("Options...");
			
			GridBagUtil.add(this,new TitleSeparator("Direct Solvers"),0,++y,2,1,
					0,12,12,12);
			
			GridBagUtil.add(this,d_sparseRButton,0,++y,1,1,
					0,30,6,12,0,0.0,0.0,17);
			GridBagUtil.add(this,d_sparseOptions,1,y,1,1,
					0,0,6,12,0,0.0,0.0,18);
			
			GridBagUtil.add(this,d_bandDirectRButton,0,++y,1,1,
					0,30,12,12,0,0.0,0.0,17);
			
			d_sparseOptions.addActionListener(new ActionListener()
			{
				@Override public void actionPerformed(ActionEvent e)
				{
					new SparseDirectOptionsDialog(d_tmpAttr).doModal();
				}
			});
			
			// One group spans both the iterative and the direct solvers, so selecting any solver
			// deselects the others in both sections.
			ButtonGroup group = new ButtonGroup();
			group.add(d_sparseRButton);
			group.add(d_biConGradRButton);
			group.add(d_preBiConGradRButton);
			group.add(d_genMinPreConGradRButton);
			group.add(d_stabBiConGradRButton);
			group.add(d_bandDirectRButton);
			
	
			// Keeps the CG options, their value ranges and the Options button in step with the
			// chosen solver. loadAttributes relies on this by selecting solvers through doClick.
			RadioListener listener = new RadioListener();
			d_biConGradRButton.addActionListener(listener);
			d_preBiConGradRButton.addActionListener(listener);
			d_genMinPreConGradRButton.addActionListener(listener);
			d_stabBiConGradRButton.addActionListener(listener);
			d_sparseRButton.addActionListener(listener);
			d_bandDirectRButton.addActionListener(listener);
			
			// Both combos get the wider of the two preferred widths, with the Z combo's height, so
			// the two rows line up.
			Dimension d1 = d_comboBoxZPreCon.getPreferredSize();
			Dimension d2 = d_comboBoxOPreCon.getPreferredSize();
			d_comboBoxZPreCon.setPreferredSize(new Dimension(Math.max(d1.width, d2.width), d1.height));
			d_comboBoxOPreCon.setPreferredSize(new Dimension(Math.max(d1.width, d2.width), d1.height));

			// MA28 is disabled for a HYDRATE EOS, or when the scratch set's simulator version is
			// 21.
			if(d_petraMod.getEOS() instanceof HYDRATE || d_tmpAttr.getInt("TOUGH_SimulatorVersion") == 21) {
				d_sparseRButton.setEnabled(false);
			}
		}
		
		
		/**
		 * Builds the CG sub-panel and creates its four editable controls. The initial RITMAX and
		 * CLOSUR values come straight from d_attr.
		 */
		private guiPanel getConGradOptsPanel()
		{
			final guiPanel panel = new guiPanel(new GridBagLayout());
			
			d_ritmax = new guiDoubleField(d_attr.getDouble("TOUGH_RITMAX").doubleValue());
			d_closur = new guiDoubleField(d_attr.getDouble("TOUGH_CLOSUR").doubleValue());
			
			// These are the same ranges that RadioListener restores whenever an iterative solver
			// is chosen.
			d_ritmax.setValueRange(DoubleVR.between(0.0, 2.0, true, true));
			d_closur.setValueRange(DoubleVR.above(0.0, false));
			
			// An item's index equals the digit stored after the letter in ZPROCS ("Z0" to "Z4"),
			// so the order must not change. items2 maps to OPROCS in the same way.
			Object[] items = {"None - Z0","Small Constant - Z1",
					"Linear Combination - Z2","Normalize then Linear - Z3",
					"Affine Transformation - Z4"};
			
			d_comboBoxZPreCon = new guiComboBox(items);
			
			Object[] items2 = {"None - O0","Eliminate Lower Submatrix - O1",
					"Eliminate Upper Submatrix - O2","Normalize - O3",
					"Affine Transformation - O4"};
			
			d_comboBoxOPreCon = new guiComboBox(items2);

			GridBagUtil.add(panel,new guiLabel("Conjugate Gradient Options"),0,0,2,1,
					0,30,6,12);
			
			GridBagUtil.add(panel,new guiLabel("Z-Preconditioning - ZPROCS:"),0,1,1,1,
					0,48,6,12,0,0.0,0.0,17);
			
			
			GridBagUtil.add(panel,new guiLabel("O-Preconditioning - OPROCS:"),0,2,1,1,
					0,48,6,12,0,0.0,0.0,17);

			GridBagUtil.add(panel,new guiLabel("Max CG Iterations (Frac. of Eqns.) - RITMAX:"),0,3,1,1,
					0,48,6,12,0,0.0,0.0,17);

			GridBagUtil.add(panel,new guiLabel("CG Convergence Criterion - CLOSUR:"),0,4,1,1,
					0,48,6,12,0,0.0,0.0,17);



			GridBagUtil.add(panel,d_comboBoxZPreCon,1,1,1,1,
					0,0,6,12,0,0.0,0.0,18);
			
			GridBagUtil.add(panel,d_comboBoxOPreCon,1,2,1,1,
					0,0,6,12,0,0.0,0.0,18);

			GridBagUtil.add(panel,d_ritmax,1,3,1,1,
					0,0,6,12,0,0.0,0.0,18);

			GridBagUtil.add(panel,d_closur,1,4,1,1,
					0,0,12,12,0,0.0,0.0,18);
			return panel;
		}
		
		@Override public void loadAttributes(Attributes attr)
		{
			// Initialize the solver selection
			int s = attr.getInt("TOUGH_MOP21");
			// MOP(21) values 0 and 3 both show the preconditioned solver. doClick is used instead
			// of setSelected so that RadioListener runs and the CG options match. A value outside
			// 0 to 6 leaves no solver selected.
			if ((s == 3) || (s == 0)) {
				//---- 0 is also used for preconditioned conjugate gradient
				d_preBiConGradRButton.doClick();
			} else if (s == 1) {
				d_sparseRButton.doClick();
			} else if (s == 2) {
				d_biConGradRButton.doClick();
			} else if (s == 4) {
				d_genMinPreConGradRButton.doClick();
			} else if (s == 5) {
				d_stabBiConGradRButton.doClick();
			} else if (s == 6) {
				d_bandDirectRButton.doClick();
			}
			
			// Initialize the Preconditioner selections
			String zprocsFull = d_attr.getString("TOUGH_ZPROCS");			
			if (zprocsFull != null && zprocsFull.length() > 1) {
				String zprocs = zprocsFull.substring(zprocsFull.length()-1);
				int n = Integer.parseInt(zprocs,10);
				if (n < d_comboBoxZPreCon.getItemCount()) {
					d_comboBoxZPreCon.setSelectedIndex(n);
				}
			}

			String oprocsFull = d_attr.getString("TOUGH_OPROCS");
			if (oprocsFull != null && oprocsFull.length() > 1)  {
				String oprocs = oprocsFull.substring(oprocsFull.length()-1);
				int n = Integer.parseInt(oprocs,10);
				if (n < d_comboBoxOPreCon.getItemCount()) {
					d_comboBoxOPreCon.setSelectedIndex(n);
				}
			}
		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attr = new Attributes(null);
			// Writes codes 1 to 6 only, never 0. If no solver is selected, no TOUGH_MOP21 key is
			// written.
			if (d_sparseRButton.isSelected())
				attr.add("TOUGH_MOP21",1);
			else if (d_biConGradRButton.isSelected())
				attr.add("TOUGH_MOP21",2);
			else if (d_preBiConGradRButton.isSelected())
				attr.add("TOUGH_MOP21",3);
			else if (d_genMinPreConGradRButton.isSelected())
				attr.add("TOUGH_MOP21",4);
			else if (d_stabBiConGradRButton.isSelected())
				attr.add("TOUGH_MOP21",5);
			else if (d_bandDirectRButton.isSelected())
				attr.add("TOUGH_MOP21",6);
			
			//---- get MA28 options if applicable
			if (d_sparseRButton.isSelected()) {
				attr.add("TOUGH_MOP14", d_tmpAttr.get("TOUGH_MOP14"));
				attr.add("TOUGH_U", d_tmpAttr.get("TOUGH_U"));
				attr.add("TOUGH_MOP17", d_tmpAttr.get("TOUGH_MOP17"));
			}
			
			// Builds the code from the selected index; for example, index 2 gives "Z2". OPROCS is
			// built the same way with "O".
			int z = d_comboBoxZPreCon.getSelectedIndex();
			attr.add("TOUGH_ZPROCS", "Z" + z);
			
			int o = d_comboBoxOPreCon.getSelectedIndex();
			attr.add("TOUGH_OPROCS", "O" + o);
			
			attr.add("TOUGH_RITMAX",(Serializable) d_ritmax.getValue());
			attr.add("TOUGH_CLOSUR",(Serializable) d_closur.getValue());
			
			return attr;
		}
		
		
		
		/**
		 * Sub-dialog that edits MOP(14), MOP(17) and U directly in the set it is given, which is
		 * the solver panel's scratch set. Changes are committed only on accept.
		 */
		private class SparseDirectOptionsDialog extends guiDialog
		{
			Attributes tempAttr;
			private guiRadioButton d_newMatDecompRButton;
			private guiRadioButton d_ignorePivotFailRButton;
			private guiDoubleField d_u;
			private guiRadioButton d_noScalingRButton;
			private guiRadioButton d_scalingRButton;
			private guiLabel d_pivLab;
			private guiLabel d_mop14SolverLabel;
			private guiLabel d_mop17SolverLabel;
			
			public SparseDirectOptionsDialog(Attributes dialogAttr)
			{
				super(d_frame, "Sparse Direct Options", 9);
				tempAttr = dialogAttr;
				getDialogPane().setLayout(new GridBagLayout());
				
				GridBagUtil.add(getDialogPane(),getPanel(),0,0,1,1,
						0,0,0,0,1,1.0,1.0,18);
			}
			
			
			/**
			 * On result 1, writes MOP14 as 0 or 1, MOP17 as 0 or 7, and U into tempAttr, then
			 * returns 1. Any other result returns 8 and leaves tempAttr alone. If neither scaling
			 * button is selected, MOP17 is not written.
			 */
			@Override public int doModal()
			{
				int res = super.doModal();
				if (res == 1){
					if (d_newMatDecompRButton.isSelected())
						tempAttr.add("TOUGH_MOP14", 0);
					else if (d_ignorePivotFailRButton.isSelected())
						tempAttr.add("TOUGH_MOP14", 1);
					
					if (d_noScalingRButton.isSelected())
						tempAttr.add("TOUGH_MOP17", 0);
					else if (d_scalingRButton.isSelected())
						tempAttr.add("TOUGH_MOP17", 7);
					
					tempAttr.add("TOUGH_U", (Serializable) d_u.getValue());
					return 1;
				}
				return 8;
			}
			
			
			private guiPanel getPanel()
			{
				final guiPanel panel = new guiPanel(new GridBagLayout());
				
				d_mop14SolverLabel = new guiLabel("Pivot Failure Options - MOP(14):");				
				d_newMatDecompRButton = new guiRadioButton("New Matrix Decomposition if Pivot Failure");
				d_ignorePivotFailRButton = new guiRadioButton("Ignore Pivot Failure");
				
				ButtonGroup bg = new ButtonGroup();
				bg.add(d_newMatDecompRButton);
				bg.add(d_ignorePivotFailRButton);
				
				d_mop17SolverLabel = new guiLabel("Scaling Options - MOP(17):");				
				d_noScalingRButton = new guiRadioButton("No Scaling");
				d_scalingRButton = new guiRadioButton("Scaling");
				
				ButtonGroup bg1 = new ButtonGroup();
				bg1.add(d_noScalingRButton);
				bg1.add(d_scalingRButton);
				
				d_pivLab = new guiLabel("Pivoting Parameter - U:");				
				// Starts at d_attr's U, then is overwritten at the end of getPanel by the scratch
				// set's U, so the dialog shows the scratch value.
				d_u = new guiDoubleField(d_attr.getDouble("TOUGH_U").doubleValue());
				d_u.setValueRange(DoubleVR.between(0.0, 1.0, true, true));

				
				GridBagUtil.add(panel,d_mop14SolverLabel,0,0,1,1,
						0,0,6,0);
				
				GridBagUtil.add(panel,d_newMatDecompRButton,0,1,2,1,
						0,18,6,0);
				
				GridBagUtil.add(panel,d_ignorePivotFailRButton,0,2,2,1,
						0,18,6,0);
				
				GridBagUtil.add(panel,d_mop17SolverLabel,0,3,1,1,
						0,0,6,0);

				GridBagUtil.add(panel,d_noScalingRButton,0,4,2,1,
						0,18,6,0);
				
				GridBagUtil.add(panel,d_scalingRButton,0,5,2,1,
						0,18,6,0);
				
				GridBagUtil.add(panel,d_pivLab,0,6,1,1,
						0,0,0,12);
				
				GridBagUtil.add(panel,d_u,1,6,1,1,
						0,0,0,0,0,1.0,1.0);

				// Each opening adds one more RadioListener to the enclosing panel's six solver
				// buttons. The listener derives everything from the clicked button, so the extra
				// copies repeat the same outcome.
				RadioListener listener = new RadioListener();
				d_sparseRButton.addActionListener(listener);
				d_biConGradRButton.addActionListener(listener);
				d_preBiConGradRButton.addActionListener(listener);
				d_genMinPreConGradRButton.addActionListener(listener);
				d_stabBiConGradRButton.addActionListener(listener);
				d_bandDirectRButton.addActionListener(listener);
				
				// Any non-zero MOP14 shows "ignore". A MOP17 other than 0 or 7 leaves both scaling
				// buttons unselected.
				if (tempAttr.getInt("TOUGH_MOP14") == 0){
					d_newMatDecompRButton.setSelected(true);
				} else {
					d_ignorePivotFailRButton.setSelected(true);
				}
				
				if (tempAttr.getInt("TOUGH_MOP17") == 0){
					d_noScalingRButton.setSelected(true);
				} else if (tempAttr.getInt("TOUGH_MOP17") == 7){
					d_scalingRButton.setSelected(true);
				}

				d_u.setValue(tempAttr.getDouble("TOUGH_U"));

				return panel;
			}
		}
		
		
		private class RadioListener implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object s = e.getSource();
				
				// The direct solvers (sparse and banded) disable the CG options and make RITMAX
				// and CLOSUR unbounded, so any value left in those unused fields is accepted.
				if ((s == d_sparseRButton) || (s == d_bandDirectRButton))
				{
					d_conGradOpts.setEnabled(false);
					d_ritmax.setValueRange(DoubleVR.UNBOUNDED);
					d_closur.setValueRange(DoubleVR.UNBOUNDED);
				}
				else
				{
					d_conGradOpts.setEnabled(true);
					d_ritmax.setValueRange(DoubleVR.between(0.0, 2.0, true, true));
					d_closur.setValueRange(DoubleVR.above(0.0, false));
				}
				
				// The Options button is usable only while MA28 is the chosen solver.
				d_sparseOptions.setEnabled(s == d_sparseRButton);
			}
		}
	}
	
	/**
	 * Pairs a two-item combo with a value field, so a setting can be "Infinite" (a sentinel chosen
	 * by the subclass) or user-defined. Callers place choice and value in their own layout.
	 */
	private abstract class InfAllowedOptions<T>
	{
		/**
		 * The combo is built from these exact String instances, and getValue and updateVis compare
		 * the selected item to them with ==. That works because the combo returns the same objects
		 * it was given.
		 */
		public String INF = "Infinite", USER_DEF = "User Defined";
		public guiComboBox<String> choice;
		public ValueField<T> value;
		private guiPanel d_parent;

		/**
		 * setValue runs inside this constructor and calls getInfiniteValue, so subclass overrides
		 * must not depend on their own fields. The explicit updateVis covers the case where
		 * setValue leaves the selection unchanged and no item event fires.
		 */
		public InfAllowedOptions(final guiPanel parent, ValueField<T> mcycField) {
			this.d_parent = parent;
			this.value = mcycField;
			choice = new guiComboBox<String>(new String[] { INF, USER_DEF });
			choice.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent ie) { updateVis(); }});
			setValue(value.getValue());
			updateVis();
		}
		
		private void updateVis() {
			// The field is hidden and disabled while Infinite is chosen. The parent is revalidated
			// so the layout reclaims the space.
			boolean visible = choice.getSelectedItem() == USER_DEF;
			value.setEnabled(visible);
			value.setVisible(visible);
			d_parent.revalidate();
		}
		
		public void setEnabled(boolean enabled) {
			choice.setEnabled(enabled);
			value.setEnabled(enabled);
		}
		
		/**
		 * While Infinite is selected this returns the sentinel, whatever the field holds. For MCYC
		 * that is 9999.
		 */
		public T getValue() {
			return choice.getSelectedItem() == INF ? getInfiniteValue() : value.getValue();
		}
		
		/**
		 * Equality uses equals via the helper below. Example for MCYC (sentinel 9999): a stored
		 * 9999 selects Infinite and leaves the field untouched, while 500 selects User Defined and
		 * shows 500.
		 */
		public void setValue(T v) {
			if (equal(v, getInfiniteValue())) {
				choice.setSelectedItem(INF);
			} else {
				choice.setSelectedItem(USER_DEF);
				value.setValue(v);
			}
		}

		private boolean equal(Object a, Object b) { return a == null ? b == null : a.equals(b); }
		
		protected abstract T getInfiniteValue();
	}
	
	/**
	 * Times tab: start and end times, a single initial step or a step table, step and CPU limits,
	 * the Newton iteration cap, and the automatic time-step settings.
	 */
	private class TimesPanel extends ASolutionControlsOptPanel
	{
		private ValueField<UnitDouble> d_tstart; //---- start time
		private InfAllowedOptions<UnitDouble> d_timax; //---- final time
		private ValueField<UnitDouble> d_delten;
		private InfAllowedOptions<Integer> d_mcyc;
		private InfAllowedOptions<UnitDouble> d_msec;
		private guiIntField d_maxItStep;
		private guiCheckBox d_autoTimeStep;
		private InfAllowedOptions<UnitDouble> d_maxTimeStep; //---- max time step
		private guiIntField d_itDoubleStep;
		private guiDoubleField d_redFact;
		private guiComboBox d_comboBoxStep;
		private guiLabel d_LmaxTStep;
		private guiLabel d_LmaxItStep;
		private guiLabel d_LitDoubleStep;
		private guiLabel d_LredFact;
		private JButton d_editButton;
		
		private guiLabel d_stLB;
		private guiLabel d_etLB;
		private guiLabel d_tsLB;
		private guiLabel d_maxstLB;
		private guiLabel d_maxcpuLB;
		
		public TimesPanel()
		{
			super(new GridBagLayout());
			
			d_stLB = new guiLabel("Start Time - TSTART:");

			
			GridBagUtil.add(this,d_stLB,0,0,1,1,
					12,12,5,12,0,0.0,0.0,17);

			d_tstart = newTimeField(0, true, UnitType.LONG_TIME); 
			GridBagUtil.add(this,d_tstart,2,0,1,1,
					12,0,5,12,0,0.0,0.0,13);

			d_etLB = new guiLabel("End Time - TIMAX:");
			ValueField<UnitDouble> timaxField = newTimeField(0, false, UnitType.LONG_TIME);
			
			// The sentinel is 0 seconds, so a stored end time of 0 shows Infinite, and Infinite
			// saves as 0.
			d_timax = new InfAllowedOptions<UnitDouble>(this, timaxField) { //---- final time
				@Override protected UnitDouble getInfiniteValue() { 
					return new UnitDouble(0d, SI.SECOND);}};

			// Captured now so the step combo below can be given the same width.
			Dimension sizeTimax = d_timax.choice.getPreferredSize();
			
			GridBagUtil.add(this,d_etLB,0,1,1,1,
					0,12,5,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_timax.choice,1,1,1,1,
					0,0,5,5,0,0.0,0.0,17);

			GridBagUtil.add(this,d_timax.value,2,1,1,1,
					0,0,5,12,0,0.0,0.0,13);
			
			d_tsLB = new guiLabel("Time Step - DELTEN:");
			GridBagUtil.add(this,d_tsLB,0,2,1,1,
					0,12,5,12,0,0.0,0.0,17);

			Object[] items = {"Single Value","From Table"};
			d_comboBoxStep = new guiComboBox(items);

			GridBagUtil.add(this,d_comboBoxStep,1,2,1,1,
					0,0,5,5,0,0.0,0.0,17);
			
			d_delten = newTimeField(0, true, UnitType.SHORT_TIME);
			

			GridBagUtil.add(this,d_delten,2,2,1,1,
					0,0,5,12,0,0.0,0.0,13);

			d_editButton = new JButton("Edit...");
			d_editButton.addActionListener(new EditButtonListener());

			// Shares the DELTEN field's grid cell. The code keeps only one of the two visible and
			// enabled at a time.
			GridBagUtil.add(this,d_editButton,2,2,1,1,
					0,0,5,12,0,0.0,0.0,13);


			//---- set the preferred size of the combo box and the edit button
			Dimension s1 = d_editButton.getPreferredSize();
			Dimension s2 = d_delten.getPreferredSize();
			Dimension s3 = sizeTimax;
			d_comboBoxStep.setPreferredSize(new Dimension(s3.width, s1.height));
			d_editButton.setPreferredSize(new Dimension(s2.width, s1.height));

			d_comboBoxStep.addActionListener(new ActionListener()
			{
				@Override public void actionPerformed(ActionEvent e)
				{
					String s = (String) d_comboBoxStep.getSelectedItem();
					
					// Switching to Single Value refills the field from d_attr's DELTEN, so it
					// shows the stored value rather than anything typed earlier. The filter set by
					// loadAttributes stays in place.
					if (s.equals("Single Value")){
						
						d_delten.setValue(new UnitDouble(d_attr.getDouble("TOUGH_DELTEN"), Units.TIME));
						
						d_editButton.setEnabled(false);
						d_editButton.setVisible(false);
						
						d_delten.setEnabled(true);
						d_delten.setVisible(true);
					}
					else if (s.equals("From Table")){
						d_delten.setEnabled(false);
						d_delten.setVisible(false);
						
						d_editButton.setEnabled(true);
						d_editButton.setVisible(true);
					}
				}
			});


			d_maxstLB = new guiLabel("Max Num Time Steps - MCYC:");
			// The range is -9999 to 9999 with both flags set. The sentinel 9999 is the top of that
			// range, so typing 9999 under User Defined saves the same value as Infinite and
			// reloads as Infinite.
			ValueField<Integer> field = ValueFields.intFld(0,IntVR.between(-9999, 9999, true, true));

			d_mcyc = new InfAllowedOptions<Integer>(this, field)
			{
				@Override protected Integer getInfiniteValue() {return 9999;}
			};

			GridBagUtil.add(this,d_maxstLB,0,3,1,1,
					0,12,5,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_mcyc.choice,1,3,1,1,
					0,0,5,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_mcyc.value,2,3,1,1,
					0,0,5,12,0,0.0,0.0,17);

			d_maxcpuLB = new guiLabel("Max CPU Time - MSEC:");
			
			// MSEC is limited to 0 through 10000 seconds (flags true, false), and its sentinel is
			// 0 seconds.
			ValueField<UnitDouble> cpuField = ValueFields.udFld(
					Units.ud(0, Units.TIME),
					UnitDoubleVR.between(0, 10000, SI.SECOND, true, false),
					UnitSystem.source(UnitType.SHORT_TIME, false));
			
			d_msec = new InfAllowedOptions<UnitDouble>(this, cpuField) { //---- max cpu time
				@Override protected UnitDouble getInfiniteValue() { 
					return new UnitDouble(0d, SI.SECOND);}};

			GridBagUtil.add(this,d_maxcpuLB,0,4,1,1,
					0,12,5,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_msec.choice,1,4,1,1,
					0,0,5,5,0,0.0,0.0,17);

			GridBagUtil.add(this,d_msec.value,2,4,1,1,
					0,0,5,12,0,0.0,0.0,17);

			d_LmaxItStep = new guiLabel("Max Iterations Per Step - NOITE:");
			GridBagUtil.add(this,d_LmaxItStep,0,5,1,1,
					0,12,5,12,0,0.0,0.0,17);

			d_maxItStep = new guiIntField();
			GridBagUtil.add(this,d_maxItStep,2,5,1,1,
					0,0,5,12,0,0.0,0.0,13);
			
			// NOITE is 1 to 99. MOP(16) below is 1 to 9, and REDLT is 0 to 10 with both flags
			// false.
			d_maxItStep.setValueRange(IntVR.between(1, 99, true, true));

			d_autoTimeStep = new guiCheckBox("Enable Automatic Time Step Adjustment");
			GridBagUtil.add(this,d_autoTimeStep,0,6,2,1,
					5,12,5,12,0,0.0,0.0,17);

			d_LmaxTStep = new guiLabel("Max Time Step - DELTMX:");
			
			ValueField<UnitDouble> maxStepField = ValueFields.udFld(
					Units.ud(0, Units.TIME),
					UnitDoubleVR.above(0, SI.SECOND, true),
					UnitSystem.source(UnitType.SHORT_TIME, false));
			
			d_maxTimeStep = new InfAllowedOptions<UnitDouble>(this, maxStepField) { //---- max time step
				@Override protected UnitDouble getInfiniteValue() { 
					return new UnitDouble(0d, SI.SECOND);}};

			GridBagUtil.add(this,d_LmaxTStep,0,7,1,1,
					0,30,5,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_maxTimeStep.choice,1,7,1,1,
					0,0,5,5,0,0.0,0.0,17);

			GridBagUtil.add(this,d_maxTimeStep.value,2,7,1,1,
					0,0,5,12,0,0.0,0.0,13);

			d_LitDoubleStep = new guiLabel("Iter. to Double Time Step - MOP(16):");
			GridBagUtil.add(this,d_LitDoubleStep,0,8,1,1,
					0,30,5,12,0,0.0,0.0,17);

			d_itDoubleStep = new guiIntField();
			GridBagUtil.add(this,d_itDoubleStep,2,8,1,1,
					0,0,5,12,0,0.0,0.0,13);
			
			d_itDoubleStep.setValueRange(IntVR.between(1, 9, true, true));

			d_LredFact = new guiLabel("Reduction Factor - REDLT:");
			GridBagUtil.add(this,d_LredFact,0,9,1,1,
					0,30,5,12,0,0.0,0.0,17);

			d_redFact = new guiDoubleField();
			GridBagUtil.add(this,d_redFact,2,9,1,1,
					0,0,5,12,0,0.0,0.0,13);
			
			d_redFact.setValueRange(DoubleVR.between(0.0, 10.0, false, false));

			// Enables or disables the dependent fields and labels. loadAttributes sets the same
			// states itself, because setSelected fires no action event.
			d_autoTimeStep.addActionListener(new ActionListener()
			{
				@Override public void actionPerformed(ActionEvent e)
				{
					boolean enable = d_autoTimeStep.isSelected();
					
					if (enable){
						d_maxTimeStep.setEnabled(true);
						d_itDoubleStep.setEnabled(true);
						d_redFact.setEnabled(true);
						d_LmaxTStep.setEnabled(true);
						d_LitDoubleStep.setEnabled(true);
						d_LredFact.setEnabled(true);
					} else {							
						d_maxTimeStep.setEnabled(false);
						d_itDoubleStep.setEnabled(false);
						d_redFact.setEnabled(false);
						d_LmaxTStep.setEnabled(false);
						d_LitDoubleStep.setEnabled(false);
						d_LredFact.setEnabled(false);
					}
				}
			});

			GridBagUtil.addGlue(this);
		}
		
		@Override public void loadAttributes(Attributes attr)
		{
			d_tstart.setValue(Units.ud(attr.getDouble("TOUGH_TSTART"), Units.TIME));
			d_timax.setValue(new UnitDouble(attr.getDouble("TOUGH_TIMAX"), Units.TIME));
			d_mcyc.setValue(attr.getInt("TOUGH_MCYC"));
			d_maxItStep.setValue(attr.getInt("TOUGH_NOITE"));
			d_itDoubleStep.setValue(attr.getInt("TOUGH_MOP16"));
			d_redFact.setValue(attr.getDouble("TOUGH_REDLT"));
			// MSEC is stored as an integer, matching the rounded-up value that saveAttributes
			// writes.
			d_msec.setValue(new UnitDouble(attr.getInt("TOUGH_MSEC"), Units.TIME));
			d_maxTimeStep.setValue(new UnitDouble(attr.getDouble("TOUGH_DELTMX"), Units.TIME));
			
			// A positive DELTEN selects Single Value, with a lower bound of zero (flag false). A
			// zero or negative value selects From Table with an unbounded filter, so the hidden
			// field accepts the stored value. Example: a DELTEN of 0 shows From Table with the
			// Edit button.
			if (attr.getDouble("TOUGH_DELTEN") > 0.0){
				d_delten.setFilter(UnitDoubleVR.above(0, SI.SECOND, false));
				d_delten.setValue(new UnitDouble(attr.getDouble("TOUGH_DELTEN"), Units.TIME));
				
				// If the selection changes, this fires the combo listener, which refills the field
				// from d_attr. That is the same value, since the constructor loads from d_attr.
				d_comboBoxStep.setSelectedItem("Single Value");
				
				d_delten.setEnabled(true);
				d_delten.setVisible(true);

				d_editButton.setVisible(false);
				d_editButton.setEnabled(false);
			}else{
				d_delten.setFilter(UnitDoubleVR.UNBOUNDED);
				d_delten.setValue(new UnitDouble(attr.getDouble("TOUGH_DELTEN"), Units.TIME));
				
				d_comboBoxStep.setSelectedItem("From Table");
				
				d_delten.setEnabled(false);
				d_delten.setVisible(false);
				
				d_editButton.setVisible(true);
				d_editButton.setEnabled(true);
			}
			
			// Only a stored value of exactly 1 turns automatic stepping on.
			boolean enable = false;
			if (attr.getInt("TOUGH_AutoTstep") == 1)
				enable = true;
			
			d_autoTimeStep.setSelected(enable);
			d_maxTimeStep.setEnabled(enable);
			d_itDoubleStep.setEnabled(enable);
			d_redFact.setEnabled(enable);
			d_LmaxTStep.setEnabled(enable);
			d_LitDoubleStep.setEnabled(enable);
			d_LredFact.setEnabled(enable);
		}
		/**
		 * Adds an end-after-start check on top of the inherited validation. It runs only when that
		 * validation passed and TIMAX is user-defined. Example: TSTART 100 s with TIMAX 50 s shows
		 * the message and returns false. An Infinite TIMAX has its field hidden, so it skips the
		 * check.
		 */
		@Override public boolean validateData(boolean reportResults, boolean ignoreDisabledDialogs)
		{
			boolean inherited = super.validateData(reportResults, ignoreDisabledDialogs);
			if (inherited && d_timax.value.isEnabled() && d_timax.value.isVisible()
					&& d_timax.value.getValue().le(d_tstart.getValue(), 0)) {
				showMessageBox("End Time must be after Start Time");
				return false;
			}
			return inherited;
		}
		@Override public Attributes saveAttributes()
		{
			Attributes attr = new Attributes(null);
			
			attr.add("TOUGH_TSTART",d_tstart.getValue().getValue(Units.TIME));
			attr.add("TOUGH_TIMAX",d_timax.getValue().getValue(Units.TIME));
			
			// DELTEN is written only in Single Value mode. In table mode the key is omitted, and
			// d_attr keeps its DELTEN.
			if (d_delten.isEnabled())
				attr.add("TOUGH_DELTEN", d_delten.getValue().getValue(Units.TIME));
			
			attr.add("TOUGH_MCYC", d_mcyc.getValue());
			// Rounded up to whole units; for example, 12.3 becomes 13. Infinite saves as 0.
			attr.add("TOUGH_MSEC", (int) Math.ceil(d_msec.getValue().getValue(Units.TIME)));
			attr.add("TOUGH_NOITE", (Serializable) d_maxItStep.getValue());
			
			// DELTMX, MOP(16) and REDLT are saved only while automatic stepping is on. Otherwise
			// they are absent, and d_attr keeps its values.
			if (d_autoTimeStep.isSelected()){
				attr.add("TOUGH_AutoTstep",1);
				attr.add("TOUGH_DELTMX", d_maxTimeStep.getValue().getValue(Units.TIME));
				attr.add("TOUGH_MOP16", (Serializable) d_itDoubleStep.getValue());
				attr.add("TOUGH_REDLT", (Serializable) d_redFact.getValue());
			} else {
				attr.add("TOUGH_AutoTstep",0);
			}
			
			return  attr;
		}
		
		private class EditButtonListener implements ActionListener
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				// Opens the table dialog on the shared d_attr itself. Whatever it changes does not
				// pass through saveAttributes or this dialog's accept.
				new TimeStepTableDialogTough(d_frame, d_attr).doModal();
			}
		}
	}
	
	/**
	 * Options tab: MOP(9), MOP(10), MOP(12) and DFAC, plus AMRES when the EOS is a TMVOC.
	 */
	private class MiscOpsPanel extends ASolutionControlsOptPanel
	{
		private guiRadioButton d_relMobRB;
		private guiRadioButton d_samePhaseRB;
		private ButtonGroup d_compFluidGroup;
		private guiRadioButton d_mop10aRB;
		private guiRadioButton d_mop10bRB;
		private guiRadioButton d_mop10cRB;
		private guiRadioButton d_mop10dRB;
		private guiRadioButton d_mop10eRB;
		private ButtonGroup d_mop10Group;		
		private guiRadioButton d_mop12aRB;
		private guiRadioButton d_mop12bRB;
		private guiRadioButton d_mop12cRB;
		private ButtonGroup d_mop12Group;
		private guiComboBox d_comboBoxDerIncFact;
		private guiDoubleField d_dfac;
		private guiComboBox d_amresCombo;
		
		private guiLabel d_cpfLB;
		private guiLabel d_hciLB;
		private guiLabel d_bciLB;
		private guiLabel d_difLB;
		
		public MiscOpsPanel()
		{
			super(new GridBagLayout());
			
			// Each add uses y and then increments it. The DFAC row is the exception: the spacer
			// add performs its increment.
			int y = 0; //---- use in add, then increment
			
			d_cpfLB = new guiLabel("Composition of Produced Fluids - MOP(9):");
			
			GridBagUtil.add(this,d_cpfLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			d_relMobRB = new guiRadioButton("Relative Mobilities");
			GridBagUtil.add(this,d_relMobRB,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			d_samePhaseRB = new guiRadioButton("Same Phase as Producing Element");
			GridBagUtil.add(this,d_samePhaseRB,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			d_compFluidGroup = new ButtonGroup();
			d_compFluidGroup.add(d_relMobRB);
			d_compFluidGroup.add(d_samePhaseRB);
			
			d_hciLB = new guiLabel("Heat Conductivity Interpolation - MOP(10):");
			
			GridBagUtil.add(this,d_hciLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			// A non-hydrate EOS gets two MOP(10) formulas and leaves the c, d and e buttons null.
			// A HYDRATE EOS gets all five.
			if (!(d_petraMod.getEOS() instanceof HYDRATE)){
				d_mop10aRB = new guiRadioButton("C(S1) = CDRY + SQRT(Sl * [CWET - CDRY])");
				d_mop10bRB = new guiRadioButton("C(S1) = CDRY + Sl * (CWET - CDRY)");
			} else {
				d_mop10aRB = new guiRadioButton("K(S1) = KDRY + SQRT(S1 * [KWET - KDRY])");
				d_mop10bRB = new guiRadioButton("K(S1) = KDRY + S1 * (KWET - KDRY)");
				d_mop10cRB = new guiRadioButton("K(S1) = KDRY + S1 * (KWET - KDRY) + PHI*SH*LAMBDAH + PHI*S1*LAMBDA1");
				d_mop10dRB = new guiRadioButton("K(S1) = KP + PHI*SW*LAMBDAW + PHI*SH*LAMBDAH + PHI*S1*LAMBDA1");
				d_mop10eRB = new guiRadioButton("K(S1) = KP + PHI*SW*LAMBDAW + PHI*SH*LAMBDAH + PHI*S1*LAMBDA1 + PHI*SG*LAMBDAG");
			}
			
			GridBagUtil.add(this,d_mop10aRB,0,y++,3,1,
					0,30,6,12,0,0.0,0.0,17);

			GridBagUtil.add(this,d_mop10bRB,0,y++,3,1,
					0,30,6,12,0,0.0,0.0,17);
			
			if (d_petraMod.getEOS() instanceof HYDRATE)
			{
				GridBagUtil.add(this,d_mop10cRB,0,y++,3,1,
						0,30,6,12,0,0.0,0.0,17);
				
				GridBagUtil.add(this,d_mop10dRB,0,y++,3,1,
						0,30,6,12,0,0.0,0.0,17);				
				
				GridBagUtil.add(this,d_mop10eRB,0,y++,3,1,
						0,30,6,12,0,0.0,0.0,17);				
			}
			
			d_mop10Group = new ButtonGroup();
			d_mop10Group.add(d_mop10aRB);
			d_mop10Group.add(d_mop10bRB);
			
			if (d_petraMod.getEOS() instanceof HYDRATE){
				d_mop10Group.add(d_mop10cRB);
				d_mop10Group.add(d_mop10dRB);
				d_mop10Group.add(d_mop10eRB);
			}
			
			d_bciLB = new guiLabel("Boundary Condition Interpolation - MOP(12):");
			
			GridBagUtil.add(this,d_bciLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			d_mop12aRB = new guiRadioButton("Linear Interpolation");
			
			GridBagUtil.add(this,d_mop12aRB,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			d_mop12bRB = new guiRadioButton("Step Function");
			
			GridBagUtil.add(this,d_mop12bRB,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			d_mop12cRB = new guiRadioButton("Rigorous Step");
			
			GridBagUtil.add(this,d_mop12cRB,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			d_mop12Group = new ButtonGroup();
			d_mop12Group.add(d_mop12aRB);
			d_mop12Group.add(d_mop12bRB);
			d_mop12Group.add(d_mop12cRB);
			
			d_difLB = new guiLabel("Derivative Increment Factor - DFAC: ");
			
			GridBagUtil.add(this,d_difLB,0,y,1,1,
					12,12,5,12,0,0.0,0.0,17);
			
			// "Default" corresponds to a DFAC of 0.
			Object[] items = {"Default","User Defined"};		
			d_comboBoxDerIncFact = new guiComboBox(items);
			
			GridBagUtil.add(this,d_comboBoxDerIncFact,1,y,1,1,
					12,12,5,12,0,0.0,0.0,17);
			
			d_dfac = new guiDoubleField();
			
			GridBagUtil.add(this,d_dfac,2,y,1,1,
					12,0,5,12,0,0.0,0.0,17);
			
			// A rigid area the size of the DFAC field keeps the row height when the field is
			// hidden. When TMVOC adds it again in the AMRES row, AWT moves the same component
			// there, because a component has only one position in its container.
			Component spacer = Box.createRigidArea(d_dfac.getPreferredSize());
			
			GridBagUtil.add(this,spacer,0,y++,1,1,
					12,12,0,12,0,0.0,0.0,17);
			
			d_dfac.setValueRange(DoubleVR.above(0.0, true));
			
			IEOS eos = d_petraMod.getEOS();
			d_useAmres = (eos instanceof TMVOC); 
			if (d_useAmres){
				Object[] items2 = {"No Limit","User Defined"};		
				d_amresCombo = new guiComboBox(items2);
				d_amresField = new guiDoubleField(((TMVOC) eos).getAMRES(d_attr));
				
				GridBagUtil.add(this,new guiLabel("Max Residual in Newtonian Iteration - AMRES:"),0,y,1,1,
						12,12,5,12,0,0.0,0.0,17);
				GridBagUtil.add(this,d_amresCombo,1,y,1,1,
						12,12,5,12,0,0.0,0.0,17);
				GridBagUtil.add(this,d_amresField,2,y,1,1,
						12,0,5,12,0,0.0,0.0,17);				
				GridBagUtil.add(this,spacer,2,y,1,1,
						12,12,0,12,0,0.0,0.0,17);
				d_amresField.setValueRange(DoubleVR.above(0.0, true));
				
				// An AMRES of 0 corresponds to "No Limit", with the field hidden.
				if (((TMVOC) eos).getAMRES(d_attr) == 0.0)
				{
					d_amresField.setVisible(false);
					d_amresCombo.setSelectedIndex(0);
				}
				else
				{
					d_amresField.setVisible(true);
					d_amresCombo.setSelectedIndex(1);
				}
				
				// Only visibility changes here. The field keeps its value, but saveAttributes
				// ignores it while No Limit is chosen.
				d_amresCombo.addActionListener(new ActionListener()
				{
					@Override public void actionPerformed(ActionEvent e)
					{
						d_amresField.setVisible(d_amresCombo.getSelectedIndex() != 0);
					}
				});
			}

			d_comboBoxDerIncFact.addActionListener(new ActionListener()
			{
				@Override public void actionPerformed(ActionEvent e)
				{
					String s = (String) d_comboBoxDerIncFact.getSelectedItem();
					
					// Choosing Default sets DFAC to 0, so save writes 0, which a reload maps back
					// to Default.
					if (s.equals("Default")){
						d_dfac.setValue(0.0);
						d_dfac.setEnabled(false);
						d_dfac.setVisible(false);
					}
					else if (s.equals("User Defined")){
						d_dfac.setEnabled(true);
						d_dfac.setVisible(true);
						revalidate();
					}
				}
			});

			GridBagUtil.addGlue(this);
		}
		
		@Override public void loadAttributes(Attributes attributes)
		{
			double dfacVal = attributes.getDouble("TOUGH_DFAC");
			d_dfac.setValue(dfacVal);
			
			// Exactly 0 selects Default; any other value, including a negative one, selects User
			// Defined.
			if (dfacVal == 0.0){
				d_comboBoxDerIncFact.setSelectedItem("Default");
				d_dfac.setEnabled(false);
				d_dfac.setVisible(false);				
			}
			else {
				d_comboBoxDerIncFact.setSelectedItem("User Defined");
				d_dfac.setEnabled(true);
				d_dfac.setVisible(true);
			}
			
			if (attributes.getInt("TOUGH_MOP09") == 0)
				d_relMobRB.setSelected(true);
			else
				d_samePhaseRB.setSelected(true);
			
			// Codes 2 to 4 fall back to the first formula when those buttons were not created, as
			// for a non-hydrate EOS. Unknown codes fall back the same way.
			switch (attributes.getInt("TOUGH_MOP10")){
			case 0:
				d_mop10aRB.setSelected(true);
				break;
			case 1:
				d_mop10bRB.setSelected(true);
				break;
			case 2:
				(d_mop10cRB != null ? d_mop10cRB : d_mop10aRB).setSelected(true);
				break;
			case 3:
				(d_mop10dRB != null ? d_mop10dRB : d_mop10aRB).setSelected(true);
				break;				
			case 4:
				(d_mop10eRB != null ? d_mop10eRB : d_mop10aRB).setSelected(true);
				break;
			default:
				d_mop10aRB.setSelected(true);
				break;
			}
			
			// MOP(12): 0 is linear, 1 is step, and any other value is rigorous.
			if (attributes.getInt("TOUGH_MOP12") == 0)
				d_mop12aRB.setSelected(true);
			else if (attributes.getInt("TOUGH_MOP12") == 1)
				d_mop12bRB.setSelected(true);
			else
				d_mop12cRB.setSelected(true);
		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attributes = new Attributes(null);
			
			if (d_relMobRB.isSelected())
				attributes.add("TOUGH_MOP09",0);
			else
				attributes.add("TOUGH_MOP09",1);
			
			// For a non-hydrate EOS the group holds only the a and b buttons, and loadAttributes
			// always selects one of them, so the checks on c, d and e are not reached there.
			if (d_mop10aRB.isSelected())
				attributes.add("TOUGH_MOP10",0);
			else if (d_mop10bRB.isSelected())
				attributes.add("TOUGH_MOP10",1);
			else if (d_mop10cRB.isSelected())
				attributes.add("TOUGH_MOP10",2);
			else if (d_mop10dRB.isSelected())
				attributes.add("TOUGH_MOP10",3);
			else if (d_mop10eRB.isSelected())
				attributes.add("TOUGH_MOP10",4);
			else
				attributes.add("TOUGH_MOP10",0);
			
			int mop12_val = 0;

			if (d_mop12aRB.isSelected())
				mop12_val = 0;
			else if (d_mop12bRB.isSelected())
				mop12_val = 1;	
			else
				mop12_val = 2;
			
			attributes.add("TOUGH_MOP12",mop12_val);
			attributes.add("TOUGH_DFAC",(Serializable) d_dfac.getValue());
			// AMRES goes into d_attr through the EOS rather than into the returned set. This runs
			// only from doModal on accept. No Limit writes 0.
			if (d_useAmres){
				TMVOC eos = (TMVOC) d_petraMod.getEOS(); 
				if (d_amresCombo.getSelectedIndex() == 0){
					eos.setAMRES(d_attr, 0.0);
				}
				else{
					eos.setAMRES(d_attr, (Double) d_amresField.getValue());
				}
			}
			
			return attributes;
		}
	}
	
	/**
	 * Hydrate tab: MOP(8), MOP(17) and MOP(14), plus a fixed MOP(19).
	 */
	private class HydrateOpsPanel extends ASolutionControlsOptPanel
	{
		private guiRadioButton d_bgdFuller;
		private guiRadioButton d_bgdRiazi;	
		private guiRadioButton d_gsHenryTI;
		private guiRadioButton d_gsHenryTD;
		private guiRadioButton d_gsFugacities;
		private guiRadioButton d_permOPM;
		private guiRadioButton d_permEPM;

		private guiLabel d_gasSolHandlingLB;
		private guiLabel d_binGasDiffHandlingLB;
		private guiLabel d_relPermLB;
		
		public HydrateOpsPanel()
		{
			super(new GridBagLayout());
			
			int y = 0; 
		
			d_relPermLB = new guiLabel("Relative Permeability Calculation - MOP(8):");
			d_permOPM = new guiRadioButton("Use Original Porous Medium Model");
			d_permEPM = new guiRadioButton("Use Evolving Porous Medium Model");
			
			ButtonGroup relPermGroup = new ButtonGroup();
			relPermGroup.add(d_permOPM);
			relPermGroup.add(d_permEPM);
				
			d_gasSolHandlingLB = new guiLabel("Binary Gas Diffusivity Handling - MOP(17):");
			d_bgdFuller = new guiRadioButton("Use Fuller et al. Method");
			d_bgdRiazi = new guiRadioButton("Use Riazi and Whitson Method to Adjust for High Pressures");
			
			ButtonGroup gasDiffGroup = new ButtonGroup();
			gasDiffGroup.add(d_bgdFuller);
			gasDiffGroup.add(d_bgdRiazi);
			
			d_binGasDiffHandlingLB = new guiLabel("Gas Solubility Handling - MOP(14):");				
			d_gsHenryTD = new guiRadioButton("Use Appropriate Equations of Henry's Constants (T-dependent)");
			d_gsHenryTI = new guiRadioButton("Use Henry's Constants (T-independent)");				
			d_gsFugacities = new guiRadioButton("Use Fagacities (T- and P-dependent)");
			
			ButtonGroup gasSolGroup = new ButtonGroup();
			gasSolGroup.add(d_gsHenryTD);
			gasSolGroup.add(d_gsHenryTI);
			gasSolGroup.add(d_gsFugacities);
			
			GridBagUtil.add(this,d_relPermLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			GridBagUtil.add(this,d_permEPM,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			GridBagUtil.add(this,d_permOPM,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);	
			
			GridBagUtil.add(this,d_gasSolHandlingLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			GridBagUtil.add(this,d_bgdFuller,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
			
			GridBagUtil.add(this,d_bgdRiazi,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);				
			
			GridBagUtil.add(this,d_binGasDiffHandlingLB,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			
			GridBagUtil.add(this,d_gsHenryTD,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);	
			
			GridBagUtil.add(this,d_gsHenryTI,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);		
			
			GridBagUtil.add(this,d_gsFugacities,0,y++,2,1,
					0,30,6,12,0,0.0,0.0,17);
				
			GridBagUtil.addGlue(this);
	
			// these options are always disabled
			d_gsHenryTI.setEnabled(false);
			d_gsFugacities.setEnabled(false);			
		}
		
		@Override public void loadAttributes(Attributes attr)
		{				
			// MOP(8) 0 is the original model and 1 is the evolving model. Other values leave both
			// unselected, and that state saves as 1.
			int tough_mop08 = attr.getInt("TOUGH_MOP08");
			
			if (tough_mop08 == 0){
				d_permOPM.setSelected(true);				
			} else if (tough_mop08 == 1){
				d_permEPM.setSelected(true);
			}
			
			// MOP(14) 0 is T-independent, 1 is T-dependent, and any other value is fugacities. The
			// two disabled buttons can still be shown selected after a load, but a click can only
			// move the choice to T-dependent.
			int tough_mop14 = attr.getInt("TOUGH_MOP14");
			
			if (tough_mop14 == 0)
				d_gsHenryTI.setSelected(true);
			else if (tough_mop14 == 1){
				d_gsHenryTD.setSelected(true);
			} else
				d_gsFugacities.setSelected(true);
			
			// MOP(17) 0 is Fuller and 7 is Riazi. Any other value leaves both unselected, and that
			// state saves as 0.
			int tough_mop17 = attr.getInt("TOUGH_MOP17");
			
			if (tough_mop17 == 0)
				d_bgdFuller.setSelected(true);
			else if (tough_mop17 == 7)
				d_bgdRiazi.setSelected(true);
		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attributes = new Attributes(null);
			// Same condition the constructor uses to add this tab.
			if (d_petraMod.getEOS() instanceof HYDRATE)
			{
				int tough_mop08 = 0;
				if (d_permOPM.isSelected())
					tough_mop08 = 0;
				else
					tough_mop08 = 1;
				
				attributes.add("TOUGH_MOP08",tough_mop08);
	
				int tough_mop14 = 0;
				if (d_gsHenryTI.isSelected())
					tough_mop14 = 0;
				else if (d_gsHenryTD.isSelected())
					tough_mop14 = 1;
				else
					tough_mop14 = 2;
				attributes.add("TOUGH_MOP14",tough_mop14);
				
				int tough_mop17 = 0;
				if (d_bgdFuller.isSelected())
					tough_mop17 = 0;
				else if (d_bgdRiazi.isSelected())
					tough_mop17 = 7;
	
				attributes.add("TOUGH_MOP17",tough_mop17);
				// TOUGH_MOP19 is written as 8 on every save, with no control behind it.
				attributes.add("TOUGH_MOP19",8);			
			}

			return attributes;
		}
	}
	
	/**
	 * React tab: MOP14 is built from two independent check boxes, and MOP17 from three radio
	 * buttons.
	 */
	private class T2ReactOpsPanel extends ASolutionControlsOptPanel
	{
		private guiCheckBox d_mop14ReactHeatCap;
		private guiCheckBox d_mop14ReactThermalCond;
		private guiRadioButton d_mop17ReactDisallow;
		private guiRadioButton d_mop17ReactAvg;
		private guiRadioButton d_mop17ReactGeom;
		private guiLabel d_mop14Lbl;
		private guiLabel d_mop17Lbl;
		
		public T2ReactOpsPanel()
		{
			super(new GridBagLayout());
			
			int y = 0; 
		
			d_mop14Lbl = new guiLabel("Rock Thermal Properties - MOP14");
			d_mop14ReactHeatCap = new guiCheckBox("Use temperature-dependent rock grain heat capacities.");
			d_mop14ReactThermalCond = new guiCheckBox("Use temperature-dependent bulk rock thermal conductivity.");
			
			d_mop17Lbl = new guiLabel("Single-Phase Wellbore Simulator - MOP17");			
			d_mop17ReactDisallow = new guiRadioButton("Do not invoke wellbore simulator.");
			d_mop17ReactAvg = new guiRadioButton("Invoke simulator with permeability based on average values.");
			d_mop17ReactGeom = new guiRadioButton("Invoke simulator with permeability based on geometric mean value.");
			
			ButtonGroup group = new ButtonGroup();
			group.add(d_mop17ReactDisallow);
			group.add(d_mop17ReactAvg);
			group.add(d_mop17ReactGeom);
			
			GridBagUtil.add(this,d_mop14Lbl,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);
			GridBagUtil.add(this,d_mop14ReactHeatCap,0,y++,2,1,
					0,18,6,12,0,0.0,0.0,17);		
			GridBagUtil.add(this,d_mop14ReactThermalCond,0,y++,2,1,
					0,18,6,12,0,0.0,0.0,17);
			GridBagUtil.add(this,d_mop17Lbl,0,y++,2,1,
					12,12,6,12,0,0.0,0.0,17);	
			GridBagUtil.add(this,d_mop17ReactDisallow,0,y++,2,1,
					0,18,6,12,0,0.0,0.0,17);
			GridBagUtil.add(this,d_mop17ReactAvg,0,y++,2,1,
					0,18,6,12,0,0.0,0.0,17);				
			GridBagUtil.add(this,d_mop17ReactGeom,0,y++,2,1,
					0,18,6,12,0,0.0,0.0,17);
			GridBagUtil.addGlue(this);
		}
		
		@Override public void loadAttributes(Attributes attr)
		{				
			int mop14 = attr.getInt("TOUGH_MOP14");
			int mop17 = attr.getInt("TOUGH_MOP17");
			
			// MOP14 is the sum of heat capacity (1) and thermal conductivity (2), so 3 checks
			// both. A value of 0 or any other value leaves both unchecked, as they start.
			if (mop14 == 1) {
				d_mop14ReactHeatCap.setSelected(true);
			} else if (mop14 == 2){
				d_mop14ReactThermalCond.setSelected(true);
			} else if (mop14 == 3){
				d_mop14ReactHeatCap.setSelected(true);
				d_mop14ReactThermalCond.setSelected(true);
			}
			
			// Values other than 0, 1 or 2 leave no button selected, and that state saves as 2.
			if (mop17 == 0) {
				d_mop17ReactDisallow.setSelected(true);
			} else if (mop17 == 1){
				d_mop17ReactAvg.setSelected(true);
			} else if (mop17 == 2){
				d_mop17ReactGeom.setSelected(true);
			}
		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attributes = new Attributes(null);
			IT2React t2react = d_petraMod.getEOS().getT2React();
			
			if (ReactUtil.isT2React_v3(t2react)) {
				// Example: only thermal conductivity checked gives 2. The four branches cover
				// every combination, so the final else is not reached.
				if (d_mop14ReactHeatCap.isSelected() == false && 
					d_mop14ReactThermalCond.isSelected() == false) {
					attributes.add("TOUGH_MOP14", 0);
				} else if (d_mop14ReactHeatCap.isSelected() && 
						   d_mop14ReactThermalCond.isSelected()) {
					attributes.add("TOUGH_MOP14", 3);
				} else if (d_mop14ReactHeatCap.isSelected()) {
					attributes.add("TOUGH_MOP14", 1);
				} else if (d_mop14ReactThermalCond.isSelected()){
					attributes.add("TOUGH_MOP14", 2);
				} else {
					// Should never get here
					assert(false);
				}
				
				if (d_mop17ReactDisallow.isSelected()) {
					attributes.add("TOUGH_MOP17", 0);
				} else if (d_mop17ReactAvg.isSelected()){
					attributes.add("TOUGH_MOP17", 1);
				} else {
					attributes.add("TOUGH_MOP17", 2);
				}
			}
			
			return attributes;
		}
	}
	
	/**
	 * MP tab: a single TOUGHMP_MOP21 flag for extra Newton-Raphson iterations after convergence.
	 */
	private class Tough2MPPanel extends ASolutionControlsOptPanel
	{
		private final guiRadioButton d_noMoreIter;
		private final guiRadioButton d_oneMoreIter;
		
		public Tough2MPPanel()
		{
			super(new GridBagLayout());
			
			guiLabel note = new guiLabel("NOTE: These parameters are only used when simulating with TOUGH2-MP.");
			note.setFont(note.getFont().deriveFont(Font.BOLD));
			
			guiLabel l1 = new guiLabel("Additional N/R iterations after convergence:");
			d_noMoreIter = new guiRadioButton("Perform no additional iterations.");
			d_oneMoreIter = new guiRadioButton("Perform one additional iteration.");
			new guiButtonGroup(new AbstractButton[] { d_noMoreIter, d_oneMoreIter });
			
			guiPanel mopPanel = new guiPanel();
			
			mopPanel.setLayout(new GridBagLayout());
			int y = 0;
			GridBagUtil.add(mopPanel, note, 0, y, 1, 1, 0, 0, 12, 0, 0, 0.0, 0.0, 17);
			y++;
			GridBagUtil.add(mopPanel, l1, 0, y, 1, 1, 0, 0, 6, 0, 0, 0.0, 0.0, 17);
			GridBagUtil.add(mopPanel, d_noMoreIter, 0, ++y, 1, 1, 0, 18, 6, 0, 0, 0.0, 0.0, 17);
			GridBagUtil.add(mopPanel, d_oneMoreIter, 0, ++y, 1, 1, 0, 18, 0, 0, 0, 0.0, 0.0, 17);
			
			//---- add this panel with some extra padding
		    GridBagUtil.add(this, mopPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0, 1.0, 1.0);
		}
		
		/**
		 * Writes the same 0/1 encoding as saveAttributes, but into the set the caller passes in.
		 */
		public void save(Attributes attr)
		{
			attr.add("TOUGHMP_MOP21", d_noMoreIter.isSelected() ? 0 : 1);
		}
		
		@Override public void loadAttributes(Attributes attributes)
		{
			// 0 selects no extra iteration; any other value selects one.
			if (attributes.getInt("TOUGHMP_MOP21") == 0) {
				d_noMoreIter.setSelected(true);
			} else {
				d_oneMoreIter.setSelected(true);
			}

		}
		
		@Override public Attributes saveAttributes()
		{
			Attributes attributes = new Attributes(null);
			attributes.add("TOUGHMP_MOP21", d_noMoreIter.isSelected() ? 0 : 1);
			return attributes;
		}
	}
	
	/**
	 * Advanced tab, shown for simulator version 20: FE13 and FE12, each only when the document
	 * supports it.
	 */
	private class AlfredoToughOpsPanel extends ASolutionControlsOptPanel 
	{
		private guiCheckBox d_enable20ColumnFormat;
		private guiCheckBox d_enablePureWaterCorrelations;
		

		public AlfredoToughOpsPanel() {
			super(new GridBagLayout());
			GridBagHelper gbh = new GridBagHelper(this, true);

			// Each check box is created only when supported, and load and save test isSupported
			// again because the fields are null otherwise. If neither option is supported, the tab
			// is empty.
			if(d_petraMod.isSupported("TOUGH_FE13")) {
				d_enable20ColumnFormat = new guiCheckBox("Enable 20 Column Precision", false);

				gbh.addRow(new Object[] { d_enable20ColumnFormat });
			}

			if(d_petraMod.isSupported("TOUGH_FE12")) {
				d_enablePureWaterCorrelations = new guiCheckBox("Use IAPWS-IF97 for pure water", false);

				gbh.addRow(new Object[] { d_enablePureWaterCorrelations });
			}

			gbh.finalizeRows();
		}
		
		@Override public void loadAttributes(Attributes attributes) {
			
			if(d_petraMod.isSupported("TOUGH_FE13")) {
				// FE13 is stored as an integer: any positive value checks the box, and saving
				// writes 1 or 0.
				d_enable20ColumnFormat.setSelected(attributes.getInt("TOUGH_FE13") > 0 ? true : false);
			}
			
			if(d_petraMod.isSupported("TOUGH_FE12")) {
				// FE12 is stored as a boolean, unlike FE13.
				d_enablePureWaterCorrelations.setSelected(attributes.getBool("TOUGH_FE12"));
			}
		}
		
		@Override public Attributes saveAttributes() {
			Attributes attributes = new Attributes(null);	
		
			if(d_petraMod.isSupported("TOUGH_FE13")) {
				attributes.add("TOUGH_FE13", d_enable20ColumnFormat.isSelected() ? 1 : 0);
			}
			
			if(d_petraMod.isSupported("TOUGH_FE12")) {
				attributes.add("TOUGH_FE12", d_enablePureWaterCorrelations.isSelected());
			}

			return attributes;
		}
	}
	
	/**
	 * Scrollable plain-text editor for the MOMOP block: 10 rows by 60 columns, with line wrap off.
	 */
	private static class MOMOPEditorPanel extends guiPanel {
        private JTextArea d_content = new JTextArea(10, 60);

        public MOMOPEditorPanel(String initialContent) {
            super(new BorderLayout());
            d_content.setLineWrap(false);
            d_content.setText(initialContent);
            add(new JScrollPane(d_content));
        }

        /**
         * Leading and trailing whitespace is trimmed, so a blank editor yields an empty string.
         */
        public String getContent() {
            return d_content.getText().trim();
        }
    }

    /**
     * MOMOP tab: an on/off flag from a check box, and block text edited in a separate dialog. The
     * text lives in d_tempAttr until the outer doModal copies that set in on accept.
     */
    private class MOMOPPanel extends ASolutionControlsOptPanel {
        private Attributes d_tempAttr;
        private guiCheckBox d_moMopCb;
        private JButton moMopOutputBt;

        public MOMOPPanel() {
			super(new GridBagLayout());
			
			// Built in this constructor from d_attr, which is why the outer constructor assigns
			// d_attr before creating this panel.
			d_tempAttr = new Attributes(d_attr);
			
            d_moMopCb = new guiCheckBox("MOMOP Output");
            // The initial state comes from the flag here, so loadAttributes has nothing to do.
            d_moMopCb.setSelected(d_tempAttr.getBool("MOMOP_OUTPU_FLAG"));
            moMopOutputBt = new JButton("Edit...");
            moMopOutputBt.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) { handleEditMOMOP(d_tempAttr); }
            });
            
            guiUtil.link(d_moMopCb, new Component[] { moMopOutputBt });
            
            int gridy = 0;
            GridBagUtil.add(this, d_moMopCb, 0, gridy, 1, 1, 
            		10, 20, 0, 0, 0, 1.0, 1.0, 18);
            GridBagUtil.add(this, moMopOutputBt, 0, gridy, 1, 0, 
            		10, 20, 0, 200, 0, 1.0, 1.0, 12);
		}
		
		@Override public void loadAttributes(Attributes attr) {}
        /**
         * Returns only the flag. The block text travels through getTempAttr instead.
         */
        @Override public Attributes saveAttributes() {
			Attributes attr = new Attributes(null);
			attr.add("MOMOP_OUTPU_FLAG", d_moMopCb.isSelected());
			return attr;
		}
        
        public Attributes getTempAttr() {
        	return d_tempAttr;
        }
        
        /**
         * Opens an editor dialog with no owner frame. On result 1 it replaces MOMOP_OUTPU_CONTENT
         * in the temporary set with the trimmed text; any other result keeps the previous text.
         * Either way, nothing reaches d_attr unless the outer dialog is accepted.
         */
        private void handleEditMOMOP(final Attributes tempAttr) {
            guiDialog dlg = new guiDialog(null, "Edit MOMOP", 9);
            MOMOPEditorPanel momopPnl = new MOMOPEditorPanel(tempAttr.getString("MOMOP_OUTPU_CONTENT"));
            dlg.getDialogPane().add(momopPnl, BorderLayout.CENTER);
            dlg.setResizable(true);
            if(dlg.doModal() == 1) {
                tempAttr.add("MOMOP_OUTPU_CONTENT", momopPnl.getContent());
            }
        }
    }
}
