package obvalio.unitsystem;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import obvalio.gui.Intl;

/**
 * Unit system named TOUGH. Every quantity is in base SI, so both time types are seconds,
 * permeability is plain m^2 and angles are radians.
 */
public class ToughUS extends AUnitSystem
{
	public static final String PREF_ID = "TOUGH";

	/** TOUGH unit system instance. */
	public static final ToughUS INSTANCE = new ToughUS();

	public ToughUS()
	{
		// The display name is looked up from PREF_ID through Intl, so the id also serves as the
		// translation key.
		super(Intl.intl(PREF_ID), PREF_ID);

		addUnit(UnitType.NONE, Unit.ONE, true);
		addUnit(UnitType.LENGTH, SI.METER, true);
		addUnit(UnitType.SHORT_TIME, SI.SECOND, true);
		// Long times are also seconds here, so one year shows as roughly 3.16e7 s.
		addUnit(UnitType.LONG_TIME, SI.SECOND, true);
		// Permeability uses m^2 directly, so 1 mD in DefaultUS appears here as 9.869233e-16.
		addUnit(UnitType.PERMEABILITY, Units.SQUARE_METER, true);
		addUnit(UnitType.AREA, Units.SQUARE_METER, true);
		addUnit(UnitType.ANGLE, SI.RADIAN, true);
		addUnit(UnitType.DENSITY, SI.KILOGRAM.divide(SI.METER.pow(3)), true);
		addUnit(UnitType.CONDUCTIVITY, SI.WATT.divide(SI.METER).divide(SI.KELVIN), true);
		addUnit(UnitType.SPECIFIC_HEAT, SI.JOULE.divide(SI.KILOGRAM).divide(SI.KELVIN), true);
		addUnit(UnitType.PRESSURE, SI.PASCAL, true);
		addUnit(UnitType.TEMPERATURE, SI.CELSIUS, true);
		addUnit(UnitType.VISCOSITY, SI.PASCAL.multiply(SI.SECOND), true);
		addUnit(UnitType.ENTHALPY,	SI.JOULE.divide(SI.KILOGRAM), true);
		addUnit(UnitType.MASS_FLOW_RATE, SI.KILOGRAM.divide(SI.SECOND), true);
		addUnit(UnitType.MASS_FLUX, SI.KILOGRAM.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
		addUnit(UnitType.HEAT_FLOW_RATE, SI.JOULE.divide(SI.SECOND), true);
		addUnit(UnitType.HEAT_FLUX, SI.JOULE.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
		addUnit(UnitType.VOLUME, SI.METER.pow(3), true);
		addUnit(UnitType.ACCELERATION, SI.METER.divide(SI.SECOND.pow(2)), true);
	}

	/**
	 * Gets the unit for the provided unit type in the TOUGH unit system.
	 *
	 * @param t The unit type.
	 * @return The unit for the provided unit type in the TOUGH unit system.
	 */
	public static Unit unit(UnitType t) { return INSTANCE.getUnit(t); }

	/** The unit for time in the TOUGH unit system. */
	public Unit time() { return getUnit(UnitType.SHORT_TIME); }
}
