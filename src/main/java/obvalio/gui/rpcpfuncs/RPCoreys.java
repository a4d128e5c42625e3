/*
 * Evaluates a liquid and gas relative-permeability pair from two residual saturations held in
 * editable fields, and plots both curves in a MiniGraph. getSamples calls the two curve functions,
 * which read the parameters through getRP and normalise saturation with getS. The editor panel
 * shows those same fields beside the graph.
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

public class RPCoreys extends ARPFunc {
	private guiDoubleField d_rp1 = new guiDoubleField(0.3); // S_lr
	private guiDoubleField d_rp2 = new guiDoubleField(0.05); // S_gr
		
	private MiniGraph d_graph = new MiniGraph(this);
	
	// =================================================================
	
	public RPCoreys() { this(3); }
	
	/**
	 * Field focus loss redraws the graph. The no-argument form passes 3 as the index.
	 */
	public RPCoreys(int irp) {
		super("Corey's Curves", irp);
		
		d_rp1.addFocusListener(d_graph);
		d_rp2.addFocusListener(d_graph);
	}
	
	// ================= IMPLEMENTATION - IRPFunc ======================

	public Point2D[][] getSamples()
	{
		// Two rows, RP_LIQ and RP_GAS, each with 100 points at x = 0, 0.01 ... 0.99.
		double sStep = 1.0 / (float)NUM_SAMPLES;
		Point2D[][] pts = new Point2D[2][NUM_SAMPLES];
		for (int i = 0; i < NUM_SAMPLES; i++) {
			pts[RP_LIQ][i] = new Point2D.Double(i*sStep, rpLiqAt(i*sStep));
			pts[RP_GAS][i] = new Point2D.Double(i*sStep, rpGasAt(i*sStep));
		}
		return pts;
	}

	// ================= IMPLEMENTATION - RPCPFunc =====================

	public guiPanel getEditor(IEOS eos) { return new RPCoreysPanel(); }
	
	// ================= IMPLEMENTATION - Helpers ======================
	
	private double rpLiqAt(double S)
	{
		// At or below S_lr the result is 0, and at or above 1 - S_gr it is 1. With the defaults
		// S_lr = 0.3, S_gr = 0.05 and S = 0.625: s = 0.325 / 0.65 = 0.5, giving 0.5^4 = 0.0625.
		if (S <= getRP(1)) return 0.0;
		if (S >= 1.0 - getRP(2)) return 1.0;
		double s = getS(S);
		return Math.pow(s,4);
	}
	
	private double rpGasAt(double S)
	{
		// The cut-offs mirror the liquid curve: 1 at or below S_lr, 0 at or above 1 - S_gr. With s
		// = 0.5 the result is 0.5 * 0.5 * 0.75 = 0.1875.
		if (S <= getRP(1)) return 1.0;
		if (S >= 1.0 - getRP(2)) return 0.0;
		double s = getS(S);
		return (1.0 - s)*(1.0 - s)*(1.0 - s*s);
	}
	
	private double getS(double S)
	{
		// Maps the open range (S_lr, 1 - S_gr) onto (0, 1). Callers reach this only when S_lr < S
		// < 1 - S_gr, which forces the denominator to be positive. If S_lr + S_gr >= 1, the two
		// cut-offs cover every S and no division happens.
		return (S - getRP(1))/(1.0 - getRP(1) - getRP(2));
	}

	// =================================================================

	public void setRP(int part, double v)
	{
		// Other part numbers are ignored, but the graph is still redrawn.
		switch (part) {
		case 1: d_rp1.setValue(v); break;
		case 2: d_rp2.setValue(v); break;
		}
		d_graph.update();
	}
	
	public double getRP(int part)
	{
		// Other part numbers read as 0.0.
		switch (part) {
		case 1: return ((Double)d_rp1.getValue()).doubleValue();
		case 2: return ((Double)d_rp2.getValue()).doubleValue();
		}
		return 0.0;
	}
	
	// =================================================================
	
	private class RPCoreysPanel extends guiPanel {	
		private guiLabel d_lrpLB;
		private guiLabel d_grpLB;
		private guiLabel d_where;
		private guiLabel d_rp1LB;
		private guiLabel d_rp2LB;
		
		/**
		 * Three formula lines span three columns, then each parameter gets a label-and-field row.
		 * The graph occupies column 2 from row 3, spanning five rows.
		 */
		public RPCoreysPanel() {
			setLayout(new GridBagLayout());

			String s = "<html><font size=\"+0\" face=\"Times New Roman\">";

			d_lrpLB = new guiLabel(s + "RP<sub>liq</sub> = S<sup>4</sup>");
			d_grpLB = new guiLabel(s + "RP<sub>gas</sub> = ((1 - S)<sup>2</sup> * ("
					+ "1 - S<sup>2</sup>))");
			d_where = new guiLabel(s + "where S = (S<sub>l</sub> - S<sub>lr</sub>) / "
					+ "(1 - S<sub>lr</sub> - S<sub>gr</sub>)");
			d_rp1LB = new guiLabel("<html>S<sub>lr</sub> - RP(1):</html");
			d_rp2LB = new guiLabel("<html>S<sub>gr</sub> - RP(2):</html");

			int row = 0;

			GridBagUtil.add(this, d_lrpLB, 0, row++, 3, 1, 0, 0, 6, 12, 0, 0.0,
					0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_grpLB, 0, row++, 3, 1, 0, 0, 6, 12, 0, 0.0,
					0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_where, 0, row++, 3, 1, 0, 18, 12, 12, 0, 0.0,
					0.0, GridBagConstraints.WEST);

			GridBagUtil.add(this, d_rp1LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_rp1, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, d_rp2LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_rp2, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, d_graph, 2, 3, 1, 5, 0, 0, 6, 12);
			GridBagUtil.addGlue(this);
			
			// Draws both curves once from the starting values.
			d_graph.update();
		}
	}
}
