// Platform stand-in for thunderheadeng.util.Win32Native (Windows-only natives absent): asks the running processes.
package thunderheadeng.util;

import java.util.Arrays;

public final class Win32Native
{
    /**
     * Whether a process runs whose program file is named exeName (any case), or that the stand-in
     * launcher started under that name (standin.name).
     */
    public static boolean isProcessRunning(String exeName)
    {
        return ProcessHandle.allProcesses().anyMatch(p -> {
            ProcessHandle.Info info = p.info();
            String cmd = info.command().orElse("");
            String file = cmd.substring(Math.max(cmd.lastIndexOf('/'), cmd.lastIndexOf('\\')) + 1);
            return file.equalsIgnoreCase(exeName)
                || Arrays.asList(info.arguments().orElse(new String[0])).contains("-Dstandin.name=" + exeName);
        });
    }
}
