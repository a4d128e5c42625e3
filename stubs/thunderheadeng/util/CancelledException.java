// Stand-in for thunderheadeng.util.CancelledException (library absent): thrown when a task is cancelled.
package thunderheadeng.util;

public class CancelledException extends Exception
{
    private static final long serialVersionUID = 1L;
}
