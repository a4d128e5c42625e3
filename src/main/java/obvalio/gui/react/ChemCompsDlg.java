package obvalio.gui.react;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import obvalio.eos.IEOS;
import obvalio.eos.react.ThermoDB;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.guiDialog;

/**
 * Hosts a tree editor for the chemical components of eos.getT2React(). Both Apply and saveData()
 * push the editor's widget values into their attributes.
 */
public class ChemCompsDlg extends guiDialog{

	/**
	 * Chemical Components Dialog containing panel for selecting chemical species. 
	 */
	
	//------------------------------------------------------------------------------------------------//
	// Class declarations
	//------------------------------------------------------------------------------------------------//
	
	private TreeEditorPanel d_treeEditor;
	private ThermoDB d_db;

	//------------------------------------------------------------------------------------------------//
	// Constructor
	//------------------------------------------------------------------------------------------------//
	
	public ChemCompsDlg (JFrame parent, IEOS eos, ThermoDB db){
		super (parent, "Chemical Components", 11);
		
		d_db = db;
		
		// The factory and the tree model are each built from eos.getT2React(), so eos must not be
		// null. db goes to the factory as given.
		ChemCompPanelFactory factory = new ChemCompPanelFactory(eos.getT2React(), d_db);
		ChemCompTreeModel model = new ChemCompTreeModel(eos.getT2React());
		
		d_treeEditor = new TreeEditorPanel(model, factory);

		
		getDialogPane().setLayout(new BorderLayout());
		getDialogPane().add(d_treeEditor, BorderLayout.CENTER);
		
		addDlgListener(new ApplyListener());

	}	


	//------------------------------------------------------------------------------------------------//
	// Public methods
	//------------------------------------------------------------------------------------------------//			

	/**
	 * saveData
	 * pull all widget data into associated attributes
	 */	
	public void saveData(){
		d_treeEditor.saveData();
	
	}

	/**
	 * @return if db is null
	 */
	public boolean isDBNull(){
		// db is stored without a null check. This lets callers detect a dialog built without a
		// database.
		return d_db == null;
	}
	//------------------------------------------------------------------------------------------------//
	// Private Listener Classes
	//------------------------------------------------------------------------------------------------//

	/**
	 * ApplyListener 
	 * Listens for <Apply> button press.  Saves the data.
	 *
	 */
	private class ApplyListener extends AbstractDlgListener{
		public void applyPressed(){
			
			//pull out data from dialog 
			d_treeEditor.saveData();
			
		}
	}
	
}
