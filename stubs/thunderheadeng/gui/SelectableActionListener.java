// Stand-in for thunderheadeng.gui.SelectableActionListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/** Keeps a button's selected state in step with a SelectableAction's. */
public class SelectableActionListener implements PropertyChangeListener {

    private final AbstractButton d_button;
    private final SelectableAction d_action;

    public SelectableActionListener(AbstractButton button, SelectableAction action) {
        d_button = button;
        d_action = action;
        button.setSelected(action.isSelected());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        d_button.setSelected(d_action.isSelected());
    }
}
