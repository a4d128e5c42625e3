/*
 * Static helpers that adjust a legacy rectangular grid against the bottom and top surfaces stored
 * in the document's legacy attributes. recalcTopBot sets each cell's active state from whether its
 * center lies between the surfaces. forceTopsDZConform rescales each column's layer thicknesses to
 * span the surfaces. cellFor finds the cell holding a point by checking the z gridlines of its
 * column, and deleteWellCellNames blanks cell names that carry a well's prefix.
 */
package obvalio.gui;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.vecmath.Point3d;

import obvalio.core.TetradConstants;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

import thunderheadeng.gui.Application;

/**
 * Contains helper methods for grid creation panels.
 *  <p>&nbsp;
 *
 */

public class GridHelpersTetrad
{
  // -------------------------------------------------------------------------
  // CLASS MEMBERS
  // -------------------------------------------------------------------------

  private static Map<String, Long> stats = new Hashtable<String, Long>();


  // -------------------------------------------------------------------------
  // STATIC INITIALIZATION
  // -------------------------------------------------------------------------

  static {
    // Each key that printStats reads is seeded with zero, so its lookups find an entry.
    stats.put("n", 0l);
    stats.put("a", 0l);
    stats.put("b", 0l);
    stats.put("c", 0l);
    stats.put("d", 0l);
    stats.put("total", 0l);
  }


  // -------------------------------------------------------------------------
  // PUBLIC STATIC METHODS
  // -------------------------------------------------------------------------

  /**
   * Marks cells whose center lies outside the min/max z faces as inactive
   * and clears the active flag of all other cells
   */
  public static void recalcTopBot(GridRect grid) {
    AttributeSet dataAttrs = ((TetradDoc)Application.getApp().getDocument()).getLegacyAttrs();
    Value botTop = TetradConstants.getMaxZFace(dataAttrs);
    Value botBot = TetradConstants.getMinZFace(dataAttrs);

    int nx = grid.getNumGridlines(0)-1;
    int ny = grid.getNumGridlines(1)-1;
    int nz = grid.getNumGridlines(2)-1;

    for(int k=0;k<nz;k++)
    for(int j=0;j<ny;j++)
    for(int i=0;i<nx;i++) {
      CellXYZ cell = (CellXYZ)grid.getCellByIndex(i,j,k);
      AttributeSet cellAttrs = cell.getAttributes();
      double x=cell.getX1();
      double y=cell.getX2();
      double z=cell.getX3();
      // Both surfaces are sampled at the cell center, so a cell is judged by its center point
      // only.
      double top = botTop.getValue(x,y,z);
      double bot = botBot.getValue(x,y,z);

      // The range is inclusive: with bot 10 and top 50, a center at z 50 has TETRAD_ACTIVE
      // removed, while z 50.1 gets active 0.
      if (z>=bot && z<=top)  cellAttrs.removeAttribute("TETRAD_ACTIVE");
      else TetradConstants.setACTIVE(cellAttrs,0);
    }
  }


  /**
   * Forces the top and bottom grid topograhy from the input tops and bottoms
   */
  public static void forceTopsDZConform(GridShiftZ grid) {
    AttributeSet dataAttrs   = ((TetradDoc)Application.getApp().getDocument()).getLegacyAttrs();
    Value botTop = TetradConstants.getMaxZFace(dataAttrs);
    Value botBot = TetradConstants.getMinZFace(dataAttrs);

    int nx = grid.getNumGridlines(0)  -1;
    int ny = grid.getNumGridlines(1) -1;
    int nz = grid.getNumGridlines(2)-1;

    CellXYZ cells[] = new CellXYZ[nz];

    // for each column
    for(int i=0;i<nx;i++)
    for(int j=0;j<ny;j++) {
      java.util.Arrays.fill(cells,null);
      double z1,z2;
      double thick = 0.0;
      for(int k=0;k<nz;k++) {
        cells[k] = (CellXYZ)grid.getCellByIndex(i,j,k);
        thick += cells[k].getDZ();
      }

      // reset topo
      double x=cells[0].getX1();
      double y=cells[0].getX2();
      double z=cells[0].getX3();
      // Surfaces are sampled at the center of the k=0 cell, so one x,y point drives the whole
      // column.
      z2 = botTop.getValue(x,y,z);
      z1 = botBot.getValue(x,y,z);

      // One ratio for every layer keeps their proportions. Layers 2, 3 and 5 (thick 10) with z2 40
      // and z1 20 give ratio 2, and layers 4, 6 and 10 summing to 20. Needs at least one layer and
      // a nonzero total thickness.
      double ratioTO = Math.abs(z2-z1)/thick;
      for(int k=0;k<nz;k++)  grid.setThickness(cells[k],ratioTO*cells[k].getDZ());

      grid.setTop(cells[0],z1);

      // Where z2 is not above z1 the whole column is made inactive; otherwise TETRAD_ACTIVE is
      // removed from every layer.
      if(z2>z1) {
        for(int k=0;k<nz;k++)
          if (cells[k].getAttributes().isDefined("TETRAD_ACTIVE")) {
            cells[k].getAttributes().removeAttribute("TETRAD_ACTIVE");
          }
      } else {
        for(int k=0;k<nz;k++)  TetradConstants.setACTIVE(cells[k].getAttributes(),0);
      }

    }
  }


  private static void add(String val, long n) {
    stats.put(val, stats.get(val).longValue()+n);
  }


  public static void printStats() {
    // Each of a..d becomes a whole percentage of its per-n average relative to the mean total.
    // With n 2, total 20 and a 4, the mean is 10, a/n is 2, and a prints as 20.
    double n     = stats.get("n").longValue();
    double total = stats.get("total").longValue();
    double mean  = total/n;

    double a = stats.get("a").longValue();
    double b = stats.get("b").longValue();
    double c = stats.get("c").longValue();
    double d = stats.get("d").longValue();

    a = Math.round(100.0*(a/n)/mean);
    b = Math.round(100.0*(b/n)/mean);
    c = Math.round(100.0*(c/n)/mean);
    d = Math.round(100.0*(d/n)/mean);

    System.out.println("a="+a+", b="+b+", c="+c+", d="+d);
  }


  private static double dist(Point3d a, Point3d b) {
    return Math.sqrt((b.x-a.x)*(b.x-a.x) + (b.y-a.y)*(b.y-a.y) + (b.z-a.z)*(b.z-a.z));
  }


  private static class CellHolder {
    public Cell cell = null;
  }


  public static Cell cellFor(Point3d pt,GridShiftZ grid) {
    // The x and y bounds are strict, so a point on the outer grid edge gives null; the z test is
    // likewise strict against the column's lowest and highest gridline.
    if (grid.getMaxX() > pt.x && grid.getMinX() < pt.x && grid.getMaxY() > pt.y && grid.getMinY() < pt.y) {
      double[] zs = getGridlinesForZ(pt.x,pt.y,grid);
      if (pt.z > zs[0] && pt.z < zs[zs.length-1])  return grid.getCellByPos(pt.x,pt.y,pt.z);
    }
    return null;
  }


  private static double gridlineCoordInTolXY(int which,double found,GridShiftZ grid) {
    double tol = 0.0;
    for(int k=0;k<grid.getNumGridlines(which);k++) {
      if (k<grid.getNumGridlines(which)-1) {
        tol = 1.0E-6 * Math.abs(grid.getGridline(which,k+1)-grid.getGridline(which,k));
      }
      if (Math.abs(grid.getGridline(which,k)-found)<=tol)  return grid.getGridline(which,k);
    }
    return found;
  }

  /**
   * @return z gridline coordinates of the column containing (x,y)
   */
  private static double[] getGridlinesForZ(double x,double y,GridShiftZ grid) {
    if (!(grid.getMaxX() > x && grid.getMinX() < x && grid.getMaxY() > y && grid.getMinY() < y))  return null;
    CellXYZ c2d = (CellXYZ)grid.getCellBy2DPos(x,y,0);
    if (c2d==null)  return null;
    int nx = grid.getNumGridlines(0)-1;
    int ny = grid.getNumGridlines(1)-1;
    // Cell ids are 1-based with x varying fastest, then y, then layer. With nx 3 and ny 2, id 11
    // gives 10 mod 6 = 4, so ix is 1 and iy is 1.
    int ix = ((c2d.getId()-1)%(nx*ny))%nx;
    int iy = ((c2d.getId()-1)%(nx*ny))/nx;

    double[] zs = new double[grid.getNumGridlines(2)];
    for(int k=0;k<zs.length-1;k++) {
      CellXYZ cell = (CellXYZ)grid.getCellByIndex(ix,iy,k);
      // Center minus half the thickness gives each layer's lower face.
      zs[k] = (cell.getX3()-cell.getDZ()/2.0);
    }
    // The last entry is the top layer's lower face plus its thickness, giving one more value than
    // there are layers.
    zs[zs.length-1] = zs[zs.length-2]+((CellXYZ)grid.getCellByIndex(ix,iy,zs.length-2)).getDZ();
    return zs;
  }

  public static void deleteWellCellNames(AttributeSet val)
  {
    String wellName = TetradConstants.getNAMEW(val);
    GridRect grid = ObvaLio.document().getLegacyGrid();
    if (grid == null) return;

    for(int k=0;k<grid.getNumGridlines(2)-1;k++)
    for(int j=0;j<grid.getNumGridlines(1)-1;j++)
    for(int i=0;i<grid.getNumGridlines(0)-1;i++) {
      AttributeSet attrs = ((CellXYZ)grid.getCellByIndex(i, j, k)).getAttributes();
      String name = TetradConstants.getName(attrs);
      // Matching is by prefix, so well W1 also blanks a cell named W10; names are set to an empty
      // string rather than removed.
      if(name.startsWith(wellName)) TetradConstants.setName(attrs,"");
    }
  }

}
