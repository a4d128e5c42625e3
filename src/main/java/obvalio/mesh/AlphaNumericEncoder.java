package obvalio.mesh;

import java.io.Serializable;
import java.util.Locale;

import obvalio.core.Attributes;

/**
 * Encodes element indices as TOUGH element names. The leading characters are
 * written in base 36, the trailing characters as decimal digits.
 */

public class AlphaNumericEncoder implements ElemEncoder,
        Serializable {
    
    /**
     * Default Serial Version ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Sets how many trailing decimal digits a name has, and the divisor that splits the one-based
     * index between those digits and the base-36 leading part.
     */
    private ElemeLengthFormatter d_lenFormatter;
    /**
     * When set, encodeTOUGH returns names with their zeros. When clear, zeros in the trailing part
     * before the last nonzero digit become spaces.
     */
    private boolean d_formatZeros;

    /**
     * Uses the A3I2 layout, with two trailing digits, and writes zeros as spaces.
     */
    public AlphaNumericEncoder() {
        this(false);
    }

    public AlphaNumericEncoder(boolean formatZeros) {
        d_lenFormatter = new ElemeDefaultLengthFormatter();
        d_formatZeros = formatZeros;
    }

    /**
     * format must be one of the ElemeLengthFormatter FORMAT_ codes, 5 to 10. toAttributeSet then
     * reports variable length, even for 5.
     */
    public AlphaNumericEncoder(boolean formatZeros, int format) {
        d_lenFormatter = new ElemeLengthFormatter(format);
        d_formatZeros = formatZeros;
    }

    /**
     * Behaves the same as {@link #encodeTOUGH(int)} but zeros are not formatted
     * as spaces.
     * 
     * @param ix
     * @return idx in base 36 alphanumeric
     */
    public String encodeWithZeros(int ix) {
        // Names are one-based. With two digits, ix 1000 gives 1001: the leading part is 1001/100 =
        // 10, "a" in base 36, and the trailing part is 01, so the name is "A01". ix 99 gives
        // "100".
        final int jx = ix + 1;
        int divFactor = d_lenFormatter.getDivFactor();
        String s = Integer.toString(jx / divFactor, 36);
        // Indices whose one-based value is below the divisor get no leading part.
        if (s.equals("0")) {
            s = "";
        }
        final int mx = jx % divFactor;
        final String retString = String.format(Locale.ENGLISH, "%s%0"
                + (d_lenFormatter.getNEChars()) + "d", s, mx).toUpperCase(
                Locale.ENGLISH);
        // Only a two-character result drops its leading zero, so ix 0 gives "1" rather than "01".
        // Wider padding such as "001" is kept.
        if (retString.length() == 2 && retString.charAt(0) == '0')
            return retString.substring(1);
        return retString;
    }

    /**
     * 
     * @param ix
     * @return a pre-formatted alphanumeric string representing the index in base 36
     *         adjusted such that the letters are at the beginning and the
     *         numbers at the end
     */
    public String encodeTOUGH(int ix) {
        String s = encodeWithZeros(ix);
        if (d_formatZeros)
            return s;
        StringBuilder retval = new StringBuilder();
        int encChars = d_lenFormatter.getNEChars();
        // Leading characters are copied unchanged; only the last encChars characters are
        // reformatted.
        if (s.length() > encChars) {
            retval.append(s.substring(0, s.length() - encChars));
        }
        // A zero before the last character becomes a space, the first nonzero character copies the
        // rest, and the last character is always kept. "A01" becomes "A 1" and "100" becomes "1
        // 0". A name shorter than encChars starts at a negative i and skips forward, so "1" stays
        // "1".
        int i = s.length() - encChars;
        do {
            if (i < 0) {
                i++;
            } else if (i == s.length() - 1) {
                retval.append(s.charAt(i));
            } else {
                if (s.charAt(i) == '0')
                    retval.append(' ');
                else
                    retval.append(s.substring(i));
                i++;
            }
        } while (retval.length() < s.length());
        return retval.toString();
    }
    
    public String encodeFormatted(int index) {
        return encodeTOUGH(index);
    }

    /**
     * Converts a name produced by {@link #encodeTOUGH(int)} or
     * {@link #encodeWithZeros(int)} back to its index.
     * 
     * @param name
     * @return a converted alphanumeric string to an index
     * @throws IllegalArgumentException
     */
    public int decode(String name) throws IllegalArgumentException {
        // The last encChars characters are the decimal part and anything before them is the
        // base-36 part. trim drops the spaces encodeTOUGH wrote in place of zeros.
        int encChars = d_lenFormatter.getNEChars();
        StringBuilder tmp1 = new StringBuilder();
        for (int i = 0; i < encChars; i++) {
            if (0 < (name.length() - i))
                tmp1.insert(0, name.charAt(name.length() - 1 - i));
            else
                continue;
        }
        StringBuilder tmp2 = new StringBuilder();
        for (int i = encChars; 0 < (name.length() - i); i++) {
            tmp2.insert(0, name.charAt(name.length() - 1 - (i)));
        }
        int ix1 = 0;
        int ix2 = 0;
        String number = tmp1.toString().trim();
        String letter = tmp2.toString().trim();
        // "1 0" decodes as 0 + 1*100 - 1 = 99. Non-digit input throws NumberFormatException, an
        // IllegalArgumentException. An empty name decodes to -1.
        ix1 = number.isEmpty() ? 0 : Integer.valueOf(number);
        ix2 = letter.isEmpty() ? 0 : Integer.valueOf(letter, 36) * d_lenFormatter.getDivFactor();
        return ix1 + ix2 - 1;// -1 since the encoder itself is 1 based
    }

    @Override
    public int getFormat() {
        return d_lenFormatter.getFormat();
    }

    @Override
    public Attributes toAttributeSet() {
        Attributes aset = new Attributes(null);
        aset.add("TOUGH_Encoder_AlphaNumeric", true);

        aset.add("TOUGH_Encoder_Zeros", d_formatZeros);

        // True for any explicit format, including 5, because only the constructors without a
        // format use the default subclass.
        aset.add("TOUGH_Encoder_UseVariableLength",
                !(d_lenFormatter instanceof ElemeDefaultLengthFormatter));

        aset.add("TOUGH_Encoder_VariableLength", d_lenFormatter.getFormat());

        return aset;
    }

    /**
     * Prints both encodings and their decoded values for the first 100000 indices. Any round-trip
     * mismatch shows as a Decoded value differing from IX.
     */
    public static void main(String[] args) {
        ElemEncoder encoder = new AlphaNumericEncoder(false);
        for (int i = 0; i < 100000; i++) {
            System.out.printf(
                    "IX:%d     -     Encoded:%s     -     EncodedTOUGH:%s     -     "
                            + "Decoded:%d     -     DecodedTOUGH:%d%n", i, encoder.encodeWithZeros(i),
                    encoder.encodeTOUGH(i), encoder.decode(encoder.encodeWithZeros(i)),
                    encoder.decode(encoder.encodeTOUGH(i)));
        }

    }

    // ==== Grid file formats ====

    /**
     * <p>
     * Private class to represent a format used by <code>ElemEncoder</code>. For
     * example: A3I3 means there are 3 alphanumeric characters followed by 3
     * numeric characters
     * </p>
     */
    private class ElemeDefaultLengthFormatter extends ElemeLengthFormatter {
        public ElemeDefaultLengthFormatter() {
            super(ElemeLengthFormatter.FORMAT_A3I2);
        }
    }

    private class ElemeLengthFormatter implements Serializable {
        /**
         * Default Serial Version ID
         */
        private static final long serialVersionUID = 1L;
        /**
         * Each code is the total name length, three leading characters plus the trailing digits,
         * so A3I2 = 5.
         */
        public static final int FORMAT_A3I2 = 5;
        public static final int FORMAT_A3I3 = 6;
        public static final int FORMAT_A3I4 = 7;
        public static final int FORMAT_A3I5 = 8;
        public static final int FORMAT_A3I6 = 9;
        public static final int FORMAT_A3I7 = 10;

        private int d_format;

        public ElemeLengthFormatter(int format) {
            d_format = format;
        }

        public int getFormat() {
            return d_format;
        }

        /**
         * Only the six FORMAT_ codes are recognised. Any other code fails the assert when
         * assertions are enabled and returns -1 otherwise.
         */
        public int getNEChars() {
            int retval = -1;
            switch (d_format) {
                case FORMAT_A3I2:
                    retval = 2;
                    break;
                case FORMAT_A3I3:
                    retval = 3;
                    break;
                case FORMAT_A3I4:
                    retval = 4;
                    break;
                case FORMAT_A3I5:
                    retval = 5;
                    break;
                case FORMAT_A3I6:
                    retval = 6;
                    break;
                case FORMAT_A3I7:
                    retval = 7;
                    break;
                default:
                    assert (false);
                    break;
            }

            return retval;
        }

        /**
         * This is 10 to the power of the number of trailing digits, e.g. 100 for A3I2. The cast is
         * exact for 2 to 7 digits.
         */
        public int getDivFactor() {
            return (int) Math.pow(10, getNEChars());
        }
    }
    
}
