/*
 * A GUI error for a results file that ended partway through a set; its message gives the time of
 * the last, partial set and warns that only partial results will be displayed.
 */
package obvalio.results;

import thunderheadeng.gui.guiError;

public class IncompleteResultsError implements guiError {
  private ResultSet d_incompleteSet;
  
  public IncompleteResultsError(ResultSet incompleteSet) {
    d_incompleteSet = incompleteSet;
  }
  
  public String getMessage() {
    return "Incomplete results file.\nLast time=" + d_incompleteSet.getTimeStep() + "\nPartial results will be displayed.";
  }
}
