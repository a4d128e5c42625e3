/*
 * Builds a modal dialog for entering one coordinate of a new vertical grid line. The constructor
 * picks the label from gridType, places the label and field in a single row and packs the dialog.
 * doModal then centers it on the screen before showing it, and getXPos reads the entry back after
 * doModal returns true.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class InsertVerticalLineDialog {

    private guiDialog d_dialog;
    private guiDoubleField d_xTextField;
    private boolean ok = false;

    public InsertVerticalLineDialog(JFrame owner, int gridType) {

        d_dialog = new guiDialog(owner, "Add Vertical Line", 9);

        Container p = d_dialog.getDialogPane();
        p.setLayout(new BorderLayout());
        JPanel body = new JPanel();
        body.setLayout(new GridBagLayout());

        guiLabel l = new guiLabel("X Position:");
        // gridType 1 relabels the field as Y, while 2 and any other value keep X.
        switch (gridType) {
            case 1:
                l.setText("Y Position:");
                break;
            case 2:
                l.setText("X Position:");
                break;
        }
        
        d_xTextField = new guiDoubleField(0.0);

        GridBagUtil.add(body, l, 0, 0, 1, 1, 0, 0, 0, 0, 10,
                0.0, 0.0, 17);
        GridBagUtil.add(body, d_xTextField, 1, 0, 1, 1, 0, 12, 0,
                0, 10, 0.0, 0.0, 17);

        p.add(body, BorderLayout.CENTER);
        d_dialog.pack();

    }

    public boolean doModal() {
        // Centering uses the packed size; for example, a 1920x1080 screen and a 300x100 dialog
        // place it at (810, 490).
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension wd = d_dialog.getSize();
        d_dialog.setLocation(d.width / 2 - wd.width / 2, d.height / 2 - wd.height / 2);
        return (d_dialog.doModal() == 1);
    }

    public void setXPos(double val) {
        d_xTextField.setValue(val);
    }

    public double getXPos() {
        // The cast and unboxing need getValue to hold a non-null Double.
        return (Double) d_xTextField.getValue();
    }
}
