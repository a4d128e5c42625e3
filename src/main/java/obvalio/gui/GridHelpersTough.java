/*
 * Links wells and statistics regions to mesh cells through TOUGH_CellName and related attributes.
 * wellIntersect traces each straight segment of a well's open polylines through the mesh with a
 * face-picking pass plus endpoint containment tests. It sums the segment length inside each cell,
 * writes the cell ids and lengths onto the well and names cells that have no name yet.
 * statRegionIntersect names cells inside a region's box or tagged with its name; the delete
 * helpers remove such names by prefix match over the document's mesh.
 */
package obvalio.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.Well;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.AABoxTest;
import thunderheadeng.geometry.LineSegRTreeTest;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.GeomType;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.util.TaskProgress;

/**
 * Contains helper methods for working with the grid.
 */
public class GridHelpersTough
{
  /**
   * For the given well, finds its open geometry, find the cells it intersects,
   * and writes cell info.
   */
  public static void wellIntersect(ObvaLioDoc doc, IMesh mesh, Attributes well) {

    PolyLine open[] = new Well(well).getOpenGeometry();

    // length of open well segment inside each intersected cell
    final Map<ICell, Double> isectLenC = new LinkedHashMap<>();
    DefaultFilter filter = new DefaultFilter(ICell.class, GeomType.FACE);
    for (PolyLine pl :  open) {
      Point3d[] points = pl.verts;
      for (int i=0; i<points.length-1; i++) {

        Point3d p1 = points[i];
        Point3d p2 = points[i+1];
        // A fresh collector per segment keeps each cell's t range local to that segment, so
        // lengths from separate segments are summed rather than merged into one span.
        IsectCollector isectC = new IsectCollector(p1, p2);
        LineSegRTreeTest lineTest = new LineSegRTreeTest(p1, p2);
        mesh.pickPoints(isectC, filter, p1, p2, Util3D.vectorN(p1, p2),
          lineTest);

        //find all cells having p1, p2, and add to isects
        for (ICell cell : findCells(mesh, p1)) isectC.add(cell, 0.0);
        for (ICell cell : findCells(mesh, p2)) isectC.add(cell, 1.0);

        //accumulate the segment length per cell
        double tTot = p1.distance(p2);
        for (Map.Entry<ICell, double[]> isect : isectC.getIsects()) {
          ICell cell = isect.getKey();
          double[] tPair = isect.getValue();
          Double lenC = isectLenC.get(cell);
          if (lenC == null)  lenC = 0.;
          // Length inside a cell is its t span times the segment length: with tTot 10 and a span
          // from 0.2 to 0.7, the cell gains 5.
          lenC += (tPair[1] - tPair[0]) * tTot;
          // A cell touched at only one point (zero span) and never before is not added, so it is
          // not counted as a well cell.
          if (lenC > 0.) isectLenC.put(cell, lenC);
        }
      }
    }

    //set data
    String name = well.getString("TOUGH_WellName");
    // Per-cell entries are indexed 0..count-1 in LinkedHashMap order, which is first-insertion
    // order across all segments.
    well.add("TOUGH_WellNumCells", Integer.valueOf(isectLenC.size()));
    int isectNum = 0;
    for (Map.Entry<ICell, Double> entry : isectLenC.entrySet()) {

      ICell cell = entry.getKey();
      Attributes cellAttributes = doc.getAttributes(cell);
      double id = mesh.getId(cell);
      well.add("TOUGH_WellCellID" + isectNum, Double.valueOf(id));
      double thick = entry.getValue();
      well.add("TOUGH_WellCellThick" + isectNum, Double.valueOf(thick));

      String cellName = cellAttributes.getString("TOUGH_CellName");

      // Existing names are kept, but isectNum still advances, so a name suffix always matches that
      // cell's TOUGH_WellCellID index.
      if (cellName.isEmpty()) {
        cellAttributes.add("TOUGH_CellName",
          name + " (" + isectNum + ")");
      }
      isectNum++;
    }
  }

  public static void statRegionIntersect(Attributes statRegion, IMesh mesh, ObvaLioDoc doc) {
    String prefix = statRegion.getString("TOUGH_StatisticsRegionName");

    //cells inside the region box
    if(statRegion.isDefined("TOUGH_StatisticsRegionGeometry")){
      AABox regionBox = (AABox) statRegion.get("TOUGH_StatisticsRegionGeometry");

      List<ICell> isectCells =  mesh.findCells((ITest) regionBox);
      int isectNum = 0;
      for (ICell cell : isectCells) {
        Attributes cellAttributes = doc.getAttributes(cell);

        String cellName = cellAttributes.getString("TOUGH_CellName");
        if (cellName.isEmpty()) {
          cellAttributes.add("TOUGH_CellName",
            prefix + " (" + isectNum + ")");
          // Here the counter advances only when a name is assigned, so new suffixes run 0, 1, 2
          // without gaps; the tag branch below advances for every tagged cell.
          isectNum++;
        }
      }
    }

    //cells tagged with this region
    else if(mesh!=null){
      int isectNum = 0;
      for (ICell cell : mesh.getCells()) {

        Attributes cellAttributes = doc.getAttributes(cell);
        if(!cellAttributes.isDefined("TOUGH_StatisticsRegion")) continue;
        String cellStatReg = cellAttributes.getString("TOUGH_StatisticsRegion");
        if(!cellStatReg.equals(prefix)) continue;

        String cellName = cellAttributes.getString("TOUGH_CellName");
        if (cellName.isEmpty()) {
          cellAttributes.add("TOUGH_CellName",
            prefix + " (" + isectNum + ")");
        }
        isectNum++;
      }
    }
  }



  private static List<ICell> findCells(IMesh mesh, Point3d p)
  {
    // A zero-size box at p with 1e-9 tolerance gathers candidates, then contains keeps only cells
    // holding p; a point on a shared face can yield several cells.
    ITest pTest = new AABoxTest(new AABox(p,p), 1E-9);
    List<ICell> isects = mesh.findCells(pTest);

    ArrayList<ICell> keep = new ArrayList<>(isects.size());
    for (ICell cell : isects) if (cell.contains(p)) keep.add(cell);
    return keep;
  }


  /**
   * Collects, for one segment p1 to p2, the smallest and largest line parameter at which each cell
   * was hit.
   */
  private static class IsectCollector implements IIsectCollector {

    private final Point3d d_p1, d_p2;
    private final Map<ICell, double[]> d_isects;
    private final TaskProgress d_progress;


    public IsectCollector(Point3d p1, Point3d p2) {
      d_p1 = p1;
      d_p2 = p2;
      d_isects = new HashMap<>();
      d_progress = new TaskProgress();
    }


    @Override
    public void addFace(Object obj, Point3d p, Supplier<IFace> supFace,
      Supplier<Vector3d> supNormal, IPrimProps props)
    {
      add(obj,p);
    }


    @Override
    public void addNonFace(Object obj, Point3d p, GeomType type) {
      add(obj,p);
    }


    @Override
    public void addInfinite(Object obj, Point3d p, GeomType type, IPrimitive prim) {
      add(obj,p);
    }


    private void add(Object obj, Point3d p) {
      // Hits on objects other than cells are ignored.
      if (!(obj instanceof ICell))  return;
      add((ICell) obj, p);
    }


    private void add(ICell cell, Point3d p) {
      // Converts the hit point to its parameter along p1 to p2, the scale on which the endpoint
      // adds use 0 and 1.
      add(cell, Util3D.tOnLineSeg(d_p1,d_p2,p));
    }


    private void add(ICell cell, double t) {
      double[] tPair = d_isects.get(cell);
      // The first hit sets both ends of the range; later hits only widen it.
      if (tPair == null) d_isects.put(cell, new double[]{t,t});
      else if (t < tPair[0])  tPair[0] = t;
      else if (t > tPair[1])  tPair[1] = t;
    }


    @Override
    public TaskProgress getProgress() {
      return d_progress;
    }


    @SuppressWarnings("unchecked")
    public Map.Entry<ICell, double[]>[] getIsects() {
      Map.Entry<ICell, double[]>[] isects = (Map.Entry<ICell, double[]>[]) d_isects.entrySet().toArray(
        new Map.Entry[d_isects.size()]);

      // Sorted by descending start parameter, so cells nearer p2 come first and enter the length
      // map first.
      Arrays.sort(isects, (e1,e2) -> Double.compare(e2.getValue()[0], e1.getValue()[0]));
      return isects;
    }
  }


  /**
   * Helper to delete a well name from cells in the grid
   */
  public static void deleteWellCellNames(Attributes well) {
    String prefix = well.getString("TOUGH_WellName");

    IMesh mesh =  ToughDoc.getToughDoc().getMesh();
    if (mesh == null) return;

    for(ICell cell : mesh.getCells()) {
      Attributes cellAttributes = ToughDoc.getToughDoc().getAttributes(cell);
      String name = cellAttributes.getString("TOUGH_CellName");
      // The prefix match removes names given by wellIntersect, and also any other name starting
      // with the same text: well W1 also clears W10 (0).
      if(name.startsWith(prefix)) cellAttributes.remove("TOUGH_CellName");
    }
  }

  /**
   * Helper to delete a statistics name from cells in the grid
   */
  public static void deleteStatCellNames(Attributes statRegion) {
    String prefix = statRegion.getString("TOUGH_StatisticsRegionName");

    IMesh mesh =  ToughDoc.getToughDoc().getMesh();
    if (mesh == null) return;

    for(ICell cell : mesh.getCells()) {
      Attributes cellAttributes = ToughDoc.getToughDoc().getAttributes(cell);
      String name = cellAttributes.getString("TOUGH_CellName");

      // Same prefix rule as for wells.
      if(name.startsWith(prefix)) cellAttributes.remove("TOUGH_CellName");

      // remove the cell-statistic region map when it names this region
      if(cellAttributes.isDefined("TOUGH_StatisticsRegion")
        && cellAttributes.getString("TOUGH_StatisticsRegion").equals(prefix))
        cellAttributes.remove("TOUGH_StatisticsRegion");
    }
  }

  /**
   * Helper to delete a statistics region map from one cell in the grid
   */
  public static void deleteStatCellName(Attributes statRegion) {
    // The argument is treated as one cell's attribute set: its own TOUGH_StatisticsRegion value is
    // the prefix tested against its TOUGH_CellName.
    String prefix = statRegion.getString("TOUGH_StatisticsRegion");
    String name = statRegion.getString("TOUGH_CellName");
    if(name.startsWith(prefix)) statRegion.remove("TOUGH_CellName");
    statRegion.remove("TOUGH_StatisticsRegion"); // always remove the cell-statistic region map
  }

}
