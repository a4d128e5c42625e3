package obvalio.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;

/** Provides utility functions for EOS objects. */
public class EOSUtil {
    /**
     * Get the var format names for the given document
     * @return the name of each format
     */
    public static String[] getFormatNames(final ObvaLioDoc doc){
        // Only a ToughDoc carries an EOS. Any other document gets an empty array, not null.
        if (!(doc instanceof ToughDoc)){
            return new String[0];
        }
        return getFormatNames(((ToughDoc)doc).getEOS());
    }

    /**
     * Get the var format names for the given EOS
     * @param eos The EOS.
     * @return the name of each format.
     */
    public static String[] getFormatNames(final IEOS eos){
        final int numFormats = eos.getNumVarFormats();
        final String[] format = new String[numFormats];
        for (int i = 0; i < numFormats; i++){
            format[i] = eos.getVarFormatName(i);
        }
        return format;
    }

    /**
     * Construct the var format name for this EOS
     * @param name The name of the var format
     * @param index The index of the eos var format
     * @return A formatted name
     */
    public static String getVarFormatName(String name, int index){
        // The index is zero-based and the label one-based, so index 0 with "Pressure (P)" gives "1
        // - Pressure (P)".
        return String.format("%d - %s", index + 1, name);
    }

}
