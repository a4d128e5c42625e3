// Stand-in for thunderheadeng.util.ObservableProxy (library absent): observer list on behalf of an IObservable.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.List;

public class ObservableProxy implements IObservable
{
    private final IObservable d_owner;
    private final List<IObserver> d_observers = new ArrayList<>();

    public ObservableProxy(IObservable owner)
    {
        d_owner = owner;
    }

    @Override
    public synchronized void addObserver(IObserver obs, boolean invokeChanged)
    {
        if (!d_observers.contains(obs)) d_observers.add(obs);
        if (invokeChanged) obs.update(d_owner, null);
    }

    @Override
    public synchronized void deleteObserver(IObserver obs)
    {
        d_observers.remove(obs);
    }

    /** Marks the owner changed; with notify, tells every observer now and clears the mark. */
    public void setChanged(boolean notify)
    {
        List<IObserver> observers;
        synchronized (this)
        {
            if (!notify) return;
            observers = new ArrayList<>(d_observers);
        }
        for (IObserver obs : observers)
            obs.update(d_owner, null);
    }
}
