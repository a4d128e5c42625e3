// Stand-in for thunderheadeng.gui.colorscheme.ColorButton (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

import thunderheadeng.gui.guiPanel;

/** Button showing a color; clicking it picks a new one and tells the observers. */
public class ColorButton extends JButton {

    private final guiPanel.Comm d_comm = new guiPanel.Comm();
    private Color d_color = Color.white;

    public ColorButton() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(d_color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
                g.setColor(Color.black);
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            @Override
            public int getIconWidth() {
                return 32;
            }

            @Override
            public int getIconHeight() {
                return 14;
            }
        });
        addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Choose Color", d_color);
            if (c != null && !c.equals(d_color)) {
                setColor(c);
                d_comm.touch(this);
            }
        });
    }

    public Color getColor() {
        return d_color;
    }

    public void setColor(Color color) {
        d_color = color;
        repaint();
    }

    public void addObserver(Observer o) {
        d_comm.addObserver(o);
    }
}
