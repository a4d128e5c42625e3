/*
 * A panel for a material's porosity, directional permeability, density and net values, held as
 * EditValue fields next to the owning frame, dialog and AttributeSet. The constructor assigns none
 * of these fields, and each getter returns null.
 */
package obvalio.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;
import obvalio.value.EditValue;

public class MaterialDataPanelTetrad extends JPanel
{
	private JFrame d_frame;
	private JDialog d_dialog;
	private AttributeSet d_mat;
	
	private EditValue d_porosity;
	private EditValue d_permX;
	private EditValue d_permY;
	private EditValue d_permZ;
	private EditValue d_density;
	private EditValue d_net;
	
	public MaterialDataPanelTetrad(JFrame frame, JDialog dialog, AttributeSet mat)
	{
		
	}
	
	public Value getPorosity()
	{
		return null;
	}
	
	public Value getPermX()
	{
		return null;
	}
	
	public Value getPermY()
	{
		return null;
	}
	
	public Value getPermZ()
	{
		return null;
	}
	
	public Value getNet()
	{
		return null;
	}
}
