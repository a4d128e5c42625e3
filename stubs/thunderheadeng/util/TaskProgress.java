// Stand-in for thunderheadeng.util.TaskProgress (library absent): progress and cancel flag of a running task.
package thunderheadeng.util;

public class TaskProgress
{
    private volatile double d_fraction;
    private volatile boolean d_cancelled;

    public void setProgress(double fraction)
    {
        d_fraction = Math.max(0, Math.min(1, fraction));
    }

    public double getProgress()
    {
        return d_fraction;
    }

    public void cancel()
    {
        d_cancelled = true;
    }

    public boolean isCancelled()
    {
        return d_cancelled;
    }

    /** Throws if the task was cancelled. */
    public void check() throws CancelledException
    {
        if (d_cancelled) throw new CancelledException();
    }
}
