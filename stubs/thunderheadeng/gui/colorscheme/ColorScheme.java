// Stand-in for thunderheadeng.gui.colorscheme.ColorScheme (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import thunderheadeng.util.TypedProp;

/** A named set of colors keyed by property name. */
public class ColorScheme {

    private final String d_name;
    final Map<String, Color> d_colors = new LinkedHashMap<>();

    public ColorScheme(String name) {
        d_name = name;
    }

    public String getName() {
        return d_name;
    }

    public void setColor(TypedProp<Color> prop, Color color) {
        d_colors.put(prop.key, color);
    }

    /** This scheme's color for prop, else prop's default. */
    Color getColor(TypedProp<Color> prop) {
        Color c = d_colors.get(prop.key);
        return c != null ? c : prop.def;
    }
}
