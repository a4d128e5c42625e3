// Stand-in for thunderheadeng.gui.ValueFields (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.function.Supplier;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

/**
 * Makes ValueFields. A UnitDouble field shows its number in the display unit (from the unit
 * source, else the given unit) and reads entries in that unit.
 */
public class ValueFields {

    public static ValueField<Double> doubleFld() {
        return new ValueField<>(Double::valueOf, v -> guiDoubleField.format(v), Double::isFinite, "a finite number");
    }

    public static ValueField<Integer> intFld(int value, IntVR range) {
        ValueField<Integer> f = new ValueField<>(Integer::valueOf, String::valueOf, range::contains,
                range.toString());
        f.setValue(value);
        return f;
    }

    public static ValueField<UnitDouble> udFld(IUnitSrc src) {
        return ud(src::getUnit, null);
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value, IUnitSrc src) {
        return udFld(value, UnitDoubleVR.UNBOUNDED, src);
    }

    public static ValueField<UnitDouble> udFld(UnitDouble value, UnitDoubleVR range, IUnitSrc src) {
        ValueField<UnitDouble> f = ud(src::getUnit, range);
        f.setValue(value);
        return f;
    }

    public static ValueField<UnitDouble> udFld(double value, Unit unit) {
        return udFld(value, DoubleVR.UNBOUNDED, unit);
    }

    /** value is in unit, which is also the display unit; range applies to numbers in unit. */
    public static ValueField<UnitDouble> udFld(double value, DoubleVR range, Unit unit) {
        ValueField<UnitDouble> f = udFld(range, unit);
        f.setValue(new UnitDouble(value, unit));
        return f;
    }

    public static ValueField<UnitDouble> udFld(DoubleVR range, Unit unit) {
        return ud(() -> unit, new UnitDoubleVR(range, unit));
    }

    /** value is in unit and is shown in the source's unit. */
    public static ValueField<UnitDouble> udFld(double value, Unit unit, IUnitSrc src) {
        ValueField<UnitDouble> f = ud(src::getUnit, null);
        f.setValue(new UnitDouble(value, unit));
        return f;
    }

    private static ValueField<UnitDouble> ud(Supplier<Unit> display, UnitDoubleVR range) {
        return new ValueField<>(t -> new UnitDouble(Double.parseDouble(t), display.get()),
                v -> guiDoubleField.format(v.getValue(display.get())),
                v -> Double.isFinite(v.getRawValue()) && (range == null || range.contains(v)),
                range == null ? "a finite number" : range.toString());
    }
}
