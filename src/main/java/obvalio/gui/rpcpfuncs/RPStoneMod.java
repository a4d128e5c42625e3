/*
 * Models Stone's three-phase relative permeability with four parameters in editable fields. Unlike
 * the fixed variants, it takes the function name and index from its caller. Its fields, graph and
 * clamp helper are protected, so subclasses can reach the same state. getSamples produces a liquid
 * curve and a gas curve of 100 points each for saturations 0.00 to 0.99, each a clamped power of a
 * normalized saturation. The graph hears focus changes on every field and is redrawn after setRP
 * and when the editor panel is created.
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
 * Stone's 3-phase relative permeability function with a configurable name and index and a residual gas saturation parameter.
 */
public class RPStoneMod extends ARPFunc
{
	/**
	 * RP(1) to RP(4) default to 0.10, 0.05, 0.01 and 3.00. Being protected, these fields can be
	 * read or replaced by a subclass, which would also change what getRP returns.
	 */
	protected guiDoubleField d_rp1 = new guiDoubleField(0.10);
	protected guiDoubleField d_rp2 = new guiDoubleField(0.05);
	protected guiDoubleField d_rp3 = new guiDoubleField(0.01);
	protected guiDoubleField d_rp4 = new guiDoubleField(3.00);
	
	// Graph
	protected MiniGraph d_graph = new MiniGraph(this);

	/**
	 * Creates a new RPStoneMod Object.
	 */
	public RPStoneMod()
	{
		// With no arguments, the name is "Stone's 3-Phase" and the index is 10.
		this("Stone's 3-Phase", 10);
	}
	/**
	 * Creates a new RPStoneMod Object.
	 * @param name The function name.
	 * @param index The function index.
	 */
	public RPStoneMod(String name, int index)
	{
		super(name, index);
		// The graph object already exists at this point because field initializers run right after
		// super returns.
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
			// The x value is i * inc rather than a running sum, giving 0.00, 0.01, … 0.99 exactly
			// spaced.
			final double sw = i * inc;
			points[0][i] = new Point2D.Double(sw, this.rpLiqAt(sw));
			points[1][i] = new Point2D.Double(sw, this.rpGasAt(sw));
		}
		return points;
	}
	
	// Helpers
	private double rpLiqAt(double sw)
	{
		// With the defaults at sw = 0.46, the base is (1 - 0.46 - 0.01) / 0.90 = 0.589, and
		// 0.589^3 is about 0.204; the curve reaches 0 as sw approaches 1 - RP(3).
		return clamp(Math.pow((1.0 - sw - this.getRP(3)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	private double rpGasAt(double sw)
	{
		// At sw = RP(1) the base is 0. Below it the base is negative, and its cube is clamped to
		// 0, so the gas curve is flat at zero up to RP(1).
		return clamp(Math.pow((sw - this.getRP(1)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	/**
	 * Bounds input to [0, 1]; it is static and protected, so subclasses can apply the same bound
	 * without an instance.
	 */
	protected static double clamp(double input)
	{
		return Math.min(1.0, Math.max(0.0, input));
	}
	
	@Override
	public guiPanel getEditor(IEOS ieos)
	{
		return new RPStoneModPanel();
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
		// The redraw runs after every call, including ones whose index matched no field.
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
		// Indices outside 1 to 4 yield 0.0.
		return 0.0;
	}
	
	// Inner Panel Class
	/**
	 * GUI Panel containing controls for this rock property function.
	 */
	@SuppressWarnings("javadoc")
	private class RPStoneModPanel extends guiPanel
	{
		private guiLabel d_rp1LB = new guiLabel("<html>S<sub>wr</sub> - RP(1):</html>");
		private guiLabel d_rp2LB = new guiLabel("<html>S<sub>nr</sub> - RP(2):</html>");
		private guiLabel d_rp3LB = new guiLabel("<html>S<sub>gr</sub> - RP(3):</html>");
		private guiLabel d_rp4LB = new guiLabel("<html>n - RP(4):</html>");
		
		public RPStoneModPanel()
		{
			// Set up the layout
			this.setLayout(new GridBagLayout());

			// Add controls to form
			GridBagUtil.add(this, this.d_rp1LB,				0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneMod.this.d_rp1,	1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneMod.this.d_graph,	2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp2LB,				0, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneMod.this.d_rp2,	1, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp3LB,				0, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneMod.this.d_rp3,	1, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp4LB,				0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneMod.this.d_rp4,	1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
			
			// Update the graph.
			RPStoneMod.this.d_graph.update();
		}
	}
}
