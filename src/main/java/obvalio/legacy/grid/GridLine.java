/*
 * Identifies a grid line by index. A vertical line needs one index; a horizontal one takes its own
 * index n1 plus a column n2. Unused indices are stored as -1, and the getters pick the value from
 * which fields are set.
 */
package obvalio.legacy.grid;

public class GridLine
{
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    
    private int d_orientation;
    private int d_vGridLine;
    private int d_hGridLine;
    
    public GridLine(int nVGridline)
    {
        // Vertical line n, with the horizontal index set to -1.
        this(VERTICAL, nVGridline, -1);
    }

    public GridLine(int orientation, int n1, int n2)
    {
        if (orientation == VERTICAL)
        {
            d_vGridLine      = n1;
            d_hGridLine      = -1;
            d_orientation    = VERTICAL;
        }
        else if (orientation == HORIZONTAL)
        {
            d_vGridLine      = n2;
            d_hGridLine      = n1;
            d_orientation    = HORIZONTAL;
        }
        else
            throw new IllegalArgumentException("Orientation must be GridLine.VERTICAL or GridLine.HORIZONTAL");
    }
    
    public int getOrientation()
    {
        // Decided by whether d_hGridLine is non-negative, so GridLine(HORIZONTAL, 3, 1) reports
        // HORIZONTAL and any vertical line reports VERTICAL.
        if (d_hGridLine >= 0)
            return HORIZONTAL;
        return VERTICAL;
    }
    
    public int getIndex()
    {
        // For GridLine(HORIZONTAL, 3, 1) this gives 3; for a vertical line n it gives n.
        if (d_hGridLine >= 0)
            return d_hGridLine;
        return d_vGridLine;
    }
    
    public int getColumn()
    {
        // Only horizontal lines have a column, e.g. 1 for (HORIZONTAL, 3, 1); vertical lines give
        // -1.
        if (d_orientation == HORIZONTAL)
            return d_vGridLine;
        return -1;
    }
}
