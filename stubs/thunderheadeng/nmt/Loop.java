// Stand-in for thunderheadeng.nmt.Loop (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

/** The boundary edges of a face. */
public class Loop {
    final List<Edge> edges = new ArrayList<>();

    Loop(Face face) {
    }
}
