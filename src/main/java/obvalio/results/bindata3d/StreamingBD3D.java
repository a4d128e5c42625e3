/*
 * Gives read access to a binary results file by mapping it into memory and reading values at
 * computed byte offsets, so data values are never copied into arrays. The constructor maps the
 * file and checks the leading version int. read() then walks the header chunks, sending each one
 * to the reader registered for its id; the built-in readers fill the variable names, the
 * cell-id-to-row map and the value sizes. read() stops at marker 3 and indexes the time steps.
 * Every value lookup turns (row, time step, variable) into an absolute position in the mapped
 * buffer.
 */
package obvalio.results.bindata3d;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ProgressMonitor;

import obvalio.gui.ObvaLioDoc;
import obvalio.results.AbstractData3D;

import thunderheadeng.util.theUtil;

/**
 * Reads time step data from a memory-mapped binary data file without loading the data values into memory.
 */
public class StreamingBD3D extends AbstractData3D {
    
    /**
     * Format version read from the first four bytes; only versions up to 2 are accepted.
     */
    private int d_version;
    /**
     * Memory-mapped view of the whole file in big-endian order; set to null by dispose().
     */
    private ByteBuffer d_buffer;
    /**
     * Time value of each time step, in file order, filled by readTimeSteps().
     */
    private double[] d_timeSteps;
    /** The size of the actual data in bytes. */
    private int d_sizeofData = 8, d_dataShift = 3;
    /** The size of the time step data in bytes. */
    private int d_sizeofTimestep = 8;
    /**
     * The total size of the data to skip for each time step when reading the index/variables by time step.
     */
    private int d_timeDataChunkSize;
    /**
     * The row size of data to skip for each variable set.
     */
    private int d_rowDataChunkSize;
    /**
     * The data offset after the time step (contains all variables).
     */
    private int d_dataOffset;
    /**
     * Variable name to column index; when a name repeats, the first index is kept.
     */
    private HashMap<String, Integer> d_variableIxMap;
    /**
     * Variable names in file order; the index into this array is the variable index used in
     * offsets.
     */
    private String[] d_variables;
    /** The mapping from cell ids to their row indices. */
    private HashMap<Integer, List<Integer>> d_newCellIdIxMap;
    /**
     * Chunk readers keyed by chunk id; registering a second reader for the same id replaces the
     * first.
     */
    private final Map<Integer, IChunkReader> d_chunkReaders;
    
    // Caches
    private Map<Integer, int[]> d_getCellIdsCache;
    /**
     * Row-ordered cell ids, built on the first call to getMappedCellIDs() and reused afterwards.
     */
    private int[] d_getMappedCellIdsCache;

    public StreamingBD3D(File file) throws IOException {        
        d_buffer = ObvaLioDoc.mapBuffer(file.getAbsolutePath(), 1);
        if (d_buffer == null)
            throw new IOException(String.format("Could not map binary data file: %s", file.getAbsolutePath()));
        
        // All multi-byte values in the file are read as big-endian.
        d_buffer = d_buffer.order(ByteOrder.BIG_ENDIAN);
        
        // The version int is read relative to the buffer position, so the chunk stream in read()
        // starts right after it.
        d_version = d_buffer.getInt();
        if (!isVersionSupported(d_version))
            throw new IOException(String.format("Version %d is not supported.", d_version));

        // The built-in readers handle ids 2 (cell ids), 1 (variable names) and 0 (metadata).
        // Callers may add or replace readers before calling read().
        d_chunkReaders = new HashMap<>();
        registerChunkReader(new CellIDReader());
        registerChunkReader(new VariableNameReader());
        registerChunkReader(new MetaReader());
        
        // Starts empty; getCellIDs() fills it lazily for each type.
        d_getCellIdsCache = new HashMap<>();
    }
    
    @Override
    public synchronized void dispose() {
        if (d_buffer != null) {
            // After unmapping, the buffer is null, so no value or read call may follow dispose().
            ObvaLioDoc.unmapBuffer(d_buffer);
            d_buffer = null;
        }
    }
    
    public void registerChunkReader(IChunkReader reader) {
        d_chunkReaders.put(reader.getChunkID(), reader);
    }

    public void registerChunkReaders(Collection<? extends IChunkReader> readers) {
        for (IChunkReader reader : readers) {
            registerChunkReader(reader);
        }
    }

    public int getVersion() {
        return d_version;
    }
    
    public static boolean isVersionSupported(int version) {
        return version <= 2;
    }
    
    public void read(ProgressMonitor pm) throws IOException {
        // Each chunk is an int id, a long byte size and the payload. Marker 3 has no size field,
        // so the buffer is left right after the marker when the loop breaks.
        while (d_buffer.hasRemaining()) {
            int id = d_buffer.getInt();
            // Chunk id 3 marks the start of the time step data
            if (id == 3) break;
            
            long size = d_buffer.getLong();
            
            IChunkReader reader = d_chunkReaders.get(id);
            if (reader == null) {
                // An unknown chunk is skipped by moving the position past its payload.
                int pos = d_buffer.position();
                pos += (int) size;
                
                d_buffer.position(pos);
                continue;
            }
            
            reader.readChunk(size, d_buffer);
        }
        
        // Chunks 1 and 2 must appear before the marker, because readTimeSteps() needs both the
        // variable names and the cell-id map.
        readTimeSteps(pm);
    }
    
    /**
     * Type 1 means an 8-byte double and any other type means a 4-byte float, which matches
     * getVal().
     */
    private int sizeof(byte type) {
        if (type == 1)
            return 8;
        else
            return 4;
    }
    
    private void readTimeSteps(ProgressMonitor pm) {
        // Example: with 3 variables of 4-byte floats, each row is 12 bytes. With 5 rows and 8-byte
        // times, each time step takes 5*12+8 = 68 bytes.
        d_rowDataChunkSize = d_variables.length * d_sizeofData;
        d_timeDataChunkSize = (d_rowDataChunkSize * getNumUniqueIds()) + d_sizeofTimestep;
        // The first data value follows the first time value.
        d_dataOffset = d_buffer.position() + d_sizeofTimestep;
        
        if (pm != null) {
            pm.setNote("Reading time steps...");
            pm.setMaximum(d_buffer.limit());
            pm.setProgress(d_buffer.position());
        }
        
        List<Double> t = new ArrayList<>();
        
        // Reads each time value with an absolute index, stepping one whole time step at a time.
        // The loop stops once fewer bytes than one time value remain, and the buffer position is
        // left unchanged.
        for (int i = d_buffer.position(); i <= d_buffer.limit() - d_sizeofTimestep; ) {
            t.add(getVal(i, d_sizeofTimestep));
            
            if (pm != null)
                pm.setProgress(i);
            
            i += d_timeDataChunkSize;
        }
        
        d_timeSteps = theUtil.toDoubleArray(t);
    }
    
    private double getVal(int index, int sizeof) {
        if (sizeof == 8)
            return d_buffer.getDouble(index);
        else
            return d_buffer.getFloat(index);
    }
    
    @Override
    public int getNumTimesteps(int type) {
        return d_timeSteps.length;
    }
    
    @Override
    public double[] getTimes(int type) {
        return d_timeSteps;
    }
    
    @Override
    public int getNumCells(int type) {
        // Counts distinct cell ids, not rows; an id listed more than once still counts once.
        return d_newCellIdIxMap.size();
    }
    
    @Override
    public int[] getCellIDs(int type) {
        // The cache is keyed by type, but the array is built from the same key set for every type.
        if (!d_getCellIdsCache.containsKey(type))
            d_getCellIdsCache.put(type, theUtil.toIntArray(d_newCellIdIxMap.keySet()));
        
        return d_getCellIdsCache.get(type);
    }
    
    @Override
    public int[] getMappedCellIDs(int type) {
        return getMappedCellIDs();
    }
    
    private int[] getMappedCellIDs() {
        if (d_getMappedCellIdsCache == null) {
            Map<Integer, Integer> idList = new HashMap<>();
            
            // Inverts the map to row index -> cell id, then sorts by row index, so entry i is the
            // cell id of row i. Duplicate ids appear once per row.
            for (Map.Entry<Integer, List<Integer>> elem : d_newCellIdIxMap.entrySet()) {
                for (Integer ix : elem.getValue()) {

                    idList.put(ix.intValue(), elem.getKey());
                }
            }
            
            d_getMappedCellIdsCache = idList.entrySet().stream()
                    .sorted((e1, e2) -> Integer.compare(e1.getKey(), e2.getKey()))
                    .mapToInt(e -> e.getValue())
                    .toArray();
        }
        
        return d_getMappedCellIdsCache;
    }
    
    @Override
    public int getNumVariables() {
        return d_variables.length;
    }
    
    @Override
    public String varIndexToName(int i) {
        return d_variables[i];
    }
    
    @Override
    public int varNameToIndex(String name) {
        Integer i = d_variableIxMap.get(name);
        return (i == null ? -1 : i.intValue());
    }
    
    @Override
    public double getCellValue(int cellID, int timestep, int variable) {
        List<Integer> l = d_newCellIdIxMap.getOrDefault(cellID, Collections.emptyList());
        // Only the first row listed for the cell id is used. Unknown ids and time steps past the
        // end give NaN.
        if (!l.isEmpty() && timestep < d_timeSteps.length) {
            int index = calcOffset(l.get(0), timestep, variable);
            // A value is read only if all of its bytes lie inside the buffer.
            int maxDataLimit = d_buffer.limit() - d_sizeofData;
            
            if (index > maxDataLimit)
                return Double.NaN;
            
            return getVal(index, d_sizeofData);
        }
        
        return Double.NaN;
    }
    
    public int calcOffset(int cellIx, int timestep, int variable) {
        // Example, using the 68-byte time step and 12-byte row above with 4-byte values (shift 2):
        // timestep 1, row 2 and variable 1 give d_dataOffset + 68 + 24 + 4, which is d_dataOffset
        // + 96.
        return d_dataOffset + (timestep * d_timeDataChunkSize) + (cellIx * d_rowDataChunkSize) + (variable << d_dataShift);
    }
    
    /**
     * Gets the cell value for a specific cell id's row index.
     * 
     * @param cid Row indices keyed by cell id and then by a string key.
     * @param cellID The cell id.
     * @param rowIx The key of the row index associated to <var>cellID</var>.
     * @param timestep The time step index.
     * @param variable The variable index.
     * @return The cell value, or NaN if no row index is found.
     */
    public double getSpecialCellValue(Map<Integer, Map<String, Integer>> cid, int cellID, String rowIx, int timestep, int variable) {
        // Resolves the row through the caller's map instead of the cell-id map. This lets a caller
        // pick one of several rows for the same cell id.
        Map<String, Integer> rowMap = cid.get(cellID);
        if (rowMap == null) return Double.NaN;
        
        Integer i = rowMap.get(rowIx);
        if (i == null) return Double.NaN;
        
        int index = calcOffset(i, timestep, variable);
        if (index > d_buffer.limit() - d_sizeofData)
            return Double.NaN;
        return getVal(index, d_sizeofData);
    }
    
    /**
     * Counts every row, with duplicates, so it gives the number of rows stored per time step.
     */
    private int getNumUniqueIds() {
        int c = 0;
        for (List<Integer> l : d_newCellIdIxMap.values()) {
            c += l.size();
        }
        
        return c;
    }
    
    /**
     * Implementation of {@link IChunkReader} for reading meta chunks.
     */
    private class MetaReader implements IChunkReader {

        @Override
        public int getChunkID() {
            return 0;
        }

        @Override
        public void readChunk(long chunkSize, ByteBuffer buffer) {
            // Ignores chunkSize. It reads key/value pairs until a key of 0 and reads d_buffer
            // directly; read() passes that same buffer.
            while (d_buffer.hasRemaining()) {
                // Get meta key
                short key = d_buffer.getShort();
                if (key == 0) break;
                
                // Get meta value
                Object val = readMetaVal(d_buffer.get());
                
                // Handle metadata
                switch (key) {
                // Keys 1 and 2 need a byte-typed value (type 1), because the value is cast to
                // Byte.
                case 1:
                    d_sizeofData = sizeof((Byte) val);
                    // Turns the value size into the shift used by calcOffset(): 8 bytes gives 3
                    // and 4 bytes gives 2.
                    d_dataShift = (int) Math.round(Math.log(d_sizeofData) / Math.log(2));
                    break;
                case 2:
                    d_sizeofTimestep = sizeof((Byte) val);
                    break;
                }
            }
        }
        
        /**
         * Type 0 is a NUL-terminated string and types 1, 3, 5, 7 and 9 are single values. Types 2,
         * 4, 6, 8 and 10 are arrays prefixed by an int length. An unknown type reads nothing and
         * returns null.
         */
        private Object readMetaVal(byte type) {
            int l;
            switch (type) {
            case 0:
                StringBuilder str = new StringBuilder();
                byte c;
                while (d_buffer.hasRemaining()) {
                    c = d_buffer.get();
                    if (c == 0) break;
                    
                    // Each byte becomes one char, so only single-byte characters come through
                    // unchanged.
                    str.append((char) c);
                }
                
                return str.toString();

            case 1:
                return d_buffer.get();

            case 2:
                l = d_buffer.getInt();
                byte[] bytes = new byte[l];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = d_buffer.get();
                }
                return bytes;

            case 3:
                return d_buffer.getShort();

            case 4:
                l = d_buffer.getInt();
                short[] shorts = new short[l];
                for (int i = 0; i < shorts.length; i++) {
                    shorts[i] = d_buffer.getShort();
                }
                return shorts;

            case 5:
                return d_buffer.getInt();

            case 6:
                l = d_buffer.getInt();
                int[] ints = new int[l];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = d_buffer.getInt();
                }
                return ints;

            case 7:
                return d_buffer.getFloat();

            case 8:
                l = d_buffer.getInt();
                float[] floats = new float[l];
                for (int i = 0; i < floats.length; i++) {
                    floats[i] = d_buffer.getFloat();
                }
                return floats;

            case 9:
                return d_buffer.getDouble();

            case 10:
                l = d_buffer.getInt();
                double[] doubles = new double[l];
                for (int i = 0; i < doubles.length; i++) {
                    doubles[i] = d_buffer.getDouble();
                }
                return doubles;
            default:
                return null;
            }
        }
        
    }
    
    /**
     * Implementation of {@link IChunkReader} for reading cell id chunks.
     */
    private class CellIDReader implements IChunkReader {

        @Override
        public int getChunkID() {
            return 2;
        }

        @Override
        public void readChunk(long chunkSize, ByteBuffer buffer) {
            // Read in ids
            int nextItr = (int) chunkSize / 4;
            Set<Integer> uniqueIds = new HashSet<>();
            d_newCellIdIxMap = new HashMap<>();
            
            for (int i = 0; i < nextItr; i++) {
                int id = d_buffer.getInt();
                uniqueIds.add(id);
                
                // Position i in the chunk is the row index. A repeated id collects several rows,
                // in file order.
                List<Integer> l = d_newCellIdIxMap.getOrDefault(id, new ArrayList<>());
                l.add(i);
                d_newCellIdIxMap.put(id, l);
            }
        }
        
    }
    
    /**
     * Implementation of {@link IChunkReader} for reading data column headers (variable data).
     */
    private class VariableNameReader implements IChunkReader {

        @Override
        public int getChunkID() {
            return 1;
        }

        @Override
        public void readChunk(long chunkSize, ByteBuffer buffer) {
            // Get number of variables
            int numVars = d_buffer.getInt();
            d_variables = new String[numVars];
            d_variableIxMap = new HashMap<>(numVars);
            
            byte c;
            for (int i = 0; i < numVars; i++) {
                StringBuilder sb = new StringBuilder();
                
                // Get variable name
                while (d_buffer.hasRemaining()) {
                    c = d_buffer.get();
                    if (c == 0) break;
                    
                    // Each byte is appended as one char, so multi-byte encodings are not decoded.
                    sb.append((char) c);
                }
                
                String s = sb.toString();
                d_variables[i] = s;
                
                // Map variable names. If variable names are repeated, only
                // the first occurrence is added to the map.
                if (!d_variableIxMap.containsKey(s))
                    d_variableIxMap.put(s, Integer.valueOf(i));
            }
        }
        
    }

}
