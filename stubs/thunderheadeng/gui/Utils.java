// Stand-in for thunderheadeng.gui.Utils (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;

import javax.swing.JToolBar;

public class Utils {

    /** Tool bar buttons do not take the keyboard focus from the view. */
    public static void noToolBarFocus(JToolBar bar) {
        bar.setFocusable(false);
        for (Component c : bar.getComponents())
            c.setFocusable(false);
    }
}
