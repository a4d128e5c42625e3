package obvalio.mesh;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.model.Layer;
import obvalio.model.LayerRegion;
import obvalio.value.Value;
import obvalio.value.ValueConst;
import obvalio.value.ValueContour2D;
import obvalio.value.ValueTable1D;

import thunderheadeng.delaunay.Mesh;
import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.delaunay.VoronoiInfo;
import thunderheadeng.nmt.NmtModel;
import thunderheadeng.nmt.Region;
import thunderheadeng.nmt.RegionIterator;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

/** Various mesh generation utilities. */
public class MeshUtil {

  /** Sets the active flag to false for all zero volume cells. */
  public static void disableZeroVolumeCells(ObvaLioDoc doc, IMesh mesh) {
    for (ICell cell : mesh.getCells()) {
      Attributes cellAttrs = doc.getAttributes(cell);
      // Only active cells with exactly zero volume are changed; inactive cells are left as they
      // are.
      if (cellAttrs.getBool("Active") && cell.getVolume() == 0) {
        cellAttrs.add("Active", false);
      }
    }
  }

  /**
   * Updates the parent pointer to the attributes of each cell's region or
   * the outer region if the cell center is not part of any region.
   */
  public static void updateCellAttributes(ObvaLioDoc doc, IMesh mesh) {
    if (mesh == null) return;

    theTimer timer = new theTimer();

    // make sure we have our default cell attributes available
    // used as the parent of attributes of cells not in any region
    doc.getDefaultAttributes();
    assert !doc.getModelMgr().getRegions().isEmpty();

    // map region's to their attributes
    NmtModel root = doc.getModelMgr().getModel();
    Attributes outerAttrs = doc.getModelMgr().getOuterAttrs();
    Map<Integer, Attributes> regionToAttrs = new HashMap<>();
    for (Region r : RegionIterator.it(doc.getModelMgr().getModel())) {
      LayerRegion lr = doc.getModelMgr().getLayerRegion(r);
      // Regions with no layer region get the outer attributes.
      Attributes attrs = lr == null ? outerAttrs : lr.getAttributes();
      regionToAttrs.put(r.id(), attrs);
    }

    double updateSum = 0;
    for (ICell cell : mesh.getCells()) {
      Point3d probe = cell.getClassifyPoint();
      timer.reset();
      final int r = root.findRegionId(probe.x, probe.y, probe.z);
      // Only the region lookup is timed, so the printed total leaves out the attribute updates.
      updateSum += timer.curr();

      // A region id of -1 means the probe point lies in no region.
      Attributes attrs = (r == -1) ? outerAttrs : regionToAttrs.get(r);
      assert attrs != null;
      updateCellParent(doc, cell, attrs);
    }

    System.out.println("Cell region update took " + updateSum + " sec");
  }

  /**
   * Updates the parent attribute pointer for the cell's attributes to the
   * specified region attributes. Creates new cell attributes if the cell
   * doesn't already have attributes assigned.
   */
  private static void updateCellParent(ObvaLioDoc doc, ICell cell,
      Attributes parent)
  {
    // grab this cell's existing attributes or create new ones
    Attributes attrs = doc.getAttributes(cell);
    // New cell attributes start out with the region attributes as parent; existing ones keep their
    // own values and only get a new parent.
    if (attrs == null) {
      attrs = new Attributes(parent);
      doc.addAttributes(cell, attrs);
    } else {
      attrs.setParent(parent);
    }
  }

  /**
   * Creates a rectilinear grid that conforms to a top and bottom value
   * function.
   */
  public static IMesh createGridRz(double rStart, double zStart,
      double lowZ, double highZ, double[] rStepSizes, double[] zStepSizes)
  {
    // Every Z division becomes a constant, and null dz gives one division per layer.
    return createGridRz(rStart, rStepSizes, lowZ, highZ,
      calcZDivs(zStart, zStepSizes), null);
  }

  public static IMesh createGridRz(double rStart, double[] rStepSizes,
      double lowZ, double highZ, Value[] baseZs, double[][] layerDzs)
  {
    theTimer timer = new theTimer();

    double[] rDivs = calcDivs(rStart, rStepSizes);
    // The second array passed to MeshRz is the lowZ/highZ pair.
    double[] rDivsRaw = { lowZ, highZ };
    Value[] zs = calcZs(baseZs, layerDzs);
    IMesh mesh = new MeshRz(rDivs, rDivsRaw, zs);

    System.out.printf("createGridRz() finished in %.2f s (%d cells)\n",
      timer.curr(), mesh.getCellCount());
    return mesh;
  }

  /**
   * Creates a rectilinear grid that conforms to a single top surface value.
   * Each column of cells will have a flat bottom.
   */
  public static IMesh createGridShiftZ(double xStart, double yStart,
      double zStart, double[] xStepSizes, double[] yStepSizes,
      double[] zStepSizes)
  {
    Value[] baseZs = calcZDivs(zStart, zStepSizes);
    return createGridShiftZ(xStart, yStart, xStepSizes, yStepSizes, baseZs, null);
  }

  /**
   * Creates a rectilinear grid that conforms to a top and bottom value
   * function.
   */
  public static IMesh createGridShiftZ(double xStart, double yStart,
      double[] baseZs, double[] xStepSizes, double[] yStepSizes, double[] dz)
  {
    double[] xDivs = calcDivs(xStart, xStepSizes);
    double[] yDivs = calcDivs(yStart, yStepSizes);

    Value[] layerZs = contourGridLayers(xDivs, yDivs, baseZs, dz);
    // dz is null because contourGridLayers already returns one evaluator per layer boundary.
    return createGridShiftZ(xStart, yStart, xStepSizes, yStepSizes, layerZs, null);
  }

  /**
   * Creates a rectilinear grid that conforms to a top and bottom value
   * function.
   */
  public static IMesh createGridShiftZ(double xStart, double yStart,
      double[] xStepSizes, double[] yStepSizes, Value[] baseZs, double[][] dz)
  {
    long start = System.currentTimeMillis();
    IMesh mesh = createRegularGrid(xStart, yStart, xStepSizes, yStepSizes, baseZs, dz);
    long elapsed = System.currentTimeMillis() - start;
    System.out.printf("createGridShiftZ() finished in %.2f s (%d cells)\n",
       (elapsed / 1000.0), mesh.getCellCount());
    return mesh;
  }

  /**
   * Generate a chunked grid with voronoi cells based on a 2D polyline.
   * Uses a triangulator to generate the points and adjacency info used
   * by the voronoi poly builder.
   *
   * @param base Base XY points of the layer.
   * @param baseZs Top and bottom Z values of the layers.
   * @param dz Optional layer thickness array.
   * @param quality Quality setting passed to the triangulation.
   * @param maxArea The max area of any voronoi cell created by the
   *        triangulator. This value dictates the cell count.
   * @param zPoints List of optional Z height points for internal additional
   *        points used in the triangulation.
   * @return The created mesh or null if we could not create the triangulation.
   */
  public static IMesh createGridExtrudedVoronoi(List<Point2d> base, Value[] baseZs,
      double[][] dz, double quality, double maxArea, Map<Point2d, Double> zPoints)
  {
    theTimer timer = new theTimer();

    Mesh tri = new Mesh();

    // add the heights to the existing form base points
    for (int i = 0; i < base.size(); ++i) {
      Point2d p = base.get(i);
      // The base point's height is taken out of the caller's map, so zPoints is changed by this
      // call and the loop below adds only points that are not on the polyline.
      Double pz = zPoints.remove(p);
      if (pz != null) {
        tri.addPoint(p.x, p.y, pz);
      } else {
        tri.addPoint(p.x, p.y);
      }
    }
    tri.setMaxArea(maxArea);

    // add the remaining additional points
    for (Map.Entry<Point2d, Double> e : zPoints.entrySet()) {
      tri.addPoint(e.getKey().x, e.getKey().y, e.getValue());
    }

    // add the polyline edges
    for (int i = 0; i < base.size(); ++i) {
      // Base points were added first, so indices 0..n-1 are the polyline vertices; the modulo
      // closes the loop (n = 4 gives edges 0-1, 1-2, 2-3, 3-0).
      tri.addEdge(i, (i + 1) % base.size());
    }

    if (tri.triangulateEvenOdd(1, quality)) {
      TriangulatorInfo info = tri.getOutput();
      VoronoiInfo voronoiInfo = tri.getVoronoiOutput();
      // Z divisions are built only once triangulation succeeds; on failure the caller gets null.
      Value[] zs = calcZs(baseZs, dz);
      IMesh voronoiMesh = new MeshVoronoi(
          voronoiInfo.points,
          voronoiInfo.polys,
          voronoiInfo.adjPolys,
          info.points,
          zs);

      System.out.printf("createGridExtrudedVoronoi() finished in %.2f s (%d cells)\n",
              timer.curr(), voronoiMesh.getCellCount());
      return voronoiMesh;

    } else {
      return null;
    }
  }

  /** Returns baseZs and thickness info for a list of layers. */
  public static Pair<Value[], double[][]> buildLayerInfo(List<Layer> layers) {
    Value[] baseZs = buildConformingZs(layers);
    double[][] dz = new double[layers.size()][];
    for (int i = 0; i < layers.size(); ++i) {
      Layer l = layers.get(i);
      // Layers come top first but dz is stored bottom first to line up with baseZs, so layer 0 of
      // 3 lands in dz[2].
      dz[layers.size() - 1 - i] = l.getDz();
    }
    return new Pair<Value[], double[][]>(baseZs, dz);
  }

  /** Returns Z array for layers in bottom most first order. */
  private static Value[] buildConformingZs(List<Layer> layers) {
    ObvaLioDoc doc = ObvaLio.document();
    Value[] zs = new Value[layers.size() + 1];
    for (int i = 0; i < layers.size(); ++i) {
      // zs[0] is the base of the last (bottom-most) layer; the list must not be empty because
      // zs[n] reads layers.get(0).
      zs[i] = layers.get(layers.size() - i - 1).getBase();
    }
    zs[layers.size()] = layers.get(0).getTop(doc);
    return zs;
  }

  /**
   * Divides a layer region between contours overlaying a flat rectilinear grid.
   * The topZ contour is calculated in full. Lower layers calculate their
   * Z's based on the layers above. A chunked Z array/dz array is expected.
   * <p>
   * @param xDivs Grid x division lines.
   * @param yDivs Grid y division lines.
   * @param topZ Ground surface elevation values to contour.
   * @param dz
   *        Precalculated thickness's for the underlying layers using an
   *        odd ordering scheme:
   *        2 soil layers = ------   [top]
   *                        dz1
   *                        ------
   *                        dz0
   *                        ------ [bot]
   *
   * @return Array of evaluators that will return the z value at a
   *         given xy location.
   */
  private static Value[] contourGridLayers(double[] xDivs, double[] yDivs,
      double[] topZ, double[] dz)
  {
    // x y cell centers
    boolean centersInit = false;
    double[] xCenters = new double[xDivs.length - 1];
    double[] yCenters = new double[yDivs.length - 1];

    // Z value evaluator
    Value[] zs = new Value[dz.length / (xCenters.length * yCenters.length) + 1];

    // top z value
    Value topZValue = null;
    double topConstZ = getConstValueForLayer(topZ, 0, topZ.length);
    if (!Double.isNaN(topConstZ)) {
      zs[0] = new ValueConst(topConstZ);

    } else {
      // top layer in full detail
      centersInit = initCenters(xDivs, yDivs, xCenters, yCenters, centersInit);
      zs[0] = buildContour(xCenters, yCenters, topZ);
      topZValue = zs[0];
    }
    assert zs[0] != null;

    // Copied because prevZs may be overwritten by Arrays.fill below, which would otherwise change
    // the caller's topZ.
    double[] prevZs = Arrays.copyOf(topZ, topZ.length);
    for (int i = 1; i < zs.length; ++i) {
      // check if the previous layer is a constant z value.
      // if so, add its elevation to the constant
      Value prevZValue = zs[i - 1];
      // While every layer above is constant, a constant-thickness layer stays a single ValueConst
      // and no per-cell values are needed.
      if (prevZValue instanceof ValueConst) {
        int layers = xCenters.length * yCenters.length;
        double layerConstZ = getConstValueForLayer(dz, layers * (i - 1), layers);
        if (!Double.isNaN(layerConstZ)) {
          double newConstZ = prevZValue.getValue() + layerConstZ;
          zs[i] = new ValueConst(newConstZ);
          continue;

        } else {
          // we cannot take shortcut since this layer doesn't have
          // constant thicknesses, so fill in the constant previous elevations
          Arrays.fill(prevZs, prevZValue.getValue());
        }
      }

      // lower layer in full detail
      System.out.printf("creating layer %s/%s.", i, zs.length);
      centersInit = initCenters(xDivs, yDivs, xCenters, yCenters, centersInit);
      double[] lowerZs = new double[xCenters.length * yCenters.length];
      // offset of this layer's chunk in the dz array
      int dzOffset = lowerZs.length * (i - 1);
      for (int k = 0; k < lowerZs.length; ++k) {
        lowerZs[k] = prevZs[k] + dz[dzOffset + k];
      }

      System.out.print(".");
      // A non-null topZValue means an earlier layer already has a contour over the same cell
      // centers, so its points, triangles or axis are reused and only the Z values change.
      if (topZValue != null) {
        if (topZValue instanceof ValueContour2D) {
          ValueContour2D cTop = (ValueContour2D) topZValue;
          zs[i] = new ValueContour2D(null, cTop.getPoints(), cTop.getTriangles(), lowerZs);
        } else {
          ValueTable1D cTop = (ValueTable1D) topZValue;
          zs[i] = new ValueTable1D(cTop.getLocalXAxis(), cTop.getX(), lowerZs);
        }
      } else {
        zs[i] = buildContour(xCenters, yCenters, lowerZs);
      }
      System.out.println();
      // Later layers reuse the geometry of the most recent non-constant layer.
      topZValue = zs[i];
      prevZs = lowerZs;
    }

    return zs;
  }

  /** Checks if the specified subset of layer z's is constant for all elements. */
  private static double getConstValueForLayer(double[] allLayerZs, int start, int layers)
  {
    // empty array check
    if (allLayerZs == null || allLayerZs.length == 0 || layers == 0)
      return Double.NaN;

    // The range [start, start + layers) must lie within the array.
    assert start + layers <= allLayerZs.length;
    double lastZ = allLayerZs[start];
    for (int j = start + 1; j < start + layers; ++j) {
      // Any value outside 1e-10 of the first one (as judged by theUtil.eq) makes the layer
      // non-constant.
      if (!theUtil.eq(allLayerZs[j], lastZ, 1e-10))
        return Double.NaN;
    }
    return lastZ;
  }

  private static double[] calcDivs(double startDiv, double[] distDivs) {
    double[] divs = new double[distDivs.length + 1];
    divs[0] = startDiv;
    for (int i = 1; i < divs.length; ++i) {
      // Running sum of step sizes: start 0 with steps {1, 2, 3} gives {0, 1, 3, 6}.
      divs[i] = divs[i - 1] + distDivs[i - 1];
    }
    return divs;
  }

  private static Value[] calcZDivs(double zStart, double[] distZDivs) {
    double[] zDivs = calcDivs(zStart, distZDivs);
    Value[] values = new Value[zDivs.length];
    for (int i = 0; i < zDivs.length; ++i) {
      values[i] = new ValueConst(zDivs[i]);
    }
    return values;
  }

  private static MeshRect createRegularGrid(double xStart, double yStart,
      double[] xStepSizes, double[] yStepSizes, Value[] baseZs, double[][] dz)
  {
    assert baseZs.length >= 2;
    // With dz, each layer between two consecutive baseZs needs its own thickness array.
    assert dz == null || dz.length == baseZs.length - 1;

    double[] xDivs = calcDivs(xStart, xStepSizes);
    double[] yDivs = calcDivs(yStart, yStepSizes);
    Value[] zDivs = calcZs(baseZs, dz);

    return new MeshRect(xDivs, yDivs, zDivs);
  }

  /**
   * Returns the Z's that will conform the cells between the top Z and bottom Z
   * contours given thickness info.
   * @param baseZs Array of Z values that contour the top and bottom of each
   * layer (n+1 values for n layers).
   * @param dz Array of dz arrays which has each layer's sub divisions with n-1
   * offsets from their base Z. Set to null for one division per layer.
   * @return Array of Z values that needed to be divided to achieve the dz
   * elevations for all layers.
   */
  public static Value[] calcZs(Value[] baseZs, double[][] dz) {
    int count = 0;
    if (dz == null) {
      count = baseZs.length - 1;
    } else {
      // Each layer adds dz[i].length divisions: its base plus dz[i].length - 1 interior ones.
      // baseZs of 3 with dz {{a, b, c}, {d}} gives count 4 and 5 Z values.
      for (double[] a : dz) count += a.length;
    }

    Value[] zDivs = new Value[count + 1];
    int k = 0;
    for (int i = 0; i < baseZs.length-1; ++i) {
      Value lowerLayer = baseZs[i];
      zDivs[k++] = lowerLayer;
      if (dz != null) {
        Value upperLayer = baseZs[i + 1];
        int subLayers = dz[i].length;
        double currDist = 0;
        // The last thickness is not interpolated; the upper base closes the layer.
        for (int j = 0; j < subLayers - 1; ++j) {
          // Offsets add up from the layer's base, so each interior division sits at the sum of the
          // thicknesses below it.
          currDist += dz[i][j];
          zDivs[k++] = lowerLayer.lerp(upperLayer, currDist);
        }
      }
    }
    // The topmost base is added once here because the loop adds only lower bases.
    zDivs[k++] = baseZs[baseZs.length-1];
    return zDivs;
  }

  /** Computes the x and y cell centers from the division lines. */
  private static boolean initCenters(double[] xDivs, double[] yDivs,
      double[] xCenters, double[] yCenters, boolean centersInit)
  {
    // Centers are computed at most once; true is returned so the caller can store the flag.
    if (centersInit) return true;

    for (int i = 0; i < xCenters.length; ++i) {
      xCenters[i] = (xDivs[i] + xDivs[i + 1]) / 2;
    }

    for (int i = 0; i < yCenters.length; ++i) {
      yCenters[i] = (yDivs[i] + yDivs[i + 1]) / 2;
    }
    return true;
  }

  /** Returns value contour for xy grid z values. */
  private static Value buildContour(double[] xCntrs, double[] yCntrs,
      double[] layerZ)
  {
    // fitting a regular grid
    if (xCntrs.length == 1 || yCntrs.length == 1) {
      assert xCntrs.length * yCntrs.length == layerZ.length;
 
      double[] dynAxis = xCntrs.length > 1 ? xCntrs : yCntrs;
      ValueTable1D.Axis a = xCntrs.length > 1 ? ValueTable1D.Axis.X : ValueTable1D.Axis.Y;

      return new ValueTable1D(a, dynAxis, layerZ);
    }
    // triangulate a random grid
    {
      Mesh m2 = new Mesh();
      // Points go in row by row with x varying fastest, which is the order layerZ is indexed in.
      for (double y : yCntrs) {
        for (double x : xCntrs) {
          m2.addPoint(x, y);
        }
      }

      if (!m2.triangulateConvexHull(0)) {
        System.err.println("Could not triangulate layer");
        // fall back to a constant layer elevation
        return new ValueConst(layerZ[0]);
      }

      TriangulatorInfo info = m2.getOutput();
      assert info.points.length == layerZ.length;
      return new ValueContour2D(null, info.points, info.triangles, layerZ);
    }
  }

  /**
   * Divides numDivs for a series of mesh faces from 0 to length with a given
   * factor for a graded series of divisions. (i.e. Bias towards one end).
   * Produces a regular distribution of divisions with factor = 1. To create a
   * graded distribution about the center, concatenate two calls of the
   * method. The factor = last div / first div.
   **/
  public static double[] divide(double length, int numDivs, double factor) {
    double[] divs = new double[numDivs];
    double unitDivs;
    {
      double totalDivs;
      // Geometric series: each div is factor times the one before. Length 7, 3 divs, factor 2
      // gives a total of (1-8)/(1-2) = 7 units, so the divs are {1, 2, 4}.
      if (factor != 1)
        totalDivs = (1.0 - Math.pow(factor, numDivs)) / (1.0 - factor);
      else
        totalDivs = numDivs;
      unitDivs = length / totalDivs;
    }

    double divFactor = 1.0;
    for (int i = 0; i < numDivs; ++i) {
      divs[i] = unitDivs * divFactor;
      divFactor *= factor;
    }

    return divs;
  }

  /**
   * Returns the factor used to divide up the input array.
   *
   * @return Factor = next div / first non-zero div.
   */
  public static double getFactor(double[] divs) {
    for (int i = 0; i < divs.length-1; ++i) {
      // Leading zero divs are skipped so the ratio never divides by zero; 1.0 comes back when no
      // ratio can be formed.
      if (divs[i] == 0) continue;
      return divs[i + 1] / divs[i];
    }
    return 1.0;
  }

  /** Determines if all elements are divided using a graded factor. */
  public static boolean isRegular(double[] divs)
  {
    if (divs.length < 3)
      return true;

    // The ratio of the first two divs is the reference; any later ratio that differs from it by
    // more than 1% of it makes the series irregular.
    double factor = divs[1] / divs[0];
    double threshold = factor / 100;

    for (int i = 1; i < divs.length-1; ++i) {
      double currFactor = divs[i + 1] / divs[i];
      if (threshold < Math.abs(factor - currFactor)) {
        return false;

      }
    }
    return true;
  }

  /**
   * Converts absolute layer elevations into relative offsets from the
   * lower layer in the array.
   *
   * @param ascendingZDivs
   *        Divider elevations with a low at index 0 and  high at index n.
   * @return
   *        Resulting dz with low start index of 0. Array of size 0
   *        if no elevations are given.
   */
  public static double[] convertToDz(double[] ascendingZDivs) {
    if (ascendingZDivs.length == 0) {
      return new double[0];
    }

    // A single elevation also gives an empty result.
    double[] dz = new double[ascendingZDivs.length-1];
    for (int i = 0; i < ascendingZDivs.length-1; ++i) {
      dz[i] = ascendingZDivs[i + 1] - ascendingZDivs[i];
    }
    return dz;
  }
  
}
