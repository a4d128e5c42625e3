/*
 * Models capillary pressure as a piecewise-linear function of liquid saturation. The four
 * parameter values live in numeric fields, which act as both the stored values and the editor
 * inputs. cpAt reads them through getCP on every call, so edits appear the next time getSamples
 * runs for the mini graph. The graph is a focus listener on each field and is refreshed after
 * every setCP.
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

public class CPLinearAB extends ACPFunc
{
	/**
	 * CP(1) is CPmax, CP(2) is A, CP(3) is B and CP(7) is SIGMAref; no other index has a field.
	 */
	private guiDoubleField d_cpmax, d_cpa, d_cpb, d_sigRef;
	private MiniGraph d_graph;

	public CPLinearAB()
	{
		// The no-argument form uses icp 1.
		this(1);
	}

	public CPLinearAB(int icp)
	{
		super("Linear Function", icp);
		d_cpmax = new guiDoubleField( 1000000.0 );
		d_cpa   = new guiDoubleField(       0.25 );
		d_cpb   = new guiDoubleField(       0.40 );
		d_sigRef   = new guiDoubleField(       0.00 );

		d_graph = new MiniGraph(this);

		d_cpmax.addFocusListener( d_graph );
		d_cpa.addFocusListener( d_graph );
		d_cpb.addFocusListener( d_graph );
		d_sigRef.addFocusListener( d_graph );
	}

	/**
	 * Builds one series of 100 points at saturations 0.00 through 0.99 in steps of 0.01, so 1.0
	 * itself is never sampled.
	 */
	public Point2D[][] getSamples()
	{
		double step = 0.01;
		Point2D ds[][] = new Point2D[1][100];
		for(int i = 0; i < 100; i++)
			ds[0][i] = new Point2D.Double(i*step, cpAt(i*step));
		return(ds);
	}

	/**
	 * The two bound tests run first, so when A >= B the middle branch, whose denominator would be
	 * zero or negative, is never reached. With the defaults A = 0.25, B = 0.40 and CPmax =
	 * 1000000, sl = 0.31 gives -1000000 * (0.09 / 0.15) = -600000. At or below 0.25 the result is
	 * -1000000, and at or above 0.40 it is 0.
	 */
	private double cpAt(double sl)
	{
		double cp;
		if(sl <= getCP(2))
			cp = -getCP(1);
		else if(sl >= getCP(3))
			cp = 0.0;
		else
			cp = -getCP(1)*((getCP(3) - sl)/(getCP(3) - getCP(2)));
		return(cp);
	}

	/**
	 * Builds a new panel on each call, but every panel uses the same fields and graph held by this
	 * object.
	 */
	public guiPanel getEditor(IEOS ieos)
	{
		return(new CPLinearPanel());
	}

	public void setCP(int index, double value)
	{
		// Indices other than 1, 2, 3 and 7 change nothing, but the graph is still refreshed below.
		switch(index)
		{
		case 1:
			d_cpmax.setValue(value);
			break;
		case 2:
			d_cpa.setValue(value);
			break;
		case 3:
			d_cpb.setValue(value);
			break;
		case 7:
			d_sigRef.setValue(value);
			break;
		}
		d_graph.update();
	}

	public double getCP(int index)
	{
		// The casts rely on each field holding a Double; unknown indices read as 0.0.
		switch(index)
		{
		case 1:
			return( ((Double)d_cpmax.getValue()).doubleValue());
		case 2:
			return( ((Double)d_cpa.getValue()).doubleValue());
		case 3:
			return( ((Double)d_cpb.getValue()).doubleValue());
		case 7:
			return( ((Double)d_sigRef.getValue()).doubleValue());
		}
		return(0.0);
	}

	private class CPLinearPanel extends guiPanel
	{
		private guiLabel d_cp1LB, d_cp2LB, d_cp3LB, d_cp4LB,
		                 d_cpmaxLB, d_cpaLB, d_cpbLB, d_sigRefLB;

		public CPLinearPanel()
		{
			super();
			this.setLayout(new GridBagLayout());
			String m1 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -CP<sub>max</sub>((B - S<sub>liq</sub>) / (B - A)) when A &#60; S<sub>liq</sub> &#60; B";
			String m2 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -CP<sub>max</sub> when S<sub>liq</sub> &#8804; A";
			String m3 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = 0.0 when S<sub>liq</sub> &#8805; B";
			String m4 = "<html><font size=\"+0\" face=\"Times New Roman\">if SIGMAref > 0, scaling using reference surface tension";

            d_cp1LB = new guiLabel(m1);
            d_cp2LB = new guiLabel(m2);
            d_cp3LB = new guiLabel(m3);
            d_cp4LB = new guiLabel(m4);

			String mFunc = "<html>CP<sub>max</sub> - CP(1):</html>";
			String mFunc2 = "<html>A - CP(2):</html>";
			String mFunc3 = "<html>B - CP(3):</html>";
			String mFunc4 = "SIGMAref - CP(7)";
            d_cpmaxLB = new guiLabel(mFunc);
			d_cpaLB = new guiLabel(mFunc2);
			d_cpbLB = new guiLabel(mFunc3);
			d_sigRefLB = new guiLabel(mFunc4);
			// The formula rows advance y one at a time. Each parameter label then uses y and its
			// field uses y++, so the pair shares a row, filling rows 4 to 7.
			int y = 0;
			GridBagUtil.add(this, d_cp1LB           , 0 , y++, 4, 1, 0, 0, 6 , 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp2LB           , 0 , y++, 4, 1, 0, 0, 6 , 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp3LB           , 0 , y++, 4, 1, 0, 0, 6 , 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp4LB           , 0 , y++, 4, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cpmaxLB   , 0 ,   y, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cpmax     , 1 , y++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cpaLB   , 0 ,   y, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST); 
	        GridBagUtil.add(this, d_cpa   , 1 , y++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cpbLB   , 0 ,  y, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST); 
	        GridBagUtil.add(this, d_cpb   , 1 , y++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_sigRefLB   , 0 ,  y, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST); 
	        GridBagUtil.add(this, d_sigRef   , 1 , y++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
	        // The graph starts at row 4 and spans five rows in column 2, so it sits beside the
	        // parameter rows.
	        GridBagUtil.add(this, d_graph     , 2 , 4, 1, 5, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
	        GridBagUtil.addGlue(this);
			// This refresh makes the graph match the current field values when the panel is first
			// shown.
			d_graph.update();
		}
	}
}
