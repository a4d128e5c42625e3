// Stand-in for thunderheadeng.gui.guiPanel (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import thunderheadeng.gui.table.guiTable;

/** A panel whose fields are validated together; d_comm tells observers that its data changed. */
public class guiPanel extends JPanel {

    /** Change notifier: touch(arg) tells every observer; as an Observer it passes changes on. */
    public static class Comm extends Observable implements Observer {
        public void touch(Object arg) {
            setChanged();
            notifyObservers(arg);
        }

        @Override
        public void update(Observable o, Object arg) {
            touch(arg);
        }
    }

    /** Validate option: the child is checked only while it is visible (e.g. a card). */
    public static final int VALIDATE_IF_VISIBLE = 1;

    protected final Comm d_comm = new Comm();
    private final Map<Component, Integer> d_validateOpts = new HashMap<>();
    private boolean d_modified;

    public guiPanel() {
        this(new BorderLayout());
    }

    public guiPanel(LayoutManager layout) {
        super(layout);
    }

    public Comm getComm() {
        return d_comm;
    }

    public void addObserver(Observer o) {
        d_comm.addObserver(o);
    }

    public void removeObserver(Observer o) {
        d_comm.deleteObserver(o);
    }

    public void setValidateOptions(Component child, int options) {
        d_validateOpts.put(child, options);
    }

    public boolean isModified() {
        return d_modified || anyModified(this);
    }

    /** Clearing the flag also clears it on every field below this panel. */
    public void setModified(boolean modified) {
        d_modified = modified;
        if (!modified)
            clearModified(this);
    }

    static void clearModified(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof guiPanel) ((guiPanel) child).setModified(false);
            else if (child instanceof guiField) ((guiField) child).setModified(false);
            else if (child instanceof guiCheckBox) ((guiCheckBox) child).d_modified = false;
            else if (child instanceof guiComboBox) ((guiComboBox<?>) child).d_modified = false;
            else if (child instanceof guiMultiStateCheckBox) ((guiMultiStateCheckBox) child).d_modified = false;
            else if (child instanceof guiTable) ((guiTable) child).setModified(false);
            else if (child instanceof Container) clearModified((Container) child);
        }
    }

    /** Checks every enabled field below this panel; stops at the first one that is refused. */
    public boolean validateData(boolean showErrors, boolean takeFocus) {
        return validateChildren(this, d_validateOpts, showErrors, takeFocus);
    }

    static boolean validateChildren(Container c, Map<Component, Integer> opts, boolean showErrors,
            boolean takeFocus) {
        for (Component child : c.getComponents()) {
            Integer opt = opts.get(child);
            // A hidden child (e.g. a card not shown) is skipped unless options say otherwise;
            // tab pages are all checked, as their dialog saves them all.
            if (!child.isVisible() && !(c instanceof javax.swing.JTabbedPane)
                    && (opt == null || (opt & VALIDATE_IF_VISIBLE) != 0))
                continue;
            if (!child.isEnabled())
                continue;
            boolean ok;
            if (child instanceof guiPanel)
                ok = ((guiPanel) child).validateData(showErrors, takeFocus);
            else if (child instanceof guiField)
                ok = ((guiField) child).validateData(showErrors, takeFocus);
            else if (child instanceof guiTFWithButton)
                ok = ((guiTFWithButton) child).validateData(showErrors, takeFocus);
            else if (child instanceof thunderheadeng.gui.table.guiTable)
                ok = ((thunderheadeng.gui.table.guiTable) child).validateData(showErrors, takeFocus);
            else if (child instanceof Container)
                ok = validateChildren((Container) child, opts, showErrors, takeFocus);
            else
                ok = true;
            if (!ok)
                return false;
        }
        return true;
    }

    static boolean anyModified(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof guiPanel ? ((guiPanel) child).isModified()
                    : child instanceof guiField ? ((guiField) child).isModified()
                    : child instanceof guiCheckBox ? ((guiCheckBox) child).isModified()
                    : child instanceof guiComboBox ? ((guiComboBox<?>) child).isModified()
                    : child instanceof guiMultiStateCheckBox ? ((guiMultiStateCheckBox) child).isModified()
                    : child instanceof guiTFWithButton ? ((guiTFWithButton) child).isModified()
                    : child instanceof guiTable ? ((guiTable) child).isModified()
                    : child instanceof Container && anyModified((Container) child))
                return true;
        }
        return false;
    }

    protected void showMessageBox(String msg) {
        guiDialog.showInvalidEntryMessage(this, msg);
    }

    public void beginWaitCursor(boolean wait) {
        setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void endWaitCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
