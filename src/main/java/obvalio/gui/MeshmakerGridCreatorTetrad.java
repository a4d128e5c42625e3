package obvalio.gui;

import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import obvalio.gui.modelview.ModelView;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Meshmaker entry for a Tetrad document. Validation also requires each direction's total to match
 * the model bounds.
 */
public class MeshmakerGridCreatorTetrad extends MeshmakerGridCreator {
	//VARS
	private ModelView d_view;
	private TetradDoc d_petraMod;
	private AttributeSet d_attr;
	private guiRadioButton d_inactive;
	private guiRadioButton d_shifted;
	private boolean d_conform;
	
	//CTOR
	public MeshmakerGridCreatorTetrad(ModelView view) {
		d_conform = false;
		d_view = view;
		d_petraMod = (TetradDoc)d_view.getDocument();
		d_attr = d_petraMod.getLegacyAttrs();
		
		// Fills the table from the grid of the application's current document, not from one read
		// through d_view.
		init();
	}
	
	//-----
	/*  Populates the MeshmakerGridCreator with initial data if a grid
	 *  has already been created.  This data will represent a rough
	 *  approximation of the existing grid.
	 */
	public void init() {
		// check if grid exists
		if (((TetradDoc)Application.getApp().getDocument()).getLegacyGrid() != null) {
			// get cell sizes
			double [] xCellLengths = getCellLengths(0);
			double [] yCellLengths = getCellLengths(1);
			double [] zCellLengths = getCellLengths(2);
			
			//build cell size lists
			MeshmakerEntry xCalc = buildEntryList(xCellLengths);
			MeshmakerEntry yCalc = buildEntryList(yCellLengths);
			MeshmakerEntry zCalc = buildEntryList(zCellLengths);
			
			//load data into table
			MeshmakerEntry tempCalc = xCalc;
			// Rows are written in one continuous sequence: all X runs, then Y, then Z, sharing a
			// single row counter.
			int row = 0;
			while (tempCalc != null) {
				d_table.getModel().setValueAt(new String("X"), row, 0);
				d_table.getModel().setValueAt(tempCalc.numCells, row, 1);
				d_table.getModel().setValueAt(tempCalc.value, row, 2);
				
				row++;
				tempCalc = tempCalc.next;
			}
			
			tempCalc = yCalc;
			while (tempCalc != null) {
				d_table.getModel().setValueAt(new String("Y"), row, 0);
				d_table.getModel().setValueAt(tempCalc.numCells, row, 1);
				d_table.getModel().setValueAt(tempCalc.value, row, 2);
				
				row++;
				tempCalc = tempCalc.next;
			}
			
			tempCalc = zCalc;
			while (tempCalc != null) {
				d_table.getModel().setValueAt(new String("Z"), row, 0);
				d_table.getModel().setValueAt(tempCalc.numCells, row, 1);
				d_table.getModel().setValueAt(tempCalc.value, row, 2);
				
				row++;
				tempCalc = tempCalc.next;
			}
		}
	}
	
	//-----
	private static double [] getCellLengths(int dir) {
		double [] lengths;
		
		// Z sizes are read only from the cell column at index (0, 0). The grid must be a
		// GridShiftZ here.
		if (dir == 2) { //get z cell size
			// get grid object from model
			 GridShiftZ grid = (GridShiftZ)
			 	((TetradDoc)Application.getApp().getDocument()).getLegacyGrid();
			
			 //get z cell count
			 int numCells = grid.getNumGridlines(dir) - 1;
			 lengths = new double [numCells];
			 CellXYZ cell;
			 
			 for (int i = 0; i < numCells; i++) {
			 	cell = (CellXYZ)grid.getCellByIndex(0, 0, i); //use cell at x=0, y=0 to get z info
			 	lengths[i] = cell.getDZ();
			 }
		} else { //use a regular method to find other cell lengths
			// get grid object from model
			GridRect grid = ((TetradDoc)Application.getApp().getDocument()).getLegacyGrid();
			
			//get lines
			int numLines = grid.getNumGridlines(dir);
			// There is one cell fewer than gridlines. For example, lines at 0, 10 and 25 give
			// lengths [10, 15].
			int numCells = numLines - 1;
			double prevLine = 0;
			
			lengths = new double [numCells];
			for (int i = 0; i < numLines; i++) {
				if (i == 0) { //case: first gridline just save info
					prevLine = grid.getGridline(dir, i);
				} else { //case: subsequent gridline -> calc size
					lengths[i-1] = grid.getGridline(dir, i) - prevLine;
					prevLine = grid.getGridline(dir, i); //save gridline info
				}
			}
		}
		
		return lengths;
	}
	
	//-----
  public guiPanel getPanel() {
  	guiPanel p = new guiPanel(new GridBagLayout());
  	
  	//controls
  	guiLabel ctrlHead = new guiLabel("Use of Top and Bottom During Grid Creation:");
  	guiRadioButton inactive = new guiRadioButton("Cells Above Top and Below Bottom Are Inactive", true);
  	guiRadioButton shifted = new guiRadioButton("Cells Shifted to Conform to Top and Bottom");
  	// Only the inactive option can be chosen while the shifted button is disabled.
  	shifted.setEnabled(false);
  	ButtonGroup bg = new ButtonGroup();
  	bg.add(inactive);
  	bg.add(shifted);
  	
  	GridBagUtil.add(p, ctrlHead, 0, 0, 1, 1, 0, 0, 0, 0);
  	GridBagUtil.add(p, inactive, 0, 1, 1, 1, 0, 18, 0, 0);
  	GridBagUtil.add(p, shifted, 0, 2, 1, 1, 0, 18, 0, 0);
  	
  	//add parent controls
  	GridBagUtil.add(p, super.getPanel(), 0, 3, 1, 1, 12, 0, 0, 0);
  	
  	return p;
  }
  
	//-----
	public void createGrid() {
	}
	
	//-----
	public boolean validateData() {
		//first call base class
		if (!super.validateData())
			return false;
		
		// Refreshes d_XCells, d_YCells and d_ZCells from the table. Base validation must pass
		// first, because calcCellSizes throws on an unknown direction.
		calcCellSizes();
		
		//make sure that total size corresponds to model size
		double total = 0;
		
		//x
		AABox bb = ((TetradDoc)Application.getApp().getDocument()).getModelMgr().getModel().getBounds();
		for (int i = 0; i < d_XCells.length; i++) {
			total += d_XCells[i];
		}
		// The tolerance is absolute, whatever the model scale. A width of 100 accepts totals
		// within 0.0001 of 100.
		if (Math.abs(total - bb.getWidth()) > TOL) {
			showDimensionError("X", total, bb.getWidth(), TOL);
			return false;
		}
		
		//y
		total = 0; //reset
		for (int i = 0; i < d_YCells.length; i++) {
			total += d_YCells[i];
		}
		// Y is checked against the box depth and Z against its height.
		if (Math.abs(total - bb.getDepth()) > TOL) {
			showDimensionError("Y", total, bb.getDepth(), TOL);
			return false;
		}
		
		//z
		total = 0; //reset
		for (int i = 0; i < d_ZCells.length; i++) {
			total += d_ZCells[i];
		}
		if (Math.abs(total - bb.getHeight()) > TOL) {
			showDimensionError("Z", total, bb.getHeight(), TOL);
			return false;
		}
		
		return true;
	}
}
