/*
 * Builds a steady-state boundary-condition form with heat, production (mass out and well on
 * deliverability) and subclass-supplied injection sections, and writes the choices back to the
 * REPFactory. The constructor reads one Attributes set per BC type from attribute set 0 into
 * d_typeSets, derives d_typeActive from it, and seeds each checkbox and field from those sets.
 * Deliverability is the most involved part: well factories choose between one by-well PI/pressure
 * pair and a per-cell table edited in PICellEditorPanel, and listeners keep widget enablement in
 * step with the checkbox and combo. saveData rebuilds each modified set and commitBC copies it to
 * every attribute set of the factory, while validateData guards the by-cells case.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.Well;
import obvalio.unitsystem.IUnitSystem;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.Intl;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.theUtil;

/**
 * Steady State panel for EOS panels 
 */

public abstract class SSPanel extends SavePanel {
  /**
   * One Attributes set per BC type index, read from attribute set 0 of the factory; null means the
   * type is not defined there. It is indexed by HEAT, MASS and DELV, and its length is the EOS's
   * BC type count.
   */
  protected Attributes [] d_typeSets;
  /** Convenience array, true for 'active' (defined) TypeSets */
  protected boolean [] d_typeActive;

  /** heat controls */
  protected guiCheckBox d_heatOn;
  /**
   * Heat editor, seeded from the HEAT set; it stays null together with d_heatOn for well
   * factories, so heat code must test for null.
   */
  protected RateEnthalpyPanel d_heatPanel;

  /** mass controls */
  protected guiCheckBox d_massOn;
  /**
   * Mass editor, allocated by the factory with selector 2 and seeded from the MASS set, which may
   * be null.
   */
  protected RateEnthalpyPanel d_massPanel;
  
  
  /** wells data - Deliverability */
  protected guiCheckBox d_wellOn;
  /**
   * By-well / by-cells choice. It is created only for REPWellFactory, so the null checks on it
   * elsewhere separate well panels from the others.
   */
  private guiComboBox d_wellByCombo;
  /**
   * Shown only while by-cells is selected, and enabled only when the well reports more than zero
   * intersected cells.
   */
  private JButton d_byCellEditBtn;
  /** True once the per-cell Edit dialog has been accepted, so saveData commits the DELV set. */
  private boolean d_byCellEdited;
  /**
   * Selections are compared against these exact strings, so changing one changes which branch
   * saveData, validateData and updateWellBySelection take.
   */
  private static final String WELL_BY_WELL = "By Well";
  private static final String WELL_BY_CELL = "By Intersected Cells";
  private static final String[] WELL_BY_OPTS = {WELL_BY_WELL, WELL_BY_CELL};
  private guiLabel d_wellPILabel;
  /** InjectionWell - GX - Volume/Time/Pressure Parameter */
  protected ValueField<UnitDouble> d_wellPI;
  private guiLabel d_wellPresLabel;
  /** InjectionWell - EX - reservoir pressure */
  protected ValueField<UnitDouble> d_wellPres;
  
  private guiLabel d_wellStartLabel;
  /** InjectionWell - start-up time for deliverability only */
  protected ValueField<UnitDouble> d_wellStart;
  
  /**
   * Gradient row widgets, created only for well factories; the value field is visible only while
   * 'User Defined' is selected.
   */
  private guiLabel d_wellGradientLab;
  private guiComboBox d_wellGradientCB;
  /**
   * The selected index, 0 or 1, is stored as TOUGH_WellGradientType, and a stored 0 is read back
   * as 'Well Model'.
   */
  private static final String[] GRADIENT_OPTS = {"Well Model", "User Defined"};
  private guiDoubleField d_gradientField;


  /**
   * Source of the EOS, the BC type indices and every attribute set this panel reads and writes.
   */
  private REPFactory d_repFactory;

  /**
   * Indices into d_typeSets, resolved by the factory from the string IDs below before initTypeSets
   * runs.
   */
  private int HEAT;
  private int MASS;
  private int DELV;

  /**
   * Type names parsed into the indices above; DELV_ID is also written as TOUGH_TYPE by the
   * per-cell editor.
   */
  private static String HEAT_ID = "HEAT";
  private static String MASS_ID = "MASS";
  private static String DELV_ID = "DELV";

  private IEOS d_eos;
  /**
   * Used to test support for TOUGH_DELIVERABILITY_START and to supply the mesh for the per-cell
   * editor.
   */
  private ToughDoc d_doc;
  
  
  /**
   * Order matters: the type indices must be parsed before initTypeSets, and the sets must be
   * loaded before the add methods, which seed widgets from d_typeSets and d_typeActive. Each add
   * method takes the next free grid row and returns the row after what it used, so the sections
   * stack vertically.
   */
  public SSPanel(REPFactory factory, ToughDoc doc) {
    d_repFactory = factory;
    d_doc = doc;
    d_eos = d_repFactory.getEOS();
    HEAT = d_repFactory.parseType(HEAT_ID);
    MASS = d_repFactory.parseType(MASS_ID);
    DELV = d_repFactory.parseType(DELV_ID);
    initTypeSets();

    setLayout(new GridBagLayout());
	  
    int col = 0;
    int row = 0;
    // Each section spans four grid columns: the checkbox sits in column 0 and its controls in
    // columns 1 to 3.
    final int XTRA_COLS = 4;

    // if not a well, add heat controls
    if(!(factory instanceof REPWellFactory)) 
      row = addHeatControls(col, row, XTRA_COLS);

    // Creates d_massOn and d_wellOn, which isSSOn and saveData use without null checks, so this
    // call must run for every factory.
    row = addProductionControls(col, row, XTRA_COLS);
    row = addInjectionControls(col, row, XTRA_COLS);
    
    GridBagUtil.addGlue(this);
  }
  
	/** Public methods * */
	public boolean isSSOn() {
		// d_heatOn is null for well factories, which have no heat controls.
		if ((d_heatOn == null || !d_heatOn.isSelected()) && !d_massOn.isSelected() && 
        !d_wellOn.isSelected()) 
			return false;
		else
			return true;
	}
  
  public IEOS getEOS(){
	  return d_eos;
  }
  
  /**
   * Only attribute set 0 is read here. Whether the other sets match is checked later, per type, by
   * the factory's allSameBC when each checkbox is set. A type with no set at index 0 stays null
   * and so reads as inactive.
   */
  private void initTypeSets() {
    // step 1. initialize default values
    IEOS eos = d_repFactory.getEOS();
    // Both arrays are sized by the EOS's BC type count, which the parsed HEAT, MASS and DELV
    // indices must fall within.
    d_typeSets = new Attributes[eos.getNumBCTypes()];
    d_typeActive = new boolean[d_typeSets.length];
    for (int i = 0; i < eos.getNumBCTypes(); i++) {
      int cellID = 0;
      d_typeSets[i] = d_repFactory.isBCAttributeSetDefined(cellID, i) ?
          d_repFactory.getBCAttributeSet(cellID, i) : null;
    }
    doActiveCheck();
  }

  /**
   * Adds a heading row and one checkbox row, then returns row + 2. The box starts checked only
   * when a heat set exists and allSameBC(HEAT) holds, so differing values across cells show
   * unchecked.
   */
  protected int addHeatControls(int col, int row, int maxCols) {
    
    // heat controls
    {
      d_heatOn = new guiCheckBox(" Heat In:");
      d_heatOn.setSelected(d_typeActive[HEAT] &&
                           d_repFactory.allSameBC(HEAT));
      d_heatPanel = d_repFactory.allocate(1, d_typeSets[HEAT]);
      
      LinkStatus.link(d_heatOn, new Component[] { d_heatPanel });
      
      GridBagUtil.add(this, new TitleSeparator("Heat"),
                      col, row, maxCols, 1, 12, 12, 6, 12);
      row += 1;

      GridBagUtil.add(this, d_heatOn,
                      col, row, 1, 1, 0, 30, 0, 12);
      GridBagUtil.add(this, d_heatPanel,
                      col+1, row, maxCols-1, 1, 0, 0, 0, 12,
                      GridBagConstraints.HORIZONTAL, 1.0, 0.0);
      row += 1;
    }
    return row;
  } 
  
  /**
   * Lays out the mass row, the deliverability rows and, for well factories, the gradient row, then
   * wires the well checkbox. Every widget is built before enablement is applied, because
   * updateWellOnState and updateWellBySelection touch each of them.
   */
  protected int addProductionControls(int col, int row, int maxCols) {

    {
      GridBagUtil.add(this, new TitleSeparator("Production"),
                      col, row, maxCols, 1, 11, 12, 6, 12);
      row += 1;
    
      // mass controls
      
      d_massOn = new guiCheckBox(" Mass Out:");
      d_massOn.setSelected(d_typeActive[MASS] &&
                           d_repFactory.allSameBC(MASS));
      d_massPanel = d_repFactory.allocate(2, d_typeSets[MASS]);
      
      LinkStatus.link(d_massOn, new Component[] { d_massPanel });
      GridBagUtil.add(this, d_massOn,
                      col, row, 1, 1, 0, 30, 12, 12);
      GridBagUtil.add(this, d_massPanel,
                      col+1, row, maxCols-1, 1, 0, 0, 11, 11,
                      GridBagConstraints.HORIZONTAL, 1.0, 0.0);
      
      row += 1;
      
      d_wellOn = new guiCheckBox(" Well on Deliv.:");
      d_wellOn.setSelected(d_typeActive[DELV] &&
                           d_repFactory.allSameBC(DELV));
      
      d_wellPILabel = new guiLabel("Productivity Index - PI:");
      // copyAttrs is the DELV set as loaded at build time; later reads from it happen only where
      // that set is known to be non-null.
      Attributes copyAttrs = d_typeSets[DELV];
      // Stored GX and EX fill the by-well fields only for a by-well spec, or for a cell factory
      // whatever the spec. A by-cells well set keeps its values per cell, so the by-well fields
      // then start at 0.0.
      boolean copyVals = copyAttrs != null && 
        (copyAttrs.getString("TOUGH_DELIVERABILITY_SPEC").equals(
          "TOUGH_DELIVERABILITY_BYWELL") ||
         getFactory() instanceof REPCellFactory);
      d_wellPI = ValueFields.udFld(copyVals ? copyAttrs.getDouble("TOUGH_GX").doubleValue() : 0.0,
          Units.VOLUME,
          UnitSystem.source(UnitType.VOLUME));

      d_wellPresLabel = new guiLabel("Pressure:");
      d_wellPres = ValueFields.udFld(copyVals ? copyAttrs.getDouble("TOUGH_EX").doubleValue() : 0.0,
          Units.PRESSURE,
          UnitSystem.source(UnitType.PRESSURE));
      
      // Start-up widgets exist only when the document supports TOUGH_DELIVERABILITY_START.
      // Otherwise d_wellStart stays null, and each later use checks for it directly or repeats the
      // same support test.
      if(d_doc.isSupported("TOUGH_DELIVERABILITY_START")){
        d_wellStartLabel = new guiLabel("Start-up Time (TOUGH2 only):");
        // Unlike PI and pressure, start-up is copied from the DELV set whatever its spec.
        d_wellStart = ValueFields.udFld(d_typeSets[DELV] == null ? 0.0 :
          copyAttrs.getDouble("TOUGH_DELIVERABILITY_START").doubleValue(),
          Units.TIME, UnitSystem.source(UnitType.LONG_TIME));
      }
      
      GridBagUtil.add(this, d_wellOn,
                      col, row, 1, 1, 0, 30, 6, 12);
      // Only well factories get the mode combo and the Edit button, both on the checkbox row;
      // row++ on the button pushes the following rows below it.
      if(getFactory() instanceof REPWellFactory) {
        d_wellByCombo = new guiComboBox(WELL_BY_OPTS);
        // Any DELV set whose spec is not exactly by-well, including one with no spec, opens as
        // by-cells; no set at all opens as by-well.
        if(d_typeSets[DELV] != null &&
            !"TOUGH_DELIVERABILITY_BYWELL".equals(d_typeSets[DELV].get(
                "TOUGH_DELIVERABILITY_SPEC"))) {
          d_wellByCombo.setSelectedItem(WELL_BY_CELL);
        } else {
          d_wellByCombo.setSelectedItem(WELL_BY_WELL);
        }
        d_byCellEditBtn = new JButton("Edit...");
        // Opens the per-cell PI editor over the well's intersected cells. Defaults must be set
        // before initValues, because initValues fills rows with no stored cell set from them. The
        // start-up column is always off here (false). The DELV set is replaced by an edited copy
        // only when the dialog returns 1, which also marks the panel modified; any other result
        // leaves it unchanged. The well keeps its stored set until saveData commits the copy.
        d_byCellEditBtn.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            PICellEditorPanel editor = new PICellEditorPanel(UnitSystem.current(),
                d_repFactory);
            guiDialog dialog = new guiDialog(SwingUtilities.getWindowAncestor(d_byCellEditBtn),
                "Well on Deliverability Cells", 9);
            dialog.getDialogPane().add(editor);
            editor.setDefaults(
                d_wellPres.getValue(), d_wellPI.getValue(),
                d_wellStart == null ? null : d_wellStart.getValue());
            // Rows come from the well body in attribute set 0, which holds TOUGH_WellNumCells; the
            // Edit button is enabled only when that count is above zero.
            editor.initValues(d_repFactory.getAttributes(0),
                d_typeSets[DELV],
                d_doc.getMesh(), false);
            if(dialog.doModal() == 1) {
              // saveValues fills a clone, so the current DELV set is not reassigned unless
              // saveValues returns; with no prior set it builds a fresh one.
              d_typeSets[DELV] = editor.saveValues(d_typeSets[DELV] == null ? null :
                  (Attributes) d_typeSets[DELV].clone());
              d_byCellEdited = true;
              setModified(true);
            }
          }
        });
        d_wellByCombo.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            // The combo is disabled while the well box is off, so this normally runs with it on;
            // in well factories the argument is not read, and enablement follows the combo alone.
            updateWellBySelection(d_wellOn.isSelected());
          }
        });
        GridBagUtil.add(this, d_wellByCombo,
            col + 1, row, 1, 1, 0,  0,  6, 11,
            GridBagConstraints.NONE, 1.0, 1.0,
            GridBagConstraints.EAST);
        GridBagUtil.add(this, d_byCellEditBtn,
            col + maxCols - 1, row++, 1, 1, 0,  0,  5, 11,
            GridBagConstraints.NONE, 1.0, 1.0,
            GridBagConstraints.EAST);
      }
      // start-up time only for TOUGH2
      if(d_wellStart != null) {
        // The start-up row, when present, sits above the PI and pressure rows.
        GridBagUtil.add(this, d_wellStartLabel,
            col + 1, row, maxCols - 2, 1, 0,  0,  6, 11,
            GridBagConstraints.NONE, 0.0, 0.0,
            GridBagConstraints.WEST);
        GridBagUtil.add(this, d_wellStart,
            col + maxCols - 1, row++, 1, 1, 0,  0,  5, 11,
            GridBagConstraints.NONE, 0.0, 0.0,
            GridBagConstraints.EAST);
      }

      // Each of the PI and pressure rows puts its label across columns 1 to 2 and its field in the
      // last column.
      GridBagUtil.add(this, d_wellPILabel,
                      col+1, row, maxCols-2, 1, 0, 0, 6, 11,
                      GridBagConstraints.NONE, 0.0, 0.0,
                      GridBagConstraints.WEST);
      GridBagUtil.add(this, d_wellPI,
                      col+maxCols-1, row++, 1, 1, 0, 0, 5, 11,
                      GridBagConstraints.NONE, 0.0, 0.0,
                      GridBagConstraints.EAST);

      GridBagUtil.add(this, d_wellPresLabel,
                      col+1, row, maxCols-2, 1, 0, 0, 6, 11,
                      GridBagConstraints.NONE, 0.0, 0.0,
                      GridBagConstraints.WEST);
      GridBagUtil.add(this, d_wellPres,
      		col+maxCols-1, row++, 1, 1, 0, 0, 5, 11,
                      GridBagConstraints.NONE, 0.0, 0.0,
                      GridBagConstraints.EAST);
      
      if(getFactory() instanceof REPWellFactory) {
      	d_wellGradientLab = new guiLabel("Gradient:");
      	d_wellGradientCB = new guiComboBox(GRADIENT_OPTS);
      	d_gradientField = new guiDoubleField();
      	// The listener is registered before the stored type is selected below, so selection
      	// changes drive the value field's visibility.
      	d_wellGradientCB.addActionListener(new DelvGradientListener());
      	// Type 0 (Well Model) loads with a zero value; any other type, or no DELV set, selects
      	// User Defined, using the stored gradient when a set exists and 0.0 otherwise.
      	if(d_typeSets[DELV] != null && copyAttrs.getInt("TOUGH_WellGradientType").intValue() == 0) {
      		d_wellGradientCB.setSelectedIndex(0);
      		d_gradientField.setValue(0.0);
      	}
      	else {
      		d_wellGradientCB.setSelectedIndex(1);
      		if(d_typeSets[DELV] != null)
      			d_gradientField.setValue(copyAttrs.getDouble("TOUGH_WellGradient"));
      		else
      			d_gradientField.setValue(0.0);
      	}
      	// ++row places the gradient one index past the next free row, and the return of row + 1
      	// then steps past it.
      	GridBagUtil.add(this, d_wellGradientLab,
                      col + 1, ++row, 1, 1, 0,  0,  6, 12,
                      GridBagConstraints.HORIZONTAL, 1.0, 0.0, 
                      GridBagConstraints.WEST);
        GridBagUtil.add(this, d_wellGradientCB,
                        col + 2, row, 1, 1, 0,  0,  6, 11,
                        GridBagConstraints.NONE, 0.0, 0.0,
                        GridBagConstraints.EAST);
        GridBagUtil.add(this, d_gradientField,
                        col + 3, row, 1, 1, 0,  0,  5, 11,
                        GridBagConstraints.NONE, 0.0, 0.0,
                        GridBagConstraints.EAST);
      }
    }

    // Wired only after all widgets exist, so both the initial call below and later toggles can
    // reach each of them.
    d_wellOn.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent arg0) {
        updateWellOnState(d_wellOn.isSelected());
      }
    });
    // Applies the loaded state once at build time. For well factories with the box on,
    // updateWellOnState already calls updateWellBySelection, so the call below repeats it with the
    // same result.
    updateWellOnState(d_wellOn.isSelected());
    if(getFactory() instanceof REPWellFactory) {
      if(d_wellOn.isSelected()) 
        updateWellBySelection(true);
    }
    // Returns one past the next free row.
    return row+1;
  }
  
  /**
   * Turning on hands field enablement to updateWellBySelection and then handles the start-up pair.
   * Turning off disables every deliverability widget directly. The Edit button needs a positive
   * TOUGH_WellNumCells on attribute set 0, the same test validateData applies before accepting
   * by-cells.
   */
  private void updateWellOnState(boolean on) {
    if(on) {
      // Well By value (ComboBox is only for RepWellFactory
      if(getFactory() instanceof REPWellFactory) {
        d_wellByCombo.setEnabled(true);
        // well by cell
        d_byCellEditBtn.setEnabled(
            getFactory().getAttributes(0).isDefined("TOUGH_WellNumCells") && 
            getFactory().getAttributes(0).getInt("TOUGH_WellNumCells") > 0);
      }
      updateWellBySelection(on);
      // for TOUGH2 - where this property is supported
      if(d_doc.isSupported("TOUGH_DELIVERABILITY_START")) {
        d_wellStartLabel.setEnabled(on);
        d_wellStart.setEnabled(on);
      }
    } else {
      // By well parameters
      if(getFactory() instanceof REPWellFactory) {
        d_wellByCombo.setEnabled(false);
        // by well cell
        d_byCellEditBtn.setEnabled(false);
      }
      d_wellPILabel.setEnabled(false);
      d_wellPI.setEnabled(false);
      d_wellPresLabel.setEnabled(false);
      d_wellPres.setEnabled(false);
      
      if(getFactory() instanceof REPWellFactory) {
        d_wellGradientLab.setEnabled(false);
        d_wellGradientCB.setEnabled(false);
        d_gradientField.setEnabled(false);
      }
      // for TOUGH2 - where this property is supported
      if(d_doc.isSupported("TOUGH_DELIVERABILITY_START")) {
        d_wellStartLabel.setEnabled(false);
        d_wellStart.setEnabled(false);
      }
    }
  }

  /**
   * For non-well factories the PI and pressure fields simply follow 'on'. For well factories 'on'
   * is not read: by-well enables the gradient, PI and pressure widgets and hides Edit, and
   * by-cells does the reverse. Its callers run it only when the well box is on, or from the combo,
   * which is disabled otherwise.
   */
  private void updateWellBySelection(boolean on) {
    if(!(getFactory() instanceof REPWellFactory)) {
      d_wellPILabel.setEnabled(on);
      d_wellPI.setEnabled(on);
      d_wellPresLabel.setEnabled(on);
      d_wellPres.setEnabled(on);
    } else {
      boolean byWell = d_wellByCombo.getSelectedItem().equals(WELL_BY_WELL);
      // By well Gradient
      d_wellGradientLab.setEnabled(byWell);
      d_wellGradientCB.setEnabled(byWell);
      d_gradientField.setEnabled(byWell);
      // by well parameters
      d_wellPILabel.setEnabled(byWell);
      d_wellPI.setEnabled(byWell);
      d_wellPresLabel.setEnabled(byWell);
      d_wellPres.setEnabled(byWell);
      // by well cell
      d_byCellEditBtn.setVisible(!byWell);
    }
  }
  
  /**
   * add the connate and injection controls
   */
  protected abstract int addInjectionControls(int col, int row, int maxCols);

  protected REPFactory getFactory() {
    return d_repFactory;
  }

  /** 
   * Return the name of the injection type for the given selection index
   * @param  which selection index
   * @return name of the injection type
   */
  protected abstract String getInjectionName(final int which);


  /** 
   * Refresh our active array, assumes the typesets have been defined properly.
   */
  protected void doActiveCheck() {
    // A slot is active exactly when it holds a set.
    for (int i = 0; i < d_typeSets.length; i++)
      d_typeActive[i] = d_typeSets[i] != null;
  }

  /**
   * Each section rewrites its type only when one of its widgets reports a change, so untouched
   * types keep whatever per-cell sets the factory holds. A checked box builds a set from the
   * widgets, an unchecked one clears the type, and commitBC copies the result to every attribute
   * set.
   */
  @Override
  public void saveData() {
    // handle heat controls
    if (d_heatOn != null)
      if (d_heatOn.isModified() || d_heatPanel.isModified()) {
	// A fresh set replaces the old one, so only keys that commitData writes, plus TOUGH_TYPE,
	// survive.
	if (d_heatOn.isSelected()) {
	  Attributes aset = new Attributes(null);
	  d_heatPanel.commitData(aset);
	  aset.add("TOUGH_TYPE", d_repFactory.decodeType(HEAT));
	  d_typeSets[HEAT] = aset;
	} else {
	  d_typeSets[HEAT] = null;
	}
	commitBC(HEAT);
      }

    // handle mass controls
     if (d_massOn.isModified() || d_massPanel.isModified()) {
	if (d_massOn.isSelected()) {
	  Attributes aset = new Attributes(null);
	  d_massPanel.commitData(aset);
	  aset.add("TOUGH_TYPE", d_repFactory.decodeType(MASS));
	  d_typeSets[MASS] = aset;
	} else {
	  d_typeSets[MASS] = null;
	}
	commitBC(MASS);
      }
     
     // wellOn and parameters
     if (d_wellOn.isModified() || d_wellPI.isModified() ||
         d_wellPres.isModified() || d_byCellEdited ||
         (d_wellByCombo != null && d_wellByCombo.isModified()) ||
         (d_wellGradientCB != null && d_wellGradientCB.isModified()) ||
         (d_gradientField != null && d_gradientField.isModified()) || 
         (d_wellStart != null && d_wellStart.isModified())
     ) {
       if ( d_wellOn.isSelected() ) {
         // actually set the values
         if(d_wellByCombo != null && !d_wellByCombo.getSelectedItem().equals(
             WELL_BY_WELL)) {
           d_typeSets[DELV].add("TOUGH_DELIVERABILITY_SPEC", 
               "TOUGH_DELIVERABILITY_BYCELL");
           if(d_doc.isSupported("TOUGH_DELIVERABILITY_START")) {
             d_typeSets[DELV].add("TOUGH_DELIVERABILITY_START", 
                 d_wellStart.getValue(), Units.TIME);
           } else {
             // Without start-up support the key is still written, as 0.0.
             d_typeSets[DELV].add("TOUGH_DELIVERABILITY_START", 0.0);
           }
           
           if (getFactory() instanceof REPWellFactory) {
             // blank out the gradient values for DELV 
             d_typeSets[DELV].add("TOUGH_WellGradientType", 0);
             d_typeSets[DELV].add("TOUGH_WellGradient", 0);
           }
         } else {
           // By-well replaces the set entirely, so per-cell entries from an earlier by-cells edit
           // are dropped.
           Attributes aset = new Attributes(null);
           aset.add("TOUGH_IsFlux", false);
           aset.add("TOUGH_TYPE", d_repFactory.decodeType(DELV));
           // well LTAB and ITAB are not used
           aset.add("TOUGH_LTAB", 0);
           aset.add("TOUGH_GX", d_wellPI.getValue(), 
       	                        Units.VOLUME);
           aset.add("TOUGH_ITAB", 0);
           aset.add("TOUGH_EX", d_wellPres.getValue(),
       	                        Units.PRESSURE);
           if(d_doc.isSupported("TOUGH_DELIVERABILITY_START")) {
             aset.add("TOUGH_DELIVERABILITY_START", 
                 d_wellStart.getValue(), Units.TIME);
           } else {
             aset.add("TOUGH_DELIVERABILITY_START", 0.0);
           }
           if (getFactory() instanceof REPWellFactory) {
             aset.add("TOUGH_WellGradientType", 
                 d_wellGradientCB.getSelectedIndex());
             aset.add("TOUGH_WellGradient", 
                (Serializable) d_gradientField.getValue());
           }
           aset.add("TOUGH_DELIVERABILITY_SPEC", "TOUGH_DELIVERABILITY_BYWELL");
           d_typeSets[DELV] = aset;
         }
       } else {
         d_typeSets[DELV] = null;
       }
       commitBC(DELV);
     }
  }


  /** 
   * Copy our typeset override for 'type' to the repfactory 
   * the factory will decide on to which type to apply the data
   * based on the type of BC we are modifying.
   */
  protected void commitBC(int type) {
    // Applies one set to every attribute index from 0 to count - 1, cloning it per index so no two
    // indices share one set; a null set removes the type from each. A count of 0 changes nothing.
    int numblocks = d_repFactory.getAttributeSetCount();
    for (int i = 0; i < numblocks; i++)
      {
	if (d_typeSets[type] != null)
	  d_repFactory.setBCAttributeSet((Attributes) d_typeSets[type].clone(),
					 i, type);
	else 
	  d_repFactory.removeBCAttributeSet(i, type);
      }
  }


  /** Check two sets of attributes for BC tables to see if they are the same */
  protected boolean isSameTable(Attributes src1, Attributes src2,
                                String root_id) {
    {
      // Compares the LTAB and ITAB counts, then the LTAB entries named root_id plus index. For
      // example, root TOUGH_F3 with LTAB 2 compares TOUGH_F30 and TOUGH_F31, and with ITAB 0 it
      // returns true before comparing any entry. src1's counts are read as ints and src2's as
      // doubles, and they are compared numerically.
      final int ltab = (int)src1.getInt("TOUGH_LTAB");
      if (ltab != src2.getDouble("TOUGH_LTAB").doubleValue())
        return false;

      final int itab = (int)src1.getInt("TOUGH_ITAB");
      if (itab != src2.getDouble("TOUGH_ITAB").doubleValue())
        return false;

      if (root_id.equals("TOUGH_F3") && itab == 0)
        return true;                            // no table in TOUGH_F3

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < ltab; i++) {
        sb.setLength(0);
        sb.append(root_id).append(i);
        if (!theUtil.equal(src1.getDouble(sb.toString()),
                           src2.getDouble(sb.toString())))
          return false;
      }
      return true;
    }
  }
  
  /**
   * Validate the data in the page 
   * Overrides SavePanel.validateData() 
   * Check for valid definition of Deliverability parameters
   */
  @Override
  public boolean validateData (boolean apply, boolean allChecks) {
    //run the base class method first.
    if(!super.validateData(apply, allChecks))
      return false;
    // Only the by-cells mode of a well factory is checked. The well must report a positive
    // TOUGH_WellNumCells on attribute set 0, and the DELV set must exist and carry
    // TOUGH_WellNumCells, which the Edit dialog's saveValues writes. Each failure shows the same
    // warning and returns false.
    if (d_wellOn.isSelected()) { 
      if(d_wellByCombo != null) {
        if(d_wellByCombo.getSelectedItem().equals(WELL_BY_CELL)) {
          if(!getFactory().getAttributes(0).isDefined("TOUGH_WellNumCells")) { 
            showDeliverabilityError();
            return false;
          }
          else {
            if (getFactory().getAttributes(0).getInt("TOUGH_WellNumCells") <= 0) {
              showDeliverabilityError();
              return false;
            }
            // check if deliverability set defined for this cell
            else {
              if ( d_typeSets[DELV] == null || !d_typeSets[DELV].isDefined("TOUGH_WellNumCells") ) {
                showDeliverabilityError();
                return false;
              }
            }
          }
        }
      }  
    }
    
    
    return true;
  }


  /**
   * Show invalid entry message 
   */
  private void showDeliverabilityError() {
    JOptionPane.showMessageDialog(null, "Invalid parameters for deliverability well.",
        Intl.intl("Invalid Entry"), JOptionPane.WARNING_MESSAGE);
  }
  
  /**
   * Prompt for PI parameters for well on Deliverability to apply to every cell
   * penetrated by the well in the mesh
   */
  private static class PICellEditorPanel extends guiPanel {
    /**
     * Column indices of the table built in initValues; the start-up column (7) exists only when
     * initValues is asked to include it.
     */
    public static final int COLUMN_CELLNAME = 0;
    public static final int COLUMN_XCOORD = 1;
    public static final int COLUMN_YCOORD = 2;
    public static final int COLUMN_ZCOORD = 3;
    public static final int COLUMN_PRESSURE = 4;
    public static final int COLUMN_PI = 5;
    public static final int COLUMN_THICK = 6;
    public static final int COLUMN_START = 7;
    
    //table switches on/off deliverability start time column
    private guiTable d_table;
    /**
     * Set by initValues and read by saveValues, so both use the same column layout; SSPanel passes
     * false.
     */
    private boolean d_startTimeEnabled = false;
    private IMesh d_mesh;
    
    private IUnitSystem d_units;
    private UnitDouble d_defaultPressure;
    private UnitDouble d_defaultPI;
    private UnitDouble d_defaultStartup;
    /**
     * Mesh cell indices of the well's cells in display order, one per table row.
     */
    private int[] d_sortedCellIds;
    /**
     * Maps each table row to the cell number in its TOUGH_DELIVERABILITY_CELL_ID key, so rows
     * display in sorted order while keys keep the stored numbering.
     */
    private Map<Integer, Integer> d_cellMapping;
    private final REPFactory d_repFactory;
   
    /**
     * No table is built yet; setDefaults and initValues must run before the panel is shown or
     * saved.
     */
    public PICellEditorPanel(IUnitSystem units, REPFactory fact) {
      super(new GridBagLayout());
      d_units = units;
      d_repFactory = fact;
    }
    
    /**
     * initValues converts these to the current unit system for rows with no stored set. The
     * start-up default may be null; it is read only when the start-up column is on.
     */
    public void setDefaults(UnitDouble defPres, UnitDouble defPI,
        UnitDouble defStartup) {
      d_defaultPressure = defPres;
      d_defaultPI = defPI;
      d_defaultStartup = defStartup;
    }
    
    /**
     * After the base checks, it refuses a table with any empty cell and warns the user.
     */
    @Override
    public boolean validateData(boolean strict, boolean silent) {
      if(!super.validateData(strict, silent))
        return false;
      
      if(guiTableUtil.containsNull(d_table.getModel())) {
        JOptionPane.showMessageDialog(this, 
            "Blank history lines not allowed. Please enter a pressure and performance index for each cell.",
            "Invalid Entry", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      
      return true;
    }
    
    /**
     * Writes one sub-set per row under TOUGH_DELIVERABILITY_CELL_ID plus the cell number, then
     * TOUGH_WellNumCells as the row count, and TOUGH_TYPE. For example, a row mapped to cell 3
     * goes under TOUGH_DELIVERABILITY_CELL_ID3. Other keys already in bodySet stay unless one of
     * these overwrites them.
     */
    public Attributes saveValues(Attributes bodySet) {
      if(bodySet == null)
        bodySet = new Attributes(null);
      ArrayList<Attributes> list = new ArrayList<Attributes>();
      int rows = d_table.getRowCount();
      for(int i = 0; i < rows; i++) {
        Attributes atr = new Attributes(null);
        atr.add("TOUGH_IsFlux", false);
        // Stores the raw DELV type ID string as the row's type.
        atr.add("TOUGH_TYPE", SSPanel.DELV_ID);
        atr.add("TOUGH_LTAB", 0);
        // The table shows the current unit system; the sets store base units.
        atr.add("TOUGH_GX", new UnitDouble((Double) d_table.getValueAt(i, COLUMN_PI),
            d_units.getUnit(UnitType.VOLUME)), Units.VOLUME);
        atr.add("TOUGH_ITAB", 0);
        atr.add("TOUGH_EX", new UnitDouble((Double) d_table.getValueAt(i, COLUMN_PRESSURE),
            d_units.getUnit(UnitType.PRESSURE)), Units.PRESSURE);
        if(d_startTimeEnabled)
          atr.add("TOUGH_DELIVERABILITY_START",
              new UnitDouble((Double) d_table.getValueAt(i, COLUMN_START),
                  d_units.getUnit(UnitType.LONG_TIME)), Units.TIME);
        else
          atr.add("TOUGH_DELIVERABILITY_START", 0.0);
        // Rows are in sorted display order, so the key uses the mapped cell number rather than the
        // row index.
        int cellId = d_cellMapping.get(i);
        bodySet.add("TOUGH_DELIVERABILITY_CELL_ID" + cellId, atr);
      }
      bodySet.add("TOUGH_WellNumCells", rows);
      bodySet.add("TOUGH_TYPE", SSPanel.DELV_ID);
      return bodySet;
    }
    
    /**
     * Builds a fixed table with one row per well cell, using TOUGH_WellNumCells from the well
     * body. It fills name, coordinates and thickness from the mesh, fills pressure, PI and
     * optional start-up from stored or default values, and locks the mesh columns. It also sets
     * d_cellMapping, so it must run before saveValues.
     */
    public void initValues(Attributes wellBody, Attributes wellMassBody, IMesh mesh,
        boolean startTime) {
      d_startTimeEnabled = startTime;
      ArrayList<String> arli = new ArrayList<String>();
      int cellCount = wellBody.getInt("TOUGH_WellNumCells");
      arli.add("Cell Name");
      arli.add("X-Coord");
      arli.add("Y-Coord");
      arli.add("Z-Coord");
      // Headers name the current units, the same units saveValues assumes when reading the numbers
      // back.
      arli.add(String.format("Pressure (%s)", 
          d_units.getUnit(UnitType.PRESSURE).toString()));
      arli.add(String.format("Prod Index (%s)", 
          d_units.getUnit(UnitType.VOLUME).toString()));
      arli.add(String.format("Layer Thickness (%s)", 
          d_units.getUnit(UnitType.LENGTH)));
      if(startTime)
        arli.add(String.format("Start-up Time (%s)", 
                d_units.getUnit(UnitType.LONG_TIME).toText()));
      
      // Seven column classes match the seven headers; the extra Double for start-up keeps the two
      // lists the same length.
      ArrayList<Class<?>> arlc = new ArrayList<Class<?>>(
          Arrays.asList(new Class<?>[] { 
              String.class, Double.class, Double.class, Double.class,
              Double.class, Double.class, Double.class
          }));
      if(startTime)
        arlc.add(Double.class);
      d_table = guiTableUtil.fixedColumnTable(
          (String[]) theUtil.toArray(arli, String.class), 
          (Class[]) theUtil.toArray(arlc, Class.class), 
          cellCount, cellCount, 16);
      d_table.setNullValuesAllowed(false);
      guiTableEditor editor = new guiTableEditor(d_table, 24);
      
      //set up editor layout
      GridBagHelper gbHelper = new GridBagHelper(this);
      gbHelper.addRow(new Object[] { editor, new double[] { 1.0, 1.0 },
                                      new int[] { 0, 0 }});
      gbHelper.finalizeRows();
      
      //fill the whole table with values
      guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
     
      Well well = new Well(wellBody);
      // should be sorted according to new Well number order
      d_sortedCellIds = well.getSortedWellCells(mesh);
      // Mapping from new well order to original TOUGH CellID order
      d_cellMapping = well.getWellCellMapping(mesh, d_sortedCellIds);
      
      // Thickness for the sorted cells, looked up below by cell object.
      Map thickMap = Well.mapDelivWellThickness(d_sortedCellIds, mesh);
      for(int i = 0; i < cellCount; i++) {
        // finds the cell index from the sorted well cells
        int index = d_sortedCellIds[i];
        // Column 0 shows the mesh encoder's name for the cell index.
        model.setValueAt(mesh.getEncoder().encodeWithZeros(index), i, 0);
        ICell cell = mesh.getCell(index);
        Point3d coord = cell.getNode();
        model.setValueAt(coord.x, i, 1);
        model.setValueAt(coord.y, i, 2);
        model.setValueAt(coord.z, i, 3);
        
        // Copying from deliverability
        int cellNumber = d_cellMapping.get(i);
        // A cell with no stored per-cell set gets the panel defaults, and a cell with stored
        // values shows them, both converted to the current unit system. Thickness always comes
        // from the mesh.
        if(wellMassBody == null || !wellMassBody.isDefined("TOUGH_DELIVERABILITY_CELL_ID" + cellNumber))
        {
          model.setValueAt(thickMap.get(cell), i, COLUMN_THICK);
          model.setValueAt(
            d_defaultPressure.get(d_units.getUnit(UnitType.PRESSURE)),
            i, COLUMN_PRESSURE);
          model.setValueAt(
              d_defaultPI.get(d_units.getUnit(UnitType.VOLUME)), i, COLUMN_PI);
          if(d_startTimeEnabled)
            model.setValueAt(
                d_defaultStartup.get(d_units.getUnit(UnitType.LONG_TIME)), 
                i, COLUMN_START);
        }
        else {
          Attributes para = wellMassBody.getAttr("TOUGH_DELIVERABILITY_CELL_ID" + cellNumber);
          model.setValueAt(para.getUD("TOUGH_EX", Units.PRESSURE).get(
              d_units.getUnit(UnitType.PRESSURE)), i, COLUMN_PRESSURE);
          model.setValueAt(para.getUD("TOUGH_GX", Units.VOLUME).get(
              d_units.getUnit(UnitType.VOLUME)), i, COLUMN_PI);
          model.setValueAt(thickMap.get(cell), i, COLUMN_THICK);
          if(d_startTimeEnabled)
            model.setValueAt(para.getUD("TOUGH_DELIVERABILITY_START", Units.TIME).get(
                d_units.getUnit(UnitType.LONG_TIME)), i, COLUMN_START);
        }
      }
      // Name, coordinates and thickness come from the mesh and are read-only, so users edit only
      // pressure, PI and start-up.
      d_table.setColumnEditable(COLUMN_CELLNAME, false);
      d_table.setColumnEditable(COLUMN_XCOORD, false);
      d_table.setColumnEditable(COLUMN_YCOORD, false);
      d_table.setColumnEditable(COLUMN_ZCOORD, false);
      d_table.setColumnEditable(COLUMN_THICK, false);
    }
   
  }
  
  /* Listeners * */
  private class DelvGradientListener implements ActionListener {
  	/**
  	 * Shows the gradient field only for User Defined (index 1) and hides it for Well Model;
  	 * saveData still writes the field's value either way. revalidate after showing lets the layout
  	 * make room for the field.
  	 */
  	@Override
  	public void actionPerformed(ActionEvent ae) {
  		int objIndex = d_wellGradientCB.getSelectedIndex();
  		if(objIndex == 0) {
  			d_gradientField.setVisible(false);
  		}
  		else if (objIndex == 1) {
  			d_gradientField.setVisible(true);
  			revalidate();
  		}
  	}
  }//end deliv gradient listener

}
