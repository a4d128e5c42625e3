// Stand-in for thunderheadeng.gui.tool.ToolToggleButton (library absent): written from its callers in obvalio.
package thunderheadeng.gui.tool;

import javax.swing.Action;
import javax.swing.JToggleButton;

/** Toolbar button that shows and selects one tool (icon only). */
public class ToolToggleButton extends JToggleButton {

    public ToolToggleButton(Action toolAction) {
        super(toolAction);
        if (getIcon() != null) setText("");
        setFocusable(false);
    }
}
