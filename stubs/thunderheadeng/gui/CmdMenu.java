// Stand-in for thunderheadeng.gui.CmdMenu (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Menu that refreshes its command items each time it opens. */
public class CmdMenu extends JMenu {

    public CmdMenu(String title) {
        super(title);
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                for (Component c : getMenuComponents()) {
                    if (c instanceof CmdMenuItem) ((CmdMenuItem)c).updateStatus();
                    if (c instanceof CmdCheckBoxMenuItem) ((CmdCheckBoxMenuItem)c).updateStatus();
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }
}
