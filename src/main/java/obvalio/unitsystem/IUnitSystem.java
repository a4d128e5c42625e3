package obvalio.unitsystem;

import org.jscience.physics.units.Unit;

/**
 * Maps each UnitType to a Unit. Implementations are registered and selected through UnitSystem,
 * and getPrefId is the key kept in preferences.
 */
public interface IUnitSystem
{
	/** The id used to identify this unit system in the properties. */
	public String getPrefId();
	/** The name of this unit system. */
	public String getName();

	/**
	 * Returns the Unit instance associated with a UnitType specified in this unit system.
	 * @param type The UnitType
	 * @return The Unit instance associated with the UnitType
	 */
	public Unit getUnit(UnitType type);
}
