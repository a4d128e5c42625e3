/*
 * A dialog that edits the calibration-time settings of an observation: how many calibration times,
 * their unit, whether they are equally spaced or logarithmic, and an optional free-text list of
 * user times. init copies values from an iTOUGHData into the widgets, and save writes the widget
 * state back under the same keys and the same "iTOUGH.OBSERVATION" path, so the two must change
 * together. The text area depends on two checkboxes, and its enabled state follows its own rule,
 * set up in the constructor.
 */
package obvalio.itough;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Dialog to collect calibration times information.
 */
public class CalibrationTimesDlg extends guiDialog {

  private guiCheckBox d_calibrationCB;
  private guiIntField d_calibrationFld;
  private JComboBox d_calibrationCombo;
  private guiRadioButton d_equalRB;
  private guiRadioButton d_logRB;
  private guiCheckBox d_specTimeCB;
  private JTextArea d_specTimeArea;
  
  public CalibrationTimesDlg(JFrame parent) {
    super(parent, "Calibration Times", 9);
    guiPanel pane = getDialogPane();
    pane.setLayout(new GridBagLayout());
    guiPanel p1 = new guiPanel();
    GridBagUtil.add(pane, p1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.addGlue(pane);
    
    //create gui elements
    d_calibrationCB = new guiCheckBox("Callibration Times:");
    d_calibrationFld = new guiIntField();
    d_calibrationCombo = AddObservationWizard.getNewTimeCombo();
    d_equalRB = new guiRadioButton("Equally Spaced", true);
    d_logRB = new guiRadioButton("Logarithmic");
    d_specTimeCB = new guiCheckBox("Specify Times");
    d_specTimeArea = new JTextArea();
    // The area starts disabled, which matches the listener's rule while neither checkbox has been
    // toggled.
    d_specTimeArea.setEnabled(false);
    JScrollPane sp1 = new JScrollPane(d_specTimeArea);
    sp1.setPreferredSize(new Dimension(300,50));
        
    //link...
    ButtonGroup rbGroup = new ButtonGroup();
    // Grouping makes the two radio buttons mutually exclusive, so exactly one spacing mode can be
    // selected at a time.
    rbGroup.add(d_equalRB);
    rbGroup.add(d_logRB);
    LinkStatus.link(d_calibrationCB, new Component[] {d_calibrationFld, d_calibrationCombo, d_equalRB, d_logRB, d_specTimeCB});
    // The text area needs both the calibration box and the specify-times box selected; this
    // listener re-evaluates that pair whenever the calibration box fires. For example, unchecking
    // calibration while specify-times is still ticked disables the area.
    d_calibrationCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (d_calibrationCB.isSelected() && d_specTimeCB.isSelected()) {
          d_specTimeArea.setEnabled(true);
        } else {
          d_specTimeArea.setEnabled(false);
        }
      }
    });
    LinkStatus.link(d_specTimeCB, new Component[] {d_specTimeArea});
    
    //layout pane 1
    p1.setLayout(new GridBagLayout());
    GridBagUtil.add(p1, d_calibrationCB, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, d_calibrationFld, 1, 0, 1, 1, 0, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, d_calibrationCombo, 2, 0, 1, 1, 0, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, d_equalRB, 0, 1, 1, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, d_logRB, 1, 1, 1, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, d_specTimeCB, 0, 2, 1, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    GridBagUtil.add(p1, sp1, 0, 3, 3, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
  }
  
  public void init(iTOUGHData data) {
    // Every key this method reads is looked up under this single path, the same one save writes
    // to.
    final String[] PATH = {"iTOUGH.OBSERVATION"};
    
    boolean calibration = data.getBool("iTOUGH.TIME_cal", PATH);
    d_calibrationCB.setSelected(calibration);
    
    int calVal = data.getInt("iTOUGH.TIME_cal_value", PATH);
    d_calibrationFld.setValue(calVal);
    
    int calUnit = data.getInt("iTOUGH.TIME_cal_timeUnit", PATH);
    // The int is autoboxed to an Integer, so the combo's items must be Integer objects for the
    // selection to match; save casts the selected item back to Integer on the same assumption.
    d_calibrationCombo.setSelectedItem(calUnit);
    
    boolean isEqual = data.getBool("iTOUGH.TIME_cal_equal", PATH);
    // Only the equal-spacing flag is stored, so the logarithmic button is set to its complement.
    d_equalRB.setSelected(isEqual);
    d_logRB.setSelected(!isEqual);
    
    boolean specTime = data.getBool("iTOUGH.TIME_user", PATH);
    d_specTimeCB.setSelected(specTime);
    
    String times = data.getString("iTOUGH.TIME_user_values", PATH);
    d_specTimeArea.setText(times);
  }
  
  public void save(iTOUGHData data) {
    final String[] PATH = {"iTOUGH.OBSERVATION"};
    
    data.setBool("iTOUGH.TIME_cal",
        d_calibrationCB.isSelected(), PATH);
    // The field value is cast to Integer and then unboxed by setInt, so a null value here would
    // throw.
    data.setInt("iTOUGH.TIME_cal_value",
        (Integer) d_calibrationFld.getValue(), PATH);
    data.setInt("iTOUGH.TIME_cal_timeUnit",
        (Integer)d_calibrationCombo.getSelectedItem(), PATH);
    // The logarithmic choice is never saved on its own; it is recorded as a false equal-spacing
    // flag.
    data.setBool("iTOUGH.TIME_cal_equal", d_equalRB.isSelected(), PATH);
    
    data.setBool("iTOUGH.TIME_user", d_specTimeCB.isSelected(), PATH);
    data.setString("iTOUGH.TIME_user_values", d_specTimeArea.getText(), PATH);
  }
}
