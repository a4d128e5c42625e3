/*
 * Models Stone's three-phase relative permeability function with four parameters held in editable
 * fields, and offers a panel that edits them beside a small graph. getSamples sweeps saturation
 * from 0.00 to 0.99 in 100 steps. At each step it records a falling liquid curve and a rising gas
 * curve, each a power-law expression clamped to [0, 1]. The graph listens for focus on every field
 * and is redrawn by setRP and by the panel constructor, so it reflects the field values.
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
 * Stone's 3-phase relative permeability function.
 */
public class RPStone extends ARPFunc
{
	/**
	 * Starting values are 0.10, 0.05, 0.01 and 3.00, giving RP(1) to RP(4) in order.
	 */
	private guiDoubleField d_rp1 = new guiDoubleField(0.10);
	private guiDoubleField d_rp2 = new guiDoubleField(0.05);
	private guiDoubleField d_rp3 = new guiDoubleField(0.01);
	private guiDoubleField d_rp4 = new guiDoubleField(3.00);
	
	// Graph
	private MiniGraph d_graph = new MiniGraph(this);
	
	/**
	 * Creates a new RPStone object.
	 */
	public RPStone()
	{
		// With no index given, the function takes index 6.
		this(6);
	}
	/**
	 * Creates a new RPStone object.
	 * @param index The function index.
	 */
	public RPStone(int index)
	{
		super("Stone's 3-Phase", index);
		// d_graph is set up by its field initializer before this body runs, so each field can
		// register it for focus events here.
		this.d_rp1.addFocusListener(this.d_graph);
		this.d_rp2.addFocusListener(this.d_graph);
		this.d_rp3.addFocusListener(this.d_graph);
		this.d_rp4.addFocusListener(this.d_graph);
	}
	
	@Override
	public Point2D[][] getSamples()
	{
		// Determine x-values and increments.
		final double inc = 0.01;
		final Point2D[][] points = new Point2D[2][100];
		for (int i = 0; i < 100; ++i)
		{
			// Computing x as i * inc keeps each step exact, so i = 99 yields 0.99 and the sweep
			// stops short of 1.0.
			final double sw = i * inc;
			points[0][i] = new Point2D.Double(sw, this.rpLiqAt(sw));
			points[1][i] = new Point2D.Double(sw, this.rpGasAt(sw));
		}
		return points;
	}
	
	// Private Helpers
	private double rpLiqAt(double sw)
	{
		// RP(3) is subtracted in the numerator and 1 - RP(1) scales the result. With the defaults,
		// sw = 0.91 gives 0.08 / 0.90 = 0.0889, and cubing it leaves about 0.0007.
		return clamp(Math.pow((1.0 - sw - this.getRP(3)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	private double rpGasAt(double sw)
	{
		// The base is zero at sw = RP(1) and grows above it. With the defaults, sw = 0.99 gives
		// 0.89 / 0.90 = 0.989, and its cube is about 0.967.
		return clamp(Math.pow((sw - this.getRP(1)) / (1.0 - this.getRP(1)), this.getRP(4)));
	}
	/**
	 * Values below 0 become 0 and values above 1 become 1; NaN is returned unchanged by Math.max
	 * and Math.min.
	 */
	private static double clamp(double input)
	{
		return Math.min(1.0, Math.max(0.0, input));
	}
	
	@Override
	public guiPanel getEditor(IEOS ieos)
	{
		return new RPStonePanel();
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
		// The redraw happens after the switch, whether or not the index matched a field.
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
		// An unknown index reads as 0.
		return 0;
	}
	
	// Inner Panel Class
	/**
	 * GUI Panel containing controls for this rock property function.
	 */
	@SuppressWarnings("javadoc")
	private class RPStonePanel extends guiPanel
	{
		private guiLabel d_rp1LB = new guiLabel("<html>S<sub>wr</sub> - RP(1):</html>");
		private guiLabel d_rp2LB = new guiLabel("<html>S<sub>nr</sub> - RP(2):</html>");
		private guiLabel d_rp3LB = new guiLabel("<html>S<sub>gr</sub> - RP(3):</html>");
		private guiLabel d_rp4LB = new guiLabel("<html>n - RP(4):</html>");
		
		public RPStonePanel()
		{
			// Set up the layout
			this.setLayout(new GridBagLayout());

			// Add controls to form
			GridBagUtil.add(this, this.d_rp1LB,			0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStone.this.d_rp1,	1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStone.this.d_graph,	2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp2LB,			0, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStone.this.d_rp2,	1, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp3LB,			0, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStone.this.d_rp3,	1, 2, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp4LB,			0, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPStone.this.d_rp4,	1, 3, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
			
			// Update the graph.
			RPStone.this.d_graph.update();
		}
	}
}
