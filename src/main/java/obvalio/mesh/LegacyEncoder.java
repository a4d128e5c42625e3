/*
 * Writes element names as plain one-based decimal numbers and reads them back. encodeTOUGH starts
 * from the digit string and, unless zeros are kept, writes the leading zeros of the trailing
 * characters as spaces. decode turns spaces back into zeros, so both forms give the same index.
 * The format number sets how many trailing characters are affected and the largest cell count, and
 * toAttributeSet reports it.
 */
package obvalio.mesh;

import java.io.Serializable;

import obvalio.core.Attributes;

/**
 * A legacy interface to the stock TOUGH2mesh naming scheme.
 * 
 */
public class LegacyEncoder implements ElemEncoder, Serializable {

    /**
     * Default Serial Version ID
     */
    private static final long serialVersionUID = 1L;
    
    /* format notation for grid file generators */
    private static final int FORMAT_DEFAULT = 0;

    private int d_format;
    private boolean d_formatZeros;

    public LegacyEncoder() {
        this(false, FORMAT_DEFAULT);
    }

    public LegacyEncoder(boolean formatZeros) {
        this(formatZeros, FORMAT_DEFAULT);
    }

    public LegacyEncoder(int format) {
        this(false, format);
    }

    public LegacyEncoder(boolean formatZeros, int format) {
        d_format = format;
        d_formatZeros = formatZeros;
    }

    /**
     * Behaves the same as {@link #encodeTOUGH(int)} but zeros are not formatted
     * as spaces.
     * 
     * @param ix
     * @return index to the corresponding name in TOUGH2 files
     */
    @Override
    public String encodeWithZeros(int ix) {
        return Integer.toString(ix + 1); // one-based
    }

    /**
     * Encodes the index and, unless zeros are kept, writes the zeros of the
     * trailing characters as spaces.
     * 
     * @param ix
     * @return a formatted element name
     */
    @Override
    public String encodeTOUGH(int ix) {
        String s = encodeWithZeros(ix);
        if (d_formatZeros)
            return s;
        StringBuilder retval = new StringBuilder();
        int encChars = getNumNEchars();
        if (s.length() > encChars) {
            retval.append(s.substring(0, s.length() - encChars));
        }
        // A negative start, from a name shorter than encChars, is stepped forward. Zeros before
        // the first non-zero become spaces, a non-zero appends the rest unchanged, and the last
        // character is always kept, so the length matches s. Index 1004 gives "1005", head "10",
        // then ' ' and '5', which is "10 5"; index 99 gives "100", which becomes "1 0".
        for (int i=s.length()-encChars; ; i++) {
            if (i < 0) {
                continue;
            }
            else if (i == s.length() - 1) {
                retval.append(s.charAt(i));
            } else if (s.charAt(i) == '0') {
                retval.append(' ');
            } else {
                retval.append(s.substring(i));
            }
            if (retval.length() >= s.length())
                break;
        }

        return retval.toString();
    }
    
    @Override
    public String encodeFormatted(int index) {
        return encodeTOUGH(index);
    }

    @Override
    public int decode(String name) throws IllegalArgumentException {
        // Spaces revert to zeros, so "10 5" parses as 1005, and subtracting one gives index 1004.
        return Integer.valueOf(name.replace(' ', '0')) - 1;
    }

    @Override
    public int getFormat() {
        return d_format;
    }

    @Override
    public Attributes toAttributeSet() {
        Attributes aset = new Attributes(null);
        aset.add("TOUGH_Encoder_AlphaNumeric", false);
        aset.add("TOUGH_Encoder_Zeros", d_formatZeros);
        final boolean formatTOUGH = getFormat() != FORMAT_DEFAULT;
        aset.add("TOUGH_Encoder_UseVariableLength", formatTOUGH);
        // The default format reports a length of 5, the same exponent getMaxNumCells uses for it.
        aset.add("TOUGH_Encoder_VariableLength", formatTOUGH ? getFormat()
                : 5);
        return aset;
    }

    public int getMaxNumCells() {
        // The format number serves as a digit count: the default allows 10^5-1 = 99999, and format
        // 7 allows 9999999.
        return (int) (Math.pow(10, (d_format == FORMAT_DEFAULT ? 5
                : d_format)) - 1);
    }

    private int getNumNEchars() {
        int retval = -1;
        switch (d_format) {
            // The default format uses the same two trailing characters as format 5.
            case FORMAT_DEFAULT:
                retval = 2;
                break;
            case 5:
                retval = 2;
                break;
            case 6:
                retval = 3;
                break;
            case 7:
                retval = 4;
                break;
            case 8:
                retval = 5;
                break;
            case 9:
                retval = 6;
                break;
            case 10:
                retval = 7;
                break;
            default:
                break;
        }
        return retval;
    }

}
