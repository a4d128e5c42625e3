/*
 * Models a two-parameter relative permeability function whose values live in editable fields, and
 * offers an editor panel that shows those fields beside a small graph. getSamples builds two
 * curves of 100 points over saturations 0.00 to 0.99, taking y values from rpAqAt for the first
 * curve and rpGasAt for the second. setRP and getRP map indices 1 and 2 onto the two fields, so
 * the fields are the only storage for the parameters.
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
 * Parker's 3-phase relative permeability function.
 */
public class RPParker extends ARPFunc
{
	/**
	 * These two objects hold RP(1) and RP(2); the editor panel adds these same objects, so a value
	 * typed there is the one getRP reads back.
	 */
	private guiDoubleField d_rp1 = new guiDoubleField();
	private guiDoubleField d_rp2 = new guiDoubleField();
	
	// Graph
	private MiniGraph d_graph = new MiniGraph(this);
	
	/**
	 * Creates a new RPParker object.
	 */
	public RPParker()
	{
		// With no index given, the function takes index 9.
		this(9);
	}

	/**
	 * Creates a new RPParker object.
	 * @param index The function index.
	 */
	public RPParker(int index)
	{
		super("Parker 3-Phase", index);
	}
	
	@Override
	public Point2D[][] getSamples()
	{
		final double inc = 0.01;
		// Row 0 holds the aqueous curve and row 1 the gas curve, and both rows share the same x
		// values.
		final Point2D[][] points = new Point2D[2][100];
		for (int i = 0; i < 100; ++i)
		{
			// Multiplying the counter avoids the drift of adding inc repeatedly: i = 37 gives
			// 0.37, and the last point is 0.99, so saturation 1.0 is never sampled.
			final double sw = i * inc;
			points[0][i] = new Point2D.Double(sw, rpAqAt(sw));
			points[1][i] = new Point2D.Double(sw, rpGasAt(sw));
		}
		return points;
	}
	
	private double rpAqAt(double sw)
	{
		return 0.0;
	}
	
	private double rpGasAt(double sw)
	{
		return 0.0;
	}
	// Private Helpers
	private double getSlBAR(double sl)
	{
		return (sl + 0.0 - this.getRP(1)) / (1.0 - this.getRP(1));
	}
	private double getSwBAR(double sw)
	{
		return (sw - this.getRP(1)) / (1.0 - this.getRP(1));
	}
	private double getSgBAR(double sg)
	{
		return (1.0 - sg) / (1.0 - this.getRP(1));
	}
	private double getM()
	{
		return 1.0 - (1.0 / this.getRP(2));
	}
	private static double clamp(double input)
	{
		return Math.min(1.0, Math.max(0.0, input));
	}
	
	@Override
	public guiPanel getEditor(IEOS ieos)
	{
		return new RPParkerPanel();
	}

	@Override
	public void setRP(int indx, double value) 
	{		
		// An index other than 1 or 2 matches no case and is dropped without error.
		switch(indx)
		{
		case 1:
			this.d_rp1.setValue(value);
			break;
		case 2:
			this.d_rp2.setValue(value);
			break;
		}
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
		}
		// Any index other than 1 or 2 reads as 0.
		return 0;
	}
	
	// Inner Panel Class
	/**
	 * GUI Panel containing controls for this rock property function.
	 */
	@SuppressWarnings("javadoc")
	private class RPParkerPanel extends guiPanel
	{
		private guiLabel d_rp1LB = new guiLabel("<html>S<sub>m</sub> - RP(1):</html>");
		private guiLabel d_rp2LB = new guiLabel("<html>n - RP(2):");
		
		public RPParkerPanel()
		{
			// Set up the layout
			this.setLayout(new GridBagLayout());

			// Add controls to form
			GridBagUtil.add(this, this.d_rp1LB,		0, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPParker.this.d_rp1,		1, 0, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPParker.this.d_graph,	2, 0, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, this.d_rp2LB,		0, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, RPParker.this.d_rp2,		1, 1, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
		}
	}
}
