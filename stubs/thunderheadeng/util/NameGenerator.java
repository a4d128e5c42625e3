// Stand-in for thunderheadeng.util.NameGenerator (library absent): makes unused names like "Region01".
package thunderheadeng.util;

import java.util.HashSet;
import java.util.Set;

public class NameGenerator
{
    private final String d_prefix;
    private final int d_digits;
    private final boolean d_space;
    private final Set<String> d_used = new HashSet<>();

    /**
     * @param digits minimum number of digits, zero padded
     * @param space put a space between prefix and number
     */
    public NameGenerator(String prefix, int digits, boolean space)
    {
        d_prefix = prefix;
        d_digits = Math.max(1, digits);
        d_space = space;
    }

    private String name(String base, int n)
    {
        return base + (d_space ? " " : "") + String.format("%0" + d_digits + "d", n);
    }

    public void registerName(String name)
    {
        if (name != null) d_used.add(name);
    }

    public void reset()
    {
        d_used.clear();
    }

    /** The prefix with the lowest number not yet registered. */
    public String generateName()
    {
        for (int n = 1;; n++)
        {
            String s = name(d_prefix, n);
            if (!d_used.contains(s)) return s;
        }
    }

    /** name itself if unused, else name with the lowest number that makes it unused. */
    public String generateValidName(String name)
    {
        if (name == null || name.isEmpty()) return generateName();
        if (!d_used.contains(name)) return name;
        for (int n = 2;; n++)
        {
            String s = name(name, n);
            if (!d_used.contains(s)) return s;
        }
    }
}
