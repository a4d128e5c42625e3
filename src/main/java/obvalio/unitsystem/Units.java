/*
 * Gathers the JScience units the program treats as internal defaults for each physical quantity,
 * plus a darcy unit for permeability. Field initializers run first in textual order, so DARCY
 * already exists when the static block labels its SI-prefixed forms. The ud helper wraps a value
 * with a unit as a UnitDouble.
 */
package obvalio.unitsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Pair;

/**
 * Contains a number of custom units used in ObvaLio.
 */
public class Units
{
	/** Squared length unit used to measure permeability. */
	public static final Unit SQUARE_METER = SI.METER.pow(2);
	/** Darcy permeability unit, defined as 9.869233e-13 m^2. */
	public static final Unit DARCY = SQUARE_METER.multiply(9.869233e-13).label("D")
		.alias("darcy").alias("darcys");

	/* Default units for the internal physical quantities. */
	public static final Unit LENGTH = SI.METER;
	/**
	 * AREA and PERMEABILITY are the same SQUARE_METER instance.
	 */
	public static final Unit AREA = SQUARE_METER;
	public static final Unit VOLUME = SI.METER.pow(3);
	public static final Unit TIME = SI.SECOND;
	public static final Unit PERMEABILITY = SQUARE_METER;
	public static final Unit DENSITY = SI.KILOGRAM.divide(SI.METER.pow(3));
	public static final Unit CONDUCTIVITY = SI.WATT.divide(SI.METER).divide(SI.KELVIN);
	public static final Unit SPECIFIC_HEAT = SI.JOULE.divide(SI.KILOGRAM).divide(SI.KELVIN);
	public static final Unit PRESSURE = SI.PASCAL;
	/**
	 * Temperature is kept in Celsius, while CONDUCTIVITY and SPECIFIC_HEAT divide by KELVIN.
	 */
	public static final Unit TEMPERATURE = SI.CELSIUS;
	public static final Unit VISCOSITY = SI.PASCAL.multiply(SI.SECOND);
	public static final Unit ENTHALPY = SI.JOULE.divide(SI.KILOGRAM);
	public static final Unit MASS_FLOW_RATE = SI.KILOGRAM.divide(SI.SECOND);
	public static final Unit HEAT_FLOW_RATE = SI.JOULE.divide(SI.SECOND);
	/**
	 * Built from MASS_FLOW_RATE, giving kg/s/m^2; HEAT_FLUX below follows the same pattern from
	 * HEAT_FLOW_RATE.
	 */
	public static final Unit MASS_FLUX = MASS_FLOW_RATE.divide(SI.METER.pow(2));
	public static final Unit HEAT_FLUX = HEAT_FLOW_RATE.divide(SI.METER.pow(2));
	public static final Unit ACCELERATION = SI.METER.divide(SI.SECOND.pow(2));
	//Note: SI unit for compressibility is 1/Pa and Expansivity is 1/K.
	//Pa = kg*m^-1*s^-2
	public static final Unit COMPRESSIBILITY = Unit.ONE.divide(SI.PASCAL);
	public static final Unit EXPANSIVITY = Unit.ONE.divide(SI.KELVIN);


	//Inverse density unit
	public static final Unit INVDENSITY = SI.METER.pow(3).divide(SI.KILOGRAM);

	static
	{
		// Each entry pairs an SI prefix function with the symbol placed in front of the base
		// unit's text; 20 prefixes from yocto to yotta are listed.
		List<Pair<UnaryOperator<Unit>,String>> prefixes = new ArrayList<>();
		addPrefix(prefixes, SI::YOCTO,	"y");
		addPrefix(prefixes, SI::ZEPTO, 	"z");
		addPrefix(prefixes, SI::ATTO, 	"a");
		addPrefix(prefixes, SI::FEMTO, 	"f");
		addPrefix(prefixes, SI::PICO, 	"p");
		addPrefix(prefixes, SI::NANO, 	"n");
		addPrefix(prefixes, SI::MICRO, 	"u");
		addPrefix(prefixes, SI::MILLI, 	"m");
		addPrefix(prefixes, SI::CENTI, 	"c");
		addPrefix(prefixes, SI::DECI, 	"d");
		addPrefix(prefixes, SI::DEKA, 	"da");
		addPrefix(prefixes, SI::HECTO, 	"h");
		addPrefix(prefixes, SI::KILO, 	"k");
		addPrefix(prefixes, SI::MEGA, 	"M");
		addPrefix(prefixes, SI::GIGA, 	"G");
		addPrefix(prefixes, SI::TERA, 	"T");
		addPrefix(prefixes, SI::PETA, 	"P");
		addPrefix(prefixes, SI::EXA, 	"E");
		addPrefix(prefixes, SI::ZETTA, 	"Z");
		addPrefix(prefixes, SI::YOTTA, 	"Y");
		labelPrefixes(DARCY, prefixes);
	}

	private static void addPrefix(List<Pair<UnaryOperator<Unit>,String>> list, UnaryOperator<Unit> prefix, String lbl)
	{
		list.add(new Pair<>(prefix, lbl));
	}

	private static void labelPrefixes(Unit base, List<Pair<UnaryOperator<Unit>,String>> prefixes)
	{
		// Each prefix function is applied to base and the result is labelled with the symbol plus
		// base.toString(). If DARCY prints as D, SI::MILLI yields a unit labelled mD. The prefixed
		// units are not stored in any field.
		for (Pair<UnaryOperator<Unit>,String> prefix : prefixes)
			prefix.v1.apply(base).label(prefix.v2 + base.toString());
	}

	/**
	 * Shorthand for new UnitDouble, for example ud(2.0, DARCY) for two darcys.
	 */
	public static UnitDouble ud(double val, Unit unit)
	{
		return new UnitDouble(val, unit);
	}
}
