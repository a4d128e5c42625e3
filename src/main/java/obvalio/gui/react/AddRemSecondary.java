package obvalio.gui.react;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ThermoDB;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Adds a choice between enabling all secondary species and selecting them individually on the
 * exchanger.
 */
public class AddRemSecondary extends AddRemBasic {
	private guiRadioButton d_enableAll;
	private guiRadioButton d_select;

	public AddRemSecondary(IT2React react, String header, int type, ThermoDB db) {
		super(react, header, type, db);

		// add radio buttons.. yuck.
		guiLabel label = new guiLabel("Specify Secondary Species:");
		d_enableAll = new guiRadioButton("Enable All");
		d_select = new guiRadioButton("Select Species Individually");
		ButtonGroup grp = new ButtonGroup();
		grp.add(d_enableAll);
		grp.add(d_select);

		// link
		LinkStatus.link(d_select, new Component[] { super.d_exchanger });

		// add to layout
		GridBagUtil.add(this, label, 0, 3, 1, 1, 0, 0, 6, 0);
		GridBagUtil.add(this, d_enableAll, 0, 4, 1, 1, 0, 0, 0, 0);
		GridBagUtil.add(this, d_select, 0, 5, 1, 1, 0, 0, 12, 0);

		// select an option.
		Integer boxFlag = react.getGlobals().getInt("T2REACT_ReactConstants_SEC_SPEC_FLAG");
		// Any nonzero flag means individual selection; only 0 means "Enable All".
		if (boxFlag.intValue() != 0) {
			d_select.setSelected(true);
		} else {
			d_enableAll.setSelected(true);
		}
	}

	@Override
	public void saveData() {
		// check if enabling all.
		if (d_select.isSelected()) {
			// individually selected.
			super.d_react.getGlobals().add("T2REACT_ReactConstants_SEC_SPEC_FLAG", Integer.valueOf(1));
			// allow superclass to save
			super.saveData();
		} else {
			// change to ensure "all" is chosen
			super.d_react.getGlobals().add("T2REACT_ReactConstants_SEC_SPEC_FLAG", Integer.valueOf(0));
			// enable all...
			// remove all components; iterate over a copy since removal changes the original list
			List chemComps = d_react.getChemComps(ChemComp.TYPE_AQ_COMPLEX);
			List<Attributes> currentChemComps = new ArrayList<Attributes>(chemComps);
			for (int i = 0; i < currentChemComps.size(); i++) {
				d_react.removeSpecies(currentChemComps.get(i));
			}
		}
	}
}
