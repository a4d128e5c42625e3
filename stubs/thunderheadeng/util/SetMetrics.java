// Stand-in for thunderheadeng.util.SetMetrics (library absent): a set that answers questions by member class.
package thunderheadeng.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetMetrics extends AbstractSet<Object>
{
    private final Set<Object> d_set;

    /** @param identity compare members by identity instead of equals */
    public SetMetrics(boolean identity)
    {
        d_set = identity ? new LinkedIdentityHashSet<>() : new LinkedHashSet<>();
    }

    @Override
    public boolean add(Object o)
    {
        return d_set.add(o);
    }

    @Override
    public boolean remove(Object o)
    {
        return d_set.remove(o);
    }

    @Override
    public boolean contains(Object o)
    {
        return d_set.contains(o);
    }

    @Override
    public void clear()
    {
        d_set.clear();
    }

    @Override
    public Iterator<Object> iterator()
    {
        return d_set.iterator();
    }

    @Override
    public int size()
    {
        return d_set.size();
    }

    /** A copy of the members that are instances of cls, in order. */
    @SuppressWarnings("unchecked")
    public <T> Set<T> filter(Class<T> cls)
    {
        Set<T> out = new LinkedHashSet<>();
        for (Object o : d_set)
            if (cls.isInstance(o)) out.add((T) o);
        return out;
    }

    /** The number of members that are instances of any of the classes. */
    public int getNum(Class<?>... classes)
    {
        int n = 0;
        for (Object o : d_set)
            for (Class<?> c : classes)
                if (c.isInstance(o))
                {
                    n++;
                    break;
                }
        return n;
    }

    /** True if there are members and all are instances of cls. */
    public boolean isExclusive(Class<?> cls)
    {
        return !d_set.isEmpty() && getNum(cls) == d_set.size();
    }

    /** True if there is exactly one member and it is an instance of cls. */
    public boolean isExclusiveSingle(Class<?> cls)
    {
        return d_set.size() == 1 && isExclusive(cls);
    }
}
