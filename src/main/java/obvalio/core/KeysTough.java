/*
 * Holds the names of the application's parameters as string constants, plus three int constants
 * for simulator versions. The class has no methods or instance state, so every member is a static
 * final field that other code reads directly. Most string values are the field name with "TOUGH_"
 * in front, but several break that pattern and are noted where they occur. Because each field is a
 * compile-time constant, Java copies its value into any class that reads it when that class is
 * compiled. A changed value therefore reaches those classes only after they are recompiled too.
 * Since the class extends Keys, a field declared here with the same name as one in Keys hides it
 * for references made through this class.
 */
package obvalio.core;

/**
 * Enumeration of the names of all parameters in the application
 *
 */

public class KeysTough extends Keys 
{
	/**
	 * Keys describing the simulator version
	 */
	public final static int SIMULATOR_VERSION_00 = 0;
	/**
	 * The version constants are ints, while every other constant here is a String. Their values 0,
	 * 20 and 21 are distinct and follow the digits in the field names, so a stored version can be
	 * matched against each with ==.
	 */
	public final static int SIMULATOR_VERSION_20 = 20;
        public final static int SIMULATOR_VERSION_21 = 21;
	/**
	 * SimulatorVersion is a String key, not a version number like the int constants above, so the
	 * two kinds of constant are not interchangeable.
	 */
	public final static String SimulatorVersion="TOUGH_SimulatorVersion";

	/**
	 * Keys for Title
	 */
	public final static String TITLE="TOUGH_TITLE";
	public final static String MATNAME="TOUGH_MATNAME";

	/**
	 * Keys for ROCKS parameters
	 */
	public final static String NAD="TOUGH_NAD";
	/**
	 * Each ROCKS key follows the TOUGH_ plus field-name rule, so the value can be predicted from
	 * the field, for example DROK gives TOUGH_DROK.
	 */
	public final static String MATCODE="TOUGH_MATCODE";
	public final static String DROK="TOUGH_DROK";
	/**
	 * POR, POR_DEFAULT, PORX and PORX_FLAG share a stem but are four separate strings, so an
	 * equals comparison treats them as unrelated names.
	 */
	public final static String POR_DEFAULT="TOUGH_POR_DEFAULT";
	public final static String POR="TOUGH_POR";
	public final static String PORX="TOUGH_PORX";
	public final static String PORX_FLAG="TOUGH_PORX_FLAG";
	public final static String PERMX="TOUGH_PERMX";
	public final static String PERMY="TOUGH_PERMY";
	public final static String PERMZ="TOUGH_PERMZ";
	public final static String PMX="TOUGH_PMX";
	public final static String CWET="TOUGH_CWET";
	public final static String SPHT="TOUGH_SPHT";
	public final static String COM="TOUGH_COM";
	public final static String EXPAN="TOUGH_EXPAN";
	public final static String CDRY="TOUGH_CDRY";
	public final static String TORTX ="TOUGH_TORTX";
	public final static String GK ="TOUGH_GK";
	public final static String XKD3 ="TOUGH_XKD3";
	public final static String XKD4 ="TOUGH_XKD4";
	public final static String IRP="TOUGH_IRP";
	/**
	 * RP1 to RP15 are numbered without zero padding, while MOP01 to MOP24 further down are padded.
	 * A name built from index 7 is therefore TOUGH_RP7 in this group but must be TOUGH_MOP07 in
	 * the MOP group.
	 */
	public final static String RP1="TOUGH_RP1";
	public final static String RP2="TOUGH_RP2";
	public final static String RP3="TOUGH_RP3";
	public final static String RP4="TOUGH_RP4";
	public final static String RP5="TOUGH_RP5";
	public final static String RP6="TOUGH_RP6";
	public final static String RP7="TOUGH_RP7";
	public final static String RP8="TOUGH_RP8";
	public final static String RP9="TOUGH_RP9";
	public final static String RP10="TOUGH_RP10";
	public final static String RP11="TOUGH_RP11";
	public final static String RP12="TOUGH_RP12";
	public final static String RP13="TOUGH_RP13";
	public final static String RP14="TOUGH_RP14";
	public final static String RP15="TOUGH_RP15";
	/**
	 * RP_CUSTOM_LINES is not the same key as RPCUSTOM further down. Their values,
	 * TOUGH_RP_CUSTOM_LINES and TOUGH_RPCUSTOM, differ only by underscores and a suffix, so they
	 * are easy to swap by mistake.
	 */
	public final static String RP_CUSTOM_LINES="TOUGH_RP_CUSTOM_LINES";
	/**
	 * ICP and CP1 to CP15 mirror the IRP and RP1 to RP15 group in count and unpadded numbering,
	 * and CP_CUSTOM_LINES closes the group the same way.
	 */
	public final static String ICP="TOUGH_ICP";
	public final static String CP1="TOUGH_CP1";
	public final static String CP2="TOUGH_CP2";
	public final static String CP3="TOUGH_CP3";
	public final static String CP4="TOUGH_CP4";
	public final static String CP5="TOUGH_CP5";
	public final static String CP6="TOUGH_CP6";
	public final static String CP7="TOUGH_CP7";
	public final static String CP8="TOUGH_CP8";
	public final static String CP9="TOUGH_CP9";
	public final static String CP10="TOUGH_CP10";
	public final static String CP11="TOUGH_CP11";
	public final static String CP12="TOUGH_CP12";
	public final static String CP13="TOUGH_CP13";
	public final static String CP14="TOUGH_CP14";
	public final static String CP15="TOUGH_CP15";
	public final static String CP_CUSTOM_LINES="TOUGH_CP_CUSTOM_LINES";
	/**
	 * Keys for SELEC block, KDATA parameter
	 */
	public final static String NKIN="TOUGH_NKIN";
	public final static String NOITE="TOUGH_NOITE";
	public final static String KDATA="TOUGH_KDATA";

	/**
	 * Keys for TIMES block
	 */
	public final static String MCYC="TOUGH_MCYC";
	public final static String MSEC="TOUGH_MSEC";
	public final static String MCYPR="TOUGH_MCYPR";

	/**
	 * Keys for PARAM block - MOP parameters
	 */
	public final static String MOP01="TOUGH_MOP01";
	public final static String MOP02="TOUGH_MOP02";
	public final static String MOP03="TOUGH_MOP03";
	public final static String MOP04="TOUGH_MOP04";
	public final static String MOP05="TOUGH_MOP05";
	public final static String MOP06="TOUGH_MOP06";
	public final static String MOP07="TOUGH_MOP07";
	public final static String MOP08="TOUGH_MOP08";
	public final static String MOP09="TOUGH_MOP09";
	public final static String MOP10="TOUGH_MOP10";
	public final static String MOP11="TOUGH_MOP11";
	public final static String MOP12="TOUGH_MOP12";
	public final static String MOP13="TOUGH_MOP13";
	public final static String MOP14="TOUGH_MOP14";
	public final static String MOP15="TOUGH_MOP15";
	public final static String MOP16="TOUGH_MOP16";
	public final static String MOP17="TOUGH_MOP17";
	public final static String MOP18="TOUGH_MOP18";
	public final static String MOP19="TOUGH_MOP19";
	public final static String MOP20="TOUGH_MOP20";
	public final static String MOP21="TOUGH_MOP21";
	/**
	 * MOP21_MP's value starts with TOUGHMP_ instead of TOUGH_, which keeps it distinct from MOP21
	 * even though both values end in MOP21.
	 */
	public final static String MOP21_MP="TOUGHMP_MOP21";
	public final static String MOP22="TOUGH_MOP22";
	public final static String MOP23="TOUGH_MOP23";
	public final static String MOP24="TOUGH_MOP24";
	/** 
	 * Keys for PARAM block, PARAM parameters
	 */
	public final static String TEXP="TOUGH_TEXP";
	public final static String BE="TOUGH_BE";
	public final static String TSTART="TOUGH_TSTART";
	public final static String TIMAX="TOUGH_TIMAX";
	public final static String DELTEN="TOUGH_DELTEN";
	public final static String DELTMX="TOUGH_DELTMX";
	public final static String ELST="TOUGH_ELST";
	public final static String GF="TOUGH_GF";
	public final static String REDLT="TOUGH_REDLT";
	public final static String SCALE="TOUGH_SCALE";
	public final static String RE1="TOUGH_RE1";
	public final static String RE2="TOUGH_RE2";
	public final static String U="TOUGH_U";
	public final static String WUP="TOUGH_WUP";
	public final static String WNR="TOUGH_WNR";
	public final static String DFAC="TOUGH_DFAC";
	public final static String MATSLV="TOUGH_MATSLV";
	public final static String ZPROCS="TOUGH_ZPROCS";
	public final static String OPROCS="TOUGH_OPROCS";
	public final static String RITMAX="TOUGH_RITMAX";
	public final static String CLOSUR="TOUGH_CLOSUR";
	public final static String NOVER="TOUGH_NOVER";
	public final static String ITI="TOUGH_ITI";
	public final static String ITE="TOUGH_ITE";
	public final static String DELAF="TOUGH_DELAF";
	public final static String TINTER="TOUGH_TINTER";
	/**
	 * AutoTstep keeps mixed case in its value, TOUGH_AutoTstep. String.equals is case sensitive,
	 * so TOUGH_AUTOTSTEP would not match it.
	 */
	public final static String AutoTstep="TOUGH_AutoTstep";
	
	/**
	 * Keys for TABLE block parameters
	 */
	public final static String P0="TOUGH_P0";
	public final static String T0="TOUGH_T0";
	public final static String BDENS="TOUGH_BDENS";
	public final static String V1="TOUGH_V1";
	public final static String V2="TOUGH_V2";
	public final static String V3="TOUGH_V3";
        public final static String PrintVersion="TOUGH_PrintVersion";

	/**
	 * Key for initial half space 
	 */
	public final static String BedT="TOUGH_BedT";
	public final static String BedCP="TOUGH_BedCP";
	public final static String BedK="TOUGH_BedK";
	public final static String BedDens="TOUGH_BedDens";
	
	/**
	 * Keys for cell related parameters
	 */
	public final static String LTAB="TOUGH_LTAB";
	public final static String TYPE="TOUGH_TYPE";
	public final static String ITAB="TOUGH_ITAB";
	public final static String GX="TOUGH_GX";
	public final static String EX="TOUGH_EX";
	public final static String HG="TOUGH_HG";
	public final static String EOS="TOUGH_EOS";
	public final static String EOSDescription="TOUGH_EOSDescription";
	public final static String ConDryEqWet="TOUGH_ConDryEqWet";
	public final static String PrintCell="TOUGH_PrintCell";
	
	/**
	 * Keys for connection related parameters
	 */
	public final static String TISx="TOUGH_TIS";
	/**
	 * The field names TISx and DLTx carry an x that their values lack: they hold TOUGH_TIS and
	 * TOUGH_DLT. Adding the prefix to these two field names does not reproduce their values.
	 */
	public final static String DLTx="TOUGH_DLT";
	public final static String F1="TOUGH_F1";
	public final static String F2="TOUGH_F2";
	public final static String F3="TOUGH_F3";
	
	/**
	 * Keys for other objects related parameters
	 */
	public final static String CellName="TOUGH_CellName";
        public final static String CellID="TOUGH_CellID";
 
	public final static String MINC="TOUGH_MINC";
	public final static String MINCTYPE="TOUGH_MINCTYPE";
	public final static String DUAL="TOUGH_DUAL";
	public final static String J="TOUGH_J";
	public final static String WHERE="TOUGH_WHERE";
	public final static String PAR="TOUGH_PAR";
	public final static String VOL="TOUGH_VOL";
	/**
	 * The FRAC keys pair with base keys above by inserting FRAC after TOUGH_, so DROK gives
	 * TOUGH_DROK and FRACDROK gives TOUGH_FRACDROK. FRACRP and FRACCP keep the unpadded numbering
	 * from 1 to 15.
	 */
	public final static String FRACDROK="TOUGH_FRACDROK";
	public final static String FRACPOR="TOUGH_FRACPOR";
	public final static String FRACPERMX="TOUGH_FRACPERMX";
	public final static String FRACPERMY="TOUGH_FRACPERMY";
	public final static String FRACPERMZ="TOUGH_FRACPERMZ";
	public final static String FRACCWET="TOUGH_FRACCWET";
	public final static String FRACSPHT="TOUGH_FRACSPHT";
	public final static String FRACRP1="TOUGH_FRACRP1";
	public final static String FRACRP2="TOUGH_FRACRP2";
	public final static String FRACRP3="TOUGH_FRACRP3";
	public final static String FRACRP4="TOUGH_FRACRP4";
	public final static String FRACRP5="TOUGH_FRACRP5";
	public final static String FRACRP6="TOUGH_FRACRP6";
	public final static String FRACRP7="TOUGH_FRACRP7";
	public final static String FRACRP8="TOUGH_FRACRP8";
	public final static String FRACRP9="TOUGH_FRACRP9";
	public final static String FRACRP10="TOUGH_FRACRP10";
	public final static String FRACRP11="TOUGH_FRACRP11";
	public final static String FRACRP12="TOUGH_FRACRP12";
	public final static String FRACRP13="TOUGH_FRACRP13";
	public final static String FRACRP14="TOUGH_FRACRP14";
	public final static String FRACRP15="TOUGH_FRACRP15";
	public final static String FRACRP_CUSTOM_LINES="TOUGH_FRACRP_CUSTOM_LINES";
	public final static String FRACICP="TOUGH_FRACICP";
	public final static String FRACCP1="TOUGH_FRACCP1";
	public final static String FRACCP2="TOUGH_FRACCP2";
	public final static String FRACCP3="TOUGH_FRACCP3";
	public final static String FRACCP4="TOUGH_FRACCP4";
	public final static String FRACCP5="TOUGH_FRACCP5";
	public final static String FRACCP6="TOUGH_FRACCP6";
	public final static String FRACCP7="TOUGH_FRACCP7";
	public final static String FRACCP8="TOUGH_FRACCP8";
	public final static String FRACCP9="TOUGH_FRACCP9";
	public final static String FRACCP10="TOUGH_FRACCP10";
	public final static String FRACCP11="TOUGH_FRACCP11";
	public final static String FRACCP12="TOUGH_FRACCP12";
	public final static String FRACCP13="TOUGH_FRACCP13";
	public final static String FRACCP14="TOUGH_FRACCP14";
	public final static String FRACCP15="TOUGH_FRACCP15";
	public final static String FRACCP_CUSTOM_LINES="TOUGH_FRACCP_CUSTOM_LINES";
	public final static String FRACIRP="TOUGH_FRACIRP";
	public final static String FRACGK="TOUGH_FRACGK";
	public final static String FRACCOM="TOUGH_FRACCOM";
	public final static String FRACEXPAN="TOUGH_FRACEXPAN";
	public final static String FRACCDRY="TOUGH_FRACCDRY";
	public final static String FRACTORTX ="TOUGH_FRACTORTX";
	public final static String FRACConDryEqWet="TOUGH_FRACConDryEqWet";
	public final static String FixedThermo="TOUGH_FixedThermo";
	public final static String VolFactor="TOUGH_VolFactor";
	public final static String Source="TOUGH_Source";
	public final static String IE1="TOUGH_IE1";
	public final static String NGBINP1="TOUGH_NGBINP1";
	public final static String NGBINP2="TOUGH_NGBINP2";
	public final static String NGBINP3="TOUGH_NGBINP3";
	public final static String NFBL="TOUGH_NFBL";
	public final static String NFBR="TOUGH_NFBR";
	public final static String NFBT="TOUGH_NFBT";
	public final static String NFBB="TOUGH_NFBB";
	public final static String ALPHAT="TOUGH_ALPHAT";
	public final static String ALPHAL="TOUGH_ALPHAL";
	public final static String XHALF3="TOUGH_XHALF3";
	public final static String XMW3="TOUGH_XMW3";
	public final static String HCRN1="TOUGH_HCRN1";
	public final static String XHALF4="TOUGH_XHALF4";
	public final static String XMW4="TOUGH_XMW4";
	public final static String HCRN2="TOUGH_HCRN2";
	public final static String FOC="TOUGH_FOC";
	public final static String FRACFOC="TOUGH_FRACFOC";
	public final static String DIFF0="TOUGH_DIFF0";
	public final static String FRACXKD3="TOUGH_FRACXKD3";
	public final static String FRACXKD4="TOUGH_FRACXKD4";
        /**
         * The Well keys pair a coordinate count with X, Y and Z names, and a cell count with cell
         * ID and thickness names. The values contain no index, so these strings alone cannot tell
         * one coordinate or cell from another.
         */
        public final static String WellName="TOUGH_WellName";
	public final static String WellID="TOUGH_WellID";
	public final static String WellNumCoords="TOUGH_WellNumCoords";
	public final static String WellX="TOUGH_WellX";
	public final static String WellY="TOUGH_WellY";
	public final static String WellZ="TOUGH_WellZ";
	public final static String WellApportionType="TOUGH_WellApportionType";
	public final static String WellGradientType="TOUGH_WellGradientType";
	public final static String WellGradient="TOUGH_WellGradient";
	public final static String WellMinZOpen="TOUGH_WellMinZOpen";
	public final static String WellMaxZOpen="TOUGH_WellMaxZOpen";
	public final static String WellNumCells="TOUGH_WellNumCells";
	public final static String WellCellID="TOUGH_WellCellID";
	public final static String WellCellThick="TOUGH_WellCellThick";
	
	
	public final static String RefinePtX="TOUGH_RefinePtX";
	public final static String RefinePtY="TOUGH_RefinePtY";
	public final static String RefinePtArea="TOUGH_RefinePtArea";
	
	public final static String GravNX="TOUGH_GravNX";
	public final static String GravNY="TOUGH_GravNY";
	public final static String GravNZ="TOUGH_GravNZ";
	
	/**
	 * These four keys are distinct from the CUSTOM_LINES keys above even though both mention
	 * custom data. For example, TOUGH_FRACCPCUSTOM and TOUGH_FRACCP_CUSTOM_LINES are different
	 * strings.
	 */
	public final static String RPCUSTOM="TOUGH_RPCUSTOM";
	public final static String CPCUSTOM="TOUGH_CPCUSTOM";
	public final static String FRACRPCUSTOM="TOUGH_FRACRPCUSTOM";
	public final static String FRACCPCUSTOM="TOUGH_FRACCPCUSTOM";
	
	/**
	 * The Gce keys keep the field name's mixed case in the value, as in TOUGH_GceGselev. The
	 * suffixes 1 to 3 on X, Y and Z name three separate points.
	 */
	public final static String GceGselev="TOUGH_GceGselev";
     	public final static String GceWtelev="TOUGH_GceWtelev";
     	public final static String GceTemp="TOUGH_GceTemp";
     	public final static String GcePatm="TOUGH_GcePatm";
     	public final static String GceIunits="TOUGH_GceIunits";
     	public final static String GceX1="TOUGH_GceX1";
     	public final static String GceY1="TOUGH_GceY1";
     	public final static String GceZ1="TOUGH_GceZ1";
     	public final static String GceX2="TOUGH_GceX2";
     	public final static String GceY2="TOUGH_GceY2";
     	public final static String GceZ2="TOUGH_GceZ2";
     	public final static String GceX3="TOUGH_GceX3";
     	public final static String GceY3="TOUGH_GceY3";
     	public final static String GceZ3="TOUGH_GceZ3";
     	public final static String GceNcyl="TOUGH_GceNcyl";
     	public final static String GceXcyl="TOUGH_GceXcyl";
     	public final static String GceYcyl="TOUGH_GceYcyl";
     	public final static String GceZcyl="TOUGH_GceZcyl";
     	public final static String GceRadius="TOUGH_GceRadius";
     	public final static String GceThick="TOUGH_GceThick";
     	public final static String GceCmassf="TOUGH_GceCmassf";
     	public final static String GceExpcorr="TOUGH_GceExpcorr";
     	
     	/**
     	 * GCeWtConstant capitalises the C, unlike the Gce keys above, and its value keeps that
     	 * spelling. A lookup spelt TOUGH_GceWtConstant would not match it.
     	 */
     	public final static String GCeWtConstant="TOUGH_GCeWtConstant";
     	
     	public final static String InhWInjMF="TOUGH_InhWInjMF";
     	
     	public final static String RGrain="TOUGH_RGrain";
     	public final static String Sicecr="TOUGH_Sicecr";
     	public final static String xpice="TOUGH_xpice";
     	public final static String FRACRGrain="TOUGH_FRACRGrain";
     	public final static String FRACSicecr="TOUGH_FRACSicecr";
     	public final static String FRACxpice="TOUGH_FRACxpice";
     	
     	/**
     	 * PrevSimulator holds the shorter value TOUGH_PrevSim, so the field name and the stored
     	 * string differ, while PrevSimType keeps its full name.
     	 */
     	public final static String PrevSimulator="TOUGH_PrevSim";
	public final static String PrevSimType="TOUGH_PrevSimType";
     	public final static String IsFlux="TOUGH_IsFlux";
     	public final static String HysteresisRestart="TOUGH_HysteresisRestart";
     	public final static String INCON_Data="TOUGH_INCON_Data";
     	
     	/**
     	 * These fields abbreviate Statistics, but their values spell it out. StatRegionName holds
     	 * TOUGH_StatisticsRegionName, and StatisticsRegions drops the plural to
     	 * TOUGH_StatisticsRegion. That value is also the leading part of the name and geometry
     	 * values, so a prefix test on it would catch all three.
     	 */
     	public final static String StatRegionName="TOUGH_StatisticsRegionName";
     	public final static String StatRegionGeom="TOUGH_StatisticsRegionGeometry";
     	public final static String StatisticsRegions="TOUGH_StatisticsRegion";
     	public final static String StatisticsNumCells="TOUGH_StatisticsNumCells";
	public final static String StatisticsCellId="TOUGH_StatisticsCellId";
     	
	/**
	 * IE07 and FE09 pad the number in the field name only, since their values are TOUGH_IE7 and
	 * TOUGH_FE9. FE12, FE13 and FE24 match their values directly.
	 */
	public final static String IE07 = "TOUGH_IE7";
	public final static String FE09 = "TOUGH_FE9";
	public final static String FE12 = "TOUGH_FE12";
	public final static String FE13 = "TOUGH_FE13";
	public final static String FE24 = "TOUGH_FE24";
	/**
	 * FE24_enable adds a lowercase _enable suffix to FE24's value, so the two stay distinct
	 * strings.
	 */
	public final static String FE24_enable = "TOUGH_FE24_enable";
	
	/**
	 * The deliverability fields shorten DELIVERABILITY to DELIV, but the values spell it out.
	 * DELIV_SPEC_BYCELL also drops the SPEC part and becomes TOUGH_DELIVERABILITY_BYCELL.
	 */
	public final static String DELIVSTART = "TOUGH_DELIVERABILITY_START";
	public final static String DELIV_SPEC = "TOUGH_DELIVERABILITY_SPEC";
	public final static String DELIV_SPEC_BYCELL = "TOUGH_DELIVERABILITY_BYCELL";
	public final static String DELIV_SPEC_BYWELL = "TOUGH_DELIVERABILITY_BYWELL";
	public final static String DELIV_CELL_ID = "TOUGH_DELIVERABILITY_CELL_ID";
	
	/**
	 * The four other Encoder keys add an underscore and a suffix to TOUGH_Encoder, so each of
	 * their values begins with the value of Encoder itself.
	 */
	public final static String Encoder = "TOUGH_Encoder";
	public final static String Encoder_Zeros = "TOUGH_Encoder_Zeros";
	public final static String Encoder_AlphaNumeric = "TOUGH_Encoder_AlphaNumeric";
	public final static String Encoder_UseVariableLength = "TOUGH_Encoder_UseVariableLength";
	public final static String Encoder_VariableLength = "TOUGH_Encoder_VariableLength";
	
	// TOUGH3 keys
	public final static String OUTPU_FLAG="TOUGH3_OUTPU_FLAG";
	/**
	 * These values start with TOUGH3_ rather than TOUGH_. The two prefixes differ at the sixth
	 * character, so a test for TOUGH_ does not match these keys.
	 */
	public final static String OUTPU_CONTENT="TOUGH3_OUTPU_CONTENT";
	
	// MOMOP keys
	public final static String MOMOP_OUTPU_FLAG="MOMOP_OUTPU_FLAG";
	/**
	 * The MOMOP values have no TOUGH prefix and equal their field names exactly. MOMOP_OUTPU_FLAG
	 * therefore differs from OUTPU_FLAG's value only in its prefix.
	 */
	public final static String MOMOP_OUTPU_CONTENT="MOMOP_OUTPU_CONTENT";
	
	/**
	 * CORNER_POINT is the leading part of CORNER_POINT_SINGLE's value, and neither has a TOUGH
	 * prefix.
	 */
	public final static String CORNER_POINT = "CORNER_POINT";
	public final static String CORNER_POINT_SINGLE = "CORNER_POINT_SINGLE";
	
	/**
	 * INPUT_SEPARATE also has no prefix, while the keys from WATER_INI to GAS return to the TOUGH_
	 * plus field-name pattern.
	 */
	public final static String INPUT_SEPARATE = "INPUT_SEPARATE";
        public final static String WATER_INI = "TOUGH_WATER_INI";
        public final static String WATER_BOUND = "TOUGH_WATER_BOUND";
        public final static String MINERAL = "TOUGH_MINERAL";
        public final static String PERM_POR = "TOUGH_PERM_POR";
        public final static String CATION_EXC = "TOUGH_CATION_EXC";
        public final static String GAS = "TOUGH_GAS";
        
}
