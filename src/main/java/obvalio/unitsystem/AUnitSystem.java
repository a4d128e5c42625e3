package obvalio.unitsystem;

import java.util.HashMap;
import java.util.Map;

import org.jscience.physics.units.Unit;

/**
 * An abstract base class for defining unit systems
 */
public abstract class AUnitSystem implements IUnitSystem
{
    /** A preference id, returned by getPrefId() **/
	private final String d_prefId;
    
    /** Name to show in the GUI for this unit system */
    private final String d_name;
    
    /** A mapping between UnitType and it's associated Unit */
    private final Map<UnitType,Unit> d_typeUnitMap;
    
    /**
     * Starts with no units; subclasses fill the map through addUnit.
     */
    public AUnitSystem(String name, String prefId)
    {
        d_name = name;
        d_prefId = prefId;
        d_typeUnitMap = new HashMap<UnitType,Unit>();
    }
    
    @Override
    public String getPrefId()
    {
        return d_prefId;
    }
    
    /**
     * Add the unit to the type/unit map and also map the type and system unit
     * in the UnitSystem class.
     * @param ut The unit type, the same as the key for the map
     * @param unit The unit to add
     * @param mapSystemUnit If true then map the system unit to this type too
     */
    protected void addUnit(UnitType ut, Unit unit, boolean mapSystemUnit)
    {
        // A repeated type replaces its earlier unit in this map.
        d_typeUnitMap.put(ut,unit);
        UnitSystem.mapUnitToType(unit,ut);
        // With mapSystemUnit the base unit is mapped too, so kilometre also maps metre to this
        // type.
        if(mapSystemUnit)
        	UnitSystem.mapUnitToType(unit.getSystemUnit(),ut);
    }
    
    @Override
    public String getName()
    {
        return d_name;
    }
            
    @Override
    public Unit getUnit(UnitType ut)
    {
        // Returns null for a type never added; the accessors below share this.
        return d_typeUnitMap.get(ut);
    }
        
	public Unit shortTime()
	{
		return getUnit(UnitType.SHORT_TIME);
	}
    
    public Unit longTime()
    {
        return getUnit(UnitType.LONG_TIME);
    }
    
    public Unit length()
    {
        return getUnit(UnitType.LENGTH);
    }
    
    public Unit angle()
    {
        return getUnit(UnitType.ANGLE);
    }
    
    public Unit area()
    {
        return getUnit(UnitType.AREA);
    }
    
    public Unit permeability()
    {
        return getUnit(UnitType.PERMEABILITY);
    }      
}
