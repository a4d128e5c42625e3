/*
 * Defines a water-and-air equation-of-state module with two phases. It supplies default values,
 * names and units for five logical variables, and maps the three input state values onto them
 * under one of two input formats. It also reports component, equation and NB counts that depend on
 * the mode set through setMode. The input format is stored per Attributes by setVarFormat and read
 * back by getLogicalIndexForStateVar. Source/sink and well codes convert to and from four-letter
 * keywords through parseType/decodeType and parseWellType/decodeWellType.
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

/**
 * EOS4 is the water and air with vapor pressure lowering.
 */
public class EOS4 extends AbstractEOS {

  // ------------------------ Static Fields ----------------------------------

  private static final long serialVersionUID = 1L;

  /**
   * Returned by getID.
   */
  public static final int EOS_ID = 3; // EOS id code

  // Primary variable labels
  public static final int VAR_P = 1;
  /**
   * getLogicalVarName switches on the literal values 1 to 5 instead of these constants, so
   * renumbering any label would leave names out of step with defaults, units and enablement.
   */
  public static final int VAR_T = 2;
  public static final int VAR_SG = 3;
  public static final int VAR_PA = 4;
  public static final int VAR_PG = 5;

  // Supported modes
  public static final int MODE_WATER_AIR = 0;
  /**
   * Water-only modes give one component and two equations, water-air modes give two and three;
   * each _DIFF mode raises getNB from 6 to 8, and getMolDiffusion reads that as diffusion being
   * on.
   */
  public static final int MODE_WATER_ONLY = 1;
  public static final int MODE_WATER_AIR_DIFF = 2;
  public static final int MODE_WATER_ONLY_DIFF = 3;

  // Initial condition input formats
  public static final int FORMAT_SINGLE_PHASE = 0;
  /**
   * Format codes double as indices into s_formatNames, so the order of the names must match these
   * values.
   */
  public static final int FORMAT_TWO_PHASE = 1;

  /**
   * getVarFormatName indexes this array directly, so a format outside 0 to 1 throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final String s_formatNames[] = {
    "Single-Phase (P, T, Pa)", "Two-Phase (Pg, Sg, Pa)"
  };

  // Source/sink type definitions
  public static final int SS_HEAT = 0;
  public static final int SS_MASS = 1;
  public static final int SS_DELV = 2;
  public static final int SS_WATER = 3;
  public static final int SS_AIR = 4;
  public static final int SS_FILE = 5;
  /**
   * SS_NUM is the count of the codes above and is returned by getNumBCTypes, so the codes must
   * stay contiguous from 0.
   */
  public static final int SS_NUM = 6;

  // Well types
  public static final int WELL_MASS = 0;
  public static final int WELL_DELV = 1;
  public static final int WELL_WATER = 2;
  public static final int WELL_AIR = 3;

  /**
   * Count of the well codes 0 to 3, returned by getNumWellTypes.
   */
  public static final int WELL_NUM = 4;

  /**
   * Both limits are passed to the base constructor and returned by getMaxNK and getMaxNPH.
   */
  private static final int MAX_NK = 2; // maximum number of components
  private static final int MAX_NPH = 2; // maximum number of phases

  // ------------------------- Static Methods --------------------------------

  public static EOS4 createEOS4() {
    return new EOS4();
  }

  // --------------------------- Constructors -----------------------------------

  public EOS4() {
    super(MAX_NK, MAX_NPH);
    // A new instance starts as water and air without diffusion.
    setMode(MODE_WATER_AIR);
  }

  // ------------------------- Instance Methods ---------------------------------

  public String getDescription() {
    return "EOS4: Water and Air with Vapor Pressure Lowering";
  }

  public int[] getLogicalVariables() {
    return new int[]{ VAR_P, VAR_T, VAR_SG, VAR_PA, VAR_PG };
  }

  public void initAllVars(Attributes attr) {
    // All five variables get defaults, including those the chosen format does not enable, so
    // switching format later still finds a value for each.
    setVarFormat(attr, FORMAT_SINGLE_PHASE); // Default format
    initLogicalVar(attr, VAR_P, getDefaultLogicalVar(VAR_P));
    initLogicalVar(attr, VAR_T, getDefaultLogicalVar(VAR_T));
    initLogicalVar(attr, VAR_SG, getDefaultLogicalVar(VAR_SG));
    initLogicalVar(attr, VAR_PA, getDefaultLogicalVar(VAR_PA));
    initLogicalVar(attr, VAR_PG, getDefaultLogicalVar(VAR_PG));
  }

  /**
   * An unknown label fails the assertion when assertions are enabled, otherwise it returns null.
   */
  public Value getDefaultLogicalVar(int lv) {
    switch (lv) {
      case VAR_P:
        return new ValueConst(101300.0);
      case VAR_T:
        return new ValueConst(25.0);
      case VAR_SG:
        return new ValueConst(0.0);
      case VAR_PA:
        return new ValueConst(0.0);
      case VAR_PG:
        return new ValueConst(101300.0);
      default:
        assert(false);
        return null;
    }
  }

  /**
   * The input must hold exactly three values, otherwise it returns false and changes nothing; the
   * TOUGH_MOP19 attribute chooses how the values are read.
   */
  public boolean setState(Attributes attr, double[] stateVars) {
    if (stateVars.length != 3) {
      return false; // Must have exactly 3 state vars
    }

    double f1 = stateVars[0];
    double f2 = stateVars[1];
    double f3 = stateVars[2];

    int mop19 = attr.getInt("TOUGH_MOP19");

    // The format is inferred from the second value: 0 to 1 inclusive is read as gas saturation
    // (Pg, Sg, Pa), and above 1 as temperature (P, T, Pa). For example {2.0e5, 0.3, 0} becomes
    // two-phase with Sg 0.3, while {2.0e5, 20, 0} becomes single-phase with T 20.
    if (mop19 == 0) {

      // Detect format
      if (0 <= f2 && f2 <= 1) {

        // Looks like two-phase format
        setVarFormat(attr, FORMAT_TWO_PHASE);
        // The format is stored before the values so that the attributes record which triple these
        // three variables belong to.
        setLogicalVar(attr, VAR_PG, new ValueConst(f1));
        setLogicalVar(attr, VAR_SG, new ValueConst(f2));
        setLogicalVar(attr, VAR_PA, new ValueConst(f3));

      } else if (1 < f2) {

        // Looks like single phase format
        setVarFormat(attr, FORMAT_SINGLE_PHASE);
        setLogicalVar(attr, VAR_P, new ValueConst(f1));
        setLogicalVar(attr, VAR_T, new ValueConst(f2));
        setLogicalVar(attr, VAR_PA, new ValueConst(f3));

      } else {
        // A negative or NaN second value fails both range tests and lands here.
        return false;
      }

    } else if (mop19 == 1) {

      // MOP19 values 1 and 2 throw instead of returning false, so callers must handle the
      // exception; any other unhandled value returns false.
      throw new IllegalArgumentException("MOP19=1 not supported.");

    } else if (mop19 == 2) {

      throw new IllegalArgumentException("MOP19=2 not supported.");

    } else {

      return false;
    }

    return true;
  }

  /**
   * Labels are matched by their literal numbers, which equal VAR_P through VAR_PG.
   */
  public String getLogicalVarName(int lv) {
    switch (lv) {
      case 1:
        return "Pressure";
      case 2:
        return "Temperature";
      case 3:
        return "Gas Saturation";
      case 4:
        return "Air Partial Pressure";
      case 5:
        return "Gas Phase Pressure";
      default:
        assert(false);
        return ("");
    }
  }

  /**
   * Unlike getLogicalVarName, an unknown index gets an empty UnitInfo instead of an assertion.
   */
  public UnitInfo getLogicalVarUnit(int ind) {
    switch (ind) {
      case VAR_P:
        return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
      case VAR_T:
        return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
      case VAR_SG:
        return new UnitInfo(); // No units
      case VAR_PA:
        return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
      case VAR_PG:
        return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
      default:
        return new UnitInfo();
    }
  }

  public int getNumStateVars() {
    // This matches the length check in setState.
    return 3;
  }

  /**
   * Component numbers here start at 1, so 1 is water and 2 is air.
   */
  public String getComponentName(int nk) {
    switch (nk) {
      case 1:
        return "Water";
      case 2:
        return "Air";
      default:
        return "";
    }
  }

  public int getNK() {
    switch (getMode()) {
      case MODE_WATER_AIR:
      case MODE_WATER_AIR_DIFF:
        return 2;
      case MODE_WATER_ONLY:
      case MODE_WATER_ONLY_DIFF:
        return 1;
      default:
        assert(false);
        return -1;
    }
  }

  public int getMaxNK() {
    return MAX_NK;
  }

  /**
   * This is always one more than getNK for the same mode.
   */
  public int getNEQ() {
    switch (getMode()) {
      case MODE_WATER_AIR:
      case MODE_WATER_AIR_DIFF:
        return 3;
      case MODE_WATER_ONLY:
      case MODE_WATER_ONLY_DIFF:
        return 2;
      default:
        assert(false);
        return -1;
    }
  }

  public int getNPH() {
    // Both phases count in every mode.
    return 2;
  }

  public int getMaxNPH() {
    return MAX_NPH;
  }

  public int getNB() {
    switch (getMode()) {
      case MODE_WATER_AIR:
      case MODE_WATER_ONLY:
        return 6;
      case MODE_WATER_AIR_DIFF:
      case MODE_WATER_ONLY_DIFF:
        return 8;
      default:
        assert(false);
        return -1;
    }
  }

  public boolean getMolDiffusion() {
    // Derived from getNB rather than the mode, so changing the NB values per mode also changes
    // this flag.
    return (getNB() == 8) ? true : false;
  }

  /**
   * svar starts at 1. An svar outside 1 to 3 falls out of its switch to the final assertion and
   * returns -1, as does an unknown format.
   */
  public int getLogicalIndexForStateVar(Attributes attr, int svar) {
    if (getVarFormat(attr) == FORMAT_SINGLE_PHASE) {
      switch (svar) {
        case 1:
          return VAR_P;
        case 2:
          return VAR_T;
        case 3:
          return VAR_PA;
        default:
          assert(false);
      }
    } else if (getVarFormat(attr) == FORMAT_TWO_PHASE) {
      switch (svar) {
        case 1:
          return VAR_PG;
        case 2:
          return VAR_SG;
        case 3:
          return VAR_PA;
        default:
          assert(false);
      }
    }

    assert(false);
    return -1;
  }

  /**
   * stateVar plays no part; only format and lv decide. Pa is enabled in both formats, and an
   * unknown format or label gives false.
   */
  public boolean isVarEnabled(int format, int stateVar, int lv) {
    if (format == FORMAT_SINGLE_PHASE) {
      switch (lv) {
        case VAR_P:
          return true;
        case VAR_T:
          return true;
        case VAR_SG:
          return false;
        case VAR_PA:
          return true;
        case VAR_PG:
          return false;
      }
    } else if (format == FORMAT_TWO_PHASE) {
      switch (lv) {
        case VAR_P:
          return false;
        case VAR_T:
          return false;
        case VAR_SG:
          return true;
        case VAR_PA:
          return true;
        case VAR_PG:
          return true;
      }
    }

    return false;
  }

  public int getNumVarFormats() {
    return s_formatNames.length;
  }

  public String getVarFormatName(int format) {
    return s_formatNames[format];
  }

  public int getID() {
    return EOS_ID;
  }

  public static String getName() {
    return "EOS4";
  }

  public String getEOSName() {
    return getName();
  }

  public SavePanel getOptionsPanel(Attributes attr) {
    // Each call builds a new panel bound to the given attributes and to this instance.
    return new EOS4OptionsPanel(attr, this);
  }

  public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
    return new EOS4SSPanelTough(factory, doc);
  }

  public int getNumBCTypes() {
    return SS_NUM;
  }

  public int getNumWellTypes() {
    return WELL_NUM;
  }

  /**
   * Listed in component order, water then air.
   */
  public int[] getInjectionIndicies() {

    return new int[]{SS_WATER, SS_AIR};
  }

  public int[] getWellInjectionIndicies() {

    return new int[]{WELL_WATER, WELL_AIR};
  }

  /**
   * Matching ignores case and surrounding spaces, and COM1 and WATE both mean water. Any other
   * string, including an empty one, falls back to SS_HEAT.
   */
  public int parseType(String type) {
    type = type.toUpperCase().trim();

    if (type.equals("HEAT")) {
      return SS_HEAT;
    } else if (type.equals("MASS")) {
      return SS_MASS;
    } else if (type.equals("DELV")) {
      return SS_DELV;
    } else if (type.equals("COM1") || type.equals("WATE")) {
      return SS_WATER;
    } else if (type.equals("COM2")) {
      return SS_AIR;
    } else if (type.equals("FILE")) {
      return SS_FILE;
    } else {
      return SS_HEAT;
    }
  }

  /**
   * Wells have no heat or file codes; unrecognised strings fall back to WELL_MASS.
   */
  public int parseWellType(String type) {
    type = type.toUpperCase().trim();

    if (type.equals("MASS")) {
      return WELL_MASS;
    } else if (type.equals("DELV")) {
      return WELL_DELV;
    } else if (type.equals("COM1") || type.equals("WATE")) {
      return WELL_WATER;
    } else if (type.equals("COM2")) {
      return WELL_AIR;
    } else {
      return WELL_MASS;
    }
  }

  /**
   * Water always decodes to COM1, so an input of WATE comes back as COM1; an unknown code returns
   * null.
   */
  public String decodeType(int type) {
    String str = null;

    switch (type) {
      case SS_HEAT:
        str = "HEAT";
        break;
      case SS_MASS:
        str = "MASS";
        break;
      case SS_DELV:
        str = "DELV";
        break;
      case SS_WATER:
        str = "COM1";
        break;
      case SS_AIR:
        str = "COM2";
        break;
      case SS_FILE:
        str = "FILE";
        break;
    }

    return str;
  }

  /**
   * As with decodeType, water decodes to COM1 and an unknown code returns null.
   */
  public String decodeWellType(int type) {
    String str = null;

    switch (type) {
      case WELL_MASS:
        str = "MASS";
        break;
      case WELL_DELV:
        str = "DELV";
        break;
      case WELL_WATER:
        str = "COM1";
        break;
      case WELL_AIR:
        str = "COM2";
        break;
    }

    return str;
  }
}
