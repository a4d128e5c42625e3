/*
 * Wraps a guiDialog titled "Solution Parameters" whose pane gets an empty BorderLayout and is
 * packed at construction. doModal centers it on screen, shows it, and marks the current document
 * modified when the dialog returns 1.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import thunderheadeng.gui.guiDialog;

public class OutputParametersDialog
{
	private JFrame d_frame;
	private ObvaLioDoc d_petraMod;
	private guiDialog d_dialog;
	
	public OutputParametersDialog(JFrame frame, ObvaLioDoc petraMod)	{
		d_frame = frame;
		d_petraMod = petraMod;
		d_dialog = new guiDialog(frame, "Solution Parameters", 9);
		Container pnl = (Container) d_dialog.getDialogPane();
		pnl.setLayout(new BorderLayout());
		d_dialog.pack();
	}
	
	public boolean doModal()
	{
		//center on screen
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dimDialog = d_dialog.getSize();
		// Uses the size set by pack; e.g. a 1920x1080 screen and a 400x300 dialog give (760, 390).
		d_dialog.setLocation(dimScreen.width/2 - dimDialog.width/2,
	                         dimScreen.height/2 - dimDialog.height/2);
		
		int result = d_dialog.doModal();

		if (result == 1)
		{
			ObvaLio.document().setModified();
			return true;
		}
		else
		{
			return false;
		}
	}
}
