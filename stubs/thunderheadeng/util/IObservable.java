// Stand-in for thunderheadeng.util.IObservable (library absent): something observers can watch.
package thunderheadeng.util;

public interface IObservable
{
    /** @param invokeChanged also tell obs at once, as if a change had happened */
    void addObserver(IObserver obs, boolean invokeChanged);

    void deleteObserver(IObserver obs);
}
