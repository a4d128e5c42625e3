/*
 * Swing panel that edits two integer reaction settings in an IT2React's global Attributes: NGAS1
 * through an integer field and ISOLVC through four grouped radio buttons. The constructor fetches
 * the globals, lays out the controls and calls init. init copies the stored values into the
 * controls and throws RuntimeException if ISOLVC is not 2, 3, 4 or 5. saveData writes the
 * displayed values back under the same keys.
 */
package obvalio.gui.react.v2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;
import obvalio.gui.react.HeaderLabel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.IntVR;

/**
 * This panel edits the standard t2react parameters stored in the
 * global attributes.
 *
 */
public class StandardPanel extends SavePanel {
  /**
   * Set by the constructor for init to read; saveData replaces it with a fresh getGlobals result
   * before writing.
   */
  private Attributes d_attr;
  private IT2React d_react;
  private guiLabel d_transportLbl;
  private guiLabel d_srtLB;
  private guiIntField d_transportSpecies;
  private guiRadioButton d_stbbigRB;
  private guiRadioButton d_lbigRB;
  private guiRadioButton d_stnbigRB;
  private guiRadioButton d_gmrbigRB;

  /**
   * Sole constructor
   *
   * @param react the binding object
   */
  public StandardPanel(IT2React react) {
    d_react = react;
    // Must be assigned before the init call at the end of the constructor, because init reads
    // d_attr and does not fetch the globals itself.
    d_attr = d_react.getGlobals();

    HeaderLabel headerLB = new HeaderLabel(" Standard Options");

    d_transportLbl = new guiLabel(
        "Number of Gaseous Species Included in Transport - NGAS1");
    d_transportSpecies = new guiIntField(IntVR.above(0, true));

    d_srtLB = new guiLabel("Solver for Reactive Transport - ISOLVC : ");
    d_stbbigRB = new guiRadioButton("Stabilized Bi-Conjugate Gradient");
    d_lbigRB = new guiRadioButton("Lanczos-type Bi-Conjugate Gradient");
    d_stnbigRB = new guiRadioButton("Standard Bi-Conjugate Gradient");
    d_gmrbigRB = new guiRadioButton("General Minimized Residual");
    ButtonGroup srtRBGroup = new ButtonGroup();
    srtRBGroup.add(d_stbbigRB);
    srtRBGroup.add(d_lbigRB);
    srtRBGroup.add(d_stnbigRB);
    srtRBGroup.add(d_gmrbigRB);

    // The header spans 100 columns on row 0. The NGAS1 label and field share row 1 in columns 0
    // and 1. The solver label and its four buttons take rows 2 to 6, each spanning two columns.
    setLayout(new GridBagLayout());
    GridBagUtil.add(this, headerLB, 0, 0, 100, 1, 0, 0, 12, 0);
    GridBagUtil.add(this, d_transportLbl, 0, 1, 1, 1, 0, 0, 12,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_transportSpecies, 1, 1, 1, 1, 0, 0,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.EAST);
    GridBagUtil.add(this, d_srtLB, 0, 2, 2, 1, 0, 0, 6,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_stbbigRB, 0, 3, 2, 1, 0, 18,
        0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_lbigRB, 0, 4, 2, 1, 0, 18,
        0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_stnbigRB, 0, 5, 2, 1, 0, 18, 0,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_gmrbigRB, 0, 6, 2, 1, 0, 18,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);

    GridBagUtil.addGlue(this);

    init();
  }

  /**
   * Writes the displayed values to the global attributes.
   *
   */
  @Override
  public void saveData() {
    // Retrieve the attributes before modifying them.
    d_attr = d_react.getGlobals();

    d_attr.add("T2REACT_ReactConstants_NGAS1",
        (Serializable) d_transportSpecies.getValue());

    // ISOLVC codes do not follow button order: stabilized 5, Lanczos 3, standard 2, general
    // minimized residual 4. They must match the cases in init. If no button is selected nothing is
    // written, but init selects one or throws.
    if (d_stbbigRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISOLVC", 5);
    } else if (d_lbigRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISOLVC", 3);
    } else if (d_stnbigRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISOLVC", 2);
    } else if (d_gmrbigRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISOLVC", 4);
    }
  }

  public void init() {
    d_transportSpecies.setValue(d_attr.getInt("T2REACT_ReactConstants_NGAS1"));

    // For example, a stored ISOLVC of 4 selects the general minimized residual button. Any value
    // outside 2 to 5 throws, and during construction that leaves the panel unbuilt.
    switch (d_attr.getInt("T2REACT_ReactConstants_ISOLVC")) {
      case 2:
        d_stnbigRB.setSelected(true);
        break;
      case 3:
        d_lbigRB.setSelected(true);
        break;

      case 4:
        d_gmrbigRB.setSelected(true);
        break;

      case 5:
        d_stbbigRB.setSelected(true);
        break;

      default:
        throw new RuntimeException("Invalid configuration");
    }

  }

}
