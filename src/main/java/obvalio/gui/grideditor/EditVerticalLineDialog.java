/*
 * Wraps a guiDialog holding one labelled number field for a vertical line's position. The caller
 * sets the value, calls doModal, and reads the value back with getXPos when doModal returns true.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class EditVerticalLineDialog
{
    private guiDialog d_dialog;
    private guiDoubleField d_xTextField;
    
    private boolean ok = false;

    public EditVerticalLineDialog(JFrame owner, int viewMode)
	{
        d_dialog = new guiDialog(owner, "Edit Vertical Line", 9);
        Container contentPane = d_dialog.getDialogPane();
        
        contentPane.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        
        panel.setLayout(new GridLayout(1,2,10,5));
        guiLabel xLabel = new guiLabel("X Position:");
        // View mode 1 labels the field "Y Position:"; mode 2 and any other value keep "X
        // Position:".
        switch (viewMode)
        {
        case 1:
            xLabel.setText("Y Position:");
            break;
        case 2:
            xLabel.setText("X Position:");
            break;
        }
        panel.add(xLabel);

        d_xTextField = new guiDoubleField(0.0);
        panel.add(d_xTextField);
        contentPane.add(panel, BorderLayout.CENTER);
        // Packing here gives the dialog its real size, which doModal needs for centering.
        d_dialog.pack();
    }

    public boolean doModal()
    {
        // Center the dialog over the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = d_dialog.getSize();
        // Places the top-left corner so the dialog's middle sits at the screen centre: a 300x100
        // dialog on a 1920x1080 screen goes to (810, 490).
        d_dialog.setLocation((screenSize.width/2 - d.width/2), (screenSize.height/2 - d.height/2));
        
        // Show the dialog. Typically, this method will block.
		int result = d_dialog.doModal();
        // Only a result of 1 counts as success; any other code yields false.
        return (result == 1);
    }
    
	public void setXPos(double x)
	{	d_xTextField.setValue(x);
	}
	
	public double getXPos()
	{	return (Double)d_xTextField.getValue();
	}
}
