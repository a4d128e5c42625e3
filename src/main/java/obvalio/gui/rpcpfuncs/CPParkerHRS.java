/*
 * Holds three Parker parameters, indexed 1 to 3 through setCP and getCP, in numeric fields that
 * are both the stored values and the editor inputs. No curve is sampled, so getSamples returns an
 * empty array. A single editor panel is created on first request and cached.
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

public class CPParkerHRS extends ACPFunc
{
	private final guiDoubleField d_cp1, d_cp2, d_cp3;
	private guiPanel d_panel;

	public CPParkerHRS()
	{
		// The no-argument form uses icp 8.
		this(8);
	}

	public CPParkerHRS(final int icp)
	{
		super("Parker 3-Phase", icp);
		d_cp1 = new guiDoubleField( 0.2 );
		d_cp2 = new guiDoubleField( 1.5 );
		d_cp3 = new guiDoubleField( 50.0 );
		d_panel = null;
	}

	public Point2D[][] getSamples()
	{
		// The outer length is zero, so there is nothing to plot.
		Point2D ds[][] = new Point2D[0][];
		return(ds);
	}

	public guiPanel getEditor(IEOS ieos)
	{
		// Creates the panel once and reuses it, so every caller edits the same fields.
		if(d_panel == null)
			d_panel = new CPParkerPanel();
		return(d_panel);
	}

	public void setCP(int index, double value)
	{
		// Indices other than 1 to 3 are ignored, and no redraw follows.
		switch(index)
		{
		case 1:
			d_cp1.setValue(value);
			break;
		case 2:
			d_cp2.setValue(value);
			break;
		case 3:
			d_cp3.setValue(value);
			break;
		}
	}

	public double getCP(int index)
	{
		switch(index)
		{
		case 1:
			return( ((Double)d_cp1.getValue()).doubleValue());
		case 2:
			return( ((Double)d_cp2.getValue()).doubleValue());
		case 3:
			return( ((Double)d_cp3.getValue()).doubleValue());
		}
		// Indices outside 1 to 3 read as 0.0.
		return(0.0);
	}

	private class CPParkerPanel extends guiPanel
	{
		public CPParkerPanel()
		{
			super();
			this.setLayout(new GridBagLayout());
			guiLabel irLabel = new guiLabel("<html>S<sub>irA</sub> - CP(1):</html>");
			guiLabel nLabel = new guiLabel("<html>n - CP(2):</html>");
			guiLabel alphaLabel = new guiLabel("<html>&#945; - CP(3):</html>");
			// Each row pairs a label in column 0 with its field in column 1 before y advances.
			int y = 0;
			GridBagUtil.add(this, irLabel    , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp1      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
			GridBagUtil.add(this, nLabel     , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp2      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
			GridBagUtil.add(this, alphaLabel    , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp3      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
	        GridBagUtil.addGlue(this);
		}

		/**
		 * Adds no checks beyond the base validation.
		 */
		public boolean validateData(boolean ignore_ranges, boolean quiet)
		{
			if(super.validateData(ignore_ranges, quiet) == false)
				return(false);
			return(true);
		}
	}
}
