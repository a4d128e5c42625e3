/*
 * Shows and edits the properties of a group of cells held by a REPCellFactory, laid out as tabs in
 * a JTabbedPane. When the factory's first cell is an extra (non-mesh) cell, a ConnectionsPanel tab
 * lists that cell's connections in an editable table. Its validateData parses and checks every row
 * into ConnectionRow objects, and its saveData then rebuilds the cell's connection list from those
 * rows, so validation must run before saving. PrintOptionsPanel reads and writes bit flags in each
 * cell's TOUGH_PrintCell integer, and PropertiesPanel shows names, IDs, geometry, modifiers,
 * porosity source and state for the selection and writes edited fields back. The dialog's saveData
 * calls each panel's saveData, commits reaction zones when present, then marks the document
 * modified and refreshes its views.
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
 * Dialog whose fields hold the panels it saves. Panels that are never created stay null, and
 * saveData and validateData skip them.
 */
public class ViewConnectionsDialog extends guiDialog
{
    private JTabbedPane d_tabbedPane;
    private JFrame d_frame;
    private ObvaLioDoc d_petraMod;
    private REPCellFactory d_repFactory;
    private Combo_guiLabelCellRenderer d_labelRenderer = new Combo_guiLabelCellRenderer();
    private SSPanel d_ssPanel;
    private SavePanel d_iConPanel;
    private SavePanel d_printOptionsPanel;
    /**
     * Checked for null in saveData, so saving works whether or not this panel exists.
     */
    private PropertiesPanel d_editPropertiesPanel;
    /**
     * Created only when the EOS supplies a T2React instance; otherwise it stays null and saveData
     * skips the zone commit.
     */
    private IEditor<Attributes[]> d_zones;
    /**
     * Non-null only when the factory's first cell is not a mesh cell. It is then also the only
     * panel validateData consults.
     */
    private SavePanel d_connectionsPanel;

    /**
     * Builds the panels from the factory's cells and EOS, then selects the requested tab, clamped
     * to the last tab that exists.
     */
    public ViewConnectionsDialog(JFrame frame, ObvaLioDoc petraMod, 
    		int tabIndex, REPCellFactory repFactory)
    {
        super(frame, "View Connections", 1);
        // The factory must hold at least one attribute set, since getCell(0) below reads a first
        // cell.
        assert repFactory.getAttributeSetCount() > 0;
        d_repFactory = repFactory;
        d_frame = frame;
        d_petraMod = petraMod;
        
        Container contentPane = getDialogPane();
        contentPane.setLayout(new BorderLayout());
        		
        d_tabbedPane = new JTabbedPane();

        // The document must be a ToughDoc here, or the cast throws ClassCastException.
        d_ssPanel = d_repFactory.getEOS().getSSPanel(d_repFactory, (ToughDoc)d_petraMod);
        d_iConPanel = d_repFactory.getEOS().getICPanel(d_repFactory);

        IT2React t2Inst = d_repFactory.getEOS().getT2React();
        if (t2Inst != null)
        {
            // The zones are initialised from all cell attributes now, so the commit in saveData
            // writes back a complete set even if the user edits nothing.
            d_zones = new ReactZonesPanel(t2Inst);
            
            // Initialize the zones from the cell attributes before they are committed on save
            d_zones.init(d_repFactory.getAllAttrs());
        }
        
        d_printOptionsPanel = new PrintOptionsPanel();
        
        // Only the first cell decides the mode. A non-mesh first cell is cast to ExtraCell, so
        // non-mesh cells in this factory are expected to be ExtraCells.
        if (!d_repFactory.getCell(0).isMeshCell())
        {
            d_connectionsPanel = new ConnectionsPanel((ExtraCell)(d_repFactory.getCell(0)));
            
            d_tabbedPane.addTab("Connected Cells", null, d_connectionsPanel);
        }
        
        // Clamps the requested index from above. For example, tabIndex 3 with one tab selects
        // index 0, and with no tabs it becomes -1, which clears the selection.
        d_tabbedPane.setSelectedIndex(Math.min(tabIndex, d_tabbedPane.getTabCount() - 1));
        contentPane.add(d_tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Saves every panel into the cell attributes or cells, then notifies the document. For the
     * connections panel, validateData must already have succeeded, because its saveData uses the
     * rows that validateData stored.
     */
    public void saveData()
    {
        d_ssPanel.saveData();
        d_iConPanel.saveData();
        d_printOptionsPanel.saveData();
        if (d_editPropertiesPanel != null)
            d_editPropertiesPanel.saveData();
        if (d_zones != null)
            d_zones.commit(d_repFactory.getAllAttrs());
        
        if (d_connectionsPanel != null)
            d_connectionsPanel.saveData();
        
        // Marks the document modified before updating its views, so the views redraw the data just
        // written.
        ObvaLio.document().setModified();
       	ObvaLio.document().updateViews();
    }

	/**
	 * Only the connections table is checked. With no connections panel the dialog always
	 * validates.
	 */
	@Override
	public boolean validateData(boolean showErrors, boolean strict)
	{
		if (d_connectionsPanel != null && !d_connectionsPanel.validateData(showErrors, strict))
			return false;
		return true;
	}

    /**
     * Renders list entries that are guiLabel objects, copying their text and greying out disabled
     * ones. Any other value type throws ClassCastException.
     */
    private class Combo_guiLabelCellRenderer extends JLabel implements ListCellRenderer
    {
        public Combo_guiLabelCellRenderer()
        {
            // A JLabel is transparent by default, so without this the background set below would
            // not be painted.
            setOpaque(true);			
        }
        
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
            setText(((guiLabel)value).getText());
            
            if (((guiLabel)value).isEnabled())
            {
                setForeground(isSelected ? list.getSelectionForeground()
                              : list.getForeground());
                setBackground(isSelected ? list.getSelectionBackground()
                              : list.getBackground());
            }
            else
            {
                // Disabled entries stay gray on the normal background even when selected, so they
                // never look like a selection.
                setForeground(Color.gray);
                setBackground(list.getBackground());
            }
            
            return this;			
        }
    }
    
    /**
     * Holds an editable table of the connections that run from one extra cell. The static name map
     * and document are rebuilt by each constructor and read by the static cellFromTable and
     * ConnectionRow.populateModel, so a panel must be constructed before either is used, and the
     * most recently built panel's data wins.
     */
    private static class ConnectionsPanel extends SavePanel
    {
    	private guiTableEditor d_editor;
    	
    	/**
    	 * Filled by validateData with one ConnectionRow per table row and read by saveData. It
    	 * stays null until a validation of a modified table succeeds.
    	 */
    	private Vector d_validatedRows;
    	
    	// ConnectionRows don't store their From Cell because that is always the same as the Extra Cell
    	private ExtraCell d_extraCell;
    	
    	// Cells by name, for looking up the table entries
    	private static Map<String, ICell> d_cellNameToId;
    	private static ToughDoc d_petraMod;
    	
        public ConnectionsPanel(ExtraCell extraCell)
        {
        	super();
        	d_petraMod = ToughDoc.getToughDoc();
        	
        	d_extraCell = extraCell;
            setLayout(new GridBagLayout());
            
            // The column names and types come from ConnectionRow.LABELS and CLASSES. Column 0 gets
            // a renderer that shows cell labels instead of the raw name or ID text.
            guiTable table = guiTableUtil.fixedColumnTable(ConnectionRow.LABELS, ConnectionRow.CLASSES);
            table.getColumnModel().getColumn(0).setCellRenderer(new CellRenderer());
            
            d_editor = new guiTableEditor(table, 30, false);
            GridBagUtil.add(this, d_editor, 0, 0, 1, 1, 12, 12, 12, 12);
            
            // Maps every cell name in the document to its cell. When two cells share a name, the
            // one with the higher index overwrites the earlier entry.
            d_cellNameToId = new HashMap<String, ICell>();
            for (int i = 0; i < d_petraMod.getTotalNumCells(); i++)
            {
                ICell cell = d_petraMod.getCell(i);
                Attributes attrs = d_petraMod.getAttributes(cell);
                String cellName = attrs.getString("TOUGH_CellName");
                d_cellNameToId.put(cellName, cell);
            }
            
            // Put the existing connections into the table
            for (int i = 0; i < d_extraCell.getConnections().size(); i++)
            {
            	IConnection conn = d_extraCell.getConnections().get(i);
            	// Row i of the table is filled from connection i, so table rows follow the cell's
            	// connection order.
            	ConnectionRow.populateModel(conn, table.getModel(), i);
            }
            table.setModified(false); // The populateModel function sets the model as modified
        }
        
        /**
         * Returns false at the first problem and shows it in a message box. An unmodified table
         * passes at once without rebuilding d_validatedRows, which matches saveData skipping that
         * case.
         */
        public boolean validateData(boolean errorMode, boolean applying)
        {
        	if (!super.validateData(errorMode, applying))
        		return false;
        	
        	if (!d_editor.getTable().isModified())
        	{
        		System.out.println("Connections table not modified.");
        		return true;
        	}
        	
        	TableModel model = d_editor.getTable().getModel();
        	
        	// Empty cells are rejected before any row is parsed, because ConnectionRow unboxes the
        	// orientation Integer and reads each column without null checks.
        	if (guiTableUtil.containsNull(model))
        	{
        		JOptionPane.showMessageDialog(this, "Error in table: Empty cells not allowed.", 
        				"Empty Cell", JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        	
        	int numRows = model.getRowCount();
        	// A fresh vector on each call keeps repeated validations from appending rows twice.
        	d_validatedRows = new Vector(numRows);
        	
        	for (int row = 0; row < numRows; row++)
        	{
        		ConnectionRow connRow = new ConnectionRow(model, row);
        		
        		String error = connRow.validate(d_extraCell);
        		if (error != null)
        		{
        			// Rows are reported 1-based, so model row 0 appears as "row 1".
        			JOptionPane.showMessageDialog(this, "Error on row " + (row+1) + ": " + error, 
        					"Invalid Connection Entry", JOptionPane.ERROR_MESSAGE);
        			
        			return false;
        		}
        		
        		d_validatedRows.add(connRow);
        	}
        	
        	return true;
        }
        
        /**
         * Replaces the extra cell's entire connection list with the validated rows, in table
         * order. Row i becomes connection index i, and the extra cell is always the 'from' side.
         */
        public void saveData()
		{
        	if (!d_editor.getTable().isModified())
        	{
        		System.out.println("Connections table not modified.");
        		return;
        	}
        	System.out.println("Connections table modified!");
        	
        	// Data has (already) been validated
        	assert(d_validatedRows != null);
        	
        	// Clearing first means rows the user deleted from the table disappear from the cell,
        	// and no old connection survives next to its edited copy.
        	d_extraCell.getConnections().clear();
        	
        	for (int i = 0; i < d_validatedRows.size(); i++)
        	{
        		ConnectionRow row = (ConnectionRow)d_validatedRows.get(i);
        		ICell toCell = row.toCell;
        		
        		// The constructor takes area before the two distances, which differs from the
        		// table's column order of d1, d2, area.
        		IConnection connection = new ConnectionEx(i, d_extraCell, toCell, row.orientation, 
        				row.area, row.d1, row.d2, row.beta, row.sigma);
        		
        		d_extraCell.addConnection(connection);
        	}
		}
        
        /**
         * Resolves the text of a 'To' cell entry in three steps: an exact cell name, then the
         * whole text decoded as an encoded cell ID, then the encoded ID between '#' and the next
         * ')'. For example, text like "label (#X)" fails the first two steps and then decodes "X".
         * Returns null when no step succeeds.
         */
        private static ICell cellFromTable(String tableCellText)
        {
        	// Look for a cell name first
        	ICell r = d_cellNameToId.get(tableCellText);
        	
        	if (r != null)
        		return r;
        	
        	// Next, try to see if it is an encoded cell ID
            ElemEncoder enc = d_petraMod.getMesh().getEncoder();
            
            try
            {
                // Only NumberFormatException from decoding is caught here; any other exception
                // from decode or getCell propagates.
                int cellId = enc.decode(tableCellText);
                return d_petraMod.getCell(cellId);
            }
            catch (NumberFormatException e)
            {}
            
            // Finally, try to parse the cell ID that follows a "#", up to a closing parenthesis
            int normalIdStart = tableCellText.indexOf("#");
            // With no '#' and no name or ID match, there is nothing left to try.
            if (normalIdStart < 0)
            	return null;
            
            normalIdStart += 1;
            int normalIdEnd = tableCellText.indexOf(')', normalIdStart);
            // A missing ')' makes the ID run to the end of the text.
            if (normalIdEnd == -1)
                normalIdEnd = tableCellText.length();
            
            String normalCellIdStr = tableCellText.substring(normalIdStart, normalIdEnd);
            
            try
            {
                int cellId = enc.decode(normalCellIdStr);
                System.out.println("Id " + cellId + " parsed from String " + normalCellIdStr);
                return d_petraMod.getCell(cellId);
            }
            catch (NumberFormatException e)
            {
                return null;
            }	
        }
        
        /**
         * Shows the document's label for any cell that cellFromTable can resolve, and the raw text
         * otherwise. Non-null values must be Strings.
         */
        class CellRenderer extends DefaultTableCellRenderer
        {
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column)
            {			
            	if (value != null)
	            {
	            	ICell cell = cellFromTable((String)value);
	            	if (cell != null)
	            	{
	            		value = d_petraMod.makeCellLabel(cell);
	            	}
	            }
            	
            	return (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            		
            }
        }	
        
        /**
         * One parsed table row. The column order is fixed by LABELS and CLASSES and must match the
         * col++ order in both the constructor and populateModel.
         */
        static class ConnectionRow
        {
        	// To Cell, Orientation, Dist. This, Dist. To, Cont. Area, Beta, Sigma
        	
        	public static String[] LABELS = new String[] {"'To' Cell", "Orientation (ISOT)", "Dist. 'This'", "Dist. 'To'", 
        		"Area", "Gravitation Dot Product (BETAX)", "Rad. Heat Transfer (SIGMAX)"};
        	
        	/**
        	 * Parallel to LABELS, one class per column. Changing either array means changing the
        	 * other and both col++ sequences.
        	 */
        	public static Class[] CLASSES  = new Class[] {String.class, Integer.class, Double.class, Double.class, Double.class,
        		Double.class, Double.class};
        	
        	// ICell can be a Cell or an Extra Cell
        	public ICell toCell;
        	public int orientation;
        	public double d1;
        	public double d2;
        	public double area;
        	public double beta;
        	public double sigma;
        	
            /**
             * Reads the seven columns left to right. The caller must have ruled out empty cells,
             * since the Integer unboxing throws NullPointerException on null.
             */
            public ConnectionRow(TableModel model, int modelRow)
            {        		
        		int col = 0;
        		toCell = cellFromTable((String)(model.getValueAt(modelRow, col++)));
        		orientation = ((Integer)model.getValueAt(modelRow, col++)).intValue();
        		d1 = guiTableUtil.getDouble(model, modelRow, col++);
        		d2 = guiTableUtil.getDouble(model, modelRow, col++);
        		area = guiTableUtil.getDouble(model, modelRow, col++);
        		beta = guiTableUtil.getDouble(model, modelRow, col++);
        		sigma = guiTableUtil.getDouble(model, modelRow, col++);
            }
            
            /**
             * Writes one connection into table row 'row'. The 'To' cell is stored as its
             * zero-padded encoded ID, and BETAX is computed against the document's current gravity
             * direction.
             */
            public static void populateModel(IConnection connection, TableModel model, int row)
            {
            	ElemEncoder encoder = d_petraMod.getMesh().getEncoder();
            	Vector3d gravDir = d_petraMod.getGravityDir();
            	int col = 0;
            	
            	// The encoded ID is resolved back by cellFromTable's second step, but its name
            	// lookup runs first, so a cell whose name equals this text would be chosen
            	// instead.
            	model.setValueAt(encoder.encodeWithZeros(d_petraMod.getId(connection.getCellB())), row, col++);
            	model.setValueAt(connection.getOrientation(), row, col++);
            	model.setValueAt(connection.getD1(), row, col++);
            	model.setValueAt(connection.getD2(), row, col++);
            	model.setValueAt(connection.getCxArea(), row, col++);
            	model.setValueAt(connection.getBetaX(gravDir), row, col++);
            	model.setValueAt(connection.getSigmaX(), row, col++);
            }
            
            // Returns NULL if valid, or an error string if not valid
            public String validate(ICell extraCell)
            {
            	// Rules are checked in this order and the first one that fails is reported, so a
            	// row with several problems shows only the earliest.
            	if (toCell == null)
					return "Cell name or ID does not exist.";
					
            	if (toCell.equals(extraCell))
            		return "An Extra Cell cannot have a connection to itself.";
					
            	// Only 1, 2 and 3 pass; for example 0 or 4 is rejected.
            	if ((orientation != 1) && (orientation != 2) && (orientation != 3))	
					return "Not a valid orientation. Must be 1 (for X), 2 (for Y), or 3 (for Z).";
					
				if (d1 < 0.0 || d2 < 0.0)
					return "Distances to the boundary surface must both be greater than or equal to 0.";
				
				if (area < 0.0)
					return "Cross-sectional area of the boundary surface must be greater than or equal to 0.";
				
				// Both ends are inclusive: 1.0 and -1.0 pass, 1.01 fails.
				if (beta < -1.0 || beta > 1.0)
					return "Dot-product of the gravity and Z vectors (BETA) must be between -1 and 1 (inclusive).";
				
				if (sigma < 0.0)
					return "Radiant Emittance Factor (SIGX) must be between 0 and 1 (inclusive).";
				
				return null;
            }

       	}
    }

        
    /**
     * Edits two bits of the integer attribute TOUGH_PrintCell across all selected cells with
     * tri-state check boxes. State 2 means the cells disagree.
     */
    private class PrintOptionsPanel extends SavePanel
    {
        /**
         * Bit masks within TOUGH_PrintCell. For example, a value of 3 has both bits set, and 2 has
         * only PRINT_CONN.
         */
        private static final int PRINT_OPTIONS = 0x01;
        private static final int PRINT_CONN = 0x02;
        
        private guiMultiStateCheckBox i_printOptions;
        private guiMultiStateCheckBox i_printConn;
        
        public PrintOptionsPanel()
        {
            setLayout(new GridBagLayout());		
            GridBagConstraints gc = new GridBagConstraints();
            
            gc.weightx = 1;
            gc.weighty = 0;
            gc.gridx = 0;
            gc.gridy = 0;
            gc.anchor = GridBagConstraints.NORTHWEST;
            gc.insets = new Insets(12, 12, 5, 12);
            i_printOptions = new guiMultiStateCheckBox("Print Time Dependent Flow and Generation (BC) Data");
            add(i_printOptions, gc);
            
            gc.weightx = 1;
            gc.weighty = 1;
            gc.gridx = 0;
            gc.gridy = 1;
            gc.insets = new Insets(0, 12, 12, 12);
            i_printConn = new guiMultiStateCheckBox("Print Time Dependent Data for All Cell Connections");
            add(i_printConn, gc);
            
            // A null flag means the selected cells disagree on that bit, which shows as the
            // undecided state 2.
            Boolean flag = getFlag(PRINT_OPTIONS);
            Boolean flag2 = getFlag(PRINT_CONN);
            if (flag == null)
                i_printOptions.setState(2);
            else
                i_printOptions.setSelected(flag.booleanValue());
            
            if (flag2 == null)
                i_printConn.setState(2);
            else
                i_printConn.setSelected(flag2.booleanValue());
        }
        
        /**
         * Returns the shared value of one bit across all cells, or null as soon as two cells
         * differ. For example, PrintCell values 1 and 3 give TRUE for PRINT_OPTIONS but null for
         * PRINT_CONN. An empty attribute list also gives null.
         */
        private Boolean getFlag(int option)
        {
            Boolean r = null;
            
            for (Attributes cellAttrs : d_repFactory.getAttrList())
            {
                // Requires every cell to have a TOUGH_PrintCell integer; a null getInt result
                // would throw on intValue.
                Boolean a = (cellAttrs.getInt("TOUGH_PrintCell").intValue() & option) == option;
                
                if (r == null)
                    r = a;
                else if (!theUtil.equal(r, a))
                    return null;
            }
            
            return r;
        }
        
        /**
         * Sets or clears one bit in every cell and leaves the other bits alone. For example,
         * clearing PRINT_OPTIONS from 3 gives 3 & ~1 = 2.
         */
        private void setFlag(int option, boolean value)
        {
            for (Attributes cellAttrs : d_repFactory.getAttrList())
            {
                int x = cellAttrs.getInt("TOUGH_PrintCell").intValue();
                if (value)
                    x |= option;
                else
                    x &= ~option;
                
                cellAttrs.add("TOUGH_PrintCell", Integer.valueOf(x), true);
            }
        }
        
        /**
         * A box left in state 2 writes nothing, so each cell keeps its own value for that bit.
         */
        public void saveData() 
        {
            // A state of 2 means the selected cells disagree
            if (i_printOptions.getState() != 2)
            {
                setFlag(PRINT_OPTIONS, i_printOptions.isSelected());

                // Examine the reactive chemistry package to see if it wants
                // the IWCOM variable. 
                if (d_repFactory.getEOS().getT2React() != null)
                {
                    // IWCOM mirrors the print-options box as 1 or 0 and is written to every cell
                    // only when a reactive chemistry package exists.
                    int newVal; 
                    if (i_printOptions.isSelected())
                        newVal = 1;
                    else 
                        newVal = 0;
                    
                    for (Attributes cellAttrs : d_repFactory.getAttrList())
                    {
                        cellAttrs.add("T2REACT_ReactConstants_IWCOM", Integer.valueOf(newVal), true);
                    }
                }
            }
            
            // Handled independently of the first box, so one box can be written while the other is
            // left mixed.
            if (i_printConn.getState() != 2)
                setFlag(PRINT_CONN, i_printConn.isSelected());
            }
    }

/**
 * Shows the shared properties of the selected cells and writes edited values back to every cell's
 * attributes. Fields whose value differs between cells start blank with a "multiple" label and are
 * written only if the user types a value.
 */
private static class PropertiesPanel extends SavePanel
{
	/**
	 * Shown when the selected cells have different names. If the user then edits the field, the
	 * text is written to every cell.
	 */
	private final String MULTIPLE_NAMES = "<multiple>";
	private static final String MULTIPLE_MATERIALS = "MULTIPLE";
	
	private final ObvaLioDoc d_petraMod;
	private final REPCellFactory d_repFactory;
	private final List<Attributes> d_cellAttrs;
	private final List<? extends ICell> d_cells;
	private final MaterialPnlTough d_matPnl;
	private final guiTextField d_nameField;
	private final guiTextField d_idField;
	private final guiDoubleField d_volFact;
	private final guiDoubleField d_permMod;
	private final guiDoubleField d_porMod;
	private final ValueField<UnitDouble> d_volField;
	private final ValueField<UnitDouble> d_xyAreaField;
	private final guiComboBox d_typeCB;
	private final guiComboBox d_porCB;
	/**
	 * An option's index is the type code used by getType, getState and getAutoTypeName: 0 Auto, 1
	 * Enabled, 2 Disabled, 3 Fixed State.
	 */
	private final String[] d_typeOpts = new String[] {"Auto", "Enabled", "Disabled", "Fixed State"};
	private final String[] d_porOpts = new String[] {"From Material", "By Cell"};
	
	private final guiLabel d_autoTypeLbl;
	private final guiLabel d_multiLabVol = new guiLabel("multiple");
	private final guiLabel d_multiLabPerm = new guiLabel("multiple");
	private final guiLabel d_multiLabPor = new guiLabel("multiple");
	
	/**
	 * Lays the widgets out row by row, with extra rows for mesh cells, then loads current values
	 * from the cells and their attribute sets. d_cells and d_cellAttrs are read as parallel lists,
	 * cell i with attribute set i.
	 */
	public PropertiesPanel(REPCellFactory repFactory)
	{
		super();
		setLayout(new GridBagLayout());
		d_repFactory = repFactory;
		d_petraMod = ObvaLio.document();
		d_cells = repFactory.getCellList();
		d_cellAttrs = repFactory.getAttrList();
			
		d_nameField = new guiTextField();
		d_idField = new guiTextField();
		d_idField.setEditable(false);
		
		guiTextField xCenterField = new guiTextField();
		xCenterField.setColumns(20);

		guiTextField yCenterField = new guiTextField();
		guiTextField zCenterField = new guiTextField();
		
		d_xyAreaField = ValueFields.udFld(UnitSystem.source(UnitType.AREA));
		d_volField = ValueFields.udFld(UnitSystem.source(UnitType.VOLUME));
		
		xCenterField.setEditable(false);
		yCenterField.setEditable(false);
		zCenterField.setEditable(false);
		// Area and volume can be typed only for a single attribute set of non-mesh cells;
		// otherwise they are computed and read-only.
		d_xyAreaField.setEditable(!repFactory.isMeshCells() && (repFactory.getAttributeSetCount() == 1));
		d_volField.setEditable(!repFactory.isMeshCells() && (repFactory.getAttributeSetCount() == 1));
		
		guiTextField xSpacingField = new guiTextField();
		xSpacingField.setColumns(20);

		guiTextField ySpacingField = new guiTextField();
		xSpacingField.setEditable(false);
		ySpacingField.setEditable(false);
		
		d_matPnl = new MaterialPnlTough(d_petraMod, false);
		d_volFact = new guiDoubleField();	
		d_permMod = new guiDoubleField();
		d_porMod = new guiDoubleField();
		// Porosity is limited to 0 through 1, both ends included.
		d_porMod.setValueRange(DoubleVR.between(0.0, 1.0, true, true));

		d_autoTypeLbl = new guiLabel(getAutoTypeName());
		d_typeCB = new guiComboBox(d_typeOpts);
		// getType returns -1 when the cells disagree, which leaves the combo box with no
		// selection.
		int selectedState = getType();
		d_typeCB.setSelectedIndex(selectedState);
		// The computed-type label only makes sense next to "Auto", so it is hidden for the other
		// choices.
		d_autoTypeLbl.setVisible(selectedState == 0);
		d_typeCB.addItemListener(new TypeComboListener());
		// Sized to the volume field's width and the combo's height, and shared by the type combo
		// and the permeability field so the column lines up.
		Dimension a = new Dimension(d_volField.getPreferredSize().width, 
				d_typeCB.getPreferredSize().height);
		
		d_typeCB.setPreferredSize(a);
		d_permMod.setPreferredSize(a);
		
		// Create the Labels
		guiLabel xLabel = new guiLabel();
		guiLabel yLabel = new guiLabel();
		guiLabel zLabel = new guiLabel();
		guiLabel xSpLabel = new guiLabel();
		guiLabel ySpLabel = new guiLabel();
		
		// Add in the standard elements for this panel
		int yy = 0;
		// yy counts grid rows. Each ++yy opens a new row, so the optional mesh-only rows push
		// every later row down.
		GridBagUtil.add(this, new guiLabel("Cell Name:"), 0, yy, 1, 1, 
				12, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0,
				GridBagConstraints.WEST);
		GridBagUtil.add(this, d_nameField, 1, yy, 1, 1, 12, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0.0, 0.0,
				GridBagConstraints.WEST);		
		
		GridBagUtil.add(this, new guiLabel("Cell ID:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
				GridBagConstraints.NONE, 0.0, 0.0,
				GridBagConstraints.WEST);
		GridBagUtil.add(this, d_idField, 1, yy, 1, 1, 0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0.0, 0.0,
				GridBagConstraints.WEST);
		
		// Centre or range and XY area rows appear only for mesh cells.
		if (repFactory.isMeshCells())
		{			
			// Add in the Cell position
			GridBagUtil.add(this, xLabel, 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, xCenterField, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
			
			GridBagUtil.add(this, yLabel, 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, yCenterField, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
			
			GridBagUtil.add(this, zLabel, 0, ++yy , 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, zCenterField, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
			
			// Add in the Cell Spacing
			if (ObvaLioDoc.isMeshRect() && (d_cells.size() == 1))
			{
				// Spacing rows appear only for a rectangular mesh with exactly one selected cell.
				GridBagUtil.add(this, xSpLabel, 0, ++yy, 1, 1, 0, 12, 6, 12, 
						GridBagConstraints.NONE, 0.0, 0.0,
						GridBagConstraints.WEST);
				GridBagUtil.add(this, xSpacingField, 1, yy, 1, 1, 0, 0, 6, 12, 
						GridBagConstraints.HORIZONTAL, 0.0, 0.0,
						GridBagConstraints.WEST);
				
				GridBagUtil.add(this, ySpLabel, 0, ++yy, 1, 1, 0, 12, 6, 12, 
						GridBagConstraints.NONE, 0.0, 0.0,
						GridBagConstraints.WEST);
				GridBagUtil.add(this, ySpacingField, 1, yy, 1, 1, 0, 0, 6, 12, 
						GridBagConstraints.HORIZONTAL, 0.0, 0.0,
						GridBagConstraints.WEST);
			}
			
			// Add in the XY Area
			GridBagUtil.add(this, new guiLabel("XY Area:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_xyAreaField, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
		}
				
		GridBagUtil.add(this, new guiLabel("Volume:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
				GridBagConstraints.NONE, 0.0, 0.0,
				GridBagConstraints.WEST);
		GridBagUtil.add(this, d_volField, 1, yy, 1, 1, 0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0.0, 0.0,
				GridBagConstraints.WEST);

		d_porCB = new guiComboBox(d_porOpts);
		// Choosing "From Material" locks the field and shows the porosity of the first cell's
		// material; any other choice makes the field editable.
		d_porCB.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (d_porCB.getSelectedItem().equals("From Material"))
					{
						Attributes cellAttrs = d_cellAttrs.get(0);
						Attributes matAttrs = ToughDoc.getToughDoc().getMaterial(
								cellAttrs.getAttr("Material").getString("TOUGH_MATNAME"));
						
						d_porMod.setEnabled(false);
						d_porMod.setValue(matAttrs.getDouble("TOUGH_POR"));
					}
					else
						d_porMod.setEnabled(true);
				}
			});

		
		// Volume Factor, Permeability modifier, Porosity 
		if (repFactory.isMeshCells())
		{
			// Modifier rows appear only for mesh cells. Column 2 or 3 holds the "multiple" label
			// shown while values differ.
			GridBagUtil.add(this, new guiLabel("Vol. Factor:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_volFact, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_multiLabVol, 2, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			
			GridBagUtil.add(this, new guiLabel("Perm. Modifier:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_permMod, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_multiLabPerm, 2, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);		
			
			GridBagUtil.add(this, new guiLabel("Porosity:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_porCB, 1, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.HORIZONTAL, 0.0, 0.0,
					GridBagConstraints.WEST);				
			GridBagUtil.add(this, d_porMod, 2, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(this, d_multiLabPor, 3, yy, 1, 1, 0, 0, 6, 12, 
					GridBagConstraints.NONE, 0.0, 0.0,
					GridBagConstraints.WEST);
		}
		
		// The material panel takes the next row; its load and save are called at the end of the
		// constructor and in saveData.
		d_matPnl.add(this, 0, ++yy, 0, 12, 6, 12, 12);
		
		GridBagUtil.add(this, new guiLabel("Type:"), 0, ++yy, 1, 1, 0, 12, 6, 12, 
				GridBagConstraints.NONE, 0.0, 0.0,
				GridBagConstraints.WEST);
		GridBagUtil.add(this, d_typeCB, 1, yy, 1, 1, 0, 0, 6, 12, 
				GridBagConstraints.HORIZONTAL, 0.0, 0.0,
				GridBagConstraints.WEST);	
		GridBagUtil.add(this, d_autoTypeLbl, 2, yy, 1, 1, 0, 0, 6, 12, 
				GridBagConstraints.NONE, 0.0, 0.0,
				GridBagConstraints.WEST);
		
		// Glue takes the leftover space so the rows stay packed at the top.
		GridBagUtil.addGlue(this);
		
		// Load in the name, IDs
		// the name will be blank if no attribute is defined
		if (noNameDefined())
		{
			// The field is left blank only when no selected cell defines a name.
			d_nameField.setText("");
		}
		else
		{
			// A String in v2 means all cells share one name; any other value shows the
			// multiple-names marker.
			Pair namePair = AttrUtil.get(d_cellAttrs, "TOUGH_CellName");
			
			if (namePair.v2 instanceof String)
				d_nameField.setText((String)namePair.v2);
			else
				d_nameField.setText(MULTIPLE_NAMES);
		}
		
	    d_idField.setText(formatIDs());
		
		// Determine the bounding box, volume, XY area and spacing of the cells
		AABox bBox = new AABox();
		// Running totals for the loop below: total volume, summed projected area of layered cells,
		// and a box grown by each cell's node.
		double xyArea = 0.0;
		double vol = 0.0;
		Point2d averageCenter = new Point2d();
		Point2d cellSpacing = new Point2d();
		double areaX = 0.0;
		double areaY = 0.0;
		Point2d spacing = new Point2d();
		
		// spacing keeps only the last cell's value; it is shown only when one cell is selected.
		for (int i = 0; i < d_cells.size(); i++)
		{
			ICell cell = (ICell)d_cells.get(i);
			
			vol += cell.getVolume();
			
			if (cell instanceof ILayeredCell)
				xyArea += ((ILayeredCell)cell).getProjectedArea();
			
			bBox.add(cell.getNode()); 
			spacing = cell.getSpacing2D();
		}
		
		// The unit's name is appended to the text; the numbers themselves are written without
		// conversion.
		Unit unit = UnitSystem.source(UnitType.LENGTH).getUnit();
		DecimalFormat formatter = new DecimalFormat();
        // At least one and at most two decimals, without grouping. For example, 7 shows as "7.0"
        // and 3.14159 as "3.14".
        formatter.applyPattern("#####0.0#");
		
		// Display the bounding box
		if (d_cellAttrs.size() > 1)
		{
			// With several cells, each axis shows the min-max range of their nodes.
			xLabel.setText("X Range:");
			yLabel.setText("Y Range:");
			zLabel.setText("Z Range:");
			
			xCenterField.setText(formatter.format(bBox.getMinX()) + " - " + formatter.format(bBox.getMaxX()) + " " + unit);
			yCenterField.setText(formatter.format(bBox.getMinY()) + " - " + formatter.format(bBox.getMaxY()) + " " + unit);
			zCenterField.setText(formatter.format(bBox.getMinZ()) + " - " + formatter.format(bBox.getMaxZ()) + " " + unit);
		}
		else
		{
			// With one cell the box holds a single node, so its minimum corner is that node, shown
			// as the centre.
			xLabel.setText("X Center:");
			yLabel.setText("Y Center:");
			zLabel.setText("Z Center:");
			if (ObvaLioDoc.isMeshRect())
			{
				xSpLabel.setText("X Spacing: ");
				ySpLabel.setText("Y Spacing: ");
				xSpacingField.setText(Global.format(spacing.x) + " " + unit);
				ySpacingField.setText(Global.format(spacing.y) + " " + unit);
			}
			
			xCenterField.setText(Global.format(bBox.getMinX()) + " " + unit);
			yCenterField.setText(Global.format(bBox.getMinY()) + " " + unit);
			zCenterField.setText(Global.format(bBox.getMinZ()) + " " + unit);
		}
		
		// Both fields hold values tagged with the internal area and volume units; the user's unit
		// system handles display.
		d_xyAreaField.setValue(new UnitDouble(xyArea, Units.AREA));
		d_volField.setValue(new UnitDouble(vol, Units.VOLUME));
		
		// A uniform factor fills the field and forbids emptying it; a non-uniform one leaves the
		// field blank, allows empty and shows "multiple".
		Pair p = AttrUtil.get(d_cellAttrs, "TOUGH_VolFactor");
		if (p.v2 != AttrUtil.NON_UNIFORM)
		{
			d_volFact.setEmptyAllowed(false);
			d_volFact.setValue((Double)p.v2);
			d_multiLabVol.setVisible(false);
		}
		else
		{
			d_volFact.setEmptyAllowed(true);
			d_volFact.setText("");
			d_multiLabVol.setVisible(true);
		}
		
		// Hides or shows the "multiple" label as the user types into a field that started blank.
		d_volFact.addKeyListener(new ModKeyListener(d_volFact, d_multiLabVol));
		
		// load up the permeability and porosity modifiers
		if (allSameValue(d_cells, "TOUGH_PMX"))
		{
			// Permeability can vary in space, so it is evaluated at the first cell's node;
			// allSameValue has already shown every cell gives the same number at its own node.
			Point3d centerPosn = d_cells.get(0).getNode();
			Attributes cellAttr = d_cellAttrs.get(0);
			
			double permMod = ((Value)(cellAttr.get("TOUGH_PMX"))).getValue(
					centerPosn.x, centerPosn.y, centerPosn.z);
			
			setMultiFieldToConst(d_permMod, d_multiLabPerm, permMod);
		}
		else
		{
			setMultiFieldToMulti(d_permMod, d_multiLabPerm);
		}
		d_permMod.addKeyListener(new ModKeyListener(d_permMod, d_multiLabPerm));		

		// Determine if our flag is to compute porosity from the material
		boolean autoPorosity = isAutoPorosity();
		
		// The porosity source is set before the values load. Setting the selection fires the
		// combo's listener, which may already lock the field and show the material value.
		if (!autoPorosity)
			d_porCB.setSelectedItem("By Cell");
		else
			d_porCB.setSelectedItem("From Material");
		
		if (allSameValue(d_cells, "TOUGH_PORX"))
		{
			Point3d centerPosn = d_cells.get(0).getNode();
			Attributes cellAttr = d_cellAttrs.get(0);

			double porMod = ((Value)(cellAttr.get("TOUGH_PORX"))).getValue(
					centerPosn.x, centerPosn.y, centerPosn.z);
			
			// With autoPorosity, the porosity is looked up from the material
			if (autoPorosity)
			{
				// With auto porosity, the shown value is the material porosity of the first cell,
				// not the cell's own TOUGH_PORX.
				Attributes matAttrs = ToughDoc.getToughDoc().getMaterial(
						cellAttr.getAttr("Material").getString("TOUGH_MATNAME"));
				
				porMod = matAttrs.getDouble("TOUGH_POR");
			}
			
			setMultiFieldToConst(d_porMod, d_multiLabPor, porMod);
		}
		else
		{
			setMultiFieldToMulti(d_porMod, d_multiLabPor);
		}
		d_porMod.addKeyListener(new ModKeyListener(d_porMod, d_multiLabPor));
		
		// Loads the material selection for the cells last, after the widgets are in place.
		d_matPnl.load(d_cellAttrs);
		
	}
	
	/**
	 * Returns true if any cells are fixed thermodynamic
	 */
	public boolean isFixed()
	{
		// Uses the type chosen in the combo box now, not the one stored on the cells.
		CellUtilTough.State state = getState();
		
		for (Attributes cellAttrs : d_cellAttrs)
		{
			if (CellUtilTough.isFixed(state, cellAttrs))
				return true;
		}
		return false;
	}

	/**
	 * Builds a short text of the selected cell IDs, sorted by numeric ID, with runs of consecutive
	 * IDs collapsed. At most two groups are written before "...". For example, IDs 1,2,3,5,9,10
	 * give enc(1)-enc(3),enc(5),... where enc is the zero-padded encoding. No cells give an empty
	 * string.
	 */
	private String formatIDs()
	{
		Map<Integer, String> map = new TreeMap<Integer, String>(new Comparator<Integer>()
		{
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}
		});

		ToughDoc model = ToughDoc.getToughDoc();
		ElemEncoder enc = model.getMesh().getEncoder();
		
		for (int i = 0; i < d_cells.size(); i++)
		{
			int cellId = model.getId(d_cells.get(i));
			map.put(cellId, enc.encodeWithZeros(cellId));
		}
	
		StringBuilder builder = new StringBuilder();
		int count = 0;
		int first = 0;
		int last = 0;
		String firstStr = "";
		String lastStr = "";
		// Caps how many groups are written in full; the group after that is written as "...".
		int trailM = 2;
		
		for (Map.Entry<Integer, String> e : map.entrySet())
		{
			// firstStr stays empty until the first entry is seen, so the first entry starts the
			// first run.
			if (firstStr.length() == 0)
			{
				first = e.getKey();
				last = e.getKey();
				firstStr = e.getValue();
				lastStr = e.getValue();
				continue;
			}
			
			int num = e.getKey();
			// A gap in the IDs closes the current run and starts a new one at num.
			if (num != last + 1)
			{
				printRange(builder, first, last, firstStr, lastStr, count, trailM);
				count++;
				
				// After "..." has been written, the count exceeds trailM and the scan stops; the
				// check after the loop then skips the final write.
				if (count > trailM)
					break;
				
				first = num;
				firstStr = e.getValue();
			}

			last = num;
			lastStr = e.getValue();
		}
		
		if (count <= trailM)
		{
			printRange(builder, first, last, firstStr, lastStr, count, trailM);
		}

		String r = builder.toString();
		return builder.toString();
	}
	
	/**
	 * Appends one group, preceded by a comma unless it is the first. A single ID is written alone,
	 * two consecutive IDs as "a,b", and longer runs as "a-b". Once count reaches trailM, only
	 * "..." is written.
	 */
	private static void printRange(StringBuilder builder, int first, int last,
			String firstStr, String lastStr, int count, int trailM)
	{
		if (builder.length() != 0)
			builder.append(",");
		
		if (count >= trailM)
		{
			builder.append("...");
			return;
		}
	
		if (first == last)
		{
			builder.append(firstStr);
		}
		else if (first == last - 1)
		{
			builder.append(firstStr + ',' + lastStr);
		}
		else
		{
			builder.append(firstStr + '-' + lastStr);
		}
	}
	
	/**
	 * Also returns true for an empty attribute list.
	 */
	private boolean noNameDefined()
	{
		for (Attributes cellAttrs : d_cellAttrs)
		{
			if (cellAttrs.isDefined("TOUGH_CellName"))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Puts a field into the mixed-values state: blank, allowed empty, with its "multiple" label
	 * shown.
	 */
	private void setMultiFieldToMulti(guiDoubleField field, guiLabel label)
	{
		field.setEmptyAllowed(true);
		field.setText("");
		label.setVisible(true);
	}
	
	/**
	 * Puts a field into the single-value state: filled, not allowed empty, with its label hidden.
	 */
	private void setMultiFieldToConst(guiDoubleField field, guiLabel label, double val)
	{
		field.setEmptyAllowed(false);
		field.setValue(val);
		label.setVisible(false);
	}
	
	/**
	 * Maps the combo index to a state. Any other index, such as -1 when nothing is selected, gives
	 * null.
	 */
	public CellUtilTough.State getState()
	{
		switch (d_typeCB.getSelectedIndex())
		{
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
	
	/**
	 * Writes back each field the user changed and left non-empty, so blank mixed-value fields keep
	 * each cell's own value. The porosity flag and the chosen state are written every time.
	 */
	public void saveData()
	{
		String newName = d_nameField.getText();
		Double volFact = (Double)d_volFact.getValue();
		ValueConst perm = null;
		if (d_permMod.isModified() && !d_permMod.isEmpty())
		{
			perm = new ValueConst(((Double)d_permMod.getValue()).doubleValue());
		}
		
		ValueConst por = null;
		// Porosity is also written when only the source combo changed. For example, switching to
		// "From Material" stores the displayed material porosity as each cell's TOUGH_PORX.
		if ((d_porMod.isModified() || d_porCB.isModified()) && !d_porMod.isEmpty())
		{			
			por = new ValueConst(((Double)d_porMod.getValue()).doubleValue());
		}

		for (int i = 0; i < d_cells.size(); i++)
		{
			ICell cell = (ICell)d_cells.get(i);
			Attributes cellAttrs = d_cellAttrs.get(i);

			if (d_nameField.isModified())
			{
				// Clearing the name field removes the name attribute instead of storing an empty
				// name.
				if (newName.isEmpty())
				{
					cellAttrs.remove("TOUGH_CellName");	
				}
				else
				{
					cellAttrs.add("TOUGH_CellName", newName);
				}
			}
		
			// Volume is stored on the cell itself, and only when the field was editable, which
			// needs a single attribute set of non-mesh cells.
			if (cell instanceof ExtraCell && d_volField.isEditable())
				((ExtraCell)cell).setVolume(((UnitDouble)d_volField.getValue()).get(Units.VOLUME));
						
			if (d_volFact.isModified() && !d_volFact.isEmpty())
				cellAttrs.add("TOUGH_VolFactor", volFact, true);
			
			if (d_permMod.isModified() && !d_permMod.isEmpty())
				cellAttrs.add("TOUGH_PMX", perm, true);
			
			if ((d_porMod.isModified() || d_porCB.isModified()) &&
					!d_porMod.isEmpty())
				cellAttrs.add("TOUGH_PORX", por, true);
			
			// The flag is the inverse of the choice: FALSE means porosity comes from the material,
			// which is what isAutoPorosity reads.
			if (d_porCB.getSelectedItem().equals("From Material"))
				cellAttrs.add("TOUGH_PORX_FLAG", Boolean.FALSE, true);
			else
				cellAttrs.add("TOUGH_PORX_FLAG", Boolean.TRUE, true);
		}
		
		// Applied even when the combo was not changed.
		CellUtilTough.State newState = getState();
		CellUtilTough.setState(d_cellAttrs, newState);
		
		d_matPnl.save(d_cellAttrs);
	}
	
	/**
	 * Returns true if all the cells (in a multiselection) have the same
	 * value for an attribute
	 */
	private boolean allSameValue(List<? extends ICell> cells, String attributeName)
	{
		ICell cell = (ICell)cells.get(0);
		Attributes cellAttrs = d_cellAttrs.get(0);
		Point3d centerPosn = cell.getNode();
		
		double firstAttr = ((Value)(cellAttrs.get(attributeName))).getValue(
				centerPosn.x, centerPosn.y, centerPosn.z);
	
		for (int i = 1; i < cells.size(); i++)
		{
			ICell anotherCell = (ICell)cells.get(i);
			Attributes anotherCellAttr = d_cellAttrs.get(i);
			Point3d otherCenterPosn = anotherCell.getNode();
			double otherAttr = ((Value)(anotherCellAttr.get(attributeName))).getValue(
					otherCenterPosn.x, otherCenterPosn.y, otherCenterPosn.z);
			
			if (otherAttr != firstAttr)
				return false;
		}
		return true;
	}
	
	/**
	 * Computes the type from each cell's parent attribute set, without defaulting to Auto, and
	 * returns its option name, or "multiple" when the cells disagree.
	 */
	private String getAutoTypeName()
	{
		ICell firstCell = (ICell)d_cells.get(0);
		int firstType = getType(d_cellAttrs.get(0).getParent(), false);
				
		for (int i = 1; i < d_cells.size(); i++)
		{
			ICell anotherCell = (ICell)d_cells.get(i);
			int anotherType = getType(
					d_cellAttrs.get(i).getParent(), false);
			
			// States don't agree
			if (anotherType != firstType)
			{
				return "multiple";
			}
		}
		return d_typeOpts[firstType];
	}
	
	/**
	 * Returns the shared type code 0-3 from each cell's own attributes, or -1 as soon as one cell
	 * differs from the first.
	 */
	private int getType()
	{
		ICell firstCell = (ICell)d_cells.get(0);
		int firstType = getType(d_cellAttrs.get(0), true);
				
		for (int i = 1; i < d_cells.size(); i++)
		{
			ICell anotherCell = (ICell)d_cells.get(i);
			int anotherType = getType(
					d_cellAttrs.get(i), true);
			
			// States don't agree
			if (anotherType != firstType)
			{
				return -1;
			}
		}
		return firstType;
	}
	
	/**
	 * True only when TOUGH_PORX is uniform and the first cell's TOUGH_PORX_FLAG is false; mixed
	 * porosity always counts as "By Cell".
	 */
	private boolean isAutoPorosity()
	{
		if (allSameValue(d_cells, "TOUGH_PORX"))
		{
			ICell cell = (ICell)d_cells.get(0);
			boolean flag = d_cellAttrs.get(0).getBool("TOUGH_PORX_FLAG");
		
			if (!flag)
				return true;
		}

		return false;
	}
	
	/**
	 * With defaultToAuto, a cell that defines neither key is Auto (0). Otherwise TOUGH_FixedThermo
	 * takes priority over Active. For example, FixedThermo true with Active false gives 3, and
	 * FixedThermo false with Active false gives 2.
	 */
	private int getType(Attributes cellAttrs, boolean defaultToAuto)
	{
		if (defaultToAuto && (!cellAttrs.isDefined("TOUGH_FixedThermo")) 
				&& (!cellAttrs.isDefined("Active")))
			return 0;

		if (cellAttrs.getBool("TOUGH_FixedThermo"))
			return 3;

		// Active?
		boolean active = cellAttrs.getBool("Active");		
		return active ? 1 : 2;
	}
	
    /**
     * Like the dialog's renderer, but a null entry gets a blank opaque label instead of failing on
     * the cast.
     */
    private class Combo_guiLabelCellRenderer extends JLabel implements ListCellRenderer
    {
        public Combo_guiLabelCellRenderer()
        {
            setOpaque(true);			
        }
        
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
        	if (value == null)
        	{
        		JLabel tempLabel = new JLabel();
        		tempLabel.setOpaque(true);
        		return tempLabel;
        	}
        		
            setText(((guiLabel)value).getText());
            
            if (((guiLabel)value).isEnabled())
            {
                setForeground(isSelected ? list.getSelectionForeground()
                              : list.getForeground());
                setBackground(isSelected ? list.getSelectionBackground()
                              : list.getBackground());
            }
            else
            {
                setForeground(Color.gray);
                setBackground(list.getBackground());
            }
            
            return this;			
        }
    }

	/**
	 * Keeps the computed-type label visible only while "Auto" (index 0) is selected.
	 */
	private class TypeComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			int index = d_typeCB.getSelectedIndex();
			d_autoTypeLbl.setVisible(index == 0);
		}
	}
	
	/**
	 * Acts only on fields that allow empty, that is fields that started with mixed values. Their
	 * "multiple" label shows while the field is empty, so typing 0.5 hides it and clearing the
	 * text shows it again.
	 */
	private static class ModKeyListener extends KeyAdapter
	{
		private guiDoubleField d_field;
		private guiLabel d_multiLabel;
		
		public ModKeyListener(guiDoubleField field, guiLabel multiLabel)
		{
			super();
			
			d_field = field;
			d_multiLabel = multiLabel;
		}
		
		public void keyReleased(KeyEvent e)
		{
			if (d_field.getEmptyAllowed())
				d_multiLabel.setVisible(d_field.isEmpty());
		}
	}
}

}
