/*
 * Builds and runs a modal, tabbed editor for one grid cell of the model. The constructor reads the
 * cell's centre, its zero-based i/j/k position and a working copy of its material, then builds the
 * tab panels. Those panels are inner classes that store every field and combo box in the outer
 * object's fields. doModal reads those controls back only when the user presses OK, writing them
 * into the cell's attribute set, the material copy and the grid. For each "Auto"/"Constant" combo,
 * Constant (index 1) stores a ValueConst, and Auto (index 0) removes any stored attribute and
 * deletes its Value. The fracture controls exist only when the model has dual porosity enabled.
 */
package obvalio.gui.grideditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import obvalio.core.TetradConstants;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;
import obvalio.legacy.value.ValueConst;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.Global;

/**
 *  This class implements cell editing for the Tetrad module.
 */

public class EditCellDialogTetrad {

  /**
   * Parent frame passed to the constructor; the dialog itself is created with the same parent.
   */
  private JFrame d_frame;
  /**
   * Model document that supplies the dual-porosity setting and the grid used both for the i/j/k
   * decomposition and for thickness and top edits.
   */
  private ObvaLioDoc d_petraMod;
  /**
   * Cell being edited; d_att is its attribute set and receives the active flag, initial
   * conditions, the material and the refinement code.
   */
  private CellXYZ d_cell;
  private guiDialog d_dialog;
  /**
   * d_att is the cell's own attribute set. d_mat is a working material set built from the cell's
   * material with cloneAttributes. All porosity, permeability and fracture edits go into d_mat,
   * which is attached to the cell only in doModal.
   */
  private AttributeSet d_att, d_mat;
  /**
   * Cell centre coordinates, read once in the constructor; every Value shown in the dialog is
   * evaluated at this point.
   */
  private double d_x, d_y, d_z;
  /**
   * Zero-based grid indices of the cell, derived from its id; d_k == 0 marks the top layer, the
   * only one whose top elevation is editable.
   */
  private int d_i, d_j, d_k;
  /**
   * When false, the fracture tab and the fracture initial-condition controls are never created, so
   * the *Fr fields stay null and doModal must skip them.
   */
  private boolean d_dualPorosity;

  /**
   * Index 0 is "Active" and index 1 is "Inactive"; doModal turns this into the 1/0 active flag.
   */
  private guiComboBox d_active;
  /**
   * Thickness is always editable. Top is editable only for the top layer, where it starts at the
   * cell centre minus half its thickness.
   */
  private guiDoubleField d_thick, d_top;
  private guiLabel d_topLab;

  /**
   * Matrix and fracture initial-condition fields. Each field is paired with the combo box of the
   * same name plus CB, and its value is stored only when that combo is on "Constant".
   */
  private guiDoubleField d_pressure, d_temperature, d_saturation;
  private guiDoubleField d_pressureFr, d_temperatureFr, d_saturationFr;
  private guiComboBox d_pressureCB, d_temperatureCB, d_saturationCB;
  private guiComboBox d_pressureFrCB, d_temperatureFrCB, d_saturationFrCB;

  /**
   * Material selector. Its entry 0 ("Auto") maps to d_currentMat == -1 in the listener, and later
   * entries index d_materials at the selected index minus one.
   */
  private guiComboBox d_matCB;
  private guiLabel d_matLab;
  private int d_currentMat;
  /**
   * Candidate material sets for the selector; entry n of the combo uses element n-1 as the parent
   * of d_mat.
   */
  private Vector d_materials;

  /**
   * Matrix material fields, each paired with a combo of the same name plus CB; they show the value
   * evaluated at the cell centre, whether stored locally or inherited.
   */
  private guiDoubleField d_porosity, d_permX, d_permY, d_permZ, d_net;
  private guiComboBox d_porosityCB, d_permXCB, d_permYCB, d_permZCB, d_netCB;
  /**
   * Fracture material fields, created only by the fracture tab and therefore only with dual
   * porosity.
   */
  private guiDoubleField d_porosityFr, d_permXFr, d_permYFr, d_permZFr,
                         d_fracspac, d_fracwid;
  private guiComboBox d_porosityFrCB, d_permXFrCB, d_permYFrCB, d_permZFrCB,
                      d_fracspacCB, d_fracwidCB;

  /**
   * When checked on OK, the four integer fields are packed into one refinement code; when
   * unchecked, the code is set to 0.
   */
  private guiCheckBox d_refArea;
  /**
   * Decoded refinement ID and X/Y/Z division counts, used only to seed the integer fields; all are
   * 1 when the cell has no refinement code.
   */
  private int d_id, d_numX, d_numY, d_numZ;
  private guiIntField d_idField, d_numXField, d_numYField, d_numZField;

/**
 *  Class constructor.
 *
 *  @param  parent  Parent frame
 *  @param  c       Cell for editing
 *  @param  mm      Pointer to the model
 */

  public EditCellDialogTetrad(JFrame parent, CellXYZ c, ObvaLioDoc mm) {
    // Opens on the first tab, "Props".
    this(parent, c, mm, 0);
  }

/**
 *  Constructor which allows specification of the active tab page.
 *
 *  @param  parent  Parent frame
 *  @param  c       Cell for editing
 *  @param  mm      Pointer to the model
 *  @param  active  Active tab page index
 */

  public EditCellDialogTetrad(JFrame parent, CellXYZ c, ObvaLioDoc mm,
                              int active) {

    // The model must be set first because the dual-porosity check below reads its attributes.
    d_petraMod = mm;
    if (TetradConstants.getDualPorosity(d_petraMod.getLegacyAttrs())
        == 0) {
      // The tab order is Props, Material, Fracture, Init. Cond., Grid Refine. Without the Fracture
      // tab, a requested index of 3 becomes 2 and 4 becomes 3, so callers can always use the
      // dual-porosity numbering.
      d_dualPorosity = false;
      // Without dual porosity there is no "Fracture" tab
      if (active >= 2) active--;
    } else {
      d_dualPorosity = true;
    }

    d_frame = parent;
    d_cell = c;
    // getX1/getX2/getX3 are read as the x, y and z centre; the tabs evaluate Values and show
    // coordinates from these.
    d_x = d_cell.getX1();
    d_y = d_cell.getX2();
    d_z = d_cell.getX3();
    d_att = c.getAttributes();
    // The material is taken from the cell attributes and copied, so changes made while the dialog
    // is open do not touch the cell's material unless OK is pressed.
    d_mat = TetradConstants.getMaterial(d_att).cloneAttributes();

    // The cell id is 1-based and ordered with i fastest, then j, then k. For example, with nx=4,
    // ny=3 and id 18: id becomes 17, k=17/12=1, j=(17/4)%3=1 and i=17%4=1, which shows as position
    // (2,2,2).
    int id = d_cell.getId();
    id--;
    GridRect grid = d_petraMod.getLegacyGrid();
    // Cell counts per axis are one less than the gridline counts.
    int nx = grid.getNumGridlines(0) - 1;
    int ny = grid.getNumGridlines(1) - 1;
    d_k = id/(nx*ny);
    d_j = (id/nx)%ny;
    d_i = id%nx;

    d_dialog = new guiDialog(parent, "Edit Cell Data", 9);

    Container buffer = d_dialog.getDialogPane();
    buffer.setLayout(new BorderLayout());

    // Each panel constructor assigns outer fields that doModal later reads, so every panel must be
    // built here before doModal is called.
    JTabbedPane tabber = new JTabbedPane();
    tabber.addTab("Props", new PropertiesPanel());
    tabber.addTab("Material", new MatPropsPanel());
    // Inserted at index 2 only with dual porosity, which is why the requested tab index was
    // shifted above.
    if (d_dualPorosity) tabber.addTab("Fracture", new FracturePropsPanel());
    tabber.addTab("Init. Cond.", new InitCondPanel());
    tabber.addTab("Grid Refine", new GridPanel());

    // setSelectedIndex throws IndexOutOfBoundsException if the adjusted index is outside the
    // number of tabs actually added.
    tabber.setSelectedIndex(active);

    buffer.add(tabber, BorderLayout.CENTER);

    d_dialog.setSize(500, 250);
    // pack resizes the window to the preferred size of its contents, replacing the size set just
    // before.
    d_dialog.pack();
  }

/**
 *  Displays the dialog, and if the user clicks OK, makes changes to the model.
 *
 *  @return true if clicked OK, false if clicked Cancel
 */

   public boolean doModal() {

     // A return code of 1 means OK. Any other result leaves the cell, material and grid unchanged
     // and returns false.
     int rc = d_dialog.doModal();

     if (rc == 1) {

       // Combo index 0 ("Active") becomes the flag 1, and index 1 becomes 0; this is the inverse
       // of the mapping used to initialise the combo.
       int newAct = (d_active.getSelectedIndex() == 0) ? 1 : 0;

       TetradConstants.setACTIVE(d_att, newAct);

       // The grid is cast to GridShiftZ to reach the thickness and top setters; a grid of another
       // type would throw ClassCastException here.
       GridShiftZ g = (GridShiftZ) d_petraMod.getLegacyGrid();
       g.setThickness(d_cell, ((Double) d_thick.getValue()).doubleValue());
       // The top is written only for the top layer, matching the panel, which leaves the field
       // disabled and empty for other layers.
       if (d_k == 0) g.setTop(d_cell, ((Double) d_top.getValue()).doubleValue());

       // The same three-way rule holds for every Auto/Constant pair below. Constant stores a new
       // ValueConst from the field. Auto removes the key only if it is defined and deletes the old
       // Value. Auto with no stored key does nothing.
       if (d_pressureCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_pressure.getValue()).doubleValue());
         TetradConstants.setP(d_att, v);
       } else if (d_pressureCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_P")) {
         // The Value is fetched before removeAttribute so it can still be deleted after the key is
         // gone.
         Value v = TetradConstants.getP(d_att);
         d_att.removeAttribute("TETRAD_P");
         v.delete();
       }
       if (d_temperatureCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_temperature.getValue()).doubleValue());
         TetradConstants.setT(d_att, v);
       } else if (d_temperatureCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_T")) {
         Value v = TetradConstants.getT(d_att);
         d_att.removeAttribute("TETRAD_T");
         v.delete();
       }
       if (d_saturationCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_saturation.getValue()).doubleValue());
         TetradConstants.setSG(d_att, v);
       } else if (d_saturationCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_SG")) {
         Value v = TetradConstants.getSG(d_att);
         d_att.removeAttribute("TETRAD_SG");
         v.delete();
       }

       // These combos exist only with dual porosity; without the guard they would be null.
       if (d_dualPorosity) {
         if (d_pressureFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_pressureFr.getValue()).doubleValue());
           TetradConstants.setPFR(d_att, v);
         } else if (d_pressureFrCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_PFR")) {
           Value v = TetradConstants.getPFR(d_att);
           d_att.removeAttribute("TETRAD_PFR");
           v.delete();
         }
         if (d_temperatureFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_temperatureFr.getValue()).doubleValue());
           TetradConstants.setTFR(d_att, v);
         } else if (d_temperatureFrCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_TFR")) {
           Value v = TetradConstants.getTFR(d_att);
           d_att.removeAttribute("TETRAD_TFR");
           v.delete();
         }
         if (d_saturationFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_saturationFr.getValue()).doubleValue());
           TetradConstants.setSGFR(d_att, v);
         } else if (d_saturationFrCB.getSelectedIndex() == 0 && d_att.isDefined("TETRAD_SGFR")) {
           Value v = TetradConstants.getSGFR(d_att);
           d_att.removeAttribute("TETRAD_SGFR");
           v.delete();
         }
       }

       // From here, material edits target d_mat, the working copy, not the cell's attribute set.
       if (d_porosityCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_porosity.getValue()).doubleValue());
         TetradConstants.setPOR(d_mat, v);
       } else if (d_porosityCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_POR")) {
         Value v = TetradConstants.getPOR(d_mat);
         d_mat.removeAttribute("TETRAD_POR");
         v.delete();
       }

       if (d_permXCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_permX.getValue()).doubleValue());
         TetradConstants.setPERMX(d_mat, v);
       } else if (d_permXCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMX")) {
         Value v = TetradConstants.getPERMX(d_mat);
         d_mat.removeAttribute("TETRAD_PERMX");
         v.delete();
       }

       if (d_permYCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_permY.getValue()).doubleValue());
         TetradConstants.setPERMY(d_mat, v);
       } else if (d_permYCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMY")) {
         Value v = TetradConstants.getPERMY(d_mat);
         d_mat.removeAttribute("TETRAD_PERMY");
         v.delete();
       }

       if (d_permZCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_permZ.getValue()).doubleValue());
         TetradConstants.setPERMZ(d_mat, v);
       } else if (d_permZCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMZ")) {
         Value v = TetradConstants.getPERMZ(d_mat);
         d_mat.removeAttribute("TETRAD_PERMZ");
         v.delete();
       }

       if (d_netCB.getSelectedIndex() == 1) {
         ValueConst v = new ValueConst(((Double) d_net.getValue()).doubleValue());
         TetradConstants.setNET(d_mat, v);
       } else if (d_netCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_NET")) {
         Value v = TetradConstants.getNET(d_mat);
         d_mat.removeAttribute("TETRAD_NET");
         v.delete();
       }

       // Attaches the edited material copy to the cell. The fracture properties below are written
       // into the same d_mat object after this call.
       TetradConstants.setMaterial(d_att, d_mat);

       // Fracture material combos are built only by the fracture tab, which exists only with dual
       // porosity.
       if (d_dualPorosity) {
         if (d_porosityFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_porosityFr.getValue()).doubleValue());
           TetradConstants.setPORFR(d_mat, v);
         } else if (d_porosityFrCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PORFR")) {
           Value v = TetradConstants.getPORFR(d_mat);
           d_mat.removeAttribute("TETRAD_PORFR");
           v.delete();
         }

         if (d_permXFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_permXFr.getValue()).doubleValue());
           TetradConstants.setPERMXFR(d_mat, v);
         } else if (d_permXFrCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMXFR")) {
           Value v = TetradConstants.getPERMXFR(d_mat);
           d_mat.removeAttribute("TETRAD_PERMXFR");
           v.delete();
         }

         if (d_permYFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_permYFr.getValue()).doubleValue());
           TetradConstants.setPERMYFR(d_mat, v);
         } else if (d_permYFrCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMYFR")) {
           Value v = TetradConstants.getPERMYFR(d_mat);
           d_mat.removeAttribute("TETRAD_PERMYFR");
           v.delete();
         }

         if (d_permZFrCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_permZFr.getValue()).doubleValue());
           TetradConstants.setPERMZFR(d_mat, v);
         } else if (d_permZFrCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_PERMZFR")) {
           Value v = TetradConstants.getPERMZFR(d_mat);
           d_mat.removeAttribute("TETRAD_PERMZFR");
           v.delete();
         }

         if (d_fracspacCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_fracspac.getValue()).doubleValue());
           TetradConstants.setFRACSPAC(d_mat, v);
         } else if (d_fracspacCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_FRACSPAC")) {
           Value v = TetradConstants.getFRACSPAC(d_mat);
           d_mat.removeAttribute("TETRAD_FRACSPAC");
           v.delete();
         }

         if (d_fracwidCB.getSelectedIndex() == 1) {
           ValueConst v = new ValueConst(((Double) d_fracwid.getValue()).doubleValue());
           TetradConstants.setFRACWID(d_mat, v);
         } else if (d_fracwidCB.getSelectedIndex() == 0 && d_mat.isDefined("TETRAD_FRACWID")) {
           Value v = TetradConstants.getFRACWID(d_mat);
           d_mat.removeAttribute("TETRAD_FRACWID");
           v.delete();
         }
       }

       if (d_refArea.isSelected()) {
         // Packed as decimal digits: ID, X, Y and Z divisions
         int refArea = ((Integer) d_idField.getValue()).intValue()*1000 +
                       ((Integer) d_numXField.getValue()).intValue()*100 +
                       ((Integer) d_numYField.getValue()).intValue()*10 +
                       ((Integer) d_numZField.getValue()).intValue();
         TetradConstants.setREFAREA(d_att, refArea);
       } else {
         // Zero is the value GridPanel reads as "no refinement" and replaces with defaults of 1.
         TetradConstants.setREFAREA(d_att, 0);
       }

       // Marks the application's current document as changed after all cell, material and grid
       // writes are complete.
       ObvaLio.document().setModified();

       return true;
     }
     return false;
   }

/**
 *  Class which implements the top "Properties" tab for the cell editing
 *  dialog.
 */

  private class PropertiesPanel extends guiPanel {

    /**
     * Order matters: doModal and the initialisation below both treat index 0 as active.
     */
    String[] activeOpts = { "Active", "Inactive" };

    public PropertiesPanel() {

      setLayout(new GridBagLayout());

      DecimalFormat format = new DecimalFormat();
      // Coordinates show up to five integer digits, at least one decimal and at most two; for
      // example, 12.3456 is shown as 12.35.
      format.applyPattern("####0.0#");

      // Any non-zero active flag selects "Active" (index 0); zero selects "Inactive".
      int active = TetradConstants.getACTIVE(d_att);
      d_active = new guiComboBox(activeOpts);
      d_active.setSelectedIndex((active != 0) ? 0 : 1);

      // Thickness starts at the cell's DZ and is always editable.
      d_thick = new guiDoubleField(d_cell.getDZ());
      d_top = new guiDoubleField();
      d_topLab = new guiLabel("Z Top:");


      guiTextField xc = new guiTextField(format.format(d_x));
      guiTextField yc = new guiTextField(format.format(d_y));
      guiTextField zc = new guiTextField(format.format(d_z));
      // Positions are shown 1-based, the inverse of the decrement applied to the id in the
      // constructor.
      guiTextField ii = new guiTextField(format.format(d_i + 1));
      guiTextField ji = new guiTextField(format.format(d_j + 1));
      guiTextField ki = new guiTextField(format.format(d_k + 1));
      guiTextField vol = new guiTextField(Global.format(d_cell.getVolume()));

      // Active, top and thickness are widened to the volume field's preferred width so the
      // editable column lines up with the read-only values.
      d_active.setPreferredSize(new Dimension(vol.getPreferredSize().width,
                                              d_active.getPreferredSize().height));
      d_top.setPreferredSize(new Dimension(vol.getPreferredSize().width,
                                           d_top.getPreferredSize().height));
      d_thick.setPreferredSize(new Dimension(vol.getPreferredSize().width,
                                             d_thick.getPreferredSize().height));

      // The centre, position and volume fields are informational; only active, top and thickness
      // are edited on this tab.
      xc.setEditable(false);
      yc.setEditable(false);
      zc.setEditable(false);
      ii.setEditable(false);
      ji.setEditable(false);
      ki.setEditable(false);
      vol.setEditable(false);

      GridBagUtil.add(this, new guiLabel("X Center:"), 0, 1, 1, 1,
                      12, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Y Center:"), 0, 2, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Z Center:"), 0, 3, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("I Position:"), 0, 4, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("J Position:"), 0, 5, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("K Position:"), 0, 6, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Volume:"), 0, 7, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Active:"), 0, 8, 2, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, d_topLab, 0, 9, 2, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Z Thickness:"), 0, 10, 2, 1,
                      0, 12, 12, 12);

      GridBagUtil.add(this, xc, 1, 1, 1, 1, 12, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, yc, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, zc, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, ii, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, ji, 1, 5, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, ki, 1, 6, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, vol, 1, 7, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, d_active, 1, 8, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, d_top, 1, 9, 1, 1, 0, 0, 5, 12, 0, 0, 0);
      GridBagUtil.add(this, d_thick, 1, 10, 1, 1, 0, 0, 11, 12, 0, 0, 0);

      // Glue in the row after the last control takes leftover space, keeping the rows packed at
      // the top.
      GridBagUtil.add(this, Box.createGlue(), 1, 11, 1, 1,
                      0, 0, 0, 0,
                      GridBagConstraints.NONE, 1.0, 1.0);

      // Only the top layer may set its top elevation
      if (d_k == 0) {
        d_top.setEnabled(true);
        d_topLab.setEnabled(true);
        // The top is the centre minus half the thickness; for example, a centre of 10 and a DZ of
        // 4 gives 8.
        double top = d_cell.getX3() - d_cell.getDZ()/2.0;
        d_top.setValue(top);
      } else {
        // For lower layers, d_top keeps its empty default and doModal never reads it, because it
        // checks d_k first.
        d_top.setEditable(false);
        d_top.setEnabled(false);
        d_topLab.setEnabled(false);
      }
    }
  }

/**
 *  Class which implements the "Init. Cond." tab of the cell editing
 *  dialog.
 */

  private class InitCondPanel extends guiPanel {

    /**
     * Index 0 "Auto" means no local value is stored; index 1 "Constant" stores the field value.
     * doModal and the listeners both rely on this order.
     */
    private String[] opts = { "Auto", "Constant" };

    public InitCondPanel() {

      setLayout(new GridBagLayout());

      // Fields show the value in effect at the cell centre even in Auto mode, where it comes from
      // getP/getT/getSG rather than a local attribute.
      d_pressure = new guiDoubleField((TetradConstants.getP(d_att)).getValue(d_x, d_y, d_z));
      d_temperature = new guiDoubleField((TetradConstants.getT(d_att)).getValue(d_x, d_y, d_z));
      d_saturation = new guiDoubleField((TetradConstants.getSG(d_att)).getValue(d_x, d_y, d_z));

      d_pressureCB = new guiComboBox(opts);
      d_temperatureCB = new guiComboBox(opts);
      d_saturationCB = new guiComboBox(opts);

      // A combo starts on Constant exactly when the cell has its own attribute for that quantity.
      d_pressureCB.setSelectedIndex((d_att.isDefined("TETRAD_P")) ? 1 : 0);
      d_temperatureCB.setSelectedIndex((d_att.isDefined("TETRAD_T")) ? 1 : 0);
      d_saturationCB.setSelectedIndex((d_att.isDefined("TETRAD_SG")) ? 1 : 0);

      // Each switcher makes its field editable only while its combo is on Constant and revalidates
      // this panel.
      d_pressureCB.addActionListener(new SimpleOptionSwitcher(d_pressureCB,
                                                              d_pressure,
                                                              this));
      d_temperatureCB.addActionListener(new SimpleOptionSwitcher(d_temperatureCB,
                                                                 d_temperature,
                                                                 this));
      d_saturationCB.addActionListener(new SimpleOptionSwitcher(d_saturationCB,
                                                                d_saturation,
                                                                this));

      // Initial editability must match the combo state set above, because the switcher acts only
      // on later changes.
      d_pressure.setEditable(d_att.isDefined("TETRAD_P"));
      d_temperature.setEditable(d_att.isDefined("TETRAD_T"));
      d_saturation.setEditable(d_att.isDefined("TETRAD_SG"));

      GridBagUtil.add(this, new guiLabel("Pressure:"), 0, 0, 1, 1,
                      12, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Temperature:"), 0, 1, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Gas Saturation:"), 0, 2, 1, 1,
                      0, 12, 12, 12);

      GridBagUtil.add(this, d_pressureCB, 1, 0, 1, 1, 12, 0, 5, 12);
      GridBagUtil.add(this, d_temperatureCB, 1, 1, 1, 1, 0, 0, 5, 12);
      GridBagUtil.add(this, d_saturationCB, 1, 2, 1, 1, 0, 0, 11, 12);

      GridBagUtil.add(this, d_pressure, 2, 0, 1, 1, 12, 0, 5, 12);
      GridBagUtil.add(this, d_temperature, 2, 1, 1, 1, 0, 0, 5, 12);
      GridBagUtil.add(this, d_saturation, 2, 2, 1, 1, 0, 0, 11, 12);

      // Fracture initial conditions are built only with dual porosity, leaving these fields null
      // otherwise, which doModal guards against.
      if (d_dualPorosity) {
        d_pressureFr = new guiDoubleField(TetradConstants.getPFR(d_att).getValue(d_x, d_y, d_z));
        d_temperatureFr = new guiDoubleField(TetradConstants.getTFR(d_att).getValue(d_x, d_y, d_z));
        d_saturationFr = new guiDoubleField(TetradConstants.getSGFR(d_att).getValue(d_x, d_y, d_z));

        d_pressureFrCB = new guiComboBox(opts);
        d_temperatureFrCB = new guiComboBox(opts);
        d_saturationFrCB = new guiComboBox(opts);

        d_pressureFrCB.setSelectedIndex((d_att.isDefined("TETRAD_PFR")) ? 1 : 0);
        d_temperatureFrCB.setSelectedIndex((d_att.isDefined("TETRAD_TFR")) ? 1 : 0);
        d_saturationFrCB.setSelectedIndex((d_att.isDefined("TETRAD_SGFR")) ? 1 : 0);

        d_pressureFrCB.addActionListener(new SimpleOptionSwitcher(d_pressureFrCB,
                                                                  d_pressureFr,
                                                                  this));
        d_temperatureFrCB.addActionListener(new SimpleOptionSwitcher(d_temperatureFrCB,
                                                                     d_temperatureFr,
                                                                     this));
        d_saturationFrCB.addActionListener(new SimpleOptionSwitcher(d_saturationFrCB,
                                                                    d_saturationFr,
                                                                    this));

        d_pressureFr.setEditable(d_att.isDefined("TETRAD_PFR"));
        d_temperatureFr.setEditable(d_att.isDefined("TETRAD_TFR"));
        d_saturationFr.setEditable(d_att.isDefined("TETRAD_SGFR"));

        // The fracture rows start at row 3, directly under the three matrix rows.
        GridBagUtil.add(this, new guiLabel("Fracture P:"), 0, 3, 1, 1,
                        12, 12, 6, 12);
        GridBagUtil.add(this, new guiLabel("Fracture T:"), 0, 4, 1, 1,
                        0, 12, 6, 12);
        GridBagUtil.add(this, new guiLabel("Fracture GS:"), 0, 5, 1, 1,
                        0, 12, 12, 12);

        GridBagUtil.add(this, d_pressureFrCB, 1, 3, 1, 1, 12, 0, 5, 12);
        GridBagUtil.add(this, d_temperatureFrCB, 1, 4, 1, 1, 0, 0, 5, 12);
        GridBagUtil.add(this, d_saturationFrCB, 1, 5, 1, 1, 0, 0, 11, 12);

        GridBagUtil.add(this, d_pressureFr, 2, 3, 1, 1, 12, 0, 5, 12);
        GridBagUtil.add(this, d_temperatureFr, 2, 4, 1, 1, 0, 0, 5, 12);
        GridBagUtil.add(this, d_saturationFr, 2, 5, 1, 1, 0, 0, 11, 12);
      }

      // Glue in row 6, below the last possible fracture row, takes the leftover space.
      GridBagUtil.add(this, Box.createGlue(), 2, 6, 1, 1,
                      0, 0, 0, 0,
                      GridBagConstraints.NONE, 1.0, 1.0);
    }
  }

/**
 *  Class which implements the "Material" tab of the cell editing
 *  dialog.
 */

  private class MatPropsPanel extends guiPanel {
    /**
     * Same Auto/Constant order as the other tabs: index 1 stores a constant in d_mat.
     */
    String[] opts = { "Auto", "Constant" };

    private class MaterialComboListener implements ItemListener {
      /**
       * Changing the material selection re-parents d_mat and refreshes every matrix field from it,
       * so values inherited through the parent are shown for the newly chosen material.
       */
      public void itemStateChanged(ItemEvent e) {
        // Combo entry 0 ("Auto") gives -1; entry n gives n-1, the index into d_materials.
        d_currentMat = d_matCB.getSelectedIndex() - 1;
        d_matLab.setVisible(d_currentMat == -1);

        if (d_currentMat == -1) {
          // With Auto, d_mat inherits from the material of the cell's parent attribute set.
          d_mat.setParent(TetradConstants.getMaterial(d_att.getParent()));
        } else {
          d_mat.setParent((AttributeSet) d_materials.get(d_currentMat));
        }

        // The refresh also resets each combo and field editability from d_mat, discarding unsaved
        // edits to the material fields.
        setMaterialData();
      }
    }

    private MatPropsPanel() {

      setLayout(new GridBagLayout());

      d_materials = new Vector();
      Vector materials = new Vector();
      materials.addElement("Auto");
      // Starts on combo entry 0; the label naming the inherited material is shown only in this
      // state.
      d_currentMat = 0;

      d_porosity = new guiDoubleField();
      d_permX = new guiDoubleField();
      d_permY = new guiDoubleField();
      d_permZ = new guiDoubleField();
      d_net = new guiDoubleField();

      d_porosityCB = new guiComboBox(opts);
      d_permXCB = new guiComboBox(opts);
      d_permYCB = new guiComboBox(opts);
      d_permZCB = new guiComboBox(opts);
      d_netCB = new guiComboBox(opts);

      // The label shows the name of the material taken from the cell's parent attribute set, the
      // one used in Auto mode.
      d_matLab = new guiLabel(TetradConstants.getMatName(TetradConstants.getMaterial(d_att.getParent())));
      d_matLab.setVisible(d_currentMat == 0);

      d_matCB = new guiComboBox(materials);
      d_matCB.setSelectedIndex(d_currentMat);

      // Called before the item listener is attached, so this initial fill does not trigger the
      // listener.
      setMaterialData();

      d_matCB.addItemListener(new MaterialComboListener());

      d_porosityCB.addActionListener(new SimpleOptionSwitcher(d_porosityCB,
                                                              d_porosity,
                                                              this));
      d_permXCB.addActionListener(new SimpleOptionSwitcher(d_permXCB,
                                                           d_permX,
                                                           this));
      d_permYCB.addActionListener(new SimpleOptionSwitcher(d_permYCB,
                                                           d_permY,
                                                           this));
      d_permZCB.addActionListener(new SimpleOptionSwitcher(d_permZCB,
                                                           d_permZ,
                                                           this));
      d_netCB.addActionListener(new SimpleOptionSwitcher(d_netCB,
                                                         d_net,
                                                         this));

      GridBagUtil.add(this, new guiLabel("Material:"), 0, 0, 1, 1,
                      12, 12, 12, 12);

      GridBagUtil.add(this, d_matCB, 1, 0, 1, 1, 12, 0, 11, 11);
      GridBagUtil.add(this, d_matLab, 2, 0, 1, 1, 12, 0, 12, 12);
      // A strut with the label's width is placed in the same cell, reserving the column's width
      // when the label is hidden.
      GridBagUtil.add(this, Box.createHorizontalStrut(d_matLab.getPreferredSize().width),
                      2, 0, 1, 1, 12, 0, 12, 12);

      // The separator spans all three columns.
      GridBagUtil.add(this, new TitleSeparator("Local Material Data"), 0, 1, 3, 1,
                      0, 12, 12, 12);

      GridBagUtil.add(this, new guiLabel("Porosity:"), 0, 2, 1, 1,
                      0, 30, 6, 12);
      GridBagUtil.add(this, new guiLabel("X Permeability:"), 0, 3, 1, 1,
                      0, 30, 6, 12);
      GridBagUtil.add(this, new guiLabel("Y Permeability:"), 0, 4, 1, 1,
                      0, 30, 6, 12);
      GridBagUtil.add(this, new guiLabel("Z Permeability:"), 0, 5, 1, 1,
                      0, 30, 6, 12);
      GridBagUtil.add(this, new guiLabel("Net:"), 0, 6, 1, 1,
                      0, 30, 12, 12);

      GridBagUtil.add(this, d_porosityCB, 1, 2, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permXCB, 1, 3, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permYCB, 1, 4, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permZCB, 1, 5, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_netCB, 1, 6, 1, 1, 0, 0, 11, 11, 0, 0, 0);

      GridBagUtil.add(this, d_porosity, 2, 2, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permX, 2, 3, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permY, 2, 4, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permZ, 2, 5, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_net, 2, 6, 1, 1, 0, 0, 11, 11, 0, 0, 0);

      // The struts keep each value column at its field's preferred width within the grid cell.
      GridBagUtil.add(this, Box.createHorizontalStrut(d_porosity.getPreferredSize().width),
                      2, 2, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, Box.createHorizontalStrut(d_permX.getPreferredSize().width),
                      2, 3, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, Box.createHorizontalStrut(d_permY.getPreferredSize().width),
                      2, 4, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, Box.createHorizontalStrut(d_permZ.getPreferredSize().width),
                      2, 5, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, Box.createHorizontalStrut(d_net.getPreferredSize().width),
                      2, 6, 1, 1, 0, 0, 11, 11, 0, 0, 0);

      // Glue sharing row 5 with the Z permeability field takes the leftover space.
      GridBagUtil.add(this, Box.createGlue(), 2, 5, 1, 1,
                      0, 0, 0, 0,
                      GridBagConstraints.NONE, 1.0, 1.0);
    }

    /**
     * Loads every matrix field from d_mat. Values are evaluated at the cell centre. Each combo is
     * set to Constant only if d_mat defines the key itself, and each field is editable only in
     * that case.
     */
    private void setMaterialData() {
      d_porosity.setValue((TetradConstants.getPOR(d_mat)).getValue(d_x, d_y, d_z));
      d_permX.setValue((TetradConstants.getPERMX(d_mat)).getValue(d_x, d_y, d_z));
      d_permY.setValue((TetradConstants.getPERMY(d_mat)).getValue(d_x, d_y, d_z));
      d_permZ.setValue((TetradConstants.getPERMZ(d_mat)).getValue(d_x, d_y, d_z));
      d_net.setValue((TetradConstants.getNET(d_mat)).getValue(d_x, d_y, d_z));

      // Setting the selected index fires the action listeners once they are attached, and they
      // make the same editability change as below.
      d_porosityCB.setSelectedIndex((d_mat.isDefined("TETRAD_POR")) ? 1 : 0);
      d_permXCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMX")) ? 1 : 0);
      d_permYCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMY")) ? 1 : 0);
      d_permZCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMZ")) ? 1 : 0);
      d_netCB.setSelectedIndex((d_mat.isDefined("TETRAD_NET")) ? 1 : 0);

      d_porosity.setEditable(d_mat.isDefined("TETRAD_POR"));
      d_permX.setEditable(d_mat.isDefined("TETRAD_PERMX"));
      d_permY.setEditable(d_mat.isDefined("TETRAD_PERMY"));
      d_permZ.setEditable(d_mat.isDefined("TETRAD_PERMZ"));
      d_net.setEditable(d_mat.isDefined("TETRAD_NET"));
    }
  }

/**
 *  Class which implements the "Fracture" tab of the cell editing
 *  dialog.
 */

  private class FracturePropsPanel extends guiPanel {
    /**
     * Same Auto/Constant order as the other tabs.
     */
    String[] opts = { "Auto", "Constant" };

    private FracturePropsPanel() {
      this.setLayout(new GridBagLayout());

      // Fracture values are read from d_mat, so they reflect the material as it stood when the
      // dialog was built.
      d_porosityFr = new guiDoubleField(TetradConstants.getPORFR(d_mat).getValue(d_x, d_y, d_z));
      d_permXFr = new guiDoubleField(TetradConstants.getPERMXFR(d_mat).getValue(d_x, d_y, d_z));
      d_permYFr = new guiDoubleField(TetradConstants.getPERMYFR(d_mat).getValue(d_x, d_y, d_z));
      d_permZFr = new guiDoubleField(TetradConstants.getPERMZFR(d_mat).getValue(d_x, d_y, d_z));
      d_fracspac = new guiDoubleField(TetradConstants.getFRACSPAC(d_mat).getValue(d_x, d_y, d_z));
      d_fracwid = new guiDoubleField(TetradConstants.getFRACWID(d_mat).getValue(d_x, d_y, d_z));

      d_porosityFrCB = new guiComboBox(opts);
      d_permXFrCB = new guiComboBox(opts);
      d_permYFrCB = new guiComboBox(opts);
      d_permZFrCB = new guiComboBox(opts);
      d_fracspacCB = new guiComboBox(opts);
      d_fracwidCB = new guiComboBox(opts);

      // Each combo starts on Constant only when d_mat defines that fracture key itself.
      d_porosityFrCB.setSelectedIndex((d_mat.isDefined("TETRAD_PORFR")) ? 1 : 0);
      d_permXFrCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMXFR")) ? 1 : 0);
      d_permYFrCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMYFR")) ? 1 : 0);
      d_permZFrCB.setSelectedIndex((d_mat.isDefined("TETRAD_PERMZFR")) ? 1 : 0);
      d_fracspacCB.setSelectedIndex((d_mat.isDefined("TETRAD_FRACSPAC")) ? 1 : 0);
      d_fracwidCB.setSelectedIndex((d_mat.isDefined("TETRAD_FRACWID")) ? 1 : 0);

      // Each switcher ties a fracture field's editability to its combo and revalidates this panel.
      d_porosityFrCB.addActionListener(new SimpleOptionSwitcher(d_porosityFrCB,
                                                                d_porosityFr,
                                                                this));
      d_permXFrCB.addActionListener(new SimpleOptionSwitcher(d_permXFrCB,
                                                             d_permXFr,
                                                             this));
      d_permYFrCB.addActionListener(new SimpleOptionSwitcher(d_permYFrCB,
                                                             d_permYFr,
                                                             this));
      d_permZFrCB.addActionListener(new SimpleOptionSwitcher(d_permZFrCB,
                                                             d_permZFr,
                                                             this));
      d_fracspacCB.addActionListener(new SimpleOptionSwitcher(d_fracspacCB,
                                                              d_fracspac,
                                                              this));
      d_fracwidCB.addActionListener(new SimpleOptionSwitcher(d_fracwidCB,
                                                             d_fracwid,
                                                             this));

      // Initial editability matches the combo states, because the switchers act only on later
      // changes.
      d_porosityFr.setEditable(d_mat.isDefined("TETRAD_PORFR"));
      d_permXFr.setEditable(d_mat.isDefined("TETRAD_PERMXFR"));
      d_permYFr.setEditable(d_mat.isDefined("TETRAD_PERMYFR"));
      d_permZFr.setEditable(d_mat.isDefined("TETRAD_PERMZFR"));
      d_fracspac.setEditable(d_mat.isDefined("TETRAD_FRACSPAC"));
      d_fracwid.setEditable(d_mat.isDefined("TETRAD_FRACWID"));

      GridBagUtil.add(this, new guiLabel("Fracture Porosity:"), 0, 0, 1, 1,
                      12, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("X Permeability:"), 0, 1, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Y Permeability:"), 0, 2, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Z Permeability:"), 0, 3, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Fracture Space:"), 0, 4, 1, 1,
                      0, 12, 6, 12);
      GridBagUtil.add(this, new guiLabel("Fracture Width:"), 0, 5, 1, 1,
                      0, 12, 12, 12);

      GridBagUtil.add(this, d_porosityFrCB, 1, 0, 1, 1, 12, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permXFrCB, 1, 1, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permYFrCB, 1, 2, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permZFrCB, 1, 3, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_fracspacCB, 1, 4, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_fracwidCB, 1, 5, 1, 1, 0, 0, 11, 11, 0, 0, 0);

      GridBagUtil.add(this, d_porosityFr, 2, 0, 1, 1, 12, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permXFr, 2, 1, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permYFr, 2, 2, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_permZFr, 2, 3, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_fracspac, 2, 4, 1, 1, 0, 0, 5, 11, 0, 0, 0);
      GridBagUtil.add(this, d_fracwid, 2, 5, 1, 1, 0, 0, 11, 11, 0, 0, 0);

      // Glue in the row after the last control takes the leftover space.
      GridBagUtil.add(this, Box.createGlue(), 2, 6, 1, 1,
                      0, 0, 0, 0,
                      GridBagConstraints.NONE, 1.0, 1.0);
    }
  }

/**
 *  Class which implements the "Grid Refine" tab of the cell editing
 *  dialog.
 */

  private class GridPanel extends guiPanel {

    /**
     * Declared but not assigned in this class.
     */
    private guiPanel d_rga;

    public GridPanel() {

      this.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      // Inner panel holding the ID and division fields; the checkbox listener toggles its enabled
      // state.
      guiPanel t = new guiPanel(new GridBagLayout());

      d_refArea = new guiCheckBox("Refine Grid Area");
      GridBagUtil.add(this, d_refArea, 0, 0, 1, 1, 12, 12, 12, 12);

      // Attached before setSelected below; setSelected does not fire action events, so the panel's
      // initial state is set explicitly at the end.
      d_refArea.addActionListener(new GridRefineListener(t));

      int area = TetradConstants.getREFAREA(d_att);
      int hold;
      boolean bool;

      // A code of 0 means no refinement: the box stays unchecked and the fields default to 1.
      if (area == 0) {
        bool = false;
        d_id = 1;
        d_numX = 1;
        d_numY = 1;
        d_numZ = 1;
      } else {
        bool = true;
        d_refArea.setSelected(true);
        // Decodes the decimal digits written by doModal from the right. For example, 2314 gives
        // Z=4, Y=1, X=3 and ID=2, with the ID taking every digit above the hundreds.
        d_numZ = (hold = area)%10;
        d_numY = (hold = hold/10)%10;
        d_numX = (hold = hold/10)%10;
        d_id = hold/10;
      }

      // All rows below reuse this one GridBagConstraints, changing only the fields that differ;
      // GridBagLayout copies the constraints on each add, so the reuse is harmless.
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c.gridx = 0; c.gridy = 2; c.weightx = 0;
      c.insets = new Insets(0, 12, 5, 12);
      t.add(new guiLabel("ID:"), c);

      c.gridx = 1;
      c.insets = new Insets(0, 0, 5, 12);
      d_idField = new guiIntField(d_id);
      t.add(d_idField, c);

      // Glue in column 2 with weight 1 takes the extra width so the label and field stay at the
      // left.
      c.gridx = 2; c.weightx = 1;
      c.insets = new Insets(0, 0, 0, 12);
      t.add(Box.createHorizontalGlue(), c);

      c.gridy = 3; c.gridx = 0; c.weightx = 0;
      c.insets = new Insets(0, 12, 5, 12);
      t.add(new guiLabel("X Divisions:"), c);

      c.gridx = 1;
      c.insets = new Insets(0, 0, 5, 12);
      d_numXField = new guiIntField(d_numX);
      t.add(d_numXField, c);

      c.gridx = 2; c.weightx = 1;
      c.insets = new Insets(0, 0, 0, 12);
      t.add(Box.createHorizontalGlue(), c);

      c.gridy = 4; c.gridx = 0; c.weightx = 0;
      c.insets = new Insets(0, 12, 5, 12);
      t.add(new guiLabel("Y Divisions:"), c);

      c.gridx = 1;
      c.insets = new Insets(0, 0, 5, 12);
      d_numYField = new guiIntField(d_numY);
      t.add(d_numYField, c);

      c.gridx = 2; c.weightx = 1;
      c.insets = new Insets(0, 0, 0, 12);
      t.add(Box.createHorizontalGlue(), c);

      c.gridy = 5; c.gridx = 0; c.weightx = 0;
      c.insets = new Insets(0, 12, 5, 12);
      t.add(new guiLabel("Z Divisions:"), c);

      c.gridx = 1;
      c.insets = new Insets(0, 0, 5, 12);
      d_numZField = new guiIntField(d_numZ);
      t.add(d_numZField, c);

      c.gridx = 2; c.weightx = 1;
      c.insets = new Insets(0, 0, 0, 12);
      t.add(Box.createHorizontalGlue(), c);

      // Weighty 1 on this glue takes the extra height, keeping the rows at the top of the inner
      // panel.
      c.gridx = 0; c.gridy = 6; c.weightx = 0; c.weighty = 1;
      c.insets = new Insets(0, 0, 0, 12);
      t.add(Box.createVerticalGlue(), c);

      // Matches the panel's enabled state to the checkbox state decided above.
      t.setEnabled(bool);

      GridBagUtil.add(this, t, 0, 1, 1, 1, 0, 0, 0, 0,
                      GridBagConstraints.NONE, 1.0, 1.0);
    }

    /**
     * Keeps the inner refinement panel's enabled state matching the checkbox each time it is
     * clicked.
     */
    private class GridRefineListener implements ActionListener {
      private guiPanel d_thePanel;

      public GridRefineListener(guiPanel panel) {
        d_thePanel = panel;
      }

      public void actionPerformed(ActionEvent e) {
        d_thePanel.setEnabled(d_refArea.isSelected());
      }
    }
  }

/**
 *  This ActionListener class toggles editibility of a text-entry field based
 *  on the value of a control.  This is particularly useful in conjunction
 *  with a combo box such as the one used on the "Auto" and "Constant"
 *  fields in this dialog.
 */

  private class SimpleOptionSwitcher implements ActionListener {

    /**
     * Combo whose selection decides editability; index 1 means editable.
     */
    private guiComboBox d_actor;
    /**
     * Field to toggle; a null field is tolerated, and then only revalidation happens.
     */
    private guiField d_comp;
    /**
     * Container revalidated after each change.
     */
    private Container d_parent;

/**
 *  Class constructor.
 *
 *  @param  ctrl  Control to watch
 *  @param  comp  The component to toggle editibility
 *  @param  pa    The parent container (so it can be revalidated)
 */

    public SimpleOptionSwitcher(guiComboBox ctrl, guiField comp, Container pa) {
      d_actor = ctrl;
      d_comp = comp;
      d_parent = pa;
    }

    /**
     * Runs each time the combo fires an action, including when its selection is set from code
     * after this listener is attached, as setMaterialData does.
     */
    public void actionPerformed(ActionEvent e) {
      if (d_comp != null) d_comp.setEditable(d_actor.getSelectedIndex() == 1);
      // Revalidates the container after the editability change.
      d_parent.validate();
    }
  }

}
