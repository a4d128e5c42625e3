package obvalio.eos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.value.Value;

/**
 * Interface implemented by each EOS module to make it work with ObvaLio.
 */
public interface IEOS extends Serializable {
  /**
   * Sets the state vector for this EOS.
   * 
   * @param sv The state vector.
   * @return true if the state vector was set, false otherwise
   */
  boolean setState(Attributes attr, double[] sv);

  /**
   * Imports initial conditions from an INCON file.
   * @param doc The doc corresponding to the imported data.
   * @param mesh The mesh containing the geometry for the model.
   * @param stream Contains all of the INCON data.
   */
  public void importINCON(ToughDoc doc, IMesh mesh, BufferedReader stream) throws IOException;

  /**
   * Initializes all variables in the attributes.
   */
  public void initAllVars(Attributes attr);

  public int getNumComponents();
  
  public String getComponentName(int num);

  /** Number of states variables for each column in INCON. */
  int getNK();

  int getNEQ();

  /** Number of phases for the current mode. */
  public int getNPH();

  int getNB();

  /**
   * Number of unspecified mass or heat sources/sinks.
   */
  int getMadd();

  /**
   * Returns the number of state vars.
   */
  int getNumStateVars();

  /**
   * Returns the value of the numbered state var at the attributes.
   * 
   * @param attr
   * @param varIdx Index of the state var to check, in the range <tt>[0, getNumStateVars() )</tt>.
   */
  Value getStateVar(Attributes attr, int varIdx);

  /**
   * Returns true if the attribute is supported by this eos.
   */
  public boolean isSupported(Attributes attr, String key);
  
  /**
   * Get the logical variable with the specified index.
   */
  public Value getLogicalVar(Attributes attr, int idx);

  /**
   * Returns the name of the logical variable at the specified index.
   */
  public String getLogicalVarName(int idx);
  /**
   * storageUnit is the unit stored values are in; type selects the unit source used for display.
   */
  public UnitInfo getLogicalVarUnit(int idx);
  /**
   * idx is a variable number from getLogicalVariables(), not a row position.
   */
  public void setLogicalVar(Attributes attr, int idx, Value val);
  public boolean isLogicalVarDefined(Attributes attr, int idx);
  /**
   * ICGlobalPanel.saveToAuto calls this for every listed logical variable.
   */
  public void removeLogicalVar(Attributes attr, int idx);

  /**
   * Get the default logical variable with the specified index.
   */
  public Value getDefaultLogicalVar(int idx);

  public String getLogicalVarKey(int idx);

  /** Lists the logical variables enabled for the current model. */
  int[] getLogicalVariables();

  /** Describes the current mode. */
  String getDescription();

  public boolean setDiffuseFactor(int component, int phase, double val);
  public double getDiffuseFactor(int component, int phase);

  public void setMode(int gbMode);

  /**
   * ICGlobalPanel passes this value as the mode argument of isVarEnabled.
   */
  int getMode();

  public boolean getMolDiffusion();

  String getVarFormatKey();

  /**
   * ICGlobalPanel passes the selected index of its format combo box.
   */
  void setVarFormat(Attributes attr, int format);

  /**
   * ICGlobalPanel uses the result directly as the combo index, so it must lie within the list of
   * format names.
   */
  int getVarFormat(Attributes attr);

  boolean isVarFormatDefined(Attributes attr);

  void removeVarFormat(Attributes attr);

  /**
   * @return the attribute set for the compBC attribute with the specified component.
   */
  public Attributes getCompBCAttr(Attributes attr, int component);

  /**
   * Sets the compBC attribute at the specified component with the specified data.
   * @param attr
   * @param component
   * @param data
   */
  public void setCompBCAttr(Attributes attr, int component, Attributes data);

  /**
   * REPCellFactory checks this on every cell before reading any cell's compBC attributes.
   */
  public boolean isCompBCDefined(Attributes attr, int component);

  public void removeCompBC(Attributes attr, int component);

  public int getNumWellTypes();
  public int getNumBCTypes();
  public int parseType(String component);
  public int parseWellType(String component);
  public int[] getInjectionIndicies();
  public int[] getWellInjectionIndicies();

  public String decodeType(int component);
  public String decodeWellType(int component);

  public IT2React getT2React();
  public void setT2React(IT2React react);

  /**
   * Writes the HYDRATE block for the INPUT file
   * @param doc
   * @param w
   */
  public void writeHydrate(ToughDoc doc, Writer w);
  
  public SelecRecord createSelecRecord(ToughDoc doc);
  
  /**
   * Writes the CHEMP block for the INPUT file
   * @param doc
   * @param w
   */
  public void writeChemp(ToughDoc doc, Writer w);

  /**
   * Writes the non-condensable gas block for the INPUT file
   * @param doc
   * @param w
   */
  public void writeNCGas(ToughDoc doc, Writer w);
  
  /**
   * Note the argument order: format, then mode, then a variable number from getLogicalVariables().
   */
  public boolean isVarEnabled(int format, int mode, int logicalVar);

  /** Returns ID of the EOS. */
  int getID();

  /**
   * @return Full name of EOS.
   * The string may contain spaces.
   */
  String getEOSName();

  String getOutfileName();

  public int getNumVarFormats();
  public String getVarFormatName(int fn);

  /** Panel for the Run Options dialog. */
  SavePanel getOptionsPanel(Attributes attrSet);

  /** Panel for the Region Edit dialog. */
  SavePanel getICPanel(REPFactory factory);

  SavePanel getICCellPanel(List<ICell> cells);

  SSPanel getSSPanel(REPFactory factory, ToughDoc doc);
  SSPanel getSSCellPanel(List<ICell> cells, ToughDoc doc);
  SSPanel getSSWellPanel(Attributes attrSet, ToughDoc doc);
  
  /**
   * The returned panel reads and writes the given attributes through this EOS.
   */
  AICGlobalPanel getICGlobalPanel(Attributes attr);

  public String[] getKDATAOptions();

}
