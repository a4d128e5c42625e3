/*
 * One time step's results: a table of values indexed by variable and cell, together with the
 * simulation time of that step.
 */
package obvalio.results;

public interface ResultSet {
  double getTimeStep();
  int getNumCells();
  int getNumVariables();
  double getValue(int varIndex, int cellIndex);
  double[] getCellValues(int varIndex);
  double[] getVariableValues(int cellIndex);
  void setValue(int varIndex, int cellIndex, double value);
}
