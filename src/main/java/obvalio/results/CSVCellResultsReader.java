/*
 * Imports per-cell CSV result files by converting them to the binary 3D chunk format through the
 * base reader and then reading that format back. convert first tries a plain layout with data
 * starting at column 4. If that fails, or if the first data header names a source column, it
 * converts again with SourceColParser attached, so that each row's cell, source and source index
 * are also written to an extra chunk. When the binary file is loaded, SourceColChunkReader reads
 * that chunk into the cell-to-sources map returned by getSrcMap, which stays null until such a
 * chunk has been read.
 */
package obvalio.results;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitor;

import obvalio.gui.ObvaLio;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.WellEncoder;
import obvalio.results.bindata3d.BD3DCvtResultsReader;
import obvalio.results.bindata3d.CSVtoBD3DConverter;
import obvalio.results.bindata3d.IChunkReader;
import obvalio.results.bindata3d.IChunkWriter;

/**
 * Reads a CSV variable file and imports it to data in-memory arrays. CSV files
 * are converted to an internal 3D binary format, and loaded into memory.
 */
public class CSVCellResultsReader extends BD3DCvtResultsReader {
    /** Chunk ID of the data chunk for sources. */
	private static final int CHUNKID_SOURCES = 860457023;

    /** Column index of the TIME_COL, by default (1). */
    private static final int TIME_COL = 1;

    /** Column index of the CELL_ID, by default (2). */
    private static final int ID_COL = 2;

    /** Index of the first data column when the file has no source columns. */
    private static final int DATA_BEGIN_COL = 4;

    /** Index of the source name column. */
    private static final int SOURCE_COL = 4;

    /** Index of the source index column. */
    private static final int SOURCEIX_COL = DATA_BEGIN_COL + 1;

    /** Index of the first data column when the file has source columns. */
    private static final int SOURCE_DATA_BEGIN_COL = DATA_BEGIN_COL + 2;

	/** Current chunk number. */
	private volatile int d_current;

	/** Total chunks. */
	private volatile int d_total;

    /** Map from cell ID to the names of its sources and their indices.
     *  Only available after reading. */
    private Map<Integer, Map<String, Integer>> d_sources;

    /** Index encoding scheme. */
    private final ElemEncoder d_nameEncoder;

	/**
	 * Progress starts at 0 of 1. Registering the chunk reader here lets the base class pass the
	 * chunk with CHUNKID_SOURCES to it when the converted file is read.
	 */
	public CSVCellResultsReader(String rootName, ElemEncoder nameEncoder) {
		super(rootName);
        d_nameEncoder = nameEncoder;
		d_current = 0;
		d_total = 1;
        registerChunkReader(new SourceColChunkReader());
	}

	@Override
	public int getCurrent() {
		return d_current;
	}

	@Override
	public int getTotal() {
		return d_total;
	}

    public Map<Integer, Map<String, Integer>> getSrcMap() {
        return d_sources;
    }

	@Override
	protected void convert(File inFile, File outFile, ProgressMonitor m) throws IOException, CanceledException {
        try {
            CSVtoBD3DConverter converter = new CSVtoBD3DConverter(TIME_COL, ID_COL, DATA_BEGIN_COL, d_nameEncoder);
            // a source column in the header requires the source column parser
            String header = converter.convert(inFile, outFile, m).getColumnHeaders().get(0);
            // DATA_BEGIN_COL equals SOURCE_COL, so in the plain layout the first data header is
            // the source column when the file has one. Throwing here sends control to the retry
            // below.
            if (header.equals("S_NAME") || header.equals("SOURCE"))
                throw new IOException("Source column parser required.");
        } catch (NumberFormatException | IOException ex) {
            // The retry starts data at column 6, after the source name and source index columns,
            // and converts inFile again into the same outFile.
            CSVtoBD3DConverter converter = new CSVtoBD3DConverter(TIME_COL, ID_COL, SOURCEIX_COL + 1, d_nameEncoder);
            SourceColParser srcParser = new SourceColParser();
            // One parser instance receives the ID, source and source index columns of every row,
            // which keeps its three lists in step with one entry per row. The same instance also
            // writes the source chunk.
            converter.registerColumnParser(ID_COL, srcParser);
            converter.registerColumnParser(SOURCE_COL, srcParser);
            converter.registerColumnParser(SOURCEIX_COL, srcParser);
            converter.registerChunkWriter(srcParser);
            // Rows that share a cell are told apart by the well ID and component index decoded
            // from the source name column, with the component as the nested instance.
            converter.setMultipleInstanceHandler(new CSVtoBD3DConverter.IMultipleEntriesHandler() {
                @Override
                public int getNestedInstance(String[] arr) {
                    return WellEncoder.decodeCompIx(arr[SOURCE_COL].trim());
                }
                @Override
                public int getInstance(String[] arr) {
                    return WellEncoder.decodeWellId(arr[SOURCE_COL].trim());
                }
            });
            converter.convert(inFile, outFile, m);
        }
	}

    /**
     * Gathers each row's cell ID, packed source and source index in three parallel lists, then
     * writes them as one chunk of int triples. Cell IDs are decoded with the element encoder of
     * the open document, read at construction, not with the reader's own encoder.
     */
    private static class SourceColParser implements CSVtoBD3DConverter.ColumnParser, IChunkWriter {

        private final ElemEncoder cellEncoder;

        public final List<Integer> cellIds; // chunk data start

        public final List<Integer> sources;

        public final List<Integer> indices; // chunk data end

        public SourceColParser() {
            this.cellEncoder = ObvaLio.getApp().getDocument().getElemeEncoder();
            this.cellIds = new ArrayList<Integer>();
            this.sources = new ArrayList<Integer>();
            this.indices = new ArrayList<Integer>();
        }

        @Override
        public void parseColValue(int var, String value) {
            switch (var) {
                case ID_COL:
                    this.cellIds.add(cellEncoder.decode(value));
                    break;
                case SOURCE_COL:
                    // The source is packed by joining the decimal well ID and component index as
                    // text and then parsing the result. For example, well 12 and component 3 give
                    // 123.
                    String well = Integer.toString(WellEncoder.decodeWellId(value.trim()));
                    String component = Integer.toString(WellEncoder.decodeCompIx(value.trim()));
                    this.sources.add(Integer.valueOf(well + component));
                    break;
                case SOURCEIX_COL:
                    this.indices.add(Integer.valueOf(value.trim()));
                    break;
            }
        }

        @Override
        public int getChunkID() {
            return CHUNKID_SOURCES;
        }

        @Override
        public long getChunkSize() {
            assert (this.sources.size() == this.indices.size());
            // Each row takes three 4-byte ints, so 10 rows give 120 bytes. This must match what
            // writeChunk emits.
            return (3 * this.sources.size()) * (Integer.SIZE / Byte.SIZE);
        }

        @Override
        public void writeChunk(OutputStream o) throws IOException {
            assert (this.sources.size() == this.indices.size() && this.sources.size() == this.cellIds.size());
            DataOutputStream output = new DataOutputStream(o);
            for (int i = 0; i < this.sources.size(); ++i) {
                output.writeInt(this.cellIds.get(i));
                output.writeInt(this.sources.get(i));
                output.writeInt(this.indices.get(i));
            }
            // The lists are emptied once written, so a later getChunkSize reports 0.
            this.cellIds.clear();
            this.sources.clear();
            this.indices.clear();
        }
    }

    /**
     * Reader for (source, index) column.
     */
    private class SourceColChunkReader implements IChunkReader {

        @Override
        public int getChunkID() {
            return CHUNKID_SOURCES;
        }

        @Override
        public void readChunk(long size, ByteBuffer input) {
            // size is in bytes, so dividing by 4 gives the int count, three per record. The
            // LinkedHashMap keeps cells in the order they first appear.
            int totalElems = (int)size / (Integer.SIZE / Byte.SIZE);
            d_sources = new LinkedHashMap<>(totalElems / 3);
            for (int i = 0; i < totalElems; i += 3) {
                int cellId = input.getInt();
                String rawSource = Integer.toString(input.getInt());
                // The last digit is taken as the component and the rest as a prefix. The prefix
                // plus one is then split: integer division by 10 gives a base-36 well ID, and the
                // remainder is put in front of the component. For example, 123 gives prefix 12;
                // 13/10 = 1 gives well "1", and 13%10 = 3 gives component "33".
                String component = rawSource.substring(rawSource.length() - 1);
                int prefix = rawSource.length() == 1 ? 0
                        : Integer.valueOf(rawSource.substring(0, rawSource.length() - 1));
                String wellId = Integer.toString((prefix + 1) / 10, 36);
                String compId = Integer.toString((prefix + 1) % 10) + component;
                input.getInt(); // source index ID
                Map<String, Integer> cellSources = d_sources.getOrDefault(cellId, new HashMap<String, Integer>());
                // A zero well ID is dropped, so a raw value of 5 becomes just "15".
                if (wellId.equals("0"))
                    wellId = "";
                // The stored value is the record's position in the chunk, i / 3, not the source
                // index skipped above. If the same well and component appear twice for one cell,
                // the later position wins.
                cellSources.put(wellId + compId, i / 3);
                d_sources.put(cellId, cellSources);
            }
        }

    }
}
