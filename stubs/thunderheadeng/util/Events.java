// Stand-in for thunderheadeng.util.Events (library absent): change events delivered to registered observers.
package thunderheadeng.util;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A list of (changed object, change type) records. The application's instance hands each change, or
 * the changes gathered between pause() and resume(), to its observers as a new Events batch.
 */
public class Events implements IEventRecord
{
    /** Change type of a change reported without one. */
    public static final Object EVT_GENERAL = new Object();

    private static final class Rec
    {
        final Object obj;
        final Object type;

        Rec(Object obj, Object type)
        {
            this.obj = obj;
            this.type = type;
        }
    }

    private final boolean d_async;
    private final List<Rec> d_recs = new ArrayList<>();
    private final List<IEventObserver> d_observers = new ArrayList<>();
    private int d_paused;
    private boolean d_delivering;

    public Events()
    {
        this(false);
    }

    /** @param async deliver on the event dispatch thread later instead of at once */
    public Events(boolean async)
    {
        d_async = async;
    }

    public synchronized void addObserver(IEventObserver obs)
    {
        if (!d_observers.contains(obs)) d_observers.add(obs);
    }

    public synchronized void removeObserver(IEventObserver obs)
    {
        d_observers.remove(obs);
    }

    public void changed(Object obj)
    {
        changed(obj, EVT_GENERAL);
    }

    /** Records that obj (each element, if a Collection) changed with the given types. */
    public void changed(Object obj, Object... types)
    {
        synchronized (this)
        {
            if (types.length == 0) types = new Object[] { EVT_GENERAL };
            Collection<?> objs = obj instanceof Collection ? (Collection<?>) obj : Arrays.asList(obj);
            for (Object o : objs)
                for (Object t : types)
                    d_recs.add(new Rec(o, t));
        }
        if (d_paused == 0) fire();
    }

    public synchronized void pause()
    {
        d_paused++;
    }

    public void resume()
    {
        synchronized (this)
        {
            if (d_paused > 0) d_paused--;
        }
        if (d_paused == 0) fire();
    }

    private void fire()
    {
        synchronized (this)
        {
            // a change raised while delivering waits until that delivery ends
            if (d_delivering || d_recs.isEmpty()) return;
        }
        Runnable r = () -> {
            // an observer's handling may raise again a change it was told of (VectorDisp.update rebuilds the
            // Vectors it was told of): the changes that one delivery sets off are not delivered twice
            final List<Rec> delivered = new ArrayList<>();
            while (true)
            {
                final Events batch = new Events();
                final List<IEventObserver> observers;
                synchronized (this)
                {
                    d_recs.removeIf(n -> delivered.stream().anyMatch(o -> o.obj == n.obj && o.type == n.type));
                    if (d_delivering || d_paused > 0 || d_recs.isEmpty()) return;
                    batch.d_recs.addAll(d_recs);
                    d_recs.clear();
                    observers = new ArrayList<>(d_observers);
                    d_delivering = true;
                }
                delivered.addAll(batch.d_recs);
                try
                {
                    for (IEventObserver obs : observers)
                        obs.update(batch);
                }
                finally
                {
                    synchronized (this)
                    {
                        d_delivering = false;
                    }
                }
            }
        };
        if (d_async && !EventQueue.isDispatchThread())
            EventQueue.invokeLater(r);
        else
            r.run();
    }

    /** The changes of objects that are instances of one of the given classes. */
    public Events getEvents(Class<?> cls, Class<?>... more)
    {
        Events sub = new Events();
        for (Rec r : d_recs)
        {
            boolean match = cls.isInstance(r.obj);
            for (Class<?> c : more)
                match |= c.isInstance(r.obj);
            if (match) sub.d_recs.add(r);
        }
        return sub;
    }

    public boolean isAffected(Class<?> cls)
    {
        return getEvents(cls).isModified();
    }

    @Override
    public boolean isModified()
    {
        return !d_recs.isEmpty();
    }

    private static boolean isOneOf(Object type, Object types)
    {
        if (types instanceof Object[])
        {
            for (Object t : (Object[]) types)
                if (t == type) return true;
            return false;
        }
        return type == types;
    }

    @Override
    public boolean hasChangedObjs(Object... types)
    {
        for (Rec r : d_recs)
            if (isOneOf(r.type, types)) return true;
        return false;
    }

    public boolean containsChange(Object type)
    {
        return hasChangedObjs(type);
    }

    @Override
    public Set<?> getChangedObjs(Object type)
    {
        Set<Object> objs = new LinkedIdentityHashSet<>();
        for (Rec r : d_recs)
            if (isOneOf(r.type, type)) objs.add(r.obj);
        return objs;
    }

    @Override
    public Set<?> getChangedNotOfType(Object type)
    {
        Set<Object> objs = new LinkedIdentityHashSet<>();
        for (Rec r : d_recs)
            if (!isOneOf(r.type, type)) objs.add(r.obj);
        return objs;
    }

    @Override
    public boolean areChangesExclusiveTo(Object types)
    {
        for (Rec r : d_recs)
            if (!isOneOf(r.type, types)) return false;
        return true;
    }
}
