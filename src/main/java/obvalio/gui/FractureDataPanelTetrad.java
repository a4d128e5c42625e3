/*
 * A JPanel built from a frame, a dialog and an AttributeSet, declaring six EditValue members and
 * six Value getters, each of which returns null.
 */
package obvalio.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;
import obvalio.value.EditValue;

public class FractureDataPanelTetrad extends JPanel  {

	private JFrame d_frame;
	private JDialog d_dialog;

    private EditValue d_porosityFr;
	private EditValue d_permXFr;
	private EditValue d_permYFr;
	private EditValue d_permZFr;
	private EditValue d_fracspac;
	private EditValue d_fracwid;

	private AttributeSet d_mat;


	public FractureDataPanelTetrad(JFrame frame, JDialog dialog, AttributeSet mat){
	    }





   	public Value getPorosityFr() {
		return null;
	}

	public Value getPermXFr() {
		return null;
	}

	public Value getPermYFr() {
		return null;
	}

	public Value getPermZFr() {
		return null;
	}

	public Value getFracspac(){
	    return null;
	}
	public Value getFracwid(){
	    return null;
	}

	

}
