// Stand-in for thunderheadeng.gui.MRUMenu (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import thunderheadeng.io.MRUFileList;

/**
 * "Recent Files" submenu: one numbered item per entry of the list, most recent first. Choosing
 * one tells the listener; a file it opened moves to the top.
 */
public class MRUMenu extends JMenu {

    private final MRUFileList d_list;
    private final MRUListener d_listener;

    public MRUMenu(String title, MRUFileList list, MRUListener listener) {
        super(title);
        d_list = list;
        d_listener = listener;
        rebuild();
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                rebuild();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Puts filename at the top of the list. */
    public void usedFile(String filename) {
        d_list.add(filename);
        rebuild();
    }

    private void rebuild() {
        removeAll();
        List<String> files = d_list.getFiles();
        for (int i = 0; i < files.size(); i++) {
            final int index = i;
            final String file = files.get(i);
            JMenuItem item = new JMenuItem((i + 1) + " " + new File(file).getName());
            item.setToolTipText(file);
            if (i < 9) item.setMnemonic('1' + i);
            item.addActionListener(e -> {
                if (d_listener.itemSelected(index, file)) usedFile(file);
            });
            add(item);
        }
        setEnabled(!files.isEmpty());
    }
}
