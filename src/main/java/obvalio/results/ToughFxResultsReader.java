/*
 * Turns TOUGH+FX output into a Results object whose values are stored by FX row index. readData
 * first builds the FX-index/mesh-id maps, either from the Plot_coord file by locating each listed
 * point in the mesh or, if that fails, from the cell order of the document. It then reads every
 * frame into memory and finally copies each frame into a DefaultResultSet. The inner ResultsFx
 * reads the same two map fields to translate between indices and ids, so those maps must be built
 * before results are queried. getTotal and getCurrent express progress on a fixed 0..100 scale
 * made of four stages.
 */
package obvalio.results;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.AABoxTest;
import thunderheadeng.io.SearchableFile;

/**
 * Reads TOUGH+FX output, where each frame is a "TIME = t : ..." line followed by one line of
 * values per cell. FX row order differs from ObvaLio cell ids, so two maps translate between
 * them. readData caches its result until releaseData.
 */
public class ToughFxResultsReader extends ToughResultsReader
{

    /**
     * Opened in the constructor; readData rewinds it before each uncached read.
     */
    private SearchableFile d_file;
    /**
     * Expected in the same directory as the source file.
     */
    private File d_coordsFile;
    private ToughDoc d_doc;
    private Results d_cachedData = null;
    /**
     * This map and d_fxIndexToPsId are inverses of each other; each init method replaces both at
     * once.
     */
    private Map<Integer, Integer> d_psIdToFxIndex;
    private Map<Integer, Integer> d_fxIndexToPsId;
    /**
     * The fraction completed within the current stage, combined with i_progress in getCurrent.
     */
    private double i_fineGrain;

    private int i_progress = 0;

    public ToughFxResultsReader(String source, ToughDoc doc) throws FileNotFoundException
    {
        super();

        File sourceFile = new File(source);
        d_coordsFile = new File(sourceFile.getParentFile(), "Plot_coord");
        d_file = new SearchableFile(sourceFile, "r");
        d_doc = doc;
        d_psIdToFxIndex = new HashMap<Integer, Integer>();
        d_fxIndexToPsId = new HashMap<Integer, Integer>();
    }

    @Override
    public int getNumMincLevels()
    {
        // This reader reports no MINC levels.
        return 0;
    }

    private void initializeCellIdMapsFromCoordsFile() throws Exception
    {
        // With the parser shown, every frame carries the searched title, so the last frame in the
        // file is the one used.
        List<ToughFxParser.FxOutputFrame> frames = ToughFxParser.parse(new BufferedReader(new FileReader(d_coordsFile)));

        ToughFxParser.FxOutputFrame foundFrame = null;
        for (ToughFxParser.FxOutputFrame frame : frames)
            if (frame.title.equals("Gridblock center coordinates"))
                foundFrame = frame;

        if (foundFrame == null)
            throw new Exception("Unable to find cell coordinates list.");

        Map<Integer, Integer> indexToId = new HashMap<Integer, Integer>();
        Map<Integer, Integer> idToIndex = new HashMap<>();
        for (int index = 0; index < foundFrame.data.size(); ++index)
        {
            Map<String, String> data = foundFrame.data.get(index);
            String fxCellName = data.get("Elem #");
            // Any parse or lookup failure here propagates as an Exception, and readData then falls
            // back to the best-guess mapping.
            Point3d location = new Point3d(Double.parseDouble(data.get("X[m]")),
                    Double.parseDouble(data.get("Y[m]")),
                    Double.parseDouble(data.get("Z [m] at cell center")));

            // use fine tolerance when searching for search-box
            List<ICell> cells = d_doc.getMesh().findCells(new AABoxTest(new AABox(location, location), 1e-9));

            // Among the candidates from the near-zero-tolerance box search, the last cell that
            // contains the point wins; if none contains it, an exception triggers the fallback.
            ICell foundCell = null;
            for (ICell cell : cells)
                if (cell.contains(location))
                    foundCell = cell;

            if (foundCell == null)
                throw new Exception("Unable to find results cell #" + fxCellName + " in the mesh." );

            // The FX index is the row's position among the data rows of the coordinates frame.
            int psId = d_doc.getMesh().getId(foundCell);
            indexToId.put(index, psId);
            idToIndex.put(psId, index);
        }

        // The fields are replaced only after every row has resolved, so a failure partway leaves
        // the previous maps in place.
        d_fxIndexToPsId = indexToId;
        d_psIdToFxIndex = idToIndex;
    }

    private void initializeCellIdMapsFromBestGuess()
    {
        Map<Integer, Integer> indexToId = new HashMap<>();
        Map<Integer, Integer> idToIndex = new HashMap<>();

        // Indices are given out in two passes over the active cells, non-fixed cells first and
        // then fixed ones. For example, active cells A, B (fixed) and C get A=0, C=1, B=2.
        int index = 0;
        IMesh mesh = d_doc.getMesh();
        ICellFilter cf = d_doc.getCellFilterActive();

        // Non-fixed cells come first:
        for (ICell cell : mesh.getCells(cf))
        {
            Attributes attrs = d_doc.getAttributes(cell);
            // WARNING: This could get out of sync if the "fixed" attribute is changed
            //          without a cache reset.
            if (attrs.getBool("TOUGH_FixedThermo"))
                continue;

            Integer psId = d_doc.getId(cell);
            indexToId.put(index, psId);
            idToIndex.put(psId, index);
            index++;
        }

        for (ICell cell : mesh.getCells(cf))
        {
            Attributes attrs = d_doc.getAttributes(cell);
            if (!attrs.getBool("TOUGH_FixedThermo"))
                continue;

            Integer psId = d_doc.getId(cell);
            indexToId.put(index, psId);
            idToIndex.put(psId, index);
            index++;
        }

        d_fxIndexToPsId = indexToId;
        d_psIdToFxIndex = idToIndex;
    }

    public Data3D readData() throws IOException
    {
        // Repeated calls return the same object until releaseData clears it.
        if (d_cachedData != null)
        {
            return d_cachedData;
        }
        
        i_progress = 0;
        i_fineGrain = 0;

        // The cell ordering in FX's output does not correspond to the Obvalio
        // cell IDs. We need to map them. If the coordinates file could not be used, we guess
        // based on the assumption that the non-fixed cells come first:
        try
        {
            this.initializeCellIdMapsFromCoordsFile();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Unable to load Fx index -> ObvaLio ID map from Plot_coords_EC.");
            System.out.println("Initializing from best guess.");
            this.initializeCellIdMapsFromBestGuess();
        }

        // The following is the list of variable names of the grid dump.
        String[] varNames = new String[]
        {
            "P[Pa]",
            "T[C]",
            "S_Hydr",
            "S_aqu",
            "S_gas",
            "S_ice",
            "X_Inhib",
            "k_rg",
            "k_rw"
        };
        // create the results first, the result sets are added afterwards
        d_cachedData = new ResultsFx(varNames);

        // The number of rows each frame may hold; every row must carry exactly one value per name
        // in varNames.
        int cellCount = d_fxIndexToPsId.size();

        // First, read the data in from the file into memory
        ArrayDeque<FxFrameData> records = new ArrayDeque<>();
        // Rewinding lets a read after releaseData start again from the first frame.
        d_file.seek(0);
        try
        {
            // getNextFrame returns null at end of file, which ends the loop.
            FxFrameData frame = this.getNextFrame(cellCount, varNames.length);
            while (frame != null)
            {
                records.add(frame);
                frame = this.getNextFrame(cellCount, varNames.length);
            }
        }
        catch (FxDataFileIncorrectException fdfie)
        {
            fdfie.printStackTrace();
            // Any malformed frame discards the whole read.
            return null;
        }

        // Then build one result set per frame.
        IMesh mesh = d_doc.getMesh();
        for (FxFrameData frameData : records)
        {
            DefaultResultSet results = new DefaultResultSet(frameData.d_timeStamp,
                    varNames.length,
                    cellCount);
            // Loops over all mesh cells, not only the active ones; cells without an FX index get
            // no values.
            for (ICell cell : mesh.getCells())
            {
                Integer psId = mesh.getId(cell);
                // Values are stored at the FX index, not the ObvaLio id; ResultsFx translates
                // between them through the maps.
                Integer fxIndex = d_psIdToFxIndex.get(psId);

                if(fxIndex == null)
                    continue; // cell has no results
                for (int v = 0; v < varNames.length; ++v)
                {
                    // Rows beyond those present in the frame hold 0.0, because the frame's array
                    // starts zero-filled.
                    double val = frameData.d_data[fxIndex][v];
                    results.setValue(v, fxIndex, val );
                }
            }

            d_cachedData.addResultSet(results);
        }

        return d_cachedData;
    }

    public Coord3D[] getCellCoordinates(String fileName) throws IOException
    {
        // A null file name yields null rather than an empty array.
        if (fileName == null)
            return null;
        SearchableFile file = new SearchableFile(fileName, "r");
        Vector<Coord3D> coords = new Vector<Coord3D>(d_doc.getMesh().getCellCount());

        String line = file.readLine();
        // the first line is a header:
        if (line != null)
        {
            // Skips the header line, so reading starts at the first data row.
            line = file.readLine();
        }

        // The coordinates dump starts with FX IDs, not PS IDs.

        while (line != null && !line.trim().equals(""))
        {
            // Each row must be an FX id followed by x, y and z; any other token count ends the
            // list.
            String[] tokens = line.trim().split("[ ]+");
            if (tokens.length != 4)
            {
                break;
            }
            Coord3D coord = new Coord3D();
            try
            {
                coord.x = Double.parseDouble(tokens[1]);
                coord.y = Double.parseDouble(tokens[2]);
                coord.z = Double.parseDouble(tokens[3]);
            }
            catch (NumberFormatException nfe)
            {
                // An unparsable row becomes the origin but is still added, which keeps the array
                // positions aligned with the row order.
                coord.x = 0.0;
                coord.y = 0.0;
                coord.z = 0.0;
            }
            coords.add(coord);
            line = file.readLine();
        }
        file.close();
        return coords.toArray(new Coord3D[coords.size()]);
    }

    private String[] getVarNames() throws IOException, FxDataFileIncorrectException
    {
        String tok;
        StringTokenizer strtok;
        String initialLine = d_file.readLine();
        if (initialLine == null)
        {
            return null;
        }
        // For a line such as "TIME = 0.5 : P - T", this leaves "0.5 : P - T". The part after the
        // first ':' is then split on '-' and trimmed, giving [P, T].
        initialLine = initialLine.replaceFirst("TIME =[ ]*", "");
        strtok = new StringTokenizer(initialLine, ":");
        if (strtok.countTokens() < 2)
        {
            throw new FxDataFileIncorrectException("Variable names could not be parsed.");
        }
        strtok.nextToken();
        tok = strtok.nextToken();
        tok = tok.trim();

        // tokens should now be varnames, separated by the dashes
        strtok = new StringTokenizer(tok, "-");
        String[] varNames = new String[strtok.countTokens()];
        for (int i = 0; i < varNames.length; ++i)
        {
            tok = strtok.nextToken();
            tok = tok.trim();
            varNames[i] = tok;
        }

        // Rewinds so that frame reading starts from the beginning.
        d_file.seek(0);
        return varNames;
    }

    private FxFrameData getNextFrame(int cellCount, int varCount) throws IOException, FxDataFileIncorrectException
    {

        String tok;
        StringTokenizer strtok;
        String initialLine = d_file.readLine();
        if (initialLine == null)
        {
            return null;
        }
        // The token before the first ':' is the time; for example "TIME = 3.6E+03 : ..." gives
        // 3600.0.
        initialLine = initialLine.replaceFirst("TIME =[ ]*", "");
        strtok = new StringTokenizer(initialLine, ":");
        if (strtok.countTokens() < 1)
        {
            throw new FxDataFileIncorrectException("Phases could not be parsed.");
        }

        double initialTime;
        tok = strtok.nextToken();
        tok = tok.trim();
        try
        {
            initialTime = Double.parseDouble(tok);
        }
        catch (NumberFormatException nfe)
        {
            throw new FxDataFileIncorrectException("TIME could not be parsed.");
        }

        // next is one line of values per cell. Stop at a blank line:
        int cellIndex = 0;
        // Zero-filled, so a frame with fewer rows than cellCount leaves the missing rows at 0.0.
        double[][] cellData = new double[cellCount][varCount];
        String nextLine;
        for (nextLine = d_file.readLine(); nextLine != null; nextLine = d_file.readLine())
        {
            nextLine = nextLine.trim();
            // A blank line ends the frame; more non-blank rows than cellCount throws instead.
            if (nextLine.equals("") == true)
            {
                break;
            }
            else if (cellIndex >= cellCount)
            {
                throw new FxDataFileIncorrectException("The number of cells is incorrect.");
            }

            // tokenize on spaces
            String[] varValues = nextLine.split("[ ]+");

            if (varValues.length != varCount)
                throw new FxDataFileIncorrectException("The number of variables is incorrect.");

            for (int i = 0; i < varValues.length; ++i)
            {
                try
                {
                    cellData[cellIndex][i] = Double.parseDouble(varValues[i]);
                }
                catch (NumberFormatException nfe)
                {
                    throw new FxDataFileIncorrectException("A cell value could not be parsed.");
                }
            }
            ++cellIndex;
        }

        if (nextLine != null)
        {
            d_file.readLine(); // consume time header
            d_file.readLine(); // consume varnames
        }

        return new FxFrameData(initialTime, cellData);
    }

    public void releaseData()
    {
        // Only the cache is cleared; the next readData rebuilds the maps and rereads the file.
        d_cachedData = null;
    }

    public int getTotal()
    {
        return 100;
    }

    public int getCurrent()
    {
        int stageWeight = 25;
        // Each stage is worth 25 points; for example stage 2 with a fine grain of 0.4 gives 50 +
        // 10 = 60.
        return i_progress * stageWeight + (int) (i_fineGrain * stageWeight);
    }

    private static class Coord3D
    {

        double x;
        double y;
        double z;
    }

    private static class CellData
    {

        double[] d_cellData;

        public CellData(double[] cellData)
        {
            d_cellData = cellData;
        }
    }

    private static class FxFrameData
    {

        double d_timeStamp;
        /**
         * Indexed as [FX row][variable].
         */
        double[][] d_data;

        public FxFrameData(double timeStep, double[][] cellArrays)
        {
            d_timeStamp = timeStep;
            d_data = cellArrays;
        }
    }

    private static class FxDataFileIncorrectException extends Exception
    {

        public FxDataFileIncorrectException(String err)
        {
            super(err);
        }
    }

    /**
     * Translates through the outer maps; looking up an index or id that is not in a map unboxes
     * null and throws NullPointerException.
     */
    private class ResultsFx extends Results
    {

        public ResultsFx(String[] names)
        {
            super(names);
        }

        protected int getPSIDFromIndex(int index)
        {
            return d_fxIndexToPsId.get(index);
        }

        protected int getIndexFromPSID(int psid)
        {
            return d_psIdToFxIndex.get(psid);
        }

        public String getCellName(int index)
        {
            String cellName = "";
            IMesh mesh = d_doc.getMesh();
            // The index is treated as a mesh cell index: a valid one gives something like "NAME
            // (#7)", while an out-of-range one gives just "(#7)".
            if (mesh != null && index >= 0 && index < mesh.getCellCount())
            {
                ICell cell = mesh.getCell(index);
                Attributes attrs = d_doc.getAttributes(cell);
                cellName = attrs.getString("TOUGH_CellName") + " ";
            }
            return cellName + "(#" + index + ")";
        }
    }
}
