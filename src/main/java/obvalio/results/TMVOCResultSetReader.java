/*
 * Reads TMVOC cell results from a text output file into one result set per time step. getMetaData
 * scans the first output block to collect cell names and variable headers, and stores on the
 * reader the column counts of the phase mole-fraction blocks it finds. Those counts are only set
 * there, so readData must follow getMetaData on the same instance. Variable columns follow the
 * order in which headers are added: the primary block, then the gas, aqueous and oil blocks (or
 * one combined block), then the secondary block.
 */
package obvalio.results;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import obvalio.mesh.ElemEncoder;
import obvalio.results.tokenizer.FixedWidthTokenizer;
import obvalio.results.tokenizer.NameSpaceTokenizer;

import thunderheadeng.io.SearchableFile;

public class TMVOCResultSetReader extends ToughResultSetReader {
	private static final String[] BLOCK_1_HEADERS = { "P", "T", "SG", "SW", "SO", "PCWG", "PCOG", "XVOCW", "DGAS", "DNAPL" };
	private static final String[] BLOCK_2_HEADERS = { "KRGAS", "KR AQ", "KROIL", "VISGAS", "VIS AQ", "VISOIL", "H GAS", "H AQ", "H NAPL"};
	/**
	 * Ten 12-character columns, used only to split the mole-fraction header rows.
	 */
	private static final int[] HEADER_WIDTHS = { 12, 12, 12, 12, 12, 12, 12, 12, 12,12 };
	/**
	 * Column counts of the mole-fraction blocks, set by getMetaData. In the combined layout,
	 * blocks 3 and 4 keep their last value, which is 0 initially.
	 */
	private int d_varsInBlock2, d_varsInBlock3, d_varsInBlock4;
	/**
	 * Chooses between separate gas, aqueous and oil blocks and one combined block. It keeps its
	 * previous value when the marker line matches neither form.
	 */
	private boolean d_separateFracBlocks = true;

	public TMVOCResultSetReader(ElemEncoder encoder) {
		super(encoder);
	}
	@Override
	public ToughResultsMetaData getMetaData(SearchableFile file, int numCells, int numFixedCells, int numMincLevels, int kdata, int numFluxVariables)
			throws IOException {
		String[] v1names = BLOCK_1_HEADERS;
		// read celnames
		NameSpaceTokenizer tok = new NameSpaceTokenizer();
		file.findString("ELEM.  INDEX     ", true);
		// Skips lines up to the first empty one, so that the cell rows come next.
		while (!file.getNextLine().equals("")) {
		} // skip column titles
		// Only the names are kept from these rows; values are read later by readData.
		DataLine[] datalines = readDataLines(file, tok, numCells, numFixedCells, numMincLevels, v1names.length);
		String[] celname = new String[datalines.length];
		for (int i = 0; i < datalines.length; i++) {
			celname[i] = datalines[i].getName();
		}
		// read headers
		Vector<String> headerList = new Vector<String>();
		headerList.addAll(Arrays.asList(v1names));
		// now read header names for multi-phase option
		if (kdata >= 10) {
			// A kdata of 10 or more is reduced by 10 before the block tests, and the metadata
			// stores the reduced value. For example, 13 becomes 3, which gives the mole-fraction
			// blocks but not the secondary block.
			kdata = kdata - 10;
		}
		if (kdata > 1) {
			file.findString(">>>>>>>>>>", false);
			// check line contains needed data
			String line = file.getNextLine();
			if (line.equals(" MOLE FRACTIONS IN THE  GAS  PHASE <<<<<<<<<<")) {
				// expect separate headers for gas, aqueous, and oil
				// phases
				d_separateFracBlocks = true;
			} else if (line.equals(" MOLE FRACTIONS IN THE GAS AND AQUEOUS PHASES <<<<<<<<<<")) {
				// expect no oil phase, headers combined between aqueous and
				// gas phases
				d_separateFracBlocks = false;
			}
			// new tokenizer for data with fixed column widths
			FixedWidthTokenizer fwtok = new FixedWidthTokenizer(HEADER_WIDTHS);
			if (d_separateFracBlocks) {

				file.getNextString();
				file.getNextString();

				String[] names2 = readHeaders(file, fwtok);
				d_varsInBlock2 = names2.length;
				for (int i = 0; i < d_varsInBlock2; i++) {
					// The phase suffixes tell the three phases' columns apart in the header list.
					names2[i] = new String(names2[i] + " (GAS)");
				}
				headerList.addAll(Arrays.asList(names2));

				// skip past gas phase
				file.findString("AQUEOUS PHASE <<<<<<<<", false);

				file.getNextString();
				file.getNextString();

				String[] names3 = readHeaders(file, fwtok);
				d_varsInBlock3 = names3.length;
				for (int i = 0; i < d_varsInBlock3; i++) {
					names3[i] = new String(names3[i] + " (AQ.)");
				}
				headerList.addAll(Arrays.asList(names3));

				// skip past aqueous phase
				file.findString("OIL  PHASE <<<<<<<<<<", false);

				file.getNextString();
				file.getNextString();

				String[] names4 = readHeaders(file, fwtok);
				d_varsInBlock4 = names4.length;
				for (int i = 0; i < d_varsInBlock4; i++) {
					names4[i] = new String(names4[i] + " (OIL)");
				}
				headerList.addAll(Arrays.asList(names4));

			} else {
				file.getNextString();
				file.getNextString();

				String[] names2 = readHeaders(file, fwtok);
				d_varsInBlock2 = names2.length;
				// The combined block's names get no phase suffix.
				headerList.addAll(Arrays.asList(names2));
			}
		}

		// No flux columns are indexed, so the metadata carries no flux variable positions.
		int[] fluxCol = null;
		if (kdata > 3) {

			// The secondary block's names are fixed rather than read from the file.
			headerList.addAll(Arrays.asList(BLOCK_2_HEADERS));

		}
		// assume that cell names are not repeated in the second block of cell
		// data.

		return new ToughResultsMetaData(numCells, numFixedCells, numMincLevels, celname,
				headerList.toArray(new String[headerList.size()]), kdata, numFluxVariables, d_cell1Names, d_cell2Names, fluxCol,
				tok);
	}

	@Override
	public ResultSet readData(SearchableFile file, ToughResultsMetaData metadata) {
		// read time value
		String timestr = file.getNextString();
		double time = Double.parseDouble(timestr);

		int numCells = metadata.getNumCells();
		DefaultResultSet returnvar = new DefaultResultSet(time, metadata.getNumVariables(), numCells);

		// Positions the file at the primary block heading for this time step.
		file.findString("ELEM.  INDEX     ", false);

		// read data variables
		int r = 0, i = 0;

		// read first block of values

		DataLine[] v1data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
				metadata.getNumMincLevels(), BLOCK_1_HEADERS.length);

		for (i = 0; i < v1data.length; i++) {
			// r restarts at 0 for each row and ends at the count of the last row's values,
			// normally 10. That count becomes the first column of the next block; with no rows, r
			// stays 0.
			r = 0;
			final double[] values = v1data[i].getValues();
			for (int j = 0; j < values.length; j++, r++) {
				returnvar.setValue(r, i, values[j]);
			}
		}
		// if we have second block, read it
		int kdata = metadata.getKdata();
		// Same reduction as in getMetaData, so the block tests agree with the header list.
		if (kdata >= 10) {
			kdata -= 10;
		}
		if (kdata > 1) {

			if (d_separateFracBlocks) {
				DataLine[] v2data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
						metadata.getNumMincLevels(), d_varsInBlock2);
				DataLine[] v3data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
						metadata.getNumMincLevels(), d_varsInBlock3);

				DataLine[] v4data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
						metadata.getNumMincLevels(), d_varsInBlock4);

				// Worked example: with r at 10 and blocks of 3, 3 and 3 values, each row fills
				// columns 10–12 (gas), 13–15 (aqueous) and 16–18 (oil), leaving r at 19. All three
				// blocks are read in full first, and their rows are paired by position.
				int start = r;
				for (int row = 0; row < v2data.length; row++) {
					final double[] vals2 = v2data[row].getValues();
					final double[] vals3 = v3data[row].getValues();
					final double[] vals4 = v4data[row].getValues();
					r = start;
					for (int j = 0; j < vals2.length; j++, r++) {
						returnvar.setValue(r, row, vals2[j]);
					}
					for (int j = 0; j < vals3.length; j++, r++) {
						returnvar.setValue(r, row, vals3[j]);
					}
					for (int j = 0; j < vals4.length; j++, r++) {
						returnvar.setValue(r, row, vals4[j]);
					}
				}
			} else {
				DataLine[] v2data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
						metadata.getNumMincLevels(), d_varsInBlock2);
				int start = r;
				for (int row = 0; row < v2data.length; row++) {
					final double[] vals2 = v2data[row].getValues();
					r = start;
					for (int j = 0; j < vals2.length; j++, r++) {
						returnvar.setValue(r, row, vals2[j]);
					}
				}

			}
		}

		// skip past the @@@ separator line until we get to the next
		// group of data.
		file.findString("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
				false);

		// When kdata exceeds 2, a second separator is skipped to step past the flow data, which
		// this reader does not store.
		if (kdata > 2) {
			// skip over flow data if present.
			file.findString("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
					false);
		}
		// if we have third block, read it
		if (kdata > 3) {
			DataLine[] v3data = readDataLines(file, metadata.getTokenizer(), metadata.getNumCells(), metadata.getNumFixedCells(),
					metadata.getNumMincLevels(), BLOCK_2_HEADERS.length);
			for (i = 0; i < v3data.length; i++) {
				final double[] vals = v3data[i].getValues();

				// col starts where the mole-fraction blocks ended, or at 10 without them, which
				// matches where BLOCK_2_HEADERS were appended. In the 3-3-3 example the nine
				// values go to columns 19–27.
				for (int j = 0, col = r; j < vals.length; j++, col++) {
					returnvar.setValue(col, i, vals[j]);
				}
			}
		}

		return returnvar;
	}
}
