// Stand-in for thunderheadeng.util.Sizeof (library absent): byte size of an array's data.
package thunderheadeng.util;

public final class Sizeof
{
    /** Bytes of an int array's elements, 4 each (the results cache reads its id chunk by this size). */
    public static long Object(int[] a)
    {
        return a == null ? 0 : 4L * a.length;
    }
}
