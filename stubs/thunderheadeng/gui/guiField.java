// Stand-in for thunderheadeng.gui.guiField (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Text field that checks its entry: check(text) returns an error message, or null when it is good. */
public abstract class guiField extends JTextField {

    private boolean d_modified;
    private boolean d_setting;
    private boolean d_autoValidate;

    protected guiField() {
        super(8);
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { edited(); }
            public void removeUpdate(DocumentEvent e) { edited(); }
            public void changedUpdate(DocumentEvent e) { edited(); }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (d_autoValidate && !e.isTemporary())
                    validateData(true, false);
            }
        });
    }

    private void edited() {
        if (!d_setting)
            d_modified = true;
    }

    /** Sets the text from program data; the field then counts as not modified. */
    protected void setTextQuietly(String text) {
        d_setting = true;
        try {
            setText(text);
        } finally {
            d_setting = false;
        }
        d_modified = false;
    }

    protected abstract String check(String text);

    public boolean validateData(boolean showErrors, boolean takeFocus) {
        String err = check(getText().trim());
        if (err == null)
            return true;
        if (showErrors)
            showMessageBox(err);
        if (takeFocus) {
            requestFocusInWindow();
            selectAll();
        }
        return false;
    }

    public boolean validateData() {
        return validateData(true, true);
    }

    public boolean isModified() {
        return d_modified;
    }

    public void setModified(boolean modified) {
        d_modified = modified;
    }

    public void setAutoValidate(boolean autoValidate) {
        d_autoValidate = autoValidate;
    }

    public void showMessageBox(String msg) {
        guiDialog.showInvalidEntryMessage(this, msg);
    }
}
