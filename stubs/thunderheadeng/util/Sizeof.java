// Stand-in for thunderheadeng.util.Sizeof (library absent): estimated memory size of arrays.
package thunderheadeng.util;

public final class Sizeof
{
    private Sizeof() {}

    /** Bytes taken by an int array: 16-byte header plus 4 per element. */
    public static long Object(int[] a)
    {
        return a == null ? 0 : 16L + 4L * a.length;
    }
}
