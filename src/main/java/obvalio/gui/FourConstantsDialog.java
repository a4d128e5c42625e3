/*
 * Collects four double values through a modal dialog. The constructor stores the initial values
 * first, and the inner DataPanel reads them into four fields under up to three centered header
 * lines. doModal centers and shows the dialog. After a result of 1, it validates the fields one by
 * one and copies all four values only if every field passes. The getters therefore return the new
 * values after a successful doModal, and the constructor's values otherwise.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;

public class FourConstantsDialog {

   private guiDialog d_dialog;

   private guiDoubleField d_1Field;
   private guiDoubleField d_2Field;
   private guiDoubleField d_3Field;
   private guiDoubleField d_4Field;

   /**
    * These hold the constructor's values until doModal succeeds, and are then replaced by the
    * field contents.
    */
   private double d_value1;
   private double d_value2;
   private double d_value3;
   private double d_value4;

   private DataPanel d_dataPanel;


    /**
     * Make the dialog
     *
     * @param parent Frame that owns this dialog.
     */

    public FourConstantsDialog(JFrame  	parent,
                        String 	header1,
			String  header2,
			String	header3,
			String	label1,
			double	value1,
			String	label2,
			double  value2,
			String	label3,
			double	value3,
			String	label4,
			double value4) {

    	// Must precede the DataPanel construction below, which seeds its fields from these values.
    	d_value1 = value1;
    	d_value2 = value2;
    	d_value3 = value3;
    	d_value4 = value4;

        d_dialog = new guiDialog(parent, "Edit Constants", 9);
        Container pane = d_dialog.getDialogPane();
        pane.setLayout(new BorderLayout());
        // DataPanel is an inner class, so while it is built it assigns d_1Field through d_4Field,
        // which doModal later reads.
        pane.add(new DataPanel(header1, header2, header3,label1,label2,label3,label4), BorderLayout.CENTER);

        d_dialog.pack();
    }

    /**
     * Show the dialog modally
     *
     * @return true if OK was selected
     */
    public boolean doModal() {
	    // Centers on the screen: a 1920x1080 screen and a 400x200 dialog give location (760, 440).
	    Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension ds = d_dialog.getSize();
	    d_dialog.setLocation(ss.width/2-ds.width/2,ss.height/2-ds.height/2);
        // Only a result of 1 leads to validation; any other result returns false and leaves the
        // values unchanged.
        if (d_dialog.doModal() == 1) {
	    boolean formatOK =true;
	    // The else-if chain stops at the first invalid field, so later fields are not validated.
	    if (!d_1Field.validateData(true, true))
		formatOK = false;
	    else if(!d_2Field.validateData(true,true))
		formatOK = false;
	    else if(!d_3Field.validateData(true,true))
		formatOK = false;
	    else if(!d_4Field.validateData(true,true))
		formatOK = false;

	    	// Values are copied only when all four fields pass, so a single failure keeps every
	    	// previous value.
	    	if (formatOK) {
		   d_value1 = ((Double)d_1Field.getValue()).doubleValue();
		   d_value2 = ((Double)d_2Field.getValue()).doubleValue();
		   d_value3 = ((Double)d_3Field.getValue()).doubleValue();
		   d_value4 = ((Double)d_4Field.getValue()).doubleValue();
		   return true;
		}
		else
		    return false;
	 }
	 else
	 return false;
    }

    /**
     * Returns the constructor's value unless doModal has returned true.
     */
    public double getValue1() {
	return d_value1;
    }
    public double getValue2() {
	return d_value2;
    }
    public double getValue3() {
	return d_value3;
    }
    public double getValue4() {
	return d_value4;    
    }

    /**
     * Header rows 0 to 2 are added only for non-empty strings, and they span the full width. Each
     * header must be non-null, since length() is called on it. The label and field rows keep fixed
     * grid rows 3 to 6 whether or not headers are present.
     */
    class DataPanel extends JPanel {
	
	public DataPanel(String  header1,
			String  header2,
			String  header3,
			String	label1,
			String	label2,
			String	label3,
			String	label4) {
	


	    setLayout(new GridBagLayout());

	    // One constraints object is reused for every component, so each block must reset the
	    // fields it depends on. Values left over from the previous block carry into the next one.
	    GridBagConstraints constraints = new GridBagConstraints();

	    //Add the text strings 
	    if(header1.length() !=0) {
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0,0,5,0);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		add(new JLabel(header1),constraints);
	    }
	    if(header2.length() !=0) {
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(0,0,5,0);
		constraints.weightx = 0.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		add(new JLabel(header2),constraints);
	    }
	    if(header3.length() !=0) {
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.insets = new Insets(0,0,5,0);
		constraints.weightx = 0.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		add(new JLabel(header3),constraints);
	    }

	    //Label1
	    constraints.gridx = 0;
	    constraints.gridy = 3;
	    // The 12-pixel right inset keeps each label apart from its field.
	    constraints.insets = new Insets(0,0,5,12);
	    constraints.gridwidth = 1;
	    constraints.weightx = 0.0;
	    constraints.anchor = GridBagConstraints.WEST;
	    add(new JLabel(label1), constraints);
	    //Field1
	    constraints.gridx = 1;
	    constraints.insets = new Insets(0,0,5,0);
	    d_1Field = new guiDoubleField();
	    d_1Field.setValue(d_value1);
	    d_1Field.setHorizontalAlignment(SwingConstants.RIGHT);
	    // Fields fill horizontally with weightx 1 and take all extra width, while labels keep
	    // weightx 0.
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    add(d_1Field,constraints);
	    
	    //label2
	    constraints.gridx = 0;
	    constraints.gridy = 4;
	    constraints.insets = new Insets(0,0,5,12);
	    constraints.weightx = 0.0;
	    constraints.anchor = GridBagConstraints.WEST;
	    // Resets fill to NONE so that this label does not stretch like the field added before it.
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.weightx = 0.0;
	    add(new JLabel(label2), constraints);
	    //Field2
	    constraints.gridx = 1;
	    constraints.insets = new Insets(0,0,5,0);
	    d_2Field = new guiDoubleField();
	    d_2Field.setValue(d_value2);
	    d_2Field.setHorizontalAlignment(SwingConstants.RIGHT);
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    add(d_2Field,constraints);

	    //label3
	    constraints.gridx = 0;
	    constraints.gridy = 5;
	    constraints.insets = new Insets(0,0,5,12);
	    constraints.weightx = 0.0;
	    constraints.anchor = GridBagConstraints.WEST;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.weightx = 0.0;
	    add(new JLabel(label3), constraints);
	    //Field3
	    constraints.gridx = 1;
	    constraints.insets = new Insets(0,0,5,0);
	    d_3Field = new guiDoubleField();
	    d_3Field.setValue(d_value3);
	    d_3Field.setHorizontalAlignment(SwingConstants.RIGHT);
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    add(d_3Field, constraints);

	    //label4
	    constraints.gridx = 0;
	    constraints.gridy = 6;
	    constraints.insets = new Insets(0,0,5,12);
	    constraints.weightx = 0.0;
	    constraints.anchor = GridBagConstraints.WEST;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.weightx = 0.0;
	    add(new JLabel(label4), constraints);
	    //Field4
	    constraints.gridx = 1;
	    constraints.insets = new Insets(0,0,5,0);
	    d_4Field = new guiDoubleField();
	    d_4Field.setValue(d_value4);
	    d_4Field.setHorizontalAlignment(SwingConstants.RIGHT);
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    add(d_4Field, constraints);
	    
		}
    }
}
