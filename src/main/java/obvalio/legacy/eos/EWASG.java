/*
 * Presents the EWASG model to the legacy layer, which has six primary variables, eight modes, four
 * variable formats, seven source types and five well types. The string codes parse to type indices
 * and decode back. isVarEnabled decides which primary variables a format uses. fromLegacy hands a
 * newly created modern EWASG to the inherited conversion, and createEWASG runs the native create
 * before returning the instance.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class EWASG extends AbstractEOS
{
	/**
	 * SS_NUM and WELL_NUM count the types before them, so valid source codes are 0 to 6 and well
	 * codes are 0 to 4.
	 */
	public static final int
		EOS_ID = 9,

		VAR_P = 1,
		VAR_T = 2,
		VAR_SG = 3,
		VAR_SALT_LIQ = 4,
		VAR_SALT_SOLID = 5,
		VAR_NCG = 6,

		MODE_NCG_ISOTHERMAL = 0,
		MODE_NCG_NONISOTHERMAL = 1,
		MODE_NONCG_ISOTHERMAL = 2,
		MODE_NONCG_NONISOTHERMAL = 3,
		MODE_NCG_ISOTHERMAL_DIFF = 4,
		MODE_NCG_NONISOTHERMAL_DIFF = 5,
		MODE_NONCG_ISOTHERMAL_DIFF = 6,
		MODE_NONCG_NONISOTHERMAL_DIFF = 7,

		FORMAT_ONE_FLUID_SALT = 0,
		FORMAT_ONE_FLUID_SOLID = 1,
		FORMAT_TWO_FLUID_SALT = 2,
		FORMAT_TWO_FLUID_SOLID = 3,

		SS_HEAT = 0,
		SS_MASS = 1,
		SS_DELV = 2,
		SS_WATER = 3,
		SS_NACL = 4,
		SS_NCG = 5,
		SS_FILE = 6,
		SS_NUM = 7,

		WELL_MASS = 0,
		WELL_DELV = 1,
		WELL_WATER = 2,
		WELL_NACL = 3,
		WELL_NCG = 4,
		WELL_NUM = 5,

		PARAM_FUN_DEP = 0,
		PARAM_VP_LOW = 1,
		PARAM_FRAC_DEP = 2,
		PARAM_SAL = 3,
		PARAM_BE_COR = 4,
		PARAM_NCG = 5,
		PARAM_FE1 = 6,
		PARAM_FE2 = 7;

	public static EWASG createEWASG()
	{
		EWASG eos = new EWASG();
		eos.create();
		return(eos);
	}

	public native void create();
	public native void setParam(AttributeSet set, int param, double value);
	public native double getParam(AttributeSet set, int param);

	public int getID()
	{
		return(EOS_ID);
	}

	public static String getName()
	{
		return("EWASG");
	}
		
	public String getEOSName()
	{
		return(getName());
	}

	public String getNCGLabelLong()
	{
		return("Non-condensible Gas");
	}

	public String getNCGLabelShort()
	{
		return("NCG");
	}

	public int getNumBCTypes(AttributeSet set)
	{
		return(SS_NUM);
	}

	public int getNumWellTypes()
	{
		return(WELL_NUM);
	}

	/**
	 * 3, 4 and 5 equal SS_WATER, SS_NACL and SS_NCG, the source types that inject a component.
	 */
	public int[] getInjectionIndicies()
	{
		return(new int[] { 3, 4, 5 });
	}

	/**
	 * 2, 3 and 4 equal WELL_WATER, WELL_NACL and WELL_NCG.
	 */
	public int[] getWellInjectionIndicies()
	{
		return(new int[] { 2, 3, 4 });
	}

	/**
	 * Unrecognised text yields SS_HEAT rather than an error value, so "XYZ" and "HEAT" parse
	 * alike. COM1 to COM3 select water, NaCl and NCG.
	 */
	public int parseType(String str)
	{
		str = str.toUpperCase().trim();
		
		if(str.equals("HEAT"))
			return(SS_HEAT);
		else if(str.equals("MASS"))
			return(SS_MASS);
		else if(str.equals("DELV"))
			return(SS_DELV);
		else if(str.equals("COM1") || str.equals("WATE"))
			return(SS_WATER);
		else if(str.equals("COM2"))
			return(SS_NACL);
		else if(str.equals("COM3"))
			return(SS_NCG);
		else if(str.equals("FILE"))
			return(SS_FILE);
		else
			return(SS_HEAT);
	}

	/**
	 * Unrecognised text yields WELL_MASS, so a bad code cannot be told apart from "MASS".
	 */
	public int parseWellType(String str)
	{
		str = str.toUpperCase().trim();
		
		if(str.equals("MASS"))
			return(WELL_MASS);
		else if(str.equals("DELV"))
			return(WELL_DELV);
		else if(str.equals("COM1") || str.equals("WATE"))
			return(WELL_WATER);
		else if(str.equals("COM2"))
			return(WELL_NACL);
		else if(str.equals("COM3"))
			return(WELL_NCG);
		else
			return(WELL_MASS);
	}

	/**
	 * COM1 to COM3 follow the component order of water, NaCl and NCG. "WATE" parses to 3 but
	 * decodes as "COM1".
	 */
	public String decodeType(int type)
	{
		switch(type)
		{
			case SS_HEAT:
				return("HEAT");
			case SS_MASS:
				return("MASS");
			case SS_DELV:
				return("DELV");
			case SS_WATER:
				return("COM1");
			case SS_NACL:
				return("COM2");
			case SS_NCG:
				return("COM3");
			case SS_FILE:
				return("FILE");
			default:
				return(null);
		}
	}

	public String decodeWellType(int type)
	{
		switch(type)
		{
			case WELL_MASS:
				return("MASS");
			case WELL_DELV:
				return("DELV");
			case WELL_WATER:
				return("COM1");
			case WELL_NACL:
				return("COM2");
			case WELL_NCG:
				return("COM3");
			default:
				return(null);
		}
	}

	/**
	 * Mode is ignored. P and T are always on. Two-fluid formats add SG, one-fluid formats add NCG,
	 * and the SALT or SOLID suffix picks dissolved or solid salt. For FORMAT_TWO_FLUID_SOLID (3),
	 * that enables P, T, SG and solid salt.
	 */
	public boolean isVarEnabled(int format, int mode, int var)
	{
		switch(var)
		{
			case VAR_P:
				return(true);
			case VAR_T:
				return(true);
			case VAR_SG:
				return(format == FORMAT_TWO_FLUID_SALT ||
						format == FORMAT_TWO_FLUID_SOLID);
			case VAR_SALT_LIQ:
				return(format == FORMAT_ONE_FLUID_SALT ||
						format == FORMAT_TWO_FLUID_SALT);
			case VAR_SALT_SOLID:
				return(format == FORMAT_ONE_FLUID_SOLID ||
						format == FORMAT_TWO_FLUID_SOLID);
			case VAR_NCG:
				return(format == FORMAT_ONE_FLUID_SALT ||
						format == FORMAT_ONE_FLUID_SOLID);
			default:
				// An unknown var throws AssertionError when assertions are enabled, and otherwise
				// reaches the final false.
				assert(false);
		}
		return(false);
	}

	public obvalio.eos.EWASG fromLegacy(ObvaLioDoc doc)
	{
		return((obvalio.eos.EWASG)super.fromLegacy(doc,
					obvalio.eos.EWASG.createEWASG()));
	}
}
