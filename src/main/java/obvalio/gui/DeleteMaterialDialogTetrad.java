/*
 * Asks which material should replace one being deleted. It offers every document material except
 * the deleted one and reports the choice as an index into the full material list.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;

public class DeleteMaterialDialogTetrad
{

	private JFrame d_frame;
	private TetradDoc d_petraMod;
	private guiDialog d_dialog;
	private guiComboBox d_nameBox;
	private int d_delMatIndex;

	public DeleteMaterialDialogTetrad(JFrame frame, TetradDoc petra,
		int delMatIndex)
	{
		d_frame = frame;
		d_petraMod = petra;
		d_delMatIndex = delMatIndex;

		d_dialog = new guiDialog(frame, "Material in Use", 9);
		Container pane = d_dialog.getDialogPane();
		pane.setLayout(new GridBagLayout());

		GridBagUtil.add(pane, new guiLabel(
			"Please select a replacement material."), 0, 0, 2, 1, 12, 12, 12,
			12);

		// Index i in this list is the material index that getMaterialIndex returns.
		List defaultMaterial = new ArrayList(d_petraMod.getMaterials());
		List usedNames = new Vector();

		// Skipping delMatIndex shifts every later material down one position in the combo.
		for (int i = 0; i < defaultMaterial.size(); i++)
			if (i != delMatIndex)
				usedNames.add(TetradConstants.getMatName((AttributeSet)defaultMaterial
					.get(i)));

		d_nameBox = new guiComboBox(usedNames);

		GridBagUtil.add(pane, new guiLabel("Materials:"), 0, 1, 1, 1, 0, 12,
			12, 12);
		GridBagUtil.add(pane, d_nameBox, 1, 1, 1, 1, 0, 0, 12, 12);
	}

	/**
	 * Undoes that shift: with delMatIndex 2, combo entries 0 and 1 return 0 and 1, and entry 2
	 * returns 3.
	 */
	public int getMaterialIndex()
	{
		int ret = d_nameBox.getSelectedIndex();

		if (ret < d_delMatIndex)
			return ret;
		else
			return ret + 1;
	}

	public boolean doModal()
	{
		// True only when the dialog closes with result 1.
		return d_dialog.doModal() == 1;
	}

}
