/*
 * Presents the EOS9 model to the legacy layer. It maps four-character source and well type codes
 * to integer indices and back, and tells which of the three primary variables a format uses. It
 * also checks the current document's rock types for their TOUGH_IRP setting. Instances come only
 * from createEOS9, which runs the native create before returning, so the native accessors are not
 * reached on an uninitialized object. fromLegacy builds the modern EOS9 through the inherited
 * conversion and then copies the reference-condition attributes across.
 */
package obvalio.legacy.eos;

import java.util.Iterator;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.Convert;
import obvalio.legacy.nmt.AttributeSet;

/**
 * Legacy EOS9 description whose state lives behind native methods; fromLegacy converts it to
 * obvalio.eos.EOS9.
 */
public class EOS9 extends AbstractEOS
{
	/**
	 * SS_NUM and WELL_NUM equal the number of types listed before them, so valid source codes run
	 * 0 to 4 and well codes 0 to 2. The WATER_ values are the property indices passed to the
	 * native water-property methods.
	 */
	public static final int
		EOS_ID = 8,

		VAR_P = 1,
		VAR_SAT = 2,
		VAR_CAP = 3,

		MODE_DEFAULT = 0,

		FORMAT_PRESSURE = 0,
		FORMAT_SATURATION = 1,
		FORMAT_CAP_PRESSURE = 2,

		SS_HEAT = 0,
		SS_MASS = 1,
		SS_DELV = 2,
		SS_WATER = 3,
		SS_FILE = 4,
		SS_NUM = 5,

		WELL_MASS = 0,
		WELL_DELV = 1,
		WELL_WATER = 2,
		WELL_NUM = 3,

		WATER_REF_PRESSURE = 0,
		WATER_REF_TEMP = 1,
		WATER_DENSITY = 2,
		WATER_VISCOSITY = 3,
		WATER_COMPRESS = 4,
		WATER_ELEVATION = 5,
		WATER_IRREDUCE = 6;		

	private EOS9()
	{}

	/**
	 * The constructor is private, so this factory is the only way to get an instance, and create
	 * has run before the object is returned.
	 */
	public static EOS9 createEOS9()
	{
		EOS9 eos = new EOS9();
		eos.create();
		return(eos);
	}

	public native void create();
	public native void setWaterProperty(int property, double value);
	public native double getWaterProperty(int property);
	public native boolean isDefinedWaterProperty(int property);
	public native void removeWaterProperty(int property);

	public int getID()
	{
		return(EOS_ID);
	}

	public static String getName()
	{
		return("EOS9");
	}

	public String getEOSName()
	{
		return(getName());
	}

	/**
	 * The single index 3 equals SS_WATER, so only water sources inject a component. A new array is
	 * built on each call.
	 */
	public int[] getInjectionIndicies()
	{
		return(new int[] { 3 });
	}

	/**
	 * Index 2 equals WELL_WATER.
	 */
	public int[] getWellInjectionIndicies()
	{
		return(new int[] { 2 });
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
	 * Matching ignores case and surrounding blanks. "COM1" and "WATE" both give SS_WATER, and any
	 * other text gives -1.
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
		else if(str.equals("FILE"))
			return(SS_FILE);
		else
			return(-1);
	}

	public int parseWellType(String str)
	{
		str = str.toUpperCase().trim();
		
		if(str.equals("MASS"))
			return(WELL_MASS);
		else if(str.equals("DELV"))
			return(WELL_DELV);
		else if(str.equals("COM1") || str.equals("WATE"))
			return(WELL_WATER);
		else
			return(-1);
	}

	/**
	 * Reverses parseType for codes 0 to 4, and gives null for any other code. Water always decodes
	 * to "COM1", so " wate" parses to 3 but decodes back as "COM1".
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
			default:
				return(null);
		}
	}

	//true if none of the rock types have IRP = 7
	public static boolean noIRP7()
	{
		// With an empty material list the loop never runs and the method returns true. allIRP7
		// does the same, so both can be true at once.
		Iterator it =
			ObvaLio.document().getMaterials().iterator();
		
		while(it.hasNext())
		{
			Attributes attr = (Attributes)it.next();
			int irp = attr.getInt("TOUGH_IRP").intValue();
			
			if(irp == 7)
				return(false);
		}

		return(true);
	}

	//true if all of the rock types have IRP = 7
	public static boolean allIRP7()
	{
		// Returns at the first rock type whose TOUGH_IRP is not 7.
		Iterator it =
			ObvaLio.document().getMaterials().iterator();
		
		while(it.hasNext())
		{
			Attributes attr = (Attributes)it.next();
			int irp = attr.getInt("TOUGH_IRP").intValue();
			
			if(irp != 7)
				return(false);
		}

		return(true);
	}

	//true if none of the rock types have IRP = 1, 2 or 5
	public static boolean noIRP125()
	{
		// Returns at the first rock type whose TOUGH_IRP is 1, 2 or 5.
		Iterator it =
			ObvaLio.document().getMaterials().iterator();
		
		while(it.hasNext())
		{
			Attributes attr = (Attributes)it.next();
			int irp = attr.getInt("TOUGH_IRP").intValue();
			
			if(irp == 1 || irp == 2 || irp == 5)
				return(false);
		}

		return(true);
	}

	/**
	 * Only format decides the result, and mode is ignored. Each known format enables exactly one
	 * variable: pressure, saturation or capillary pressure. An unknown format, or an unknown var
	 * under a known format, drops through to the final false.
	 */
	public boolean isVarEnabled(int format, int mode, int var)
	{
		//P
		if(format == FORMAT_PRESSURE)
			switch(var)
			{
				case VAR_P:
					return(true);
				case VAR_SAT:
					return(false);
				case VAR_CAP:
					return(false);
			}

		//Sg
		else if(format == FORMAT_SATURATION)
			switch(var)
			{
				case VAR_P:
					return(false);
				case VAR_SAT:
					return(true);
				case VAR_CAP:
					return(false);
			}

		//PB
		else if(format == FORMAT_CAP_PRESSURE)
			switch(var)
			{
				case VAR_P:
					return(false);
				case VAR_SAT:
					return(false);
				case VAR_CAP:
					return(true);
			}

		return(false);
	}

	public native AttributeSet getRefco();

	public obvalio.eos.EOS9 fromLegacy(ObvaLioDoc doc)
	{
		obvalio.eos.EOS9 eos =
			(obvalio.eos.EOS9)super.fromLegacy(doc,
					obvalio.eos.EOS9.createEOS9());

		//give eos stub refco attributes
		Attributes attr = eos.getRefco();
		// Clearing the target first leaves it holding only the attributes transferred from the
		// legacy set.
		attr.clear();
		AttributeSet set = getRefco();
		Convert.transferAttributes(doc, set, attr);

		return(eos);
	}
}
