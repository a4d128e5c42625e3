/*
 * White, opaque panel with a one-pixel black border that shows its caption left-aligned, used as a
 * title strip above editor panels.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.border.LineBorder;

import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class HeaderLabel extends guiPanel {

    public HeaderLabel(String caption) {
        setBorder(new LineBorder(Color.black, 1, false));
        setOpaque(true);
        setBackground(Color.white);
        guiLabel lb = new guiLabel(caption);
        setLayout(new BorderLayout());
        add(lb, BorderLayout.WEST);
    }

}
