// Stand-in for thunderheadeng.units.UnitDoubleVR (library absent): a range of valid values in a unit.
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.DoubleVR;

public class UnitDoubleVR
{
    public static final UnitDoubleVR UNBOUNDED = new UnitDoubleVR(DoubleVR.UNBOUNDED, null);

    public final DoubleVR range;
    /** The unit of the bounds; null for no bounds. */
    public final Unit unit;

    public UnitDoubleVR(DoubleVR range, Unit unit)
    {
        this.range = range;
        this.unit = unit;
    }

    public static UnitDoubleVR above(double min, Unit unit, boolean inclusive)
    {
        return new UnitDoubleVR(DoubleVR.above(min, inclusive), unit);
    }

    public static UnitDoubleVR between(double min, double max, Unit unit, boolean minInclusive, boolean maxInclusive)
    {
        return new UnitDoubleVR(DoubleVR.between(min, max, minInclusive, maxInclusive), unit);
    }

    public boolean contains(UnitDouble val)
    {
        return range.contains(unit == null ? val.getRawValue() : val.get(unit));
    }

    @Override
    public String toString()
    {
        return unit == null ? range.toString() : range + " " + unit;
    }
}
