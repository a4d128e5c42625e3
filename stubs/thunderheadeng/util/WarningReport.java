// Stand-in for thunderheadeng.util.WarningReport (library absent): collects warnings and prints them as a table.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WarningReport<T extends IWarning>
{
    private final Class<T> d_type;
    private final int[] d_infoTypes;
    private final String[] d_descriptions;
    private final int d_sortColumn;
    private final List<T> d_warnings = new ArrayList<>();

    /** @param sortColumn index into infoTypes to sort the report by, or -1 to keep the order added */
    public WarningReport(Class<T> type, int[] infoTypes, String[] descriptions, int sortColumn)
    {
        d_type = type;
        d_infoTypes = infoTypes;
        d_descriptions = descriptions;
        d_sortColumn = sortColumn;
    }

    public void addWarning(T warning)
    {
        d_warnings.add(d_type.cast(warning));
    }

    public boolean isEmpty()
    {
        return d_warnings.isEmpty();
    }

    /** The warnings, sorted by the sort column if there is one. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<T> getWarnings()
    {
        List<T> list = new ArrayList<>(d_warnings);
        if (d_sortColumn >= 0 && d_sortColumn < d_infoTypes.length)
        {
            int col = d_infoTypes[d_sortColumn];
            list.sort((a, b) -> {
                Comparable x = a.getWarningInfo(col), y = b.getWarningInfo(col);
                if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                return x.compareTo(y);
            });
        }
        return Collections.unmodifiableList(list);
    }

    /** One line per warning: "description: value" pairs separated by tabs. */
    public String prepareReport()
    {
        StringBuilder sb = new StringBuilder();
        for (T w : getWarnings())
        {
            for (int i = 0; i < d_infoTypes.length; i++)
            {
                if (i > 0) sb.append('\t');
                String desc = i < d_descriptions.length ? d_descriptions[i] : "";
                sb.append(desc).append(": ").append(w.getWarningInfo(d_infoTypes[i]));
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
