// Stand-in for thunderheadeng.gui.SelectableAction (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.Action;

/** An action with an on/off state, shown by check box items and toggle buttons. */
public interface SelectableAction extends Action {

    boolean isSelected();

    void setSelected(boolean selected);
}
