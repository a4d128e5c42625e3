// Stand-in for thunderheadeng.gui.guiAction (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** A Swing action that can show the application's wait cursor while it works. */
public abstract class guiAction extends AbstractAction {

    public guiAction(String name) {
        super(name);
    }

    public guiAction(String name, Icon icon) {
        super(name, icon);
    }

    protected void beginWaitCursor() {
        if (Application.getApp() != null) Application.getApp().beginWaitCursor();
    }

    protected void endWaitCursor() {
        if (Application.getApp() != null) Application.getApp().endWaitCursor();
    }
}
