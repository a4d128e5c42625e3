package obvalio.gui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;

import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

/*
 * A MeshmakerGridCreator provides all of the basic functionality needed
 * for creating a grid using the Meshmaker method.  It uses a GUI table
 * to allow the user to make entries, and has methods for converting
 * these entries back to double arrays containing cell sizes, and for
 * evaluating this data against dimensional data from the model.
 */

public abstract class MeshmakerGridCreator implements GridCreator {
	// --------"inner class" for creating input list
	/* note: entry list is not in ordered by coordinate but rather by input order*/
	public static class MeshmakerEntry {
		/**
		 * One run of numCells cells that all share the same size value. next links to the
		 * following run.
		 */
		public int numCells;
		public double value;
		public MeshmakerEntry next = null;
	}
	
	//PROTECTED VARS
	protected static double TOL = 0.0001;
	
	//DATA VARS
	protected guiTable d_table;
	private guiTableEditor d_editor; // for input of data
	private guiDefaultTableModel d_mod; // stores data
	
	//OUTPUT VARS
	protected double [] d_XCells;
	protected double [] d_YCells;
	protected double [] d_ZCells;
	
	
	//CONSTRUCTOR
	public MeshmakerGridCreator() {
		
		//intialize table stuff
		d_mod = new guiDefaultTableModel(0, 3, true, 1000, false, 5);

		// The column order is fixed as direction, cell count, size. validateData and calcCellSizes
		// read the columns by these indices.
		d_mod.setColumnClass(0, String.class); //direction column
		d_mod.setColumnClass(1, Integer.class); // numCells column
		d_mod.setColumnClass(2, Double.class); //size

		// create table
		d_table = new guiTable(d_mod, 24);

		TableColumnModel tcm = d_table.getColumnModel();
		tcm.getColumn(0).setHeaderValue("Dir (X, Y, Z)");
		tcm.getColumn(1).setHeaderValue("Num Cells");
		tcm.getColumn(2).setHeaderValue("Size");

		// editor needed for data entry
		d_editor = new guiTableEditor(d_table, 30);
		d_editor.setPreferredSize(new Dimension(400, 300));
	}
	
	//PUBLIC METHODS
	//-----
	public guiPanel getPanel() {	
		return d_editor;
	}
	
	//-----
	public String getPanelName() {
		return "Meshmaker";	
	}
	
	//-----
	public boolean validateData() {
		// Blank cells are rejected first, so the casts and unboxing in the loop never meet null.
		if (guiTableUtil.containsNull(d_mod)) {
			showMessageBox("Table contains blank entries.");
			return false;
		} else {
			int numRows = d_mod.getRowCount();
			String strDir;
			int numCells;
			double size;
			
			//loop through all rows verifying each entry
			for (int i = 0; i < numRows; i++) {
				strDir = (String)d_mod.getValueAt(i, 0);
				// Case is ignored. An N-prefixed code is accepted and grouped with its plain
				// direction.
				if (strDir.equalsIgnoreCase("x") ||
					strDir.equalsIgnoreCase("nx") ||
					strDir.equalsIgnoreCase("y") ||
					strDir.equalsIgnoreCase("ny") ||
					strDir.equalsIgnoreCase("z") ||
					strDir.equalsIgnoreCase("nz")) {
						//verify number of cells and size
						numCells = ((Integer)d_mod.getValueAt(i, 1)).intValue();
						size = guiTableUtil.getDouble(d_mod, i, 2);
						if (numCells <= 0) {
							showMessageBox("All cell counts must be greater than 0.");
							return false;
						} else if (size <= 0) {
							showMessageBox("All cell sizes must be greater than 0.");
							return false;
						}
				} else {
					showMessageBox("In valid entry in direction column (row: " + (i+1) + ")." );
					return false;
				}
			}
		}
		
		return true; //return true only if all data is okay
	}
	
	//-----
	public void calcCellSizes() {
		String strDir;
		Vector xInputs = new Vector(); //integers
		Vector yInputs = new Vector();
		Vector zInputs = new Vector();
		
		Vector xCellSizes = new Vector(); //doubles
		Vector yCellSizes = new Vector();
		Vector zCellSizes = new Vector();
		
		int numRows = d_mod.getRowCount();
		
		// Rows are split by direction while keeping their table order, so runs for one direction
		// may sit between rows of another. An unknown direction throws, so validateData should
		// pass first.
		for (int i = 0; i < numRows; i++) {
			strDir = (String)d_mod.getValueAt(i, 0);
			if (strDir.compareToIgnoreCase("X") == 0 || strDir.compareToIgnoreCase("NX") == 0) {
				xInputs.add((Integer)d_mod.getValueAt(i, 1));
				xCellSizes.add((Double)d_mod.getValueAt(i, 2));
			} else if (strDir.compareToIgnoreCase("Y") == 0 || strDir.compareToIgnoreCase("NY") == 0) {
				yInputs.add((Integer)d_mod.getValueAt(i, 1));
				yCellSizes.add((Double)d_mod.getValueAt(i, 2));
			} else if (strDir.compareToIgnoreCase("Z") == 0 || strDir.compareToIgnoreCase("NZ") == 0) {
				zInputs.add((Integer)d_mod.getValueAt(i, 1));
				zCellSizes.add((Double)d_mod.getValueAt(i, 2));
			} else {
				throw new RuntimeException("error in MeshmakerGridCreator: cell size calculation");
			}
		}
		
		//now prepare final output arrays
		d_XCells = calcSizes(xInputs, xCellSizes);
		// A direction with no rows yields an empty array.
		d_YCells = calcSizes(yInputs, yCellSizes);
		d_ZCells = calcSizes(zInputs, zCellSizes);
	}
	
	//IO and PROTECTED METHODS
	//-----
	private double [] calcSizes(Vector cellInputs, Vector cellSizes) {
		// Expands runs into one size per cell. For example, rows (3, 2.0) and (2, 5.0) give [2.0,
		// 2.0, 2.0, 5.0, 5.0].
		int numCells = 0;
		for (int i = 0; i < cellInputs.size(); i++) {
			numCells += ((Integer)cellInputs.elementAt(i)).intValue();
		}
		
		double [] cellDims = new double [numCells];
		int val = 0; //index to cellDims
		
		for (int i = 0; i < cellInputs.size(); i++) {
			for (int j = 0; j < ((Integer)cellInputs.elementAt(i)).intValue(); j++) {
				cellDims[val] = ((Double)cellSizes.elementAt(i)).doubleValue();
				val++;
			}
		}
		
		return cellDims;
	}
	
	//-----
	protected void showMessageBox(String msg) {
		JOptionPane.showMessageDialog(null, msg, "Invalid Entry", JOptionPane.WARNING_MESSAGE);
	}
	
	//-----
	protected void showDimensionError(String dir, double meshMakerVal, double modelVal, double tol) {
		String msg = "";
		
		// Shows both totals and the tolerance so the user can see how far off the entries are.
		msg = msg.concat("Meshmaker dimensions are not within \n");
		msg = msg.concat("tolerance of model dimensions.\n");
		msg = msg.concat("Direction: " + dir + "\n");
		msg = msg.concat("Meshmaker: " + meshMakerVal + "\n");
		msg = msg.concat("Model: " + modelVal + "\n");
		msg = msg.concat("Tolerance: " + tol);
			showMessageBox(msg);
	}
	
	//-----
	public static MeshmakerEntry buildEntryList(double [] dims) {
		// Run-length encodes consecutive sizes, and an empty array returns null. For example,
		// [1.0, 1.00005, 2.0] gives 2 cells of 1.0 then 1 cell of 2.0.
		MeshmakerEntry head = null; //the list
		MeshmakerEntry temp = null; //most recently added entry
		MeshmakerEntry next = null; //entry to be added
		int i = 0;
		
		while (i < dims.length) {
			if (i == 0) { //case #1: empty list
				head = new MeshmakerEntry();
				head.value = dims[i];
				head.numCells = 1;
				temp = head;
				i++; //go to next iteration aka dim array
			} else { //case #2: non-empty list, inc cell count or add new cell entry
				// Each value is compared with the run's first value, not the previous cell, so a
				// slow drift cannot stretch a run past TOL.
				if (Math.abs(temp.value - dims[i]) < TOL) {
					//increase existing cell count
					temp.numCells++;
					i++; //go to next dim array
				} else {
					next = new MeshmakerEntry();
					temp.next = next;
					next.numCells = 1;
					next.value = dims[i];
					i++; //go to next dim array
					temp = next; //move to next entry
				}
			}
		}
		
		return head;
  }
}
