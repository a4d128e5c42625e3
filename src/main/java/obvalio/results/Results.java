/*
 * Stores one ResultSet per time step, so the list index is the time-step index, and the header
 * array supplies the variable names. The first set added fixes the cell count, and every later set
 * must match it. getPSIDFromIndex and getIndexFromPSID are identity here and are the hooks that
 * map between cell IDs and columns for getCellIDs, getCellValue and getCellHistory. With the
 * no-argument constructor the headers stay null until setVariableNames is called.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.List;

public class Results extends AbstractData3D {
  private int d_numCells;
  private String[] d_headers;

  private List<ResultSet> d_resultSets;

  public Results() {
    this(null);
  }

  public Results(String[] headers) {
    d_numCells = -1;
    d_headers = headers;
    
    d_resultSets = new ArrayList<ResultSet>();
  }

  @Override
  public void dispose() {
    // do nothing
  }

  public int addResultSet(ResultSet resultSet) {
    // The cell count is -1 until the first set arrives; the returned value is the new set's
    // time-step index, for example 0 for the first set.
    if (d_numCells < 0) {
      d_numCells = resultSet.getNumCells();
    } else if (resultSet.getNumCells() != d_numCells) {
      throw new IllegalArgumentException("Can't add a ResultSet with a different number of cells.");
    }
    d_resultSets.add(resultSet);
    return d_resultSets.size() - 1;
  }
  
  protected ResultSet getResultSet(int timeStep) {
    return d_resultSets.get(timeStep);
  }
  
  public void setVariableNames(String[] varNames) {
    d_headers = varNames;
  }

  protected int getPSIDFromIndex(int i) {
    return i;
  }

  protected int getIndexFromPSID(int conn) {
    return conn;
  }

  @Override
  public int getNumCells(int var) {
    return d_numCells;
  }

  @Override
  public int[] getCellIDs(int var) {
    // Needs at least one set added first, since the -1 sentinel count cannot size an array.
    int[] cols = new int[getNumCells(var)];
    for (int i = 0; i < cols.length; i++) {
      cols[i] = getPSIDFromIndex(i);
    }
    return cols;
  }

  public String getCellName(int index) {
    return "#" + index;
  }
  
  @Override
  public int getNumVariables() {
    return d_headers.length;
  }

  @Override
  public String varIndexToName(int v) {
    return d_headers[v];
  }

  @Override
  public int varNameToIndex(String name) {
    for (int i = 0, n = getNumVariables(); i < n; i++) {
      String v = varIndexToName(i);
      if (v.equals(name))
        return i;
    }
    return -1;
  }

  @Override
  public int getNumTimesteps(int var) {
    return d_resultSets.size();
  }

  @Override
  public double[] getTimes(int var) {
    int nSets = getNumTimesteps(var);
    double[] times = new double[nSets];
    for (int i = 0; i < times.length; i++) {
      times[i] = getResultSet(i).getTimeStep();
    }
    return times;
  }
  
  @Override
  public double getCellValue(int conn, int time, int varIndex) {
    return getResultSet(time).getValue(varIndex, getIndexFromPSID(conn));
  }

  @Override
  public double[] getCellHistory(int conn, int varIndex) {
    int col = getIndexFromPSID(conn);
    // Returns null for a negative variable index or an unmapped cell; otherwise the array holds
    // one value per stored time step.
    if (varIndex < 0 || col < 0) {
      return null;
    }
    
    double[] history = new double[getNumTimesteps(varIndex)];
    ResultSet resultSet;
    for (int i = 0; i < history.length; i++) {
      resultSet = getResultSet(i);
      history[i] = resultSet.getValue(varIndex, col);
    }
    return history;
  }
  
}
