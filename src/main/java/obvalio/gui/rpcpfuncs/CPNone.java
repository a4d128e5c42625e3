/*
 * Represents the absence of capillary pressure. getCP reports 0 for every index, setCP keeps
 * nothing and only refreshes the graph, and the samples form a flat line at zero.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.guiPanel;

public class CPNone implements ICPFunc
{
	private final int d_icp;
	private MiniGraph d_graph;

	public CPNone(final int icp)
	{
		d_icp = icp;
		d_graph = new MiniGraph(this);
	}

	public int getICP()
	{
		return(d_icp);
	}

	public String getStr()
	{
		return(RPCPUtil.formatCPDesc(this, "No Capillary Pressure"));
	}

	public Point2D[][] getSamples()
	{
		double step = 0.01;
		Point2D ds[][] = new Point2D[1][100];
		for(int i = 0; i < 100; i++)
			ds[0][i] = new Point2D.Double(i*step, slAt(i*step));
		return(ds);
	}

	private double slAt(double sl)
	{
		return( getCP(1) );
	}

	public guiPanel getEditor(IEOS ieos)
	{
		// Returns an empty panel because there are no parameters to edit.
		return(new guiPanel());
	}

	public void setCP(int index, double value)
	{
		d_graph.update();
	}

	public double getCP(int index)
	{
		return(0);
	}
}
