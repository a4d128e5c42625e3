/*
 * Dialog with one number field per axis, for the X, Y and Z scale factors. Rows 0 to 2 hold a
 * label and its field. The setters and getters read and write the same array slots: 0 for X, 1 for
 * Y and 2 for Z.
 */
package obvalio.gui;

import java.awt.Window;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.DoubleVR;

/**
 * Asks for the display scale factor of each axis of a grid editor. Factors must be above zero.
 */
public class ScaleAxisDialog extends guiDialog
{
    /**
     * Index 0 is X, 1 is Y and 2 is Z; every setter and getter relies on this order.
     */
    private final guiDoubleField[] d_factors = new guiDoubleField[3];

    public ScaleAxisDialog(Window owner)
    {
        super(owner, "Axis Scaling", 9);
        guiPanel pane = getDialogPane();
        String[] labels = { "X Factor:", "Y Factor:", "Z Factor:" };
        for (int i = 0; i < 3; i++)
        {
            // Each field starts at 1.0, meaning no scaling, and its range only accepts values
            // above zero.
            d_factors[i] = new guiDoubleField(1.0, DoubleVR.above(0.0, false));
            // Labels go in column 0 and fields in column 1 of row i, so each factor sits beside
            // its label.
            GridBagUtil.add(pane, new guiLabel(labels[i]), 0, i, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(pane, d_factors[i], 1, i, 1, 1, 0, 0, 6, 0);
        }
    }

    public void setFactorX(double f) { d_factors[0].setValue(f); }
    public void setFactorY(double f) { d_factors[1].setValue(f); }
    public void setFactorZ(double f) { d_factors[2].setValue(f); }

    public double getFactorX() { return d_factors[0].getValue(); }
    public double getFactorY() { return d_factors[1].getValue(); }
    public double getFactorZ() { return d_factors[2].getValue(); }
}
