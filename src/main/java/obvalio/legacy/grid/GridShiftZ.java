/*
 * A GridRect variant whose layers come from per-cell top and thickness arrays instead of z blocks;
 * setTop and setThickness change one cell natively. It overrides gridline and cell lookups with
 * its own native versions, so GridRect's connection scan runs over this grid's cells.
 */
package obvalio.legacy.grid;

public class GridShiftZ extends GridRect
{
    protected void finalize()
    {
    }
    
    public native void setThickness(CellXYZ cell, double thickness);
    public native void setTop(CellXYZ cell, double top);
    public native int getGridType();
    public native int getNumGridlines(int axis);
    public native double getGridline(int axis, int index);
    public native Cell getCellByPos(double x, double y, double z);
    public native Cell getCellByIndex(int i, int j, int k);
    
    public void create(double xmin, double ymin, double[] xBlock, double[] yBlock, double[] top, double[] thickness)
    {
        jniCreate(xmin, ymin, xBlock, yBlock, top, thickness);
        // Cleared so the next connection query rebuilds links for the new layers.
        d_connInfo = null;
    }
    
    public void destroy()
    {
        jniDestroy();
    }
    
    private native void jniCreate(double xmin, double ymin, double[] xBlock, double[] yBlock, double[] top, double[] thickness);
    private native void jniDestroy();    
}
