// Stand-in for thunderheadeng.gui.guiComboBox (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** Combo box that remembers whether the user changed its selection. */
public class guiComboBox<T> extends JComboBox<T> {

    boolean d_modified;

    public guiComboBox() {
        init();
    }

    public guiComboBox(T[] items) {
        super(items);
        init();
    }

    public guiComboBox(Collection<? extends T> items) {
        this();
        for (T item : items)
            addItem(item);
    }

    public guiComboBox(ComboBoxModel<T> model) {
        super(model);
        init();
    }

    private void init() {
        addActionListener(e -> {
            if (isPopupVisible() || isFocusOwner())
                d_modified = true;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        return (T) super.getSelectedItem();
    }

    public void add(T item) {
        addItem(item);
    }

    /** Replaces the items (the first becomes selected) without firing; the caller selects. */
    public void setItems(T[] items) {
        setModel(new DefaultComboBoxModel<>(items));
    }

    public void setItems(Collection<? extends T> items) {
        DefaultComboBoxModel<T> m = new DefaultComboBoxModel<>();
        for (T item : items)
            m.addElement(item);
        setModel(m);
    }

    public boolean isModified() {
        return d_modified;
    }

    /** True when something is selected (an editable box first takes its typed text). */
    public boolean validateData() {
        if (isEditable() && getEditor() != null)
            setSelectedItem(getEditor().getItem());
        return getSelectedItem() != null;
    }
}
