/*
 * Wraps a TMVOC equation-of-state object whose data is reached only through native methods; the
 * Java side holds a `long` handle and never reads or writes it itself. Callers obtain an instance
 * from `createTMVOC` and then pass an `AttributeSet` into most getters and setters, which go
 * straight to native code. The Java-side code adds several things: integer codes for variables,
 * phase states, source/sink types and gases, and text conversion for source/sink types. It also
 * builds VOC and gas name lists and copies settings into the newer `obvalio.eos.TMVOC`. Interface
 * operations this model does not offer throw `UnsupportedOperation`.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.eos.react.T2React;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

/**
 * Implements `IEOS` with native accessors plus Java helpers, identified to callers by `EOS_ID` and
 * the name "TMVOC".
 */
public class TMVOC implements IEOS {
	public static final int EOS_ID = 11;
	/**
	 * Private and never touched by Java code in this class, so only the native methods can use it.
	 */
	private long d_peerObj;
	
	/**
	 * Runs `create()` on the new object before returning it, so a caller gets an instance that has
	 * been through native setup; constructing with `new` alone skips that step.
	 */
	public static TMVOC createTMVOC() {
		TMVOC tmvoc = new TMVOC();
		tmvoc.create();
		return tmvoc;
	}
	public native void create();
	public native void delete();
	public native void initAllVars(AttributeSet attrs);
	public native void setVarFormat (AttributeSet attrs, int n);
	public native int getVarFormat (AttributeSet attrs);
	public native int getNumLogicalVars();
	public native void setLogicalVar (AttributeSet attrs, int n, Value val);
	public native String getLogicalVarName (int n);
	public native Value getLogicalVar (AttributeSet attrs, int n);
	public native boolean isLogicalVarDefined (AttributeSet attrs, int n);
	public native void setP(AttributeSet attrs, Value val);
	public native void setT(AttributeSet attrs, Value val);
	public native void setSg(AttributeSet attrs, Value val);
	public native void setSw(AttributeSet attrs, Value val);
	public native void setSn(AttributeSet attrs, Value val);
	public native Value getP(AttributeSet attrs);
	public native Value getT(AttributeSet attrs);
	public native Value getSg(AttributeSet attrs);
	public native Value getSw(AttributeSet attrs);
	public native Value getSn(AttributeSet attrs);
	public native boolean isDefinedP(AttributeSet attrs);
	public native boolean isDefinedT(AttributeSet attrs);
	public native boolean isDefinedSg(AttributeSet attrs);
	public native boolean isDefinedSw(AttributeSet attrs);
	public native boolean isDefinedSn(AttributeSet attrs);
	public native void removeP(AttributeSet attrs);
	public native void removeT(AttributeSet attrs);
	public native void removeSg(AttributeSet attrs);
	public native void removeSw(AttributeSet attrs);
	public native void removeSn(AttributeSet attrs);
	public native void removeLogicalVar(AttributeSet attrs, int n);
	public native int getNumComponents();
	public native String getComponentName(int compNum);
	public native int getNK();
	public native int getNEQ();
	public native int getNPH();
	public native int getNB();
	/**
	 * Used by the name-based `getVOCCompNum` below, which passes an ID from `getActiveID` rather
	 * than a list position.
	 */
	public native int getVOCCompNum(int vocCompNum);
	public native AttributeSet getCompBCAttr(AttributeSet attrs, int comp);
	public native void setCompBCAttr(AttributeSet attrs, int comp, AttributeSet val);
	public native boolean isCompBCDefined(AttributeSet attrs, int comp);
	public native void removeCompBC(AttributeSet attrs, int comp);
	public native AttributeSet getCompWellAttr(AttributeSet attrs, int comp);
	public native void setCompWellAttr(AttributeSet attrs, int comp, AttributeSet val);
	public native boolean isCompWellDefined(AttributeSet attrs, int comp);
	public native void removeCompWell(AttributeSet attrs, int comp);
	
	
	public native void setAMRES(AttributeSet attrs, double val);
	public native double getAMRES(AttributeSet attrs);
	public native boolean isDefinedAMRES(AttributeSet attrs);
	public native void setIE1(AttributeSet attrs, int val);
	public native int getIE1(AttributeSet attrs);
	public native boolean isDefinedIE1(AttributeSet attrs);

	public native void setIE2(AttributeSet attrs, int val);
	public native int getIE2(AttributeSet attrs);
	public native boolean isDefinedIE2(AttributeSet attrs);

	public native void setIE3(AttributeSet attrs, int val);
	public native int getIE3(AttributeSet attrs);
	public native boolean isDefinedIE3(AttributeSet attrs);

	public native void setMolDiffusion(boolean val);
	public native boolean getMolDiffusion();
	public native void setVOCName(AttributeSet attrs, int id, String name);
	public native String getVOCName(AttributeSet attrs, int id);
	public native int getNumVOCs(AttributeSet attrs);
	public native int addVOC(AttributeSet attrs);
	public native void removeVOC(AttributeSet attrs, int id);
	/**
	 * Maps a position 0..n-1 in the VOC list to the ID that the name and property accessors take;
	 * `getVOCCompNum`, `getVOCs` and `fromLegacy` all go through it this way.
	 */
	public native int getActiveID(AttributeSet attrs, int actNum);
	public native int getNumNCGs();
	public native boolean getNCGActive(AttributeSet attrs, int id);
	public native void setNCGActive(AttributeSet attrs, int id, boolean active);
	public native boolean getIsothermal();
	public native void setIsothermal(boolean val);
	public native void setTCRIT(AttributeSet attrs, int id, double val);
	public native double getTCRIT(AttributeSet attrs, int id);
	public native void setPCRIT(AttributeSet attrs, int id, double val);
	public native double getPCRIT(AttributeSet attrs, int id);
	public native void setZCRIT(AttributeSet attrs, int id, double val);
	public native double getZCRIT(AttributeSet attrs, int id);
	public native void setOMEGA(AttributeSet attrs, int id, double val);
	public native double getOMEGA(AttributeSet attrs, int id);

	public native void setDIPOLM(AttributeSet attrs, int id, double val);
	public native double getDIPOLM(AttributeSet attrs, int id);
	public native void setTBOIL(AttributeSet attrs, int id, double val);
	public native double getTBOIL(AttributeSet attrs, int id);

public native void setVPA(AttributeSet attrs, int id, double val);
public native double getVPA(AttributeSet attrs, int id);
public native void setVPB(AttributeSet attrs, int id, double val);
public native double getVPB(AttributeSet attrs, int id);
public native void setVPC(AttributeSet attrs, int id, double val);
public native double getVPC(AttributeSet attrs, int id);
public native void setVPD(AttributeSet attrs, int id, double val);
public native double getVPD(AttributeSet attrs, int id);

public native void setAMO(AttributeSet attrs, int id, double val);
public native double getAMO(AttributeSet attrs, int id);
public native void setCPA(AttributeSet attrs, int id, double val);
public native double getCPA(AttributeSet attrs, int id);
public native void setCPB(AttributeSet attrs, int id, double val);
public native double getCPB(AttributeSet attrs, int id);
public native void setCPC(AttributeSet attrs, int id, double val);
public native double getCPC(AttributeSet attrs, int id);
public native void setCPD(AttributeSet attrs, int id, double val);
public native double getCPD(AttributeSet attrs, int id);

public native void setRHOREF(AttributeSet attrs, int id, double val);
public native double getRHOREF(AttributeSet attrs, int id);
public native void setTDENRF(AttributeSet attrs, int id, double val);
public native double getTDENRF(AttributeSet attrs, int id);

public native void setDIFV0(AttributeSet attrs, int id, double val);
public native double getDIFV0(AttributeSet attrs, int id);
public native void setTDIFRF(AttributeSet attrs, int id, double val);
public native double getTDIFRF(AttributeSet attrs, int id);
public native void setTEXPO(AttributeSet attrs, int id, double val);
public native double getTEXPO(AttributeSet attrs, int id);

public native void setVLOA(AttributeSet attrs, int id, double val);
public native double getVLOA(AttributeSet attrs, int id);
public native void setVLOB(AttributeSet attrs, int id, double val);
public native double getVLOB(AttributeSet attrs, int id);
public native void setVLOC(AttributeSet attrs, int id, double val);
public native double getVLOC(AttributeSet attrs, int id);
public native void setVLOD(AttributeSet attrs, int id, double val);
public native double getVLOD(AttributeSet attrs, int id);
public native void setVOLCRT(AttributeSet attrs, int id, double val);
public native double getVOLCRT(AttributeSet attrs, int id);

public native void setSOLA(AttributeSet attrs, int id, double val);
public native double getSOLA(AttributeSet attrs, int id);
public native void setSOLB(AttributeSet attrs, int id, double val);
public native double getSOLB(AttributeSet attrs, int id);
public native void setSOLC(AttributeSet attrs, int id, double val);
public native double getSOLC(AttributeSet attrs, int id);
public native void setSOLD(AttributeSet attrs, int id, double val);
public native double getSOLD(AttributeSet attrs, int id);
public native void setOCK(AttributeSet attrs, int id, double val);
public native double getOCK(AttributeSet attrs, int id);
public native void setFOX(AttributeSet attrs, int id, double val);
public native double getFOX(AttributeSet attrs, int id);

public native void setALAM(AttributeSet attrs, int id, double val);
public native double getALAM(AttributeSet attrs, int id);

public native void setVOCMolFrac(AttributeSet attrs, int voc, double val);
public native double getVOCMolFrac(AttributeSet attrs, int voc);
public native void removeVOCMolFrac(AttributeSet attrs, int voc);
public native boolean isDefinedVOCMolFrac(AttributeSet attrs, int voc);

public native void setNCGMolFrac(AttributeSet attrs, int ncg, double val);
public native double getNCGMolFrac(AttributeSet attrs, int ncg);
public native void removeNCGMolFrac(AttributeSet attrs, int ncg);
public native boolean isDefinedNCGMolFrac(AttributeSet attrs, int ncg);

/**
 * Variable-type codes checked by `isVarEnabled`; `NUM_LOGICAL` equals the highest code, so the
 * codes run 1..5 with no zero.
 */
public static final int PRESSURE = 1;
public static final int TEMP = 2;
public static final int GAS_SAT = 3;
public static final int WAT_SAT = 4;
public static final int NAPL_SAT = 5;
public static final int NUM_LOGICAL = 5;

/**
 * Phase-state codes 0..6; `isVarEnabled` compares against the literals 3, 4, 5 and 6, which are
 * `GAS_WATER`, `GAS_NAPL`, `WATER_NAPL` and `THREE_PHASE` here.
 */
public static final int GAS_ONLY = 0;
public static final int WATER_ONLY = 1;
public static final int NAPL_ONLY = 2;
public static final int GAS_WATER = 3;
public static final int GAS_NAPL = 4;
public static final int WATER_NAPL = 5;
public static final int THREE_PHASE = 6;

/**
 * Source/sink type codes produced by `parseType` and turned back into text by `decodeType`.
 */
public static final int SS_HEAT = 0;
public static final int SS_MASS = 1;
public static final int SS_DELV = 2;
public static final int SS_WATER = 3;
public static final int SS_NUM = 4;

/**
 * Same values as the `SS_` codes; well types are parsed and decoded through the same two methods.
 */
public static final int WELL_HEAT = 0;
public static final int WELL_MASS = 1;
public static final int WELL_DELV = 2;
public static final int WELL_WATER = 3;
public static final int WELL_NUM = 4;

/**
 * Gas codes run contiguously from 4 to 11, so the loops from `NCG_AIR` to `NCG_ACETYLENE`
 * inclusive visit eight gases.
 */
public static final int NCG_AIR = 4;
public static final int NCG_O2 = 5;
public static final int NCG_N2 = 6;
public static final int NCG_CO2 = 7;
public static final int NCG_CH4 = 8;
public static final int NCG_ETHANE = 9;
public static final int NCG_ETHYLENE = 10;
public static final int NCG_ACETYLENE = 11;

/**
 * Starts right after the last gas code; `getNumBCTypes` adds the VOC count to it.
 */
public static final int VOC_BEGIN_INDEX = 12;

public static final String DEFAULT_VOC_NAME = "DEFAULT";

public static final int IE2_SOAVE = 0;
public static final int IE2_IDEAL_GAS = -1;
public static final int IE2_MODIFIED_SOAVE = 2;
public static final int IE2_PENG = 3;

public static final int IE3_EWASG = 0;
public static final int IE3_CONST = 1;
public static final int IE3_HARMONIC = 2;

public static final int APPORT_KH = 0;
public static final int APPORT_UNIFORM = 1;
public native boolean setState(AttributeSet attrs, double[] val);
public native int getNumStateVars();
	
	/**
	 * Always returns 11, the value of `EOS_ID`.
	 */
	public int getID() {
		return EOS_ID;
	}
	public static String getName() {
		return "TMVOC";
	}
	public String getEOSName() {
		return getName();
	}	
	
	/**
	 * Reaction support is absent: creating a reaction throws, the getter returns null, and the
	 * setter only asserts its argument is null, so with assertions disabled any value is silently
	 * ignored.
	 */
	public void createT2React() {
		throw new UnsupportedOperation("getT2React()");
	}
	public T2React getT2React() {
		return null;
	}
	public void setT2React(T2React react) {
		assert react == null;
	}
	
	public native void setDiffuseFactorSTD(AttributeSet attrs, int var, int ph, double val);
	public native double getDiffuseFactorSTD(AttributeSet attrs, int var, int ph);
	public native void setDiffuseFactorNCG(AttributeSet attrs, int ncg, int ph, double val);
	public native double getDiffuseFactorNCG(AttributeSet attrs, int ncg, int ph);
	public native void setDiffuseFactorVOC(AttributeSet attrs, int voc, int ph, double val);
	public native double getDiffuseFactorVOC(AttributeSet attrs, int voc, int ph);	
	
	/**
	 * The remaining `IEOS` state-variable, format, mode and diffusion operations all throw, except
	 * `getMode`, which returns -1 instead.
	 */
	public void removeVarFormat(AttributeSet attrs) {
		throw(new UnsupportedOperation("removeVarFormat(AttributeSet a)"));
	}
	public boolean isVarFormatDefined(AttributeSet attrs) {
		throw(new UnsupportedOperation("isVarFormatDefined(AttributeSet a)"));
	}
	public Value getStateVar(AttributeSet attrs, int n) {
		throw(new UnsupportedOperation("getStateVar(AttributeSet a, int n)"));
	}
	public void setStateVar(AttributeSet attrs, int n, Value val) {
		throw(new UnsupportedOperation("setStateVar(AttributeSet a, int n, Value val)"));
	}
	public boolean isStateVarDefined(AttributeSet attrs, int n) {
		throw(new UnsupportedOperation("isStateVarDefined(AttributeSet a, int n)"));
	}
	public void removeStateVar(AttributeSet attrs, int n) {
		throw(new UnsupportedOperation("removeStateVar(AttributeSet a, int n)"));
	}
	public void setMode(int mode) {
		throw(new UnsupportedOperation("setMode(int mode)"));	
	}
	public int getMode() {
		return -1;
	}
	public boolean setDiffuseFactor(int var, int ph, double val) {
		throw(new UnsupportedOperation("setDiffuseFactor(int comp, int phase, double val)"));
	}
	public double getDiffuseFactor(int var, int ph) {
		throw(new UnsupportedOperation("getDiffuseFactor(int comp, int phase)"));
	}

	/**
	 * A non-static inner class, so it can be constructed only with an enclosing instance; each
	 * throw site here is an instance method. Example message: "setMode(int mode) operation not
	 * supported in TMVOC".
	 */
	public class UnsupportedOperation extends RuntimeException {
		public UnsupportedOperation (String display_class) {
			super(display_class + " operation not supported in TMVOC");
		}
	}	
	/**
	 * Pressure and temperature are enabled in every phase state. Gas saturation is enabled only in
	 * state 6 and NAPL saturation only in state 4. Water saturation is enabled in states 3, 5 and
	 * 6. For example, `isVarEnabled(4, ph, WAT_SAT)` returns false, while `isVarEnabled(4, ph,
	 * NAPL_SAT)` returns true. Unknown variable codes fall through to false, and `ph` is never
	 * consulted.
	 */
	public boolean isVarEnabled(int ss, int ph, int var_type) {
		switch(var_type) {
			case PRESSURE: return true;
			case TEMP: return true;
			case GAS_SAT: return (ss == 6);
			case WAT_SAT: return ((ss == 3) || (ss == 5) || (ss == 6));
			case NAPL_SAT: return (ss == 4);
		}
		return false;
	}
	public int getNumWellTypes() {
		return 3;
	}
	/**
	 * Counts the fixed codes below `VOC_BEGIN_INDEX` plus one per VOC; with two VOCs this returns
	 * 12 + 2 = 14.
	 */
	public int getNumBCTypes(AttributeSet attrs) {
		return VOC_BEGIN_INDEX + getNumVOCs(attrs);
	}
	public String decodeWellType(int wellType) {
		return decodeType(wellType);
	}
	public int parseWellType(String wellType) {
		return parseType(wellType);
	}
	/**
	 * Injection is offered only for the water source/sink type, giving the one-element array {3};
	 * the well variant returns null, not an empty array.
	 */
	public int[] getInjectionIndicies() {
		int[] ii = {SS_WATER};
		return ii;
	}
	public int[] getWellInjectionIndicies() {
		return null;
	}
	/**
	 * Input is upper-cased and trimmed first, so " mass " yields `SS_MASS`. Both "COM1" and "WATE"
	 * map to `SS_WATER`. Any unrecognised text falls back to `SS_HEAT` rather than signalling an
	 * error, and a null argument throws `NullPointerException` at `toUpperCase`.
	 */
	public int parseType(String type) {
		type = type.toUpperCase().trim();
		if(type.equals("HEAT")) {
			return SS_HEAT;
		} else if (type.equals("MASS")) {
			return SS_MASS;
		} else if (type.equals("DELV")) {
			return SS_DELV;
		} else if (type.equals("COM1") || type.equals("WATE")) {
			return SS_WATER;
		}
		return SS_HEAT;
	}
	/**
	 * Codes 0..3 get fixed names, with `SS_WATER` written as "COM1". Other codes are built from
	 * the number so the result stays four characters for 0..99: 5 gives "COM5" and 12 gives
	 * "CO12". Codes of 100 or more return null, and negative codes take the first branch, so -1
	 * gives "COM-1".
	 */
	public String decodeType(int type) {
		switch(type) {
			case SS_HEAT: return "HEAT";
			case SS_MASS: return "MASS";
			case SS_DELV: return "DELV";
			case SS_WATER: return "COM1";
			default:
				if (type < 10) {
					return "COM" + type;
				} else if (type < 100) {
					return "CO" + type;
				}
				return null;
		}
	}
	/**
	 * Returns a fresh array each call; callers rely on the order of these four labels.
	 */
	public String[] getKDATAOptions() {
		String[] k = {
			"TMVOC Concentrations in Phases",
			"Fluxes and Velocities",
			"Relative Permeability, Viscosity, and Enthalpies",
			"Primary Variables"
				};
	return k;
	}
	/**
	 * Walks VOCs by list position, converts each position to its active ID, and compares names
	 * with case-sensitive `equals`. The first match is returned as the native component number for
	 * that ID. When there are no VOCs or none match, the result is -1.
	 */
	public int getVOCCompNum(String type, TMVOC petra, AttributeSet attrs) {
		int nvoc = getNumVOCs(attrs);
		for(int v=0;v<nvoc;v++) {
			if(getVOCName(attrs, getActiveID(attrs, v)).equals(type)) return getVOCCompNum(getActiveID(attrs, v));
		}
		return -1;
	}
	/**
	 * The result has one name per VOC, in the same order as the `getActiveID` positions.
	 */
	public static String[] getVOCs(TMVOC petra, AttributeSet attrs) {
		int nvoc = petra.getNumVOCs(attrs);
		String[] s = new String[nvoc];
		for(int i=0;i<nvoc;i++) {
			s[i] = petra.getVOCName(attrs, petra.getActiveID(attrs, i));
		}
		return s;
	}
	/**
	 * Sized by `getNumNCGs()` but filled only with active gases, in code order. If air and carbon
	 * dioxide are the only active gases, the first two entries are "Air" and "Carbon Dioxide", and
	 * any slots beyond the active count stay null.
	 */
	public static String[] getNCGs(TMVOC petra, AttributeSet attrs) {
		String[] s = new String[petra.getNumNCGs()];
		int counter = 0;
		for(int i=NCG_AIR; i<(NCG_ACETYLENE+1);i++) {
			if(!petra.getNCGActive(attrs, i)) continue;
			s[counter] = petra.getStringForNCG(i);
			counter++;
		}
		return s;
	}
	/**
	 * Returns an empty string, not null, for codes outside 4..11.
	 */
	public String getStringForNCG(int ncg) {
		switch(ncg) {
			case NCG_AIR: return "Air";
			case NCG_O2: return "Oxygen";
			case NCG_N2: return "Nitrogen";
			case NCG_CO2: return "Carbon Dioxide";
			case NCG_CH4: return "Methane";
			case NCG_ETHANE: return "Ethane";
			case NCG_ETHYLENE: return "Ethylene";
			case NCG_ACETYLENE: return "Acetylene";
		}
		return "";
	}
	/**
	 * Takes no attribute set, unlike `getNumVOCs`; `fromLegacy` uses it to size the active-ID
	 * array.
	 */
	private native int getNumActiveVOC();
	/**
	 * Reads the document's legacy attributes and creates a new-model instance through its factory.
	 * It copies the molecular diffusion and isothermal flags, the per-gas active flags and the
	 * active VOC IDs into it, then returns it. Nothing from the legacy object is written back.
	 */
	public obvalio.eos.TMVOC fromLegacy(ObvaLioDoc doc) {
		AttributeSet attrs = doc.getLegacyAttrs();
		obvalio.eos.TMVOC eos = obvalio.eos.TMVOC.createTMVOC();
		eos.setMolDiffusion(getMolDiffusion());
		eos.setIsothermal(getIsothermal());
		// Passes null as the target's attribute set; the flags are read from the legacy attributes
		// but written to the new object without one.
		for(int i=NCG_AIR; i<(NCG_ACETYLENE+1);i++) {
			eos.setNCGActive(null, i, getNCGActive(attrs, i));
		}
		// Collects the ID at each active position, so the array holds IDs, not positions.
		int nav = getNumActiveVOC();
		int[] avoc = new int[nav];
		for(int i=0;i<nav;i++) {
			avoc[i] = getActiveID(attrs, i);
		}
		// Passes the active IDs together with the full VOC count from the attribute set; the two
		// counts come from different native calls.
		eos.setVOC(avoc, getNumVOCs(attrs));
		return eos;
	}
}
