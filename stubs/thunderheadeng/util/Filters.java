// Stand-in for thunderheadeng.util.Filters (library absent): stock predicates.
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Filters
{
    private static final Predicate<Object> ACCEPT_ALL = t -> true;
    /** One shared instance, so FilterMgr can recognise it. */
    private static final Predicate<Object> REJECT_ALL = t -> false;

    @SuppressWarnings("unchecked")
    public static <T> Predicate<T> acceptAll()
    {
        return (Predicate<T>) ACCEPT_ALL;
    }

    public static <T> Predicate<T> acceptAll(Class<T> cls)
    {
        return acceptAll();
    }

    @SuppressWarnings("unchecked")
    public static <T> Predicate<T> rejectAll()
    {
        return (Predicate<T>) REJECT_ALL;
    }

    public static <T> Predicate<T> and(Predicate<? super T> a, Predicate<? super T> b)
    {
        return t -> a.test(t) && b.test(t);
    }
}
