// Stand-in for thunderheadeng.gui.table.guiTable (library absent): written from its callers in obvalio.
package thunderheadeng.gui.table;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import thunderheadeng.gui.guiDialog;

/**
 * Table editing a guiDefaultTableModel: Double cells are parsed (bad text is refused), rows can be
 * added, inserted, deleted and pasted where the model allows, and validateData refuses null
 * cells when null values are not allowed.
 */
public class guiTable extends JTable {

    /** Editor for Double cells: empty text gives null, other text must parse as a number. */
    public static class guiDoubleEditor extends DefaultCellEditor {
        private Double d_value;

        public guiDoubleEditor() {
            super(new JTextField());
            ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
        }

        @Override
        public boolean stopCellEditing() {
            JTextField tf = (JTextField) getComponent();
            String s = tf.getText().trim();
            try {
                d_value = s.isEmpty() ? null : Double.valueOf(s);
            } catch (NumberFormatException e) {
                tf.setBorder(new LineBorder(java.awt.Color.RED));
                return false;
            }
            return super.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue() {
            return d_value;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            d_value = null;
            JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            tf.setBorder(new LineBorder(java.awt.Color.BLACK));
            tf.setText(value == null ? "" : value.toString());
            return tf;
        }
    }

    private boolean d_modified;
    private boolean d_nullsAllowed = true;
    private boolean d_allowPopup = true;
    private final Set<Integer> d_readOnlyCols = new HashSet<>();
    private TableRowSorter<guiDefaultTableModel> d_sorter;
    private int d_sortColumn = -1;
    private boolean d_entryRow;

    /** flags are kept for the callers; behaviour is set through the setters. */
    public guiTable(guiDefaultTableModel model, int flags) {
        super(model);
        setDefaultEditor(Double.class, new guiDoubleEditor());
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        model.addTableModelListener(e -> d_modified = true);
        setComponentPopupMenu(makePopup());
    }

    private JPopupMenu makePopup() {
        JPopupMenu menu = new JPopupMenu() {
            @Override
            public void show(Component invoker, int x, int y) {
                if (d_allowPopup && isEnabled())
                    super.show(invoker, x, y);
            }
        };
        JMenuItem add = menu.add("Add Row");
        add.addActionListener(e -> addRow());
        JMenuItem ins = menu.add("Insert Row");
        ins.addActionListener(e -> insertRow());
        JMenuItem del = menu.add("Delete Rows");
        del.addActionListener(e -> removeSelectedRows());
        JMenuItem paste = menu.add("Paste");
        paste.addActionListener(e -> paste());
        return menu;
    }

    private guiDefaultTableModel model() {
        return (guiDefaultTableModel) getModel();
    }

    public boolean isModified() {
        return d_modified;
    }

    public void setModified(boolean modified) {
        d_modified = modified;
    }

    public void setNullValuesAllowed(boolean allowed) {
        d_nullsAllowed = allowed;
    }

    public void setAllowPopup(boolean allow) {
        d_allowPopup = allow;
    }

    public void setColumnEditable(int col, boolean editable) {
        if (editable)
            d_readOnlyCols.remove(col);
        else
            d_readOnlyCols.add(col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return !d_readOnlyCols.contains(convertColumnIndexToModel(col)) && (isEntryRow(row) || super.isCellEditable(row, col));
    }

    /** With an entry row, an empty row follows the model's rows while the model may grow (guiTableEditor). */
    void setEntryRow(boolean entryRow) {
        d_entryRow = entryRow;
        resizeAndRepaint();
    }

    private boolean isEntryRow(int row) {
        return d_entryRow && row == super.getRowCount() && model().canAddRow();
    }

    /** The model's rows, and the entry row if there is one. */
    @Override
    public int getRowCount() {
        return super.getRowCount() + (isEntryRow(super.getRowCount()) ? 1 : 0);
    }

    @Override
    public int convertRowIndexToModel(int row) {
        return isEntryRow(row) ? model().getRowCount() : super.convertRowIndexToModel(row);
    }

    @Override
    public Object getValueAt(int row, int col) {
        return isEntryRow(row) ? null : super.getValueAt(row, col);
    }

    /** A value set in the entry row adds a row to the model, which stays selected. */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (!isEntryRow(row)) {
            super.setValueAt(value, row, col);
        } else if (value != null) {
            boolean selected = getSelectionModel().isSelectedIndex(row);
            model().setValueAt(value, model().getRowCount(), convertColumnIndexToModel(col));
            if (selected)
                getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /** Rows are shown sorted on this column, ascending. */
    public void setSortColumn(int col) {
        d_sortColumn = col;
        setSortOrder(1);
    }

    /** 1 ascending, -1 descending, 0 model order. */
    public void setSortOrder(int order) {
        if (d_sorter == null) {
            d_sorter = new TableRowSorter<>(model());
            d_sorter.setSortsOnUpdates(true);
            setRowSorter(d_sorter);
        }
        if (order == 0 || d_sortColumn < 0)
            d_sorter.setSortKeys(null);
        else
            d_sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(d_sortColumn,
                    order > 0 ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
    }

    /** The values of a model row. */
    public Object[] getRowData(int row) {
        Object[] data = new Object[getModel().getColumnCount()];
        for (int c = 0; c < data.length; c++)
            data[c] = getModel().getValueAt(row, c);
        return data;
    }

    /** Appends an empty row when the model allows one more. */
    void addRow() {
        stopEditing();
        if (model().canAddRow())
            model().addRow(new Object[model().getColumnCount()]);
    }

    /** Inserts an empty row above the selected one (or at the end). */
    void insertRow() {
        stopEditing();
        if (!model().canAddRow())
            return;
        int sel = getSelectedRow();
        int at = sel < 0 ? model().getRowCount() : convertRowIndexToModel(sel);
        model().insertRow(at, new Object[model().getColumnCount()]);
    }

    public void removeSelectedRows() {
        if (!model().d_rowsResizable)
            return;
        if (isEditing())
            getCellEditor().cancelCellEditing();
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++)
            rows[i] = convertRowIndexToModel(rows[i]);
        java.util.Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--)
            if (rows[i] < model().getRowCount())
                model().removeRow(rows[i]);
    }

    /** Leaves only the first n rows. */
    public void removeRowsGreaterThan(int n, boolean cancelEdit) {
        if (cancelEdit && isEditing())
            getCellEditor().cancelCellEditing();
        while (model().getRowCount() > n)
            model().removeRow(model().getRowCount() - 1);
    }

    /** Pastes tab-separated lines from the clipboard from the selected cell on, adding rows if allowed. */
    void paste() {
        stopEditing();
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return;
        }
        int r0 = Math.max(getSelectedRow(), 0), c0 = Math.max(getSelectedColumn(), 0);
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            int r = r0 + i;
            if (r >= getRowCount()) {
                if (!model().canAddRow())
                    break;
                model().addRow(new Object[model().getColumnCount()]);
            }
            String[] cells = lines[i].split("\t");
            for (int j = 0; j < cells.length && c0 + j < getColumnCount(); j++) {
                if (!isCellEditable(r, c0 + j))
                    continue;
                setValueAt(parse(cells[j].trim(), getColumnClass(c0 + j)), r, c0 + j);
            }
        }
    }

    private static Object parse(String s, Class<?> c) {
        if (s.isEmpty())
            return null;
        try {
            if (c == Double.class)
                return Double.valueOf(s);
            if (c == Integer.class)
                return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return s;
    }

    /** Ends an edit in progress; false when the edited text is refused. */
    private boolean stopEditing() {
        return !isEditing() || getCellEditor().stopCellEditing();
    }

    /** Sets each column to fit its header and cells; returns the total width. */
    public int autoSizeColumns() {
        int total = 0;
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn col = getColumnModel().getColumn(c);
            TableCellRenderer hr = col.getHeaderRenderer() != null ? col.getHeaderRenderer()
                    : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
            int w = hr == null ? 0
                    : hr.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, -1, c)
                            .getPreferredSize().width;
            for (int r = 0; r < getRowCount(); r++)
                w = Math.max(w, prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().width);
            w += getIntercellSpacing().width + 6;
            col.setPreferredWidth(w);
            total += w;
        }
        return total;
    }

    /** Ends any edit, then refuses null cells when null values are not allowed. */
    public boolean validateData(boolean showErrors, boolean takeFocus) {
        if (!stopEditing()) {
            if (showErrors)
                guiDialog.showInvalidEntryMessage(this, "The cell being edited holds an invalid entry.");
            return false;
        }
        if (d_nullsAllowed)
            return true;
        for (int r = 0; r < getRowCount(); r++) {
            for (int c = 0; c < getColumnCount() && !isEntryRow(r); c++) {
                if (getValueAt(r, c) == null) {
                    if (takeFocus)
                        changeSelection(r, c, false, false);
                    if (showErrors)
                        guiDialog.showInvalidEntryMessage(this, "Blank cells are not allowed.");
                    return false;
                }
            }
        }
        return true;
    }
}
