/*
 * Document type for TETRAD models, built on ObvaLioDoc. The constructor registers gv, gv1 and gv2
 * result files under the DATA_3D key and plt cell history files under "DataCell". updateFilenames
 * derives both names from a model filename, and get3DResultsData later reads the DATA_3D name back
 * to load 3D results. Model reading and writing, material creation and native setup and teardown
 * go through native methods; finalize releases the native side through jniDelete. Wells are edited
 * through a dialog and then refreshed through updateWells and the documents' updateViews.
 */
package obvalio.gui;

import java.io.IOException;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.core.TetradConstants;
import obvalio.gui.resultsview.ResultsFileLoader;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.mesh.IMesh;
import obvalio.model.Well;
import obvalio.results.AttributeSetData3DTetrad;
import obvalio.results.CellResultsTetrad;
import obvalio.results.Data3D;
import obvalio.results.EmptyData3D;
import obvalio.results.ResultsReader;
import obvalio.results.TetradResults;
import obvalio.results.TrackableResultsReader;

import thunderheadeng.gui.Application;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.util.Pair;

/**
 * TetradDoc class
 **/
public class TetradDoc extends ObvaLioDoc {
  // TETRAD Data IDs
  public static final String DATA_3D = "Data3D";

  // Layer Block of Values
  public static final int NONE = 0;
  /**
   * Integer codes for per-cell block values. The material property codes continue from 13.
   */
  public static final int MAT = 1;
  public static final int POR = 2;
  public static final int PERMX = 3;
  public static final int PERMY = 4;
  public static final int PERMZ = 5;
  public static final int DENSITY = 6;
  public static final int P = 7;
  public static final int T = 8;
  public static final int SG = 9;
  public static final int ACTIVE = 10;
  public static final int REFAREA = 11;
  public static final int REGION = 12;

  // material properties
  public static final int AQU = 13;
  public static final int NET = 14;
  public static final int PORFR = 15;
  public static final int PERMXFR = 16;
  public static final int PERMYFR = 17;
  public static final int PERMZFR = 18;
  public static final int PFR = 19;
  public static final int TFR = 20;
  public static final int SGFR = 21;
  public static final int FRACSPAC = 22;
  public static final int FRACWID = 23;

  // Attribute Codes
  public static final int DX = 0;
  public static final int DY = 0;
  public static final int THICK = 0;
  public static final int TOP = 0;

  // flags
  public static final int BLACK_OIL = 1;
  public static final int MULTI_COMPONENT = 2;
  public static final int THERMAL = 3;
  public static final int GEOTHERMAL = 4;

  /**
   * Material attribute set, created natively in the constructor through createMaterial.
   */
  private AttributeSet d_matl;

  public TetradDoc() {
    super();
    d_matl = createMaterial();

    String[] exts = { "gv", "gv1", "gv2" };
    // The file-type keys registered here are the same keys that updateFilenames sets and
    // get3DResultsData reads.
    FilenameManager fm = ObvaLio.instance().getFilenameManager();
    fm.addFileType(DATA_3D, new ExampleFileFilter(exts, "Tetrad Output Files"));
    fm.addFileType("DataCell", new ExampleFileFilter("plt", "Tetrad Cell History Files"));
  }

  @Override
  public Actions getActions() {
    // This document type supplies no actions. SelectionLogic.editObjs, for one, returns early on
    // null.
    return null;
  }

  @Override
  protected native int readLegacyModel(String legacyFilename);

  @Override
  public Data3D get3DResultsData() throws IOException {
    FilenameManager fm = ObvaLio.instance().getFilenameManager();
    String filename = fm.getFilename(DATA_3D, 0, 0);
    Data3D data3D;

    // read geometry from output file
    TetradResults tr = null;
    // Any exception while opening the results file yields an EmptyData3D instead of propagating.
    try {
      tr = new TetradResults(filename);
    } catch (Exception e) {
      return new EmptyData3D();
    }

    // read time block data
    try {
      // The mesh read along with the geometry is attached to the time-block data. A failure in
      // either call also yields an EmptyData3D.
      data3D = tr.readData();
      data3D.setMesh(tr.getMesh());
    } catch (Exception e) {
      return new EmptyData3D();
    }
    return data3D;
  }

  //
  // get Cell Name Helper Function
  //
  @Override
  protected String getCellName(Attributes ats) {
    // Cell names and IDs come from the TETRAD_Name and TETRAD_NameID attributes.
    return ats.getString("TETRAD_Name");
  }

  @Override
  protected String getCellID(Attributes ats) {
    return ats.getString("TETRAD_NameID");
  }

  //
  // Data Helper Functions
  //
  private void setDataValue(int cellTypeID, AttributeSet blkData, AttributeSet additData, double value) {
  }

  public void readIntersimFileJava(String filename) {
    // TODO Read Intersim File
  }

  public native void writeIntersimFile(String filename);

  public native void writeTetradFile(String filename);

  public int getNumWells() {
    // The well count is derived from the legacy attribute set.
    return TetradConstants.getNumWells(getLegacyAttrs());
  }

  @Override
  public void updateWells() {
    // Without a mesh, no well is updated.
    if (getMesh() != null) {
      // Calls the normal Well Update methods
      int nwells = getNumWells();
      for (int ii = 0; ii < nwells; ++ii) {
        updateWell(ii);
      }
    }
  }

  @Override
  public List<Pair<IScalarProp, String>> getCellColoringProps() {
    return null;
  }

  @Override
  public List<Pair<IScalarProp, String>> getRegionColoringProps() {
    return null;
  }

  //
  // Overriding Methods
  //
  @Override
  public void updateWell(int wellNum) {
    AttributeSet attrs = getLegacyAttrs();
    IMesh mesh = getMesh();
    AttributeSet well = TetradConstants.getWell(attrs, wellNum);
  }

  // *********************

  public void editWell(Attributes extras) {
    // edit well dialog for TETRAD
    Application.getApp().beginWaitCursor();

    // The wait cursor covers only building the Well from the extras, not the dialog.
    Well w = new Well(extras);

    Application.getApp().endWaitCursor();

    EditWellDialogTetrad ewd = new EditWellDialogTetrad(Application.getApp().getMainFrame(), w);
    // Changes are saved and the views refreshed only when doModal returns true.
    if (ewd.doModal()) {
      ewd.saveData();

      ObvaLioDoc doc = ObvaLio.getApp().getDocument();
      doc.updateWells();
      doc.updateViews();
      // Views are refreshed on both the ObvaLio document and the Application document.
      Application.getApp().getDocument().updateViews();
    }
  }

  public static AttributeSet addWell(double[][] wellData, String name) {
    // TODO
    return null;
  }

  // ****************************************************************************
  //
  // Public implementation
  //
  @Override
  public void updateStatRegions() {
    // TODO implement
  }

  @Override
  public void updateStatRegion(int regionNum) {
    // TODO Implement
  }

  @Override
  public TrackableResultsReader getAttributeSetData3DReader() {
    // The reader wraps this document in a new AttributeSetData3DTetrad on each readData call. It
    // holds nothing to release and reports its progress as 1 of 1.
    return new TrackableResultsReader() {
      @Override
      public Data3D readData() throws IOException {
        Data3D data3D = new AttributeSetData3DTetrad(TetradDoc.this);
        return data3D;
      }

      @Override
      public void releaseData() {
        // Do nothing
      }

      @Override
      public int getTotal() {
        // Should never be needed
        return 1;
      }

      @Override
      public int getCurrent() {
        // Should never be needed
        return 1;
      }
    };
  }

  public ResultsReader getCellResultsReader(String filename) {
    return new CellResultsTetrad(filename);
  }

  @Override
  public void updateFilenames(FilenameManager fm, String filename) {
    // Get PLT and .gv output files from the TETRAD read
    fm.setFilename(DATA_3D, FilenameManager.changeExtension(filename, "gv"));
    // Both names come from the model filename with its extension changed: gv for 3D results and
    // plt for cell history.
    fm.setFilename("DataCell", FilenameManager.changeExtension(filename, "plt"));
  }

  public AttributeSet createMaterial() {
    return jniCreateMaterial();
  }

  @Override
  protected void finalize() throws Throwable {
    // super.finalize runs first, and then jniDelete releases the native object.
    super.finalize();
    jniDelete();
  }

  public static void deleteWell(AttributeSet well) {
    // TODO?
  }

  @Override
  protected native void jniInit();

  @Override
  protected native void jniDelete();

  private native AttributeSet jniCreateMaterial();

  static class ResultsFileLoaderTetrad extends ResultsFileLoader {
    /**
     * Holds the reader built by constructResultsReader, so the loader keeps a typed TetradResults
     * reference.
     */
    private TetradResults d_reader;

    public ResultsFileLoaderTetrad(String filename) {
      super(filename);
    }

    @Override
    protected TrackableResultsReader constructResultsReader() throws IOException {
      // A new TetradResults is opened from the loader's filename on each call; any exception from
      // opening it propagates to the caller.
      d_reader = new TetradResults(getFilename());
      return d_reader;
    }
  }
}
