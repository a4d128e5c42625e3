/*
 * Swing panel that shows five integer reaction settings from an IT2React's global Attributes as
 * check boxes and radio buttons, and writes them back. The constructor builds and lays out the
 * controls, then calls init. init fetches the Attributes from getGlobals, keeps them in d_attr and
 * sets each control from its stored integer. saveData turns the control states back into integers
 * under the same keys in that same object, so init must run before saveData.
 */
package obvalio.gui.react.v2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.ECO2N;
import obvalio.eos.EOS2;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.gui.react.HeaderLabel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class AdvancedPanel extends SavePanel {
  /**
   * Globals fetched by the latest init call; saveData writes into this object and does not fetch
   * it again.
   */
  private Attributes d_attr;
  private IT2React d_react;

  private guiCheckBox d_levscpCB;
  /**
   * Together with d_ppcpCB this encodes the three KCPL values 0, 1 and 2; see init and saveData
   * for the mapping.
   */
  private guiCheckBox d_mindpCB;
  /**
   * Counted in saveData only when d_mindpCB is selected; init disables it when KCPL is 1.
   */
  private guiCheckBox d_ppcpCB;
  private guiCheckBox d_customCB;
  private guiRadioButton d_seqiRB;
  private guiRadioButton d_seqniRB;
  private guiLabel d_iterLB;
  private guiLabel d_co2h2oLB;
  private guiRadioButton d_co2h2o1RB;
  private guiRadioButton d_co2h2o2RB;
  private guiRadioButton d_co2h2o3RB;
  private guiLabel d_labVer;
  private guiRadioButton d_rbVer20;

  public AdvancedPanel(IT2React react) {
    d_react = react;

    HeaderLabel headerLB = new HeaderLabel(" Advanced Options");

    d_labVer = new guiLabel("Simulator Version:");
    d_rbVer20 = new guiRadioButton("TOUGHREACT 2.0");
    d_rbVer20.setSelected(true);

    ButtonGroup verRBGroup = new ButtonGroup();
    verRBGroup.add(d_rbVer20);

    d_levscpCB = new guiCheckBox(
        "Use Leverett Scaling for Capillary Pressure - MOPR6");
    d_mindpCB = new guiCheckBox(
        "Ignore Mineral Dissolution/Precipitation Effects on Flow - KCPL");
    d_ppcpCB = new guiCheckBox(
        "Print Porosity, Permeability, Capillary Pressure Changes");
    LinkStatus.link(d_mindpCB, new Component[] { d_ppcpCB });
    d_customCB = new guiCheckBox(
        "Output Timestep Data for Flow Calculations - MOPR5");

    d_iterLB = new guiLabel("Iteration Scheme - ISPIA :");
    d_seqiRB = new guiRadioButton(
        "Sequential: Iteration Between Transport and Reaction");
    d_seqniRB = new guiRadioButton("Sequential: No Iteration ");
    ButtonGroup seqRBGroup = new ButtonGroup();
    seqRBGroup.add(d_seqiRB);
    seqRBGroup.add(d_seqniRB);

    d_co2h2oLB = new guiLabel(
        "Effect of CO2 and H2O Reactions on Flow - ICO2H2O :");
    d_co2h2o1RB = new guiRadioButton("Not Considered ");
    d_co2h2o2RB = new guiRadioButton("CO2 Only");
    d_co2h2o3RB = new guiRadioButton("CO2 and H2O ");
    // The EOS of the application's current document is read once, at construction, and this panel
    // sets the enabled state of the CO2 buttons only here.
    IEOS eos = ((ToughDoc) ObvaLio.getApp().getDocument()).getEOS();
    ButtonGroup co2h2oRBGroup = new ButtonGroup();
    co2h2oRBGroup.add(d_co2h2o1RB);
    co2h2oRBGroup.add(d_co2h2o2RB);
    co2h2oRBGroup.add(d_co2h2o3RB);
    // CO2 Only and CO2 and H2O are selectable only for EOS2 or ECO2N; Not Considered keeps its
    // default enabled state for any EOS.
    d_co2h2o2RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);
    d_co2h2o3RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);

    // row is pre-incremented before each add after the header, so the header takes row 0 and each
    // later control takes the next row in the order listed, ending at row 13.
    int row = 0;
    setLayout(new GridBagLayout());
    GridBagUtil.add(this, headerLB, 0, row, 100, 1, 0, 0, 12,
        0);
    GridBagUtil.add(this, d_labVer, 0, ++row, 3, 1, 0, 0,
        5, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_rbVer20, 0, ++row, 1, 1, 0, 18, 12,
        12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_levscpCB, 0, ++row, 3, 1, 0, 0,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_mindpCB, 0, ++row, 3, 1, 0, 0, 0,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_ppcpCB, 0, ++row, 3, 1, 0, 18,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_customCB, 0, ++row, 3, 1, 0, 0,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_iterLB, 0, ++row, 1, 1, 0, 0, 5,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_seqiRB, 0, ++row, 3, 1, 0, 18, 0,
        12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_seqniRB, 0, ++row, 3, 1, 0, 18,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_co2h2oLB, 0, ++row, 1, 1, 0, 0,
        5, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.add(this, d_co2h2o1RB, 0, ++row, 3, 1, 0, 18,
        0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_co2h2o2RB, 0, ++row, 3, 1, 0, 18,
        0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_co2h2o3RB, 0, ++row, 3, 1, 0, 18,
        12, 12, 0, 0.0, 0.0,
        GridBagConstraints.WEST);
    GridBagUtil.addGlue(this);

    // init runs last because it sets the selection of the controls created above; calling it
    // before they exist would dereference null fields.
    init();
  }

  @Override
  public void saveData() {
    if (d_levscpCB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_MOPR6", 1);
    } else {
      d_attr.add("T2REACT_ReactConstants_MOPR6", 0);
    }

    // The branches are checked in order. Minerals box checked with the print box unchecked gives
    // 0. Both checked with the print box enabled gives 2. Both checked with the print box disabled
    // throws. Minerals box unchecked gives 1, whatever the print box shows. For example, loading
    // KCPL 2 checks and enables both boxes, so saving unchanged writes 2 again.
    if (d_mindpCB.isSelected() && !d_ppcpCB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_KCPL", 0);
    } else if (d_mindpCB.isSelected() && d_ppcpCB.isSelected() && d_ppcpCB.isEnabled()) {
      d_attr.add("T2REACT_ReactConstants_KCPL", 2);
    } else if (d_mindpCB.isSelected()) {
      throw new RuntimeException("Invalid selection");
    } else {
      d_attr.add("T2REACT_ReactConstants_KCPL", 1);
    }

    if (d_customCB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_MOPR5", 1);
    } else {
      d_attr.add("T2REACT_ReactConstants_MOPR5", 0);
    }

    // ISPIA is written only when one of the two buttons is selected; otherwise the stored value is
    // left as it was. init selects one of them or throws, so after a successful init a value is
    // always written.
    if (d_seqiRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISPIA", 0);
    } else if (d_seqniRB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ISPIA", 2);
    }

    // The key spells H20 with a zero; it must stay identical to the key read in init, or load and
    // save would use different entries.
    if (d_co2h2o1RB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ICO2H20", 0);
    } else if (d_co2h2o2RB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ICO2H20", 1);
    } else if (d_co2h2o3RB.isSelected()) {
      d_attr.add("T2REACT_ReactConstants_ICO2H20", 2);
    }

  }

  /**
   * Public and repeatable: each call reloads the controls from a fresh getGlobals result and
   * replaces d_attr, so later saveData calls write to that newly fetched object.
   */
  public void init() {
    d_attr = d_react.getGlobals();

    // Each switch accepts only the integers saveData writes for that key. Any other stored value
    // throws RuntimeException, and during construction that aborts building the panel.
    switch (d_attr.getInt("T2REACT_ReactConstants_MOPR6")) {
    case 0:
      d_levscpCB.setSelected(false);
      break;

    case 1:
      d_levscpCB.setSelected(true);
      break;

    default:
      throw new RuntimeException("Invalid configuration");
    }

    // Besides the check states, each case sets whether the print box is enabled, and saveData
    // tests that when both boxes are checked.
    switch (d_attr.getInt("T2REACT_ReactConstants_KCPL")) {
    case 0:
      d_mindpCB.setSelected(true);
      d_ppcpCB.setSelected(false);
      d_ppcpCB.setEnabled(true);
      break;

    case 1:
      d_mindpCB.setSelected(false);
      d_ppcpCB.setSelected(false);
      d_ppcpCB.setEnabled(false);
      break;

    case 2:
      d_mindpCB.setSelected(true);
      d_ppcpCB.setSelected(true);
      d_ppcpCB.setEnabled(true);
      break;

    default:
      throw new RuntimeException("Invalid configuration");
    }

    switch (d_attr.getInt("T2REACT_ReactConstants_ISPIA")) {
    // 0 = Sequential iterative; 2 = Sequential non-iterative
    case 0:
      d_seqiRB.setSelected(true);
      break;

    case 2:
      d_seqniRB.setSelected(true);
      break;

    default:
      throw new RuntimeException("Invalid Configuration");
    }

    switch (d_attr.getInt("T2REACT_ReactConstants_MOPR5")) {
    case 0:
      d_customCB.setSelected(false);
      break;

    case 1:
      d_customCB.setSelected(true);
      break;

    default:
      throw new RuntimeException("Invalid Configuration");
    }

    switch (d_attr.getInt("T2REACT_ReactConstants_ICO2H20")) {
    // 0 = Not considered; 1 = CO2 only; 2 = CO2 and H2O
    case 0:
      d_co2h2o1RB.setSelected(true);
      break;

    case 1:
      d_co2h2o2RB.setSelected(true);
      break;

    case 2:
      d_co2h2o3RB.setSelected(true);
      break;

    default:
      throw new RuntimeException("Invalid Configuration");
    }
  }

}
