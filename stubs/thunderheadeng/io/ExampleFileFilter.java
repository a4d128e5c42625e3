// Stand-in for thunderheadeng.io.ExampleFileFilter (library absent): a file chooser filter by extension.
package thunderheadeng.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and files with one of the extensions (any case); with no extensions, every file. */
public class ExampleFileFilter extends FileFilter
{
    private final List<String> d_exts = new ArrayList<>();
    private String d_description;

    public ExampleFileFilter()
    {
        this(new String[0], null);
    }

    public ExampleFileFilter(String ext, String description)
    {
        this(new String[] { ext }, description);
    }

    public ExampleFileFilter(String[] exts, String description)
    {
        for (String e : exts)
            addExtension(e);
        d_description = description;
    }

    public void addExtension(String ext)
    {
        if (ext == null || ext.isEmpty()) return;
        String e = ext.startsWith(".") ? ext.substring(1) : ext;
        e = e.toLowerCase(Locale.ROOT);
        if (!d_exts.contains(e)) d_exts.add(e);
    }

    public String[] getFilters()
    {
        return d_exts.toArray(new String[0]);
    }

    public void setDescription(String description)
    {
        d_description = description;
    }

    @Override
    public boolean accept(File f)
    {
        if (f == null) return false;
        if (f.isDirectory() || d_exts.isEmpty()) return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && d_exts.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public String getDescription()
    {
        String d = d_description == null ? "" : d_description;
        if (d_exts.isEmpty()) return d;
        return d + " (*." + String.join(", *.", d_exts) + ")";
    }
}
