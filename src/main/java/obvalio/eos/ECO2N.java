package obvalio.eos;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.gui.Intl;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiUtil;
import thunderheadeng.io.CopyFile;

/**
 * EOS module for TOUGH ECO2N.
 */
public class ECO2N extends AbstractEOS {
	private static final long serialVersionUID = 1L;

	public static final int EOS_ID = 12;

	public static final int VAR_P			= 1;
	public static final int VAR_T			= 2;
	public static final int VAR_SG			= 3;
	public static final int VAR_XSM			= 4;
	public static final int VAR_XCO2			= 5;
	public static final int VAR_SS			= 6;

	public static final int MODE_ISOTHERMAL = 0;
	public static final int MODE_NONISOTHERMAL = 1;
	public static final int MODE_ISOTHERMAL_DIFF = 2;
	public static final int MODE_NONISOTHERMAL_DIFF = 3;

	public static final int FORMAT_SINGLE_PHASE_SALT = 0;
	public static final int FORMAT_SINGLE_PHASE_SOLSAT = 1;
	public static final int FORMAT_TWO_PHASE_SALT = 2;
	public static final int FORMAT_TWO_PHASE_SOLSAT = 3;
	/**
	 * Indexed directly by the FORMAT_ constants through getVarFormatName, so the order must match
	 * them.
	 */
	private static final String[] s_formatNames = {
		"Single Fluid Phase (P, Xsm, XCO2, T)",
		"Single Fluid Phase (P, SS, XCO2, T)",
		"Two Fluid Phases (P, Xsm, Sg, T)",
		"Two Fluid Phases (P, SS, Sg, T)",
		};

	public static final int BC_HEAT	= 0;
	public static final int BC_MASS	= 1;
	public static final int BC_WELL	= 2;
	public static final int BC_WATER = 3;
	public static final int BC_NACL = 4;
	public static final int BC_CO2	= 5;
	public static final int BC_FILE	= 6;
	/**
	 * Count of BC types; must stay one past the last BC_ value.
	 */
	public static final int BC_NUM	= 7;

	public static final int WELL_MASS = 0;
	public static final int WELL_WELL = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_NACL = 3;
	public static final int WELL_CO2 = 4;
	/**
	 * Count of well types; must stay one past the last WELL_ value.
	 */
	public static final int WELL_NUM = 5;

	/**
	 * These are switch indices for getParam and setParam; the values themselves are stored under
	 * the matching _KEY strings.
	 */
	public static final int PARAM_IE11 		= 0;
	public static final int PARAM_IE12 		= 1;
	public static final int PARAM_IE13 		= 2;
	public static final int PARAM_IE14 		= 3;
	public static final int PARAM_IE15 		= 4;
	public static final int PARAM_FE1  		= 5;
	public static final int PARAM_FE2  		= 6;

	public static final String	PARAM_IE11_KEY = "TOUGH_ECO2N_IE11_KEY";
	public static final String	PARAM_IE12_KEY = "TOUGH_ECO2N_IE12_KEY";
	public static final String	PARAM_IE13_KEY = "TOUGH_ECO2N_IE13_KEY";
	public static final String	PARAM_IE14_KEY = "TOUGH_ECO2N_IE14_KEY";
	public static final String	PARAM_IE15_KEY = "TOUGH_ECO2N_IE15_KEY";
	public static final String	PARAM_FE1_KEY = "TOUGH_ECO2N_FE1_KEY";
	public static final String	PARAM_FE2_KEY = "TOUGH_ECO2N_FE2_KEY";

	private static final int MAX_NK = 3;
	private static final int MAX_NPH = 3;
	
	/** Create an instance of this class. */
	public ECO2N() {
		super(MAX_NK, MAX_NPH);
		// Nonisothermal is the starting mode, so a new instance reports four equations.
		setMode(MODE_NONISOTHERMAL);
	}

	/** Create an instance of ECO2N. */
	public static ECO2N createECO2N() {
		return new ECO2N();
	}

	/** Get a brief description of the EOS. */
	@Override
	public String getDescription() { return "ECO2N: Water, NaCl, and CO2"; }

	/** Get all the logical variables. */
	@Override
	public int[] getLogicalVariables() {
		int[] vars = {VAR_P, VAR_T, VAR_SG, VAR_XSM, VAR_XCO2, VAR_SS};
		return vars;
	}

	/** Set all the blocks' state to default values. */
	@Override
	public void initAllVars(Attributes atts) {
		// All six logical variables get a default, not only the four used by this format, so every
		// variable has a value whatever format is chosen later.
		setVarFormat(atts, FORMAT_SINGLE_PHASE_SALT);
		initLogicalVar(atts, VAR_P, getDefaultLogicalVar(VAR_P));
		initLogicalVar(atts, VAR_T, getDefaultLogicalVar(VAR_T));
		initLogicalVar(atts, VAR_SG, getDefaultLogicalVar(VAR_SG));
		initLogicalVar(atts, VAR_XSM, getDefaultLogicalVar(VAR_XSM));
		initLogicalVar(atts, VAR_XCO2, getDefaultLogicalVar(VAR_XCO2));
		initLogicalVar(atts, VAR_SS, getDefaultLogicalVar(VAR_SS));
		setParam(atts, PARAM_IE11, 0);
		setParam(atts, PARAM_IE12, 0);
		setParam(atts, PARAM_IE13, 0);
		setParam(atts, PARAM_IE14, 0);
		setParam(atts, PARAM_IE15, 0);
		setParam(atts, PARAM_FE1, 0);
		setParam(atts, PARAM_FE2, 0);
	}

	/** Get the default value for the given logical variable. */
	@Override
	public Value getDefaultLogicalVar(int varID) {
		// P defaults to 101300.0 and T to 25.0 in the units from getLogicalVarUnit; fractions and
		// saturations start at zero. An unknown ID asserts and returns null.
		switch(varID) {
			case VAR_P:		return new ValueConst(101300.0);
			case VAR_T:		return new ValueConst(25.0);
			case VAR_SG:	return new ValueConst(0.0);
			case VAR_XSM:	return new ValueConst(0.0);
			case VAR_XCO2:	return new ValueConst(0.0);
			case VAR_SS:	return new ValueConst(0.0);
		}
		assert false;
		return null;
	}

	/** Set the state of a block from the given values. */
	@Override
	public boolean setState(Attributes atts, double[] state) {
		// State is four values, P, s1, s2, T; s1 and s2 pick the format by range. A value in [0,1]
		// is used as is, one in [10,11] means the solid or gas saturation form and has 10 taken
		// off, e.g. s1 = 10.3 gives SS = 0.3. Any other mix returns false and leaves atts
		// untouched.
		if (state.length != 4) return false;
		double p = state[0];
		double t = state[3];

		double s1 = state[1];
		double s2 = state[2];

		// what variables to use
		if (0 <= s1 && s1 <= 1 && 0 <= s2 && s2 <= 1) {
			setVarFormat(atts, FORMAT_SINGLE_PHASE_SALT);
			setLogicalVar(atts, VAR_P, new ValueConst(p));
			setLogicalVar(atts, VAR_XSM, new ValueConst(s1));
			setLogicalVar(atts, VAR_XCO2, new ValueConst(s2));
			setLogicalVar(atts, VAR_T, new ValueConst(t));
			return true;
		} else if (10 <= s1 && s1 <= 11 && 0 <= s2 && s2 <= 1) {
			setVarFormat(atts, FORMAT_SINGLE_PHASE_SOLSAT);
			setLogicalVar(atts, VAR_P, new ValueConst(p));
			setLogicalVar(atts, VAR_SS, new ValueConst(s1 - 10));
			setLogicalVar(atts, VAR_XCO2, new ValueConst(s2));
			setLogicalVar(atts, VAR_T, new ValueConst(t));
			return true;
		} else if (0 <= s1 && s1 <= 1 && 10 <= s2 && s2 <= 11) {
			setVarFormat(atts, FORMAT_TWO_PHASE_SALT);
			setLogicalVar(atts, VAR_P, new ValueConst(p));
			setLogicalVar(atts, VAR_XSM, new ValueConst(s1));
			setLogicalVar(atts, VAR_SG, new ValueConst(s2 - 10));
			setLogicalVar(atts, VAR_T, new ValueConst(t));
			return true;
		} else if (10 <= s1 && s1 <= 11 && 10 <= s2 && s2 <= 11) {
			setVarFormat(atts, FORMAT_TWO_PHASE_SOLSAT);
			setLogicalVar(atts, VAR_P, new ValueConst(p));
			setLogicalVar(atts, VAR_SS, new ValueConst(s1 - 10));
			setLogicalVar(atts, VAR_SG, new ValueConst(s2 - 10));
			setLogicalVar(atts, VAR_T, new ValueConst(t));
			return true;
		} else {
			return false;
		}
	}

	/** Get the name of the given logical variable (for labels, etc). */
	@Override
	public String getLogicalVarName(int varID) {
		switch(varID) {
			case VAR_P:		return "Pressure";
			case VAR_T:		return "Temperature";
			case VAR_SG:	return "Gas Saturation";
			case VAR_XSM:	return "Salt Mass Fraction";
			case VAR_XCO2:	return "CO2 Mass Fraction";
			case VAR_SS:	return "Solid Saturation";
		}
		assert false;
		return "";
	}

	/** Get the unit info of the given logical variable. */
	@Override
	public UnitInfo getLogicalVarUnit(int varID) {
		// Only P and T carry units; the mass fractions and saturations fall to the default
		// UnitInfo.
		switch(varID) {
			case VAR_P: 	return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_T: 	return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		}
		return new UnitInfo();
	}

	/** Get the number of state variables. */
	@Override
	public int getNumStateVars() { return 4; }
	
	/** Get a state variable for a given block. */
	@Override
	public Value getStateVar(Attributes atts, int i) {
		// State indices here are 1-based, as in getLogicalIndexForStateVar: 2 is the second and 3
		// the third slot. The slots that setState decoded by taking 10 off (SS, SG) go through
		// offsetVal with 10, so reading a block back gives the same encoded form that setState
		// accepts.
		if (i == 2 && getVarFormat(atts) == FORMAT_SINGLE_PHASE_SOLSAT 			// SS
					|| i == 3 && getVarFormat(atts) == FORMAT_TWO_PHASE_SALT 	// SG
					|| (i == 2 || i == 3) && getVarFormat(atts) == FORMAT_TWO_PHASE_SOLSAT) 
		{	
			
			// offset these values
			return offsetVal(super.getStateVar(atts, i), 10, 1);
		} else {
			return super.getStateVar(atts, i);
		}
	}

	/** Get the name of the given component (for labels, etc.). */
	@Override
	public String getComponentName(int cID) {
		// Component IDs are 1-based; any other ID gives an empty name.
		switch(cID) {
			case 1: return "Water";
			case 2: return "NaCl";
			case 3: return "CO2";
		}
		return "";
	}
		
	/** Get the number of non-hydrate mass components. */
	@Override
	public int getNK() { return getMaxNK(); }

	@Override
	public int getMaxNK() { return MAX_NK; }

	/** Get the number of equations the EOS requires. */
	@Override
	public int getNEQ() {
		// Isothermal modes solve one balance per mass component (3); nonisothermal modes add the
		// energy equation (4). An unknown mode asserts and returns -1.
		switch(getMode()) {
			case MODE_ISOTHERMAL:
			case MODE_ISOTHERMAL_DIFF:
				return MAX_NK;
			case MODE_NONISOTHERMAL:
			case MODE_NONISOTHERMAL_DIFF:
				return MAX_NK + 1;
		}
		assert false;
		return -1;
	}

	/** Get the number of phases for the EOS. */
	@Override
	public int getNPH() { return getMaxNPH(); }

	/** Get the MAXIMUM number of phases possible for the EOS. */
	@Override
	public int getMaxNPH() { return MAX_NPH; }

	/** Get the number of diffusive balance equations per phase. */
	@Override
	public int getNB() {
		// The two diffusion modes give 8; getMolDiffusion relies on exactly this value.
		switch(getMode()) {
			case MODE_ISOTHERMAL:
			case MODE_NONISOTHERMAL:
				return 6;
			case MODE_ISOTHERMAL_DIFF:
			case MODE_NONISOTHERMAL_DIFF:
				return 8;
		}
		assert false;
		return -1;
	}
	
	/** Get if the ECO2N has molecular diffusion equations added to it. */
	@Override
	public boolean getMolDiffusion() { return getNB() == 8; }

	/** Get the index of the logical variable corresponding to the state variable. */
	@Override
	public int getLogicalIndexForStateVar(Attributes atts, int stateVarIndex) {
		// Every format keeps P first and T fourth; only slots 2 and 3 change. An unknown format or
		// an index outside 1..4 asserts and returns -1.
		if (getVarFormat(atts) == FORMAT_SINGLE_PHASE_SALT) {
			// single phase, solute
			switch(stateVarIndex) {
				case 1: return ECO2N.VAR_P;
				case 2: return ECO2N.VAR_XSM;
				case 3: return ECO2N.VAR_XCO2;
				case 4: return ECO2N.VAR_T;
			}
		} else if (getVarFormat(atts) == FORMAT_SINGLE_PHASE_SOLSAT) {
			// single phase, solid
			switch(stateVarIndex) {
				case 1: return ECO2N.VAR_P;
				case 2: return ECO2N.VAR_SS;
				case 3: return ECO2N.VAR_XCO2;
				case 4: return ECO2N.VAR_T;
			}
		} else if (getVarFormat(atts) == FORMAT_TWO_PHASE_SALT) {
			// two-phase, solute
			switch(stateVarIndex) {
				case 1: return ECO2N.VAR_P;
				case 2: return ECO2N.VAR_XSM;
				case 3: return ECO2N.VAR_SG;
				case 4: return ECO2N.VAR_T;
			}
		} else if (getVarFormat(atts) == FORMAT_TWO_PHASE_SOLSAT) {
			// two-phase, solid
			switch(stateVarIndex) {
				case 1: return ECO2N.VAR_P;
				case 2: return ECO2N.VAR_SS;
				case 3: return ECO2N.VAR_SG;
				case 4: return ECO2N.VAR_T;
			}
		}
		assert false;
		return -1;
	}

	/** Get a parameter of the EOS. */
	public double getParam(Attributes atts, int paramID) {
		// An unknown paramID asserts and returns 0.
		switch(paramID) {
			case PARAM_IE11:	return atts.getDouble(PARAM_IE11_KEY);
			case PARAM_IE12: 	return atts.getDouble(PARAM_IE12_KEY);
			case PARAM_IE13: 	return atts.getDouble(PARAM_IE13_KEY);
			case PARAM_IE14: 	return atts.getDouble(PARAM_IE14_KEY);
			case PARAM_IE15: 	return atts.getDouble(PARAM_IE15_KEY);
			case PARAM_FE1: 	return atts.getDouble(PARAM_FE1_KEY);
			case PARAM_FE2: 	return atts.getDouble(PARAM_FE2_KEY);
		}
		assert false;
		return 0;
	}

	/** Set a parameter of the EOS. */
	public void setParam(Attributes atts, int paramID, double val) {
		switch(paramID) {
			case PARAM_IE11: 	atts.add(PARAM_IE11_KEY, Double.valueOf(val)); break;
			case PARAM_IE12: 	atts.add(PARAM_IE12_KEY, Double.valueOf(val)); break;
			case PARAM_IE13: 	atts.add(PARAM_IE13_KEY, Double.valueOf(val)); break;
			case PARAM_IE14: 	atts.add(PARAM_IE14_KEY, Double.valueOf(val)); break;
			case PARAM_IE15: 	atts.add(PARAM_IE15_KEY, Double.valueOf(val)); break;
			case PARAM_FE1: 	atts.add(PARAM_FE1_KEY, Double.valueOf(val)); break;
			case PARAM_FE2: 	atts.add(PARAM_FE2_KEY, Double.valueOf(val)); break;
			default: assert false; break;
		}
	}

	/** Create a SELEC record out of the EOS (if it needs one). */
	@Override
	public SelecRecord createSelecRecord(ToughDoc doc) {
		// Parameters come from the document's default attributes, not from any single block.
		Attributes atts = doc.getDefaultAttributes();
		SelecRecord s = new SelecRecord();
		s.addIERecord(11, (int)getParam(atts, PARAM_IE11));
		s.addIERecord(12, (int)getParam(atts, PARAM_IE12));
		s.addIERecord(13, (int)getParam(atts, PARAM_IE13));
		s.addIERecord(14, (int)getParam(atts, PARAM_IE14));
		s.addIERecord(15, (int)getParam(atts, PARAM_IE15));
		s.addFERecord(1, getParam(atts, PARAM_FE1));
		s.addFERecord(2, getParam(atts, PARAM_FE2));
		return s;
	}

	

	/** Write the SELEC record to the writer. */
	public void writeSelec(ToughDoc doc, Writer w) {
		Attributes atts = doc.getDefaultAttributes();
		// Only wraps w; w is not closed here.
		PrintWriter pw = new PrintWriter(w);
		// TOUGH reads SELEC by fixed columns: the ruler line, then a line with the padding that
		// puts IE11..IE15 in five 5-wide fields, then FE1 and FE2 in 10-wide fields. The padding
		// width must not change.
		pw.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		pw.print("    1                                             ");
		// Parameters are stored as doubles; the int cast cuts off any fraction.
		IOUtil.writeInt5(pw, (int)getParam(atts, PARAM_IE11));
		IOUtil.writeInt5(pw, (int)getParam(atts, PARAM_IE12));
		IOUtil.writeInt5(pw, (int)getParam(atts, PARAM_IE13));
		IOUtil.writeInt5(pw, (int)getParam(atts, PARAM_IE14));
		IOUtil.writeInt5(pw, (int)getParam(atts, PARAM_IE15));
		pw.println();
		IOUtil.writeDouble10(pw, getParam(atts, PARAM_FE1));
		IOUtil.writeDouble10(pw, getParam(atts, PARAM_FE2));
		pw.println();
	}
	
	

	/** Get the ID number (unique) of the EOS. */
	@Override
	public int getID() { return EOS_ID; }

	/** Get the name of the EOS. */
	public static String getName() { return "ECO2N"; }
	
	/** Get the EOS name */
	@Override
	public String getEOSName() { return getName(); }

	/** Get the options panel for the EOS. */
	@Override
	public SavePanel getOptionsPanel(Attributes atts) { return new ECO2NOptionsPanel(atts, this); }
 
	/** Get the panel that can set the specific sources for the EOS. */
	@Override
	public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
		return new ECO2NSSPanelTough(factory, doc);
	}


	/** The number of supported boundary conditions types for the EOS. */
	@Override
	public int getNumBCTypes() { return BC_NUM; }

	/** The number of supported well supply types for the EOS. */
	@Override
	public int getNumWellTypes() { return WELL_NUM; }
	
	/** Get the supply indices that correspond to injections. */
	@Override
	public int[] getInjectionIndicies() { 
		// Only the single-component supplies count as injections; HEAT, MASS, DELV and FILE do
		// not.
		int[] ret = {BC_WATER, BC_NACL, BC_CO2};
		return ret;
	}
	
	/** Supply indices corresponding to injection well supplies. */
	@Override
	public int[] getWellInjectionIndicies() {
		int[] ret = {WELL_WATER, WELL_NACL, WELL_CO2};
		return ret;
	}
	
	/** Return the BC type corresponding to the TOUGH2 string. */
	@Override
	public int parseType(String s) {
		// Input is upper-cased and trimmed first. Both COM1 and WATE map to water, but decodeType
		// always writes COM1. Any unknown string falls back to HEAT.
		String ss = s.toUpperCase().trim();
		if (ss.equals("HEAT")) 		return BC_HEAT;
		else if (ss.equals("MASS"))	return BC_MASS;
		else if (ss.equals("DELV")) return BC_WELL;
		else if (ss.equals("COM1")) return BC_WATER;
		else if (ss.equals("WATE")) return BC_WATER;
		else if (ss.equals("COM2")) return BC_NACL;
		else if (ss.equals("COM3")) return BC_CO2;
		else if (ss.equals("FILE")) return BC_FILE;
		else return BC_HEAT;
	}
	
	/** Return the well type corresponding to the TOUGH2 string. */
	@Override
	public int parseWellType(String s) {
		// Same matching as parseType; an unknown string falls back to WELL_MASS.
		String ss = s.toUpperCase().trim();
		if (ss.equals("MASS"))		return WELL_MASS;
		else if (ss.equals("DELV"))	return WELL_WELL;
		else if (ss.equals("COM1")) return WELL_WATER;
		else if (ss.equals("WATE")) return WELL_WATER;
		else if (ss.equals("COM2")) return WELL_NACL;
		else if (ss.equals("COM3")) return WELL_CO2;
		else return WELL_MASS;
	}

	/** Get the name of TOUGH2 code for the given type. */
	@Override
	public String decodeType(int type) {
		switch(type) {
			case BC_HEAT: 	return "HEAT";
			case BC_MASS:	return "MASS";
			case BC_WELL: 	return "DELV";
			case BC_WATER:	return "COM1";
			case BC_NACL:   return "COM2";
			case BC_CO2:	return "COM3";
			case BC_FILE:	return "FILE";
		}
		// Any type outside BC_HEAT..BC_FILE gives null.
		return null;
	}
	
	/** Get the name of TOUGH2 code for the given well type. */
	@Override
	public String decodeWellType(int type) {
		switch(type) {
			case WELL_MASS:	return "MASS";
			case WELL_WELL:	return "DELV";
			case WELL_WATER:	return "COM1";
			case WELL_NACL:	return "COM2";
			case WELL_CO2:	return "COM3";
		}
		// Any type outside WELL_MASS..WELL_CO2 gives null.
		return null;
	}

	/** Determine if the variable is enabled for the given form. */
	@Override
	public boolean isVarEnabled(int format, int mode, int varID) {
		// Only the format decides this; the mode argument is not consulted.
		switch(varID) {
			case VAR_P: 	return true;
			case VAR_XSM:	return format == FORMAT_SINGLE_PHASE_SALT || format == FORMAT_TWO_PHASE_SALT;
			case VAR_XCO2:	return format == FORMAT_SINGLE_PHASE_SALT || format == FORMAT_SINGLE_PHASE_SOLSAT;
			case VAR_T: 	return true;
			case VAR_SG:	return format == FORMAT_TWO_PHASE_SALT || format == FORMAT_TWO_PHASE_SOLSAT ;
			case VAR_SS:	return format == FORMAT_SINGLE_PHASE_SOLSAT || format == FORMAT_TWO_PHASE_SOLSAT;
		}
		assert false;
		return false;
	}

	/** Get the number of formats for the logical variables. */
	@Override
	public int getNumVarFormats() { return s_formatNames.length; }

	/** Get the name of the given format. */
	@Override
	public String getVarFormatName(int idx) { return s_formatNames[idx]; }
	
	/** Is supported? */
	@Override
	public boolean isSupported(Attributes atts, String key) {
		// These keys are reported as unsupported for this EOS; every other key is supported.
		if (key.equals("TOUGH_FE12"))return false; // well
		if (key.equals("TOUGH_FE24"))return false; // well
		if (key.equals("TOUGH_DELIVERABILITY_START")) return false;
		return true;
	}
	
	/** Copy CO2TAB into the directory. */
	public static void copyCO2TAB(File dir) {
		try {
			File co2tab = PetraPrefs.resolveTough2Resource("CO2TAB");
			File co2tab2 = new File(dir, "CO2TAB");
			// The target file is created before the copy. An IOException is shown in an error
			// dialog and not rethrown, so the caller cannot tell that the copy failed.
			co2tab2.createNewFile();
			CopyFile.copy(co2tab, co2tab2);
		} catch (IOException ex) {
			guiUtil.showError(ObvaLio.getApp(), Intl.intl("Error"), Intl.intl("Could not copy CO2TAB"), ex);
		}
	}
		
	private static void closeSilently(Closeable c) {
		// A null argument is ignored; a close failure is printed and not thrown.
		if (c != null) {
			try {
			c.close();
			} catch (IOException e){
				e.printStackTrace();
			}
		}
	}
}
