/*
 * Dialog that edits a mineral's dissolution rate parameters in one of two forms, chosen from a
 * combo box that flips a card layout between a Lasaga panel and an alternate log-form panel. Both
 * panels read from and write into the Attributes passed to the constructor, held by reference.
 * Callers validate first, then call commitData, which makes the visible panel save into that
 * object and copies seven rate keys from it into the target Attributes.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

public class DissParamDlg extends guiDialog {
	
	//----------------------------------------------------------------
	// Class declarations
	//----------------------------------------------------------------
	
	private Attributes d_attr; //reference (not temp container)
	/**
	 * This is the only child panel; validation and saving are routed through it.
	 */
	private SavePanel d_energy;

	//----------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------
	
	public DissParamDlg(Attributes attr){
		super(Application.getApp().getActiveFrame(), 
				"Edit Dissolution Rate Parameters", 9);
		
		d_attr = attr;
		
		d_energy = new EnergyPanel();
		
		getDialogPane().setLayout(new BorderLayout());
		getDialogPane().add(d_energy, BorderLayout.CENTER);
	
	}

	//----------------------------------------------------------------
	// Public methods
	//----------------------------------------------------------------
	public boolean validateData(boolean v_prompt, boolean v_checkAll){
		
		// This check short-circuits: if the dialog's own check fails, the energy panel is never
		// validated, so its prompts are not shown.
		if(!super.validateData(v_prompt, v_checkAll) ||
				!d_energy.validateData(v_prompt, v_checkAll)){ 
			
			return false;
		}
		
		return true;                                                                 
	}

	/**
	 * The order matters here. saveData must run first so the visible form's edits reach d_attr
	 * before the keys are copied out. Any of the seven keys that form did not write are copied
	 * with their earlier value.
	 */
	public void commitData(Attributes attr){
		
		d_energy.saveData();	
		
		attr.add("T2REACT_ChemComp_RFK", d_attr.getDouble("T2REACT_ChemComp_RFK"));
		attr.add("T2REACT_ChemComp_EA", d_attr.getDouble("T2REACT_ChemComp_EA"));
		attr.add("T2REACT_ChemComp_CK1", d_attr.getDouble("T2REACT_ChemComp_CK1"));
		attr.add("T2REACT_ChemComp_CK2", d_attr.getDouble("T2REACT_ChemComp_CK2"));
		attr.add("T2REACT_ChemComp_ACFDISS", d_attr.getDouble("T2REACT_ChemComp_ACFDISS"));
		attr.add("T2REACT_ChemComp_BCFDISS", d_attr.getDouble("T2REACT_ChemComp_BCFDISS"));
		attr.add("T2REACT_ChemComp_CCFDISS", d_attr.getDouble("T2REACT_ChemComp_CCFDISS"));
		
	}

	
	//----------------------------------------------------------------
	// Private classes
	//----------------------------------------------------------------
	
	private class EnergyPanel extends SavePanel{
		
		
		private CardLayout i_cards;
		private guiComboBox i_rDepBox;
		private SavePanel i_lasaga;
		private SavePanel i_alt;
		
		/**
		 * These strings serve both as combo box items and as CardLayout card names, so the
		 * selected item can be passed straight to show.
		 */
		private final String OPT_1 = "Lasaga et al";
		private final String OPT_2 = "Alternate Form";
		
		public EnergyPanel(){
			
			//----------------------------------------------
			// Select menu
			//----------------------------------------------
			guiLabel v_lab = new guiLabel("Rate Dependence Form:");
			String[] options = new String[]{OPT_1, OPT_2};
			i_rDepBox = new guiComboBox(options);
			//----------------------------------------------
			// Panels
			//----------------------------------------------
			i_lasaga = new DissParamPanels.LasagaPanel(d_attr);
			i_alt = new DissParamPanels.AlternatePanel(d_attr);
			//----------------------------------------------
			// Card Layout
			//----------------------------------------------
			i_cards = new CardLayout();
			final guiPanel cardPanel = new guiPanel();
			cardPanel.setLayout(i_cards);
			cardPanel.add(i_lasaga, OPT_1);
			cardPanel.add(i_alt, OPT_2);
			i_rDepBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String s = (String)i_rDepBox.getSelectedItem();
					i_cards.show(cardPanel, s);
				}
			});		
			//----------------------------------------------		
			// Initial form selection
			//----------------------------------------------
			guiSeparator sep = new guiSeparator();
			// This reopens the form the values came from. AlternatePanel always saves EA 0 and RFK
			// 1, and a nonzero a, b or c marks it. Example: RFK 1, EA 0, ACFDISS 0 and BCFDISS 2.5
			// choose the alternate form; with all three coefficients at 0 the Lasaga form is
			// chosen.
			if(d_attr.getDouble("T2REACT_ChemComp_RFK") == 1 &&
					d_attr.getDouble("T2REACT_ChemComp_EA") == 0 &&
					(d_attr.getDouble("T2REACT_ChemComp_ACFDISS") != 0 ||
					d_attr.getDouble("T2REACT_ChemComp_BCFDISS") != 0 ||
					d_attr.getDouble("T2REACT_ChemComp_CCFDISS") != 0)){
				//alternate
				i_rDepBox.setSelectedItem(OPT_2);
			} else {
				i_rDepBox.setSelectedItem(OPT_1);
			}
			//----------------------------------------------
			// Layout
			//----------------------------------------------		
			setLayout(new GridBagLayout());
			int yPos = 0;
			GridBagUtil.add(this, v_lab, 0, yPos, 1,1, 0, 0, 
					6, 0, 0,
					0.0, 0.0, 17);		
			GridBagUtil.add(this, i_rDepBox, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, sep, 0, yPos, 2,1, 0, 0, 
					12, 0);
			yPos++;
			GridBagUtil.add(this, cardPanel, 0, yPos, 2,1, 0, 0, 
					0, 0, 1,
					1.0, 1.0);
		}
		
		public void saveData(){

			// Only the chosen form's panel saves, so edits typed into the hidden card are
			// discarded. Each form's save also resets the keys that belong to the other form.
			if(i_rDepBox.getSelectedItem() == OPT_1){
				i_lasaga.saveData();
			} else if (i_rDepBox.getSelectedItem() == OPT_2){
				i_alt.saveData();
			}

		}
	}
	
	

}
