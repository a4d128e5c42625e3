/*
 * Holds the settings of a three-phase, optionally non-isothermal equation of state with air and
 * other non-condensible gases (NCGs) plus any number of VOC components, storing most values in an
 * Attributes map under keys built as a prefix string followed by a number. The instance itself
 * keeps the active NCG bitmask, the ordered list of active VOC ids and the diffusion and
 * isothermal flags, and the component, equation and state-vector counts are derived from these.
 * NCGs use fixed component numbers 4 to 11, while VOC component numbers come from list position
 * starting at 12, so removeVoc renumbers them and moves each source record keyed by component
 * number. The writers emit CHEMP, NCGAS and SELEC records from the document's default attributes.
 * importINCON reads state vectors sized from the current NCG and VOC sets, so those sets must be
 * configured before an import, and setState spreads each vector over the attributes according to
 * the stored variable format.
 */
package obvalio.eos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.SelecRecord;
import obvalio.results.ParseUtil;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * Per-model state lives in two places: the Attributes passed to each method and the fields of this
 * instance, which no method here writes into the Attributes.
 */
public class TMVOC implements IEOS {
	private static final long serialVersionUID = 1L;

	/* EOS parameters */
	public static final int EOS_ID = 11;
	/**
	 * Logical variable indices start at 1 and are the values returned by getLogicalVariables and
	 * accepted by the switch-based accessors below.
	 */
	public static final int PRESSURE		= 1;
	public static final int TEMP			= 2;
	public static final int GAS_SAT			= 3;
	public static final int WAT_SAT			= 4;
	public static final int NAPL_SAT		= 5;
	public static final int NUM_LOGICAL		= 5;
	
	/**
	 * Variable format indices run from 0 to 6 and index s_formatNames directly; INCON files carry
	 * them as a 1-based digit that importINCON converts.
	 */
	public static final int GAS_ONLY		= 0;
	public static final int WATER_ONLY		= 1;
	public static final int NAPL_ONLY		= 2;
	public static final int GAS_WATER		= 3;
	public static final int GAS_NAPL		= 4;
	public static final int WATER_NAPL		= 5;
	public static final int THREE_PHASE		= 6;
	/**
	 * The order of these names must follow the format constants above, because getVarFormatName
	 * looks them up by format index.
	 */
	private static final String[] s_formatNames = {"Gas Only", "Water Only", "NAPL Only", 
			"Gas and Water", "Gas and NAPL", "Water and NAPL", "Three Phase"};
	
	/**
	 * Phase indices are the phase digit that getDiffKey places in a diffusion key.
	 */
	public static final int PHASE_GAS		= 0;
	public static final int PHASE_AQ		= 1;
	public static final int PHASE_NAPL		= 2;
	public static final int PHASE_NUM		= 3;
	
	// Source/sink parameter types
	public static final int SS_HEAT			= 0;
	/**
	 * Source types 0 to 3 map to the type strings in decodeType and parseType; VOC and NCG sources
	 * use their component numbers as the type instead.
	 */
	public static final int SS_MASS			= 1;
	public static final int SS_DELV			= 2;
	public static final int SS_WATER		= 3;
	public static final int SS_NUM			= 4;
	
	/**
	 * Well types share the source type values, which is why parseWellType can simply delegate to
	 * parseType; getNumWellTypes reports WELL_NUM - 1, that is 3.
	 */
	public static final int WELL_HEAT		= 0;
	public static final int WELL_MASS		= 1;
	public static final int WELL_DELV		= 2;
	public static final int WELL_WATER		= 3;
	public static final int WELL_NUM		= 4;
	
	// Non-condensible Gas (NCG) components
	public static final int NCG_AIR			= 4;
	/**
	 * NCG ids are contiguous from 4 to 11, so every NCG loop in this class runs from NCG_AIR to
	 * VOC_BEGIN_INDEX - 1; NCG_NUM is the count of 8, and the first VOC takes component number 12.
	 */
	public static final int NCG_O2			= 5;
	public static final int NCG_N2			= 6;
	public static final int NCG_CO2			= 7;
	public static final int NCG_CH4			= 8;
	public static final int NCG_ETHANE		= 9;
	public static final int NCG_ETHYLENE	= 10;
	public static final int NCG_ACETYLENE	= 11;
	public static final int NCG_NUM			= 8;
	public static final int VOC_BEGIN_INDEX	= 12;
	
	// VOC constants
	public static final String DEFAULT_VOC_NAME = "DEFAULT";

	// EOS2 options
	public static final int IE2_SOAVE				= 0;
	/**
	 * IE2 values are stored as plain integers; writeSelec and createSelecRecord turn a stored 0
	 * into 1 when writing.
	 */
	public static final int IE2_IDEAL_GAS			= -1;
	public static final int IE2_MODIFIED_SOAVE		= 2;
	public static final int IE2_PENG				= 3;
		
	// EOS3 options
	public static final int IE3_EWASG				= 0;
	public static final int IE3_CONST				= 1;
	public static final int IE3_HARMONIC			= 2;
		
	// APPORT options
	public static final int APPORT_KH				= 0;
	public static final int APPORT_UNIFORM			= 1;
	
	// Attribute key discriminators for different sets of parameters
	public static final String ALAM					= "TOUGH_TMVOC_ALAM";
	public static final String VAR_FORMAT	= "TOUGH_TMVOC_VarFormat";
	public static final String P			= "TOUGH_TMVOC_P";
	public static final String T			= "TOUGH_TMVOC_T";
	public static final String SG			= "TOUGH_TMVOC_SG";
	public static final String SW			= "TOUGH_TMVOC_SW";
	public static final String SN			= "TOUGH_TMVOC_SN";
	public static final String AMRES		= "TOUGH_TMVOC_AMRES";
	public static final String IE1			= "TOUGH_TMVOC_IE1";
	public static final String IE2			= "TOUGH_TMVOC_IE2";
	public static final String IE3		 	= "TOUGH_TMVOC_IE3";
	public static final String SOURCE		= "TOUGH_TMVOC_SOURCE";
	public static final String WELL			= "TOUGH_TMVOC_WELL";
	public static final String VOC_FRAC		= "TOUGH_TMVOC_VOCFRAC";
	public static final String NCG_FRAC	  	= "TOUGH_TMVOC_NCGFRAC";
	// Keys for the VOC parameters written to the CHEMP record
	public static final String NAME					= "TOUGH_TMVOC_NAME";
	public static final String ACTIVE_ID			= "TOUGH_TMVOC_ACTIVE_ID";
	public static final String TCRIT				= "TOUGH_TMVOC_TCRIT";
	public static final String PCRIT				= "TOUGH_TMVOC_PCRIT";
	public static final String ZCRIT				= "TOUGH_TMVOC_ZCRIT";
	public static final String OMEGA				= "TOUGH_TMVOC_OMEGA";
	public static final String DIPOLM				= "TOUGH_TMVOC_DIPOLM";
	public static final String TBOIL				= "TOUGH_TMVOC_TBOIL";
	public static final String VPA					= "TOUGH_TMVOC_VPA";
	public static final String VPB					= "TOUGH_TMVOC_VPB";
	public static final String VPC					= "TOUGH_TMVOC_VPC";
	public static final String VPD					= "TOUGH_TMVOC_VPD";
	public static final String AMO					= "TOUGH_TMVOC_AMO";
	public static final String CPA					= "TOUGH_TMVOC_CPA";
	public static final String CPB					= "TOUGH_TMVOC_CPB";
	public static final String CPC					= "TOUGH_TMVOC_CPC";
	public static final String CPD					= "TOUGH_TMVOC_CPD";
	public static final String RHOREF				= "TOUGH_TMVOC_RHOREF";
	public static final String TDENRF				= "TOUGH_TMVOC_TDENRF";
	public static final String DIFV0				= "TOUGH_TMVOC_DIFV0";
	public static final String TDIFRF				= "TOUGH_TMVOC_TDIFRF";
	public static final String TEXPO				= "TOUGH_TMVOC_TEXPO";
	public static final String VLOA					= "TOUGH_TMVOC_VLOA";
	public static final String VLOB					= "TOUGH_TMVOC_VLOB";
	public static final String VLOC					= "TOUGH_TMVOC_VLOC";
	public static final String VLOD					= "TOUGH_TMVOC_VLOD";
	public static final String VOLCRT				= "TOUGH_TMVOC_VOLCRT";
	public static final String SOLA					= "TOUGH_TMVOC_SOLA";
	public static final String SOLB					= "TOUGH_TMVOC_SOLB";
	public static final String SOLC					= "TOUGH_TMVOC_SOLC";
	public static final String SOLD					= "TOUGH_TMVOC_SOLD";
	public static final String OCK					= "TOUGH_TMVOC_OCK";
	public static final String FOX					= "TOUGH_TMVOC_FOX";
	
	public static final String DIFF			= "TOUGH_TMVOC_DIFFU";
	
	 // NCG usage
	private static final int NCG_AIR_BIT			= (1 << 0);
	private static final int NCG_O2_BIT				= (1 << 1);
	private static final int NCG_N2_BIT				= (1 << 2);
	private static final int NCG_CO2_BIT			= (1 << 3);
	private static final int NCG_CH4_BIT			= (1 << 4);
	private static final int NCG_ETHANE_BIT			= (1 << 5);
	private static final int NCG_ETHYLENE_BIT		= (1 << 6);
	private static final int NCG_ACETYLENE_BIT		= (1 << 7);
	
	/**
	 * These fields drive getNB, getNEQ, getNK and getNumStateVars.
	 */
	private boolean d_diffusion;
	private boolean d_isothermal;
	/**
	 * Bitmask of active NCGs, changed only through setNCGActive.
	 */
	private int d_activeNCGs;
	/**
	 * Active VOC ids in component order: the id at position n has component number VOC_BEGIN_INDEX
	 * + n, for example position 0 is 12.
	 */
	private final List<Integer> d_activeVOCs = new ArrayList<Integer>(); 
	private int d_numVOCs;
	
	/**
	 * A new instance has no active NCG; initAllVars turns air on, and the isothermal flag starts
	 * false by Java's field default.
	 */
	public TMVOC() {
		d_activeNCGs = 0x0;
		d_diffusion = false;
	}
	
	/**
	 * Returns a fresh instance with the same empty state as the constructor.
	 */
	public static TMVOC createTMVOC() {
		return new TMVOC();
	}
	
	/* IEOS Interface */
	@Override
	public String getDescription() {
		return "TMVOC: Three-Phase, Non-Isothermal Flow";
	}
		
	@Override
	public int[] getLogicalVariables() {
		return new int[] {PRESSURE, TEMP, GAS_SAT, WAT_SAT, NAPL_SAT};
	}
	
	/**
	 * Unlike the guarded entries, the variable format is always reset to WATER_ONLY, every NCG
	 * mole fraction and every water and NCG diffusion factor is always reset to 0, and the
	 * isothermal flag is cleared; pressure, saturations, temperature, IE1 to IE3 and AMRES are
	 * added only when missing.
	 */
	@Override
	public void initAllVars(final Attributes a) {
	// Main Record
		// set the default var format
		setVarFormat(a, WATER_ONLY);
		
		// logical vars
		if (!a.isDefined(P))
			a.add(P, getDefaultLogicalVar(PRESSURE));
		if (!a.isDefined(SG))
			a.add(SG, getDefaultLogicalVar(GAS_SAT));
		if (!a.isDefined(SW))
			a.add(SW, getDefaultLogicalVar(WAT_SAT));
		if (!a.isDefined(SN))
			a.add(SN, getDefaultLogicalVar(NAPL_SAT));
				
		// Temperature default is 25 from getDefaultLogicalVar, with pressure at 101300 and all
		// saturations at 0.
		if (!a.isDefined(T))
			a.add(T, getDefaultLogicalVar(TEMP));
		
		// mole fraction data
		for (int n = NCG_AIR; n <= VOC_BEGIN_INDEX - 1; n++)
			setNCGMolFrac(a, n, 0);
		// Air is switched on in the instance bitmask rather than in the Attributes, so getNumNCGs
		// counts 1 afterwards if no other NCG was active.
		setNCGActive(a, NCG_AIR, true); // Air by default
		
	// Diffusion Record
		for (int p = 0; p < PHASE_NUM; p++)
			setDiffuseFactorSTD(a, TMVOC.SS_WATER, p, 0);
		// Water's factor was stored under component SS_WATER (3); NCG factors go through
		// setDiffuseFactorNCG, which scales ids 4 to 11 so their keys differ from the water key.
		for (int i = NCG_AIR; i < VOC_BEGIN_INDEX; i++)
			for (int p = 0; p < PHASE_NUM; p++)
				setDiffuseFactorNCG(a, i, p, 0);
		// VOC diffusion factors are set when each VOC is added
		
	// Selec Record
		d_isothermal = false;
		// IE1, IE2 and IE3 default to 0; a stored IE2 of 0 is later written as 1 by writeSelec.
		if (!a.isDefined(IE1))
			a.add(IE1, 0);
		if (!a.isDefined(IE2))
			a.add(IE2, 0);
		if (!a.isDefined(IE3))
			a.add(IE3, 0);
		
	// AMRES
		if (!a.isDefined(AMRES))
			a.add(AMRES, 0.0);
	}
	
	/**
	 * Defaults: pressure 101300, temperature 25, every saturation 0; an unknown index trips the
	 * assertion, or returns null when assertions are off.
	 */
	@Override
	public Value getDefaultLogicalVar(int n) {
		switch (n) {
		case PRESSURE:
			return new ValueConst(101300.0);
		case TEMP:
			return new ValueConst(25.0);
		case GAS_SAT:
			return new ValueConst(0.0);
		case WAT_SAT:
			return new ValueConst(0.0);
		case NAPL_SAT:
			return new ValueConst(0.0);
		default:
			assert false;
			return null;
		}
	}
	
	/**
	 * The format is stored as a plain int under VAR_FORMAT and must be set before setState, which
	 * reads it twice.
	 */
	@Override
	public void setVarFormat(final Attributes a, int n) {
		a.add(getVarFormatKey(), n);
	}
	
	@Override
	public int getVarFormat(final Attributes a) {
		return a.getInt(getVarFormatKey());
	}
	
	@Override
	public boolean isVarFormatDefined(final Attributes a) {
		return a.isDefined(getVarFormatKey());
	}
	
	@Override
	public void removeVarFormat(final Attributes a) {
		a.remove(getVarFormatKey());
	}
	
	@Override
	public String getVarFormatKey() {
		return VAR_FORMAT;
	}
	
	
	/**
	 * Always 5, matching the length of getLogicalVariables.
	 */
	public int getNumLogicalVars() {
		return NUM_LOGICAL;
	}
	
	/**
	 * An index outside 1 to 5 is ignored without error.
	 */
	@Override
	public void setLogicalVar(final Attributes a, int n, final Value v) {
		switch (n) {
		case PRESSURE:
			setP(a, v);
			break;
		case TEMP:
			setT(a, v);
			break;
		case GAS_SAT:
			setSg(a, v);
			break;
		case WAT_SAT:
			setSw(a, v);
			break;
		case NAPL_SAT:
			setSn(a, v);
			break;
		}
	}
	
	/**
	 * An unknown index yields an empty name rather than an exception.
	 */
	@Override
	public String getLogicalVarName(int n) {
		switch (n) {
		case PRESSURE:
			return "Pressure";
		case TEMP:
			return "Temperature";
		case GAS_SAT:
			return "Gas Saturation";
		case WAT_SAT:
			return "Water Saturation";
		case NAPL_SAT:
			return "NAPL Saturation";
		default:
			return "";
		}
	}
	
	/**
	 * Only pressure and temperature carry unit information; the three saturations get an empty
	 * UnitInfo because they are dimensionless fractions.
	 */
	@Override
	public UnitInfo getLogicalVarUnit(int n) {
		switch (n) {
		case PRESSURE:
			return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
		case TEMP:
			return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
		default:
			return new UnitInfo();
		}
	}
	
	/**
	 * An unknown index returns a constant 0 instead of null, unlike getDefaultLogicalVar.
	 */
	@Override
	public Value getLogicalVar(final Attributes a, int n) {
		switch (n) {
		case PRESSURE:
			return getP(a);
		case TEMP:
			return getT(a);
		case GAS_SAT:
			return getSg(a);
		case WAT_SAT:
			return getSw(a);
		case NAPL_SAT:
			return getSn(a);
		default:
			return new ValueConst(0);
		}
	}
	
	@Override
	public boolean isLogicalVarDefined(final Attributes a, int n) {
		switch (n) {
		case PRESSURE:
			return isDefinedP(a);
		case TEMP:
			return isDefinedT(a);
		case GAS_SAT:
			return isDefinedSg(a);
		case WAT_SAT:
			return isDefinedSw(a);
		case NAPL_SAT:
			return isDefinedSn(a);
		default:
			return false;
		}
	}
	
	/**
	 * Unlike the other logical-variable switches, an unknown index here throws
	 * IllegalArgumentException.
	 */
	@Override
	public String getLogicalVarKey(int n) {
		switch (n) {
		case PRESSURE:
			return P;
		case TEMP:
			return T;
		case GAS_SAT:
			return SG;
		case WAT_SAT:
			return SW;
		case NAPL_SAT:
			return SN;
		default:
			throw new IllegalArgumentException("Unknown logical variable index: " + n);
		}
	}
	
	/**
	 * Each setter replaces any value already stored under its key.
	 */
	public void setP(final Attributes a, final Value v) {
		a.add(P, v);
	}
	
	public void setT(final Attributes a, final Value v) {
		a.add(T, v);
	}
	
	public void setSg(final Attributes a, final Value v) {
		a.add(SG, v);
	}
	
	public void setSw(final Attributes a, final Value v) {
		a.add(SW, v);
	}
	
	public void setSn(final Attributes a, final Value v) {
		a.add(SN, v);
	}
	
	/**
	 * The stored object is cast to Value, so a non-Value under the key raises ClassCastException.
	 */
	public Value getP(final Attributes a) {
		return (Value) a.get(P);
	}
	
	public Value getT(final Attributes a) {
		return (Value) a.get(T);
	}
	
	public Value getSg(final Attributes a) {
		return (Value) a.get(SG);
	}
	
	public Value getSw(final Attributes a) {
		return (Value) a.get(SW);
	}
	
	public Value getSn(final Attributes a) {
		return (Value) a.get(SN);
	}
	
	public boolean isDefinedP(final Attributes a) {
		return a.isDefined(P);
	}
	
	public boolean isDefinedT(final Attributes a) {
		return a.isDefined(T);
	}
	
	public boolean isDefinedSg(final Attributes a) {
		return a.isDefined(SG);
	}
	
	public boolean isDefinedSw(final Attributes a) {
		return a.isDefined(SW);
	}
	
	public boolean isDefinedSn(final Attributes a) {
		return a.isDefined(SN);
	}
	
	public void removeP(final Attributes a) {
		a.remove(P);
	}
	
	public void removeT(final Attributes a) {
		a.remove(T);
	}
	
	public void removeSg(final Attributes a) {
		a.remove(SG);
	}
	
	public void removeSw(final Attributes a) {
		a.remove(SW);
	}
	
	public void removeSn(final Attributes a) {
		a.remove(SN);
	}
	
	/**
	 * Unknown indices are ignored, matching setLogicalVar.
	 */
	@Override
	public void removeLogicalVar(final Attributes a, int n) {
		switch (n) {
		case PRESSURE:
			removeP(a);
			break;
		case TEMP:
			removeT(a);
			break;
		case GAS_SAT:
			removeSg(a);
			break;
		case WAT_SAT:
			removeSw(a);
			break;
		case NAPL_SAT:
			removeSn(a);
			break;
		}
	}
	
	@Override
	public int getNumComponents() {
		return getNK();
	}
	
	@Override
	public String getComponentName(int n) {
		switch (n) {
		case 0:
			return "COMP_NAME";
		default:
			return "";
		}
	}

	/**
	 * One component for water plus each active NCG and VOC, never less than 2: air alone gives 1 +
	 * 0 + 1 = 2, no NCG and no VOC gives 1 which is raised to 2, and air with two VOCs gives 4.
	 */
	@Override
	public int getNK() {
		final int res = getNumNCGs() + d_activeVOCs.size() + 1;
		return res < 2 ? 2 : res;
	}
	
	/**
	 * One extra equation for energy unless isothermal: NK 4 gives NEQ 5, or 4 when isothermal.
	 */
	@Override
	public int getNEQ() {
		return getNK() + (d_isothermal ? 0 : 1);
	}

	/**
	 * Gas, aqueous and NAPL phases, matching PHASE_NUM.
	 */
	@Override
	public int getNPH() {
		return 3;
	}

	/**
	 * Gives 8 with molecular diffusion enabled, otherwise 6.
	 */
	@Override
	public int getNB() {
		return (d_diffusion) ? 8 : 6;
	}

	@Override
	public int getMadd() {
		return 0;
	}

	/**
	 * Linear search by position; with active ids [0, 2], id 2 is at position 1 and maps to 13, and
	 * an id not in the list returns -1.
	 */
	public int getVOCCompNum(final VocId vocId) {
		for (int n = 0; n < getNumVOCs(); n++)
			if (d_activeVOCs.get(n) == vocId.id)
				return VOC_BEGIN_INDEX + n;
		return -1;
	}

	/**
	 * Source records are keyed by component number, not by VocId, which is why removeVoc must move
	 * them when VOCs shift.
	 */
	@Override
	public Attributes getCompBCAttr(final Attributes a, int n) {
		return (Attributes) a.get(getBCKey(n));
	}

	@Override
	public void setCompBCAttr(final Attributes a, int n, final Attributes b) {
		final String bcName = getBCKey(n); 
		a.add(bcName, b);
	}

	@Override
	public boolean isCompBCDefined(final Attributes a, int n) {
		return a.isDefined(getBCKey(n));
	}

	@Override
	public void removeCompBC(final Attributes a, int n) {
		a.remove(getBCKey(n));
	}

	/**
	 * AMRES is a single double for the whole model, defaulted to 0.0 in initAllVars.
	 */
	public void setAMRES(final Attributes a, double d) {
		a.add(AMRES, d);
	}


	public double getAMRES(final Attributes a) {
		return a.getDouble(AMRES);
	}


	public boolean isDefinedAMRES(final Attributes a) {
		return a.isDefined(AMRES);
	}
	
	public void setIE1(final Attributes a, int n) {
		a.add(IE1, n);
	}
	
	public int getIE1(final Attributes a) {
		return a.getInt(IE1);
	}
	
	public boolean isDefinedIE1(final Attributes a) {
		return a.isDefined(IE1);
	}
	
	public void setIE2(final Attributes a, int n) {
		a.add(IE2, n);
	}
	
	public int getIE2(final Attributes a) {
		return a.getInt(IE2);
	}
	
	public boolean isDefinedIE2(final Attributes a) {
		return a.isDefined(IE2);
	}
	
	public void setIE3(final Attributes a, int n) {
		a.add(IE3, n);
	}
	
	public int getIE3(final Attributes a) {
		return a.getInt(IE3);
	}
	
	public boolean isDefinedIE3(final Attributes a) {
		return a.isDefined(IE3);
	}
	
	/**
	 * Changing this flag changes getNB between 6 and 8.
	 */
	public void setMolDiffusion(boolean b) {
		d_diffusion = b;
	}
	
	@Override
	public boolean getMolDiffusion() {
		return d_diffusion;
	}
 
	/** Returns the number of active VOC components */
	public int getNumVOCs() {
		return d_activeVOCs.size();
	}
	
	/**
	 * Names are keyed by VocId, so they survive renumbering in removeVoc.
	 */
	public void setVOCName(final Attributes a, final VocId vocId, final String b) {
		a.add(getCHEMPKey(vocId, NAME), b);
	}

	public String getVOCName(final Attributes a, final VocId vocId) {
		return a.getString(getCHEMPKey(vocId, NAME));
	}

	/**
	 * Add a new VOC and bind default parameters.
	 * @param a
	 * @return newly created VocId
	 */
	public VocId addVOC(final Attributes a) {
	// acquire available VocID integer
		final VocId id = getNextActiveID();
		// The id is appended before any attribute is written, so the new VOC takes the last
		// component number: with one VOC already active it becomes component 13.
		d_activeVOCs.add(id.id);
		// ID (integer)
		a.add(getCHEMPKey(id, ACTIVE_ID), id.id);
		// name (string)
		a.add(getCHEMPKey(id, NAME), "---");
		// mole fraction (double)
		setVOCMolFrac(a, id, 0);
		// diffusion factors (doubles)
		setDiffuseFactorVOC(a, id, PHASE_GAS, 0);
		setDiffuseFactorVOC(a, id, PHASE_AQ, 0);
		setDiffuseFactorVOC(a, id, PHASE_NAPL, 0);
		// VOC parameters (doubles)
		a.add(getCHEMPKey(id, TCRIT), 0.0);
		a.add(getCHEMPKey(id, PCRIT), 0.0);
		a.add(getCHEMPKey(id, ZCRIT), 0.0);
		a.add(getCHEMPKey(id, OMEGA), 0.0);
		a.add(getCHEMPKey(id, DIPOLM), 0.0);
		a.add(getCHEMPKey(id, TBOIL), 0.0);
		a.add(getCHEMPKey(id, VPA), 0.0);
		a.add(getCHEMPKey(id, VPB), 0.0);
		a.add(getCHEMPKey(id, VPC), 0.0);
		a.add(getCHEMPKey(id, VPD), 0.0);
		a.add(getCHEMPKey(id, AMO), 0.0);
		a.add(getCHEMPKey(id, CPA), 0.0);
		a.add(getCHEMPKey(id, CPB), 0.0);
		a.add(getCHEMPKey(id, CPC), 0.0);
		a.add(getCHEMPKey(id, CPD), 0.0);
		a.add(getCHEMPKey(id, RHOREF), 0.0);
		a.add(getCHEMPKey(id, TDENRF), 0.0);
		a.add(getCHEMPKey(id, DIFV0), 0.0);
		a.add(getCHEMPKey(id, TDIFRF), 0.0);
		a.add(getCHEMPKey(id, TEXPO), 0.0);
		a.add(getCHEMPKey(id, VLOA), 0.0);
		a.add(getCHEMPKey(id, VLOB), 0.0);
		a.add(getCHEMPKey(id, VLOC), 0.0);
		a.add(getCHEMPKey(id, VLOD), 0.0);
		a.add(getCHEMPKey(id, VOLCRT), 0.0);
		a.add(getCHEMPKey(id, SOLA), 0.0);
		a.add(getCHEMPKey(id, SOLB), 0.0);
		a.add(getCHEMPKey(id, SOLC), 0.0);
		a.add(getCHEMPKey(id, SOLD), 0.0);
		a.add(getCHEMPKey(id, OCK), 0.0);
		a.add(getCHEMPKey(id, FOX), 0.0);
		a.add(getCHEMPKey(id, ALAM), 0.0);
	// return the new ID
		return id;
	}
	
	/**
	 * The VOC's attributes are removed, its source record at the old component number is dropped,
	 * the id leaves the list, and every later VOC's source record moves down one component number
	 * with its TOUGH_TYPE rewritten.
	 */
	public void removeVoc(final VocId vocId, final Collection<Attributes> srcAttrs) {
		// indexOf boxes the id and compares by value; cind is the list position used later for
		// removal.
		final int cind = d_activeVOCs.indexOf(vocId.id);
		if (cind < 0)
			throw new RuntimeException("Unable to remove VOC ID=" + vocId.id);
		
	// Acquire the old mapping of vocId<-->compNum
		final Map<VocId, Integer> oldMap = new HashMap<VocId, Integer>();
		// Snapshot of every VocId's component number taken before anything changes; VocId equality
		// by id lets new instances from getActiveID find these entries.
		for (int n = 0; n < getNumVOCs(); n++) {
			final VocId oldVocId = getActiveID(n);
			oldMap.put(oldVocId, getVOCCompNum(oldVocId));
		}
		
	// Remove the vocId from specified attributes
		for (final Attributes a : srcAttrs)
			removeVocAttributes(vocId, a);
		
	// Remove the BC for the vocId
		final int oldVocCompNum = oldMap.get(vocId);
		// The removed VOC's own source record is dropped first so the next VOC's record can move
		// into its slot.
		for (Attributes a : srcAttrs)
			if (isCompBCDefined(a, oldVocCompNum))
				removeCompBC(a, oldVocCompNum);

	// Rebuild the mapping of vocId<-->compNum to reflect the change
		d_activeVOCs.remove(cind);
		
	// Shift the source/well to defined component numbers
		final Map<VocId, Pair<Integer, Integer>> move = new HashMap<VocId, Pair<Integer, Integer>>(); 
		// The list has already lost the id through remove(cind), which uses the int-index
		// overload, so getVOCCompNum now returns the shifted numbers; only VOCs after the removed
		// one differ, each by one.
		for (int n = 0; n < getNumVOCs(); n++) {
			final VocId id = getActiveID(n);
			final int newCompNum = getVOCCompNum(id);
			final int oldCompNum = oldMap.get(id);
			if (newCompNum != oldCompNum)
				move.put(id, new Pair<Integer, Integer>(oldMap.get(id), newCompNum));
		}
		
	// Shift from bottom up
		final Deque<VocId> moveQ = new ArrayDeque<VocId>();
		// Moves are ordered as a chain starting at the freed slot: removing component 12 from ids
		// [0, 1, 2] gives moves 13 to 12 then 14 to 13, and moving 14 first would overwrite id 1's
		// record at 13.
		int lookupCompNum = oldMap.get(vocId);
		// Each matched entry advances lookupCompNum to the slot it frees, so the chain grows until
		// every changed VOC is queued.
		while (moveQ.size() < move.size())
			for (final Map.Entry<VocId, Pair<Integer, Integer>> e : move.entrySet())
				if (e.getValue().v2 == lookupCompNum) {
					moveQ.add(e.getKey());
					lookupCompNum = e.getValue().v1;
				}
				
		for (final VocId id : moveQ) {
			final Pair<Integer, Integer> p = move.get(id);
			final int oldCompNum = p.v1;
			final int newCompNum = p.v2;
			for (Attributes a : srcAttrs) {
				if (isCompBCDefined(a, oldCompNum)) {
					final Attributes bcAttrs = getCompBCAttr(a, oldCompNum);
					// Fix type
					if (bcAttrs.isDefined("TOUGH_TYPE")) {
			   			// The type string ends in the old component number, for example "CO13",
			   			// and is replaced by decodeType of the new number, giving "CO12".
			   			final String type = bcAttrs.getString("TOUGH_TYPE");
			   			assert type.endsWith(Integer.toString(oldCompNum));
			   			bcAttrs.add("TOUGH_TYPE", decodeType(newCompNum));
					}
					// The same record is stored under the new key before the old key is removed.
					setCompBCAttr(a, newCompNum, bcAttrs); // create new BC for this block
					removeCompBC(a, oldCompNum);
				}
			}
		}
	}
	
	/**
	 * Removes the mole fraction, name, id and all CHEMP parameters keyed by this VocId; source
	 * records are handled separately in removeVoc.
	 */
	public void removeVocAttributes(final VocId vocId, final Attributes a) {
		removeVOCMolFrac(a, vocId);
		a.remove(getCHEMPKey(vocId, NAME));
		a.remove(getCHEMPKey(vocId, ACTIVE_ID));
		a.remove(getCHEMPKey(vocId, TCRIT));
		a.remove(getCHEMPKey(vocId, PCRIT));
		a.remove(getCHEMPKey(vocId, ZCRIT));
		a.remove(getCHEMPKey(vocId, OMEGA));
		a.remove(getCHEMPKey(vocId, DIPOLM));
		a.remove(getCHEMPKey(vocId, TBOIL));
		a.remove(getCHEMPKey(vocId, VPA));
		a.remove(getCHEMPKey(vocId, VPB));
		a.remove(getCHEMPKey(vocId, VPC));
		a.remove(getCHEMPKey(vocId, VPD));
		a.remove(getCHEMPKey(vocId, AMO));
		a.remove(getCHEMPKey(vocId, CPA));
		a.remove(getCHEMPKey(vocId, CPB));
		a.remove(getCHEMPKey(vocId, CPC));
		a.remove(getCHEMPKey(vocId, CPD));
		a.remove(getCHEMPKey(vocId, RHOREF));
		a.remove(getCHEMPKey(vocId, TDENRF));
		a.remove(getCHEMPKey(vocId, DIFV0));
		a.remove(getCHEMPKey(vocId, TDIFRF));
		a.remove(getCHEMPKey(vocId, TEXPO));
		a.remove(getCHEMPKey(vocId, VLOA));
		a.remove(getCHEMPKey(vocId, VLOB));
		a.remove(getCHEMPKey(vocId, VLOC));
		a.remove(getCHEMPKey(vocId, VLOD));
		a.remove(getCHEMPKey(vocId, VOLCRT));
		a.remove(getCHEMPKey(vocId, SOLA));
		a.remove(getCHEMPKey(vocId, SOLB));
		a.remove(getCHEMPKey(vocId, SOLC));
		a.remove(getCHEMPKey(vocId, SOLD));
		a.remove(getCHEMPKey(vocId, OCK));
		a.remove(getCHEMPKey(vocId, FOX));
		a.remove(getCHEMPKey(vocId, ALAM));
	}
	
	/** Returns the active VocId specified */
	public VocId getActiveID(int n) {
		return new VocId(d_activeVOCs.get(n));
	}
	
	/**
	 * Searches the VOC array for a valid ID (anything not allocated)
	 */
	private VocId getNextActiveID() {
		final int size = d_activeVOCs.size();
		int id = 0;
		boolean searching = true;
		while (searching) {
			searching = false;

			for (int n = 0; n < size; n++)
				if (d_activeVOCs.get(n) == id) {
					searching = true;
					break;
				}
			if (!searching)
				return new VocId(id);
			
			id++;
		}
		
		// Should never reach here!
		throw new RuntimeException("Unable to find VOC id.");
	}
	
	/**
	 * Ids come back in component order, index n matching component VOC_BEGIN_INDEX + n.
	 */
	public VocId[] getActiveIDs() {
		final VocId[] ids = new VocId[getNumVOCs()];
		for (int n = 0; n < ids.length; n++)
			ids[n] = getActiveID(n);
		
		return ids;
	}
	
	/**
	 * Replaces the list of active VOC ids with the given ids. Parameter
	 * defaults are not created.
	 * 
	 * @param ids the active VOC ids
	 * @param n not used
	 */
	public void setVOC(final int[] ids, int n) {
		// The order of ids becomes the component order; attributes for these ids are not created
		// or checked.
		d_activeVOCs.clear();
		d_activeVOCs.addAll(Arrays.asList(theUtil.toIntArray(ids)));
	}
	
	/** Returns the total active NCG components */
	public int getNumNCGs() {
		// Counts set bits in positions 0 to 11; only bits 0 to 7 are ever set, so this equals the
		// number of active NCGs.
		int n = 0;
		for (int i = 0; i <= VOC_BEGIN_INDEX - 1; i++)
			n += ((d_activeNCGs & (1 << i)) > 0) ? 1 : 0;
		return n;
	}

	/**
	 * NCG ids in ascending order, read from the instance bitmask; the array size and the loop use
	 * the same mask, so every slot is filled.
	 */
	public int[] getNCGs(final Attributes a) {
		final int[] ncgs = new int[getNumNCGs()];
		int n = 0;
		for (int i = NCG_AIR; i <= VOC_BEGIN_INDEX - 1; i++)
			if (getNCGActive(a, i))
				ncgs[n++] = i;
		return ncgs;
	}
	
	/**
	 * Returns whether NCG chosen is active, otherwise not
	 * 
	 * NOTE: Use NCG identifier (e.g. NCG_AIR, NCG_O2, etc.)
	 */
	public boolean getNCGActive(final Attributes a, int ncgNum) {
		// Activity is read from d_activeNCGs and does not depend on the Attributes; ids outside 4
		// to 11 report inactive.
		switch (ncgNum) {
			case NCG_AIR:
				return (d_activeNCGs & NCG_AIR_BIT) != 0;
			case NCG_O2:
				return (d_activeNCGs & NCG_O2_BIT) != 0;
			case NCG_N2:
				return (d_activeNCGs & NCG_N2_BIT) != 0;
			case NCG_CO2:
				return (d_activeNCGs & NCG_CO2_BIT) != 0;
			case NCG_CH4:
				return (d_activeNCGs & NCG_CH4_BIT) != 0;
			case NCG_ETHANE:
				return (d_activeNCGs & NCG_ETHANE_BIT) != 0;
			case NCG_ETHYLENE:
				return (d_activeNCGs & NCG_ETHYLENE_BIT) != 0;
			case NCG_ACETYLENE:
				return (d_activeNCGs & NCG_ACETYLENE_BIT) != 0;
			default:
				// Should never reach here
				return false;
		}
	}
	
	/**
	 * Sets whether NCG chosen is active, otherwise not
	 * 
	 * NOTE: Use NCG identifiers (e.g. NCG_AIR, NCG_O2, etc.)
	 */
	public void setNCGActive(final Attributes a, int ncgNum , boolean b) {
		// Only ids 4 to 11 change the mask; other ids leave it untouched.
		switch (ncgNum) {
		case NCG_AIR:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_AIR_BIT);
			break;
		case NCG_O2:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_O2_BIT);
			break;
		case NCG_N2:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_N2_BIT);
			break;
		case NCG_CO2:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_CO2_BIT);
			break;
		case NCG_CH4:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_CH4_BIT);
			break;
		case NCG_ETHANE:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_ETHANE_BIT);
			break;
		case NCG_ETHYLENE:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_ETHYLENE_BIT);
			break;
		case NCG_ACETYLENE:
			d_activeNCGs = toggleBit(d_activeNCGs, b, NCG_ACETYLENE_BIT);
			break;
		default:
			// Do nothing
			break;
		}
	}
	
	/**
	 * Sets or clears the bit: n = 0b0011 with bit 0b0001 gives 0b0011 when b is true and 0b0010
	 * when false.
	 */
	private static int toggleBit(int n, boolean b, int bit) {
		return (b) ? n | bit : n & ~bit;
	}
	
	/**
	 * Convenience method that returns String appropriate for the
	 * passed NCG type identifier (e.g. NCG_AIR, NCG_O2, etc.)
	 */
	public String getNCGName(int ncgNum) {
		// These uppercase names are what writeNCGas writes; getStringForNCG gives the display
		// forms.
		switch (ncgNum) {
			case NCG_AIR:
				return "AIR";
			case NCG_O2:
				return "O2";
			case NCG_N2:
				return "N2";
			case NCG_CO2:
				return "CO2";
			case NCG_CH4:
				return "CH4";
			case NCG_ETHANE:
				return "ETHANE";
			case NCG_ETHYLENE:
				return "ETHYLENE";
			case NCG_ACETYLENE:
				return "ACETYLENE";
			default:
				return "";
		}
	}
	
	/**
	 * Isothermal mode removes the energy equation from getNEQ.
	 */
	public boolean getIsothermal() {
		return d_isothermal;
	}

	public void setIsothermal(boolean b) {
		d_isothermal = b;
	}

	/**
	 * Each CHEMP getter and setter pair reads or writes one double keyed by the parameter prefix
	 * and the VocId, for example TCRIT of id 3 under "TOUGH_TMVOC_TCRIT3".
	 */
	public void setTCRIT(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, TCRIT), d);
	}

	public double getTCRIT(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, TCRIT));
	}

	public void setPCRIT(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, PCRIT), d);
	}

	public double getPCRIT(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, PCRIT));
	}

	public void setZCRIT(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, ZCRIT), d);
	}

	public double getZCRIT(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, ZCRIT));
	}

	public void setOMEGA(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, OMEGA), d);
	}

	public double getOMEGA(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, OMEGA));
	}

	public void setDIPOLM(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, DIPOLM), d);
	}

	public double getDIPOLM(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, DIPOLM));
	}

	public void setTBOIL(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, TBOIL), d);
	}

	public double getTBOIL(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, TBOIL));
	}

	public void setVPA(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VPA), d);
	}

	public double getVPA(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VPA));
	}

	public void setVPB(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VPB), d);
	}

	public double getVPB(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VPB));
	}

	public void setVPC(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VPC), d);
	}

	public double getVPC(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VPC));
	}

	public void setVPD(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VPD), d);
	}

	public double getVPD(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VPD));
	}

	public void setAMO(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, AMO), d);
	}

	public double getAMO(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, AMO));
	}

	public void setCPA(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, CPA), d);
	}

	public double getCPA(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, CPA));
	}

	public void setCPB(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, CPB), d);
	}

	public double getCPB(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, CPB));
	}

	public void setCPC(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, CPC), d);
	}

	public double getCPC(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, CPC));
	}

	public void setCPD(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, CPD), d);
	}

	public double getCPD(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, CPD));
	}

	public void setRHOREF(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, RHOREF), d);
	}

	public double getRHOREF(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, RHOREF));
	}

	public void setTDENRF(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, TDENRF), d);
	}

	public double getTDENRF(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, TDENRF));
	}

	public void setDIFV0(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, DIFV0), d);
	}

	public double getDIFV0(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, DIFV0));
	}

	public void setTDIFRF(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, TDIFRF), d);
	}

	public double getTDIFRF(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, TDIFRF));
	}

	public void setTEXPO(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, TEXPO), d);
	}

	public double getTEXPO(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, TEXPO));
	}

	public void setVLOA(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VLOA), d);
	}

	public double getVLOA(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VLOA));
	}

	public void setVLOB(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VLOB), d);
	}

	public double getVLOB(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VLOB));
	}

	public void setVLOC(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VLOC), d);
	}

	public double getVLOC(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VLOC));
	}

	public void setVLOD(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VLOD), d);
	}

	public double getVLOD(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VLOD));
	}

	public void setVOLCRT(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, VOLCRT), d);
	}

	public double getVOLCRT(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, VOLCRT));
	}

	public void setSOLA(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, SOLA), d);
	}

	public double getSOLA(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, SOLA));
	}

	public void setSOLB(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, SOLB), d);
	}

	public double getSOLB(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, SOLB));
	}

	public void setSOLC(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, SOLC), d);
	}

	public double getSOLC(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, SOLC));
	}

	public void setSOLD(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, SOLD), d);
	}

	public double getSOLD(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, SOLD));
	}

	public void setOCK(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, OCK), d);
	}

	public double getOCK(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, OCK));
	}

	public void setFOX(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, FOX), d);
	}

	public double getFOX(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, FOX));
	}

	public void setALAM(final Attributes a, final VocId vocId, double d) {
		a.add(getCHEMPKey(vocId, ALAM), d);
	}

	public double getALAM(final Attributes a, final VocId vocId) {
		return a.getDouble(getCHEMPKey(vocId, ALAM));
	}
	
	/**
	 * Sets the values of the VOC parameters designated by id based on the
	 * passed VOCFileEntry.
	 */
	public void setVocDataFromFileEntry(final Attributes a, final VocId vocId, final VOCFileEntry v) {
		// The name is not copied from the entry; only the 32 numeric parameters are written.
		setTCRIT(a, vocId, v.getTCRIT());
		setPCRIT(a, vocId, v.getPCRIT());
		setZCRIT(a, vocId, v.getZCRIT());
		setOMEGA(a, vocId, v.getOMEGA());
		setDIPOLM(a, vocId, v.getDIPOLM());
		setTBOIL(a, vocId, v.getTBOIL());
		setVPA(a, vocId, v.getVPA());
		setVPB(a, vocId, v.getVPB());
		setVPC(a, vocId, v.getVPC());
		setVPD(a, vocId, v.getVPD());
		setAMO(a, vocId, v.getAMO());
		setCPA(a, vocId, v.getCPA());
		setCPB(a, vocId, v.getCPB());
		setCPC(a, vocId, v.getCPC());
		setCPD(a, vocId, v.getCPD());
		setRHOREF(a, vocId, v.getRHOREF());
		setTDENRF(a, vocId, v.getTDENRF());
		setDIFV0(a, vocId, v.getDIFV0());
		setTDIFRF(a, vocId, v.getTDIFRF());
		setTEXPO(a, vocId, v.getTEXPO());
		setVLOA(a, vocId, v.getVLOA());
		setVLOB(a, vocId, v.getVLOB());
		setVLOC(a, vocId, v.getVLOC());
		setVLOD(a, vocId, v.getVLOD());
		setVOLCRT(a, vocId, v.getVOLCRT());
		setSOLA(a, vocId, v.getSOLA());
		setSOLB(a, vocId, v.getSOLB());
		setSOLC(a, vocId, v.getSOLC());
		setSOLD(a, vocId, v.getSOLD());
		setOCK(a, vocId, v.getOCK());
		setFOX(a, vocId, v.getFOX());
		setALAM(a, vocId, v.getALAM());
	}
	
	/**
	 * Returns a VOCFileEntry containing the values for VOC parameters given by vocId.
	 */
	public VOCFileEntry getVocFileEntry(final Attributes a, final VocId vocId) {
		// Unlike setVocDataFromFileEntry, the returned entry includes the VOC name.
		VOCFileEntry vEntry = new VOCFileEntry();
		
		vEntry.setName(getVOCName(a, vocId));
		vEntry.setTCRIT(getTCRIT(a, vocId));
		vEntry.setPCRIT(getPCRIT(a, vocId));
		vEntry.setZCRIT(getZCRIT(a, vocId));
		vEntry.setOMEGA(getOMEGA(a, vocId));
		vEntry.setDIPOLM(getDIPOLM(a, vocId));
		vEntry.setTBOIL(getTBOIL(a, vocId));
		vEntry.setVPA(getVPA(a, vocId));
		vEntry.setVPB(getVPB(a, vocId));
		vEntry.setVPC(getVPC(a, vocId));
		vEntry.setVPD(getVPD(a, vocId));
		vEntry.setAMO(getAMO(a, vocId));
		vEntry.setCPA(getCPA(a, vocId));
		vEntry.setCPB(getCPB(a, vocId));
		vEntry.setCPC(getCPC(a, vocId));
		vEntry.setCPD(getCPD(a, vocId));
		vEntry.setRHOREF(getRHOREF(a, vocId));
		vEntry.setTDENRF(getTDENRF(a, vocId));
		vEntry.setDIFV0(getDIFV0(a, vocId));
		vEntry.setTDIFRF(getTDIFRF(a, vocId));
		vEntry.setTEXPO(getTEXPO(a, vocId));
		vEntry.setVLOA(getVLOA(a, vocId));
		vEntry.setVLOB(getVLOB(a, vocId));
		vEntry.setVLOC(getVLOC(a, vocId));
		vEntry.setVLOD(getVLOD(a, vocId));
		vEntry.setVOLCRT(getVOLCRT(a, vocId));
		vEntry.setSOLA(getSOLA(a, vocId));
		vEntry.setSOLB(getSOLB(a, vocId));
		vEntry.setSOLC(getSOLC(a, vocId));
		vEntry.setSOLD(getSOLD(a, vocId));
		vEntry.setOCK(getOCK(a, vocId));
		vEntry.setFOX(getFOX(a, vocId));
		vEntry.setALAM(getALAM(a, vocId));
		
		return vEntry;
	}
	
	/**
	 * VOC mole fractions are keyed by VocId, not component number, so removeVoc does not need to
	 * move them.
	 */
	public void setVOCMolFrac(final Attributes a, final VocId vocId, double d) {
		a.add(getVOCFracKey(vocId), d);
	}
	
	public double getVOCMolFrac(final Attributes a, final VocId vocId) {
		return a.getDouble(getVOCFracKey(vocId));
	}
	
	public void removeVOCMolFrac(final Attributes a, final VocId vocId) {
		a.remove(getVOCFracKey(vocId));
	}
	
	public boolean isDefinedVOCMolFrac(final Attributes a, final VocId vocId) {
		return a.isDefined(getVOCFracKey(vocId));
	}
	
	/**
	 * NCG mole fractions use the NCG id 4 to 11 as the key suffix.
	 */
	public void setNCGMolFrac(final Attributes a, int ncgNum, double d) {
		a.add(getNCGFracKey(ncgNum), d);
	}
	
	public double getNCGMolFrac(final Attributes a, int ncgNum) {
		return a.getDouble(getNCGFracKey(ncgNum));
	}
	
	public void removeNCGMolFrac(final Attributes a, int ncgNum) {
		a.remove(getNCGFracKey(ncgNum));
	}
	
	public boolean isDefinedNCGMolFrac(final Attributes a, int ncgNum) {
		return a.isDefined(getNCGFracKey(ncgNum));
	}
	
	/**
	 * Key is DIFF followed by phase then component with no separator: phase 0, component 3 gives
	 * "TOUGH_TMVOC_DIFFU03".
	 */
	public void setDiffuseFactorSTD(final Attributes a, int comp, int phase, double d) {
		a.add(getDiffKey(phase, comp), d);
	}
	
	public double getDiffuseFactorSTD(final Attributes a, int comp, int phase) {
		return a.getDouble(getDiffKey(phase, comp));
	}
	
	// NCG and VOC diffusion factors are stored under scaled component numbers
	// so that they do not collide with the standard ones or with each other
	public void setDiffuseFactorNCG(final Attributes a, int ncgNum, int phase, double d) {
		// NCG_CO2 in phase 1 is stored under component 70, giving the key suffix "170".
		// NCG_ETHYLENE would get 100, which is VOC id 1's, so it is stored under 105.
		setDiffuseFactorSTD(a, ncgNum == NCG_ETHYLENE ? 105 : ncgNum * 10, phase, d);
	}
	
	public double getDiffuseFactorNCG(final Attributes a, int ncgNum, int phase) {
		// A model saved with ethylene under 100 has no 105 and still reads 100.
		return getDiffuseFactorSTD(a, ncgNum == NCG_ETHYLENE && a.isDefinedHierarchy(getDiffKey(phase, 105))
				? 105 : ncgNum * 10, phase);
	}
	
	/**
	 * VOC factors use id times 100 as the component number: id 2 in phase 1 gives
	 * "TOUGH_TMVOC_DIFFU1200"; like mole fractions they follow the VocId and do not move when VOCs
	 * are renumbered.
	 */
	public void setDiffuseFactorVOC(final Attributes a, final VocId vocId, int phase, double d) {
		setDiffuseFactorSTD(a, vocId.id * 100, phase, d);
	}
	
	public double getDiffuseFactorVOC(final Attributes a, final VocId vocId, int phase) {
		return getDiffuseFactorSTD(a, vocId.id * 100, phase);
	}
	
	/**
	 * Source records use the component number as the suffix, such as "TOUGH_TMVOC_SOURCE12" for
	 * the first VOC.
	 */
	protected String getBCKey(int n) {
		return getKey(SOURCE, n);
	}
	
	/**
	 * The format joins phase and component as decimal digits with nothing between them.
	 */
	protected String getDiffKey(int phase, int comp) {
		return String.format("%s%d%d", DIFF, phase, comp);
	}
	
	protected String getWellKey(int n) {
		return getKey(WELL, n);
	}
	
	public String getVOCFracKey(final VocId vocId) {
		return getKey(VOC_FRAC, vocId.id);
	}
	
	public String getNCGFracKey(int ncgNum) {
		return getKey(NCG_FRAC, ncgNum);
	}
	
	/**
	 * CHEMP values are suffixed with the VocId, not the component number, so they keep their key
	 * when other VOCs are removed.
	 */
	protected String getCHEMPKey(final VocId vocId, final String key) {
		return getKey(key, vocId.id);
	}
	
	/**
	 * Plain concatenation of prefix and decimal number.
	 */
	protected String getKey(final String key, int n) {
		return key + n;
	}
	
	@Override
	public int getID() {
		return EOS_ID;
	}
	
	public static String getName() {
		return "TMVOC";
	}

	@Override
	public String getEOSName() {
		return getName();
	}

	@Override
	public String getOutfileName() {
		return "";
	}
	
	/**
	 * No reaction object is held: the getter returns null and the setter discards its argument.
	 */
	@Override
	public IT2React getT2React() {
		return null;
	}
	
	@Override
	public void setT2React(final IT2React tr) {
	}

	@Override
	public SavePanel getOptionsPanel(final Attributes a) {
		return new TMVOCOptionsPanel(a, this);
	}
	
	@Override
	public SavePanel getICPanel(final REPFactory eosf) {
		return new ICCellPanelTMVOC(eosf);
	}
	
	/**
	 * The cell factory is built from ToughDoc.getToughDoc() rather than a document passed in.
	 */
	@Override
	public SavePanel getICCellPanel(final List<ICell> ids) {
		return getICPanel(new REPCellFactory(ToughDoc.getToughDoc(), ids));
	}
	
	@Override
	public SSPanel getSSPanel(final REPFactory eosf, final ToughDoc td) {
		return new TMVOCSSPanelTough(eosf, td);
	}
	
	/**
	 * The factory uses ToughDoc.getToughDoc() while td is handed to the panel.
	 */
	@Override
	public SSPanel getSSCellPanel(final List<ICell> ids, final ToughDoc td) {
		return getSSPanel(new REPCellFactory(ToughDoc.getToughDoc(), ids), td);
	}
	
	@Override
	public SSPanel getSSWellPanel(final Attributes a, final ToughDoc td) {
		return getSSPanel(new REPWellFactory(this, a), td);
	}
	
	@Override
	public AICGlobalPanel getICGlobalPanel(final Attributes a) {
		return new ICGlobalPanelTMVOC(a, this);
	}
	
	@Override
	public int getNumBCTypes() {
		// Component-numbered types run up to 11 for the NCGs and then one per VOC: with two VOCs
		// this gives 14.
		return VOC_BEGIN_INDEX + this.getNumVOCs();
	}
	
	@Override
	public int getNumWellTypes() {
		// Gives 3, one less than WELL_NUM.
		return WELL_NUM - 1; 
	}
	
	@Override
	public int[] getInjectionIndicies() {
		// Only the water source type is treated as injection.
		return new int[]{SS_WATER};
	}
	
	@Override
	public int[] getWellInjectionIndicies() {
		return null;
	}
	
	@Override
	public int parseType(final String str) {
    	// Matching ignores case and surrounding spaces: " com1 " becomes "COM1" and gives
    	// SS_WATER; any string not listed, such as "CO12", falls back to SS_HEAT.
    	String strTrim = str.toUpperCase().trim();
    	if (strTrim.equals("HEAT"))
    		return SS_HEAT;
    	else if (strTrim.equals("MASS"))
    		return SS_MASS;
    	else if (strTrim.equals("DELV"))
    		return SS_DELV;
    	else if (strTrim.equals("COM1") || strTrim.equals("WATE"))
    		return SS_WATER;
    	else 
    		return SS_HEAT;
	}
	
	@Override
	public int parseWellType(final String str) {
		// Well types share the source type values, so the same parsing applies.
		return parseType(str);
	}
	
	public String getStringForNCG(final int in) {
		// Display names for NCG ids; ids outside 4 to 11 give an empty string.
		switch(in) {
		case NCG_AIR:
			return "Air";
		case NCG_O2:
			return "Oxygen";
		case NCG_N2:
			return "Nitrogen";
		case NCG_CO2:
			return "Carbon Dioxide";
		case NCG_CH4:
			return "Methane";
		case NCG_ETHANE:
			return "Ethane";
		case NCG_ETHYLENE:
			return "Ethylene";
		case NCG_ACETYLENE:
			return "Acetylene";
		default:
			return "";
		}
	}
	@Override
	public String decodeType(final int type) {
    	// Fixed names cover 0 to 3, then the number is appended so the result stays four
    	// characters for 4 to 99: 5 gives "COM5", 12 gives "CO12"; 100 and above give null.
    	switch (type) {
    	case SS_HEAT:
    		return "HEAT";
    	case SS_MASS:
    		return "MASS";
    	case SS_DELV:
    		return "DELV";
    	case SS_WATER:
    		return "COM1";
    	default:
    		if (type < 10) {
    			return "COM" + type;
    		}
    		else if (type < 100) {
    			return "CO" + type;
    		}
    		return null;
    	}
	}
	
	@Override
	public String decodeWellType(final int type) {
    	// Same mapping as decodeType, since well and source type values coincide.
    	switch (type) {
		case WELL_HEAT:
			return "HEAT";
		case WELL_MASS:
			return "MASS";
		case WELL_DELV:
			return "DELV";
		case WELL_WATER:
			return "COM1";
		default:
    		if (type < 10) {
    			return "COM" + type;
    		}
    		else if (type < 100) {
    			return "CO" + type;
    		}
    		return null;
		}
	}
	
	/**
	 * 
	 * @param str VOC name to grab VOC comp for
	 * @param eos not used; the VOCs of this instance are searched
	 * @return the component number of the VOC specified by str passed
	 */
	public int getVOCCompNum(final String str, final TMVOC eos, final Attributes a) {
		// Names are compared exactly and case-sensitively; the first matching VOC in component
		// order wins, and -1 means no active VOC has that name.
		int numVOCs = getNumVOCs();
		// loop through VOCs, check the names of the active VOCs; if the given string
		// matches, return VOC component number
		for (int i = 0; i < numVOCs; i++) {
			if (getVOCName(a, getActiveID(i)).equals(str)) {
				return getVOCCompNum(getActiveID(i));
			}
		}
		// return no found case
		return -1;
	}
	
	/**
	 * Returns an array of the VOCs present in the given TMVOC instance,
	 *  count = total VOCs present
	 * 
	 * @param eos	The TMVOC instance invoked during the method call
	 */
	public static String[] getVOCs(final TMVOC eos, final Attributes a) {
		// Names come back in component order, index n for component VOC_BEGIN_INDEX + n.
		String[] vocArr = new String[eos.getNumVOCs()];

		// add the name of each VOC to the array to be returned
		for (int i = 0; i < vocArr.length; i++) {
			VocId activeID = eos.getActiveID(i);
			vocArr[i] = eos.getVOCName(a, activeID); 
		}
		
		return vocArr;
	}
	
	/**
	 * Returns array of every active NCG candidate as a String appropriate
	 * for display
	 * 
	 * @param eos	TMVOC object invoked during the method call
	 */
	public static String[] getNCGs(final TMVOC eos, final Attributes a) {
		// Display names in ascending NCG id order, sized from the instance bitmask.
		String[] ncgNames = new String[eos.getNumNCGs()];
		
		int k = 0;
		for (int i = NCG_AIR; i <= VOC_BEGIN_INDEX - 1; i++) {
			// only get active NCGs
			if (eos.getNCGActive(a, i)) {
				ncgNames[k] = eos.getStringForNCG(i);
				k++;
			}
		}
		
		return ncgNames;
	}
	
	/**
	 * The vector is laid out as pressure first and temperature last; the values between depend on
	 * the stored variable format, which must be set before the call.
	 */
	@Override
	public boolean setState(final Attributes a, final double[] v) {
		boolean isSuccess = true;
		
		// A length other than NCGs plus VOCs plus 2 returns false before anything is written.
		int n = v.length;
		// Verify state is valid
		if(n != getNumStateVars()) {
			isSuccess = false;
			return isSuccess;
		}
		
		// set pres
		setP(a, new ValueConst(v[0]));
			
		//set temp
		setT(a, new ValueConst(v[n-1]));
		
		// set the sats
		switch(getVarFormat(a)) {
		// Single-phase formats set no saturation; two-phase formats take one saturation from
		// v[n-2], and three-phase also takes gas saturation from v[1]; an unknown format sets only
		// pressure and temperature.
		case GAS_ONLY:
			break;
		case WATER_ONLY:
			break;
		case NAPL_ONLY:
			break;
		case GAS_WATER:
			setSw(a, new ValueConst(v[n-2]));
			break;
		case GAS_NAPL:
			setSn(a, new ValueConst(v[n-2]));
			break;
		case WATER_NAPL:
			setSw(a, new ValueConst(v[n-2]));
			break;
		case THREE_PHASE:
			setSg(a, new ValueConst(v[1]));
			setSw(a, new ValueConst(v[n-2]));
			break;
				
		default:
			break;
		}
		
		// set the mole fractions
		switch(getVarFormat(a)) {
		// Single phase: VOC fractions start at v[1] in component order, then one value per active
		// NCG in ascending id; with one VOC and air, v = [P, VOC, air, T].
		case GAS_ONLY:
		case WATER_ONLY:
		case NAPL_ONLY:
		{
			// Set VOC data present globally
			for (int i = 0; i < getNumVOCs(); i++) { 
				setVOCMolFrac(a, getActiveID(i), v[i + 1]);
			}
			// Set NCG data present (in ascending order)
			int ncgTot = getNumNCGs();
			int ncgNum = 0;
			for (int i = NCG_AIR; i <= VOC_BEGIN_INDEX - 1 && ncgNum < ncgTot; i++) {
				if (getNCGActive(a, i)) {
					setNCGMolFrac(a, i, v[getNumVOCs() + 1 + ncgNum]);
					ncgNum++;
				}
			}
		}
		break;
		// Two-phase: v[n-2] holds the saturation, so one NCG fewer is read; with two VOCs and two
		// NCGs, v = [P, VOC0, VOC1, NCG, S, T].
		case GAS_WATER:
		case GAS_NAPL:
		case WATER_NAPL:
		{
			// Set VOC data present globally
			for (int i = 0; i < getNumVOCs(); i++) { 
				setVOCMolFrac(a, getActiveID(i), v[i + 1]);
			}
			// Set NCG data present (in ascending order)
			int ncgTot = getNumNCGs();
			int ncgNum = 0;
			for (int i = NCG_AIR; i <= VOC_BEGIN_INDEX - 1 && ncgNum < ncgTot - 1; i++) {
				if (getNCGActive(a, i)) {
					setNCGMolFrac(a, i, v[getNumVOCs() + 1 + ncgNum]);
					ncgNum++;
				}
			}
		}
		break;
		// Three-phase: v[1] holds gas saturation, so the first VOC is skipped and one NCG fewer is
		// read; with two VOCs and two NCGs, v = [P, Sg, VOC1, NCG, Sw, T].
		case THREE_PHASE:
		{
			// Set VOC data present globally (skipping lead)
			for (int i = 1; i < getNumVOCs(); i++) { 
				setVOCMolFrac(a, getActiveID(i), v[i + 1]);
			}
			// Set NCG data present (in ascending order)
			int ncgTot = getNumNCGs();
			int ncgNum = 0;
			for (int i = NCG_AIR; i <= VOC_BEGIN_INDEX - 1 && ncgNum < ncgTot - 1; i++) {
				if (getNCGActive(a, i)){
					setNCGMolFrac(a, i, v[getNumVOCs() + 1 + ncgNum]);
					ncgNum++;
				}
			}
		}
		break;
		}		
		
		return isSuccess;
	}

	@Override
	public boolean isSupported(final Attributes a, final String key) {
		if ( key.equals("TOUGH_FE12") )  return false;
		if ( key.equals("TOUGH_FE24") )  return false;
		if ( key.equals("TOUGH_DELIVERABILITY_START") )  return false;		
		
		return true;
	}
	
	private String[] getVarFormatNames() {
		return s_formatNames;
	}
	@Override
	public int getNumVarFormats() {
		return getVarFormatNames().length;
	}

	/**
	 * The format name and its index are combined by EOSUtil.getVarFormatName.
	 */
	@Override
	public String getVarFormatName(int n) {
		return EOSUtil.getVarFormatName(getVarFormatNames()[n], n);
	}

	@Override
	public int getNumStateVars() {
		// Pressure and temperature plus one slot per NCG and per VOC: air with one VOC gives 4,
		// the size setState checks and importINCON reads.
		return getNumNCGs() + getNumVOCs() + 2;
	}

	@Override
	public Value getStateVar(final Attributes a, int n) {
		// Thrown through the inner UnsupportedOperation class, whose message adds a fixed suffix.
		throw new UnsupportedOperation("getStateVar(Attributes a, int n)");
	}

	@Override
	public void setMode(int mode) {
		throw new UnsupportedOperation("setMode(int mode)");
	}

	@Override
	public int getMode() {
		// A fixed -1 is returned because setMode always throws.
		return -1;
	}

	@Override
	public boolean setDiffuseFactor(int comp, int phase, double val) {
		throw new UnsupportedOperation("setDiffuseFactor(int comp, int phase, double val)");
	}

	@Override
	public double getDiffuseFactor(int comp, int phase) {
		throw new UnsupportedOperation("getDiffuseFactor(int comp, int phase)");
	}

	@Override
	public boolean isVarEnabled(int eosVarFormat, int element, int n) {
		// Each case mirrors the saturations setState assigns: gas saturation only in three-phase,
		// water saturation in gas-water, water-NAPL and three-phase, NAPL saturation only in
		// gas-NAPL; the element argument is not consulted.
		switch (n) {
		case PRESSURE:
			return true;
		case TEMP:
			return true;
		case GAS_SAT:
			return eosVarFormat == THREE_PHASE;
		case WAT_SAT:
			return (eosVarFormat == GAS_WATER) || (eosVarFormat == WATER_NAPL) ||(eosVarFormat == THREE_PHASE);
		case NAPL_SAT:
			return (eosVarFormat == GAS_NAPL);
		default:
			return false;
		}
	}

	@Override
	public String []getKDATAOptions() {
		// The order of these four labels is their option index.
		return new String[]{"TMVOC Concentrations in Phases", "Fluxes and Velocities", 
				"Relative Permeability, Viscosity, and Enthalpies (TOUGH2 only)",
				"Primary Variables (TOUGH2 only)"};
	}
	
	@Override
	public void writeChemp(ToughDoc td, Writer out) {
	// gather attributes from supplied ToughDoc
		final Attributes attr = td.getDefaultAttributes();
		final PrintWriter pw = new PrintWriter(out);
		final String HDR = "CHEMP";
	// write header
		pw.println(HDR + "----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
	// write each active VOC's parameters to CHEMP
		final int NUM_VOCS = getNumVOCs();
		// The VOC count is written on its own line; with zero VOCs the record ends after this
		// line.
		IOUtil.writeInt5(pw, NUM_VOCS);

		pw.println();
		
		if (NUM_VOCS == 0)
			return;
		
		for (int n = 0; n < NUM_VOCS; n++) {
			final VocId vocId = getActiveID(n);
			
			// Each VOC takes eight lines: its name, then groups of 5, 5, 5, 5, 5, 4 and 3
			// parameters, in the same order addVOC creates them.
			IOUtil.writeString20(pw, getVOCName(attr, vocId));
			pw.println();
			
			IOUtil.writeDouble10(pw, getTCRIT(attr, vocId));
			IOUtil.writeDouble10(pw, getPCRIT(attr, vocId));
			IOUtil.writeDouble10(pw, getZCRIT(attr, vocId));
			IOUtil.writeDouble10(pw, getOMEGA(attr, vocId));
			IOUtil.writeDouble10(pw, getDIPOLM(attr, vocId));
			pw.println();
		
			IOUtil.writeDouble10(pw, getTBOIL(attr, vocId));
			IOUtil.writeDouble10(pw, getVPA(attr, vocId));
			IOUtil.writeDouble10(pw, getVPB(attr, vocId));
			IOUtil.writeDouble10(pw, getVPC(attr, vocId));
			IOUtil.writeDouble10(pw, getVPD(attr, vocId));
			pw.println();
			
			IOUtil.writeDouble10(pw, getAMO(attr, vocId));
			IOUtil.writeDouble10(pw, getCPA(attr, vocId));
			IOUtil.writeDouble10(pw, getCPB(attr, vocId));
			IOUtil.writeDouble10(pw, getCPC(attr, vocId));
			IOUtil.writeDouble10(pw, getCPD(attr, vocId));
			pw.println();
		
			IOUtil.writeDouble10(pw, getRHOREF(attr, vocId));
			IOUtil.writeDouble10(pw, getTDENRF(attr, vocId));
			IOUtil.writeDouble10(pw, getDIFV0(attr, vocId));
			IOUtil.writeDouble10(pw, getTDIFRF(attr, vocId));
			IOUtil.writeDouble10(pw, getTEXPO(attr, vocId));
			pw.println();
			
			IOUtil.writeDouble10(pw, getVLOA(attr, vocId));
			IOUtil.writeDouble10(pw, getVLOB(attr, vocId));
			IOUtil.writeDouble10(pw, getVLOC(attr, vocId));
			IOUtil.writeDouble10(pw, getVLOD(attr, vocId));
			IOUtil.writeDouble10(pw, getVOLCRT(attr, vocId));
			pw.println();
		
			IOUtil.writeDouble10(pw, getSOLA(attr, vocId));
			IOUtil.writeDouble10(pw, getSOLB(attr, vocId));
			IOUtil.writeDouble10(pw, getSOLC(attr, vocId));
			IOUtil.writeDouble10(pw, getSOLD(attr, vocId));
			pw.println();
		
			IOUtil.writeDouble10(pw, getOCK(attr, vocId));
			IOUtil.writeDouble10(pw, getFOX(attr, vocId));
			IOUtil.writeDouble10(pw, getALAM(attr, vocId));
			pw.println();
		}
	}
	
	@Override
	public void writeNCGas(ToughDoc td, Writer out) {
	// gather attributes from supplied ToughDoc
		final Attributes attr = td.getDefaultAttributes();
		final PrintWriter pw = new PrintWriter(out);
		final String HDR = "NCGAS";
	// write header
		pw.println(HDR + "----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
	// write each active NCG's name to NCGAS
		IOUtil.writeInt5(pw, getNumNCGs());
		pw.println();
		// One line with the count, then one name per active NCG in ascending id, so the count and
		// the names come from the same bitmask.
		for (int i = NCG_AIR; i <= NCG_ACETYLENE; i++)
			if (this.getNCGActive(attr, i)){
				IOUtil.writeString10(pw, getNCGName(i));
				pw.println();
			}
	}
	
	public void writeSelec(ToughDoc td, Writer out) {
	// gather attributes from supplied ToughDoc
		final Attributes attr = td.getDefaultAttributes();
		final PrintWriter pw = new PrintWriter(out);
		final String HDR = "SELEC";
	// write header
		pw.println(HDR + "----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		// IE1, IE2 and IE3 go on one line, followed by an empty line.
		IOUtil.writeInt5(pw, this.getIE1(attr));
		// This local IE2 shadows the key constant IE2 within the method; a stored 0 is written as
		// 1 and any other value unchanged.
		int IE2 = this.getIE2(attr);
		IOUtil.writeInt5(pw, (IE2 != 0) ? IE2 : 1);
		IOUtil.writeInt5(pw, this.getIE3(attr));
		pw.println();
		pw.println();
	}
	
	@Override
	public SelecRecord createSelecRecord(ToughDoc td) {
		final Attributes a = td.getDefaultAttributes();
		
		final SelecRecord selec = new SelecRecord();
		
		selec.addIERecord(1, getIE1(a));
		
		int IE2 = getIE2(a);
		// Same 0-to-1 substitution as writeSelec, so the written record and this object agree.
		selec.addIERecord(2, (IE2 != 0) ? IE2 : 1);
		
		selec.addIERecord(3, getIE3(a));
		
		return selec;
	}
	
	@Override
	public void writeHydrate(ToughDoc td, Writer out) {
	}
	
	@Override
	public void importINCON(final ToughDoc td, final IMesh mesh, final BufferedReader reader)
			throws IOException {
		// Lines are ignored until an "INCON" header is seen and again after a "+++" line until the
		// next header.
		boolean lookingForEntry = true;

		Integer ELEM = null;

		// The vector length is fixed from the current NCG and VOC sets before reading, so those
		// sets must match the file.
		int A = getNumStateVars();
		
		// Four values per line are assumed: ceil(A / 4), so A = 6 gives 2 lines.
		int numLines = A / 4;
		if (A % 4 != 0)
			numLines += 1;
		
		// state vector
		final double[] av = new double[A];
		
	// read each INCON entry and store its state vector
		while (reader.ready()) {
			String data = reader.readLine();
			// discard headers
			if (data != null && data.regionMatches(0, "INCON", 0, 5)) {
				lookingForEntry = false;
				// The line after the header is read at once and processed as the first entry.
				data = reader.readLine();
			}
			else if (data != null && data.regionMatches(0, "+++", 0, 3)) {
				lookingForEntry = true;
			}
			
			// "+++" lines and any lines after them fall through to here and are skipped.
			if ( lookingForEntry )  continue;

			if (data == null || data.trim().equals("")) 
				continue;
			
			try {
				// parse element
				final boolean is_normal = (data.charAt(7) == ' ');
				// A space at character 7 marks a five-character element name; otherwise the first
				// eight characters form the name.
				final int i = is_normal ? 5 : 8;
				final String in = data.substring(0, i);
				ELEM = ParseUtil.parseELEM(td.getMesh().getEncoder(), in);

				// parse variable format
				final Integer f = Integer.valueOf(data.substring(31, 32), 10);
				
				// read state vector
				// iterate over proper # of lines
				int s = 0;
				StringTokenizer tk;
				String str;
				for (int k = 0; k < numLines; k++) {
					
					// advance a line
					str = reader.readLine();
					// Tokenize that line
					tk = new StringTokenizer(str, " ", false);
				
					// try to populate values
					for (int n = 0; tk.hasMoreTokens() && n < A; n++) {
						// Values are read in file order across all the state lines into av; s
						// keeps counting from one line to the next.
						av[s++] = ParseUtil.parseDouble(tk.nextToken());
					}
					
				}
				
				// The cell is looked up through the document using the parsed element.
				Attributes a = td.getAttributes(td.getCell(ELEM));
				
				// put the state vector into attributes
				setVarFormat(a, f.intValue() - 1); // file format index is 1-based
				// The single digit at character 31 is the 1-based format, so '4' stores GAS_WATER
				// (3); it is stored first because setState reads it, and setState wraps each value
				// in a new ValueConst, so av can be reused for the next entry.
				setState(a, av);
				
			} catch (final NumberFormatException e) {
				// Only NumberFormatException is caught; the error is printed and reading continues
				// with the next line.
				e.printStackTrace();
				continue;
			}
		}
	}
	
	// Identifier of an active VOC component
	public final static class VocId {
		/**
		 * Immutable id of an active VOC; equality and hashing use only this value, so separate
		 * instances with the same id act as the same map key.
		 */
		private final int id;
		
		public VocId(final int id) {
			this.id = id;
		}
		
		@Override
		public int hashCode() {
			// Equal ids give equal hashes and different ids give different hashes.
			return id + 5;
		}
		
		@Override
		public boolean equals(final Object o) {
			return o != null &&
					o instanceof VocId &&
					((VocId) o).id == id;
		}
		
		@Override
		public String toString() {
			return "VocId[" + "id=" + id + "]";
		}
	}
	
	// Thrown for operations that TMVOC does not support
	public class UnsupportedOperation extends RuntimeException {
		/**
		 * This is an inner (non-static) class, so instances are created from TMVOC methods; the
		 * message becomes, for example, "setMode(int mode) operation not supported in TMVOC".
		 */
		public UnsupportedOperation(final String s) {
			super(s + " operation not supported in TMVOC");
		}
	}
}
