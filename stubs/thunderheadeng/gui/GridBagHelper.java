// Stand-in for thunderheadeng.gui.GridBagHelper (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Lays out a container row by row in a GridBagLayout. A row is a list of items: a Component or a
 * String (shown as a label) takes the next cell; an int after it is its column span (0 = rest of
 * the row); a double is its horizontal weight (it then fills horizontally); a double[] is
 * {weightx, weighty} (it then fills both ways); an Anchor or Fill sets its anchor or fill.
 */
public class GridBagHelper {

    public static final class Anchor {
        public static final Anchor LEFT = new Anchor(GridBagConstraints.WEST);
        public static final Anchor RIGHT = new Anchor(GridBagConstraints.EAST);
        public static final Anchor CENTER = new Anchor(GridBagConstraints.CENTER);
        public static final Anchor TOP = new Anchor(GridBagConstraints.NORTH);
        final int value;

        private Anchor(int value) {
            this.value = value;
        }
    }

    public static final class Fill {
        public static final Fill HORIZONTAL = new Fill(GridBagConstraints.HORIZONTAL);
        final int value;

        private Fill(int value) {
            this.value = value;
        }
    }

    private static final int INDENT = 16;

    /** Vertical gap above each row after the first. */
    public int d_rowSpace;
    private final int d_colSpace;
    private final Container d_c;
    private int d_row;
    private int d_indent;

    public GridBagHelper(Container c) {
        this(c, false);
    }

    /** With border true the container gets a 12-pixel empty margin. */
    public GridBagHelper(Container c, boolean border) {
        this(c, border, 6, 6);
    }

    public GridBagHelper(Container c, boolean border, int colSpace, int rowSpace) {
        d_c = c;
        d_colSpace = colSpace;
        d_rowSpace = rowSpace;
        if (!(c.getLayout() instanceof GridBagLayout))
            c.setLayout(new GridBagLayout());
        if (border && c instanceof JComponent)
            ((JComponent) c).setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    public void addRow(Object... items) {
        int col = 0;
        Component comp = null;
        GridBagConstraints g = null;
        for (Object item : items) {
            if (item instanceof String || item instanceof Component) {
                if (comp != null)
                    d_c.add(comp, g);
                comp = item instanceof String ? new guiLabel((String) item) : (Component) item;
                g = new GridBagConstraints(col, d_row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(d_row > 0 ? d_rowSpace : 0,
                                col > 0 ? d_colSpace : d_indent * INDENT, 0, 0), 0, 0);
                col++;
            } else if (g == null) {
                continue;
            } else if (item instanceof Integer) {
                int span = (Integer) item;
                g.gridwidth = span == 0 ? GridBagConstraints.REMAINDER : span;
                col = g.gridx + Math.max(span, 1);
            } else if (item instanceof Double) {
                g.weightx = (Double) item;
                g.fill = GridBagConstraints.HORIZONTAL;
            } else if (item instanceof double[]) {
                double[] w = (double[]) item;
                g.weightx = w[0];
                g.weighty = w.length > 1 ? w[1] : 0;
                g.fill = GridBagConstraints.BOTH;
            } else if (item instanceof Anchor) {
                g.anchor = ((Anchor) item).value;
            } else if (item instanceof Fill) {
                g.fill = ((Fill) item).value;
            }
        }
        if (comp != null)
            d_c.add(comp, g);
        d_row++;
    }

    /** A row indented one step more than the current rows. */
    public void addIdentRow(Object... items) {
        d_indent++;
        try {
            addRow(items);
        } finally {
            d_indent--;
        }
    }

    /** One component across the whole width. */
    public void addFilledRow(Object item) {
        addRow(item, 0, 1.0);
    }

    public void addTitle(String title) {
        addFilledRow(new TitleSeparator(title));
    }

    public void addSeparator() {
        addFilledRow(new JSeparator());
    }

    public void addRowSpace(int height) {
        addRow(Box.createVerticalStrut(height), 0);
    }

    public void indent() {
        d_indent++;
    }

    public void unindent() {
        d_indent = Math.max(0, d_indent - 1);
    }

    /** Ends the layout: the spare height goes below the last row. */
    public void finalizeRows() {
        d_c.add(Box.createGlue(), new GridBagConstraints(0, d_row, GridBagConstraints.REMAINDER, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        d_row++;
    }
}
