// Stand-in for thunderheadeng.gui.colorscheme.ColorChooser (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;

/** Holds a color that the user edits through the button it makes. */
public class ColorChooser {

    private final ColorButton d_button = new ColorButton();

    public ColorChooser(Component parent, String title) {
        d_button.setToolTipText(title);
    }

    public JButton createEditorButton() {
        return d_button;
    }

    public Color getColor() {
        return d_button.getColor();
    }

    public void setColor(Color color) {
        d_button.setColor(color);
    }
}
