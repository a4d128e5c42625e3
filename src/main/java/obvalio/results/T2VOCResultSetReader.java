package obvalio.results;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import obvalio.mesh.ElemEncoder;
import obvalio.results.tokenizer.NameSpaceTokenizer;
import obvalio.results.tokenizer.SpaceTokenizer;

import thunderheadeng.io.SearchableFile;

// ******************************************************************************************************************************************
// 					T2VOC RESULT SET READER
// ******************************************************************************************************************************************

public class T2VOCResultSetReader extends ToughResultSetReader {
	/**
	 * 22 names: the first 11 come from the first data block and the next 11 from the second.
	 */
	private static final String[] HEADERS = { "P", "T", "SO", "SW", "SG", "PVOC", "PAIR", "PSATO", "PSATW", "PCO", "PCW", "CVOCGAS", "CVOCAQ.",
			"DGAS", "DNAPL", "VISGAS", "VISNAPL", "DIFFO", "DIFFW", "KRGAS", "KRAQ.", "KRNAPL" };

	private static final int VARS_IN_FIRST_BLOCK = 11;
	private static final int VARS_IN_SECOND_BLOCK = 11;


	public T2VOCResultSetReader(ElemEncoder encoder) {
		super(encoder);
	}

	@Override
	public ToughResultsMetaData getMetaData(SearchableFile file, int numCells, int numFixedCells, int numMincLevels, int kdata, int numFluxVariables)
			throws IOException {

		file.seek(0); // go to start of results file
		byte firstByte = file.readByte(); // check first byte
		// A form feed (0x0C) as the first byte switches the flux tokenizer to expect a leading
		// space. The setting stays on the tokenizer for later reads.
		if (firstByte == 0x0C) {
			// expect leading space after first two value columns
			FLUX_DATA_TOKENIZER.setLeadingSpace(true);
		} else {
			// expect no leading space
			FLUX_DATA_TOKENIZER.setLeadingSpace(false);
		}
		file.findString("ELEM INDEX     ", false); // go to start of data
		// Discards lines up to and including the first blank one, which ends the column heading.
		while (!file.getNextLine().equals("")) {
		} // read header line
		// read first blockof data names
		DataLine[] datalines = readDataLines(file, new NameSpaceTokenizer(), numCells, numFixedCells, numMincLevels, VARS_IN_FIRST_BLOCK);
		// extract cell names
		String[] celname = new String[datalines.length];
		for (int i = 0; i < datalines.length; i++) {
			celname[i] = datalines[i].getName();
		}

		// assume that cell names arenot repeated in the second block of cell data.

		// read headers
		// TOUGH exports the same variable headers for all OCkdata conditions
		// variables are segmented into blocks of 11, 11
		int[] flowvaridx = null;

		Vector<String> headerList = new Vector<String>(Arrays.asList(HEADERS));

		// read headers and names for flux variables
		if (ToughResultsMetaData.fluxData(kdata)) {
			file.findString("ELEM1  ELEM2  INDEX", false);
			String[] fluxhdrs = readHeaders(file, new SpaceTokenizer());
			flowvaridx = new int[fluxhdrs.length];
			for (int i = 0; i < flowvaridx.length; i++) {
				// Flux variables are numbered after the cell variables. For example, with 22 cell
				// headers and 3 flux headers they get 22, 23 and 24.
				flowvaridx[i] = headerList.size() + i;
			}
			headerList.addAll(Arrays.asList(fluxhdrs));
			createConnectionNames(file, numCells, numMincLevels, kdata, numFluxVariables, fluxhdrs.length);
		}

		return new ToughResultsMetaData(numCells, numFixedCells, numMincLevels, celname,
				headerList.toArray(new String[headerList.size()]), kdata, numFluxVariables, d_cell1Names, d_cell2Names, flowvaridx,
				new NameSpaceTokenizer());
	}

	@Override
	public ResultSet readData(SearchableFile file, ToughResultsMetaData metadata) {
		// The time is the first token. A non-numeric token throws NumberFormatException.
		String timestr = file.getNextString();
		double time = Double.parseDouble(timestr);
		int numCells = metadata.getNumCells();
		DefaultResultSet results = new DefaultResultSet(time, metadata.getNumVariables(), numCells);
		// skip the column heading lines
		try {
			// If reading fails here, parsing continues from the current file position.
			while (!file.getNextLine().equals("")) {
			}
		} catch (IOException e) {
			// file is somehow corrupted.
		}

		// read data variables
		DataLine[] v1data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
				metadata.getNumMincLevels(), VARS_IN_FIRST_BLOCK);
		DataLine[] v2data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
				metadata.getNumMincLevels(), VARS_IN_SECOND_BLOCK);
		// add all the data to our return object
		{
			// Subtracting the flux variables leaves the cell-variable count. For example, 25
			// variables with 3 flux variables gives 22, so second-block values 0..10 fill
			// variables 11..21.
			int v2numVars = metadata.getNumVariables() - metadata.getNumFluxVariables();
			for (int i = 0; i < v1data.length; i++) {
				final double[] values = v1data[i].getValues();
				for (int j = 0; j < VARS_IN_FIRST_BLOCK; j++) {
					results.setValue(j, i, values[j]);
				}
				final double[] v2values = v2data[i].getValues();
				for (int j = VARS_IN_FIRST_BLOCK; j < v2numVars; j++) {
					results.setValue(j, i, v2values[j - VARS_IN_FIRST_BLOCK]);
				}
			}
		}
		if (metadata.hasFluxData()) {
			// Flux data follows both cell blocks in the file, so it must be read last.
			d_fluxData = readFluxData(file, time, metadata);
		}
		return results;
	}


}
