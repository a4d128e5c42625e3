package obvalio.results;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import obvalio.mesh.ElemEncoder;
import obvalio.results.tokenizer.FluxDataTokenizer;
import obvalio.results.tokenizer.NameDecimalTokenizer;
import obvalio.results.tokenizer.NameSpaceTokenizer;
import obvalio.results.tokenizer.SpaceTokenizer;
import obvalio.results.tokenizer.Tokenizer;

import thunderheadeng.io.SearchableFile;

/**
 * Reads a TOUGH2-class text output file: getMetaData must run first on the same instance, because
 * readData relies on the cell count it stores.
 */
public class ToughResultSetReader implements ResultSetReader {
	protected ResultSet d_fluxData;
	private int d_numTotalCells;
	/**
	 * Static and shared by every reader; getMetaData changes its leading-space and mode settings,
	 * so the last call decides how all readers split flux lines.
	 */
	protected static final FluxDataTokenizer FLUX_DATA_TOKENIZER = new FluxDataTokenizer();
	protected String[] d_cell1Names = null;
	protected String[] d_cell2Names = null;
	private final ElemEncoder d_encoder;
	private static int setsRead = 0;
	
	public ToughResultSetReader(ElemEncoder encoder) {
		d_encoder = encoder;
	}
	
	private void debug(String message) {
		debug(message, getClass());
	}
	
	public static void debug(String message, Class origin) {
		System.out.printf("[%s] %s\n", origin.getName(), message);
	}
	
	/**
	 * Scans for any variety of element data header recognized by the application.
	 */
	private boolean scanToHeaders(SearchableFile file) {
		// Header variants are tried in order and the first match wins, so put the more specific
		// spacings first.
		return file.findString("ELEM.  INDEX   ", true) != -1 ||
				file.findString("ELEM. INDEX   ", true) != -1 ||
				file.findString("ELEM. IND.", true) != -1;
	}
	
	private boolean scanToFluxHeader(SearchableFile file) {
		return file.findString("ELEM1  ELEM2  INDEX", true) != -1 ||
				file.findString("ELEM1 ELEM2 INDEX", true) != -1 ||
				file.findString("ELEM1  ELEM2 INDEX", true) != -1;
	}
	
	/**
	 *  Generic IMPLEMENTATION of TOUGH2 ResultSetReader meta data reader.
	 *  Reads the text file output from a TOUGH2-class simulator from its start.
	 *  
	 *  It reads and stores the following data items (in order):
	 *  ToughNames List[]	Names found in the output file (different from cell names).
	 *  varNames List[]		Derived names; used as keys to retrieve values from a result set.
	 *  Tokenizer		Reads a data line and pieces it into column-aligned items.
	 */
	public ToughResultsMetaData getMetaData(SearchableFile file, int numTotalCells, int numFixedCells, int numMincLevels, int kdata, int numConnections) throws java.io.IOException {
		System.out.println("READING META DATA");
		file.seek(0);

		// Reading this byte moves the pointer one byte forward, and the header scan starts from
		// there.
		FLUX_DATA_TOKENIZER.setLeadingSpace((file.readByte() == '\f'));
		FLUX_DATA_TOKENIZER.setToECO2NMode();
		
		if(!scanToHeaders(file)) {
			debug("ABORT META DATA READ - unable to find headers in .OUT file");
			return null;
		}
		
		// first pass - first tokenize primary variable names
		String[] varNames = readHeaders(file, new SpaceTokenizer());
		
		debug("variable names: " + Arrays.toString(varNames));
		
		// skip lines until a blank line is found; data starts after it
		debug("skipping blank lines, looking for data start");
		// Consumes lines up to and including the first blank one, leaving the pointer on the first
		// data line.
		while(!file.getNextLine().trim().equals("")) {
			debug("skipped blank line");
		}
		
		// second pass - read data lines to determine their names
		Tokenizer goodTokenizer;
		
		d_numTotalCells = numTotalCells;
		
		// Kept so the fallback tokenizer can re-read exactly the same lines.
		long dataStart = file.getFilePointer();
		DataLine[] lines;
		
		debug("read start position is " + dataStart);
		debug("attempting to read data lines with NameDecimal tokenizer");
		
		goodTokenizer = new NameDecimalTokenizer();
		// Returns null only when a line cannot be read; lines that fail to parse are skipped
		// instead.
		lines = readDataLines(file, goodTokenizer, d_numTotalCells, numFixedCells, numMincLevels, varNames.length);
		
		if(lines == null) {
			debug("NameDecimal tokenizer failed, trying with NameSpace tokenizer");
			
			try {
				file.seek(dataStart);							
				goodTokenizer = new NameSpaceTokenizer();
				lines = readDataLines(file, goodTokenizer, d_numTotalCells, numFixedCells, numMincLevels, varNames.length);
				
				debug("NameSpace tokenizer successful");
			} catch(IOException e) {
				e.printStackTrace();
			}
			
			if(lines == null) {
				debug("NameSpace tokenizer failed, aborting meta data read");
				return null;
			}
		} else {
			debug("NameDecimal tokenizer successful");
		}
		
		Vector possibleNames = new Vector();
		
		// Names the encoder rejects are dropped, so numCells can be smaller than the total cell
		// count read.
		for(int i = 0; i < lines.length; i++) {
			String name = lines[i].getName();
						
			try {
				d_encoder.decode(name);
				possibleNames.add(name);
			}
			catch(IllegalArgumentException e) {
			}
		}
		
		// toughNames holds only valid cell names (invalid ones are discarded)
		int numCells = possibleNames.size();
		String[] toughNames = (String[])possibleNames.toArray(new String[numCells]);
		
		
		int[] fluxVarIndicies = null;
		
		// check if there is another set of variables for flux data
		file.seek(0);
		// previous reads may have left file in some arbitrary position
		if(ToughResultsMetaData.fluxData(kdata)) {
			// read flux variable names if requested
			
			if(scanToFluxHeader(file)) {
				debug("reading flux data");
				
				String[] fluxVarNames = readHeaders(file, new SpaceTokenizer());
				
				fluxVarIndicies = new int[fluxVarNames.length];
				
				for(int i = 0; i < fluxVarIndicies.length; i++) {
					// Flux variables are indexed after the primary ones; 5 primary and 3 flux
					// columns give indices 5, 6, 7.
					fluxVarIndicies[i] = varNames.length + i;
				}
				
				String[] tmpNames = varNames;
				
				varNames = new String[tmpNames.length + fluxVarNames.length];
				
				System.arraycopy(tmpNames, 0, varNames, 0, tmpNames.length);
				System.arraycopy(fluxVarNames, 0, varNames, tmpNames.length, fluxVarNames.length);
				
				// Reads the connection lines that follow the flux header just consumed.
				createConnectionNames(file, numCells, numMincLevels, kdata, numConnections, fluxVarNames.length);
			} else if(ToughResultsMetaData.fluxData(kdata)) {
				debug("aborted flux data read, unable to find header");
			}
		}
				
		debug("finished reading meta data");
		debug("numCells = " + numCells);
		debug("numFixedCells = " + numFixedCells);
		debug("numMincPerMain = " + numMincLevels);
		debug("varNames = " + Arrays.toString(varNames));
		debug("kdata = " + kdata);
		debug("numConnections = " + numConnections);		
		debug("goodTokenizer = " + goodTokenizer);
		
		// The cell1/cell2 name arrays stay null unless a flux header was found.
		return new ToughResultsMetaData(
			numCells,
			numFixedCells,
			numMincLevels,
			toughNames,
			varNames,
			kdata,
			numConnections,
			d_cell1Names,
			d_cell2Names,			
			fluxVarIndicies,
			goodTokenizer);
	}
	
	/**
	 * Reads flux data connection names and stores them in d_cell1Names and d_cell2Names. This method
	 * can only be called after the primary var names have been read.
	 */
	protected void createConnectionNames(SearchableFile file, int numCells, int numMincLevels, int kdata, int numConnections, int numFluxColumns) throws java.io.IOException {
		// read one more time and don't validate cell names
		FluxLine[] fluxLines = createFluxLines(numConnections);
		
		// Passing numConnections as both the cell count and the fixed count makes the reorder step
		// keep file order. The returned copy is ignored because fluxLines is filled in place.
		readDataLines(fluxLines, file, FLUX_DATA_TOKENIZER, numConnections, numConnections, numMincLevels, numFluxColumns);
		
		d_cell1Names = new String[numConnections];
		d_cell2Names = new String[numConnections];
		
		for(int i = 0; i < numConnections; i++) {
			d_cell1Names[i] = fluxLines[i].d_name;
			d_cell2Names[i] = fluxLines[i].d_name2;
		}
	}
	
	/**
	 *  Generic IMPLEMENTATION of TOUGH2 result set reader. Requires that the file pointer is positioned
	 *  at the beginning of the results data when this method is called.
	 */
	@Override
	public ResultSet readData(SearchableFile file, ToughResultsMetaData metaData) {
		// The first token after the pointer set by seekNextResultSet is the set's time value.
		double time = Double.parseDouble(file.getNextString());
		DataLine[] dataLines;
		
		int numCells = metaData.getNumCells();
				
		DefaultResultSet result = new DefaultResultSet(time, metaData.getNumVariables(), numCells);
		
		// exclude the flux variable columns from the per-cell column count
		int numColumns = metaData.getNumVariables() - metaData.getNumFluxVariables();
				
		dataLines = readDataLines(file, metaData.getTokenizer(), d_numTotalCells, metaData.getNumFixedCells(), metaData.getNumMincLevels(), numColumns);		
		
		if(dataLines == null) {
			debug("unable to read result set data lines");
			return null;
		}
		
		int resultColumn = 0;
		
		for(int i = 0; i < dataLines.length; i++) {
			try {
				// Decode throws IllegalArgumentException for names it rejects. Those lines are
				// skipped without advancing resultColumn, so cell columns follow the toughNames
				// order.
				d_encoder.decode(dataLines[i].getName()); // make sure cell name is valid
				
				double[] lineValues = dataLines[i].getValues();
				
				for(int j = 0; j < lineValues.length; j++) {
					result.setValue(j, resultColumn, lineValues[j]);
				}
				
				resultColumn++;
			}
			catch(IllegalArgumentException e) {
			}
		}
		
		// Flux lines follow the cell lines, so this must run after the cell read has moved the
		// pointer past them.
		if(metaData.hasFluxData()) {
			d_fluxData = readFluxData(file, time, metaData);
		}
		
		return result;
	}
	
	protected ResultSet readFluxData(SearchableFile file, double time, ToughResultsMetaData metaData) {
		DefaultResultSet result = new DefaultResultSet(time, metaData.getNumFluxVariables(), metaData.getNumConnections());
		
		// read one more time and don't validate cell names
		FluxLine[] fluxLines = createFluxLines(metaData.getNumConnections());
		
		readDataLines(
			fluxLines,
			file,
			FLUX_DATA_TOKENIZER,
			metaData.getNumConnections(),
			metaData.getNumConnections(),
			metaData.getNumMincLevels(),
			metaData.getNumFluxVariables());
		
		for(int i = 0; i < fluxLines.length; i++) {
			double[] lineValues = fluxLines[i].getValues();
			
			for(int j = 0; j < lineValues.length; j++) {
				result.setValue(j, i, lineValues[j]);
			}
		}
		
		return result;
	}
	
	public ResultSet getFluxData() {
		return d_fluxData;
	}
	
	/**
	 * Returns null if the header line cannot be read.
	 */
	protected String[] readHeaders(SearchableFile file, Tokenizer tokenizer) {
		String header = null;
		
		String[] headers = null;
		
		try {
			header = file.getNextLine();
			
			headers = tokenizer.tokenize(header);
		}
		catch(IOException e) {
			
		}
		
		return headers;
	}
	
	protected DataLine[] readDataLines(DataLine[] lines, SearchableFile file, Tokenizer tokenizer, int numCells, int numFixedCells, int numMincLevels, int numColumns) {
		debug("reading " + lines.length + " lines");
		
		int parsed = 0;
		String dataLine;
		String[] dataParts;
		
		// Only lines that parse are counted, so non-data lines between rows are passed over.
		// Running out of lines returns null.
		while(parsed < lines.length) {
			try {
				dataLine = file.getNextLine();
			} catch (IOException e) {
				debug("failed: " + e.getMessage());
				return null;
			}
			
			dataParts = tokenizer.tokenize(dataLine);
			
			if(lines[parsed].parse(dataParts, numColumns)) {
				// The index is taken before the increment, but the right side sees the new value,
				// so d_index is 1-based: the first parsed line gets 1.
				lines[parsed++].d_index = parsed;
			}
		}
		
		// reorder lines so that main cells and minc cells are in order
		DataLine[] orderedLines = new DataLine[numCells];
		
		// Each main cell is followed in the file by its numMincLevels extra lines, and the last
		// numFixedCells lines come after all main groups. With 5 cells, 2 fixed and 2 levels,
		// lines 0, 3 and 6 become positions 0 to 2, and lines 9 and 10 become positions 3 and 4.
		int totalMain = numCells - numFixedCells;
		
		int readCell = 0;
		int targetCell = 0;
		
		for(; targetCell < totalMain; targetCell++) {
			orderedLines[targetCell] = lines[readCell];
			readCell += numMincLevels + 1;
		}
		
		System.arraycopy(lines, readCell, orderedLines, targetCell, numFixedCells);
		
		return orderedLines;
	}
	
	protected DataLine[] readDataLines(SearchableFile file, Tokenizer tokenizer, int numCells, int numFixedCells, int numMincLevels, int numColumns) {
		// Each main cell contributes itself plus numMincLevels lines; 5 cells, 2 fixed and 2
		// levels give 3*2 + 5 = 11 lines.
		DataLine[] lines = createDataLines(((numCells - numFixedCells) * numMincLevels) + numCells);
		
		return readDataLines(
			lines,
			file,
			tokenizer,
			numCells,
			numFixedCells,
			numMincLevels,
			numColumns);
	}
	
	protected DataLine[] createDataLines(int length) {
		DataLine[] result = new DataLine[length];
		
		for(int i = 0; i < length; i++) {
			result[i] = new DataLine();
		}
		
		return result;
	}
	
	protected FluxLine[] createFluxLines(int length) {
		FluxLine[] result = new FluxLine[length];
		
		for(int i = 0; i < length; i++) {
			result[i] = new FluxLine();
		}
		
		return result;
	}
}
