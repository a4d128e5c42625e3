/*
 * A TMVOC source/sink panel whose injection section is a VOC boundary-condition panel. That panel
 * counts toward whether sources/sinks are on, and it is saved right after the base panel's data.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;

public class TMVOCSSPanelTough extends SSPanel {
  private obvalio.eos.VOCBCPanel d_vocPanel;

/**
 *  ---[ CONSTRUCTORS ]-----------------------------------------------------------
 */
// -- constructors
  public TMVOCSSPanelTough(REPFactory factory, ToughDoc toughDoc ) {
    super(factory,toughDoc);
  }

/**
 *  ---[ DATA ]---------------------------------------------------------------
 */
// -- isSSOn
  public boolean isSSOn() {
    // d_vocPanel is created only in addInjectionControls, so this call assumes the base class has
    // already run that hook.
    return ( super.isSSOn() || d_vocPanel.isBCOn() );
  } // end isSSOn

/**
 *  ---[ PANELS ]-------------------------------------------------------------
 */
// -- addInjectionControls
  protected int addInjectionControls(int j, int y, int w) {
    // Adds a separator and the VOC panel on consecutive grid rows, then returns the next free row
    // for the caller.
    GridBagUtil.add(this,new TitleSeparator("Injection"),j,y++,w,1,0,12,6,12);
    d_vocPanel = new VOCBCPanel(getFactory(),ToughDoc.getToughDoc().getDefaultAttributes());
    GridBagUtil.add(this,d_vocPanel,j,y++,w,1,0,12,12,0,1,1.0,1.0,11);
    return y;
  } // end addInjectionControls

  protected String getInjectionName(int index) {
    // For example, index 2 gives the label "Name 2".
    return new String("Name " + index);
  } // end getInjectionName

/**
 *  ---[ DATA ]----------------------------------------------------------
 */
// -- saveData
  public void saveData() {
    super.saveData();
    d_vocPanel.saveData();
  } // end saveData

} // End class TMVOCSSPanelTough
