/*
 * Loads unit preferences from TeciProps into UnitSystem and converts sample values from the chosen
 * units to the Units storage units. Preferences are also saved and loaded back, and the units must
 * come through unchanged. UnitSystem is reached only through static loadPreferences and current(),
 * so each test loads its own preferences before reading the current system.
 */
package obvalio.unitsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import thunderheadeng.util.TeciProps;

/** Unit preferences read through UnitSystem into a CustomizedUS, and conversions from those units. */
class UnitConversionTest
{
    private static double convert(double val, Unit from, Unit to)
    {
        return from.getConverterTo(to).convert(val);
    }

    /**
     * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private static IUnitSystem load(String... keyValues)
    {
        TeciProps props = new TeciProps();
        for (int i = 0; i < keyValues.length; i += 2)
            props.setProperty(keyValues[i], keyValues[i + 1]);
        UnitSystem.loadPreferences(props);
        return UnitSystem.current();
    }

    @Test
    void customUnitsConvertToStorageUnits()
    {
        IUnitSystem us = load("Application.unitSystem.presssure", "psi",
            "Application.unitSystem.temperature", NonSI.FAHRENHEIT.toString(),
            "Application.unitSystem.thermal_conductivity", CustomizedUS.therm_conduct[1].toString());

        assertEquals(CustomizedUS.PSI, us.getUnit(UnitType.PRESSURE));
        // The expected factor is one psi in pascals.
        assertEquals(6894.757293, convert(1, us.getUnit(UnitType.PRESSURE), Units.PRESSURE), 1e-6);
        // 212 °F converting to 100 shows the storage temperature scale is Celsius.
        assertEquals(100.0, convert(212, us.getUnit(UnitType.TEMPERATURE), Units.TEMPERATURE), 1e-9);
        // 1 BTU/(h·ft·°R) = 1055.05585262 J / (3600 s · 0.3048 m · 5/9 K)
        assertEquals(1.730734666, convert(1, us.getUnit(UnitType.CONDUCTIVITY), Units.CONDUCTIVITY), 1e-8);
        // This unit is taken straight from CustomizedUS.specific_heat[1], without going through
        // the preferences.
        assertEquals(4186.8, convert(1, CustomizedUS.specific_heat[1], Units.SPECIFIC_HEAT), 1e-6);
    }

    @Test
    void savedPreferencesLoadTheSameUnits()
    {
        IUnitSystem first = load("Application.unitSystem.presssure", SI.MEGA(SI.PASCAL).toString(),
            "Application.unitSystem.compressibility", "1/psi",
            "Application.unitSystem.expansivity", CustomizedUS.expansivity[1].toString());
        // Saving into an empty TeciProps and loading it back must reproduce the first load;
        // "1/psi" checks that such a text form survives the round trip.
        TeciProps saved = new TeciProps();
        UnitSystem.savePreferences(saved);
        UnitSystem.loadPreferences(saved);
        for (UnitType t : new UnitType[] { UnitType.PRESSURE, UnitType.COMPRESSIBILITY, UnitType.EXPANSIVITY })
            assertEquals(first.getUnit(t), UnitSystem.current().getUnit(t), t.toString());
        // 1/psi in 1/Pa is the reciprocal of the psi-to-pascal factor.
        assertEquals(1 / 6894.757293, convert(1, UnitSystem.current().getUnit(UnitType.COMPRESSIBILITY),
            Units.COMPRESSIBILITY), 1e-12);
    }
}
