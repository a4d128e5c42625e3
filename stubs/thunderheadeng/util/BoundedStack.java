// Stand-in for thunderheadeng.util.BoundedStack (library absent): a stack that drops its oldest entry when full.
package thunderheadeng.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class BoundedStack<T>
{
    private final int d_max;
    private final Deque<T> d_items = new ArrayDeque<>();

    public BoundedStack(int max)
    {
        d_max = Math.max(1, max);
    }

    public void push(T item)
    {
        d_items.addLast(item);
        while (d_items.size() > d_max)
            d_items.removeFirst();
    }

    public T pop()
    {
        return d_items.removeLast();
    }

    public T peek()
    {
        return d_items.peekLast();
    }

    public int size()
    {
        return d_items.size();
    }

    public void clear()
    {
        d_items.clear();
    }

    /** The entries, oldest first. */
    public List<T> toList()
    {
        return new ArrayList<>(d_items);
    }
}
