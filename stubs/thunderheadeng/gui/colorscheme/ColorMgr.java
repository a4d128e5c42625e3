// Stand-in for thunderheadeng.gui.colorscheme.ColorMgr (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import thunderheadeng.util.TypedProp;

/**
 * Color schemes by name, one of them current. Changes of the current colors are sent to the
 * registered listeners. load/store keep the schemes in properties "ColorScheme.current",
 * "ColorScheme.count", "ColorScheme.<i>.name" and "ColorScheme.<i>.color.<key>" (RGB integer).
 */
public class ColorMgr {

    private static final String PREFIX = "ColorScheme.";

    private final Map<String, ColorScheme> d_schemes = new LinkedHashMap<>();
    private final List<ColorChangedListener> d_listeners = new ArrayList<>();
    private ColorScheme d_current = new ColorScheme("");

    public void addScheme(ColorScheme scheme) {
        d_schemes.put(scheme.getName(), scheme);
    }

    public void removeScheme(String name) {
        d_schemes.remove(name);
    }

    Collection<ColorScheme> getSchemes() {
        return new ArrayList<>(d_schemes.values());
    }

    ColorScheme getCurrentColorScheme() {
        return d_current;
    }

    public void setCurrentColorScheme(ColorScheme scheme) {
        d_current = scheme;
        fireColorChanged();
    }

    public Color getColor(TypedProp<Color> prop) {
        return d_current.getColor(prop);
    }

    /** Sets the color in the current scheme. */
    public void setColor(TypedProp<Color> prop, Color color) {
        d_current.setColor(prop, color);
        fireColorChanged();
    }

    public void addColorChangedListener(ColorChangedListener l) {
        if (!d_listeners.contains(l)) d_listeners.add(l);
    }

    public void removeColorChangedListener(ColorChangedListener l) {
        d_listeners.remove(l);
    }

    /** A copy of the listener list. */
    public Collection<ColorChangedListener> getListeners() {
        return new ArrayList<>(d_listeners);
    }

    protected void fireColorChanged() {
        ColorChangedEvent e = new ColorChangedEvent(this);
        for (ColorChangedListener l : new ArrayList<>(d_listeners)) {
            l.colorChanged(e);
        }
    }

    /** Reads schemes into the existing ones of the same name (or new ones) and the current name. */
    public void load(Properties props) {
        int n;
        try {
            n = Integer.parseInt(props.getProperty(PREFIX + "count", "0").trim());
        } catch (NumberFormatException e) {
            n = 0;
        }
        for (int i = 0; i < n; i++) {
            String name = props.getProperty(PREFIX + i + ".name");
            if (name == null) continue;
            ColorScheme scheme = d_schemes.get(name);
            if (scheme == null) {
                scheme = new ColorScheme(name);
                addScheme(scheme);
            }
            String colorPrefix = PREFIX + i + ".color.";
            for (String key : props.stringPropertyNames()) {
                if (!key.startsWith(colorPrefix)) continue;
                try {
                    scheme.d_colors.put(key.substring(colorPrefix.length()),
                        new Color(Integer.parseInt(props.getProperty(key).trim()), true));
                } catch (NumberFormatException e) {
                    // an unreadable entry keeps the scheme's own color
                }
            }
        }
        ColorScheme current = d_schemes.get(props.getProperty(PREFIX + "current"));
        if (current != null) d_current = current;
        fireColorChanged();
    }

    public void store(Properties props) {
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(PREFIX)) props.remove(key);
        }
        int i = 0;
        for (ColorScheme scheme : d_schemes.values()) {
            props.setProperty(PREFIX + i + ".name", scheme.getName());
            for (Map.Entry<String, Color> e : scheme.d_colors.entrySet()) {
                props.setProperty(PREFIX + i + ".color." + e.getKey(),
                    Integer.toString(e.getValue().getRGB()));
            }
            i++;
        }
        props.setProperty(PREFIX + "count", Integer.toString(i));
        props.setProperty(PREFIX + "current", d_current.getName());
    }
}
