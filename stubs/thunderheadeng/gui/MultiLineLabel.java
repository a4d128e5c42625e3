// Stand-in for thunderheadeng.gui.MultiLineLabel (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** Read-only wrapped text that looks like a label. */
public class MultiLineLabel extends JTextArea {

    public MultiLineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
    }
}
