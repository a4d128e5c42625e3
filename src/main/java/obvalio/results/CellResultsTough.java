package obvalio.results;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import thunderheadeng.io.SearchableFile;

/**
 * CellResultsTough reads cell-history results (FOFT-type files) for TOUGH2-type
 * codes, holding the data variables at a cell sampling.
 */
public abstract class CellResultsTough implements ResultsReader {

	private String					d_foftFilename;
	private SearchableFile			d_file;
	private ToughResultsReader		d_masterReader;
	private Results					d_masterResults;
	private Results					d_results;

	private int						d_tokensPerCell;
	private int						d_numCells;
	private int						d_numVariables;

	private static final String		FORMAT_ERROR	= "Invalid results file format.";

	/**
	 * Constructs the <code>CellResultsTough</code> instance.
	 * 
	 * @param foftFilename The path to a cell-history results file of type FOFT
	 *        or CONFT.
	 * @param masterReader A {@link ToughResultsReader} for the paired mass
	 *        results.
	 */
	public CellResultsTough(String foftFilename,
			ToughResultsReader masterReader)
	{
		d_foftFilename = foftFilename;
		d_masterReader = masterReader;
	}

	/**
	 * Gets the manually-entered variable names for the FOFT data.
	 */
	protected abstract String[] getVariableNames();

	public Data3D readData() throws IOException {

		assert (new File(d_foftFilename).canRead());

		// The master results must be read before allocResults runs, because the CellResults
		// constructor maps indices to PSIDs through d_masterResults.
		d_masterResults = (Results) d_masterReader.readData();

		d_file = new SearchableFile(d_foftFilename, "r");

		d_numVariables = getVariableNames().length;
		// For example, six variables give 7 tokens per cell.
		d_tokensPerCell = (d_numVariables + 1); // +1 for cell index, ie k1
												// sv1.1 sv1.2 k2 sv2.1 sv2.2 ...

		//// no foft
		if (d_file.length() == 0)
		{
			d_file.close();
			// An empty file yields the master results themselves, not a CellResults.
			return d_masterResults;
		}

		//// find start of data
		String line = d_file.getNextLine();

		// token count
		StringTokenizer tokenizer = new StringTokenizer(line, ", \t\n\r\f", false);
		int numTokens = tokenizer.countTokens();
		boolean firstLineHasText = false;
		// A data line is two time tokens followed by d_tokensPerCell tokens per cell, so its count
		// modulo d_tokensPerCell is 2. For example, 3 cells of 6 variables give 2 + 3*7 = 23
		// tokens, and 23 % 7 = 2. When the first line fails this test it is taken as a header, and
		// the second line must pass.
		if (numTokens % d_tokensPerCell != 2)
		{
			line = d_file.getNextLine();
			tokenizer = new StringTokenizer(line, ", \t\n\r\f", false);
			numTokens = tokenizer.countTokens();
			firstLineHasText = true;
			if (numTokens % d_tokensPerCell != 2)
			{
				throw new IOException(FORMAT_ERROR);
			}
		}

		// consume the time fields
		tokenizer.nextToken();
		tokenizer.nextToken();

		//// read cell ids
		d_numCells = (numTokens - 2) / d_tokensPerCell;
		int cellIndices[] = new int[d_numCells];
		for (int c = 0; c < d_numCells; ++c)
		{
			try
			{
				// mincid 1-based
				cellIndices[c] = (Integer.parseInt(tokenizer.nextToken()) - 1)
					/ (d_masterReader.getNumMincLevels() + 1);
			}
			catch (NumberFormatException e)
			{
				throw new IOException(FORMAT_ERROR);
			}
			// consume var vals
			for (int i = 0; i < (d_tokensPerCell - 1); ++i)
				tokenizer.nextToken();
		}

		//// create results
		Results results = allocResults(cellIndices, getVariableNames());

		//// read results sets
		try
		{

			// restore start of file
			d_file.seek(0);

			// After the rewind, skip the header again so the set reader starts on the first data
			// line.
			if (firstLineHasText)
				d_file.getNextLine();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ResultSetReader resultSetReader = new ToughCellSetReader();
		// The reader returns null at end of input or on an unparsable value. Reading stops at the
		// first null, and the sets read before it are kept.
		ResultSet set = resultSetReader.readData(d_file, null);
		while (set != null)
		{
			results.addResultSet(set);
			set = resultSetReader.readData(d_file, null);
		}

		return results;

	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.ResultsReader#releaseData()
	 */
	public void releaseData()
	{
		d_masterReader.releaseData();
		try
		{
			d_file.close();
		}
		catch (IOException e)
		{
		}
	}

	protected Data3D getMasterResults() {
		return d_masterResults;
	}

	// ----------------------------------------------------------
	/**
	 * Function to standardize how the results will be created in case sub
	 * classes have custom Results objects. Subclasses may need to override this
	 * method.
	 * 
	 * @param indices The indices of the reconstructed results.
	 * @param names The variable names for the results.
	 * @return The allocated results.
	 */
	protected Results allocResults(int[] indices, String[] names) {
		return new CellResults(indices, names);
	}

	// =============================================================================
	class ToughCellSetReader implements ResultSetReader
	{

		// ----------------------------------------------------------
		/**
		 * Parses doubles the way obvalio has done it. This handles corner
		 * cases where Fortran omitted the "E" char before a negative exponent.
		 */
		private double parseDouble(String str)
		{
			str = str.trim();
			// A '-' that is not the first character and not preceded by E or e is taken as an
			// exponent sign, so "1.5-3" becomes "1.5E-3".
			int pos = str.lastIndexOf('-');
			if (pos > 0)
			{
				char ch = str.charAt(pos - 1);
				if (ch != 'E' && ch != 'e')
				{
					str = str.substring(0, pos) + "E" + str.substring(pos);
				}
			}
			return Double.parseDouble(str);
		}

		// ----------------------------------------------------------
		/**
		 * For this to be correct, the vars must be in order and strided by
		 * d_tokensPerCell.
		 */
		public ResultSet readData(SearchableFile file, ToughResultsMetaData md)
		{
			try
			{

				// read next line (time delimits record)
				String line = file.getNextLine();

				// tokenize the record
				StringTokenizer tokenizer = new StringTokenizer(line, ", \t\n\r\f");

				// read time
				tokenizer.nextToken();
				double time = Double.parseDouble(tokenizer.nextToken());

				// alloc results
				ResultSet set = new DefaultResultSet(time, d_numVariables, d_numCells);

				for (int c = 0; c < d_numCells; ++c)
				{
					// consume cell id
					tokenizer.nextToken();

					// read values
					for (int v = 0; v < d_tokensPerCell - 1; ++v)
					{
						try
						{
							// Values are stored by position, so the file's per-cell column order
							// must match getVariableNames().
							set.setValue(v, c, parseDouble(tokenizer.nextToken()));
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
							return null;
						}
					}

				}

				return set;

			}
			catch (IOException e)
			{
				return null;
			}
		}
	}

	class CellResults extends Results {

		private int[]					d_cellIDs;
		private Hashtable				d_idToIndex;

		// ----------------------------------------------------------
		/**
		 * Constructor
		 * 
		 * @param cellIndices The master-results indices of the cells for which
		 *        data is stored.
		 * @param varNames The names for the variables.
		 */
		public CellResults(int[] cellIndices, String[] varNames)
		{
			super(varNames);
			d_cellIDs = new int[cellIndices.length];
			d_idToIndex = new Hashtable(cellIndices.length);
			for (int c = 0; c < cellIndices.length; ++c)
			{
				// This reads the outer d_masterResults, which is set only inside readData.
				d_cellIDs[c] = d_masterResults.getPSIDFromIndex(cellIndices[c]);
				// If two cells share a PSID, the later position overwrites the earlier one in the
				// lookup.
				d_idToIndex.put(d_cellIDs[c], c);
			}
		}

		// ----------------------------------------------------------
		/**
		 * @see obvalio.results.Results#getCellName(int)
		 */
		public String getCellName(int cellIndex)
		{
			return d_masterResults.getCellName(d_masterResults.getIndexFromPSID(d_cellIDs[cellIndex]));
		}

		// ----------------------------------------------------------
		/**
		 * @see obvalio.results.Results#getCellIDs(int)
		 */
		public int[] getCellIDs(int varIndex)
		{
			// The same array is returned for every variable, so all variables share one cell list.
			return d_cellIDs;
		}

		// ----------------------------------------------------------
		/**
		 * @see obvalio.results.Results#getPSIDFromIndex(int)
		 */
		public int getPSIDFromIndex(int index)
		{
			return d_cellIDs[index];
		}

		// ----------------------------------------------------------
		/**
		 * @see obvalio.results.Results#getIndexFromPSID(int)
		 */
		public int getIndexFromPSID(int cellPSID)
		{

			Integer idx = (Integer) d_idToIndex.get(cellPSID);
			// Returns -1 for any PSID that is not among the sampled cells.
			if (idx == null)
				return -1;
			return idx.intValue();
		}

	}

}
