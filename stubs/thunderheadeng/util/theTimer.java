// Stand-in for thunderheadeng.util.theTimer (library absent): a stopwatch in seconds.
package thunderheadeng.util;

public class theTimer
{
    private long d_start = System.nanoTime();

    public void reset()
    {
        d_start = System.nanoTime();
    }

    /** Seconds since construction or the last reset. */
    public double curr()
    {
        return (System.nanoTime() - d_start) / 1e9;
    }
}
