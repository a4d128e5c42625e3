// Stand-in for thunderheadeng.gui.LinkStatus (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.function.Consumer;

import javax.swing.JToggleButton;

/**
 * Keeps components enabled only while a toggle button is enabled and selected (or, inverted,
 * while it is not selected).
 */
public class LinkStatus {

    public static void link(JToggleButton toggle, Component... comps) {
        link(toggle, false, comps);
    }

    public static void link(JToggleButton toggle, boolean inverted, Component... comps) {
        link(toggle, inverted, on -> {
            for (Component c : comps)
                c.setEnabled(on);
        });
    }

    public static void link(JToggleButton toggle, ComponentGroup group) {
        link(toggle, false, group::setEnabled);
    }

    private static void link(JToggleButton toggle, boolean inverted, Consumer<Boolean> target) {
        Runnable update = () -> target.accept(toggle.isEnabled() && (toggle.isSelected() != inverted));
        toggle.addItemListener((ItemEvent e) -> update.run());
        toggle.addPropertyChangeListener("enabled", e -> update.run());
        update.run();
    }

    /** The check box enables button and both radio buttons; each radio button enables its own component. */
    public static void link2(JToggleButton check, Component button, JToggleButton radio1,
            Component comp1, JToggleButton radio2, Component comp2) {
        link(radio1, comp1);
        link(radio2, comp2);
        link(check, button, radio1, radio2);
    }
}
