// Stand-in for thunderheadeng.gui.CommandAction (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/** A Swing action with a name and an icon given as a class-path resource (empty for none). */
public abstract class CommandAction extends AbstractAction {

    public CommandAction(String name, String iconPath) {
        super(name);
        URL url = (iconPath == null || iconPath.isEmpty()) ? null
            : Application.findResource(iconPath);
        if (url != null) putValue(SMALL_ICON, new ImageIcon(url));
    }
}
