// Stand-in for thunderheadeng.gui.colorscheme.ColorMgrMenu (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** A menu with one radio item per scheme of a ColorMgr; choosing one makes it current. */
public class ColorMgrMenu extends JMenu {

    public ColorMgrMenu(String title, ColorMgr mgr) {
        super(title);
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                removeAll();
                ButtonGroup group = new ButtonGroup();
                for (ColorScheme scheme : mgr.getSchemes()) {
                    JRadioButtonMenuItem item = new JRadioButtonMenuItem(scheme.getName(),
                        scheme == mgr.getCurrentColorScheme());
                    item.addActionListener(a -> mgr.setCurrentColorScheme(scheme));
                    group.add(item);
                    add(item);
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
