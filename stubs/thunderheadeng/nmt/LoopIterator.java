// Stand-in for thunderheadeng.nmt.LoopIterator (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.Collections;

public final class LoopIterator {
    public static Iterable<Loop> it(Face face) {
        return Collections.singletonList(face.loop);
    }
}
