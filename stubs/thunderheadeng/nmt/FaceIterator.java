// Stand-in for thunderheadeng.nmt.FaceIterator (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

/** The faces of a shell with the side the shell's region is on: orient 0 front, 1 back. */
public class FaceIterator {
    private final Shell d_shell;
    private int d_pos;

    public FaceIterator(Shell shell) {
        d_shell = shell;
    }

    public boolean isValid() {
        return d_pos < d_shell.faces.size();
    }

    public void next() {
        d_pos++;
    }

    public Face getCurrent() {
        return d_shell.faces.get(d_pos);
    }

    public int getOrient() {
        return d_shell.orients.get(d_pos);
    }

    public static Iterable<Face> it(Shell shell) {
        return new ArrayList<>(shell.faces);
    }

    public static Iterable<Face> it(NmtModel model) {
        return new ArrayList<>(model.topo().faces);
    }

    public static Iterable<Face> it(Edge edge) {
        List<Face> l = new ArrayList<>(edge.faces);
        return l;
    }
}
