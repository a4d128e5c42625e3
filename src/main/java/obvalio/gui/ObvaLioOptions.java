/*
 * Defines integer codes for each simulator and simulator/equation-of-state combination, and
 * converts between a code and its text forms. getSimulatorName gives a display name and
 * getLicenseName a license name; both cover only the nine base simulators and return an empty
 * string for every other code. getModeFromName reverses either mapping by case-insensitive exact
 * match and returns OPT_UNKNOWN when nothing matches. Several codes share one license name, so
 * mapping a code to its license name and back can land on a different code.
 */
package obvalio.gui;

/**
 * The available simulators for input file generation.
 * 
 */
public class ObvaLioOptions {
	public static final int    NUM_OPTIONS            = 24;
	/**
	 * Returned by getModeFromName when the name matches none of its strings; it lies below the
	 * positive values used by the simulator codes.
	 */
	public static final int    OPT_UNKNOWN            = -1;

	public static final int    OPT_TOUGH              = 1;
	public static final int    OPT_TOUGH_EXE          = 2;
	public static final int    OPT_TMVOC              = 3;
	public static final int    OPT_TOUGH_REACT        = 4;
	public static final int    OPT_TETRAD             = 5;
	public static final int    OPT_TOUGHFX            = 6;
	public static final int    OPT_iTOUGH             = 7;
	public static final int    OPT_TOUGH2_MP          = 8;
	/**
	 * The TOUGH2-MP, TOUGH 2.1 and TOUGHREACT equation-of-state codes from here on have no case in
	 * the name methods, so they map to an empty string and no name maps back to them.
	 */
	public static final int    OPT_TOUGH2_MP_EOS1     = 9;
	public static final int    OPT_TOUGH2_MP_EOS2     =  10;
	public static final int    OPT_TOUGH2_MP_EOS3     =  11;
	public static final int    OPT_TOUGH2_MP_EOS4     =  12;
	public static final int    OPT_TOUGH2_MP_EOS5     =  13;
	public static final int    OPT_TOUGH2_MP_EOS7     =  14;
	public static final int    OPT_TOUGH2_MP_EOS7R    =  15;
	public static final int    OPT_TOUGH2_MP_EOS9     =  16;
	public static final int    OPT_TOUGH2_MP_ECO2N    =  17;
	public static final int    OPT_TOUGH2_MP_EWASG    =  18;
	public static final int    OPT_TOUGH2_MP_TMVOC    =  19;
	public static final int    OPT_TOUGHFX_MP_HYDRATE     =  20;
	public static final int    OPT_TOUGH_V21             = 21;
	public static final int    OPT_TOUGH_REACT_V2        = 22;
	public static final int    OPT_TOUGH_REACT_V3        = 23;
	public static final int    OPT_TOUGH21_EOS1       = 24;
	public static final int    OPT_TOUGH21_EOS2       = 25;
	public static final int    OPT_TOUGH21_EOS3       = 26;
	public static final int    OPT_TOUGH21_EOS4       = 27;
	public static final int    OPT_TOUGH21_EOS5       = 28;
	public static final int    OPT_TOUGH21_EOS7       = 29;
	public static final int    OPT_TOUGH21_EOS7R      = 30;
	public static final int    OPT_TOUGH21_EOS8       = 31;
	public static final int    OPT_TOUGH21_EOS9       = 32;
	public static final int    OPT_TOUGH21_ECO2M      = 33;
	public static final int    OPT_TOUGH21_ECO2N      = 34;
	public static final int    OPT_TOUGH21_EWASG      = 35;
	public static final int    OPT_TOUGH21_T2VOC      = 36;
	public static final int    OPT_TOUGH21_TMVOC      = 37;
	public static final int    OPT_TREACT_V2_EOS1     = 38;
	public static final int    OPT_TREACT_V2_EOS2     = 39;
	public static final int    OPT_TREACT_V2_EOS3     = 40;
	public static final int    OPT_TREACT_V2_EOS4     = 41;
	public static final int    OPT_TREACT_V2_EOS7     = 42;
	public static final int    OPT_TREACT_V2_EOS9     = 43;
	public static final int    OPT_TREACT_V2_ECO2N    = 44;
	public static final int    OPT_TREACT_PITZER_EOS1 = 45;
	public static final int    OPT_TREACT_PITZER_EOS2 = 46;
	public static final int    OPT_TREACT_PITZER_EOS3 = 47;
	public static final int    OPT_TREACT_PITZER_EOS4 = 48;
	public static final int    OPT_TREACT_PITZER_EOS7 = 49;
	public static final int    OPT_TREACT_PITZER_EOS9 = 50;
	public static final int    OPT_TREACT_PITZER_ECO2N = 51;
	/**
	 * Numbered 52, after the Pitzer group, although by name it belongs with the TOUGH2-MP codes
	 * from 8 to 19.
	 */
	public static final int    OPT_TOUGH2_MP_EOS8     =  52;
	
    /**
     * Returns the label shown for a base simulator; OPT_TOUGHFX shows as HydrateResSim. Every
     * other code, OPT_UNKNOWN included, falls to the default, so an empty result means the code
     * has no display name.
     */
    public static String getSimulatorName(int simMode) {
        switch(simMode) {
            case OPT_TETRAD:
                return "TETRAD";
            case OPT_TOUGH:
                return "TOUGH";
            case OPT_TMVOC:
                return "TMVOC";
            case OPT_iTOUGH:
                return "iTOUGH";
            case OPT_TOUGH_REACT:
                return "TOUGH REACT";
            case OPT_TOUGHFX:
            	return "HydrateResSim";
            case OPT_TOUGH_V21:
            	return "TOUGH 2.1";
            case OPT_TOUGH_REACT_V2:
            	return "TOUGH REACT 2";
            case OPT_TOUGH_REACT_V3:
            	return "TOUGH REACT 3";
            default:
                return "";
        }
    }
    
	/**
	 * Versions share their base license: OPT_TOUGH_V21 gives TOUGH, and OPT_TOUGH_REACT_V2 and
	 * OPT_TOUGH_REACT_V3 both give TOUGH REACT. OPT_TOUGHFX gives TOUGH FX rather than its display
	 * name. Unlisted codes give an empty string.
	 */
	public static String getLicenseName(int simMode) {
		switch(simMode) {
			case OPT_TETRAD:
				return "TETRAD";
			case OPT_TOUGH:
				return "TOUGH";
			case OPT_iTOUGH:
				return "iTOUGH";
			case OPT_TOUGH_REACT:
				return "TOUGH REACT";
			case OPT_TOUGHFX:
				return "TOUGH FX";
			case OPT_TMVOC:
				return "TMVOC";
			case OPT_TOUGH_V21:
				return "TOUGH";
			case OPT_TOUGH_REACT_V2:
				return "TOUGH REACT";
			case OPT_TOUGH_REACT_V3:
				return "TOUGH REACT";
			default:
				return "";
		}
	}

	/**
	 * Accepts a display name or a license name, so "tough fx" and "HydrateResSim" both give
	 * OPT_TOUGHFX. Matching is exact, so check order does not matter and "TOUGH REACT 2" is never
	 * taken for "TOUGH". A shared license name resolves to the base code:
	 * getModeFromName(getLicenseName(OPT_TOUGH_V21)) is OPT_TOUGH. A null name throws
	 * NullPointerException; an empty or unmatched name gives OPT_UNKNOWN.
	 */
	public static int getModeFromName(String name) {
		if (name.equalsIgnoreCase("TETRAD"))        return OPT_TETRAD;
		if (name.equalsIgnoreCase("iTOUGH"))        return OPT_iTOUGH;
		if (name.equalsIgnoreCase("TOUGH REACT"))   return OPT_TOUGH_REACT;
		if (name.equalsIgnoreCase("TOUGH REACT 2")) return OPT_TOUGH_REACT_V2;
		if (name.equalsIgnoreCase("TOUGH REACT 3")) return OPT_TOUGH_REACT_V3;
		if (name.equalsIgnoreCase("TOUGH"))         return OPT_TOUGH;
		if (name.equalsIgnoreCase("TOUGH 2.1"))     return OPT_TOUGH_V21;
		if (name.equalsIgnoreCase("TMVOC"))         return OPT_TMVOC;
		if (name.equalsIgnoreCase("HydrateResSim")) return OPT_TOUGHFX;
		if (name.equalsIgnoreCase("TOUGH FX"))      return OPT_TOUGHFX;
		return OPT_UNKNOWN;
	}
}
