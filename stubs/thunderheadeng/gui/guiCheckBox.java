// Stand-in for thunderheadeng.gui.guiCheckBox (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JCheckBox;

/** Check box that remembers whether the user has clicked it. */
public class guiCheckBox extends JCheckBox {

    boolean d_modified;

    public guiCheckBox(String text) {
        this(text, false);
    }

    public guiCheckBox(String text, boolean selected) {
        super(text, selected);
        addActionListener(e -> d_modified = true);
    }

    public boolean isModified() {
        return d_modified;
    }
}
