// Stand-in for thunderheadeng.gui.guiRadioButton (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JRadioButton;

public class guiRadioButton extends JRadioButton {

    public guiRadioButton(String text) {
        super(text);
    }

    public guiRadioButton(String text, boolean selected) {
        super(text, selected);
    }
}
