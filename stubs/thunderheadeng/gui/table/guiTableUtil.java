// Stand-in for thunderheadeng.gui.table.guiTableUtil (library absent): written from its callers in obvalio.
package thunderheadeng.gui.table;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class guiTableUtil {

    /** A table with named, typed columns and rows that can be added (up to 100000). */
    public static guiTable fixedColumnTable(String[] names, Class<?>[] classes) {
        return fixedColumnTable(names, classes, 0);
    }

    public static guiTable fixedColumnTable(String[] names, Class<?>[] classes, int tableFlags) {
        return fixedColumnTable(names, classes, 0, 100000, tableFlags);
    }

    /** A table starting with rows empty rows, growing to at most maxRows. */
    public static guiTable fixedColumnTable(Object[] names, Class<?>[] classes, int rows, int maxRows,
            int tableFlags) {
        guiDefaultTableModel m = new guiDefaultTableModel(rows, names.length, true, maxRows, false,
                names.length);
        m.setColumnIdentifiers(names);
        for (int i = 0; i < classes.length; i++)
            m.setColumnClass(i, classes[i]);
        return new guiTable(m, tableFlags);
    }

    /** True when a cell is empty (null or blank text). */
    public static boolean containsNull(TableModel m) {
        for (int r = 0; r < m.getRowCount(); r++)
            for (int c = 0; c < m.getColumnCount(); c++)
                if (isBlank(m.getValueAt(r, c)))
                    return true;
        return false;
    }

    static boolean isBlank(Object v) {
        return v == null || (v instanceof String && ((String) v).trim().isEmpty());
    }

    /** The cell as a double: a Number, or text that parses as one. */
    public static double getDouble(TableModel m, int row, int col) {
        Object v = m.getValueAt(row, col);
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
    }

    /** Puts values down column col, adding rows where the model is shorter. */
    public static void setColumnData(DefaultTableModel m, int col, double[] values) {
        if (m.getRowCount() < values.length)
            m.setRowCount(values.length);
        for (int r = 0; r < values.length; r++)
            m.setValueAt(values[r], r, col);
    }
}
