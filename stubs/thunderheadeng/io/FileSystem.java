// Stand-in for thunderheadeng.io.FileSystem (library absent): names a file as a stream source.
package thunderheadeng.io;

import thunderheadeng.io.streamsrc.IStreamSrc;

public final class FileSystem
{
    public static final FileSystem INSTANCE = new FileSystem();

    private FileSystem() {}

    public IStreamSrc getStreamSrc(String path, int flags)
    {
        return new IStreamSrc() {};
    }
}
