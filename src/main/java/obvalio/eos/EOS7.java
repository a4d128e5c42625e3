/*
 * Describes an equation-of-state option for water, brine and optional air. An integer mode sets
 * whether air is on, whether the model is isothermal and whether diffusion is on, and getNK,
 * getNEQ and getNB derive their counts from getMode. Cell state is stored as logical variables in
 * an Attributes object. Its variable format, single- or two-phase, decides which variable fills
 * the third primary slot. The brine-property choice in d_SELEC2Mode drives both the SelecRecord
 * and the text block written by writeSelec, and source and well type codes map to and from
 * four-letter keywords.
 */
package obvalio.eos;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

public class EOS7 extends AbstractEOS {
	private static final long serialVersionUID = 1L;

	public static final int EOS_ID		=5;

	/**
	 * Logical variable ids start at 1 and are shared by the defaults, names, units and the slot
	 * tables in getLogicalIndexForStateVar.
	 */
	public static final int VAR_P		=1;
	public static final int VAR_T		=2;
	public static final int VAR_SG		=3;
	public static final int VAR_BRINE	=4;
	public static final int VAR_AIR		=5;

	/**
	 * In these values bit 0 marks nonisothermal, bit 1 marks no air and bit 2 marks diffusion, so
	 * for example 5 is air, nonisothermal, with diffusion.
	 */
	public static final int MODE_AIR_ISOTHERMAL				=0;
	public static final int MODE_AIR_NONISOTHERMAL			=1;
	public static final int MODE_NOAIR_ISOTHERMAL			=2;
	public static final int MODE_NOAIR_NONISOTHERMAL		=3;
	public static final int MODE_AIR_ISOTHERMAL_DIFF		=4;
	public static final int MODE_AIR_NONISOTHERMAL_DIFF		=5;
	public static final int MODE_NOAIR_ISOTHERMAL_DIFF		=6;
	public static final int MODE_NOAIR_NONISOTHERMAL_DIFF	=7;

	/**
	 * A format is an index into the name array for the current mode; with air disabled only index
	 * 0 exists.
	 */
	public static final int FORMAT_SINGLE_PHASE				=0;
	public static final int FORMAT_TWO_PHASE				=1;
	/**
	 * The two-phase label shows the third value as Sg+10, the same encoding setState decodes.
	 */
	private static final String[] s_airFormatNames = {
		"Single-Phase (P, Xb, X, T)",			//SINGLE PHASE
		"Two-Phase (Pg, Xb, Sg+10, T)",			//TWO PHASE
	};
	private static final String[] s_nonAirFormatNames = {
		"Single-Phase (P, Xb, T)",	//SINGLE PHASE
	};


	/**
	 * Read by createSelecRecord and writeSelec to decide which brine values, if any, are emitted.
	 */
	public static final int SELEC2_DEFAULT		=0;
	public static final int SELEC2_WATER		=1;
	public static final int SELEC2_USER_DEFINED	=2;


	/**
	 * Source type ids run 0..6, and SS_NUM is their count as reported by getNumBCTypes; parseType
	 * and decodeType convert them to and from keywords.
	 */
	public static final int SS_HEAT		=0;
	public static final int SS_MASS		=1;
	public static final int SS_DELV		=2;
	public static final int SS_WATER	=3;
	public static final int SS_BRINE	=4;
	public static final int SS_AIR		=5;
	public static final int SS_FILE		=6;
	public static final int SS_NUM		=7;

	/**
	 * Well types have no heat entry, so their ids differ from the matching SS_ ids by one.
	 */
	public static final int WELL_MASS	=0;
	public static final int WELL_DELV	=1;
	public static final int WELL_WATER	=2;
	public static final int WELL_BRINE	=3;
	public static final int WELL_AIR	=4;
	public static final int WELL_NUM	=5;

	
	/**
	 * Three components (water, brine, air) and two phases are the upper bounds passed to the
	 * superclass.
	 */
	private static final int	MAX_NK=3;
	private static final int	MAX_NPH=2;

	
	private int d_SELEC2Mode;
	
	/**
	 * A new instance starts with air enabled, isothermal, without diffusion, and with default
	 * brine properties.
	 */
	public EOS7() {
		super(MAX_NK, MAX_NPH);
		setMode(MODE_AIR_ISOTHERMAL);
		setBrineProps(SELEC2_DEFAULT);
	}
	
	public static EOS7 createEOS7()	{	return new EOS7();	}
	
	public int[] getLogicalVariables() {
		return new int[] {VAR_P, VAR_T, VAR_SG, VAR_BRINE, VAR_AIR};
	}
	public String getDescription() {
		if (airEnabled(getMode()))
			return "EOS7: Water, Brine, and Air";
		else
			return "EOS7: Water and Brine";
	}

	/**
	 * The format is set before the values, and all five logical variables get defaults, including
	 * the one the chosen format leaves unused.
	 */
	public void initAllVars(Attributes attr) {
		setVarFormat(attr, FORMAT_SINGLE_PHASE);
		initLogicalVar(attr, VAR_P,		getDefaultLogicalVar(VAR_P)		);
		initLogicalVar(attr, VAR_T,		getDefaultLogicalVar(VAR_T)		);
		initLogicalVar(attr, VAR_SG,	getDefaultLogicalVar(VAR_SG)	);
		initLogicalVar(attr, VAR_BRINE,	getDefaultLogicalVar(VAR_BRINE)	);
		initLogicalVar(attr, VAR_AIR,	getDefaultLogicalVar(VAR_AIR)	);
	}
	
	/**
	 * Pressure defaults to 101300.0 and temperature to 25.0, and the saturation and mass fractions
	 * default to 0; an unknown id trips the assert, or returns null when assertions are off.
	 */
	public Value getDefaultLogicalVar(int var) {
		switch (var) {
			case VAR_P:		return new ValueConst(101300.0);
			case VAR_T:		return new ValueConst(25.0);
			case VAR_SG:	return new ValueConst(0.0);
			case VAR_BRINE:	return new ValueConst(0.0);
			case VAR_AIR:	return new ValueConst(0.0);
			default:
				assert false;
				return null;
		}
	}
	// the third value selects the format: 0..1 is the air mass fraction, 10..11 is Sg+10
	public boolean setState(Attributes attr, double[] state) {
		// Four values are read as P, Xb, third value, T. For example, {1e5, 0.1, 10.3, 20} selects
		// two-phase with Sg 0.3. A third value such as 5.0, outside both ranges, falls through to
		// return false with attr unchanged.
		if (state.length==4) {
			double p=state[0], brine=state[1]; double air=state[2]; double temp=state[3];
			if (air>=0.0 && air<=1.0) {
				setVarFormat(attr, FORMAT_SINGLE_PHASE);
				setLogicalVar(attr, VAR_P,		new ValueConst(p) );
				setLogicalVar(attr, VAR_BRINE,	new ValueConst(brine) );
				setLogicalVar(attr, VAR_AIR,	new ValueConst(air) );
				setLogicalVar(attr, VAR_T,		new ValueConst(temp) );
				return true;
			} else if (air>=10.0 && air<=11.0) {
				setVarFormat(attr, FORMAT_TWO_PHASE);
				setLogicalVar(attr, VAR_P ,		new ValueConst(p) );
				setLogicalVar(attr, VAR_BRINE,	new ValueConst(brine) );
				setLogicalVar(attr, VAR_SG,		new ValueConst(air-10.0) );
				setLogicalVar(attr, VAR_T,		new ValueConst(temp) );
				return true;
			}
		} else if (state.length==3) {
			double p=state[0], brine=state[1]; double temp=state[2];
			setVarFormat(attr, FORMAT_SINGLE_PHASE);
			setLogicalVar(attr, VAR_P,		new ValueConst(p) );
			setLogicalVar(attr, VAR_BRINE,	new ValueConst(brine) );
			setLogicalVar(attr, VAR_T,		new ValueConst(temp) );
			return true;
		}
		return false;
	}

	public String getLogicalVarName(int var) {
		switch (var) {
			case VAR_P:		return "Pressure";
			case VAR_T:		return "Temperature";
			case VAR_SG:	return "Gas Saturation";
			case VAR_BRINE:	return "Brine Mass Fraction";
			case VAR_AIR:	return "Air Mass Fraction";
			default:
				assert false;
				return "";
		}
	}
	
	/**
	 * Only pressure and temperature carry units; the saturation and both mass fractions get an
	 * empty UnitInfo.
	 */
	public UnitInfo getLogicalVarUnit(int var) {
		switch (var) {
			case VAR_P:		return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_T:		return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
			case VAR_SG:
			case VAR_BRINE:
			case VAR_AIR:
				break;
			default:
				break;
		}
		return new UnitInfo();
	}

	/**
	 * Returns 4 when air is enabled (NK 3) and 3 otherwise, one less than the length of the
	 * matching slot table in getLogicalIndexForStateVar.
	 */
	public int getNumStateVars() {
		return (getNK()==MAX_NK ? 4 : 3);
	}
	public Value getStateVar(Attributes attr, int var) {
		// In two-phase format, Sg is passed through offsetVal with 10.0 and 1.0, matching the +10
		// shift that setState removes on input.
		if (var==VAR_SG && getVarFormat(attr)==FORMAT_TWO_PHASE)
			return offsetVal(super.getStateVar(attr, var), 10.0, 1.0);
		else
			return super.getStateVar(attr, var);
	}

	/**
	 * Component indices are 1-based; 0 or anything above 3 yields an empty string.
	 */
	public String getComponentName(int i) {
		switch (i) {
			case 1: return "Water";
			case 2: return "Brine";
			case 3: return "Air";
			default:
				return "";
		}
	}

	public int getNK() {
		switch (getMode()) {
			case MODE_NOAIR_ISOTHERMAL:
			case MODE_NOAIR_NONISOTHERMAL:
			case MODE_NOAIR_ISOTHERMAL_DIFF:
			case MODE_NOAIR_NONISOTHERMAL_DIFF:
				return 2;
				
			case MODE_AIR_ISOTHERMAL:
			case MODE_AIR_NONISOTHERMAL:
			case MODE_AIR_ISOTHERMAL_DIFF:
			case MODE_AIR_NONISOTHERMAL_DIFF:
				return 3;

			default:
				assert false;
				return -1;
		}
	}
	public int getMaxNK() {
		return MAX_NK;
	}

	/**
	 * The equation count is NK plus one for nonisothermal modes: no-air isothermal gives 2, no-air
	 * nonisothermal 3, air isothermal 3 and air nonisothermal 4.
	 */
	public int getNEQ() {
		switch (getMode()) {
			case MODE_NOAIR_ISOTHERMAL:
			case MODE_NOAIR_ISOTHERMAL_DIFF:
				return 2;

			case MODE_AIR_ISOTHERMAL:
			case MODE_NOAIR_NONISOTHERMAL:
			case MODE_AIR_ISOTHERMAL_DIFF:
			case MODE_NOAIR_NONISOTHERMAL_DIFF:
				return 3;

			case MODE_AIR_NONISOTHERMAL:
			case MODE_AIR_NONISOTHERMAL_DIFF:
				return 4;

			default:
				assert false;
				return -1;
		}
	}
	/**
	 * The phase count stays at 2 whatever the mode.
	 */
	public int getNPH() {
		return getMaxNPH();
	}
	public int getMaxNPH() {
		return MAX_NPH;
	}
	/**
	 * Diffusion modes give 8 and the others 6; getMolDiffusion depends on exactly this split.
	 */
	public int getNB() {
		switch (getMode()) {
			default:
				assert false;
				return -1;

			case MODE_NOAIR_ISOTHERMAL:
			case MODE_NOAIR_NONISOTHERMAL:
				return 6;
					
			case MODE_AIR_ISOTHERMAL:
			case MODE_AIR_NONISOTHERMAL:
				return 6;
			
			case MODE_NOAIR_ISOTHERMAL_DIFF:
			case MODE_NOAIR_NONISOTHERMAL_DIFF:
				return 8;
					
			case MODE_AIR_ISOTHERMAL_DIFF:
			case MODE_AIR_NONISOTHERMAL_DIFF:
				return 8;
		}
	}
	public boolean getMolDiffusion() {
		return (getNB()==8);
	}
	/**
	 * Slots are 1-based, and entry 0 of each table is a -1 placeholder. Valid slots run
	 * 1..getNumStateVars(). Slot 3 maps to VAR_SG in air two-phase, to VAR_AIR in air single-phase
	 * and to VAR_T without air.
	 */
	public int getLogicalIndexForStateVar(Attributes attr, int stateIdx) {
		assert 0<stateIdx;
		
		int[] nokst 		 = new int[] {-1, VAR_P, VAR_BRINE, VAR_AIR, VAR_T};
		int[] okSgPhase		 = new int[] {-1, VAR_P, VAR_BRINE, VAR_SG,  VAR_T};
		int[] noAirStateVars = new int[] {-1, VAR_P, VAR_BRINE, VAR_T};
		
		if (!airEnabled(getMode()))
			return noAirStateVars[stateIdx];
		else if (getVarFormat(attr)==FORMAT_SINGLE_PHASE)
			return nokst[stateIdx];
		else if (getVarFormat(attr)==FORMAT_TWO_PHASE)
			return okSgPhase[stateIdx];
		else
			assert false;

		return -1;
	}

	public void setBrineProps(int propsMode)	{	d_SELEC2Mode=propsMode;	}
	public int getBrineProps()					{	return d_SELEC2Mode;	}

	/**
	 * Values come from the document's default attributes. Groups 2 and 3 hold the reference
	 * pressure, temperature and density, then the three viscosity coefficients. Water mode stores
	 * only -1.0 at (2,1), and default mode leaves the record empty.
	 */
	public SelecRecord createSelecRecord(ToughDoc doc) {
		Attributes attr=doc.getDefaultAttributes();

		SelecRecord r=new SelecRecord();

		if (getBrineProps()==SELEC2_WATER) {
			r.addFERecord(2, 1, -1.0);
		} else if (getBrineProps()==SELEC2_USER_DEFINED) {
			r.addFERecord(2, 1, attr.getDouble("TOUGH_P0").doubleValue());
			r.addFERecord(2, 2, attr.getDouble("TOUGH_T0").doubleValue());
			r.addFERecord(2, 3, attr.getDouble("TOUGH_BDENS").doubleValue());
	
			r.addFERecord(3, 1, attr.getDouble("TOUGH_V1").doubleValue());
			r.addFERecord(3, 2, attr.getDouble("TOUGH_V2").doubleValue());
			r.addFERecord(3, 3, attr.getDouble("TOUGH_V3").doubleValue());
		}
		return r;
	}

	/**
	 * After the header comes a line holding the integer 2, then two data lines that are blank in
	 * default mode, then a closing blank line. The groups are the same ones createSelecRecord
	 * fills.
	 */
	public void writeSelec(ToughDoc doc, Writer w) {
		PrintWriter pw=new PrintWriter(w);
		Attributes attr=doc.getDefaultAttributes();

		pw.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

		IOUtil.writeInt5(pw, 2);
		pw.println();
		
		if (getBrineProps()==SELEC2_DEFAULT) {
			pw.println();
			pw.println();
		} else if (getBrineProps()==SELEC2_WATER) {
			IOUtil.writeDouble10(pw, -1.0);
			pw.println();
			pw.println();
		} else if (getBrineProps()==SELEC2_USER_DEFINED) {
			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_P0"));
			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_T0"));
			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_BDENS"));
			pw.println();

			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_V1"));
			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_V2"));
			IOUtil.writeDouble10(pw, attr.getDouble("TOUGH_V3"));
			pw.println();
		}
		pw.println();
	}

	public int getID()					{	return EOS_ID;	}
	/**
	 * Static, so the name is available without an instance; getEOSName returns the same string.
	 */
	public static String getName()		{	return "EOS7";	}
	public String getEOSName()			{	return getName();	}
	public SavePanel getOptionsPanel(Attributes attr)	{	return new EOS7OptionsPanel(attr, this);	}
	public SSPanel getSSPanel(REPFactory factory, ToughDoc doc)	{	return new EOS7SSPanelTough(factory, doc);	}

	public int getNumBCTypes()			{	return SS_NUM;		}
	public int getNumWellTypes()		{	return WELL_NUM;	}
	/**
	 * Only the per-component injection types are listed, in water, brine, air order.
	 */
	public int[] getInjectionIndicies()		{	return new int[] {SS_WATER, SS_BRINE, SS_AIR};	}
	public int[] getWellInjectionIndicies()	{	return new int[] {WELL_WATER, WELL_BRINE, WELL_AIR};	}

	/**
	 * Matching ignores case and surrounding spaces, and "WATE" is an alias for COM1. Any unknown
	 * keyword maps to SS_HEAT, while decodeType always writes water back as "COM1".
	 */
	public int parseType(String type) {
		String s=type.toUpperCase().trim();
		if (s.equals("HEAT"))	return SS_HEAT;
		if (s.equals("MASS"))	return SS_MASS;
		if (s.equals("DELV"))	return SS_DELV;
		if (s.equals("COM1") || s.equals("WATE"))	return SS_WATER;
		if (s.equals("COM2"))	return SS_BRINE;
		if (s.equals("COM3"))	return SS_AIR;
		if (s.equals("FILE"))	return SS_FILE;
		return SS_HEAT;
	}
	/**
	 * With no heat type for wells, unknown keywords fall back to WELL_MASS.
	 */
	public int parseWellType(String type) {
		String s=type.toUpperCase().trim();
		if (s.equals("MASS"))	return WELL_MASS;
		if (s.equals("DELV"))	return WELL_DELV;
		if (s.equals("COM1") || s.equals("WATE"))	return WELL_WATER;
		if (s.equals("COM2"))	return WELL_BRINE;
		if (s.equals("COM3"))	return WELL_AIR;
		return WELL_MASS;
	}
	public String decodeType(int i) {
		switch (i) {
			case SS_HEAT:	return "HEAT";
			case SS_MASS:	return "MASS";
			case SS_DELV:	return "DELV";
			case SS_WATER:	return "COM1";
			case SS_BRINE:	return "COM2";
			case SS_AIR:	return "COM3";
			case SS_FILE:	return "FILE";
			default:
				return null;
		}
	}
	public String decodeWellType(int i) {
		switch (i) {
			case WELL_MASS:	return "MASS";
			case WELL_DELV:	return "DELV";
			case WELL_WATER:return "COM1";
			case WELL_BRINE:return "COM2";
			case WELL_AIR:	return "COM3";
			default:
				return null;
		}
	}
	/**
	 * The mode argument is tested rather than the current mode. Single-phase omits Sg and
	 * two-phase omits the air fraction, and an unknown format leaves the list empty, so the result
	 * is false.
	 */
	public boolean isVarEnabled(int format, int mode, int var)	 {
		List list=Collections.EMPTY_LIST;
		if (!airEnabled(mode))
			list=Arrays.asList(new Integer[] {VAR_P, VAR_T, VAR_BRINE});
		else if (format==FORMAT_SINGLE_PHASE)
			list=Arrays.asList(new Integer[] {VAR_P, VAR_T, VAR_BRINE, VAR_AIR});
		else if (format==FORMAT_TWO_PHASE)
			list=Arrays.asList(new Integer[] {VAR_P, VAR_T, VAR_SG, VAR_BRINE});
		return list.contains(var);
	}
	public static boolean airEnabled(int mode) {
		if (mode==MODE_AIR_ISOTHERMAL || 
			mode==MODE_AIR_ISOTHERMAL_DIFF ||
			mode==MODE_AIR_NONISOTHERMAL || 
			mode==MODE_AIR_NONISOTHERMAL_DIFF)	return true;
		return false;
	}
	
	/**
	 * The choice follows the current mode, so valid format indices for getVarFormatName are 0..1
	 * with air and only 0 without.
	 */
	private String[] getVarFormatNames() {
		return (airEnabled(getMode()) ? s_airFormatNames : s_nonAirFormatNames);
	}
	public int getNumVarFormats()					{	return getVarFormatNames().length;	}
	public String getVarFormatName(int format)		{	return getVarFormatNames()[format];	}

}
