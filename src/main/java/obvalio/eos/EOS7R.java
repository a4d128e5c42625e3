/*
 * Describes the TOUGH2 EOS7R module to the rest of the program. It supplies per-mode counts of
 * components, equations and NB, and the names, units and defaults of seven logical variables. It
 * maps TOUGH state-vector positions to those variables in a single-phase or two-phase format, and
 * loads raw state arrays into attributes. It also writes the SELEC block together with a matching
 * SelecRecord, and converts source/sink and well keywords to and from indexes. The mode kept by
 * the superclass (setMode/getMode) drives most results, and the variable format stored in each
 * Attributes decides how state indexes are read.
 */
package obvalio.eos;

import java.io.PrintWriter;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/**
 * EOS7R implements the TOUGH2 EOS7R module. Also see AbstractEOS.
 *
 */
public class EOS7R extends AbstractEOS {
	private static final long serialVersionUID = 1L;

	/**
	 * The EOS ID.
	 */
	public static final int EOS_ID = 6;
	
	/**
	 * The (logical var) constants for each of the thermodynamic variables.
	 */
	public static final int VAR_P        = 1;
	public static final int VAR_T        = 2;
	public static final int VAR_SG       = 3;
	public static final int VAR_BRINE    = 4;
	public static final int VAR_RN1      = 5;
	public static final int VAR_RN2      = 6;
	public static final int VAR_AIR      = 7;

	/**
	 * The constants for each of the modes.
	 */
	public static final int MODE_AIR_ISOTHERMAL         = 0;
	/**
	 * The values follow a pattern: adding 1 makes the mode nonisothermal, adding 2 drops air and
	 * adding 4 turns on diffusion, so 7 is no air, nonisothermal, with diffusion, and 0 through 3
	 * have no diffusion.
	 */
	public static final int MODE_AIR_NONISOTHERMAL      = 1;
	public static final int MODE_NOAIR_ISOTHERMAL       = 2;
	public static final int MODE_NOAIR_NONISOTHERMAL    = 3;
	public static final int MODE_AIR_ISOTHERMAL_DIFF    = 4;
	public static final int MODE_AIR_NONISOTHERMAL_DIFF = 5;
	public static final int MODE_NOAIR_ISOTHERMAL_DIFF    = 6;
	public static final int MODE_NOAIR_NONISOTHERMAL_DIFF = 7;
	
	/**
	 * These are indexes into s_formatNames and are the values stored by setVarFormat and read back
	 * by getVarFormat.
	 */
	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE    = 1;
	
	/**
	 * The two-phase name must stay last, because getNumVarFormats hides the final entry when the
	 * mode has no air.
	 */
	private static final String[] s_formatNames = {
		"Single-Phase (P, Xb, Xrn1, Xrn2, X, T)",
		"Two-Phase (Pg, Xb, Xrn1, Xrn2, Sg, T)",
	};
	
	/**
	 * These are the indexes produced by parseType and decodeType. SS_NUM is the count returned by
	 * getNumBCTypes, so it must stay one past the last type.
	 */
	public static final int SS_HEAT      = 0;
	public static final int SS_MASS      = 1;
	public static final int SS_DELV      = 2;
	public static final int SS_WATER     = 3;
	public static final int SS_BRINE     = 4;
	public static final int SS_RN1       = 5;
	public static final int SS_RN2       = 6;
	public static final int SS_AIR       = 7;
	public static final int SS_FILE      = 8;
	public static final int SS_NUM       = 9;
	
	/**
	 * Well types mirror the source/sink types without HEAT and FILE. WELL_NUM is the count
	 * returned by getNumWellTypes.
	 */
	public static final int WELL_MASS     = 0;
	public static final int WELL_DELV     = 1;
	public static final int WELL_WATER    = 2;
	public static final int WELL_BRINE    = 3;
	public static final int WELL_RN1      = 4;
	public static final int WELL_RN2      = 5;
	public static final int WELL_AIR      = 6;
	public static final int WELL_NUM      = 7;

	/**
	 * The sizes used for the logical variables arrays.
	 */
	private static final int MAX_NK  = 5; // max number of components
	/**
	 * MAX_NK equals the component count of the air modes, so the arrays the superclass sizes from
	 * it fit every mode.
	 */
	private static final int MAX_NPH = 2; // max number of phases
	
	/**
	 * Setting mode 0 here means getNK, getNEQ and getNB give the air, isothermal, no-diffusion
	 * values until setMode is called again.
	 */
	public EOS7R() {
		super(MAX_NK, MAX_NPH);
		setMode(MODE_AIR_ISOTHERMAL);
	}

	public static EOS7R createEOS7R() { return new EOS7R(); }

	@Override
	public String getDescription() { return "EOS7R: Water, Brine, Radionuclides, and Air"; }
	
	@Override
	public int[] getLogicalVariables() {
		return new int[] {
			VAR_P, VAR_T, VAR_SG,
			VAR_BRINE, VAR_RN1, VAR_RN2, VAR_AIR
		};
	}
		
	@Override
	public void initAllVars(Attributes attrs) {
		// Format 0 is single-phase. All seven variables get defaults, including gas saturation and
		// air, so switching format later finds values already in place.
		setVarFormat(attrs, 0);
		initLogicalVar(attrs, VAR_P, getDefaultLogicalVar(VAR_P));
		initLogicalVar(attrs, VAR_T, getDefaultLogicalVar(VAR_T));
		initLogicalVar(attrs, VAR_SG, getDefaultLogicalVar(VAR_SG));
		initLogicalVar(attrs, VAR_BRINE, getDefaultLogicalVar(VAR_BRINE));
		initLogicalVar(attrs, VAR_RN1,   getDefaultLogicalVar(VAR_RN1));
		initLogicalVar(attrs, VAR_RN2,   getDefaultLogicalVar(VAR_RN2));
		initLogicalVar(attrs, VAR_AIR,   getDefaultLogicalVar(VAR_AIR));
	}
	
	@Override
	public Value getDefaultLogicalVar(int v) {
		switch (v) {
			case VAR_P:     return new ValueConst(101300.0);
			case VAR_T:     return new ValueConst(25.0);
			case VAR_SG:    return new ValueConst(0.0);
			case VAR_BRINE: return new ValueConst(0.0);
			case VAR_RN1:   return new ValueConst(0.0);
			case VAR_RN2:   return new ValueConst(0.0);
			case VAR_AIR:   return new ValueConst(0.0);
		}
		// An unknown variable trips the assertion when assertions are enabled; otherwise null is
		// returned.
		assert(false);
		return null;
	}
	
	/**
	 * With six entries, the fifth entry chooses the format. A value from 0 to 1 is an air mass
	 * fraction (single-phase), and a value from 10 to 11 is gas saturation plus 10 (two-phase).
	 * For example, x[4] = 10.3 gives two-phase with Sg = 0.3, while 5.0 matches neither range and
	 * returns false with attrs left unchanged. Any length other than 5 or 6 also returns false.
	 */
	@Override
	public boolean setState(Attributes attrs, double[] x) {

		// Format 1: [P, Brine, Rn1, Rn2, Air, T]
		if (x.length == 6) {
			final double P     = x[0];
			final double XBRN  = x[1];
			final double XRN1  = x[2];
			final double XRN2  = x[3];
			final double XAIR  = x[4];
			final double T     = x[5];
			if (XAIR >= 0.0 && XAIR <= 1.0) {
				// "Single-Phase (P, Xb, Xrn1, Xrn2, X, T)",
				setVarFormat(attrs, FORMAT_SINGLE_PHASE);
				setLogicalVar(attrs, VAR_P,     new ValueConst(P));
				setLogicalVar(attrs, VAR_BRINE, new ValueConst(XBRN));
				setLogicalVar(attrs, VAR_RN1,   new ValueConst(XRN1));
				setLogicalVar(attrs, VAR_RN2,   new ValueConst(XRN2));
				setLogicalVar(attrs, VAR_AIR,   new ValueConst(XAIR));
				setLogicalVar(attrs, VAR_T, new ValueConst(T));
				return true;

			} else if (XAIR >= 10.0 && XAIR <= 11.0) {
				// "Two-Phase (Pg, Xb, Xrn1, Xrn2, Sg, T)",
				setVarFormat(attrs, FORMAT_TWO_PHASE);
				setLogicalVar(attrs, VAR_P,        new ValueConst(P));
				setLogicalVar(attrs, VAR_BRINE,    new ValueConst(XBRN));
				setLogicalVar(attrs, VAR_RN1,      new ValueConst(XRN1));
				setLogicalVar(attrs, VAR_RN2,      new ValueConst(XRN2));
				// Subtracting 10 removes the offset that marks two-phase input. getStateVar adds
				// it back when the value is read as state index 5.
				setLogicalVar(attrs, VAR_SG,       new ValueConst(XAIR-10.0));
				setLogicalVar(attrs, VAR_T,        new ValueConst(T));
				return true;
			}
			return false;
		}
		
		// Format 2: [P, Brine, Rn1, Rn2, T]
		else if (x.length == 5) {
			final double P     = x[0];
			final double XBRN  = x[1];
			final double XRN1  = x[2];
			final double XRN2  = x[3];
			final double T     = x[4];
			// "Single-Phase (P, Xb, Xrn1, Xrn2, X, T)",
			setVarFormat(attrs, FORMAT_SINGLE_PHASE);
			setLogicalVar(attrs, VAR_P,     new ValueConst(P));
			setLogicalVar(attrs, VAR_BRINE, new ValueConst(XBRN));
			setLogicalVar(attrs, VAR_RN1,   new ValueConst(XRN1));
			setLogicalVar(attrs, VAR_RN2,   new ValueConst(XRN2));
			setLogicalVar(attrs, VAR_T, new ValueConst(T));
			return true;
		}
		return false;
	}

	@Override
	public String getLogicalVarName(int v) {
		switch (v) {
			case VAR_P:     return "Pressure";
			case VAR_T:     return "Temperature";
			case VAR_SG:    return "Gas Saturation";
			case VAR_BRINE: return "Brine Mass Fraction";
			case VAR_RN1:   return "Radionuclide 1";
			case VAR_RN2:   return "Radionuclide 2";
			case VAR_AIR:   return "Air Mass Fraction";
		}
		assert(false); return "";
	}

	@Override
	public UnitInfo getLogicalVarUnit(int v) {
		switch (v) {
			// Only pressure and temperature carry units; the fractions and the saturation fall
			// through to a default UnitInfo.
			case VAR_P: return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_T: return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		}
		return new UnitInfo();
	}

	@Override
	public int getNumStateVars() { return getNK()+1; }
	
	@Override
	public String getComponentName(int c) {
		switch (c) {
			// Component numbers start at 1; 0 or anything above 5 yields an empty name.
			case 1: return "Water";
			case 2: return "Brine";
			case 3: return "Radionuclide 1";
			case 4: return "Radionuclide 2";
			case 5: return "Air";
		}
		return "";
	}
	
	@Override
	public int getNK() {
		// Air modes carry 5 components and no-air modes 4; diffusion does not change the count.
		switch (getMode()) {
			case MODE_AIR_ISOTHERMAL:         return 5;
			case MODE_AIR_NONISOTHERMAL:      return 5;
			case MODE_NOAIR_ISOTHERMAL:       return 4;
			case MODE_NOAIR_NONISOTHERMAL:    return 4;
			case MODE_AIR_ISOTHERMAL_DIFF:    return 5;
			case MODE_AIR_NONISOTHERMAL_DIFF: return 5;
			case MODE_NOAIR_ISOTHERMAL_DIFF:       return 4;
			case MODE_NOAIR_NONISOTHERMAL_DIFF:    return 4;
		}
		assert(false); return -1;
	}
	
	@Override
	public int getMaxNK() { return MAX_NK; }
	
	@Override
	public int getNEQ() {
		// The result is NK plus one in nonisothermal modes, for example mode 1 gives 5 + 1 = 6 and
		// mode 2 gives 4.
		switch (getMode()) {
			case MODE_AIR_ISOTHERMAL:         return 5;
			case MODE_AIR_NONISOTHERMAL:      return 6;
			case MODE_NOAIR_ISOTHERMAL:       return 4;
			case MODE_NOAIR_NONISOTHERMAL:    return 5;
			case MODE_AIR_ISOTHERMAL_DIFF:    return 5;
			case MODE_AIR_NONISOTHERMAL_DIFF: return 6;
			case MODE_NOAIR_ISOTHERMAL_DIFF:       return 4;
			case MODE_NOAIR_NONISOTHERMAL_DIFF:    return 5;
		}
		assert(false); return -1;
	}
	
	/**
	 * Both phases are always present here, whatever the mode.
	 */
	@Override
	public int getNPH() { return getMaxNPH(); }
	
	@Override
	public int getMaxNPH() { return MAX_NPH; }
	
	/*
	 * Get NB for the current mode (8 when molecular diffusion is on).
	 */
	@Override
	public int getNB() {
		// NB is 8 exactly for the diffusion modes 4 to 7 and 6 for the rest.
		switch(getMode()) {
			case MODE_AIR_ISOTHERMAL:         return 6;
			case MODE_AIR_NONISOTHERMAL:      return 6;
			case MODE_NOAIR_ISOTHERMAL:       return 6;
			case MODE_NOAIR_NONISOTHERMAL:    return 6;
			case MODE_AIR_ISOTHERMAL_DIFF:    return 8;
			case MODE_AIR_NONISOTHERMAL_DIFF: return 8;
			case MODE_NOAIR_ISOTHERMAL_DIFF:       return 8;
			case MODE_NOAIR_NONISOTHERMAL_DIFF:    return 8;
		}
		assert(false);
		return -1;
	}
	@Override
	public boolean getMolDiffusion() {
		// Diffusion is derived from NB, so the two cannot disagree.
		return getNB() == 8;
	}

	@Override
	public SelecRecord createSelecRecord(ToughDoc doc) {
		// The values and their two index numbers follow the same layout that writeSelec prints,
		// for example P0, T0 and BDENS on the second line as (2,1), (2,2) and (2,3).
		Attributes attrs = doc.getDefaultAttributes();
		SelecRecord sr = new SelecRecord();
		sr.addFERecord(2, 1, attrs.getDouble("TOUGH_P0").doubleValue());
		sr.addFERecord(2, 2, attrs.getDouble("TOUGH_T0").doubleValue());
		sr.addFERecord(2, 3, attrs.getDouble("TOUGH_BDENS").doubleValue());
		sr.addFERecord(3, 1, attrs.getDouble("TOUGH_V1").doubleValue());
		sr.addFERecord(3, 2, attrs.getDouble("TOUGH_V2").doubleValue());
		sr.addFERecord(3, 3, attrs.getDouble("TOUGH_V3").doubleValue());
		// Without diffusion, zero entries are recorded where writeSelec prints zeros; with
		// diffusion they are left out, as writeSelec leaves those places blank.
		if (!getMolDiffusion()) {
			sr.addFERecord(5, 1, 0.0);
			sr.addFERecord(5, 1, 0.0);
			sr.addFERecord(5, 1, 0.0);
			sr.addFERecord(5, 1, 0.0);
			sr.addFERecord(5, 1, 0.0);
			sr.addFERecord(5, 1, 0.0);
		}
		sr.addFERecord(6, 1, attrs.getDouble("TOUGH_XHALF3").doubleValue());
		sr.addFERecord(6, 2, attrs.getDouble("TOUGH_XMW3").doubleValue());
		if (!getMolDiffusion()) {
			sr.addFERecord(6, 3, 0.0);
			sr.addFERecord(6, 4, 0.0);
		}
		// HCRN1 is recorded at index 7 in both cases, matching the two blank groups that
		// writeSelec uses to push it to the same place.
		sr.addFERecord(6, 7, attrs.getDouble("TOUGH_HCRN1").doubleValue());
		sr.addFERecord(7, 1, attrs.getDouble("TOUGH_XHALF4").doubleValue());
		sr.addFERecord(7, 2, attrs.getDouble("TOUGH_XMW4").doubleValue());
		if (!getMolDiffusion()) {
			sr.addFERecord(7, 3, 0.0);
			sr.addFERecord(7, 4, 0.0);
		}
		sr.addFERecord(7, 7, attrs.getDouble("TOUGH_HCRN2").doubleValue());
		return sr;
	}

	/*
	 * Write the contents of the SELEC block in TOUGH input file format.
	 */
	public void writeSelec(ToughDoc doc, Writer out) {
		Attributes attrs = doc.getDefaultAttributes();
		PrintWriter pw = new PrintWriter(out);

		// The header is followed by a line holding the integer 6, then the P0/T0/BDENS line, the
		// V1–V3 line and an empty line.
		pw.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		IOUtil.writeInt5(pw, 6);
		pw.println();
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_P0"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_T0"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_BDENS"));
		pw.println();
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_V1"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_V2"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_V3"));
		pw.println();
		pw.println();
		// The six zeros are printed only without diffusion; with diffusion this line stays empty.
		if (!getMolDiffusion()) {
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
		}
		pw.println();
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_XHALF3"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_XMW3"));
		// With diffusion, one 20-space blank takes the place of the two zero entries, so the blank
		// after it keeps HCRN1 in the same position in both branches.
		if (!getMolDiffusion()) {
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
		} else {
			pw.print("                    "); // Blank entry
		}
		pw.print("                    "); // Blank Entry
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_HCRN1"));
		pw.println();
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_XHALF4"));
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_XMW4"));
		// This has the same layout as the first radionuclide line, keeping HCRN2 in the same place
		// with or without diffusion.
		if (!getMolDiffusion()) {
			IOUtil.writeDouble10(pw, 0.0);
			IOUtil.writeDouble10(pw, 0.0);
		} else {
			pw.print("                    "); // Blank entry
		}
		pw.print("                    "); // Blank Entry
		IOUtil.writeDouble10(pw, attrs.getDouble("TOUGH_HCRN2"));
		pw.println();
		pw.println();
	}

	@Override
	public int getLogicalIndexForStateVar(Attributes attrs, int v) {
		final int format = getVarFormat(attrs);
		final boolean isair = (getNK() == 5);

		if (format == FORMAT_SINGLE_PHASE) {
			switch (v) {
				case 1: return VAR_P;
				case 2: return VAR_BRINE;
				case 3: return VAR_RN1;
				case 4: return VAR_RN2;
				case 5: return isair?VAR_AIR:VAR_T; // no air: index 5 is T
				case 6: return VAR_T;
			}
		} else if (format == FORMAT_TWO_PHASE) {
			switch (v) {
				case 1: return VAR_P;
				case 2: return VAR_BRINE;
				case 3: return VAR_RN1;
				case 4: return VAR_RN2;
				case 5: return isair?VAR_SG:VAR_T; // no air: index 5 is T
				case 6: return VAR_T;
			}
		} else assert(false);
		assert(false);
		return -1;
	}
	
	@Override
	public Value getStateVar(Attributes attrs, int v) {
		// Special case for the gas saturation index in the two-phase format.
		if (v == 5 && getVarFormat(attrs) == FORMAT_TWO_PHASE) {
			Value val = super.getStateVar(attrs, v);
			return offsetVal(val, 10.0, 1.0);
		}
		return super.getStateVar(attrs, v);
	}

	@Override
	public int getID() { return EOS_ID; }
	public static String getName() { return "EOS7R"; }
	@Override
	public String getEOSName() { return EOS7R.getName(); }
	@Override
	public SavePanel getOptionsPanel(Attributes attrs) {
		return new EOS7ROptionsPanel(attrs, this);
	}
	@Override
	public SSPanel getSSPanel(REPFactory repFactory, ToughDoc doc) {
		return new EOS7RSSPanelTough(repFactory, doc);
	}
	
	@Override
	public int getNumBCTypes() { return SS_NUM; }
	@Override
	public int getNumWellTypes() { return WELL_NUM; }
	/**
	 * The entries 3 to 7 are SS_WATER through SS_AIR, the component-injection types.
	 */
	@Override
	public int[] getInjectionIndicies() {
		return new int[] { 3, 4, 5, 6, 7 };
	}
	@Override
	public int[] getWellInjectionIndicies() {
		// The entries 2 to 6 are WELL_WATER through WELL_AIR.
		return new int[] { 2, 3, 4, 5, 6 };
	}
	@Override
	public int parseType(String type)   {
		// Matching ignores case and surrounding spaces, and "WATE" is an alias for "COM1". An
		// unrecognised keyword gives SS_HEAT, so it cannot be told apart from a real "HEAT".
		String stype = type.toUpperCase().trim();
		if      (stype.equals("HEAT")) return SS_HEAT;
		else if (stype.equals("MASS")) return SS_MASS;
		else if (stype.equals("DELV")) return SS_DELV;
		else if (stype.equals("COM1")) return SS_WATER;
		else if (stype.equals("WATE")) return SS_WATER;
		else if (stype.equals("COM2")) return SS_BRINE;
		else if (stype.equals("COM3")) return SS_RN1;
		else if (stype.equals("COM4")) return SS_RN2;
		else if (stype.equals("COM5")) return SS_AIR;
		else if (stype.equals("FILE")) return SS_FILE;
		// A water type read from "WATE" is written back as "COM1" by decodeType.
		return SS_HEAT;
	}
	@Override
	public int parseWellType(String wtype) {
		String stype = wtype.toUpperCase().trim();
		// An unrecognised keyword falls back to WELL_MASS, so it cannot be told apart from a real
		// "MASS".
		if      (stype.equals("MASS")) return WELL_MASS;
		else if (stype.equals("DELV")) return WELL_DELV;
		else if (stype.equals("COM1")) return WELL_WATER;
		else if (stype.equals("WATE")) return WELL_WATER;
		else if (stype.equals("COM2")) return WELL_BRINE;
		else if (stype.equals("COM3")) return WELL_RN1;
		else if (stype.equals("COM4")) return WELL_RN2;
		else if (stype.equals("COM5")) return WELL_AIR;
		return WELL_MASS;
	}
	@Override
	public String decodeType(int index) {
		switch (index) {
			case SS_HEAT:  return "HEAT";
			case SS_MASS:  return "MASS";
			case SS_DELV:  return "DELV";
			case SS_WATER: return "COM1";
			case SS_BRINE: return "COM2";
			case SS_RN1:   return "COM3";
			case SS_RN2:   return "COM4";
			case SS_AIR:   return "COM5";
			case SS_FILE:  return "FILE";
		}
		// An index outside the SS range returns null, so callers writing keywords must pass a
		// valid type.
		return null;
	}
	@Override
	public String decodeWellType(int index) {
		switch (index) {
			case WELL_MASS:  return "MASS";
			case WELL_DELV:  return "DELV";
			case WELL_WATER: return "COM1";
			case WELL_BRINE: return "COM2";
			case WELL_RN1:   return "COM3";
			case WELL_RN2:   return "COM4";
			case WELL_AIR:   return "COM5";
		}
		// An index outside the well range returns null.
		return null;
	}

	/**
	 * The air modes are 0, 1, 4 and 5.
	 */
	private boolean airEnabled(int mode) {
		return (
			mode == EOS7R.MODE_AIR_ISOTHERMAL ||
			mode == EOS7R.MODE_AIR_ISOTHERMAL_DIFF ||
			mode == EOS7R.MODE_AIR_NONISOTHERMAL ||
			mode == EOS7R.MODE_AIR_NONISOTHERMAL_DIFF
		);
	}
	
	@Override
	public boolean isVarEnabled(int varFormat, int mode, int vindex) {
		// Gas saturation is enabled only in two-phase format, and air only in single-phase format
		// in an air mode. An unknown format or variable returns false.
		if (varFormat == FORMAT_SINGLE_PHASE) {
			switch (vindex) {
				case VAR_P:     return true;
				case VAR_T:     return true;
				case VAR_SG:    return false;
				case VAR_BRINE: return true;
				case VAR_RN1:   return true;
				case VAR_RN2:   return true;
				case VAR_AIR:   return airEnabled(mode);
			}
		} else if (varFormat == FORMAT_TWO_PHASE) {
			switch (vindex) {
				case VAR_P:     return true;
				case VAR_T:     return true;
				case VAR_SG:    return true;
				case VAR_BRINE: return true;
				case VAR_RN1:   return true;
				case VAR_RN2:   return true;
				case VAR_AIR:   return false;
			}
		}
		return false;
	}
	
	@Override
	public int getNumVarFormats() {
		// Without air, only the single-phase format is offered: 2 - 1 = 1.
		if      (!airEnabled(getMode())) return s_formatNames.length-1;
		return s_formatNames.length;
	}
	
	@Override
	public String getVarFormatName(int formatID) {
		// formatID must be 0 or 1; other values index past s_formatNames.
		return s_formatNames[formatID];
	}

	@Override
	public boolean isSupported(Attributes attrs, String attrName) {
		// These two attributes are reported unsupported for EOS7R, and every other name is
		// reported supported.
		if (attrName.equals("TOUGH_FE24")) return false;
		if (attrName.equals("TOUGH_DELIVERABILITY_START")) return false;
		return true;
	}
}
