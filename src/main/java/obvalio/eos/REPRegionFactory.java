package obvalio.eos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;
import obvalio.model.LayerRegion;

import thunderheadeng.util.theUtil;

/**
 * REPFactory for region objects.
 */
public class REPRegionFactory extends REPFactory {

  /** List of regions. */
  private List<LayerRegion> d_regions;

  /** List of per-region attributes. */
  private List<Attributes> d_attrs;

  /** Construct region factory from given document. */
  public REPRegionFactory(final ToughDoc doc, final Collection<LayerRegion> regions) {
    // The attributes are gathered in the collection's iteration order, which is also the order
    // copied into d_regions, so index i pairs region i with attribute set i.
    this(doc.getEOS(), regions, getDocAttrs(doc, regions));
  }

  /** Construct region factory from given EOS. */
  public REPRegionFactory(final IEOS eos, final Collection<LayerRegion> regions, 
    final List<Attributes> attrs) {
    super(eos);
    d_regions = new ArrayList<LayerRegion>(regions);
    // The attribute list is stored as passed and returned by getAttrList, so changes through
    // either reference are seen here.
    d_attrs = attrs;
  }

  // Returns attributes for given regions from doc.
  private static List<Attributes> getDocAttrs(final ObvaLioDoc doc, final Collection<LayerRegion> regions) {
    final List<Attributes> attrs = new ArrayList<Attributes>(regions.size());
    for (LayerRegion r : regions) {
      attrs.add(doc.getAttributes(r));
    }
    return attrs;
  }

  @Override public RateEnthalpyPanel allocate(final int index, final Attributes attrs) {
    // Region panels are never allocated through this factory; this always throws.
    throw new UnsupportedOperationException();
  }

  @Override public int getAttributeSetCount() {
    // The count comes from the regions but getAttributes reads d_attrs, so both lists must be the
    // same length.
    return d_regions.size();
  }

  @Override public Attributes getAttributes(final int i) {
    return d_attrs.get(i);
  }
  
  /** Returns true is same boundary condition set for all objects. */
  @Override public boolean allSameBC(final int comp) {
    return allSameBC(d_regions, comp);
  }
  
  /** Returns list of regions being edited. */
  public List<LayerRegion> getRegionList() { 
    return d_regions;
  }
  
  /** Returns attribute list. */
  public List<Attributes> getAttrList() {
    return d_attrs;
  }
    
  /** Returns true is same boundary condition set for all objects. */
  private boolean allSameBC(final List<LayerRegion> regions, final int type) {
    final IEOS eos = getEOS();

    // If bc type is defined for some but not all, return false; if defined for none, return true.
    {
      // Index 0 is the reference set, so at least one region is needed; with none, reading index 0
      // throws.
      final boolean defined = eos.isCompBCDefined(getAttributes(0), type);
      for (int i = 1; i < regions.size(); i++) {
        if (eos.isCompBCDefined(getAttributes(i), type) != defined) {
          return false;
        }
      }

      if (!defined) {
        return true;
      }
    }

    // If bc type interval is not the same for all, return false
    {
      final Attributes bc0 = eos.getCompBCAttr(getAttributes(0), type);
      // A missing ITAB or LTAB counts as 0, so an absent value matches an explicit 0.
      final int itab0 = bc0.isDefined("TOUGH_ITAB") ? bc0.getInt("TOUGH_ITAB") : 0;
      final int ltab0 = bc0.isDefined("TOUGH_LTAB") ? bc0.getInt("TOUGH_LTAB") : 0;
      // get yields null for an absent key, so two regions both lacking GX or EX are compared as
      // equal nulls.
      final Double gx0 = (Double)get(bc0, "TOUGH_GX");
      final Double ex0 = (Double)get(bc0, "TOUGH_EX");

      for (int i = 1; i < regions.size(); i++) {
        final Attributes bci = eos.getCompBCAttr(getAttributes(i), type);
        final int itabi = bci.isDefined("TOUGH_ITAB") ? bci.getInt("TOUGH_ITAB") : 0;
        if (itab0 != itabi) {
          return false;
        }

        final int ltabi = bci.isDefined("TOUGH_LTAB") ? bci.getInt("TOUGH_LTAB") : 0;
        if (ltab0 != ltabi) {
          return false;
        }

        if (!theUtil.equal(gx0, get(bci, "TOUGH_GX"))) {
          return false;
        }

        if (!theUtil.equal(ex0, get(bci, "TOUGH_EX"))) {
          return false;
        }
      }
    }

    // If any two boundary values dont match then return false.
    {
      // This pass runs only after every ITAB matched, so itab0 is the shared table length. For
      // example, itab0 = 2 checks TOUGH_F10, TOUGH_F11, TOUGH_F20, TOUGH_F21, TOUGH_F30 and
      // TOUGH_F31, and entries past the table are ignored.
      final Attributes bc0 = eos.getCompBCAttr(getAttributes(0), type);
      final int itab0 = bc0.isDefined("TOUGH_ITAB") ? bc0.getInt("TOUGH_ITAB") : 0;

      for (int i = 1; i < regions.size(); i++) {
        final Attributes bci = eos.getCompBCAttr(getAttributes(i), type);

        for (int j = 0; j < itab0; j++) {
          if (!equal(bc0, bci, "TOUGH_F1" + j)) {
            return false;
          }
          if (!equal(bc0, bci, "TOUGH_F2" + j)) {
            return false;
          }
          if (!equal(bc0, bci, "TOUGH_F3" + j)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  // Null-safe gets from attributes.
  private Object get(final Attributes attr, final String key) {
    return attr.isDefined(key) ? attr.get(key) : null;
  }

  // Returns true if given keys have same values in different attr sets.
  private boolean equal(final Attributes attrA, final Attributes attrB, final String key) {
    return theUtil.equal(get(attrA, key), get(attrB, key));
  }
}
