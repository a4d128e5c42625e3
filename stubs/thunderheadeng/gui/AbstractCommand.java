// Stand-in for thunderheadeng.gui.AbstractCommand (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A named command. execute() clears the break flag; a subclass sets d_breakCommandChain to tell
 * the caller that the command was refused and later steps must not run.
 */
public abstract class AbstractCommand implements ActionListener {

    protected boolean d_breakCommandChain;

    private final String d_name;
    private final Icon d_icon;

    /** iconPath is a class-path resource; null, empty or missing gives no icon. */
    public AbstractCommand(String name, String iconPath) {
        d_name = name;
        URL url = (iconPath == null || iconPath.isEmpty()) ? null
            : Application.findResource(iconPath);
        d_icon = url == null ? null : new ImageIcon(url);
    }

    public String getName() {
        return d_name;
    }

    public Icon getIcon() {
        return d_icon;
    }

    public void execute() {
        d_breakCommandChain = false;
    }

    public boolean breakCommandChain() {
        return d_breakCommandChain;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelected() {
        return false;
    }

    /** Refreshes isEnabled()/isSelected() before a menu shows the command. */
    public void updateStatus() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        execute();
    }
}
