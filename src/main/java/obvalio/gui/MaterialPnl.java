/*
 * Builds a material combo box plus an information label that callers place in their own grid with
 * add. load reads the "Material" attribute of the given things through AttrUtil.get and selects a
 * material, Auto (inherit from the parent), or null when the things disagree. save writes the
 * selection back: null leaves the things unchanged, a material is assigned through AttrUtil.add,
 * and Auto removes the attribute from each thing. The label shows the inherited material's name or
 * "Multiple" as needed.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obvalio.core.AttrUtil;
import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.Pair;

public class MaterialPnl
{
	private static final String MULTIPLE_MATERIALS = "Multiple";
	private static final String ITEM_AUTO  = "Auto";
	
	private final String              d_matNameKey;
	/**
	 * When true, the combo has no Auto entry and load never expects a PARENT hierarchy.
	 */
	private final boolean             d_topOfMatHierarchy; 
	private final guiComboBox<Object> d_matCB;
	private final guiLabel            d_matLbl;
	private       String              d_autoText;
	private       String              d_multiText;
	
	public MaterialPnl(final ObvaLioDoc doc, final String matNameKey, final boolean topOfMatHierarchy)
	{
		d_matNameKey = matNameKey;
		d_topOfMatHierarchy = topOfMatHierarchy;
		d_autoText = "";
		d_multiText = "";
		d_matLbl   = new guiLabel();

		d_matCB = new guiComboBox<Object>();

		d_matCB.setMaximumRowCount(4);
		// This grows to the largest size of "Multiple" and every material name, so the label's
		// width stays fixed as its text changes.
		final Dimension matLblSize = new Dimension(0,0); 
		
		if (!d_topOfMatHierarchy)
			d_matCB.add(ITEM_AUTO);
		
		calcMaxLblSize(d_matLbl, matLblSize, MULTIPLE_MATERIALS);
		
		for (Attributes mat : doc.getMaterials())
		{
			d_matCB.add(mat);
			final String matName = mat.getString(d_matNameKey);
			calcMaxLblSize(d_matLbl, matLblSize, matName);
		}
		
		d_matLbl.setPreferredSize(matLblSize);
		// Materials are shown by their name under d_matNameKey, while the Auto string keeps the
		// default text.
		d_matCB.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object val, int index, boolean isSel, boolean hasFocus)
			{
				super.getListCellRendererComponent(list, val, index, isSel, hasFocus);
				if (val instanceof Attributes)
					setText(((Attributes) val).getString(d_matNameKey));
				return this;
			}
		});
		
		d_matCB.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
					updateLbl();
			}
		});
	}
	
	/**
	 * The text is set on the label and its preferred size read; the label keeps the last text
	 * measured until updateLbl runs.
	 */
	private static void calcMaxLblSize(guiLabel lbl, Dimension maxSize, String txt)
	{
		lbl.setText(txt);
		Dimension d = lbl.getPreferredSize();
		if (d.width > maxSize.width)
			maxSize.width = d.width;
		if (d.height > maxSize.height)
			maxSize.height = d.height;
	}
	
	private void updateLbl()
	{
		final Object selectedItem = d_matCB.getSelectedItem();
		
		// A material selection clears the label, a null selection shows the multi text, and Auto
		// shows the inherited name.
		if (selectedItem instanceof Attributes)
			d_matLbl.setText("");
		else if (selectedItem == null)
			d_matLbl.setText(d_multiText);
		else
			d_matLbl.setText(d_autoText); 
	}
	
	public Component getComboBox() { return d_matCB; }
	public Component getMultiLabel() { return d_matLbl; }
	
	public void add(Container c, int col, int row, int top, int left, int bottom, int right, int inset)
	{
		GridBagUtil.add(c, new guiLabel("Material:"), col + 0, row, 1, 1, top, left, bottom, inset, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(c, d_matCB                  , col + 1, row, 1, 1, top,    0, bottom, inset, GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(c, d_matLbl                 , col + 2, row, 1, 1, top,    0, bottom, right, 0, 0.0, 0.0, GridBagConstraints.WEST);
	}
	
	public void load(Collection<Attributes> things)
	{
		if (!d_topOfMatHierarchy)
			d_autoText = getAutoMatName(things);
		
		final Pair<AttrUtil.Hierarchy, Object> materialInfo = AttrUtil.get(things, "Material");
		
		assert materialInfo.v2 != AttrUtil.NOT_DEFINED;
		
		// With a MIXED hierarchy the combo is cleared, and the label shows "Multiple" or the one
		// material's name held in v2.
		if (materialInfo.v1 == AttrUtil.Hierarchy.MIXED)
		{
			d_multiText = materialInfo.v2 == AttrUtil.NON_UNIFORM
							? MULTIPLE_MATERIALS
							: ((Attributes) materialInfo.v2).getString(d_matNameKey);
			d_matCB.setSelectedItem(null);
		}
		else if (materialInfo.v1 == AttrUtil.Hierarchy.PARENT)
		{
			assert !d_topOfMatHierarchy;
			
			d_matCB.setSelectedItem(ITEM_AUTO);
		}
		else
		{
			// A non-uniform value also clears the combo; otherwise the material object in v2 is
			// selected directly.
			if (materialInfo.v2 == AttrUtil.NON_UNIFORM)
			{
				d_multiText = MULTIPLE_MATERIALS;
				d_matCB.setSelectedItem(null);
			}
			else
				d_matCB.setSelectedItem(materialInfo.v2);
		}
		
		updateLbl();
	}
	
	public void save(Collection<Attributes> things)
	{
		final Object selectedItem = d_matCB.getSelectedItem();
		
		if (selectedItem == null) // multi-select => no change
			return;
		
		// Any other non-null item is Auto, which removes the key from each thing.
		if (selectedItem instanceof Attributes)
			AttrUtil.add(things, "Material", (Attributes) selectedItem);
		else
			for (Attributes thing : things)
				thing.remove("Material");
	}
	
	/**
	 * For example, three things whose parents share one material give that material's name, a
	 * differing parent material gives "Multiple", and an empty collection gives "". Materials are
	 * compared by reference, and each thing needs a parent whose "Material" is set.
	 */
	private String getAutoMatName(Collection<Attributes> things)
	{
		if (things.isEmpty())
			return "";
		
		Iterator<Attributes> iter = things.iterator();
		Attributes mat = (Attributes) iter.next().getParent().get("Material");
		
		while (iter.hasNext())
			if (mat != (Attributes) iter.next().getParent().get("Material"))
				return MULTIPLE_MATERIALS;
		
		return mat.getString(d_matNameKey);
	}
}
