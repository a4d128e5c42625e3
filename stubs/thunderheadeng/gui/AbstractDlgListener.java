// Stand-in for thunderheadeng.gui.AbstractDlgListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/** A DlgListener that ignores every button; subclasses override the ones they need. */
public abstract class AbstractDlgListener implements DlgListener {

    @Override
    public void okPressed() {
    }

    @Override
    public void applyPressed() {
    }

    @Override
    public void resetPressed() {
    }

    @Override
    public void cancelPressed() {
    }

    @Override
    public void closePressed() {
    }

    @Override
    public void helpPressed() {
    }

    @Override
    public void runPressed() {
    }

    /** Shows msg over the active window. */
    protected void showMessageBox(String msg) {
        JOptionPane.showMessageDialog(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), msg);
    }
}
