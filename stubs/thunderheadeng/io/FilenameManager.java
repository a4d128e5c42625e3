// Stand-in for thunderheadeng.io.FilenameManager (library absent): file names by file type, and file choosers.
package thunderheadeng.io;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import thunderheadeng.gui.guiFileChooser;

/**
 * Keeps the current file name of each registered file type (e.g. "sim") and the folder last
 * used in a chooser. Chooser filters are given as pairs {extension, description, ...}; a null
 * or empty extension means any file.
 */
public class FilenameManager
{
    private final Map<String, FileFilter> d_types = new HashMap<>();
    private final Map<String, String> d_names = new HashMap<>();
    private File d_dir;

    public FilenameManager()
    {
        this(null);
    }

    public FilenameManager(File dir)
    {
        d_dir = dir;
    }

    public void addFileType(String type, FileFilter filter)
    {
        d_types.put(type, filter);
    }

    public void setFilename(String type, String name)
    {
        if (name == null) d_names.remove(type);
        else d_names.put(type, name);
    }

    /** The current name for the type, or null. */
    public String getFilename(String type)
    {
        return d_names.get(type);
    }

    /**
     * With check 0, asks for a file of the type (to open when save is 0, to save to when it is 1),
     * starting at the current name, and keeps the choice as the type's name; null if cancelled.
     * With check above 0, the current name, or null if the file does not exist.
     */
    public String getFilename(String type, int check, int save)
    {
        String name = d_names.get(type);
        if (check == 0)
        {
            guiFileChooser fc = getFileChooser(name == null ? null : new File(name), new String[0]);
            FileFilter filter = d_types.get(type);
            if (filter != null)
            {
                fc.addChoosableFileFilter(filter);
                fc.setFileFilter(filter);
            }
            int rc = save == 1 ? fc.showSaveDialog(null) : fc.showOpenDialog(null);
            File f = rc == JFileChooser.APPROVE_OPTION ? chosen(fc) : null;
            if (f == null) return null;
            name = (save == 1 ? withExtension(fc, f) : f).getPath();
            setFilename(type, name);
            return name;
        }
        if (name == null) return null;
        return new File(name).isFile() ? name : null;
    }

    /** Replaces the extension of name (adds one if there is none). */
    public static String changeExtension(String name, String ext)
    {
        int dot = extensionDot(name);
        String base = dot < 0 ? name : name.substring(0, dot);
        return ext == null || ext.isEmpty() ? base : base + "." + ext;
    }

    /** {name without extension, extension} of a file name; the extension is "" if there is none. */
    public static String[] splitFilename(String name)
    {
        int dot = extensionDot(name);
        if (dot < 0) return new String[] { name, "" };
        return new String[] { name.substring(0, dot), name.substring(dot + 1) };
    }

    private static int extensionDot(String name)
    {
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > sep + 1 ? dot : -1;
    }

    public guiFileChooser getFileChooser()
    {
        return getFileChooser(null, null, new String[0]);
    }

    public guiFileChooser getFileChooser(String[] filters)
    {
        return getFileChooser(null, null, filters);
    }

    public guiFileChooser getFileChooser(File file, String[] filters)
    {
        return getFileChooser(null, file, filters);
    }

    public guiFileChooser getFileChooser(String title, File file, String[] filters)
    {
        guiFileChooser fc = new guiFileChooser();
        if (title != null) fc.setDialogTitle(title);
        if (d_dir != null) fc.setCurrentDirectory(d_dir);
        FileFilter first = null;
        for (int i = 0; i + 1 < filters.length; i += 2)
        {
            FileFilter f = new ExampleFileFilter(filters[i], filters[i + 1]);
            fc.addChoosableFileFilter(f);
            if (first == null) first = f;
        }
        if (first != null) fc.setFileFilter(first);
        if (file != null) fc.setSelectedFile(file);
        return fc;
    }

    /** Asks for a file to open; null if cancelled. */
    public File getOpenFile(Component parent, String[] filters)
    {
        guiFileChooser fc = getFileChooser(filters);
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        return chosen(fc);
    }

    /** Asks for a file to save to, adding the filter's extension if the name has none; null if cancelled. */
    public File getSaveFile(Component parent, File file, String[] filters)
    {
        guiFileChooser fc = getFileChooser(file, filters);
        if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File f = chosen(fc);
        return f == null ? null : withExtension(fc, f);
    }

    private static File withExtension(JFileChooser fc, File f)
    {
        if (fc.getFileFilter() instanceof ExampleFileFilter && splitFilename(f.getName())[1].isEmpty())
        {
            String[] exts = ((ExampleFileFilter) fc.getFileFilter()).getFilters();
            if (exts.length > 0) f = new File(f.getPath() + "." + exts[0]);
        }
        return f;
    }

    private File chosen(JFileChooser fc)
    {
        File f = fc.getSelectedFile();
        if (f != null && f.getParentFile() != null) d_dir = f.getParentFile();
        return f;
    }
}
