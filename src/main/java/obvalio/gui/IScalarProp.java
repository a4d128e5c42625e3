package obvalio.gui;

import obvalio.unitsystem.UnitInfo;
import obvalio.value.Value;

/**
 * Describes a scalar property.
 *
 */
public interface IScalarProp
{


  // -------------------------------------------------------------------------
  // PUBLIC METHODS
  // -------------------------------------------------------------------------

  /**
   * Returns unit info for the property
   */
  public UnitInfo getUnitInfo(ObvaLioDoc doc);


  /**
   * Returns value for the given object.
   */
  public Value getValue(ObvaLioDoc pdoc, Object obj);


  /**
   * True when the property takes discrete values.
   */
  public boolean isDiscrete(ObvaLioDoc pdoc);


  /**
   * Describes a value of the property in readable form.
   */
  public String describe(ObvaLioDoc pdoc, Value val);
}
