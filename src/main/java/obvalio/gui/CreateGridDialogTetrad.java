/*
 * Grid creation dialog offering a regular creator and a Meshmaker creator for a model view. Each
 * creator supplies its own panel and name. The creator whose panel is selected validates the input
 * and builds the grid.
 */
package obvalio.gui;

import javax.swing.JFrame;

import obvalio.gui.modelview.ModelView;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiPanel;

public class CreateGridDialogTetrad extends CreateGridDialog
{
	private final static int NUM_CREATORS = 2;
	private GridCreator[] d_creators;
	private ModelView d_view;
	
	public CreateGridDialogTetrad(JFrame parent, ModelView view)
	{
		super(parent);
		d_creators = new GridCreator[NUM_CREATORS];
		d_view = view;
		
		d_creators[0] = new RegularGridCreatorTetrad(d_view);
		d_creators[1] = new MeshmakerGridCreatorTetrad(d_view);
		
		guiPanel[] panels = new guiPanel[NUM_CREATORS];
		String[] names = new String[NUM_CREATORS];
		
		for (int i=0; i<panels.length; i++)
		{
			panels[i] = d_creators[i].getPanel();
			names[i] = d_creators[i].getPanelName();
		}
		
		setPanels(panels, names);
		setSelection(0);
	}
	
	public int doModal()
	{
		int ret = super.doModal();
		
		// A result of 1 means the dialog was accepted; only then is the grid built under a wait
		// cursor and the views refreshed.
		if (ret == 1)
		{
			Application.getApp().beginWaitCursor();
			d_creators[getSelection()].createGrid();
			Application.getApp().endWaitCursor();
			d_view.getDocument().updateViews();
		}
		
		return ret;
	}
	
	public boolean validateData(boolean showMsg, boolean requireData)
	{
		// Both flags are ignored; the selected creator alone decides.
		return d_creators[getSelection()].validateData();
	}
	
}
