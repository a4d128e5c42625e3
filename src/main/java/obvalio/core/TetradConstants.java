/*
 * Declares string keys and static native accessors that read and write named simulation attributes
 * on an AttributeSet, which every accessor takes as its first argument. The class has no Java
 * method bodies: each accessor call crosses JNI into native code, and the JVM binds that code
 * lazily on the first call. If no loaded library supplies the symbol at that point, the call
 * throws UnsatisfiedLinkError. The class holds no state of its own; all attribute data lives in
 * the AttributeSet the caller passes in. Indexed attributes take an int index between the set and
 * the value, and Well is the one attribute that can also be removed.
 */
package obvalio.core;

import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

/**
 * Every field is a static final String and every method is static native, so the class works
 * purely as a namespace. Its two imported types appear only in method signatures, as parameter and
 * return types.
 */
public class TetradConstants {

    /**
     * Each key is the field name with TETRAD_ in front, keeping its case, so Material maps to
     * TETRAD_Material and PRES_DEPTH to TETRAD_PRES_DEPTH. These are compile-time constants, so
     * javac copies the literal into every class that reads them. Changing a value here therefore
     * reaches those classes only after they are recompiled. The accessors below take no key
     * argument and reference none of these strings, so a key and its same-named accessor are
     * linked by naming alone.
     */
    public static final String ACTIVE           = "TETRAD_ACTIVE";
    public static final String ADJFAC           = "TETRAD_ADJFAC";
    public static final String AKPCW            = "TETRAD_AKPCW";
    public static final String ANORP            = "TETRAD_ANORP";
    public static final String ANORS            = "TETRAD_ANORS";
    public static final String ANORT            = "TETRAD_ANORT";
    public static final String ANORX            = "TETRAD_ANORX";
    public static final String ASHLC            = "TETRAD_ASHLC";
    public static final String ASHR             = "TETRAD_ASHR";
    public static final String ATCGC            = "TETRAD_ATCGC";
    public static final String ATCLC            = "TETRAD_ATCLC";
    public static final String ATCR             = "TETRAD_ATCR";
    public static final String BSHLC            = "TETRAD_BSHLC";
    public static final String BSHR             = "TETRAD_BSHR";
    public static final String BTCGC            = "TETRAD_BTCGC";
    public static final String BTCLC            = "TETRAD_BTCLC";
    public static final String BTCR             = "TETRAD_BTCR";
    public static final String CPOR             = "TETRAD_CPOR";
    public static final String CRFILE           = "TETRAD_CRFILE";
    public static final String CTEPOR           = "TETRAD_CTEPOR";
    public static final String CTOL             = "TETRAD_CTOL";
    public static final String CTOLIT           = "TETRAD_CTOLIT";
    public static final String DAMPMN           = "TETRAD_DAMPMN";
    public static final String DENRB            = "TETRAD_DENRB";
    public static final String DPTOLI           = "TETRAD_DPTOLI";
    public static final String DSHLC            = "TETRAD_DSHLC";
    public static final String DTM              = "TETRAD_DTM";
    public static final String DTMMUL           = "TETRAD_DTMMUL";
    public static final String DTMMX            = "TETRAD_DTMMX";
    public static final String FLGMX            = "TETRAD_FLGMX";
    public static final String FLOWMX           = "TETRAD_FLOWMX";
    public static final String IAQUIF           = "TETRAD_IAQUIF";
    public static final String ICCO2            = "TETRAD_ICCO2";
    public static final String ICSALT           = "TETRAD_ICSALT";
    public static final String IDBG             = "TETRAD_IDBG";
    public static final String IFIELD           = "TETRAD_IFIELD";
    public static final String IFINJ            = "TETRAD_IFINJ";
    public static final String IFPROD           = "TETRAD_IFPROD";
    public static final String IFRAC            = "TETRAD_IFRAC";
    public static final String ILEASE           = "TETRAD_ILEASE";
    public static final String IMETR            = "TETRAD_IMETR";
    public static final String IORA             = "TETRAD_IORA";
    public static final String IOVER            = "TETRAD_IOVER";
    public static final String IOXZ             = "TETRAD_IOXZ";
    public static final String IPABS            = "TETRAD_IPABS";
    public static final String IRA              = "TETRAD_IRA";
    public static final String IRATEU           = "TETRAD_IRATEU";
    public static final String ISEP             = "TETRAD_ISEP";
    public static final String ISMGWT           = "TETRAD_ISMGWT";
    public static final String ITABLE           = "TETRAD_ITABLE";
    public static final String ITABS            = "TETRAD_ITABS";
    public static final String ITSSUP           = "TETRAD_ITSSUP";
    public static final String ITYPE            = "TETRAD_ITYPE";
    public static final String IWELL            = "TETRAD_IWELL";
    public static final String IXMBAL           = "TETRAD_IXMBAL";
    public static final String IYEAR            = "TETRAD_IYEAR";
    public static final String MAFR             = "TETRAD_MAFR";
    /**
     * The accessors for this key pass whole AttributeSet objects rather than scalars, so a
     * Material entry nests one attribute set inside another.
     */
    public static final String Material         = "TETRAD_Material";
    public static final String MatName          = "TETRAD_MatName";
    public static final String MATRIX           = "TETRAD_MATRIX";
    public static final String MXITI            = "TETRAD_MXITI";
    public static final String MXITO            = "TETRAD_MXITO";
    public static final String Name             = "TETRAD_Name";
    public static final String NameID           = "TETRAD_NameID";
    public static final String NC               = "TETRAD_NC";
    public static final String NCW              = "TETRAD_NCW";
    public static final String NEWTMX           = "TETRAD_NEWTMX";
    public static final String NGWT             = "TETRAD_NGWT";
    public static final String NORD             = "TETRAD_NORD";
    public static final String NPR              = "TETRAD_NPR";
    public static final String NRA              = "TETRAD_NRA";
    public static final String NREPMX           = "TETRAD_NREPMX";
    public static final String NRESMX           = "TETRAD_NRESMX";
    public static final String NTM              = "TETRAD_NTM";
    public static final String OUTFUN_AQUIF     = "TETRAD_OUTFUN_AQUIF";
    public static final String OUTFUN_P         = "TETRAD_OUTFUN_P";
    public static final String OUTFUN_SG        = "TETRAD_OUTFUN_SG";
    public static final String OUTFUN_SO        = "TETRAD_OUTFUN_SO";
    public static final String OUTFUN_SW        = "TETRAD_OUTFUN_SW";
    public static final String OUTFUN_T         = "TETRAD_OUTFUN_T";
    public static final String OUTFUN_W         = "TETRAD_OUTFUN_W";
    public static final String OUTFUN_WELL      = "TETRAD_OUTFUN_WELL";
    public static final String OUTFUN_X         = "TETRAD_OUTFUN_X";
    public static final String OUTFUN_Y         = "TETRAD_OUTFUN_Y";
    /**
     * Keys from here to TOP follow the alphabetical order of the block above. The entries after
     * TOP are not alphabetized, so a new key should be placed by hand rather than assumed to
     * belong at the end.
     */
    public static final String P                = "TETRAD_P";
    public static final String PCGW             = "TETRAD_PCGW";
    public static final String PERMX            = "TETRAD_PERMX";
    public static final String PERMY            = "TETRAD_PERMY";
    public static final String PERMZ            = "TETRAD_PERMZ";
    public static final String POR              = "TETRAD_POR";
    public static final String PORPCW           = "TETRAD_PORPCW";
    public static final String PPOR             = "TETRAD_PPOR";
    public static final String PRES_DEPTH       = "TETRAD_PRES_DEPTH";
    public static final String PRES_P           = "TETRAD_PRES_P";
    public static final String PRES_PGRAD       = "TETRAD_PRES_PGRAD";
    public static final String PSHLC            = "TETRAD_PSHLC";
    public static final String REFAREA          = "TETRAD_REFAREA";
    public static final String RKG              = "TETRAD_RKG";
    public static final String RKW              = "TETRAD_RKW";
    public static final String SAT_DEPTH        = "TETRAD_SAT_DEPTH";
    public static final String SAT_S            = "TETRAD_SAT_S";
    public static final String SAT_SGRAD        = "TETRAD_SAT_SGRAD";
    public static final String SG               = "TETRAD_SG";
    public static final String T                = "TETRAD_T";
    public static final String TEMP_DEPTH       = "TETRAD_TEMP_DEPTH";
    public static final String TEMP_T           = "TETRAD_TEMP_T";
    public static final String TEMP_TGRAD       = "TETRAD_TEMP_TGRAD";
    public static final String Title            = "TETRAD_Title";
    public static final String TOP              = "TETRAD_TOP";
    public static final String TPOR             = "TETRAD_TPOR";
    public static final String TSHLC            = "TETRAD_TSHLC";
    public static final String TSHR             = "TETRAD_TSHR";
    public static final String TTCGC            = "TETRAD_TTCGC";
    public static final String TTCLC            = "TETRAD_TTCLC";
    public static final String TTCR             = "TETRAD_TTCR";
    public static final String W                = "TETRAD_W";
    public static final String WT9              = "TETRAD_WT9";
    public static final String WT9RA            = "TETRAD_WT9RA";
    /**
     * REGION begins a run of keys whose accessors mix int, Value and String types. The accessor
     * declarations below, not the key strings, decide which type each attribute carries.
     */
    public static final String REGION           = "TETRAD_REGION";
    public static final String FRACSPAC         = "TETRAD_FRACSPAC";
    public static final String PORFR            = "TETRAD_PORFR";
    public static final String PERMXFR          = "TETRAD_PERMXFR";
    public static final String PERMYFR          = "TETRAD_PERMYFR";
    public static final String PERMZFR          = "TETRAD_PERMZFR";
    public static final String PFR              = "TETRAD_PFR";
    public static final String SGFR             = "TETRAD_SGFR";
    public static final String TFR              = "TETRAD_TFR";
    public static final String AQU              = "TETRAD_AQU";
    public static final String NET              = "TETRAD_NET";
    public static final String SOMA             = "TETRAD_SOMA";
    public static final String SOFR             = "TETRAD_SOFR";
    public static final String FRACWID          = "TETRAD_FRACWID";
    /**
     * The accessors for DualPorosity pass an int, so any on/off meaning it has is coded as a
     * number at the call site.
     */
    public static final String DualPorosity     = "TETRAD_DualPorosity";
    /**
     * Its accessors pass a Java String, so this entry keeps a path-like text value alongside the
     * numeric attributes in the same AttributeSet.
     */
    public static final String CurrentOpenFileName  = "TETRAD_CurrentOpenFileName";
    /**
     * The keys from here to MaxZFace are the well-related keys. Their accessors include the only
     * remove method and several parallel indexed arrays whose lengths are tracked by separate
     * count attributes.
     */
    public static final String NumWells         = "TETRAD_NumWells";
    public static final String Well             = "TETRAD_Well";
    public static final String WellType         = "TETRAD_WellType";
    public static final String NAMEW            = "TETRAD_NAMEW";
    public static final String WellNumCoords    = "TETRAD_WellNumCoords";
    public static final String WellX            = "TETRAD_WellX";
    public static final String WellY            = "TETRAD_WellY";
    public static final String WellZ            = "TETRAD_WellZ";
    public static final String GFType           = "TETRAD_GFType";
    public static final String GF               = "TETRAD_GF";
    public static final String RW               = "TETRAD_RW";
    public static final String SKIN             = "TETRAD_SKIN";
    public static final String ANW              = "TETRAD_ANW";
    public static final String PICIType         = "TETRAD_PICIType";
    public static final String PICIW            = "TETRAD_PICIW";
    public static final String DEPW             = "TETRAD_DEPW";
    public static final String GRADAVW          = "TETRAD_GRADAVW";
    public static final String IGRADW           = "TETRAD_IGRADW";
    public static final String TW               = "TETRAD_TW";
    public static final String QUALW            = "TETRAD_QUALW";
    public static final String HCICW            = "TETRAD_HCICW";
    public static final String HLWType          = "TETRAD_HLWType";
    public static final String HLW              = "TETRAD_HLW";
    /**
     * NumWellTimes is a plain int, set and read independently of the indexed WellTimes, PBHCW and
     * QCMXW accessors; no Java code keeps the count and the indexed entries in step.
     */
    public static final String NumWellTimes     = "TETRAD_NumWellTimes";
    public static final String WellTimes        = "TETRAD_WellTimes";
    public static final String PBHCW            = "TETRAD_PBHCW";
    public static final String QCMXW            = "TETRAD_QCMXW";
    public static final String InjType          = "TETRAD_InjType";
    public static final String WellMinZOpen     = "TETRAD_WellMinZOpen";
    public static final String WellMaxZOpen     = "TETRAD_WellMaxZOpen";
    /**
     * WellNumCells, like NumWellTimes, is stored as its own int. Writing WellCellID or
     * WellCellThick at a new index does not update it from Java.
     */
    public static final String WellNumCells     = "TETRAD_WellNumCells";
    public static final String WellCellID       = "TETRAD_WellCellID";
    public static final String WellCellThick    = "TETRAD_WellCellThick";
    public static final String MinZFace         = "TETRAD_MinZFace";
    public static final String MaxZFace         = "TETRAD_MaxZFace";

    // Prevent instantiation
    private TetradConstants() {}

    // ============================================================
    // Native methods: Accessors
    // ============================================================
    
    public static native void setACTIVE(
            AttributeSet attributes,
            int value);

    /**
     * Set and init have identical parameter lists for every attribute. Nothing in Java
     * distinguishes them, so the choice between them is made purely by which name the caller uses,
     * and any difference in effect comes from the native side.
     */
    public static native void initACTIVE(
            AttributeSet attributes,
            int value);

    /**
     * An int return cannot be null, so this getter has no Java-level way to report that ACTIVE is
     * absent from the set. Whatever the native side returns in that case arrives as an ordinary
     * int.
     */
    public static native int getACTIVE(
            AttributeSet attributes);

    /**
     * Double accessors accept any Java double, including NaN and the infinities. For example,
     * setADJFAC(set, Double.NaN) compiles and reaches native code unchanged, because no Java-side
     * range check exists.
     */
    public static native void setADJFAC(
            AttributeSet attributes,
            double value);

    public static native void initADJFAC(
            AttributeSet attributes,
            double value);

    /**
     * A double getter returns a value rather than an object, so callers comparing results should
     * use Double.compare or a tolerance. Plain == on a stored NaN is always false.
     */
    public static native double getADJFAC(
            AttributeSet attributes);

    public static native void setAKPCW(
            AttributeSet attributes,
            double value);

    public static native void initAKPCW(
            AttributeSet attributes,
            double value);

    public static native double getAKPCW(
            AttributeSet attributes);

    public static native void setANORP(
            AttributeSet attributes,
            double value);

    public static native void initANORP(
            AttributeSet attributes,
            double value);

    public static native double getANORP(
            AttributeSet attributes);

    public static native void setANORS(
            AttributeSet attributes,
            double value);

    public static native void initANORS(
            AttributeSet attributes,
            double value);

    public static native double getANORS(
            AttributeSet attributes);

    public static native void setANORT(
            AttributeSet attributes,
            double value);

    public static native void initANORT(
            AttributeSet attributes,
            double value);

    public static native double getANORT(
            AttributeSet attributes);

    public static native void setANORX(
            AttributeSet attributes,
            double value);

    public static native void initANORX(
            AttributeSet attributes,
            double value);

    public static native double getANORX(
            AttributeSet attributes);

    /**
     * ASHLC is the first indexed attribute. The int index sits between the set and the value, and
     * Java fixes neither its base nor its upper bound. A negative or too-large index reaches
     * native code as it is, so the allowed range is whatever the native side enforces.
     */
    public static native void setASHLC(
            AttributeSet attributes,
            int index,
            double value);

    /**
     * The indexed init takes the same three arguments as the indexed set. As with the scalar
     * forms, the two differ only by the name the caller chooses.
     */
    public static native void initASHLC(
            AttributeSet attributes,
            int index,
            double value);

    /**
     * The index is a Java int, so a long computed by the caller must be cast. For example, (int)
     * 3000000000L becomes -1294967296 before it ever reaches this getter.
     */
    public static native double getASHLC(
            AttributeSet attributes,
            int index);

    public static native void setASHR(
            AttributeSet attributes,
            double value);

    public static native void initASHR(
            AttributeSet attributes,
            double value);

    public static native double getASHR(
            AttributeSet attributes);

    /**
     * ATCGC and ATCLC share ASHLC's indexed double shape. Each keeps its own index space, so
     * writing index 2 of one leaves index 2 of the other untouched as far as Java can tell.
     */
    public static native void setATCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initATCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getATCGC(
            AttributeSet attributes,
            int index);

    public static native void setATCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initATCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getATCLC(
            AttributeSet attributes,
            int index);

    /**
     * ATCR is scalar, unlike ATCGC and ATCLC just above it. Calling it with an index, as if it
     * matched those two, does not compile.
     */
    public static native void setATCR(
            AttributeSet attributes,
            double value);

    public static native void initATCR(
            AttributeSet attributes,
            double value);

    public static native double getATCR(
            AttributeSet attributes);

    /**
     * The B-prefixed group mirrors the A-prefixed group: SHLC, TCGC and TCLC are indexed, while
     * SHR and TCR are scalar. Code written against one group can follow the same call shapes for
     * the other.
     */
    public static native void setBSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initBSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getBSHLC(
            AttributeSet attributes,
            int index);

    public static native void setBSHR(
            AttributeSet attributes,
            double value);

    public static native void initBSHR(
            AttributeSet attributes,
            double value);

    public static native double getBSHR(
            AttributeSet attributes);

    public static native void setBTCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initBTCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getBTCGC(
            AttributeSet attributes,
            int index);

    public static native void setBTCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initBTCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getBTCLC(
            AttributeSet attributes,
            int index);

    public static native void setBTCR(
            AttributeSet attributes,
            double value);

    public static native void initBTCR(
            AttributeSet attributes,
            double value);

    public static native double getBTCR(
            AttributeSet attributes);

    public static native void setCPOR(
            AttributeSet attributes,
            double value);

    public static native void initCPOR(
            AttributeSet attributes,
            double value);

    public static native double getCPOR(
            AttributeSet attributes);

    /**
     * String accessors pass a Java reference, so passing null is legal at the call site and
     * reaches native code as a null jstring. The native side, not Java, decides what a null file
     * name means.
     */
    public static native void setCRFILE(
            AttributeSet attributes,
            String value);

    public static native void initCRFILE(
            AttributeSet attributes,
            String value);

    /**
     * A String return can be null by its type, so a caller that dereferences the result without a
     * check can throw NullPointerException if the native side yields no value.
     */
    public static native String getCRFILE(
            AttributeSet attributes);

    public static native void setCTEPOR(
            AttributeSet attributes,
            double value);

    public static native void initCTEPOR(
            AttributeSet attributes,
            double value);

    public static native double getCTEPOR(
            AttributeSet attributes);

    public static native void setCTOL(
            AttributeSet attributes,
            double value);

    public static native void initCTOL(
            AttributeSet attributes,
            double value);

    public static native double getCTOL(
            AttributeSet attributes);

    public static native void setCTOLIT(
            AttributeSet attributes,
            double value);

    public static native void initCTOLIT(
            AttributeSet attributes,
            double value);

    public static native double getCTOLIT(
            AttributeSet attributes);

    /**
     * DAMPMN, DTM, DTMMUL and DTMMX are separate doubles with no Java-level relation. Nothing here
     * checks, for instance, that a value set through DTM stays below the one set through DTMMX.
     */
    public static native void setDAMPMN(
            AttributeSet attributes,
            double value);

    public static native void initDAMPMN(
            AttributeSet attributes,
            double value);

    public static native double getDAMPMN(
            AttributeSet attributes);

    public static native void setDENRB(
            AttributeSet attributes,
            double value);

    public static native void initDENRB(
            AttributeSet attributes,
            double value);

    public static native double getDENRB(
            AttributeSet attributes);

    public static native void setDPTOLI(
            AttributeSet attributes,
            double value);

    public static native void initDPTOLI(
            AttributeSet attributes,
            double value);

    public static native double getDPTOLI(
            AttributeSet attributes);

    public static native void setDSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initDSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getDSHLC(
            AttributeSet attributes,
            int index);

    public static native void setDTM(
            AttributeSet attributes,
            double value);

    public static native void initDTM(
            AttributeSet attributes,
            double value);

    public static native double getDTM(
            AttributeSet attributes);

    public static native void setDTMMUL(
            AttributeSet attributes,
            double value);

    public static native void initDTMMUL(
            AttributeSet attributes,
            double value);

    public static native double getDTMMUL(
            AttributeSet attributes);

    public static native void setDTMMX(
            AttributeSet attributes,
            double value);

    public static native void initDTMMX(
            AttributeSet attributes,
            double value);

    public static native double getDTMMX(
            AttributeSet attributes);

    public static native void setFLGMX(
            AttributeSet attributes,
            double value);

    public static native void initFLGMX(
            AttributeSet attributes,
            double value);

    public static native double getFLGMX(
            AttributeSet attributes);

    public static native void setFLOWMX(
            AttributeSet attributes,
            double value);

    public static native void initFLOWMX(
            AttributeSet attributes,
            double value);

    public static native double getFLOWMX(
            AttributeSet attributes);

    /**
     * The long run of int attributes from here to NTM all share the same scalar shape: set, init
     * and get with one int. They differ only in the native function each name binds to.
     */
    public static native void setIAQUIF(
            AttributeSet attributes,
            int value);

    public static native void initIAQUIF(
            AttributeSet attributes,
            int value);

    /**
     * As with the other int getters, a missing entry cannot be told apart from a stored value in
     * Java, because the return type leaves no room for null.
     */
    public static native int getIAQUIF(
            AttributeSet attributes);

    public static native void setICCO2(
            AttributeSet attributes,
            int value);

    public static native void initICCO2(
            AttributeSet attributes,
            int value);

    public static native int getICCO2(
            AttributeSet attributes);

    public static native void setICSALT(
            AttributeSet attributes,
            int value);

    public static native void initICSALT(
            AttributeSet attributes,
            int value);

    public static native int getICSALT(
            AttributeSet attributes);

    public static native void setIDBG(
            AttributeSet attributes,
            int value);

    public static native void initIDBG(
            AttributeSet attributes,
            int value);

    public static native int getIDBG(
            AttributeSet attributes);

    public static native void setIFIELD(
            AttributeSet attributes,
            int value);

    public static native void initIFIELD(
            AttributeSet attributes,
            int value);

    public static native int getIFIELD(
            AttributeSet attributes);

    public static native void setIFINJ(
            AttributeSet attributes,
            int value);

    public static native void initIFINJ(
            AttributeSet attributes,
            int value);

    public static native int getIFINJ(
            AttributeSet attributes);

    public static native void setIFPROD(
            AttributeSet attributes,
            int value);

    public static native void initIFPROD(
            AttributeSet attributes,
            int value);

    public static native int getIFPROD(
            AttributeSet attributes);

    public static native void setIFRAC(
            AttributeSet attributes,
            int value);

    public static native void initIFRAC(
            AttributeSet attributes,
            int value);

    public static native int getIFRAC(
            AttributeSet attributes);

    public static native void setILEASE(
            AttributeSet attributes,
            int value);

    public static native void initILEASE(
            AttributeSet attributes,
            int value);

    public static native int getILEASE(
            AttributeSet attributes);

    public static native void setIMETR(
            AttributeSet attributes,
            int value);

    public static native void initIMETR(
            AttributeSet attributes,
            int value);

    public static native int getIMETR(
            AttributeSet attributes);

    public static native void setIORA(
            AttributeSet attributes,
            int value);

    public static native void initIORA(
            AttributeSet attributes,
            int value);

    public static native int getIORA(
            AttributeSet attributes);

    public static native void setIOVER(
            AttributeSet attributes,
            int value);

    public static native void initIOVER(
            AttributeSet attributes,
            int value);

    public static native int getIOVER(
            AttributeSet attributes);

    public static native void setIOXZ(
            AttributeSet attributes,
            int value);

    public static native void initIOXZ(
            AttributeSet attributes,
            int value);

    public static native int getIOXZ(
            AttributeSet attributes);

    public static native void setIPABS(
            AttributeSet attributes,
            int value);

    public static native void initIPABS(
            AttributeSet attributes,
            int value);

    public static native int getIPABS(
            AttributeSet attributes);

    public static native void setIRA(
            AttributeSet attributes,
            int value);

    public static native void initIRA(
            AttributeSet attributes,
            int value);

    public static native int getIRA(
            AttributeSet attributes);

    public static native void setIRATEU(
            AttributeSet attributes,
            int value);

    public static native void initIRATEU(
            AttributeSet attributes,
            int value);

    public static native int getIRATEU(
            AttributeSet attributes);

    public static native void setISEP(
            AttributeSet attributes,
            int value);

    public static native void initISEP(
            AttributeSet attributes,
            int value);

    public static native int getISEP(
            AttributeSet attributes);

    public static native void setISMGWT(
            AttributeSet attributes,
            int value);

    public static native void initISMGWT(
            AttributeSet attributes,
            int value);

    public static native int getISMGWT(
            AttributeSet attributes);

    public static native void setITABLE(
            AttributeSet attributes,
            int value);

    public static native void initITABLE(
            AttributeSet attributes,
            int value);

    public static native int getITABLE(
            AttributeSet attributes);

    public static native void setITABS(
            AttributeSet attributes,
            int value);

    public static native void initITABS(
            AttributeSet attributes,
            int value);

    public static native int getITABS(
            AttributeSet attributes);

    public static native void setITSSUP(
            AttributeSet attributes,
            int value);

    public static native void initITSSUP(
            AttributeSet attributes,
            int value);

    public static native int getITSSUP(
            AttributeSet attributes);

    public static native void setITYPE(
            AttributeSet attributes,
            int value);

    public static native void initITYPE(
            AttributeSet attributes,
            int value);

    public static native int getITYPE(
            AttributeSet attributes);

    public static native void setIWELL(
            AttributeSet attributes,
            int value);

    public static native void initIWELL(
            AttributeSet attributes,
            int value);

    public static native int getIWELL(
            AttributeSet attributes);

    public static native void setIXMBAL(
            AttributeSet attributes,
            int value);

    public static native void initIXMBAL(
            AttributeSet attributes,
            int value);

    public static native int getIXMBAL(
            AttributeSet attributes);

    public static native void setIYEAR(
            AttributeSet attributes,
            int value);

    public static native void initIYEAR(
            AttributeSet attributes,
            int value);

    public static native int getIYEAR(
            AttributeSet attributes);

    public static native void setMAFR(
            AttributeSet attributes,
            int value);

    public static native void initMAFR(
            AttributeSet attributes,
            int value);

    public static native int getMAFR(
            AttributeSet attributes);

    /**
     * The value here is a whole AttributeSet, so setting Material places one attribute set inside
     * another. The same scalar accessors can then operate on that inner set, because it has the
     * type they take first.
     */
    public static native void setMaterial(
            AttributeSet attributes,
            AttributeSet value);

    public static native void initMaterial(
            AttributeSet attributes,
            AttributeSet value);

    /**
     * The return type does not say whether the result is the stored set or a new object. Code that
     * modifies the returned set should read it back through getMaterial rather than assume the
     * change has reached the outer set.
     */
    public static native AttributeSet getMaterial(
            AttributeSet attributes);

    /**
     * MatName holds a String separately from the Material set. Updating one from Java leaves the
     * other as it was.
     */
    public static native void setMatName(
            AttributeSet attributes,
            String value);

    public static native void initMatName(
            AttributeSet attributes,
            String value);

    public static native String getMatName(
            AttributeSet attributes);

    public static native void setMATRIX(
            AttributeSet attributes,
            int value);

    public static native void initMATRIX(
            AttributeSet attributes,
            int value);

    public static native int getMATRIX(
            AttributeSet attributes);

    public static native void setMXITI(
            AttributeSet attributes,
            int value);

    public static native void initMXITI(
            AttributeSet attributes,
            int value);

    public static native int getMXITI(
            AttributeSet attributes);

    public static native void setMXITO(
            AttributeSet attributes,
            int value);

    public static native void initMXITO(
            AttributeSet attributes,
            int value);

    public static native int getMXITO(
            AttributeSet attributes);

    /**
     * Because these methods are static and take the set explicitly, setName and getName do not
     * clash with any instance method. A call such as getName(set) names the set it reads.
     */
    public static native void setName(
            AttributeSet attributes,
            String value);

    public static native void initName(
            AttributeSet attributes,
            String value);

    public static native String getName(
            AttributeSet attributes);

    /**
     * From here to NTM, each count or limit attribute is a single int. Values above
     * Integer.MAX_VALUE, 2147483647, cannot be expressed through these methods.
     */
    public static native void setNC(
            AttributeSet attributes,
            int value);

    public static native void initNC(
            AttributeSet attributes,
            int value);

    public static native int getNC(
            AttributeSet attributes);

    public static native void setNCW(
            AttributeSet attributes,
            int value);

    public static native void initNCW(
            AttributeSet attributes,
            int value);

    public static native int getNCW(
            AttributeSet attributes);

    public static native void setNEWTMX(
            AttributeSet attributes,
            int value);

    public static native void initNEWTMX(
            AttributeSet attributes,
            int value);

    public static native int getNEWTMX(
            AttributeSet attributes);

    public static native void setNGWT(
            AttributeSet attributes,
            int value);

    public static native void initNGWT(
            AttributeSet attributes,
            int value);

    public static native int getNGWT(
            AttributeSet attributes);

    public static native void setNORD(
            AttributeSet attributes,
            int value);

    public static native void initNORD(
            AttributeSet attributes,
            int value);

    public static native int getNORD(
            AttributeSet attributes);

    public static native void setNPR(
            AttributeSet attributes,
            int value);

    public static native void initNPR(
            AttributeSet attributes,
            int value);

    public static native int getNPR(
            AttributeSet attributes);

    public static native void setNRA(
            AttributeSet attributes,
            int value);

    public static native void initNRA(
            AttributeSet attributes,
            int value);

    public static native int getNRA(
            AttributeSet attributes);

    public static native void setNREPMX(
            AttributeSet attributes,
            int value);

    public static native void initNREPMX(
            AttributeSet attributes,
            int value);

    public static native int getNREPMX(
            AttributeSet attributes);

    public static native void setNRESMX(
            AttributeSet attributes,
            int value);

    public static native void initNRESMX(
            AttributeSet attributes,
            int value);

    public static native int getNRESMX(
            AttributeSet attributes);

    public static native void setNTM(
            AttributeSet attributes,
            int value);

    public static native void initNTM(
            AttributeSet attributes,
            int value);

    public static native int getNTM(
            AttributeSet attributes);

    /**
     * JNI escapes each underscore in a method name as "_1", so the native symbol for this method
     * is Java_obvalio_core_TetradConstants_setOUTFUN_1AQUIF. The same holds for every accessor
     * with an underscore, such as PRES_DEPTH and SAT_SGRAD. Renaming an accessor, this class or
     * its package changes the symbol, and the call then fails with UnsatisfiedLinkError unless the
     * native side registers its functions explicitly.
     */
    public static native void setOUTFUN_AQUIF(
            AttributeSet attributes,
            int value);

    /**
     * The OUTFUN attributes are all int scalars. Their init, like their set, follows the
     * underscore escaping noted above, so initOUTFUN_AQUIF binds to
     * Java_obvalio_core_TetradConstants_initOUTFUN_1AQUIF.
     */
    public static native void initOUTFUN_AQUIF(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_AQUIF(
            AttributeSet attributes);

    public static native void setOUTFUN_P(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_P(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_P(
            AttributeSet attributes);

    public static native void setOUTFUN_SG(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_SG(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_SG(
            AttributeSet attributes);

    public static native void setOUTFUN_SO(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_SO(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_SO(
            AttributeSet attributes);

    public static native void setOUTFUN_SW(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_SW(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_SW(
            AttributeSet attributes);

    public static native void setOUTFUN_T(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_T(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_T(
            AttributeSet attributes);

    public static native void setOUTFUN_W(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_W(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_W(
            AttributeSet attributes);

    /**
     * OUTFUN_WELL is escaped the same way; its native symbol contains OUTFUN_1WELL.
     */
    public static native void setOUTFUN_WELL(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_WELL(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_WELL(
            AttributeSet attributes);

    public static native void setOUTFUN_X(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_X(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_X(
            AttributeSet attributes);

    public static native void setOUTFUN_Y(
            AttributeSet attributes,
            int value);

    public static native void initOUTFUN_Y(
            AttributeSet attributes,
            int value);

    public static native int getOUTFUN_Y(
            AttributeSet attributes);

    public static native void setP(
            AttributeSet attributes,
            Value value);

    public static native void initP(
            AttributeSet attributes,
            Value value);

    public static native Value getP(
            AttributeSet attributes);

    public static native void setPCGW(
            AttributeSet attributes,
            Value value);

    public static native void initPCGW(
            AttributeSet attributes,
            Value value);

    public static native Value getPCGW(
            AttributeSet attributes);

    /**
     * From P through POR, most attributes carry a Value object rather than a primitive, so
     * whatever shape a Value takes passes through as one reference. A null Value is legal at the
     * Java call site.
     */
    public static native void setPERMX(
            AttributeSet attributes,
            Value value);

    public static native void initPERMX(
            AttributeSet attributes,
            Value value);

    /**
     * The getter returns a reference of type Value, which may be null by its type. Callers should
     * check for null before use if the native side can leave PERMX unset.
     */
    public static native Value getPERMX(
            AttributeSet attributes);

    public static native void setPERMY(
            AttributeSet attributes,
            Value value);

    public static native void initPERMY(
            AttributeSet attributes,
            Value value);

    public static native Value getPERMY(
            AttributeSet attributes);

    public static native void setPERMZ(
            AttributeSet attributes,
            Value value);

    public static native void initPERMZ(
            AttributeSet attributes,
            Value value);

    public static native Value getPERMZ(
            AttributeSet attributes);

    /**
     * POR carries a Value, while CPOR, CTEPOR, PPOR, PORPCW and TPOR carry plain doubles. The
     * porosity-named keys therefore do not share one accessor shape.
     */
    public static native void setPOR(
            AttributeSet attributes,
            Value value);

    public static native void initPOR(
            AttributeSet attributes,
            Value value);

    public static native Value getPOR(
            AttributeSet attributes);

    /**
     * PORPCW returns to the double shape after the Value-typed POR. Passing a Value here is a
     * compile error rather than a runtime one.
     */
    public static native void setPORPCW(
            AttributeSet attributes,
            double value);

    public static native void initPORPCW(
            AttributeSet attributes,
            double value);

    public static native double getPORPCW(
            AttributeSet attributes);

    public static native void setPPOR(
            AttributeSet attributes,
            double value);

    public static native void initPPOR(
            AttributeSet attributes,
            double value);

    public static native double getPPOR(
            AttributeSet attributes);

    /**
     * PRES_DEPTH, PRES_P and PRES_PGRAD are three independent doubles. Writing a full set of three
     * takes three calls, and no Java method sets them together or checks them against each other.
     */
    public static native void setPRES_DEPTH(
            AttributeSet attributes,
            double value);

    public static native void initPRES_DEPTH(
            AttributeSet attributes,
            double value);

    /**
     * Following the escaping rule noted for OUTFUN_AQUIF, this getter binds to a native symbol
     * containing getPRES_1DEPTH.
     */
    public static native double getPRES_DEPTH(
            AttributeSet attributes);

    public static native void setPRES_P(
            AttributeSet attributes,
            double value);

    public static native void initPRES_P(
            AttributeSet attributes,
            double value);

    public static native double getPRES_P(
            AttributeSet attributes);

    public static native void setPRES_PGRAD(
            AttributeSet attributes,
            double value);

    public static native void initPRES_PGRAD(
            AttributeSet attributes,
            double value);

    public static native double getPRES_PGRAD(
            AttributeSet attributes);

    /**
     * PSHLC has the same indexed double shape as ASHLC, BSHLC, DSHLC and TSHLC. Each indexes its
     * own entries.
     */
    public static native void setPSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initPSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getPSHLC(
            AttributeSet attributes,
            int index);

    /**
     * REFAREA is passed as an int, so a fractional value such as 2.5 must be converted by the
     * caller. A plain (int) cast truncates it to 2.
     */
    public static native void setREFAREA(
            AttributeSet attributes,
            int value);

    public static native void initREFAREA(
            AttributeSet attributes,
            int value);

    public static native int getREFAREA(
            AttributeSet attributes);

    /**
     * RKG and RKW carry Value objects like PERMX. They sit between the int REFAREA and the double
     * SAT_ accessors in this file's order.
     */
    public static native void setRKG(
            AttributeSet attributes,
            Value value);

    public static native void initRKG(
            AttributeSet attributes,
            Value value);

    public static native Value getRKG(
            AttributeSet attributes);

    public static native void setRKW(
            AttributeSet attributes,
            Value value);

    public static native void initRKW(
            AttributeSet attributes,
            Value value);

    public static native Value getRKW(
            AttributeSet attributes);

    /**
     * SAT_DEPTH, SAT_S and SAT_SGRAD repeat the three-double pattern of the PRES_ group, with the
     * same need for three separate calls.
     */
    public static native void setSAT_DEPTH(
            AttributeSet attributes,
            double value);

    public static native void initSAT_DEPTH(
            AttributeSet attributes,
            double value);

    public static native double getSAT_DEPTH(
            AttributeSet attributes);

    public static native void setSAT_S(
            AttributeSet attributes,
            double value);

    public static native void initSAT_S(
            AttributeSet attributes,
            double value);

    public static native double getSAT_S(
            AttributeSet attributes);

    public static native void setSAT_SGRAD(
            AttributeSet attributes,
            double value);

    public static native void initSAT_SGRAD(
            AttributeSet attributes,
            double value);

    public static native double getSAT_SGRAD(
            AttributeSet attributes);

    public static native void setSG(
            AttributeSet attributes,
            Value value);

    public static native void initSG(
            AttributeSet attributes,
            Value value);

    public static native Value getSG(
            AttributeSet attributes);

    public static native void setT(
            AttributeSet attributes,
            Value value);

    public static native void initT(
            AttributeSet attributes,
            Value value);

    public static native Value getT(
            AttributeSet attributes);

    /**
     * The TEMP_ triple follows the same three-double pattern as PRES_ and SAT_, and each name
     * binds to an escaped native symbol, such as getTEMP_1TGRAD.
     */
    public static native void setTEMP_DEPTH(
            AttributeSet attributes,
            double value);

    public static native void initTEMP_DEPTH(
            AttributeSet attributes,
            double value);

    public static native double getTEMP_DEPTH(
            AttributeSet attributes);

    public static native void setTEMP_T(
            AttributeSet attributes,
            double value);

    public static native void initTEMP_T(
            AttributeSet attributes,
            double value);

    public static native double getTEMP_T(
            AttributeSet attributes);

    public static native void setTEMP_TGRAD(
            AttributeSet attributes,
            double value);

    public static native void initTEMP_TGRAD(
            AttributeSet attributes,
            double value);

    public static native double getTEMP_TGRAD(
            AttributeSet attributes);

    /**
     * Title is a String attribute. As with CRFILE, null is accepted by the Java signature.
     */
    public static native void setTitle(
            AttributeSet attributes,
            String value);

    public static native void initTitle(
            AttributeSet attributes,
            String value);

    public static native String getTitle(
            AttributeSet attributes);

    /**
     * TOP carries a Value, whereas the neighbouring TPOR and TSHR carry doubles. This matters when
     * code is copied from one accessor to the next.
     */
    public static native void setTOP(
            AttributeSet attributes,
            Value value);

    public static native void initTOP(
            AttributeSet attributes,
            Value value);

    public static native Value getTOP(
            AttributeSet attributes);

    public static native void setTPOR(
            AttributeSet attributes,
            double value);

    public static native void initTPOR(
            AttributeSet attributes,
            double value);

    public static native double getTPOR(
            AttributeSet attributes);

    /**
     * The T-prefixed group mirrors the A and B groups: SHLC, TCGC and TCLC are indexed, while SHR
     * and TCR are scalar.
     */
    public static native void setTSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initTSHLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getTSHLC(
            AttributeSet attributes,
            int index);

    public static native void setTSHR(
            AttributeSet attributes,
            double value);

    public static native void initTSHR(
            AttributeSet attributes,
            double value);

    public static native double getTSHR(
            AttributeSet attributes);

    public static native void setTTCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initTTCGC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getTTCGC(
            AttributeSet attributes,
            int index);

    public static native void setTTCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initTTCLC(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getTTCLC(
            AttributeSet attributes,
            int index);

    public static native void setTTCR(
            AttributeSet attributes,
            double value);

    public static native void initTTCR(
            AttributeSet attributes,
            double value);

    public static native double getTTCR(
            AttributeSet attributes);

    public static native void setW(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initW(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getW(
            AttributeSet attributes,
            int index);

    /**
     * WT9 and WT9RA are plain double scalars. WT9RA does not take an index even though its name
     * extends WT9.
     */
    public static native void setWT9(
            AttributeSet attributes,
            double value);

    public static native void initWT9(
            AttributeSet attributes,
            double value);

    public static native double getWT9(
            AttributeSet attributes);

    public static native void setWT9RA(
            AttributeSet attributes,
            double value);

    public static native void initWT9RA(
            AttributeSet attributes,
            double value);

    public static native double getWT9RA(
            AttributeSet attributes);

    /**
     * REGION is an int scalar. Unlike most attributes in this run, it is not one of the
     * Value-typed fracture entries that follow it.
     */
    public static native void setREGION(
            AttributeSet attributes,
            int value);

    public static native void initREGION(
            AttributeSet attributes,
            int value);

    public static native int getREGION(
            AttributeSet attributes);

    /**
     * From FRACSPAC to TFR, the FR-suffixed attributes all carry Value objects, paralleling the
     * Value-typed PERMX, PERMY, PERMZ, POR, SG and T accessors.
     */
    public static native void setFRACSPAC(
            AttributeSet attributes,
            Value value);

    public static native void initFRACSPAC(
            AttributeSet attributes,
            Value value);

    public static native Value getFRACSPAC(
            AttributeSet attributes);

    public static native void setPORFR(
            AttributeSet attributes,
            Value value);

    public static native void initPORFR(
            AttributeSet attributes,
            Value value);

    /**
     * PORFR is Value-typed, while the key PPOR above it uses a double. The FR suffix here goes
     * with the Value shape.
     */
    public static native Value getPORFR(
            AttributeSet attributes);

    public static native void setPERMXFR(
            AttributeSet attributes,
            Value value);

    public static native void initPERMXFR(
            AttributeSet attributes,
            Value value);

    public static native Value getPERMXFR(
            AttributeSet attributes);

    public static native void setPERMYFR(
            AttributeSet attributes,
            Value value);

    public static native void initPERMYFR(
            AttributeSet attributes,
            Value value);

    public static native Value getPERMYFR(
            AttributeSet attributes);

    public static native void setPERMZFR(
            AttributeSet attributes,
            Value value);

    public static native void initPERMZFR(
            AttributeSet attributes,
            Value value);

    public static native Value getPERMZFR(
            AttributeSet attributes);

    public static native void setPFR(
            AttributeSet attributes,
            Value value);

    public static native void initPFR(
            AttributeSet attributes,
            Value value);

    public static native Value getPFR(
            AttributeSet attributes);

    public static native void setSGFR(
            AttributeSet attributes,
            Value value);

    public static native void initSGFR(
            AttributeSet attributes,
            Value value);

    public static native Value getSGFR(
            AttributeSet attributes);

    public static native void setTFR(
            AttributeSet attributes,
            Value value);

    public static native void initTFR(
            AttributeSet attributes,
            Value value);

    public static native Value getTFR(
            AttributeSet attributes);

    /**
     * AQU is an int scalar, separate from the int IAQUIF and OUTFUN_AQUIF. Setting one from Java
     * leaves the others unchanged.
     */
    public static native void setAQU(
            AttributeSet attributes,
            int value);

    public static native void initAQU(
            AttributeSet attributes,
            int value);

    public static native int getAQU(
            AttributeSet attributes);

    /**
     * NET, SOMA, SOFR and FRACWID are Value-typed like the FR group, so each call passes a single
     * Value reference, which may be null.
     */
    public static native void setNET(
            AttributeSet attributes,
            Value value);

    public static native void initNET(
            AttributeSet attributes,
            Value value);

    public static native Value getNET(
            AttributeSet attributes);

    public static native void setSOMA(
            AttributeSet attributes,
            Value value);

    public static native void initSOMA(
            AttributeSet attributes,
            Value value);

    public static native Value getSOMA(
            AttributeSet attributes);

    public static native void setSOFR(
            AttributeSet attributes,
            Value value);

    public static native void initSOFR(
            AttributeSet attributes,
            Value value);

    public static native Value getSOFR(
            AttributeSet attributes);

    public static native void setFRACWID(
            AttributeSet attributes,
            Value value);

    public static native void initFRACWID(
            AttributeSet attributes,
            Value value);

    public static native Value getFRACWID(
            AttributeSet attributes);

    /**
     * DualPorosity is stored as an int, and no Java code ties it to whether the FR attributes
     * above are set.
     */
    public static native void setDualPorosity(
            AttributeSet attributes,
            int value);

    public static native void initDualPorosity(
            AttributeSet attributes,
            int value);

    public static native int getDualPorosity(
            AttributeSet attributes);

    /**
     * This String accessor stores a file name in the AttributeSet itself. Its value travels with
     * the set passed in, not with any global state in this class.
     */
    public static native void setCurrentOpenFileName(
            AttributeSet attributes,
            String value);

    public static native void initCurrentOpenFileName(
            AttributeSet attributes,
            String value);

    public static native String getCurrentOpenFileName(
            AttributeSet attributes);

    /**
     * NumWells is an ordinary int attribute. setWell, removeWell and this method are separate
     * native calls, and no Java code recomputes the count from the indexed wells.
     */
    public static native void setNumWells(
            AttributeSet attributes,
            int value);

    public static native void initNumWells(
            AttributeSet attributes,
            int value);

    public static native int getNumWells(
            AttributeSet attributes);

    /**
     * Each well is an AttributeSet stored at an int index. This is the one indexed accessor whose
     * value is a set rather than a double.
     */
    public static native void setWell(
            AttributeSet attributes,
            int index,
            AttributeSet well);

    public static native void initWell(
            AttributeSet attributes,
            int index,
            AttributeSet well);

    /**
     * The result has the type that every accessor takes first, so it can be passed straight to the
     * well-level methods, for example getNAMEW(getWell(set, 0)). Null is possible by the return
     * type.
     */
    public static native AttributeSet getWell(
            AttributeSet attributes,
            int index);

    /**
     * Of all the accessors, only Well has a remove method. Java does not adjust NumWells when it
     * is called, so any change to the count must come from native code or from a separate
     * setNumWells call.
     */
    public static native void removeWell(
            AttributeSet attributes,
            int index);

    /**
     * WellType, like the other well-level attributes from here on, takes the AttributeSet as its
     * only locating argument. Which set is passed decides which well is read or written.
     */
    public static native void setWellType(
            AttributeSet attributes,
            int value);

    public static native void initWellType(
            AttributeSet attributes,
            int value);

    public static native int getWellType(
            AttributeSet attributes);

    public static native void setNAMEW(
            AttributeSet attributes,
            String value);

    public static native void initNAMEW(
            AttributeSet attributes,
            String value);

    public static native String getNAMEW(
            AttributeSet attributes);

    /**
     * WellNumCoords is stored apart from the WellX, WellY and WellZ entries. Writing coordinate
     * index 3 does not raise this count from Java.
     */
    public static native void setWellNumCoords(
            AttributeSet attributes,
            int value);

    public static native void initWellNumCoords(
            AttributeSet attributes,
            int value);

    public static native int getWellNumCoords(
            AttributeSet attributes);

    /**
     * WellX, WellY and WellZ are three parallel indexed arrays, so point k needs three calls with
     * the same k. For example, setting point 2 at (10.0, 20.0, -5.0) means setWellX(w, 2, 10.0),
     * setWellY(w, 2, 20.0) and setWellZ(w, 2, -5.0).
     */
    public static native void setWellX(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellX(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getWellX(
            AttributeSet attributes,
            int index);

    public static native void setWellY(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellY(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getWellY(
            AttributeSet attributes,
            int index);

    public static native void setWellZ(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellZ(
            AttributeSet attributes,
            int index,
            double value);

    /**
     * Reading a full point back also takes three calls, and since each getter is independent, a
     * concurrent change between them can yield a mixed point.
     */
    public static native double getWellZ(
            AttributeSet attributes,
            int index);

    public static native void setGFType(
            AttributeSet attributes,
            int value);

    public static native void initGFType(
            AttributeSet attributes,
            int value);

    public static native int getGFType(
            AttributeSet attributes);

    public static native void setGF(
            AttributeSet attributes,
            double value);

    public static native void initGF(
            AttributeSet attributes,
            double value);

    public static native double getGF(
            AttributeSet attributes);

    public static native void setRW(
            AttributeSet attributes,
            double value);

    public static native void initRW(
            AttributeSet attributes,
            double value);

    public static native double getRW(
            AttributeSet attributes);

    public static native void setSKIN(
            AttributeSet attributes,
            double value);

    public static native void initSKIN(
            AttributeSet attributes,
            double value);

    public static native double getSKIN(
            AttributeSet attributes);

    public static native void setANW(
            AttributeSet attributes,
            double value);

    public static native void initANW(
            AttributeSet attributes,
            double value);

    public static native double getANW(
            AttributeSet attributes);

    /**
     * PICIType is an int paired by name with the double PICIW. The two are set separately, so a
     * change of type is not reflected in PICIW unless the caller also writes it.
     */
    public static native void setPICIType(
            AttributeSet attributes,
            int value);

    public static native void initPICIType(
            AttributeSet attributes,
            int value);

    public static native int getPICIType(
            AttributeSet attributes);

    public static native void setPICIW(
            AttributeSet attributes,
            double value);

    public static native void initPICIW(
            AttributeSet attributes,
            double value);

    public static native double getPICIW(
            AttributeSet attributes);

    public static native void setDEPW(
            AttributeSet attributes,
            double value);

    public static native void initDEPW(
            AttributeSet attributes,
            double value);

    public static native double getDEPW(
            AttributeSet attributes);

    public static native void setGRADAVW(
            AttributeSet attributes,
            double value);

    public static native void initGRADAVW(
            AttributeSet attributes,
            double value);

    public static native double getGRADAVW(
            AttributeSet attributes);

    /**
     * IGRADW is an int, while GRADAVW just above it is a double. Each is stored under its own
     * name.
     */
    public static native void setIGRADW(
            AttributeSet attributes,
            int value);

    public static native void initIGRADW(
            AttributeSet attributes,
            int value);

    public static native int getIGRADW(
            AttributeSet attributes);

    public static native void setTW(
            AttributeSet attributes,
            double value);

    public static native void initTW(
            AttributeSet attributes,
            double value);

    public static native double getTW(
            AttributeSet attributes);

    public static native void setQUALW(
            AttributeSet attributes,
            double value);

    public static native void initQUALW(
            AttributeSet attributes,
            double value);

    public static native double getQUALW(
            AttributeSet attributes);

    public static native void setHCICW(
            AttributeSet attributes,
            double value);

    public static native void initHCICW(
            AttributeSet attributes,
            double value);

    public static native double getHCICW(
            AttributeSet attributes);

    /**
     * HLWType and HLW follow the same int-type plus double-value pairing as PICIType and PICIW,
     * with two independent calls.
     */
    public static native void setHLWType(
            AttributeSet attributes,
            int value);

    public static native void initHLWType(
            AttributeSet attributes,
            int value);

    public static native int getHLWType(
            AttributeSet attributes);

    public static native void setHLW(
            AttributeSet attributes,
            double value);

    public static native void initHLW(
            AttributeSet attributes,
            double value);

    public static native double getHLW(
            AttributeSet attributes);

    public static native void setNumWellTimes(
            AttributeSet attributes,
            int value);

    public static native void initNumWellTimes(
            AttributeSet attributes,
            int value);

    public static native int getNumWellTimes(
            AttributeSet attributes);

    /**
     * WellTimes, PBHCW and QCMXW are indexed doubles that share index positions by naming. Filling
     * entry 0 of all three takes three separate calls with index 0.
     */
    public static native void setWellTimes(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellTimes(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getWellTimes(
            AttributeSet attributes,
            int index);

    public static native void setPBHCW(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initPBHCW(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getPBHCW(
            AttributeSet attributes,
            int index);

    public static native void setQCMXW(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initQCMXW(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getQCMXW(
            AttributeSet attributes,
            int index);

    /**
     * InjType is an int scalar on the well set. No Java code links it to WellType.
     */
    public static native void setInjType(
            AttributeSet attributes,
            int value);

    public static native void initInjType(
            AttributeSet attributes,
            int value);

    public static native int getInjType(
            AttributeSet attributes);

    /**
     * WellMinZOpen and WellMaxZOpen are separate doubles. Java does not check that the minimum
     * stays at or below the maximum; writing 100.0 then 50.0 is accepted as it stands.
     */
    public static native void setWellMinZOpen(
            AttributeSet attributes,
            double value);

    public static native void initWellMinZOpen(
            AttributeSet attributes,
            double value);

    public static native double getWellMinZOpen(
            AttributeSet attributes);

    public static native void setWellMaxZOpen(
            AttributeSet attributes,
            double value);

    public static native void initWellMaxZOpen(
            AttributeSet attributes,
            double value);

    public static native double getWellMaxZOpen(
            AttributeSet attributes);

    /**
     * WellNumCells is its own int, kept apart from the indexed WellCellID and WellCellThick
     * entries that follow.
     */
    public static native void setWellNumCells(
            AttributeSet attributes,
            int value);

    public static native void initWellNumCells(
            AttributeSet attributes,
            int value);

    public static native int getWellNumCells(
            AttributeSet attributes);

    /**
     * WellCellID passes through a double. Any whole-number ID up to 2^53, 9007199254740992,
     * survives the round trip exactly, so a value such as 1234 comes back as 1234.0.
     */
    public static native void setWellCellID(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellCellID(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getWellCellID(
            AttributeSet attributes,
            int index);

    /**
     * WellCellThick uses the same indexing as WellCellID. A cell's ID and its thickness are
     * written with two calls sharing one index.
     */
    public static native void setWellCellThick(
            AttributeSet attributes,
            int index,
            double value);

    public static native void initWellCellThick(
            AttributeSet attributes,
            int index,
            double value);

    public static native double getWellCellThick(
            AttributeSet attributes,
            int index);

    /**
     * MinZFace and MaxZFace carry Value objects, unlike the double WellMinZOpen and WellMaxZOpen.
     * A Value cannot be passed where those take a double, or the reverse.
     */
    public static native void setMinZFace(
            AttributeSet attributes,
            Value value);

    public static native void initMinZFace(
            AttributeSet attributes,
            Value value);

    public static native Value getMinZFace(
            AttributeSet attributes);

    public static native void setMaxZFace(
            AttributeSet attributes,
            Value value);

    public static native void initMaxZFace(
            AttributeSet attributes,
            Value value);

    /**
     * Like every getter here, this binds lazily, so a missing native symbol for getMaxZFace shows
     * up as UnsatisfiedLinkError only when it is first called, not when the class loads.
     */
    public static native Value getMaxZFace(
            AttributeSet attributes);
    
}
