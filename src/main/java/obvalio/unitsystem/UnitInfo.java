package obvalio.unitsystem;

import org.jscience.physics.units.Unit;

/** Contains a {@linkplain #storageUnit JScience storage unit} and an associated
* {@linkplain #type unit type} of the {@linkplain IUnitSystem unit systems}. */
public final class UnitInfo
{
	/**
	 * Shared instance for dimensionless values: type NONE with Unit.ONE.
	 */
	public static UnitInfo NO_UNIT = new UnitInfo();

	public final UnitType type;
	public final Unit storageUnit;

	public UnitInfo()
	{
		this.type = UnitType.NONE;
		this.storageUnit = Unit.ONE;
	}

	public UnitInfo(UnitType type, Unit unit)
	{
		this.storageUnit = unit;
		this.type = type;
	}

	/**
	 * Combines the same two fields that equals compares, so equal instances hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((storageUnit == null) ? 0 : storageUnit.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Types are enum constants, so == is enough. Units use equals so that equal units built
		// separately still match.
		return (	obj == this ||
					(obj instanceof UnitInfo) && ((UnitInfo) obj).type == type &&
					((UnitInfo) obj).storageUnit.equals(storageUnit));
	}
}
