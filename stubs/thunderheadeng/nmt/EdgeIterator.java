// Stand-in for thunderheadeng.nmt.EdgeIterator (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;

public final class EdgeIterator {
    public static Iterable<Edge> it(Loop loop) {
        return new ArrayList<>(loop.edges);
    }

    public static Iterable<Edge> it(NmtModel model) {
        return new ArrayList<>(model.topo().edges);
    }
}
