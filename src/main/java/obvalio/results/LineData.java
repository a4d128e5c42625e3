/*
 * Samples a Data3D along a polyline of points and presents the samples as another Data3D with the
 * axes swapped. Here "time steps" are the sample points, with cumulative distance along the line
 * as their times. The "cells" are the source's time steps. The variables are X, Y and Z followed
 * by every source variable. Values come either from VTK probe interpolation of the results grid or
 * from the grid cell that contains each point. Each computed column is cached per source time
 * step, for one variable at a time.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import obvalio.gui.resultsview.data.ResultsGrid;
import obvalio.mesh.IMesh;

import thunderheadeng.util.Global;

import vtk.vtkCellLocator;
import vtk.vtkDataArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkProbeFilter;

public class LineData extends AbstractData3D {

  private Data3D d_data3d;
  private vtkPoints d_samplePoints;
  private double[] d_dists;
  private Map<Integer, Map<Integer, double[]>> d_dataMap;
  private ResultsGrid d_results;
  private vtkPolyData d_ptsData;
  private vtkProbeFilter d_probe;
  private vtkPolyData d_outputData;
  private List<Integer> d_cellIds;
  private final boolean d_interp;
  private List<String> d_varnames;

  public LineData(IMesh mesh, Data3D d3d, List<Point3d> pts, boolean interp) {
    d_data3d = d3d;

    d_dataMap = new HashMap<Integer, Map<Integer, double[]>>();

    d_results = new ResultsGrid(mesh, d_data3d);
    d_interp = interp;

    d_varnames = new ArrayList<String>(Arrays.asList("X", "Y", "Z"));
    for (int i = 0; i < d_data3d.getNumVariables(); i++) {
      d_varnames.add(d_data3d.varIndexToName(i));
    }

    // The running total starts at the first point, so the first distance is 0; for example, points
    // (0,0,0), (3,4,0) and (3,4,12) give 0, 5 and 17. An empty point list fails at pts.get(0).
    d_dists = new double[pts.size()];
    double dist = 0;
    Point3d last = pts.get(0);
    Point3d current;
    for (int i = 0; i < pts.size(); i++) {
      current = pts.get(i);
      dist += last.distance(current);
      d_dists[i] = dist;
      last = current;
    }

    vtkPoints vpts = new vtkPoints();
    for (Point3d pt : pts) {
      vpts.InsertNextPoint(pt.x, pt.y, pt.z);
    }
    d_samplePoints = vpts;

    d_ptsData = new vtkPolyData();
    d_ptsData.SetPoints(d_samplePoints);

    // In interpolating mode the probe filter samples the grid's data at the points; its output is
    // read after each Update, so no per-point cell lookup is needed.
    if (interp) {
      d_probe = new vtkProbeFilter();
      d_probe.SetSourceData(d_results.getGridData());
      d_probe.SetInputData(d_ptsData);
      d_outputData = d_probe.GetPolyDataOutput();

      d_cellIds = null;
    } else {
      // In the other mode each point is located once, up front; FindCell gives a negative ID for a
      // point outside the grid, and getStepData then reports 0 for that point.
      vtkCellLocator locator = new vtkCellLocator();
      locator.SetDataSet(d_results.getGridData());
      locator.BuildLocator();
      List<Integer> cellIds = new ArrayList<Integer>();
      for (Point3d pt : pts) {
        cellIds.add((int) locator.FindCell(new double[] { pt.x, pt.y, pt.z }));
      }
      
      d_cellIds = cellIds;

      d_probe = null;
      d_outputData = null;
    }
  }
  
  private double[] getData(int time, int var) {
    // Switching to another variable clears the whole cache, so at most one variable's columns stay
    // in memory at a time, each keyed by source time step.
    if (!d_dataMap.containsKey(var)) {
      d_dataMap.clear(); // only keep one variable cached to limit memory use
      d_dataMap.put(var, new HashMap<Integer, double[]>());
    }
    Map<Integer, double[]> dataSet = d_dataMap.get(var);
    if (!dataSet.containsKey(time)) {
      // setData loads this time step and variable into the grid before getStepData reads it;
      // reading first would return whatever the grid last held.
      d_results.setData(time, var);
      
      double[] data = getStepData();
      dataSet.put(time,data);
    }
    
    return dataSet.get(time);
  }
  
  private double[] getStepData() {
    double[] data;
    // Either path returns one value per sample point: the probe gives interpolated point scalars,
    // and the other path gives the cell scalar of the located cell.
    if (d_interp) {
      d_probe.Update();

      vtkDataArray scalars = d_outputData.GetPointData().GetScalars();
      data = new double[(int) scalars.GetNumberOfTuples()];
      for (int i = 0; i < data.length; i++) {
        data[i] = scalars.GetTuple1(i);
      }
    } else {
      vtkDataArray scalars = d_results.getGridData().GetCellData().GetScalars();
      data = new double[d_cellIds.size()];
      int idx;
      for (int i = 0; i < data.length; i++) {
        idx = d_cellIds.get(i);
        if (idx >= 0) {
          data[i] = scalars.GetTuple1(idx);
        } else {
          data[i] = 0.;
        }
      }
    }
    
    return data;
  }
  
  @Override
  public void dispose() {
  }
  
  @Override
  public int[] getCellIDs(int var) {
    // The column IDs are simply 0 to n-1, one per time step of the source's first variable, and
    // getCellNames labels each with its formatted time.
    int[] cols = new int[d_data3d.getNumTimesteps(0)];
    for (int i = 0; i < cols.length; i++) {
      cols[i] = i;
    }
    return cols;
  }

  @Override
  public int getNumCells(int var) {
    return getCellIDs(0).length;
  }

  public Map<Integer, String> getCellNames() {
    Map<Integer, String> names = new HashMap<Integer, String>();
    double[] times = d_data3d.getTimes(0);
    for (int i = 0; i < times.length; i++) {
      names.put(i, Global.format(times[i]));
    }
    return names;
  }

  @Override
  public double getCellValue(int col, int tStep, int var) {
    // For example, var 1 gives the Y coordinate of sample point tStep, and var 5 gives source
    // variable 2 at source time step col, taken from that column's tStep-th sample.
    if (var == 0) {
      return d_samplePoints.GetPoint(tStep)[0];
    } else if (var == 1) {
      return d_samplePoints.GetPoint(tStep)[1];
    } else if (var == 2) {
      return d_samplePoints.GetPoint(tStep)[2];
    } else {
      return getData(col, var - 3)[tStep];
    }
  }

  @Override
  public int getNumTimesteps(int var) {
    return d_dists.length;
  }

  @Override
  public double[] getTimes(int var) {
    return d_dists;
  }

  @Override
  public int getNumVariables() {
    return d_varnames.size();
  }

  @Override
  public String varIndexToName(int v) {
    return d_varnames.get(v);
  }

  @Override
  public int varNameToIndex(String varName) {
    return d_varnames.indexOf(varName);
  }

}
