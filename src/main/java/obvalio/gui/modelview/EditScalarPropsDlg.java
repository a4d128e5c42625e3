package obvalio.gui.modelview;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obvalio.gui.modelview.util.VisualizationProps;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.SpinBox;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

/**
 * Dialog used to modify/create ScalarProps objects
 */
public class EditScalarPropsDlg extends guiDialog {
    // records positions of items
    private int d_nextRow, d_nextCol;
    // controls
    private guiCheckBox d_ckGray;
    private guiCheckBox d_autoBox;
    private guiDoubleField d_minField, d_maxField;
    private guiCheckBox d_clippingBox, d_logBox;
    private SpinBox d_numColorsSpn;

    // the properties we are editing
    private VisualizationProps d_props;

    /**
     * ctor
     */
    public EditScalarPropsDlg(JFrame frame, VisualizationProps props) {
        super(frame, "Scalar Properties", 9);

        d_props = props;
        guiLabel maxLbl, minLbl;

        JPanel content = getDialogPane();
        content.setLayout(new GridBagLayout());

        // auto checkbox
        d_autoBox = new guiCheckBox("Auto. Range");
        GridBagUtil.add(content, d_autoBox, next(), row(), 2, 1, 0, 0, 0, 0);
        newLine();

        // "max" label/field
        maxLbl = new guiLabel("Max:");
        GridBagUtil.add(content, maxLbl, next(), row(), 1, 1, 
                        6, 18, 0, 0);
        d_maxField = new guiDoubleField();
        GridBagUtil.add(content, d_maxField, next(), row(), 1, 1, 
                        5, 6, 
                        0, 0, 2, 1.0, 0.0);
        newLine();

        // "min" label/field
        minLbl = new guiLabel("Min:");
        GridBagUtil.add(content, minLbl, next(), row(), 1, 1, 
                        6, 18, 0, 0);
        d_minField = new guiDoubleField();
        GridBagUtil.add(content, d_minField, next(), row(), 1, 1, 
                        5, 6, 
                        0, 0, 2, 1.0, 0.0);
        newLine();

        // clipping?
        d_clippingBox = new guiCheckBox("Hide (clip) values outside range");
        GridBagUtil.add(content, d_clippingBox, next(), row(), 2, 1, 
                        6, 18, 0, 0);
        newLine();

        // link max, min, clip box and control with auto
        LinkStatus.link(d_autoBox, true, new Component[] {
                        minLbl, d_minField, 
                        maxLbl, d_maxField, 
                        d_clippingBox});

        // log. scale
        d_logBox = new guiCheckBox("Logarithmic Scale");
        GridBagUtil.add(content, d_logBox, next(), row(), 2, 1, 
                        12, 0, 0, 0);
        newLine();

        // grayscale
        d_ckGray = new guiCheckBox("Grayscale");
        GridBagUtil.add(content, d_ckGray, next(), row(), 2, 1, 
                        12, 0, 0, 0);
        newLine();

        // num. colors label/spinner
        GridBagUtil.add(content, new JLabel("Num. Colors:"), next(), row(), 
                        1, 1, 
                        12, 0, 0, 0);
        d_numColorsSpn = new SpinBox(2, 2, 256);
        GridBagUtil.add(content, d_numColorsSpn, next(), row(), 1, 1, 
                        12, 6, 0, 0);
    }

    /**
     * moves to the next row
     */
    protected void newLine() {
        d_nextRow++;
        // The column restarts at 0 on every new row.
        d_nextCol = 0;
    }

    /**
     * grid positioning scheme
     */
    protected int next() {
        // Post-increment hands out the current column and then advances it, so successive calls on
        // one row return 0, 1, and so on.
        return d_nextCol++;
    }

    /**
     * grid positioning scheme
     */
    protected int row() {
        return d_nextRow;
    }

    /**
     * sets "info" based on the contents of the controls
     */
    protected void saveData(VisualizationProps info) {
        // min/max
        if (d_autoBox.isSelected()) {
            info.setAuto(true);
        } else { 
            // When Auto. Range is checked, the typed bounds are not saved, so whatever bounds the
            // props already hold are kept.
            info.setDisplayBounds(
                ((Double)d_minField.getValue()).doubleValue(),
                ((Double)d_maxField.getValue()).doubleValue()
            );
        }
        info.setClipping(d_clippingBox.isSelected());

        // log/num. colors
        info.setLogarithmic(d_logBox.isSelected());
        info.setNumberOfColors(d_numColorsSpn.getValue());
        info.setGrayscale(d_ckGray.isSelected());
    }

    /**
     * sets the contents of the controls based on "info"
     */
    protected void loadData(VisualizationProps info) {
        // min/max
        d_autoBox.setSelected(info.isAuto());
        d_minField.setValue(info.getMin());
        d_maxField.setValue(info.getMax());
        d_clippingBox.setSelected(info.isClipping());

        // log/num. colors
        d_logBox.setSelected(info.isLogarithmic());
        d_numColorsSpn.setValue(info.getNumberOfColors());
        d_ckGray.setSelected(info.getGrayscale());
    }

    /**
     * overidden to load the dialog properties into the controls
     */
    @Override public int doModal() {
        // Props are copied into the controls before the modal loop starts, so the dialog always
        // opens on the current values of d_props.
        loadData(d_props);
        int act = super.doModal();

        // Only a result of 1 writes the controls back. Any other result leaves d_props exactly as
        // it was.
        if (act == 1) {
            saveData(d_props);
        }
        return act;
    }

    /**
     * overridden to perform checks on the data
     */
    @Override 
    public boolean validateData(boolean wasOK, boolean justGotFocus) {
        if (!super.validateData(wasOK, justGotFocus)) {
            return false;
        }

        // Both fields are read even in auto mode. The casts assume the fields hold Double values.
        double min = ((Double)d_minField.getValue()).doubleValue();
        double max = ((Double)d_maxField.getValue()).doubleValue();

        // error if min and max are equal
        if (!d_autoBox.isSelected() && min == max) {
            JOptionPane.showMessageDialog(
                this, // modal parent
                // message
                "The minumum and maximum values of the range are the same. "
                    + "Please enter a non-zero range.",
                "Error", // title 
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        
        // check to see if min > max; if so, ask user if swap is ok
        if (!d_autoBox.isSelected() && min > max) {
            int res = JOptionPane.showConfirmDialog(
                this, // modal parent
                // message
                "The minumum range value is greater than the maximum value. "
                    + "Ok to swap them?",
                "Warning", // title 
                JOptionPane.YES_NO_OPTION
            );

            // The swap changes only the controls. saveData later reads the swapped values, so min
            // 10 and max 5 are stored as min 5 and max 10.
            if (res == JOptionPane.YES_OPTION) { // yes
                // swap values in controls
                d_minField.setValue(max);
                d_maxField.setValue(min);
            } else { // no
                // Declining the swap keeps the dialog open with the reversed values still in
                // place.
                return false;
            }
        }

        return true;
    }
}
