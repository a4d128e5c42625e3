/*
 * Binds a Java object to native code through JNI and describes one equation-of-state variant to
 * the rest of the program. The static factory builds an instance and runs the native create step.
 * After that, each get/set pair reads or writes one value through native code for a given
 * AttributeSet. Pure-Java tables map boundary-condition and well types between integer indexes and
 * four-letter keywords, list which indexes are injection components, and report which primary
 * variables each mode enables. fromLegacy hands a freshly built obvalio.eos.T2VOC to the
 * superclass conversion.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.nmt.AttributeSet;

public class T2VOC extends AbstractEOS 
{
    /**
     * Constant identifier that getID returns for every instance; it is not read from native state.
     */
    public final static int EOS_ID = 10;

    public static final String DEFAULT_VOC_NAME = "DEFAULT";

    // Private instance variable to hold pointer to peer object, for JNI only.
    private long d_peerObj;

    /**
     * Pairs construction with the native create call, so callers get an instance on which create
     * has already run once.
     */
    public static T2VOC createT2VOC()
    {
        T2VOC eos = new T2VOC();
        eos.create();
        return eos;
    }

    ////////////////////////////////////////////////////////////////
    // native methods

    public native void create();

    /**
     * Each set/get pair below is native. The Java side only forwards the AttributeSet and the
     * value, so storage, units and any checking live in the native implementation.
     */
    public native void setHENRY(AttributeSet attrSet, double HENRY);
    public native double getHENRY(AttributeSet attrSet);

    /**
     * The only string-valued property here; every other pair exchanges a double.
     */
    public native void setVOCName(AttributeSet attrSet, String VOCName);
    public native String getVOCName(AttributeSet attrSet);

    public native void setTCRIT(AttributeSet attrSet, double TCRIT);
    public native double getTCRIT(AttributeSet attrSet);

    public native void setPCRIT(AttributeSet attrSet, double PCRIT);
    public native double getPCRIT(AttributeSet attrSet);

    public native void setZCRIT(AttributeSet attrSet, double ZCRIT);
    public native double getZCRIT(AttributeSet attrSet);

    public native void setOMEGA(AttributeSet attrSet, double OMEGA);
    public native double getOMEGA(AttributeSet attrSet);

    public native void setDIPOLM(AttributeSet attrSet, double DIPOLM);
    public native double getDIPOLM(AttributeSet attrSet);

    public native void setTBOIL(AttributeSet attrSet, double TBOIL);
    public native double getTBOIL(AttributeSet attrSet);

    public native void setVPA(AttributeSet attrSet, double VPA);
    public native double getVPA(AttributeSet attrSet);

    public native void setVPB(AttributeSet attrSet, double VPB);
    public native double getVPB(AttributeSet attrSet);

    public native void setVPC(AttributeSet attrSet, double VPC);
    public native double getVPC(AttributeSet attrSet);

    public native void setVPD(AttributeSet attrSet, double VPD);
    public native double getVPD(AttributeSet attrSet);

    public native void setAMO(AttributeSet attrSet, double AMO);
    public native double getAMO(AttributeSet attrSet);

    public native void setCPA(AttributeSet attrSet, double CPA);
    public native double getCPA(AttributeSet attrSet);

    public native void setCPB(AttributeSet attrSet, double CPB);
    public native double getCPB(AttributeSet attrSet);

    public native void setCPC(AttributeSet attrSet, double CPC);
    public native double getCPC(AttributeSet attrSet);

    public native void setCPD(AttributeSet attrSet, double CPD);
    public native double getCPD(AttributeSet attrSet);

    public native void setRHOREF(AttributeSet attrSet, double RHOREF);
    public native double getRHOREF(AttributeSet attrSet);

    public native void setTDENRF(AttributeSet attrSet, double TDENRF);
    public native double getTDENRF(AttributeSet attrSet);

    public native void setDIFV0(AttributeSet attrSet, double DIFV0);
    public native double getDIFV0(AttributeSet attrSet);

    public native void setTDIFRF(AttributeSet attrSet, double TDIFRF);
    public native double getTDIFRF(AttributeSet attrSet);

    public native void setTEXPO(AttributeSet attrSet, double TEXPO);
    public native double getTEXPO(AttributeSet attrSet);

    public native void setVLOA(AttributeSet attrSet, double VLOA);
    public native double getVLOA(AttributeSet attrSet);

    public native void setVLOB(AttributeSet attrSet, double VLOB);
    public native double getVLOB(AttributeSet attrSet);

    public native void setVLOC(AttributeSet attrSet, double VLOC);
    public native double getVLOC(AttributeSet attrSet);

    public native void setVLOD(AttributeSet attrSet, double VLOD);
    public native double getVLOD(AttributeSet attrSet);

    public native void setVOLCRT(AttributeSet attrSet, double VOLCRT);
    public native double getVOLCRT(AttributeSet attrSet);

    public native void setSOLA(AttributeSet attrSet, double SOLA);
    public native double getSOLA(AttributeSet attrSet);

    public native void setSOLB(AttributeSet attrSet, double SOLB);
    public native double getSOLB(AttributeSet attrSet);

    public native void setSOLC(AttributeSet attrSet, double SOLC);
    public native double getSOLC(AttributeSet attrSet);

    public native void setSOLD(AttributeSet attrSet, double SOLD);
    public native double getSOLD(AttributeSet attrSet);

    public native void setOCK(AttributeSet attrSet, double OCK);
    public native double getOCK(AttributeSet attrSet);

    public native void setFOX(AttributeSet attrSet, double FOX);
    public native double getFOX(AttributeSet attrSet);

    public native void setALAM(AttributeSet attrSet, double ALAM);
    public native double getALAM(AttributeSet attrSet);

    ////////////////////////////////////////////////////////////////

    @Override
    public int getID()
    {
        return EOS_ID;
    }

    public static String getName()
    {
        return "T2VOC";
    }

    @Override
    public String getEOSName()
    {
        return getName();
    }

    @Override
    public int getNumBCTypes(AttributeSet attrSet)
    {
        // Always the constant SS_NUM (7), whatever AttributeSet is passed, so valid boundary
        // indexes are 0 through 6.
        return SS_NUM;
    }

    @Override
    public int getNumWellTypes()
    {
        // WELL_NUM (5), so valid well indexes are 0 through 4.
        return WELL_NUM;
    }

    // get the indicies of the injection components
    @Override
    public int[] getInjectionIndicies()
    {
        // Indexes 3, 4 and 5 are SS_WATER, SS_AIR and SS_VOC. A new array is built on every call.
        // These values must stay in step with the indexes written out in getInjectionBCs.
        return new int[] { 3, 4, 5 };
    }

    // get the indicies of the injection wells
    @Override
    public int[] getWellInjectionIndicies()
    {
        // Indexes 2, 3 and 4 are WELL_WATER, WELL_AIR and WELL_VOC. Each is one lower than the
        // matching boundary index because the well table has no heat entry. Keep these in step
        // with getWellInjectionBCs.
        return new int[] { 2, 3, 4 };
    }

    /**
     * Builds one component attribute set per injection index, in the same order as
     * getInjectionIndicies: element 0 is for index 3 (SS_WATER) and element 2 is for index 5
     * (SS_VOC).
     */
    public AttributeSet[] getInjectionBCs(AttributeSet eosAttrSet)
    {
        AttributeSet[] bcAttrSets = new AttributeSet[3];
        bcAttrSets[0] = getCompBCAttr(eosAttrSet, 3);
        bcAttrSets[1] = getCompBCAttr(eosAttrSet, 4);
        bcAttrSets[2] = getCompBCAttr(eosAttrSet, 5);

        return bcAttrSets;
    }

    /**
     * Same pattern for wells: element 0 is for WELL_WATER (2) and element 2 is for WELL_VOC (4),
     * matching getWellInjectionIndicies.
     */
    public AttributeSet[] getWellInjectionBCs(AttributeSet eosAttrSet)
    {
        AttributeSet[] wellAttrSets = new AttributeSet[3];
        wellAttrSets[0] = getCompWellAttr(eosAttrSet, 2);
        wellAttrSets[1] = getCompWellAttr(eosAttrSet, 3);
        wellAttrSets[2] = getCompWellAttr(eosAttrSet, 4);

        return wellAttrSets;
    }

    ////////////////////////////////////////////////////////////////
    // Boundary Condition Indexes

    public static final int SS_HEAT = 0;
    public static final int SS_MASS = 1;
    public static final int SS_DELV = 2;
    public static final int SS_WATER = 3;
    public static final int SS_AIR = 4;
    public static final int SS_VOC = 5;
    public static final int SS_FILE = 6;
    /**
     * One past the last boundary index; this is the count getNumBCTypes reports.
     */
    public static final int SS_NUM = 7;

    // Well Boundary Condition Indexes
    public static final int WELL_MASS = 0;
    public static final int WELL_DELV = 1;
    public static final int WELL_WATER = 2;
    public static final int WELL_AIR = 3;
    public static final int WELL_VOC = 4;
    /**
     * One past WELL_VOC; this is the count getNumWellTypes reports.
     */
    public static final int WELL_NUM = 5;

    /**
     * Input is upper-cased and trimmed first, so " com2 " yields SS_AIR (4). COM1 and the alias
     * WATE both map to SS_WATER. Any unrecognised string falls through to SS_HEAT instead of
     * signalling an error. A null argument fails at toUpperCase with a NullPointerException.
     */
    @Override
    public int parseType(String type)
    {
        type = type.toUpperCase().trim();

        if (type.equals("HEAT"))
        {
            return SS_HEAT;
        }
        else if (type.equals("MASS"))
        {
            return SS_MASS;
        }
        else if (type.equals("DELV"))
        {
            return SS_DELV;
        }
        else if (type.equals("COM1") || type.equals("WATE"))
        {
            return SS_WATER;
        }
        else if (type.equals("COM2"))
        {
            return SS_AIR;
        }
        else if (type.equals("COM3"))
        {
            return SS_VOC;
        }
        else if (type.equals("FILE"))
        {
            return SS_FILE;
        }

        return SS_HEAT;
    }

    /**
     * Same normalisation as parseType, but there is no HEAT or FILE entry, so those strings and
     * any other unknown input return WELL_MASS (0). For example, "COM3" gives WELL_VOC (4) here,
     * whereas parseType("COM3") gives SS_VOC (5).
     */
    @Override
    public int parseWellType(String type)
    {
        type = type.toUpperCase().trim();

        if (type.equals("MASS"))
        {
            return WELL_MASS;
        }
        else if (type.equals("DELV"))
        {
            return WELL_DELV;
        }
        else if (type.equals("COM1") || type.equals("WATE"))
        {
            return WELL_WATER;
        }
        else if (type.equals("COM2"))
        {
            return WELL_AIR;
        }
        else if (type.equals("COM3"))
        {
            return WELL_VOC;
        }

        return WELL_MASS;
    }

    /**
     * Inverse of parseType for indexes 0 to 6. Water is always written as COM1, so
     * parseType("WATE") followed by decodeType returns "COM1", not "WATE". Any other index, SS_NUM
     * included, returns null, which callers must handle.
     */
    @Override
    public String decodeType(int type)
    {
        switch (type)
        {
            case SS_HEAT:
                return "HEAT";
            case SS_MASS:
                return "MASS";
            case SS_DELV:
                return "DELV";
            case SS_WATER:
                return "COM1";
            case SS_AIR:
                return "COM2";
            case SS_VOC:
                return "COM3";
            case SS_FILE:
                return "FILE";
        }

        return null;
    }

    /**
     * Inverse of parseWellType for indexes 0 to 4; WELL_NUM or any other value returns null.
     */
    @Override
    public String decodeWellType(int type)
    {
        switch (type)
        {
            case WELL_MASS:
                return "MASS";
            case WELL_DELV:
                return "DELV";
            case WELL_WATER:
                return "COM1";
            case WELL_AIR:
                return "COM2";
            case WELL_VOC:
                return "COM3";
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////
    // Primary variable identifiers

    // P, T, SG, SW, XAW, XMOLOW, XMOLOG
    public static final int VAR_P = 0x1;
    /**
     * Identifiers start at 1, not 0. A zero-based array indexed by them therefore needs an offset
     * of one or an extra slot. Their order follows the list in the comment above.
     */
    public static final int VAR_T = 0x2;
    public static final int VAR_SG = 0x3;
    public static final int VAR_SW = 0x4;
    public static final int VAR_XAW = 0x5;
    public static final int VAR_XMOLOW = 0x6;
    public static final int VAR_XMOLOG = 0x7;

    // MODES
    public static final int MODE_VOC_ISOTHERMAL = 0x0;
    /**
     * These four values are the only modes isVarEnabled recognises; any other mode makes it return
     * false for every variable.
     */
    public static final int MODE_VOC_NONISOTHERMAL = 0x1;
    public static final int MODE_NOVOC_ISOTHERMAL = 0x2;
    public static final int MODE_NOVOC_NONISOTHERMAL = 0x3;

    // FORMAT
    public static final int FORMAT_SINGLE_PHASE = 0x0;
    public static final int FORMAT_TWO_PHASE = 0x1;
    public static final int FORMAT_TWO_PHASE_OPTION = 0x2;
    public static final int FORMAT_THREE_PHASE = 0x3;

    // Which primary variables are enabled depends only on the mode; the format is not used.
    @Override
    public boolean isVarEnabled(int mode, int format, int varName)
    {
        // VAR_P and VAR_T are enabled in all four modes; the modes differ only in the other
        // variables. For example, MODE_VOC_NONISOTHERMAL (1) with VAR_XAW (5) returns true, while
        // MODE_VOC_ISOTHERMAL (0) with the same variable returns false. An unknown varName leaves
        // the switch without returning and reaches the final false, as does an unknown mode.
        if (mode == MODE_VOC_ISOTHERMAL)
        {
            switch (varName)
            {
                case VAR_P:
                    return true;
                case VAR_T:
                    return true;
                case VAR_SG:
                    return false;
                case VAR_SW:
                    return false;
                case VAR_XAW:
                    return false;
                case VAR_XMOLOW:
                    return true;
                case VAR_XMOLOG:
                    return false;
            }
        }
        else if (mode == MODE_VOC_NONISOTHERMAL)
        {
            switch (varName)
            {
                case VAR_P:
                    return true;
                case VAR_T:
                    return true;
                case VAR_SG:
                    return false;
                case VAR_SW:
                    return true;
                case VAR_XAW:
                    return true;
                case VAR_XMOLOW:
                    return false;
                case VAR_XMOLOG:
                    return false;
            }
        }
        else if (mode == MODE_NOVOC_ISOTHERMAL)
        {
            switch (varName)
            {
                case VAR_P:
                    return true;
                case VAR_T:
                    return true;
                case VAR_SG:
                    return false;
                case VAR_SW:
                    return true;
                case VAR_XAW:
                    return false;
                case VAR_XMOLOW:
                    return false;
                case VAR_XMOLOG:
                    return true;
            }
        }
        else if (mode == MODE_NOVOC_NONISOTHERMAL)
        {
            switch (varName)
            {
                case VAR_P:
                    return true;
                case VAR_T:
                    return true;
                case VAR_SG:
                    return true;
                case VAR_SW:
                    return true;
                case VAR_XAW:
                    return false;
                case VAR_XMOLOW:
                    return false;
                case VAR_XMOLOG:
                    return false;
            }
        }

        return false;
    }

    /**
     * Creates a new obvalio.eos.T2VOC through that class's own factory and passes it, with the
     * legacy document, to the two-argument superclass method, returning that call's result. Each
     * call uses a separate target instance.
     */
    @Override
    public obvalio.eos.T2VOC fromLegacy(ObvaLioDoc legacyDoc)
    {
        return super.fromLegacy(legacyDoc, obvalio.eos.T2VOC.createT2VOC());
    }
}
