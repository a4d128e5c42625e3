// Stand-in for thunderheadeng.gui.GridBagUtil (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Adds a component to a GridBagLayout container in one call. Arguments follow GridBagConstraints:
 * gridx, gridy, gridwidth, gridheight, insets top, left, bottom, right, then fill, weightx,
 * weighty, anchor. Left out: fill NONE, weights 0, anchor WEST.
 */
public class GridBagUtil {

    public static void add(Container c, Component comp, int x, int y, int w, int h,
            int top, int left, int bottom, int right) {
        add(c, comp, x, y, w, h, top, left, bottom, right, GridBagConstraints.NONE, 0.0, 0.0);
    }

    public static void add(Container c, Component comp, int x, int y, int w, int h,
            int top, int left, int bottom, int right, int fill, double wx, double wy) {
        add(c, comp, x, y, w, h, top, left, bottom, right, fill, wx, wy, GridBagConstraints.WEST);
    }

    public static void add(Container c, Component comp, int x, int y, int w, int h,
            int top, int left, int bottom, int right, int fill, double wx, double wy, int anchor) {
        add(c, comp, new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill,
                new Insets(top, left, bottom, right), 0, 0));
    }

    public static void add(Container c, Component comp, GridBagConstraints gbc) {
        if (!(c.getLayout() instanceof GridBagLayout))
            c.setLayout(new GridBagLayout());
        c.add(comp, gbc.clone());
    }

    /** Adds a glue below and right of everything, so the contents keep to the top left. */
    public static void addGlue(Container c) {
        int[] end = end(c);
        add(c, Box.createGlue(), end[0], end[1], 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0);
    }

    /** Adds a glue right of everything on the first row, so the contents keep to the left. */
    public static void addHorizontalGlue(Container c) {
        int[] end = end(c);
        add(c, Box.createHorizontalGlue(), end[0], 0, 1, 1, 0, 0, 0, 0,
                GridBagConstraints.HORIZONTAL, 1.0, 0.0);
    }

    /** First free column and row after the cells used so far. */
    private static int[] end(Container c) {
        int[] end = { 0, 0 };
        if (c.getLayout() instanceof GridBagLayout) {
            GridBagLayout gbl = (GridBagLayout) c.getLayout();
            for (Component comp : c.getComponents()) {
                GridBagConstraints g = gbl.getConstraints(comp);
                end[0] = Math.max(end[0], Math.max(g.gridx, 0) + Math.max(g.gridwidth, 1));
                end[1] = Math.max(end[1], Math.max(g.gridy, 0) + Math.max(g.gridheight, 1));
            }
        }
        return end;
    }
}
