// Stand-in for thunderheadeng.util.IntVR (library absent): a range of valid ints, written from its callers in obvalio.
package thunderheadeng.util;

public class IntVR
{
    public final int min;
    public final int max;

    /** Both bounds are inclusive. */
    public IntVR(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public static IntVR above(int min, boolean inclusive)
    {
        return new IntVR(inclusive ? min : min + 1, Integer.MAX_VALUE);
    }

    public static IntVR between(int min, int max, boolean minInclusive, boolean maxInclusive)
    {
        return new IntVR(minInclusive ? min : min + 1, maxInclusive ? max : max - 1);
    }

    public boolean contains(int v)
    {
        return v >= min && v <= max;
    }

    @Override
    public String toString()
    {
        if (min != Integer.MIN_VALUE && max != Integer.MAX_VALUE)
            return "between " + min + " and " + max;
        if (min != Integer.MIN_VALUE) return "greater than or equal to " + min;
        if (max != Integer.MAX_VALUE) return "less than or equal to " + max;
        return "any integer";
    }
}
