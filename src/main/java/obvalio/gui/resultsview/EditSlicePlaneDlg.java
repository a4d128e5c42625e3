/*
 * Builds a grid with one row per slice plane, each row holding an axis combo, a coordinate field
 * and Scalar and Vectors check boxes, and writes edits straight into the ResultsView's slice
 * planes. Showing the dialog reads each plane back into its row with separate, while
 * d_initializing makes the listeners ignore the control events this loading fires. Later edits go
 * through the row's ChangeListener or its myField validation into liveUpdate, which rebuilds the
 * plane with planeFor and refreshes the legend and the view. validateData does the same for every
 * row at once. planeFor stores the coordinate as the negated fourth plane value and separate
 * negates it back, so Y at 2.5 becomes plane (0,1,0,-2.5).
 */
package obvalio.gui.resultsview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvalio.gui.resultsview.data.SlicePlane;
import obvalio.results.FluxUtil;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.util.Pair;

/**
 * A dialog for configuring the slice planes.
 */
class EditSlicePlaneDlg extends guiDialog {

    /**
     * Combo indices; they follow the order of the "X", "Y", "Z" labels and are the values planeFor
     * switches on.
     */
    private static final int X = 0;
    private static final int Y = 1;
    private static final int Z = 2;


    /**
     * Assigned last in the constructor, so nothing built before that point may use it.
     */
    final private ResultsView d_resultsView;
    /**
     * Sizes every per-row array; dialog row i edits the view's slice plane i and sits on grid row
     * i+1.
     */
    private int d_numPlanes; // the number of slice planes

    // an array of coordinate axis comboboxes, one for each slice plane
    private guiComboBox[] d_combos;
    // an array of coordinate fields, one for each slice plane
    private guiDoubleField[] d_coords;
    // an array of coordinate checkboxes to indicate scalar visibility for each
    // slice plane
    private JCheckBox[] d_showScalars;
    // an array of coordinate checkboxes to indicate vector visibility for each
    // slice plane
    private JCheckBox[] d_showVectors;
    // listeners of changes to the slice planes
    private ChangeListener[] d_listeners;
    // set to true while initializing the gui
    private boolean d_initializing;


    /**
     * Creates a new {@code EditSlicePlaneDlg}.
     * @param results the <tt>ResultsView</tt> displaying the slice planes
     * @param num the number of slice planes
     */
    public EditSlicePlaneDlg(ResultsView results, int num) {
        // The parent frame is found by walking up from the view's component.
        super((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, results.asComponent()),
              "Slice Planes",
              18 );

        // The arrays must exist before the loop below fills them.
        d_numPlanes = num;
        d_combos = new guiComboBox[d_numPlanes];
        d_coords = new guiDoubleField[d_numPlanes];
        d_showScalars = new JCheckBox[d_numPlanes];
        d_showVectors = new JCheckBox[d_numPlanes];
        d_listeners = new ChangeListener[d_numPlanes];

        JPanel pane = getDialogPane();
        pane.setLayout(new GridBagLayout());

        // The header labels take grid row 0, which is why plane rows are placed at i+1.
        GridBagUtil.add(pane, new JLabel("Axis:"), 0, 0, 1, 1, 0,0,0,6);
        GridBagUtil.add(pane, new JLabel("Coord:"), 1, 0, 1, 1, 0,0,0,6);
        GridBagUtil.add(pane, new JLabel("Scalar:"), 2, 0, 1, 1, 0,0,0,6,
                GridBagConstraints.HORIZONTAL, 1, 0, GridBagConstraints.CENTER);
        GridBagUtil.add(pane, new JLabel("Vectors:"), 3, 0, 1, 1, 0,0,0,0,
                GridBagConstraints.HORIZONTAL, 1, 0, GridBagConstraints.CENTER);

        String[] labels = new String[] { "X", "Y", "Z" };
        for (int i=0; i < d_numPlanes; i++) {
            // Column cursor; the four controls of a row take columns 0 to 3 in order.
            int col = 0;

            // One listener per row, shared by all four controls of that row, carries the row index
            // so it knows which plane to update.
            d_listeners[i] = new ChangeListener(i);

            d_combos[i] = new guiComboBox(labels);
            d_combos[i].addActionListener(d_listeners[i]);
            GridBagUtil.add(pane, d_combos[i], col++, i+1, 1,1, 5,0,0,5);

            // A myField rather than a plain field, so a value that passes validation is applied to
            // this row's plane at once.
            d_coords[i] = new myField(i);
            d_coords[i].addKeyListener(d_listeners[i]);
            GridBagUtil.add(pane, d_coords[i], col++, i+1, 1,1, 5,0,0,0,
                    GridBagConstraints.HORIZONTAL, 1, 0);

            d_showScalars[i] = new JCheckBox("");
            d_showScalars[i].addActionListener(d_listeners[i]);
			GridBagUtil.add(pane, d_showScalars[i], col++, i + 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1, 0,
					GridBagConstraints.CENTER);
            d_showVectors[i] = new JCheckBox("");
            d_showVectors[i].addActionListener(d_listeners[i]);
			GridBagUtil.add(pane, d_showVectors[i], col++, i + 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1, 0,
					GridBagConstraints.CENTER);
        }

        d_resultsView = results;
    }


    /** Sets the visibility of the dialog. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The Vectors box is enabled only when the results hold flux data; otherwise its
            // selection is left as it was and not loaded from the plane.
            boolean fluxData = FluxUtil.hasFluxData(d_resultsView.getResults());
            // Setting the controls below fires their listeners; the flag makes them return early
            // so a half-loaded row is not written back to the plane.
            d_initializing = true;
            for (int i=0; i < d_numPlanes; i++) {

                SlicePlane sp = d_resultsView.getSlicePlane(i);
                Pair<Integer, Double> p = separate(sp.getPlane());

                d_combos[i].setSelectedIndex(p.v1);
                d_coords[i].setValue(p.v2);
                d_showScalars[i].setSelected(sp.isScalarVisible());
                d_showVectors[i].setEnabled(fluxData);
                if (fluxData)
                    d_showVectors[i].setSelected(sp.isVectorVisible());
            }
            // Cleared before the dialog appears so that user edits apply live.
            d_initializing = false;
        }

        super.setVisible(visible);
    }

    /** Validates this dialog */
    @Override
    public boolean validateData(boolean checkRequired, boolean doErrorMsgs) {
        // Only when the base validation passes are the rows written, and then every plane is
        // reconfigured, not just the changed ones.
        boolean valid = super.validateData(checkRequired, doErrorMsgs);

        if (valid) {
            for (int i=0; i < d_numPlanes; i++)
                d_resultsView.getSlicePlane(i).config(
                        planeFor(d_combos[i].getSelectedIndex(),
                                 ((Double)d_coords[i].getValue()).doubleValue() ),
                        d_showScalars[i].isSelected(), d_showVectors[i].isSelected()
                );

            d_resultsView.updateLegend();
            d_resultsView.repaint();
        }

        return valid;
    }


    /** Applies the settings of a single row to its slice plane */
    private void liveUpdate(int i) {
        // Same reconfiguration as validateData but for one row; the cast expects the field to hold
        // a Double.
        d_resultsView.getSlicePlane(i).config(
            planeFor(d_combos[i].getSelectedIndex(),
                     ((Double)d_coords[i].getValue()).doubleValue() ),
            d_showScalars[i].isSelected(), d_showVectors[i].isSelected()
        );
        d_resultsView.updateLegend();
        d_resultsView.repaint();
    }


    /** Separates the plane into an axis and a coordinate (the point where the
     *  slice plane intersects the axis). */
    public static Pair<Integer, Double> separate(Plane3d pl) {
        int axis;

        // The normal is mapped to its nearest axis, so a tilted plane still gets an axis; any
        // other result falls back to X.
        switch (Util3D.getClosestAxis(pl.getNormal())) {
        case 0:
            axis = X;
            break;
        case 1:
            axis = Y;
            break;
        case 2:
            axis = Z;
            break;
        default:
            axis = X;
        }

        // Sanitize -0 into 0
        double coord = -pl.w;
        // In Java -0.0 == 0.0 is true, so this also matches +0.0; either way the result is
        // positive zero and the field never shows -0.0.
        if (coord == -0.0)
            coord = 0.0;

        return new Pair<Integer, Double>(axis, coord);
    }

    /** Converts an axis and a coordinate into a {@code Plane3d} */
    public static Plane3d planeFor(int axis, double coord) {
        // Any index other than 0, 1 or 2 throws; the combo only offers those three entries.
        switch (axis) {
        case X:
            return new Plane3d(1,0,0, -coord);
        case Y:
            return new Plane3d(0,1,0, -coord);
        case Z:
            return new Plane3d(0,0,1, -coord);
        default:
            throw new IllegalArgumentException
                ("SlicePlane.config(): Slice plane axis must be X, Y, or Z.");
        }
    }

    /** A listener for changes to the slice planes */
    class ChangeListener extends KeyAdapter implements ActionListener {
        /**
         * Index of the slice plane and dialog row this listener serves.
         */
        private int d_row;

        public ChangeListener(int row) {
            d_row = row;
        }

        public void actionPerformed(ActionEvent e) {
            slicePlaneChanged(e);
        }

        public void keyPressed(KeyEvent e) {
            slicePlaneChanged(e);
        }

        private void slicePlaneChanged(EventObject e) {
            // Events fired while setVisible loads the controls are ignored.
            if (d_initializing)
                return;

            Object source = e.getSource();

            // For an axis or coordinate change with scalars hidden, this branch only ticks the
            // Scalar box instead of calling liveUpdate; check box clicks always update.
            if ( (source instanceof JComboBox) || (source instanceof JTextField) ) {
                if (d_showScalars[d_row].isSelected())
                    liveUpdate(d_row);
                else
                    d_showScalars[d_row].setSelected(true);
            } else
                liveUpdate(d_row);
        }
    }

    /** A coordinate field */
	class myField extends guiDoubleField

	{

		/**
		 * Row whose plane this field's valid values are applied to.
		 */
		int d_row;

		public myField(int row) {

			super();
			// Auto validation is switched on; the override below applies each valid value to the
			// row's plane.
			setAutoValidate(true);
			d_row = row;
		}

		public boolean validateData() {

			// Checks required input and shows error messages; invalid input leaves the plane
			// unchanged.
			boolean ok = super.validateData(true, true);
			if (ok)
				liveUpdate(d_row);

			return ok;
		}
    }

}
