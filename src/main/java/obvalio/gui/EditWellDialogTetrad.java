/*
 * Shows a modal dialog with Properties, Geometry and Flow tabs for editing one well's legacy
 * attribute set. The constructor looks up that set once and keeps it in d_attr for every panel to
 * read and write. Each panel fills its controls from the set when it is built, and on OK each
 * panel's saveData writes its controls back. The inner panels and listeners share the enclosing
 * class's fields, so the Properties tab's validation can push corrected depths into completion
 * fields owned by the Geometry tab. Three combo-box listeners keep their numeric fields in step
 * with the chosen option.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import obvalio.core.TetradConstants;
import obvalio.legacy.eos.IEOS;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.model.Well;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

@SuppressWarnings("serial")
public class EditWellDialogTetrad {
	private guiComboBox d_geomCB;
	/**
	 * Each option's position is the GF type index stored through setGFType and read through
	 * getGFType, so reordering this array changes the meaning of saved data; GeomListener also
	 * matches on these exact strings.
	 */
	private String[] d_geomOpts = {
		"Interior Block",
		"Interior (1 bnd)",
		"Interior (2 bnd)",
		"Half Symmetry",
		"Quarter Symm.",
		"Radial",
		"User Defined"
	};
	private guiDoubleField d_geomField;
	private guiDoubleField d_radiusField;
	private guiDoubleField d_skinField;
	private guiDoubleField d_powerField;
	private guiComboBox d_powerCB;
	/**
	 * PowerListener and ProdListener compare the selected item against these exact strings, so
	 * renaming an entry stops its branch from ever running.
	 */
	private String[] d_powerOpts = { "Default", "User Defined" };
	private guiComboBox d_prodCB;
	private String[] d_prodOpts = { "Auto Calc", "User Defined" };
	private guiDoubleField d_prodField;
	private guiDoubleField d_botField;
	private guiDoubleField d_topField;
	
	private guiDialog d_dialog;
	private Well d_well;
	/**
	 * The edited well's own attribute set; every panel and listener takes initial values from it
	 * and GeometryPanel writes back into it.
	 */
	private AttributeSet d_attr;
	private IEOS d_eos;
	private JFrame d_frame;
	
	private PropertiesPanel d_propPanel;
	private GeometryPanel d_geomPanel;
	private SavePanel d_wellPanel;
	
	private guiRadioButton d_prodRB;
	private guiRadioButton d_injRB;
	
	/**
	 * d_attr must be assigned before any panel is created, because each panel constructor reads
	 * it; GeometryPanel must also exist before PropertiesPanel.validateData runs, since that
	 * method writes into d_topField and d_botField.
	 */
	public EditWellDialogTetrad(JFrame frame, Well well) {
		d_frame = frame;
		d_well = well;
		// The document's wells are kept in the order of the TETRAD wells, so the index finds its set.
		d_attr = TetradConstants.getWell(ObvaLio.document().getLegacyAttrs(),
				ObvaLio.document().getWells().indexOf(well.getAttributes()));
		
		JTabbedPane tabpane = new JTabbedPane();
		d_dialog = new guiDialog(d_frame, "Edit Well", 9);
		Container dialogPane = d_dialog.getDialogPane();
		dialogPane.setLayout(new BorderLayout());
		
		d_propPanel = new PropertiesPanel();
		tabpane.addTab("Properties", d_propPanel);
		
		d_geomPanel = new GeometryPanel();
		tabpane.addTab("Geometry", d_geomPanel);
		
		// The Flow tab is given the Well itself rather than d_attr; holding it as a SavePanel lets
		// all three tabs be saved the same way.
		d_wellPanel = new TetradWellBCPanel(d_well);
		tabpane.addTab("Flow", d_wellPanel);
		
		dialogPane.add(tabpane, BorderLayout.CENTER);
		// pack sizes the dialog from the tabs' preferred sizes, including the 400 by 300
		// coordinate editor.
		d_dialog.pack();
	}
	
	/**
	 * Returns true only when the dialog's result code is 1, after all three panels have saved; any
	 * other result leaves d_attr untouched and returns false.
	 */
	public boolean doModal() {
		if (d_dialog.doModal() == 1) {
			d_propPanel.saveData();
			d_geomPanel.saveData();
			d_wellPanel.saveData();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Saves the same three panels as doModal without showing the dialog, and also marks the
	 * document modified.
	 */
	public void saveData() {
		d_propPanel.saveData();
		d_geomPanel.saveData();
		d_wellPanel.saveData();
		ObvaLio.document().setModified();
	}
	
	/**
	 * Holds the well name, the well type and the coordinate table; its validateData checks the
	 * name and reconciles coordinate depths with the Geometry tab's completion fields.
	 */
	private class PropertiesPanel extends SavePanel {
		private guiTextField textField;
		guiTableEditor editor;
		
		public PropertiesPanel() {
			setLayout(new GridBagLayout());
			
			guiLabel labelNAMEW;
			labelNAMEW = new guiLabel("Well Name - NAMEW:");
			// The name field starts with the stored NAMEW and, with range checking on, accepts
			// from 1 to 8 characters.
			textField = new guiTextField(TetradConstants.getNAMEW(d_attr));
			textField.setMinChars(1);
			textField.setMaxChars(8);
			textField.setRangeCheck(true);
			
			GridBagUtil.add(this, labelNAMEW, 0, 0, 1, 1,
				12, 12, 6, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, textField, 1, 0, 1, 1,
				12, 12, 6, 12,
				0, 1.0, 0.0);
			
			d_prodRB = new guiRadioButton("Production");
			d_injRB = new guiRadioButton("Injection");
			
			guiLabel typeLabel = new guiLabel("Well Type:");
			GridBagUtil.add(this, typeLabel, 0, 1, 2, 1,
				0, 12, 6, 12,
				0, 1.0, 0.0);
			
			GridBagUtil.add(this, d_prodRB, 0, 2, 2, 1,
				0, 30, 0, 12,
				0, 1.0, 0.0);
			
			GridBagUtil.add(this, d_injRB, 0, 3, 2, 1,
					0, 30, 12, 12,
					0, 1.0, 1.0);
			
			// Grouping makes the two type buttons mutually exclusive.
			ButtonGroup typeBG = new ButtonGroup();
			typeBG.add(d_prodRB);
			typeBG.add(d_injRB);
			
			GridBagUtil.add(this, new TitleSeparator("Ordered Well Coordinates"), 0, 4, 3, 1,
				0, 12, 0, 12);
			
		
			String[] columns = { "X", "Y", "Z" };
			// Builds a three-column table whose cells are typed Double and takes its model for the
			// editor to wrap; the cast relies on fixedColumnTable returning a
			// guiDefaultTableModel.
			guiDefaultTableModel dm = (guiDefaultTableModel) guiTableUtil.fixedColumnTable(columns,
				new Class[] { Double.class, Double.class, Double.class }).getModel();
			
			editor = new guiTableEditor(dm, 30);
			
			editor.setPreferredSize(new Dimension(400,300));
			
			GridBagUtil.add(this, editor, 0, 5, 3, 0,
				0, 0, 0, 0,
				10, 1.0, 1.0,
				18);
			
			ObvaLioDoc doc = (ObvaLioDoc)Application.getApp().getDocument();
			AttributeSet attr = doc.getLegacyAttrs();
			
			AttributeSet wellAttr = null;
			AttributeSet tableAttr = null;
			
			int ncoor;
			// Coordinates are loaded only when the document holds at least one well; row i
			// receives this well's i-th X, Y and Z, for i from 0 up to getWellNumCoords minus one.
			if (TetradConstants.getNumWells(attr) > 0) {
				guiDefaultTableModel tm = (guiDefaultTableModel)editor.getTable().getModel();
				//get the number of well coordinates
				ncoor = TetradConstants.getWellNumCoords(d_attr);
				
				for (int i=0;i<ncoor;i++) {
					tm.setValueAt(TetradConstants.getWellX(d_attr, i), i, 0);
					tm.setValueAt(TetradConstants.getWellY(d_attr, i), i, 1);
					tm.setValueAt(TetradConstants.getWellZ(d_attr, i), i, 2);
				}
			}
		}

		@Override
		public void saveData() {
		}
		
		/**
		 * Runs three checks in order and returns false at the first that fails or is cancelled;
		 * only when all of them pass does it defer to SavePanel's own validation.
		 */
		@Override
		public boolean validateData(boolean silent, boolean doSave) {
			boolean ok = false;
			
			//check for duplicated well names
			TetradDoc doc = (TetradDoc)Application.getApp().getDocument();
			AttributeSet rattr = doc.getLegacyAttrs();
			int n = TetradConstants.getNumWells(rattr);
			//initialize the vector
			Vector<String> v = new Vector<String>(n);
			// This collects the NAMEW of every well in the document, so any existing name other
			// than this well's own blocks acceptance.
			for (int i=0;i<n;i++)
				v.add(TetradConstants.getNAMEW(TetradConstants.getWell(rattr, i)));
			
			//see if the indicated name is already in the list
			String name = textField.getText().trim();
			// Vector.indexOf uses case-sensitive equals, so "W1" and "w1" count as different
			// names; the entered text is trimmed, but stored names are compared exactly as
			// returned.
			int idx = v.indexOf(name);
			if (idx >= 0 && !name.equals(TetradConstants.getNAMEW(d_attr).trim())) {
				JOptionPane.showMessageDialog(
					this,
					"The name " + name + " is already in use.\nPlease give the well a different name.",
					"Error: Duplicate Name",
					JOptionPane.WARNING_MESSAGE
				);
				return false;
			}
			
			//correct the top and bottom completion depths of the well, if necessary
			double minDepth=Double.MAX_VALUE;
			double maxDepth = -Double.MAX_VALUE;
			
			//loop through the table rows and find the lowest and highest Z node
			TableModel tm = editor.getTable().getModel();
			for (int r=0;r<tm.getRowCount();r++) {
				double z = guiTableUtil.getDouble(tm, r, 2);
				if (z < minDepth) minDepth = z;
				if (z > maxDepth) maxDepth = z;
			}
			
			//compare the lowest node depth to the minimum completion depth
			if (minDepth > TetradConstants.getWellMinZOpen(d_attr)) {
				int resp = JOptionPane.showConfirmDialog(
					this, 
					"Well minimum completion depth is below minimum well coordinate. Update completion depth?",
					"Minimum Completion Depth Changed",
					JOptionPane.YES_NO_CANCEL_OPTION);
				if (resp == JOptionPane.YES_OPTION) {
					d_topField.setValue(minDepth);
				}
				if (resp == JOptionPane.CANCEL_OPTION) return false;
			}
			
			//correct the max top depth
			if (maxDepth != TetradConstants.getWellMaxZOpen(d_attr)) {
				int resp = JOptionPane.showConfirmDialog(
					this, 
					"Well maximum completion depth is above maximum well coordinate. Update completion depth?",
					"Maximum Completion Depth Changed",
					JOptionPane.YES_NO_CANCEL_OPTION);
				if (resp == JOptionPane.YES_OPTION) {
					d_botField.setValue(maxDepth);
				}
				if (resp == JOptionPane.CANCEL_OPTION) return false;
			}
			
			ok = super.validateData(silent, doSave);
			
			return ok;
		}
	}
	
	/**
	 * Lays out label, combo box and value field in three columns; each combo's listener is
	 * attached before its initial selection, so setting the stored choice can run it while the
	 * panel is still being built.
	 */
	private class GeometryPanel extends SavePanel {
		
		public GeometryPanel() {
			setLayout(new GridBagLayout());
			
			guiLabel lblGF = new guiLabel("Geometrical Factor - GF:");
			
			d_geomCB = new guiComboBox(d_geomOpts);
			d_geomField = new guiDoubleField(TetradConstants.getGF(d_attr));
			
			d_geomCB.addActionListener(new GeomListener());
			// The GF field must exist before this call, because GeomListener writes into it.
			d_geomCB.setSelectedIndex(TetradConstants.getGFType(d_attr));
			
			GridBagUtil.add(this, lblGF, 0, 0, 1, 1,
				12, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_geomCB, 1, 0, 1, 1,
				12, 0, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_geomField, 2, 0, 1, 1,
				12, 0, 5, 12,
				0, 1.0, 0.0);
			
			guiLabel lblRW = new guiLabel("Wellbore Radius - RW:");
			d_radiusField = new guiDoubleField(TetradConstants.getRW(d_attr));
			
			GridBagUtil.add(this, lblRW, 0, 1, 1, 1,
				0, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_radiusField, 1, 1, 1, 1, 
				0, 0, 5, 12,
				0, 1.0, 0.0);
			
			guiLabel lblSkin = new guiLabel("Skin Factor - SKIN:");
			d_skinField = new guiDoubleField(TetradConstants.getSKIN(d_attr));
			
			GridBagUtil.add(this, lblSkin, 0, 2, 1, 1,
				0, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_skinField, 1, 2, 1, 1, 
				0, 0, 5, 12,
				0, 1.0, 0.0);
			
			guiLabel lblANW = new guiLabel("Power in Flow Eqn - ANW:");
			d_powerCB = new guiComboBox(d_powerOpts);
			d_powerField = new guiDoubleField(TetradConstants.getANW(d_attr));
			
			d_powerCB.addActionListener(new PowerListener());
			// Giving the power and productivity combos the geometry combo's preferred size keeps
			// column 1 at one width.
			d_powerCB.setPreferredSize(d_geomCB.getPreferredSize());
			
			GridBagUtil.add(this, lblANW, 0, 3, 1, 1,
				0, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_powerCB, 1, 3, 1, 1, 
				0, 0, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_powerField, 2, 3, 1, 1, 
				0, 0, 5, 12,
				0, 1.0, 0.0);
			
			// A stored ANW of exactly 0 selects Default and any other value selects User Defined;
			// Default then forces 0 and hides the field, so 0 is saved back.
			if (TetradConstants.getANW(d_attr) == 0) {
				d_powerCB.setSelectedIndex(0);
			}
			else {
				d_powerCB.setSelectedIndex(1);
			}
			
			guiLabel lblPICI = new guiLabel("Productivity Index - PICIW:");
			d_prodCB = new guiComboBox(d_prodOpts);
			d_prodField = new guiDoubleField(TetradConstants.getPICIW(d_attr));
			
			d_prodCB.addActionListener(new ProdListener());
			d_prodCB.setSelectedIndex(TetradConstants.getPICIType(d_attr));
			d_prodCB.setPreferredSize(d_powerCB.getPreferredSize());
			
			GridBagUtil.add(this, lblPICI, 0, 4, 1, 1,
				0, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_prodCB, 1, 4, 1, 1, 
				0, 0, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_prodField, 2, 4, 1, 1, 
				0, 0, 5, 12,
				0, 1.0, 0.0);
			
			guiLabel lblTopComp = new guiLabel("Top Completion Depth:");
			d_topField = new guiDoubleField(TetradConstants.getWellMinZOpen(d_attr));
			
			GridBagUtil.add(this, lblTopComp, 0, 5, 1, 1,
				0, 12, 5, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_topField, 1, 5, 1, 1, 
				0, 0, 5, 12,
				0, 1.0, 0.0);
			
			guiLabel lblBotComp = new guiLabel("Bottom Completion Depth:");
			d_botField = new guiDoubleField(TetradConstants.getWellMaxZOpen(d_attr));
			
			GridBagUtil.add(this, lblBotComp, 0, 6, 1, 1,
				0, 12, 12, 12,
				0, 0.0, 0.0);
			
			GridBagUtil.add(this, d_botField, 1, 6, 1, 1, 
				0, 0, 12, 12,
				0, 1.0, 1.0);
		}
		
		/**
		 * Types are saved as combo indexes and values as the fields' contents, with each getValue
		 * result cast to Double.
		 */
		public void saveData() {
			TetradConstants.setGFType(d_attr, d_geomCB.getSelectedIndex());
			TetradConstants.setGF(d_attr, (Double) d_geomField.getValue());
			TetradConstants.setRW(d_attr, (Double) d_radiusField.getValue());
			TetradConstants.setSKIN(d_attr, (Double) d_skinField.getValue());
			TetradConstants.setANW(d_attr, (Double) d_powerField.getValue());
			
			TetradConstants.setPICIType(d_attr, d_prodCB.getSelectedIndex());
			TetradConstants.setPICIW(d_attr, (Double) d_prodField.getValue());
			TetradConstants.setWellMinZOpen(d_attr, (Double) d_topField.getValue());
			TetradConstants.setWellMaxZOpen(d_attr, (Double) d_botField.getValue());
		}
	}
	
	/**
	 * Default zeroes and hides the ANW field; User Defined reloads the stored ANW, dropping any
	 * typed value, and shows the field.
	 */
	private class PowerListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		String item = (String) d_powerCB.getSelectedItem();
		
		if (item.equals("Default")) {
			d_powerField.setValue(0.0);
			d_powerField.setVisible(false);
		}
		else if (item.equals("User Defined")) {
			d_powerField.setValue(TetradConstants.getANW(d_attr));
			d_powerField.setVisible(true);
			
			// d_geomPanel is still null while GeometryPanel's constructor runs, because the
			// enclosing constructor assigns it only afterwards; the check skips revalidation for
			// events fired during construction.
			if (d_geomPanel != null)
				d_geomPanel.revalidate();
		}
		}
	}

	/**
	 * Auto Calc only hides the PICIW field and keeps its value, so saveData still writes that
	 * value; User Defined reloads the stored PICIW and shows the field.
	 */
	private class ProdListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		String item = (String) d_prodCB.getSelectedItem();
		if (item.equals("Auto Calc")) {
			d_prodField.setVisible(false);
		}
		else if (item.equals("User Defined")) {
			d_prodField.setValue(TetradConstants.getPICIW(d_attr));
			d_prodField.setVisible(true);
	
			if (d_geomPanel != null)
				d_geomPanel.revalidate();
		}
		}
	}

	/**
	 * Each preset geometry writes its fixed GF value into the field and makes it read-only; User
	 * Defined restores the GF held in d_attr and makes the field editable again.
	 */
	private class GeomListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		String item = (String) d_geomCB.getSelectedItem();
		if (item.equals("Interior Block")) {
			d_geomField.setValue(0.14);
			d_geomField.setEditable(false);
		}
		else if (item.equals("Interior (1 bnd)")) {
			d_geomField.setValue(0.134);
			d_geomField.setEditable(false);
		}
		else if (item.equals("Interior (2 bnd)")) {
			d_geomField.setValue(.133);
			d_geomField.setEditable(false);
		}
		else if (item.equals("Half Symmetry")) {
			d_geomField.setValue(0.308);
			d_geomField.setEditable(false);
		}
		else if (item.equals("Quarter Symm.")) {
			d_geomField.setValue(0.508);
			d_geomField.setEditable(false);
		}
		else if (item.equals("Radial")) {
			d_geomField.setValue(0.152);
			d_geomField.setEditable(false);
		}
		else if (item.equals("User Defined")) {
			d_geomField.setValue(TetradConstants.getGF(d_attr));
			d_geomField.setEditable(true);
		}
		}
	}
}
