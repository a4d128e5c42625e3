/*
 * Asks which material should replace one being deleted, listing the materials the caller passes in
 * and returning the chosen Material object. The combo holds Material objects, and a custom
 * renderer shows each one by its name.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;

import obvalio.model.Material;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;

public class DeleteMaterialDialogTough
{

	private JFrame d_frame;
	private ObvaLioDoc d_petraMod;
	private guiDialog d_dialog;
	private guiComboBox<Material> d_nameBox;
	private Material d_delMat;

	public DeleteMaterialDialogTough(JFrame frame, ObvaLioDoc petra,
		Material delMat, Collection<Material> mats)
	{
		d_frame = frame;
		d_petraMod = petra;
		d_delMat = delMat;

		d_dialog = new guiDialog(frame, "Material in Use", 9);
		Container pane = d_dialog.getDialogPane();
		pane.setLayout(new GridBagLayout());

		GridBagUtil.add(pane, new guiLabel(String
				.format("Please select a replacement material for %s.", delMat.getName())), 0, 0, 2, 1, 12, 12, 12,
			12);

		// The collection is used as given; this class does not remove delMat from it, so leaving
		// it out is up to the caller.
		d_nameBox = new guiComboBox<>(mats);
		d_nameBox.setRenderer(new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				// The superclass call sets the colors and the selection highlight; the text is
				// then replaced with the material name.
				super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				setText(((Material)value).getName());
				return this;
			}
			
		});

		GridBagUtil.add(pane, new guiLabel("Materials:"), 0, 1, 1, 1, 0, 12,
			12, 12);
		GridBagUtil.add(pane, d_nameBox, 1, 1, 1, 1, 0, 0, 12, 12);
	}

	public Material getMaterial()
	{
		// Returns the selected object itself, or null when nothing is selected.
		return (Material) d_nameBox.getSelectedItem();
	}

	public boolean doModal()
	{
		// True only when the dialog closes with result 1.
		return d_dialog.doModal() == 1;
	}

}
