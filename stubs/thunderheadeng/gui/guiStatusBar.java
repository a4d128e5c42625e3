// Stand-in for thunderheadeng.gui.guiStatusBar (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Row of message panes; a negative width takes the spare room, others are fixed in pixels. */
public class guiStatusBar extends JPanel {

    private final JLabel[] d_panes;
    private guiStatusMessage d_statusMessage;

    public guiStatusBar() {
        this(new double[] { -1.0 });
    }

    public guiStatusBar(double[] widths) {
        super(new GridBagLayout());
        d_panes = new JLabel[widths.length];
        for (int i = 0; i < widths.length; i++) {
            JLabel l = new JLabel(" ");
            l.setBorder(BorderFactory.createLoweredBevelBorder());
            boolean fill = widths[i] < 0;
            if (!fill)
                l.setPreferredSize(new Dimension((int) widths[i], l.getPreferredSize().height));
            add(l, new GridBagConstraints(i, 0, 1, 1, fill ? 1.0 : 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
            d_panes[i] = l;
        }
    }

    public void setMessage(int pane, String msg) {
        d_panes[pane].setText(msg == null || msg.isEmpty() ? " " : msg);
    }

    public void clearMessages() {
        for (JLabel l : d_panes)
            l.setText(" ");
    }

    public void setStatusMessage(guiStatusMessage msg) {
        d_statusMessage = msg;
    }

    public guiStatusMessage getStatusMessage() {
        return d_statusMessage;
    }
}
