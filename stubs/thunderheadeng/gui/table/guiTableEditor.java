// Stand-in for thunderheadeng.gui.table.guiTableEditor (library absent): written from its callers in obvalio.
package thunderheadeng.gui.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import thunderheadeng.gui.guiPanel;

/**
 * A guiTable in a scroll pane with row buttons chosen by flag bits: 2 Add Row (and an empty entry
 * row at the end of the table, where typing adds a row), 4 Insert Row, 8 Delete Rows, 16 Paste.
 * With showButtons false the buttons are left out.
 */
public class guiTableEditor extends guiPanel {

    private final guiTable d_table;

    public guiTableEditor(guiTable table, int flags) {
        this(table, flags, true);
    }

    public guiTableEditor(guiDefaultTableModel model, int flags) {
        this(new guiTable(model, 0), flags, true);
    }

    public guiTableEditor(guiTable table, int flags, boolean showButtons) {
        super(new BorderLayout(0, 4));
        d_table = table;
        table.setEntryRow((flags & 2) != 0);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        if ((flags & 2) != 0)
            bar.add(button("Add Row", table::addRow));
        if ((flags & 4) != 0)
            bar.add(button("Insert Row", table::insertRow));
        if ((flags & 8) != 0)
            bar.add(button("Delete Rows", table::removeSelectedRows));
        if ((flags & 16) != 0)
            bar.add(button("Paste", table::paste));
        if (showButtons && bar.getComponentCount() > 0)
            add(bar, BorderLayout.SOUTH);
    }

    private static JButton button(String text, Runnable r) {
        JButton b = new JButton(text);
        b.addActionListener(e -> r.run());
        return b;
    }

    public guiTable getTable() {
        return d_table;
    }

    @Override
    public boolean isModified() {
        return d_table.isModified();
    }
}
