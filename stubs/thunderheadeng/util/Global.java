// Stand-in for thunderheadeng.util.Global (library absent): number formatting for display.
package thunderheadeng.util;

import java.math.BigDecimal;
import java.math.MathContext;

import thunderheadeng.units.UnitDouble;

public final class Global
{
    /** Formats with up to 7 significant digits, no trailing zeros; scientific for very large or small values. */
    public static String format(double val)
    {
        if (Double.isNaN(val) || Double.isInfinite(val)) return Double.toString(val);
        if (val == 0) return "0";
        BigDecimal bd = new BigDecimal(val).round(new MathContext(7)).stripTrailingZeros();
        double mag = Math.abs(val);
        if (mag >= 1e7 || mag < 1e-4)
        {
            String s = String.format("%.6E", bd.doubleValue());
            String mant = s.substring(0, s.indexOf('E')).replaceAll("0+$", "").replaceAll("\\.$", "");
            return mant + s.substring(s.indexOf('E'));
        }
        return bd.toPlainString();
    }

    public static String format(UnitDouble ud)
    {
        return format(ud.getRawValue()) + " " + ud.getUnit();
    }
}
