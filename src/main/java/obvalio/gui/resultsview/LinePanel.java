/*
 * Panel whose grid holds a header row with X, Y and Z labels in columns 1 to 3, then one row per
 * point with its label in column 0 and three coordinate fields. setPt1 and setPt2 copy a Point3d's
 * x, y and z into the fields. getPt1 and getPt2 build a new Point3d from the fields on each call,
 * so changing the returned point does not change the panel.
 */
package obvalio.gui.resultsview;

import java.awt.Container;
import java.awt.GridBagLayout;

import javax.vecmath.Point3d;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * A {@code guiPanel} for editing a line made of two 3D points.
 */
public class LinePanel extends guiPanel {

    /**
     * Fields for point 1; the three after them hold point 2.
     */
    private guiDoubleField d_fldX1;
    private guiDoubleField d_fldY1;
    private guiDoubleField d_fldZ1;
    private guiDoubleField d_fldX2;
    private guiDoubleField d_fldY2;
    private guiDoubleField d_fldZ2;


    /** Creates a new {@code LinePanel} */
    public LinePanel() {
        guiLabel labelX = new guiLabel("X Coordinate");
        guiLabel labelY = new guiLabel("Y Coordinate");
        guiLabel labelZ = new guiLabel("Z Coordinate");
        guiLabel label1 = new guiLabel("Point 1:");
        guiLabel label2 = new guiLabel("Point 2:");

        // Each field starts at 0.0, so the getters return the origin before any point is set.
        d_fldX1 = new guiDoubleField(0.0);
        d_fldY1 = new guiDoubleField(0.0);
        d_fldZ1 = new guiDoubleField(0.0);
        d_fldX2 = new guiDoubleField(0.0);
        d_fldY2 = new guiDoubleField(0.0);
        d_fldZ2 = new guiDoubleField(0.0);

        Container pane = this;
        pane.setLayout(new GridBagLayout());

        // Column 0 of the header row stays empty, above the "Point" labels.
        GridBagUtil.add(pane, labelX, 1, 0, 1,1, 0,12,12,6);
        GridBagUtil.add(pane, labelY, 2, 0, 1,1, 0,6,12,6);
        GridBagUtil.add(pane, labelZ, 3, 0, 1,1, 0,6,12,0);

        GridBagUtil.add(pane, label1, 0, 1, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldX1, 1, 1, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldY1, 2, 1, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldZ1, 3, 1, 1,1, 0,0,6,0);

        GridBagUtil.add(pane, label2, 0, 2, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldX2, 1, 2, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldY2, 2, 2, 1,1, 0,0,6,12);
        GridBagUtil.add(pane, d_fldZ2, 3, 2, 1,1, 0,0,6,0);

        // Glue takes up spare space in the panel.
        GridBagUtil.addGlue(pane);
    }


    /** Sets the first point for this panel */
    public void setPt1(Point3d pt) {
        d_fldX1.setValue(pt.x);
        d_fldY1.setValue(pt.y);
        d_fldZ1.setValue(pt.z);
    }

    /* Gets the first point configured in this panel */
    public Point3d getPt1() {
        // The casts expect each field to hold a Double.
        return new Point3d (((Double)d_fldX1.getValue()).doubleValue(),
                            ((Double)d_fldY1.getValue()).doubleValue(),
                            ((Double)d_fldZ1.getValue()).doubleValue() );
    }

    /** Sets the second point for this panel */
    public void setPt2(Point3d pt) {
        d_fldX2.setValue(pt.x);
        d_fldY2.setValue(pt.y);
        d_fldZ2.setValue(pt.z);
    }

    /** Gets the second point configured in this panel */
    public Point3d getPt2() {
        // As in getPt1, a new point is built from the fields on every call.
        return new Point3d (((Double)d_fldX2.getValue()).doubleValue(),
                            ((Double)d_fldY2.getValue()).doubleValue(),
                            ((Double)d_fldZ2.getValue()).doubleValue() );
    }


}
