/*
 * Builds a modal dialog for entering the position of a new horizontal grid line, with one
 * coordinate field or, when n3GridChild is true, two. The constructor picks the label text from
 * gridType, lays out the fields and packs the dialog. Callers then seed the fields with the
 * setters, call doModal, and read the values back with the getters if it returns true.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class InsertHorizontalLineDialog {

    private guiDialog d_dialog;
    private guiDoubleField d_xTextField;
    private guiDoubleField d_yTextField;
    private boolean ok = false;

    public InsertHorizontalLineDialog(JFrame owner, int gridType, boolean n3GridChild) {

        d_dialog = new guiDialog(owner, "Add Horizontal Line", 9);

        Container p = d_dialog.getDialogPane();
        p.setLayout(new BorderLayout());
        JPanel body = new JPanel();
        body.setLayout(new GridBagLayout());

        guiLabel l = new guiLabel("Y Position:");
        // gridType 1 and 2 both relabel the first field as Z, and any other value keeps Y, so
        // gridType 2 with n3GridChild shows the labels Z and X.
        switch (gridType) {
            case 1:
                l.setText("Z Position:");
                break;
            case 2:
                l.setText("Z Position:");
                break;
        }

        d_yTextField = new guiDoubleField(0.0);

        // The second field is created only in this branch, so setXPos and getXPos need n3GridChild
        // to have been true; otherwise d_xTextField stays null.
        if (n3GridChild) {
            guiLabel l2 = new guiLabel("Y Position:");
            switch (gridType) {
                case 2:
                    l2.setText("X Position:");
                    break;
            }
            d_xTextField = new guiDoubleField(0.0);

            GridBagUtil.add(body, l, 0, 1, 1, 1, 0, 0, 6, 12, 0, 1.0, 0.0);
            GridBagUtil.add(body, d_yTextField, 1, 1, 1, 1, 0, 0, 6, 0, 0, 1.0, 0.0);
            GridBagUtil.add(body, l2, 0, 2, 1, 1, 0, 0, 0, 12, 0, 1.0, 0.0);
            GridBagUtil.add(body, d_xTextField, 1, 2, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);

        } else {
            GridBagUtil.add(body, l, 0, 1, 1, 1, 0, 0, 0, 12, 0, 1.0, 0.0);
            GridBagUtil.add(body, d_yTextField, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);
        }

        p.add(body, BorderLayout.CENTER);
        d_dialog.pack();
    }

    public boolean doModal() {
        // True only when the wrapped dialog's modal result equals 1.
        return (d_dialog.doModal() == 1);
    }

    public void setYPos(double val) {
        d_yTextField.setValue(val);
    }

    public double getYPos() {
        // The cast and unboxing need getValue to hold a non-null Double.
        return (Double) d_yTextField.getValue();
    }

    public void setXPos(double val) {
        d_xTextField.setValue(val);
    }

    public double getXPos() {
        return (Double) d_xTextField.getValue();
    }
}
