package obvalio.eos;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/***
EOS3: 2-Phase: gas & liquid phases
		  Air & Water components
***/
public class EOS3 extends AbstractEOS
{
   private static final long serialVersionUID = 1L;

   public static final int EOS_ID = 2; // eos id

   ////// static members

   // logical variable I's
   public static final int VAR_P   = 1; // pressure
   public static final int VAR_T   = 2; // temperature
   public static final int VAR_SG  = 3; // gas sat
   public static final int VAR_AIR = 4; // air mass fraction

   // mode
   public static final int MODE_ISOTHERMAL           = 0;
   public static final int MODE_NONISOTHERMAL        = 1;
   public static final int MODE_ISOTHERMAL_DIFF      = 2; // has molecular diffusion
   public static final int MODE_NONISOTHERMAL_DIFF   = 3; // has molecular diffusion
   
   // var format
   public static final int FORMAT_SINGLE_PHASE = 0;
   public static final int FORMAT_TWO_PHASE    = 1;
   /**
    * Index order must match FORMAT_SINGLE_PHASE = 0 and FORMAT_TWO_PHASE = 1, since
    * getVarFormatName indexes this array directly.
    */
   private static final String[] s_formatNames = {
   	"Single-Phase (P, X, T)",
   	"Two-Phase (Pg, Sg+10, T)"};


   // boundary condition types
	public static final int SS_HEAT    = 0; // heat
	public static final int SS_MASS    = 1; // mass
	public static final int SS_DELV    = 2; // volume
	public static final int SS_WATER   = 3; // water
	public static final int SS_AIR   = 4; // air
	public static final int SS_FILE    = 5; // set by data file
   /**
    * Count of the SS_ types above; getNumBCTypes reports it, so it must change when a type is
    * added.
    */
   public static final int SS_NUM     = 6;

	// well condition types
	public static final int WELL_MASS  = 0; // total mass
	public static final int WELL_DELV  = 1; // volume
	public static final int WELL_WATER = 2; // water
	public static final int WELL_AIR  = 3; // air
	/**
	 * Count of the WELL_ types above, reported by getNumWellTypes.
	 */
	public static final int WELL_NUM   = 4;
   
   // max number of components & phases
   private static final int MAX_NK = 2;
   private static final int MAX_NPH = 2;

	////////////////////////////////////////////////////////////////////////////
	/**
	Constructor
	*/
	public EOS3(){
		super(MAX_NK, MAX_NPH);
		// Defaults to non-isothermal without diffusion, so getNEQ is 3 and getNB is 6 until the
		// mode changes.
		setMode(MODE_NONISOTHERMAL);
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	 *	Create an EOS3
	 */
	public static EOS3 createEOS3() {
		return new EOS3();
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	 *	Return an array of logical variable indicies
	 */
	public int[] getLogicalVariables() {
		return new int[]{VAR_P, VAR_T, VAR_SG, VAR_AIR};
	}

	////////////////////////////////////////////////////////////////////////////
	/**
    	Return description
	 */
	public String getDescription()
	{
      return("EOS3: Water and Air");
	}

   ////////////////////////////////////////////////////////////////////////////
	/**
     Initialize the logical vars and don't attempt to convert them to the
     correct mode.
	*/
	public void initAllVars(Attributes attr){
		// set format
		setVarFormat(attr, FORMAT_SINGLE_PHASE);

		// init each logical var
		initLogicalVar(attr, VAR_P,   getDefaultLogicalVar(VAR_P));
		initLogicalVar(attr, VAR_T,   getDefaultLogicalVar(VAR_T));
		initLogicalVar(attr, VAR_SG,  getDefaultLogicalVar(VAR_SG));
		initLogicalVar(attr, VAR_AIR, getDefaultLogicalVar(VAR_AIR));
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the default value for the logical var
	*/
	public Value getDefaultLogicalVar(int logicalVar){
		switch(logicalVar){
		case VAR_P  : return new ValueConst(1.013e5);
		case VAR_T  : return new ValueConst(25.0);
		case VAR_SG : return new ValueConst(0.0);
		case VAR_AIR: return new ValueConst(0.0);
		default:
			// With assertions disabled, an unknown var returns null to the caller.
			assert(false);
		}
		return null;
	}

   ////////////////////////////////////////////////////////////////////////////
	/**
	Sets the state using the input variables.  Returns true if the input
	was able to be converted and assigned
	*/
	public boolean setState(Attributes attr, double[] varArray){

		// make sure array is 3 elements long
		if(varArray.length != 3){
			return false;
		}
		double varP = varArray[0];
		double varS = varArray[1];
		double varT = varArray[2];

		// check state var is in [0,1] or in [10,11]
		if(varS >= 0.0 && varS <= 1.0){
			// single phase... assume gas
			setVarFormat(attr, FORMAT_SINGLE_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(varP));
			setLogicalVar(attr, VAR_AIR, new ValueConst(varS));
			setLogicalVar(attr, VAR_T, new ValueConst(varT));
			return true;
		}else if(varS >= 10 && varS <= 11){
			setVarFormat(attr, FORMAT_TWO_PHASE);
			setLogicalVar(attr, VAR_P, new ValueConst(varP));
			setLogicalVar(attr, VAR_SG, new ValueConst(varS-10));
			setLogicalVar(attr, VAR_T, new ValueConst(varT));
			return true;
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
   	Return the name of the logical variable
	 */
	public String getLogicalVarName(int logicalVar){
		switch(logicalVar){
			case VAR_P:   return "Pressure"; 
			case VAR_T:   return "Temperature";
			case VAR_SG:  return "Gas Saturation";
			case VAR_AIR: return "Air Mass Fraction";
		}
		assert(false);
		return "";
	}

	////////////////////////////////////////////////////////////////////////////
	/**
   	Get units of the logical variable
	 */
	public UnitInfo getLogicalVarUnit(int logicalVar){
		// Gas saturation and air mass fraction are fractions, so they get a default UnitInfo.
		switch(logicalVar){
			case VAR_P: return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
			case VAR_T: return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
			default:
				return new UnitInfo();
		}
	}
   ////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of state variables for this EOS
	*/
	public int getNumStateVars(){ return 3;}

   ////////////////////////////////////////////////////////////////////////////
	/**
	Get the component index name
	*/
   public String getComponentName(int index){
   	// Component numbers are 1-based: 1 is water, 2 is air; anything else gives an empty name.
   	switch(index){
      case 1: return "Water";
      case 2: return "Air";
      default:
      	return "";
      }
   }
	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of components.  EOS3 alway has the maximim number of componetns
	*/
	public int getNK(){
		return getMaxNK();
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Return the maximum number of components
	*/
	public int getMaxNK(){ return MAX_NK; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of equations: 3 when non-isothermal, 2 when isothermal
	*/
	public int getNEQ(){
		// Isothermal modes drop the energy equation, so 2 equations instead of 3.
		switch(getMode()){
		case MODE_ISOTHERMAL:      return 2;
		case MODE_NONISOTHERMAL:   return 3;
		case MODE_ISOTHERMAL_DIFF: return 2;
		case MODE_NONISOTHERMAL_DIFF: return 3;
		}
		assert(false);
		return -1;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of phase equations.  EOS3 always has the maximum number
	*/
	public int getNPH(){
		return getMaxNPH();
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Return the maximum number of phases
	*/
	public int getMaxNPH(){ return MAX_NPH; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of boundary equations that this EOS uses
	*/
	public int getNB(){
		// With assertions disabled, an unknown mode gives -1 here and in getNEQ instead of
		// failing.
		switch(getMode()){
		case MODE_ISOTHERMAL:      return 6;
		case MODE_NONISOTHERMAL:   return 6;
		case MODE_ISOTHERMAL_DIFF: return 8;
		case MODE_NONISOTHERMAL_DIFF: return 8;
		}
		assert(false);
		return -1;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get if molecular diffusion exists for this eos
	*/
	public boolean getMolDiffusion(){
		// True only in the two DIFF modes, because only they make getNB return 8. Keep this in
		// step with getNB if its counts change.
		return (getNB() == 8);
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the index for the logical var for the given state var
	*/
	public int getLogicalIndexForStateVar(Attributes attr, int sIndex){
		if(getVarFormat(attr) == FORMAT_SINGLE_PHASE){
			switch(sIndex){
			case 1: return VAR_P;
			case 2: return VAR_AIR;
			case 3: return VAR_T;
			}
		}else if(getVarFormat(attr) == FORMAT_TWO_PHASE){
			switch(sIndex){
			case 1: return VAR_P;
			case 2: return VAR_SG;
			case 3: return VAR_T;
			}
		}
		assert(false);
		return -1;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the state var; in two-phase format the gas saturation is offset by 10
	*/
	public Value getStateVar(Attributes attr, int sIndex){
		Value v = super.getStateVar(attr, sIndex);
		if(getVarFormat(attr) == FORMAT_TWO_PHASE){
			int logicalVar = getLogicalIndexForStateVar(attr,sIndex);
			switch(logicalVar){
			// Only the saturation slot gets the offset; pressure and temperature pass through
			// unchanged in both formats.
			case VAR_SG: return offsetVal(v,10.0,1.0);
			}
		}
		return v;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the EOS id
	*/
	public int getID(){ return EOS_ID; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the name of this EOS
	*/
	public static String getName(){ return "EOS3"; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the name
	*/
	public String getEOSName(){ return getName(); }

	////////////////////////////////////////////////////////////////////////////
	/**
   	Get a save panel to change options
    	*/
	public SavePanel getOptionsPanel(Attributes attr){
		return new EOS3OptionsPanel(attr, this);
	}

	////////////////////////////////////////////////////////////////////////////
	/**
		Create a SSPanel for this EOS
		*/
	public SSPanel getSSPanel(REPFactory fact, ToughDoc doc){
		return new EOS3SSPanelTough(fact, doc);
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of boundary conditions
	*/
	public int getNumBCTypes(){ return SS_NUM; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the number of well conditions
	*/
	public int getNumWellTypes(){ return WELL_NUM; }

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the injection indicies
	*/
	public int[] getInjectionIndicies(){
		// Water first, then air, the same order as the component numbers.
		return new int[]{SS_WATER, SS_AIR};
	}
	////////////////////////////////////////////////////////////////////////////
	/**
	Get the well injection indicies
	*/
	public int[] getWellInjectionIndicies(){
		return new int[]{WELL_WATER, WELL_AIR};
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Parse the string and return the type index.  Zero can mean unknown type or
	heat
	*/
	public int parseType(String s){
		// A null string throws NullPointerException. An unknown string returns 0, which equals
		// SS_HEAT, so callers cannot tell the two apart.
		s = s.toUpperCase().trim();
		if(s.equals("HEAT")) return SS_HEAT;
		if(s.equals("MASS")) return SS_MASS;
		if(s.equals("DELV")) return SS_DELV;
		// WATE is accepted on input only. decodeType always writes COM1, so parse and decode
		// round-trip through COM1.
		if(s.equals("COM1") || s.equals("WATE")) return SS_WATER;
		if(s.equals("COM2")) return SS_AIR;
		if(s.equals("FILE")) return SS_FILE;

		return 0; // unknown type or ambigous
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Parse the string and return the well type index.  Zero can mean unknown
	type or total mass
	*/
	public int parseWellType(String s){
		// HEAT and FILE are not well types and fall through to 0, the same value as WELL_MASS.
		s = s.toUpperCase().trim();
		if(s.equals("MASS")) return WELL_MASS;
		if(s.equals("DELV")) return WELL_DELV;
		if(s.equals("COM1") || s.equals("WATE")) return WELL_WATER;
		if(s.equals("COM2")) return WELL_AIR;

		return 0; // unknown type or ambigous
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the type string for the given index
	*/
	public String decodeType(int index){
		switch(index){
			case SS_HEAT  : return "HEAT";
			case SS_MASS  : return "MASS";
			case SS_DELV  : return "DELV";
			case SS_WATER : return "COM1";
			case SS_AIR : return "COM2";
			case SS_FILE  : return "FILE";
		}
      return null;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	Get the type string for the given index
	*/
	public String decodeWellType(int index){
		switch(index){
			case WELL_MASS  : return "MASS";
			case WELL_DELV  : return "DELV";
			case WELL_WATER : return "COM1";
			case WELL_AIR   : return "COM2";
		}
      return null;
	}


   ////////////////////////////////////////////////////////////////////////////
	/**
	Return if the logical variable is used in the given var format
	*/
   public boolean isVarEnabled(int format, int pair, int varI){
   	// In each format exactly one of VAR_SG and VAR_AIR is enabled, matching the one setState
   	// writes.
   	if(format == FORMAT_SINGLE_PHASE){
      	switch(varI){
         case VAR_P:   return true;
         case VAR_AIR: return true;
         case VAR_T:   return true;
         case VAR_SG:  return false;
         }
		}else if(format == FORMAT_TWO_PHASE){
      	switch(varI){
         case VAR_P:   return true;
         case VAR_T:   return true;
         case VAR_SG:  return true;
         case VAR_AIR: return false;
         }

      }
      return false;
   }

   ////////////////////////////////////////////////////////////////////////////
	/**
	Get the var-format count 
	*/
	public int getNumVarFormats(){
		return s_formatNames.length;
	}

   ////////////////////////////////////////////////////////////////////////////
	/**
	Get the var-format name
	*/
	public String getVarFormatName(int format){
		// A format outside 0..1 throws ArrayIndexOutOfBoundsException.
		return s_formatNames[format];
	}

}
