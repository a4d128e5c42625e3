package obvalio.results.bindata3d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ProgressMonitor;

import obvalio.mesh.ElemEncoder;
import obvalio.results.CSVReader;
import obvalio.results.CanceledException;
import obvalio.results.ParseUtil;

import thunderheadeng.util.theUtil;

/**
 * Converter class that parses CSV files and creates a streamable binary data file from it.
 */
public class CSVtoBD3DConverter {

    /** The interface for handling multiple entries for the same cell id. */
    private IMultipleEntriesHandler d_multipleEntriesHandler;
    /** The row column index of data. */
    private final int d_timeCol, d_cellidCol, d_beginDataCol;
    /** Column parsers. */
    private final Map<Integer, ColumnParser> d_colParsers;
    /** Chunk writers. */
    private final List<IChunkWriter> d_chunkWriters;
    /** The name string to id converter. */
    private final ElemEncoder d_nameEncoder;

    /**
     * Interface for parsing specific column values. This method is called on the first timestep of data.
     */
    public interface ColumnParser {
        /**
         * Parses a column value for column <code>col</code>.
         *
         * @param col The column number to parse.
         * @param value The string value to parse.
         */
        void parseColValue(int col, String value);
    }

    /**
     * Interface for handling files with multiple entries for the same cell id, distinguished by an instance number
     * and a nested instance number.
     */
    public interface IMultipleEntriesHandler {
        /**
         * Get first-level instance number for object, or -1 if there is none.
         *
         * @param row The current row data.
         * @return The instance number associated to this row.
         */
        public int getInstance(String[] row);

        /**
         * Get a second-level instance number, or -1 if there is none.
         *
         * @param row The current row data.
         * @return The instance number associated to this row.
         */
        public int getNestedInstance(String[] row);
    }

    /**
     * Creates a new converter object.
     *
     * @param timeCol The column index of the time data.
     * @param cellidCol The column index of the cellid data.
     * @param beginDataCol The index of the first column that contains actual data.
     * @param nameEncoder The name encoder.
     */
    public CSVtoBD3DConverter(int timeCol, int cellidCol, int beginDataCol, ElemEncoder nameEncoder) {
        // Column order must be time < cell id < data start; column parsers may only sit between
        // the time column and the first data column.
        assert timeCol < cellidCol && timeCol < beginDataCol && cellidCol < beginDataCol;

        d_timeCol = timeCol;
        d_cellidCol = cellidCol;
        d_beginDataCol = beginDataCol;
        d_nameEncoder = nameEncoder;
        d_colParsers = new HashMap<>();
        d_chunkWriters = new ArrayList<>();
        // The default handler reports -1 for both levels, so each cell id gets one row and a
        // repeated cell id in the first time step is dropped.
        d_multipleEntriesHandler = new IMultipleEntriesHandler() {
            @Override public int getNestedInstance(String[] row) {
                return -1;
            }
            @Override public int getInstance(String[] row) {
                return -1;
            }
        };
    }

    /**
     * Sets the multiple instance handler.
     *
     * @param multipleInstanceHandler The multiple instance handler.
     */
    public void setMultipleInstanceHandler(IMultipleEntriesHandler multipleInstanceHandler) {
        d_multipleEntriesHandler = multipleInstanceHandler;
    }

    /**
     * Register a column parser for a column. The column number must be between the time column and the column where the
     * data begins.
     *
     * @param col The column number to register this parser for.
     * @param parser The column parser to register.
     */
    public void registerColumnParser(int col, ColumnParser parser) {
        assert col > d_timeCol && col < d_beginDataCol;

        d_colParsers.put(col, parser);
    }

    /**
     * Register a chunk writer. These chunk writers are responsible for creating the chunks in the binary file.
     *
     * @param chunkWriter The chunk writer to register.
     */
    public void registerChunkWriter(IChunkWriter chunkWriter) {
        d_chunkWriters.add(chunkWriter);
    }

    /**
     * Converts a CSV file to a binary data file.
     *
     * @param csvFile The CSV file to convert to a binary data file.
     * @param bd3dFile The destination binary data file.
     * @return The {@link Bin3DStore data store object} tied to the new binary data file.
     * @throws IOException Thrown if an I/O error occurs when reading the CSV file or creating the binary data file.
     * @throws CanceledException Thrown if data reading is canceled.
     */
    public Bin3DStore convert(File csvFile, File bd3dFile, ProgressMonitor monitor) throws IOException,
            CanceledException {
        // Bin3DStore passes the registered chunk writers to its writer when it is built, so
        // register them before calling convert.
        Bin3DStore store = new Bin3DStore(bd3dFile);

        try {
            CSVReader reader = new CSVReader(csvFile.getAbsolutePath(), store);
            reader.loadData(monitor);
        } finally {
            // The store is closed even when reading fails or is canceled, so the returned store is
            // always closed.
            store.close();
        }

        return store;
    }

    /**
     * Gets the cellid column number.
     *
     * @return The cellid column number.
     */
    protected int getCellIDCol() {
        return d_cellidCol;
    }

    /**
     * Parses the cellid out of a row of data.
     *
     * @param row The row data to parse.
     * @return The cellid of this row, or 0 if the cellid column is empty.
     */
    protected int parseCellID(String[] row) {
        // An empty cell id gives 0, which the row handlers do not skip because they only reject
        // negative ids.
        if (row[d_cellidCol] == null) return 0;

        String s = row[d_cellidCol].trim();
        return ParseUtil.parseELEM(d_nameEncoder, s);
    }

    /**
     * Gets the time column number.
     *
     * @return The time column number.
     */
    protected int getTimestepCol() {
        return d_timeCol;
    }

    /**
     * Parses the timestep out of a row of data.
     *
     * @param row The row data to parse.
     * @return The timestep of this row.
     */
    protected double parseTimestep(String[] row) {
        return ParseUtil.parseDouble(row[d_timeCol]);
    }

    /**
     * Implementation of the {@link CSVReader.DataStore} interface. Creates and writes data to a binary data file.
     */
    public class Bin3DStore implements CSVReader.DataStore {

        /** The variable headers. */
        private String[] d_headers;
        /** The buffered row data. */
        private String[] d_currBufferedRow;
        /** Row indices keyed by cell id, then instance number, then nested instance number. */
        private final Map<Integer, Map<Integer, Map<Integer, Integer>>> d_newCellIds;
        /**
         * Number of rows registered in the first time step; it is also the next row index and
         * stays equal to d_bufferedData.size().
         */
        private int d_newCellIdsSize;
        /** Are we still reading the first time step? */
        private boolean d_firstTimestep;
        /** Flag set when row has been parsed already without any data added to it. */
        private boolean d_prevRowParsed;
        /**
         * True after a flush until fillData stores new values, so a second flush with nothing new
         * writes no extra frame.
         */
        private boolean d_prevTSFlushed;
        /**
         * NaN until the first accepted row sets it.
         */
        private double d_currFrameTimestep;
        /** The frame data buffer. */
        private final List<float[]> d_bufferedData;
        /** The actual binary data writer. */
        private final BD3DWriter d_writer;

        /**
         * Creates a new binary data file writer.
         *
         * @param bd3dFile The binary data file to create the writer for.
         */
        public Bin3DStore(File bd3dFile) {
            d_newCellIds = new LinkedHashMap<>();
            d_newCellIdsSize = 0;
            d_firstTimestep = true;
            d_currFrameTimestep = Double.NaN;
            d_bufferedData = new ArrayList<>();

            d_writer = new BD3DWriter(bd3dFile);
            // Data values are 4-byte floats, time steps are 8-byte doubles
            d_writer.setMeta((short) 1, (byte) 0);
            d_writer.setMeta((short) 2, (byte) 1);
            // Chunk writers are handed over here, before any data is read.
            d_writer.addChunkWriters(d_chunkWriters);
        }

        @Override
        public void setColumnHeaders(String[] columns) throws Throwable {
            // A header with exactly d_beginDataCol columns is accepted and gives zero variables.
            if (columns.length < d_beginDataCol)
                throw new Exception("Not enough columns.");

            // For example, 10 columns with data starting at column 3 gives 7 variable names,
            // columns 3 to 9.
            d_headers = new String[columns.length - d_beginDataCol];
            for (int i = d_beginDataCol; i < columns.length; i++) {
                d_headers[i - d_beginDataCol] = columns[i];
            }

            d_writer.setVariableNames(d_headers);
            // The row buffer is sized by the header, so a row with more columns than the header
            // throws in store.
            d_currBufferedRow = new String[columns.length];
        }

        @Override
        public List<String> getColumnHeaders() {
            String[] headers = new String[d_headers.length];
            // The returned list does not share storage with d_headers. Calling this before
            // setColumnHeaders throws because d_headers is still null.
            System.arraycopy(d_headers, 0, headers, 0, d_headers.length);

            return Stream.of(headers).collect(Collectors.toList());
        }

        @Override
        public void store(int index, String val) throws Throwable {
            // Any stored value marks the row as unprocessed, so the next endRow handles it.
            d_prevRowParsed = false;
            d_currBufferedRow[index] = val;
        }

        @Override
        public void endRow() throws Throwable {
            // A second endRow with no store in between does nothing; this lets finalizeData call
            // endRow without handling the last row twice.
            if (d_prevRowParsed) return;

            if (d_firstTimestep) {
                endRowFirstTS();
            } else {
                endRowSubseqTS();
            }

            d_prevRowParsed = true;
            // Clearing the buffer keeps values from carrying into the next row; cells missing from
            // a row then read as 0 in fillData.
            Arrays.fill(d_currBufferedRow, null);
        }

        /**
         * Handles the end row event for the first time step of data. Parses the data and, when the time step changes,
         * flushes the first time step and passes the row on to the subsequent time step handling.
         *
         * @throws Throwable Thrown if an exception occurs during end row processing.
         */
        private void endRowFirstTS() throws Throwable {
            // If cannot parse cellid, skip row
            int cellid = parseCellID(d_currBufferedRow);
            if (cellid < 0)
                return;

            // If there is a new time step after the first time step
            double currentTimestep = parseTimestep(d_currBufferedRow);
            assert !Double.isNaN(currentTimestep);

            if (Double.isNaN(d_currFrameTimestep)) {
                d_currFrameTimestep = currentTimestep;
            } else if (currentTimestep != d_currFrameTimestep) {
                flushBuffer();

                d_currFrameTimestep = currentTimestep;
                endRowSubseqTS();

                return;
            }

            // Add row to data set
            Map<Integer, Map<Integer, Integer>> firstLevel = d_newCellIds.getOrDefault(cellid, new LinkedHashMap<>());
            // Row indices follow the order in which rows first appear in the first time step. They
            // index d_bufferedData, which grows in step with them.
            int rowIx = d_newCellIdsSize;

            int firstLevelId = d_multipleEntriesHandler.getInstance(d_currBufferedRow);
            // With no first-level instance (-1), only the first row for a cell id is kept.
            if (firstLevel.containsKey(firstLevelId) && firstLevelId == -1)
                return;

            // getOrDefault returns a new map for an unseen key, so both maps are put back below to
            // store it.
            Map<Integer, Integer> secondLevel = firstLevel.getOrDefault(firstLevelId, new LinkedHashMap<>());
            int secondLevelId = d_multipleEntriesHandler.getNestedInstance(d_currBufferedRow);
            if (secondLevel.containsKey(secondLevelId))
                return;
            secondLevel.put(secondLevelId, rowIx);
            firstLevel.put(firstLevelId, secondLevel);

            d_newCellIds.put(cellid, firstLevel);
            d_newCellIdsSize++;

            // One float per variable, zero until filled.
            float[] buff = new float[d_headers.length];
            Arrays.fill(buff, 0f);

            // Append new row
            d_bufferedData.add(buff);

            // Parse column data
            for (Map.Entry<Integer, ColumnParser> e : d_colParsers.entrySet()) {
                int col = e.getKey();
                if (col >= 0 && col < d_currBufferedRow.length) {
                    e.getValue().parseColValue(col, d_currBufferedRow[col]);
                }
            }

            // Fill data
            fillData(rowIx);
        }

        /**
         * Handles the end row event for all time steps of data after the first time step. Parses and appends data to
         * the {@link #d_bufferedData}.
         *
         * @throws Throwable Thrown if an exception occurs during end row processing.
         */
        private void endRowSubseqTS() throws Throwable {
            // If cannot parse cellid, skip row
            int cellid = parseCellID(d_currBufferedRow);
            if (cellid < 0)
                return;

            // If no more data exists for this time stamp, flush data and update to new time stamp
            double currentTimestep = parseTimestep(d_currBufferedRow);
            // Rows of one time step must be contiguous. A time step that reappears after another
            // is written as a separate frame.
            if (currentTimestep != d_currFrameTimestep) {
                flushBuffer();

                d_currFrameTimestep = currentTimestep;
            }

            // Get row index
            Map<Integer, Map<Integer, Integer>> ids = d_newCellIds.getOrDefault(cellid, Collections.emptyMap());
            // The cell set is fixed by the first time step, so cell ids first seen later are
            // dropped.
            if (ids.isEmpty()) {
                System.err.printf("Found a new cell id (%d, args) in time step %f. Skipping entry.%n", cellid, d_currFrameTimestep);
                return;
            }
            // Get the mapped row index
            Integer ret = ids.getOrDefault(d_multipleEntriesHandler.getInstance(d_currBufferedRow), Collections.emptyMap()).get(d_multipleEntriesHandler.getNestedInstance(d_currBufferedRow));
            if (ret == null) {
                System.err.printf("Multiple entries handler failed to resolve duplicate entry for cell id %d. Skipping entry.%n", cellid);
                return;
            }
            // Fill data
            fillData(ret.intValue());
        }

        /**
         * Fills the buffered row with the parsed numeric data of the current row so it is ready for writing to disk.
         *
         * @param ix The row index to append data to.
         * @throws Throwable Thrown if an exception occurs during the data filling process.
         */
        private void fillData(int ix) throws Throwable {
            // ix must be a row index from the first time step, below d_bufferedData.size().
            float[] buff = d_bufferedData.get(ix);

            for (int i = d_beginDataCol; i < d_currBufferedRow.length; i++) {
                String obj = d_currBufferedRow[i];
                // Empty cells are stored as 0.
                float val = (obj == null ? 0f : ParseUtil.parseFloat(obj));

                buff[i - d_beginDataCol] = val;
            }

            // Marks the current frame as having data, so the next flushBuffer writes it.
            d_prevTSFlushed = false;
        }

        @Override
        public void finalizeData() throws Throwable {
            // Handles a row still pending when input ends, then writes the last frame.
            endRow();

            // Flush data for last time step
            flushBuffer();
        }

        /**
         * Stores the buffered data (at {@link #d_currFrameTimestep}) to disk.
         *
         * @throws IOException Thrown if data could not be written to disk.
         */
        private void flushBuffer() throws IOException {
            if (d_prevTSFlushed) return;

            // The cell id table and the start of data are written once, just before the first
            // frame, so later frames cannot add rows.
            if (d_firstTimestep) {
                d_writer.setCellIds(getCellIds());
                d_writer.beginData();

                d_firstTimestep = false;
            }

            // Frame layout: the time step, then every row in row-index order with all its
            // variables. For example, 3 rows of 4 variables is 8 bytes of time plus 12 floats.
            d_writer.writeTimestep(d_currFrameTimestep);
            for (float[] buff : d_bufferedData) {
                for (float val : buff) {
                    d_writer.writeData(val);
                }
                // Buffers are zeroed after writing, so a row not filled in the next time step is
                // written as zeros.
                Arrays.fill(buff, 0f);
            }

            d_prevTSFlushed = true;
        }

        /**
         * Gets a 1D array of cell ids for the {@link #d_writer}.
         *
         * @return A 1D array of cell ids for the {@link #d_writer}.
         */
        private int[] getCellIds() {
            // Turns the row indices back into an array whose position i holds the cell id of row
            // i. For example, cell 7 at rows 0 and 2 and cell 9 at row 1 gives [7, 9, 7].
            Map<Integer, Integer> idList = new HashMap<>();

            for (Map.Entry<Integer, Map<Integer, Map<Integer, Integer>>> elem : d_newCellIds.entrySet()) {
                int id = elem.getKey();
                for (Map<Integer, Integer> e : elem.getValue().values()) {
                    for (Integer ix : e.values()) {
                        idList.put(ix.intValue(), id);
                    }
                }
            }

            return theUtil.toIntArray
                    (idList.entrySet().stream()
                            .sorted((e1, e2) -> Integer.compare(e1.getKey(), e2.getKey()))
                            .map(e -> e.getValue())
                            .collect(Collectors.toList()));
        }

        /**
         * Close the new binary data file.
         *
         * @throws IOException Thrown if closing disk I/O operations fail.
         */
        public void close() throws IOException {
            if (d_writer != null) {
                d_writer.close();
            }
        }

    }

}
