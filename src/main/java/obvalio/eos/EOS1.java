/*
 * Describes a water equation-of-state module with four modes: water non-isothermal, water
 * isothermal, water plus tracer, and water plus tracer with diffusion. Mode-dependent counts
 * (components, equations, state variables, NB) come from switches on getMode(). Primary variables
 * live in the project Attributes as logical variables P, T, Sg and X, and the project's variable
 * format decides which of them fills each state slot, both in getLogicalIndexForStateVar and in
 * isVarEnabled. setState infers the format from raw numbers, parseType/decodeType translate
 * keyword text to and from source/sink codes, and the panel factories supply editors that reject
 * non-single-phase formats in isothermal mode.
 */
package obvalio.eos;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiDialog;

/**
 * EOS1 equation of state module for non-isothermal and isothermal
 * flow of water as well as multi-component (2) flow.
 **/
 
public class EOS1 extends AbstractEOS
{
  private static final long serialVersionUID = 1;
  
  // non-enumerated EOS values
  public static final int EOS_ID = 0;
  
  // variable IDs
  public static final int VAR_P  = 1;
  public static final int VAR_T  = 2;
  public static final int VAR_SG = 3;
  public static final int VAR_X  = 4;
  
  // modes
  public static final int MODE_ONE_WATER             = 0;
  public static final int MODE_ONE_WATER_ISOTHERMAL  = 1;
  public static final int MODE_TWO_WATER             = 2;
  public static final int MODE_TWO_WATER_DIFF        = 3;
  
  // formats
  public static final int FORMAT_SINGLE_PHASE        = 0;
  /**
   * Format codes also serve as indices into s_oneWater or s_twoWaters through getVarFormatName, so
   * each code must stay aligned with the array entry at the same position.
   */
  public static final int FORMAT_TWO_PHASE           = 1;
  public static final int FORMAT_TWO_PHASE_OPTION    = 2; // two-phase given by T and Sg
  
  /**
   * Format labels used by both one-water modes; the two-water table adds X as a third variable for
   * the tracer modes.
   */
  private static final String s_oneWater[] =
  {
    "Single Phase (P, T)",
    "Two-Phase (Pg, Sg)",
    "Two-Phase (T, Sg)",
  };
    
  private static final String s_twoWaters[] =
  {
    "Single Phase (P, T, X)",
    "Two-Phase (Pg, Sg, X)",
    "Two-Phase (T, Sg, X)",
  };
  
  // source/sink types
  public static final int SS_HEAT          = 0; 
  public static final int SS_MASS          = 1;  
  public static final int SS_DELV          = 2;  
  public static final int SS_WATER         = 3; // aka COM1
  public static final int SS_TRACER        = 4; // aka COM2
  public static final int SS_FILE          = 5;
  /**
   * SS_NUM is the count of source/sink codes 0 to 5 and is what getNumBCTypes reports; parseType
   * never returns it.
   */
  public static final int SS_NUM           = 6;   
  
  /**
   * Well codes are numbered separately from source/sink codes: WELL_MASS is 0 while SS_MASS is 1,
   * so the two sets must not be mixed.
   */
  public static final int WELL_MASS        = 0;
  public static final int WELL_DELV        = 1;
  public static final int WELL_WATER       = 2; // aka COM1
  public static final int WELL_TRACER      = 3; // aka COM2
  public static final int WELL_NUM         = 4;
  
  
  /**
   * Two components (water and tracer) and two phases; passed to the superclass and reported by
   * getMaxNK/getMaxNPH whatever the mode.
   */
  private static final int MAX_NK = 2;
  private static final int MAX_NPH = 2;

  /**
   * Private so instances come only from createEOS1, and each one starts in MODE_ONE_WATER.
   */
  private EOS1()
  {
    super(MAX_NK, MAX_NPH);
    setMode(MODE_ONE_WATER);
  }
  
  public static EOS1 createEOS1()
  {
    EOS1 eos1 = new EOS1();
    return eos1;
  }
  
  /**
   * Description of EOS type and mode.
   **/
  public String getDescription()
  {
    // Both tracer modes share one description; the diffusion variant is told apart only by getNB
    // returning 8.
    switch (getMode())
    {
      case MODE_ONE_WATER:            return "EOS1: Water, Non-Isothermal";
      case MODE_ONE_WATER_ISOTHERMAL: return "EOS1: Single Phase, Isothermal";
      case MODE_TWO_WATER:
      case MODE_TWO_WATER_DIFF:       return "EOS1: Water and Tracer, Non-Isothermal";
    }
    return "unknown mode";
  }
  
  public int[] getLogicalVariables()
  {
    return new int[] {VAR_P, VAR_T, VAR_SG, VAR_X};
  }
  
  public int getMaxNK()
  {
    return MAX_NK;
  }
  
  public int getMaxNPH()
  {
    return MAX_NPH;
  }
  
  public void initAllVars(Attributes project)
  {
    // The format is set to single phase first, then all four logical variables get their defaults
    // regardless of mode, including Sg and X, which single phase leaves unused.
    setVarFormat(project, FORMAT_SINGLE_PHASE);
    // init vars
    initLogicalVar(project, VAR_P,  getDefaultLogicalVar(VAR_P));
    initLogicalVar(project, VAR_T,  getDefaultLogicalVar(VAR_T));
    initLogicalVar(project, VAR_X,  getDefaultLogicalVar(VAR_X));
    initLogicalVar(project, VAR_SG, getDefaultLogicalVar(VAR_SG));
  }
  
  /**
   * Default logical variables.
   **/
  public Value getDefaultLogicalVar(int varID)
  {
    switch (varID)
    {
      // Defaults are 101300.0 for pressure and 25.0 for temperature, with zero gas saturation and
      // zero tracer fraction.
      case VAR_P:  return new ValueConst(101300.0);
      case VAR_T:  return new ValueConst(25.0);
      case VAR_SG: return new ValueConst(.0);
      case VAR_X:  return new ValueConst(.0);
    }
    // An unknown id trips the assertion when assertions are enabled; otherwise null is returned.
    assert(false):"unknown var id " + varID;
    return null;
  }
  
  /**
   * Sets Pressure, Temperature, Gas Saturation (Isothermal Mode when Temperature disabled)
   **/
  public boolean setState(Attributes project, double state[])
  {
    // not restricting by correct mode so that tests can be run
    // from the same setup in different modes (ie, use defaults)
    if (state.length != 2 &&
        state.length != 3)
    {
      // Lengths other than 2 or 3 are rejected before anything in the project is changed.
      return false;
    }

    // A first value below 374.15 is read as temperature with state[1] as saturation: {25.0, 0.5}
    // gives FORMAT_TWO_PHASE_OPTION with T = 25.0 and Sg = 0.5.
    if (state[0] < 374.15)
    {
      // assume T, Sg format
      setVarFormat(project, FORMAT_TWO_PHASE_OPTION);
      setLogicalVar(project, VAR_T,  new ValueConst(state[0]));
      setLogicalVar(project, VAR_SG, new ValueConst(state[1]));
    }
    else
    {
      // make assumption of single or two phase based on the second value
      if (state[1] > 1.5)
      {
        // A second value above 1.5 cannot be a saturation fraction, so it is read as temperature:
        // {1.0e5, 20.0} gives single phase with P = 1.0e5 and T = 20.0.
        setVarFormat(project, FORMAT_SINGLE_PHASE);
        setLogicalVar(project, VAR_P,  new ValueConst(state[0]));
        setLogicalVar(project, VAR_T,  new ValueConst(state[1]));

      }
      else
      {
        // A second value of 1.5 or less is read as gas saturation: {1.0e5, 0.3} gives two-phase
        // with P = 1.0e5 and Sg = 0.3.
        setVarFormat(project, FORMAT_TWO_PHASE);
        setLogicalVar(project, VAR_P,  new ValueConst(state[0]));
        setLogicalVar(project, VAR_SG, new ValueConst(state[1]));
      }
    }
    // A third value is always stored as X, whatever format was chosen and whatever the mode.
    if (state.length == 3)
    {
      setLogicalVar(project, VAR_X, new ValueConst(state[2]));
    }
    return true;
  }
  
  public int getNumStateVars()
  {
    switch (getMode())
    {
      // The counts match the format tables: two variables for the water-only modes and a third, X,
      // for the tracer modes.
      case MODE_ONE_WATER:            return 2;
      case MODE_ONE_WATER_ISOTHERMAL: return 2;
      case MODE_TWO_WATER:
      case MODE_TWO_WATER_DIFF:       return 3;
    }
    assert(false);
    return -1;
  }
  
  public String getLogicalVarName(int id)
  {
    switch(id)
    {
      case VAR_P:  return "Pressure";
      case VAR_T:  return "Temperature";
      case VAR_SG: return "Gas Saturation";
      case VAR_X:  return "Fraction of Tracer";
    }
    assert(false):"unknown variable " + id;
    return null;
  }
  
  public UnitInfo getLogicalVarUnit(int id)
  {
    switch(id)
    {
      case VAR_P:  return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
      case VAR_T:  return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
    }
    return new UnitInfo();         
  }
  
  public String getComponentName(int compIndex)
  {
    switch (compIndex)
    {
      case 1: return "Water";
      case 2: return "Tracer";
    }
    return "";
  }    
  
  public int getNK()
  {
    switch (getMode())
    {
      case MODE_ONE_WATER:            return 1;
      case MODE_ONE_WATER_ISOTHERMAL: return 1;
      case MODE_TWO_WATER:
      case MODE_TWO_WATER_DIFF:       return 2;
    }
    assert(false);
    return -1;
  }
  
  public int getNEQ()
  {
    switch (getMode())
    {
      // Isothermal mode has one equation fewer than non-isothermal water; EOS1OptionsPanel relies
      // on these values 2, 1 and 3 to tell the modes apart.
      case MODE_ONE_WATER:            return 2;
      case MODE_ONE_WATER_ISOTHERMAL: return 1;
      case MODE_TWO_WATER:
      case MODE_TWO_WATER_DIFF:       return 3;
    }
    assert(false);
    return -1;
  }
  
  public int getNPH()
  {
    return 2;
  }
  
  public int getNB()
  {
    switch (getMode())
    {
      // Only MODE_TWO_WATER_DIFF reports 8, which is how getMolDiffusion and the options panel
      // detect the diffusion mode.
      case MODE_ONE_WATER:            return 6;
      case MODE_ONE_WATER_ISOTHERMAL: return 6;
      case MODE_TWO_WATER:            return 6;  
      case MODE_TWO_WATER_DIFF:       return 8;
    }
    assert(false);
    return -1;
  }
  
  public boolean getMolDiffusion()
  {
    // NK is 2 in both tracer modes but NB is 8 only in MODE_TWO_WATER_DIFF, so this is true in
    // that mode alone.
    return (getNK() == 2 && getNB() == 8);
  }
  
  /**
   * Returns the corresponding logical var index (i.e., PRESSURE = 1) for a
   * state var (i.e., PX = 1) for this EOS and the attributes of the project.
   **/
  public int getLogicalIndexForStateVar(Attributes project, int stateIndex)
  {
    // Slot 3 is always X; slots 1 and 2 hold the pair named by the format, e.g.
    // FORMAT_TWO_PHASE_OPTION with stateIndex 1 gives VAR_T. An index outside 1 to 3 or an unknown
    // format falls through to the assertion and -1.
    if (getVarFormat(project) == FORMAT_SINGLE_PHASE)
    {
      switch (stateIndex)
      {
        case 1: return VAR_P;
        case 2: return VAR_T;
        case 3: return VAR_X;
      }      
    }
    else if (getVarFormat(project) == FORMAT_TWO_PHASE)
    {
      switch (stateIndex)
      {
        case 1: return VAR_P;
        case 2: return VAR_SG;
        case 3: return VAR_X;
      }      
    }
    else if (getVarFormat(project) == FORMAT_TWO_PHASE_OPTION)
    {
      switch (stateIndex)
      {
        case 1: return VAR_T;
        case 2: return VAR_SG;
        case 3: return VAR_X;      }      
    }

    assert(false):"unknown state index " + stateIndex;
    return -1;
  }
  
  public int getID()
  {
    return EOS_ID;
  }
  
  public static String getName()
  {
    return "EOS1";
  }
  
  public String getEOSName()
  {
    return EOS1.getName();
  }
  
  public SavePanel getOptionsPanel(Attributes project)
  {
    return new EOS1OptionsPanel(project, this);
  }
  
  public SavePanel getICPanel(REPFactory factory)
  {
    // Runs the base validation first and then rejects any non-single-phase format chosen while the
    // EOS is isothermal.
    return new ICCellPanel(factory)
    {
      public boolean validateData(boolean showErrors, boolean setFocus)
      {
        if (!super.validateData(showErrors, setFocus))
          return false;
          
        if ((d_eos.getMode() == MODE_ONE_WATER_ISOTHERMAL) &&
            (d_formatCB.getSelectedIndex() != FORMAT_SINGLE_PHASE))
        {
          guiDialog.showInvalidEntryMessage(this,
              "Invalid variable format.  Isothermal mode requires\nsingle-phase conditions.");
          return false;
        }
        return true;
      }    
    };
  }
  
  /**
   * Returns the source/sink panel for this EOS.
   **/
  public SSPanel getSSPanel(REPFactory factory, ToughDoc toughModel)
  {
    return new EOS1SSPanelTough(factory, toughModel);
  }
  
  public AICGlobalPanel getICGlobalPanel(Attributes project)
  {
    // Applies the same isothermal single-phase rule at the global initial-condition level.
    return new ICGlobalPanel(this, getDescription())
    {
      public boolean validateData(boolean showErrors, boolean setFocus)
      {
        if (!super.validateData(showErrors, setFocus))
          return false;
          
        if (getEOS().getMode() == MODE_ONE_WATER_ISOTHERMAL &&
            getFormat() != FORMAT_SINGLE_PHASE)
        {
          guiDialog.showInvalidEntryMessage(this,
            "Invalid variable format.  Isothermal mode requires\nsingle-phase conditions.");
          return false;
        }
        return true;
      }
    };
  }
  
  public int[] getInjectionIndicies()
  {
    // These are SS_WATER and SS_TRACER, the two injectable component types.
    return new int[] {3, 4};
  }
  
  public int[] getWellInjectionIndicies()
  {
    // These are WELL_WATER and WELL_TRACER, the well counterparts of the injection types.
    return new int[] {2, 3};
  }
  
  public int getNumBCTypes()
  {
    return SS_NUM;
  }
  
  public int getNumWellTypes()
  {
    return WELL_NUM;
  }
  
  /**
   * Parse type text into type number.
   * A unique type number must be returned by each EOS if it has more than one type.
   * If type is not supported, return -1.
   **/
  public int parseType(String type)
  {
    // decode and type number if valid
    String str = type.toUpperCase().trim();
    // Input is upper-cased and trimmed, so " com1 " gives SS_WATER; "WATE" is a second alias for
    // that type, but decodeType always emits "COM1".
    if (str.equals("HEAT"))
      return SS_HEAT;
    else if (str.equals("MASS"))
      return SS_MASS;
    else if (str.equals("DELV"))
      return SS_DELV;
    else if (str.equals("COM1") || str.equals("WATE"))
      return SS_WATER;
    else if (str.equals("COM2"))
      return SS_TRACER;
    else if (str.equals("FILE"))
      return SS_FILE;
    else
      return -1;   
  }
  
  /**
   * Parse type text into type number.
   * A unique type number must be returned by each EOS if it has more than one type.
   * If type is not supported, return -1.
   **/
  public int parseWellType(String type)
  {
    // decode and type number if valid
    String str = type.toUpperCase().trim();
    // HEAT and FILE are not well types here and yield -1.
    if (str.equals("MASS"))
      return WELL_MASS;
    else if (str.equals("DELV"))
      return WELL_DELV;
    else if (str.equals("COM1") || str.equals("WATE"))
      return WELL_WATER;
    else if (str.equals("COM2"))
      return WELL_TRACER;
    else
      return -1;   
  }
  
  /**
   * Returns full DC text command for specified type number.
   * Returns null if type number is not supported.
   **/
  public String decodeType(int type)
  {
    // The inverse of parseType for codes 0 to 5; any other code gives null.
    switch (type)
    {
      case SS_HEAT:   return "HEAT";
      case SS_MASS:   return "MASS";
      case SS_DELV:   return "DELV";
      case SS_WATER:  return "COM1";
      case SS_TRACER: return "COM2";
      case SS_FILE:   return "FILE";
    }
    return null;
  }
  
  /**
   * Returns full DC text command for specified type number.
   * Returns null if type number is not supported.
   **/
  public String decodeWellType(int type)
  {
    switch (type)
    {
      case WELL_MASS: return "MASS";
      case WELL_DELV: return "DELV";
      case WELL_WATER:   return "COM1";
      case WELL_TRACER: return "COM2";
    }
    return null;
  }
  
  /**
   * Returns true if specified variable is enabled for the given variable format and state index.
   **/
  public boolean isVarEnabled(int varFormat, int stateIndex, int logicalIndex)
  {
    // P, T and Sg depend only on the format: the two variables the format names are enabled and
    // the third is not. X is enabled only when stateIndex is 2 or 3, per tracerEnabled. An unknown
    // format or variable gives false.
    if (varFormat == FORMAT_SINGLE_PHASE)
    {
      switch(logicalIndex)
      {
        case VAR_P:  return true; 
        case VAR_T:  return true; 
        case VAR_SG: return false; 
        case VAR_X:  return tracerEnabled(stateIndex); 
      }
    }
    else if (varFormat == FORMAT_TWO_PHASE)
    {
      switch(logicalIndex)
      {
        case VAR_P:  return true; 
        case VAR_T:  return false; 
        case VAR_SG: return true; 
        case VAR_X:  return tracerEnabled(stateIndex); 
      }
    }
    else if (varFormat == FORMAT_TWO_PHASE_OPTION)
    {
      switch(logicalIndex)
      {
        case VAR_P:  return false; 
        case VAR_T:  return true; 
        case VAR_SG: return true; 
        case VAR_X:  return tracerEnabled(stateIndex); 
      }
    }
    
    return false;
  }
  
  //
  // private methods
  //
  
  private String[] getFormatNames()
  {
    // An unknown mode yields an empty array, so getNumVarFormats returns 0.
    switch (getMode())
    {
      case MODE_ONE_WATER:
      case MODE_ONE_WATER_ISOTHERMAL: return s_oneWater;
      case MODE_TWO_WATER:
      case MODE_TWO_WATER_DIFF:       return s_twoWaters;
    }
    return new String[0];
  }
  
  public int getNumVarFormats()
  {
    return getFormatNames().length;
  }
  
  public String getVarFormatName(int format)
  {
    // The format must be a valid index into the mode's table (0 to 2), or array indexing throws.
    return getFormatNames()[format];
  }

  private boolean tracerEnabled(int index)
  {
    // Accepts only 2 or 3.
    return (index == 2 || index == 3);
  }
}
