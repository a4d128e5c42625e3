/*
 * Holds the additional-mechanism records for one type record and exposes them through IManager so
 * a manager dialog can add, copy, delete, describe and order them. The list is the one getAddMechs
 * returns, so adds and deletes act on it directly. If that call yields null, an empty ArrayList is
 * used instead, and the shown code never hands that list back to the reaction data. Pausing and
 * resuming updates are forwarded to the application when it exists.
 */
package obvalio.gui.react;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLio;
import obvalio.gui.managers.IManager;

// ///////////////////////////////////////////////////////////////////////////
// / Public Classes
// ///////////////////////////////////////////////////////////////////////////
public class AddMechManager implements IManager<Attributes> {
	private List<Attributes> d_addMechRecs;

	// ///////////////////////////////////////////////////////////////////////
	// / Constructors
	// ///////////////////////////////////////////////////////////////////////
	public AddMechManager(IT2React react, Attributes typeRec) {
		// initialize the mechanism list
		d_addMechRecs = react.getAddMechs(typeRec);
		if (d_addMechRecs == null) {
			d_addMechRecs = new ArrayList<Attributes>();
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// / IManager<Attributes> Interface
	// ///////////////////////////////////////////////////////////////////////
	public Attributes addNew() {
		// A new record starts with zero RKDS and EADS and NSPDS 0, so setData loads it with an
		// empty species table.
		Attributes newRec = new Attributes(null);
		newRec.add("T2REACT_ChemComp_RKDS", Double.valueOf(0.0));
		newRec.add("T2REACT_ChemComp_EADS", Double.valueOf(0.0));
		newRec.add("T2REACT_ChemComp_NSPDS", Integer.valueOf(0));
		if (d_addMechRecs.add(newRec)) {
			return newRec;
		}
		assert (false);
		return null;
	}

	@Override
	public Attributes copy(Attributes t) {
		// The clone is returned without being added to the list.
		Attributes newRec = (Attributes) t.clone();
		return newRec;
	}

	@Override
	public boolean delete(Attributes t) {
		assert (d_addMechRecs.contains(t));
		// remove matches by equals, while find below matches by identity.
		return d_addMechRecs.remove(t);
	}

	private int find(List<Attributes> recs, Attributes target) {
		for (int i = 0; i < recs.size(); i++) {
			if (recs.get(i) == target) {
				return i;
			}
		}
		return -1; // not found!
	}

	@Override
	public String describeObject(Attributes t) {
		// Labels are 1-based positions, so the second record reads "Mechanism (2)". A record not
		// in the list gives -1 + 1 and reads "Mechanism (0)".
		return String.format("Mechanism (%s)", find(d_addMechRecs, t) + 1);
	}

	@Override
	public Collection<Attributes> getOrdered() {
		// Returns the manager's own list rather than a copy, so callers see and can change its
		// order directly.
		return d_addMechRecs;
	}

	@Override
	public int size() {
		return d_addMechRecs.size();
	}

	@Override
	public void pauseUpdates() {
		ObvaLio app = ObvaLio.getApp();
		if (app != null) {
			app.pauseEvents();
		}
	}

	@Override
	public void resumeUpdates() {
		ObvaLio app = ObvaLio.getApp();
		if (app != null) {
			app.resumeEvents();
		}
	}
}
