// Stand-in for thunderheadeng.io.BetterFileFilter (library absent): accepts files whose name starts with a prefix.
package thunderheadeng.io;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** For output files named by prefix rather than extension, e.g. FOFT or FOFT_001.csv. */
public class BetterFileFilter extends FileFilter
{
    private final String d_prefix;
    private final String d_description;

    public BetterFileFilter(String prefix, String description)
    {
        d_prefix = prefix.toUpperCase(Locale.ROOT);
        d_description = description;
    }

    @Override
    public boolean accept(File f)
    {
        return f != null && (f.isDirectory() || f.getName().toUpperCase(Locale.ROOT).startsWith(d_prefix));
    }

    @Override
    public String getDescription()
    {
        return d_description + " (" + d_prefix + "*)";
    }
}
