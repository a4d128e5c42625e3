// Stand-in for thunderheadeng.gui.MenuBuilder (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Collects actions and separators for a popup menu. Separators are kept only between items, so
 * repeated, leading and trailing ones are dropped.
 */
public class MenuBuilder {

    private final List<Action> d_items = new ArrayList<>();

    public void add(Action action) {
        d_items.add(action);
    }

    public void addSeparator() {
        d_items.add(null);
    }

    public JPopupMenu buildPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        boolean separate = false;
        for (Action a : d_items) {
            if (a == null) {
                separate = menu.getComponentCount() > 0;
            } else {
                if (separate) menu.addSeparator();
                separate = false;
                menu.add(a);
            }
        }
        return menu;
    }
}
