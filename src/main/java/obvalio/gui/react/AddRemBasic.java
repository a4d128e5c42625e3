/*
 * Lets the user choose which chemical components of one type belong to the simulation. It uses an
 * Exchanger whose left side lists every database name for that type and whose right side starts
 * with the reaction's current component names. saveData compares the right side with the component
 * list read in the constructor. It then turns the differences into removeSpecies and addSpecies
 * calls on the reaction.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ThermoDB;
import obvalio.eos.react.ThermoDBEntry;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;

public class AddRemBasic extends SavePanel {
	private HeaderLabel d_header;
	protected Exchanger d_exchanger;
	private List<Attributes> d_comps;
	private ThermoDB d_db;
	protected IT2React d_react;
	private int d_type;

	public AddRemBasic(IT2React react, String header, int type, ThermoDB db) {
		super();
		d_db = db;
		d_react = react;
		d_type = type;
		// Read once here; saveData diffs against this list and looks up records in it to remove.
		d_comps = react.getChemComps(type);

		// put layout
		setLayout(new GridBagLayout());
		d_header = new HeaderLabel(header);
		d_exchanger = new Exchanger();

		GridBagUtil.add(this, d_header, 0, 0, 1, 1, 0, 0, 12, 0, 2, 1.0, 0.0);
		GridBagUtil.add(this, d_exchanger, 0, 10, 1, 1, 0, 0, 0, 0, 3, 0.0, 1.0);

		d_exchanger.setTitleLeft("Thermodynamic Database");
		d_exchanger.setTitleRight("Current Simulation");

		// init model data
		ThermoDBEntry[] entries = db.getEntries(type);
		Vector entryNames = new Vector(entries.length);
		for (int i = 0; i < entries.length; i++) {
			entryNames.add(entries[i].get(ThermoDBEntry.FIELD_NAME));
		}
		d_exchanger.setDataLeft(entryNames);

		// init contents from simulation..
		List<String> current = new ArrayList<String>(d_comps.size());
		for (int i = 0; i < d_comps.size(); i++) {
			current.add(d_comps.get(i).getString("T2REACT_ChemComp_NAME"));
		}
		d_exchanger.shiftRight(current);
	}

	@Override
	public void saveData() {
		Exchanger mgr = getExchanger();

		// build a list of the original's names:
		Vector originalAlready = getNames(d_comps);

		// get the components on the right:
		Vector right = mgr.getDataRight();

		// add all of the components on the right not in the original
		Vector addThese = new Vector(right);
		// Example: original [A, B] and right [B, C] give addThese [C] and removeThese [A], leaving
		// B untouched.
		addThese.removeAll(originalAlready);

		// delete all of the components in the original not on the right
		Vector removeThese = new Vector(originalAlready);
		removeThese.removeAll(right);

		// remove and then add.
		for (int i = 0; i < removeThese.size(); i++) {
			// All removals run before any additions.
			d_react.removeSpecies(forName(d_comps, (String) removeThese.get(i)));
		}
		// add
		for (int i = 0; i < addThese.size(); i++) {
			// New records are built from the name alone, using the panel's type.
			Attributes newComp = ChemComp.create(d_type, (String) addThese.get(i));
			d_react.addSpecies(newComp);
		}
	}

	public Exchanger getExchanger() {
		return d_exchanger;
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Convenience Methods
	// ///////////////////////////////////////////////////////////////////////
	private static Attributes forName(List<Attributes> chemicalRecs, String name) {
		for (int i = 0; i < chemicalRecs.size(); i++) {
			Attributes rec = chemicalRecs.get(i);
			// A record with a null name throws here.
			if (rec.getString("T2REACT_ChemComp_NAME").equals(name))
				return rec;
		}
		// Reached only when no record carries the name. It fails with assertions on; otherwise
		// null is passed on to removeSpecies.
		assert (false);
		return null;
	}

	private static Vector getNames(List<Attributes> chemicalRecs) {
		Vector list = new Vector();
		for (int i = 0; i < chemicalRecs.size(); i++) {
			list.add(chemicalRecs.get(i).getString("T2REACT_ChemComp_NAME"));
		}
		return list;
	}
}
