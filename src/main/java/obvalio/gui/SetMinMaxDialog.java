/*
 * Modal dialog for choosing contour display bounds, with a Default Bounds check box, a Log Contour
 * check box and numeric min and max fields. The constructor builds and packs the layout once. The
 * setters and getters write and read the controls directly, so values set before doModal are the
 * ones the dialog shows, and values read afterwards are whatever the controls then hold.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class SetMinMaxDialog {
   //----------------------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------------------
   public SetMinMaxDialog(JFrame parent) {
      d_dialog = new guiDialog(parent, "Set Contour Values", 9);

      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      // Layout: the check boxes take rows 0 and 1 in column 0. Each label and field pair shares a
      // row, with the label in column 0 and the field in column 1. Every cell gets a 5-pixel
      // bottom inset.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(0, 0, 5, 0);
      gbc.anchor = GridBagConstraints.WEST;
      d_default = new JCheckBox("Default Bounds");
      panel.add(d_default, gbc);

      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new Insets(0, 0, 5, 0);
      gbc.anchor = GridBagConstraints.WEST;
      d_log = new JCheckBox("Log Contour");
      panel.add(d_log, gbc);

      gbc.gridx = 0;
      gbc.gridy = 2;
      // The 12-pixel right inset separates the label from its field. It is reset to 0 before the
      // field is added because gbc is reused for every cell.
      gbc.insets = new Insets(0, 0, 5, 12);
      panel.add(new guiLabel("Min Contour:"), gbc);
      gbc.gridx = 1;
      gbc.insets = new Insets(0, 0, 5, 0);
      // The fields show 0.0 until setMin and setMax are called.
      d_minField = new guiDoubleField(0.0);
      panel.add(d_minField, gbc);

      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.insets = new Insets(0, 0, 5, 12);
      panel.add(new guiLabel("Max Contour:"), gbc);
      gbc.gridx = 1;
      gbc.insets = new Insets(0, 0, 5, 0);
      d_maxField = new guiDoubleField(0.0);
      panel.add(d_maxField, gbc);

      d_dialog.getDialogPane().add(panel);

      // pack sizes the dialog to fit the panel, and doModal relies on that size when it centers
      // the dialog.
      d_dialog.pack();
   }
   //----------------------------------------------------------------------------
   // doModal
   //----------------------------------------------------------------------------
   public boolean doModal() {
      // center in screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = d_dialog.getSize();
      // For example, a 1920x1080 screen and a 400x200 dialog give a top-left corner of (760, 440).
      d_dialog.setLocation((screenSize.width / 2) - (dlgSize.width / 2), (screenSize.height / 2) - (dlgSize.height / 2));

      // Returns true only when the guiDialog result equals 1; any other result gives false.
      return (d_dialog.doModal() == 1);
   }
   //----------------------------------------------------------------------------
   // setDefault
   //----------------------------------------------------------------------------
   public void setDefault(boolean def) {
      d_default.setSelected(def);
   }
   //----------------------------------------------------------------------------
   // getDefault
   //----------------------------------------------------------------------------
   public boolean getDefault() {
      return d_default.isSelected();
   }
   //----------------------------------------------------------------------------
   // setLog
   //----------------------------------------------------------------------------
   public void setLog(boolean log) {
      d_log.setSelected(log);
   }
   //----------------------------------------------------------------------------
   // getLog
   //----------------------------------------------------------------------------
   public boolean getLog() {
      return d_log.isSelected();
   }
   //----------------------------------------------------------------------------
   // setMin
   //----------------------------------------------------------------------------
   public void setMin(double value) {
      d_minField.setValue(value);
   }
   //----------------------------------------------------------------------------
   // getMin
   //----------------------------------------------------------------------------
   public double getMin() {
      // The field value is cast to Double, so the field must hold a Double when this is read.
      return ((Double) d_minField.getValue()).doubleValue();
   }
   //----------------------------------------------------------------------------
   // setMax
   //----------------------------------------------------------------------------
   public void setMax(double value) {
      d_maxField.setValue(value);
   }
   //----------------------------------------------------------------------------
   // getMax
   //----------------------------------------------------------------------------
   public double getMax() {
      return ((Double) d_maxField.getValue()).doubleValue();
   }
   //------------------------
   // Member Data
   //------------------------
   private JCheckBox d_default;
   private JCheckBox d_log;
   private guiDoubleField d_minField;
   private guiDoubleField d_maxField;
   private guiDialog d_dialog;
}
