/*
 * Parses a whitespace-delimited text file of frames, each giving a time, a column-name line and
 * one row per cell (a cell name followed by nplot numeric values). readData drives a Scanner
 * through the file, counting consumed lines in _line to update a progress monitor whose maximum
 * comes from countChar's newline count. Each frame's rows go into a CellData map keyed by time,
 * and the column names are kept in a single ColData sized from the first frame. The result is
 * wrapped in Data3DAdapter, which gives each distinct cell name an integer ID, and readData then
 * records those IDs and names in the map returned by getNameMap.
 */
package obvalio.results;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import obvalio.gui.ObvaLio;
import obvalio.legacy.grid.GridRect;

import thunderheadeng.util.theUtil;

/**
 * A class to read *.tetrad files. The .tetrad file contains temporal tecplot
 * files for each cell.
 */
public class CellResultsTetrad implements ResultsReader {

    /**
     * Token separator for split: one or more whitespace characters, so leading and trailing blanks
     * must be trimmed first to avoid an empty first token.
     */
    private static final String WS = "\\s+";
    private String _filename;
    private CellData _cdata;
    private ColData _coldata;
    private Map<Integer, String> _nameMap;
    /**
     * Running count of every line consumed, used both for progress updates and as the message of
     * failing assertions.
     */
    private int _line;

    /**
     * Create the reader on the specified tetrad file.
     */
    public CellResultsTetrad(final String filename) {
        _filename = filename;
        _cdata = new CellData();
        _coldata = null;
        _nameMap = new Hashtable<>();
        _line = 0;
    }

    /**
     * Skips blank or whitespace-only lines and returns the first non-blank one, trimmed; if the
     * input runs out first, Scanner.nextLine throws NoSuchElementException.
     */
    private String nextNonEmptyLine(Scanner sc) {

        String txt = null;
        do {
            txt = sc.nextLine().trim();
            _line++;
        } while (txt.isEmpty());

        return txt;
    }

    /**
     * Counts the bytes equal to c, read in 8 KB chunks; an IOException is printed and the count
     * reached so far is returned.
     */
    public static long countChar(File file, final char c) {

        FileInputStream fs = null;
        long count = 0;
        byte[] buffer = new byte[8192]; // 8 KBytes
        try {

            fs = new FileInputStream(file);
            // read returns -1 at end of file, which ends the loop.
            for (int n = fs.read(buffer); n > 0; n = fs.read(buffer)) {
                for (int i = 0; i < n; i++) {
                    if (buffer[i] == c) {
                        count++;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    public Data3D readData() throws IOException {

        File f = new File(_filename);

        // progress monitor that shows progress and has cancel button
        ObvaLio app = ObvaLio.getApp();
        JFrame parent = app != null ? app.getActiveFrame() : null;
        // Newline count gives the total line count used as the progress maximum; the long is
        // narrowed to int.
        final int length = (int) countChar(f, '\n');
        ProgressMonitor pm = new ProgressMonitor(parent, "Loading Data", null, 0,
                length);
        pm.setProgress(_line);

        // create the scanner
        Scanner sc = new Scanner(f);

        // skip the first line
        skipFirstLine(sc);
        // The first line and the blank line after it are consumed before any frame is read.
        skipBlank(sc);

        // read the frames
        boolean first = true;
        int lastLineNum = _line;
        int flush = 5000;
        while (sc.hasNextLine()) {
            // Progress is refreshed only after more than 5000 further lines, e.g. at _line 5002,
            // then 10003, and so on.
            if (lastLineNum < (_line - flush)) {
                lastLineNum = _line;
                pm.setProgress(_line);
                pm.setNote("Reading line " + _line + " of " + length);
            }
            // The first header line is skipped only once, because for every later frame
            // addCellData has already consumed it when it stopped at the line starting with NPLOT.
            if (first) {
                skipFrameHdr1(sc);
                first = false;
            }
            FrameHdr hdr = readFrameHdr2(sc);
            // Column names are sized from the first frame's nplot and the same ColData is reused
            // for later frames.
            if (_coldata == null) {
                _coldata = new ColData(hdr.nplot);
            }
            skipBlank(sc);
            readColData(sc, hdr.nplot, _coldata);
            // Returns after consuming the next frame's NPLOT line or at end of input.
            addCellData(sc, hdr.nplot, hdr.time, _cdata);
        }
        pm.setProgress(length);

        // create adaptor
        Data3DAdapter adapt = new Data3DAdapter(_cdata, _coldata);
        // getCellIDs returns the same ID array for every argument, and containsKey keeps the first
        // name stored for an ID.
        for (int i = 0; i < adapt.getNumVariables(); ++i) {
            int[] ids = adapt.getCellIDs(i);
            for (int id : ids) {
                Integer key = id;
                if (!_nameMap.containsKey(key)) {
                    // get the value and put it in the map.
                    _nameMap.put(key, adapt.getCellName(key));
                }
            }
        }
        return adapt;
    }

    private void skipFirstLine(Scanner sc) {
        sc.nextLine(); // skip first line
        _line++;
    }

    /**
     * Consumes exactly one line, which is expected to be blank; the check only runs with
     * assertions enabled.
     */
    private void skipBlank(Scanner sc) {

        String blank = sc.nextLine().trim();
        _line++;
        assert blank.isEmpty();
    }

    /**
     * Consumes the first header line, expected to contain both NPLOT and TIME.
     */
    private void skipFrameHdr1(Scanner sc) {
        String txtLine = nextNonEmptyLine(sc);
        assert (txtLine.indexOf("NPLOT") != -1) : _line;
        assert (txtLine.indexOf("TIME") != -1) : _line;
    }

    /**
     * Reads the numeric header line: the first token is the value count and the second the time,
     * e.g. "12 3.5E+02" gives nplot 12 and time 350.0.
     */
    private FrameHdr readFrameHdr2(Scanner sc) {

        String[] txtLine = nextNonEmptyLine(sc).split(WS);
        assert txtLine.length >= 2;
        int nplot = Integer.parseInt(txtLine[0]);
        double time = Double.parseDouble(txtLine[1]);
        return new FrameHdr(nplot, time);
    }

    /**
     * The column line holds nplot + 1 tokens, the first being the heading of the cell-name column,
     * so all tokens fill ColData slots 0 through nplot.
     */
    private void readColData(Scanner sc, final int nplot, ColData colData) {

        String[] txtLine = nextNonEmptyLine(sc).split(WS);
        assert (txtLine.length == (nplot + 1));
        for (int i = 0; i < txtLine.length; ++i) {
            colData.setColName(i, txtLine[i]);
        }
    }

    /**
     * Reads cell rows for one frame into a new map registered under its time; a frame with an
     * equal time replaces the earlier one, and a repeated cell name within a frame replaces the
     * earlier row.
     */
    private void addCellData(
            final Scanner sc,
            final int nplot,
            final double time,
            CellData cellData) {
        Map<String, double[]> sdata = new Hashtable<>();
        cellData.put(time, sdata);

        while (sc.hasNextLine()) {
            String ans = nextNonEmptyLine(sc);
            if (ans.startsWith("NPLOT")) {
                return;
            }
            String[] txtLine = ans.split(WS);
            String[] lineWrap2Txt = null;
            // A row with too few tokens continues on the next line, e.g. with nplot 5, four tokens
            // plus two on the following line give the six expected.
            if (txtLine.length != (nplot + 1)) {
                ans = sc.nextLine().trim();
                _line++;
                lineWrap2Txt = ans.split(WS);
            }
            if (null != lineWrap2Txt) {
                assert ((txtLine.length + lineWrap2Txt.length) == (nplot + 1));
                String[] oldtxt = txtLine;
                txtLine = new String[nplot + 1];
                System.arraycopy(oldtxt, 0, txtLine, 0, oldtxt.length);
                System.arraycopy(lineWrap2Txt, 0, txtLine, oldtxt.length,
                        lineWrap2Txt.length);
            }
            double[] dvals = new double[nplot];
            for (int i = 0; i < dvals.length; ++i) {
                String a = txtLine[i + 1];
                // Repairs numbers written without an exponent marker: "1.5-3" has its last '-' at
                // index 3, preceded by '5', so it becomes "1.5E-3"; "-2.0" (minus at index 0) and
                // "1.0E-03" are left unchanged.
                int pos = a.lastIndexOf('-');
                if (pos > 0) {
                    char b = a.charAt(pos - 1);
                    if ((b != 'E') && (b != 'e')) {
                        // insert the missing exponent marker before a negative exponent
                        a = a.substring(0, pos) + "E" + a.substring(pos);
                    }
                }

                dvals[i] = Double.parseDouble(a);
            }
            sdata.put(txtLine[0], dvals);
        }

    }

    /**
     * Drops the parsed frames and column names so a later readData starts from empty data; the
     * name map is kept.
     */
    public void releaseData() {
        _cdata = new CellData();
        _coldata = null;
    }

    public Map<Integer, String> getNameMap() {
        return _nameMap;
    }

    private static class FrameHdr {

        public final int nplot;
        public final double time;

        public FrameHdr(int nplot, final double time) {
            super();
            this.nplot = nplot;
            this.time = time;
        }
    }

    /**
     * names[0] is the heading of the cell-name column and names[1..nplot] are the variable names.
     */
    private static class ColData {

        public final String[] names;

        public ColData(final int size) {
            names = new String[size + 1];
        }

        public void setColName(final int ix, final String val) {
            names[ix] = val;
        }

        public int getNumVars() {
            return names.length - 1;
        }

        /**
         * Takes a zero-based variable index and skips slot 0, so index 0 returns names[1].
         */
        public String ix2name(final int ix) {
            assert ix >= 0;
            assert ix < (names.length - 1);
            return names[ix + 1];
        }

        /**
         * Returns the position in names including slot 0, so the first variable maps to 1, or -1
         * when no name matches.
         */
        public int name2ix(final String name) {
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(name)) {
                    return i;
                }
            }

            return -1;
        }

    }

    public static class TimestepCellData {

        public final double timestep;

        /**
         * Map from cell name to data.
         */
        public final Map<String, double[]> data;

        public TimestepCellData(double timestep, Map<String, double[]> data) {
            this.timestep = timestep;
            this.data = data;
        }
    }

    /**
     * Frames keyed by time; as a TreeMap its keys and values iterate in ascending time order.
     */
    public static class CellData extends TreeMap<Double, Map<String, double[]>> {
    }

    public static class Data3DAdapter extends AbstractData3D {

        private int[] _ids;
        private String[] _names;
        private double[] _timesteps;
        private Map<String, double[]>[] _cdata;
        private ColData _coldata;

        /**
         * Both arrays are taken from the same sorted map, so _cdata[i] holds the rows for time
         * _timesteps[i].
         */
        public Data3DAdapter(CellData cellData, ColData colData) {

            _timesteps = theUtil.toDoubleArray(cellData.keySet());

            @SuppressWarnings("unchecked")
            Map<String, double[]>[] build = cellData.values().toArray(new Map[cellData.size()]);
            _cdata = build;

            _coldata = colData;
            // Cell IDs are indexes into the sorted union of names across all frames, so a name
            // absent from some frames still has one ID.
            Set<String> nameSet = new TreeSet<>();
            for (Map<String, double[]> m : _cdata) {
                nameSet.addAll(m.keySet());
            }
            _names = nameSet.toArray(new String[nameSet.size()]);
            _ids = new int[_names.length];
            for (int i = 0; i < _names.length; ++i) {
                _ids[i] = i;
            }
        }

        public void dispose() {
        }

        public void setGrid(GridRect grid) {
        }

        public GridRect getGrid() {
            return null;
        }

        public double[] getCellHistory(final int cellID, final int variableNum) {
            double[] values = new double[_cdata.length];
            for (int i = 0; i < values.length; ++i) {
                values[i] = getCellValue(cellID, i, variableNum);
            }

            return values;
        }

        public int[] getCellIDs(final int timestepIndex) {
            return _ids;
        }

        public String getCellName(int cellID) {
            return _names[cellID];
        }

        /**
         * varNum is one-based here, matching varNameToIndex, and is shifted down by one to index
         * the stored values.
         */
        public double getCellValue(int cellID, final int timestepIndex, final int varNum) {
            return getCellValues(cellID, timestepIndex)[varNum - 1];
        }

        /**
         * Looks the cell up by name in the chosen frame's map.
         */
        public double[] getCellValues(int cellID, final int timestepIndex) {
            double[] a = null;
            Map<String, double[]> smap = _cdata[timestepIndex];
            if (null != smap) {
                String name = getCellName(cellID);
                a = smap.get(name);
            }

            if (null != a) {
                return a;
            }

            // A cell missing from this frame yields a fresh array of zeros, one per variable.
            a = new double[getNumVariables()];
            java.util.Arrays.fill(a, 0);
            return a;
        }

        public int getNumCells(final int timestepIndex) {
            return _ids.length;
        }

        public int getNumTimesteps(final int timestepIndex) {

            return _cdata.length;
        }

        public int getNumVariables() {
            return _coldata.getNumVars();
        }

        /**
         * Every cell shares the same ascending list of frame times.
         */
        public double[] getTimes(final int cellID) {

            return _timesteps;
        }

        public String varIndexToName(final int n) {

            return _coldata.ix2name(n);
        }

        public int varNameToIndex(final String name) {

            return _coldata.name2ix(name);
        }
    }
}
