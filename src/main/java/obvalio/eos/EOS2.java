/*
 * Describes a two-component water and CO2 equation of state. It defines four logical variables
 * (pressure, temperature, gas saturation and CO2 partial pressure), with their defaults, names and
 * units. It maps the three primary state values onto those variables according to a variable
 * format stored per Attributes object. setState chooses the format from the state values and
 * writes the logical variables, and getLogicalIndexForStateVar reads the same stored format to map
 * positions back. The mode set through setMode drives getNB and getMolDiffusion.
 * Boundary-condition and well keywords are translated to integer codes and back.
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

public class EOS2 extends AbstractEOS {
	private static final long serialVersionUID = 1L; // Serialization

	/**
	 * Returned by getID.
	 */
	public static final int EOS_ID = 1;

	// Different primary vars
	public static final int VAR_P = 1;
	/**
	 * Logical indices start at 1, and every switch in this class keys on these values.
	 */
	public static final int VAR_T = 2;
	public static final int VAR_SG = 3;
	public static final int VAR_CO2 = 4;

	// Mode
	public static final int MODE_NO_DIFFUSION = 0;
	/**
	 * The constructor selects MODE_NO_DIFFUSION; getNB gives 6 for it and 8 for MODE_DIFFUSION.
	 */
	public static final int MODE_DIFFUSION = 1;

	// Indices of the variable formats
	public static final int FORMAT_SINGLE_PHASE = 0;
	/**
	 * These indices select entries of getVarFormats(), so FORMAT_TWO_PHASE (1) names "Two-Phase
	 * (P, Sg, PCO2)".
	 */
	public static final int FORMAT_TWO_PHASE = 1;

	/**
	 * Water and CO2 give two components, which also size the diffusion-factor table copied in
	 * convertEOS2 and in the options panel.
	 */
	protected static final int MAX_NK = 2;
	protected static final int MAX_NPH = 2;

	/**
	 * Protected, so plain instances come from createEOS2.
	 */
	protected EOS2() {
		super(MAX_NK, MAX_NPH);
		setMode(MODE_NO_DIFFUSION);
	}

	public static EOS2 createEOS2() {
		return new EOS2();
	}
	/**
	 * Copies the reaction setting, the mode and the whole MAX_NK by MAX_NPH diffusion-factor table
	 * into a fresh instance. It then checks the format stored for attr.
	 */
	public static EOS2 convertEOS2(EOS2 oldEOS, Attributes attr) {
		EOS2 newEOS = createEOS2();
		newEOS.setT2React(oldEOS.getT2React());

		newEOS.setMode(oldEOS.getMode());
		for (int i=0; i<MAX_NK; ++i)
			for (int j=0; j<MAX_NPH; ++j)
				newEOS.setDiffuseFactor(i, j,
						oldEOS.getDiffuseFactor(i, j));

		// A format index past the last one this class knows falls back to single phase; for
		// example, index 2 from a three-format subclass is over 1 here.
		if (oldEOS.getVarFormat(attr) > newEOS.getNumVarFormats()-1)
			newEOS.setVarFormat(attr, FORMAT_SINGLE_PHASE);
		return newEOS;
	}

	@Override
	public int[] getLogicalVariables() {
		return new int[] { VAR_P, VAR_T, VAR_SG, VAR_CO2 };
	}

	@Override
	public String getDescription() {
		return "EOS2: Water and CO2";
	}

	/**
	 * Sets the format before writing values. All four logical variables get defaults, including
	 * SG, which the single-phase format does not map to a state position.
	 */
	@Override
	public void initAllVars(Attributes attr) {
		setVarFormat(attr, FORMAT_SINGLE_PHASE);

		initLogicalVar(attr, VAR_P, getDefaultLogicalVar(VAR_P));
		initLogicalVar(attr, VAR_T, getDefaultLogicalVar(VAR_T));
		initLogicalVar(attr, VAR_CO2, getDefaultLogicalVar(VAR_CO2));
		initLogicalVar(attr, VAR_SG, getDefaultLogicalVar(VAR_SG));
	}

	/**
	 * Any index other than the four VAR_ constants trips the assert when assertions are enabled,
	 * and otherwise returns null.
	 */
	@Override
	public Value getDefaultLogicalVar(int logIndex) {
		switch (logIndex) {
		case VAR_P:
			return new ValueConst(110300.0);
		case VAR_T:
			return new ValueConst(25.0);
		case VAR_SG:
			return new ValueConst(0.0);
		case VAR_CO2:
			return new ValueConst(0.0);
		}
		assert(false);
		return null;
	}

	/**
	 * Needs exactly three values and returns false without changes otherwise. The third value is
	 * always the CO2 partial pressure and the first is always pressure. The second value picks the
	 * format. For example, {1.0e5, 0.3, 0.0} goes two-phase with Sg 0.3, while {1.0e5, 20.0, 0.0}
	 * goes single-phase with T 20.0.
	 */
	@Override
	public boolean setState(Attributes attr, double[] state) {
		if (state.length != 3) return false;

		ValueConst var0 = new ValueConst(state[0]);
		ValueConst var1 = new ValueConst(state[1]);
		ValueConst var2 = new ValueConst(state[2]);

		// Switch to the two-phase state; the second value is a gas saturation.
		if (state[1] < 1.5) {
			setVarFormat(attr, FORMAT_TWO_PHASE);
			setLogicalVar(attr, VAR_P, var0);
			setLogicalVar(attr, VAR_SG, var1);
			setLogicalVar(attr, VAR_CO2, var2);
		}

		// Switch to the single-phase state; the second value is a temperature.
		else {
			setVarFormat(attr, FORMAT_SINGLE_PHASE);
			setLogicalVar(attr, VAR_P, var0);
			setLogicalVar(attr, VAR_T, var1);
			setLogicalVar(attr, VAR_CO2, var2);
		}
		return true;
	}

	/**
	 * Ignores both arguments and never writes supportError.
	 */
	@Override
	public boolean isSupported(Attributes attr, String supportError) {
		return true;
	}

	/**
	 * Matches the three values setState accepts and getNEQ.
	 */
	@Override
	public int getNumStateVars() {
		return 3;
	}

	@Override
	public String getLogicalVarName(int logicalIndex) {
		switch (logicalIndex) {
		case VAR_P:
			return "Pressure";
		case VAR_T:
			return "Temperature";
		case VAR_SG:
			return "Gas Saturation";
		case VAR_CO2:
			return "CO2 Partial Pressure";
		}
		return "";
	}

	/**
	 * SG has no case, so it gets the no-argument UnitInfo, as does any unknown index.
	 */
	@Override
	public UnitInfo getLogicalVarUnit(int logicalIndex) {
		switch (logicalIndex) {
		case VAR_P:
			return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
		case VAR_T:
			return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		case VAR_CO2:
			return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
		}
		return new UnitInfo();
	}

	/**
	 * Component numbers are 1-based; any other number gives an empty string.
	 */
	@Override
	public String getComponentName(int comp) {
		switch (comp) {
		case 1:
			return "Water";
		case 2:
			return "CO2";
		}
		return "";
	}

	@Override
	public int getMaxNK() {
		return MAX_NK;
	}
	@Override
	public int getMaxNPH() {
		return MAX_NPH;
	}

	/**
	 * Uses every component and every phase (getNPH likewise).
	 */
	@Override
	public int getNK() {
		return getMaxNK();
	}
	@Override
	public int getNEQ() {
		return 3;
	}
	@Override
	public int getNPH() {
		return getMaxNPH();
	}

	/**
	 * Any mode other than the two constants trips the assert and yields -1. The options panel
	 * treats a result of 8 as diffusion being on.
	 */
	@Override
	public int getNB() {
		switch(getMode()) {
		case MODE_NO_DIFFUSION:
			return 6;
		case MODE_DIFFUSION:
			return 8;
		}
		assert(false);
		return -1;
	}

	@Override
	public boolean getMolDiffusion() {
		return getMode() == MODE_DIFFUSION ? true : false;
	}

	/**
	 * State positions are 1-based. Positions 1 and 3 are P and CO2 in both formats, while position
	 * 2 is T or SG. A bad position or an unknown format falls through to the final assert and
	 * returns -1.
	 */
	@Override
	public int getLogicalIndexForStateVar(Attributes attr, int stateIndex) {
		if (getVarFormat(attr) == FORMAT_SINGLE_PHASE) {
			switch (stateIndex) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_T;
			case 3:
				return VAR_CO2;
			}
			assert(false);
		} else if (getVarFormat(attr) == FORMAT_TWO_PHASE) {
			switch (stateIndex) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_SG;
			case 3:
				return VAR_CO2;
			}
			assert(false);
		}
		assert(false);
		return -1;
	}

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

	/**
	 * A new panel is built on each call, bound to attr and to this instance.
	 */
	@Override
	public SavePanel getOptionsPanel(Attributes attr) {
		return new EOS2OptionsPanel(attr, this);
	}
	@Override
	public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
		return new EOS2SSPanelTough(factory, doc);
	}

	// SIMULATION
	@Override
	public int getNumBCTypes() {
		// Equals SS_NUM, the count of the SS_ codes 0 to 5.
		return 6;
	}
	@Override
	public int getNumWellTypes() {
		// Equals WELL_NUM.
		return 4;
	}
	@Override
	public int[] getInjectionIndicies() {
		// These are SS_WATER and SS_CO2.
		return new int[] { 3, 4 };
	}
	@Override
	public int[] getWellInjectionIndicies() {
		// These are WELL_WATER and WELL_CO2.
		return new int[] { 2, 3 };
	}

	// BOUNDARY CONDITION / ROCK ZONE
	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_CO2 = 4;
	public static final int SS_FILE = 5;
	public static final int SS_NUM = 6;

	/**
	 * Case-insensitive and tolerant of surrounding spaces; for example, " wate " becomes "WATE"
	 * and gives SS_WATER (3). An unknown keyword gives -1.
	 */
	@Override
	public int parseType(String str) {
		String typeStr = str.toUpperCase().trim();
		if (typeStr.equals("HEAT"))
			return SS_HEAT;
		if (typeStr.equals("MASS"))
			return SS_MASS;
		if (typeStr.equals("DELV"))
			return SS_DELV;
		if (typeStr.equals("COM1") || typeStr.equals("WATE"))
			return SS_WATER;
		if (typeStr.equals("COM2"))
			return SS_CO2;
		if (typeStr.equals("FILE"))
			return SS_FILE;
		return -1;
	}
	/**
	 * Inverse of parseType, except that water always comes back as "COM1", so "WATE" does not
	 * survive a round trip. An unknown code gives null.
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
		case SS_CO2:
			return "COM2";
		case SS_FILE:
			return "FILE";
		}
		return null;
	}


	// WELL
	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_CO2 = 3;
	public static final int WELL_NUM = 4;

	/**
	 * Same scheme as parseType but without HEAT or FILE, so those keywords give -1 here.
	 */
	@Override
	public int parseWellType(String str) {
		String typeStr = str.toUpperCase().trim();
		if (typeStr.equals("MASS"))
			return WELL_MASS;
		if (typeStr.equals("DELV"))
			return WELL_DELV;
		if (typeStr.equals("COM1") || typeStr.equals("WATE"))
			return WELL_WATER;
		if (typeStr.equals("COM2"))
			return WELL_CO2;
		return -1;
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
		}
		return null;
	}

	/**
	 * nsp 0 enables exactly the single-phase variables (P, T, CO2), and nsp 1 enables the
	 * two-phase ones (P, SG, CO2). nbc is not read. Any other nsp or index gives false.
	 */
	@Override
	public boolean isVarEnabled(int nsp, int nbc, int logicIndex) {
		if (nsp == 0) {
			switch(logicIndex) {
			case VAR_P:
				return true;
			case VAR_T:
				return true;
			case VAR_SG:
				return false;
			case VAR_CO2:
				return true;
			}
		}
		else if (nsp == 1) {
			switch (logicIndex) {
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

	/**
	 * Goes through getVarFormats(), so a subclass that overrides it changes both the count and the
	 * names.
	 */
	@Override
	public int getNumVarFormats() {
		return getVarFormats().length;
	}

	@Override
	public String getVarFormatName(int idx) {
		return getVarFormats()[idx];
	}

	/**
	 * The order must match the FORMAT_ indices.
	 */
	private static final String[] s_formatNames
	= { "Single-Phase (P, T, PCO2)", "Two-Phase (P, Sg, PCO2)" };
	protected String[] getVarFormats() {
		return s_formatNames;
	}
}
