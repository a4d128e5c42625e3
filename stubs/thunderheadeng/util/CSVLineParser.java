// Stand-in for thunderheadeng.util.CSVLineParser (library absent): splits a line into fields, honouring quotes.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.List;

public final class CSVLineParser
{
    /**
     * Splits line at any of the delimiter characters; a run of delimiters counts as one. Text between
     * a quote character and the same character again is one field (a doubled quote inside stands for
     * the quote itself).
     */
    public static List<String> parse(String line, String delimiters, String quotes)
    {
        List<String> fields = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean inField = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (quote != 0)
            {
                if (c == quote)
                {
                    if (i + 1 < line.length() && line.charAt(i + 1) == quote)
                    {
                        cur.append(c);
                        i++;
                    }
                    else
                        quote = 0;
                }
                else
                    cur.append(c);
            }
            else if (quotes.indexOf(c) >= 0)
            {
                quote = c;
                inField = true;
            }
            else if (delimiters.indexOf(c) >= 0)
            {
                if (inField) fields.add(cur.toString());
                cur.setLength(0);
                inField = false;
            }
            else
            {
                cur.append(c);
                inField = true;
            }
        }
        if (inField) fields.add(cur.toString());
        return fields;
    }
}
