// Stand-in for thunderheadeng.gui.guiToolBar (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JToolBar;

public class guiToolBar extends JToolBar {

    public guiToolBar() {
        setFloatable(false);
    }
}
