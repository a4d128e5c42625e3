/*
 * Presents the HYDRATE model to the legacy layer, with ten primary variables, bit-flag modes and
 * eleven variable formats. Only source types are supported: well parsing reuses the source parser,
 * while the well count is zero and the well decoder and well injection indices give null.
 * isVarEnabled answers from a cache keyed on format, mode and variable. On a miss it fills the
 * cache by scanning the list that getStateVars returns. fromLegacy runs the inherited conversion
 * on a new modern HYDRATE and then copies the diffusion option.
 */
package obvalio.legacy.eos;

import java.util.Hashtable;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.eos.react.T2React;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.PolyFunc;

public class HYDRATE extends AbstractEOS
{
	/**
	 * Modes are built from flags. Equilibrium with ice is 1|4 = 5, and adding the inhibitor flag
	 * gives 13; the kinetic counterparts are 6 and 14. The PARAM_ values are indices for the
	 * native parameter accessors and skip some numbers.
	 */
	public static final int
		EOS_ID = 13,

		VAR_P = 1,
		VAR_PGAS = 2,
		VAR_T = 3,
		VAR_XMA = 4,
		VAR_YMG = 5,
		VAR_SAQU = 6,
		VAR_SGAS = 7,
		VAR_SHYD = 8,
		VAR_SICE = 9,
		VAR_XIA = 10,

		MODE_FLAG_EQUILIBRIUM = 1,
		MODE_FLAG_KINETIC = 2,
		MODE_FLAG_ICEPHASE = 4,
		MODE_FLAG_INHIBITOR = 8,
		MODE_EQUILIBRIUM_ICEPHASE =
			MODE_FLAG_EQUILIBRIUM | MODE_FLAG_ICEPHASE,
		MODE_EQUILIBRIUM_INHIBITOR_ICEPHASE =
			MODE_EQUILIBRIUM_ICEPHASE | MODE_FLAG_INHIBITOR,
		MODE_KINETIC_ICEPHASE =
			MODE_FLAG_KINETIC | MODE_FLAG_ICEPHASE,
		MODE_KINETIC_INHIBITOR_ICEPHASE =
			MODE_KINETIC_ICEPHASE | MODE_FLAG_INHIBITOR,

		FORMAT_GAS = 0,
		FORMAT_AQU = 1,
		FORMAT_AQG = 2,
		FORMAT_ICG = 3,
		FORMAT_AQH = 4,
		FORMAT_ICH = 5,
		FORMAT_AGH = 6,
		FORMAT_AIG = 7,
		FORMAT_AIH = 8,
		FORMAT_IGH = 9,
		FORMAT_QUP = 10,

		SS_HEAT = 0,
		SS_MASS = 1,
		SS_DELV = 2,
		SS_WATER = 3,
		SS_CH4 = 4,
		SS_NUM = 5,

		PARAM_TCRIT = 0,
		PARAM_NCOM = 2,
		PARAM_NAMEG = 3,
		PARAM_HYDRN = 4,
		PARAM_MOLF = 5,
		PARAM_ATHC = 7,
		PARAM_BSPH = 9,
		PARAM_DRHO = 11,
		PARAM_TMAXOFF = 12,
		PARAM_CMAXOFF = 13,
		PARAM_MWINHIB = 14,
		PARAM_DINHIB = 15,
		PARAM_HINHSOL = 16,
		PARAM_DIFCOINH = 17,
		PARAM_FEQOPTION = 18,
		PARAM_ACTIVEN = 20,
		PARAM_INRATEK = 21,
		PARAM_AREAFACTOR = 22,
		PARAM_DIFF0 = 23,
		PARAM_FOR = 24,

		DIFFOPT_NONE = 0,
		DIFFOPT_SIMPLE = 1,
		DIFFOPT_FULL = 2;

	private int lastFormat = -1;
	private int lastMode = -1;
	/**
	 * Maps CacheKey to Boolean. Entries are only added, in isVarEnabled, and nothing in this class
	 * removes them.
	 */
	private Hashtable cache= new Hashtable();

	public static HYDRATE createHYDRATE()
	{
		HYDRATE eos = new HYDRATE();
		eos.create();
		return(eos);
	}

	public native void create();
	public native void setDiffOpt(int value);
	public native int getDiffOpt();
	public native void setPolyFuncParam(AttributeSet set, int parm,
			PolyFunc pfunc);
	public native PolyFunc getPolyFuncParam(AttributeSet set, int parm);
	public native void setStringParam(AttributeSet set, int parm,
			String value);
	public native String getStringParam(AttributeSet set, int parm);
	public native void setIntParam(AttributeSet set, int parm, int value);
	public native int getIntParam(AttributeSet set, int parm);
	public native void setDoubleParam(AttributeSet set, int parm,
			double value);
	public native double getDoubleParam(AttributeSet set, int parm);

	public int getID()
	{
		return(EOS_ID);
	}

	public static String getName()
	{
		return("HYDRATE");
	}
		
	public String getEOSName()
	{
		return(getName());
	}

	/**
	 * No reaction object is offered for this model.
	 */
	public T2React getT2React()
	{
		return(null);
	}

	/* Hide methods that don't make sense. */
	public int getNumBCTypes(AttributeSet set)
	{
		return(SS_NUM);
	}

	public int getNumWellTypes()
	{
		// Zero well types, in line with the null well injection indices and the null well decoder
		// below.
		return(0);
	}

	public int[] getInjectionIndicies()
	{
		// 3 and 4 equal SS_WATER and SS_CH4.
		return(new int[] { 3, 4 });
	}

	public int[] getWellInjectionIndicies()
	{
		return(null);
	}

	/**
	 * "COM2" and "CH4" both give SS_CH4, after upper-casing and trimming. Unknown text gives -1.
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
		else if(str.equals("COM2") || str.equals("CH4"))
			return(SS_CH4);
		else
			return(-1);
	}

	/**
	 * Well strings use the source codes, so "MASS" returns SS_MASS.
	 */
	public int parseWellType(String str)
	{
		return(parseType(str));
	}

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
			case SS_CH4:
				return("COM2");
			default:
				return(null);
		}
	}
		
	public String decodeWellType(int type)
	{
		return(null);
	}

	/**
	 * The first call for a triple computes and stores the answer, and later calls with an equal
	 * triple read it back. getStateVars is therefore consulted once per triple for the life of
	 * this object.
	 */
	public boolean isVarEnabled(int format, int mode, int var)
	{
		CacheKey key = new CacheKey(format, mode, var);
		if(!cache.containsKey(key))
			cache.put(key, new Boolean(slowIsVarEnabled(
							format, mode, var)));
		return(((Boolean)cache.get(key)).booleanValue());
	}

	private boolean slowIsVarEnabled(int format, int mode, int var)
	{
		// getStateVars takes mode before format, the reverse of this method's parameter order.
		int[] arr = getStateVars(mode, format);

		for(int i = 0; i < arr.length; i++)
			if(arr[i] == var)
				return(true);
		return(false);
	}

	public obvalio.eos.HYDRATE fromLegacy(ObvaLioDoc doc)
	{
		obvalio.eos.HYDRATE hyd =
			(obvalio.eos.HYDRATE)super.fromLegacy(doc,
					obvalio.eos.HYDRATE.createHYDRATE());
		// Copies the legacy diffusion option onto the converted object after the inherited
		// conversion has run.
		hyd.setDiffOpt(getDiffOpt());

		return(hyd);
	}

	/**
	 * Value key for the cache: two keys are equal when all three fields match.
	 */
	private static class CacheKey
	{
		private int format;
		private int mode;
		private int var;

		public CacheKey(int format, int mode, int var)
		{
			this.format = format;
			this.mode = mode;
			this.var = var;
		}

		public int hashCode()
		{
			// Summing the fields keeps equal keys on equal hashes. Different triples such as
			// (1,2,3) and (3,2,1) share hash 6 and are told apart by equals.
			return(format+mode+var);
		}

		public boolean equals(Object o)
		{
			return((o instanceof CacheKey)
					&& ((CacheKey)o).format == format
					&& ((CacheKey)o).mode == mode
					&& ((CacheKey)o).var == var);
		}
	}
}
