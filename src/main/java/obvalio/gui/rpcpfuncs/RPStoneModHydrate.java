/*
 * Models a variant of Stone's three-phase function with three parameters stored under indices 1, 3
 * and 4, plus an editor panel with a small graph. getSamples samples two rising curves at
 * saturations 0.00 to 0.99, each a power of a saturation normalized by 1 - RP(1) and clamped to
 * [0, 1]. Index 2 has no field: getRP(2) gives 0.0, and setRP(2, …) stores nothing but still
 * redraws the graph. The graph listens for focus on the three fields and is redrawn by setRP and
 * the panel constructor.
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
 * Stone's 3-phase relative permeability function variant with irreducible aqueous and gas saturations.
 */
public class RPStoneModHydrate extends ARPFunc
{
	/**
	 * The defaults are RP(1) = 0.10, RP(3) = 0.01 and RP(4) = 3.00; there is no field for index 2.
	 */
	protected guiDoubleField d_rp1 = new guiDoubleField(0.10);
	protected guiDoubleField d_rp3 = new guiDoubleField(0.01);
	protected guiDoubleField d_rp4 = new guiDoubleField(3.00);
	
	// Graph
	protected MiniGraph d_graph = new MiniGraph(this);

	/**
	 * Creates a new RPStoneModHydrate Object.
	 */
	public RPStoneModHydrate()
	{
		// With no arguments, the name is "Stone's 3-Phase" and the index is 3.
		this("Stone's 3-Phase", 3);
	}
	/**
	 * Creates a new RPStoneModHydrate Object.
	 * @param name The function name.
	 * @param index The function index.
	 */
	public RPStoneModHydrate(String name, int index)
	{
		super(name, index);
		// Only the three existing fields register the graph for focus events.
		this.d_rp1.addFocusListener(this.d_graph);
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
			// The steps are exact multiples, i * 0.01, ending at 0.99.
			final double sw = i * inc;
			points[0][i] = new Point2D.Double(sw, this.rpLiqAt(sw));
			points[1][i] = new Point2D.Double(sw, this.rpGasAt(sw));
		}
		return points;
	}
	
	// Helpers
	private double rpLiqAt(double sw)
	{
		// This curve rises with sw, starting at zero at sw = RP(1). With the defaults, sw = 0.55
		// gives 0.45 / 0.90 = 0.5 and 0.5^3 = 0.125.
		return clamp(Math.pow((sw - this.getRP(1)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	protected double rpGasAt(double sw)
	{
		// The offset is RP(3) but the scale is still 1 - RP(1), so the base can pass 1. With the
		// defaults at sw = 0.99, (0.99 - 0.01) / 0.90 = 1.089, which cubes to about 1.29 and is
		// clamped to 1.
		return clamp(Math.pow((sw - this.getRP(3)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	/**
	 * Protected and static, so subclasses share this bound to [0, 1]; NaN passes through
	 * unchanged.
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
		case 3:
			this.d_rp3.setValue(value);
			break;
		case 4:
			this.d_rp4.setValue(value);
			break;
		}
		// The redraw follows every call, including index 2 and other indices that match no field.
		this.d_graph.update();
	}

	@Override
	public double getRP(int indx)
	{
		switch(indx)
		{
		case 1:
			return (Double) this.d_rp1.getValue();
		case 3:
			return (Double) this.d_rp3.getValue();
		case 4:
			return (Double) this.d_rp4.getValue();
		}
		// Index 2 and any other unmatched index read as 0.0.
		return 0.0;
	}
	
	// Inner Panel Class
	/**
	 * GUI Panel containing controls for this rock property function.
	 */
	@SuppressWarnings("javadoc")
	private class RPStoneModPanel extends guiPanel
	{
		private guiLabel d_rp1LB = new guiLabel("<html>S<sub>irA</sub> - RP(1):</html>");
		private guiLabel d_rp3LB = new guiLabel("<html>S<sub>irG</sub> - RP(3):</html>");
		private guiLabel d_rp4LB = new guiLabel("<html>n - RP(4):</html>");
		
		public RPStoneModPanel()
		{
			// Set up the layout
			this.setLayout(new GridBagLayout());

			// Add controls to form
			GridBagUtil.add(this, this.d_rp1LB,					0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneModHydrate.this.d_rp1,	1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneModHydrate.this.d_graph,	2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp3LB,					0, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneModHydrate.this.d_rp3,	1, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp4LB,					0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStoneModHydrate.this.d_rp4,	1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
			
			// Update the graph.
			RPStoneModHydrate.this.d_graph.update();
		}
	}
}
