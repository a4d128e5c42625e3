// Stand-in for thunderheadeng.gui.guiUtil (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.TypedProp;

public class guiUtil {

    /** Items for mutually exclusive actions: selecting one deselects the others. */
    public static void addMEMenuItems(JMenu menu, SelectableAction[] actions) {
        ButtonGroup g = new ButtonGroup();
        for (SelectableAction a : actions) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(a);
            g.add(item);
            menu.add(item);
        }
    }

    public static void addSelectableMenuItem(JMenu menu, SelectableAction action) {
        menu.add(new JCheckBoxMenuItem(action));
    }

    public static String escapeHTML(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Shortens text with "..." so that it fits the button's preferred width. */
    public static String formatText(HTMLBtn btn, String text) {
        FontMetrics fm = btn.getFontMetrics(btn.getFont());
        int room = btn.getPreferredSize().width - btn.getInsets().left - btn.getInsets().right - 4;
        if (room <= 0 || fm.stringWidth(text) <= room)
            return text;
        int n = text.length();
        while (n > 0 && fm.stringWidth(text.substring(0, n) + "...") > room)
            n--;
        return text.substring(0, n) + "...";
    }

    public static void group(AbstractButton... buttons) {
        ButtonGroup g = new ButtonGroup();
        for (AbstractButton b : buttons)
            g.add(b);
    }

    public static void link(JToggleButton toggle, Component... comps) {
        LinkStatus.link(toggle, comps);
    }

    /** An icon from the class path; an empty icon when there is none at that path. */
    public static ImageIcon loadIcon(String path) {
        URL url = guiUtil.class.getClassLoader().getResource(path);
        return url == null ? new ImageIcon() : new ImageIcon(url);
    }

    /** An icon of this library's own set (thunderheadeng/gui/graphics). */
    public static ImageIcon loadTeciIcon(String name) {
        return loadIcon("thunderheadeng/gui/graphics/" + name);
    }

    /**
     * Shows the property's value from ps in a check box or a combo box of Booleans. A value
     * missing from ps leaves the control as it is, unless hard, which then clears it.
     */
    public static void loadPref(IPropertySet ps, boolean hard, JComponent comp, TypedProp<Boolean> prop) {
        Boolean v = ps.get(prop);
        if (v == null && !hard)
            return;
        boolean on = v != null && v;
        if (comp instanceof AbstractButton)
            ((AbstractButton) comp).setSelected(on);
        else if (comp instanceof JComboBox)
            ((JComboBox<?>) comp).setSelectedItem(on);
    }

    /** A combo of Booleans shown by labels: first value and label, then further value, label pairs. */
    public static guiComboBox<Boolean> newCombo(boolean value, String label, Object[] more) {
        Map<Boolean, String> labels = new LinkedHashMap<>();
        labels.put(value, label);
        for (int i = 0; i + 1 < more.length; i += 2)
            labels.put((Boolean) more[i], String.valueOf(more[i + 1]));
        guiComboBox<Boolean> combo = new guiComboBox<>(labels.keySet());
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object v, int index,
                    boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, labels.get(v), index, selected, focus);
            }
        });
        return combo;
    }

    public static void showError(Object parent, String title, String msg, IOException e) {
        String text = (msg == null ? "" : msg + "\n") + e.getMessage();
        JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : null, text,
                title, JOptionPane.ERROR_MESSAGE);
    }
}
