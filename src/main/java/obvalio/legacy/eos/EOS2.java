/*
 * Legacy EOS2 equation of state. Constants number its state variables, two modes, two formats, six
 * source/sink types and four well types. Its methods map four-letter codes to those indices and
 * back, returning -1 or null for unknown values. isVarEnabled picks variables by format alone, and
 * fromLegacy passes a new EOS2 to the shared conversion in AbstractEOS.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class EOS2 extends AbstractEOS {
	public static final int EOS_ID = 1;

	public static final int VAR_P = 1;
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_CO2 = 4;

	public static final int MODE_NO_DIFFUSION = 0;
	public static final int MODE_DIFFUSION = 1;

	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE = 1;

	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_CO2 = 4;
	public static final int SS_FILE = 5;
	public static final int SS_NUM = 6;

	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_CO2 = 3;
	public static final int WELL_NUM = 4;

	/**
	 * Instances come only from createEOS2, which calls the native create before returning.
	 */
	private EOS2() {
	}

	public static EOS2 createEOS2() {
		EOS2 eos = new EOS2();
		eos.create();

		return eos;
	}

	public native void create();

	@Override
	public int getID() {
		return EOS_ID;
	}

	public static String getName() {
		return "EOS2";
	}

	@Override
	public String getEOSName() {
		return getName();
	}

	@Override
	public int getNumBCTypes(AttributeSet bc) {
		return SS_NUM;
	}

	@Override
	public int getNumWellTypes() {
		return WELL_NUM;
	}

	@Override
	public int[] getInjectionIndicies() {
		return new int[] { SS_WATER, SS_CO2 };
	}

	@Override
	public int[] getWellInjectionIndicies() {
		return new int[] { WELL_WATER, WELL_CO2 };
	}

	@Override
	public int parseType(String type) {
		// Input is upper-cased and trimmed first. "COM2" maps to SS_CO2 here, whereas in EOS1 the
		// same code gives SS_TRACER. Unmatched codes return -1.
		type = type.toUpperCase().trim();
		if (type.equals("HEAT"))
			return SS_HEAT;
		else if (type.equals("MASS"))
			return SS_MASS;
		else if (type.equals("DELV"))
			return SS_DELV;
		else if (type.equals("COM1") || type.equals("WATE"))
			return SS_WATER;
		else if (type.equals("COM2"))
			return SS_CO2;
		else if (type.equals("FILE"))
			return SS_FILE;

		return -1;
	}

	@Override
	public int parseWellType(String type) {
		// Uses the same normalisation; "COM1" or "WATE" gives WELL_WATER, and unknown codes give
		// -1.
		type = type.toUpperCase().trim();
		if (type.equals("MASS"))
			return WELL_MASS;
		else if (type.equals("DELV"))
			return WELL_DELV;
		else if (type.equals("COM1") || type.equals("WATE"))
			return WELL_WATER;
		else if (type.equals("COM2"))
			return WELL_CO2;

		return -1;
	}

	@Override
	public String decodeType(int type) {
		// SS_WATER always decodes to "COM1", never to "WATE".
		switch (type) {
		case SS_HEAT:
			return "HEAT";
		case SS_MASS:
			return "MASS";
		case SS_DELV:
			return "DELV";
		case SS_WATER:
			return "COM1";
		case SS_CO2:
			return "COM2";
		case SS_FILE:
			return "FILE";
		default:
			return null;
		}
	}

	@Override
	public String decodeWellType(int type) {
		switch (type) {
		case WELL_MASS:
			return "MASS";
		case WELL_DELV:
			return "DELV";
		case WELL_WATER:
			return "COM1";
		case WELL_CO2:
			return "COM2";
		default:
			return null;
		}
	}

	@Override
	public boolean isVarEnabled(int format, int mode, int varIndex) {
		// The mode argument is ignored. VAR_CO2 is on in both formats; single-phase adds P and T,
		// and two-phase adds P and SG, so for FORMAT_TWO_PHASE (1) VAR_T returns false. An unknown
		// format or index returns false.
		if (format == FORMAT_SINGLE_PHASE) {
			switch (varIndex) {
			case VAR_P:
				return true;
			case VAR_T:
				return true;
			case VAR_SG:
				return false;
			case VAR_CO2:
				return true;
			}
		} else if (format == FORMAT_TWO_PHASE) {
			switch (varIndex) {
			case VAR_P:
				return true;
			case VAR_T:
				return false;
			case VAR_SG:
				return true;
			case VAR_CO2:
				return true;
			}
		}

		return false;
	}
	
	@Override
	public obvalio.eos.EOS2 fromLegacy(ObvaLioDoc doc) {
		return super.fromLegacy(doc, obvalio.eos.EOS2.createEOS2());
	}
}
