package obvalio.unitsystem;

/** Types of user-customizable SI derived units. */
public enum UnitType
{
	/** No units. */
	NONE,
	/** Distance quantity. */
	LENGTH,
	/** Square length quantity. */
	AREA,
	/** Volumetric quantity. */
	VOLUME,
	/** Time quantity used in short term simulations. */
	SHORT_TIME,
	/** Time quantity used in long term simulations. */
	LONG_TIME,
	/** Permeability quantity. */
	PERMEABILITY,
	/** Angular quantity. */
	ANGLE,
	/** Mass Density quantity, mass per volume. */
	DENSITY,
	/** Thermal Conductivity quantity */
	CONDUCTIVITY,
	/** Specific Heat quantity */
	SPECIFIC_HEAT,
	/** Pressure quantity. */
	PRESSURE,
	/** Temperature quantity. */
	TEMPERATURE,
	/** Viscosity quantity. */
	VISCOSITY,
	/** Specific enthalpy quantity. Defined as J/Kg */
	ENTHALPY,
	/** Mass flow rate quantity , SI: Kg/sec */
	MASS_FLOW_RATE,
	/** Mass flux quantity , SI: Kg/sec/m^2 */
	MASS_FLUX,
	/** Heat flow rate quantity SI:Joules/sec */
	HEAT_FLOW_RATE,
	/** Heat flux quantity SI:Joules/sec/m^2 */
	HEAT_FLUX,
	/** Acceleration quantity. SI:m/sec^2  */
	ACCELERATION,
	/**  Compressibility quantity. SI: 1/Pa  */
	COMPRESSIBILITY,
	/**  Expansivity (thermal expansion) quantity. SI: 1/K  */
	EXPANSIVITY
	;
}
