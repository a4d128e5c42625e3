/*
 * Describes a water-CH4 hydrate equation of state whose behaviour is driven by a bit-flag mode
 * (equilibrium or kinetic, inhibitor, ice phase, three gases) read through the inherited getMode.
 * The mode fixes the counts of state variables, components and equations. Together with a
 * per-attributes variable format, it also picks which logical variables form the primary state in
 * getStateVars, which setState, getLogicalIndexForStateVar and isVarEnabled all rely on.
 * Parameters live in an Attributes map under string keys resolved by getParamName; initAllVars
 * seeds them and writeHydrate prints them back as a HYDRATE input block.
 */
package obvalio.eos;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.eos.react.T2React;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.PolyFunc;
import obvalio.value.Value;
import obvalio.value.ValueConst;

public class HYDRATE extends AbstractEOS
{
	private static final long serialVersionUID = 1L;

	public static final int EOS_ID = 13;

	/**
	 * Logical variable ids start at 1 and getLogicalVarName, getLogicalVarUnit and
	 * getDefaultLogicalVar switch on them; getStateVars uses -1 as its empty-slot marker, so no id
	 * may take that value.
	 */
	public static final int VAR_P = 1;
	public static final int VAR_PGAS = 2;
	public static final int VAR_T = 3;
	public static final int VAR_XMA = 4;
	public static final int VAR_YMG = 5;
	public static final int VAR_SAQU = 6;
	public static final int VAR_SGAS = 7;
	public static final int VAR_SHYD = 8;
	public static final int VAR_SICE = 9;
	public static final int VAR_XIA = 10;
	public static final int VAR_XCA = 11;
	public static final int VAR_XMCG = 12;
	public static final int VAR_XMCH = 13;
	public static final int VAR_XNA = 14;
	public static final int VAR_XMNG = 15;
	public static final int VAR_XMNH = 16;
	public static final int VAR_XMMG = 17;

	/**
	 * Single-bit flags OR-ed into a mode; the code tests them with (mode & flag) > 0, so each must
	 * stay a distinct power of two.
	 */
	public static final int MODE_FLAG_EQUILIBRIUM = 1;
	public static final int MODE_FLAG_KINETIC = 2;
	public static final int MODE_FLAG_ICEPHASE = 4;
	public static final int MODE_FLAG_INHIBITOR = 8;
	public static final int MODE_FLAG_3GAS = 16;

	/**
	 * Only the eight combined modes are handled by the count switches in getNumStateVars, getNK
	 * and getNEQ, and any other mode value yields 0 there. Worked values: EQUILIBRIUM|ICEPHASE =
	 * 1|4 = 5, KINETIC|INHIBITOR|ICEPHASE = 2|8|4 = 14.
	 */
	public static final int MODE_EQUILIBRIUM_ICEPHASE = (MODE_FLAG_EQUILIBRIUM | MODE_FLAG_ICEPHASE);
	public static final int MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE = (MODE_FLAG_EQUILIBRIUM | MODE_FLAG_INHIBITOR | MODE_FLAG_ICEPHASE);
	public static final int MODE_KINETIC_ICEPHASE = (MODE_FLAG_KINETIC | MODE_FLAG_ICEPHASE);
	public static final int MODE_KINETIC_INHIBITOR_ICEPHASE = (MODE_FLAG_KINETIC | MODE_FLAG_INHIBITOR | MODE_FLAG_ICEPHASE);

	/**
	 * Three-gas variants add bit 16, e.g. 5|16 = 21 for equilibrium with ice; getStateVars tests
	 * this bit before the equilibrium bit.
	 */
	public static final int MODE_EQUILIBRIUM_ICEPHASE_3 = (MODE_FLAG_EQUILIBRIUM | MODE_FLAG_ICEPHASE | MODE_FLAG_3GAS);
	public static final int MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE_3 = (MODE_FLAG_EQUILIBRIUM | MODE_FLAG_INHIBITOR | MODE_FLAG_ICEPHASE | MODE_FLAG_3GAS);
	public static final int MODE_KINETIC_ICEPHASE_3 = (MODE_FLAG_KINETIC | MODE_FLAG_ICEPHASE | MODE_FLAG_3GAS);
	public static final int MODE_KINETIC_INHIBITOR_ICEPHASE_3 = (MODE_FLAG_KINETIC | MODE_FLAG_INHIBITOR | MODE_FLAG_ICEPHASE | MODE_FLAG_3GAS);

	// HYDRATE Var Formats
	public static final int FORMAT_GAS = 0;
	public static final int FORMAT_AQU = 1;
	public static final int FORMAT_AQG = 2;
	public static final int FORMAT_ICG = 3;
	public static final int FORMAT_AQH = 4;
	public static final int FORMAT_ICH = 5;
	public static final int FORMAT_AGH = 6;
	public static final int FORMAT_AIG = 7;
	public static final int FORMAT_AIH = 8;
	public static final int FORMAT_IGH = 9;
	public static final int FORMAT_QUP = 10;
	public static final int FORMAT_GSH = 11;

	/**
	 * Display names indexed by format id: entry i is the name for FORMAT_ constant i for ids 0 to
	 * 10, so the order must match those constants.
	 */
	private static final String[] s_formatNames = {
			"Single-Phase: Gas (Gas)",
			"Single-Phase: Aqueous (Aqu)",
			"Two-Phase: Aqueous + Gas (AqG)",
			"Two-Phase: Ice + Gas (IcG)",
			"Two-Phase: Aqueous + Hydrate (AqH)",
			"Two-Phase: Ice + Hydrate (IcH)",
			"Three-Phase: Aqueous + Hydrate + Gas (AGH)",
			"Three-Phase: Aqueous + Ice + Gas (AIG)",
			"Three-Phase: Aqueous + Ice + Hydrate (AIH)",
			"Three-Phase: Ice + Hydrate + Gas (IGH)",
			"Quadruple Point: Ice + Hydrate + Aqueous + Gas (QuP)"
	};

	/**
	 * Kinetic-mode list with six entries; getNumVarFormats reports 6 in kinetic mode, and
	 * getVarFormatName indexes this list directly by the format number.
	 */
	private static final String[] s_formatNamesKin = {
		"Single-Phase: Aqueous (Aqu)",
		"Two-Phase: Aqueous + Gas (AqG)",
		"Two-Phase: Aqueous + Hydrate (AqH)",
		"Three-Phase: Aqueous + Hydrate + Gas (AGH)",
		"Three-Phase: Aqueous + Ice + Gas (AIG)",
		"Quadruple Point: Ice + Hydrate + Aqueous + Gas (QuP)"
	};

	/**
	 * The equilibrium names plus GsH at index 11, matching FORMAT_GSH; this list is chosen
	 * whenever the three-gas bit is set, whatever the other flags are.
	 */
	private static final String[] s_formatNamesMix3 = {
		"Single-Phase: Gas (Gas)",
		"Single-Phase: Aqueous (Aqu)",
		"Two-Phase: Aqueous + Gas (AqG)",
		"Two-Phase: Ice + Gas (IcG)",
		"Two-Phase: Aqueous + Hydrate (AqH)",
		"Two-Phase: Ice + Hydrate (IcH)",
		"Three-Phase: Aqueous + Hydrate + Gas (AGH)",
		"Three-Phase: Aqueous + Ice + Gas (AIG)",
		"Three-Phase: Aqueous + Ice + Hydrate (AIH)",
		"Three-Phase: Ice + Hydrate + Gas (IGH)",
		"Quadruple Point: Ice + Hydrate + Aqueous + Gas (QuP)",
		"Two-Phase: Gas + Hydrate (GsH)"
	};

	// HYDRATE source/sink types
	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_CH4 = 4;
	/**
	 * Count of the five source/sink codes above; getNumBCTypes returns the same number.
	 */
	public static final int SS_NUM = 5;

	/**
	 * Parameter ids reach Attributes keys only through getParamName; ids without a case there all
	 * share one fallback key.
	 */
	public static final int PARAM_TCRIT = 0;
	public static final int PARAM_NCOM = 2;
	public static final int PARAM_NAMEG = 3;
	public static final int PARAM_HYDRN = 4;
	public static final int PARAM_MOLF = 5;
	public static final int PARAM_ATHC = 7;
	public static final int PARAM_BSPH = 9;
	public static final int PARAM_DRHO = 11;
	public static final int PARAM_TMAXOFF = 12;
	public static final int PARAM_CMAXOFF = 13;
	public static final int PARAM_MWINHIB = 14;
	public static final int PARAM_DINHIB = 15;
	public static final int PARAM_HINHSOL = 16;
	public static final int PARAM_DIFCOINH = 17;
	public static final int PARAM_FEQOPTION = 18;
	public static final int PARAM_ACTIVEN = 20;
	public static final int PARAM_INRATEK = 21;
	public static final int PARAM_AREAFACTOR = 22;
	public static final int PARAM_DIFF0 = 23;
	public static final int PARAM_FOR = 24;

	/**
	 * Key strings under which setParam stores values in Attributes; renaming one changes the key
	 * that later getParam calls read.
	 */
	private static final String PARAM_TCRIT_KEY = "TOUGH_HYDRATE_TCRIT";
	private static final String PARAM_NCOM_KEY = "TOUGH_HYDRATE_NCOM";
	private static final String PARAM_NAMEG_KEY = "TOUGH_HYDRATE_NAMEG";
	private static final String PARAM_HYDRN_KEY = "TOUGH_HYDRATE_HYDRN";
	private static final String PARAM_MOLF_KEY = "TOUGH_HYDRATE_MOLF";
	private static final String PARAM_NTHC_KEY = "TOUGH_HYDRATE_NTHC";
	private static final String PARAM_ATHC_KEY = "TOUGH_HYDRATE_ATHC";
	private static final String PARAM_NSPH_KEY = "TOUGH_HYDRATE_NSPH";
	private static final String PARAM_BSPH_KEY = "TOUGH_HYDRATE_BSPH";
	private static final String PARAM_NRHO_KEY = "TOUGH_HYDRATE_NRHO";
	private static final String PARAM_DRHO_KEY = "TOUGH_HYDRATE_DRHO";
	private static final String PARAM_TMAXOFF_KEY = "TOUGH_HYDRATE_TMAXOFF";
	private static final String PARAM_CMAXOFF_KEY = "TOUGH_HYDRATE_CMAXOFF";
	private static final String PARAM_MWINHIB_KEY = "TOUGH_HYDRATE_MWINHIB";
	private static final String PARAM_DINHIB_KEY = "TOUGH_HYDRATE_DINHIB";
	private static final String PARAM_HINHSOL_KEY = "TOUGH_HYDRATE_HINHSOL";
	private static final String PARAM_DIFCOINH_KEY = "TOUGH_HYDRATE_DIFCOINH";
	private static final String PARAM_FEQOPTION_KEY = "TOUGH_HYDRATE_FEQOPTION";
	private static final String PARAM_REACTIONTYPE_KEY = "TOUGH_HYDRATE_REACTIONTYPE";
	private static final String PARAM_ACTIVEN_KEY = "TOUGH_HYDRATE_ACTIVEN";
	private static final String PARAM_INRATEK_KEY = "TOUGH_HYDRATE_INRATEK";
	private static final String PARAM_AREAFACTOR_KEY = "TOUGH_HYDRATE_AREAFACTOR";
	private static final String PARAM_DIFF0_KEY = "TOUGH_HYDRATE_DIFF0";
	private static final String PARAM_FOR_KEY = "TOUGH_HYDRATE_FOR";

	/**
	 * FULL turns on getMolDiffusion, SIMPLE makes writeHydrate print the PARAM_DIFCOINH value, and
	 * NONE leaves both off.
	 */
	public static final int DIFFOPT_NONE = 0;
	public static final int DIFFOPT_SIMPLE = 1;
	public static final int DIFFOPT_FULL = 2;

	/**
	 * Fixed capacities passed to the base constructor and returned by getMaxNK and getMaxNPH.
	 */
	private static final int MAX_NK = 4;
	private static final int MAX_NPH = 4;

	/**
	 * Held on this EOS object rather than in Attributes, so it is shared by every Attributes
	 * instance this object serves; initAllVars resets it to DIFFOPT_NONE.
	 */
	private int d_diffOpt;


	/**
	 * Starts in mode 5 (equilibrium with ice), which has three state variables, two components and
	 * three equations.
	 */
	public HYDRATE() {
		super(MAX_NK, MAX_NPH);
		setMode(MODE_EQUILIBRIUM_ICEPHASE);
	}

	public static HYDRATE createHYDRATE() {
		return new HYDRATE();
	}

	@Override
	public String getDescription() {
		return getEOSName() + ": Water and CH4";
	}

	/**
	 * Returns each logical variable id once, 17 in all, in an order that puts VAR_XNA and VAR_XMMG
	 * ahead of the CO2/N2 gas and hydrate fractions rather than in id order.
	 */
	@Override
	public int[] getLogicalVariables() {
		int[] ret = new int[] { VAR_P, VAR_PGAS, VAR_T, VAR_XMA, VAR_YMG, VAR_SAQU, VAR_SGAS, VAR_SHYD, VAR_SICE,
				VAR_XIA, VAR_XCA, VAR_XNA, VAR_XMMG, VAR_XMCG, VAR_XMNG, VAR_XMCH, VAR_XMNH };

		return ret;
	}

	/**
	 * Any mode carrying the equilibrium bit, three-gas or not, gives the equilibrium name; every
	 * other value, including one with neither bit, gives the kinetic name.
	 */
	@Override
	public String getOutfileName() {
		if ((getMode() & MODE_FLAG_EQUILIBRIUM) > 0)
			return "HYDRATE-EQUILIBRIUM";

		return "HYDRATE-KINETIC";
	}

	/**
	 * Resets the default attributes: the format becomes FORMAT_GAS, each of the 17 logical
	 * variables gets its getDefaultLogicalVar value, and then the parameters are stored. Run it
	 * before writeHydrate, since getDoubleParam and getIntParam unbox what they read and need it
	 * present with the right type.
	 */
	@Override
	public void initAllVars(Attributes defaultAttributes) {
		setVarFormat(defaultAttributes, FORMAT_GAS);

		initLogicalVar(defaultAttributes, VAR_P, getDefaultLogicalVar(VAR_P));
		initLogicalVar(defaultAttributes, VAR_PGAS, getDefaultLogicalVar(VAR_PGAS));
		initLogicalVar(defaultAttributes, VAR_T, getDefaultLogicalVar(VAR_T));
		initLogicalVar(defaultAttributes, VAR_XMA, getDefaultLogicalVar(VAR_XMA));
		initLogicalVar(defaultAttributes, VAR_YMG, getDefaultLogicalVar(VAR_YMG));
		initLogicalVar(defaultAttributes, VAR_SAQU, getDefaultLogicalVar(VAR_SAQU));
		initLogicalVar(defaultAttributes, VAR_SGAS, getDefaultLogicalVar(VAR_SGAS));
		initLogicalVar(defaultAttributes, VAR_SHYD, getDefaultLogicalVar(VAR_SHYD));
		initLogicalVar(defaultAttributes, VAR_SICE, getDefaultLogicalVar(VAR_SICE));
		initLogicalVar(defaultAttributes, VAR_XIA, getDefaultLogicalVar(VAR_XIA));
		initLogicalVar(defaultAttributes, VAR_XCA, getDefaultLogicalVar(VAR_XCA));
		initLogicalVar(defaultAttributes, VAR_XNA, getDefaultLogicalVar(VAR_XNA));
		initLogicalVar(defaultAttributes, VAR_XMMG, getDefaultLogicalVar(VAR_XMMG));
		initLogicalVar(defaultAttributes, VAR_XMCG, getDefaultLogicalVar(VAR_XMCG));
		initLogicalVar(defaultAttributes, VAR_XMNG, getDefaultLogicalVar(VAR_XMNG));
		initLogicalVar(defaultAttributes, VAR_XMCH, getDefaultLogicalVar(VAR_XMCH));
		initLogicalVar(defaultAttributes, VAR_XMNH, getDefaultLogicalVar(VAR_XMNH));

		// reset some special default values
		setPolyFuncParam(defaultAttributes, PARAM_ATHC, new PolyFunc(new double[] { 0.45 }));
		setPolyFuncParam(defaultAttributes, PARAM_BSPH, new PolyFunc(new double[] { 2100 }));
		setPolyFuncParam(defaultAttributes, PARAM_DRHO, new PolyFunc(new double[] { 920 }));

		// The diffusion option goes onto this object, not defaultAttributes, so resetting one
		// Attributes instance also resets it for every other user of this EOS.
		setDiffOpt(DIFFOPT_NONE);
		// The typed setters box their argument (Double for setDoubleParam, Integer for
		// setIntParam), and the matching getters cast back to that type; storing 6 through
		// setIntParam would make getDoubleParam throw ClassCastException.
		setDoubleParam(defaultAttributes, PARAM_TCRIT, 0);
		// Stored for the options panel, but writeHydrate takes the component count from the
		// three-gas bit instead.
		setIntParam(defaultAttributes, PARAM_NCOM, 1);
		setStringParam(defaultAttributes, PARAM_NAMEG, "CH4");
		setDoubleParam(defaultAttributes, PARAM_HYDRN, 6);
		setDoubleParam(defaultAttributes, PARAM_MOLF, 1);
		setDoubleParam(defaultAttributes, PARAM_TMAXOFF, 5);
		setDoubleParam(defaultAttributes, PARAM_CMAXOFF, 0.01);
		setDoubleParam(defaultAttributes, PARAM_MWINHIB, 58.448);
		setDoubleParam(defaultAttributes, PARAM_DINHIB, 2600);
		setDoubleParam(defaultAttributes, PARAM_HINHSOL, 66479);
		setDoubleParam(defaultAttributes, PARAM_DIFCOINH, 1.3e-9);
		setIntParam(defaultAttributes, PARAM_FEQOPTION, 0);
		setDoubleParam(defaultAttributes, PARAM_ACTIVEN, 81000);
		setDoubleParam(defaultAttributes, PARAM_INRATEK, 36000);
		setDoubleParam(defaultAttributes, PARAM_AREAFACTOR, 1);
	}

	/**
	 * Pressures default to 1.013e5 and temperature to 25.0, and every fraction and saturation
	 * defaults to 0.0. An unlisted id trips the assertion when assertions are enabled and
	 * otherwise returns null.
	 */
	@Override
	public Value getDefaultLogicalVar(int varIndex) {
		switch(varIndex) {
			case VAR_P:
				return new ValueConst(1.013e5);
			case VAR_PGAS:
				return new ValueConst(1.013e5);
			case VAR_T:
				return new ValueConst(25.0);
			case VAR_XMA:
				return new ValueConst(0.0);
			case VAR_YMG:
				return new ValueConst(0.0);
			case VAR_SAQU:
				return new ValueConst(0.0);
			case VAR_SGAS:
				return new ValueConst(0.0);
			case VAR_SHYD:
				return new ValueConst(0.0);
			case VAR_SICE:
				return new ValueConst(0.0);
			case VAR_XIA:
				return new ValueConst(0.0);
			case VAR_XCA:
				return new ValueConst(0.0);
			case VAR_XNA:
				return new ValueConst(0.0);
			case VAR_XMMG:
				return new ValueConst(0.0);
			case VAR_XMCG:
				return new ValueConst(0.0);
			case VAR_XMNG:
				return new ValueConst(0.0);
			case VAR_XMCH:
				return new ValueConst(0.0);
			case VAR_XMNH:
				return new ValueConst(0.0);
			default:
				assert(false);
				break;
		}

		return null;
	}

	/**
	 * Copies a solver state vector onto the logical variables chosen by the current mode and the
	 * attributes' format, and returns false with nothing changed when the length differs from
	 * getNumStateVars(). Worked case: mode 5, FORMAT_AQU, state {2e6, 0.01, 10} sets VAR_P=2e6,
	 * VAR_XMA=0.01, VAR_T=10.
	 */
	@Override
	public boolean setState(Attributes attributes, double[] state) {
		if (state.length != this.getNumStateVars()) {
			return false;
		}

		int[] stateVars = getStateVars(getMode(), getVarFormat(attributes));
		for (int i = 0; i < state.length; i++) {
			// A -1 slot means the mode/format pair leaves that position unassigned, so the loop
			// stops and ignores any later values. The three-gas inhibitor modes hit this, because
			// their sixth and seventh slots stay -1.
			if (stateVars[i] < 0)
				break;
			setLogicalVar(attributes, stateVars[i], new ValueConst(state[i]));
		}

		return true;
	}

	@Override
	public int getNumStateVars() {
		return getNumStateVars(getMode());
	}

	/**
	 * Counts are 3 for plain equilibrium, plus 1 each for the inhibitor and kinetic flags and plus
	 * 2 for three-gas, e.g. kinetic+inhibitor+three-gas = 3+1+1+2 = 7; any other value returns 0.
	 */
	public int getNumStateVars(int mode) {
		switch (mode) {
		case MODE_EQUILIBRIUM_ICEPHASE:
			return 3;

		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE:
		case MODE_KINETIC_ICEPHASE:
			return 4;

		case MODE_KINETIC_INHIBITOR_ICEPHASE:
		case MODE_EQUILIBRIUM_ICEPHASE_3:
			return 5;

		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE_3:
		case MODE_KINETIC_ICEPHASE_3:
			return 6;

		case MODE_KINETIC_INHIBITOR_ICEPHASE_3:
			return 7;

		default:
			return 0;
		}
	}

	@Override
	public String getLogicalVarName(int varIndex) {
		switch(varIndex) {
		case VAR_P:
			return "Pressure";
		case VAR_PGAS:
			return "Gas Pressure";
		case VAR_T:
			return "Temperature";
		case VAR_XMA:
			return "Mass Fraction of CH4 Dissolved in the Aqueous Phase";
		case VAR_YMG:
			return "Mass Fraction of CH4 Dissolved in the Gas Phase";
		case VAR_SAQU:
			return "Liquid Saturation";
		case VAR_SGAS:
			return "Gas Saturation";
		case VAR_SHYD:
			return "Hydrate Saturation";
		case VAR_SICE:
			return "Ice Saturation";
		case VAR_XIA:
			return "Mass Fraction of Inhibitor in the Aqueous Phase";
		case VAR_XCA:
			return "Mass Fraction of CO2 Dissolved in the Aqueous Phase";
		case VAR_XNA:
			return "Mass Fraction of N2 Dissolved in the Aqueous Phase";
		case VAR_XMMG:
			return "Mole Fraction of CH4 Dissolved in the Gas Phase";
		case VAR_XMCG:
			return "Mole Fraction of CO2 Dissolved in the Gas Phase";
		case VAR_XMNG:
			return "Mole Fraction of N2 Dissolved in the Gas Phase";
		case VAR_XMCH:
			return "Mole Fraction of CO2 Dissolved in the Hydrate Phase";
		case VAR_XMNH:
			return "Mole Fraction of N2 Dissolved in the Hydrate Phase";
		default:
			break;
		}

		return "";
	}

	@Override
	public UnitInfo getLogicalVarUnit(int varIndex) {
		switch (varIndex) {
			case VAR_P:
			case VAR_PGAS:
				return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_T:
				return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
			default:
				break;
		}

		return new UnitInfo();
	}

	/**
	 * Component numbers are 1-based. Slot 3 is Hydrate whenever the kinetic bit is set and
	 * Inhibitor otherwise, slot 4 is reported as Inhibitor in every mode, and other numbers give
	 * an empty name.
	 */
	@Override
	public String getComponentName(int varIndex) {
		switch(varIndex) {
		case 1:
			return "Water";
		case 2:
			return "CH4";
		case 3:
			return ((getMode() & MODE_FLAG_KINETIC) > 0 ? "Hydrate" : "Inhibitor");
		case 4:
			// This would only be available in Inhibitor mode
			return "Inhibitor";
		default:
			break;
		}

		return "";
	}

	/**
	 * Always one fewer than getNEQ for the same listed mode, e.g. 2 components against 3 equations
	 * in mode 5; unlisted modes give 0.
	 */
	@Override
	public int getNK() {
		switch(getMode()) {
		case MODE_EQUILIBRIUM_ICEPHASE:
			return 2;
		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE:
		case MODE_KINETIC_ICEPHASE:
			return 3;
		case MODE_KINETIC_INHIBITOR_ICEPHASE:
		case MODE_EQUILIBRIUM_ICEPHASE_3:
			return 4;
		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE_3:
		case MODE_KINETIC_ICEPHASE_3:
			return 5;
		case MODE_KINETIC_INHIBITOR_ICEPHASE_3:
			return 6;
		default:
			return 0;
		}
	}

	@Override
	public int getMaxNK() {
		return MAX_NK;
	}

	/**
	 * Equals getNumStateVars(mode) for every mode, one equation per primary variable.
	 */
	@Override
	public int getNEQ() {
		switch(getMode()) {
		case MODE_EQUILIBRIUM_ICEPHASE:
			return 3;
		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE:
		case MODE_KINETIC_ICEPHASE:
			return 4;
		case MODE_KINETIC_INHIBITOR_ICEPHASE:
		case MODE_EQUILIBRIUM_ICEPHASE_3:
			return 5;
		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE_3:
		case MODE_KINETIC_ICEPHASE_3:
			return 6;
		case MODE_KINETIC_INHIBITOR_ICEPHASE_3:
			return 7;
		default:
			return 0;
		}
	}

	/**
	 * Only the four single-gas modes are listed, each with 4 phases; the three-gas modes fall to
	 * the default and report 0.
	 */
	@Override
	public int getNPH() {
		switch(getMode()) {
		case MODE_EQUILIBRIUM_ICEPHASE:
			return 4;
		case MODE_KINETIC_ICEPHASE:
			return 4;
		case MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE:
			return 4;
		case MODE_KINETIC_INHIBITOR_ICEPHASE:
			return 4;
		default:
			return 0;
		}
	}

	@Override
	public int getMaxNPH() {
		return MAX_NPH;
	}

	@Override
	public int getNB() {
		return 0;
	}

	@Override
	public int getMadd() {
		return 3;
	}

	/**
	 * True only for DIFFOPT_FULL; DIFFOPT_SIMPLE shows up instead as the nonzero diffusion field
	 * that writeHydrate writes.
	 */
	@Override
	public boolean getMolDiffusion() {
		return (d_diffOpt == DIFFOPT_FULL);
	}

	/**
	 * stateVarIndex is 1-based, so index 1 reads element 0 of getStateVars. An index above the
	 * count returns -1, and an in-range index whose slot the format leaves unfilled also yields
	 * -1.
	 */
	@Override
	public int getLogicalIndexForStateVar(Attributes defaultAttributes, int stateVarIndex) {
		if (stateVarIndex > getNumStateVars())
			return -1;

		return getStateVars(getMode(), getVarFormat(defaultAttributes))[stateVarIndex - 1];
	}

	/**
	 * Builds the ordered primary-variable list for a mode and format. The array is sized by
	 * getNumStateVars(mode) and prefilled with -1, so positions the chosen branch does not set
	 * read as empty. The three-gas bit is checked first, so a three-gas equilibrium mode never
	 * uses the single-gas equilibrium tables.
	 */
	public int[] getStateVars(int mode, int format) {
		int numStateVars = getNumStateVars(mode);
		int[] stateVars = new int[numStateVars];
		for (int i = 0; i < numStateVars; i++)
			stateVars[i] = -1;

		boolean equilibrium = ((mode & MODE_FLAG_EQUILIBRIUM) > 0);
		boolean inhibitor = ((mode & MODE_FLAG_INHIBITOR) > 0);
		boolean threeGas = ((mode & MODE_FLAG_3GAS) > 0);

		// Three-gas tables fill five slots, with CO2 and N2 fractions in positions 3 and 4. Modes
		// sized 6 or 7 keep their trailing slots at -1 because no inhibitor shift happens here,
		// and a format outside the listed cases leaves every slot at -1.
		if (threeGas) {
			switch (format)
			{
			case FORMAT_GAS:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_XMA;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XCA;
				stateVars[4] = VAR_XNA;
				break;
			case FORMAT_AQU:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_XMMG;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCG;
				stateVars[4] = VAR_XMNG;
				break;
			case FORMAT_AQG:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCG;
				stateVars[4] = VAR_XMNG;
				break;
			case FORMAT_ICG:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCG;
				stateVars[4] = VAR_XMNG;
				break;
			case FORMAT_AQH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_ICH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_AGH:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_AIG:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SGAS;
				stateVars[3] = VAR_XMCG;
				stateVars[4] = VAR_XMNG;
				break;
			case FORMAT_AIH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SICE;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_IGH:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_QUP:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SICE;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			case FORMAT_GSH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SGAS;
				stateVars[2] = VAR_T;
				stateVars[3] = VAR_XMCH;
				stateVars[4] = VAR_XMNH;
				break;
			}
		}
		else if (equilibrium) {
			// Equilibrium tables fill three slots; the array has a fourth only when the inhibitor
			// bit is set.
			switch(format)
			{
			case FORMAT_GAS:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_YMG;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_AQU:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_XMA;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_AQG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_ICG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_AQH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_ICH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_AGH:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_AIG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SGAS;
				break;
			case FORMAT_AIH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SICE;
				break;
			case FORMAT_IGH:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_T;
				break;
			case FORMAT_QUP:
				stateVars[0] = VAR_SGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SICE;
				break;
			}

			// Example, mode 13 with FORMAT_AQU: [P, XMA, T] becomes [P, XMA, XIA, T], using the
			// fourth slot that getNumStateVars gives mode 13.
			if (inhibitor) {
				// Insert the inhibitor variable before the last state variable
				stateVars[3] = stateVars[2];
				stateVars[2] = VAR_XIA;
			}
		}
		else {
			// Kinetic tables fill four slots and carry VAR_SHYD in most formats. FORMAT_GSH has no
			// case here and leaves its slots at -1, though the inhibitor step below still writes
			// VAR_XIA.
			switch(format)
			{
			case FORMAT_GAS:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_YMG;
				stateVars[2] = VAR_SHYD;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AQU:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_XMA;
				stateVars[2] = VAR_SHYD;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AQG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SHYD;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_ICG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SGAS;
				stateVars[2] = VAR_SHYD;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AQH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_XMA;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_ICH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_SHYD;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AGH:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SGAS;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AIG:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SGAS;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_AIH:
				stateVars[0] = VAR_P;
				stateVars[1] = VAR_SICE;
				stateVars[2] = VAR_SAQU;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_IGH:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SGAS;
				stateVars[2] = VAR_SICE;
				stateVars[3] = VAR_T;
				break;
			case FORMAT_QUP:
				stateVars[0] = VAR_PGAS;
				stateVars[1] = VAR_SAQU;
				stateVars[2] = VAR_SGAS;
				stateVars[3] = VAR_SICE;
				break;
			}

			// Example, mode 14 with FORMAT_GAS: [PGAS, YMG, SHYD, T] becomes [PGAS, YMG, SHYD,
			// XIA, T], filling the fifth slot that getNumStateVars gives mode 14.
			if (inhibitor) {
				// Insert the inhibitor variable before the last state variable
				stateVars[4] = stateVars[3];
				stateVars[3] = VAR_XIA;
			}
		}

		return stateVars;
	}

	/**
	 * A variable is enabled exactly when it appears in that format and mode's state list; for
	 * instance VAR_T is disabled for mode 5 in FORMAT_AIG, whose list is PGAS, SAQU, SGAS. Passing
	 * -1 matches any unfilled slot.
	 */
	@Override
	public boolean isVarEnabled(int format, int mode, int logicalVar) {
		int[] stateVars = getStateVars(mode, format);

		// If this variable is defined in the state vars, then it is enabled
		for (int i = 0; i < stateVars.length; i++) {
			if (stateVars[i] == logicalVar)
				return true;
		}

		return false;
	}

	private String[] getVarFormatNames(boolean eq, boolean threeGas) {
		if (threeGas)
			return s_formatNamesMix3;

		if (eq)
			return s_formatNames;

		return s_formatNamesKin;
	}

	public boolean isEquilibriumState() {
		return (getMode() & MODE_FLAG_EQUILIBRIUM) > 0;
	}

	public String getGasNames() {
		return isMix3State() ? "CH4, CO2, N2" : "CH4";
	}

	public boolean isMix3State() {
		return (getMode() & MODE_FLAG_3GAS) > 0;
	}

	/**
	 * Yields 11 names in single-gas equilibrium, 6 in kinetic mode and 12 with three gases.
	 */
	@Override
	public int getNumVarFormats() {
		return getVarFormatNames(isEquilibriumState(), isMix3State()).length;
	}

	/**
	 * Indexes the mode's name list directly, so a format at or past getNumVarFormats() throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public String getVarFormatName(int format) {
		return getVarFormatNames(isEquilibriumState(), isMix3State())[format];
	}

	/**
	 * Abbreviations follow the FORMAT_ constants whatever the mode, reading the format from the
	 * given attributes; unknown formats give an empty string.
	 */
	public String getPhaseName(Attributes defaultAttributes) {
		switch(getVarFormat(defaultAttributes)) {
			case FORMAT_GAS: return "Gas";
			case FORMAT_AQU: return "Aqu";
			case FORMAT_AQG: return "AqG";
			case FORMAT_ICG: return "IcG";
			case FORMAT_AQH: return "AqH";
			case FORMAT_ICH: return "IcH";
			case FORMAT_AGH: return "AGH";
			case FORMAT_AIG: return "AIG";
			case FORMAT_AIH: return "AIH";
			case FORMAT_IGH: return "IGH";
			case FORMAT_QUP: return "QuP";
			case FORMAT_GSH: return "GsH";
			default: return "";
		}
	}

	public void setDiffOpt(int diffOpt) {
		d_diffOpt = diffOpt;
	}

	public int getDiffOpt() {
		return d_diffOpt;
	}

	/**
	 * Every typed setter and getter goes through this pair, so the key always comes from
	 * getParamName, and all unmapped ids share one key.
	 */
	public void setParam(Attributes attributes, int paramId, Serializable val) {
		attributes.add(getParamName(paramId), val);
	}

	public Serializable getParam(Attributes attributes, int paramId) {
		return attributes.get(getParamName(paramId));
	}

	public void setPolyFuncParam(Attributes attributes, int paramId, PolyFunc poly) {
		setParam(attributes, paramId, poly);
	}

	/**
	 * The cast passes for a stored PolyFunc or a null result; any other stored type throws
	 * ClassCastException.
	 */
	public PolyFunc getPolyFuncParam(Attributes attributes, int paramId) {
		Object obj = getParam(attributes, paramId);

		return (PolyFunc)obj;
	}

	public void setStringParam(Attributes attributes, int paramId, String str) {
		setParam(attributes, paramId, str);
	}

	public String getStringParam(Attributes attributes, int paramId) {
		Object obj = getParam(attributes, paramId);

		return (String)obj;
	}

	public void setIntParam(Attributes attributes, int paramId, int val) {
		setParam(attributes, paramId, val);
	}

	/**
	 * Casts to Integer and unboxes, so the value must have come through setIntParam; a stored
	 * Double throws ClassCastException and a null result throws NullPointerException.
	 */
	public int getIntParam(Attributes attributes, int paramId) {
		Object obj = getParam(attributes, paramId);

		return (Integer)obj;
	}

	public void setDoubleParam(Attributes attributes, int paramId, double val) {
		setParam(attributes, paramId, val);
	}

	/**
	 * Needs a stored Double; an int stored through setIntParam fails the cast even though the
	 * number would fit.
	 */
	public double getDoubleParam(Attributes attributes, int paramId) {
		Object obj = getParam(attributes, paramId);

		return (Double)obj;
	}

	/**
	 * Ids 1, 6, 8, 10 and 19 have no case and, like any other unlisted id, map to the empty key.
	 */
	protected String getParamName(int paramId) {
		switch(paramId) {
			case PARAM_TCRIT: return PARAM_TCRIT_KEY;
			case PARAM_NCOM: return PARAM_NCOM_KEY;
			case PARAM_NAMEG: return PARAM_NAMEG_KEY;
			case PARAM_HYDRN: return PARAM_HYDRN_KEY;
			case PARAM_MOLF: return PARAM_MOLF_KEY;
			case PARAM_ATHC: return PARAM_ATHC_KEY;
			case PARAM_BSPH: return PARAM_BSPH_KEY;
			case PARAM_DRHO: return PARAM_DRHO_KEY;
			case PARAM_TMAXOFF: return PARAM_TMAXOFF_KEY;
			case PARAM_CMAXOFF: return PARAM_CMAXOFF_KEY;
			case PARAM_MWINHIB: return PARAM_MWINHIB_KEY;
			case PARAM_DINHIB: return PARAM_DINHIB_KEY;
			case PARAM_HINHSOL: return PARAM_HINHSOL_KEY;
			case PARAM_DIFCOINH: return PARAM_DIFCOINH_KEY;
			case PARAM_FEQOPTION: return PARAM_FEQOPTION_KEY;
			case PARAM_ACTIVEN: return PARAM_ACTIVEN_KEY;
			case PARAM_INRATEK: return PARAM_INRATEK_KEY;
			case PARAM_AREAFACTOR: return PARAM_AREAFACTOR_KEY;
			case PARAM_DIFF0: return PARAM_DIFF0_KEY;
			case PARAM_FOR: return PARAM_FOR_KEY;
			default:
				break;
		}

		return "";
	}

	/**
	 * Writes, from the document's default attributes, a header ruler, the component count, the gas
	 * line or lines, three polynomial lines, a six-value line, the FEQOPTION integer, the reaction
	 * keyword and, in kinetic modes, one more line. Doubles go through %s, so they print via
	 * toString, e.g. the single-gas line reads 'CH4' 6.0 1.0 with defaults.
	 */
	@Override
	public void writeHydrate(ToughDoc doc, Writer out)
	{
		Attributes attributes = doc.getDefaultAttributes();
		PrintWriter pw = new PrintWriter(out);

		pw.println("HYDRATE--1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

		// The count comes from the three-gas bit, not from PARAM_NCOM: 3 with three gases,
		// otherwise 1.
		int ncom = 1;
		if (this.isMix3State())
			ncom = 3;

		IOUtil.writeInt5(pw, ncom);
		pw.println();

		// Three-gas mode lists the quoted gas names alone; the single-gas branch adds PARAM_HYDRN
		// and PARAM_MOLF after the name.
		if (this.isMix3State()) {
			// If there are three different components, they go as follows
			pw.println("'CH4'");
			pw.println("'CO2'");
			pw.println("'N2'");
		}
		else {
			pw.printf("'%s' %s %s%n", "CH4",
					getDoubleParam(attributes, PARAM_HYDRN),
					getDoubleParam(attributes, PARAM_MOLF));
		}
		// These reads cast stored PolyFunc values, so initAllVars or setPolyFuncParam must have
		// stored them for these keys.
		IOUtil.writePolyFunc(pw, getPolyFuncParam(attributes, PARAM_ATHC));
		IOUtil.writePolyFunc(pw, getPolyFuncParam(attributes, PARAM_BSPH));
		IOUtil.writePolyFunc(pw, getPolyFuncParam(attributes, PARAM_DRHO));
		// With initAllVars defaults and DIFFOPT_NONE this line reads 5.0 0.01 58.448 2600.0
		// 66479.0 0.0; only DIFFOPT_SIMPLE replaces the last field with PARAM_DIFCOINH, printed as
		// 1.3E-9 by default.
		pw.printf("%s %s %s %s %s %s%n",
				getDoubleParam(attributes, PARAM_TMAXOFF),
				getDoubleParam(attributes, PARAM_CMAXOFF),
				getDoubleParam(attributes, PARAM_MWINHIB),
				getDoubleParam(attributes, PARAM_DINHIB),
				getDoubleParam(attributes, PARAM_HINHSOL),
				(d_diffOpt == DIFFOPT_SIMPLE ? getDoubleParam(attributes, PARAM_DIFCOINH) : 0.0));

		pw.printf("%d%n", getIntParam(attributes, PARAM_FEQOPTION));
		// Any mode with the equilibrium bit writes 'EQUIL', else 'KINET'; only the kinetic case
		// appends PARAM_ACTIVEN, PARAM_INRATEK and PARAM_AREAFACTOR, by default 81000.0 36000.0
		// 1.0.
		boolean equilibrium = (getMode() & MODE_FLAG_EQUILIBRIUM) > 0;
		pw.printf("'%s'%n", (equilibrium ? "EQUIL" : "KINET"));
		if (!equilibrium)
			pw.printf("%s %s %s%n", getDoubleParam(attributes, PARAM_ACTIVEN), getDoubleParam(attributes, PARAM_INRATEK), getDoubleParam(attributes, PARAM_AREAFACTOR));
	}

	@Override
	public int getID()
	{
		return EOS_ID;
	}

	public static String getName()
	{
		return "HYDRATE";
	}

	@Override
	public String getEOSName()
	{
		return getName();
	}

	@Override
	public T2React getT2React() {
		return null;
	}
	
	@Override
	public SavePanel getOptionsPanel(Attributes defaultAttributes)
	{
		return new HYDRATEOptionsPanel(defaultAttributes, this);
	}

	@Override
	public SSPanel getSSPanel(REPFactory factory, ToughDoc doc)
	{
		return new HYDRATESSPanelTough(factory, doc);
	}

	/**
	 * Matches the five source/sink codes SS_HEAT through SS_CH4.
	 */
	@Override
	public int getNumBCTypes()
	{
		return 5;
	}

	@Override
	public int getNumWellTypes()
	{
		return 0;
	}

	/**
	 * Only the water and CH4 codes count as injection types; HEAT, MASS and DELV are excluded.
	 */
	@Override
	public int[] getInjectionIndicies()
	{
		return new int[] { SS_WATER, SS_CH4 };
	}

	@Override
	public int[] getWellInjectionIndicies()
	{
		return null;
	}

	/**
	 * Upper-cases and trims before matching, so " wate" parses as SS_WATER. Both the COMn form and
	 * the named form are accepted for water and CH4, anything else returns -1, and a null type
	 * throws NullPointerException.
	 */
	@Override
	public int parseType(String type)
	{
		type = type.toUpperCase().trim();

		if (type.equals("HEAT"))
			return SS_HEAT;

		if (type.equals("MASS"))
			return SS_MASS;

		if (type.equals("DELV"))
			return SS_DELV;

		if (type.equals("COM1") || type.equals("WATE"))
			return SS_WATER;

		if (type.equals("COM2") || type.equals("CH4"))
			return SS_CH4;

		return -1;
	}

	/**
	 * Wells reuse the source/sink keywords, while getNumWellTypes reports 0 and decodeWellType
	 * returns null.
	 */
	@Override
	public int parseWellType(String type)
	{
		return parseType(type);
	}

	/**
	 * Decoding yields the COMn form, so parsing "WATE" and decoding the result gives COM1 rather
	 * than WATE; unknown codes give null.
	 */
	@Override
	public String decodeType(int type)
	{
		switch (type)
		{
			case SS_HEAT:
				return "HEAT";
			case SS_MASS:
				return "MASS";
			case SS_DELV:
				return "DELV";
			case SS_WATER:
				return "COM1";
			case SS_CH4:
				return "COM2";
			default:
				return null;
		}
	}

	@Override
	public String decodeWellType(int type)
	{
		return null;
	}
}
