/*
 * Declares integer codes for simulator versions and the string keys under which react model
 * settings are stored in Attributes. As interface fields all are implicitly public, static and
 * final, and a class implementing the interface can use them unqualified. Most keys share the
 * T2REACT_ReactConstants_ prefix, and the string, not the field name, is what a lookup matches.
 */
package obvalio.eos.react;

/**
 * Model attribute keys for the react simulators.
 */
public interface ReactConstants {
    /**
     * Version codes are not consecutive: 10, 12, 13, 20, 30, with the PIT code 13 between 12 and
     * 20, so a test such as version >= 12 also admits it.
     */
    public static final int SIMULATOR_VERSION_10 = 10;
    public static final int SIMULATOR_VERSION_12 = 12;
    public static final int SIMULATOR_VERSION_PIT = 13;
    public static final int SIMULATOR_VERSION_20 = 20;
    public static final int SIMULATOR_VERSION_30 = 30;

    /**
     * Attribute key under which the version is stored; it lacks the ReactConstants_ segment of the
     * other keys.
     */
    public static final String SimulatorVersion = "T2REACT_SimulatorVersion";

    /**
     * Eight zone keys; each string repeats its field name after the common prefix.
     */
    public static final String ZONE_INIT_WATER = "T2REACT_ReactConstants_ZONE_INIT_WATER";
    public static final String ZONE_BC_WATER = "T2REACT_ReactConstants_ZONE_BC_WATER";
    public static final String ZONE_MINERAL = "T2REACT_ReactConstants_ZONE_MINERAL";
    public static final String ZONE_GAS = "T2REACT_ReactConstants_ZONE_GAS";
    public static final String ZONE_PERM_POR = "T2REACT_ReactConstants_ZONE_PERM_POR";
    public static final String ZONE_SURFACE = "T2REACT_ReactConstants_ZONE_SURFACE";
    public static final String ZONE_LINEARKD = "T2REACT_ReactConstants_ZONE_LINEARKD";
    public static final String ZONE_CATION = "T2REACT_ReactConstants_ZONE_CATION";

    public static final String SEC_SPEC_FLAG = "T2REACT_ReactConstants_SEC_SPEC_FLAG";

    /**
     * Seventeen numbered keys, MOPR1 to MOPR17, whose strings end in the same number as the field.
     */
    public static final String MOPR1 = "T2REACT_ReactConstants_MOPR1";
    public static final String MOPR2 = "T2REACT_ReactConstants_MOPR2";
    public static final String MOPR3 = "T2REACT_ReactConstants_MOPR3";
    public static final String MOPR4 = "T2REACT_ReactConstants_MOPR4";
    public static final String MOPR5 = "T2REACT_ReactConstants_MOPR5";
    public static final String MOPR6 = "T2REACT_ReactConstants_MOPR6";
    public static final String MOPR7 = "T2REACT_ReactConstants_MOPR7";
    public static final String MOPR8 = "T2REACT_ReactConstants_MOPR8";
    public static final String MOPR9 = "T2REACT_ReactConstants_MOPR9";
    public static final String MOPR10 = "T2REACT_ReactConstants_MOPR10";
    public static final String MOPR11 = "T2REACT_ReactConstants_MOPR11";
    public static final String MOPR12 = "T2REACT_ReactConstants_MOPR12";
    public static final String MOPR13 = "T2REACT_ReactConstants_MOPR13";
    public static final String MOPR14 = "T2REACT_ReactConstants_MOPR14";
    public static final String MOPR15 = "T2REACT_ReactConstants_MOPR15";
    public static final String MOPR16 = "T2REACT_ReactConstants_MOPR16";
    public static final String MOPR17 = "T2REACT_ReactConstants_MOPR17";
    public static final String ISPIA = "T2REACT_ReactConstants_ISPIA";
    public static final String INIBOUND = "T2REACT_ReactConstants_INIBOUND";
    public static final String ITERSFA = "T2REACT_ReactConstants_ITERSFA";
    public static final String ISOLVC = "T2REACT_ReactConstants_ISOLVC";
    public static final String NGAMM = "T2REACT_ReactConstants_NGAMM";
    public static final String RCOUR = "T2REACT_ReactConstants_RCOUR";
    public static final String RCOUR_FLAG = "T2REACT_ReactConstants_RCOUR_FLAG";
    public static final String NGAS1 = "T2REACT_ReactConstants_NGAS1";
    public static final String ICHDUMP = "T2REACT_ReactConstants_ICHDUMP";
    public static final String KCPL = "T2REACT_ReactConstants_KCPL";
    /**
     * The stored string reads ITDS_REACT although the field is ITD_REACT, so code must go through
     * this field rather than spell the key from its name.
     */
    public static final String ITD_REACT = "T2REACT_ReactConstants_ITDS_REACT";
    public static final String ICO2H20 = "T2REACT_ReactConstants_ICO2H20";
    public static final String NUMDR = "T2REACT_ReactConstants_NUMDR";
    public static final String SL1MIN = "T2REACT_ReactConstants_SL1MIN";
    public static final String D1MIN = "T2REACT_ReactConstants_D1MIN";

    public static final String STIMAX = "T2REACT_ReactConstants_STIMAX";
    public static final String CNFACT = "T2REACT_ReactConstants_CNFACT";
    public static final String STR_THRESHOLD = "T2REACT_ReactConstants_STR_THRESHOLD";

    public static final String THERMO_IN = "T2REACT_ReactConstants_THERMO_IN";
    public static final String THERMO_STR = "T2REACT_ReactConstants_THERMO_STR";

    public static final String OUT_ITER = "T2REACT_ReactConstants_OUT_ITER";
    public static final String OUT_PLOT = "T2REACT_ReactConstants_OUT_PLOT";
    public static final String OUT_SOLID = "T2REACT_ReactConstants_OUT_SOLID";
    public static final String OUT_GAS = "T2REACT_ReactConstants_OUT_GAS";
    public static final String OUT_TIME = "T2REACT_ReactConstants_OUT_TIME";
    public static final String WTIME = "T2REACT_ReactConstants_WTIME";
    public static final String WUPC = "T2REACT_ReactConstants_WUPC";
    public static final String DIFUN = "T2REACT_ReactConstants_DIFUN";
    public static final String DIFUNG = "T2REACT_ReactConstants_DIFUNG";
    public static final String MAXITPTR = "T2REACT_ReactConstants_MAXITPTR";
    public static final String TOLTR = "T2REACT_ReactConstants_TOLTR";
    public static final String MAXITPCH = "T2REACT_ReactConstants_MAXITPCH";
    public static final String TOLCH = "T2REACT_ReactConstants_TOLCH";
    public static final String MAXITPAD = "T2REACT_ReactConstants_MAXITPAD";
    public static final String TOLAD = "T2REACT_ReactConstants_TOLAD";
    public static final String TOLDC = "T2REACT_ReactConstants_TOLDC";
    public static final String TOLDR = "T2REACT_ReactConstants_TOLDR";
    public static final String TOLMB = "T2REACT_ReactConstants_TOLMB";
    /**
     * These two strings end in lowercase tol_remove and rate_remove; lookups are case-sensitive,
     * so the key only matches as written here.
     */
    public static final String TOL_REMOVE = "T2REACT_ReactConstants_tol_remove";
    public static final String RATE_REMOVE = "T2REACT_ReactConstants_rate_remove";
    public static final String NWTI = "T2REACT_ReactConstants_NWTI";
    /**
     * IWCOMT, IWCOM and IWAQ are three separate keys; ChemComp.create puts IWAQ on primary and
     * aqueous complex components and IWCOM on primary and mineral ones.
     */
    public static final String IWCOMT = "T2REACT_ReactConstants_IWCOMT";
    public static final String IWAQ = "T2REACT_ReactConstants_IWAQ";
    public static final String ICONFLAG = "T2REACT_ReactConstants_ICONFLAG";
    public static final String MINFLAG = "T2REACT_ReactConstants_MINFLAG";
    public static final String IGASFLAG = "T2REACT_ReactConstants_IGASFLAG";
    public static final String IWCOM = "T2REACT_ReactConstants_IWCOM";
    public static final String IEX = "T2REACT_ReactConstants_IEX";
    /**
     * Restart and the two data keys keep their mixed case inside the stored strings.
     */
    public static final String Restart = "T2REACT_ReactConstants_Restart";
    public static final String INCON_Data = "T2REACT_ReactConstants_INCON_Data";
    public static final String INCHEM_Data = "T2REACT_ReactConstants_INCHEM_Data";

    /**
     * MOP14 and MOP17 are keys distinct from MOPR14 and MOPR17, so setting one does not set the
     * other.
     */
    public static final String MOP14 = "T2REACT_ReactConstants_MOP14";
    public static final String MOP17 = "T2REACT_ReactConstants_MOP17";
}
