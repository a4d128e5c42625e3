/*
 * A panel that stacks a labelled checkbox above a supplied component, linking the two through
 * LinkStatus. setSelected and isSelected pass straight through to the checkbox.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.GridBagLayout;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiPanel;

public class LocalAutoWrapper extends guiPanel
{
	private guiCheckBox d_setLocal;
	private Component   d_savePanel;
	
	public LocalAutoWrapper(Component savePanel, String label)
	{
		setLayout(new GridBagLayout());
		d_savePanel = savePanel;

		d_setLocal = new guiCheckBox(label);
		GridBagUtil.add(
				this, d_setLocal, 0, 0, 1, 1, 0, 0, 12, 0);
		// The wrapped component sits in row 1 with weights 1.0, so it takes all spare space.
		GridBagUtil.add(
				this, d_savePanel, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);

		LinkStatus.link(d_setLocal, new Component[] { d_savePanel });
	}
	public void setSelected(boolean b) { d_setLocal.setSelected(b); }
	public boolean isSelected() { return d_setLocal.isSelected(); }
}
