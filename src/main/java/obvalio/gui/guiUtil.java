/*
 * Adds helpers for wiring Swing actions into menus and toolbars and registering each new item with
 * a status-bar tip handler. For a SelectableAction, a SelectableActionListener is also attached to
 * tie the component to the action. Icon loading is routed to the obvalio graphics folder through
 * the base class loader.
 */
package obvalio.gui;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.SelectableActionListener;
import thunderheadeng.gui.StatusBarTips;

public class guiUtil extends thunderheadeng.gui.guiUtil
{
    public static JMenuItem addMenuItemCk(JMenu menu, StatusBarTips tips,
                                        SelectableAction action)
    {
        JCheckBoxMenuItem ckitem = new JCheckBoxMenuItem(action);
        JMenuItem item = menu.add(ckitem);
        // Same wiring as attachActionListener, applied to the item the menu returns.
        attachActionListener(item, action);
        // tips is optional here; a null skips registration.
        if (tips != null) tips.addTrigger(item);
        return item;
    }
    
    public static JMenuItem addMenuItem(JMenu menu, StatusBarTips tips,
                                        Action action)
    {
        // JMenu.add(Action) creates the menu item from the action's name, icon and enabled state.
        JMenuItem item = menu.add(action);
        if (tips != null) tips.addTrigger(item);
        return item;
    }
    
    public static JToggleButton addToolbarItem(JToolBar toolbar, StatusBarTips tips,
                                        SelectableAction action)
    {
        JToggleButton item = new JToggleButton(action);
        // Clearing the text leaves the button showing only the action's icon.
        item.setText("");
        action.addPropertyChangeListener(
                                new SelectableActionListener(item,action));
        toolbar.add(item);
        // Unlike the menu helpers there is no null check, so tips must not be null.
        tips.addTrigger(item);
        return item;
    }
    
	public static ImageIcon loadObvalioIcon(String filename)
	{
		// filename is relative to the graphics folder, e.g. "a.png" becomes
		// "obvalio/gui/graphics/a.png".
		return thunderheadeng.gui.guiUtil.loadIcon("obvalio/gui/graphics/" + filename);
	}
    
    /**
     * Attach a SelectableActionListener to the action so that the linked
     * menu item, button, etc show the appropriate icons.
     */
    public static void attachActionListener(AbstractButton button, SelectableAction action)
    {
        action.addPropertyChangeListener(
                           new SelectableActionListener(button, action));
    }
}
