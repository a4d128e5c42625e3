/*
 * Models a three-phase power-law relative permeability function with four parameters held in
 * editable fields, and offers an editor panel that shows them next to a small graph. getSamples
 * evaluates a liquid curve and a gas curve at 100 saturations from 0.00 to 0.99. Each curve value
 * is a normalized saturation raised to the exponent RP(4) and then clamped to [0, 1]. The graph
 * receives focus events from every field, and it is redrawn after each setRP call and when the
 * editor is built.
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

/**
 * Power law 3-phase relative permeability function with residual saturations for all 3 fluids.
 */
public class RPPowerLaw extends ARPFunc
{
	/**
	 * The defaults are RP(1) = 0.10, RP(2) = 0.05, RP(3) = 0.01 and RP(4) = 3.00; getRP and setRP
	 * read and write these fields directly.
	 */
	private guiDoubleField d_rp1 = new guiDoubleField(0.10);
	private guiDoubleField d_rp2 = new guiDoubleField(0.05);
	private guiDoubleField d_rp3 = new guiDoubleField(0.01);
	private guiDoubleField d_rp4 = new guiDoubleField(3.00);
	
	// Graph
	private MiniGraph d_graph = new MiniGraph(this);
	
	/**
	 * Creates a new RPPowerLaw object.
	 */
	public RPPowerLaw()
	{
		this(10);
	}
	/**
	 * Creates a new RPPowerLaw object.
	 * @param index The function index.
	 */
	public RPPowerLaw(int index)
	{
		super("Power Law 3-Phase", index);
		// Field initializers run before this body, so d_graph already exists when it is attached
		// to each field as a focus listener.
		this.d_rp1.addFocusListener(this.d_graph);
		this.d_rp2.addFocusListener(this.d_graph);
		this.d_rp3.addFocusListener(this.d_graph);
		this.d_rp4.addFocusListener(this.d_graph);
	}
	
	@Override
	public Point2D[][] getSamples()
	{
		final double inc = 0.01;
		final Point2D[][] points = new Point2D[2][100];
		for (int i = 0; i < 100; ++i)
		{
			// Using i * inc gives exact steps such as 0.37 for i = 37, and the last x is 0.99.
			final double swInc = i * inc;
			points[0][i] = new Point2D.Double(swInc, this.rpLiqAt(swInc));
			points[1][i] = new Point2D.Double(swInc, this.rpGasAt(swInc));
		}
		return points;
	}
	
	// Private Helpers
	private double rpLiqAt(double sw)
	{
		// Liquid falls as sw rises. With the defaults at sw = 0.19, the base is (1 - 0.19 - 0.01)
		// / 0.90 = 0.889, and 0.889^3 is about 0.702.
		return clamp(Math.pow((1.0 - sw - this.getRP(3)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	private double rpGasAt(double sw)
	{
		// Gas rises from zero at sw = RP(1). With the defaults, sw = 0.55 gives 0.45 / 0.90 = 0.5
		// and 0.5^3 = 0.125. At sw = 0.05 the base is negative, its cube is negative, and clamp
		// turns it into 0.
		return clamp(Math.pow((sw - this.getRP(1)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	/**
	 * Math.pow returns NaN for a negative base with a non-integer exponent, and that NaN passes
	 * through Math.max and Math.min unchanged.
	 */
	private static double clamp(double input)
	{
		return Math.min(1.0, Math.max(0.0, input));
	}
	
	@Override
	public guiPanel getEditor(IEOS ieos)
	{
		return new RPPowerLawPanel();
	}

	@Override
	public void setRP(int indx, double value)
	{
		switch(indx)
		{
		case 1:
			this.d_rp1.setValue(value);
			break;
		case 2:
			this.d_rp2.setValue(value);
			break;
		case 3:
			this.d_rp3.setValue(value);
			break;
		case 4:			
			this.d_rp4.setValue(value);
			break;
		}
		// The graph is redrawn even when the index matched no field.
		this.d_graph.update();
	}

	@Override
	public double getRP(int indx)
	{
		switch(indx)
		{
		case 1:
			return (Double) this.d_rp1.getValue();
		case 2:
			return (Double) this.d_rp2.getValue();
		case 3:
			return (Double) this.d_rp3.getValue();
		case 4:
			return (Double) this.d_rp4.getValue();
		}
		// Indices outside 1 to 4 read as 0.
		return 0.0;
	}
	
	// Inner Panel Class
	/**
	 * GUI Panel containing controls for this rock property function.
	 */
	@SuppressWarnings("javadoc")
	private class RPPowerLawPanel extends guiPanel
	{
		private guiLabel d_rp1LB = new guiLabel("<html>S<sub>ar</sub> - RP(1):</html>");
		private guiLabel d_rp2LB = new guiLabel("<html>S<sub>lr</sub> - RP(2):</html>");
		private guiLabel d_rp3LB = new guiLabel("<html>S<sub>gr</sub> - RP(3):</html>");
		private guiLabel d_rp4LB = new guiLabel("<html>n - RP(4):</html>");
		
		public RPPowerLawPanel()
		{
			// Set up the layout
			this.setLayout(new GridBagLayout());

			// Add controls to form
			GridBagUtil.add(this, this.d_rp1LB,		0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPPowerLaw.this.d_rp1,	1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPPowerLaw.this.d_graph,	2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp2LB,		0, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPPowerLaw.this.d_rp2,	1, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp3LB,		0, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPPowerLaw.this.d_rp3,	1, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp4LB,		0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPPowerLaw.this.d_rp4,	1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
			
			// Update the graph.
			RPPowerLaw.this.d_graph.update();
		}
	}
}
