// Stand-in for thunderheadeng.io.CopyFile (library absent): copies a file.
package thunderheadeng.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CopyFile
{
    /** Copies src to dest, replacing dest. */
    public static void copy(File src, File dest) throws IOException
    {
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
