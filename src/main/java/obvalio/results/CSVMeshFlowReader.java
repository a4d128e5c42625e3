package obvalio.results;

import java.io.File;
import java.io.IOException;

import javax.swing.ProgressMonitor;

import obvalio.mesh.ElemEncoder;
import obvalio.results.bindata3d.BD3DCvtResultsReader;
import obvalio.results.bindata3d.CSVtoBD3DConverter;

/**
 * Reads a mesh flow result CSV and imports it as a mesh flow data set.
 */
public class CSVMeshFlowReader extends BD3DCvtResultsReader {

    /** The index of the first variable column. */
    private static final int VAR_COL_OFFSET = 3;

    /** The index of the TIME column. */
    private static final int TIME_COL = 0;

    /** The index of the CELL_ID column. */
    private static final int ID_COL = 1;

	/** Current chunk number. */
	private volatile int d_current;

	/** Total chunks. */
	private volatile int d_total;

    private final ElemEncoder d_nameEncoder;

	public CSVMeshFlowReader(String rootName, ElemEncoder encoder) {
		super(rootName);
		d_nameEncoder = encoder;
	}

	@Override
	public int getCurrent() {
		return d_current;
	}

	@Override
	public int getTotal() {
		return d_total;
	}

	/**
	 * A plain conversion with no extra column parsers or chunks.
	 */
	@Override
	protected void convert(File inFile, File outFile, ProgressMonitor m) throws IOException, CanceledException {
		// Column 2, between the cell ID and the first variable, is not read.
		CSVtoBD3DConverter converter = new CSVtoBD3DConverter(TIME_COL, ID_COL, VAR_COL_OFFSET,
                d_nameEncoder);
		converter.convert(inFile, outFile, m);
	}
}
