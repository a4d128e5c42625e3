/*
 * Defines what a grid editor supplies to the XYZ view: a cell's data value, material number and
 * name, single- and multi-cell edits, cell, multi-cell and line actions with their counts, drawing
 * of model-specific cell data, mapping of local coordinates to global points or IJK indices, local
 * cell bounds, and the well and property caches.
 */
package obvalio.gui.grideditor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.Action;
import javax.vecmath.Point3d;

import obvalio.gui.PointIJK;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.CellXYZ;

public interface XYZEditor {

    public double getDataValue(Cell d_dataCell);

    public int getMaterialNum(Cell d_dataCell);

    public void editCell();

    public void editMultiCell();

    public String getCellName(Cell d_dataCell);

    public int numCellCommands();

    public int numMultiCellCommands();

    public Action[] getCellActions();

    public Action[] getMultiCellActions();

    public int numLineCommands();

    public Action[] getLineActions();

    public void drawModelSpecificCellData(Graphics2D g2d, Cell cell, Point2D.Double p1, Point2D.Double p2);

    public Point3d localToGlobal(double a, double b);

    public PointIJK localToGlobal(int a, int b);

    public EditXYZ.WellCellCache getWellCache();

    public Rectangle getLocalCellBounds2D(CellXYZ cell);

    public EditXYZ.CacheProp createCacheProp(Cell cell);
    
}
