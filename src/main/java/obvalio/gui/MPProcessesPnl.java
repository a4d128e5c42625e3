/*
 * A preference row that picks how many processes to run: the processor count, the count minus one,
 * or a fixed number. load and save map this choice to one integer preference: -1 means count minus
 * one, a positive value is a fixed count, and anything else means the full count. The number field
 * is visible only while Fixed is selected.
 */
package obvalio.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.IntVR;
import thunderheadeng.util.TeciProps;

public class MPProcessesPnl extends guiPanel
{
	/**
	 * The static labels are set at class load, before this instance initializer runs, so the combo
	 * items are never null.
	 */
	private final guiComboBox<String> d_cb = new guiComboBox<String>(new String[] {
			s_maxProcs,
			s_maxProcsMinusOne,
			s_custom
	});
	private final guiIntField         d_fld;

	/**
	 * The shown count is never below 2, even on a single-processor machine.
	 */
	private static final String s_maxProcs = String.format("Processor Count (%d)", Math.max(2, Runtime.getRuntime().availableProcessors()));
	private static final String s_maxProcsMinusOne = "Processor Count - 1";
	private static final String s_custom = "Fixed";

	public MPProcessesPnl()
	{
		super(new GridBagLayout());
		d_cb.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
					updateState();
			}
		});
		
		d_fld = new guiIntField(IntVR.above(2, true));

		// This calls the private add(guiPanel) below, which lays out the label, combo and field
		// into this panel.
		add(this);
		// The size is pinned while the field is still visible, before updateState may hide it, so
		// the panel keeps room for the field.
		setPreferredSize(getPreferredSize());
		updateState();
	}

	private void updateState()
	{
		final boolean showFld = ((String) d_cb.getSelectedItem()).equals(s_custom);
		d_fld.setVisible(showFld);
		revalidate();
	}

	private void add(guiPanel p)
	{
		final int x = GridBagConstraints.HORIZONTAL;

		GridBagUtil.add(p, new guiLabel("Num Processes to Use:"), 1, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(p, d_cb, 2, 0, 1, 1, 0, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(p, d_fld, 3, 0, 1, 1, 0, 6, 0, 0, x, 1.0, 0.0, GridBagConstraints.WEST);

		GridBagUtil.addHorizontalGlue(p);
	}

	public void load(TeciProps props)
	{
		final int pref = props.getInt(PetraPrefs.PREF_MAXMPPROCESSES);

		int          n = Runtime.getRuntime().availableProcessors();
		final String cb;

		// For example, pref 4 selects Fixed with 4 in the field, while pref 0 selects Processor
		// Count and the field shows the machine's count.
		if (pref == -1)
			cb = s_maxProcsMinusOne;
		else if (pref > 0)
		{
			cb = s_custom;
			n  = pref;
		}
		else
			cb = s_maxProcs;

		// The field's range starts at 2, so smaller counts are raised to 2.
		if (n < 2)
			n = 2;

		d_cb.setSelectedItem(cb);
		d_fld.setValue(n);
	}

	public void save(TeciProps props)
	{
		final String selected = (String) d_cb.getSelectedItem();

		final int num;

		// This is the reverse of load: Fixed saves the field's number, Processor Count - 1 saves
		// -1, and Processor Count saves 0.
		if (selected.equals(s_custom))
			num = ((Integer) d_fld.getValue()).intValue();
		else
		{
			if (selected.equals(s_maxProcsMinusOne))
				num = -1;
			else
				num = 0;
		}

		props.set(PetraPrefs.PREF_MAXMPPROCESSES, Integer.valueOf(num));
	}
}
