/*
 * Defines a unit system that stores one unit per quantity type in the map inherited from
 * AUnitSystem, and the fixed lists of units a user may choose from for eleven quantities. The
 * shared INSTANCE starts with SI-based defaults. CustomizeUSPanel shows one combo box per editable
 * quantity, each preselected from the current unit system. Its updateUnitSystem builds a fresh
 * CustomizedUS from the selections, adds the fixed defaults through addDefaultUnits, and registers
 * it with UnitSystem as the current system in place of the old one. Every addUnit call in this
 * class passes true, so both the chosen unit and its system unit are mapped to the type in
 * UnitSystem.
 */
package obvalio.unitsystem;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import obvalio.gui.Intl;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * Represents a customized unit system.
 * 
 */
public class CustomizedUS extends AUnitSystem
{
	/** A preference code to use for storing this object **/
	public static final String PREF_ID = "Customize Units";
	
	/** An instance of this class */
	public static final CustomizedUS INSTANCE = new CustomizedUS(true);

    /** Pressure in psi */
    public static final Unit PSI = NonSI.POUND_FORCE.divide(NonSI.INCH.pow(2));
    
    /** Mass in lbm */
    public static final Unit LBM = SI.KILOGRAM.multiply(0.45359237);
    
    /**
     * Static initializers run in textual order, so this block runs after PSI and LBM are created
     * and before the unit arrays below, which build density, specific heat and compressibility
     * units from them.
     */
    static
    {
        // Gives the derived units the display labels "psi" and "lbm" instead of the composite form
        // they were built from.
        PSI.label("psi");
        LBM.label("lbm");
    }
    
    /** List of time units */
    public static final Unit[] time = {SI.SECOND, NonSI.HOUR, NonSI.DAY, NonSI.YEAR};
        
    /** List of length units */
    public static final Unit[] length = {SI.MILLI(SI.METER), SI.CENTI(SI.METER), SI.METER, 
                           SI.KILO(SI.METER), NonSI.INCH, NonSI.FOOT, NonSI.MILE};
    
    /** List of temperature units */
    public static final Unit[] temperature = {SI.CELSIUS, NonSI.FAHRENHEIT};
    
    /** List of pressure units */
    public static final Unit[] pressure = {SI.PASCAL, SI.MEGA(SI.PASCAL), NonSI.BAR, PSI};
    
    /** List of density units */
    public static final Unit[] density = {SI.KILOGRAM.divide(SI.METER.pow(3)), LBM.divide(NonSI.INCH.pow(3)), 
                            LBM.divide(NonSI.FOOT.pow(3))};
    
    /** List of permeability units */
    public static final Unit[] permeability = {SI.METER.pow(2), SI.MILLI(Units.DARCY)};
    
    /** List of thermal conductivity units */
    public static final Unit[] therm_conduct = {SI.WATT.divide(SI.METER).divide(SI.KELVIN), 
                                    NonSI.BTU.divide(NonSI.HOUR.multiply(NonSI.FOOT).multiply(NonSI.RANKINE))};
    
    /** List of specific heat units */
    public static final Unit[] specific_heat = {SI.JOULE.divide(SI.KILOGRAM.multiply(SI.KELVIN)),
                                 NonSI.BTU.divide(NonSI.RANKINE.multiply(LBM))};
    
    /** List of acceleration units */
    public static final Unit[] gravity = {SI.METER.divide(SI.SECOND.pow(2)), NonSI.FOOT.divide(SI.SECOND.pow(2))};
    
    /** List of compressibility units */
    public static final Unit[] compressibility = {
      Unit.ONE.divide(SI.PASCAL), Unit.ONE.divide(SI.MEGA(SI.PASCAL)), Unit.ONE.divide(PSI).label("1/psi")};
    
    /** List of expansivity units */
    public static final Unit[] expansivity = {Unit.ONE.divide(SI.KELVIN),
                                  Unit.ONE.divide(NonSI.RANKINE)};   
    
    /**
     * With defaults false the map starts empty, and the caller must add every unit type itself, as
     * updateUnitSystem does. With defaults true it is filled with SI-based units, as for INSTANCE.
     */
    public CustomizedUS(boolean defaults)
    {
        // The display name is passed through Intl, but PREF_ID is passed as is, so every instance
        // shares the same preference id whatever the language.
        super(Intl.intl("Unit System..."), PREF_ID );
        if(defaults)
        {
            // Each type added here and in addDefaultUnits gets exactly one unit, because a later
            // addUnit for the same type replaces the map entry.
            addUnit(UnitType.NONE, Unit.ONE, true);
            addUnit(UnitType.LENGTH, SI.METER, true);
            addUnit(UnitType.SHORT_TIME, SI.SECOND, true);
            // Both time types start as seconds; the panel later sets both from its single time
            // combo.
            addUnit(UnitType.LONG_TIME, SI.SECOND, true);
            addUnit(UnitType.PERMEABILITY, Units.SQUARE_METER, true);
            addUnit(UnitType.DENSITY, SI.KILOGRAM.divide(SI.METER.pow(3)), true);
            addUnit(UnitType.CONDUCTIVITY, SI.WATT.divide(SI.METER).divide(SI.KELVIN), true);
            addUnit(UnitType.SPECIFIC_HEAT, SI.JOULE.divide(SI.KILOGRAM).divide(SI.KELVIN), true);
            addUnit(UnitType.PRESSURE, SI.PASCAL, true);
            addUnit(UnitType.TEMPERATURE, SI.CELSIUS, true);
            addUnit(UnitType.ACCELERATION, SI.METER.divide(SI.SECOND.pow(2)), true);
            addUnit(UnitType.COMPRESSIBILITY, Unit.ONE.divide(SI.PASCAL), true);
            addUnit(UnitType.EXPANSIVITY, Unit.ONE.divide(SI.KELVIN), true);
            // Adds the nine types the panel does not let the user change, so a default instance
            // covers every type that updateUnitSystem sets.
            addDefaultUnits(this);
        }
    }

    /**
     * Static so it can fill any AUnitSystem, both the default INSTANCE and the instance rebuilt in
     * updateUnitSystem. The units are always SI, whatever the user chose for the editable types.
     */
    public static void addDefaultUnits(AUnitSystem unitSys)
    {
        unitSys.addUnit(UnitType.AREA, Units.SQUARE_METER, true);
        unitSys.addUnit(UnitType.ANGLE, NonSI.DEGREE_ANGLE, true);
        unitSys.addUnit(UnitType.VISCOSITY, SI.PASCAL.multiply(SI.SECOND), true);
        unitSys.addUnit(UnitType.ENTHALPY, SI.JOULE.divide(SI.KILOGRAM), true);
        unitSys.addUnit(UnitType.HEAT_FLOW_RATE, SI.JOULE.divide(SI.SECOND), true);
        unitSys.addUnit(UnitType.HEAT_FLUX, SI.JOULE.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
        unitSys.addUnit(UnitType.MASS_FLOW_RATE, SI.KILOGRAM.divide(SI.SECOND), true);
        unitSys.addUnit(UnitType.MASS_FLUX, SI.KILOGRAM.divide(SI.SECOND).divide(SI.METER.pow(2)), true);
        unitSys.addUnit(UnitType.VOLUME, SI.METER.pow(3), true);
    }
    
	/**
	 * The panel lays out a label in column 0 and a combo box in column 1, one row per editable
	 * quantity. Each combo lists the matching static unit array of CustomizedUS.
	 */
	public static class CustomizeUSPanel extends guiPanel
	{
        private static final String TIME = Intl.intl("Time:");
        private static final String LENGTH = Intl.intl("Length:");
        private static final String TEMPERATURE = Intl.intl("Temperature:");
        private static final String PRESSURE = Intl.intl("Pressure:");
        private static final String DENSITY = Intl.intl("Density:");
        private static final String PERMEABILITY = Intl.intl("Permeability:");
        private static final String THERMAL_CONDUCT = Intl.intl("Thermal conductivity:");
        private static final String SPECIFIC_HEAT = Intl.intl("Specific Heat:");
        private static final String GRAVITY = Intl.intl("Gravity:");
        private static final String COMPRESSIBILITY = Intl.intl("Compressibility:");
        private static final String EXPANSIVITY = Intl.intl("Expansivity:");
        private static final String RESET = "Reset";
		
		public CustomizeUSPanel()
		{
        	// Requires the current unit system to be a CustomizedUS; if it is any other kind, this
        	// cast throws ClassCastException and the panel is not built.
        	CustomizedUS cus = (CustomizedUS)UnitSystem.current();
            
            setLayout(new GridBagLayout());
    
            int currentRow = 0;
            // Time row
            guiLabel timeLabel = new guiLabel(TIME);
            d_timeCombo = new guiComboBox(Arrays.asList(CustomizedUS.time));
            // The time combo is preselected from LONG_TIME only, because both time types share
            // this one combo.
            d_timeCombo.setSelectedItem(cus.getUnit(UnitType.LONG_TIME));
            GridBagUtil.add(this, timeLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_timeCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            // currentRow moves down after each label and combo pair, so the rows stack in the
            // order they are added here.
            ++currentRow;
            
            // Length row
            guiLabel lengthLabel = new guiLabel(LENGTH);
            d_lenCombo = new guiComboBox(Arrays.asList(CustomizedUS.length));
            d_lenCombo.setSelectedItem(cus.getUnit(UnitType.LENGTH));
            GridBagUtil.add(this, lengthLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_lenCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;

            // Temperature row
            guiLabel temperatureLabel = new guiLabel(TEMPERATURE);
            d_tempCombo = new guiComboBox(Arrays.asList(CustomizedUS.temperature));
            d_tempCombo.setSelectedItem(cus.getUnit(UnitType.TEMPERATURE));
            GridBagUtil.add(this, temperatureLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_tempCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;

            // Pressure row
            guiLabel pressureLabel = new guiLabel(PRESSURE);
            d_pressureCombo= new guiComboBox(Arrays.asList(CustomizedUS.pressure));
            d_pressureCombo.setSelectedItem(cus.getUnit(UnitType.PRESSURE));
            GridBagUtil.add(this, pressureLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_pressureCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Density row
            guiLabel densityLabel = new guiLabel(DENSITY);
            d_densityCombo= new guiComboBox(Arrays.asList(CustomizedUS.density));
            d_densityCombo.setSelectedItem(cus.getUnit(UnitType.DENSITY));
            GridBagUtil.add(this, densityLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_densityCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;

            // Permeability row
            guiLabel permeabilityLabel = new guiLabel(PERMEABILITY);
            d_permCombo= new guiComboBox(Arrays.asList(CustomizedUS.permeability));
            d_permCombo.setSelectedItem(cus.getUnit(UnitType.PERMEABILITY));
            GridBagUtil.add(this, permeabilityLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_permCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;

            // Thermal Conductivity row
            guiLabel thermalConductLabel = new guiLabel(THERMAL_CONDUCT);
            d_thermCombo= new guiComboBox(Arrays.asList(CustomizedUS.therm_conduct));
            d_thermCombo.setSelectedItem(cus.getUnit(UnitType.CONDUCTIVITY));
            GridBagUtil.add(this, thermalConductLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_thermCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Specific Heat row
            guiLabel specificHeatLabel = new guiLabel(SPECIFIC_HEAT);
            d_speheatCombo = new guiComboBox(Arrays.asList(CustomizedUS.specific_heat));
            d_speheatCombo.setSelectedItem(cus.getUnit(UnitType.SPECIFIC_HEAT));
            GridBagUtil.add(this, specificHeatLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_speheatCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Gravity row
            guiLabel gravityLabel = new guiLabel(GRAVITY);
            d_gravCombo= new guiComboBox(Arrays.asList(CustomizedUS.gravity));
            d_gravCombo.setSelectedItem(cus.getUnit(UnitType.ACCELERATION));
            GridBagUtil.add(this, gravityLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_gravCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Compressibility row
            guiLabel compressibilityLabel = new guiLabel(COMPRESSIBILITY);
            d_compressCombo = new guiComboBox(Arrays.asList(CustomizedUS.compressibility));
            d_compressCombo.setSelectedItem(cus.getUnit(UnitType.COMPRESSIBILITY));
            GridBagUtil.add(this, compressibilityLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_compressCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Expansivity row
            guiLabel expansivityLabel = new guiLabel(EXPANSIVITY);
            d_expanCombo= new guiComboBox(Arrays.asList(CustomizedUS.expansivity));
            d_expanCombo.setSelectedItem(cus.getUnit(UnitType.EXPANSIVITY));
            GridBagUtil.add(this, expansivityLabel, 0, currentRow, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(this, d_expanCombo, 1, currentRow, 1, 1, 0, 0, 6, 12);
            ++currentRow;
            
            // Reset button row
            ++currentRow;
            // currentRow was increased twice after the expansivity row. The eleven quantity rows
            // use 0 to 10, row 11 stays empty, and the button goes in row 12.
            d_resetButton = new JButton(RESET);
            GridBagUtil.add(this, d_resetButton, 0, currentRow, 1, 1, 0, 0, 0, 6);
            
            // Add listener for button
            d_resetButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    // Each index points at the entry in the matching static array that equals the
                    // unit set by the constructor's defaults. Resetting changes only the combo
                    // selections; the unit system is unchanged until updateUnitSystem is called.
                    d_timeCombo.setSelectedIndex(0);
                    // Length uses index 2 because the list starts with millimetre (0) and
                    // centimetre (1), so metre, the default, is at index 2.
                    d_lenCombo.setSelectedIndex(2);
                    d_tempCombo.setSelectedIndex(0);
                    d_pressureCombo.setSelectedIndex(0);
                    d_densityCombo.setSelectedIndex(0);
                    d_permCombo.setSelectedIndex(0);
                    d_thermCombo.setSelectedIndex(0);
                    d_speheatCombo.setSelectedIndex(0);
                    d_gravCombo.setSelectedIndex(0);
                    d_compressCombo.setSelectedIndex(0);
                    d_expanCombo.setSelectedIndex(0);
                }
            });
        }
        
		/**
		 * Create the applicable UnitSystem and set the UnitSystem as the current one
		 */
	    public void updateUnitSystem()
	    {
	        // Unregister the current unit system as it will no longer be used.
	        UnitSystem.unregisterUnitSystem(UnitSystem.current());
	        
	        // Make a new CustomizedUS from our selected values
	        CustomizedUS cus = new CustomizedUS(false);
	        // NONE has no combo, so it is always Unit.ONE, as in the default constructor.
	        cus.addUnit(UnitType.NONE, Unit.ONE, true);
	        // The same selected time unit is used for both SHORT_TIME and LONG_TIME. The cast
	        // holds because each combo is built only from a Unit array.
	        cus.addUnit(UnitType.SHORT_TIME, (Unit)d_timeCombo.getSelectedItem(), true);	    
	        cus.addUnit(UnitType.LONG_TIME, (Unit)d_timeCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.LENGTH, (Unit)d_lenCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.TEMPERATURE, (Unit)d_tempCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.PRESSURE, (Unit)d_pressureCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.DENSITY, (Unit)d_densityCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.PERMEABILITY, (Unit)d_permCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.CONDUCTIVITY, (Unit)d_thermCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.SPECIFIC_HEAT, (Unit)d_speheatCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.ACCELERATION, (Unit)d_gravCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.COMPRESSIBILITY, (Unit)d_compressCombo.getSelectedItem(), true);
	        cus.addUnit(UnitType.EXPANSIVITY, (Unit)d_expanCombo.getSelectedItem(), true);
	        
	        // Add the default units that aren't editable by the user
	        addDefaultUnits(cus);
	        
	        // Register the new CustomizedUS and make it current
	        UnitSystem.registerUnitSystem(cus);
	        // Runs after registerUnitSystem, so the new system is registered by the time it
	        // becomes current. The old one was unregistered at the start of this method.
	        UnitSystem.setCurrent(cus);
	    }
	    	
        /**
         * Each combo field is set in the constructor and read by both the reset listener and
         * updateUnitSystem.
         */
        private guiComboBox d_timeCombo;
        private guiComboBox d_lenCombo;
        private guiComboBox d_tempCombo;
        private guiComboBox d_pressureCombo;
        private guiComboBox d_densityCombo;
        private guiComboBox d_permCombo;
        private guiComboBox d_thermCombo;
        private guiComboBox d_speheatCombo;
        private guiComboBox d_gravCombo;
        private guiComboBox d_compressCombo;
        private guiComboBox d_expanCombo;
        
        /**
         * Kept as a field to match the combos, although only the constructor uses it.
         */
        private JButton d_resetButton;
	}
}
