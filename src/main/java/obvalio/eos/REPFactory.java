package obvalio.eos;

import obvalio.core.Attributes;

/**
 * RateEnthalpyPanel generator.
 */
public abstract class REPFactory {

  /** EOS module. */
  private IEOS d_eos;
  
  /**
   * The EOS is stored as given and every boundary-condition call below goes through it.
   */
  public REPFactory(final IEOS eos) {
    d_eos = eos;
  }

  /** Returns EOS associated with this factory. */
  public IEOS getEOS() {
    return d_eos; 
  }
  
  // Returns a set of attributes consisting of all attributes being edited.
  public Attributes[] getAllAttrs() {
    // The array length comes from getAttributeSetCount, so a subclass must answer getAttributes
    // for every index from 0 to count minus 1, which are read in order.
    final Attributes[] attrs = new Attributes[getAttributeSetCount()];
    for (int i = 0; i < attrs.length; i++) {
      attrs[i] = getAttributes(i);
    }
    return attrs;
  }
  
  /** Allocates a RateEnthalpyPanel for editing given attributes. */
  public abstract RateEnthalpyPanel allocate(int index, Attributes attrs);
  
  /** Returns number of attribute sets to be edited. */
  public abstract int getAttributeSetCount();

  /** Returns input attributes to be edited. */
  public abstract Attributes getAttributes(int i);
  
  /** Returns current boundary condition. */
  public Attributes getBCAttributeSet(final int attrIndex, final int compIndex) {
    // attrIndex chooses the attribute set and compIndex the component within it; the same pairing
    // is used by set, remove and isDefined below.
    final Attributes attrs = getAttributes(attrIndex);
    return getEOS().getCompBCAttr(attrs, compIndex);
  }

  /** Sets boundary condition on source component. */
  public void setBCAttributeSet(final Attributes bcAttrs, final int attrIndex, final int compIndex) {
    final Attributes attrs = getAttributes(attrIndex);
    getEOS().setCompBCAttr(attrs, compIndex, bcAttrs);
  }

  /** Remove boundary condition from source component. */
  public void removeBCAttributeSet(final int attrIndex, final int compIndex) {
    final Attributes attrs = getAttributes(attrIndex);
    getEOS().removeCompBC(attrs, compIndex);
  }

  /** Returns true if boundary condition defined on source component. */
  public boolean isBCAttributeSetDefined(final int attrIndex, final int compIndex) {
    final Attributes attrs = getAttributes(attrIndex);
    return getEOS().isCompBCDefined(attrs, compIndex);    
  }

  /** Returns true is same BC set for all regions/layers. */
  public abstract boolean allSameBC(final int comp);
  
  /** Parse type of boundary condition from string. */
  public int parseType(final String toFromStr) {
    // The well factory overrides parseType, decodeType and getInjectionIndicies to use the
    // well-specific EOS calls instead.
    return getEOS().parseType(toFromStr);
  }

  /** Encode type of boundary condition to string. */
  public String decodeType(final int type) {
    return getEOS().decodeType(type);
  }

  /** Returns array of injection indexes. */
  public int[] getInjectionIndicies() {
    return getEOS().getInjectionIndicies();
  }  
}
