/*
 * Legacy ECO2N equation of state. Constants number its state variables, modes, primary-variable
 * formats, source/sink types and well types. parseType and parseWellType turn four-letter codes
 * into indices, and decodeType and decodeWellType turn indices back into codes. isVarEnabled
 * decides which state variables a format uses. fromLegacy builds the obvalio.eos ECO2N object and
 * passes seven parameter keys with 0.0 to the document's default attributes.
 */
package obvalio.legacy.eos;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class ECO2N extends AbstractEOS {
	public static final int EOS_ID = 12;

	public static final int VAR_P = 1;
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_XSM = 4;
	public static final int VAR_XCO2 = 5;
	/**
	 * The VAR_ indices start at 1, while every other group of constants here starts at 0.
	 */
	public static final int VAR_SS = 6;

	public static final int MODE_ISOTHERMAL = 0;
	public static final int MODE_NONISOTHERMAL = 1;
	public static final int MODE_ISOTHERMAL_DIFF = 2;
	public static final int MODE_NONISOTHERMAL_DIFF = 3;

	public static final int FORMAT_SINGLE_PHASE_SALT = 0;
	public static final int FORMAT_SINGLE_PHASE_SOLSAT = 1;
	public static final int FORMAT_TWO_PHASE_SALT = 2;
	public static final int FORMAT_TWO_PHASE_SOLSAT = 3;

	public static final int BC_HEAT = 0;
	public static final int BC_MASS = 1;
	public static final int BC_WELL = 2;
	public static final int BC_WATER = 3;
	public static final int BC_NACL = 4;
	public static final int BC_CO2 = 5;
	public static final int BC_FILE = 6;
	/**
	 * BC_NUM and WELL_NUM count the types listed before them and are returned by getNumBCTypes and
	 * getNumWellTypes.
	 */
	public static final int BC_NUM = 7;

	public static final int WELL_MASS = 0;
	public static final int WELL_WELL = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_NACL = 3;
	public static final int WELL_CO2 = 4;
	public static final int WELL_NUM = 5;

	public static final int PARAM_IE11 = 0;
	public static final int PARAM_IE12 = 1;
	public static final int PARAM_IE13 = 2;
	public static final int PARAM_IE14 = 3;
	public static final int PARAM_IE15 = 4;
	public static final int PARAM_FE1 = 5;
	public static final int PARAM_FE2 = 6;

	/**
	 * The native create call runs before the object is handed out.
	 */
	public static ECO2N createECO2N() {
		ECO2N eos = new ECO2N();
		eos.create();

		return eos;
	}

	public native void create();

	public native void setParam(AttributeSet env, int param, double val);
	public native double getParam(AttributeSet env, int param);

	@Override
	public int getID() {
		return EOS_ID;
	}

	public static String getName() {
		return "ECO2N";
	}

	@Override
	public String getEOSName() {
		return getName();
	}

	@Override
	public int getNumBCTypes(AttributeSet bc) {
		// The bc argument is ignored; every source/sink gets the same seven types.
		return BC_NUM;
	}

	@Override
	public int getNumWellTypes() {
		return WELL_NUM;
	}

	@Override
	public int[] getInjectionIndicies() {
		return new int[] { BC_WATER, BC_NACL, BC_CO2 };
	}

	@Override
	public int[] getWellInjectionIndicies() {
		return new int[] { WELL_WATER, WELL_NACL, WELL_CO2 };
	}

	@Override
	public int parseType(String type) {
		// Matching ignores case and surrounding spaces, so " wate" gives BC_WATER, and a null type
		// throws NullPointerException. Any unmatched code falls back to BC_HEAT instead of
		// signalling an error.
		type = type.toUpperCase().trim();
		if (type.equals("HEAT"))
			return BC_HEAT;
		else if (type.equals("MASS"))
			return BC_MASS;
		else if (type.equals("DELV"))
			return BC_WELL;
		else if (type.equals("COM1") || type.equals("WATE"))
			return BC_WATER;
		else if (type.equals("COM2"))
			return BC_NACL;
		else if (type.equals("COM3"))
			return BC_CO2;
		else if (type.equals("FILE"))
			return BC_FILE;

		return BC_HEAT;
	}

	@Override
	public int parseWellType(String type) {
		// Uses the same normalisation as parseType; unmatched codes become WELL_MASS.
		type = type.toUpperCase().trim();
		if (type.equals("MASS"))
			return WELL_MASS;
		else if (type.equals("DELV"))
			return WELL_WELL;
		else if (type.equals("COM1") || type.equals("WATE"))
			return WELL_WATER;
		else if (type.equals("COM2"))
			return WELL_NACL;
		else if (type.equals("COM3"))
			return WELL_CO2;

		return WELL_MASS;
	}

	/**
	 * Return a four-character string identifying the source/sink type for an
	 * ECO2N block.
	 *
	 * @param type Source type
	 * @return Four-character string, or <code>null</code> if the type is invalid
	 */
	@Override
	public String decodeType(int type) {
		// "COM1" and "WATE" both parse to BC_WATER, but BC_WATER always decodes to "COM1", so a
		// parse-then-decode round trip turns "WATE" into "COM1".
		switch (type) {
		case BC_HEAT:
			return "HEAT";
		case BC_MASS:
			return "MASS";
		case BC_WELL:
			return "DELV";
		case BC_WATER:
			return "COM1";
		case BC_NACL:
			return "COM2";
		case BC_CO2:
			return "COM3";
		case BC_FILE:
			return "FILE";
		default:
			return null;
		}
	}

	/**
	 * Return a four-character string identifying the source/sink type for an ECO2N
	 * well.
	 *
	 * @param type Source/sink type
	 * @return Four-character string, or <code>null</code> if the type is invalid
	 */
	@Override
	public String decodeWellType(int type) {
		switch (type) {
		case WELL_MASS:
			return "MASS";
		case WELL_WELL:
			return "DELV";
		case WELL_WATER:
			return "COM1";
		case WELL_NACL:
			return "COM2";
		case WELL_CO2:
			return "COM3";
		default:
			return null;
		}
	}

	/**
	 * Return <code>true</code> if a state variable is enabled for the given format,
	 * mode and variable.
	 *
	 * @param format Format
	 * @param mode Mode
	 * @param varIndex Variable
	 * @return <code>true</code> if a state variable is enabled
	 */
	@Override
	public boolean isVarEnabled(int format, int mode, int varIndex) {
		// The mode argument plays no part. P and T are on in every format, and each of the other
		// four variables is on in exactly two of the four formats. For FORMAT_TWO_PHASE_SALT the
		// enabled set is P, T, SG and XSM.
		switch (varIndex) {
		case VAR_P:
			return true;
		case VAR_T:
			return true;
		case VAR_SG:
			return format == FORMAT_TWO_PHASE_SALT || format == FORMAT_TWO_PHASE_SOLSAT;
		case VAR_XSM:
			return format == FORMAT_SINGLE_PHASE_SALT || format == FORMAT_TWO_PHASE_SALT;
		case VAR_XCO2:
			return format == FORMAT_SINGLE_PHASE_SALT || format == FORMAT_SINGLE_PHASE_SOLSAT;
		case VAR_SS:
			return format == FORMAT_SINGLE_PHASE_SOLSAT || format == FORMAT_TWO_PHASE_SOLSAT;
		default:
			// With assertions disabled, an unknown index falls through to return false.
			assert false;
		}

		return false;
	}

	@Override
	public obvalio.eos.ECO2N fromLegacy(ObvaLioDoc doc) {
		// The shared base copies the mode, the diffusion factors and the reaction setup before the
		// parameter keys are handled.
		obvalio.eos.ECO2N eos = super.fromLegacy(doc, new obvalio.eos.ECO2N());

		Attributes da = doc.getDefaultAttributes();
		// Each of the seven IE and FE parameter keys is passed to init with 0.0 in the document's
		// default attributes.
		da.init("TOUGH_ECO2N_IE11_KEY", 0.0);
		da.init("TOUGH_ECO2N_IE12_KEY", 0.0);
		da.init("TOUGH_ECO2N_IE13_KEY", 0.0);
		da.init("TOUGH_ECO2N_IE14_KEY", 0.0);
		da.init("TOUGH_ECO2N_IE15_KEY", 0.0);
		da.init("TOUGH_ECO2N_FE1_KEY", 0.0);
		da.init("TOUGH_ECO2N_FE2_KEY", 0.0);

		return eos;
	}
}
