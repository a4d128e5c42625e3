/*
 * Dialog with a list of solution-parameter options and a card panel beside it, holding one
 * SavePanel per option built by SolnParamPanelFactory. The factory's option strings serve as both
 * list entries and card names, so selecting an entry shows the card of the same name. Apply saves
 * every card, not only the visible one.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.gui.SavePanel;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

/**
 * Edit solution parameters dialog.
 *
 */
public class SolnParamDlg extends guiDialog {
	//options
	public static final String OPT_STANDARD = " Standard ";
	/**
	 * The factory matches options with ==, so it must receive these constant objects themselves,
	 * not equal strings.
	 */
	public static final String OPT_ADVANCED = " Advanced ";
	public static final String OPT_VALIDATE = " Validation ";
	public static final String OPT_TIMESTEP = " Times and Convergence ";
	public static final String OPT_WEIGHTING = " Weighting Factors ";
	public static final String OPT_DIFFUSION = " Diffusion Coefficients ";
	public static final String OPT_CAT_XNG = " Cation Exchange ";
	public static final String OPT_PITZER = " Pitzer ";

	//components
	private JList d_list;
	//panel factory and card layout
	private SolnParamPanelFactory d_factory;
	private CardLayout d_cardManager;
	//cards

	private guiPanel                d_cards;
	/**
	 * Index i holds the panel built for the factory's option i, in the same order as the list
	 * entries.
	 */
	private SavePanel[]   d_panels;


	/**
	 * Create a solution param dialog
	 */
	public SolnParamDlg(JFrame frame,  SolnParamPanelFactory factory){
		super( frame,"Solution Parameters", 11);

		d_factory = factory;

		getDialogPane().setLayout(new BorderLayout());
		getDialogPane().add(createDlgPanel(),BorderLayout.CENTER);
		addDlgListener(new ApplyListener());
		// d_list exists only after createDlgPanel, so the listener is added here. Selecting
		// OPT_STANDARD afterwards fires the listener and shows the Standard card first.
		d_list.addListSelectionListener(new SelectionListener());
		d_list.setSelectedValue(OPT_STANDARD,true);
	}
	private guiPanel createDlgPanel(){
		guiPanel panel = new guiPanel();
		//gbc
		panel.setLayout(new GridBagLayout());
		d_cards = new guiPanel();
		d_cardManager = new CardLayout();


		d_cards.setLayout(d_cardManager);
		//create cards
		Object[] opts = d_factory.getOptions();
		d_panels = new SavePanel[opts.length];
		for(int i = 0; i < opts.length;++i){
			d_panels[i] = d_factory.create(opts[i]);
			d_cards.add(d_panels[i],opts[i]);
			d_cards.setValidateOptions(d_panels[i],1);
		}

		//list component
		d_list = new JList(opts);
		// Single selection gives one selected value, which names the card to show.
		d_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//gbc
		//list
		GridBagUtil.add(panel,new JScrollPane(d_list),
				0,1,1,1,
				0,0,0,12,
				3,
				0.0,1.0);
		//cards
		GridBagUtil.add(panel,d_cards,
				1,1,1,1,
				0,0,0,0,
				1,
				1.0,1.0);
		return panel;

	}
	/**
	 * Call save on each card.
	 */
	public void saveData(){
		//call commit on each client
		for(int i = 0; i < d_panels.length;++i)
			d_panels[i].saveData();

	}
	/**
	 * Handles apply events.
	 */
	private  class ApplyListener extends AbstractDlgListener{

		//methods::
		public void applyPressed(){
			//complete request
			saveData();
			//test
			System.out.println("apply::" + d_list.getSelectedValue());

		}
	}

//JList selection (card layout) listener
private class SelectionListener implements ListSelectionListener{

		/**
		 * Shows the card named by the selected option; the String cast holds because every option
		 * the factory returns is a String.
		 */
		public void valueChanged(ListSelectionEvent lse){
			d_cardManager.show(  d_cards,
					(String)d_list.getSelectedValue());
		}
}

}
