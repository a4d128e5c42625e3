/*
 * Legacy description of the EOS7R module, with five injectable components: water, brine, two RN
 * components and air. It maps type keywords COM1 to COM5 and the fixed names to integer codes and
 * back, and it answers which variables are enabled; single-phase air depends on the mode.
 * createEOS7R runs the native create step after construction. fromLegacy passes this object and a
 * new obvalio.eos.EOS7R to the inherited conversion.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class EOS7R extends AbstractEOS {
	
	/**
	 * Factory ensuring the native create step runs on every instance it returns.
	 */
	public static EOS7R createEOS7R() {
		EOS7R eos = new EOS7R();
		eos.create();
		return eos;
	}


	public native void create();


	public int getID() { return EOS_ID; }

	public static String getName() { return "EOS7R"; }
	@Override public String getEOSName() { return getName(); }

	@Override
	public int getNumBCTypes(AttributeSet prop) {
		// prop is ignored; nine codes, 0 through 8.
		return SS_NUM;
	}

	@Override
	public int getNumWellTypes() {
		return WELL_NUM;
	}

	@Override
	public int[] getInjectionIndicies() {
		// A fresh array with codes 3 through 7 in ascending order.
		int[] ii = { SS_WATER, SS_BRINE, SS_RN1, SS_RN2, SS_AIR };
		return ii;
	}

	@Override
	public int[] getWellInjectionIndicies() {
		int[] ii = { WELL_WATER, WELL_BRINE, WELL_RN1, WELL_RN2, WELL_AIR };
		return ii;
	}

	public int parseType(String name) {
		name = name.toUpperCase().trim();
		// COM1 to COM5 map to water, brine, RN1, RN2 and air (codes 3 to 7), and WATE aliases
		// COM1. Matching is case-insensitive after trimming, and anything unknown yields SS_HEAT.
		if(name.equals("HEAT")) return SS_HEAT;
		else if(name.equals("MASS")) return SS_MASS;
		else if(name.equals("DELV")) return SS_DELV;
		else if(name.equals("COM1") || name.equals("WATE")) return SS_WATER;
		else if(name.equals("COM2")) return SS_BRINE;
		else if(name.equals("COM3")) return SS_RN1;
		else if(name.equals("COM4")) return SS_RN2;
		else if(name.equals("COM5")) return SS_AIR;
		else if(name.equals("FILE")) return SS_FILE;
		else return SS_HEAT;
	}

	public int parseWellType(String name) {
		name = name.toUpperCase().trim();
		// Well keywords follow the same COM numbering; unmatched names default to WELL_MASS.
		if(name.equals("MASS")) return WELL_MASS;
		else if(name.equals("DELV")) return WELL_DELV;
		else if(name.equals("COM1") || name.equals("WATE")) return WELL_WATER;
		else if(name.equals("COM2")) return WELL_BRINE;
		else if(name.equals("COM3")) return WELL_RN1;
		else if(name.equals("COM4")) return WELL_RN2;
		else if(name.equals("COM5")) return WELL_AIR;
		else return WELL_MASS;
	}

	public String decodeType(int type) {
		switch(type) {
		case SS_HEAT: return "HEAT";
		case SS_MASS: return "MASS";
		case SS_DELV: return "DELV";
		case SS_WATER: return "COM1";
		// The cases are listed out of order but still invert parseType: SS_AIR=7 gives COM5, which
		// parses back to 7.
		case SS_AIR: return "COM5";
		case SS_BRINE: return "COM2";
		case SS_RN1: return "COM3";
		case SS_RN2: return "COM4";
		case SS_FILE: return "FILE";
		// Codes outside 0..8 return null.
		default: return null;
		}
	}

	public String decodeWellType(int type) {
		switch(type) {
		case WELL_MASS: return "MASS";
		case WELL_DELV: return "DELV";
		case WELL_WATER: return "COM1";
		case WELL_BRINE: return "COM2";
		case WELL_RN1: return "COM3";
		case WELL_RN2: return "COM4";
		case WELL_AIR: return "COM5";
		default: return null;
		}
	}


	/**
	 * mode matters only for VAR_AIR in single phase. BRINE, RN1 and RN2 are enabled in both known
	 * formats.
	 */
	public boolean isVarEnabled(int format, int mode, int variable_index) {
		if(format == FORMAT_SINGLE_PHASE) {
			switch(variable_index) {
			case VAR_P: return true;
			case VAR_T: return true;
			case VAR_SG: return false;
			case VAR_BRINE: return true;
			case VAR_RN1: return true;
			case VAR_RN2: return true;
			// e.g. mode 5, MODE_AIR_NONISOTHERMAL_DIFF, enables air, while mode 3 disables it.
			case VAR_AIR: return airEnabled(mode);
			}
		}
		else if(format == FORMAT_TWO_PHASE) {
			switch(variable_index) {
			case VAR_P: return true;
			case VAR_T: return true;
			case VAR_SG: return true;
			case VAR_BRINE: return true;
			case VAR_RN1: return true;
			case VAR_RN2: return true;
			// Two phase never enables air, whatever the mode.
			case VAR_AIR: return false;
			}
		}

		// Reached for unknown formats or indices outside 1..7.
		return false;
	}
	
	private boolean airEnabled(int mode) {
		// True exactly for modes 0, 1, 4 and 5, the MODE_AIR_ codes.
		return mode == MODE_AIR_ISOTHERMAL || mode == MODE_AIR_ISOTHERMAL_DIFF | mode == MODE_AIR_NONISOTHERMAL || mode == MODE_AIR_NONISOTHERMAL_DIFF;
	}


/*
******************************** Constant Definitions *************************************
*/

	public static final int EOS_ID = 6;

	public static final int VAR_P = 1;
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_BRINE = 4;
	public static final int VAR_RN1 = 5;
	public static final int VAR_RN2 = 6;
	public static final int VAR_AIR = 7;

	public static final int MODE_AIR_ISOTHERMAL = 0;
	public static final int MODE_AIR_NONISOTHERMAL = 1;
	public static final int MODE_NOAIR_ISOTHERMAL = 2;
	public static final int MODE_NOAIR_NONISOTHERMAL = 3;
	/**
	 * The _DIFF modes 4 to 7 follow the same order as modes 0 to 3.
	 */
	public static final int MODE_AIR_ISOTHERMAL_DIFF = 4;
	public static final int MODE_AIR_NONISOTHERMAL_DIFF = 5;
	public static final int MODE_NOAIR_ISOTHERMAL_DIFF = 6;
	public static final int MODE_NOAIR_NONISOTHERMAL_DIFF = 7;
	
	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE = 1;

	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_BRINE = 4;
	public static final int SS_RN1 = 5;
	public static final int SS_RN2 = 6;
	public static final int SS_AIR = 7;
	public static final int SS_FILE = 8;
	public static final int SS_NUM = 9;

	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_BRINE = 3;
	public static final int WELL_RN1 = 4;
	public static final int WELL_RN2 = 5;
	public static final int WELL_AIR = 6;
	public static final int WELL_NUM = 7;


	public obvalio.eos.EOS7R fromLegacy(ObvaLioDoc doc) {
		// The inherited two-argument fromLegacy performs the conversion into a newly created
		// target.
		return super.fromLegacy(doc, obvalio.eos.EOS7R.createEOS7R());
	}


}
