// Stand-in for thunderheadeng.util.ListMap (library absent): a Map that keeps insertion order.
package thunderheadeng.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ListMap<K, V> extends LinkedHashMap<K, V>
{
    private static final long serialVersionUID = 1L;

    public ListMap()
    {
    }

    public ListMap(Map<? extends K, ? extends V> map)
    {
        super(map == null ? Map.of() : map);
    }
}
