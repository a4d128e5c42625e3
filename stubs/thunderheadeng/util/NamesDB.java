// Stand-in for thunderheadeng.util.NamesDB (library absent): one NameGenerator per object type.
package thunderheadeng.util;

import java.util.HashMap;
import java.util.Map;

public class NamesDB
{
    private final Map<Class<?>, NameGenerator> d_gens = new HashMap<>();

    public void registerType(Class<?> cls, NameGenerator gen)
    {
        d_gens.put(cls, gen);
    }

    /** The generator for cls or its nearest registered superclass; null if none. */
    public NameGenerator getNames(Class<?> cls)
    {
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
        {
            NameGenerator g = d_gens.get(c);
            if (g != null) return g;
        }
        return null;
    }
}
