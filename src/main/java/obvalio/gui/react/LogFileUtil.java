/*
 * Reads runlog.out in the given directory and returns each line containing ERROR plus the four
 * lines after it, in file order.
 */
package obvalio.gui.react;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class LogFileUtil
{
    public static List<String> findErrorsRunlog(File dir)
    {
        List<String> ret = new ArrayList<String>();
        BufferedReader buf = null;
        try
        {
            File runlog = new File(dir,"runlog.out");

            buf = new BufferedReader(new FileReader(runlog));

            String s = buf.readLine();

            int linesBelow = 0;
            while(s != null)
            {
                if(s.contains("ERROR"))
                {
                    linesBelow = 5;
                }
                if(0 < linesBelow)
                {
                    ret.add(s);
                }
                linesBelow = Math.max(0, linesBelow - 1);
                s = buf.readLine();
            }
        }
        catch(Exception e)
        {
            // Any failure, a missing file included, is only printed, and the lines gathered so far
            // are still returned, possibly none.
            e.printStackTrace();
        }
        finally
        {
            try { buf.close(); } catch(Throwable t) {}
        }
        return ret;
    }
}
