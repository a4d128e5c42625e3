// Stand-in for thunderheadeng.util.FilterMgr (library absent): filters registered per class, with change events.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Each change is reported on the events as (this manager, the filtered class), so observers can ask
 * events.getEvents(FilterMgr.class).getChangedObjs(cls).contains(mgr).
 */
public class FilterMgr
{
    private final Events d_events;
    private final Map<Class<?>, List<Predicate<?>>> d_filters = new HashMap<>();

    public FilterMgr(Events events)
    {
        d_events = events;
    }

    public void registerFilter(Class<?> cls, Predicate<?> filter)
    {
        List<Predicate<?>> list = d_filters.computeIfAbsent(cls, c -> new ArrayList<>());
        if (!list.contains(filter)) list.add(filter);
        changed(cls);
    }

    public void removeFilter(Class<?> cls, Predicate<?> filter)
    {
        List<Predicate<?>> list = d_filters.get(cls);
        if (list == null) return;
        boolean removed = list.remove(filter);
        if (list.isEmpty()) d_filters.remove(cls);
        if (removed) changed(cls);
    }

    /** True if a filter registered for cls rejects everything. */
    public boolean isFilteringAllOf(Class<?> cls)
    {
        List<Predicate<?>> list = d_filters.get(cls);
        return list != null && list.contains(Filters.rejectAll());
    }

    public void reset()
    {
        List<Class<?>> classes = new ArrayList<>(d_filters.keySet());
        d_filters.clear();
        for (Class<?> c : classes)
            changed(c);
    }

    private void changed(Class<?> cls)
    {
        if (d_events != null) d_events.changed(this, cls);
    }
}
