// Stand-in for thunderheadeng.io.streamsrc.IStreamSrc (library absent): something that opens an input stream.
package thunderheadeng.io.streamsrc;

import java.io.IOException;
import java.io.InputStream;

public interface IStreamSrc
{
    String getName();

    InputStream open() throws IOException;
}
