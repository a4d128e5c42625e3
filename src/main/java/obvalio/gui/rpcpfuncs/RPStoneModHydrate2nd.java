/*
 * Models a liquid and a gas relative-permeability curve over liquid saturation from RP(1), RP(3)
 * and RP(4), each held in a numeric field. getRP reads the fields, rpLiqAt and rpGasAt compute the
 * curves from those values, and getSamples tabulates both for the shared MiniGraph. The graph
 * listens for focus changes on every field and is redrawn by setRP and when an editor panel is
 * built.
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
public class RPStoneModHydrate2nd extends ARPFunc {

	protected guiDoubleField d_rp1 = new guiDoubleField(0.1);

	protected guiDoubleField d_rp3 = new guiDoubleField(0.01);

	protected guiDoubleField d_rp4 = new guiDoubleField(3.0);

	protected MiniGraph d_graph = new MiniGraph(this);

	public RPStoneModHydrate2nd() {
		this("Stone's 3-Phase", 3);
	}

	public RPStoneModHydrate2nd(String i_name, int i_dim) {
		super(i_name, i_dim);

		d_rp1.addFocusListener (d_graph);
		d_rp3.addFocusListener (d_graph);
		d_rp4.addFocusListener (d_graph);
	}

	@Override
	public Point2D[][] getSamples() {
		double inc = 0.01;
		Point2D[][] samples = new Point2D[2][100];

		for(int i=0; i<100; ++i) {
			// Saturation runs from 0.00 to 0.99 in steps of 0.01, so 1.0 itself is never sampled;
			// row 0 holds the liquid curve and row 1 the gas curve.
			samples[0][i] = new Point2D.Double(i*inc, rpLiqAt(i*inc));
			samples[1][i] = new Point2D.Double(i*inc, rpGasAt(i*inc));
		}

		return samples;
	}

	private double rpLiqAt (double sl) {
		// With the defaults RP(1)=0.1 and RP(4)=3, saturation 0.55 gives ((0.55-0.1)/0.9)^3 =
		// 0.5^3 = 0.125; below RP(1) the cubed base is negative and clamp returns 0.
		return clamp (Math.pow ((sl-getRP(1))/(1.0-getRP(1)), getRP(4)));
	}
	
	protected double rpGasAt (double sl) {
		// The gas curve shifts by RP(3) but divides by 1-RP(1); with the defaults, 0.55 gives
		// 1-(0.54/0.9)^3 = 1-0.216 = 0.784.
		return clamp (1.0-Math.pow ((sl-getRP(3))/(1.0-getRP(1)), getRP(4)));
	}
	
	protected static double clamp(double x) {
		return Math.min (1.0, Math.max (0.0, x));
	}
	
	@SuppressWarnings("serial")
	private class RPStoneModPanel extends guiPanel {
		private guiLabel d_rp1LB = new guiLabel ("<html>S<sub>irA</sub> - RP(1):</html>");
		private guiLabel d_rp3LB = new guiLabel ("<html>S<sub>irG</sub> - RP(3):</html>");
		private guiLabel d_rp4LB = new guiLabel ("<html>n - RP(4):</html>");
		
		
		public RPStoneModPanel() {
			super();
			
			setLayout (new GridBagLayout());

			GridBagUtil.add (this, d_rp1LB, 0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp1, 1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_graph, 2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp3LB, 0, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp3, 1, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp4LB, 0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add (this, d_rp4, 1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			
			GridBagUtil.addGlue (this);
			d_graph.update();
		}
	}

	@Override
	public guiPanel getEditor(IEOS i_eos) {
		// Each call builds a new panel around the same field and graph instances held by this
		// object, so edits in any editor change what getRP reads; i_eos is not used.
		return new RPStoneModPanel();
	}

	@Override
	public void setRP(int i_num, double i_val) {
		// Indexes other than 1, 3 and 4 change nothing, but the graph is still redrawn.
		switch (i_num) {
			case 1:
				d_rp1.setValue (i_val);
				break;
			case 3:
				d_rp3.setValue (i_val);
				break;
			case 4:
				d_rp4.setValue (i_val);
				break;
		}
		d_graph.update();
	}

	@Override
	public double getRP(int i_num) {
		// Only 1, 3 and 4 are backed by fields; any other index, such as 2, reads as 0.
		switch (i_num) {
			case 1:
				return ((Double) d_rp1.getValue()).doubleValue();
			case 3:
				return ((Double) d_rp3.getValue()).doubleValue();
			case 4:
				return ((Double) d_rp4.getValue()).doubleValue();
		}
		return 0;
	}
}
