// Stand-in for thunderheadeng.gui.CmdMenuItem (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JMenuItem;

/** Menu item that runs a command; CmdMenu refreshes its enabled state. */
public class CmdMenuItem extends JMenuItem {

    private final AbstractCommand d_cmd;

    public CmdMenuItem(AbstractCommand cmd) {
        super(cmd.getName(), cmd.getIcon());
        d_cmd = cmd;
        addActionListener(cmd);
    }

    public void updateStatus() {
        d_cmd.updateStatus();
        setEnabled(d_cmd.isEnabled());
    }
}
