// Adapter for JScience 3's org.jscience.physics.units.NonSI: units from JScience 4.3.1, plus BTU (absent there).
package org.jscience.physics.units;

/**
 * Only these thirteen units exist, a small part of the library's NonSI set; ATMOSPHERE, for
 * example, is absent.
 */
public final class NonSI
{
    public static final Unit FAHRENHEIT = new Unit(javax.measure.unit.NonSI.FAHRENHEIT);
    public static final Unit RANKINE = new Unit(javax.measure.unit.NonSI.RANKINE);
    public static final Unit DEGREE_ANGLE = new Unit(javax.measure.unit.NonSI.DEGREE_ANGLE);
    public static final Unit MINUTE = new Unit(javax.measure.unit.NonSI.MINUTE);
    public static final Unit HOUR = new Unit(javax.measure.unit.NonSI.HOUR);
    public static final Unit DAY = new Unit(javax.measure.unit.NonSI.DAY);
    public static final Unit YEAR = new Unit(javax.measure.unit.NonSI.YEAR);
    public static final Unit POUND_FORCE = new Unit(javax.measure.unit.NonSI.POUND_FORCE);
    public static final Unit INCH = new Unit(javax.measure.unit.NonSI.INCH);
    public static final Unit FOOT = new Unit(javax.measure.unit.NonSI.FOOT);
    public static final Unit MILE = new Unit(javax.measure.unit.NonSI.MILE);
    public static final Unit BAR = new Unit(javax.measure.unit.NonSI.BAR);
    /** International Table British thermal unit, 1055.05585262 J. */
    public static final Unit BTU = SI.JOULE.multiply(1055.05585262).label("BTU");
}
