// Stand-in for thunderheadeng.nmt.NmtUtil (library absent): written from its callers in obvalio.
package thunderheadeng.nmt;

import java.util.Arrays;

/** Helpers for id arrays. */
public final class NmtUtil {
    public static boolean contains(int[] ids, int id) {
        for (int i : ids)
            if (i == id)
                return true;
        return false;
    }

    /** ids followed by the entries of more that ids lacks. */
    public static int[] append(int[] ids, int[] more) {
        int[] r = Arrays.copyOf(ids, ids.length + more.length);
        int n = ids.length;
        for (int m : more)
            if (!contains(Arrays.copyOf(r, n), m))
                r[n++] = m;
        return Arrays.copyOf(r, n);
    }

    public static boolean equal(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static int[] remove(int[] ids, int id) {
        return Arrays.stream(ids).filter(i -> i != id).toArray();
    }
}
