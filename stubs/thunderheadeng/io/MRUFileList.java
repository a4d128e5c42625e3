// Stand-in for thunderheadeng.io.MRUFileList (library absent): most recently used files, kept in the preferences.
package thunderheadeng.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

public class MRUFileList
{
    private static final String PREFIX = "MRU.";
    private static final TypedProp<Integer> MAX = new TypedProp<>(PREFIX + "max", 4);
    private static final TypedProp<Integer> COUNT = new TypedProp<>(PREFIX + "count", 0);

    private final List<String> d_files = new ArrayList<>();
    private int d_max = MAX.def;

    public int getMaxEntries()
    {
        return d_max;
    }

    public void setMaxEntries(int max)
    {
        d_max = Math.max(0, max);
        trim();
    }

    /** Puts path first, removing an earlier entry for it. */
    public void add(String path)
    {
        d_files.remove(path);
        d_files.add(0, path);
        trim();
    }

    /** The paths, most recent first. */
    public List<String> getFiles()
    {
        return Collections.unmodifiableList(d_files);
    }

    private void trim()
    {
        while (d_files.size() > d_max)
            d_files.remove(d_files.size() - 1);
    }

    public void load(TeciProps props)
    {
        d_files.clear();
        d_max = Math.max(0, props.get(MAX));
        int n = props.get(COUNT);
        for (int i = 0; i < n; i++)
        {
            String s = props.getString(PREFIX + i, null);
            if (s != null && !s.isEmpty() && !d_files.contains(s)) d_files.add(s);
        }
        trim();
    }

    public void store(TeciProps props)
    {
        int old = props.get(COUNT);
        for (int i = d_files.size(); i < old; i++)
            props.remove(PREFIX + i);
        props.set(MAX, d_max);
        props.set(COUNT, d_files.size());
        for (int i = 0; i < d_files.size(); i++)
            props.setProperty(PREFIX + i, d_files.get(i));
    }
}
