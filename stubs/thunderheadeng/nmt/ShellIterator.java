// Stand-in for thunderheadeng.nmt.ShellIterator (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.Collections;

public final class ShellIterator {
    public static Iterable<Shell> it(Region rgn) {
        if (rgn.model != null)
            rgn.model.topo();
        return rgn.shell == null ? Collections.emptyList() : Collections.singletonList(rgn.shell);
    }
}
