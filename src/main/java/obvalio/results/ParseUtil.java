package obvalio.results;

import obvalio.mesh.ElemEncoder;

public class ParseUtil {
  private static final String CONFINING_BED = "CON";
  
  /**
   * Compares with list[i].equals(o), so o may be null but the elements must not be.
   */
  public static int indexOf(Object[] list, Object o) {
    for (int i = 0; i < list.length; i++) {
      if (list[i].equals(o)) {
        return i;
      }
    }
    
    return -1;
  }
  
  /**
   * Blank text gives 0, and text containing the confining-bed marker gives -1. Internal spaces
   * become '0' before decoding, so "A1 23" is decoded as "A1023".
   */
  public static int parseELEM(ElemEncoder encoder, String text) {
    text = text.trim();
    if (text.isEmpty()) {
      return 0;
    }
    
    if (text.contains(CONFINING_BED)) {
      return -1;
    }

    return encoder.decode(text.replace(' ', '0'));
  }

  public static double parseDouble(String text) {
    // Null reads as 0.
    if (text == null) {
      return 0;
    }

    // insert the 'E' when a negative exponent is written without it
    text = text.trim();
    int idx = text.lastIndexOf('-');
    // idx > 0 leaves a leading minus sign alone. For example, "1.234-05" becomes "1.234E-05",
    // while "-3.5" is unchanged.
    if (idx > 0) {
      char exch = text.charAt(idx - 1);
      if (exch != 'E' && exch != 'e') {
        // we have a missing E
        text = text.substring(0, idx) + "E" + text.substring(idx);
      }
    }
    // if the number is negative, the - should already be captured by the parseDouble
    
    return Double.parseDouble(text);
  }

  public static float parseFloat(String text) {
    // insert the 'E' when a negative exponent is written without it
    text = text.trim();
    int idx = text.lastIndexOf('-');
    if (idx > 0) {
      char exch = text.charAt(idx - 1);
      if (exch != 'E' && exch != 'e') {
        // we have a missing E
        text = text.substring(0, idx) + "E" + text.substring(idx);
      }
    }
        
    return Float.parseFloat(text);
  }
}
