package obvalio.unitsystem;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import obvalio.gui.ObvaLio;

import thunderheadeng.gui.Application;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

/**
 * Static registry of unit systems, the current selection, a unit-to-type lookup and preference
 * storage of the customized units.
 */
public class UnitSystem
{
	/**
	 * Marker that setCurrent reports as changed on the application's events. UnitSrc looks for it
	 * among ObvaLio's changed objects.
	 */
	public static final Object UNITSYSTEM_CHANGED = new Object();

	private static final TypedProp<String> PREF_UNITSYSTEM = new TypedProp<String>(
			"Application.unitSystem", "Default");
	/**
	 * Defaults are SI units rendered by toString. A missing preference therefore parses back to
	 * that SI unit, if it is in the supported list.
	 */
	private static final TypedProp<String> UNITSYSTEM_TIME = new TypedProp<String>(
			"Application.unitSystem.time", SI.SECOND.toString());
	private static final TypedProp<String> UNITSYSTEM_LENGTH = new TypedProp<String>(
			"Application.unitSystem.length", SI.METER.toString());
	private static final TypedProp<String> UNITSYSTEM_TEMPERATURE = new TypedProp<String>(
			"Application.unitSystem.temperature", SI.CELSIUS.toString());
	private static final TypedProp<String> UNITSYSTEM_PRESSURE = new TypedProp<String>(
			"Application.unitSystem.presssure", SI.PASCAL.toString());
	private static final TypedProp<String> UNITSYSTEM_DENSITY = new TypedProp<String>(
			"Application.unitSystem.density", SI.KILOGRAM.divide(SI.METER.pow(3)).toString());
	private static final TypedProp<String> UNITSYSTEM_PERMEABILITY = new TypedProp<String>(
			"Application.unitSystem.permeability", SI.METER.pow(2).toString());
	private static final TypedProp<String> UNITSYSTEM_CONDUCTIVITY = new TypedProp<String>(
			"Application.unitSystem.thermal_conductivity", SI.WATT.divide(SI.METER).divide(SI.KELVIN).toString());
	private static final TypedProp<String> UNITSYSTEM_SPECIFIC_HEAT = new TypedProp<String>(
			"Application.unitSystem.specific_heat", SI.JOULE.divide(SI.KILOGRAM.multiply(SI.KELVIN)).toString());
	private static final TypedProp<String> UNITSYSTEM_GRAVITY = new TypedProp<String>(
			"Application.unitSystem.gravity", SI.METER.divide(SI.SECOND.pow(2)).toString());
	private static final TypedProp<String> UNITSYSTEM_COMPRESSIBILITY = new TypedProp<String>(
			"Application.unitSystem.compressibility", Unit.ONE.divide(SI.PASCAL).toString());
	private static final TypedProp<String> UNITSYSTEM_EXPANSIVITY = new TypedProp<String>(
			"Application.unitSystem.expansivity", Unit.ONE.divide(SI.KELVIN).toString());

	/**
	 * Extra aliases so stored strings such as "yr" or "days" parse to the NonSI units. This runs
	 * at class load, before any preference is parsed.
	 */
	static
	{
		NonSI.DAY.alias("days");
		NonSI.YEAR.alias("yr");
		NonSI.YEAR.alias("yrs");
		NonSI.YEAR.alias("years");
	}

	/** List of registered unit systems. */
	private static final List<IUnitSystem> s_unitSystems = new ArrayList<>();
	/** Map from units to the unit system's unit types  */
	private static final Map<Unit, UnitType> s_unitTypeMap = new HashMap<>();
	/** Cached unit sources per unit type */
	private static final HashMap<UnitType, WeakReference<UnitSrc>> s_typeSrcMap =
			new HashMap<>();

	/**
	 * Registers a unit system to be available for use.
	 * @param unitSys A unit system
	 */
	public static void registerUnitSystem(IUnitSystem unitSys)
	{
		// Registering an equal system twice has no effect.
		if (!s_unitSystems.contains(unitSys)) s_unitSystems.add(unitSys);
	}

	/**
	 * Unregisters a unit system.
	 * @param unitSys A unit system
	 */
	public static void unregisterUnitSystem(IUnitSystem unitSys)
	{
		s_unitSystems.remove(unitSys);
	}

	/**
	 * Gets all the registered unit systems.
	 * @return All the unit systems
	 */
	public static Collection<IUnitSystem> getUnitSystems()
	{
		// This is the registry list itself, so later registrations and removals show through it.
		return s_unitSystems;
	}

	/**
	 * Maps the provided Unit to a unit system's UnitType.
	 * @param unit A Unit instance
	 * @param type A UnitType associated with the unit
	 */
	public static void mapUnitToType(Unit unit, UnitType type)
	{
		// A later mapping for the same unit replaces the earlier one.
		s_unitTypeMap.put(unit, type);
	}


	private static IUnitSystem s_unitSystem = null;

	/**
	 * Gets the current unit system.
	 *
	 * @return The current unit system if one is set or null if none is set
	 */
	public static IUnitSystem current()
	{
		return s_unitSystem;
	}

	/**
	 * Sets the current unit system, to which
	 * other interested members will be notified of the change.
	 * @param sys A unit system
	 */
	public static void setCurrent(IUnitSystem sys)
	{
		// Setting the same instance again fires no event.
		if (sys == s_unitSystem) return;
		s_unitSystem = sys;
		// Before the application or its events exist, the switch is silent and observers are not
		// notified.
		if (ObvaLio.getApp() != null && ObvaLio.getApp().getEvents() != null)
		{
			ObvaLio.getApp().getEvents().changed(Application.getApp(),
					UNITSYSTEM_CHANGED);
		}
	}

	/**
	 * Gets the unit type mapped to the provided unit or,
	 * failing that, to its system unit.
	 *
	 * @param unit A Unit type instance
	 * @return The unit type associated with the provided unit
	 */
	public static UnitType type(Unit unit)
	{
		// Tries the exact unit first, then its system unit, so km falls back to the type mapped
		// for m. Returns null if neither is mapped.
		UnitType type = s_unitTypeMap.get(unit);
		if (type == null)
			type = s_unitTypeMap.get(unit.getSystemUnit());
		if (type == null) return null;
		return type;
	}

	public static IUnitSrc source(UnitType id)
	{
		return source(id, false);
	}

	public static IUnitSrc source(UnitType id, boolean persist)
	{
		// Non-persistent sources are new on each call and are never added as observers, so they
		// receive no change notifications.
		if (!persist) return new UnitSrc(id);
		UnitSrc src = null;
		// Cached weakly. Once no caller holds the source it may be collected, and the next request
		// creates and registers a new one.
		WeakReference<UnitSrc> wsrc = s_typeSrcMap.get(id);
		if (wsrc != null) src = wsrc.get();
		if (src == null)
		{
			src = new UnitSrc(id);
			s_typeSrcMap.put(id, new WeakReference<>(src));
			final UnitSrc src1 = src;
			final Runnable runnable = () -> ObvaLio.getApp().getEvents()
					.addObserver(src1);
			// Observer registration happens on the event dispatch thread. Off that thread, the
			// source is returned before it is registered.
			if (EventQueue.isDispatchThread())
				runnable.run();
			else
				EventQueue.invokeLater(runnable);
		}
		return src;
	}

	/** Gets the unit for the provided unit type in the current unit system. */
	public static Unit unit(UnitType t) { return current().getUnit(t); }

	/**
	 * Builds a new CustomizedUS from the stored unit strings, registers it and makes it current in
	 * place of the previous system.
	 */
	public static void loadPreferences(TeciProps props)
	{
		String info1 = props.get(UNITSYSTEM_TIME);
		String info2 = props.get(UNITSYSTEM_LENGTH);
		String info3 = props.get(UNITSYSTEM_TEMPERATURE);
		String info4 = props.get(UNITSYSTEM_PRESSURE);
		String info5 = props.get(UNITSYSTEM_DENSITY);
		String info6 = props.get(UNITSYSTEM_PERMEABILITY);
		String info7 = props.get(UNITSYSTEM_CONDUCTIVITY);
		String info8 = props.get(UNITSYSTEM_SPECIFIC_HEAT);
		String info9 = props.get(UNITSYSTEM_GRAVITY);
		String info10 = props.get(UNITSYSTEM_COMPRESSIBILITY);
		String info11 = props.get(UNITSYSTEM_EXPANSIVITY);

		// The previous current system leaves the registry before its replacement is added.
		unregisterUnitSystem(current());
		CustomizedUS us = new CustomizedUS(false);
		us.addUnit(UnitType.NONE, Unit.ONE, true);

		us.addUnit(UnitType.SHORT_TIME, parseUnit(info1, UNITSYSTEM_TIME.key, Arrays.asList(CustomizedUS.time)), true);
		// Short and long time share the single stored time unit.
		us.addUnit(UnitType.LONG_TIME, parseUnit(info1, UNITSYSTEM_TIME.key, Arrays.asList(CustomizedUS.time)), true);
		us.addUnit(UnitType.LENGTH, parseUnit(info2, UNITSYSTEM_LENGTH.key, Arrays.asList(CustomizedUS.length)), true);
		us.addUnit(UnitType.TEMPERATURE, parseUnit(info3, UNITSYSTEM_TEMPERATURE.key, Arrays.asList(CustomizedUS.temperature)), true);
		us.addUnit(UnitType.PRESSURE, parseUnit(info4, UNITSYSTEM_PRESSURE.key, Arrays.asList(CustomizedUS.pressure)), true);
		us.addUnit(UnitType.DENSITY, parseUnit(info5, UNITSYSTEM_DENSITY.key, Arrays.asList(CustomizedUS.density)), true);
		us.addUnit(UnitType.PERMEABILITY, parseUnit(info6, UNITSYSTEM_PERMEABILITY.key, Arrays.asList(CustomizedUS.permeability)), true);
		us.addUnit(UnitType.CONDUCTIVITY, parseUnit(info7, UNITSYSTEM_CONDUCTIVITY.key, Arrays.asList(CustomizedUS.therm_conduct)), true);
		us.addUnit(UnitType.SPECIFIC_HEAT, parseUnit(info8, UNITSYSTEM_SPECIFIC_HEAT.key, Arrays.asList(CustomizedUS.specific_heat)), true);
		us.addUnit(UnitType.ACCELERATION, parseUnit(info9, UNITSYSTEM_GRAVITY.key, Arrays.asList(CustomizedUS.gravity)), true);
		us.addUnit(UnitType.COMPRESSIBILITY, parseUnit(info10, UNITSYSTEM_COMPRESSIBILITY.key, Arrays.asList(CustomizedUS.compressibility)), true);
		us.addUnit(UnitType.EXPANSIVITY, parseUnit(info11, UNITSYSTEM_EXPANSIVITY.key, Arrays.asList(CustomizedUS.expansivity)), true);

		CustomizedUS.addDefaultUnits(us);
		registerUnitSystem(us);
		// setCurrent fires UNITSYSTEM_CHANGED, so existing persistent sources pick up the new
		// units.
		setCurrent(us);
	}

	/**
	 * Falls back to the first supported unit when the text does not parse or is not in the list.
	 * The order of each list therefore decides the fallback, and an empty list throws.
	 */
	private static Unit parseUnit(String inUnit, String key, List<Unit> supportedUnits)
	{
		Unit unit;
		try
		{
			// Only IllegalArgumentException from parsing is caught, and other exceptions
			// propagate.
			unit = Unit.valueOf(inUnit);
			if (!supportedUnits.contains(unit))
			{
				unit = supportedUnits.get(0);
				System.out.println(String.format("%s: unit %s is not supported, switch to %s", key, inUnit, unit));
			}
		}
		catch (IllegalArgumentException ex)
		{
			unit = supportedUnits.get(0);
			System.out.println(String.format("%s: unrecognized unit: %s, switch to %s", key, inUnit, unit));
		}
		return unit;
	}

	public static void savePreferences(TeciProps props)
	{
		// Requires a current unit system. Time is saved from LONG_TIME, and loadPreferences
		// applies it to both time types.
		props.set(UNITSYSTEM_TIME, s_unitSystem.getUnit(UnitType.LONG_TIME).toString());
		props.set(UNITSYSTEM_LENGTH, s_unitSystem.getUnit(UnitType.LENGTH).toString());
		props.set(UNITSYSTEM_TEMPERATURE, s_unitSystem.getUnit(UnitType.TEMPERATURE).toString());
		props.set(UNITSYSTEM_PRESSURE, s_unitSystem.getUnit(UnitType.PRESSURE).toString());
		props.set(UNITSYSTEM_DENSITY, s_unitSystem.getUnit(UnitType.DENSITY).toString());
		props.set(UNITSYSTEM_PERMEABILITY, s_unitSystem.getUnit(UnitType.PERMEABILITY).toString());
		props.set(UNITSYSTEM_CONDUCTIVITY, s_unitSystem.getUnit(UnitType.CONDUCTIVITY).toString());
		props.set(UNITSYSTEM_SPECIFIC_HEAT, s_unitSystem.getUnit(UnitType.SPECIFIC_HEAT).toString());
		props.set(UNITSYSTEM_GRAVITY, s_unitSystem.getUnit(UnitType.ACCELERATION).toString());
		props.set(UNITSYSTEM_COMPRESSIBILITY, s_unitSystem.getUnit(UnitType.COMPRESSIBILITY).toString());
		props.set(UNITSYSTEM_EXPANSIVITY, s_unitSystem.getUnit(UnitType.EXPANSIVITY).toString());
	}
}
