// Stand-in for thunderheadeng.io.SearchableFile (library absent): buffered random-access reading of text output files.
package thunderheadeng.io;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Bytes are read as ISO-8859-1 characters. */
public class SearchableFile implements Closeable
{
    private final RandomAccessFile d_raf;
    private final long d_length;
    private final byte[] d_buf = new byte[1 << 16];
    private long d_bufStart;
    private int d_bufLen;
    private long d_pos;

    public SearchableFile(String path, String mode) throws FileNotFoundException
    {
        this(new File(path), mode);
    }

    public SearchableFile(File file, String mode) throws FileNotFoundException
    {
        d_raf = new RandomAccessFile(file, mode);
        d_length = file.length();
    }

    @Override
    public void close() throws IOException
    {
        d_raf.close();
    }

    public long length()
    {
        return d_length;
    }

    public long getFilePointer() throws IOException
    {
        return d_pos;
    }

    public void seek(long pos) throws IOException
    {
        if (pos < 0) throw new IOException("Negative seek offset");
        d_pos = pos;
    }

    /** The next byte, or -1 at the end. */
    private int read() throws IOException
    {
        if (d_pos < d_bufStart || d_pos >= d_bufStart + d_bufLen)
        {
            if (d_pos >= d_length) return -1;
            d_raf.seek(d_pos);
            d_bufStart = d_pos;
            d_bufLen = Math.max(0, d_raf.read(d_buf));
            if (d_bufLen == 0) return -1;
        }
        return d_buf[(int) (d_pos++ - d_bufStart)] & 0xff;
    }

    public byte readByte() throws IOException
    {
        int b = read();
        if (b < 0) throw new EOFException();
        return (byte) b;
    }

    /** The rest of the current line without its terminator; null at the end of the file. */
    public String readLine() throws IOException
    {
        int b = read();
        if (b < 0) return null;
        StringBuilder sb = new StringBuilder();
        while (b >= 0 && b != '\n')
        {
            if (b != '\r') sb.append((char) b);
            b = read();
        }
        return sb.toString();
    }

    /** Like readLine, but throws EOFException at the end of the file. */
    public String getNextLine() throws IOException
    {
        String s = readLine();
        if (s == null) throw new EOFException();
        return s;
    }

    /** The next whitespace-separated token; null at the end of the file. */
    public String getNextString()
    {
        try
        {
            int b = read();
            while (b >= 0 && Character.isWhitespace(b))
                b = read();
            if (b < 0) return null;
            StringBuilder sb = new StringBuilder();
            while (b >= 0 && !Character.isWhitespace(b))
            {
                sb.append((char) b);
                b = read();
            }
            if (b >= 0) d_pos--;
            return sb.toString();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Searches for text from the start of the file (fromStart) or from the current position.
     * On a match the pointer is left just past it and the match's position returned; otherwise
     * the pointer is unchanged and -1 returned.
     */
    public long findString(String text, boolean fromStart)
    {
        byte[] pat = text.getBytes(StandardCharsets.ISO_8859_1);
        long start = d_pos;
        if (pat.length == 0) return start;
        int[] fail = new int[pat.length];
        for (int i = 1, k = 0; i < pat.length; i++)
        {
            while (k > 0 && pat[i] != pat[k])
                k = fail[k - 1];
            if (pat[i] == pat[k]) k++;
            fail[i] = k;
        }
        try
        {
            d_pos = fromStart ? 0 : start;
            int k = 0;
            for (int b = read(); b >= 0; b = read())
            {
                while (k > 0 && (byte) b != pat[k])
                    k = fail[k - 1];
                if ((byte) b == pat[k]) k++;
                if (k == pat.length) return d_pos - pat.length;
            }
        }
        catch (IOException e)
        {
            System.err.println("Search failed: " + e);
        }
        d_pos = start;
        return -1;
    }

    /** Finds text as findString does and returns the token that follows it; null if not found. */
    public String findStringAfter(String text, boolean fromStart)
    {
        if (findString(text, fromStart) < 0) return null;
        return getNextString();
    }
}
