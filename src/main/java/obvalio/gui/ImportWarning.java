/*
 * Holds one import warning as three comparable values, indexed by the INFO constants: line number,
 * message and line text.
 */
package obvalio.gui;

import thunderheadeng.util.IWarning;

public class ImportWarning implements IWarning {

    public static final int INFO_LINENO   = 0; // Integer
    public static final int INFO_MESSAGE  = 1; // String
    public static final int INFO_LINEDATA = 2; // String

    /**
     * INFO_TYPES and INFO_DESC are parallel by index, so type 0 is described as "Line No".
     */
    private static final int[] INFO_TYPES = new int[] { INFO_LINENO, INFO_MESSAGE, INFO_LINEDATA };
    private static final String[] INFO_DESC = new String[] { "Line No", "Message", "Line" };

    private Comparable[] d_data = new Comparable[INFO_TYPES.length];

    public ImportWarning(Integer lineNo, String message, String lineData) {
        d_data[INFO_LINENO]   = lineNo;
        d_data[INFO_MESSAGE]  = message;
        d_data[INFO_LINEDATA] = lineData;
    }

    @Override
    public Comparable getWarningInfo(int i) {
        // Valid indices are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
        return d_data[i];
    }

    public static String[] getWarningInfoDescriptions() {
        return INFO_DESC;
    }

    public static int[] getWarningInfoTypes() {
        return INFO_TYPES;
    }
}
