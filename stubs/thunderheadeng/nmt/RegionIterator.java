// Stand-in for thunderheadeng.nmt.RegionIterator (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.ArrayList;
import java.util.List;

/** The regions of a model, the outer region first. */
public class RegionIterator {
    private final List<Region> d_list;
    private int d_pos;

    public RegionIterator(NmtModel model) {
        d_list = new ArrayList<>(model.topo().regions);
    }

    public boolean isValid() {
        return d_pos < d_list.size();
    }

    public void next() {
        d_pos++;
    }

    public static Iterable<Region> it(NmtModel model) {
        return new ArrayList<>(model.topo().regions);
    }
}
