// Stand-in for thunderheadeng.util.IdentityHashSet (library absent): a Set comparing elements by identity.
package thunderheadeng.util;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class IdentityHashSet<T> extends AbstractSet<T>
{
    private final Map<T, Boolean> d_map = new IdentityHashMap<>();

    @Override
    public boolean add(T t)
    {
        return d_map.put(t, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object o)
    {
        return d_map.remove(o) != null;
    }

    @Override
    public boolean contains(Object o)
    {
        return d_map.containsKey(o);
    }

    @Override
    public void clear()
    {
        d_map.clear();
    }

    @Override
    public Iterator<T> iterator()
    {
        return d_map.keySet().iterator();
    }

    @Override
    public int size()
    {
        return d_map.size();
    }
}
