/*
 * Presents one well's attribute set to the rate/enthalpy editing flow, sending boundary-condition
 * type parsing, decoding and injection indexes to the EOS's well-specific calls instead of the
 * base class's general ones.
 */
package obvalio.eos;

import obvalio.core.Attributes;

/**
 * REPFactory for well objects.
 */
public class REPWellFactory extends REPFactory {

  /** Attribute set. */
  private Attributes d_wellAttr;

  /** Construct well factory. */
  public REPWellFactory(final IEOS eos, final Attributes wellAttr) {
    super(eos);
    d_wellAttr = wellAttr;
  }

  @Override public RateEnthalpyPanel allocate(final int index, final Attributes attrs) {
    return new RateEnthalpyWellPanel(index, attrs);
  }

  @Override public int getAttributeSetCount() {
    return 1;
  }

  /**
   * The index is ignored, so any i returns the single well set.
   */
  @Override public Attributes getAttributes(final int i) {
    return d_wellAttr;
  }

  /**
   * A single attribute set always agrees with itself.
   */
  @Override public boolean allSameBC(final int comp) {
    return true;
  }

	@Override public int parseType(final String toFromStr) {
		return getEOS().parseWellType(toFromStr);
	}
	
	@Override public String decodeType(final int type) {
		return getEOS().decodeWellType(type);
	}
	
  @Override public int[] getInjectionIndicies() {
    return getEOS().getWellInjectionIndicies();
  }
}
