// Platform stand-in for thunderheadeng.io.MPIUtil (Windows MPI credential setup absent): nothing to authorise here.
package thunderheadeng.io;

import java.io.File;

import javax.swing.JFrame;

public final class MPIUtil
{
    /** Windows MPI needs stored credentials; elsewhere mpiexec needs none, so this always succeeds. */
    public static boolean mpiAuth(JFrame parent, File mpiExe, int port)
    {
        return true;
    }
}
