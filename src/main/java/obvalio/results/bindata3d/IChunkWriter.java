package obvalio.results.bindata3d;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for writing custom chunks to disk.
 */
public interface IChunkWriter {

    /**
     * Gets the chunk ID this object writes.
     *
     * @return The chunk ID this object writes.
     */
    int getChunkID();

    /**
     * Gets the chunk data size in bytes this object writes.
     *
     * @return The chunk data size in bytes this object writes.
     */
    long getChunkSize();

    /**
     * Writes the chunk data.
     *
     * @param os The output stream to write the chunk data to.
     * @throws IOException Thrown if an I/O error occurred while writing the chunk.
     */
    void writeChunk(OutputStream os) throws IOException;

}
