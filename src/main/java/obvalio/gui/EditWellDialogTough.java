/*
 * Shows a tabbed dialog that edits one well's attribute set. Each of four tabs is a SavePanel that
 * fills its widgets from d_attr when built and writes them back in its saveData. The dialog's
 * saveData calls each panel in turn and then marks the document modified. The coordinate panel's
 * validation can push the lowest and highest well Z into the completion-depth fields that the
 * geometry panel later saves. The dialog-level validation asks for confirmation when coordinates
 * changed but the geometry fields did not.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import obvalio.core.Attributes;
import obvalio.model.Labels;
import obvalio.model.Well;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.UnitDouble;

public class EditWellDialogTough extends guiDialog {

	private JFrame d_frame;
	/**
	 * Shared by all inner panels, which read it in their constructors and write it in saveData.
	 */
	private Attributes d_attr;
	private Well d_well;

	private PropertiesPanel d_propPanel;
	private GeometryPanel d_geomPanel;
	private SavePanel d_wellPanel;
	private OutputPanel d_outputPanel;

	/**
	 * Held by the dialog rather than by GeometryPanel so that PropertiesPanel.validateData can
	 * overwrite their values before GeometryPanel.saveData stores them.
	 */
	private ValueField<UnitDouble> d_botField;
	private ValueField<UnitDouble> d_topField;

	/**
	 * Constructor
     */
    public EditWellDialogTough(JFrame frame, Well well, ToughDoc doc) {
        super(frame, "Edit Well", 9);
    	d_frame = frame;
    	d_well = well;
    	// Must be set before any panel is built, because every panel constructor reads d_attr.
    	d_attr = d_well.getAttributes();

    	JTabbedPane tabPane = new JTabbedPane();

    	Container pane = getDialogPane();
        pane.setLayout(new BorderLayout());

        // General properties panel
        d_propPanel = new PropertiesPanel();
        tabPane.addTab("Properties", d_propPanel);

        // Completion interval panel
        d_geomPanel = new GeometryPanel();
        tabPane.addTab("Geometry", d_geomPanel);
        
        // Well flow time history
        d_wellPanel = doc.getEOS().getSSWellPanel(d_attr, doc);
        tabPane.addTab("Flow", d_wellPanel);

        d_outputPanel = new OutputPanel();
        tabPane.addTab("Print Options", d_outputPanel);
        pane.add(tabPane, BorderLayout.CENTER);
        
        // Sizes the dialog from the preferred sizes of the tabs, including the 400x300 coordinate
        // table.
        pack();
    }

	/**
	 * Save the data for this section
	 */
    public void saveData() {
        // The geometry panel saves its fields after this point, so any completion depth set during
        // validation reaches d_attr.
        d_propPanel.saveData();
        d_geomPanel.saveData();
        d_wellPanel.saveData();
        d_outputPanel.saveData();
        // The document is flagged as modified on every save, even when no value changed.
        ObvaLio.document().setModified();
    }


	/**
	 * Returns false when the superclass check fails or when the user cancels the coordinate
	 * prompt; otherwise returns true.
	 */
	public boolean validateData(boolean confirm, boolean interactive) {
		if (!super.validateData(confirm, interactive))
			return false;

		if (confirm) {
			// The table flag is set by the model listener on any edit and cleared at the end of
			// the panel constructor.
			boolean tableIsModified = d_propPanel.d_editor.getTable().isModified();
			boolean geoIsModified = d_geomPanel.isModified();
			// The prompt appears only when coordinates were edited and the geometry fields were
			// not; if both or neither changed, no question is asked.
			if (tableIsModified && !geoIsModified) {
				int todo = JOptionPane.showConfirmDialog(this, 
						"Update well coordinates without changing completion depth?", 
						"Well Geometry Modified", 
						JOptionPane.OK_CANCEL_OPTION);
				if (todo != JOptionPane.OK_OPTION)
					return false;
			}
		}

		return true;
	}

    /**
     * Panel for the Output file print option
     */
    private class OutputPanel extends SavePanel {
        /**
         * Mirrors the integer attribute TOUGH_PrintCell.
         */
        guiCheckBox d_printSSHistCB ;

        public OutputPanel() {
            setLayout(new GridBagLayout());
    		int pDATA = d_attr.getInt("TOUGH_PrintCell");
            d_printSSHistCB = new guiCheckBox("Print Time Dependent Flow and Generation (BC) Data");
            // Any nonzero stored value shows as checked, and saveData writes only 1 or 0, so a
            // stored 2 becomes 1 after saving.
            d_printSSHistCB.setSelected((pDATA!=0) ? true : false);
            		GridBagUtil.add(this, d_printSSHistCB, 0, 0, 1, 1, 12, 12, 0, 0);
            GridBagUtil.addGlue(this);
        }
        public void saveData() {
            int printintval = d_printSSHistCB.isSelected() ? 1 : 0;
    		d_attr.add("TOUGH_PrintCell", printintval);
        }
    }

    /**
     * Panel for the completion interval attributes
     */
    private class GeometryPanel extends SavePanel {

        public GeometryPanel() {
            // Create and layout the geometry panel.
            setLayout(new GridBagLayout());

            guiLabel topFldL = new guiLabel("Top (max Z) Completion Depth:");
            // Read in Units.LENGTH and shown in the source unit system for length.
            UnitDouble TopAttValue = d_attr.getUD("TOUGH_WellMaxZOpen", Units.LENGTH);
            d_topField = ValueFields.udFld(TopAttValue,
            		UnitSystem.source(UnitType.LENGTH));
            GridBagUtil.add(this, topFldL, 0, 4, 1, 1, 12, 12, 5, 12, 0, 0., 0.);
            GridBagUtil.add(this, d_topField, 1, 4, 1, 1, 12, 0, 5, 12, 0, 1., 0.);

            guiLabel botFldL = new guiLabel("Bottom (min Z) Completion Depth:");
            UnitDouble BottomAttValue = d_attr.getUD("TOUGH_WellMinZOpen", Units.LENGTH);
            d_botField = ValueFields.udFld(BottomAttValue,
            		UnitSystem.source(UnitType.LENGTH));
            GridBagUtil.add(this, botFldL, 0, 5, 1, 1, 0, 12, 12, 12, 0, 0., 0.);
            GridBagUtil.add(this, d_botField, 1, 5, 1, 1, 0, 0, 12, 12, 0, 1., 1.);
        }

        public void saveData() {
	        // Writes the field values back in Units.LENGTH, including any value set by
	        // PropertiesPanel.validateData.
	        d_attr.add("TOUGH_WellMaxZOpen", d_topField.getValue(), Units.LENGTH);
	        d_attr.add("TOUGH_WellMinZOpen", d_botField.getValue(), Units.LENGTH);
        }
    }


    /**
     * Panel for the well name, state and coordinates
     */
    private class PropertiesPanel extends SavePanel {

        private guiTextField d_nameFld;
        private guiCheckBox d_enableCb;
        private guiTableEditor d_editor;
        private guiCheckBox d_printOfts;

    	/**
    	 * Constructor
    	 */
        public PropertiesPanel() {
        	d_printOfts = new guiCheckBox("output FOFT and GOFT");
        	setLayout(new GridBagLayout());
        	guiLabel wellnameL = new guiLabel("Well Name:");
            String name = d_attr.getString("TOUGH_WellName");
        	d_nameFld = new guiTextField(name);
        	// getBool returns a Boolean, which booleanValue unboxes.
        	boolean active = d_attr.getBool("Active").booleanValue();
			d_enableCb = new guiCheckBox("Enable Well", active);
			GridBagUtil.add(this, d_enableCb, 0, 0, 1, 1, 12, 12, 0, 12, 0, 0, 0);
        	GridBagUtil.add(this, wellnameL, 0, 1, 1, 1, 6, 12, 6, 6, 0, 0, 0);
        	GridBagUtil.add(this, d_nameFld, 1, 1, 2, 1, 6, 6, 6, 12, 0, 0, 0);
        	GridBagUtil.add(this, new TitleSeparator("Ordered Well Coordinates"), 0, 2, 3, 1, 0, 12, 0, 12);

			String[] columnNames = { "X", "Y", "Z" };
			Class[] classes = {Double.class, Double.class, Double.class};
			d_editor = new guiTableEditor(guiTableUtil.fixedColumnTable(columnNames, classes), 30);
			d_editor.setPreferredSize(new Dimension(400,300));
			// Any model change marks the table modified, including the programmatic fill below,
			// which is why the flag is reset at the end of the constructor.
			d_editor.getTable().getModel().addTableModelListener(
				new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
						d_editor.getTable().setModified(true);
					}
				});
			GridBagUtil.add(this, d_editor, 0, 3, 3, 2, 12, 12, 0, 0, 0, 1, 1, GridBagConstraints.NORTHWEST);
			GridBagUtil.add(this, d_printOfts, 0, 4, 1, 1, 12, 12, 0, 0, 0, 1, 1, GridBagConstraints.NORTHWEST);

			ObvaLioDoc doc = ObvaLio.getApp().getDocument();
			String wellName = null;
			String wellDesc = null;
			// Coordinates load only when the document holds at least one well. TOUGH_WellNumCoords
			// bounds the index: a count of 3 reads TOUGH_WellX0 through TOUGH_WellZ2 into rows 0
			// to 2.
			if (doc.getWells().size() > 0) {
		         guiDefaultTableModel model = (guiDefaultTableModel)d_editor.getTable().getModel();
                 int ncoords = d_attr.getInt("TOUGH_WellNumCoords");
				for (int i = 0; i < ncoords; i++) {
					model.setValueAt(d_attr.getDouble("TOUGH_WellX" + i), i, 0);
					model.setValueAt(d_attr.getDouble("TOUGH_WellY" + i), i, 1);
					model.setValueAt(d_attr.getDouble("TOUGH_WellZ" + i), i, 2);
				}
			}
		
	  		// Clears the flag that the setValueAt calls above raised through the listener, so only
	  		// user edits count.
	  		d_editor.getTable().setModified(false);
	  	  }

	    /**
	     * Save the data for this section
	     */
	    public void saveData() {
			// Delete the well cell name attributes from d_attr
			GridHelpersTough.deleteWellCellNames(d_attr);
			
			// Read before the name attribute is overwritten, so the matching label can still be
			// found.
			String originalName = d_attr.getString("TOUGH_WellName");

			String name = d_nameFld.getText().trim();
	         guiDefaultTableModel model = (guiDefaultTableModel)d_editor.getTable().getModel();
			
			// Change the label names if the well name changed.
			ObvaLioDoc doc = ObvaLio.document();
			d_well.getAttributes().add("TOUGH_WellName", name);
			d_well.getAttributes().add("Active", d_enableCb.isSelected());
			// Only the first label whose text equals the old name is replaced. The new label is
			// placed at the first table row's point, and the break ends the loop right after the
			// removal so no index is skipped.
			for (int i = 0; i < doc.getLabels().size(); i++) {
				if (originalName.equals(Labels.getLabel(doc, i).text)) {
					double x = guiTableUtil.getDouble(model, 0, 0);
					double y = guiTableUtil.getDouble(model, 0, 1);
					double z = guiTableUtil.getDouble(model, 0, 2);
					Labels.removeLabel(doc, i);
					Labels.addLabel(doc, name, x, y, z);
					break;
				}
			}
			
			
			int nrows = model.getRowCount();
			//There may have been more points previously than now
	        d_attr.add("TOUGH_WellNumCoords", nrows);
			for (int i = 0; i < nrows; i++) {
	            d_attr.add("TOUGH_WellX" + i, guiTableUtil.getDouble(model, i, 0));
	            d_attr.add("TOUGH_WellY" + i, guiTableUtil.getDouble(model, i, 1));
	            d_attr.add("TOUGH_WellZ" + i, guiTableUtil.getDouble(model, i, 2));
			}


	    }

	    /**
	     * @return boolean indicating if the user entered data is good.
	     */
	    public boolean validateData(boolean confirm, boolean interactive) {
			// Checks run in a fixed order: blank name, duplicate name, fewer than two points,
			// blank cells, repeated points, then completion depths. The first failure returns
			// false.
			if (!super.validateData(confirm, interactive))
				return false;

	    	// Make sure the name is not blank.
	        if (d_nameFld.getValue().trim().length() < 1) {
	        	showMessageBox("Error: Blank names are not permitted. \n" +
	        				   "Please enter a valid name.");
	        	requestFocusHack();
	            return false;
	        }

	        TableModel model = d_editor.getTable().getModel();

	    	ObvaLioDoc doc = ToughDoc.getToughDoc();

	    	int wlsize = doc.getWells().size();
			// Collects the name of every well in the document, then removes this well's stored
			// name once so the well does not clash with itself.
			Vector existingNames = new Vector(wlsize);
	    	for (int i = 0; i < wlsize; i++){
	    		existingNames.add(doc.getWells().get(i).getString("TOUGH_WellName"));
	    	}
	    	existingNames.removeElementAt(existingNames.indexOf(d_well.getAttributes().getString("TOUGH_WellName"))); //Only the names of other well objects
	    	//Ensure the name is not a duplicate name.
	    	int nameIndex = existingNames.indexOf(d_nameFld.getText().trim()); //original name was removed from the list
            if (nameIndex >= 0) {
            	JOptionPane.showMessageDialog(this,"The name " + d_nameFld.getText().trim() +
            			" is already in use.\n" +
            			"Please give the well a different name.",
                		"Error: Duplicate Name",
                		JOptionPane.WARNING_MESSAGE);
                return false;
            }

	    	// Ensure that there are at least 2 rows
            if (model.getRowCount() < 2) {
            	showMessageBox("You must enter at least two\n" +
            			 	   "points to define a well.");
            	requestFocusHack();
            	return false;
            }

	    	// Ensure no empty cells
            if (guiTableUtil.containsNull(model)) {
            	showMessageBox("Error: Blank cell values are not permitted.\n" +
            			"Please enter all 3 coordinates for each point on the well");
            	requestFocusHack();
            	return false;
            }

	    	// Ensure no two entries are the same
			if (!noTwoPointsSame()) {
            	showMessageBox("Error: Duplicate coordinates not permitted.");
            	requestFocusHack();
				return false;
			}

			// -Double.MAX_VALUE is the most negative finite double; Double.MIN_VALUE would be the
			// smallest positive one.
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;

			for (int row = 0; row < model.getRowCount(); row++) {
				double z = guiTableUtil.getDouble(model, row, 2);
				if (z < min)
					min = z;
				if (z > max)
					max = z;
			}

			// Compares against the stored bottom depth, not the field contents. For example, Z
			// values 100 and 40 give min 40; with a stored bottom of 30 the user is asked. Yes
			// sets the field to 40, No keeps 30 and continues, and Cancel aborts validation.
			if (min > d_attr.getDouble("TOUGH_WellMinZOpen")) {
				int todo = JOptionPane.showConfirmDialog(this, 
						"Well minimum completion depth is below minimum well coordinate. Update completion depth?", 
						"Minimum Completion Depth Changed", 
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (todo == JOptionPane.YES_OPTION) {
					d_botField.setValue(new UnitDouble(min, Units.LENGTH));
					d_botField.setModified(true);
				}
				else if (todo == JOptionPane.CANCEL_OPTION) {
					return false;
				}
			}

			// The same check for the top: Z values 100 and 40 against a stored top of 120 offer to
			// lower the top field to 100.
			if (max < d_attr.getDouble("TOUGH_WellMaxZOpen")) {
				int todo = JOptionPane.showConfirmDialog(this, 
						"Well maximum completion depth is above maximum well coordinate. Update completion depth?", 
						"Maximum Completion Depth Changed", 
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (todo == JOptionPane.YES_OPTION) {
					d_topField.setValue(new UnitDouble(max, Units.LENGTH));
					d_topField.setModified(true);
				}
				else if (todo == JOptionPane.CANCEL_OPTION) {
					return false;
				}
			}

        	// Everything looks all right.
            return super.validateData(confirm, interactive);
        }

        /**
         * Compares each row with all earlier rows through Vector.contains, which uses
         * DoubleTriplet.equals. Rows (1,2,3) and (1,2,3) give false.
         */
        private boolean noTwoPointsSame() {
        	TableModel tm = d_editor.getTable().getModel();
        	int nrows = tm.getRowCount();
			Vector coordPairs = new Vector(nrows);
			for (int r = 0; r < nrows; r++) {
				DoubleTriplet current = new DoubleTriplet(guiTableUtil.getDouble(tm, r, 0), guiTableUtil.getDouble(tm, r, 1), guiTableUtil.getDouble(tm, r, 2));
				if (coordPairs.contains(current))
					return false;
				else
					coordPairs.add(current);
			}
			return true;
		}

        /**
         * Coordinates are compared with ==, so 0.0 equals -0.0, and a NaN never equals anything,
         * including itself.
         */
        private class DoubleTriplet {
        	double d_x;
        	double d_y;
        	double d_z;
        	public DoubleTriplet (double x, double y, double z) {
        		d_x = x;
        		d_y = y;
        		d_z = z;
        	}
        	public double getX() { return d_x;}
        	public double getY() { return d_y;}
        	public double getZ() { return d_z;}

        	public boolean equals(Object aThat){ 
        		if ( this == aThat ) return true;
        		if (aThat instanceof DoubleTriplet) {
        			return ((((DoubleTriplet)aThat).getX() == d_x) && 
        					(((DoubleTriplet)aThat).getY() == d_y) && 
        					(((DoubleTriplet)aThat).getZ() == d_z));
        		}
        		
        		return false;
        	}

        }
    }

}
