/*
 * Holds per-time-step cell results and marks some of the variables as fluxes, so that three
 * consecutive variables can be read back together as one flux vector. The constructor takes the
 * variable names and flux indices from the metadata. It also records which cells the open document
 * marks active. Any variable name that is not found falls back to its "(X)" component, so a vector
 * name resolves to the index where its X, Y and Z values begin.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.vecmath.Vector3d;

import obvalio.gui.ToughDoc;
import obvalio.mesh.ElemEncoder;

import thunderheadeng.gui.Application;

public class FluxResults extends Results implements IFluxData3D {
  private int[] d_fluxVarIndicies;
  private String[] d_fluxVarNames;
  private int[] d_connIndexToID;
  private Hashtable d_connIDToIndex;
  private List<ResultSet> d_rawFluxData = new ArrayList<ResultSet>();
  /**
   * Keys are the decoded IDs of active cells and the values are always null, so only key
   * membership carries meaning.
   */
  private HashMap d_activeCellCache;
  private final ElemEncoder d_encoder;
  
  public FluxResults(ToughResultsMetaData metaData, ElemEncoder encoder) {
    super();
    d_encoder = encoder;
    
    int[] fluxIndicies = metaData.getFluxVariableIndicies();
    // The metadata names hold the cell variables followed by any flux variables.
    setVariableNames(metaData.getVariableNames());
    d_fluxVarIndicies = fluxIndicies;
    // Each flux variable is named by the metadata name at its index.
    d_fluxVarNames = new String[getNumFluxVariables()];
    for (int i = 0; i < d_fluxVarNames.length; i++)
      d_fluxVarNames[i] = metaData.getVariableNames()[fluxIndicies[i]];
    
    d_activeCellCache = new HashMap();
    final String[] abbrevErs = metaData.getToughNames();
    // Each metadata cell name is decoded to a cell ID, and the document's "Active" attribute for
    // that cell decides whether the ID is cached.
    for (int i = 0; i < metaData.getNumCells(); i++) {
      int abbrID = d_encoder.decode(abbrevErs[i]);
      ToughDoc doc = (ToughDoc) Application.getApp().getDocument();
      if (doc.getCellAttr(abbrID).getBool("Active")) {
        d_activeCellCache.put(abbrID, null);
      }
    }
  }

  public void addFluxSet(int psid, ResultSet rs) {
    // A flux set must carry exactly one value per flux variable; any other count is rejected
    // before the set is stored.
    if (rs.getNumVariables() != d_fluxVarNames.length) {
      throw new IllegalArgumentException("Attempted to add flux result set with wrong number of variables.");
    }
    d_rawFluxData.add(rs);
  }

  public int getNumFluxVariables() {
    if (d_fluxVarIndicies == null)
      return 0;
    return d_fluxVarIndicies.length;
  }
  
  public String[] getFluxVarNames() {
    return d_fluxVarNames;
  }
  
  public int[] getFluxVarIndices() {
    return d_fluxVarIndicies;
  }
    
  public Vector3d getFluxVector(int cell, int time, int v) {
    // Variables v, v+1 and v+2 are read as X, Y and Z; for example, v = 4 builds the vector from
    // variables 4, 5 and 6 at that cell and time.
    double x = getCellValue(cell, time, v);
    double y = getCellValue(cell, time, v + 1);
    double z = getCellValue(cell, time, v + 2);
    return new Vector3d(x, y, z);
  }
  
  public double getRawFlux(int conn, int time, int v, String varName) {
    return getRawFlux(conn, time, v, fluxVarNameToIndex(varName));
  }
  
  public double getRawFlux(int conn, int time, int v, int varIndex) {
    // TODO
    return Double.NaN;
  }
  
  public String fluxVarIndexToName(int varIndex) {
    return d_fluxVarNames[varIndex];
  }
  
  public int fluxVarNameToIndex(String varName) {
    // Returns a position in the flux-name list rather than a metadata variable index, or -1 when
    // the name is absent.
    for (int i = 0, n = getNumFluxVariables(); i < n; i++) {
      String varName2 = fluxVarIndexToName(i);
      if (varName2.equals(varName))
        return i;
    }
    return -1;
  }
  
  public int getConnIDFromIndex(int index) {
    return d_connIndexToID[index];
  }
  
  public int getConnIndexFromID(int connID) {
    return (Integer)d_connIDToIndex.get(connID);
  }
  
  private boolean isCellActive(int cellID) {
    return d_activeCellCache.containsKey(cellID);
  }
  
  @Override
  public int varNameToIndex(String varName) {
    // For example, if only "Flow (X)" exists, a lookup of "Flow" misses the first time and the
    // second lookup returns the index of the X component.
    int i = super.varNameToIndex(varName);

    if (i < 0) {
      // fall back to the name of the X component
      i = super.varNameToIndex(varName + " (X)");
    }
    return i;
  }
}
