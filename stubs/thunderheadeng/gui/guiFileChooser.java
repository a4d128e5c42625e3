// Stand-in for thunderheadeng.gui.guiFileChooser (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File chooser that asks before overwriting and hands back the chosen path as a String. */
public class guiFileChooser extends JFileChooser {

    private boolean d_promptOverwrite = true;
    private FileFilter d_allSupported;

    public guiFileChooser() {
    }

    /** A chooser for files with this extension (without the dot). */
    public guiFileChooser(String extension, String description) {
        FileFilter f = new FileNameExtensionFilter(description + " (*." + extension + ")", extension);
        addChoosableFileFilter(f);
        setFileFilter(f);
    }

    /** False for names holding a character that file systems refuse: : * ? " < > | */
    public static boolean isFilenameLegal(String name) {
        return name != null && !name.isEmpty() && name.chars().noneMatch(ch -> ":*?\"<>|".indexOf(ch) >= 0);
    }

    public void setPromptOverwrite(boolean prompt) {
        d_promptOverwrite = prompt;
    }

    /** Adds (or removes) a filter that accepts what any of the other filters accepts. */
    public void setAllSupportedTypesFilterEnabled(boolean enabled) {
        if (d_allSupported != null)
            removeChoosableFileFilter(d_allSupported);
        d_allSupported = null;
        if (!enabled)
            return;
        FileFilter[] filters = getChoosableFileFilters();
        d_allSupported = new FileFilter() {
            @Override
            public boolean accept(File f) {
                for (FileFilter ff : filters)
                    if (ff.accept(f))
                        return true;
                return false;
            }

            @Override
            public String getDescription() {
                return "All Supported Types";
            }
        };
        addChoosableFileFilter(d_allSupported);
        setFileFilter(d_allSupported);
    }

    /** The chosen file's path; when saving, the selected filter's extension is added if missing. */
    public String getFilename() {
        File f = getSelectedFile();
        if (f == null)
            return null;
        String path = f.getAbsolutePath();
        if (getDialogType() == SAVE_DIALOG && getFileFilter() instanceof FileNameExtensionFilter
                && f.getName().indexOf('.') < 0)
            path += "." + ((FileNameExtensionFilter) getFileFilter()).getExtensions()[0];
        return path;
    }

    @Override
    public void approveSelection() {
        if (d_promptOverwrite && getDialogType() == SAVE_DIALOG && new File(getFilename()).exists()
                && JOptionPane.showConfirmDialog(this, getFilename() + " exists. Replace it?",
                        "Confirm Overwrite", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        super.approveSelection();
    }
}
