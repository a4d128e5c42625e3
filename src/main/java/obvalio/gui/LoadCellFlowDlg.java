package obvalio.gui;

import javax.swing.JFrame;

import thunderheadeng.gui.guiDialog;

/**
 * Dialog specifically for importing cell flow data.
 */
public class LoadCellFlowDlg extends guiDialog
{

	/**
	 * Only passes parent and title to guiDialog, with the same 9 that LoadGeoModelDlg passes.
	 */
	public LoadCellFlowDlg(JFrame parent, String title)
	{
		super(parent, title, 9);
	}

}
