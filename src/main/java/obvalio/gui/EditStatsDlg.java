package obvalio.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import obvalio.core.Attributes;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

public class EditStatsDlg extends guiDialog {
	
	// data
	private Attributes d_attr;
	private guiTextField d_name;
	private guiTextField d_cellSelector;
	private IMesh d_mesh;
	private JList<String> d_list;
	private EncodedElemListModel d_cellIds;
	
	public EditStatsDlg(JFrame parent, Attributes attr, IMesh mesh) {
		super(parent, "Add Statistics Region", 9);
		
		d_attr = attr;
		d_mesh = mesh;
		
		// main dialog pane
		Container topPnl = getDialogPane();
		topPnl.setLayout(new GridBagLayout());
		
		guiLabel nameLbl = new guiLabel("Name:");
		d_name = new guiTextField();
		
		// text entry for adding a single cell
		d_cellSelector = new guiTextField();
		
		// the cell list
		d_cellIds = new EncodedElemListModel(d_mesh.getEncoder());
		
		d_list = new JList<String>(d_cellIds);
		JScrollPane scroller = new JScrollPane(d_list);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroller.setPreferredSize(new Dimension(50, 200));
		
		
		guiLabel cellSelectLbl = new guiLabel("Add Cell:");
		JButton cellEnterBtn = new JButton("Add");
		cellEnterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				trySubmitByCellEntry();
			}
		});
		
		// press the cell entry button when pressing enter in the text field
		getRootPane().setDefaultButton(cellEnterBtn);
		
		JButton fancyAddBtn = new JButton("Add by Geometry");
		fancyAddBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				final ValueField xMinFld = ValueFields.doubleFld();
				final ValueField xMaxFld = ValueFields.doubleFld();
				final ValueField yMinFld = ValueFields.doubleFld();
				final ValueField yMaxFld = ValueFields.doubleFld();
				final ValueField zMinFld = ValueFields.doubleFld();
				final ValueField zMaxFld = ValueFields.doubleFld();
				
				if (d_mesh != null) {
					// initialize to known bounds
					AABox bounds = d_mesh.getBounds();
					xMinFld.setValue(bounds.getMinX());
					xMaxFld.setValue(bounds.getMaxX());
					yMinFld.setValue(bounds.getMinY());
					yMaxFld.setValue(bounds.getMaxY());
					zMinFld.setValue(bounds.getMinZ());
					zMaxFld.setValue(bounds.getMaxZ());
				}
				
				// bounds dialog
				guiDialog dlg = new guiDialog(EditStatsDlg.this, "Add Geometry", 9) {
					@Override
					public boolean validateData(boolean lossFocus, boolean finalVal) {
						if (!super.validateData(lossFocus, finalVal)){
							return false;
						}
						
						// check min/max
						if (((Double)xMaxFld.getValue()).doubleValue() <= ((Double)xMinFld.getValue()).doubleValue()) {
							// The message box appears only when lossFocus is set. Otherwise the
							// check fails silently.
							if (lossFocus) { maxMinError("X"); }
							return false;
						}
						
						if (((Double)yMaxFld.getValue()).doubleValue() <= ((Double)yMinFld.getValue()).doubleValue()) {
							if (lossFocus) { maxMinError("Y"); }
							return false;
						}
						
						if (((Double)zMaxFld.getValue()).doubleValue() <= ((Double)zMinFld.getValue()).doubleValue()) {
							if (lossFocus) { maxMinError("Z"); }
							return false;
						}
						
						return true;
					}
					
					private void maxMinError(String comp) {
						JOptionPane.showConfirmDialog(this,
								String.format("%sMax must be greater than %sMin", comp, comp),
								"Invalid Bounds", JOptionPane.YES_NO_OPTION);
					}
				};
				
				
				// set up the layout
				Container dlgPane = dlg.getDialogPane();
				dlgPane.setLayout(new GridBagLayout());
				
				// layout helper - labels and fields, one row for min and one for max
				GridBagHelper h = new GridBagHelper(dlgPane);
				
				h.addRow(new Object[] {
					"Min X:", xMinFld,
					"Min Y:", yMinFld,
					"Min Z:", zMinFld
				});
				h.addRow(new Object[] {
					"Max X:", xMaxFld,
					"Max Y:", yMaxFld,
					"Max Z:", zMaxFld
				});
				h.finalizeRows();
				
				// only continue on okay
				if (dlg.doModal() == 1) {
					AABox geom = new AABox(
						((Double)xMinFld.getValue()).doubleValue(),
						((Double)yMinFld.getValue()).doubleValue(),
						((Double)zMinFld.getValue()).doubleValue(),
						((Double)xMaxFld.getValue()).doubleValue(),
						((Double)yMaxFld.getValue()).doubleValue(),
						((Double)zMaxFld.getValue()).doubleValue()
					);
					
					// Each found cell is added in the same zero-padded form that init uses.
					for (ICell cell : d_mesh.findCells((ITest<AABox>) geom)) {
						int cellId = d_mesh.getId(cell);
						String str = d_mesh.getEncoder().encodeWithZeros(cellId);
						if (!d_cellIds.contains(str)) {
							d_cellIds.addElement(str);
						}
					}
				}
			}
		});
		
		// remove some cells button
		JButton removeBtn = new JButton("Remove Cells");
		removeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// remove the cells
				if (JOptionPane.showConfirmDialog(EditStatsDlg.this,
						"Are you sure you want to remove these cells?") == JOptionPane.OK_OPTION)
				{
					for (String cellId : d_list.getSelectedValuesList()) {
						d_cellIds.removeElement(cellId);
					}
				}
			}
		});
		
		// panel to hold the methods on the right side
		guiPanel methodsPnl = new guiPanel(new GridBagLayout());
		
		GridBagHelper h = new GridBagHelper(methodsPnl);
			h.addRow(new Object[]{ fancyAddBtn, GridBagHelper.Fill.HORIZONTAL } );
			h.addRow(new Object[]{ removeBtn, GridBagHelper.Fill.HORIZONTAL } );
		h.finalizeRows();
		
		
		
		// layout helper
		h = new GridBagHelper(topPnl);
		
		
		h.addRow(new Object[]{
			nameLbl, 1, d_name, 3, GridBagHelper.Fill.HORIZONTAL
		});
		
		h.addRow(new Object[]{
			cellSelectLbl, 1, d_cellSelector, 2, GridBagHelper.Fill.HORIZONTAL,
			cellEnterBtn, 1, GridBagHelper.Anchor.RIGHT		
		});
		
		h.addRow(new Object[]{
			scroller, 4, GridBagHelper.Fill.HORIZONTAL,
			methodsPnl, 1, GridBagHelper.Anchor.TOP
		});
		h.finalizeRows();
		
		// initialize from the attributes
		init(d_attr);
	}
	
	private void trySubmitByCellEntry() {
		// The field is validated before reading, so the value read is the final one.
		d_cellSelector.validateData(false, true);
		String cellId = d_cellSelector.getValue().trim();
		// An unknown or duplicate ID leaves the text in place without a message, so the user can
		// correct it.
		if (findByID(d_mesh, cellId) != null && !d_cellIds.contains(cellId)) {
			d_cellIds.addElement(cellId);
			
			// reset the text field for the next cell
			d_cellSelector.setValue("");
			d_cellSelector.grabFocus();
		}
	}
	
	/**
	 * Initializes the values from an existing statistics region attributes object. If the
	 * attributes is null, then default values are used.
	 * @param attr attributes to use.
	 */
	private void init(Attributes attr) {
		if (attr == null) {
			// just use defaults if no attributes
			d_name.setValue("Statistics " + (ObvaLio.getApp().getDocument().getStatRegions().size() + 1));
			// A fresh object is needed so that saveValues has something to write into.
			d_attr = new Attributes(null);
		}
		else {
			d_name.setValue(attr.getString("TOUGH_StatisticsRegionName"));
			int numCells = attr.getInt("TOUGH_StatisticsNumCells");
			// The name has already been set, so a region with no cells still keeps its name.
			if (numCells <= 0)
				return;
			
			for (int i = 0; i < numCells; i++) {
				
				int cellId = attr.getInt("TOUGH_StatisticsCellId" + i);
				// Encoding with zeros gives the same text form as cells added through geometry, so
				// the lists stay consistent.
				String str = d_mesh.getEncoder().encodeWithZeros(cellId);
				d_cellIds.addElement(str);
			}
		}
	}
	
	/**
	 * Saves the current values and gets the resulting attributes.
	 * @return the attributes
	 */
	public Attributes getAttributes() {
		saveValues();
		return d_attr;
	}
	
	
	public void saveValues() {
		// Clearing first keeps no stale cell ID keys when the list has shrunk, e.g. from 5 cells
		// to 3.
		d_attr.clear();
		
		d_attr.add("TOUGH_StatisticsRegionName", d_name.getValue());
		d_attr.add("TOUGH_StatisticsNumCells", d_cellIds.getSize());
		
		// Keys are numbered 0..n-1 to match the count and the loop in init.
		for (int i = 0; i < d_cellIds.getSize(); i++) {
			String str = d_cellIds.getElementAt(i);
			int cellId = d_mesh.getEncoder().decode(str);
			d_attr.add("TOUGH_StatisticsCellId" + i, cellId);
		}
	}
	
	/**
	 * Attempts to find a cell by its encoded ID. If the cell cannot be found, it returns null
	 * 
	 * @param mesh the mesh to search
	 * @param id the encoded ID of the cell
	 * @return  the cell, or null if cell not found
	 */
	private ICell findByID(IMesh mesh, String id) {
		
		// short strings must be plain integers
		if (id.length() < 3) {
			try {
				Integer.parseInt(id);
			} catch (NumberFormatException ex) {
				return null;
			}
		}
		
		// try to decode the cell ID
		try {
			int ival = mesh.getEncoder().decode(id);
			// A decoded index is valid only in the range [0, cell count).
			if (0 <= ival && ival < mesh.getCellCount())
				return mesh.getCell(ival);
			
		} catch (IllegalArgumentException ex) { }
		
		// we didnt find the cell
		return null;
	}
	
	/**
	 * A list model for an encoded cell set. Takes care of the encoding/decoding and sorting of the cell list
	 * 
	 */
	private class EncodedElemListModel extends DefaultListModel<String> {
		
		/**
		 * Only the overridden methods read this sorted set. The storage inherited from
		 * DefaultListModel stays empty, so any other inherited accessor sees no elements.
		 */
		private SortedSet<String> d_model;
		private ElemEncoder d_encoder;
		
		public EncodedElemListModel(ElemEncoder encoder) {
			d_encoder = encoder;
			// model a sorted set by added encoded elements
			d_model = new TreeSet<String>(new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					// Cells are ordered by their decoded integer ID rather than by the text, so
					// two strings that decode to the same ID count as one entry.
					int idx1 = d_encoder.decode(o1);
					int idx2 = d_encoder.decode(o2);
					return Integer.compare(idx1, idx2);
				}
			});
		}
		
		@Override
		public int getSize() {
			return d_model.size();
		}
		
		@Override
		public String getElementAt(int index) {
			// This copies the whole set on every call, so each row lookup costs time linear in the
			// list size.
			return d_model.toArray(new String[0])[index];
		}
		
		@Override
		public void addElement(String element) {
			if (d_model.add(element))
				// set changed if there actually was a change
				fireContentsChanged(this, 0, getSize());
		}
		
		@Override
		public void clear() {
			d_model.clear();
			// After clearing, getSize() is 0, so this reports the range 0..0.
			fireContentsChanged(this, 0, getSize());
		}
		
		@Override
		public boolean contains(Object elem) {
			return d_model.contains(elem);
		}
		
		@Override
		public String firstElement() {
			return d_model.first();
		}
		
		@Override
		public String lastElement() {
			return d_model.last();
		}
		
		@Override
		public boolean removeElement(Object obj) {
			boolean b = d_model.remove(obj);
			if (b)
				fireContentsChanged(this, 0, getSize());
			return b;
		}
		
	}
	
}
