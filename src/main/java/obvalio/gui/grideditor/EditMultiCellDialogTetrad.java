/*
 * Shows a tabbed modal dialog for editing several grid cells at once and writes the user's choices
 * back into each cell's attribute sets and into the document's grid. The constructor first copies
 * the cell centres into d_pt3D. It then builds the Properties, Material, optional Fracture and
 * Initial Conditions tabs. Each tab constructor scans the selected cells to decide whether a value
 * is shared, absent everywhere or mixed, and seeds a combo box and a field to match. Those widgets
 * are stored in outer fields, so doModal, called after construction, can read them once the dialog
 * is accepted and apply each choice to every cell.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.vecmath.Point3d;

import obvalio.core.TetradConstants;
import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;
import obvalio.legacy.value.ValueConst;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;

/**
 * Keeps the selected cells and every editor widget as fields so the inner panel classes can fill
 * them and doModal can read them after the dialog closes. The fracture widgets are created only
 * when dual porosity is on, and doModal touches them only under the same flag.
 */
public class EditMultiCellDialogTetrad {
	/**
	 * Sentinel returned by the name-scanning helpers when the selected cells disagree on a
	 * material name; it is compared with equals and replaced by the text "Multiple" before
	 * display.
	 */
	private final static String MULTIPLE_MATERIALS = "@@MULTIPLE@@";
	private JFrame d_frame;
	private ObvaLioDoc d_petraMod;
	/**
	 * The caller's Vector of Cell objects, held by reference rather than copied, so trimToSize and
	 * every write in doModal act on the caller's selection.
	 */
	private Vector d_cell;
	/**
	 * One Point3d per cell, in the same order as d_cell, holding X1, X2 and X3; PropertiesPanel
	 * reads it to compute the coordinate ranges, so it must be filled before that panel is built.
	 */
	private Vector d_pt3D;
	private guiDialog d_dialog;
	/**
	 * True when the document's dual-porosity setting is non-zero; decides whether the Fracture tab
	 * and the fracture initial-condition rows exist.
	 */
	private boolean d_dualPorosity;
	/**
	 * Index 0 is Active and 1 is Inactive; index -1 means the cells disagreed and nothing is
	 * written for this flag.
	 */
	private guiComboBox d_active;
	private guiTextField d_rangeX;
	private guiTextField d_rangeY;
	private guiTextField d_rangeZ;
	private guiTextField d_rangeI;
	private guiTextField d_rangeJ;
	private guiTextField d_rangeK;
	/**
	 * Read-only total of all cell volumes.
	 */
	private guiDoubleField d_vol;
	/**
	 * Left blank when the cells differ; doModal writes thickness and top only when the field was
	 * modified and is not empty.
	 */
	private guiDoubleField d_zThick;
	private guiDoubleField d_top;
	/**
	 * Shown beside Z Thick while the cells have different thicknesses; hidden once a constant is
	 * set or text is typed into the blank field.
	 */
	private guiLabel d_multiLabZThick = new guiLabel("multiple");
	private guiLabel d_multiLabTop = new guiLabel("multiple");
	private guiDoubleField d_pressure;
	private guiDoubleField d_temperature;
	private guiDoubleField d_saturation;
	private guiDoubleField d_pressureFr;
	private guiDoubleField d_temperatureFr;
	private guiDoubleField d_saturationFr;
	/**
	 * Each of these combos has two entries, 0 Auto and 1 Constant, and may also be left at -1;
	 * doModal maps 0 to removal, 1 to a new ValueConst and -1 to no change.
	 */
	private guiComboBox d_pressureCB;
	private guiComboBox d_temperatureCB;
	private guiComboBox d_saturationCB;
	private guiComboBox d_pressureFrCB;
	private guiComboBox d_temperatureFrCB;
	private guiComboBox d_saturationFrCB;
	/**
	 * Candidate parent materials; material combo item n greater than 0 maps to element n-1,
	 * because item 0 is Auto.
	 */
	private Vector d_materials;
	/**
	 * Material choice: -1 leaves parents alone, 0 re-parents each cell's material to its inherited
	 * material, higher values pick from d_materials. MaterialCBListener keeps it in step with the
	 * combo.
	 */
	private int d_currentMat;
	private guiComboBox d_matCB;
	/**
	 * Shows the inherited material name when Auto is the choice; d_multiLab shows the cells' own
	 * material name or "Multiple".
	 */
	private guiLabel d_matLab;
	private guiLabel d_multiLab;
	private AttributeSet d_mat;
	private guiDoubleField d_porosity;
	private guiDoubleField d_permX;
	private guiDoubleField d_permY;
	private guiDoubleField d_permZ;
	private guiDoubleField d_net;
	/**
	 * Same 0, 1, -1 meaning as the initial-condition combos, but these values live on each cell's
	 * material set rather than on the cell set itself.
	 */
	private guiComboBox d_porosityCB;
	private guiComboBox d_permXCB;
	private guiComboBox d_permYCB;
	private guiComboBox d_permZCB;
	private guiComboBox d_netCB;
	
	private guiDoubleField d_porosityFR;
	private guiDoubleField d_permXFR;
	private guiDoubleField d_permYFR;
	private guiDoubleField d_permZFR;
	private guiDoubleField d_fracspace;
	private guiDoubleField d_fracwid;
	private guiComboBox d_porosityFRCB;
	private guiComboBox d_permXFRCB;
	private guiComboBox d_permYFRCB;
	private guiComboBox d_permZFRCB;
	private guiComboBox d_fracspaceCB;
	private guiComboBox d_fracwidCB;
	private guiRadioButton d_noRefarea;
	private guiRadioButton d_refarea;
	private ButtonGroup d_refareaGroup;
	private int d_id;
	private int d_numX;
	private int d_numY;
	private int d_numZ;
	private guiIntField d_idField;
	private guiIntField d_numXField;
	private guiIntField d_numYField;
	private guiIntField d_numZField;
	private double d_x;
	private double d_y;
	private double d_z;
	
	/**
	 * Opens on the first tab.
	 */
	public EditMultiCellDialogTetrad(JFrame frame, Vector cell, ObvaLioDoc petraMod) {
		this(frame, cell, petraMod, 0);
	}
	
	/**
	 * Reads the dual-porosity flag from the document's attributes first, because it decides both
	 * the tab count and which tab initIndex lands on. Needs at least one cell: the panels read
	 * element 0 of the selection, and elementAt(0) on an empty Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public EditMultiCellDialogTetrad(JFrame frame, Vector cell, ObvaLioDoc petraMod, int initIndex) {
		int i;
		
		d_petraMod = petraMod;	
		AttributeSet framePS = petraMod.getLegacyAttrs();

		 if (TetradConstants.getDualPorosity(framePS) == 0) {
			 d_dualPorosity = false;
			// without the fracture tab, the later tabs move one place forward
			if (initIndex >= 2 || initIndex >= 2) { 
				// For example, index 3, which is Initial Conditions among four tabs, becomes 2,
				// which is Initial Conditions when only three tabs exist.
				initIndex--;
			}
		} else {
			d_dualPorosity = true;
		}
		d_frame = frame;
		d_cell = cell;
		// d_cell is the caller's vector, so this trims the caller's storage; the contents and
		// order are unchanged.
		d_cell.trimToSize();
		d_pt3D = new Vector(cell.size());
		// Built before the tabs because PropertiesPanel derives its X, Y and Z ranges from these
		// points.
		for (i = 0; i < d_cell.size(); ++i) {
			Cell tempCell = (Cell)d_cell.get(i);
			d_pt3D.add(new Point3d(
					tempCell.getX1(),
					tempCell.getX2(),
					tempCell.getX3()));
		}
		d_dialog = new guiDialog(frame, "Edit Multi-Cell Data", 9);		
		Container parent = d_dialog.getDialogPane();
		parent.setLayout(new BorderLayout());
		JTabbedPane tabPane = new JTabbedPane();
		// Tabs are added in this order, and each panel constructor writes its widgets into outer
		// fields; doModal depends on every non-fracture panel having run.
		tabPane.addTab("Properties", new PropertiesPanel(cell));
		tabPane.addTab("Material", new MatPropsPanel());
		if (d_dualPorosity) {
			tabPane.addTab("Fracture", new FracPropsPanel());
		}
		tabPane.addTab("Initial Conditions", new InitCondPanel());
		// initIndex must lie within the tab count after the adjustment above, or setSelectedIndex
		// throws IndexOutOfBoundsException.
		tabPane.setSelectedIndex(initIndex);
		parent.add(tabPane, BorderLayout.CENTER);
		// pack sizes the dialog to the panels' preferred sizes, including the horizontal struts
		// each panel adds to hold its value column open.
		d_dialog.pack();
	}
	
	/**
	 * Shows the dialog and blocks. Only a result of 1 applies edits, in this order: active flag,
	 * top, thickness, material parent, local material properties, fracture material properties,
	 * cell initial conditions, fracture initial conditions. Returns true when edits were applied;
	 * any other result returns false and no cell is changed.
	 */
	public boolean doModal() {
		Value d_val;
		AttributeSet parent;
		int i;
		
		if (d_dialog.doModal() == 1) {
			parent = null;
			d_val = null;
			int index;
			// Index 0 stores 1 and index 1 stores 0 on every cell; index -1, left when the cells
			// disagreed and the user made no pick, skips both loops.
			if (d_active.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					TetradConstants.setACTIVE(cellPS, 1);
				}
			} else if (d_active.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				    TetradConstants.setACTIVE(cellPS, 0);
				}
			}
			// isModified avoids rewriting an unchanged shared top onto every cell, and isEmpty
			// skips the write when the field was left blank for differing values. Every cell must
			// be a CellXYZ and the document grid a GridShiftZ, or the casts throw
			// ClassCastException.
			if (d_top.isModified() && !d_top.isEmpty()) {
				for (i = 0; i < d_cell.size(); ++i) {
					CellXYZ tempCell = (CellXYZ)d_cell.elementAt(i);
					((GridShiftZ)d_petraMod.getLegacyGrid()).setTop(tempCell, ((Double)d_top.getValue()).doubleValue());
				}
			}
			// Thickness uses its own modified and non-empty test, so top and thickness can both
			// change in one accept; top is written first.
			if (d_zThick.isModified() && !d_zThick.isEmpty()) {
				for (i = 0; i < d_cell.size(); ++i) {
					CellXYZ tempCell = (CellXYZ)d_cell.elementAt(i);
					((GridShiftZ)d_petraMod.getLegacyGrid()).setThickness(tempCell, ((Double)d_zThick.getValue()).doubleValue());
				}
			}
			// -1 means the material combo still showed differing materials and no choice was made,
			// so every parent is left as it was.
			if (d_currentMat != -1) {
				if (d_currentMat == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.get(i)).getAttributes();
						// Auto: the parent becomes the material reached through the cell attribute
						// set's own parent, which is the material the cell inherits, replacing
						// whatever parent the local material had.
						parent = TetradConstants.getMaterial(cellPS.getParent());
						TetradConstants.getMaterial(cellPS).setParent(parent);
						
					}
				} else {
					for (i = 0; i < d_cell.size(); ++i) {
						// Combo item 0 is Auto, so item n selects d_materials element n-1; item 2,
						// for example, picks element 1.
						index = d_currentMat - 1;
						AttributeSet cellPS = ((Cell)d_cell.get(i)).getAttributes();
						parent = (AttributeSet)d_materials.elementAt(index);
						TetradConstants.getMaterial(cellPS).setParent(parent);
					}
				}
			}
			// Auto for porosity removes the local value so the material inherits it; the isDefined
			// test makes cells without a local value a no-op. The Value is fetched before
			// removeAttribute and deleted only after the set has dropped it.
			if (d_porosityCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					if (parent.isDefined("TETRAD_POR")) {
						d_val = TetradConstants.getPOR(parent);
						parent.removeAttribute("TETRAD_POR");
						d_val.delete();
					}
				}
			} else if (d_porosityCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					// Each cell's material receives its own new ValueConst built from the field
					// value, so no Value object is shared between cells.
					TetradConstants.setPOR(parent, new ValueConst(((Double)d_porosity.getValue()).doubleValue()));
				}
			}
			// X permeability follows the same remove-or-set pattern as porosity on each cell's
			// material.
			if (d_permXCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					if (parent.isDefined("TETRAD_PERMX")) {
						d_val = TetradConstants.getPERMX(parent);
						parent.removeAttribute("TETRAD_PERMX");
						d_val.delete();
					}
				}
			} else if (d_permXCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					TetradConstants.setPERMX(parent, new ValueConst(((Double)d_permX.getValue()).doubleValue()));
				}
			}
			// Y permeability, same remove-or-set pattern on the material.
			if (d_permYCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					if (parent.isDefined("TETRAD_PERMY")) {
						d_val = TetradConstants.getPERMY(parent);
						parent.removeAttribute("TETRAD_PERMY");
						d_val.delete();
					}
				}
			} else if (d_permYCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					TetradConstants.setPERMY(parent, new ValueConst(((Double)d_permY.getValue()).doubleValue()));
				}
			}
			// Z permeability, same remove-or-set pattern on the material.
			if (d_permZCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					if (parent.isDefined("TETRAD_PERMZ")) {
						d_val = TetradConstants.getPERMZ(parent);
						parent.removeAttribute("TETRAD_PERMZ");
						d_val.delete();
					}
				}
			} else if (d_permZCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					TetradConstants.setPERMZ(parent, new ValueConst(((Double)d_permZ.getValue()).doubleValue()));
				}
			}
			// Net, same pattern; these five material properties are applied whether or not dual
			// porosity is on.
			if (d_netCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					if (parent.isDefined("TETRAD_NET")) {
						d_val = TetradConstants.getNET(parent);
						parent.removeAttribute("TETRAD_NET");
						d_val.delete();
					}
				}
			} else if (d_netCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					parent = TetradConstants.getMaterial(cellPS);
					TetradConstants.setNET(parent, new ValueConst(((Double)d_net.getValue()).doubleValue()));
				}
			}
			// The fracture combos and fields exist only when the Fracture tab was built, so this
			// guard must match the one in the constructor.
			if (d_dualPorosity) {
				// Fracture porosity uses the same pattern as the matrix properties, keyed by
				// TETRAD_PORFR on the cell's material.
				if (d_porosityFRCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_PORFR")) {
							d_val = TetradConstants.getPORFR(parent);
							parent.removeAttribute("TETRAD_PORFR");
							d_val.delete();
						}
					}
				} else if (d_porosityFRCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
					    TetradConstants.setPORFR(parent, new ValueConst(((Double)d_porosityFR.getValue()).doubleValue()));
					}
				}
				// Fracture permeabilities in X, Y and Z follow, each with its own combo and key.
				if (d_permXFRCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_PERMXFR")) {
							d_val = TetradConstants.getPERMXFR(parent);
							parent.removeAttribute("TETRAD_PERMXFR");
							d_val.delete();
						}
					}
				} else if (d_permXFRCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						TetradConstants.setPERMXFR(parent, new ValueConst(((Double)d_permXFR.getValue()).doubleValue()));
					}
				}
				if (d_permYFRCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_PERMYFR")) {
							d_val = TetradConstants.getPERMYFR(parent);
							parent.removeAttribute("TETRAD_PERMYFR");
							d_val.delete();
						}
					}
				} else if (d_permYFRCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						TetradConstants.setPERMYFR(parent, new ValueConst(((Double)d_permYFR.getValue()).doubleValue()));
					}
				}
				if (d_permZFRCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_PERMZFR")) {
							d_val = TetradConstants.getPERMZFR(parent);
							parent.removeAttribute("TETRAD_PERMZFR");
							d_val.delete();
						}
					}
				} else if (d_permZFRCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						TetradConstants.setPERMZFR(parent, new ValueConst(((Double)d_permZFR.getValue()).doubleValue()));
					}
				}
				// Fracture spacing and then width close the fracture group with the same
				// remove-or-set pattern.
				if (d_fracspaceCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_FRACSPAC")) {
							d_val = TetradConstants.getFRACSPAC(parent);
							parent.removeAttribute("TETRAD_FRACSPAC");
							d_val.delete();
						}
					}
				} else if (d_fracspaceCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						TetradConstants.setFRACSPAC(parent, new ValueConst(((Double)d_fracspace.getValue()).doubleValue()));
					}
				}
				if (d_fracwidCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						if (parent.isDefined("TETRAD_FRACWID")) {
							d_val = TetradConstants.getFRACWID(parent);
							parent.removeAttribute("TETRAD_FRACWID");
							d_val.delete();
						}
					}
				} else if (d_fracwidCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						parent = TetradConstants.getMaterial(cellPS);
						TetradConstants.setFRACWID(parent, new ValueConst(((Double)d_fracwid.getValue()).doubleValue()));
					}
				}
			}
			// Initial conditions live on the cell's own attribute set, not on its material, so
			// Auto here removes the per-cell pressure and lets the cell inherit it.
			if (d_pressureCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					if (cellPS.isDefined("TETRAD_P")) {
						d_val = TetradConstants.getP(cellPS);
						cellPS.removeAttribute("TETRAD_P");
						d_val.delete();
					}
				}
			} else if (d_pressureCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					// A fresh ValueConst per cell, as for the material values.
					TetradConstants.setP(cellPS, new ValueConst(((Double)d_pressure.getValue()).doubleValue()));
				}
			}
			// Temperature, same per-cell pattern.
			if (d_temperatureCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					if (cellPS.isDefined("TETRAD_T")) {
						d_val = TetradConstants.getT(cellPS);
						cellPS.removeAttribute("TETRAD_T");
					    d_val.delete();
					}
				}
			} else if (d_temperatureCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				    TetradConstants.setT(cellPS, new ValueConst(((Double)d_temperature.getValue()).doubleValue()));
				}
			}
			// Gas saturation, same per-cell pattern.
			if (d_saturationCB.getSelectedIndex() == 0) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				    if (cellPS.isDefined("TETRAD_SG")) {
				    	d_val = TetradConstants.getSG(cellPS);
				    	cellPS.removeAttribute("TETRAD_SG");
				    	d_val.delete();
				    }
				}
			} else if (d_saturationCB.getSelectedIndex() == 1) {
				for (i = 0; i < d_cell.size(); ++i) {
					AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
					TetradConstants.setSG(cellPS, new ValueConst(((Double)d_saturation.getValue()).doubleValue()));
				}
			}
			// Fracture initial conditions, handled only when the Initial Conditions tab created
			// their widgets.
			if (d_dualPorosity) {
				if (d_pressureFrCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				    	   if (cellPS.isDefined("TETRAD_PFR")) {
				    		   d_val = TetradConstants.getPFR(cellPS);
				        	   cellPS.removeAttribute("TETRAD_PFR");
				        	   d_val.delete();
				           }
					}
				} else if (d_pressureFrCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
						 AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
						 TetradConstants.setPFR(cellPS, new ValueConst(((Double)d_pressureFr.getValue()).doubleValue()));
					}
				}
				if (d_temperatureFrCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				    
						if (cellPS.isDefined("TETRAD_TFR")) {
				    		d_val = TetradConstants.getTFR(cellPS);
				        	cellPS.removeAttribute("TETRAD_TFR");
				        	d_val.delete();
				    	}
					}
				} else if (d_temperatureFrCB.getSelectedIndex() == 1) {
					for (i = 0; i < d_cell.size(); ++i) {
				    	 AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				         TetradConstants.setTFR(cellPS, new ValueConst(((Double)d_temperatureFr.getValue()).doubleValue()));
				    }
				}
				if (d_saturationFrCB.getSelectedIndex() == 0) {
					for (i = 0; i < d_cell.size(); ++i) {
						AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				       if (cellPS.isDefined("TETRAD_SGFR")) {
				    	   d_val = TetradConstants.getSGFR(cellPS);
				    	   cellPS.removeAttribute("TETRAD_SGFR");
				    	   d_val.delete();
				       }
					}
				} else if (d_saturationFrCB.getSelectedIndex() == 1) {
				    for (i = 0; i < d_cell.size(); ++i) {
				    	AttributeSet cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				        TetradConstants.setSGFR(cellPS, new ValueConst(((Double)d_saturationFr.getValue()).doubleValue()));
				    }
				}
			}
			// Reached after every choice above has been applied to every cell.
			return true;
		}
		return false;
	}
	
	/**
	 * True only when every cell's own attribute set defines key s; the first cell without it
	 * returns false. An empty selection gives true.
	 */
	private boolean localInit(String s) {
		AttributeSet cellPS = null;
		
		for (int i = 0; i < d_cell.size(); ++i) {
		    cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
		    if(!cellPS.isDefined(s)) {
		    	return false;
		    }
		}
		return true;
	}
	
	/**
	 * Like localInit but checks each cell's material set, so true means every cell has a local
	 * material value for s.
	 */
	private boolean localMat(String s) {
		AttributeSet mat = null;
		
		for (int i = 0; i < d_cell.size(); ++i) {
			mat = TetradConstants.getMaterial(((Cell)d_cell.elementAt(i)).getAttributes());

			if (!mat.isDefined(s)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True only when no cell's material defines s. For a mixed selection both localMat and autoMat
	 * are false, which the panels show as "Multiple" with no combo selection.
	 */
	private boolean autoMat(String s) {
		AttributeSet mat = null;
		
		for (int i = 0; i < d_cell.size(); ++i) {
			mat = TetradConstants.getMaterial(((Cell)d_cell.elementAt(i)).getAttributes());
			if (mat.isDefined(s)) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Per-cell counterpart of autoMat; together with localInit it sorts a selection into
	 * all-defined, none-defined or mixed.
	 */
	private boolean autoInit(String s) {
		AttributeSet cellPS = null;
		
		for(int i = 0; i < d_cell.size(); ++i) {
			cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
			if (cellPS.isDefined(s)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the first cell's Value when every cell reports the same double for property code a,
	 * else null. Example: porosities 0.2, 0.2, 0.25 give null at the third cell, while 0.2, 0.2,
	 * 0.2 give the first cell's Value. Every caller invokes it only after localInit or localMat
	 * returned true, so each cell holds the value.
	 */
	private Value localEqual(int a) {
		Value val1 = null;
		AttributeSet cellPS = null;
		AttributeSet mat = null;

		val1=getConstValue(a, ((Cell)d_cell.elementAt(0)).getAttributes(), mat);
		double d1 = val1.getValue();
		// Starts at index 0, so the first cell is compared with itself; the loop returns at the
		// first mismatch, and the != test on doubles means values differing only in the last bit
		// count as different.
		for (int i = 0; i < d_cell.size(); ++i) {
			cellPS=((Cell)d_cell.elementAt(i)).getAttributes();
			mat = null;
			double d2 = getConstValue(a, cellPS, mat).getValue();
			if (d1 != d2) {
				return null;
			}
		}
		return val1;
	}
	
	/**
	 * Maps a numeric property code to its getter: codes 2, 3, 4, 5, 14, 15, 16, 17, 18, 22 and 23
	 * read from the cell's material, and 7, 8, 9, 19, 20 and 21 read from the cell attribute set
	 * itself. Any other code prints a message and returns null.
	 */
	private Value getConstValue(int a, AttributeSet cellPS, AttributeSet mat) {
		Value val = null;
		switch(a) {
		case 2 : val = TetradConstants.getPOR(TetradConstants.getMaterial(cellPS)); break;
		case 3 : val = TetradConstants.getPERMX(TetradConstants.getMaterial(cellPS)); break;
		case 4 : val = TetradConstants.getPERMY(TetradConstants.getMaterial(cellPS)); break;
		case 5 : val = TetradConstants.getPERMZ(TetradConstants.getMaterial(cellPS)); break;
		case 14 : val = TetradConstants.getNET(TetradConstants.getMaterial(cellPS)); break;
		case 7 : val = TetradConstants.getP(cellPS); break;
		case 8 : val = TetradConstants.getT(cellPS); break;
		case 9 : val = TetradConstants.getSG(cellPS); break;
		case 15: val = TetradConstants.getPORFR(TetradConstants.getMaterial(cellPS)); break;
		case 16: val = TetradConstants.getPERMXFR(TetradConstants.getMaterial(cellPS)); break;
		case 17: val = TetradConstants.getPERMYFR(TetradConstants.getMaterial(cellPS)); break;
		case 18: val = TetradConstants.getPERMZFR(TetradConstants.getMaterial(cellPS)); break;
		case 22: val = TetradConstants.getFRACSPAC(TetradConstants.getMaterial(cellPS)); break;
		case 23: val = TetradConstants.getFRACWID(TetradConstants.getMaterial(cellPS)); break;
		case 19: val = TetradConstants.getPFR(cellPS); break;
		case 20: val = TetradConstants.getTFR(cellPS); break;
		case 21: val = TetradConstants.getSGFR(cellPS); break;
		default : System.out.println("error in editmulticell");
		}
		return val;
	}

	/**
	 * Swaps a row's label and value field when its Auto/Constant combo changes; comp1 is the label
	 * and comp2 the field, both placed in the same grid cell.
	 */
	private class OptionSwitcher implements ActionListener {
		private guiComboBox d_actor;
		private Container d_parent;
		private Component d_comp1, d_comp2;
		
		public OptionSwitcher(guiComboBox actor, Component comp1, Component comp2, Container parent)  {
		    d_actor = actor;
			d_comp1 = comp1;
			d_comp2 = comp2;
			d_parent = parent;
		}
		
		/**
		 * The label is hidden on any selection and this listener never shows it again; the field
		 * is shown for Constant (1) and hidden for Auto (0). validate makes the parent lay out
		 * again so the change appears.
		 */
		public void actionPerformed(ActionEvent e) {
			if (d_comp1 != null && d_comp2 != null) {
				d_comp1.setVisible(false);
				if (d_actor.getSelectedIndex() == 0) {
					d_comp2.setVisible(false);
				} else if (d_actor.getSelectedIndex() == 1) {
					d_comp2.setVisible(true);
				}
				d_parent.validate();
			}
		}
		
	}
	
	/**
	 * Builds the Initial Conditions rows; each row sorts the cells into sharing one local value,
	 * having none, or mixed, and seeds its combo, field and label from that.
	 */
	private class InitCondPanel extends JPanel {
		/**
		 * Index 0 is Auto and 1 is Constant; doModal relies on this order.
		 */
		private String[] cbStrs = {"Auto", "Constant"};
		private InitCondPanel() {
			setLayout(new GridBagLayout());
			// match and match_val are reused across rows; match is reset only inside the local
			// branch, but cond also requires local, so a stale match never carries over.
			int match = 0;
			double match_val = 0.0;
			guiLabel display;
			// local and auto cannot both be true for a non-empty selection, since one means every
			// cell defines the key and the other that none does.
			boolean local = localInit("TETRAD_P");
			boolean auto = autoInit("TETRAD_P");
			if (local) {
				match = 0;
				Value val = localEqual(7);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			// Example: three cells all storing pressure 100 give local true and match 1, so the
			// row shows Constant with 100. Pressures 100, 100, 150 give local true but match 0,
			// and auto false, so the combo stays at -1 with "Multiple". No stored pressure
			// anywhere gives Auto with "Inherited".
			boolean cond = local && match != 0;
			d_pressureCB = new guiComboBox(cbStrs);
			d_pressure = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_pressureCB.setSelectedIndex(1);
				d_pressure.setValue(match_val);
				display.setVisible(false);
				d_pressure.setVisible(true);
			} else {
				// -1 clears the selection, so doModal leaves this property unchanged unless the
				// user picks an option.
				d_pressureCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_pressure.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Pressure:"),      0, 0, 1, 1, 12, 12, 6, 12);
			GridBagUtil.add(this, d_pressureCB,                    1, 0, 1, 1, 12, 0, 5, 12);
			GridBagUtil.add(this, d_pressure,                      2, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			// The label occupies the same grid cell as the field; only one of them is visible at a
			// time.
			GridBagUtil.add(this, display,                         2, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			// The panel is passed so the listener can re-validate it after swapping visibility.
			d_pressureCB.addActionListener(new OptionSwitcher(d_pressureCB, display, d_pressure, this));
			local = localInit("TETRAD_T");
			auto = autoInit("TETRAD_T");
			if (local) {
				match = 0;
				Value val = localEqual(8);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_temperatureCB = new guiComboBox(cbStrs);
			d_temperature = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_temperatureCB.setSelectedIndex(1);
				d_temperature.setValue(match_val);
				display.setVisible(false);
				d_temperature.setVisible(true);
			} else {
				d_temperatureCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_temperature.setVisible(false);
		    }
			GridBagUtil.add(this, new guiLabel("Temperature:"),   0, 1, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_temperatureCB,               1, 1, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_temperature,                 2, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                        2, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_temperatureCB.addActionListener(new OptionSwitcher(d_temperatureCB, display, d_temperature, this));
			local = localInit("TETRAD_SG");
			auto = autoInit("TETRAD_SG");
			if (local) {
				match = 0;
				Value val = localEqual(9);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_saturationCB = new guiComboBox(cbStrs);
			d_saturation = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_saturationCB.setSelectedIndex(1);
				d_saturation.setValue(match_val);
				display.setVisible(false);
				d_saturation.setVisible(true);
			} else {
				d_saturationCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_saturation.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Gas Saturation:"), 0, 2, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_saturationCB,                1, 2, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_saturation,                  2, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                        2, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_saturationCB.addActionListener(new OptionSwitcher(d_saturationCB, display, d_saturation, this));

			// The three fracture rows use the same classification and are created only under dual
			// porosity, matching the guard in doModal.
			if (d_dualPorosity) {
				local = localInit("TETRAD_PFR");
				auto = autoInit("TETRAD_PFR");
				if (local) {
					match = 0;
					Value val = localEqual(19);
					if (val != null) {
						match_val = val.getValue();
						match++;
					}
				}
				cond = local && match != 0;
				d_pressureFrCB = new guiComboBox(cbStrs);
				d_pressureFr = new guiDoubleField(0.0);
				display = new guiLabel();
				if (cond) {
					d_pressureFrCB.setSelectedIndex(1);
					d_pressureFr.setValue(match_val);
					display.setVisible(false);
					d_pressureFr.setVisible(true);
				} else {
					d_pressureFrCB.setSelectedIndex(auto ? 0 : -1);
					display.setText(auto ? "Inherited" : "Multiple");
					display.setVisible(true);
					d_pressureFr.setVisible(false);
				}
				GridBagUtil.add(this, new guiLabel("Pressure (fracture):"),     0, 3, 1, 1, 0, 12, 6, 12);
				GridBagUtil.add(this, d_pressureFrCB,                          1, 3, 1, 1, 0, 0, 5, 12);
				GridBagUtil.add(this, d_pressureFr,                            2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
				GridBagUtil.add(this, display,                                  2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
				d_pressureFrCB.addActionListener(new OptionSwitcher(d_pressureFrCB, display, d_pressureFr, this));
				local = localInit("TETRAD_TFR");
				auto = autoInit("TETRAD_TFR");
				if (local) {
					match = 0;
				    Value val = localEqual(20);
					if (val != null) {
						match_val = val.getValue();
			            match++;
					}
				}
				cond = local && match != 0;
				d_temperatureFrCB = new guiComboBox(cbStrs);
				d_temperatureFr = new guiDoubleField(0.0);
				display = new guiLabel();
				if (cond) {
					d_temperatureFrCB.setSelectedIndex(1);
					d_temperatureFr.setValue(match_val);
					display.setVisible(false);
					d_temperatureFr.setVisible(true);
				} else {
					d_temperatureFrCB.setSelectedIndex(auto ? 0 : -1);
					display.setText(auto ? "Inherited" : "Multiple");
					display.setVisible(true);
					d_temperatureFr.setVisible(false);
				}
				GridBagUtil.add(this, new guiLabel("Temperature (fracture):"),    0, 4, 1, 1, 0, 12, 6, 12);
				GridBagUtil.add(this, d_temperatureFrCB,                         1, 4, 1, 1, 0, 0, 5, 12);
				GridBagUtil.add(this, d_temperatureFr,                           2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
				GridBagUtil.add(this, display,                                    2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
				d_temperatureFrCB.addActionListener(new OptionSwitcher(d_temperatureFrCB, display, d_temperatureFr, this));
				local = localInit("TETRAD_SGFR");
				auto = autoInit("TETRAD_SGFR");
				if (local) {
					match = 0;
					Value val = localEqual(21);
					if (val != null) {
					    match_val = val.getValue();
					    match++;
					}
				}
				cond = local && match != 0;
				d_saturationFrCB = new guiComboBox(cbStrs);
				d_saturationFr = new guiDoubleField(0.0);
				display = new guiLabel();
				if (cond) {
					d_saturationFrCB.setSelectedIndex(1);
				    d_saturationFr.setValue(match_val);
				    display.setVisible(false);
				    d_saturationFr.setVisible(true);
				} else {
					d_saturationFrCB.setSelectedIndex(auto ? 0 : -1);
					display.setText(auto ? "Inherited" : "Multiple");
					display.setVisible(true);
				    d_saturationFr.setVisible(false);
				}
				GridBagUtil.add(this, new guiLabel("Gas Saturation (fracture):"), 0, 5, 1, 1, 0, 12, 12, 12);
				GridBagUtil.add(this, d_saturationFrCB,                         1, 5, 1, 1, 0, 0, 11, 12);
				GridBagUtil.add(this, d_saturationFr,                           2, 5, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
				GridBagUtil.add(this, display,                                    2, 5, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
				d_saturationFrCB.addActionListener(new OptionSwitcher(d_saturationFrCB, display, d_saturationFr, this));
			}
			// Strut in the value column as wide as a field plus 12, so the column keeps its width
			// while fields are hidden.
			GridBagUtil.add(this, Box.createHorizontalStrut(d_saturation.getPreferredSize().width + 12),
					2, 6, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
			GridBagUtil.add(this, Box.createGlue(), 2, 7, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);
		}
	}
	/**
	 * Builds the Material tab: a material chooser at the top, then local porosity, permeability
	 * and net rows classified as the initial conditions are, but against each cell's material set.
	 */
	private class MatPropsPanel extends JPanel {
		private String[] cbStrs = {"Auto", "Constant"};
		
		private MatPropsPanel() {
			setLayout(new GridBagLayout());
			int match = 0;
			double match_val = 0.0;
			guiLabel display;
			d_mat = TetradConstants.getMaterial(((Cell)d_cell.get(0)).getAttributes());
		    d_materials = new Vector();			
			Vector items = new Vector();
			// Item 0 is Auto; doModal treats any higher index n as d_materials element n-1.
			items.addElement("Auto");
			d_currentMat = 0;
			d_matCB = new guiComboBox(items);
			// The listener is attached before any programmatic selection, so setSelectedIndex
			// below keeps d_currentMat and the two labels in step.
			d_matCB.addItemListener(new MaterialCBListener());
			String s = getMatName();
			d_multiLab = new guiLabel();
			d_multiLab.setVisible(false);
			// Cells whose own materials have different names start with no selection (-1) and the
			// "Multiple" label.
			if (s.equals(MULTIPLE_MATERIALS)) {
				s = "Multiple";
				d_currentMat = -1;
				d_multiLab.setVisible(true);
			}
			d_multiLab.setText(s);
			// Name of the inherited material, shown when Auto is the choice; differing inherited
			// names also read "Multiple".
			s = getAutoMatName();
			d_matLab = new guiLabel(s);
			d_matLab.setVisible(false);
			if (s.equals(MULTIPLE_MATERIALS)) {
				d_matLab.setText("Multiple");
			}
			// When no cell's inherited material defines a name, Auto is forced even if the cells'
			// own names differed, and the inherited label replaces "Multiple".
			if (allAutoMat(d_cell)) {
				d_matLab.setVisible(true);
			    d_multiLab.setVisible(false);
			    d_currentMat = 0;
			}
			d_matCB.setSelectedIndex(d_currentMat);
			GridBagUtil.add(this, new guiLabel("Material:"),     0, 0, 1, 1, 12, 12, 12, 12);
			GridBagUtil.add(this, d_matCB,                        1, 0, 1, 1, 12, 0, 11, 11);
			GridBagUtil.add(this, d_matLab,                       2, 0, 1, 1, 12, 0, 12, 12);
			GridBagUtil.add(this, d_multiLab,                     2, 0, 1, 1, 12, 0, 12, 12);
			// The strut reserves the width of the inherited-name label so switching between the
			// two labels does not change the column width.
			GridBagUtil.add(this, Box.createHorizontalStrut(d_matLab.getPreferredSize().width), 
					                                    2, 0, 1, 1, 12, 0, 12, 12);
			GridBagUtil.add(this, new TitleSeparator("Local Material Data"),
					                                    0, 1, 3, 1, 0, 12, 12, 12);
			
			// Material rows check the cell's material set, so local means every cell's material
			// holds its own porosity.
			boolean local = localMat("TETRAD_POR");			
			boolean auto = autoMat("TETRAD_POR");
			if (local) {
				match = 0;
				Value val = localEqual(2);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			// Example: materials with porosities 0.3 and 0.3 show Constant 0.3; 0.3 and 0.25 show
			// "Multiple" with no selection.
			boolean cond = local && match != 0;
			d_porosityCB = new guiComboBox(cbStrs);
			d_porosity = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_porosityCB.setSelectedIndex(1);
				d_porosity.setValue(match_val);
				display.setVisible(false);
				d_porosity.setVisible(true);
			} else {
				d_porosityCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_porosity.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Porosity:"),      0, 2, 1, 1, 12, 30, 6, 12);
			GridBagUtil.add(this, d_porosityCB,                   1, 2, 1, 1, 12, 0, 5, 12);
			GridBagUtil.add(this, d_porosity,                      2, 2, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                         2, 2, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			d_porosityCB.addActionListener(new OptionSwitcher(d_porosityCB, display, d_porosity, this));

			local = localMat("TETRAD_PERMX");
			auto = autoMat("TETRAD_PERMX");
			if (local) {
				match = 0;
				Value val = localEqual(3);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_permXCB = new guiComboBox(cbStrs);
			d_permX = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permXCB.setSelectedIndex(1);
				d_permX.setValue(match_val);
				display.setVisible(false);
				d_permX.setVisible(true);
			} else {
				d_permXCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permX.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("X Permeability:"),  0, 3, 1, 1, 0, 30, 6, 12);
			GridBagUtil.add(this, d_permXCB,                         1, 3, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permX,                            2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                            2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permXCB.addActionListener(new OptionSwitcher(d_permXCB, display, d_permX, this));

			local = localMat("TETRAD_PERMY");
			auto = autoMat("TETRAD_PERMY");
			if (local) {
				match = 0;
				Value val = localEqual(4);
				if (val != null) {
					match_val = val.getValue();
				    match++;
				}
			}
			cond = local && match != 0;
			d_permYCB = new guiComboBox(cbStrs);
			d_permY = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permYCB.setSelectedIndex(1);
				d_permY.setValue(match_val);
				display.setVisible(false);
				d_permY.setVisible(true);
			} else {
				d_permYCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permY.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Y Permeability:"), 0, 4, 1, 1, 0, 30, 6, 12);
			GridBagUtil.add(this, d_permYCB,                        1, 4, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permY,                           2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                            2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permYCB.addActionListener(new OptionSwitcher(d_permYCB, display, d_permY, this));

			local = localMat("TETRAD_PERMZ");
			auto = autoMat("TETRAD_PERMZ");
			if (local) {
				match = 0;
				Value val = localEqual(5);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_permZCB = new guiComboBox(cbStrs);
			d_permZ = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permZCB.setSelectedIndex(1);
				d_permZ.setValue(match_val);
				display.setVisible(false);
				d_permZ.setVisible(true);
			} else {
				d_permZCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permZ.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Z Permeability:"), 0, 5, 1, 1, 0, 30, 6, 12);
			GridBagUtil.add(this, d_permZCB,                        1, 5, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permZ,                           2, 5, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                            2, 5, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permZCB.addActionListener(new OptionSwitcher(d_permZCB, display, d_permZ, this));

			local = localMat("TETRAD_NET");
			auto = autoMat("TETRAD_NET");
			if (local) {
				match = 0;
				Value val = localEqual(14);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_netCB = new guiComboBox(cbStrs);
			d_net = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_netCB.setSelectedIndex(1);
				d_net.setValue(match_val);
				display.setVisible(false);
				d_net.setVisible(true);
			} else {
				d_netCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_net.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Net:"),           0, 6, 1, 1, 0, 30, 12, 12);
			GridBagUtil.add(this, d_netCB,                         1, 6, 1, 1, 0, 0, 11, 12);
			GridBagUtil.add(this, d_net,                            2, 6, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                          2, 6, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
			d_netCB.addActionListener(new OptionSwitcher(d_netCB, display, d_net, this));

			GridBagUtil.add(this, Box.createHorizontalStrut(d_net.getPreferredSize().width + 12), 
					                                2, 7, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
			GridBagUtil.add(this, Box.createGlue(), 2, 8, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);
		}
		
		/**
		 * Returns the material name shared by all cells, or MULTIPLE_MATERIALS at the first cell
		 * whose name differs from cell 0's. compareTo makes the test exact and case-sensitive.
		 * With one cell the loop does not run and that cell's name is returned.
		 */
		private String getMatName() {
			AttributeSet cellPS = null;
			AttributeSet mat = null;
			
			mat =  TetradConstants.getMaterial( ((Cell)d_cell.elementAt(0)).getAttributes());
			String s = TetradConstants.getMatName(mat);
			for (int i = 1; i < d_cell.size(); ++i) {
				cellPS =((Cell)d_cell.elementAt(i)).getAttributes();
				mat = TetradConstants.getMaterial(cellPS);
				String s2 = TetradConstants.getMatName(mat);
				if (s.compareTo(s2) != 0) {
					return MULTIPLE_MATERIALS;
				}
			}
			return s;
		}
		
		/**
		 * True when no cell's material has a parent defining TETRAD_MatName; an empty vector gives
		 * true.
		 */
		private boolean allAutoMat(Vector cell) {
			for (int i = 0; i < cell.size(); ++i) {
				if ((TetradConstants.getMaterial(((Cell)cell.get(i)).getAttributes()).getParent()).isDefined("TETRAD_MatName")) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Same scan as getMatName, but on the material reached through each cell attribute set's
		 * parent, which is what Auto would assign in doModal.
		 */
		private String getAutoMatName() {
			AttributeSet cellPS = null;
			AttributeSet parent = null;
			parent = TetradConstants.getMaterial(((Cell)d_cell.elementAt(0)).getAttributes().getParent());
			String s = TetradConstants.getMatName(parent);
			for (int i = 1; i < d_cell.size(); ++i) {
				cellPS = ((Cell)d_cell.elementAt(i)).getAttributes();
				parent = TetradConstants.getMaterial(cellPS.getParent());
				String s2 = TetradConstants.getMatName(parent);
				if (s.compareTo(s2) != 0) {
			        return MULTIPLE_MATERIALS;
				}
			}
			return s;
		}
		
		/**
		 * Copies the combo index into d_currentMat on every item event, deselect events included,
		 * and shows the matching label: "Multiple" for -1, the inherited name for Auto, and
		 * neither for a named material.
		 */
		private class MaterialCBListener implements ItemListener {
	        public void itemStateChanged(ItemEvent e) {
				d_currentMat = d_matCB.getSelectedIndex();
				if (d_currentMat == -1) {
					d_matLab.setVisible(false);
					d_multiLab.setVisible(true);
				} else if (d_currentMat == 0) {
				    d_matLab.setVisible(true);
				    d_multiLab.setVisible(false);
				} else {
					d_multiLab.setVisible(false);
				    d_matLab.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Builds the Fracture tab rows for fracture porosity, permeabilities, spacing and width, all
	 * read from and written to each cell's material set; built only when dual porosity is on.
	 */
	private class FracPropsPanel extends guiPanel {
		private String[] cbStrs = {"Auto", "Constant"};
		private FracPropsPanel() {
			setLayout(new GridBagLayout());
			int match = 0;
			double match_val = 0.0;
			guiLabel display;
			boolean local = localMat("TETRAD_PORFR");
			boolean auto = autoMat("TETRAD_PORFR");
			if (local) {
				match = 0;
				Value val = localEqual(15);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			// Same three-way outcome as the matrix rows: a shared local value gives Constant, none
			// gives Auto with "Inherited", and anything else leaves the combo at -1.
			boolean cond = local && match != 0;
			d_porosityFRCB = new guiComboBox(cbStrs);
			d_porosityFR = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_porosityFRCB.setSelectedIndex(1);
				d_porosityFR.setValue(match_val);
				display.setVisible(false);
				d_porosityFR.setVisible(true);
			} else {
				d_porosityFRCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_porosityFR.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Porosity (fracture):"), 0, 0, 1, 1, 12, 12, 6, 12);
			GridBagUtil.add(this, d_porosityFRCB,                        1, 0, 1, 1, 12, 0, 5, 12);
			GridBagUtil.add(this, d_porosityFR,                           2, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                                2, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
			d_porosityFRCB.addActionListener(new OptionSwitcher(d_porosityFRCB, display, d_porosityFR, this));
			local = localMat("TETRAD_PERMXFR");
			auto = autoMat("TETRAD_PERMXFR");
			if (local) {
				match = 0;
				Value val = localEqual(16);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_permXFRCB = new guiComboBox(cbStrs);
			d_permXFR = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permXFRCB.setSelectedIndex(1);
				d_permXFR.setValue(match_val);
				display.setVisible(false);
				d_permXFR.setVisible(true);
			} else {
				d_permXFRCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permXFR.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("X Permeability (fracture):"), 0, 1, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_permXFRCB,                               1, 1, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permXFR,                                  2, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                                    2, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permXFRCB.addActionListener(new OptionSwitcher(d_permXFRCB, display, d_permXFR, this));
			local = localMat("TETRAD_PERMYFR");
			auto = autoMat("TETRAD_PERMYFR");
			if (local) {
				match = 0;
				Value val = localEqual(17);
				if (val != null) {
				    match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_permYFRCB = new guiComboBox(cbStrs);
			d_permYFR = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permYFRCB.setSelectedIndex(1);
				d_permYFR.setValue(match_val);
				display.setVisible(false);
				d_permYFR.setVisible(true);
			} else {
				d_permYFRCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permYFR.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Y Permeability (fracture):"), 0, 2, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_permYFRCB,                               1, 2, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permYFR,                                  2, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                                    2, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permYFRCB.addActionListener(new OptionSwitcher(d_permYFRCB, display, d_permYFR, this));
			local = localMat("TETRAD_PERMZFR");
			auto = autoMat("TETRAD_PERMZFR");
			if (local) {
				match = 0;
				Value val = localEqual(18);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_permZFRCB = new guiComboBox(cbStrs);
			d_permZFR = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_permZFRCB.setSelectedIndex(1);
				d_permZFR.setValue(match_val);
				display.setVisible(false);
				d_permZFR.setVisible(true);
			} else {
				d_permZFRCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_permZFR.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Z Permeability (fracture):"), 0, 3, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_permZFRCB,                               1, 3, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_permZFR,                                  2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                                    2, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_permZFRCB.addActionListener(new OptionSwitcher(d_permZFRCB, display, d_permZFR, this));
			// Spacing and width are checked the same way; their codes 22 and 23 in getConstValue
			// read from the material.
			local = localMat("TETRAD_FRACSPAC");
			auto = autoMat("TETRAD_FRACSPAC");
			if (local) {
				match = 0;
				Value val = localEqual(22);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_fracspaceCB = new guiComboBox(cbStrs);
			d_fracspace = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_fracspaceCB.setSelectedIndex(1);
				d_fracspace.setValue(match_val);
				display.setVisible(false);
				d_fracspace.setVisible(true);
			} else {
				d_fracspaceCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_fracspace.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Fracture Space:"), 0, 4, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(this, d_fracspaceCB,                     1, 4, 1, 1, 0, 0, 5, 12);
			GridBagUtil.add(this, d_fracspace,                        2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                             2, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
			d_fracspaceCB.addActionListener(new OptionSwitcher(d_fracspaceCB, display, d_fracspace, this));
			local = localMat("TETRAD_FRACWID");
			auto = autoMat("TETRAD_FRACWID");
			if (local) {
				match = 0;
				Value val = localEqual(23);
				if (val != null) {
					match_val = val.getValue();
					match++;
				}
			}
			cond = local && match != 0;
			d_fracwidCB = new guiComboBox(cbStrs);
			d_fracwid = new guiDoubleField(0.0);
			display = new guiLabel();
			if (cond) {
				d_fracwidCB.setSelectedIndex(1);
				d_fracwid.setValue(match_val);
				display.setVisible(false);
				d_fracwid.setVisible(true);
			} else {
				d_fracwidCB.setSelectedIndex(auto ? 0 : -1);
				display.setText(auto ? "Inherited" : "Multiple");
				display.setVisible(true);
				d_fracwid.setVisible(false);
			}
			GridBagUtil.add(this, new guiLabel("Fracture Width:"), 0, 5, 1, 1, 0, 12, 12, 12);
			GridBagUtil.add(this, d_fracwidCB,                       1, 5, 1, 1, 0, 0, 11, 12);
			GridBagUtil.add(this, d_fracwid,                          2, 5, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
			GridBagUtil.add(this, display,                             2, 5, 1, 1, 0, 0, 11, 12, 0, 0.0, 0.0);
			d_fracwidCB.addActionListener(new OptionSwitcher(d_fracwidCB, display, d_fracwid, this));
			GridBagUtil.add(this, Box.createHorizontalStrut(d_fracwid.getPreferredSize().width + 12), 
					                                2, 6, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
			GridBagUtil.add(this, Box.createGlue(), 2, 7, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);
		}
	}

	/**
	 * Builds the Properties tab: read-only ranges and total volume, plus an editable active flag,
	 * top and thickness whose first state shows whether the cells agree.
	 */
	private class PropertiesPanel extends guiPanel {
		private String[] activeStrs = {"Active", "Inactive"};
		/**
		 * Shown beside the Active combo while the cells disagree; hidden as soon as the user picks
		 * or when all cells agree.
		 */
		private guiLabel multiLabel = new guiLabel("Multiple");
		public PropertiesPanel(Vector cell) {
			setLayout(new GridBagLayout());
			// Point 0 seeds the minimum and maximum; the loop then visits every point, point 0
			// included.
			Point3d point = (Point3d)d_pt3D.elementAt(0);
			double minX = point.x;
			double minY = point.y;
			double minZ = point.z;
			double maxX = minX;
			double maxY = minY;
			double maxZ = minZ;
			Iterator iter = d_pt3D.iterator();
			while(iter.hasNext()) {
				point = (Point3d)iter.next();
				minX = Math.min(minX, point.x);
				maxY = Math.max(maxY, point.y);
				minZ = Math.min(minZ, point.z);
				maxX = Math.max(maxX, point.x);
				minY = Math.min(minY, point.y);
				maxZ = Math.max(maxZ, point.z);
			}
			DecimalFormat formatter = new DecimalFormat();
			// The pattern keeps one or two fraction digits: 12.5 prints "12.5", 3 prints "3.0",
			// 1.234 prints "1.23".
			formatter.applyPattern("####0.0#");
			d_active = new guiComboBox(activeStrs);
			// Each range reads "min - max" across the cell centres; a single cell gives the same
			// number twice, such as "5.0 - 5.0".
			d_rangeX = new guiTextField(formatter.format(minX) + " - " + formatter.format(maxX));
			d_rangeY = new guiTextField(formatter.format(minY) + " - " + formatter.format(maxY));
			d_rangeZ = new guiTextField(formatter.format(minZ) + " - " + formatter.format(maxZ));
			d_rangeI = new guiTextField("");
			d_rangeJ = new guiTextField("");
			d_rangeK = new guiTextField("");
			// Gives the Active combo the preferred width of a text field so the column lines up.
			d_active.setPreferredSize(new Dimension(d_rangeK.getPreferredSize().width, d_active.getPreferredSize().height));
			d_zThick = new guiDoubleField();
			d_top = new guiDoubleField();
			double sum = 0.0;
			// Total volume as the plain sum of getVolume over the selection.
			for (int i = 0; i < d_cell.size(); ++i) {
			   Object object = (Cell)d_cell.get(i);			    
				sum += ((Cell)object).getVolume();
			}
			d_vol = new guiDoubleField(sum);

			GridBagUtil.add(this, new guiLabel("X Range:"), 0, 1, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Y Range:"), 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Z Range:"), 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("I Range:"), 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("J Range:"), 0, 5, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("K Range:"), 0, 6, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Volume:"), 0, 7, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Active:"), 0, 8, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Z Top:"), 0, 9, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, new guiLabel("Z Thick:"), 0, 10, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

			GridBagUtil.add(this, d_rangeX, 1, 1, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_rangeY, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_rangeZ, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_rangeI, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_rangeJ, 1, 5, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_rangeK, 1, 6, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_vol, 1, 7, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_active, 1, 8, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_top, 1, 9, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_zThick, 1, 10, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, multiLabel, 2, 8, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_multiLabTop, 2, 9, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_multiLabZThick, 2, 10, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);

			GridBagUtil.add(this, Box.createHorizontalStrut(multiLabel.getPreferredSize().width + 12), 
					                                      2, 8, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
			GridBagUtil.add(this, Box.createGlue(), 2, 9, 1, 1, 0, 0, 0, 0, 0, 1.0, 1.0);

			// Any non-zero ACTIVE counts as active.
			boolean first = (0 != TetradConstants.getACTIVE(((Cell)d_cell.get(0)).getAttributes()));
			boolean next = first;
			
			// The loop stops at the first cell that differs from cell 0. Example: flags 1, 1, 0
			// stop at the third cell with first true and next false, so the combo is cleared to -1
			// and "Multiple" stays visible; flags 1, 1, 1 select Active.
			for (int i = 1; first == next && i < d_cell.size(); ++i) {
				Cell retVal = (Cell)d_cell.get(i);
				next = (0 != TetradConstants.getACTIVE(retVal.getAttributes()));
			}
			if (first != next) {
				// With no selection doModal writes no active flag.
				d_active.setSelectedIndex(-1);
			} else if (next) {
				d_active.setSelectedIndex(0);
				multiLabel.setVisible(false);
			} else {
				d_active.setSelectedIndex(1);
				multiLabel.setVisible(false);
			}
			// Any user choice hides "Multiple"; doModal reads the index directly.
			d_active.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					multiLabel.setVisible(false);
				}
			});
			// Only active, top and thickness are editable; the ranges and volume are display only.
			d_rangeX.setEditable(false);
			d_rangeY.setEditable(false);
			d_rangeZ.setEditable(false);
			d_rangeI.setEditable(false);
			d_rangeJ.setEditable(false);
			d_rangeK.setEditable(false);
			d_vol.setEditable(false);
			// NaN from the helper means the tops differ, which puts the field into blank
			// "Multiple" mode.
			double top = getSharedTop(cell);
			if (!Double.isNaN(top)) {
				setMultiFieldToConst(d_top, d_multiLabTop, top);
			} else {
				setMultiFieldToMulti(d_top, d_multiLabTop);
			}
			// Top can be edited only when every cell lies in the first layer; otherwise the field
			// is disabled and its label hidden, so the user cannot change it.
			if (!allTopCells(cell)) {
				d_top.setEnabled(false);
				d_multiLabTop.setVisible(false);
			}
			// In blank multi mode, typing hides the label and clearing the field shows it again.
			d_top.addKeyListener(new ModKeyListener(d_top, d_multiLabTop));
			double dz = getSharedDZ(cell);
			if (Double.isNaN(dz)) {
				setMultiFieldToMulti(d_zThick, d_multiLabZThick);
			} else {
				setMultiFieldToConst(d_zThick, d_multiLabZThick, dz);
			}
			d_zThick.addKeyListener(new ModKeyListener(d_zThick, d_multiLabZThick));
		}	
		/**
		 * Allows an empty field so doModal can tell "leave unchanged" (empty) from a new value.
		 */
		private void setMultiFieldToMulti(guiDoubleField field, guiLabel label) {
			field.setEmptyAllowed(true);
			field.setText("");
			label.setVisible(true);
		}
		/**
		 * Disallows empty so the shared value cannot be blanked; ModKeyListener then leaves the
		 * label alone.
		 */
		private void setMultiFieldToConst(guiDoubleField field, guiLabel label, double val) {
			field.setEmptyAllowed(false);
			field.setValue(val);
			label.setVisible(false);
		}
		/**
		 * Returns the DZ shared by all cells, or NaN if any differs, by exact double comparison;
		 * an empty vector gives NaN. Every element must be a CellXYZ.
		 */
		private double getSharedDZ(Vector cell) {
			if (cell.isEmpty()) {
				return Double.NaN;
			}
			double dz = ((CellXYZ)cell.get(0)).getDZ();
			Iterator i = cell.iterator();
			while ( i.hasNext()) {
				if(((CellXYZ)i.next()).getDZ() != dz) {
					return Double.NaN;
				}
			}
			return dz;
		}
		/**
		 * Computes X3 minus half of DZ for each cell and returns it when all agree, else NaN.
		 * Example: centre 105 with DZ 10 gives 100, and a second cell with centre 104 and DZ 8
		 * also gives 100, so 100 is shared.
		 */
		private double getSharedTop(Vector cell) {
			if (cell.isEmpty()) {
				return Double.NaN;
			}
			CellXYZ tempCell = (CellXYZ)cell.get(0);
			double top = tempCell.getX3() - tempCell.getDZ() / 2.0;
			Iterator i = cell.iterator();
			while (i.hasNext()) {
				tempCell = (CellXYZ)i.next();
				if (tempCell.getX3() - tempCell.getDZ() / 2.0 != top) {
					return Double.NaN;
				}
			}
			return top;
		}
		/**
		 * True when every cell's layer index is 0; cells per layer is the number of X cells times
		 * Y cells, each one less than the gridline count.
		 */
		private boolean allTopCells(Vector cell) {
			int k = 0;
			GridRect grid = d_petraMod.getLegacyGrid();
			int numX = grid.getNumGridlines(0) - 1;
			int numY = grid.getNumGridlines(1) - 1;
			Iterator iter = cell.iterator();
			while (iter.hasNext()) {
				Cell tempCell = (Cell)iter.next();
				// layer index of the cell, 0 is the top layer
				k = (tempCell.getId() - 1) / (numX * numY);
				if (k != 0) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Attached to the top and thickness fields; holds its own field and label references, so it
	 * needs no outer instance.
	 */
	private static class ModKeyListener extends KeyAdapter {
		   private guiDoubleField d_field;
		   private guiLabel d_multiLabel;
		   
		   public ModKeyListener(guiDoubleField field, guiLabel lab) {
		       d_field = field;
			   d_multiLabel = lab;
	       }
		   public void keyReleased(KeyEvent e) {
			  // Acts only when the field allows empty input, which means it was set up in multi
			  // mode; after each key release the label is visible exactly while the field is
			  // blank.
			  if (d_field.getEmptyAllowed()) {
			     d_multiLabel.setVisible(d_field.isEmpty());
	          }
		   }
	}
}
