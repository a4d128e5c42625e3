/*
 * Packs a well id and a component index into a short base-36 string, and decodes such strings back
 * by left-padding them with zeros to five characters and splitting the padded form at fixed
 * positions.
 */
package obvalio.mesh;

/**
 * Encode well IDs and comp. indexes into a hopefully-unique string for the initial-condition column name
 */
public class WellEncoder {

  public static String encodeWell(int id, int compIx) {

    // The leading part is (id + 1) divided by ten in base 36, so id 123 gives 124 / 10 = 12,
    // written "c".
    String idStr = Integer.toString((id + 1)/10, 36);
    // The units digit of id + 1 is followed by the component index; for id 123 and index 4 this
    // gives "44", so the whole code is "c44".
    String compIxStr = Integer.toString((id + 1)%10) + Integer.toString(compIx);
    if( compIxStr.length() == 2) {
      if( compIxStr.charAt(0) == '0') {
        // A zero units digit becomes a blank; replaceBlanks turns it back into '0' when decoding.
        compIxStr = " " + compIxStr.charAt(1);
      }
    }
    return idStr + compIxStr;
  }

  public static int decodeWellId(String str) {

    String pad = replaceBlanks(str);
    String idStr = pad.substring(0, 3);
    String compIxStr = pad.substring(3, 4);
    int digits = Integer.valueOf(idStr, 36);

    // For "c44" the padded form "00c44" gives 12 * 10 + 4 - 1 = 123.
    return digits*10 + Integer.valueOf(compIxStr) - 1;
  }

  public static int decodeCompIx(String str) {

    String pad = replaceBlanks(str);
    String compIxStr = pad.substring(4);

    return Integer.valueOf(compIxStr);
  }

  public static String replaceBlanks(String str) {

     String pad = "";
      for(int i=0; i<(5-str.length()); ++i) {
        pad += " ";
      }
      pad += str;
      // Leading pad blanks and any blank made by encodeWell both become zeros here.
      pad = pad.replace(' ', '0');

      return pad;
  }

  public static void main(String[] args) {
    // test

    for(int i=100000; i<110000; ++i) {
      System.out.println("ID: " + i + " Encoded: " + encodeWell(i, 1) + " Decoded: " + decodeWellId(encodeWell(i, 1)));
    }
  }
}
