package obvalio.gui.react.v2;

import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.gui.SavePanel;

/**
 * Adds the TOUGHREACT 2.0 panels. Every id without a v2 panel is delegated to the v1 factory.
 */
public class SolnParamPanelFactory extends obvalio.gui.react.SolnParamPanelFactory {

  public SolnParamPanelFactory(IEOS eos) {
    super(eos);
    ReactUtil.isT2React_v2(eos.getT2React().getGlobals());
    assert(eos != null);
    assert(eos.getT2React() != null);
    assert(ReactUtil.isT2React_v2(eos.getT2React()));
  }

  /**
   * Creates the specified panel.
   *
   * @param id
   *          one of the IDs registered with this class
   * @return an instance of the specified panel
   */
  @Override
  public SavePanel create(Object id) {
    IT2React react = getReact();
    SavePanel panel = null;

    // Ids are compared by identity, not equals. Only the interned literals, like those from
    // getOptions, match. An equal String built at runtime falls through to super.create.
    if (id == " Standard ") {
      panel = new StandardPanel(react);
    } else if (id == " Advanced ") {
      panel = new AdvancedPanel(react);
    } else if (id == " Validation ") {
      panel = new ValidationPanel(react);
    } else if (id == " Times and Convergence ") {
      panel = new TimeStepPanel(react);
    } else {
      // v1 panels
      panel = super.create(id);
    }

    return panel;
  }

  /**
   * @return an array of options
   */
  @Override
  public Object[] getOptions() {
    // The last three ids have no branch in create and are built by the superclass.
    return new Object[] { " Standard ", " Advanced ", " Validation ",
        " Times and Convergence ", " Weighting Factors ",
        " Diffusion Coefficients ", " Cation Exchange " };
  }
}
