// Stand-in for thunderheadeng.util.DoubleVR (library absent): a range of valid doubles, written from its callers in obvalio.
package thunderheadeng.util;

public class DoubleVR
{
    public static final DoubleVR UNBOUNDED = new DoubleVR(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, true);

    public final double min;
    public final double max;
    public final boolean minInclusive;
    public final boolean maxInclusive;

    public DoubleVR(double min, double max, boolean minInclusive, boolean maxInclusive)
    {
        this.min = min;
        this.max = max;
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static DoubleVR above(double min, boolean inclusive)
    {
        return new DoubleVR(min, Double.POSITIVE_INFINITY, inclusive, true);
    }

    public static DoubleVR below(double max, boolean inclusive)
    {
        return new DoubleVR(Double.NEGATIVE_INFINITY, max, true, inclusive);
    }

    public static DoubleVR between(double min, double max, boolean minInclusive, boolean maxInclusive)
    {
        return new DoubleVR(min, max, minInclusive, maxInclusive);
    }

    public boolean contains(double v)
    {
        if (Double.isNaN(v)) return false;
        boolean aboveMin = minInclusive ? v >= min : v > min;
        boolean belowMax = maxInclusive ? v <= max : v < max;
        return aboveMin && belowMax;
    }

    /** Describes the range for a message, e.g. "greater than or equal to 0". */
    @Override
    public String toString()
    {
        boolean lo = min != Double.NEGATIVE_INFINITY;
        boolean hi = max != Double.POSITIVE_INFINITY;
        String l = (minInclusive ? "greater than or equal to " : "greater than ") + Global.format(min);
        String h = (maxInclusive ? "less than or equal to " : "less than ") + Global.format(max);
        if (lo && hi) return l + " and " + h;
        if (lo) return l;
        if (hi) return h;
        return "any number";
    }
}
