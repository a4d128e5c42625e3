/*
 * Base dialog for entering a new well: a name field and an editable three-column table of ordered
 * X, Y, Z points. Callers run doModal, then read getName and getModel when it returns 1.
 * validateData rejects blank names, fewer than two points, blank cells and repeated points.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.table.TableModel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

public abstract class AddWellDlg extends guiDialog
{
    private guiTextField   d_name;
    private guiTableEditor d_editor;
    private Vector         d_allWellNames;
    
    public AddWellDlg(JFrame owner)
    {
        super(owner, "Add Well", 9);

        Container p = getDialogPane();

        p.setLayout(new GridBagLayout());

        // name textbox
        GridBagUtil.add(p, new JLabel("Name:"),
                           0, 0, 1, 1,
                           0, 12, 12, 12, 0,
                           0.0, 0.0, 17);
        
        // The default name numbers wells one past the current count, so a document with 2 wells
        // proposes "Well 3".
        d_name = new guiTextField("Well " + (ObvaLio.getApp().
                                             getDocument().
                                             getWells().size() + 1));
        GridBagUtil.add(p, d_name,
                           1, 0, 1, 1,
                           0, 0, 12, 12, 0,
                           0.0, 0.0, 18);

        // geometry title
        GridBagUtil.add(p, new TitleSeparator("Ordered Well Coordinates"),
                           0, 1, 2, 1,
                           0, 12, 0, 12);

        // table editor (x,y,z)
        String[] headings = new String[] { "X", "Y", "Z" };
        d_editor = new guiTableEditor(guiTableUtil.fixedColumnTable(
                          headings,
                          new Class[] { Double.class, Double.class, Double.class }), 30);
        d_editor.setPreferredSize(new Dimension(400, 300));
        GridBagUtil.add(p, d_editor,
                           0, 2, 2, 1,
                           12, 12, 0, 0, 0,
                           1.0, 1.0, 18);
    }

    /**
     * A result of 1 marks the document modified here, before the caller reads the fields and adds
     * the well.
     */
    public int doModal()
    {
        int response = super.doModal();

        if (response==1)
        {
            ObvaLio.document().setModified();
        }
        
        return response;
    }

    public String getName()
    {
        return d_name.getText();
    }
    
    public TableModel getModel()
    {
        return d_editor.getTable().getModel();
    }
    
    /**
     * Compares each row with every earlier row through Vector.contains, which calls
     * DoubleTriplet.equals, so hashing plays no part. For example, rows (0,0,0), (1,0,5), (0,0,0)
     * fail at the third row. The cost grows with the square of the row count.
     */
    private boolean noTwoPointsSame()
    {
        TableModel m = d_editor.getTable().getModel();
        Vector v = new Vector(m.getRowCount());
        
        for (int i=0; i<m.getRowCount(); ++i)
        {
            DoubleTriplet a = new DoubleTriplet(guiTableUtil.getDouble(m, i, 0),
                                                guiTableUtil.getDouble(m, i, 1),
                                                guiTableUtil.getDouble(m, i, 2));
        
            if (v.contains(a))
            {
                return false;
            }
            else
            {
                // add new points
                v.add(a);
            }
        }
        
        return true;
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message, requests
     * focus and returns false. The blank-cell check comes before the duplicate check so
     * noTwoPointsSame reads only filled cells.
     */
    public boolean validateData(boolean verbose, boolean fatal)
    {
        if(!super.validateData(verbose, fatal))
        {
            return false;
        }

	    // The name is trimmed first, so a name of only whitespace counts as blank.
	    if (d_name.getValue().trim().length() < 1)
	    {
	        showMessageBox("Error: Blank names are not permitted. \nPlease enter a valid name.");
            requestFocusHack();
		    return false;
	    }
        
        TableModel m = d_editor.getTable().getModel();
        
        if (m.getRowCount() < 2)
        {
            showMessageBox("You must enter at least two\npoints to define a well.");
            requestFocusHack();
            return false;
        }

        if (guiTableUtil.containsNull(m))
        {
            showMessageBox("Error: Blank cell values are not permitted.\n" +
                           "Please enter all 3 coordinates for each point on the well");
            requestFocusHack();
            return false;
        }
        
        if (!noTwoPointsSame())
        {
            showMessageBox("Error: Duplicate coordinates not permitted.");
            requestFocusHack();
            return false;
        }

        return true;
    }
    
    /**
     * Holds one point for the duplicate check. Equality is exact on all three coordinates, so 0.0
     * and -0.0 match, a NaN never matches, and points that differ only by rounding count as
     * distinct.
     */
    private class DoubleTriplet
    {
        double d_x;
        double d_y;
        double d_z;
        
        public DoubleTriplet(double x, double y, double z)
        {
            d_x = x;
            d_y = y;
            d_z = z;
        }
        
        public double getX() { return d_x; }
        public double getY() { return d_y; }
        public double getZ() { return d_z; }
        
        public boolean equals(Object o)
        {
            if (o == this)
            {
                return true;
            }
            else if (o instanceof DoubleTriplet)
            {
                return ((DoubleTriplet)o).getX()==d_x &&
                       ((DoubleTriplet)o).getY()==d_y &&
                       ((DoubleTriplet)o).getZ()==d_z;
            }
            
            return false;
        }
    }
}
