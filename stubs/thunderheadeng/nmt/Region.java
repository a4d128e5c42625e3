// Stand-in for thunderheadeng.nmt.Region (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.io.Serializable;

/** A connected part of space bounded by faces; carries the caller's ids. */
public class Region implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int d_id;
    private int[] d_ids;
    transient Shell shell;
    transient NmtModel model;

    Region(int id, int[] ids) {
        d_id = id;
        d_ids = ids;
    }

    /** Stable number of this region within its model. */
    public Integer id() {
        return d_id;
    }

    public int[] getIds() {
        return d_ids;
    }

    public void setIds(int[] ids) {
        d_ids = ids;
    }

    @Override
    public String toString() {
        return "Region" + d_id;
    }
}
