// Stand-in for thunderheadeng.geometry.objs.elem.Elements (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.elem;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import thunderheadeng.util.IPropertySet;

/** Per-vertex element sets attached to geometry (texture coordinate generators by channel name). */
public final class Elements {
    /** Element kind: surface orientation. */
    public static final class Orient {
    }

    /** Texture coordinate generators, channel name to generator. */
    public static final IPropertySet.Prop<Map> UV = new IPropertySet.Prop<>("uv", Collections.emptyMap());
    /** Generator value meaning "no texture coordinates". */
    public static final Object NO_UV = "no-uv";
    public static final IPropertySet NONE = new Set(true);

    private static final class Set implements IPropertySet, Serializable {
        private static final long serialVersionUID = 1L;
        private final Map<String, Object> d_vals = new HashMap<>();
        private final boolean d_fixed;

        Set(boolean fixed) {
            d_fixed = fixed;
        }

        @Override
        public <T> T get(Prop<T> key) {
            return d_vals.containsKey(key.key) ? (T) d_vals.get(key.key) : key.def;
        }

        @Override
        public <T> void setIfNotDefault(Prop<T> key, T val) {
            if (d_fixed)
                throw new UnsupportedOperationException("finalized elements");
            if (Objects.equals(val, key.def))
                d_vals.remove(key.key);
            else
                d_vals.put(key.key, val);
        }
    }

    /** A changeable copy. */
    public static IPropertySet copyOf(IPropertySet src) {
        Set s = new Set(false);
        if (src instanceof Set)
            s.d_vals.putAll(((Set) src).d_vals);
        return s;
    }

    /** A fixed copy. */
    public static IPropertySet finalizeElements(IPropertySet src) {
        Set s = new Set(true);
        if (src instanceof Set)
            s.d_vals.putAll(((Set) src).d_vals);
        return s;
    }

    /** Texture channels from (name, generator) pairs. */
    public static IPropertySet newElements(Object[] pairs) {
        Map<Object, Object> uv = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            uv.put(pairs[i], pairs[i + 1]);
        Set s = new Set(true);
        s.d_vals.put(UV.key, uv);
        return s;
    }
}
