/*
 * Dialog for entering a rectangular X/Y boundary in four number fields, laid out when constructed.
 * Callers fill it with one of the public init overloads, read it back with getMin and getMax, and
 * validateData rejects boundaries where a maximum is not above its minimum or one side is over 1e8
 * times the other.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.vecmath.Point2d;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

public class EditBoundsDlg
extends guiDialog
{
/**
 * The index order is X min, X max, Y min, Y max, which the layout, init(Point2d, Point2d), getMin
 * and getMax all depend on.
 */
private guiDoubleField[] d_flds = null;

public
EditBoundsDlg(JDialog  parent)
{
  super(parent, "Set Boundary", 9);
  init();
}
public
EditBoundsDlg(JFrame parent)
{
  super(parent, "Set Boundary", 9);
  init();
}

public boolean
validateData(boolean silent, boolean getForMacro)
{
  // Runs the base-class checks first and stops if they fail.
  if(!super.validateData(silent, getForMacro)) return false;

  Point2d min = getMin();
  Point2d max = getMax();
  double x_dist = max.x - min.x;
  double y_dist = max.y - min.y;

  // Equal minimum and maximum are rejected too, which also keeps the ratio below from dividing by
  // zero.
  if(x_dist <= 0) {
    showMessageBox("The X minimum boundary is larger than\n"
        + "or equal to the X maximum boundary.\n"
        + "Click OK and correct this entry.\n");
    return false;
  }
  if(y_dist <= 0) {
    showMessageBox("The Y minimum boundary is larger than\n"
        + "or equal to the Y maximum boundary.\n"
        + "Click OK and correct this entry.\n");
    return false;
  }

  // The ratio is the longer side over the shorter one; e.g. X 0..1e9 and Y 0..5 gives 2e8, which
  // is rejected. Both sides are positive by this point, so abs leaves the value unchanged.
  double ratio = 1.0;
  if (x_dist > y_dist) {
    ratio = Math.abs(x_dist/y_dist);
  }
  else {
    ratio = Math.abs(y_dist/x_dist);
  }

  if (ratio > 1.0E8) {
    showMessageBox("Model boundary values must be within a range of 1.0E8.");
    return false;
  }
  return true;
}

private void
init()
{
  guiLabel[] lbl = new guiLabel[4];
  lbl[0] = new guiLabel("X Min:");
  lbl[1] = new guiLabel("X Max:");
  lbl[2] = new guiLabel("Y Min:");
  lbl[3] = new guiLabel("Y Max:");

  d_flds = new guiDoubleField[4];
  d_flds[0] = new guiDoubleField();
  d_flds[1] = new guiDoubleField();
  d_flds[2] = new guiDoubleField();
  d_flds[3] = new guiDoubleField();

  Container pane = getDialogPane();
  pane.setLayout(new GridBagLayout());

  int x = 0;
  // Runs for i = 0 and i = 2, so the X pair sits on grid row 0 and the Y pair on row 2. Each row
  // is placed as label, field, label, field in columns 0 to 3.
  for(int i=0; i < 4; i+=2) {
    x = 0;
    GridBagUtil.add(pane, lbl[i],
        x++, i, 1, 1, 0, 0,
        6, 12, 0, 0.0, 0.0,
        17);
    GridBagUtil.add(pane, d_flds[i],
        x++, i, 1, 1, 0, 0,
        6, 12, 0, 0.0, 0.0,
        17);
    GridBagUtil.add(pane, lbl[i+1],
        x++, i, 1, 1, 0, 0,
        6, 12, 0, 0.0, 0.0,
        17);
    GridBagUtil.add(pane, d_flds[i+1],
        x, i, 1, 1, 0, 0,
        6, 0, 0, 0.0, 0.0,
        17);
  }
}
public void
init(Rectangle2D rect)
{ init(new Point2d(rect.getMinX(), rect.getMinY()), new Point2d(rect.getMaxX(), rect.getMaxY())); }
public void
init(Point2d min, Point2d max)
{
  d_flds[0].setValue(min.x);
  d_flds[1].setValue(max.x);
  d_flds[2].setValue(min.y);
  d_flds[3].setValue(max.y);
}

/**
 * The min point takes fields 0 and 2, with each value cast to Double.
 */
public Point2d
getMin()
{ return new Point2d(((Double)d_flds[0].getValue()).doubleValue(),
                     ((Double)d_flds[2].getValue()).doubleValue()); }

public Point2d
getMax()
{ return new Point2d(((Double)d_flds[1].getValue()).doubleValue(),
                     ((Double)d_flds[3].getValue()).doubleValue()); }

} // end of EditBoundsDlg class
