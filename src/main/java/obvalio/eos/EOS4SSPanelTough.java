package obvalio.eos;

import obvalio.gui.ToughDoc;

/**
 * This is the TOUGH-like panel for source/sinks.
 */
public class EOS4SSPanelTough extends SSPanelEOS {

  /**
   * Constructor.
   */
  public EOS4SSPanelTough(REPFactory reps, ToughDoc doc) {
    super(reps, doc);
  }

  /**
   * Gets the name of an injection section.
   *
   * @param nk Component index.
   * @return Panel name.
   */
  protected String getInjectionName(int nk) {
    // nk starts at 0 here: 0 is water, 1 is air. Anything else is labelled invalid.
    switch (nk) {
      case 0:
        return " Water/Steam:";
      case 1:
        return " Air:";
      default:
        return " INVALID!";
    }
  }
}
