// Stand-in for thunderheadeng.units.UnitDouble (library absent): a double with its unit.
package thunderheadeng.units;

import java.io.Serializable;
import java.util.Objects;

import org.jscience.physics.units.Unit;

public class UnitDouble implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final double d_value;
    private final Unit d_unit;

    public UnitDouble(double value, Unit unit)
    {
        d_value = value;
        d_unit = unit;
    }

    public UnitDouble(Number value, Unit unit)
    {
        this(value.doubleValue(), unit);
    }

    /** val in unit from, expressed in unit to. */
    public static double convert(double val, Unit from, Unit to)
    {
        if (from.equals(to)) return val;
        return from.getConverterTo(to).convert(val);
    }

    /** val in unit from, as a UnitDouble in unit to. */
    public static UnitDouble from(double val, Unit from, Unit to)
    {
        return new UnitDouble(convert(val, from, to), to);
    }

    public double getRawValue()
    {
        return d_value;
    }

    public Unit getUnit()
    {
        return d_unit;
    }

    /** The value in the given unit; throws ConversionException for an incompatible unit. */
    public double get(Unit unit)
    {
        return convert(d_value, d_unit, unit);
    }

    public double getValue(Unit unit)
    {
        return get(unit);
    }

    public UnitDouble convert(Unit unit)
    {
        return new UnitDouble(get(unit), unit);
    }

    /** This minus other, in this value's unit. */
    public UnitDouble diff(UnitDouble other)
    {
        return new UnitDouble(d_value - other.get(d_unit), d_unit);
    }

    /** True if this is less than or equal to other, within tol (in this value's unit). */
    public boolean le(UnitDouble other, double tol)
    {
        return d_value <= other.get(d_unit) + tol;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof UnitDouble)) return false;
        UnitDouble u = (UnitDouble) o;
        return Double.compare(d_value, u.d_value) == 0 && Objects.equals(d_unit, u.d_unit);
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(d_value) * 31 + Objects.hashCode(d_unit);
    }

    @Override
    public String toString()
    {
        return d_value + " " + d_unit;
    }
}
