// Adapter for JScience 3's org.jscience.physics.units.SI: units and prefixes from JScience 4.3.1 javax.measure.unit.SI.
package org.jscience.physics.units;

/**
 * Only nine SI units exist here, far fewer than the library defines; AMPERE, NEWTON and MOLE, for
 * example, are absent, while the twenty prefix methods are kept.
 */
public final class SI
{
    public static final Unit METER = new Unit(javax.measure.unit.SI.METER);
    public static final Unit SECOND = new Unit(javax.measure.unit.SI.SECOND);
    public static final Unit KILOGRAM = new Unit(javax.measure.unit.SI.KILOGRAM);
    public static final Unit KELVIN = new Unit(javax.measure.unit.SI.KELVIN);
    public static final Unit CELSIUS = new Unit(javax.measure.unit.SI.CELSIUS);
    public static final Unit PASCAL = new Unit(javax.measure.unit.SI.PASCAL);
    public static final Unit WATT = new Unit(javax.measure.unit.SI.WATT);
    public static final Unit JOULE = new Unit(javax.measure.unit.SI.JOULE);
    public static final Unit RADIAN = new Unit(javax.measure.unit.SI.RADIAN);


    public static Unit YOCTO(Unit u) { return new Unit(javax.measure.unit.SI.YOCTO(u.toMeasure())); }
    public static Unit ZEPTO(Unit u) { return new Unit(javax.measure.unit.SI.ZEPTO(u.toMeasure())); }
    public static Unit ATTO(Unit u) { return new Unit(javax.measure.unit.SI.ATTO(u.toMeasure())); }
    public static Unit FEMTO(Unit u) { return new Unit(javax.measure.unit.SI.FEMTO(u.toMeasure())); }
    public static Unit PICO(Unit u) { return new Unit(javax.measure.unit.SI.PICO(u.toMeasure())); }
    public static Unit NANO(Unit u) { return new Unit(javax.measure.unit.SI.NANO(u.toMeasure())); }
    public static Unit MICRO(Unit u) { return new Unit(javax.measure.unit.SI.MICRO(u.toMeasure())); }
    public static Unit MILLI(Unit u) { return new Unit(javax.measure.unit.SI.MILLI(u.toMeasure())); }
    public static Unit CENTI(Unit u) { return new Unit(javax.measure.unit.SI.CENTI(u.toMeasure())); }
    public static Unit DECI(Unit u) { return new Unit(javax.measure.unit.SI.DECI(u.toMeasure())); }
    public static Unit DEKA(Unit u) { return new Unit(javax.measure.unit.SI.DEKA(u.toMeasure())); }
    public static Unit HECTO(Unit u) { return new Unit(javax.measure.unit.SI.HECTO(u.toMeasure())); }
    public static Unit KILO(Unit u) { return new Unit(javax.measure.unit.SI.KILO(u.toMeasure())); }
    public static Unit MEGA(Unit u) { return new Unit(javax.measure.unit.SI.MEGA(u.toMeasure())); }
    public static Unit GIGA(Unit u) { return new Unit(javax.measure.unit.SI.GIGA(u.toMeasure())); }
    public static Unit TERA(Unit u) { return new Unit(javax.measure.unit.SI.TERA(u.toMeasure())); }
    public static Unit PETA(Unit u) { return new Unit(javax.measure.unit.SI.PETA(u.toMeasure())); }
    public static Unit EXA(Unit u) { return new Unit(javax.measure.unit.SI.EXA(u.toMeasure())); }
    public static Unit ZETTA(Unit u) { return new Unit(javax.measure.unit.SI.ZETTA(u.toMeasure())); }
    public static Unit YOTTA(Unit u) { return new Unit(javax.measure.unit.SI.YOTTA(u.toMeasure())); }
}
