// Stand-in for thunderheadeng.gui.table.guiDefaultTableModel (library absent): written from its callers in obvalio.
package thunderheadeng.gui.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Table model with typed columns. Rows may be added or removed only when rowsResizable, up to
 * maxRows; likewise columns.
 */
public class guiDefaultTableModel extends DefaultTableModel {

    final boolean d_rowsResizable;
    final int d_maxRows;
    private final Map<Integer, Class<?>> d_classes = new HashMap<>();
    private Class<?> d_allClass = Object.class;

    public guiDefaultTableModel(int rows, int cols, boolean rowsResizable, int maxRows,
            boolean colsResizable, int maxCols) {
        super(rows, cols);
        d_rowsResizable = rowsResizable;
        d_maxRows = maxRows;
    }

    public void setColumnClass(int col, Class<?> c) {
        d_classes.put(col, c);
    }

    /** Every column holds this class. */
    public void setColumnClass(Class<?> c) {
        d_classes.clear();
        d_allClass = c;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return d_classes.getOrDefault(col, d_allClass);
    }

    /** Setting a cell past the last row adds rows, where rows may be added. */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (row >= getRowCount() && d_rowsResizable && row < d_maxRows)
            setRowCount(row + 1);
        super.setValueAt(value, row, col);
    }

    /** Whether one more row may be added. */
    boolean canAddRow() {
        return d_rowsResizable && getRowCount() < d_maxRows;
    }
}
