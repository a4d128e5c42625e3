/*
 * Models liquid and gas relative permeability as functions of liquid saturation, using four
 * parameters held only in editable double fields. getRP reads those fields and setRP writes them.
 * getSamples evaluates rpLiqAt and rpGasAt over a fixed saturation grid. The shared MiniGraph is
 * built around this object and updated after setRP, when any parameter field loses focus, and when
 * an editor panel is assembled. getEditor lays out formula labels beside those same fields and
 * graph, so edits made there change the values the curves read.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.DoubleVR;

/** Compute Relative Permeability values by the
 *  van Genuchten-Mualem method.
 * <br>RP(1) = lambda
 * <br>RP(2) = slr
 * <br>RP(3) = sls
 * <br>RP(4) = sgr
 */
public class RPGenMual extends ARPFunc{
	private static final int RP_LAMBDA = 1;// exponential model parameter
	private static final int RP_SLR = 2;   // residual liquid saturation
	private static final int RP_SLS = 3;   // unit liquid saturation
	private static final int RP_SGR = 4;   // residual gas saturation

	private guiDoubleField d_lambda	= new guiDoubleField(0.457);
	private guiDoubleField d_slr	= new guiDoubleField(0.15);
	private guiDoubleField d_sls	= new guiDoubleField(1, DoubleVR.below(1, true));
	private guiDoubleField d_sgr	= new guiDoubleField(0.1);
	private MiniGraph d_graph;

	public RPGenMual(){
		this(7);
	}

	public RPGenMual(final int unknown){
		// Model title and RP parameter count.
		super("van Genuchten-Mualem", unknown);
		d_graph = new MiniGraph(this);
		// Redraw the graph when any rp parameter loses focus:
		d_lambda.addFocusListener(d_graph);
		d_slr.addFocusListener(d_graph);
		d_sls.addFocusListener(d_graph);
		d_sgr.addFocusListener(d_graph);
	}

	@Override
	public Point2D[][] getSamples(){
		// Row 0 holds the liquid curve and row 1 the gas curve, each with 100 points at sl = 0,
		// 0.01, …, 0.99, so sl = 1 itself is never sampled.
		Point2D[][] pts = new Point2D[2][100];
		final double step = 0.01;
		for(int i = 0; i < 100; i++){
			pts[0][i] = new Point2D.Double(i*step, rpLiqAt(i*step));
			pts[1][i] = new Point2D.Double(i*step, rpGasAt(i*step));
		}
		return pts;
	}

	private double rpLiqAt(final double sl){
		// Function relating relative permeability of liquid phase
		// to liquid saturation.
		if(sl >= getRP(RP_SLS))	{ return 1;	} // RP(liq) is 1 if sl >= sls
		// Saturations at or below slr give a non-positive S*, and returning 0 keeps Math.sqrt from
		// getting a negative value and yielding NaN; with defaults (slr 0.15, sls 1), sl 0.1 gives
		// -0.05 / 0.85 ≈ -0.059, so 0.
		if(getSs(sl) <= 0)		{ return 0;	}
		double sStr = getSs(sl);
		// With defaults at sl 0.5, S* ≈ 0.412 and S*^(1/0.457) ≈ 0.144, then (1 - 0.144)^0.457 ≈
		// 0.932, so the result is about 0.642 × 0.068² ≈ 0.003.
		return Math.sqrt(sStr) * Math.pow(1 - Math.pow(1 - Math.pow(sStr, 1/getRP(RP_LAMBDA)), getRP(RP_LAMBDA)), 2);
	}

	private double rpGasAt(final double sl){
		// Function relating relative permeability of gas phase
		// to liquid saturation.
		if(getRP(RP_SGR) == 0){ return 1 - rpLiqAt(sl); }
		double sHash = getSh(sl);
		// The clamp is needed because sHash leaves 0..1 below slr and above 1 - sgr; with
		// defaults, sl 0 gives sHash -0.2 and 1.44 × 0.96 ≈ 1.38, clamped to 1, while sl 0.5 gives
		// 0.35 / 0.75 ≈ 0.467 and about 0.284 × 0.782 ≈ 0.222.
		return Math.max(0, Math.min(1, (1-sHash) * (1-sHash) * (1 - sHash*sHash)));
	}

	private double getSs(double sl){
		return (sl - getRP(RP_SLR)) / (getRP(RP_SLS) - getRP(RP_SLR));
	}
	private double getSh(double sl){
		// Unlike getSs, this divides by 1 - slr - sgr and ignores sls.
		return (sl - getRP(RP_SLR)) / (1 - getRP(RP_SLR) - getRP(RP_SGR));
	}

	/** @return newly allocated guiPanel <br> that sets Relative Permeability Values */
	@Override
	public guiPanel getEditor(final IEOS eos){
		// Each call builds a new panel, but it places the fields and graph owned by this object
		// rather than new ones.
		return new MyPanel();
	}

	/**modifies relative permeability parameter rp(pIndex)
	 * to value v.
	 */
	@Override
	public void setRP(int pIndex, double v){
		switch(pIndex){
			case RP_LAMBDA: d_lambda.setValue(v);	break;
			case RP_SLR: d_slr.setValue(v);			break;
			case RP_SLS: d_sls.setValue(v);			break;
			case RP_SGR: d_sgr.setValue(v);			break;
			default:
				// Unknown indices change nothing, yet the graph is still updated below.
				break;  // nobody's home
		}
		// Updating here keeps the plot in step with values set in code, which need not pass
		// through any focus loss.
		d_graph.update();
	} // end of setRP(pIndex, v).

	/**returns relative permeability parameter value for pIndex. */
	@Override
	public double getRP(int pIndex){
		switch(pIndex){
			// The field's value is cast to Double and unboxed, so the curves always read what the
			// field currently holds.
			case RP_LAMBDA: return (Double)d_lambda.getValue();
			case RP_SLR: return (Double)d_slr.getValue();
			case RP_SLS: return (Double)d_sls.getValue();
			case RP_SGR: return (Double)d_sgr.getValue();
			// Indices other than 1 to 4 read as 0.
			default: return 0;
		}
	} // end of getRP(pIndex).


	// graphical display component
	private class MyPanel extends guiPanel{
		public MyPanel(){
			String liqFormula = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "RP<sub>liq</sub> = S<sub>*</sub><sup>&#189;</sup>(1 - (1 - S<sub>*</sub><sup>1/&#955;</sup>)<sup>&#955;</sup>)&#178; &nbsp;when S<sub>l</sub> &#60; S<sub>ls</sub>";
			String liqSatFormula = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "RP<sub>liq</sub> = 1 &nbsp;when S<sub>l</sub> &#8805;S<sub>ls</sub>";
			String gasFormula = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "RP<sub>gas</sub> = 1 - RP<sub>liq</sub> &nbsp;when S<sub>gr</sub> = 0";
			String gasSatFormula = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "RP<sub>gas</sub> = (1 - S<sub>#</sub>)&#178;(1 - S<sub>#</sub>&#178;) &nbsp;when S<sub>gr</sub> &#62; 0";
			String whereStar = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "where: &nbsp;S<sub>*</sub> = (S<sub>l</sub> - S<sub>lr</sub>) / (S<sub>ls</sub> - S<sub>lr</sub>)";
			String whereHash = "<html><font size=\"+0\" face=\"Times New Roman\">"
                + "where: &nbsp;S<sub>#</sub> = (S<sub>l</sub> - S<sub>lr</sub>) / (1 - S<sub>lr</sub> - S<sub>gr</sub>)";

			guiLabel lambdaLB = new guiLabel("<html>&#955; - RP(1):");
			guiLabel slrLB = new guiLabel("<html>S<sub>lr</sub> - RP(2):");
			guiLabel slsLB = new guiLabel("<html>S<sub>ls</sub> - RP(3):");
			guiLabel sgrLB = new guiLabel("<html>S<sub>gr</sub> - RP(4):");

			setLayout(new GridBagLayout());
			GridBagUtil.add(this, new guiLabel(liqFormula), 0, 0, 3, 1, 0, 0, 6, 12);
			GridBagUtil.add(this, new guiLabel(liqSatFormula), 0, 1, 3, 1, 0, 0, 6, 12);
			GridBagUtil.add(this, new guiLabel(gasFormula), 0, 2, 3, 1, 0, 0, 6, 12);
			GridBagUtil.add(this, new guiLabel(gasSatFormula), 0, 3, 3, 1, 0, 0, 6, 12);
			GridBagUtil.add(this, new guiLabel(whereStar), 0, 4, 3, 1, 0, 30, 6, 12);
			GridBagUtil.add(this, new guiLabel(whereHash), 0, 5, 3, 1, 0, 30, 12, 12);

			GridBagUtil.add(this, lambdaLB,				0, 6, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_lambda,				1, 6, 1, 1, 0, 0, 11, 12);

			GridBagUtil.add(this, slrLB,				0, 7, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_slr,				1, 7, 1, 1, 0, 0, 11, 12);

			GridBagUtil.add(this, slsLB,				0, 8, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_sls,				1, 8, 1, 1, 0, 0, 11, 12);

			GridBagUtil.add(this, sgrLB,				0, 9, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_sgr,				1, 9, 1, 1, 0, 0, 11, 12);

			GridBagUtil.add(this, d_graph,	2, 6, 1, 5, 0, 0, 6, 12);

			GridBagUtil.addGlue(this);
			// The graph is updated once the panel is assembled, so it shows the current parameters
			// before any field is edited.
			d_graph.update();
		}
	} // end of inner class MyPanel.

}// end of class RPGenMual
