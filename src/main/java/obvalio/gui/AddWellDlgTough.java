/*
 * Snapshots every well name in the current Tough document when the dialog opens. It refuses a name
 * that is already used before deferring to the base dialog's validation.
 */
package obvalio.gui;

import java.util.Vector;

import javax.swing.JFrame;

import obvalio.core.Attributes;

public class AddWellDlgTough extends AddWellDlg {

    Vector d_allWellNames;

    public AddWellDlgTough(JFrame parent) {
	super(parent);

	ToughDoc doc = ToughDoc.getToughDoc();
	Attributes attrs = doc.getDefaultAttributes();

	d_allWellNames = new Vector(doc.getWells().size());
	// There is one entry per well in doc.getWells(), read from its "TOUGH_WellName" attribute.
	for (Attributes wellAttrs : doc.getWells()) {
	    d_allWellNames.add(wellAttrs.getString("TOUGH_WellName"));
	}
    }

    @Override
    public boolean validateData(boolean showErrorMsgs, boolean gainFocus) {

	// A match shows the message, returns focus to the dialog and returns false, so the base checks
	// never run.
	int index = d_allWellNames.indexOf(super.getName());
	if (index >= 0) {
	    showMessageBox("The name "
		    + super.getName()
		    + " is already in use.\nPlease give the well a different name.");
	    requestFocusHack();
	    return false;

	} else {
	    return super.validateData(showErrorMsgs, gainFocus);
	}
    }
}
