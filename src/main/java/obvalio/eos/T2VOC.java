/*
 * Defines a water, air and VOC equation of state whose variables and VOC property constants are
 * all kept in a caller-supplied Attributes map, not in fields of the instance. The mode decides
 * whether the VOC component is present (three components or two) and whether an energy equation is
 * added. The stored variable format decides which logical variables are primary. setState decodes
 * raw state values, using offsets of 50 and 10 to pick that format, and getStateVar adds those
 * offsets back when the values are read. The VOC property constants are seeded from a default
 * entry by initAllVars through initCHEMP, edited through per-key accessors, written out by
 * writeChemp and copied into a VOCFileEntry by getVocFileEntry.
 */
package obvalio.eos;

import java.io.PrintWriter;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/**
 * The T2VOC class implements the T2VOC equation of state, which models both
 * VOCs and air. 
 */
public class T2VOC extends AbstractEOS {
	private static final long serialVersionUID = 1;
	
	/**
	 * Identifier returned by getID.
	 */
	public static final int EOS_ID = 10;

	//	********************
	//	Logical Variables and Modes
	//	********************

	//	Logical variables
	public static final int VAR_P = 1; 
	/**
	 * Logical variable IDs run from 1 to 7 and are returned in that order by getLogicalVariables.
	 * getLogicalIndexForStateVar maps state positions 1 to 4 onto them per format.
	 */
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_SW = 4;
	public static final int VAR_XAW = 5;
	public static final int VAR_XMOLOW = 6;
	public static final int VAR_XMOLOG = 7;

	//	Modes
	public static final int MODE_VOC_ISOTHERMAL = 0;		 //	Isothermal VOC
	/**
	 * Modes 0 and 1 include the VOC, so getNK gives 3; modes 2 and 3 drop it, so getNK gives 2.
	 * The nonisothermal modes add one equation in getNEQ.
	 */
	public static final int MODE_VOC_NONISOTHERMAL = 1;	 //	Nonisothermal VOC
	public static final int MODE_NOVOC_ISOTHERMAL = 2;
	public static final int MODE_NOVOC_NONISOTHERMAL = 3;
	
	//	Formats
	public static final int FORMAT_SINGLE_PHASE = 0;
	/**
	 * Format values double as indexes into s_formatNames and are stored per element through
	 * setVarFormat.
	 */
	public static final int FORMAT_TWO_PHASE = 1;
	public static final int FORMAT_TWO_PHASE_OPTION = 2;
	public static final int FORMAT_THREE_PHASE = 3;
	
	/**
	 * Order must follow the FORMAT_* values, because getVarFormatName indexes this array directly.
	 */
	private static final String[] s_formatNames = {"Single-Phase Water", "Two-Phase Water/NAPL", "Two-Phase Water/Air", 
		"Three-Phase Water/Air/NAPL"};

	/**
	 * Source/sink type codes run from 0 to 6, and SS_NUM is their count for getNumBCTypes.
	 * parseType and decodeType translate them to and from four-letter keywords.
	 */
	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_AIR = 4;
	public static final int SS_VOC = 5;
	public static final int SS_FILE = 6;
	public static final int SS_NUM = 7;

	/**
	 * Well type codes are translated by parseWellType and decodeWellType. Wells have no HEAT or
	 * FILE type.
	 */
	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_AIR = 3;
	public static final int WELL_VOC = 4;
	public static final int WELL_NUM = 5;
	
	public static final String DEFAULT_VOC_NAME = "DEFAULT";

	/**
	 * Attribute keys for the Henry value and the VOC name. initAllVars defaults both only when
	 * absent.
	 */
	public static final String HENRY = "TOUGH_T2VOC_HENRY";
	public static final String NAME = "TOUGH_T2VOC_NAME"; 
	
	/**
	 * Attribute keys for the VOC property constants. initCHEMP seeds each one from a VOCFileEntry,
	 * and writeChemp reads them back in this same grouping.
	 */
	public static final String TCRIT = "TOUGH_T2VOC_TCRIT";
	public static final String PCRIT = "TOUGH_T2VOC_PCRIT";
	public static final String ZCRIT = "TOUGH_T2VOC_ZCRIT";
	public static final String OMEGA = "TOUGH_T2VOC_OMEGA";
	public static final String DIPOLM = "TOUGH_T2VOC_DIPOLM";

	public static final String TBOIL = "TOUGH_T2VOC_TBOIL";
	public static final String VPA = "TOUGH_T2VOC_VPA";
	public static final String VPB = "TOUGH_T2VOC_VPB";
	public static final String VPC = "TOUGH_T2VOC_VPC";
	public static final String VPD = "TOUGH_T2VOC_VPD";
	public static final String AMO = "TOUGH_T2VOC_AMO";
	public static final String CPA = "TOUGH_T2VOC_CPA";
	public static final String CPB = "TOUGH_T2VOC_CPB";
	public static final String CPC = "TOUGH_T2VOC_CPC";
	public static final String CPD = "TOUGH_T2VOC_CPD";
	
	public static final String RHOREF = "TOUGH_T2VOC_RHOREF";
	public static final String TDENRF = "TOUGH_T2VOC_TDENRF";
	public static final String DIFV0 = "TOUGH_T2VOC_DIFV0";
	public static final String TDIFRF = "TOUGH_T2VOC_TDIFRF";
	public static final String TEXPO = "TOUGH_T2VOC_TEXPO";
	public static final String VLOA = "TOUGH_T2VOC_VLOA";
	public static final String VLOB = "TOUGH_T2VOC_VLOB";
	public static final String VLOC = "TOUGH_T2VOC_VLOC";
	public static final String VLOD = "TOUGH_T2VOC_VLOD";
	public static final String VOLCRT = "TOUGH_T2VOC_VOLCRT";
	
	public static final String SOLA = "TOUGH_T2VOC_SOLA";
	public static final String SOLB = "TOUGH_T2VOC_SOLB";
	public static final String SOLC = "TOUGH_T2VOC_SOLC";
	public static final String SOLD = "TOUGH_T2VOC_SOLD";	
	
	public static final String OCK = "TOUGH_T2VOC_OCK";	
	public static final String FOX = "TOUGH_T2VOC_FOX";	
	public static final String ALAM = "TOUGH_T2VOC_ALAM";
	
	/**
	 * Upper bounds passed to the superclass. getNK can report fewer components depending on mode,
	 * but getNPH always reports the maximum.
	 */
	private static final int MAX_NK = 3;
	private static final int MAX_NPH = 3;

	/**
	 * Starting in the VOC isothermal mode means getNK and getNEQ both report 3 until setMode
	 * changes it.
	 */
	public T2VOC() {
		super(MAX_NK, MAX_NPH);
		setMode(MODE_VOC_ISOTHERMAL);
	}
	
	public static T2VOC createT2VOC() {
		return new T2VOC();
	}
	
	public String getDescription() {
		return "T2VOC: Water, Air, and VOC";
	}

	public int[] getLogicalVariables() {
		// A new array is built on each call, so callers may modify the result freely.
		int[] vars = {VAR_P, VAR_T, VAR_SG, VAR_SW , VAR_XAW, VAR_XMOLOW, VAR_XMOLOG, };
		return vars; 
	}
	
	/**
	 * Always resets the format to single phase, then writes the default for each of the seven
	 * logical variables. Henry, name and VOC properties are filled only where missing, so values
	 * already on attr survive.
	 */
	public void initAllVars(Attributes attr) {
		setVarFormat(attr, FORMAT_SINGLE_PHASE);

		initLogicalVar(attr, VAR_P, getDefaultLogicalVar(VAR_P));
		initLogicalVar(attr, VAR_T, getDefaultLogicalVar(VAR_T));
		initLogicalVar(attr, VAR_SG, getDefaultLogicalVar(VAR_SG));
		initLogicalVar(attr, VAR_SW, getDefaultLogicalVar(VAR_SW));
		initLogicalVar(attr, VAR_XAW, getDefaultLogicalVar(VAR_XAW));
		initLogicalVar(attr, VAR_XMOLOW, getDefaultLogicalVar(VAR_XMOLOW));
		initLogicalVar(attr, VAR_XMOLOG, getDefaultLogicalVar(VAR_XMOLOG));
		
		// Henry defaults to 0.0 and is stored as a boxed Double so that getHENRY can read it with
		// getDouble.
		if (!attr.isDefined(HENRY))
			attr.add(HENRY, new Double(0.0));
		// NAME must be defaulted before the lookup on the next statement, which reads it to choose
		// the default property entry. A previously stored name is used as it stands.
		if (!attr.isDefined(NAME))
			attr.add(NAME, "Benzene (STD)"); // and associate it with the properties
		
		// If any of the properties of this vocs is not defined we set them using the standard values
		initCHEMP(attr, DefaultVOCs.getEntry(DefaultVOCs.getDefaultVOCEntries(), attr.getString(NAME)));

	}
	
	/**
	 * Pressure defaults to 101300.0 and temperature to 25.0 in the units given by
	 * getLogicalVarUnit. Every other variable defaults to 0.0. An unknown ID trips the assertion
	 * and returns null when assertions are off.
	 */
	public Value getDefaultLogicalVar(int logVar) {
		switch (logVar) {
		case VAR_P:
			return new ValueConst(101300.0);
		case VAR_T:
			return new ValueConst(25.0);	
		case VAR_SG:
			return new ValueConst(0.0);
		case VAR_SW:
			return new ValueConst(0.0);
		case VAR_XAW:
			return new ValueConst(0.0);
		case VAR_XMOLOW:
			return new ValueConst(0.0);
		case VAR_XMOLOG:
			return new ValueConst(0.0);
		default:
			assert(false);
			return null;
		}
	}
	
	/**
	 * Accepts four values (p, x, y, t), or three (p, x, t) only when getNK is 2, in which case y
	 * is taken as 0. Any other length returns false without changing attr.
	 */
	public boolean setState(Attributes attr, double[] stateVals) {
		double p, x_comp, y_comp, t;
		if (stateVals.length == 4) {
			p = stateVals[0];
			x_comp = stateVals[1];
			y_comp = stateVals[2];
			t = stateVals[3];
		} else if ((stateVals.length == 3) && (getNK() == 2)) {
			p = stateVals[0];
			x_comp = stateVals[1];
			y_comp = 0;
			t = stateVals[2];
		} else {
			return false;
		}
		
		// Branch order matters because the ranges overlap across x and y. x = 55, y = 15 selects
		// single phase, since x is tested first. For example, {2e5, 50.3, 1e-6, 20} gives single
		// phase with Xaw = 0.3 and Xmolw = 1e-6.
		if (x_comp >= 50 && x_comp <= 60) {
			// Single-phase water (P, Xaw, Xmolw, T)
			setVarFormat(attr, FORMAT_SINGLE_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(p));							
			// The 50 offset is stripped here. getStateVar adds it back for position 2 in this
			// format.
			setLogicalVar(attr, VAR_XAW, new ValueConst(x_comp-50));
			setLogicalVar(attr, VAR_XMOLOW, new ValueConst(y_comp));						
			setLogicalVar(attr, VAR_T, new ValueConst(t));
			return true;
		} else if (y_comp >= 50 && y_comp <= 60) {
			//	Two-phase water/NAPL (P, Sw, Xaw, T)
			setVarFormat(attr, FORMAT_TWO_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(p));							
			setLogicalVar(attr, VAR_SW, new ValueConst(x_comp));
			// For example, {2e5, 0.6, 50.01, 20} gives water/NAPL with Sw = 0.6 and Xaw = 0.01.
			setLogicalVar(attr, VAR_XAW, new ValueConst(y_comp-50));						
			setLogicalVar(attr, VAR_T, new ValueConst(t));
			return true;
		} else if (y_comp >= 0 && y_comp <= 1) {
			//	Two-phase water/air (P, Sw, Xmolg, T)
			setVarFormat(attr, FORMAT_TWO_PHASE_OPTION);
			// With a three-value state, y is 0, so any x outside 50 to 60 lands here as water/air
			// with Xmolg = 0.
			setLogicalVar(attr, VAR_P, new ValueConst(p));							
			setLogicalVar(attr, VAR_SW, new ValueConst(x_comp));
			setLogicalVar(attr, VAR_XMOLOG, new ValueConst(y_comp));						
			setLogicalVar(attr, VAR_T, new ValueConst(t));
			return true;
		} else if (y_comp >= 10 && y_comp <= 20) {
			//	Three-phase (P, Sw, Sg, T)
			setVarFormat(attr, FORMAT_THREE_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(p));							
			setLogicalVar(attr, VAR_SW, new ValueConst(x_comp));
			// For example, {2e5, 0.4, 10.2, 20} gives three-phase with Sw = 0.4 and Sg = 0.2. A y
			// between 1 and 10, above 20 but below 50, or above 60 falls through every branch and
			// returns false.
			setLogicalVar(attr, VAR_SG, new ValueConst(y_comp-10));						
			setLogicalVar(attr, VAR_T, new ValueConst(t));
			return true;
		}
		return false;
	}

	public String getLogicalVarName(int logVar) {
		switch (logVar) {
		case VAR_P:
			return "Pressure";
		case VAR_T:
			return "Temperature";
		case VAR_SG:
			return "Gas Saturation";
		case VAR_SW:
			return "Water Saturation";
		case VAR_XAW:
			return "Air Mass Frac in Water";
		case VAR_XMOLOW:
			return "VOC Mole Frac in Water";
		case VAR_XMOLOG:
			return "VOC Mole Frac in Gas";
		default:
			assert(false);
			return "";
		}
	}

	/**
	 * Only pressure and temperature carry units. Saturations and fractions get a default UnitInfo.
	 */
	public UnitInfo getLogicalVarUnit(int logVar) {
		switch (logVar) {
		case VAR_P:
			return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
		case VAR_T:
			return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		default:
			return new UnitInfo();
		}
	}
	
	public int getNumStateVars() {
		// Three state values without the VOC matches the three-value form setState accepts.
		if (getNK() == 2)
			return 3;
		else
			return 4;
	}
	
	/**
	 * Component numbers start at 1. An unknown number asserts and returns an empty string.
	 */
	public String getComponentName(int comp) {
		switch (comp) {
		case 1:
			return "Water";
		case 2:
			return "Air";
		case 3:
			return "VOC";
		default:
			assert(false);
			return "";
		}
	}
	
	public int getNK() {
		// An unknown mode asserts and returns -1, which callers would see as a component count.
		switch (getMode()) {
			case MODE_VOC_ISOTHERMAL:
			case MODE_VOC_NONISOTHERMAL:
				return 3;
			case MODE_NOVOC_ISOTHERMAL:
			case MODE_NOVOC_NONISOTHERMAL:
				return 2;
			default:
				assert(false);
				return -1;
		}
	}
	
	public int getMaxNK() {
		return MAX_NK;
	}
	
	public int getNEQ() {
		// Equals getNK plus one for the nonisothermal modes, for example 3 + 1 = 4 in
		// MODE_VOC_NONISOTHERMAL.
		switch (getMode()) {
			case MODE_VOC_ISOTHERMAL:
				return 3;
			case MODE_VOC_NONISOTHERMAL:
				return 4;
			case MODE_NOVOC_ISOTHERMAL:
				return 2;
			case MODE_NOVOC_NONISOTHERMAL:
				return 3;
			default:
				assert(false);
				return -1;
		}
	}
	
	/**
	 * Independent of mode, so a no-VOC run still reports three phases.
	 */
	public int getNPH() {
		return getMaxNPH();
	}
	
	public int getMaxNPH() {
		return MAX_NPH;
	}
	
	public int getNB() {
		return 6;
	}
	
	public boolean getMolDiffusion() {
		return false;
	}
	
	/**
	 * Maps state position 1 to 4 onto a logical variable ID. Without the VOC the state has three
	 * values, so position 3 is temperature whatever the format; that test must come first. An
	 * unknown position or format asserts and returns -1.
	 */
	public int getLogicalIndexForStateVar(Attributes attr, int var) {
		if ((getNK() == 2) && (var == 3))
			return VAR_T;
		if (getVarFormat(attr) == FORMAT_SINGLE_PHASE) {
			switch (var) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_XAW;
			case 3:
				return VAR_XMOLOW;
			case 4:
				return VAR_T;
			default:
				assert(false);
				break;
			}
		} else if (getVarFormat(attr) == FORMAT_TWO_PHASE) {
			switch (var) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_SW;
			case 3:
				return VAR_XAW;
			case 4:
				return VAR_T;
			default:
				assert(false);
				break;
			}
		} else if (getVarFormat(attr) == FORMAT_TWO_PHASE_OPTION) {
			switch (var) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_SW;
			case 3: 
				return VAR_XMOLOG;
			case 4:
				return VAR_T;
			default:
				assert(false);
				break;
			}
		} else if (getVarFormat(attr) == FORMAT_THREE_PHASE) {
			switch (var) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_SW;
			case 3:
				return VAR_SG;
			case 4:
				return VAR_T;
			default:
				assert(false);
				break;
			}
		} else assert(false);
		return -1;
	}

	/**
	 * Adds back the offset setState subtracted, so a value read back falls in the range that
	 * selects the same format. Single phase offsets position 2 with any component count. The
	 * two-phase and three-phase offsets apply to position 3 only with the VOC, because without it
	 * position 3 is temperature. Water/air needs no offset, since setState reads Xmolg directly
	 * from 0 to 1.
	 */
	public Value getStateVar(Attributes attr, int var) {
		if ((getVarFormat(attr) == FORMAT_SINGLE_PHASE) && (var == 2)) //	Offset Xa
			return super.offsetVal(super.getStateVar(attr, var), 50, 1.0);
		else if ((getVarFormat(attr) == FORMAT_TWO_PHASE) && (var == 3) && (getNK() != 2))
			return super.offsetVal(super.getStateVar(attr, var), 50, 1.0);
		else if ((getVarFormat(attr) == FORMAT_THREE_PHASE) && (var == 3) && (getNK() != 2))
			return super.offsetVal(super.getStateVar(attr, var), 10, 1.0);
		else
			return super.getStateVar(attr, var);
	}

	/**
	 * Saturations that a format does not store as primaries are answered here. Single phase
	 * reports Sw = 1 and Sg = 0, and water/NAPL reports Sg = 0. In the water/air format, Sg is
	 * built as 1 - Sw through offsetVal.
	 */
	public Value getLogicalVar(Attributes attr, int var) {
		// Any other combination, including variables that isVarEnabled reports as off, falls
		// through to the stored value.
		if ((getVarFormat(attr) == FORMAT_SINGLE_PHASE) && (var == VAR_SW))
			return new ValueConst(1.0);
		else if ((getVarFormat(attr) == FORMAT_SINGLE_PHASE) && (var == VAR_SG))
			return new ValueConst(0.0);
		else if ((getVarFormat(attr) == FORMAT_TWO_PHASE) && (var == VAR_SG))
			return new ValueConst(0.0);
		else if ((getVarFormat(attr) == FORMAT_TWO_PHASE_OPTION) && (var == VAR_SG))
			return super.offsetVal(super.getLogicalVar(attr, VAR_SW), -1.0, -1.0);
		else
			return super.getLogicalVar(attr, var);
	}

	/*
	 * Methods specific to T2VOC
	 */
	public static void setHENRY(Attributes attr, double val) {
		// Static, because the Henry value lives only on attr and needs no instance state.
		attr.add(HENRY, new Double(val));
	}
	
	public static double getHENRY(Attributes attr) {
		return attr.getDouble(HENRY);
	}
	
	public void setVOCName(Attributes attr, String val) {
		// Only the name changes here. Property values already on attr are not reloaded for the new
		// name.
		attr.add(NAME, val);
	}

	public String getVOCName(Attributes attr) {
		return attr.getString(NAME);
	}

	private String[] getVarFormatNames() {
		return s_formatNames;
	}
	
	public int getNumVarFormats() {
		return getVarFormatNames().length;
	}
	
	public String getVarFormatName(int varFormat) {
		// No bounds check is made, so a format outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return getVarFormatNames()[varFormat];
	}
	
	public int getID() {
		return EOS_ID;
	}
	
	/**
	 * The static name lets callers identify this equation of state without an instance, and
	 * getEOSName returns the same string.
	 */
	public static String getName() {
		return "T2VOC";
	}
	
	public String getEOSName() {
		return getName();
	}
	
	public SavePanel getOptionsPanel(Attributes attr) {
		// The panel receives both the attributes it edits and this instance.
		return new T2VOCOptionsPanel(attr, this);
	}
	
	public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
		return new T2VOCSSPanelTough(factory, doc);
	}
	
	public int getNumBCTypes() {
		return SS_NUM;
	}
	
	public int getNumWellTypes() {
		return WELL_NUM;
	}
	
	public int[] getInjectionIndicies() {
		// These are SS_WATER, SS_AIR and SS_VOC, the per-component source types.
		int[] var = {3, 4, 5};
		return var;
	}

	public int[] getWellInjectionIndicies() {
		// These are WELL_WATER, WELL_AIR and WELL_VOC, the per-component well types.
		int[] var = {2, 3, 4};
		return var;
	}
	
	public Attributes[] getInjectionBCs(Attributes bcAttr) {
		// Lists the same codes as getInjectionIndicies, but separately, so a change to one must be
		// copied to the other.
		Attributes[] var = {getCompBCAttr(bcAttr, 3), getCompBCAttr(bcAttr, 4), getCompBCAttr(bcAttr, 5)};
		return var;
	}

	public Attributes[] getWellInjectionBCs(Attributes wellAttr) {
		// Unlike getInjectionBCs, this reads the index list, so both stay aligned with
		// getWellInjectionIndicies.
		int[] indicies = getWellInjectionIndicies();
		Attributes[] var = new Attributes[indicies.length];
		for (int i=0; i<indicies.length; i++) {
			var[i] = getCompBCAttr(wellAttr, indicies[i]);
		}
		return var;
	}
	
	public int parseType(String typeName) {
		// Upper-casing and trimming let " heat" match HEAT. A null name throws
		// NullPointerException. WATE is an alias for COM1, so it comes back as COM1 through
		// decodeType. Any unrecognised keyword falls back to SS_HEAT rather than failing.
		typeName = typeName.toUpperCase().trim();
		if (typeName.equals("HEAT"))
			return SS_HEAT;
		else if (typeName.equals("MASS"))
			return SS_MASS;
		else if (typeName.equals("DELV"))
			return SS_DELV;
		else if (typeName.equals("COM1") || typeName.equals("WATE"))
			return SS_WATER;
		else if (typeName.equals("COM2"))
			return SS_AIR;
		else if (typeName.equals("COM3"))
			return SS_VOC;
		else if (typeName.equals("FILE"))
			return SS_FILE;
		else
			return SS_HEAT;
	}

	public int parseWellType(String wellType) {
		// An unrecognised keyword, including HEAT and FILE, falls back to WELL_MASS.
		wellType = wellType.toUpperCase().trim();
		if (wellType.equals("MASS"))
			return WELL_MASS;
		else if (wellType.equals("DELV"))
			return WELL_DELV;
		else if (wellType.equals("COM1") || wellType.equals("WATE"))
			return WELL_WATER;
		else if (wellType.equals("COM2"))
			return WELL_AIR;
		else if (wellType.equals("COM3"))
			return WELL_VOC;
		else
			return WELL_MASS;
	}
	
	public String decodeType(int type) {
		// Codes outside 0 to 6 return null, so callers writing the keyword must handle that.
		switch (type) {
		case SS_HEAT:
			return "HEAT";
		case SS_MASS:
			return "MASS";
		case SS_DELV:
			return "DELV";
		case SS_FILE:
			return "FILE";
		case SS_WATER:
			return "COM1";
		case SS_AIR:
			return "COM2";
		case SS_VOC:
			return "COM3";
		default:
			return null;
		}
	}

	/**
	 * Codes outside 0 to 4 return null.
	 */
	public String decodeWellType(int type) {
		switch (type) {
		case WELL_MASS:
			return "MASS";
		case WELL_DELV:
			return "DELV";
		case WELL_WATER:
			return "COM1";
		case WELL_AIR:
			return "COM2";
		case WELL_VOC:
			return "COM3";
		default:
			return null;
		}
	}

	/**
	 * The mode argument is not consulted. Each format enables exactly the variables
	 * getLogicalIndexForStateVar maps to its positions. For example, water/air enables P, T, Sw
	 * and Xmolg. An unknown format disables everything.
	 */
	public boolean isVarEnabled(int varFormat, int mode, int var) {
		if (varFormat == FORMAT_SINGLE_PHASE) {
			switch (var) {
			 	case VAR_P:
			 		return true;
			 	case VAR_T:
			 		return true;
			 	case VAR_SG:
			 		return false;
			 	case VAR_SW:
			 		return false;
			 	case VAR_XAW:
			 		return true;
			 	case VAR_XMOLOW:
			 		return true;
			 	case VAR_XMOLOG:
			 		return false;
			 	default:
			 		return false;
			}
		} else if (varFormat == FORMAT_TWO_PHASE) {
			switch (var) {
			 	case VAR_P:
			 		return true;
			 	case VAR_T:
			 		return true;
			 	case VAR_SG:
			 		return false;
			 	case VAR_SW:
			 		return true;
			 	case VAR_XAW:
			 		return true;
			 	case VAR_XMOLOW:
			 		return false;
			 	case VAR_XMOLOG:
			 		return false;
			 	default:
			 		return false;
			}
		} else if (varFormat == FORMAT_TWO_PHASE_OPTION) {
			switch (var) {
			 	case VAR_P:
			 		return true;
			 	case VAR_T:
			 		return true;
			 	case VAR_SG:
			 		return false;
			 	case VAR_SW:
			 		return true;
			 	case VAR_XAW:
			 		return false;
			 	case VAR_XMOLOW:
			 		return false;
			 	case VAR_XMOLOG:
			 		return true;
			 	default:
			 		return false;
			}
		} else if (varFormat == FORMAT_THREE_PHASE) {
			switch (var) {
				case VAR_P:
					return true;
				case VAR_T:
					return true;
				case VAR_SG:
					return true;
				case VAR_SW:
					return true;
				case VAR_XAW:
					return false;
				case VAR_XMOLOW:
					return false;
				case VAR_XMOLOG:
					return false;
				default:
					return false;
			}
		} else
			return false;
	}
	
	
	/*
	 * Methods used to record the properties of this VOC
	 */
	
	public void initCHEMP(Attributes attr, VOCFileEntry voc) {
		// Each key is written only when absent, so edited values survive repeated calls. voc is
		// read only for missing keys, so it may be null when every key is already defined.
		if (!attr.isDefined(TCRIT))
			attr.add(TCRIT, new Double(voc.getTCRIT()));
		if (!attr.isDefined(PCRIT))
			attr.add(PCRIT, new Double(voc.getPCRIT()));
		if (!attr.isDefined(ZCRIT))
			attr.add(ZCRIT, new Double(voc.getZCRIT()));
		if (!attr.isDefined(OMEGA))
			attr.add(OMEGA, new Double(voc.getOMEGA()));
		if (!attr.isDefined(DIPOLM))
			attr.add(DIPOLM, new Double(voc.getDIPOLM()));
		if (!attr.isDefined(TBOIL))
			attr.add(TBOIL, new Double(voc.getTBOIL()));
		if (!attr.isDefined(VPA))
			attr.add(VPA, new Double(voc.getVPA()));
		if (!attr.isDefined(VPB))
			attr.add(VPB, new Double(voc.getVPB()));
		if (!attr.isDefined(VPC))
			attr.add(VPC, new Double(voc.getVPC()));
		if (!attr.isDefined(VPD))
			attr.add(VPD, new Double(voc.getVPD()));
		if (!attr.isDefined(AMO))
			attr.add(AMO, new Double(voc.getAMO()));
		if (!attr.isDefined(CPA))
			attr.add(CPA, new Double(voc.getCPA()));
		if (!attr.isDefined(CPB))
			attr.add(CPB, new Double(voc.getCPB()));
		if (!attr.isDefined(CPC))
			attr.add(CPC, new Double(voc.getCPC()));
		if (!attr.isDefined(CPD))
			attr.add(CPD, new Double(voc.getCPD()));
		if (!attr.isDefined(RHOREF))
			attr.add(RHOREF, new Double(voc.getRHOREF()));
		if (!attr.isDefined(TDENRF))
			attr.add(TDENRF, new Double(voc.getTDENRF()));
		if (!attr.isDefined(DIFV0))
			attr.add(DIFV0, new Double(voc.getDIFV0()));
		if (!attr.isDefined(TDIFRF))
			attr.add(TDIFRF, new Double(voc.getTDIFRF()));
		if (!attr.isDefined(TEXPO))
			attr.add(TEXPO, new Double(voc.getTEXPO()));
		if (!attr.isDefined(VLOA))
			attr.add(VLOA, new Double(voc.getVLOA()));
		if (!attr.isDefined(VLOB))
			attr.add(VLOB, new Double(voc.getVLOB()));
		if (!attr.isDefined(VLOC))
			attr.add(VLOC, new Double(voc.getVLOC()));
		if (!attr.isDefined(VLOD))
			attr.add(VLOD, new Double(voc.getVLOD()));
		if (!attr.isDefined(VOLCRT))
			attr.add(VOLCRT, new Double(voc.getVOLCRT()));
		if (!attr.isDefined(SOLA))
			attr.add(SOLA, new Double(voc.getSOLA()));
		if (!attr.isDefined(SOLB))
			attr.add(SOLB, new Double(voc.getSOLB()));
		if (!attr.isDefined(SOLC))
			attr.add(SOLC, new Double(voc.getSOLC()));
		if (!attr.isDefined(SOLD))
			attr.add(SOLD, new Double(voc.getSOLD()));
		if (!attr.isDefined(OCK))
			attr.add(OCK, new Double(voc.getOCK()));
		if (!attr.isDefined(FOX))
			attr.add(FOX, new Double(voc.getFOX()));
		if (!attr.isDefined(ALAM))
			attr.add(ALAM, new Double(voc.getALAM()));
		
	}
	
	
	/**
	 * Writes the CHEMP block to the input file, using the values stored on
	 * the document's default attributes.
	 */
	public void writeChemp(ToughDoc doc, Writer writer) {
		// Reads the document's default attributes, not any per-element attributes, so properties
		// stored elsewhere are not written.
		Attributes attr = doc.getDefaultAttributes();
		PrintWriter out = new PrintWriter(writer);
		// Header line for the block. The lines that follow carry five values each, except the SOL
		// line with four and the final line with three, which makes 32 values in a fixed order.
		out.println("CHEMP----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		IOUtil.writeDouble10(out, getTCRIT(attr));
		IOUtil.writeDouble10(out, getPCRIT(attr));
		IOUtil.writeDouble10(out, getZCRIT(attr));
		IOUtil.writeDouble10(out, getOMEGA(attr));
		IOUtil.writeDouble10(out, getDIPOLM(attr));
		out.println();
		IOUtil.writeDouble10(out, getTBOIL(attr));
		IOUtil.writeDouble10(out, getVPA(attr));
		IOUtil.writeDouble10(out, getVPB(attr));
		IOUtil.writeDouble10(out, getVPC(attr));
		IOUtil.writeDouble10(out, getVPD(attr));
		out.println();
		IOUtil.writeDouble10(out, getAMO(attr));
		IOUtil.writeDouble10(out, getCPA(attr));
		IOUtil.writeDouble10(out, getCPB(attr));
		IOUtil.writeDouble10(out, getCPC(attr));
		IOUtil.writeDouble10(out, getCPD(attr));
		out.println();
		IOUtil.writeDouble10(out, getRHOREF(attr));
		IOUtil.writeDouble10(out, getTDENRF(attr));
		IOUtil.writeDouble10(out, getDIFV0(attr));
		IOUtil.writeDouble10(out, getTDIFRF(attr));
		IOUtil.writeDouble10(out, getTEXPO(attr));
		out.println();
		IOUtil.writeDouble10(out, getVLOA(attr));
		IOUtil.writeDouble10(out, getVLOB(attr));
		IOUtil.writeDouble10(out, getVLOC(attr));
		IOUtil.writeDouble10(out, getVLOD(attr));
		IOUtil.writeDouble10(out, getVOLCRT(attr));
		out.println();
		IOUtil.writeDouble10(out, getSOLA(attr));
		IOUtil.writeDouble10(out, getSOLB(attr));
		IOUtil.writeDouble10(out, getSOLC(attr));
		IOUtil.writeDouble10(out, getSOLD(attr));
		out.println();
		IOUtil.writeDouble10(out, getOCK(attr));
		IOUtil.writeDouble10(out, getFOX(attr));
		IOUtil.writeDouble10(out, getALAM(attr));
		out.println();
	}
	
	
	/**
	 * These setters overwrite unconditionally, unlike initCHEMP. Each getter reads the boxed
	 * Double stored under its key.
	 */
	public void setTCRIT(Attributes attr, double val) {attr.add(TCRIT, new Double(val));}
	public double getTCRIT(Attributes attr) {return attr.getDouble(TCRIT);}
	public void setPCRIT(Attributes attr, double val) {attr.add(PCRIT, new Double(val));}
	public double getPCRIT(Attributes attr) {return attr.getDouble(PCRIT);}
	public void setZCRIT(Attributes attr, double val) {attr.add(ZCRIT, new Double(val));}
	public double getZCRIT(Attributes attr) {return attr.getDouble(ZCRIT);}
	public void setOMEGA(Attributes attr, double val) {attr.add(OMEGA, new Double(val));}
	public double getOMEGA(Attributes attr) {return attr.getDouble(OMEGA);}
	public void setDIPOLM(Attributes attr, double val) {attr.add(DIPOLM, new Double(val));}
	public double getDIPOLM(Attributes attr) {return attr.getDouble(DIPOLM);}

	public void setTBOIL(Attributes attr, double val) {attr.add(TBOIL, new Double(val));}
	public double getTBOIL(Attributes attr) {return attr.getDouble(TBOIL);}
	public void setVPA(Attributes attr, double val) {attr.add(VPA, new Double(val));}
	public double getVPA(Attributes attr) {return attr.getDouble(VPA);}
	public void setVPB(Attributes attr, double val) {attr.add(VPB, new Double(val));}
	public double getVPB(Attributes attr) {return attr.getDouble(VPB);}
	public void setVPC(Attributes attr, double val) {attr.add(VPC, new Double(val));}
	public double getVPC(Attributes attr) {return attr.getDouble(VPC);}
	public void setVPD(Attributes attr, double val) {attr.add(VPD, new Double(val));}
	public double getVPD(Attributes attr) {return attr.getDouble(VPD);}
	public void setAMO(Attributes attr, double val) {attr.add(AMO, new Double(val));}
	public double getAMO(Attributes attr) {return attr.getDouble(AMO);}
	public void setCPA(Attributes attr, double val) {attr.add(CPA, new Double(val));}
	public double getCPA(Attributes attr) {return attr.getDouble(CPA);}
	public void setCPB(Attributes attr, double val) {attr.add(CPB, new Double(val));}
	public double getCPB(Attributes attr) {return attr.getDouble(CPB);}
	public void setCPC(Attributes attr, double val) {attr.add(CPC, new Double(val));}
	public double getCPC(Attributes attr) {return attr.getDouble(CPC);}
	public void setCPD(Attributes attr, double val) {attr.add(CPD, new Double(val));}
	public double getCPD(Attributes attr) {return attr.getDouble(CPD);}
	
	public void setRHOREF(Attributes attr, double val) {attr.add(RHOREF, new Double(val));}
	public double getRHOREF(Attributes attr) {return attr.getDouble(RHOREF);}
	public void setTDENRF(Attributes attr, double val) {attr.add(TDENRF, new Double(val));}
	public double getTDENRF(Attributes attr) {return attr.getDouble(TDENRF);}
	public void setDIFV0(Attributes attr, double val) {attr.add(DIFV0, new Double(val));}
	public double getDIFV0(Attributes attr) {return attr.getDouble(DIFV0);}
	public void setTDIFRF(Attributes attr, double val) {attr.add(TDIFRF, new Double(val));}
	public double getTDIFRF(Attributes attr) {return attr.getDouble(TDIFRF);}
	public void setTEXPO(Attributes attr, double val) {attr.add(TEXPO, new Double(val));}
	public double getTEXPO(Attributes attr) {return attr.getDouble(TEXPO);}
	public void setVLOA(Attributes attr, double val) {attr.add(VLOA, new Double(val));}
	public double getVLOA(Attributes attr) {return attr.getDouble(VLOA);}
	public void setVLOB(Attributes attr, double val) {attr.add(VLOB, new Double(val));}
	public double getVLOB(Attributes attr) {return attr.getDouble(VLOB);}
	public void setVLOC(Attributes attr, double val) {attr.add(VLOC, new Double(val));}
	public double getVLOC(Attributes attr) {return attr.getDouble(VLOC);}
	public void setVLOD(Attributes attr, double val) {attr.add(VLOD, new Double(val));}
	public double getVLOD(Attributes attr) {return attr.getDouble(VLOD);}
	public void setVOLCRT(Attributes attr, double val) {attr.add(VOLCRT, new Double(val));}
	public double getVOLCRT(Attributes attr) {return attr.getDouble(VOLCRT);}
	
	public void setSOLA(Attributes attr, double val) {attr.add(SOLA, new Double(val));}
	public double getSOLA(Attributes attr) {return attr.getDouble(SOLA);}
	public void setSOLB(Attributes attr, double val) {attr.add(SOLB, new Double(val));}
	public double getSOLB(Attributes attr) {return attr.getDouble(SOLB);}
	public void setSOLC(Attributes attr, double val) {attr.add(SOLC, new Double(val));}
	public double getSOLC(Attributes attr) {return attr.getDouble(SOLC);}
	public void setSOLD(Attributes attr, double val) {attr.add(SOLD, new Double(val));}
	public double getSOLD(Attributes attr) {return attr.getDouble(SOLD);}
	
	public void setOCK(Attributes attr, double val) {attr.add(OCK, new Double(val));}
	public double getOCK(Attributes attr) {return attr.getDouble(OCK);}
	public void setFOX(Attributes attr, double val) {attr.add(FOX, new Double(val));}
	public double getFOX(Attributes attr) {return attr.getDouble(FOX);}
	public void setALAM(Attributes attr, double val) {attr.add(ALAM, new Double(val));}
	public double getALAM(Attributes attr) {return attr.getDouble(ALAM);}
	
	/**
	 * Copies the name and all 32 property values, so every key must already be set, for example by
	 * initCHEMP through initAllVars.
	 */
	public VOCFileEntry getVocFileEntry(Attributes attr) {
		VOCFileEntry entry = new VOCFileEntry();
		entry.setName(getVOCName(attr));
		entry.setTCRIT(getTCRIT(attr));
		entry.setPCRIT(getPCRIT(attr));
		entry.setZCRIT(getZCRIT(attr));
		entry.setOMEGA(getOMEGA(attr));
		entry.setDIPOLM(getDIPOLM(attr));
		entry.setTBOIL(getTBOIL(attr));
		entry.setVPA(getVPA(attr));
		entry.setVPB(getVPB(attr));
		entry.setVPC(getVPC(attr));
		entry.setVPD(getVPD(attr));
		entry.setAMO(getAMO(attr));
		entry.setCPA(getCPA(attr));
		entry.setCPB(getCPB(attr));
		entry.setCPC(getCPC(attr));
		entry.setCPD(getCPD(attr));
		entry.setRHOREF(getRHOREF(attr));
		entry.setTDENRF(getTDENRF(attr));
		entry.setDIFV0(getDIFV0(attr));
		entry.setTDIFRF(getTDIFRF(attr));
		entry.setTEXPO(getTEXPO(attr));
		entry.setVLOA(getVLOA(attr));
		entry.setVLOB(getVLOB(attr));
		entry.setVLOC(getVLOC(attr));
		entry.setVLOD(getVLOD(attr));
		entry.setVOLCRT(getVOLCRT(attr));
		entry.setSOLA(getSOLA(attr));
		entry.setSOLB(getSOLB(attr));
		entry.setSOLC(getSOLC(attr));
		entry.setSOLD(getSOLD(attr));
		entry.setOCK(getOCK(attr));
		entry.setFOX(getFOX(attr));
		entry.setALAM(getALAM(attr));
		
		return entry;
	}

	public boolean isSupported(Attributes attr, String what) {
		// The attr argument is ignored. Only these three feature keys are reported as unsupported,
		// and any other string, including an unknown one, returns true.
		if (what.equals("TOUGH_FE12"))
			return false;
		else if (what.equals("TOUGH_FE24"))
			return false;
		else if (what.equals("TOUGH_DELIVERABILITY_START"))
			return false;
		else
			return true;
	}
	
}
