/*
 * Imports connection result CSV files in which each row holds a time, two element names, a
 * connection ID column and data columns. convert runs a converter that takes its cell ID from the
 * connection column or, when a pair-to-ID map is given, from the ID looked up for the row's two
 * elements. ConnColParser records each row's element pair and writes the pairs as an extra chunk.
 * On load, ConnChunkReader refills the connection list from that chunk, and getConnectionNameMap
 * pairs those entries with the mapped IDs of variable 0 to build readable names.
 */
package obvalio.results;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitor;

import obvalio.mesh.ElemEncoder;
import obvalio.mesh.LegacyEncoder;
import obvalio.results.bindata3d.BD3DCvtResultsReader;
import obvalio.results.bindata3d.CSVtoBD3DConverter;
import obvalio.results.bindata3d.IChunkReader;
import obvalio.results.bindata3d.IChunkWriter;

import thunderheadeng.util.UnorderedPair;

public class CSVConnReader extends BD3DCvtResultsReader {
	private static final int CHUNKID_CONNS = 860432447;

	/**
	 * Element ID pairs in CSV row order, one int[2] per row. The list is replaced when the
	 * connection chunk is read.
	 */
	private List<int[]> d_conns;

	private volatile int d_current = 0;
	private volatile int d_total = 1;

	private int d_ixT;
	private int d_ixELEM1;
	private int d_ixELEM2;
	private int d_ixCONN;
	private int d_ixFirst;
	private final Map<UnorderedPair<Integer, Integer>, Integer> d_connIdMap;
    private final ElemEncoder d_encoder;

    public CSVConnReader(String rootName, ElemEncoder encoder) {
        // Default layout: time in column 0, elements in columns 1 and 2, connection ID in column
        // 3, data from column 4.
        this(rootName, 0, 1, 2, 3, 4, encoder);
    }

    public CSVConnReader(String rootName, int ixT, int ixELEM1, int ixELEM2, int ixCONN, int ixFirst,
                         ElemEncoder encoder) {
        this(rootName, ixT, ixELEM1, ixELEM2, ixCONN, ixFirst, null, encoder);
    }

    public CSVConnReader(String rootName, int ixT, int ixELEM1, int ixELEM2, int ixFirst,
                         Map<UnorderedPair<Integer, Integer>, Integer> connIdMap, ElemEncoder encoder) {
        // The connection ID column is taken to sit just before ixFirst. With a non-null map that ID
        // column is ignored and IDs come from the element pair.
        this(rootName, ixT, ixELEM1, ixELEM2, ixFirst-1, ixFirst, connIdMap, encoder);
    }

    protected CSVConnReader(final String rootName, final int ixT, final int ixELEM1, final int ixELEM2, final int ixCONN,
						 final int ixFirst, final Map<UnorderedPair<Integer, Integer>, Integer> connIdMap,
                         final ElemEncoder encoder) {
        super(rootName);

        d_ixT = ixT;
        d_ixELEM1 = ixELEM1;
        d_ixELEM2 = ixELEM2;
        d_ixCONN = ixCONN;
        d_ixFirst = ixFirst;
        d_connIdMap = connIdMap;
        d_encoder = encoder;

        d_conns = new ArrayList<int[]>();

        registerChunkReader(new ConnChunkReader());
	}

	public List<int[]> getConnections() {
		return d_conns;
	}

	@Override
	public void releaseData() {
		super.releaseData();
		d_conns.clear();
	}

	public Map<Integer, String> getConnectionNameMap(Data3D data, Map<Integer, String> blockNames, ElemEncoder nameEncoder) {
		Map<Integer, String> conns = new HashMap<Integer, String>();

		int[] cellids = data.getMappedCellIDs(0);

	    // Entry i of the connection list is paired with the i-th mapped ID. When the counts
	    // differ, the map is returned empty.
	    if (d_conns.size() == cellids.length) {
	        // numbers match at least, so proceed with processing connections
	        for (int i = 0; i < cellids.length; i++) {
	            int[] conn = d_conns.get(i);
	            int id = cellids[i];
	            conns.put(id, getConnName(nameEncoder, blockNames, conn[0], conn[1]));
	        }
	    }

	    return conns;
	}

	/**
	 * Each side is its block name, or "Cell" when the name is missing or blank, followed by the
	 * encoded element ID. For example, with 5 mapped to "Rock" and 7 unmapped, the result is
	 * "Rock" plus the code for 5, then " -> ", then "Cell" plus the code for 7.
	 */
	private String getConnName(ElemEncoder encoder, Map<Integer, String> blockNames, int id1, int id2) {
	    String s1 = "";
	    String s2 = "";
	    if (blockNames.containsKey(id1))
	        s1 = blockNames.get(id1);
	    if (blockNames.containsKey(id2))
	        s2 = blockNames.get(id2);

	    if (s1.trim().length()==0)
	        s1 = "Cell";
	    if (s2.trim().length()==0)
	        s2 = "Cell";

	    s1 += encoder.encodeWithZeros(id1);
	    s2 += encoder.encodeWithZeros(id2);

        return s1 + " -> " + s2;
	}

	@Override
	public int getCurrent() {
		return d_current;
	}

	@Override
	public int getTotal() {
		return d_total;
	}

	@Override
	protected void convert(File inFile, File outFile, ProgressMonitor m) throws IOException, CanceledException {
		// One parser takes both element columns and writes the connection chunk, so each row adds
		// one pair.
		CSVtoBD3DConverter converter = new Converter();
        ConnColParser parser = new ConnColParser(d_ixELEM1, d_encoder);
        converter.registerColumnParser(d_ixELEM1, parser);
        converter.registerColumnParser(d_ixELEM2, parser);
        converter.registerChunkWriter(parser);
		converter.convert(inFile, outFile, m);
	}

	protected class Converter extends CSVtoBD3DConverter {
		public Converter() {
			// The connection column is parsed as the cell ID with a LegacyEncoder, independent of
			// the element encoder.
			super(d_ixT, d_ixCONN, d_ixFirst, new LegacyEncoder());
		}

		@Override
		protected int parseCellID(String[] colValues) {
			// Rows whose element pair is not in the map get ID -1. UnorderedPair lets the map
			// match the elements in either order.
			if (d_connIdMap != null) {
				int elem1 = ParseUtil.parseELEM(d_encoder, colValues[d_ixELEM1]);
				int elem2 = ParseUtil.parseELEM(d_encoder, colValues[d_ixELEM2]);
				UnorderedPair<Integer, Integer> pair = new UnorderedPair<Integer, Integer>(elem1, elem2);
				Integer id = d_connIdMap.get(pair);
				return id == null ? -1 : id;
			} else {
				return super.parseCellID(colValues);
			}
		}
	}

	private class ConnChunkReader implements IChunkReader {

		@Override
		public int getChunkID() {
			return CHUNKID_CONNS;
		}

		@Override
		public void readChunk(long chunkLength, ByteBuffer bb) {
			// chunkLength is in bytes, so dividing by 4 gives the int count, two per connection.
			int nfirst = (int)chunkLength / (Integer.SIZE/Byte.SIZE);
			d_conns = new ArrayList<int[]>(nfirst / 2);
			for (int i = 0; i < nfirst; i += 2) {
				int i1 = bb.getInt();
				int i2 = bb.getInt();
				d_conns.add(new int[]{i1, i2});
			}
		}

	}

    private static class ConnColParser implements CSVtoBD3DConverter.ColumnParser, IChunkWriter {

        private final ElemEncoder d_encoder;
        private final int d_ixELEM1;

        /**
         * Set to null once the chunk is written, after which further column values are ignored.
         */
        private List<int[]> d_conns;
        private int[] d_currConn;

        public ConnColParser(int ixElem1, ElemEncoder encoder) {
            d_encoder = encoder;
            d_ixELEM1 = ixElem1;

            d_conns = new ArrayList<int[]>();
            d_currConn = new int[2];
        }

        @Override
        public void parseColValue(int var, String value) {
            if (d_conns == null) // parsed chunk
                return;
            // A pair is completed only when the second element arrives, so in each row the first
            // element column must be parsed before the second. Any column other than ixELEM1 is
            // taken as the second element.
            if (var == d_ixELEM1) {
                d_currConn[0] = ParseUtil.parseELEM(d_encoder, value);
            } else { // has to be ELEM2
                d_currConn[1] = ParseUtil.parseELEM(d_encoder, value);
                d_conns.add(d_currConn);
                d_currConn = new int[2];
            }
        }

        @Override
        public int getChunkID() {
            return CHUNKID_CONNS;
        }

        @Override
        public long getChunkSize() {
            // Each pair takes two 4-byte ints, so 50 pairs give 400 bytes.
            return d_conns.size() * (Integer.SIZE/Byte.SIZE) * 2;
        }

        @Override
        public void writeChunk(OutputStream output) throws IOException {
            DataOutputStream dostream = new DataOutputStream(output);
            for (int[] conn: d_conns) {
                dostream.writeInt(conn[0]);
                dostream.writeInt(conn[1]);
            }
            d_conns = null;
            d_currConn = null;
        }

    }
}
