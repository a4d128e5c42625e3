/*
 * Models liquid and gas relative-permeability curves from five editable parameters held in numeric
 * fields. getS normalizes a liquid saturation between RP(1) and RP(2), rpLiqAt cubes that value
 * and rpGasAt feeds it into a quadratic with coefficients RP(3) to RP(5), each result limited to
 * the range 0 to 1. getSamples tabulates both curves for the MiniGraph, which listens for focus
 * changes on every field and is redrawn by setRP and when the editor panel is built.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

@SuppressWarnings("serial")
public class RPVerma extends ARPFunc {

	private guiDoubleField d_rp1 = new guiDoubleField(0.2);

	private guiDoubleField d_rp2 = new guiDoubleField(0.895);

	private guiDoubleField d_rp3 = new guiDoubleField(1.259);
	
	private guiDoubleField d_rp4 = new guiDoubleField(-1.7615);

	private guiDoubleField d_rp5 = new guiDoubleField(0.5089);

	private MiniGraph d_graph = new MiniGraph(this);

	public RPVerma() {
		this(8);
	}

	/**
	 * The dimension goes to the superclass unchanged; the no-argument constructor passes 8.
	 */
	public RPVerma(int i_dim) {
		super("Verma et al.", i_dim);

		d_rp1.addFocusListener (d_graph);
		d_rp2.addFocusListener (d_graph);
		d_rp3.addFocusListener (d_graph);
		d_rp4.addFocusListener (d_graph);
		d_rp5.addFocusListener (d_graph);
	}

	public Point2D[][] getSamples() {
		double inc = 0.01;
		Point2D[][] samples = new Point2D[2][100];

		for(int i=0; i<100; ++i) {
			// One hundred points from saturation 0.00 to 0.99 in steps of 0.01; row 0 is the
			// liquid curve, row 1 the gas curve.
			samples[0][i] = new Point2D.Double(i*inc, rpLiqAt(i*inc));
			samples[1][i] = new Point2D.Double(i*inc, rpGasAt(i*inc));
		}
		return samples;
	}

	private double rpLiqAt (double sl) {
		// With the defaults RP(1)=0.2 and RP(2)=0.895, saturation 0.2 gives S=0 and a result of 0,
		// and 0.895 gives S=1 and a result of 1; below RP(1) the cube is negative and is raised to
		// 0.
		return Math.max (0.0, Math.min (1.0, Math.pow (getS(sl), 3.0)));
	}
	
	private double rpGasAt (double sl) {
		// With the defaults, S=0 gives A=1.259, which is lowered to 1, and S=1 gives
		// 1.259-1.7615+0.5089 = 0.0064.
		return Math.max (0.0, Math.min (1.0, getRP(3) + getRP(4)*getS(sl) + getRP(5)*getS(sl)*getS(sl)));
	}
	
	private double getS (double sl) {
		// RP(2) must differ from RP(1), since S divides by their difference; S itself is not
		// bounded and exceeds 1 above RP(2), so only the callers' limits keep the curves within 0
		// to 1.
		return (sl-getRP(1))/(getRP(2)-getRP(1));
	}
	
	@SuppressWarnings("serial")
	private class RPVermaPanel extends guiPanel {
		
		public RPVermaPanel() {
			super();
			
			// These labels restate the formulas of rpLiqAt, rpGasAt and getS as text only, so they
			// must be edited by hand if those formulas change.
			guiLabel eqnLiq = new guiLabel ("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>liq</sub> = S&#179;");
			guiLabel eqnGas = new guiLabel ("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>gas</sub> = A + B * S + C * S&#178;");
			guiLabel eqnDef = new guiLabel ("<html><font size=\"+0\" face=\"Times New Roman\">where S = (S<sub>l</sub> - S<sub>lr</sub>) / (S<sub>ls</sub> - S<sub>lr</sub>)");

			guiLabel rp1LB = new guiLabel ("<html>S<sub>lr</sub> - RP(1):</html>");
			guiLabel rp2LB = new guiLabel ("<html>S<sub>ls</sub> - RP(2):</html>");
			guiLabel rp3LB = new guiLabel ("<html>A - RP(3):</html>");
			guiLabel rp4LB = new guiLabel ("<html>B - RP(4):</html>");
			guiLabel rp5LB = new guiLabel ("<html>C - RP(5):</html>");

			setLayout (new GridBagLayout());
			GridBagUtil.add (this, eqnLiq, 0, 0, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, eqnGas, 0, 1, 2, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, eqnDef, 0, 2, 2, 1, 0, 18, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			
			GridBagUtil.add (this, rp1LB, 0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp1, 1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, rp2LB, 0, 4, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp2, 1, 4, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, rp3LB, 0, 5, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp3, 1, 5, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, rp4LB, 0, 6, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp4, 1, 6, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, rp5LB, 0, 7, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp5, 1, 7, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			
			GridBagUtil.add (this, d_graph, 2, 3, 1, 6, 0, 0, 6, 12);
			GridBagUtil.addGlue (this);
			// Draws the curves from the current field values as soon as the panel is laid out.
			d_graph.update();

		}
		
	}

	public guiPanel getEditor(IEOS i_eos) {
		// Each call builds a new panel around the same field and graph instances, so values
		// entered in one editor persist into the next; i_eos is not used.
		return new RPVermaPanel();
	}

	public void setRP(int i_num, double i_val) {
		// Indexes outside 1 to 5 change nothing, but the graph is still redrawn.
		switch (i_num) {
			case 1:
				d_rp1.setValue (i_val);
				break;
			case 2:
				d_rp2.setValue (i_val);
				break;
			case 3:
				d_rp3.setValue (i_val);
				break;
			case 4:
				d_rp4.setValue (i_val);
				break;
			case 5:
				d_rp5.setValue (i_val);
				break;
		}
		d_graph.update();
	}

	public double getRP(int i_num) {
		// Any index outside 1 to 5 reads as 0.
		switch (i_num) {
			case 1:
				return ((Double) d_rp1.getValue()).doubleValue();
			case 2:
				return ((Double) d_rp2.getValue()).doubleValue();
			case 3:
				return ((Double) d_rp3.getValue()).doubleValue();
			case 4:
				return ((Double) d_rp4.getValue()).doubleValue();
			case 5:
				return ((Double) d_rp5.getValue()).doubleValue();
		}
		return 0;
	}
	
}
