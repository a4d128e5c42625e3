/*
 * Provides shared color sources that map a document object to a display color and a colorbar
 * label. The material source reads the object's Material attributes, and the uniform source
 * returns the view's face color. The default source uses the object's Color attribute when defined
 * and otherwise delegates to the uniform source. Each equals tests only the class, so any two
 * instances of the same source compare equal.
 */
package obvalio.gui.modelview.displays;

import java.awt.Color;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.modelview.ModelView;

/**
 * Static color source singletons.
 * 
 */
public class ColorSources {
    // canonical instances
    public final static IColorSrc DEF_FACE_COLOR_SRC = new DefColorSrc();
    public final static IColorSrc UNIFORM_FACE_COLOR_SRC = new UniformColorSrc();
    public final static IColorSrc MAT_COLOR_SRC = new MatColorSrc();

    /**
     * Colors geometry based on material assignment.
     * 
     */
    public static class MatColorSrc implements IColorSrc {
        @Override
        public String getName() {
            return "Material";
        }

        @Override
        public Color get(ModelView mv, Object obj) {
            Attributes mat = getMaterial(mv, obj);
            // Here the material's Color value is stored as a java.awt.Color object, whereas
            // DefColorSrc parses a string.
            return (Color) mat.get("Color");
        }

        @Override
        public String toString(ModelView mv, Object obj) {
            Attributes mat = getMaterial(mv, obj);
            return mat.getString("TOUGH_MATNAME");
        }

        protected Attributes getMaterial(ModelView mv, Object obj) {
            // Both get and toString read the same Material attribute set through this helper.
            return (Attributes) mv.getDocument().getAttributes(obj).get("Material");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MatColorSrc;
        }
    }

    /**
     * Colors all the geometry the same. 
     */
    public static class UniformColorSrc implements IColorSrc {
        @Override
        public String getName() {
            return "Color Scheme";
        }

        @Override
        public Color get(ModelView mv, Object obj) {
            return mv.getColors().getColor(ObvaLioColors.FACE_COLOR);
        }

        @Override
        public String toString(ModelView mv, Object obj) {
            // A uniform color has no per-object meaning, so the colorbar label is empty.
            return "";
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UniformColorSrc;
        }
    }

    /**
     * Colors based on 'Color' attribute. Defaults to {@link UniformColorSrc}.
     */
    public static class DefColorSrc implements IColorSrc {
        @Override
        public String getName() {
            return "By Layer";
        }

        @Override
        public Color get(ModelView mv, Object obj) {
            Attributes a = mv.getDocument().getAttributes(obj);
            if (a != null && a.isDefinedHierarchy("Color")) {
                // Color.decode parses strings such as #FF0000 or 0xFF0000 into RGB and throws
                // NumberFormatException on malformed input.
                return Color.decode(a.getString("Color"));
            } else {
                // Objects without a Color attribute get the view's face color through the shared
                // uniform instance.
                return UNIFORM_FACE_COLOR_SRC.get(mv, obj);
            }
        }

        @Override
        public String toString(ModelView mv, Object obj) {
            return "";
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DefColorSrc;
        }
    }
}
