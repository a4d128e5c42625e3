// Adapter for JScience 3's org.jscience.physics.units.Unit (absent): hands on to JScience 4.3.1 (javax.measure.unit).
package org.jscience.physics.units;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.UnitFormat;

public class Unit implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final Unit ONE = new Unit(javax.measure.unit.Unit.ONE);

    /** Labels UnitFormat refuses (e.g. "1/psi"), kept here so toString and valueOf still agree. */
    private static final Map<javax.measure.unit.Unit<?>, String> s_labels = new HashMap<>();
    private static final Map<String, javax.measure.unit.Unit<?>> s_names = new HashMap<>();

    private final javax.measure.unit.Unit<?> d_unit;

    Unit(javax.measure.unit.Unit<?> unit)
    {
        d_unit = unit;
    }

    javax.measure.unit.Unit<?> toMeasure()
    {
        return d_unit;
    }

    /** Parses a unit's text form; throws IllegalArgumentException if it is not one. */
    public static Unit valueOf(String text)
    {
        String s = text.trim();
        javax.measure.unit.Unit<?> u;
        synchronized (s_labels)
        {
            u = s_names.get(s);
        }
        if (u != null) return new Unit(u);
        if (s.startsWith("1/") && s.length() > 2)
            return ONE.divide(valueOf(s.substring(2)));
        return new Unit(javax.measure.unit.Unit.valueOf(s));
    }

    /**
     * A label that UnitFormat rejects raises no error here: the stub swallows the
     * IllegalArgumentException the library throws. A later call for the same unit replaces the
     * stored label.
     */
    public Unit label(String label)
    {
        try
        {
            UnitFormat.getInstance().label(d_unit, label);
        }
        catch (IllegalArgumentException e)
        {
            synchronized (s_labels)
            {
                s_labels.put(d_unit, label);
                s_names.put(label, d_unit);
            }
        }
        return this;
    }

    /**
     * A rejected alias likewise raises no error; it only feeds valueOf and never changes what
     * toString prints.
     */
    public Unit alias(String alias)
    {
        try
        {
            UnitFormat.getInstance().alias(d_unit, alias);
        }
        catch (IllegalArgumentException e)
        {
            synchronized (s_labels)
            {
                s_names.put(alias, d_unit);
            }
        }
        return this;
    }

    public Unit multiply(Unit u)
    {
        return new Unit(d_unit.times(u.d_unit));
    }

    public Unit multiply(double factor)
    {
        return new Unit(d_unit.times(factor));
    }

    public Unit divide(Unit u)
    {
        return new Unit(d_unit.divide(u.d_unit));
    }

    public Unit pow(int n)
    {
        return new Unit(d_unit.pow(n));
    }

    public Unit getSystemUnit()
    {
        return new Unit(d_unit.getStandardUnit());
    }

    public UnitConverter getConverterTo(Unit u)
    {
        try
        {
            return d_unit.getConverterTo((javax.measure.unit.Unit) u.d_unit);
        }
        catch (javax.measure.converter.ConversionException e)
        {
            throw new ConversionException(e.getMessage());
        }
    }

    public String toText()
    {
        return toString();
    }

    @Override
    public String toString()
    {
        synchronized (s_labels)
        {
            String label = s_labels.get(d_unit);
            if (label != null) return label;
        }
        return UnitFormat.getInstance().format(d_unit);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Unit && d_unit.equals(((Unit) o).d_unit);
    }

    @Override
    public int hashCode()
    {
        return d_unit.hashCode();
    }
}
