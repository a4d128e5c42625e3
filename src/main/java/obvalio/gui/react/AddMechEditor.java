/*
 * Adapts an AddMechEditorPanel to the IEditor contract for Attributes records. init loads a record
 * into the panel, and commit writes the panel's fields back into that same record. Observer
 * registration and the modified flag are both passed through to the panel, and preview does
 * nothing.
 */
package obvalio.gui.react;

import java.util.Observer;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;

import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiPanel;

public class AddMechEditor implements IEditor<Attributes> {
	private AddMechEditorPanel d_propsPanel;

	// /////////////////////////////////////////////////////////////////////////
	// / Constructors
	// /////////////////////////////////////////////////////////////////////////
	/** Constructor */
	public AddMechEditor(IT2React react) {
		super();
		d_propsPanel = new AddMechEditorPanel(react);
		// Starts unmodified so that a freshly built editor reports no pending changes.
		d_propsPanel.setModified(false);
	}

	// /////////////////////////////////////////////////////////////////////////
	// / IEditor Interface
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public void addObserver(Observer o) {
		getEditorPanel().addObserver(o);
	}

	@Override
	public void removeObserver(Observer o) {
		getEditorPanel().removeObserver(o);
	}

	@Override
	public Attributes commit(Attributes t) {
		// commit expects the record given to init; with assertions on, a different record fails
		// here, and otherwise saveData writes into the panel's own target while t is returned
		// unchanged.
		assert (d_propsPanel.getTarget() == t);
		d_propsPanel.saveData();
		d_propsPanel.setModified(false);
		return t;
	}

	@Override
	public void init(Attributes t) {
		d_propsPanel.setData(t);
		d_propsPanel.setModified(false);
	}

	@Override
	public Attributes preview(Attributes t) {
		// there is nothing useful a preview will do here..
		return null;
	}

	@Override
	public guiPanel getEditorPanel() {
		return d_propsPanel;
	}

	@Override
	public boolean isModified() {
		return getEditorPanel().isModified();
	}
}
