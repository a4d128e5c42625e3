// Stand-in for thunderheadeng.util.IObserver (library absent): told when an IObservable changes.
package thunderheadeng.util;

public interface IObserver
{
    void update(IObservable obs, Object arg);
}
