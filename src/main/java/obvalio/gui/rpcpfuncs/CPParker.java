/*
 * Holds four Parker three-phase parameters in numeric fields that serve as both the stored values
 * and the editor inputs. setCP and getCP map indices 1 to 4 onto those fields. No curve is
 * sampled, so getSamples returns an empty array. The editor panel is built on the first request
 * and reused after that.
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

public class CPParker extends ACPFunc
{
	private final guiDoubleField d_cp1, d_cp2, d_cp3, d_cp4;
	private guiPanel d_panel;

	public CPParker()
	{
		// The no-argument form uses icp 8.
		this(8);
	}

	public CPParker(final int icp)
	{
		super("Parker 3-Phase", icp);
		d_cp1 = new guiDoubleField( 0.2 );
		d_cp2 = new guiDoubleField( 1.5 );
		d_cp3 = new guiDoubleField( 100.0 );
		d_cp4 = new guiDoubleField( 50.0 );
		d_panel = null;
	}

	/**
	 * The outer length is zero, so callers receive no series to plot.
	 */
	public Point2D[][] getSamples()
	{
		Point2D ds[][] = new Point2D[0][];
		return(ds);
	}

	/**
	 * Creates the panel on the first call and caches it in d_panel, so later calls return the same
	 * instance with the same fields.
	 */
	public guiPanel getEditor(IEOS ieos)
	{
		if(d_panel == null)
			d_panel = new CPParkerPanel();
		return(d_panel);
	}

	public void setCP(int index, double value)
	{
		// Indices other than 1 to 4 are ignored; no graph refresh follows because this class holds
		// no graph.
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
		case 4:
			d_cp4.setValue(value);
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
		case 4:
			return( ((Double)d_cp4.getValue()).doubleValue());
		}
		// Indices outside 1 to 4 read as 0.0.
		return(0.0);
	}

	private class CPParkerPanel extends guiPanel
	{
		public CPParkerPanel()
		{
			super();
			this.setLayout(new GridBagLayout());
			guiLabel smLabel = new guiLabel("<html>S<sub>m</sub> - CP(1):</html>");
			guiLabel nLabel = new guiLabel("<html>n - CP(2):</html>");
			guiLabel gnLabel = new guiLabel("<html>&#945;gn - CP(3):</html>");
			guiLabel nwLabel = new guiLabel("<html>&#945;nw - CP(4):</html>");
			// Each row puts a label in column 0 and its field in column 1, then y moves to the
			// next row.
			int y = 0;
			GridBagUtil.add(this, smLabel    , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp1      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
			GridBagUtil.add(this, nLabel     , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp2      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
			GridBagUtil.add(this, gnLabel    , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp3      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
			y++;
			GridBagUtil.add(this, nwLabel    , 0 , y, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp4      , 1 , y, 1, 1, 0, 0, 6,  0, 0, 0.0, 0.0, GridBagConstraints.WEST);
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
