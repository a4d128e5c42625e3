/*
 * Collects numeric HTML character references, named as constants, plus a font-opening prefix, for
 * building label markup.
 */
package obvalio.gui.rpcpfuncs;

public class HTML {
	/**
	 * Opens a font element without closing it, so text appended after it takes that font.
	 */
	public static final String HEADER = "<html><font size=\"+0\" face=\"Times New Roman\">";
	
	public static final String HALF = "&#189;";
	public static final String ALPHA = "&#945;";
	public static final String LAMBDA = "&#955;";
	public static final String SQUARED = "&#178;";
	public static final String CUBED = "&#179;";
	public static final String LT = "&#60;";
	public static final String GT = "&#62;";
	public static final String LTEQ = "&#8804;";
	public static final String GTEQ = "&#8805;";
	public static final String ETA = "&#951;";
	public static final String DOT = "&#183;";
}
