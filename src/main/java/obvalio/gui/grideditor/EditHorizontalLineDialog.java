/*
 * Small dialog holding one number field for a horizontal line's position, labelled "Y Position:"
 * when orientation is 0 and "Z Position:" for any other value.
 */
package obvalio.gui.grideditor;

import java.awt.GridBagLayout;

import javax.swing.JFrame;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class EditHorizontalLineDialog extends guiDialog
{
	private guiDoubleField d_yTextField;

	public EditHorizontalLineDialog(JFrame owner, int orientation)
	{
		super(owner, "Edit Horizontal Line", 9);
		
		guiPanel panel = super.getDialogPane();
		
		panel.setLayout( new GridBagLayout() );
		d_yTextField = new guiDoubleField(0.0);
		guiLabel yLabel = new guiLabel("Y Position:");
		if(orientation != 0 )
			yLabel.setText("Z Position:");

		GridBagUtil.add(panel, yLabel, 0,0,1,1,0,0,0,
					0);
		
		GridBagUtil.add(panel, d_yTextField, 1,0,1,1,0,0,0,
					0);
	}
	
	public void setYPos(double y)
	{	d_yTextField.setValue(y);
	}
	
	/**
	 * The field's value is cast to Double, so it must hold a Double when read.
	 */
	public double getYPos()
	{	return ((Double)d_yTextField.getValue()).doubleValue();
	}
	
}
