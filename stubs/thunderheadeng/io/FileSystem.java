// Stand-in for thunderheadeng.io.FileSystem (library absent): opens files by name, falling back to the classpath.
package thunderheadeng.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import thunderheadeng.io.streamsrc.IStreamSrc;

public final class FileSystem
{
    public static final FileSystem INSTANCE = new FileSystem();

    /** Flag bit: look on the classpath when no such file exists. */
    public static final int CLASSPATH = 2;

    private FileSystem() {}

    public IStreamSrc getStreamSrc(String path, int flags)
    {
        return new IStreamSrc()
        {
            @Override
            public String getName()
            {
                return path;
            }

            @Override
            public InputStream open() throws IOException
            {
                File f = new File(path);
                if (f.isFile()) return new FileInputStream(f);
                if ((flags & CLASSPATH) != 0)
                {
                    InputStream in = FileSystem.class.getClassLoader()
                        .getResourceAsStream(path.replace('\\', '/').replaceFirst("^/", ""));
                    if (in != null) return in;
                }
                throw new FileNotFoundException(path);
            }
        };
    }
}
