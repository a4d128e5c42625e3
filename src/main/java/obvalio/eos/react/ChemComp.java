/*
 * Names the attribute keys a chemical component uses, the integer codes for component types, and a
 * factory that builds a component's Attributes with defaults for its type. create always stores
 * TYPE and NAME, then adds a type-specific set of defaulted keys, most of them zero, flags
 * switched off, or multipliers of 1.0.
 */
package obvalio.eos.react;

import obvalio.core.Attributes;

public class ChemComp {

    /**
     * Each key's string, not the field name, is what Attributes stores; the trailing note gives
     * the value's type, and the keys without one are never set by create.
     */
    public static final String TYPE = "T2REACT_ChemComp_TYPE"; // int
    public static final String NAME = "T2REACT_ChemComp_NAME"; // String
    public static final String IKIN = "T2REACT_ChemComp_IKIN"; // int
    public static final String IDSPRE = "T2REACT_ChemComp_IDSPRE"; // int
    public static final String ISS = "T2REACT_ChemComp_ISS"; // int
    public static final String M1 = "T2REACT_ChemComp_M1"; // int
    public static final String RFK = "T2REACT_ChemComp_RFK"; // Double
    public static final String IDEP = "T2REACT_ChemComp_IDEP"; // int
    public static final String CK1 = "T2REACT_ChemComp_CK1"; // Double
    public static final String CK2 = "T2REACT_ChemComp_CK2"; // Double
    public static final String EA = "T2REACT_ChemComp_EA"; // Double
    public static final String ACFDISS = "T2REACT_ChemComp_ACFDISS"; // Double
    public static final String BCFDISS = "T2REACT_ChemComp_BCFDISS"; // Double
    public static final String CCFDISS = "T2REACT_ChemComp_CCFDISS"; // Double
    public static final String PH1 = "T2REACT_ChemComp_PH1"; // Double
    public static final String SLOPE1 = "T2REACT_ChemComp_SLOPE1"; // Double
    public static final String PH2 = "T2REACT_ChemComp_PH2"; // Double
    public static final String SLOPE2 = "T2REACT_ChemComp_SLOPE2"; // Double
    public static final String NDIS = "T2REACT_ChemComp_NDIS"; // int
    public static final String RKDS = "T2REACT_ChemComp_RKDS";
    public static final String EADS = "T2REACT_ChemComp_EADS";
    public static final String NSPDS = "T2REACT_ChemComp_NSPDS";
    public static final String NADISx = "T2REACT_ChemComp_NADIS";
    public static final String EXPDSPx = "T2REACT_ChemComp_EXPDSP";
    public static final String RKPREC = "T2REACT_ChemComp_RKPREC"; // Double
    public static final String IDEPREC = "T2REACT_ChemComp_IDEPREC"; // int
    public static final String CK1PREC = "T2REACT_ChemComp_CK1PREC"; // Double
    public static final String CK2PREC = "T2REACT_ChemComp_CK2PREC"; // Double
    public static final String EAPREC = "T2REACT_ChemComp_EAPREC"; // Double
    public static final String ACFPREC = "T2REACT_ChemComp_ACFPREC"; // Double
    public static final String BCFPREC = "T2REACT_ChemComp_BCFPREC"; // Double
    public static final String CCFPREC = "T2REACT_ChemComp_CCFPREC"; // Double
    public static final String RNUCL = "T2REACT_ChemComp_RNUCL"; // Double
    public static final String NPLAW = "T2REACT_ChemComp_NPLAW"; // int
    public static final String SS_ENABLE = "T2REACT_ChemComp_SS_ENABLE"; // int
    public static final String SSQK0 = "T2REACT_ChemComp_SSQK0"; // Double
    public static final String SSTK1 = "T2REACT_ChemComp_SSTK1"; // Double
    public static final String SSTK2 = "T2REACT_ChemComp_SSTK2"; // Double
    public static final String KD_ENABLE = "T2REACT_ChemComp_KD_ENABLE"; // int
    public static final String DECAYC = "T2REACT_ChemComp_DECAYC"; // double
    public static final String CATXG_ENABLE = "T2REACT_ChemComp_CATXG_ENABLE"; // int
    public static final String IMS = "T2REACT_ChemComp_IMS"; // int
    public static final String EKX = "T2REACT_ChemComp_EKX"; // double

    /**
     * Codes stored under TYPE and switched on by create.
     */
    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_AQ_COMPLEX = 1;
    public static final int TYPE_MINERAL = 2;
    public static final int TYPE_GAS = 3;
    public static final int TYPE_SURF_COMPLEX = 4;
    /**
     * Holds 4, the same value as TYPE_SURF_COMPLEX rather than one past it, so a loop bounded by t
     * < TYPE_NUM covers types 0 to 3.
     */
    public static final int TYPE_NUM = TYPE_SURF_COMPLEX;

    // Create an Attributes instance with attribute values filled in for the given
    // type and name
    public static Attributes create(int type, String name) {
        Attributes attrs = new Attributes(null);
        // Stored ahead of the switch, so even gas and surface complex results carry TYPE and NAME.
        attrs.add(TYPE, type);
        attrs.add(NAME, name);
        switch (type) {
            // Primary species start with KD_ENABLE and CATXG_ENABLE off, the other numbers at
            // zero, and both the IWCOM and IWAQ keys from ReactConstants.
            case TYPE_PRIMARY:
                attrs.add(KD_ENABLE, 0); // FALSE
                attrs.add(DECAYC, 0.0);
                attrs.add(CATXG_ENABLE, 0); // FALSE
                attrs.add(IMS, 0);
                attrs.add(EKX, 0.0);
                attrs.add(ReactConstants.IWCOM, 0);
                attrs.add(ReactConstants.IWAQ, 0);
                break;
            // Aqueous complexes get only the IWAQ key beyond TYPE and NAME.
            case TYPE_AQ_COMPLEX:
                attrs.add(ReactConstants.IWAQ, 0);
                break;
            // Minerals get the fullest set; the multipliers CK1, CK2 and RFK start at 1.0 while EA
            // and the three dissolution coefficients start at 0.0.
            case TYPE_MINERAL:
                attrs.add(ISS, 0); // OPEN
                attrs.add(M1, 0);
                attrs.add(IKIN, 0); // EQ
                attrs.add(IDSPRE, 0);
                attrs.add(EA, 0.0);
                attrs.add(CK1, 1.0);
                attrs.add(CK2, 1.0);
                attrs.add(RFK, 1.0);
                attrs.add(ACFDISS, 0.0);
                attrs.add(BCFDISS, 0.0);
                attrs.add(CCFDISS, 0.0);
                attrs.add(IDEP, 0);
                attrs.add(IDEPREC, 0);
                // Two default value pairs: SLOPE1 1.0 with PH1 4.0, and SLOPE2 0.5 with PH2 8.0.
                attrs.add(SLOPE1, 1.0);
                attrs.add(PH1, 4.0);
                attrs.add(SLOPE2, 0.5);
                attrs.add(PH2, 8.0);
                attrs.add(NDIS, 0);

                // Each precipitation key mirrors a dissolution key above with the same default,
                // for example EAPREC 0.0 like EA and RKPREC 1.0 like RFK.
                attrs.add(EAPREC, 0.0);
                attrs.add(CK1PREC, 1.0);
                attrs.add(CK2PREC, 1.0);
                attrs.add(RKPREC, 1.0);
                attrs.add(ACFPREC, 0.0);
                attrs.add(BCFPREC, 0.0);
                attrs.add(CCFPREC, 0.0);

                attrs.add(NPLAW, 0);
                attrs.add(RNUCL, 1.0);

                // SSTK2 is the only one of these four to start at 1.0.
                attrs.add(SS_ENABLE, 0); // DISABLED, NO
                attrs.add(SSQK0, 0.0);
                attrs.add(SSTK1, 0.0);
                attrs.add(SSTK2, 1.0);

                // Minerals take IWCOM but not IWAQ, unlike primary species, which take both.
                attrs.add(ReactConstants.IWCOM, 0);
                break;
            // Both fall through to the same empty case, leaving only TYPE and NAME.
            case TYPE_GAS:
            case TYPE_SURF_COMPLEX:
                break;
            default:
                // With assertions off, an unknown type such as 5 makes create return null rather
                // than throw.
                assert false;
                return null;
        }
        return attrs;
    }
}
