// Stand-in for thunderheadeng.gui.tool.ToolManager (library absent): written from its callers in obvalio.
package thunderheadeng.gui.tool;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * The tools of one surface, one of them current. The current tool gets the surface's mouse and
 * key events; each tool has an action (selected while it is current), a toolbar button and menu
 * items that make it current.
 */
public class ToolManager implements IDeviceManager {

    /** Told just before the current tool changes. */
    public interface ToolChangeListener {
        void toolWillChanged(Tool oldTool, Tool newTool);
    }

    private class ToolAction extends AbstractAction {
        private final Tool d_tool;

        ToolAction(Tool tool, String name, String tip, Icon icon) {
            super(name, icon);
            d_tool = tool;
            putValue(SHORT_DESCRIPTION, tip);
            putValue(SELECTED_KEY, Boolean.FALSE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setCurrentTool(d_tool);
        }
    }

    private final Component d_surface;
    private final Map<Tool, ToolAction> d_actions = new LinkedHashMap<>();
    private final Map<Tool, ToolToggleButton> d_buttons = new LinkedHashMap<>();
    private final List<ToolChangeListener> d_listeners = new ArrayList<>();
    private Tool d_current;

    public ToolManager(Component surface) {
        d_surface = surface;
    }

    public void addTool(Tool tool, String name, String tip, Icon icon) {
        ToolAction a = new ToolAction(tool, name, tip, icon);
        d_actions.put(tool, a);
        d_buttons.put(tool, new ToolToggleButton(a));
    }

    /** Removing the current tool leaves no tool current. */
    public void removeTool(Tool tool) {
        if (tool == d_current) setCurrentTool(null);
        d_actions.remove(tool);
        d_buttons.remove(tool);
    }

    public Tool getCurrentTool() {
        return d_current;
    }

    public void setCurrentTool(Tool tool) {
        if (tool == d_current) return;
        for (ToolChangeListener l : new ArrayList<>(d_listeners)) {
            l.toolWillChanged(d_current, tool);
        }
        if (d_current != null) {
            d_current.deactivate();
            d_surface.removeMouseListener(d_current);
            d_surface.removeMouseMotionListener(d_current);
            d_surface.removeMouseWheelListener(d_current);
            d_surface.removeKeyListener(d_current);
            if (d_actions.containsKey(d_current)) {
                d_actions.get(d_current).putValue(Action.SELECTED_KEY, Boolean.FALSE);
            }
        }
        d_current = tool;
        if (tool != null) {
            d_surface.addMouseListener(tool);
            d_surface.addMouseMotionListener(tool);
            d_surface.addMouseWheelListener(tool);
            d_surface.addKeyListener(tool);
            if (d_actions.containsKey(tool)) {
                d_actions.get(tool).putValue(Action.SELECTED_KEY, Boolean.TRUE);
            }
            tool.activate();
        }
        d_surface.repaint();
    }

    public Action getToolAction(Tool tool) {
        return d_actions.get(tool);
    }

    public ToolToggleButton getToolbarButton(Tool tool) {
        return d_buttons.get(tool);
    }

    /** A new radio menu item for the tool. */
    public JMenuItem getMenuItem(Tool tool) {
        return new JRadioButtonMenuItem(d_actions.get(tool));
    }

    public IDeviceManager getDevices() {
        return this;
    }

    public void addToolChangeListener(ToolChangeListener l) {
        d_listeners.add(l);
    }

    public void removeToolChangeListener(ToolChangeListener l) {
        d_listeners.remove(l);
    }
}
