/*
 * Shared behaviour for dialog panels that can reject their input. Warnings open over the window
 * that holds the panel. requestFocusHack defers the focus request so it runs after the current
 * event and after any message box has closed.
 */
package obvalio.gui;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import thunderheadeng.gui.guiPanel;

/**
 * A panel of a dialog that commits its fields. The dialog first checks the panel through
 * validateData(boolean, boolean), which subclasses extend, and then calls saveData() to copy the
 * values into the model.
 */
public abstract class SavePanel extends guiPanel
{
    public SavePanel()
    {
        super();
    }

    /** Copies the panel's values into the model; called only after validateData has passed. */
    public abstract void saveData();

    protected void showMessageBox(String msg)
    {
        // Parented to the panel's window so the warning stays centred over the dialog rather than
        // the screen.
        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), msg, "Invalid Entry",
                JOptionPane.WARNING_MESSAGE);
    }

    /** Asks for focus after the current event, so a message box shown first does not take it back. */
    protected void requestFocusHack()
    {
        SwingUtilities.invokeLater(() -> requestFocus());
    }
}
