package obvalio.gui;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.table.TableModel;

import obvalio.mesh.MeshUtil;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;
import thunderheadeng.util.theUtil;

/**
 * A GUI panel for editing # divisions and their sizes for our
 * mesh builders (regular vs. custom).
 */
public class EditDivsPanel extends guiPanel {
  private String[] d_dirs;

  private guiRadioButton d_rbRegular;
  private guiRadioButton d_rbCustom;
  private guiIntField d_fldCells[];
  private guiDoubleField d_fldFactor[];

  private guiTable d_customTable;
  private double[] d_validDims;

  /**
   * Constructor.
   */
  public EditDivsPanel(String[] dirs) {
    // set direction names
    d_dirs = dirs;

    // create radio buttons to pick regular vs. custom
    d_rbRegular = new guiRadioButton("Regular");
    d_rbCustom = new guiRadioButton("Custom");
    // The group makes Regular and Custom mutually exclusive.
    new guiButtonGroup(new AbstractButton[] {d_rbRegular, d_rbCustom});

    // create panel with card layout to hold regular vs. custom
    final CardLayout cl = new CardLayout();
    final guiPanel cp = new guiPanel(cl);


    // create regular panel
    guiLabel cellLabels[] = new guiLabel[d_dirs.length];
    guiLabel factorLabels[] = new guiLabel[d_dirs.length];
    d_fldCells  = new guiIntField[d_dirs.length];
    d_fldFactor = new guiDoubleField[d_dirs.length];
    for (int i = 0; i < dirs.length; i++) {

      String cellsLabel = String.format("%s Cells:", d_dirs[i]);
      String factorLabel = "Factor:";
      // With a single direction the factor label leaves out the direction name.
      if (1 < dirs.length) {
        factorLabel = String.format("%s Factor:", d_dirs[i]);
      }

      cellLabels[i] = new guiLabel(cellsLabel);
      factorLabels[i] = new guiLabel(factorLabel);

      d_fldCells[i] = new guiIntField();
      d_fldCells[i].setValueRange(IntVR.above(0, false));
      d_fldFactor[i] = new guiDoubleField();
      d_fldFactor[i].setValueRange(DoubleVR.above(0, false));
    }

    guiPanel rp = new guiPanel(new GridBagLayout());
    for (int i = 0; i < d_dirs.length; i++) {
      int iRow = i;

      GridBagUtil.add(rp, cellLabels[iRow], 0, iRow, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(rp, d_fldCells[iRow], 1, iRow, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(rp, factorLabels[iRow], 2, iRow, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(rp, d_fldFactor[iRow], 3, iRow, 1, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
    }
    GridBagUtil.addGlue(rp);
    // Cards are named by the radio button text so the item listener can show a card using the
    // source button's getText().
    cp.add(rp, d_rbRegular.getText());


    // create a panel to hold custom info
    // create the table.
    if (1 == d_dirs.length) {
      d_customTable = guiTableUtil.fixedColumnTable(new String[] {"Cells", "Cell Size"}, new Class[] {Integer.class, Double.class});
    } else {
      String s = String.format("Dir %s", Arrays.toString(d_dirs));
      d_customTable = guiTableUtil.fixedColumnTable(new String[] {s, "Cells", "Cell Size"}, new Class[] {String.class, Integer.class, Double.class});
    }

    // Null means the custom totals are not checked against any length until setValidDims is
    // called.
    d_validDims = null;

    // create a guiTableEditor for adding/deleting rows.
    guiTableEditor te = new guiTableEditor(d_customTable, 14);
    te.setPreferredSize(new Dimension(350, 130));

    // now create the "grid style" box with the table.
    guiPanel tp2 = new guiPanel(new GridBagLayout());
    GridBagUtil.add(tp2, te, 0, 0, 1, 1, 0, 0, 0, 0);
    cp.add(tp2, d_rbCustom.getText());



    // callback to select card for regular vs. custom
    ItemListener listener = new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        guiRadioButton b = (guiRadioButton) event.getSource();
        cl.show(cp, b.getText());
      }
    };
    d_rbRegular.addItemListener(listener);
    d_rbCustom.addItemListener(listener);


    // create the divisions label
    guiLabel label = new guiLabel("Divisions:");

    // use a new gridbag layout
    this.setLayout(new GridBagLayout());
    int iRow = 0;
    GridBagUtil.add(this,     label, 0, iRow, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_rbRegular, 1, iRow, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_rbCustom,  2, iRow, 1, 1, 0, 0, 12,  0, 0, 0, 0, GridBagConstraints.WEST);
    iRow++;
    GridBagUtil.add(this, cp, 0, iRow, 4, 1, 0, 0, 12, 0, 0, 0, 0, GridBagConstraints.WEST);


  }

  /**
   * Set valid range for values in case we want to check it
   * in validateData()
   */
  public void setValidDims(double[] validDims) {
    // The array must have one positive length per direction. Otherwise it is rejected and the
    // previous value is kept.
    boolean ok = (validDims.length == d_dirs.length);
    for (double vi : validDims) {
      ok &= (0 < vi);
    }
    if (ok) {
      d_validDims = validDims;
    } else {
      System.err.printf("validDims=%s\n", Arrays.toString(validDims));
      throw new IllegalArgumentException("In setValidDims(), invalid value for validDims.");
    }
  }


  /**
   * Validates the fields and, when custom is selected, the custom table.
   *
   * @return  true if all fields on current panel are valid.
   */
  public boolean validateData(boolean strictCheck, boolean showErrorMessage) {

    if (!super.validateData(strictCheck, showErrorMessage)) {
      return false;
    }

    // check custom table!
    if (d_rbCustom.isSelected()) {
      TableModel model = d_customTable.getModel();

      // check totals along each direction
      Map<String, Double> totals = new HashMap<String, Double>();
      for (String dir : d_dirs) {
        totals.put(dir.toUpperCase(), 0.0);
      }

      // loop over all rows in table
      for (int row = 0; row < model.getRowCount(); row++) {
        Object[] rowData = getRowData(row);
        // Fully empty rows are skipped as blank lines, but a partly filled row is rejected before
        // any of its cells are cast.
        int numNull = countNulls(rowData);
        if (numNull == model.getColumnCount()) {
          continue;
        } else if (0 < numNull) {

          String message = "All data cells must have values.";
          d_customTable.setColumnSelectionInterval(0, 1);
          d_customTable.setRowSelectionInterval(row, row);
          guiDialog.showInvalidEntryMessage(this, message);
          return false;
        }

        String dir = ((String) rowData[0]).trim().toUpperCase();
        int cells = (Integer) rowData[1];
        double size = (Double) rowData[2];

        Double total = totals.get(dir);
        if (null == total) {
          // invalid direction...
          String message = String.format("Unknown Direction: %s", rowData[0]);
          d_customTable.setColumnSelectionInterval(0, 0);
          d_customTable.setRowSelectionInterval(row, row);
          guiDialog.showInvalidEntryMessage(this, message);
          return false;
        }
        // Each row adds cells times size to its direction, e.g. 4 cells of 0.5 add 2.0.
        totals.put(dir, total + cells*size);
      }

      // now check that totals match d_validDims
      if (null != d_validDims) {
        // Keys come from d_dirs, so indexOf always finds a match here because it compares ignoring
        // case.
        for (String dir : totals.keySet()) {
          double valid = d_validDims[indexOf(d_dirs, dir)];
          double total = totals.get(dir);
          // The tolerance is relative to the expected length: a valid dimension of 10.0 accepts
          // totals within 0.01 of it.
          double tol = valid/1000;
          if (Math.abs(total - valid) >= tol) {
            guiDialog.showInvalidEntryMessage(this,
              String.format("[%s] Sum of cells must equal %1.2f (sum=%1.2f, err=%1.2f).",
                            dir, valid, total, Math.abs(total-valid)));
            return false;
          }
        }
      }
    }


    // everything's OK
    return true;
  }

  // return index of str
  private static int indexOf(String[] strs, String str) {
    for (int i = 0; i < strs.length; i++) {
      if (strs[i].equalsIgnoreCase(str)) {
        return i;
      }
    }
    return -1;
  }

  // count the number of nulls in an array
  private static int countNulls(Object[] a) {
    int nNulls = 0;
    for (int i = 0; i < a.length; i++) {
      if (null == a[i]) {
        nNulls++;
      }
    }
    return nNulls;
  }

  /**
   * get an array of sizes along specified direction
   */
  public double[] getSizes(int iDir, double len) {
    // In regular mode the length is split by the cell count and factor. In custom mode len is not
    // used and the table alone gives the sizes.
    if (d_rbRegular.isSelected()) {
      return MeshUtil.divide(len, (Integer) d_fldCells[iDir].getValue(), (Double) d_fldFactor[iDir].getValue());
    } else {
      assert (d_rbCustom.isSelected());
      return getCustomSizes(iDir);
    }
  }

  /**
   * Set values in dialog
   */
  public void setValues(List<double[]> divs) {
    assert(divs.size() == d_dirs.length);

    // check if regular division
    boolean allRegular = true;
    for (double[] div : divs) {
      allRegular &= MeshUtil.isRegular(div);
    }

    // set values in dialog
    if (allRegular) {
      d_rbRegular.setSelected(true);

      for (int iDir = 0; iDir < divs.size(); iDir++) {
        double[] div = divs.get(iDir);
        int ncells = div.length;
        d_fldCells[iDir].setValue(ncells);
        d_fldFactor[iDir].setValue(MeshUtil.getFactor(div));
        // In regular mode the custom table is still filled, so switching to Custom shows the same
        // divisions as explicit rows.
        List<Integer> cells = new ArrayList<Integer>();
        List<Double> sizes = new ArrayList<Double>();
        reconstituteTable(div, cells, sizes);
        initTable(d_dirs[iDir], cells, sizes);
      }
    } else {
      d_rbCustom.setSelected(true);

      for (int iDir = 0; iDir < divs.size(); iDir++) {
        double[] div = divs.get(iDir);
        int ncells = div.length;

        d_fldCells[iDir].setValue(ncells);
        // A non-regular division has no single factor, so the regular fields fall back to the
        // total cell count and a factor of 1.0.
        d_fldFactor[iDir].setValue(1.0);
        List<Integer> cells = new ArrayList<Integer>();
        List<Double> sizes = new ArrayList<Double>();
        reconstituteTable(div, cells, sizes);
        initTable(d_dirs[iDir], cells, sizes);
      }
    }
  }

  // set the direction in the model for a row
  private void setCustomDir(int iRow, String dir) {
    // A single-direction table has no direction column to write.
    if (d_dirs.length < 2) {
      return;
    }
    d_customTable.getModel().setValueAt(dir, iRow, 0);
  }

  // set the cell size in the model for a row
  private void setCustomCellSize(int iRow, Double ds) {
    // The column layout depends on the direction count. With one direction it is Cells, Size;
    // otherwise it is Dir, Cells, Size.
    int dirCol = (d_dirs.length < 2) ? 1 : 2;
    d_customTable.getModel().setValueAt(ds, iRow, dirCol);
  }

  // set the number of cells in the model for a row
  private void setCustomNumCells(int iRow, Integer ncells) {
    int dirCol = (d_dirs.length < 2) ? 0 : 1;
    d_customTable.getModel().setValueAt(ncells, iRow, dirCol);
  }

  /**
   * Return the definition of a row as Object[3];
   * iRow is index of row in table;
   * it is maintained corresponding to model.
   */
  private Object[] getRowData(int iRow) {
    // When there is only one direction the table has no direction column, so the row is padded
    // with that direction name in front. Callers can then always read direction, cells and size at
    // indices 0, 1 and 2.
    Object[] rowData = d_customTable.getRowData(iRow);
    if (d_dirs.length < 2) {
      Object[] fullData = new Object[3];
      fullData[0] = d_dirs[0];
      System.arraycopy(rowData, 0, fullData, 1, 2);
      return fullData;
    }
    return rowData;
  }

  /**
   * Append rows to the table, after the rows already in the model
   */
  private void initTable(String dir, List<Integer> cells, List<Double> sizes) {
    assert(sizes.size() == cells.size());
    // Rows are written after the existing rows so each direction's runs follow the previous
    // direction's runs.
    int rowBase = d_customTable.getModel().getRowCount();
    for (int i = 0; i < sizes.size(); i++) {
      int row = i + rowBase;
      setCustomDir(row, dir);
      setCustomNumCells(row, cells.get(i));
      setCustomCellSize(row, sizes.get(i));
    }
  }

  /**
   * Convert a doubles array to lists defining repeats.
   * e.g., {1,1,2,2,2,4} -> {2,3,1} and {1,2,4}
   */
  private void reconstituteTable(double[] array, List<Integer> cells, List<Double> sizes) {
    if (array.length < 1) {
      return;
    }
    double old = array[0];
    // The tolerance is relative to the first value of the current run and is reset when a new run
    // starts. Each value is compared with the value just before it.
    double tol = 1e-9*array[0];
    // Count starts at 0 because the first element always matches itself, which brings the count to
    // 1.
    int count = 0;
    for (double data : array) {
      if (!theUtil.eq(data, old, tol)) {
        cells.add(count);
        sizes.add(old);

        count=1;
        tol = 1e-9*data;
      } else {
        count++;
      }
      old = data;
    }
    // This records the last run, which the loop never closes. For {1,1,2} the loop emits (2 of 1)
    // and this emits (1 of 2).
    if (0 < count) {
      cells.add(count);
      sizes.add(old);
    }
  }

  /**
   * Get an array of sizes along specified direction from custom table.
   */
  private double[] getCustomSizes(int iDir) {
    String dir = d_dirs[iDir];

    // work through table finding lines with direction
    List<Integer> cells = new ArrayList<Integer>();
    List<Double> sizes = new ArrayList<Double>();

    // loop over all rows in table
    for (int row = 0; row < d_customTable.getModel().getRowCount(); row++) {
      Object[] rowData = getRowData(row);
      int numNull = countNulls(rowData);
      if (numNull == d_customTable.getModel().getColumnCount()) {
        continue;
      }
      // Only rows for the requested direction are used, in table order, so the row order gives the
      // cell order along that direction.
      if (dir.equalsIgnoreCase(rowData[0].toString().trim())) {
        cells.add((Integer) rowData[1]);
        sizes.add((Double) rowData[2]);
      }
    }

    // now, create array using 'cells' & 'sizes'
    assert(cells.size() == sizes.size());
    int len = cells.size();
    int nCells = 0;
    for (Integer n : cells) {
      nCells += n;
    }
    double[] array = new double[nCells];
    int iPos = 0;
    // This expands each run into repeated sizes: cells {2,3} with sizes {1.0,0.5} give
    // {1.0,1.0,0.5,0.5,0.5}.
    for (int i = 0; i < len; i++) {
      double n = cells.get(i);
      double s = sizes.get(i);
      for (int j = 0; j < n; j++) {
        array[iPos++] = s;
      }
    }
    return array;
  }

}
