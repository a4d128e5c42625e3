package obvalio.eos;

/**
 * EOS5 is the water and hydrogen equation of state module. It reuses EOS3 and
 * only changes the names.
 */
public class EOS5 extends EOS3 {

  // ------------------------ Static Fields ----------------------------------

  private static final long serialVersionUID = 1L;
  /**
   * A static field is not overridden, so getID below is overridden to report 4.
   */
  public static final int EOS_ID = 4;

  // ------------------------- Static Methods --------------------------------

  public static EOS5 createEOS5() {
    return new EOS5();
  }

  // --------------------------- Constructors -----------------------------------

  public EOS5() {
    super();
  }

  // ------------------------- Instance Methods ---------------------------------

  @Override
  public String getDescription() {
    return "EOS5: Water and Hydrogen";
  }

  @Override
  public String getComponentName(int nk) {
    // Indices start at 1. Only component 2's name differs from EOS4.
    switch (nk) {
      case 1:
        return "Water";
      case 2:
        return "Hydrogen";
      default:
        return "";
    }
  }

  @Override
  public int getID() {
    return EOS_ID;
  }

  /**
   * A static method hides rather than overrides, so getEOSName is overridden to reach this name.
   */
  public static String getName() {
    return "EOS5";
  }

  @Override
  public String getEOSName() {
    return getName();
  }
}
