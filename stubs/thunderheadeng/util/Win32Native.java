// Platform stand-in for thunderheadeng.util.Win32Native (Windows-only natives absent): reports no running processes.
package thunderheadeng.util;

public final class Win32Native
{
    /** Windows process lookup is not available here: always false. */
    public static boolean isProcessRunning(String exeName)
    {
        return false;
    }
}
