/*
 * Legacy description of the EOS3 module. It converts four-letter source and well type keywords to
 * integer codes and back, reports which primary variables apply for a given format, and lists the
 * codes that inject a component. Instances come from createEOS3, which runs the native create step
 * right after construction. fromLegacy passes this object and a fresh obvalio.eos.EOS3 to the
 * inherited two-argument conversion. The SS_ and WELL_ codes run densely from zero, so SS_NUM and
 * WELL_NUM also serve as counts.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class EOS3 extends AbstractEOS {

	/**
	 * Use this factory rather than the constructor so that the native create step always runs on
	 * the new object before it is returned.
	 */
	public static EOS3 createEOS3() {
		EOS3 eos = new EOS3();
		eos.create();
		return eos;
	}


	public native void create();


	public int getID() { return EOS_ID; }

	public static String getName() { return "EOS3"; }
	@Override public String getEOSName() { return getName(); }

	@Override
	public int getNumBCTypes(AttributeSet prop) {
		// prop is not read; the count is fixed at six, covering codes 0 through 5.
		return SS_NUM;
	}

	@Override
	public int getNumWellTypes() {
		return WELL_NUM;
	}

	@Override
	public int[] getInjectionIndicies() {
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		int[] ii = { SS_WATER, SS_AIR };
		return ii;
	}

	@Override
	public int[] getWellInjectionIndicies() {
		int[] ii = { WELL_WATER, WELL_AIR };
		return ii;
	}

	public int parseType(String name) {
		// Matching ignores case and surrounding whitespace, and a null name throws
		// NullPointerException here; an unknown keyword such as "XYZ" falls through to SS_HEAT
		// instead of signalling an error.
		name = name.toUpperCase().trim();
		// WATE is an alias for COM1, but decodeType always writes COM1, so a WATE entry comes back
		// as COM1 after a round trip.
		if(name.equals("HEAT")) return SS_HEAT;
		else if(name.equals("MASS")) return SS_MASS;
		else if(name.equals("DELV")) return SS_DELV;
		else if(name.equals("COM1") || name.equals("WATE")) return SS_WATER;
		else if(name.equals("COM2")) return SS_AIR;
		else if(name.equals("FILE")) return SS_FILE;
		else return SS_HEAT;
	}

	public int parseWellType(String name) {
		name = name.toUpperCase().trim();
		// Unknown keywords fall back to WELL_MASS; HEAT and FILE have no well code and also land
		// there.
		if(name.equals("MASS")) return WELL_MASS;
		else if(name.equals("DELV")) return WELL_DELV;
		else if(name.equals("COM1") || name.equals("WATE")) return WELL_WATER;
		else if(name.equals("COM2")) return WELL_AIR;
		else return WELL_MASS;
	}

	public String decodeType(int type) {
		switch(type) {
		case SS_HEAT: return "HEAT";
		case SS_MASS: return "MASS";
		case SS_DELV: return "DELV";
		case SS_WATER: return "COM1";
		case SS_AIR: return "COM2";
		case SS_FILE: return "FILE";
		// Codes outside 0..5 yield null, so callers must handle a missing keyword.
		default: return null;
		}
	}

	public String decodeWellType(int type) {
		switch(type) {
		case WELL_MASS: return "MASS";
		case WELL_DELV: return "DELV";
		case WELL_WATER: return "COM1";
		case WELL_AIR: return "COM2";
		default: return null;
		}
	}


	/**
	 * mode is never read; only format and variable_index decide. Single phase enables P, T and
	 * AIR, while two phase swaps AIR for SG.
	 */
	public boolean isVarEnabled(int format, int mode, int variable_index) {
		if(format == FORMAT_SINGLE_PHASE) {
			switch(variable_index) {
			case VAR_P: return true;
			case VAR_T: return true;
			case VAR_SG: return false;
			case VAR_AIR: return true;
			}
		}
		else if(format == FORMAT_TWO_PHASE) {
			switch(variable_index) {
			case VAR_P: return true;
			case VAR_T: return true;
			case VAR_SG: return true;
			case VAR_AIR: return false;
			}
		}

		// Reached for any other format, e.g. 2, or an unlisted index such as 0.
		return false;
	}
	

	/**
	 * getID reads this field; a subclass that redeclares EOS_ID must also redefine getID, or it
	 * keeps returning 2.
	 */
	public static final int EOS_ID = 2;

	public static final int VAR_P = 1;
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_AIR = 4;

	public static final int MODE_ISOTHERMAL = 0;
	public static final int MODE_NONISOTHERMAL = 1;
	public static final int MODE_ISOTHERMAL_DIFF = 2;
	public static final int MODE_NONISOTHERMAL_DIFF = 3;

	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE = 1;

	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_AIR = 4;
	public static final int SS_FILE = 5;
	public static final int SS_NUM = 6;

	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_AIR = 3;
	public static final int WELL_NUM = 4;
	
	
	public obvalio.eos.EOS3 fromLegacy(ObvaLioDoc doc) {
		// The inherited two-argument fromLegacy does the conversion; this method only supplies the
		// new-model target.
		return super.fromLegacy(doc, obvalio.eos.EOS3.createEOS3());
	}

}
