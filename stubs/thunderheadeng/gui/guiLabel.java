// Stand-in for thunderheadeng.gui.guiLabel (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

public class guiLabel extends JLabel {

    public guiLabel() {
    }

    public guiLabel(String text) {
        super(text);
    }

    public guiLabel(Icon icon) {
        super(icon);
    }
}
