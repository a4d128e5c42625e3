/*
 * Describes a water, NaCl and optional non-condensible gas equation of state on top of
 * AbstractEOS. The mode chosen with setMode decides whether the gas component exists, whether heat
 * is solved and whether diffusion is on, and all the count methods switch on it. The variable
 * format stored per Attributes decides which logical variables make up the primary state. setState
 * decodes raw state arrays in which values shifted by 10 mark solid salt or gas saturation, and
 * getStateVar shifts the same slots on output. Parameters live in Attributes under string keys and
 * leave as a SelecRecord or as fixed-width text.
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

public class EWASG extends AbstractEOS {
	private static final long serialVersionUID = 1L;
	
	//configuration variables

	//EOS identification code
	public static final int EOS_ID = 9;

	/**
	 * Logical-variable ids. getLogicalIndexForStateVar maps state positions onto them, and
	 * isVarEnabled decides per format which ones are active.
	 */
	public static final int VAR_P=1;
	public static final int VAR_T=2;
	public static final int VAR_SG=3;
	public static final int VAR_SALT_LIQ=4;
	public static final int VAR_SALT_SOLID=5;
	public static final int VAR_NCG=6;

	/**
	 * The first four modes are the gas on/off and heat on/off combinations, and the _DIFF modes
	 * repeat them with diffusion. getNK gives 3 with gas and 2 without, getNEQ adds one for
	 * non-isothermal modes, and getNB gives 8 for the _DIFF modes and 6 for the rest.
	 */
	public static final int MODE_NCG_ISOTHERMAL = 0;
	public static final int MODE_NCG_NONISOTHERMAL = 1;
	public static final int MODE_NONCG_ISOTHERMAL = 2;
	public static final int MODE_NONCG_NONISOTHERMAL = 3;
	public static final int MODE_NCG_ISOTHERMAL_DIFF = 4;
	public static final int MODE_NCG_NONISOTHERMAL_DIFF = 5;
	public static final int MODE_NONCG_ISOTHERMAL_DIFF = 6;
	public static final int MODE_NONCG_NONISOTHERMAL_DIFF = 7;

	/**
	 * Formats index into the name arrays below. Without gas only the first two exist, so the
	 * two-fluid formats have no name in that case.
	 */
	public static final int FORMAT_ONE_FLUID_SALT  = 0;
	public static final int FORMAT_ONE_FLUID_SOLID = 1;
	public static final int FORMAT_TWO_FLUID_SALT  = 2;
	public static final int FORMAT_TWO_FLUID_SOLID = 3;

	/**
	 * Names are in format-constant order. The non-gas list has two entries, so getNumVarFormats
	 * reports 2 or 4.
	 */
	private static final String[] s_ncgFormatNames = {"Single Fluid Phase (P, Xsm, Xncg, T)", "Single Fluid Phase (P, Ss, Xncg, T)", "Two Fluid Phases (P, Xsm, Sg, T)", "Two Fluid Phases (P, Ss, Sg, T)"};
	private static final String[] s_nonNcgFormatNames = {"Single Fluid Phase (P, Xsm, T)", "Single Fluid Phase (P, Ss, T)"};

	/**
	 * Source/sink codes returned by parseType and turned back into keywords by decodeType. SS_NUM
	 * is the count of codes, 7.
	 */
	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_NACL = 4;
	public static final int SS_NCG = 5;
	public static final int SS_FILE = 6;

	public static final int SS_NUM = 7;

	/**
	 * Well codes used by parseWellType and decodeWellType. There are no heat or file entries, so
	 * WELL_NUM is 5.
	 */
	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2;
	public static final int WELL_NACL = 3;
	public static final int WELL_NCG = 4;
	
	public static final int WELL_NUM = 5;

	//parameter names
	public static final int PARAM_FUN_DEP = 0;
	/**
	 * Parameter indices accepted by getParamKey, getParam and setParam. Each maps one-to-one onto
	 * a key string below.
	 */
	public static final int PARAM_VP_LOW = 1;
	public static final int PARAM_FRAC_DEP = 2;
	public static final int PARAM_SAL = 3;
	public static final int PARAM_BE_COR = 4;
	public static final int PARAM_NCG = 5;
	public static final int PARAM_FE1 = 6;
	public static final int PARAM_FE2 = 7;
	public static final int PARAM_IE4 = 8;
	public static final int PARAM_FE3 = 9;
	public static final int PARAM_IE2 = 10;
	
	//parameter keys
	private static final String PARAM_FUN_DEP_KEY = "TOUGH_EWASG_0";
	private static final String PARAM_VP_LOW_KEY  = "TOUGH_EWASG_1";
	private static final String PARAM_FRAC_DEP_KEY= "TOUGH_EWASG_2";
	private static final String PARAM_SAL_KEY	  = "TOUGH_EWASG_3";
	private static final String PARAM_BE_COR_KEY	  = "TOUGH_EWASG_4";
	private static final String PARAM_NCG_KEY	  = "TOUGH_EWASG_5";
	private static final String PARAM_FE1_KEY	  = "TOUGH_EWASG_6";
	private static final String PARAM_FE2_KEY	  = "TOUGH_EWASG_7";
	private static final String PARAM_IE4_KEY	  = "TOUGH_EWASG_8";
	private static final String PARAM_FE3_KEY	  = "TOUGH_EWASG_9";
	private static final String PARAM_IE2_KEY	  = "TOUGH_EWASG_10";

	/**
	 * Upper bounds handed to the superclass. getNK and getNPH never return more than these.
	 */
	private static final int MAX_NK = 3;
	private static final int MAX_NPH = 3;
	
	//constructors
	
	public EWASG() {
		super(MAX_NK, MAX_NPH);
		// The default mode has no gas and solves heat, so getNK is 2, getNEQ is 3 and
		// getNumStateVars is 3.
		setMode(MODE_NONCG_NONISOTHERMAL);
	}
	
	public static EWASG createEWASG() {
		return new EWASG();
	}

	//abstract method implementation

	public String getDescription() {
		return String.format("%s : Water, NaCl, and %s", getEOSName(), getNCGLabelShort());
	}

	public int[] getLogicalVariables() {
		return new int[]{VAR_P, VAR_T, VAR_SG, VAR_SALT_LIQ, VAR_SALT_SOLID, VAR_NCG};
	}

	/**
	 * Seeds all six logical variables, including those the chosen format leaves disabled, so every
	 * variable holds a default whatever format is selected later. All eleven parameters are then
	 * zeroed.
	 */
	public void initAllVars(Attributes attrib) {
		//initialize to liquid phase
		setVarFormat(attrib, FORMAT_ONE_FLUID_SALT);
		initLogicalVar(attrib, VAR_P,          getDefaultLogicalVar(VAR_P));
		initLogicalVar(attrib, VAR_T,          getDefaultLogicalVar(VAR_T));
		initLogicalVar(attrib, VAR_SALT_LIQ,   getDefaultLogicalVar(VAR_SALT_LIQ));
		initLogicalVar(attrib, VAR_NCG,        getDefaultLogicalVar(VAR_NCG));
		initLogicalVar(attrib, VAR_SALT_SOLID, getDefaultLogicalVar(VAR_SALT_SOLID));
		initLogicalVar(attrib, VAR_SG,         getDefaultLogicalVar(VAR_SG));
		//parameter initialization
		setParam(attrib, PARAM_FUN_DEP, 0);
		setParam(attrib, PARAM_VP_LOW, 0);
		setParam(attrib, PARAM_FRAC_DEP, 0);
		setParam(attrib, PARAM_SAL, 0);
		setParam(attrib, PARAM_BE_COR, 0);
		setParam(attrib, PARAM_NCG, 0);
		setParam(attrib, PARAM_FE1, 0);
		setParam(attrib, PARAM_FE2, 0);
		setParam(attrib, PARAM_IE4, 0);
		setParam(attrib, PARAM_FE3, 0);
		setParam(attrib, PARAM_IE2, 0);
	}

	/**
	 * Defaults are 101300 for pressure, 25 for temperature and 0 for every fraction or saturation.
	 * An unknown id trips the assert and otherwise returns null.
	 */
	public Value getDefaultLogicalVar(int var){
		switch(var){
		case VAR_P:  	      	return new ValueConst(101300.0);		//entered as Pa (default accurate)
		case VAR_SALT_LIQ:	  	return new ValueConst(0.0);				//entered as mass fraction (default accurate)
		case VAR_NCG:			return new ValueConst(0.0);				//entered as mass fraction (default accurate)
		case VAR_T:   	      	return new ValueConst(25.0);			//entered as C (default accurate)
		case VAR_SALT_SOLID:	return new ValueConst(0.0);				//entered as mass fraction (default accurate)
		case VAR_SG:   	    	return new ValueConst(0.0);				//entered as saturation (default accurate)
		}
		assert(false);
		return null;
	}

	/**
	 * Reads a raw state vector (pressure, salt slot, optional gas slot, temperature) and picks the
	 * format from the ranges of the two middle slots. It returns false and leaves attrib untouched
	 * when the length or ranges don't fit.
	 */
	public boolean setState(Attributes attrib, double[] state) {
		/* get the state variables as doubles */
		double pressure;
		double salt;
		double ncg;
		double temperature;
		// The length must equal getNK()+1: 4 entries with gas, 3 without. Without gas the gas slot
		// is taken as 0, so only the first two branches below can match.
		if(state.length == getNK()+1 && getNK() == 3) {
			pressure = state[0];
			salt = state[1];
			ncg = state[2];
			temperature = state[3];
		}
		else if(state.length == getNK()+1 && getNK() == 2) {
			pressure = state[0];
			salt = state[1];
			ncg = 0.0;
			temperature = state[2];
		}
		else {
			return false;
		}
		/* check for non-solid phase case */
		if(0.0 <= salt && salt <= 1.0 && 0.0 <= ncg && ncg <= 1.0) {
			setVarFormat(attrib, FORMAT_ONE_FLUID_SALT);
			setLogicalVar(attrib, VAR_P, new ValueConst(pressure));
			setLogicalVar(attrib, VAR_SALT_LIQ, new ValueConst(salt));
			setLogicalVar(attrib, VAR_NCG, new ValueConst(ncg));
			setLogicalVar(attrib, VAR_T, new ValueConst(temperature));
			return true;
		}
		/* check for solid salt case */
		else if(10.0 <= salt && salt <= 11.0 && 0.0 <= ncg && ncg <= 1.0) {
			setVarFormat(attrib, FORMAT_ONE_FLUID_SOLID);
			setLogicalVar(attrib, VAR_P, new ValueConst(pressure));
			setLogicalVar(attrib, VAR_SALT_SOLID, new ValueConst(salt-10.0));
			setLogicalVar(attrib, VAR_NCG, new ValueConst(ncg));
			setLogicalVar(attrib, VAR_T, new ValueConst(temperature));
			return true;
		}
		/* check for gas phase case */
		else if(0.0 <= salt && salt <= 1.0 && 10.0 <= ncg && ncg <= 11.0) {
			setVarFormat(attrib, FORMAT_TWO_FLUID_SALT);
			setLogicalVar(attrib, VAR_P, new ValueConst(pressure));
			setLogicalVar(attrib, VAR_SALT_LIQ, new ValueConst(salt));
			setLogicalVar(attrib, VAR_SG, new ValueConst(ncg-10.0));
			setLogicalVar(attrib, VAR_T, new ValueConst(temperature));
			return true;
		}
		/* check for solid salt and gas phase case */
		else if(10.0 <= salt && salt <= 11.0 && 10.0 <= ncg && ncg <= 11.0) {
			setVarFormat(attrib, FORMAT_TWO_FLUID_SOLID);
			setLogicalVar(attrib, VAR_P, new ValueConst(pressure));
			setLogicalVar(attrib, VAR_SALT_SOLID, new ValueConst(salt-10.0));
			setLogicalVar(attrib, VAR_SG, new ValueConst(ncg-10.0));
			setLogicalVar(attrib, VAR_T, new ValueConst(temperature));
			return true;
		}
		else {
			return false;
		}
	}

	public String getLogicalVarName(int var) {
		switch(var){
		case VAR_P:				return "Pressure";
		case VAR_T:				return "Temperature";
		case VAR_SG:			return "Gas Saturation";
		case VAR_SALT_LIQ:		return "Salt Mass Fraction";
		case VAR_SALT_SOLID:	return "Salt Solid Sat";
		case VAR_NCG:			return "NCG Mass Fraction";
		}
		assert(false);
		return "";
	}

	/**
	 * Only pressure and temperature carry unit types. Fractions and saturations get an empty
	 * UnitInfo.
	 */
	public UnitInfo getLogicalVarUnit(int var) {
		switch(var){
		case VAR_P:				return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
		case VAR_T:				return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		default:				return new UnitInfo();
		}
	}

	public boolean isSupported(Attributes simdata, String mode) {
		//compatible with all simulators
		return true;
	}

	public boolean ncgEnabled() {
		//non-condensible gas is enabled if and only if mode is one of the NCG modes
		return getMode() == MODE_NCG_ISOTHERMAL || getMode() == MODE_NCG_ISOTHERMAL_DIFF || getMode() == MODE_NCG_NONISOTHERMAL || getMode() == MODE_NCG_NONISOTHERMAL_DIFF;
	}

	/**
	 * Equals getNK()+1, the array length setState accepts.
	 */
	public int getNumStateVars() {
		return ncgEnabled()?4:3;
	}

	/**
	 * Component numbers are 1-based: 1 water, 2 NaCl, 3 gas. Any other number gives an empty
	 * string.
	 */
	public String getComponentName(int com) {
		switch(com) {
		case 1: return "Water";
		case 2: return "NaCl";
		case 3: return "NCG";
		default: return "";
		}
	}

	public int getNK() {
		switch(getMode()) {
		case MODE_NCG_ISOTHERMAL:
		case MODE_NCG_NONISOTHERMAL:
		case MODE_NCG_ISOTHERMAL_DIFF:
		case MODE_NCG_NONISOTHERMAL_DIFF:
			return 3;
		case MODE_NONCG_ISOTHERMAL:
		case MODE_NONCG_NONISOTHERMAL:
		case MODE_NONCG_ISOTHERMAL_DIFF:
		case MODE_NONCG_NONISOTHERMAL_DIFF:
			return 2;
		}
		assert(false);
		return -1;
	}

	public int getMaxNK() {
		return MAX_NK;
	}

	/**
	 * Counts the components plus one equation when heat is solved. For example,
	 * MODE_NCG_NONISOTHERMAL gives 3+1=4 and MODE_NONCG_ISOTHERMAL gives 2.
	 */
	public int getNEQ() {
		switch(getMode()) {
		case MODE_NCG_ISOTHERMAL:
		case MODE_NCG_ISOTHERMAL_DIFF:
			return 3;
		case MODE_NCG_NONISOTHERMAL:
		case MODE_NCG_NONISOTHERMAL_DIFF:
			return 4;
		case MODE_NONCG_ISOTHERMAL:
		case MODE_NONCG_ISOTHERMAL_DIFF:
			return 2;
		case MODE_NONCG_NONISOTHERMAL:
		case MODE_NONCG_NONISOTHERMAL_DIFF:
			return 3;
		}
		assert(false);
		return -1;
	}

	/**
	 * Every mode gives 3, so the result matches MAX_NPH.
	 */
	public int getNPH() {
		switch(getMode()) {
		case MODE_NCG_ISOTHERMAL:
		case MODE_NCG_NONISOTHERMAL:
		case MODE_NONCG_ISOTHERMAL:
		case MODE_NONCG_NONISOTHERMAL:
		case MODE_NCG_ISOTHERMAL_DIFF:
		case MODE_NCG_NONISOTHERMAL_DIFF:
		case MODE_NONCG_ISOTHERMAL_DIFF:
		case MODE_NONCG_NONISOTHERMAL_DIFF:
			return 3;
		}
		assert(false);
		return -1;
	}

	public int getMaxNPH() {
		return MAX_NPH;
	}

	public int getNB() {
		switch(getMode()) {
		case MODE_NCG_ISOTHERMAL:
		case MODE_NCG_NONISOTHERMAL:
		case MODE_NONCG_ISOTHERMAL:
		case MODE_NONCG_NONISOTHERMAL:
			return 6;
		case MODE_NCG_ISOTHERMAL_DIFF:
		case MODE_NCG_NONISOTHERMAL_DIFF:
		case MODE_NONCG_ISOTHERMAL_DIFF:
		case MODE_NONCG_NONISOTHERMAL_DIFF:
			return 8;
		}
		assert(false);
		return -1;
	}

	/**
	 * True only in the _DIFF modes, because only those make getNB return 8.
	 */
	public boolean getMolDiffusion() {
		return getNB() == 8;
	}

	/**
	 * stateVar is 1-based. Pressure comes first and temperature last. Slot 2 holds liquid salt
	 * fraction or solid salt saturation, and with gas slot 3 holds the gas fraction or gas
	 * saturation. Without gas the two-fluid formats match nothing and the call ends at the final
	 * assert and -1. For example, with gas and FORMAT_TWO_FLUID_SOLID, stateVar 3 gives VAR_SG.
	 */
	public int getLogicalIndexForStateVar(Attributes attrib, int stateVar) {
		if(ncgEnabled()) {
			if(getVarFormat(attrib) == FORMAT_ONE_FLUID_SALT) {
				switch(stateVar) {
				case 1:	return VAR_P;
				case 2: return VAR_SALT_LIQ;
				case 3: return VAR_NCG;
				case 4: return VAR_T;
				}
				assert(false);
			}
			else if(getVarFormat(attrib) == FORMAT_ONE_FLUID_SOLID) {
				switch(stateVar){
				case 1: return VAR_P;
				case 2: return VAR_SALT_SOLID;
				case 3: return VAR_NCG;
				case 4: return VAR_T;
				}
				assert(false);
			}
			else if(getVarFormat(attrib) == FORMAT_TWO_FLUID_SALT) {
				switch(stateVar) {
				case 1: return VAR_P;
				case 2: return VAR_SALT_LIQ;
				case 3: return VAR_SG;
				case 4: return VAR_T;
				}
				assert(false);
			}
			else if(getVarFormat(attrib) == FORMAT_TWO_FLUID_SOLID) {
				switch(stateVar){
				case 1: return VAR_P;
				case 2: return VAR_SALT_SOLID;
				case 3: return VAR_SG;
				case 4: return VAR_T;
				}
				assert(false);
			}
		}
		else {
			if(getVarFormat(attrib) == FORMAT_ONE_FLUID_SALT) {
				switch(stateVar) {
				case 1: return VAR_P;
				case 2: return VAR_SALT_LIQ;
				case 3: return VAR_T;
				}
				assert(false);
			}
			else if(getVarFormat(attrib) == FORMAT_ONE_FLUID_SOLID) {
				switch(stateVar){
				case 1: return VAR_P;
				case 2: return VAR_SALT_SOLID;
				case 3: return VAR_T;
				}
				assert(false);
			}
		}
		assert(false);
		return -1;
	}

	/**
	 * The indices tested match the slots that getLogicalIndexForStateVar gives to solid salt
	 * saturation (2) and gas saturation (3). Those values pass through offsetVal with 10.0, which
	 * mirrors the subtraction in setState.
	 */
	public Value getStateVar(Attributes attrib, int index) {
		/* solid saturation and gas saturation are written offset by 10 */
		if(   (index == 2 && getVarFormat(attrib) == FORMAT_ONE_FLUID_SOLID)
		   || (index == 3 && getVarFormat(attrib) == FORMAT_TWO_FLUID_SALT)
		   || (index == 2 && getVarFormat(attrib) == FORMAT_TWO_FLUID_SOLID)
		   || (index == 3 && getVarFormat(attrib) == FORMAT_TWO_FLUID_SOLID) ) {
			return offsetVal(super.getStateVar(attrib, index), 10.0, 1.0);
		}
		else {
			return super.getStateVar(attrib, index);
		}
	}

	/**
	 * Only returns the key. getParam and setParam use the same constants directly instead of
	 * calling this.
	 */
	public static String getParamKey(int index){
		switch(index){
		case PARAM_FUN_DEP:   	return PARAM_FUN_DEP_KEY;
		case PARAM_VP_LOW: 	   	return PARAM_VP_LOW_KEY;
		case PARAM_FRAC_DEP:  	return PARAM_FRAC_DEP_KEY;
		case PARAM_SAL:   	  	return PARAM_SAL_KEY;
		case PARAM_BE_COR:   	  	return PARAM_BE_COR_KEY;
		case PARAM_NCG:   	  	return PARAM_NCG_KEY;
		case PARAM_FE1:   	  	return PARAM_FE1_KEY;
		case PARAM_FE2:   	  	return PARAM_FE2_KEY;
		case PARAM_IE4:   	  	return PARAM_IE4_KEY;
		case PARAM_FE3:   	  	return PARAM_FE3_KEY;
		case PARAM_IE2:   	  	return PARAM_IE2_KEY;
		}
		assert(false);
		return "";
	}

	/**
	 * Reads by the same key setParam writes, so a parameter read before initAllVars or setParam
	 * depends on what Attributes holds for an absent key.
	 */
	public double getParam(Attributes attr, int param) {
		switch(param){
		case PARAM_FUN_DEP:   	return attr.getDouble(PARAM_FUN_DEP_KEY);
		case PARAM_VP_LOW: 	   	return attr.getDouble(PARAM_VP_LOW_KEY);
		case PARAM_FRAC_DEP:  	return attr.getDouble(PARAM_FRAC_DEP_KEY);
		case PARAM_SAL:   	  	return attr.getDouble(PARAM_SAL_KEY);
		case PARAM_BE_COR:   	  	return attr.getDouble(PARAM_BE_COR_KEY);
		case PARAM_NCG:   	  	return attr.getDouble(PARAM_NCG_KEY);
		case PARAM_FE1:   	  	return attr.getDouble(PARAM_FE1_KEY);
		case PARAM_FE2:   	  	return attr.getDouble(PARAM_FE2_KEY);
		case PARAM_IE4:   	  	return attr.getDouble(PARAM_IE4_KEY);
		case PARAM_FE3:   	  	return attr.getDouble(PARAM_FE3_KEY);
		case PARAM_IE2:   	  	return attr.getDouble(PARAM_IE2_KEY);
		}
		assert(false);
		return 0.0;
	}

	public void setParam(Attributes attr, int param, double val){
		switch(param){
		case PARAM_FUN_DEP:   	attr.add(PARAM_FUN_DEP_KEY, val); break;
		case PARAM_VP_LOW: 	   	attr.add(PARAM_VP_LOW_KEY, val); break;
		case PARAM_FRAC_DEP:  	attr.add(PARAM_FRAC_DEP_KEY, val); break;
		case PARAM_SAL:   	  	attr.add(PARAM_SAL_KEY, val); break;
		case PARAM_BE_COR:   	  	attr.add(PARAM_BE_COR_KEY, val); break;
		case PARAM_NCG:   	  	attr.add(PARAM_NCG_KEY, val); break;
		case PARAM_FE1:   	  	attr.add(PARAM_FE1_KEY, val); break;
		case PARAM_FE2:   	  	attr.add(PARAM_FE2_KEY, val); break;
		case PARAM_IE4:   	  	attr.add(PARAM_IE4_KEY, val); break;
		case PARAM_FE3:   	  	attr.add(PARAM_FE3_KEY, val); break;
		case PARAM_IE2:   	  	attr.add(PARAM_IE2_KEY, val); break;
		default: assert(false); break;
		}
	}

	/**
	 * Builds the selection record from the document's default attributes. Integer parameters are
	 * truncated by the cast.
	 */
	public SelecRecord createSelecRecord(ToughDoc doc) {
		Attributes attrib = doc.getDefaultAttributes();
		SelecRecord selec = new SelecRecord();
		// Simulator version 20 alone gets IE(2) and IE(4), with IE(4) shifted by one, and it also
		// shifts IE(15) by one below. For example, be 2 under version 20 writes 3.
		if(doc.getGlobalAttributes().getInt("TOUGH_SimulatorVersion").intValue() == 20) {
			selec.addIERecord(2, (int)getParam(attrib, PARAM_IE2));
			selec.addIERecord(4, ((int)getParam(attrib, PARAM_IE4)+1));
		}
		selec.addIERecord(10, (int)getParam(attrib, PARAM_VP_LOW));
		int frac = (int)getParam(attrib, PARAM_FRAC_DEP);
		selec.addIERecord(11, frac);
		selec.addIERecord(14, (int)getParam(attrib, PARAM_SAL));
		int be = (int)getParam(attrib, PARAM_BE_COR);
		selec.addIERecord(15, doc.getGlobalAttributes().getInt("TOUGH_SimulatorVersion").intValue() == 20 ? be+1 : be);
		selec.addIERecord(16, (int)getParam(attrib, PARAM_NCG));
		// The fraction-dependence option picks the float entries. Option 1 gives FE1 only, options
		// 2, 3 and 6 give FE1 and FE2, and options 4 and 5 give FE2 and FE3 in positions 2 and 3.
		// Any other value adds none.
		switch(frac) {
		case 1:
			selec.addFERecord(2, 1, getParam(attrib, PARAM_FE1));
			break;
		case 2:
		case 3:
		case 6:
			selec.addFERecord(2, 1, getParam(attrib, PARAM_FE1));
			selec.addFERecord(2, 2, getParam(attrib, PARAM_FE2));
			break;
		case 4:
		case 5:
			selec.addFERecord(2, 2, getParam(attrib, PARAM_FE2));
			selec.addFERecord(2, 3, getParam(attrib, PARAM_FE3));
			break;
		default:
			break;
		}
		return selec;
	}

	/**
	 * Writes the same options as fixed-width text with raw parameter values, without the version
	 * shifts or IE(2) and IE(4) that createSelecRecord adds. Each integer field is 5 wide, so the
	 * 40 blanks cover fields 2 to 9, and the 10 blanks skip fields 12 and 13.
	 */
	public void writeSelec(ToughDoc doc, Writer out) {
		Attributes attrib = doc.getDefaultAttributes();
		PrintWriter pw = new PrintWriter(out);
		pw.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		IOUtil.writeInt5(pw, 1);
		IOUtil.writeXa(pw, "", 40);
		IOUtil.writeInt5(pw, (int)getParam(attrib, PARAM_VP_LOW));
		IOUtil.writeInt5(pw, (int)getParam(attrib, PARAM_FRAC_DEP));
		IOUtil.writeXa(pw, "", 10);
		IOUtil.writeInt5(pw, (int)getParam(attrib, PARAM_SAL));
		IOUtil.writeInt5(pw, (int)getParam(attrib, PARAM_BE_COR));
		IOUtil.writeInt5(pw, (int)getParam(attrib, PARAM_NCG));
		pw.println();
		int frac = (int)getParam(attrib, PARAM_FRAC_DEP);
		// Options 4 and 5 leave the first 10-wide field blank so FE2 and FE3 land in fields 2 and
		// 3. Every other option, including 0, writes FE1 and FE2.
		if(frac == 4 || frac == 5) {
			IOUtil.writeXa(pw, "", 10);
			IOUtil.writeDouble10(pw, getParam(attrib, PARAM_FE2));
			IOUtil.writeDouble10(pw, getParam(attrib, PARAM_FE3));
		}
		else {
			IOUtil.writeDouble10(pw, getParam(attrib, PARAM_FE1));
			IOUtil.writeDouble10(pw, getParam(attrib, PARAM_FE2));
		}
		pw.println();
	}

	public int getID() {
		return EOS_ID;
	}

	public static String getName() {
		return "EWASG";
	}

	public String getEOSName() {
		return getName();
	}

	public String getNCGLabelLong(){
		return "Non-condensible Gas";
	}

	public String getNCGLabelShort(){
		return "NCG";
	}

	public SavePanel getOptionsPanel(Attributes attributes) {
		return new EWASGOptionsPanel(attributes, this);
	}

	public SSPanel getSSPanel(REPFactory repFactory, ToughDoc doc) {
		return new EWASGSSPanelTough(repFactory, doc);
	}

	public int getNumBCTypes() {
		return SS_NUM;
	}

	public int getNumWellTypes() {
		return WELL_NUM;
	}

	/**
	 * True for the two-fluid formats, where gas saturation takes the third primary slot in place
	 * of the gas mass fraction.
	 */
	public boolean usesNCGPrimaries(Attributes attrib) {
		return getVarFormat(attrib) == FORMAT_TWO_FLUID_SALT || getVarFormat(attrib) == FORMAT_TWO_FLUID_SOLID;
	}
	
	public boolean usesFormatSalt(Attributes attrib) {
		return getVarFormat(attrib) == FORMAT_ONE_FLUID_SALT || getVarFormat(attrib) == FORMAT_TWO_FLUID_SALT;
	}

	/**
	 * These are SS_WATER, SS_NACL and SS_NCG, the component-injection codes.
	 */
	public int[] getInjectionIndicies() {
		return new int[]{3, 4, 5};
	}
	
	/**
	 * These are WELL_WATER, WELL_NACL and WELL_NCG.
	 */
	public int[] getWellInjectionIndicies() {
		return new int[]{2, 3, 4};
	}

	/**
	 * The match ignores case and surrounding spaces. "WATE" is accepted as water, and any
	 * unrecognised keyword falls back to SS_HEAT instead of failing. A null type throws
	 * NullPointerException at toUpperCase.
	 */
	public int parseType(String type) {
		type = type.toUpperCase().trim();
		/* heat */
		if(type.equals("HEAT"))	{
			return SS_HEAT;
		}
		/* mass */
		else if(type.equals("MASS")) {
			return SS_MASS;
		}
		/* volumetric */
		else if(type.equals("DELV")) {
			return SS_DELV;
		}
		/* water */
		else if(type.equals("COM1") || type.equals("WATE")) {
			return SS_WATER;
		}
		/* salt */
		else if(type.equals("COM2")) {
			return SS_NACL;
		}
		/* ncg */
		else if (type.equals("COM3")) {
			return SS_NCG;
		}
		/* file */
		else if(type.equals("FILE")) {
			return SS_FILE;
		}
		/* unrecognized type */
		else {
			return SS_HEAT;
		}
	}

	/**
	 * Matches the same way as parseType, but falls back to WELL_MASS and has no HEAT or FILE
	 * keyword.
	 */
	public int parseWellType(String type) {
		type = type.toUpperCase().trim();
		/* mass */
		if(type.equals("MASS")) {
			return WELL_MASS;
		}
		/* volume */
		else if(type.equals("DELV")) {
			return WELL_DELV;
		}
		/* water */
		else if(type.equals("COM1") || type.equals("WATE")) {
			return WELL_WATER;
		}
		/* salt */
		else if(type.equals("COM2")) {
			return WELL_NACL;
		}
		/* ncg */
		else if (type.equals("COM3")) {
			return WELL_NCG;
		}
		/* unrecognized type */
		else {
			return WELL_MASS;
		}
	}

	/**
	 * Water always decodes to "COM1", so an input read as "WATE" comes back as "COM1". Codes
	 * outside the table return null.
	 */
	public String decodeType(int type) {
		switch(type) {
		case SS_HEAT:	return "HEAT";
		case SS_MASS:	return "MASS";
		case SS_DELV:	return "DELV";
		case SS_WATER:	return "COM1";
		case SS_NACL:	return "COM2";
		case SS_NCG:	return "COM3";
		case SS_FILE:	return "FILE";
		default:		return null;
		}
	}

	public String decodeWellType(int type){
		switch(type){
		case WELL_MASS:  return "MASS";
		case WELL_DELV:  return "DELV";
		case WELL_WATER: return "COM1";
		case WELL_NACL:  return "COM2";
		case WELL_NCG:	 return "COM3";
		default:			 return null;
		}
	}

	/**
	 * type is a format constant here. The gas mass fraction is enabled only with gas on and in a
	 * single-fluid format, because the two-fluid formats use that slot for gas saturation.
	 */
	public boolean isVarEnabled(int type, int subType, int index) {
		switch(index) {
		case VAR_P: return true;
		case VAR_T: return true;
		case VAR_SALT_LIQ:return type == FORMAT_ONE_FLUID_SALT || type == FORMAT_TWO_FLUID_SALT;
		case VAR_SALT_SOLID: return type == FORMAT_ONE_FLUID_SOLID || type == FORMAT_TWO_FLUID_SOLID;
		case VAR_SG: return type == FORMAT_TWO_FLUID_SOLID || type == FORMAT_TWO_FLUID_SALT;
		case VAR_NCG: return ncgEnabled() && type != FORMAT_TWO_FLUID_SOLID && type != FORMAT_TWO_FLUID_SALT;
		}
		assert(false);
		return false;
	}

	private String[] getVarFormatNames() {
		if(ncgEnabled()) {
			return s_ncgFormatNames;
		}
		else {
			return s_nonNcgFormatNames;
		}
	}

	public int getNumVarFormats() {
		return getVarFormatNames().length;
	}

	/**
	 * format must be below getNumVarFormats(). Asking for a two-fluid format while gas is off
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getVarFormatName(int format) {
		return getVarFormatNames()[format];
	}

	/**
	 * Resets fraction-dependence options above 3 (4, 5, 6) to 0 and turns correction option 3 into
	 * 2. Other values are kept.
	 */
	public void suppressBattistelliOptions(Attributes attrib) {
		/* disable Battistelli fraction dependence options */
		double frac_dep = getParam(attrib, PARAM_FRAC_DEP);
		if((int)frac_dep > 3) {
			setParam(attrib, PARAM_FRAC_DEP, 0);
		}
		/* disable Battistelli correction option */
		double be_cor = getParam(attrib, PARAM_BE_COR);
		if((int)be_cor == 3) {
			setParam(attrib, PARAM_BE_COR, 2);
		}
	}
}
