package obvalio.results;

import java.io.IOException;

/**
 * CellResultsToughFxFOFT provides a subclass of {@link CellResultsTough} to read
 * TOUGH FOFT files. It includes variable names.
 */
public class CellResultsToughFxFOFT extends CellResultsTough {

    /**
     * Constructs the <code>CellResultsToughFxFOFT</code> instance.
     *
     * @param foftFilename The path to a history results file of type FOFT.
     * @param masterReader A {@link ToughResultsReader} for the paired mass
     *                     results.
     */
    public CellResultsToughFxFOFT(String foftFilename,
        ToughResultsReader masterReader) {
        super(foftFilename, masterReader);
    }

    /**
     * Gets the manually-entered variable names for the FOFT data.
     */
    public String[] getVariableNames() {
        // The order must match the value columns of each cell in the file. Six names make 7 tokens
        // per cell.
        return new String[]{"P[Pa]", "T[C]", "S_gas", "S_aqu", "S_Hydr", "S_ice"};
    }

    public Data3D readData() throws IOException {
        Data3D data = super.readData();
        // The merger is returned instead of the bare cell data. For an empty file, data is the
        // master results itself, so the master is passed twice.
        ResultsMerger merged = new ResultsMerger(data, getMasterResults());
        return merged;
    }

}
