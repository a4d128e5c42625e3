/*
 * Supplies a set of cells, and the attribute set of each, to REPFactory users: attribute set i
 * belongs to cell i, and the count is the number of cells. It picks the rate/enthalpy combo
 * options according to whether the first cell is a mesh cell. It also reports whether every cell
 * carries the same component boundary condition, comparing each cell's settings with those of cell
 * 0.
 */
package obvalio.eos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;

import thunderheadeng.util.theUtil;

public class REPCellFactory extends REPFactory {
  private final List<? extends ICell> d_cells;
  private final List<Attributes>      d_attrs;
  
  public REPCellFactory(ToughDoc doc, Collection<? extends ICell> cells) {
    // Looks up each cell's attribute set in the document in the cells' iteration order, so the two
    // lists stay aligned.
    this(doc.getEOS(), cells, getDocAttrs(doc,cells));
  }
  
  public REPCellFactory(IEOS eos, Collection<? extends ICell> cells, List<Attributes> attrs) {
    super(eos);
    // Cells are copied into a new list; attrs is stored as passed.
    d_cells = new ArrayList<>(cells);
    d_attrs = attrs;
  }
  
  private static List<Attributes> getDocAttrs(ObvaLioDoc doc, Collection<? extends ICell> cells) {
    final List<Attributes> result = new ArrayList<>(cells.size());
    for (ICell c : cells) {
      result.add(doc.getAttributes(c));
    }
    return result;
  }

  public boolean isMeshCells() {
    // An empty list breaks a precondition: it asserts, or returns false when assertions are off.
    if (d_cells.size() < 1) {
      assert false;
      return false;
    }
    
    // Only the first cell is examined; the others are not checked.
    return d_cells.get(0).isMeshCell();
  }
  
  @Override
  public RateEnthalpyPanel allocate(int ph, Attributes attr) {
    String[] comboOpts;
    // Mesh cells get the full option list; other cells get the no-flux list.
    if (isMeshCells()) {
      comboOpts = RateEnthalpyPanel.COMBO_OPTS;
    } else {
      comboOpts = RateEnthalpyPanel.COMBO_OPTS_NOFLUX;
    }
    return new RateEnthalpyPanel(ph, attr, comboOpts);
  }

  @Override
  public int getAttributeSetCount() {
    return d_cells.size();
  }

  @Override
  public Attributes getAttributes(int idx) {
    return d_attrs.get(idx);
  }
  
  @Override
  public boolean allSameBC(int co) {
    return allSameBC(d_cells, co);
  }
  
  public List<? extends ICell> getCellList() {
    return d_cells;
  }
  
  public List<Attributes> getAttrList() {
    return d_attrs;
  }
  
  /**
   * Compares against cell 0 in three passes: whether the BC is defined, then ITAB, LTAB, GX and
   * EX, then the ITAB table rows. The loop index ph runs over cells, and a single cell passes
   * every check.
   */
  private boolean allSameBC(List<? extends ICell> cells, int component) {
    final IEOS eos = getEOS();
    final boolean defined = eos.isCompBCDefined(getAttributes(0), component);
    
    for (int ph=1; ph < cells.size(); ph++) {
      if (eos.isCompBCDefined(getAttributes(ph), component) != defined) return false;
    }
    
    // All cells have the BC defined or none do
    // If not defined return true
    if (!defined) return true;
    
    Attributes compbc = eos.getCompBCAttr(getAttributes(0), component);

    // A missing ITAB or LTAB counts as 0; a missing GX or EX reads as null and is compared through
    // theUtil.equal.
    final int itab = (compbc.isDefined("TOUGH_ITAB")) ? compbc.getInt( "TOUGH_ITAB" ) : 0;
    final int ltab = (compbc.isDefined("TOUGH_LTAB")) ? compbc.getInt( "TOUGH_LTAB" ) : 0;
    final Double gx = (Double) get( compbc, "TOUGH_GX" );
    final Double ex = (Double) get( compbc, "TOUGH_EX" );

    for (int ph=1; ph < cells.size(); ph++) {
      Attributes bcattr = eos.getCompBCAttr(getAttributes(ph), component);
      
      // if itab or ltab don't match then return false
      final int itab2 = (bcattr.isDefined("TOUGH_ITAB")) ? bcattr.getInt( "TOUGH_ITAB" ) : 0;
      if (itab != itab2) {
        return false;
      }

      final int ltab2 = (bcattr.isDefined("TOUGH_LTAB")) ? bcattr.getInt( "TOUGH_LTAB" ) : 0;
      if (ltab != ltab2) {
        return false;
      }
      
      final Double gx2 = (Double) get( bcattr, "TOUGH_GX" );
      if (!theUtil.equal(gx,gx2)) {
        return false;
      }
      
      final Double ex2 = (Double) get( bcattr, "TOUGH_EX" );
      if (!theUtil.equal(ex,ex2)) {
        return false;
      }
    }

    compbc = eos.getCompBCAttr(getAttributes(0), component);
    for (int ph=1; ph < cells.size(); ph++) {
      Attributes bcattr = eos.getCompBCAttr(getAttributes(ph), component);
      // By now every cell has the same itab, so it bounds the table on both sides; for itab 2, the
      // F1, F2 and F3 keys with suffixes 0 and 1 are compared.
      for (int i=0; i < itab; i++) {
        if (!equal(compbc, bcattr, "TOUGH_F1" + i)) return false;
        if (!equal(compbc, bcattr, "TOUGH_F2" + i)) return false;
        if (!equal(compbc, bcattr, "TOUGH_F3" + i)) return false;
      }
    }
    return true;
  }

  private Object get(Attributes attr, String key) {
    // Undefined keys read as null, so lookups can go straight to theUtil.equal without a separate
    // presence check.
    return (attr.isDefined(key)) ? attr.get(key) : null;
  }
  
  private boolean equal(Attributes a, Attributes b, String key) {
    final Object o1 = get(a,key);
    final Object o2 = get(b,key);
    return theUtil.equal(o1, o2);
  }


  public ICell getCell(int idx) {
    return d_cells.get(idx);
  }

}
