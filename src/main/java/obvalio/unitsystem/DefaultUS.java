/*
 * Defines the default unit system. The constructor binds each physical quantity type to a JScience
 * unit through addUnit. A single shared INSTANCE backs the static unit lookup through its getUnit.
 * Twenty of the UnitType constants get a unit here; COMPRESSIBILITY and EXPANSIVITY are not added.
 */
package obvalio.unitsystem;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import obvalio.gui.Intl;

public class DefaultUS extends AUnitSystem
{
	/**
	 * Serves both as the Intl key for the display name and as the preference id, and it equals the
	 * default value of the Application.unitSystem property in UnitSystem.
	 */
	public static final String PREF_ID = "Default";

	/** Default unit system instance. */
	public static final DefaultUS INSTANCE = new DefaultUS();

	public DefaultUS()
	{
		super(Intl.intl(PREF_ID), PREF_ID);

		addUnit(UnitType.NONE,				Unit.ONE, 	 					true);
		addUnit(UnitType.LENGTH,			SI.METER, 						true);
		addUnit(UnitType.SHORT_TIME,		SI.SECOND, 						true);
		// Long times are in years while short times stay in seconds; ToughUS uses seconds for
		// both.
		addUnit(UnitType.LONG_TIME,			NonSI.YEAR,						true);
		addUnit(UnitType.PERMEABILITY, 		SI.MILLI(Units.DARCY), 			true);
		addUnit(UnitType.AREA, 				Units.SQUARE_METER,				true);
		addUnit(UnitType.ANGLE, 			NonSI.DEGREE_ANGLE,				true);
		addUnit(UnitType.DENSITY, 			SI.KILOGRAM.divide(SI.METER.pow(3)), true);
		addUnit(UnitType.CONDUCTIVITY, 		SI.WATT.divide(SI.METER).divide(SI.KELVIN), true);
		addUnit(UnitType.SPECIFIC_HEAT,		SI.JOULE.divide(SI.KILOGRAM).divide(SI.KELVIN), true);
		addUnit(UnitType.PRESSURE,			SI.PASCAL,						true);
		addUnit(UnitType.TEMPERATURE,		SI.CELSIUS, 					true);
		addUnit(UnitType.VISCOSITY,			SI.PASCAL.multiply(SI.SECOND), 	true);
		addUnit(UnitType.ENTHALPY,			SI.JOULE.divide(SI.KILOGRAM),	true);
		addUnit(UnitType.MASS_FLOW_RATE,	SI.KILOGRAM.divide(SI.SECOND),	true);
		addUnit(UnitType.MASS_FLUX,			SI.KILOGRAM.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
		addUnit(UnitType.HEAT_FLOW_RATE,	SI.JOULE.divide(SI.SECOND),		true);
		addUnit(UnitType.HEAT_FLUX,			SI.JOULE.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
		addUnit(UnitType.VOLUME,			SI.METER.pow(3),				true);
		addUnit(UnitType.ACCELERATION,		SI.METER.divide(SI.SECOND.pow(2)), true);
	}

	/**
	 * Gets the unit for the provided unit type in this default unit system.
	 *
	 * @param t The unit type.
	 * @return The unit for the provided unit type in this default unit system.
	 */
	public static Unit unit(UnitType t) { return INSTANCE.getUnit(t); }
}
