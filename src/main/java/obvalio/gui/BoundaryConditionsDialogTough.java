/*
 * Shows a modal dialog for the confining-bed heat exchange settings, reading its initial values
 * from the document's default attributes and writing the results back into that same attribute
 * set. The constructor builds the dialog, and its inner panel creates and fills the checkbox and
 * the four property fields. doModal must therefore be called after construction, and it writes
 * values only when the dialog returns 1. The checkbox turns the four bed property fields and their
 * labels on or off.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.DoubleVR;

//==================================================================================	
public class BoundaryConditionsDialogTough {
	private JFrame        d_frame;
	private ObvaLioDoc d_petraMod;
	private Attributes    d_attr;
	private guiDialog     d_dialog;
	
	// --- General ---------------------
	private guiCheckBox  d_mop15;
	private guiDoubleField   d_bedT;
	private guiDoubleField   d_bedCP;
	private guiDoubleField   d_bedK;
	private guiDoubleField   d_bedDens;
	private guiLabel      d_LbedT;
	private guiLabel      d_LbedCP;
	private guiLabel      d_LbedK;
	private guiLabel      d_LbedDens;

	// ---------------------------------------------------------------------------------------
	public BoundaryConditionsDialogTough(JFrame frame, ObvaLioDoc model) {
		d_frame = frame;
		d_petraMod = model;
		// Held by reference, so doModal adds values directly into the document's default
		// attributes with no separate copy to commit.
		d_attr = d_petraMod.getDefaultAttributes();
		d_dialog = new guiDialog(frame, "Boundary Conditions", 
				               9);
		Container contentPane = d_dialog.getDialogPane();
		contentPane.setLayout(new BorderLayout());
		JTabbedPane tabPane = new JTabbedPane();
		// Building the panel assigns the outer checkbox, fields and labels, so doModal depends on
		// this line having run.
		tabPane.addTab("Confining Beds", new ConfiningBedsPanel());
		
		contentPane.add(tabPane, BorderLayout.CENTER);
		d_dialog.pack();
	}
	
	
	// ---------------------------------------------------------------------------------------
	public boolean doModal() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension ld = d_dialog.getSize();
		// Centers the dialog on the screen; for a 1920x1080 screen and a 400x300 dialog, sx = 960
		// - 200 = 760 and sy = 540 - 150 = 390.
		int sx = d.width/2 - ld.width / 2;
		int sy = d.height/2 - ld.height / 2;
		d_dialog.setLocation(sx, sy); 
		if (d_dialog.doModal() == 1) {
			// When the box is cleared, only TOUGH_MOP15 is set to 0, and the bed values already in
			// the attributes stay unchanged.
			if (d_mop15.isSelected() ) {
				d_attr.add("TOUGH_MOP15", 1);
				d_attr.add("TOUGH_BedT", 	(Serializable) d_bedT.getValue());
				d_attr.add("TOUGH_BedCP", 	(Serializable) d_bedCP.getValue());
				d_attr.add("TOUGH_BedK", 	(Serializable) d_bedK.getValue());
				d_attr.add("TOUGH_BedDens", (Serializable) d_bedDens.getValue());
			}
			else {
				d_attr.add("TOUGH_MOP15", 0);
			}
			return true;
		}
		return false;
	}
	
	
	// --------------------------------------------------------------------------------------	
	private class ConfiningBedsPanel extends guiPanel {

		public ConfiningBedsPanel() {
			setLayout(new GridBagLayout());
			
			//-- MOP15 - Heat Exchange with confining bed module
			d_mop15 = new guiCheckBox("Enable Heat Exchange with Confining Beds - MOP(15)");
			GridBagUtil.add(this, d_mop15,				0, 0, 2, 1,  12, 12, 11, 12,    GridBagConstraints.NONE, 1.0, 1.0, GridBagConstraints.WEST);
			
			//-- Beds Temp.
			d_LbedT = new guiLabel("Initial Temperature  (C):");
			GridBagUtil.add(this, d_LbedT,		0, 1, 1, 1,  0, 30,6, 12,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			// Each field starts from the matching TOUGH_ attribute, so these keys are read when
			// the dialog is built, not when doModal runs.
			d_bedT = new guiDoubleField(d_attr.getDouble("TOUGH_BedT"));
			GridBagUtil.add(this, d_bedT,		1, 1, 1, 1,  0,  0,5, 11,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
			// Temperature is bounded below at -273 and conductivity at 0.0, both with the flag
			// true, while specific heat and density are bounded at 0.0 with the flag false.
			d_bedT.setValueRange(DoubleVR.above(-273, true));

			//-- Specific Heat
			d_LbedCP = new guiLabel("Specific Heat  (J/kg*C):");
			GridBagUtil.add(this, d_LbedCP,		0, 2, 1, 1,  0, 30,6, 12,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			d_bedCP = new guiDoubleField(d_attr.getDouble("TOUGH_BedCP"));
			GridBagUtil.add(this, d_bedCP,		1, 2, 1, 1,  0,  0,5, 11,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
			d_bedCP.setValueRange(DoubleVR.above(0.0, false));
			
			//-- Thermal Conductivity
			d_LbedK = new guiLabel("Thermal Conductivity  (W/m*C):");
			GridBagUtil.add(this, d_LbedK,		0, 3, 1, 1,  0, 30,6, 12,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			d_bedK = new guiDoubleField(d_attr.getDouble("TOUGH_BedK"));
			GridBagUtil.add(this, d_bedK,		1, 3, 1, 1,  0,  0,5, 11,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
			d_bedK.setValueRange(DoubleVR.above(0.0, true));
			
			//-- Density
			d_LbedDens = new guiLabel("Density  (kg/m^3):");
			GridBagUtil.add(this, d_LbedDens,		0, 4, 1, 1,  0, 30,6, 12,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			d_bedDens = new guiDoubleField(d_attr.getDouble("TOUGH_BedDens"));
			GridBagUtil.add(this, d_bedDens,		1, 4, 1, 1,  0,  0,5, 11,   GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
			d_bedDens.setValueRange(DoubleVR.above(0.0, false));
			
			//--------------------------------------------		
			// add listeners
			d_mop15.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean flag = d_mop15.isSelected();
					d_bedT.setEnabled(flag);
					d_LbedT.setEnabled(flag);
					d_bedCP.setEnabled(flag);
					d_LbedCP.setEnabled(flag);
					d_bedK.setEnabled(flag);
					d_LbedK.setEnabled(flag);
					d_bedDens.setEnabled(flag);
					d_LbedDens.setEnabled(flag);
				}
			});
			
			
			//-- Set initial values
			d_mop15.setSelected(d_attr.getInt("TOUGH_MOP15") == 1) ;
			boolean flag = d_mop15.isSelected();
			d_bedT.setEnabled(flag);
			d_LbedT.setEnabled(flag);
			d_bedCP.setEnabled(flag);
			d_LbedCP.setEnabled(flag);
			d_bedK.setEnabled(flag);
			d_LbedK.setEnabled(flag);
			d_bedDens.setEnabled(flag);
			d_LbedDens.setEnabled(flag);
		}		
		
	}	
	

}
