/*
 * Writes fixed-width text fields to a PrintWriter. Doubles go through Format.formatFixedWidth at
 * widths 5, 10, 14, 15 or 20, some followed by a separating space, while integers and strings are
 * padded with spaces from PADDING_TBL, which the static initializer builds along with two
 * DecimalFormat tables. Integer and string text longer than its field is printed whole, so a wide
 * value widens its field. writePolyFunc writes a count line followed by a line of coefficients.
 */
package obvalio.io;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import obvalio.value.PolyFunc;

import thunderheadeng.util.Pair;

public class IOUtil {
	private final static boolean MATCH_CPP = true;
	/**
	 * PADDING_TBL[i] holds i spaces, for i from 0 to 20. Every padded write must need at most
	 * 20 pad characters, or the indexing throws.
	 */
	private static final String[] PADDING_TBL;
	private static final DecimalFormat[] NONSCIEN_FORMAT_TBL;
	private static final DecimalFormat[] SCIENTIFIC_FORMAT_TBL;

	static {
		final Locale l_en_us 	= Locale.ENGLISH;

		PADDING_TBL = new String[21];
		for (int i=0; i<PADDING_TBL.length; i++) {
			char[] fill = new char[i];
			Arrays.fill(fill, ' ');
			PADDING_TBL[i] = new String(fill);
		}

		// Entry i is "0." then i zeros then "E000", e.g. i=2 gives "0.00E000", so exponents show
		// at least three digits; Locale.ENGLISH fixes '.' as the separator.
		SCIENTIFIC_FORMAT_TBL = new DecimalFormat[20];
		for (int i=0; i<SCIENTIFIC_FORMAT_TBL.length; i++) {
			StringBuffer pattern = new StringBuffer(6 + i);
			pattern.append("0.");
			for (int j = 0; j < i; j++) {
				pattern.append('0');
			}
			pattern.append("E000");
			SCIENTIFIC_FORMAT_TBL[i] = (DecimalFormat) NumberFormat.getNumberInstance(l_en_us); 
			SCIENTIFIC_FORMAT_TBL[i].applyPattern(pattern.toString());
		}

		NONSCIEN_FORMAT_TBL = new DecimalFormat[20];
		// Entry i is "0." followed by i zeros, so the index equals the number of decimal places,
		// e.g. 3 gives "0.000"; valid indexes run from 0 to 19.
		for (int i=0; i<NONSCIEN_FORMAT_TBL.length; i++) {
			char[] fill = new char[2 + i];
			Arrays.fill(fill, '0');
			fill[1] = '.';
			NONSCIEN_FORMAT_TBL[i] = (DecimalFormat) NumberFormat.getNumberInstance(l_en_us); 
			NONSCIEN_FORMAT_TBL[i].applyPattern(new String(fill));
		}
	}

	private static void accumulate(){
		
	}
	
	private static class Profile extends Pair<String,Integer> implements Comparable<Profile>{
		public Profile(String name, Integer count){
			super(name,count);
		}
		@Override
		public int compareTo(Profile p){
			return this.v2.compareTo(p.v2);
		}
		
	}
	private static Map<String,Integer> s_counts 	= new HashMap<String,Integer>();
	public static void printProfile(){
		// Entries are copied into an array so Arrays.sort can order them with Profile.compareTo,
		// then printed one line each; an empty map prints nothing.
		Profile[] profiles = new Profile[s_counts.size()];
		int i=0;
		for(Map.Entry<String,Integer> entry : s_counts.entrySet())
			profiles[i++] = new Profile(entry.getKey(), entry.getValue());
		Arrays.sort(profiles);
		for(Profile profile : profiles)
			System.out.println(profile.v1+": "+profile.v2);
	}
	
	public static void writeDouble14(PrintWriter l_writeBuffer, double d){
		l_writeBuffer.print(Format.formatFixedWidth(d, 14));
	}
	
	public static void writeDouble15(PrintWriter l_writeBuffer, double d){
		l_writeBuffer.print(Format.formatFixedWidth(d, 15));
	}

	public static void writeDouble20(PrintWriter l_writeBuffer, double d){
		l_writeBuffer.print(Format.formatFixedWidth(d, 20));
	}

	public static void writeDouble20Max(PrintWriter l_writeBuffer, double d){
		l_writeBuffer.print(Format.formatFixedWidth(d, 20));
	}

	public static void writeString1(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 1);
	}

	public static void writeString2(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 2);
	}

	public static void writeString3(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 3);
	}

	public static void writeString4(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 4);
	}
	
	public static void writeString5(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 5);
	}

	public static void writeString8(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 8);
	}
	
	public static void writeString10(PrintWriter l_writeBuffer, String s){
		// Unlike the narrower writeString forms, widths 10 and 20 pad on the right, so "ab" at
		// width 10 becomes "ab" followed by eight spaces.
		writeString(l_writeBuffer, s, 10, false);
	}
	
	public static void writeString20(PrintWriter l_writeBuffer, String s){
		writeString(l_writeBuffer, s, 20, false);
	}
	
	public static void writeInt1(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 1);
	}
	
	public static void writeInt2(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 2);
	}
	
	public static void writeInt3(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 3);
	}

	public static void writeInt4(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 4);
	}

	public static void writeInt5(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 5);
	}

	public static void writeInt6(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 6);
	}

	public static void writeInt10(PrintWriter l_writeBuffer, int i){
		writeInt(l_writeBuffer, i, 10);
	}
	
	public static void writeInt5Free(PrintWriter l_writeBuffer, int i){
		writeInt5(l_writeBuffer, i);
		// The trailing space makes each value take six characters when it fits in five, keeping
		// consecutive values apart.
		l_writeBuffer.print(" ");
	}
	
	public static void writePolyFunc(PrintWriter l_writeBuffer, PolyFunc f){
		double coefs[];
		// A function with no coefficients is written as a single 0.0, so the count line is always
		// at least 1.
		if (f.getSize()<1){
			coefs	= new double[1];
			coefs[0]		= 0.0;
		}else{
			coefs = f.getCoefficients();
		}
		
		l_writeBuffer.println(coefs.length);
		for(int i= 0; i < coefs.length; i++){
			// Each coefficient prints in Double.toString form with a trailing space, so
			// coefficients 1.0 and 2.5 give the line "2" then the line "1.0 2.5 ".
			l_writeBuffer.print(coefs[i]);
			l_writeBuffer.print(" ");
		}
		l_writeBuffer.println();
	}
	
	private static String fixedWidth(String str, int width) {
		return fixedWidth(str, width, true);
	}

	private static String fixedWidth(String str, int width, boolean pad_left) {
		int str_len		= str.length();
		// Strings at or beyond the width come back unchanged; otherwise width minus length must be
		// at most 20, e.g. "42" at width 5 padded left gives "   42".
		if (str_len < width) {
			if (pad_left) {
				return PADDING_TBL[width - str_len] + str;
			} else {
				return str + PADDING_TBL[width - str_len];
			}
		} else {
			return str;
		}
	}

	private static void writeNonScientific(PrintWriter l_writeBuffer, double d, int width, int numDigits) {
		l_writeBuffer.print(formatDouble(d, width, numDigits));
	}

	private static String formatDouble(double d, int width, int numDigits) {
		// numDigits must be from 0 to 19; for example 3.14159 with 2 digits formats as "3.14" and
		// is padded to "    3.14" at width 8.
		return fixedWidth(NONSCIEN_FORMAT_TBL[numDigits].format(d), width);
	}
	
	private static void writeInt(PrintWriter l_writeBuffer, int i, int width){
		l_writeBuffer.print(formatInt(i, width));
	}

	private static String formatInt(int i, int width){
		// Integers wider than the field print whole, e.g. -123456 at width 5 stays "-123456".
		return fixedWidth(Integer.toString(i), width);
	}

	private static void writeString(PrintWriter l_writeBuffer, String s, int width){
		writeString(l_writeBuffer, s, width, true);
	}

	/**
	 * Text at or beyond the width prints whole. Any padding must be at most 20 characters.
	 */
	private static void writeString(PrintWriter l_writeBuffer, String s, int width, boolean padLeft){
		int padding = width-s.length();
		if(padding>0) {
			String padStr = PADDING_TBL[padding];
			if (padLeft) {
				l_writeBuffer.print(padStr);
			}
			l_writeBuffer.print(s);
			if (!padLeft) {
				l_writeBuffer.print(padStr);
			}
		} else {
			l_writeBuffer.print(s);
		}
	}

	private static boolean isWholeNumber(double d, double tol){
		// A difference exactly equal to tol still counts; 2.9999 with tol 0.001 rounds to 3,
		// differs by 0.0001, and returns true.
		return Math.abs(d-Math.round(d))<=tol;
	}

	public static void writeDouble5(PrintWriter l_writeBuffer, double d) {
		l_writeBuffer.print(Format.formatFixedWidth(d, 5));
	}

	public static void writeDouble5Free(PrintWriter l_writeBuffer, double d) {
		// The trailing space makes each value take six characters when the number fits in five.
		writeDouble5(l_writeBuffer, d);
		l_writeBuffer.print(" ");
	}

	public static void writeDouble10(PrintWriter l_writeBuffer, double d) {
		l_writeBuffer.print(Format.formatFixedWidth(d, 10));
	}

	public static void writeDouble10Free(PrintWriter l_writeBuffer, double d) {
		writeDouble10(l_writeBuffer, d);
		l_writeBuffer.print(" ");
	}

	// Fortran-style 5i field
	public static void write5i(PrintWriter l_writeBuffer, int i) {
		// The assert is checked only when assertions are enabled with -ea; otherwise larger values
		// print whole, since writeInt never truncates.
		assert(i<=99999);
		writeInt(l_writeBuffer, i, 5);
	}

	// Fortran-style 20a field, padded on the right
	public static void write20a(PrintWriter l_writeBuffer, String s) {
		// With assertions disabled a longer string prints whole and widens the field.
		assert(s.length()<=20);
		writeString(l_writeBuffer, s, 20, false);
	}

	// Fortran-style Xa field, padded on the left
	public static void writeXa(PrintWriter l_writeBuffer, String s, int x) {
		// The strict bound means at least one leading space when assertions are on; x minus the
		// length must still be at most 20 to index PADDING_TBL.
		assert(s.length() < x);
		writeString(l_writeBuffer, s, x, true);
	}
	
	public static String addTicks(String name){
		// For example "abc" becomes "'abc'"; quotes inside the name are kept as they are, and a
		// null name becomes "'null'" through string concatenation.
		return "'"+name+"'";
	}
}
