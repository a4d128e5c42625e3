// Stand-in for thunderheadeng.util.theMath (library absent): small numeric helpers.
package thunderheadeng.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class theMath
{
    /** Rounds to the given number of decimal places (half up). */
    public static double round(double val, int decimals)
    {
        if (Double.isNaN(val) || Double.isInfinite(val)) return val;
        return new BigDecimal(Double.toString(val)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
