/*
 * Describes a simulation equation of state with up to five components and two phases: it gives the
 * layout of each cell's state variables, the component, equation and connection counts for the
 * current mode, default values, source and well type codes, and the SELEC input block. The mode,
 * read with getMode, decides whether methane is present, and through that how many components,
 * state variables and format names exist. The variable format, stored in each cell's Attributes,
 * decides which logical variable fills state slot 5. The IE and FE parameters live in Attributes
 * under fixed keys and are read back from the document's default attributes by createSelecRecord
 * and by writeSelec.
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

/**
 * An equation of state that controls the thermodynamic properties of a simulation.
 * EOS7C considers flow of water, brine, ncg, tracer, and methane (ch4).
 */

public class EOS7C extends AbstractEOS
{
	private static final long serialVersionUID = 1L;

	public static final int EOS_ID = 7;
	
	/**
	 * Logical variable ids start at 1. They are not the positions in the state vector;
	 * getLogicalIndexForStateVar maps a position to one of these ids.
	 */
	public static final int VAR_P    = 1;
	public static final int VAR_XB   = 2;
	public static final int VAR_XNCG = 3;
	public static final int VAR_XTRC = 4;
	public static final int VAR_SG   = 5;
	public static final int VAR_XCH4 = 6;
	public static final int VAR_T    = 7;
	
	//var format 0 = P,XB,XNCG,XTRC,      XCH4,T    (single-phase)
	//var format 1 = P,XB,XNCG,XTRC,SG,T (possibly two-phase does not contain XCH4)
	public static final int MODE_CH4_ISOTHERMAL             = 0; //5 comps, 5 eqs, no diffusion
	public static final int MODE_CH4_NONISOTHERMAL          = 1; //5 comps, 6 eqs, no diffusion
	public static final int MODE_NOCH4_ISOTHERMAL           = 2; //4 comps, 4 eqs, no diffusion
	public static final int MODE_NOCH4_NONISOTHERMAL        = 3; //4 comps, 5 eqs, no diffusion
	public static final int MODE_CH4_ISOTHERMAL_DIFF        = 4; //5 comps, 5 eqs, diffusion
	public static final int MODE_CH4_NONISOTHERMAL_DIFF     = 5; //5 comps, 6 eqs, diffusion
	public static final int MODE_NOCH4_ISOTHERMAL_DIFF      = 6; //4 comps, 4 eqs, diffusion
	public static final int MODE_NOCH4_NONISOTHERMAL_DIFF   = 7; //4 comps, 5 eqs, diffusion
	
	/**
	 * Format 1 is only listed for methane modes. getVarFormatNames gives non-methane modes a
	 * single name, so only format 0 is valid there.
	 */
	public static final int FORMAT_SINGLE_PHASE = 0;
	public static final int FORMAT_TWO_PHASE = 1;
	
	/**
	 * Each name lists the state slots in order. In the two-phase name, slot 5 holds Sg+10, which
	 * setState decodes and getStateVar encodes.
	 */
	private final static String[] s_ch4FormatNames =    {"Single-Phase (P, Xb, Xncg, Xtrc, Xch4, T)",
	                                                     "Two-Phase (Pg, Xb, Xncg, Xtrc, Sg+10, T)"};  
	private final static String[] s_nonCh4FormatNames = {"Single-Phase (P, Xb, Xncg, Xtrc, T)"};
	
	//brine options
	public static final int SELEC1_ZEVSREAL = 0;
	public static final int SELEC1_SUPST = 1;
	
	//enthalpy options
	public static final int SELEC1_PR = 1;      //Peng Robinson property correlation
	public static final int SELEC1_RK = 2;      //Redlich-Kwong correlation
	public static final int SELEC1_SRK = 3;     //Soave-Redlich-Kwong form of Redlich-Kwong eq
	
	//eos options
	public static final int SELEC1_CO2 = 1;     //Use CO2 properties with EOS
	public static final int SELEC1_N2 = 2;      //Use N2 properties with EOS
	
	//brine option
	public static final int SELEC2_DEFAULT = 0;
	public static final int SELEC2_WATER = 1;
	public static final int SELEC2_USER_DEFINED = 2;
	
	/**
	 * These values follow the order of the codes in parseType and decodeType. SS_NUM is the count,
	 * 9, returned by getNumBCTypes.
	 */
	public static final int SS_HEAT = 0;
	public static final int SS_MASS = 1;
	public static final int SS_DELV = 2;
	public static final int SS_WATER = 3;
	public static final int SS_BRINE = 4;
	public static final int SS_NCG = 5;
	public static final int SS_TRC = 6;
	public static final int SS_CH4 = 7;   //Methane
	public static final int SS_FILE = 8;
	public static final int SS_NUM =  9;

	/**
	 * Unlike the SS_ codes there is no HEAT or FILE type here, so each component code is one lower
	 * than its SS_ counterpart (WELL_WATER 2 against SS_WATER 3).
	 */
	public static final int WELL_MASS = 0;
	public static final int WELL_DELV = 1;
	public static final int WELL_WATER = 2; 
	public static final int WELL_BRINE = 3; 
	public static final int WELL_NCG = 4;
	public static final int WELL_TRC = 5;
	public static final int WELL_CH4 = 6;
	public static final int WELL_NUM =  7;
	
	/**
	 * Indexes for getParam and setParam. Each maps to the attribute key with the matching name
	 * below.
	 */
	public static final int PARAM_IE14 = 0;
	public static final int PARAM_IE15 = 1;
	public static final int PARAM_IE16 = 2;
	public static final int PARAM_XMW4 = 3;
	public static final int PARAM_HCTRC = 4;
	
	public static final String PARAM_IE14_KEY = "TOUGH_EOS7C_IE14_KEY";
	public static final String PARAM_IE15_KEY = "TOUGH_EOS7C_IE15_KEY";
	public static final String PARAM_IE16_KEY = "TOUGH_EOS7C_IE16_KEY";
	public static final String PARAM_XMW4_KEY = "TOUGH_EOS7C_XMW4_KEY";
	public static final String PARAM_HCTRC_KEY = "TOUGH_EOS7C_HCTRC_KEY";
	
	/**
	 * Passed to the superclass as upper bounds. getNumStateVars also compares getNK with MAX_NK to
	 * detect methane modes.
	 */
	private static final int MAX_NK = 5;
	private static final int MAX_NPH = 2;

	///////////////////////////////////////////////
	
	private int d_SELEC1EnthalpyMode;
	/**
	 * Plain stored codes with no range check. Only d_SELEC2Mode is read elsewhere in this class,
	 * by both SELEC writers.
	 */
	private int d_SELEC1EOSMode;
	private int d_SELEC1NCGMode;
	private int d_SELEC2Mode;
		
	////////////////////////////////////////////////////////////////////////////////////
	
	public EOS7C()
	{
		// The superclass is sized for the largest case, five components and two phases, whatever
		// mode is set afterwards.
		super(MAX_NK, MAX_NPH);
		setMode(MODE_CH4_ISOTHERMAL);
		// Stores 0 into the brine mode, which both SELEC writers treat as SELEC2_DEFAULT.
		// setEOSProps then stores 1, and setNCGProps stores 1.
		setBrineProps(SELEC1_ZEVSREAL);
		setEnthalpyProps(0);
		setEOSProps(SELEC1_SUPST);
		setNCGProps(SELEC1_CO2);
	}
	
	public static EOS7C createEOS7C()
	{
		return new EOS7C();
	}

	////////////////////////////////////////////////////////////////////////////////////
	
	public String getDescription() 
	{
		if (ch4Enabled(getMode()))
			return "EOS7C: Water, Brine, NCG, Tracer, and Methane (CH4)";
		else
			return "EOS7C: Water, Brine, NCG, and Tracer";
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int[] getLogicalVariables() 
	{
		return new int[]{VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_SG, VAR_XCH4, VAR_T};
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void initAllVars(Attributes attr) 
	{
		// Single-phase is the starting format. All seven logical variables get defaults, including
		// SG and XCH4, which this format and the non-methane modes do not use.
		setVarFormat(attr, FORMAT_SINGLE_PHASE);
		
		initLogicalVar(attr, VAR_P,    getDefaultLogicalVar(VAR_P));
		initLogicalVar(attr, VAR_XB,   getDefaultLogicalVar(VAR_XB));
		initLogicalVar(attr, VAR_XNCG, getDefaultLogicalVar(VAR_XNCG));
		initLogicalVar(attr, VAR_XTRC, getDefaultLogicalVar(VAR_XTRC));
		initLogicalVar(attr, VAR_SG,   getDefaultLogicalVar(VAR_SG));
		initLogicalVar(attr, VAR_XCH4, getDefaultLogicalVar(VAR_XCH4));
		initLogicalVar(attr, VAR_T,    getDefaultLogicalVar(VAR_T));
		
		
		// Stored as doubles. The IE values are later truncated to int when written, so 1.9 would
		// become 1.
		setParam(attr, PARAM_IE14, 0);
		setParam(attr, PARAM_IE15, 1);
		setParam(attr, PARAM_IE16, 1);
		setParam(attr, PARAM_XMW4, 1);
		setParam(attr, PARAM_HCTRC, 1);
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public Value getDefaultLogicalVar(int var)
	{
		switch (var)
		{
			// Pressure defaults to 101300.0 and temperature to 25.0, both in whatever units the
			// Attributes use. Every mass fraction and the saturation start at 0.
			case VAR_P:    return new ValueConst(101300.0);
			case VAR_XB:   return new ValueConst(0.0);
			case VAR_XNCG: return new ValueConst(0.0);
			case VAR_XTRC: return new ValueConst(0.0);
			case VAR_SG:   return new ValueConst(0.0);	
			case VAR_XCH4:   return new ValueConst(0.0);
			case VAR_T:    return new ValueConst(25.0);
			// An unknown id trips the assertion. With assertions disabled it returns null, so
			// callers would then pass null to initLogicalVar.
			default: 
				assert(false);
				return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	
	public boolean setState(Attributes attr, double vars[])
	{
		// A six-value vector is the methane layout, and its fifth value (index 4) decides the
		// format. 0.4 gives single-phase with Xch4 = 0.4. 10.3 gives two-phase with Sg = 0.3. A
		// value such as 5 matches neither range, skips the length-5 branch, and makes the method
		// return false without changing attr.
		if ((vars.length == 6))
		{
			double p = vars[0];
			double xB = vars[1];
			double xNCG = vars[2];
			double xTRC = vars[3];
			double xCH4 = vars[4];
			double t = vars[5];
			
			if (xCH4 >= 0 && xCH4 <= 1) //single phase
			{
				// Only the variables of the chosen format are set. VAR_SG keeps its previous value
				// here, as VAR_XCH4 does in the two-phase branch.
				setVarFormat(attr, FORMAT_SINGLE_PHASE);
				setLogicalVar(attr, VAR_P, new ValueConst(p));
				setLogicalVar(attr, VAR_XB, new ValueConst(xB));
				setLogicalVar(attr, VAR_XNCG, new ValueConst(xNCG));
				setLogicalVar(attr, VAR_XTRC, new ValueConst(xTRC));
				setLogicalVar(attr, VAR_XCH4, new ValueConst(xCH4));
				setLogicalVar(attr, VAR_T, new ValueConst(t));	
				return true;
			}
			else 
			{
				if (xCH4 >= 10 && xCH4 <= 11) //two phase
				{
					setVarFormat(attr, FORMAT_TWO_PHASE);
					setLogicalVar(attr, VAR_P, new ValueConst(p));
					setLogicalVar(attr, VAR_XB, new ValueConst(xB));
					setLogicalVar(attr, VAR_XNCG, new ValueConst(xNCG));
					setLogicalVar(attr, VAR_XTRC, new ValueConst(xTRC));
					// Removes the +10 marker. The boundary values 10 and 11 give Sg = 0 and Sg =
					// 1.
					setLogicalVar(attr, VAR_SG, new ValueConst(xCH4  - 10));
					setLogicalVar(attr, VAR_T, new ValueConst(t));	
					return true;
				}
			}
		}
		
		// The five-value layout has no methane slot. It always forces single-phase and accepts any
		// values without range checks.
		if (vars.length == 5)
		{
			double p = vars[0];
			double xB = vars[1];
			double xNCG = vars[2];
			double xTRC = vars[3];
			double t = vars[4];
			
			//single phase
			setVarFormat(attr, FORMAT_SINGLE_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(p));
			setLogicalVar(attr, VAR_XB, new ValueConst(xB));
			setLogicalVar(attr, VAR_XNCG, new ValueConst(xNCG));
			setLogicalVar(attr, VAR_XTRC, new ValueConst(xTRC));
			setLogicalVar(attr, VAR_T, new ValueConst(t));	
			return true;
		}
	
		return false;		
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public String getLogicalVarName(int var)
	{
		switch (var)
		{
			case VAR_P:    return "Pressure";
			case VAR_XB:   return "Brine Mass Fraction";
			case VAR_XNCG: return "NCG Mass Fraction";
			case VAR_XTRC: return "Tracer Mass Fraction";
			case VAR_SG:   return "Gas Saturation";	
			case VAR_XCH4: return "Methane Mass Fraction";
			case VAR_T:    return "Temperature";
			default: 
				assert(false);
				return "";
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public UnitInfo getLogicalVarUnit(int var)
	{
		switch (var)
		{
			// Only pressure and temperature carry units. The mass fractions and saturation are
			// dimensionless.
			case VAR_P:    return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_XB:   return new UnitInfo();
			case VAR_XNCG: return new UnitInfo();
			case VAR_XTRC: return new UnitInfo();
			case VAR_SG:   return new UnitInfo();
			case VAR_XCH4: return new UnitInfo();
			case VAR_T:    return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
			// Unlike the other lookups, an unknown id does not assert here and falls back to a
			// dimensionless unit.
			default:
				return new UnitInfo();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNumStateVars()
	{
		// Only methane modes report NK = 5, giving 6 state variables (P, Xb, Xncg, Xtrc, Xch4 or
		// Sg, T). Other modes give 5. An unknown mode makes getNK return -1, which also gives 5.
		boolean hasSG = getNK() == MAX_NK; //true for ch4 modes
		return hasSG ? 6 : 5;
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public Value getStateVar(Attributes attr, int index)
	{
		// State positions are 1-based, so position 5 is VAR_SG in the two-phase layout. Its value
		// is shifted by 10, the inverse of the subtraction in setState, so a stored Sg of 0.3
		// comes back as 10.3.
		if (index == 5 && getVarFormat(attr) == FORMAT_TWO_PHASE)
			return offsetVal(super.getStateVar(attr, index), 10, 1);
		else
			return super.getStateVar(attr, index);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public String getComponentName(int index)
	{
		// Components are numbered from 1. Position 5 is named "Methane" even in modes where getNK
		// is 4, and any other index gives an empty name.
		switch(index)
		{
		case 1:  return "Water"; 
		case 2:  return "Brine";
		case 3:  return "NCG";
		case 4:  return "Tracer";
		case 5:  return "Methane";
		default: return "";
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNK()
	{
		// Methane adds a fifth component. Isothermal and diffusion flags do not change the
		// component count.
		switch (getMode())
		{
			case MODE_CH4_ISOTHERMAL:           return 5;
			case MODE_NOCH4_ISOTHERMAL:         return 4;
			case MODE_CH4_NONISOTHERMAL:        return 5;
			case MODE_NOCH4_NONISOTHERMAL:      return 4;
			case MODE_CH4_ISOTHERMAL_DIFF:      return 5;
			case MODE_NOCH4_ISOTHERMAL_DIFF:    return 4;
			case MODE_CH4_NONISOTHERMAL_DIFF:   return 5;
			case MODE_NOCH4_NONISOTHERMAL_DIFF: return 4;
			// An unrecognised mode asserts, or returns -1 when assertions are off. getNEQ and
			// getNB follow the same pattern.
			default: assert(false);
		}
		
		return -1;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getMaxNK()
	{
		return MAX_NK;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNEQ()
	{
		// Each non-isothermal mode needs one equation more than its component count, for the heat
		// balance.
		switch (getMode())
		{
			case MODE_CH4_ISOTHERMAL:           return 5;
			case MODE_NOCH4_ISOTHERMAL:         return 4;
			case MODE_CH4_NONISOTHERMAL:        return 6; //extra eq for heat
			case MODE_NOCH4_NONISOTHERMAL:      return 5; //extra eq for heat
			case MODE_CH4_ISOTHERMAL_DIFF:      return 5;
			case MODE_NOCH4_ISOTHERMAL_DIFF:    return 4;
			case MODE_CH4_NONISOTHERMAL_DIFF:   return 6; //extra eq for heat
			case MODE_NOCH4_NONISOTHERMAL_DIFF: return 5; //extra eq for heat
			default: assert(false);
		}
		
		return -1;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNPH()
	{
		return getMaxNPH();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getMaxNPH()
	{
		return MAX_NPH; //gas and liquid
	}

	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNB()
	{
		// Diffusion modes report 8 instead of 6. getMolDiffusion relies on this exact value, so
		// any new mode must keep the 6/8 split.
		switch (getMode())
		{
			case MODE_CH4_ISOTHERMAL:         return 6;
			case MODE_NOCH4_ISOTHERMAL:       return 6;
			case MODE_CH4_NONISOTHERMAL:      return 6;
			case MODE_NOCH4_NONISOTHERMAL:    return 6;
			case MODE_CH4_ISOTHERMAL_DIFF:    return 8;
			case MODE_NOCH4_ISOTHERMAL_DIFF:  return 8;
			case MODE_CH4_NONISOTHERMAL_DIFF: return 8;
			case MODE_NOCH4_NONISOTHERMAL_DIFF: return 8;
			default: assert(false);
		}
		
		return -1;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public boolean getMolDiffusion()
	{
		return getNB() == 8;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getLogicalIndexForStateVar(Attributes attr, int index)
	{
		// Index 0 is not a state position; each table below pads slot 0 with -1 so position n
		// reads entry n. Example: position 5 gives VAR_T without methane, VAR_XCH4 for
		// single-phase methane, and VAR_SG for two-phase methane. A position past the table's end
		// throws ArrayIndexOutOfBoundsException.
		assert(0 < index);
		
		//var format 0 = P,XB,XNCG,XTRC,      XCH4,T    (single-phase)
		//var format 1 = P,XB,XNCG,XTRC,SG,T (possibly two-phase)
		int x[] = {-1, VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_XCH4, VAR_T};
		int y[] = {-1, VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_SG, VAR_T};
		int z[] = {-1, VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_T};
		
		// The mode is checked before the format, so a non-methane mode uses the five-slot table
		// whatever format is stored in attr.
		if (!ch4Enabled(this.getMode()))
			return z[index];
		else if (getVarFormat(attr) == FORMAT_SINGLE_PHASE)	
			return x[index];
		else if (getVarFormat(attr) == FORMAT_TWO_PHASE)
			return y[index];
		
		// Reached only for a methane mode whose stored format is neither 0 nor 1.
		assert(false);
		return -1;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setBrineProps(int selecMode)
	{
		d_SELEC2Mode = selecMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getBrineProps()
	{
		return d_SELEC2Mode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setEnthalpyProps(int selecMode)
	{
		d_SELEC1EnthalpyMode = selecMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getEnthalpyProps()
	{
		return d_SELEC1EnthalpyMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setEOSProps(int selecMode)
	{
		d_SELEC1EOSMode = selecMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getEOSProps()
	{
		return d_SELEC1EOSMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setNCGProps(int selecMode)
	{
		d_SELEC1NCGMode = selecMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public int getNCGProps()
	{
		return d_SELEC1NCGMode;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public SelecRecord createSelecRecord(ToughDoc toughDoc)
	{
		// Reads the parameters from the document's default attributes, not from any single cell.
		Attributes attr = toughDoc.getDefaultAttributes();

		SelecRecord selec = new SelecRecord();
		// Records IE entries 14 to 16. writeSelec puts the same three values in the same fields of
		// its IE line.
		selec.addIERecord(14, (int) getParam(attr, PARAM_IE14));
		selec.addIERecord(15, (int) getParam(attr, PARAM_IE15));
		selec.addIERecord(16, (int) getParam(attr, PARAM_IE16));
		
		// SELEC2_DEFAULT adds no brine entries. The water option sets only row 2 field 1, to -1.0.
		// The user option fills three fields in each of rows 2 and 3 from fixed TOUGH_ attribute
		// keys.
		if (getBrineProps() == SELEC2_WATER) //use water eos
		{
			selec.addFERecord(2, 1, -1.0);
		}
		else if (getBrineProps() == SELEC2_USER_DEFINED) //user defined
		{
			selec.addFERecord(2, 1, attr.getDouble("TOUGH_P0"));
			selec.addFERecord(2, 2, attr.getDouble("TOUGH_T0"));
			selec.addFERecord(2, 3, attr.getDouble("TOUGH_BDENS"));
			
			selec.addFERecord(3, 1, attr.getDouble("TOUGH_V1"));
			selec.addFERecord(3, 2, attr.getDouble("TOUGH_V2"));
			selec.addFERecord(3, 3, attr.getDouble("TOUGH_V3"));
		}
	
		// XMW4 and HCTRC go in row 7, fields 2 and 7, whatever brine option is chosen.
		selec.addFERecord(7, 2, getParam(attr, PARAM_XMW4));
		selec.addFERecord(7, 7, getParam(attr, PARAM_HCTRC));
		
		return selec;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public void writeSelec(ToughDoc toughDoc, Writer writer)
	{
		PrintWriter w = new PrintWriter(writer);
		
		Attributes attr = toughDoc.getDefaultAttributes();
		
		// Writes the same content as createSelecRecord, but as fixed-width text. The row and field
		// positions here must line up with the record numbers used there.
		w.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");	
		// The leading 6 fills the first 5-wide field. The 60 blanks skip the next twelve fields,
		// so the three IE values fall in fields 14, 15 and 16.
		IOUtil.writeInt5(w, 6);
		w.print("                                                            ");
		
		IOUtil.writeInt5(w, (int) getParam(attr, PARAM_IE14));
		IOUtil.writeInt5(w, (int) getParam(attr, PARAM_IE15));
		IOUtil.writeInt5(w, (int) getParam(attr, PARAM_IE16));
		w.println();
		
		// Each known brine option writes exactly two lines, which become rows 2 and 3. Any other
		// stored brine mode writes nothing here, so every later line moves up by two rows.
		if (getBrineProps() == SELEC2_DEFAULT)
		{
			w.println();
			w.println();
		}
		else if (getBrineProps() == SELEC2_WATER)
		{
			IOUtil.writeDouble10(w, -1.0);
			w.println();
			w.println();
		}
		else if (getBrineProps() == SELEC2_USER_DEFINED)
		{
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_P0"));
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_T0"));
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_BDENS"));
			w.println();
			
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_V1"));
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_V2"));
			IOUtil.writeDouble10(w, attr.getDouble("TOUGH_V3"));
			w.println();
		}
		
		// Three empty rows, 4 to 6, come before the row that holds XMW4 and HCTRC.
		w.println();
		w.println();
		w.println();
		
		// Ten blanks skip the first 10-wide field, so XMW4 lands in field 2. The 40 blanks skip
		// fields 3 to 6, putting HCTRC in field 7.
		w.print("          ");
		IOUtil.writeDouble10(w, getParam(attr, PARAM_XMW4));
		w.print("                                        ");
		IOUtil.writeDouble10(w, getParam(attr, PARAM_HCTRC));
		w.println();
		w.println();
	}

	////////////////////////////////////////////////////////////////////////////////////
	
	public int getID()
	{
		return EOS_ID;
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public static String getName()
	{
		return "EOS7C";
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public String getEOSName()
	{
		return getName();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public SavePanel getOptionsPanel(Attributes attr)
	{
		return new EOS7COptionsPanel(attr, this);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	
	public SSPanel getSSPanel(REPFactory repFactory, ToughDoc toughDoc)
	{
		return new EOS7CSSPanelTough(repFactory, toughDoc);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int getNumBCTypes() 
	{
		return SS_NUM;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int getNumWellTypes() 
	{
		return WELL_NUM;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int[] getInjectionIndicies()
	{	
		// These are SS_WATER through SS_CH4, the per-component injection types. HEAT, MASS, DELV
		// and FILE are excluded.
		return new int[]{3,4,5,6,7};
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int[] getWellInjectionIndicies()
	{
		return new int[]{WELL_WATER, WELL_BRINE, WELL_NCG,WELL_TRC,WELL_CH4};
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int parseType(String str)
	{
		// Matching ignores case and surrounding blanks. "WATE" is an alias for COM1, and any
		// unrecognised string quietly becomes SS_HEAT. A null string throws NullPointerException.
		str = str.toUpperCase().trim();
		
		if (str.equals("HEAT"))   return SS_HEAT;
		if (str.equals("MASS"))   return SS_MASS;
		if (str.equals("DELV"))   return SS_DELV;
		if (str.equals("COM1") || str.equals("WATE"))   return SS_WATER;
		if (str.equals("COM2"))   return SS_BRINE;
		if (str.equals("COM3"))   return SS_NCG;
		if (str.equals("COM4"))   return SS_TRC;
		if (str.equals("COM5"))   return SS_CH4;
		if (str.equals("FILE"))   return SS_FILE;
		
		return SS_HEAT;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int parseWellType(String str) 
	{
		// Same normalisation as parseType, but unrecognised strings fall back to WELL_MASS. There
		// is no HEAT or FILE type for wells.
		str = str.toUpperCase().trim();
		
		if (str.equals("MASS"))   return WELL_MASS;
		if (str.equals("DELV"))   return WELL_DELV;
		if (str.equals("COM1") || str.equals("WATE"))   return WELL_WATER;
		if (str.equals("COM2"))   return WELL_BRINE;
		if (str.equals("COM3"))   return WELL_NCG;
		if (str.equals("COM4"))   return WELL_TRC;
		if (str.equals("COM5"))   return WELL_CH4;
		
		return WELL_MASS;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public String decodeType(int type)
	{
		// The inverse of parseType, except that "WATE" is never produced: water always encodes as
		// COM1. An unknown type gives null.
		switch(type)
		{
		case SS_HEAT:  return "HEAT";
		case SS_MASS:  return "MASS";
		case SS_DELV:  return "DELV";
		case SS_WATER: return "COM1";
		case SS_BRINE: return "COM2";
		case SS_NCG:   return "COM3";
		case SS_TRC:   return "COM4";
		case SS_CH4:   return "COM5";
		case SS_FILE:  return "FILE";
		}
	
		return null;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public String decodeWellType(int type)
	{
		switch(type)
		{
		case WELL_MASS:  return "MASS";
		case WELL_DELV:  return "DELV";
		case WELL_WATER: return "COM1";
		case WELL_BRINE: return "COM2";
		case WELL_NCG:   return "COM3";
		case WELL_TRC:   return "COM4";
		case WELL_CH4:   return "COM5";
		}
		
		// An unknown well type gives null, so parseWellType(decodeWellType(t)) only round-trips
		// for the seven WELL_ codes.
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////
	
	public boolean isVarEnabled(int format, int mode, int var)
	{
		// Starts empty so that a methane mode with a format other than 0 or 1 reports every
		// variable as disabled.
		List l = Collections.EMPTY_LIST;
		
		if (!ch4Enabled(mode))
			l = Arrays.asList(new Integer[]{VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_T});
		else if (format == 0)
			l = Arrays.asList(new Integer[]{VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_XCH4, VAR_T});
		else if (format == 1)
			l = Arrays.asList(new Integer[]{VAR_P, VAR_XB, VAR_XNCG, VAR_XTRC, VAR_SG, VAR_T});
			
		// The int argument is autoboxed to Integer, so contains compares values, not references.
		return l.contains(var);
	
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public static boolean ch4Enabled(int mode)
	{
		// Four of the eight modes include methane. Every other value, including unknown ones,
		// counts as no methane.
		return mode == MODE_CH4_ISOTHERMAL || 
		       mode == MODE_CH4_ISOTHERMAL_DIFF || 
		       mode == MODE_CH4_NONISOTHERMAL ||
		       mode == MODE_CH4_NONISOTHERMAL_DIFF;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	private String[] getVarFormatNames()
	{
		if (ch4Enabled(getMode()))
			return s_ch4FormatNames;
		else
			return s_nonCh4FormatNames;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public int getNumVarFormats()
	{
		return getVarFormatNames().length;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public String getVarFormatName(int format)
	{
		// Non-methane modes have only one name, so format 1 there throws
		// ArrayIndexOutOfBoundsException.
		return getVarFormatNames()[format];
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public double getParam(Attributes attr, int index)
	{
		switch(index)
		{
			// Values are read back as doubles. setParam writes under the same keys, and
			// initAllVars supplies the first values.
			case PARAM_IE14: return attr.getDouble(PARAM_IE14_KEY);
			case PARAM_IE15: return attr.getDouble(PARAM_IE15_KEY);
			case PARAM_IE16: return attr.getDouble(PARAM_IE16_KEY);
			case PARAM_XMW4: return attr.getDouble(PARAM_XMW4_KEY);
			case PARAM_HCTRC: return attr.getDouble(PARAM_HCTRC_KEY);
			// An unknown index asserts, or returns 0 when assertions are off. setParam in the same
			// case stores nothing.
			default:
				assert(false);
				return 0;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public void setParam(Attributes attr, int index, double val)
	{
		switch(index)
		{
			case PARAM_IE14: attr.add(PARAM_IE14_KEY, val); break;
			case PARAM_IE15: attr.add(PARAM_IE15_KEY, val); break;
			case PARAM_IE16: attr.add(PARAM_IE16_KEY, val); break;
			case PARAM_XMW4: attr.add(PARAM_XMW4_KEY, val); break;
			case PARAM_HCTRC: attr.add(PARAM_HCTRC_KEY, val); break;
			default: assert(false);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	public boolean isSupported(Attributes attr, String paramKey) 
	{
		// Returns false only for this fixed set of keys and true for every other key; attr is not
		// consulted.
		if (paramKey.equals("TOUGH_IE7"))
			return false;
		
		if (paramKey.equals("TOUGH_FE9"))
			return false;
		
		if (paramKey.equals("TOUGH_FE12"))
			return false;
		
		if (paramKey.equals("TOUGH_FE13"))
			return false;
		
		if (paramKey.equals("TOUGH_FE24"))
			return false;
		
		if (paramKey.equals("TOUGH_DELIVERABILITY_START"))
			return false;

		return true;
	}

	//////////////////////////////////////////////////////////////////////////////
}
