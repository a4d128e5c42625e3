package obvalio.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Observable;

/** 
 * Takes the output from the process and writes it to the specified
 *  output stream.
 *  Individual lines that are accepted will cause observers to be notified.
 */
public class Pipe extends Observable implements Runnable
{
    private InputStream  d_is;
    private OutputStream d_out;
	
    public Pipe (InputStream is, OutputStream out)
    {
        d_is = is;
        d_out = out;
    }

    /** Returns whether the given string should be written to the file */
    protected boolean accept(String s)
    {
        // Default keeps every line; subclasses override this to filter what is reported and
        // written.
        return true;
    }
    
    /**
     * Reads until the stream ends, so this should run on its own thread. Observers are notified on
     * that thread, one call per accepted line.
     */
    public void run()
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(d_is));
        
        PrintWriter pw = null;
        // With no output stream, accepted lines still reach observers but are not written
        // anywhere.
        if (d_out != null)
            pw = new PrintWriter(d_out);
        try
        {
            String line = null;
            while( (line = reader.readLine()) != null)
            {   
                if (accept(line))
                {
                    // Observable only notifies observers after setChanged, so this must come
                    // before every notifyObservers.
                    setChanged();
                    notifyObservers(line);
                    if (pw != null)
                    {
                        pw.println(line);
                        // Flushing after each line lets the output show each line as it arrives.
                        pw.flush();
                    }
                }
                
            }
        }
        catch (IOException e)
        {
        	// A read failure ends the loop. The streams are not closed here.
        	e.printStackTrace();
        }
    }
}
