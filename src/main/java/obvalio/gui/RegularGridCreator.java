/*
 * Checks whether a grid's existing gridlines are regular and supplies the panel where a user
 * enters cell counts and growth factors. isRegular dispatches on grid type to isAxisRegular, which
 * compares ratios of consecutive cell widths. getPanel creates the input fields, seeded from the
 * stored counts and factors, and must run before validateData. validateData reads those fields and
 * copies their values back only when every field is valid. The Z row is shown but cannot be
 * edited.
 */
package obvalio.gui;

import java.awt.GridBagLayout;

import obvalio.legacy.grid.GridRect;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

/**
 * Represents a regular grid where cell sizes change by a constant factor along each axis.
 */
public abstract class RegularGridCreator implements GridCreator
{
	/** Returns whether the X and Y grid lines are regular.*/
	public static boolean isRegular(GridRect grid)
	{
        // Type 0 checks both the X and Y axes and type 1 only X; any other type fails the
        // assertion when assertions are enabled and otherwise returns false.
        int dim = grid.getGridType();
        if (dim == 0)
            return isAxisRegular(grid, 0) && isAxisRegular(grid, 1);
        else if (dim == 1)
            return isAxisRegular(grid, 0);
        else
            assert false; // Only 2D or 3D allowed.
        return false;
	}
    

    /** 
     * Returns whether the given axis is regular.
     */
    public static boolean isAxisRegular(GridRect grid, int axis)
    {
        assert(axis != 2);
                
        int num = grid.getNumGridlines(axis);
        // Two gridlines make a single cell, which has no ratio to compare, so the axis counts as
        // regular.
        if (num == 2)
            return true;
        
        assert(num > 2);
        // Takes the ratio of the second cell width to the first as the reference and lets each
        // later ratio differ from it by at most one percent of that reference. Example: gridlines
        // 0, 1, 3, 7 give widths 1, 2, 4, a reference of 2 and a tolerance of 0.02; the later
        // ratio 4/2 matches, so the axis is regular. Gridlines 0, 1, 2, 4 give a reference of 1
        // but a later ratio of 2, so they are not.
        double diff1 = grid.getGridline(axis, 1) - grid.getGridline(axis, 0);
        double diff2 = grid.getGridline(axis, 2) - grid.getGridline(axis, 1);
        double ratio = diff2 / diff1;
        double err = ratio / 100.0;
        
        // Moves the width pair one cell at a time, so each step compares the newest width with the
        // one before it.
        for (int i = 3; i < num; i++)
        {
            diff1 = diff2;
            diff2 = grid.getGridline(axis, i) - grid.getGridline(axis, i - 1);
            double curr = diff2 / diff1;
            if (Math.abs(ratio - curr) > err)
                return false;
        }
        return true;
    }
    
    
	/* (non-Javadoc)
	 * @see GridCreator#getPanel()
	 */
	public guiPanel getPanel()
	{
        guiPanel panel = new guiPanel();

        panel.setLayout(new GridBagLayout());

        // Each field starts from the stored count or factor, so reopening the panel shows the
        // values last accepted by validateData.
        d_xField = new guiIntField(d_numX);
        d_factXField = new guiDoubleField(d_factX);
        d_yField = new guiIntField(d_numY);
        d_factYField = new guiDoubleField(d_factY);
        d_zField = new guiIntField(d_numZ);
        // The Z count and factor are displayed but read-only.
        d_zField.setEditable(false);
        d_factZField = new guiDoubleField(d_factZ);
        d_factZField.setEditable(false);

        int y = 0;

        GridBagUtil.add(panel, new guiLabel("X cells:"), 0, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_xField, 1, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, new guiLabel("X Factor:"), 2, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_factXField, 3, y,
                1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 17);
        ++y;

        GridBagUtil.add(panel, new guiLabel("Y cells:"), 0, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_yField, 1, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, new guiLabel("Y Factor:"), 2, y,
                1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_factYField, 3, y,
                1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 17);
        ++y;

        GridBagUtil.add(panel, new guiLabel("Z cells:"), 0, y,
                1, 1, 0, 0, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_zField, 1, y,
                1, 1, 0, 0, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, new guiLabel("Z Factor:"), 2, y,
                1, 1, 0, 0, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(panel, d_factZField, 3, y,
                1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, 17);

        // Counts are limited by IntVR.above(1, true) and factors by DoubleVR.above(0.0, true);
        // validateData later checks these same fields.
        d_xField.setValueRange(IntVR.above(1, true));
        d_factXField.setValueRange(DoubleVR.above(0.0, true));
        d_yField.setValueRange(IntVR.above(1, true));
        d_factYField.setValueRange(DoubleVR.above(0.0, true));
        d_zField.setValueRange(IntVR.above(1, true));
        d_factZField.setValueRange(DoubleVR.above(0.0, true));
        
        return panel;
	}
    
	/* (non-Javadoc)
	 * @see GridCreator#getPanelName()
	 */
	public String getPanelName()
	{
		return "Regular";
	}
    
	/* (non-Javadoc)
	 * @see GridCreator#validateData()
	 */
	public boolean validateData()
	{
        // The && chain stops at the first invalid field, and nothing is copied unless all six
        // pass, so the stored counts and factors never mix old and new values.
        boolean valid = d_xField.validateData() && 
                 d_yField.validateData() &&
                 d_zField.validateData() &&
                 d_factXField.validateData() &&
                 d_factYField.validateData() &&
                 d_factZField.validateData();
        
        if (!valid)
            return false;
        
        d_numX = d_xField.getValue();
        d_numY = d_yField.getValue();
        // Z values are copied as well, even though their fields are read-only, so they keep
        // whatever getPanel loaded.
        d_numZ = d_zField.getValue();

        d_factX = d_factXField.getValue();
        d_factY = d_factYField.getValue();
        d_factZ = d_factZField.getValue();
        
        return true;
	}
    
    /* (non-Javadoc)
     * @see GridCreator#calcCellSizes()
     */
    public void calcCellSizes() {
    	// Nothing to do.
    }
    
    /**
     * Counts and factors from the last successful validateData; getPanel seeds its fields from
     * them.
     */
    protected int          d_numX;
    protected int          d_numY;
    protected int          d_numZ;

    protected double       d_factX;
    protected double       d_factY;
    protected double       d_factZ;

    /**
     * Created by getPanel and null until it runs, so validateData must not be called before
     * getPanel.
     */
    protected guiIntField    d_xField;
    protected guiDoubleField d_factXField;
    protected guiIntField    d_yField;
    protected guiDoubleField d_factYField;
    protected guiIntField    d_zField;
    protected guiDoubleField d_factZField;
}
