/*
 * A combo-box editor that shows and sets one zone of a fixed type across a group of Attributes
 * records. The list starts with the model's null attribute and then lists every zone of that type.
 * init finds the zone all records share under the type's key and selects it. If they differ, it
 * clears the selection and shows "(multiple)". commit reads the selected index: -1 leaves the
 * records untouched, 0 stores the null attribute and any higher index stores the chosen zone in
 * every record.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Box;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.Zone;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class ZoneSelector extends guiPanel implements IEditor<Attributes[]> {
	private int d_type;
	private IT2React d_react;
	private guiComboBox d_options;
	private guiLabel d_multiLab;

	public ZoneSelector(IT2React react, int type) {
		d_type = type;
		d_react = react;

		d_options = new guiComboBox();
		d_options.setRenderer(new ZoneCellRenderer(react));
		d_options.addItem(react.getNullAttr());
		List zones = react.getZones(type);
		for (int i = 0; i < zones.size(); i++) {
			d_options.addItem(zones.get(i));
		}
		Dimension dim = new Dimension();
		dim.height = d_options.getPreferredSize().height;
		// Keeps the combo at least 100 pixels wide; for example, a preferred width of 80 becomes
		// 100 while the height stays the same.
		dim.width = Math.max(d_options.getPreferredSize().width, 100);
		d_options.setPreferredSize(dim);
		d_multiLab = new guiLabel("(multiple)");
		// The rigid area is the label's preferred size and sits in the same cell as the label, so
		// the column keeps its width when the label is hidden.
		Component glue = Box.createRigidArea(d_multiLab.getPreferredSize());

		setLayout(new GridBagLayout());
		GridBagUtil.add(this, d_options, 0, 0, 1, 1, 0, 0, 0, 6, 2, 1.0,
				0.0);
		GridBagUtil.add(this, glue, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
		GridBagUtil.add(this, d_multiLab, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, 17);
	}

	@Override
	public void init(Attributes[] sourceVals) {
		Attributes zoneAttr = getCommonZone(sourceVals);

		if (zoneAttr != null) {
			d_options.setSelectedItem(zoneAttr);
			d_multiLab.setVisible(false);
		} else {
			// Index -1 clears the visible choice, and commit treats it as "no change", so mixed
			// zones are kept unless the user picks one.
			d_options.setSelectedIndex(-1);
			d_multiLab.setVisible(true);
		}
	}

	/**
	 * returns null if all do not have the same zone, otherwise the common zone
	 * is returned (could be null attr)
	 */
	private Attributes getCommonZone(Attributes[] areas) {
		Attributes commonZone;
		// Needs at least one record, since the first record's zone is the reference; every record,
		// the first included, is compared to it with equals.
		commonZone = (Attributes) areas[0].get(Zone.constForZone(d_type));
		for (int i = 0; i < areas.length; i++) {
			Attributes zone = (Attributes) areas[i].get(Zone.constForZone(d_type));
			if (!commonZone.equals(zone))
				return null;
		}
		return commonZone;
	}

	@Override
	public Attributes[] commit(Attributes[] targetVals) {
		// no change
		if (d_options.getSelectedIndex() == -1) {
		}
		// set zone to null;
		else if (d_options.getSelectedIndex() == 0) {
			for (int i = 0; i < targetVals.length; i++) {
				// Index 0 is always the null attribute added first in the constructor, so it is
				// written as the zone value rather than removing the key.
				targetVals[i].add(Zone.constForZone(d_type), d_react.getNullAttr());
			}
		}
		// set to selected zone
		else if (d_options.getSelectedIndex() > 0) {
			Attributes selectedZone = (Attributes) d_options.getSelectedItem();
			for (int i = 0; i < targetVals.length; i++) {
				targetVals[i].add(Zone.constForZone(d_type), selectedZone);
			}
		}

		return targetVals;
	}

	@Override
	public Attributes[] preview(Attributes[] elements) {
		throw new UnsupportedOperationException();
	}

	@Override
	public guiPanel getEditorPanel() {
		return this;
	}
}
