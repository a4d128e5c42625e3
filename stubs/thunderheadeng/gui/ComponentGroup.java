// Stand-in for thunderheadeng.gui.ComponentGroup (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** Components shown, hidden, enabled and disabled together. */
public class ComponentGroup {

    private final List<Component> d_comps = new ArrayList<>();

    public ComponentGroup() {
    }

    public ComponentGroup(List<? extends Component> comps) {
        d_comps.addAll(comps);
    }

    public void add(Component c) {
        d_comps.add(c);
    }

    public void setVisible(boolean visible) {
        for (Component c : d_comps) c.setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        for (Component c : d_comps) c.setEnabled(enabled);
    }
}
