// Stand-in for thunderheadeng.gui.StatusBarTips (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Shows a tip in one field of a status bar while the mouse is over a trigger component and
 * clears it when the mouse leaves.
 */
public class StatusBarTips {

    private final guiStatusBar d_bar;
    private final int d_field;

    public StatusBarTips(guiStatusBar bar, int field) {
        d_bar = bar;
        d_field = field;
    }

    public void setTip(String tip) {
        if (d_bar != null) d_bar.setMessage(d_field, tip);
    }

    /** The tip is the action's long description, else its short one, else the tool tip. */
    public void addTrigger(AbstractButton button) {
        addTrigger(button, null);
    }

    public void addTrigger(JComponent comp, String tip) {
        comp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                String t = tip != null ? tip : tipOf(comp);
                setTip(t == null ? "" : t);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setTip("");
            }
        });
    }

    private static String tipOf(JComponent comp) {
        if (comp instanceof AbstractButton && ((AbstractButton)comp).getAction() != null) {
            Action a = ((AbstractButton)comp).getAction();
            Object t = a.getValue(Action.LONG_DESCRIPTION);
            if (t == null) t = a.getValue(Action.SHORT_DESCRIPTION);
            if (t != null) return t.toString();
        }
        return comp.getToolTipText();
    }
}
