/*
 * Formats doubles as fixed-width text in either plain decimal or E notation. formatFixedWidth
 * estimates how many significant digits each form keeps within the width, using getSciExp for the
 * decimal exponent and expandsWhenRounded to catch rounding that adds a digit, then calls
 * formatFloat or formatSci. Both forms fit the width through pad, turn trailing fractional zeros
 * into leading spaces, and print infinities and NaN as Double.toString text. DecimalFormat
 * patterns are built on demand and cached in a static list shared by all callers.
 */
package obvalio.io;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**<p><strong>Class Description.</strong></p>
 * This class performs various Fortran-style number-to-string conversions.
 * These functions handle infinity and NaN gracefully.
 */
public class Format {
	private static double exp(double d) {
		return Math.floor(Math.log10(d));
	}
	/**
	 * Returns floor(log10(|value|)) and 0 for zero; because the int cast truncates toward zero,
	 * fractions need one subtracted, e.g. 0.05 gives log10 -1.30, cast -1, result -2.
	 */
	private static int getSciExp(double value) {
		if(value == 0) return 0;
		double log10 = 0;
		if(value < 0)
			log10 = Math.log10(-value);
		else
			log10 = Math.log10(value);
		int val = (int) log10;
		if(log10<val) return val-1;
		return val;
	}
	/**
	 * Counts the integer-part characters plus one for a minus sign: 123 gives 3, -123 gives 4, and
	 * any magnitude below 1, including 0 whose log10 is negative infinity, gives 1; on an exponent
	 * such as -2 it gives 2.
	 */
	private static int chars(double value) {
		int digits = Math.max((int)Math.log10(Math.abs(value))+1, 1);
		if(value < 0.0) return digits+1;
		return digits;
	}
	public static String formatFixedWidth(double value, int chars) {
		int   charsFloat = getSigDigitsFloat(value, chars);
		int   charsSci   = getSigDigitsSci(value, chars);
		// For 123.456 at width 10 the float form keeps 8 digits and the E form 6, so float wins;
		// negative values and values outside 0.0001 to 100000 go to the second branch, where a tie
		// picks E notation.
		if (value == 0.0){
			return formatFloat(value, chars);
		} else if (0.0001 < value && value < 100000.0){
			if (charsSci <= charsFloat){
				return formatFloat(value, chars);
			} else {
				return formatSci(value, chars);
			}
		} else {
			if (charsSci < charsFloat){
				return formatFloat(value, chars);
			} else {
				return formatSci(value, chars);
			}
		}
	}
	
	private static int getSigDigitsFloat(double value, int chars){
		// One character is kept for the decimal point and one more for a minus sign; exponents
		// outside minNumber to maxNumber cannot fit and score 0.
		int   charsRemaining = chars - 1;
		if (value < 0) charsRemaining--;
		
		int   maxNumber = charsRemaining - 2;
		int   minNumber = -charsRemaining + 1;
		int   exp = getSciExp(value);
		int   sigDigits = 0;
		
		if (exp < minNumber){
			return sigDigits;
		} else if (maxNumber < exp){
			return sigDigits;
		}
		
		int   maxNumberExp = exp - (charsRemaining - 1);
		
		int   dp = Math.max(0, exp+1);
		dp = charsRemaining - dp;
		
		// If rounding to dp decimals carries into a new leading digit, the exponent grows by one,
		// or 0 is returned when that larger number no longer fits.
		if(expandsWhenRounded(value,dp)) 
			if(maxNumber<(exp+1)) return sigDigits;
			else exp++;
		
		maxNumberExp = Math.max(minNumber, maxNumberExp);
		// Trace for 123.456 at width 10: charsRemaining 9, exp 2, maxNumberExp 2-8 = -6, dp 6, no
		// carry, so the result is 2-(-6) = 8.
		sigDigits = exp - maxNumberExp;
		return sigDigits;
	}
	
	private static int getSigDigitsSci(double value, int chars){
		int   sigDigits;
		int   extraSpaces;
		
		extraSpaces = 2;//for "E" and sign
		extraSpaces += chars(getSciExp(value));
		if (value < 0) extraSpaces++;
		// For 123.456 at width 10, extraSpaces is 2 plus one character for exponent 2, so 10-3-1 =
		// 6 digits.
		sigDigits   = chars - extraSpaces-1;//account for decimal point
		return sigDigits;
	}
	
	private static boolean expandsWhenRounded(double value, int decimals){
		double d = Math.pow(10, decimals);
		// For example 99.96 with 1 decimal scales to 999.6, rounds to 1000 and returns to 100.0,
		// so the exponent goes from 1 to 2 and the result is true.
		long rounded = Math.round(value*d);
		return (getSciExp(value) < getSciExp(rounded/d));
	}
	
	public static String formatFloat(double value, int chars){
		
		if(Double.isInfinite(value) || Double.isNaN(value))
			return pad(Double.toString(value),chars);
		
		// handle negative zero
		if(value==-0)
			value = 0;
		
		int   extraSpaces = 0;
		int   decimals = 0;
		
		extraSpaces = chars(value);
		// For 3.14159 at width 8 the integer part takes 1 character, leaving 6 decimals:
		// "3.141590", which the final step turns into " 3.14159".
		decimals = Math.max(0,chars-extraSpaces-1);// -1 accounts for decimal point
		if(expandsWhenRounded(value,decimals)){
			extraSpaces++;
			decimals--;
		}
		
		if(decimals<1)
			return pad("0.0", chars);
		else
			return convertTrailingZerosToLeadingSpaces(pad(getFloatFormat(decimals).format(value),chars));
		
	}
	private static String pad(String str, int chars){
		try{
			// Shorter strings are right-aligned behind spaces; longer ones keep only their
			// leftmost characters, so "12345" at width 3 becomes "123". Any exception is logged
			// and a right-justified String.format result is returned instead.
			if(chars<=str.length()){
				return str.substring(0,chars);
			} else {
				int n = chars-str.length();
				char[] c = new char[chars];
				for(int i=0;i<n;i++)
					c[i] = ' ';
				for(int i=n;i<chars;i++)
					c[i] = str.charAt(i-n);
				return new String(c);
			}
		} catch(Exception ex){
			ex.printStackTrace();
			System.err.println("Error on: "+String.format("pad(%s, %d)",str,chars));
			return String.format("%"+chars+"s",str);
		}
	}
	private static final ArrayList<DecimalFormat> s_decFormats = new ArrayList<DecimalFormat>();
	private static DecimalFormat getFloatFormat(int decimals){
		// The list is grown with nulls so that index decimals exists; each pattern is "0."
		// followed by decimals zeros, and Locale.US fixes '.' as the separator.
		if(decimals>=s_decFormats.size())
			for(int i=s_decFormats.size();i<=decimals;i++)
				s_decFormats.add(null);
		DecimalFormat decFormat = s_decFormats.get(decimals);
		if(decFormat==null){
			char[] cs = new char[2+decimals];
			cs[0] = '0';
			cs[1] = '.';
			for(int i=2;i<decimals+2;i++){
				cs[i] = '0';
			}
			decFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
			decFormat.applyPattern(new String(cs));
			s_decFormats.set(decimals, decFormat);
		}
		return decFormat;
	}
	private static String convertTrailingZerosToLeadingSpaces(String stringnums){
		StringBuilder normval = new StringBuilder(stringnums);
		int decimalIndex = normval.indexOf(".");
		if(decimalIndex==-1)
			return stringnums;
		int normlen = normval.length();
		int startIndex = normlen-1;
		StringBuilder spaces = new StringBuilder();
		// The loop stops before the first digit after the point, so one fractional digit always
		// stays and the length is kept: "2.000" becomes "  2.0".
		for(int i=startIndex;decimalIndex+1<i && normval.charAt(i)=='0';i--)
			spaces.append(" ");
		return spaces.append(normval.toString().substring(0,normlen-spaces.length())).toString();
	}
	public static String formatSci(double value, int chars){
		
		if(Double.isInfinite(value) || Double.isNaN(value))
			return pad(Double.toString(value),chars);
		
		// handle negative zero
		if(value==-0)
			value = 0;
		
		int   exponent, extraSpaces, decimals;
		
		
		exponent   = getSciExp(value);
		extraSpaces = 2;//for "E" and sign
		extraSpaces += chars(exponent);
		if(value<0) extraSpaces++;
		
		// The mantissa normally lies from 1 up to but not including 10.
		double mantissa = value / Math.pow(10,exponent);
		decimals = chars - extraSpaces-1;//account for decimal point
		
		//special case, e.g. 999.9999 -> 1000.0
		if(expandsWhenRounded(mantissa, decimals)){
			extraSpaces = 2;
			exponent++;
			extraSpaces += chars(exponent);
			if(value<0) extraSpaces++;
			// For 9.99996e5 at width 8, exponent 5 leaves 4 decimals and the mantissa rounds to
			// 10.0, so the exponent becomes 6 and 0.999996 prints as "1.0000", then "   1.0",
			// giving "   1.0E6".
			mantissa = value / Math.pow(10,exponent);
			decimals = chars - extraSpaces-1;
		}
		// For the smallest subnormal values 10^exponent underflows to 0.0, making the mantissa
		// infinite; such results print as Double.toString text.
		if(Double.isInfinite(mantissa) || Double.isNaN(mantissa))
			return pad(Double.toString(mantissa), chars);
		StringBuilder stringnums = new StringBuilder();
		
		DecimalFormat decFormat = getFloatFormat(decimals);
		String normval = decFormat.format(mantissa);
		
		normval = convertTrailingZerosToLeadingSpaces(normval);
		
		stringnums.append(normval);
		
		// The exponent is written in plain int form, with a minus sign only when negative and no
		// plus sign.
		stringnums.append("E").append(exponent);
		return stringnums.toString();
		
	}
	
}
