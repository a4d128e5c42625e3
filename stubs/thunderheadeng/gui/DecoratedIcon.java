// Stand-in for thunderheadeng.gui.DecoratedIcon (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon with a small decoration drawn over one corner: 0 top left, 1 top right, 2 bottom left,
 * 3 bottom right.
 */
public class DecoratedIcon implements Icon {

    private final Icon d_base;
    private final Icon d_decoration;
    private final int d_corner;

    public DecoratedIcon(Icon base, Icon decoration, int corner) {
        d_base = base;
        d_decoration = decoration;
        d_corner = corner;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        d_base.paintIcon(c, g, x, y);
        if (d_decoration == null) return;
        int dx = (d_corner & 1) != 0 ? getIconWidth() - d_decoration.getIconWidth() : 0;
        int dy = (d_corner & 2) != 0 ? getIconHeight() - d_decoration.getIconHeight() : 0;
        d_decoration.paintIcon(c, g, x + dx, y + dy);
    }

    @Override
    public int getIconWidth() {
        return d_base.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return d_base.getIconHeight();
    }
}
