// Stand-in for exewrap.exe, the wrapper through which ObvaLio starts mpiexec for TOUGH2-MP: runs the command it is given and stops it when byte 3 arrives on stdin.
package standins;

import java.io.IOException;
import java.util.Arrays;

/** Usage: exewrap PROGRAM ARGS...; stdout and stderr pass through, the exit code is the program's. */
public class ExeWrap
{
    public static void main(String[] args) throws Exception
    {
        Process p = new ProcessBuilder(Arrays.asList(args)).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Thread cancel = new Thread(() -> {
            try {
                for (int b = System.in.read(); b >= 0; b = System.in.read())
                    if (b == 3) {
                        p.descendants().forEach(ProcessHandle::destroy);
                        p.destroy();
                        return;
                    }
            }
            catch (IOException e) {
                // stdin closed: nothing more can cancel the run
            }
        });
        cancel.setDaemon(true);
        cancel.start();
        System.exit(p.waitFor());
    }
}
