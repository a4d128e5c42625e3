/*
 * Builds a list of the names of every well in the current Tetrad document when the dialog is
 * constructed. Before the base dialog runs its own checks, it rejects a new well whose name
 * matches one already in that list. The list is filled once in the constructor and is not
 * refreshed afterwards.
 */
package obvalio.gui;

import java.util.Vector;

import javax.swing.JFrame;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.gui.Application;

public class AddWellDlgTetrad extends AddWellDlg {

    private Vector d_allWellNames;

    public AddWellDlgTetrad(JFrame parent) {
	super(parent);

	AttributeSet allAttrs =
		((TetradDoc) Application.getApp().getDocument())
			.getLegacyAttrs();
	// Reads the document's legacy attribute set and takes one well name per index from 0 to
	// getNumWells()-1. A document with no wells gives an empty list, so every name passes the
	// duplicate check.
	d_allWellNames = new Vector(getNumWells());
	for (int i = 0; i < getNumWells(); ++i) {
	    AttributeSet wellAttrs = TetradConstants.getWell(allAttrs, i);
	    d_allWellNames.add(TetradConstants.getNAMEW(wellAttrs));
	}
    }

    @Override
    public boolean validateData(boolean showErrorMsgs, boolean gainFocus) {

	// indexOf compares with equals against the names read at construction.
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

    /**
     * Asks the document each time it is called, so the count can differ from the size of
     * d_allWellNames if wells change.
     */
    protected int getNumWells() {
	return TetradConstants
		.getNumWells(((TetradDoc) Application.getApp().getDocument())
			.getLegacyAttrs());
    }
}
