package obvalio.results.bindata3d;

import java.nio.ByteBuffer;

/**
 * Reads one chunk type; StreamingBD3D picks the reader by getChunkID and skips chunks with no
 * registered reader.
 */
public interface IChunkReader {

    /**
     * Gets the chunk ID this object reads.
     *
     * @return The chunk ID this object reads.
     */
    int getChunkID();

    /**
     * Reads the chunk data. The argument <var>chunkSize</var> must match the data that was written when the chunk data
     * was written.
     *
     * @param chunkSize The chunk data size in bytes.
     * @param buffer The data buffer to read the chunk data from.
     */
    void readChunk(long chunkSize, ByteBuffer buffer);

}
