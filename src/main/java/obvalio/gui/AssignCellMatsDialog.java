/*
 * Lets the user type a per-cell value into a two-column table. The first column holds each cell's
 * encoded ID and the second holds a material name, a permeability factor or a porosity. Three
 * radio buttons pick which kind of value the second column holds, and one shared listener rebuilds
 * that column on each switch. Switching clears any entries, after the user confirms. A checkbox
 * hides inactive cells: updateCellFilter saves entries keyed by cell ID, resizes the table and
 * writes the entries back by ID. Callers validate the table, then read getAssignMap, which is
 * keyed by decoded cell ID, and getMatHash, which holds the upper-cased material names for lookup.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import obvalio.core.Attributes;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.IMesh;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;

/**
 * Each table row pairs an encoded cell ID with one entered value. The mode reported by getMode
 * controls how saveData reads that value.
 */
public class AssignCellMatsDialog extends guiDialog {

    private static final int BUTTONS = 9;

    // data
    private static final int COLUMN_ID = 0;
    /**
     * Index of the editable column. Column 0 is kept read-only by the model below.
     */
    private static final int COLUMN_DATA = 1;

    /**
     * Supplies the mesh, the ID encoder, the active-cell filter and the material list.
     */
    private ObvaLioDoc d_petraMod;

    // state
    private Map<String, Attributes> d_matMap;

    // ui
    private guiTable d_theTable;
    private final guiRadioButton d_rbPermMod;
    private final guiRadioButton d_rbPorosity;
    private final guiRadioButton d_rbMats;
    /**
     * Toggling this checkbox calls updateCellFilter, which changes the number of rows.
     */
    private final guiCheckBox d_inactiveFilter;

    // modes
    public static final int MODE_MATERIALS = 0;
    public static final int MODE_PERMMOD = 1;
    /**
     * getMode returns one of these values, or -1 when no radio button is selected.
     */
    public static final int MODE_POROSITY = 2;

    public AssignCellMatsDialog(JFrame parent, final ObvaLioDoc petraMod) {
        super(parent, "Set Cell Data", BUTTONS);

        d_petraMod = petraMod;
        // Declared final so the anonymous listener can use it to write ID strings.
        final ElemEncoder encoder = petraMod.getMesh()
                .getEncoder();

        guiLabel headerLbl = new guiLabel(
                "Blank entries will be ignored.");

        d_rbPermMod = new guiRadioButton("Perm. Mod");
        d_rbPorosity = new guiRadioButton("Porosity");
        d_rbMats = new guiRadioButton("Materials");
        {
            ButtonGroup bg = new ButtonGroup();
            bg.add(d_rbPermMod);
            bg.add(d_rbPorosity);
            bg.add(d_rbMats);
        }

        d_inactiveFilter = new guiCheckBox("Filter Inactive Cells");
        d_inactiveFilter.addActionListener((e) -> updateCellFilter());

        // One listener is shared by all three radio buttons. It clears and retypes the data column
        // whenever the selection moves to a new button.
        final ItemListener l = new ItemListener() {
            private boolean ignore = false; /*
                                             * used to ignore events when the
                                             * button state needs to be
                                             * restored after cancel
                                             */
            private guiRadioButton prevSelection = d_rbMats;

            public void itemStateChanged(ItemEvent e) {
                if (ignore) {
                    return;
                }
                // A switch fires a deselect event for the old button and a select event for the
                // new one. Only the select event is handled, so the work runs once per switch.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                /* cancel any editors */
                TableCellEditor tce = d_theTable.getCellEditor();
                if (tce != null) {
                    // If a cell is being edited and the table does not validate, the edit is
                    // dropped so that a half-typed value does not survive the switch.
                    if (!d_theTable.validateData(false, true)) {
                        tce.cancelCellEditing();
                    }
                }

                /*
                 * check for non-null entries in the table and confirm
                 * data changes
                 */
                boolean isEmpty = true;
                DefaultTableModel m = (DefaultTableModel) d_theTable.getModel();
                for (int r = 0; r < m.getRowCount(); ++r) {
                    if (m.getValueAt(r, COLUMN_DATA) != null) {
                        isEmpty = false;
                        break;
                    }
                }
                // Cancel puts the earlier button back. ignore stays true during that call so the
                // resulting select event returns at once, and the table keeps its data.
                if (!isEmpty) {
                    int result = JOptionPane.showConfirmDialog(AssignCellMatsDialog.this,
                            "Clear values and switch table type?", "Update",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (result != JOptionPane.OK_OPTION) {
                        ignore = true;
                        prevSelection.setSelected(true);
                        ignore = false;
                        return;
                    }
                }

                // Rewrites every row's ID from getCellIds and blanks its value, so the table
                // matches the current filter state.
                List<Integer> cellIds = getCellIds();
                for (int r = 0; r < m.getRowCount(); ++r) {
                    m.setValueAt(encoder.encodeWithZeros(cellIds.get(r)), r, 0); /* set id values */
                    m.setValueAt(null, r, COLUMN_DATA); /* clear data values */
                }

                // Material names are typed as String and both numeric modes as Double. The column
                // class decides how the table edits and returns entries.
                if (d_rbMats.isSelected()) {
                    d_theTable.getColumnModel().getColumn(1)
                            .setHeaderValue("Material Name");
                    ((guiDefaultTableModel) d_theTable.getModel())
                            .setColumnClass(COLUMN_DATA, String.class);

                } else if (d_rbPermMod.isSelected()) {
                    d_theTable.getColumnModel().getColumn(1)
                            .setHeaderValue("Perm. Factor");
                    ((guiDefaultTableModel) d_theTable.getModel())
                            .setColumnClass(COLUMN_DATA, Double.class);

                } else if (d_rbPorosity.isSelected()) {
                    d_theTable.getColumnModel().getColumn(1)
                            .setHeaderValue("Porosity");
                    ((guiDefaultTableModel) d_theTable.getModel())
                            .setColumnClass(COLUMN_DATA, Double.class);
                }

                // This is recorded only after a completed switch, so a later cancel restores the
                // last accepted mode.
                prevSelection = (guiRadioButton) e.getItemSelectable();
                getDialogPane().repaint();
            }
        };

        d_rbMats.addItemListener(l);
        d_rbPermMod.addItemListener(l);
        d_rbPorosity.addItemListener(l);

        guiPanel radioPnl = new guiPanel(new GridBagLayout());
        {
            GridBagHelper bag = new GridBagHelper(radioPnl);
            bag.addRow(new Object[] { new guiLabel("Cell Property:") });
            bag.addIdentRow(new Object[] { d_rbMats });
            bag.addIdentRow(new Object[] { d_rbPermMod });
            bag.addIdentRow(new Object[] { d_rbPorosity });
            bag.addRow(new Object[] { d_inactiveFilter });

            GridBagUtil.addGlue(radioPnl);
        }

        int numCells = d_petraMod.getMesh().getCellCount();
        final String[] cols = new String[] { "Cell ID", "Material Name" };
        Class[] colClasses = new Class[] { String.class, String.class, };
        int flags = 0x10;
        // The row count starts at one row per mesh cell, matching the unfiltered ID list that
        // getCellIds returns.
        guiDefaultTableModel model = new guiDefaultTableModel(numCells,
                cols.length, (flags & 0x8) > 0, numCells, false, cols.length) {
            // Only the data column can be edited; the ID column is read-only.
            @Override
            public boolean isCellEditable(int row, int col) {
                if (col != 1)
                    return false;
                return true;
            }
        };
        d_theTable = new guiTable(model, flags);
        {
            TableColumnModel colModel = d_theTable.getColumnModel();
            // This sets the headers and column classes for Materials mode, which is the mode
            // selected at the end of the constructor.
            for (int i = 0; i < cols.length; ++i) {
                colModel.getColumn(i).setHeaderValue(cols[i]);
                model.setColumnClass(i, colClasses[i]);
            }
        }

        guiTableEditor edt = new guiTableEditor(d_theTable, 0x10);
        edt.setPreferredSize(new Dimension(300, 300));

        guiPanel dialogPane = getDialogPane();
        dialogPane.setLayout(new GridBagLayout());
        GridBagUtil.add(dialogPane, headerLbl, 0, 0, 1, 1, 0, 0,
                12, 0, 0, 0.0, 17.0);
        GridBagUtil.add(dialogPane, radioPnl, 0, 1, 1, 1, 0, 0,
                12, 0, 0, 0.0, 17.0);
        GridBagUtil.add(dialogPane, edt, 0, 3, 1, 1, 0, 0, 0,
                0, 0, 0.0, 17.0);

        /*
         * Init state: construct a hash table of Attributes corresponding to
         * materials. The hash table is keyed on material name(upper case), and
         * can be used to both validate entries as well as retrieve information
         * about the material when it comes time to assign materials to a cell.
         */
        d_matMap = new HashMap<String, Attributes>();
        {
            List<Attributes> matList = d_petraMod.getMaterials();
            for (Attributes matAttrs : matList) {
                // Keys are upper-cased, so names that differ only in case collapse to one entry
                // and the later material in the list wins. validateMats checks typed names against
                // these keys.
                d_matMap.put(
                        matAttrs.getString("TOUGH_MATNAME")
                                .toUpperCase(),
                        matAttrs);
            }
        }

        // This changes the selection and runs the shared listener. The table is still empty, so
        // there is no prompt, and the listener fills the ID column and sets up Materials mode.
        d_rbMats.setSelected(true);
    }

    /**
     * Returns the ids of the cells shown in the table: the sorted ids of the
     * active cells when the inactive filter is selected, otherwise all ids.
     */
    private List<Integer> getCellIds() {
        IMesh mesh = d_petraMod.getMesh();

        if (d_inactiveFilter.isSelected()) {
            // Maps each active cell to its ID and sorts the IDs ascending.
            return StreamSupport
                    .stream(mesh.getCells(
                            d_petraMod.getCellFilterActive())
                            .spliterator(), false)
                    .map(c -> mesh.getId(c)).sorted()
                    .collect(Collectors.toList());
        }

        // For 4 cells this gives [0, 1, 2, 3].
        return IntStream.range(0, mesh.getCellCount())
                .boxed()
                .collect(Collectors.toList());
    }

    /**
     * Resizes the table to match the filter checkbox and keeps every entry attached to its cell ID
     * rather than to its row.
     */
    private void updateCellFilter() {
        IMesh mesh = d_petraMod.getMesh();
        int ui_rows = d_theTable.getModel().getRowCount();
        int cellCount = mesh.getCellCount(); // determined by model
        int exp_rows = countElements(
                mesh.getCells(d_petraMod.getCellFilterActive()));
        // If no cell is inactive, both states show the same rows, so toggling the filter changes
        // nothing.
        if (cellCount == exp_rows) {
            return;
        }

        /* copy data */
        Map<Integer, Object> assignedData = saveData();

        /* update ui */
        if (d_inactiveFilter.isSelected()) {
            // Filtering trims the rows down to the active count. Unfiltering grows the table back
            // to the full cell count.
            d_theTable.removeRowsGreaterThan(exp_rows, true);
        } else {
            ((DefaultTableModel) d_theTable.getModel()).setRowCount(cellCount);
        }

        List<Integer> cellIds = getCellIds();
        String s;
        int i = 0;
        // Example: 5 cells with cell 2 inactive give IDs [0, 1, 3, 4]. A value typed for cell 3 in
        // row 3 moves to row 2. Cells with no saved entry get null.
        for (int c : cellIds) {
            s = mesh.getEncoder().encodeWithZeros(c);
            d_theTable.getModel().setValueAt(s, i, COLUMN_ID);
            d_theTable.getModel().setValueAt(assignedData.get(c), i,
                    COLUMN_DATA);
            i++;
        }
    }

    /**
     * Uses size() when the argument is a Collection; otherwise it iterates the whole Iterable once
     * to count it.
     */
    private static int countElements(Iterable<?> elems) {
        if (elems instanceof Collection<?>) {
            return ((Collection<?>) elems).size();
        }
        int count = 0;
        for (@SuppressWarnings("unused")
        Object o : elems) {
            count++;
        }
        return count;
    }

    /**
     * Loops over table and saves the data that has been entered for cells as a
     * map keyed on cell id. Table rows contain cell ids in the first column,
     * and the data in the second.
     * 
     */
    private Map<Integer, Object> saveData() {

        Map<Integer, Object> assignedData = new HashMap<>();
        TableModel model = d_theTable.getModel();

        int numRows = model.getRowCount();
        ElemEncoder enc = d_petraMod.getMesh()
                .getEncoder();

        for (int i = 0; i < numRows; ++i) {
            Object data;
            Object obj = model.getValueAt(i, COLUMN_DATA);
            // In Materials mode, text is upper-cased to match the d_matMap keys, and null or empty
            // text is dropped. Numeric modes keep the cell object as entered. An unknown mode
            // keeps nothing.
            if (getMode() == MODE_MATERIALS) {
                if (obj == null || obj.equals("")) {
                    data = null;
                } else {
                    data = obj.toString().toUpperCase();
                }
            } else if (getMode() == MODE_PERMMOD || getMode() == MODE_POROSITY) {
                data = obj;
            } else {
                data = null;
            }
            if (data != null) {
                // Decodes the ID text in column 0 back to the integer cell ID used as the key.
                // Only rows with a value are put in the map.
                assignedData.put(
                        enc.decode((String) model.getValueAt(i, COLUMN_ID)),
                        data);
            }
        }

        return assignedData;
    }

    /**
     * Numeric modes need no check beyond the Double column class, so this always returns true.
     */
    public boolean validateDbls() {
        return true;
    }

    /**
     * Reports material names in the table that are not known.
     */
    public boolean validateMats() {

        TableModel model = d_theTable.getModel();
        for (int r = 0; r < model.getRowCount(); ++r) {
            Object o = null;
            o = model.getValueAt(r, 1);
            String s;
            if (o == null) {
                s = "";
            } else {
                s = o.toString().toUpperCase();
            }
            // Names are compared upper-cased against the d_matMap keys. Blank entries are skipped,
            // and the first unknown name is reported and refuses the whole table.
            if (s.length() != 0 && !d_matMap.containsKey(s)) {
                showInvalidEntryMessage(this,
                        "Unknown Material: " + s + "\nNo changes have been made.");
                return false;
            }
        }

        return true;
    }

    /**
     * The base dialog is checked first. Then the selected mode decides between the material-name
     * check and the numeric check.
     */
    @Override
    public boolean validateData(boolean showErrorMsgs, boolean gainFocus) {
        if (!super.validateData(showErrorMsgs, gainFocus)) {
            return false;
        }

        if (d_rbMats.isSelected()) {
            return validateMats();

        } else {
            assert (d_rbPermMod.isSelected() || d_rbPorosity.isSelected());
            return validateDbls();
        }
    }

    /**
     * Returns a map of material attributes. The keys are the material names in
     * all upper case.
     */
    public Map<String, Attributes> getMatHash() {
        return d_matMap;
    }

    /**
     * Rebuilds the map from the table on each call. Values are upper-cased names or numbers,
     * depending on getMode at the time of the call.
     */
    public Map<Integer, Object> getAssignMap() {
        return saveData();
    }

    public int getMode() {
        if (d_rbMats.isSelected()) {
            return MODE_MATERIALS;
        } else if (d_rbPermMod.isSelected()) {
            return MODE_PERMMOD;
        } else if (d_rbPorosity.isSelected()) {
            return MODE_POROSITY;
        }
        return -1;
    }
}
