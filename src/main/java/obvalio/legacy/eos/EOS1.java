/*
 * Legacy EOS1 equation of state, built the same way as ECO2N: constants for state variables,
 * modes, formats, source/sink types and well types, plus methods that map four-letter codes to
 * indices and back. Unlike ECO2N, unmatched codes parse to -1 instead of a default type, and
 * isVarEnabled depends on the mode as well as the format. Instances come only from createEOS1, and
 * fromLegacy hands a new EOS1 to the shared conversion.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class EOS1 extends AbstractEOS {
	public static final int EOS_ID = 0;

	public static final int VAR_P = 1;
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_X = 4;

	public static final int MODE_ONE_WATER = 0;
	public static final int MODE_ONE_WATER_ISOTHERMAL = 1;
	public static final int MODE_TWO_WATER = 2;
	public static final int MODE_TWO_WATER_DIFF = 3;

	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE = 1;
	public static final int FORMAT_TWO_PHASE_OPTION = 2;

	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_TRACER = 4;
	public static final int SS_FILE = 5;
	public static final int SS_NUM = 6;

	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_TRACER = 3;
	public static final int WELL_NUM = 4;

	/**
	 * The private constructor means every instance comes from createEOS1, which runs the native
	 * create before returning it.
	 */
	private EOS1() {
	}

	public static EOS1 createEOS1() {
		EOS1 eos = new EOS1();
		eos.create();

		return eos;
	}

	public native void create();

	@Override
	public int getID() {
		return EOS_ID;
	}

	public static String getName() {
		return "EOS1";
	}

	@Override
	public String getEOSName() {
		return getName();
	}

	@Override
	public int[] getInjectionIndicies() {
		return new int[] { SS_WATER, SS_TRACER };
	}

	@Override
	public int[] getWellInjectionIndicies() {
		return new int[] { WELL_WATER, WELL_TRACER };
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
	public int parseType(String type) {
		// Case and surrounding spaces are ignored. "COM1" and "WATE" both map to SS_WATER, and any
		// other code returns -1, which lies outside 0..SS_NUM-1.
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
			return SS_TRACER;
		else if (type.equals("FILE"))
			return SS_FILE;

		return -1;
	}

	@Override
	public int parseWellType(String type) {
		type = type.toUpperCase().trim();
		if (type.equals("MASS"))
			return WELL_MASS;
		else if (type.equals("DELV"))
			return WELL_DELV;
		else if (type.equals("COM1") || type.equals("WATE"))
			return WELL_WATER;
		else if (type.equals("COM2"))
			return WELL_TRACER;

		// -1 here also marks an unknown code.
		return -1;
	}

	/**
	 * Return a four-character string identifying the source/sink type for an
	 * EOS1 block.
	 *
	 * @param type Source/sink type
	 * @return Four-character string, or <code>null</code> if the type is invalid
	 */
	@Override
	public String decodeType(int type) {
		switch (type) {
		case SS_HEAT:
			return "HEAT";
		case SS_MASS:
			return "MASS";
		case SS_DELV:
			return "DELV";
		case SS_WATER:
			return "COM1";
		case SS_TRACER:
			return "COM2";
		case SS_FILE:
			return "FILE";
		default:
			return null;
		}
	}

	/**
	 * Return a four-character string identifying the source/sink type for an EOS1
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
		case WELL_DELV:
			return "DELV";
		case WELL_WATER:
			return "COM1";
		case WELL_TRACER:
			return "COM2";
		default:
			return null;
		}
	}

	@Override
	public boolean isVarEnabled(int format, int mode, int varIndex) {
		// Each format turns on two of P, T and SG, plus the tracer variable X. Single-phase uses P
		// and T, two-phase uses P and SG, and the option format uses T and SG. A format or index
		// not listed falls through to false.
		if (format == FORMAT_SINGLE_PHASE) {
			switch (varIndex) {
			case VAR_P:
				return true;
			case VAR_T:
				return true;
			case VAR_SG:
				return false;
			case VAR_X:
				// For example, FORMAT_SINGLE_PHASE with MODE_TWO_WATER_DIFF (3) enables P, T and
				// X, while with MODE_ONE_WATER (0) it enables only P and T.
				return tracerEnabled(mode);
			}
		} else if (format == FORMAT_TWO_PHASE) {
			switch (varIndex) {
			case VAR_P:
				return true;
			case VAR_T:
				return false;
			case VAR_SG:
				return true;
			case VAR_X:
				return tracerEnabled(mode);
			}
		} else if (format == FORMAT_TWO_PHASE_OPTION) {
			switch (varIndex) {
			case VAR_P:
				return false;
			case VAR_T:
				return true;
			case VAR_SG:
				return true;
			case VAR_X:
				return tracerEnabled(mode);
			}
		}

		return false;
	}

	private boolean tracerEnabled(int mode) {
		// The tracer variable exists only in the two MODE_TWO_WATER modes, values 2 and 3.
		return mode == MODE_TWO_WATER || mode == MODE_TWO_WATER_DIFF;
	}
	
	@Override
	public obvalio.eos.EOS1 fromLegacy(ObvaLioDoc doc) {
		// Unlike ECO2N, this conversion sets no parameter keys in the document.
		return super.fromLegacy(doc, obvalio.eos.EOS1.createEOS1());
	}
}
