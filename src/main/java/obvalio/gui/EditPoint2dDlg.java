/*
 * A modal dialog that edits a Point2d through two number fields, X and Y, laid out in one row.
 * Callers load a point with setPoint, show the dialog, and read the result with getPoint, which
 * builds a new Point2d from the fields.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.vecmath.Point2d;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;

/**
 * Edit point dialog box.
 */
public class EditPoint2dDlg extends guiDialog
{
	// GUI components
	private guiDoubleField[] d_flds;
	
	/**
	 * Construct a dialog box with a modal parent dialog box.
	 * @param parent parent dialog box
	 */
	public EditPoint2dDlg(JDialog parent)
	{
		super(parent, "Edit", 9);
		init();
	}
						   
	/**
	 * Construct a dialog box with a modal parent frame.
	 * @param parent parent frame
	 */
	public EditPoint2dDlg(JFrame parent)
	{
		super(parent, "Edit", 9);
		init();
	}

	/**
	 * Initialize the dialog box.
	 */
	private void init()
	{
		//	Labels
		guiLabel[] lbls = {
			new guiLabel("X:"),
			new guiLabel("Y:"),
			};
		
		//	Fields
		guiDoubleField[] flds = {
			new guiDoubleField(),
			new guiDoubleField(),
			};
		// Kept so setPoint and getPoint can reach the fields after init returns.
		d_flds = flds;
		
		Container pane = getDialogPane();
		pane.setLayout(new GridBagLayout());
		
		// Walks the columns 0 to 3 for label X, field X, label Y and field Y, all in row 0.
		int idx = 0;
		
		//	Label x
		GridBagUtil.add(pane, lbls[0], idx++, 0, 1, 1, 0, 0, 6, 12, 0,
							0.0, 0.0, GridBagConstraints.WEST);
		
		//	Edit field x
		GridBagUtil.add(pane, flds[0], idx++, 0, 1, 1, 0, 0, 6, 12, 0,
							0.0, 0.0, GridBagConstraints.WEST);
		
		//	Label y
		GridBagUtil.add(pane, lbls[1], idx++, 0, 1, 1, 0, 0, 6, 12, 0,
							0.0, 0.0, GridBagConstraints.WEST);
		
		//	Edit field y
		GridBagUtil.add(pane, flds[1], idx++, 0, 1, 1, 0, 0, 6, 0, 0,
							0.0, 0.0, GridBagConstraints.WEST);
	}

	/**
	 * Set point.
	 * @param p point
	 */
	public void setPoint(Point2d p)
	{
		d_flds[0].setValue(p.x);
		d_flds[1].setValue(p.y);
	}
	
	/**
	 * Get point.
	 * @return point
	 */
	public Point2d getPoint()
	{
		// Each field's value must be a Double, or the cast fails; the returned point is new and
		// not the one given to setPoint.
		return new Point2d(((Double)d_flds[0].getValue()).doubleValue(),
						   ((Double)d_flds[1].getValue()).doubleValue());
	}
	
}
