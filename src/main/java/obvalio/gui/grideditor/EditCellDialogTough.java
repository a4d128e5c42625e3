/*
 * Builds a tabbed dialog that edits a selection of grid cells held by a REPCellFactory. Its tabs
 * cover cell properties, sources/sinks, initial conditions, optional reaction zones, print flags
 * and, when the selection is an extra cell, that cell's connections. Each tab loads its values
 * from the factory's parallel cell and attribute lists when it is constructed, and marks fields
 * where the selected cells disagree. On save, each tab writes back only what the user changed.
 * validateData runs the base checks and then a rule that spans two tabs. The connections tab
 * builds the rows it later saves during its own validation, so an edited table is saved only after
 * that validation has succeeded.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import obvalio.core.AttrUtil;
import obvalio.core.Attributes;
import obvalio.eos.REPCellFactory;
import obvalio.eos.SSPanel;
import obvalio.eos.react.IT2React;
import obvalio.gui.CellUtilTough;
import obvalio.gui.MaterialPnlTough;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ConnectionEx;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.ICell;
import obvalio.mesh.IConnection;
import obvalio.mesh.ILayeredCell;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.Global;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * A dialog used to Edit the cells on a grid.
 */
public class EditCellDialogTough extends guiDialog {


	/**
	 * Initialize the dialog box.
	 * 
	 * @param parnt The parent frame.
	 * @param mod The document.
	 * @param sel Index of the tab to select
	 * @param repFactory The selected cells.
	 */
	public EditCellDialogTough(JFrame parnt, ObvaLioDoc mod, 
			int sel,
			REPCellFactory repFactory) {
		super(parnt, "Edit Cell Data", 9);

		// The factory must hold at least one attribute set, because several panels read the first
		// cell and the first attribute set without checking to seed their values.
		assert repFactory.getAttributeSetCount() > 0;

		// initialize local members
		d_repFactory = repFactory;
		d_frame = parnt;
		d_petraMod = mod;

		Container c = getDialogPane();

		// Create the layout
		c.setLayout(new BorderLayout());

		d_tabbedPane = new JTabbedPane();
		
		// store properties panel
		d_editPropertiesPanel = new PropertiesPanel(d_repFactory);
		d_tabbedPane.addTab("Properties", null, d_editPropertiesPanel, null );
		
		// store data in attribute panels
		d_ssPanel = d_repFactory.getEOS().getSSPanel(d_repFactory ,(ToughDoc)d_petraMod);
		
		// The sources/sinks and initial-conditions panels are supplied by the factory's EOS, so
		// their content follows the equation of state of the selected cells. The cast above
		// requires the document to be a ToughDoc.
		d_tabbedPane.addTab("Sources/Sinks",null, d_ssPanel,null );
		
		d_iConPanel = d_repFactory.getEOS().getICPanel( d_repFactory);
		
		d_tabbedPane.addTab("Initial Conditions", null,d_iConPanel, null) ;
				
		// The Zones tab exists only when the EOS supplies a reaction model. Otherwise d_zones
		// stays null, and saveData checks for that before committing.
		IT2React r = d_repFactory.getEOS().getT2React();
		if ( null != r){
			d_zones = new ReactZonesPanel(r);
			d_zones.init(d_repFactory.getAllAttrs());
			d_tabbedPane.addTab("Zones",null,d_zones.getEditorPanel(),null);
		}
		
		// Print options panel
		d_printOptionsPanel = new PrintOptionsPanel();
		d_tabbedPane.addTab("Print Options", null, d_printOptionsPanel);

		// Only the first cell is tested. When it is not a mesh cell, the selection is cast to an
		// ExtraCell and the Connected Cells tab edits that one cell's connections.
		if ( !d_repFactory.getCell(0).isMeshCell()) {
			d_connectionsPanel = new ConnectionsPanel( (ExtraCell)d_repFactory.getCell(0) );
			d_tabbedPane.addTab("Connected Cells", null, d_connectionsPanel);
		}

		// The requested index is capped at the last tab because the Zones and Connected Cells tabs
		// are optional. For example, sel 5 with four tabs selects index 3.
		d_tabbedPane.setSelectedIndex( Math.min(sel, d_tabbedPane.getTabCount()-1) );
		
		c.add(d_tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * Save to the attributes.
	 */
	public void saveData() {
		// Each panel writes its edits into the selected cells' attribute sets. Zones commit
		// against the full attribute array, and the connections panel exists only for an extra
		// cell.
		d_ssPanel.saveData();
		d_iConPanel.saveData();  
		d_printOptionsPanel.saveData();
		d_editPropertiesPanel.saveData();
		if ( null != d_zones){
			d_zones.commit(d_repFactory.getAllAttrs());
		}
		if ( null != d_connectionsPanel ) {
			d_connectionsPanel.saveData() ;
		}
			
		// The document is marked modified and its views refreshed only after every panel has
		// written, so the views redraw from the final attributes.
		ObvaLio.document().setModified();
		ObvaLio.document().updateViews();
	}

   /**
    * Validate interface input data
   * @param goodInput true if there are no recoverable errors
   * @param goodValues true if there are no unrecoverable errors
   * @return true if there are no fatal errors
   */
   public boolean validateData(boolean goodInput, boolean goodValues) {
      // The base checks run first, and a false result there returns before the cross-tab rule
      // below is reached.
      if (!super.validateData(goodInput, goodValues)) {
		        return false;
			 }
      //Validate that a fixed state cell isnt also a source/sink
      if ( d_editPropertiesPanel.isFixed() && d_ssPanel.isSSOn()) {
         JOptionPane.showMessageDialog(null,
            "Cell cannot be both fixed state and source/sink.",
            "Invalid entry", JOptionPane.ERROR_MESSAGE);
         return false;
         }
      return true;
   }

   // member variables
	private JTabbedPane d_tabbedPane;
	private JFrame d_frame;
	
	/// The document
	private ObvaLioDoc d_petraMod;
	// the selected attributes
	private REPCellFactory d_repFactory;
	
	// the panels
	private SSPanel d_ssPanel;	
	private SavePanel d_iConPanel;	
	private SavePanel d_printOptionsPanel;
	private PropertiesPanel d_editPropertiesPanel;
	/**
	 * Null unless the EOS provides a reaction model.
	 */
	private IEditor<Attributes[]> d_zones;
	/**
	 * Null unless the selection's first cell is an extra cell.
	 */
	private SavePanel d_connectionsPanel;


   // Cell List Members
   private LabelCellRenderer d_labelRenderer = new LabelCellRenderer();

   /**
    * Renders guiLabel list entries as plain text. Disabled labels are drawn grey on the list
    * background even when selected, so they do not look selectable.
    */
   private class LabelCellRenderer extends JLabel implements ListCellRenderer
   {

      public LabelCellRenderer()
      {
         // Opacity is needed for the background colour set on each row to be painted at all.
         setOpaque(true);
      }

      public Component getListCellRendererComponent(JList list,
         Object value, // value to display
         int index, // cell index
         boolean isSelected, // is the cell selected
         boolean cellHasFocus) // the list and the cell have the focus
      {
         // The value must be a guiLabel; any other object fails at this cast.
         setText(((guiLabel)value).getText());

         if (((guiLabel)value).isEnabled()) //If component is enabled
         {
            setForeground(isSelected ? list
               .getSelectionForeground() : list.getForeground());
            setBackground(isSelected ? list
               .getSelectionBackground() : list.getBackground());
         }
         else //If component is not enabled
         {
            setForeground(Color.gray);
            setBackground(list.getBackground());
         }

         return this;
      }
   }

	/**
	 * Properties Panel.
	 *
	 */
	private static class PropertiesPanel extends SavePanel {
		private static final String MULTIPLE_MATERIALS = "MULTIPLE";
		
		/**
		 * Shown when the selected cells carry different TOUGH_CellName values. It is written back
		 * only if the user edits the field, because saveData checks isModified first.
		 */
		private final String MULTIPLE_NAMES = "<multiple>";
		
		private final ObvaLioDoc d_petraMod;
		private final REPCellFactory d_repFactory;
		/**
		 * Kept in the same order as d_cells, and every loop below pairs index i of one list with
		 * index i of the other.
		 */
		private final List<Attributes> d_cellAttrs;
		private final List<? extends ICell> d_cells;
		private final MaterialPnlTough d_matPnl;
		
		private final guiTextField d_nameField;
		private final guiTextField d_idField;
		private final guiDoubleField d_volFact;
		private final guiDoubleField d_permMod;
		private final guiDoubleField d_porMod;
		private final ValueField<UnitDouble> d_volField, d_xyAreaField;
		private final guiComboBox d_typeCB;	// Cell Property
		private final guiComboBox d_porCB;				// For computing porosity based on material or inputed value
		/**
		 * The index order matches the integer codes of getType and the cases of getState: 0 Auto,
		 * 1 Enabled, 2 Disabled, 3 Fixed State.
		 */
		private final String[] d_typeOpts;
		/**
		 * These exact strings are compared in the porosity listener and in saveData, so renaming
		 * an option changes behaviour.
		 */
		private final String[] d_porOpts;
    /**
     * Shows the type that Auto resolves to for the selection, and is visible only while index 0 is
     * selected.
     */
    private final guiLabel d_autoTypeLbl;
    /**
     * Each "multiple" label sits beside its field and is visible while that field is empty because
     * the selected cells disagree on the value.
     */
    private final guiLabel d_multiLabVol = new guiLabel("multiple");
    private final guiLabel d_multiLabPerm = new guiLabel("multiple");
    private final guiLabel d_multiLabPor = new guiLabel("multiple");


		/**
		 * initialize the panel.
		 */
		public PropertiesPanel(REPCellFactory repFactory) {
			d_typeOpts = new String[] { "Auto", "Enabled", "Disabled", "Fixed State"};
			d_porOpts = new String[] { "From Material", "By Cell"};
			setLayout(new GridBagLayout());
			
			// get the cells and attributes.
			d_repFactory = repFactory;
			d_petraMod = ObvaLio.document();
			d_cells = d_repFactory.getCellList();
			d_cellAttrs = d_repFactory.getAttrList();
			
			// create components.
			d_nameField = new guiTextField();
			d_idField = new guiTextField();
			d_idField.setEditable(false);
			guiTextField xField = new guiTextField();
			xField.setColumns(20);
			guiTextField yField = new guiTextField();
			guiTextField zField = new guiTextField();
			d_xyAreaField = ValueFields.udFld(UnitSystem.source(UnitType.AREA));
			d_volField = ValueFields.udFld(UnitSystem.source(UnitType.VOLUME));
			xField.setEditable(false);
			yField.setEditable(false);
			zField.setEditable(false);
			// Area and volume are editable only for a single non-mesh cell. For several cells the
			// fields show sums, which the panel has no way to split back across cells.
			d_xyAreaField.setEditable(
				!d_repFactory.isMeshCells() && d_repFactory.getAttributeSetCount() == 1);
			d_volField.setEditable(!d_repFactory.isMeshCells() && d_repFactory.getAttributeSetCount() == 1);
			guiTextField xSpacingField = new guiTextField();
			xSpacingField.setColumns(20);
			guiTextField ySpacingField = new guiTextField();
			xSpacingField.setEditable(false);
			ySpacingField.setEditable(false);
			
			d_matPnl = new MaterialPnlTough(d_petraMod, false);
			d_volFact = new guiDoubleField();
			
			d_permMod = new guiDoubleField(); 	// permeability modifier
			d_porMod = new guiDoubleField(); // porosity
			// Porosity is limited to the closed range 0 to 1, so 1.0 is accepted and 1.01 is not.
			d_porMod.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
			
      d_autoTypeLbl = new guiLabel(getAutoTypeName()); 
			d_typeCB = new guiComboBox(d_typeOpts); // Combo box for the type of cell: Auto, Enabled, Disable, Fixed
			// getType returns -1 when the selected cells' stored types differ. That index matches
			// no option, and the auto label is shown only when the common type is 0.
			int s = getType();
			d_typeCB.setSelectedIndex(s);
			d_autoTypeLbl.setVisible(s == 0);
			d_typeCB.addItemListener(new TypeComboListener());
			// The type combo box and the permeability field take the volume field's width, so the
			// value column lines up.
			Dimension d = new Dimension(d_volField.getPreferredSize().width, d_typeCB.getPreferredSize().height);
			d_typeCB.setPreferredSize(d);
			d_permMod.setPreferredSize(d);
			
			// Create Labels
			guiLabel xLabel= new guiLabel();
			guiLabel yLabel= new guiLabel();
			guiLabel zLabel= new guiLabel();
			guiLabel zXSpacingLabel= new guiLabel();
			guiLabel zYSpacingLabel= new guiLabel();

			// to keep up with the rows.
			int c = 0;

			// add the name
			GridBagUtil.add(this,
				new guiLabel("Cell Name:"),
				0,
				c,
				1,
				1,
				12, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_nameField,
				1,
				c,
				1,
				1,
				12, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			c++;
            
			// add the cell ID
			GridBagUtil.add(this,
				new guiLabel("Cell ID:"),
				0,
				c,
				1,
				1,
				0, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_idField,
				1,
				c,
				1,
				1,
				0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			c ++ ;
			
			
			// Position, spacing and XY area rows appear only for mesh cells. An extra cell shows
			// only name, ID, volume, material and type.
			if (d_repFactory.isMeshCells()) {

				// add the x entry
				GridBagUtil.add(this,
					xLabel,
					0,
					c,
					1,
					1,
					0, 12, 6, 12, 
					0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(this,
					xField,
					1,
					c,
					1,
					1,
					0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
				c ++;
				
				// add the y
				GridBagUtil.add(this,
					yLabel,
					0,
					c,
					1,
					1,
					0, 12, 6, 12, 
					0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(this,
					yField,
					1,
					c,
					1,
					1,
					0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
				c ++;
	
				// add the z
				GridBagUtil.add(this,
					zLabel,
					0,
					c,
					1,
					1,
					0, 12, 6, 12, 
					0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(this,
					zField,
					1,
					c,
					1,
					1,
					0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
				c ++;
				
				// add Rectangular Grid Options if Rectangular Grid
				if (ObvaLioDoc.isMeshRect()) {
					// Spacing rows appear only for one cell in a rectangular mesh, which matches
					// the spacing text that is filled in only in the single-cell branch further
					// down.
					if(d_cells.size() == 1) {
						// add the Rectangular Mesh dx spacec
						GridBagUtil.add(this,
							zXSpacingLabel,
							0,
							c,
							1,
							1,
							0, 12, 6, 12, 
							0, 0, 0, GridBagConstraints.WEST);
						GridBagUtil.add(this,
							xSpacingField,
							1,
							c,
							1,
							1,
							0, 0, 6, 12, 
							GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
						c ++;
						// add the Rectangular Mesh dy spacings 
						GridBagUtil.add(this,
							zYSpacingLabel,
							0,
							c,
							1,
							1,
							0, 12, 6, 12, 
							0, 0, 0, GridBagConstraints.WEST);
						GridBagUtil.add(this,
							ySpacingField,
							1,
							c,
							1,
							1,
							0, 0, 6, 12, 
							GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
						c ++;
					}
				}
				// add the XY area
				GridBagUtil.add(this,
					new guiLabel("XY Area:"),
					0,
					c,
					1,
					1,
					0, 12, 6, 12, 
					0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(this,
					d_xyAreaField,
					1,
					c,
					1,
					1,
					0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
				c ++;
			}
			
			// add the volume.
			GridBagUtil.add(this,
				new guiLabel("Volume:"),
				0,
				c,
				1,
				1,
				0, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_volField,
				1,
				c,
				1,
				1,
				0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			c ++;
			
			//Combo Box for Extra Field "Porosity Based on "
         d_porCB = new guiComboBox(d_porOpts);
			// The listener is attached before the constructor selects the initial porosity source
			// further down.
			d_porCB.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// From Material looks up the first selected cell's material by its
					// TOUGH_MATNAME and shows that material's TOUGH_POR in a disabled field. By
					// Cell only re-enables the field and keeps its current value.
					if (d_porCB.getSelectedItem().equals("From Material")){
						Attributes mat = ToughDoc.getToughDoc().getMaterial(d_cellAttrs.get(0).getAttr("Material").getString("TOUGH_MATNAME"));

						d_porMod.setEnabled(false);
						d_porMod.setValue(mat.getDouble("TOUGH_POR"));
					}
					else{
						d_porMod.setEnabled(true);
					}

				}				
			});
			
			// Volume factor, permeability modifier and porosity are offered only for mesh cells.
			// The porosity row spans four columns: the label, the source combo box, the value and
			// its multiple label.
			if (d_repFactory.isMeshCells()) {
			// Add Volume Factor if Cells are Mesh Cells
			GridBagUtil.add(this,
				new guiLabel("Vol. Factor:"),
				0,
				c,
				1,
				1,
				0, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_volFact,
				1,
				c,
				1,
				1,
				0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_multiLabVol, 2, c, 1, 1, 0, 0, 6, 12, 0, 0, 0,
					GridBagConstraints.WEST);

			c ++;
			
			// permeability modifier
			GridBagUtil.add(this,
      			new guiLabel ("Perm. Modifier:"),
      			0,
      			c,
      			1,
      			1,
      			0, 12, 6, 12, 
      			0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
					d_permMod,
					1,
					c,
					1,
					1,
					0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_multiLabPerm, 2, c, 1, 1, 0, 0, 6, 12, 0, 0, 0,
					GridBagConstraints.WEST);
			c ++;
			
			//Porosity Dropdown Options and Field
			GridBagUtil.add(this,
				new guiLabel ("Porosity:"),
				0,
				c,
				1,
				1,
				0, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_porCB,
				1,
				c,
				1,
				1,
				0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_porMod,
				2,
				c,
				1,
				1,
				0, 0, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(this, d_multiLabPor, 3, c, 1, 1, 0, 0, 6, 12, 0, 0, 0,
						GridBagConstraints.WEST);
			c ++;
			}
			// add material
			d_matPnl.add(this, 0, c++, 0, 12, 6, 12, 12);
			
			//Add the Cell Property (Type)
			GridBagUtil.add(this, //Cell Property
				new guiLabel ("Type:"),
				0,
				c,
				1,
				1,
				0, 12, 6, 12, 
				0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this,
				d_typeCB,
				1,
				c,
				1,
				1,
				0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
         // The post-increment here closes the type row after the auto label in column 2, before
         // the glue takes the remaining space.
         GridBagUtil.add(this,
            d_autoTypeLbl,
            2,
            c++,
            1,
            1,
            0, 0, 6, 12, 
            0, 0, 0, GridBagConstraints.WEST);

         // add the rest.
			GridBagUtil.addGlue(this);

			// load the name if we don't have a default.
			if (noNameDefined())
			{
				// No selected cell defines TOUGH_CellName, so the field starts empty. Saving it
				// unchanged leaves the attribute absent.
				d_nameField.setText("");
			}
			else
			{
				// v2 holds the common value when all cells agree. Anything other than a String is
				// treated as disagreement and shows MULTIPLE_NAMES.
				Pair p = AttrUtil.get( d_cellAttrs, "TOUGH_CellName") ;
				if ( p.v2 instanceof String ){
					d_nameField.setText( (String)p.v2 ) ;
				}
				else{
					d_nameField.setText( MULTIPLE_NAMES ) ;
				}
			}
			
			// now get the IDs
			String ids = formatIDs();
			d_idField.setText(ids);
			
			// determine the bounds of the range.
			AABox bb = new AABox();
			// Volume is summed over all selected cells and XY area only over layered cells, while
			// the box grows around every cell's node. dxPoint ends up with the last cell's
			// spacing, and it is shown only when one cell is selected.
			double d_volume= 0.0; double d_xyArea= 0.0;
			Point2d p1 = new Point2d(), p2 = new Point2d(), 
				p3 = new Point2d(), p4 = new Point2d();
			double dX = 0.0, dY = 0.0;
			Point2d dxPoint = new Point2d();
			
			for (int i = 0 ; i < d_cells.size() ; i++)
			{
				ICell c1 = d_cells.get(i);
				d_volume+= c1.getVolume();
				if (c1 instanceof ILayeredCell)
					d_xyArea+= ((ILayeredCell)c1).getProjectedArea();
				bb.add(c1.getNode()); 
				dxPoint = c1.getSpacing2D();
			}
			
			Unit u = UnitSystem.source(UnitType.LENGTH).getUnit();	
			DecimalFormat df = new DecimalFormat();
			// With this pattern 2 formats as "2.0" and 1.236 as "1.24", so an X range reads, for
			// example, "0.0 - 12.5" followed by the length unit.
			df.applyPattern("#####0.0#"); //at least one and at most two decimal places
			
			// if we have more than one Node selected, show a range.
			if ( d_cellAttrs.size() > 1 ) {
				xLabel.setText("X Range:");
				yLabel.setText("Y Range:");
				zLabel.setText("Z Range:");
				
				xField.setText(df.format(bb.getMinX()) + " - " +  df.format(bb.getMaxX()) + " " + u);
				yField.setText(df.format(bb.getMinY()) + " - " +  df.format(bb.getMaxY()) + " " + u);
				zField.setText(df.format(bb.getMinZ()) + " - " +  df.format(bb.getMaxZ()) + " " + u);
				
			} else { // otherwise display x,y,z
				xLabel.setText("X Center:");
				yLabel.setText("Y Center:");
				zLabel.setText("Z Center:");
				if (ObvaLioDoc.isMeshRect()) {
					zXSpacingLabel.setText("X Spacing: ");
					zYSpacingLabel.setText("Y Spacing: ");
					xSpacingField.setText(Global.format(dxPoint.x) + " " + u);
					ySpacingField.setText(Global.format(dxPoint.y) + " " + u);
				}
				// For one cell the box holds only its node, so the minimum corner is that node,
				// shown as the center.
				xField.setText(Global.format(bb.getMinX()) + " " + u);
				yField.setText(Global.format(bb.getMinY()) + " " + u);
				zField.setText(Global.format(bb.getMinZ()) + " " + u);

			}
			d_xyAreaField.setValue(new UnitDouble(d_xyArea, Units.AREA));
			d_volField.setValue(new UnitDouble(d_volume, Units.VOLUME));

			// get the volume factor
			Pair p5 = AttrUtil.get(d_cellAttrs, "TOUGH_VolFactor");
			// When all cells agree, the field requires a value. Otherwise it starts empty with the
			// multiple label shown, and saving it still empty leaves each cell's own factor
			// untouched.
			if (p5.v2 != AttrUtil.NON_UNIFORM) {
				d_volFact.setEmptyAllowed(false);
				d_volFact.setValue((Double) p5.v2);
				d_multiLabVol.setVisible(false);
			} else {
				d_volFact.setEmptyAllowed(true);
				d_volFact.setText("");
				d_multiLabVol.setVisible(true);
			}
			d_volFact.addKeyListener(new ModKeyListener(d_volFact, d_multiLabVol));
			
			// load permeability modifier 
			// TODO: check to see if this is a value or a value const
			if (allSameValue(d_cells, "TOUGH_PMX")) {
				Point3d pnt = d_cells.get(0).getNode();
				Attributes attr = d_cellAttrs.get(0);
				double value = ((Value) attr.get("TOUGH_PMX")).getValue(pnt.x, pnt.y, pnt.z);
				setMultiFieldToConst(d_permMod, d_multiLabPerm, value);
			} else {
				setMultiFieldToMulti(d_permMod, d_multiLabPerm);
			}
			d_permMod.addKeyListener(new ModKeyListener(d_permMod, d_multiLabPerm));

			//Check whether porosity comes from the material
			boolean isAuto = isAutoPorosity();
			if (!isAuto) {
				d_porCB.setSelectedItem("By Cell");
			} else {
				d_porCB.setSelectedItem("From Material");
			}

			// Porosity Modifier
			if (allSameValue(d_cells, "TOUGH_PORX")) {
				Point3d pnt = d_cells.get(0).getNode();
				Attributes attr = d_cellAttrs.get(0);
				double value = ((Value) attr.get("TOUGH_PORX")).getValue(pnt.x, pnt.y, pnt.z);
				// In From Material mode the value shown is the first cell's material TOUGH_POR,
				// not the stored TOUGH_PORX modifier.
				if (isAuto) {
					ToughDoc toughDoc = ToughDoc.getToughDoc();
					Attributes mat = toughDoc.getMaterial(attr.getAttr("Material").getString("TOUGH_MATNAME"));
					value = mat.getDouble("TOUGH_POR");
				}				
				setMultiFieldToConst(d_porMod, d_multiLabPor, value);
			} else {
				setMultiFieldToMulti(d_porMod, d_multiLabPor);
			}
			d_porMod.addKeyListener(new ModKeyListener(d_porMod, d_multiLabPor));

			// now load the material.
			d_matPnl.load(d_cellAttrs);			
		}

		/**
		 * True as soon as any selected cell counts as fixed under the type currently chosen in the
		 * combo box, not the type it has stored.
		 */
		public boolean isFixed() {
			CellUtilTough.State s = getState();
			for (Attributes a : d_cellAttrs) {
				if (CellUtilTough.isFixed(s, a))
					return true;
			}
			return false;
		}
		
		private String formatIDs() {
			// The TreeMap keeps IDs in ascending order so that runs of consecutive IDs can be
			// found, and duplicate IDs collapse into one entry.
			Map<Integer, String> map = new TreeMap<Integer, String>(new Comparator<Integer>() {
				@Override
				public int compare(Integer x, Integer y) {
					return x.compareTo(y);
				}				
			});
			int id;
			ToughDoc doc = ToughDoc.getToughDoc();
			ElemEncoder enc = doc.getMesh().getEncoder();
			for (int i = 0; i < d_cells.size(); i++) {
				id = doc.getId(d_cells.get(i));
				map.put(id, enc.encodeWithZeros(id));
			}
			// For sorted IDs 3,4,5,7,8,10,12 the loop emits "3-5", then "7,8", then "..." and
			// stops, giving encoded text of the form A-C,D,E,... .
			int count = 0;
			StringBuilder builder = new StringBuilder();
			int first = 0, last = 0;
			String s1 = "", s2 = "";
			for ( Map.Entry<Integer, String> e: map.entrySet()) {
				// s1 stays empty until the first entry is read, which is how that entry starts the
				// first run.
				if (s1.length() == 0) {
					first = e.getKey();
					last = e.getKey();
					s1 = e.getValue();
					s2 = e.getValue();
				} else {
					Integer i3 = e.getKey();
					if ((int) i3 == last + 1) {
						last = i3;
						s2 = e.getValue();
					} else {
						// A gap closes the current run. After the third piece has been printed the
						// loop breaks, so at most three pieces appear.
						printRange(builder, first, last, s1, s2, count, 2);
						if (++count > 2)
							break;
						first = i3;
						last = i3;
						s1 = e.getValue();
						s2 = e.getValue();
					}
				}
			}
			// The last open run is printed unless the loop broke. For IDs 1,3,5 the result is "1",
			// then "3", then "..." because the final call arrives with count 2.
			if (count <= 2)
				printRange(builder, first, last, s1, s2, count, 2);
			return builder.toString();
		}
		
		/**
		 * The count of pieces already printed is compared with maxCount. Once it reaches maxCount
		 * the run is replaced by "...", a run of exactly two IDs is listed with a comma, and
		 * longer runs use a dash.
		 */
		private static void printRange(StringBuilder b, int first, int last, String s1, String s2, int count, int maxCount) {
			if (b.length() != 0)
				b.append(",");
			if (count >= maxCount)
				b.append("...");
			else if (first == last)
				b.append(s1);
			else if (first == last - 1)
				b.append(s1 + ',' + s2);
			else
				b.append(s1 + '-' + s2);
		}

		private boolean noNameDefined() {
			for (Attributes a : d_cellAttrs) {
				if (a.isDefined("TOUGH_CellName"))
					return false;
			}
			return true;
		}
		
		private void setMultiFieldToMulti(guiDoubleField field, guiLabel label) {
			field.setEmptyAllowed(true);
			field.setText("");
			label.setVisible(true);
		}
		
		private void setMultiFieldToConst(guiDoubleField field, guiLabel label, double value) {
			field.setEmptyAllowed(false);
			field.setValue(value);
			label.setVisible(false);
		}

		/**
		 * Maps the combo box index to a cell state. Index -1, left when the selected cells
		 * disagree and the user made no choice, yields null, which saveData then passes to
		 * setState.
		 */
		public CellUtilTough.State getState() {
			switch (d_typeCB.getSelectedIndex()) {
			case 0:
				return CellUtilTough.State.AUTO;
			case 1:
				return CellUtilTough.State.ENABLED;
			case 2:
				return CellUtilTough.State.DISABLED;
			case 3:
				return CellUtilTough.State.FIXED;
			}
			return null;
		}

		@Override
		public void saveData() {
			String name = d_nameField.getText();
			Double vol = (Double) d_volFact.getValue();
			Value perm = null;
			Value por = null;
			// perm and por are each built once, and the same ValueConst instance is added to every
			// selected cell's attributes.
			if ( d_permMod.isModified() && !d_permMod.isEmpty() ) {
				perm = new ValueConst( ((Double)d_permMod.getValue()).doubleValue() );
			}
			// Porosity is written if either the value or the source combo box changed, so
			// switching to From Material stores the material value shown, provided the field is
			// not empty.
			if ( (d_porMod.isModified() || d_porCB.isModified() ) && !d_porMod.isEmpty() ) {
				por = new ValueConst( ((Double)d_porMod.getValue()).doubleValue() );
			}	
			for (int i = 0; i < d_cells.size(); i++) {
				ICell cell = d_cells.get(i);
				Attributes attr = d_cellAttrs.get(i);
				// The name is applied only if edited. An empty edited field removes TOUGH_CellName
				// from every selected cell.
				if (d_nameField.isModified()) {
					if (name.isEmpty())
						attr.remove("TOUGH_CellName");
					else
						attr.add("TOUGH_CellName", name);
				}
				// The volume is set only when the field was editable, which means one non-mesh
				// cell.
				if (cell instanceof ExtraCell && d_volField.isEditable())				
					((ExtraCell) cell).setVolume(((UnitDouble) d_volField.getValue()).get(Units.VOLUME));
				if (d_volFact.isModified() && !d_volFact.isEmpty())
					attr.add("TOUGH_VolFactor", vol, true);
				if (d_permMod.isModified() && !d_permMod.isEmpty())
					attr.add("TOUGH_PMX", perm, true);
				if ((d_porMod.isModified() || d_porCB.isModified()) && !d_porMod.isEmpty()) {
					attr.add("TOUGH_PORX", por, true);
				}
				
				// TOUGH_PORX_FLAG is written for every cell on each save: false for From Material,
				// true for By Cell.
				if ( d_porCB.getSelectedItem().equals("From Material") ) {
					attr.add("TOUGH_PORX_FLAG", false, true);
				} else {
					attr.add("TOUGH_PORX_FLAG", true, true);
				}
			}
			// The state and material are written after the per-cell loop, across all selected
			// attribute sets.
			CellUtilTough.State state = getState();
			CellUtilTough.setState(d_cellAttrs, state);
			d_matPnl.save(d_cellAttrs);
		}
		
		/**
		 * Values are compared as exact doubles after evaluation at each node, so 0.3 and
		 * 0.30000000000000004 count as different. cells and d_cellAttrs must be the same length
		 * and not empty.
		 */
		private boolean allSameValue(List<? extends ICell> cells, String val) {
			ICell c0 = cells.get(0);
			Attributes attr0 = d_cellAttrs.get(0);
			Point3d node = c0.getNode();
			double value = ((Value)attr0.get(val)).getValue(node.x, node.y, node.z);
			for (int i = 1; i < cells.size(); i++) {
				ICell c = cells.get(i);
				Attributes attr = d_cellAttrs.get(i);
				node = c.getNode();
				if (((Value) attr.get(val)).getValue(node.x, node.y, node.z) != value) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Reads each attribute set's parent with defaultFlag false, so the result is never 0 and
		 * names the inherited Enabled, Disabled or Fixed State. It returns "multiple" when the
		 * parents disagree.
		 */
		private String getAutoTypeName() {
			ICell c0 = d_cells.get(0);
			int v0 = getType(d_cellAttrs.get(0).getParent(), false);
			for (int i = 1; i < d_cells.size(); i++) {
				ICell c = d_cells.get(i);
				if (getType(d_cellAttrs.get(i).getParent(), false) != v0)
					return "multiple";
			}
			return d_typeOpts[v0];
		}
		
		/**
		 * Returns -1 when the selected cells' own attribute sets give different codes.
		 */
		private int getType() {
			ICell c0 = d_cells.get(0);
			int v0 = getType(d_cellAttrs.get(0), true);
			for (int i = 1; i < d_cells.size(); i++) {
				ICell c = d_cells.get(i);
				if (getType(d_cellAttrs.get(i), true) != v0)
					return -1;
			}
			return v0;
		}
		
		/**
		 * True only when all cells share one TOUGH_PORX value and the first cell's TOUGH_PORX_FLAG
		 * is false. Any disagreement selects By Cell.
		 */
		private boolean isAutoPorosity() {
			if (allSameValue(d_cells, "TOUGH_PORX")) { 
				// We need to check the flag
				ICell c = d_cells.get(0);
				Attributes a = d_cellAttrs.get(0);
				if (!a.getBool("TOUGH_PORX_FLAG")) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * With defaultFlag, a set defining neither TOUGH_FixedThermo nor Active gives 0 (Auto).
		 * Otherwise FixedThermo true gives 3 whatever Active is, and Active then selects 1 or 2.
		 */
		private int getType(Attributes a, boolean defaultFlag) {
			if (defaultFlag) {
				if (!a.isDefined("TOUGH_FixedThermo") && !a.isDefined("Active")) {
					return 0;
				}
			}
			if (a.getBool("TOUGH_FixedThermo"))
				return 3;
			return a.getBool("Active") ? 1 : 2;
		}
		
		private class LabelCellRenderer extends JLabel implements ListCellRenderer
      {

         public LabelCellRenderer()
         {
            setOpaque(true);
         }

         public Component getListCellRendererComponent(JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) // the list and the cell have the focus
         {
			// A null entry renders as a blank opaque label instead of failing the cast below.
			if (value == null) {
				JLabel l = new JLabel();
				l.setOpaque(true);
				return l;
			}

            setText(((guiLabel)value).getText());

            if (((guiLabel)value).isEnabled()) //If component is enabled
            {
               setForeground(isSelected ? list
                  .getSelectionForeground() : list.getForeground());
               setBackground(isSelected ? list
                  .getSelectionBackground() : list.getBackground());
            }
            else //If component is not enabled
            {
               setForeground(Color.gray);
               setBackground(list.getBackground());
            }

            return this;
         }
      }
		
		private class TypeComboListener implements ItemListener {
			@Override
			public void itemStateChanged(ItemEvent e) {
				int index = d_typeCB.getSelectedIndex();
				// The auto label is visible only while Auto, index 0, is selected.
				d_autoTypeLbl.setVisible(index == 0);
			}
		}
		
		private static class ModKeyListener extends KeyAdapter {
			private guiDoubleField d_field;
			private guiLabel d_multiLabel;
			
			public ModKeyListener(guiDoubleField field, guiLabel multiLabel) {
				d_field = field;
				d_multiLabel = multiLabel;
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				// Only fields loaded in multiple mode allow empty input. For those, the label
				// reappears whenever the user clears the field, signalling that each cell keeps
				// its own value.
				if (d_field.getEmptyAllowed()) {
					d_multiLabel.setVisible(d_field.isEmpty());
				}
			}
		}
	}
	
	
	/**
	 * Print options panel.
	 *
	 */
	private class PrintOptionsPanel extends SavePanel {
		
		/**
		 * Bit masks within the integer TOUGH_PrintCell attribute. For example, a value of 3 has
		 * both flags set.
		 */
		private static final int PRINT_OPTIONS = 1;
		private static final int PRINT_CONN = 2;
		
		private guiMultiStateCheckBox i_printOptions;
		private guiMultiStateCheckBox i_printConn;
		
		
		/**
		 * Initialize the panel.
		 */
		public PrintOptionsPanel() {	
			setLayout(new GridBagLayout());
			GridBagConstraints g = new GridBagConstraints();
			g.weightx = 1.0;
			g.weighty = 0.0;
			g.gridx = 0;
			g.gridy = 0;
			g.anchor = GridBagConstraints.NORTHWEST;
			g.insets = new Insets(12, 12, 5, 12);
			i_printOptions = new guiMultiStateCheckBox(
					"Print Time Dependent Flow and Generation (BC) Data");
			add(i_printOptions, g);
			g.weightx = 1.0;
			g.weighty = 1.0;
			g.gridx = 0;
			g.gridy = 1;
			g.insets = new Insets(0, 12, 12, 12);
			i_printConn = new guiMultiStateCheckBox(
					"Print Time Dependent Data for All Cell Connections");
			add(i_printConn, g);	
			
			// Each lookup is null when the selected cells disagree, and the check box then shows
			// state 2.
			Boolean x = getFlag(PRINT_OPTIONS);
			Boolean y = getFlag(PRINT_CONN);
			// state 2 marks differing values among the selected cells
			if (x == null) {
				i_printOptions.setState(2);
			} else {
				i_printOptions.setSelected(x);
			}
			if (y == null) {
				i_printConn.setState(2);
			} else {
				i_printConn.setSelected(y);
			}
		}
		
		/**
		 * Returns the common state of bit i across all attribute sets, or null on the first
		 * disagreement. With values 3 and 1, bit 2 gives true then false, so the result is null.
		 */
		private Boolean getFlag(int i) {
			Boolean flag = null;
			Boolean newFlag;
			for (Attributes a: d_repFactory.getAttrList()) {
				int x = a.getInt("TOUGH_PrintCell").intValue();
				newFlag = (i & x) == i;
				if (flag == null) {
					flag = newFlag;
				} else if (!theUtil.equal(flag, newFlag)){
					return null;
				}
			}
			return flag;
		}
		
		/**
		 * Sets or clears only bit i and preserves the other bits. For example, clearing 1 from 3
		 * gives 2, and setting 2 on 1 gives 3.
		 */
		private void setFlag(int i, boolean flag) {
			int newVal;
			for (Attributes a: d_repFactory.getAttrList()) {
				newVal = a.getInt("TOUGH_PrintCell");
				if (flag) {
					newVal = newVal | i;
				} else {
					newVal = newVal & ~i;
				}
				a.add("TOUGH_PrintCell", newVal, true);
			}
		}

		/**
		 * Save to the attributes.
		 */
		public void saveData() {
			// State 2 means the cells were mixed and the user left the box alone, so that flag is
			// left untouched on every cell.
			if (i_printOptions.getState() != 2) {				
				// save
				setFlag(PRINT_OPTIONS, i_printOptions.isSelected());
				
				// also store on react panel, if present		
				if (null != EditCellDialogTough.this.d_repFactory.getEOS().getT2React()){
					// When a reaction model exists, the same choice is also stored as 0 or 1 in
					// T2REACT_ReactConstants_IWCOM on every attribute set.
					int iFlg =  (i_printOptions.isSelected()) ? 1 : 0 ;
					for ( Attributes a: d_repFactory.getAttrList()) {
						a.add("T2REACT_ReactConstants_IWCOM", iFlg, true);
					}
					
				}		
			}
			if (i_printConn.getState() != 2) {
				// save
				setFlag(PRINT_CONN, i_printConn.isSelected());
			}
		}		
	}
	
	
	/**
	 * Edits the connections of one extra cell as table rows and replaces all of that cell's
	 * connections when an edited table is saved.
	 */
	private static class ConnectionsPanel extends SavePanel {
		private guiTableEditor d_editor;
		private Vector d_validatedRows;
		/**
		 * Static so the static cellFromTable and ConnectionRow can reach it. Each constructor
		 * reassigns it along with the name map.
		 */
		private static ToughDoc d_petraMod;
		private ExtraCell d_extraCell;
		/**
		 * Maps TOUGH_CellName to cell for every cell in the document. When two cells share a name,
		 * the one with the higher index wins.
		 */
		private static Map<String, ICell> d_cellNameToId;
		/**
		 * initialize the panel.
		 */
		public ConnectionsPanel(ExtraCell cell) {
			d_petraMod = ToughDoc.getToughDoc();
			d_extraCell = cell;
			setLayout(new GridBagLayout());
			guiTable table = guiTableUtil.fixedColumnTable(ConnectionRow.LABELS, ConnectionRow.CLASSES);
			TableColumnModel m = table.getColumnModel();
			m.getColumn(0).setCellRenderer(new CellRenderer());			
			d_editor = new guiTableEditor(table, 30);
			GridBagUtil.add(this, d_editor, 0, 0, 1, 1, 12, 12, 12, 12);
			d_cellNameToId = new HashMap<String, ICell>();
			for (int i = 0; i < d_petraMod.getTotalNumCells(); i++) {
				ICell c = d_petraMod.getCell(i);
				Attributes cAttrs = d_petraMod.getAttributes(c);
				d_cellNameToId.put(cAttrs.getString("TOUGH_CellName"), c);
			}
			for (int i = 0; i < d_extraCell.getConnections().size(); i++) {
				IConnection connection = d_extraCell.getConnections().get(i);
				ConnectionRow.populateModel(connection, table.getModel(), i);
			}
			// Loading the existing connections must not count as an edit, because validateData and
			// saveData both skip an unmodified table.
			table.setModified(false);
		}
		
		public boolean validateData(boolean goodInput, boolean goodValues) {
			if (!super.validateData(goodInput, goodValues))
				return false;
			if (!d_editor.getTable().isModified()) {
				System.out.println("Connections table not modified.");
				return true;
			}
			TableModel m = d_editor.getTable().getModel();
			if (guiTableUtil.containsNull(m)) {
				JOptionPane.showMessageDialog(this,
						"Error in table: Empty cells not allowed.",
						"Empty Cell",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			int s = m.getRowCount();
			// Validated rows are kept in table order for saveData. The first invalid row is
			// reported by its 1-based number, and validation stops there.
			d_validatedRows = new Vector(s);
			for (int i = 0; i < s; i++) {
				ConnectionRow r = new ConnectionRow(m, i);
				String validate = r.validate(d_extraCell);
				if (validate != null) {
					 JOptionPane.showMessageDialog(this,
							 "Error on row " + (i+1) + ": " + validate,
							 "Invalid Connection Entry", JOptionPane.ERROR_MESSAGE);
					 return false;
				}
				d_validatedRows.add(r);
			}
			return true;
		}

		@Override
		public void saveData() {
			if (!d_editor.getTable().isModified()) {
				System.out.println("Connections table not modified.");
				return;
			}
			System.out.println("Connections table modified!");
			assert d_validatedRows != null;
			// All existing connections are dropped and rebuilt from the validated rows, with the
			// row index as the first argument. The constructor takes area before d1 and d2, unlike
			// the table's column order.
			d_extraCell.getConnections().clear();
			for (int i = 0; i < d_validatedRows.size(); i++) {
				ConnectionRow r = (ConnectionRow) d_validatedRows.get(i);
				ICell cell = r.toCell;
				d_extraCell.addConnection(new ConnectionEx(i, d_extraCell, cell,
						r.orientation,
						r.area,
						r.d1, r.d2, r.beta, r.sigma));
			}
		}
		
		/**
		 * Resolves a table entry in three steps: first as a cell name, then as an encoded cell ID,
		 * then as an encoded ID following a '#' in a label. It returns null when none of these
		 * work.
		 */
		private static ICell cellFromTable(String entry) {
			ICell c = d_cellNameToId.get(entry);
			if (c != null)
				return c;
			ElemEncoder enc = d_petraMod.getMesh().getEncoder();
			int id;
			try {
				// Might be an encoded cell ID
				id = enc.decode(entry);
				ICell cell = d_petraMod.getCell(id);
				return cell;
			} catch (NumberFormatException nfe) {
				// Might be a label with the ID after '#'
				int i0 = entry.indexOf("#");
				if (i0 < 0)
					return null;
				i0++;
				// The ID runs from just after '#' up to ')' or the end of the string, so "Label
				// (#ID)" yields the text between '#' and ')'.
				int i1 = entry.indexOf(')', i0);
				if (i1 == -1)
					i1 = entry.length();
				String s = entry.substring(i0, i1);
				try {
					id = enc.decode(s);
					System.out.println("Id " + id + " parsed from String " + s);
					ICell cell = d_petraMod.getCell(id);
					return cell;
				} catch (NumberFormatException nfe2) {
					return null;
				}
			}
		}
		
		class CellRenderer extends DefaultTableCellRenderer {
			
			@Override 
			public Component getTableCellRendererComponent(JTable table,
					Object obj,
					boolean isSelected, 
					boolean hasFocus, 
					int r, 
					int c)
			{
				// A resolvable entry is shown as the document's cell label, and any other entry is
				// shown as typed.
				if (obj != null) {
					ICell cell = cellFromTable((String) obj);
					if (cell != null)
						obj = d_petraMod.makeCellLabel(cell);
				}
				
				return (JLabel) super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, r, c);
			}
		}
		
		static class ConnectionRow {
			/**
			 * The column order must match the reads in the constructor and the writes in
			 * populateModel.
			 */
			public static String[] LABELS = new String[] {"'To' Cell", "Orientation (ISOT)", "Dist. 'This'", "Dist. 'To'", "Area", "Gravitation Dot Product (BETAX)", "Rad. Heat Transfer (SIGMAX)"};
			public static Class[] CLASSES = new Class[] {String.class, Integer.class, Double.class, Double.class, Double.class, Double.class, Double.class};
			
			public ICell toCell;
			public int orientation;
			public double d1, d2, beta, sigma;
			public double area;
			/**
			 * Reads the columns in LABELS order. validateData has already rejected tables with
			 * empty entries before rows are built.
			 */
			public ConnectionRow(TableModel m, int row) {
				int i = 0;
				String entry = (String) m.getValueAt(row, i++);
				toCell = cellFromTable(entry);
				orientation = ((Integer) m.getValueAt(row, i++)).intValue();
				d1 = guiTableUtil.getDouble(m, row, i++);
				d2 = guiTableUtil.getDouble(m, row, i++);
				area = guiTableUtil.getDouble(m, row, i++);
				beta = guiTableUtil.getDouble(m, row, i++);
				sigma = guiTableUtil.getDouble(m, row, i++);				
			}
			
			/**
			 * Returns the first failing rule as a message, or null if the row is valid. For
			 * example, orientation 4 or beta 1.5 is rejected.
			 */
			public String validate(ICell cell) {
				if (toCell == null) {
					return "Cell name or ID does not exist.";
				}
				if (toCell.equals(cell)) {
					return "An Extra Cell cannot have a connection to itself.";
				}
				if (orientation != 1 && orientation != 2 && orientation != 3)
					return "Not a valid orientation. Must be 1 (for X), 2 (for Y), or 3 (for Z).";
				if (d1 < 0 || d2 < 0) {
					return "Distances to the boundary surface must both be greater than or equal to 0.";
				}
				if (area < 0) {
					return "Cross-sectional area of the boundary surface must be greater than or equal to 0.";
				}
				if (beta < -1 || beta > 1)
					return "Dot-product of the gravity and Z vectors (BETA) must be between -1 and 1 (inclusive).";
				if (sigma < 0)
					return "Radiant Emittance Factor (SIGX) must be between 0 and 1 (inclusive).";
				return null;
			}
			
			public static void populateModel(IConnection c, TableModel m, int row) {
				int i = 0;
				ElemEncoder enc = d_petraMod.getMesh().getEncoder();
				Vector3d grav = d_petraMod.getGravityDir();
				// The 'To' column receives the encoded ID of the connection's second cell, which
				// cellFromTable can decode back to the cell.
				String toCellName = enc.encodeWithZeros(d_petraMod.getId(c.getCellB()));
				m.setValueAt(toCellName, row, i++);
				m.setValueAt(c.getOrientation(), row, i++);
				m.setValueAt(c.getD1(), row, i++);
				m.setValueAt(c.getD2(), row, i++);
				m.setValueAt(c.getCxArea(), row, i++);
				// BETAX is computed from the connection against the document's gravity direction
				// rather than read from stored data.
				m.setValueAt(c.getBetaX(grav), row, i++);
				m.setValueAt(c.getSigmaX(), row, i++);
			}
			
		}
	}

}
