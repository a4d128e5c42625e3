/*
 * Stores visibility by the absence or presence of a "Visible" attribute.
 */
package obvalio.model;

import obvalio.core.Attributes;

/**
 * Misc
 */
public class ModelUtil {

  public static boolean isVisible(Attributes at) {
    if( at.isDefined("Visible"))
      return at.getBool("Visible");
    return true;
  }

  public static void setVisible(Attributes at, boolean b) {
    // Visible objects carry no attribute at all.
    if( b)
      at.remove("Visible");
    else
      at.add("Visible", false);
  }
}
