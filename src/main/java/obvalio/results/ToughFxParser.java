/*
 * Splits text from a reader into blocks separated by blank lines and turns each block into a table
 * frame. parse calls nextFrame until it returns null at end of input. Every frame gets the same
 * title and the three fixed coordinate headers, and its rows are keyed by those headers in column
 * order.
 */
package obvalio.results;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses TOUGH FX output "blocks" (grids or tables)
 */
public class ToughFxParser
{
    /**
     * Holds one table: a title, its headers in order, and one insertion-ordered map per row.
     */
    public static class FxOutputFrame
    {
        String title = "";
        List<String> headers = new ArrayList<>();

        // Map of header -> entry data
        List<Map<String, String>> data = new ArrayList<>();
    }

    public static List<FxOutputFrame> parse(BufferedReader reader) throws IOException
    {
        List<FxOutputFrame> frames = new ArrayList<>();
        FxOutputFrame frame = nextFrame(reader);
        while (frame != null)
        {
            frames.add(frame);
            frame = nextFrame(reader);
        }
        return frames;
    }

    public static FxOutputFrame nextFrame(BufferedReader reader) throws IOException
    {
        // Skip blank lines
        String line = reader.readLine();
        // Leading blank lines are skipped; if only blanks remain, null is returned, which ends
        // parse.
        while (line != null && line.isEmpty())
            line = reader.readLine();

        if (line == null)
            return null;

        FxOutputFrame frame = new FxOutputFrame();
        // The title and headers are assigned here rather than read from input, so the first
        // non-blank line is already a data row.
        frame.title = "Gridblock center coordinates";

        // Fixed headers
        frame.headers.add("X[m]");
        frame.headers.add("Y[m]");
        frame.headers.add("Z [m] at cell center");

        // Data table, up to the next blank line
        while (line != null && !line.isEmpty())
        {
            // Trims and splits on runs of whitespace, so " 1.5  2.0 -3 " gives [1.5, 2.0, -3]; the
            // assert is checked only when assertions are enabled.
            String[] values = line.trim().split("\\s+");
            assert (values.length == frame.headers.size());

            Map<String, String> lineData = new LinkedHashMap<>();
            for (int i = 0; i < values.length; ++i)
                lineData.put(frame.headers.get(i), values[i]);

            frame.data.add(lineData);
            // The loop stops at a blank line or end of input, and that blank line is consumed so
            // the next call starts after it.
            line = reader.readLine();
        }

        return frame;
    }
};
