// Stand-in for thunderheadeng.util.ClassLookup (library absent): maps classes to values, found through supertypes.
package thunderheadeng.util;

import java.util.HashMap;
import java.util.Map;

public class ClassLookup<T>
{
    private final Map<Class<?>, T> d_map = new HashMap<>();

    public void add(Class<?> cls, T val)
    {
        d_map.put(cls, val);
    }

    /** The value for cls, else for its nearest superclass, else for one of its interfaces; null if none. */
    public T find(Class<?> cls)
    {
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
        {
            T v = d_map.get(c);
            if (v != null) return v;
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
            for (Class<?> i : c.getInterfaces())
            {
                T v = find(i);
                if (v != null) return v;
            }
        return null;
    }
}
