/*
 * Presents two Data3D sources as one data set whose cells, variables and times are the unions of
 * theirs. For each cell ID, variable name and time, a Contains record keeps its index in the first
 * and the second source, or -1 where a source lacks it. Cells and times come out sorted; variables
 * keep the first source's order, followed by names found only in the second. A value comes from
 * the first source when it has the cell, variable and exact time. Otherwise it comes from the
 * second source. When neither fits, a source with the cell and variable is interpolated in time.
 */
package obvalio.results;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import obvalio.mesh.IMesh;

import thunderheadeng.util.theUtil;

public class ResultsMerger extends AbstractData3D {
  private Data3D d_data1, d_data2;
  
  private TreeMap<Integer, Contains> d_containsCell;
  private int[] d_mergedCells;
  
  private LinkedHashMap<String, Contains> d_containsVariable;
  private String[] d_mergedVarNames;
  
  private TreeMap<Double, Contains> d_containsTime;
  private double[] d_mergedTimes;
  
  public ResultsMerger(Data3D data1, Data3D data2) {
    d_data1 = data1;
    d_data2 = data2;
    
    // Cells are gathered across every variable, and a later variable's listing replaces an earlier
    // Contains, so the stored first-source index comes from the last variable that lists the cell.
    d_containsCell = new TreeMap<Integer, ResultsMerger.Contains>();
    for (int i = 0, n = d_data1.getNumVariables(); i < n; i++) {
      int[] cells = d_data1.getCellIDs(i);
      for (int j = 0; j < cells.length; j++) {
        d_containsCell.put(cells[j], new Contains(j, -1));
      }
    }
    for (int i = 0, n = d_data2.getNumVariables(); i < n; i++) {
      int[] cells = d_data2.getCellIDs(i);
      for (int j = 0; j < cells.length; j++) {
        Contains second = d_containsCell.get(cells[j]);
        if (second != null) {
          second.setIndex2(j);
        } else {
          d_containsCell.put(cells[j], new Contains(-1, j));
        }
      }
    }
    
    d_mergedCells = theUtil.toIntArray(d_containsCell.keySet());
    
    
    d_containsVariable = new LinkedHashMap<String, Contains>();
    for (int i = 0, n = d_data1.getNumVariables(); i < n; i++) {
      d_containsVariable.put(d_data1.varIndexToName(i), new Contains(i, -1));
    }
    // Variables match by name; a name shared by both sources gets one merged entry carrying both
    // indices.
    for (int i = 0, n = d_data2.getNumVariables(); i < n; i++) {
      Contains second = d_containsVariable.get(d_data2.varIndexToName(i));
      if (second != null) {
        second.setIndex2(i);
      } else {
        d_containsVariable.put(d_data2.varIndexToName(i), new Contains(-1, i));
      }
    }
    
    d_mergedVarNames = d_containsVariable.keySet().toArray(new String[d_containsVariable.size()]);
    
    
    // Times are matched by exact double equality, so 1.0 and 1.0000001 become two separate merged
    // steps.
    d_containsTime = new TreeMap<Double, ResultsMerger.Contains>();
    for (int i = 0, n = d_data1.getNumVariables(); i < n; i++) {
      double[] times = d_data1.getTimes(i);
      for (int j = 0; j < times.length; j++) {
        d_containsTime.put(times[j], new Contains(j, -1));
      }
    }
    for (int i = 0, n = d_data2.getNumVariables(); i < n; i++) {
      double[] times = d_data2.getTimes(i);
      for (int j = 0; j < times.length; j++) {
        Contains second = d_containsTime.get(times[j]);
        if (second != null) {
          second.setIndex2(j);
        } else {
          d_containsTime.put(times[j], new Contains(-1, j));
        }
      }
    }
    
    d_mergedTimes = theUtil.toDoubleArray(d_containsTime.keySet());
  }

  @Override
  public void dispose() {
    d_data1.dispose();
    d_data2.dispose();
  }
  
  @Override
  public void setMesh(IMesh mesh) {
    // The mesh is set on and read from the first source only.
    d_data1.setMesh(mesh);
  }

  @Override
  public IMesh getMesh() {
    return d_data1.getMesh();
  }

  @Override
  public int getNumCells(int var) {
    return d_mergedCells.length;
  }

  @Override
  public int[] getCellIDs(int var) {
    return d_mergedCells;
  }
  
  @Override
  public int getNumVariables() {
    return d_mergedVarNames.length;
  }
  
  @Override
  public String varIndexToName(int index) {
    return d_mergedVarNames[index];
  }

  @Override
  public int varNameToIndex(String varName) {
    for (int i = 0, n = getNumVariables(); i < n; i++) {
      String varName2 = varIndexToName(i);
      if (varName2.equals(varName))
        return i;
    }
    return -1;
  }

  @Override
  public double[] getTimes(int var) {
    return d_mergedTimes;
  }

  @Override
  public int getNumTimesteps(int var) {
    return d_mergedTimes.length;
  }

  @Override
  public double getCellValue(int cellID, int tStep, int var) {
    Contains containsCell = d_containsCell.get(cellID);
    Contains containsVariable = d_containsVariable.get(varIndexToName(var));
    
    if (containsCell == null || containsVariable == null) {
      return Double.NaN;
    } 
    
    // hasData and hasData2 say which sources hold both the cell and the variable; when neither
    // does, the value is NaN.
    boolean hasData = containsCell.setOneHas() && containsVariable.setOneHas();
    boolean hasData2 = containsCell.setTwoHas() && containsVariable.setTwoHas();
    
    if (!(hasData || hasData2))
    	return Double.NaN;
    
    double time = d_mergedTimes[tStep];
    Contains containsTime = d_containsTime.get(time);
    if (containsTime == null) {
      // we should never get here
      return Double.NaN;
    }
    
    // Interpolation is used only when the source that has this exact time lacks the cell or the
    // variable; the first source is then tried before the second.
    if (hasData && containsTime.setOneHas()) {
      // get value from data 1
      return d_data1.getCellValue(cellID, containsTime.getIndex1(), containsVariable.getIndex1());
    } else if (hasData2 && containsTime.setTwoHas()) {
      // get value from data 2
      return d_data2.getCellValue(cellID, containsTime.getIndex2(), containsVariable.getIndex2());
    } else {
      // timestep is unique to one data set, so do time interpolation
      if (hasData) {
        // get value from data 1
        return interpolateValueFromSet(d_data1, cellID, time, containsVariable.getIndex1());
      } else {
        // get value from data 2
        return interpolateValueFromSet(d_data2, cellID, time, containsVariable.getIndex2());
      }
    }
  }

  private double interpolateValueFromSet(Data3D set, int cellID, double time, int var) {
    double[] times = set.getTimes(var);
    if (times.length == 0) {
      return Double.NaN;
    }
    
    // The requested time is absent from this source, so binarySearch returns -(insertion point) -
    // 1. For example, times [0, 10, 20] and time 15 give -3, so the insertion point is 2; the
    // values at 10 and 20 are then blended with fraction 0.5. Times before the first or after the
    // last clamp to the end values.
    int idx = Arrays.binarySearch(times, time);
        
    idx = -(idx + 1); // get the insertion point
    
    if (idx <= 0) {
      // before the start of the series
      return set.getCellValue(cellID, 0, var);
    } else if (idx >= times.length) {
      // after the end of the series
      return set.getCellValue(cellID, times.length - 1, var);
    }
    
    double time1 = times[idx - 1];
    double time2 = times[idx];
    double value1 = set.getCellValue(cellID, idx - 1, var);
    double value2 = set.getCellValue(cellID, idx, var);
    
    double fraction = (time - time1) / (time2 - time1);
    
    return (1 - fraction) * value1 + fraction * value2;
  }

  @Override
  public double[] getCellHistory(int cellID, int var) {
    // Returns null for an unknown cell; otherwise there is one value per merged time, and NaN
    // marks steps with no data.
    if (!d_containsCell.containsKey(cellID)) {
      return null;
    }
    
    double [] times = getTimes(var);
    double[] data = new double[times.length];
    
    for (int i = 0; i < data.length; i++) {
      data[i] = getCellValue(cellID, i, var);
    }
    
    return data;
  }
  
  /**
   * Records a key's index in each source, with -1 meaning the source lacks it; the setOneHas and
   * setTwoHas tests rely on that sentinel.
   */
  class Contains {
    public static final byte SET_1 = 0x01;
    public static final byte SET_2 = 0x02;

    private int d_set1Index;
    private int d_set2Index;
    
    public Contains(int set1Index, int set2Index) {
      d_set1Index = -1;
      d_set2Index = -1;
      
      d_set1Index = set1Index;
      d_set2Index = set2Index;
    }
    
    public boolean setOneHas() {
      return d_set1Index > -1;
    }

    public boolean setTwoHas() {
      return d_set2Index > -1;
    }
    
    public int getIndex1() {
      return d_set1Index;
    }
    
    public int getIndex2() {
      return d_set2Index;
    }
    
    public void setIndex1(int newIdx) {
      d_set1Index = newIdx;
    }

    public void setIndex2(int newIdx) {
      d_set2Index = newIdx;
    }
  }
}
