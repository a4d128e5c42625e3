package obvalio.gui;

import thunderheadeng.gui.guiPanel;

/**
 * Interface for a grid creation panel.
 *  <p>&nbsp;
 *
 */

public interface GridCreator
{

  // -------------------------------------------------------------------------
  // PUBLIC METHODS
  // -------------------------------------------------------------------------

  public guiPanel getPanel();

  /**
   * Returns short name of panel
   */
  public String   getPanelName();
  /**
   * Calculates cell sizes
   */
  public void     calcCellSizes();
  /**
   * Creates the grid
   */
  public void     createGrid();
  /**
   * Checks user input in panel
   */
  public boolean  validateData();

}
