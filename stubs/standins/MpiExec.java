// Stand-in for mpiexec.exe (MPICH's launcher) as ObvaLio starts it for TOUGH2-MP: runs the program once in the working folder, as all the -n processes, with the -env variables set.
package standins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Usage: mpiexec [-port P] [-priority C:P] [-channel C] [-n N] [-env NAME VALUE]... PROGRAM ARGS...; the program
 * gets PMI_SIZE = N and PMI_RANK = 0 (as MPICH sets them) and the exit code is its own.
 */
public class MpiExec
{
    public static void main(String[] args) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder().inheritIO();
        Map<String, String> env = pb.environment();
        String n = "1";
        int i = 0;
        while (i < args.length && args[i].startsWith("-")) {
            switch (args[i]) {
            case "-env":
                env.put(args[i + 1], args[i + 2]);
                i += 3;
                break;
            case "-n":
                n = args[i + 1];
                i += 2;
                break;
            default: // -port, -priority, -channel: nothing to set up here
                i += 2;
                break;
            }
        }
        List<String> command = new ArrayList<>();
        for (; i < args.length; i++)
            command.add(args[i]);
        if (command.isEmpty()) {
            System.err.println("mpiexec: no program to run");
            System.exit(1);
        }
        // MPICH starts N copies of the program, each with its own PMI_RANK; this stub starts one
        // copy and passes N only as PMI_SIZE.
        env.put("PMI_SIZE", n);
        env.put("PMI_RANK", "0");
        System.exit(pb.command(command).start().waitFor());
    }
}
