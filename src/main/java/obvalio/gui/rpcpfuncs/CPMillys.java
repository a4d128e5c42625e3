/*
 * Lets the user edit S_lr, the single parameter of an exponential capillary-pressure curve, and
 * samples that curve for the mini graph. One numeric field stores the value, and setCP and getCP
 * use it whatever index is passed. The graph listens for focus on that field, and the editor panel
 * rejects a negative S_lr when validated.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class CPMillys extends ACPFunc
{
	private guiDoubleField d_cp1;
	private guiLabel d_cpLB_1, d_cpLB_2;
	private MiniGraph d_graph;

	public CPMillys()
	{
		// The no-argument form uses icp 4.
		this(4);
	}

	public CPMillys(int icp)
	{
		super("Milly's Function", icp);
		d_cp1 = new guiDoubleField( 0.25 );
		d_graph = new MiniGraph(this);
		d_cp1.addFocusListener( d_graph );
	}

	public Point2D[][] getSamples()
	{
		double step = 0.01;
		Point2D ds[][] = new Point2D[1][100];
		for(int i = 0; i < 100; i++)
			ds[0][i] = new Point2D.Double(i*step, cpAt(i*step));
		return(ds);
	}

	/**
	 * -9778.3 * 10^(A - 2) equals the -97.783 * 10^A shown in the panel. The early return handles
	 * every saturation at least 0.371 above S_lr, which keeps the base of the quarter power at or
	 * above zero. With S_lr = 0.25, sl = 0.621 returns -97.783, the formula's value where A is 0.
	 * Saturations at or below S_lr are evaluated at 1.001 * S_lr.
	 */
	private double cpAt(double sl)
	{
		if(sl-getCP(1) >= 0.371)
			return(-97.783);
		// saturation is kept just above S_lr so the denominator never reaches zero
		return(-9778.3*Math.pow(10.0,2.26*Math.pow(0.371/(Math.max(sl,1.001*(getCP(1)))-getCP(1)) -
				                                    1.0, 0.25) - 2.0));
	}

	public guiPanel getEditor(IEOS ieos)
	{
		return(new CPMillysPanel());
	}

	/**
	 * The index is not consulted; each call overwrites the one field and redraws the graph.
	 */
	public void setCP(int index, double value)
	{
		d_cp1.setValue(value);
		d_graph.update();
	}

	public double getCP(int index)
	{
		// Returns S_lr for any index.
		return( ((Double)d_cp1.getValue()).doubleValue());
	}

	private class CPMillysPanel extends guiPanel
	{
		private guiLabel d_cp1LB;

		public CPMillysPanel()
		{
			super();
			this.setLayout(new GridBagLayout());
			String m1 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -97.783 * " +
						"10<sup>A</sup>";
			String m2 = "<html><font size=\"+0\" face=\"Times New Roman\">where: A = 2.26((0.371/(S<sub>l</sub> - S<sub>lr</sub>)) - 1)<sup>1/4</sup>";
			String m3 = "<html>S<sub>lr</sub> - CP(1):</html>";
            d_cpLB_1 = new guiLabel(m1);
            d_cpLB_2 = new guiLabel(m2);
            d_cp1LB = new guiLabel(m3);
			GridBagUtil.add(this, d_cpLB_1, 0 , 0, 4, 1, 0, 0, 6 , 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cpLB_2, 0 , 1, 4, 1, 0, 30, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp1LB   , 0 , 2, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp1     , 1 , 2, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
	        GridBagUtil.add(this, d_graph   , 2 , 2, 1, 5, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
	        GridBagUtil.addGlue(this);
			d_graph.update();
		}

		/**
		 * Runs the base checks first, then shows an error dialog and fails if S_lr is negative.
		 */
		public boolean validateData(boolean ignore_ranges, boolean quiet)
		{
			if(super.validateData(ignore_ranges, quiet) == false)
				return(false);
			if(getCP(1) < 0)
			{
				JOptionPane.showMessageDialog(this,
					"<html>S<sub>lr</sub> must be greater than or equal to 0.",
					"Invalid Entry", JOptionPane.ERROR_MESSAGE);
				return(false);
			}
			return(true);
		}
	}
}
