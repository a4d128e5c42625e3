// Stand-in for thunderheadeng.util.IEventObserver (library absent): receives batches of change events.
package thunderheadeng.util;

public interface IEventObserver
{
    void update(Events events);
}
