/*
 * Modal dialog that edits one VectorProps: an automatic or explicit min/max range with optional
 * clipping, a logarithmic scale, and coloring by magnitude or by one solid color. Controls are
 * placed row by row with a small layout cursor (newLine, next, row) over a GridBag grid. doModal
 * loads the props into the controls, runs the base modal loop and writes them back only when it
 * returns 1; any other status leaves the props untouched.
 */
package obvalio.gui.resultsview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import obvalio.gui.resultsview.data.VectorProps;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.colorscheme.ColorChooser;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

/**
 * A dialog for configuring vectors.
 */
class EditVectorPropsDlg extends guiDialog {

    /**
     * Edited in place: doModal loads from and saves to this same object.
     */
    private VectorProps d_props;
    private guiCheckBox d_autoBox;
    private guiDoubleField d_minField;
    private guiDoubleField d_maxField;
    private guiCheckBox d_clippingBox;
    private guiCheckBox d_logBox;

    private JRadioButton d_solidBtn;
    private JRadioButton d_magBtn;
    private ColorChooser d_colorChooser;

    /**
     * Layout cursor, both starting at 0; newLine and next advance it.
     */
    private int d_nextRow;
    private int d_nextCol;


    /** Creates a new {@code EditVectorPropsDlg}. */
    public EditVectorPropsDlg(JFrame parent, VectorProps props) {
        super(parent, "Vector Properties", 9);

        d_props = props;
        JPanel pane = getDialogPane();
        pane.setLayout(new GridBagLayout());

        // row 0
        d_autoBox = new guiCheckBox("Auto. Range");
        // Row 0, column 0, spanning two columns.
        GridBagUtil.add(pane, d_autoBox, next(), row(), 2,1, 0,0,0,0);

        // row 1
        newLine();
        guiLabel minLabel = new guiLabel("Min:");
        GridBagUtil.add(pane, minLabel, next(), row(), 1,1, 6,18,0,0);
        d_minField = new guiDoubleField();
        GridBagUtil.add(pane, d_minField, next(), row(), 1,1, 5,6,0,0,
                GridBagConstraints.HORIZONTAL, 1, 0 );

        // row 2
        newLine();
        guiLabel maxLabel = new guiLabel("Max:");
        GridBagUtil.add(pane, maxLabel, next(), row(), 1,1, 6,18,0,0);
        d_maxField = new guiDoubleField();
        GridBagUtil.add(pane, d_maxField, next(), row(), 1,1, 5,6,0,0,
                GridBagConstraints.HORIZONTAL, 1, 0 );

        // row 3
        newLine();
        d_clippingBox = new guiCheckBox("Hide (clip) values outside range");
        GridBagUtil.add(pane, d_clippingBox, next(), row(), 2,1, 6,18,0,0);

        // Moves the cursor to row 4 before the log box; the link call in between places nothing.
        newLine();
        // Ties the min and max labels and fields and the clipping box to the Auto. Range box
        // through LinkStatus.
        LinkStatus.link(d_autoBox, true, new Component[] {
                minLabel, d_minField, maxLabel, d_maxField, d_clippingBox
        });

        // row 4
        d_logBox = new guiCheckBox("Logarithmic Scale");
        GridBagUtil.add(pane, d_logBox, next(), row(), 2,1, 12,0,0,0);

        // row 5
        newLine();
        guiLabel colorLbl = new guiLabel("Vector Color:");
        GridBagUtil.add(pane, colorLbl, next(), row(), 1,1, 12,0,0,0);

        // row 6
        newLine();
        d_magBtn = new JRadioButton("Color By Magnitude");
        GridBagUtil.add( pane, d_magBtn, next(), row(), 2,1, 6,18,0,0 );

        // row 7
        newLine();
        d_solidBtn = new JRadioButton("Solid Color:");
        GridBagUtil.add( pane, d_solidBtn, next(), row(), 1,1, 6,18,0,0 );
        d_colorChooser = new ColorChooser(null, "Pick Color");
        JButton colorBtn = d_colorChooser.createEditorButton();
        // Ties the color picker button to the Solid Color radio button.
        LinkStatus.link(d_solidBtn, new Component[] {colorBtn});
        GridBagUtil.add(pane, colorBtn, next(), row(), 1,1, 6,6,0,0);

        // The group makes the two radio buttons exclusive; loadData always selects one of them.
        ButtonGroup group = new ButtonGroup();
        group.add(d_solidBtn);
        group.add(d_magBtn);
    }

    /** Starts a new row in the layout */
    protected void newLine() {
        // Each call moves to the next row and resets the column to 0.
        d_nextRow++;
        d_nextCol = 0;
    }

    /** Gets an available index to place a component at in the current
     *  row */
    protected int next() {
        // Post-increment: the first call in a row returns 0, the second 1.
        return d_nextCol++;
    }

    /** Gets the index of the current row in the layout */
    protected int row() {
        return d_nextRow;
    }


    /** Saves the values of this dialog to the given
     *  {@code VectorProps} */
    protected void saveData(VectorProps props) {
        // With auto on only setAuto(true) is called and the min and max fields are ignored;
        // otherwise their values become the display bounds.
        if (d_autoBox.isSelected())
            props.setAuto(true);
        else
            props.setDisplayBounds(((Double)d_minField.getValue()).doubleValue(),
                    ((Double)d_maxField.getValue()).doubleValue());

        props.setClipping(d_clippingBox.isSelected());
        props.setLogarithmic(d_logBox.isSelected());

        // The chooser's color is saved only when Solid Color is selected; otherwise coloring by
        // magnitude is set.
        if (d_solidBtn.isSelected())
            props.setSolidColor(d_colorChooser.getColor());
        else
            props.colorByMagnitude();
    }

    /** Loads the dialog from the given {@code VectorProps} */
    protected void loadData(VectorProps props) {
        d_autoBox.setSelected(props.isAuto());
        d_minField.setValue(props.getMin());
        d_maxField.setValue(props.getMax());
        d_clippingBox.setSelected(props.isClipping());
        d_logBox.setSelected(props.isLogarithmic());

        // The chooser is loaded with the stored solid color in either case, so switching to Solid
        // Color starts from that color.
        if (props.isSolidColor())
            d_solidBtn.setSelected(true);
        else
            d_magBtn.setSelected(true);
        d_colorChooser.setColor(props.getSolidColor());
    }

    /** Shows the dialog */
    @Override
    public int doModal() {
        loadData(d_props);
        int status = super.doModal();
        // Only status 1 writes the edits back.
        if (status == 1) {
            saveData(d_props);
        }
        return status;
    }
}
