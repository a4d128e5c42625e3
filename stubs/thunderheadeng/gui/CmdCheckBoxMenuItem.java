// Stand-in for thunderheadeng.gui.CmdCheckBoxMenuItem (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JCheckBoxMenuItem;

/** Check box item that runs a command and shows its isSelected() state. */
public class CmdCheckBoxMenuItem extends JCheckBoxMenuItem {

    private final AbstractCommand d_cmd;

    public CmdCheckBoxMenuItem(AbstractCommand cmd) {
        super(cmd.getName(), cmd.getIcon());
        d_cmd = cmd;
        setSelected(cmd.isSelected());
        addActionListener(e -> {
            cmd.execute();
            setSelected(cmd.isSelected());
        });
    }

    public void updateStatus() {
        d_cmd.updateStatus();
        setEnabled(d_cmd.isEnabled());
        setSelected(d_cmd.isSelected());
    }
}
