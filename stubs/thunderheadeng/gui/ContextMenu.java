// Stand-in for thunderheadeng.gui.ContextMenu (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Builds popup menus from actions; a null action is a separator. */
public class ContextMenu {

    public static JPopupMenu menuFromActions(Action[] actions, StatusBarTips tips) {
        JPopupMenu menu = new JPopupMenu();
        for (Action a : actions) {
            if (a == null) {
                menu.addSeparator();
            } else {
                JMenuItem item = menu.add(a);
                if (tips != null) tips.addTrigger(item);
            }
        }
        return menu;
    }
}
