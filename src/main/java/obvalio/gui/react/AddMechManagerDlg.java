package obvalio.gui.react;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;
import obvalio.gui.managers.ManagerDlg;

/**
 * Lists the additional mechanisms of one record, with at most five allowed.
 */
public class AddMechManagerDlg extends ManagerDlg<Attributes> {
	private Action[] d_actions;
	private AddMechManager d_mgr;

	// ///////////////////////////////////////////////////////////////////////
	// / Constructors
	// ///////////////////////////////////////////////////////////////////////
	public AddMechManagerDlg(JFrame frame) {
		super(frame, "Additional Mechanisms"); //$NON-NLS-1$

		d_actions = new Action[2];
		d_actions[0] = new NewAction();
		d_actions[1] = new DeleteAction();
	}

	public void updateActions() {
		// only allow new entries if we have less than 5..
		d_actions[0].setEnabled(d_mgr.size() < 5);
		d_actions[1].setEnabled(0 < d_mgr.size());
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// Action states are refreshed after every selection change.
		updateActions();
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Interface
	// ///////////////////////////////////////////////////////////////////////
	public void init(ObvaLioDoc doc, Attributes geneq) {
		// Requires a ToughDoc whose EOS has T2React data.
		ToughDoc tdoc = (ToughDoc) doc;

		// get the reaction data from the doc and build the manager
		assert (tdoc.getEOS().getT2React() != null);
		IT2React react = tdoc.getEOS().getT2React();
		d_mgr = new AddMechManager(react, geneq);

		// init this.
		super.init(d_mgr, new AddMechEditor(react), d_actions, null);
		updateActions();
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Actions
	// ///////////////////////////////////////////////////////////////////////
	private class NewAction extends ManagerAction {
		public NewAction() {
			super("New..."); //$NON-NLS-1$
		}

		@Override
		public void run() {
			// if the user declines to save the go back..
			if (!preSave()) {
				return;
			}

			// add a new rec.
			Attributes newRec = d_mgr.addNew();
			// The view is refreshed before select so that the new record is already in the list.
			getList().updateModelView(d_mgr);
			getList().select(newRec);
			updateActions();
		}
	}
}
