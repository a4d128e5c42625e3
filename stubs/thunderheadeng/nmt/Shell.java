// Stand-in for thunderheadeng.nmt.Shell (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

/** The faces around a region, each with the side the region is on (0 front, 1 back). */
public class Shell {
    final List<Face> faces = new ArrayList<>();
    final List<Integer> orients = new ArrayList<>();
}
