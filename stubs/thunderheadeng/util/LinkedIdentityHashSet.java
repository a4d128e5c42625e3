// Stand-in for thunderheadeng.util.LinkedIdentityHashSet (library absent): an identity Set keeping insertion order.
package thunderheadeng.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedIdentityHashSet<T> extends AbstractSet<T>
{
    /** Key wrapper using the element's identity. */
    private static final class Key
    {
        final Object obj;

        Key(Object obj)
        {
            this.obj = obj;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Key && ((Key) o).obj == obj;
        }

        @Override
        public int hashCode()
        {
            return System.identityHashCode(obj);
        }
    }

    private final Map<Key, T> d_map = new LinkedHashMap<>();

    @Override
    public boolean add(T t)
    {
        Key k = new Key(t);
        if (d_map.containsKey(k)) return false;
        d_map.put(k, t);
        return true;
    }

    @Override
    public boolean remove(Object o)
    {
        Key k = new Key(o);
        if (!d_map.containsKey(k)) return false;
        d_map.remove(k);
        return true;
    }

    @Override
    public boolean contains(Object o)
    {
        return d_map.containsKey(new Key(o));
    }

    @Override
    public void clear()
    {
        d_map.clear();
    }

    @Override
    public Iterator<T> iterator()
    {
        return d_map.values().iterator();
    }

    @Override
    public int size()
    {
        return d_map.size();
    }
}
