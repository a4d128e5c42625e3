package obvalio.results;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;

import thunderheadeng.util.theTimer;

/**
 * Reads a comma-separated file into a DataStore. The first line names the columns, and each later
 * line is pushed to the store one cell at a time. Cells are split on every comma, and there is no
 * quoting or escaping.
 */
public class CSVReader {

    private final File d_csvFile;
    private final DataStore d_dataStore;

    /**
     * Fails right away if the file is missing or unreadable, so loadData starts from a file that
     * existed when this object was built.
     */
    public CSVReader(final String csvFilePath, final DataStore dataStore) throws IOException {

        d_csvFile = new File(csvFilePath);
        if (!d_csvFile.exists() || !d_csvFile.canRead()) {
            throw new IOException("Unable to read file: " + csvFilePath);
        }
        d_dataStore = dataStore;
    }

    /**
     * A monitor created here because the argument is null is closed in the finally block, while a
     * monitor passed in by the caller is left open. IOException and CanceledException pass through
     * unchanged, and any other Throwable, including ones from the DataStore, becomes an
     * IOException carrying the class name and message.
     */
    public void loadData(ProgressMonitor progressMonitor)
            throws IOException, CanceledException {

        ObvaLio app = ObvaLio.getApp();
        JFrame parent = app != null ? app.getActiveFrame() : null;

        // progress monitor that shows progress and has cancel button
        boolean autoClose = false;
        if (progressMonitor == null) {
            progressMonitor = new ProgressMonitor(parent, "Loading Mesh Data", "init", 0, 1);
            autoClose = true;
        }

        try {

            // get file channel and buffered reader for the same file
            FileInputStream fileInputStream = new FileInputStream(d_csvFile);
            // The channel and the reader share this one stream, so the channel position moves as
            // the reader fills its buffer. Progress therefore tracks bytes buffered, which can run
            // ahead of the line being parsed.
            FileChannel inputChannel = fileInputStream.getChannel();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(fileInputStream));

            try {

                // read column header names
                int numCols = readColumnNames(bufReader, progressMonitor);

                // read the data rows
                readData(inputChannel, bufReader, progressMonitor, numCols);

            } catch (IOException e) {
                throw e;
            } catch (CanceledException e) {
                throw e;
            } catch (Throwable t) {
                t.printStackTrace();
                throw new IOException(t.getClass().getSimpleName() + ": " + t.getLocalizedMessage());
            } finally {
                bufReader.close();
            }

        } finally {

            // close the progress monitor if we created it
            if (autoClose) {
                progressMonitor.close();
            }
        }
    }

    /**
     * Header cells are trimmed, and a trailing comma adds no empty column. For example "a, b,c,"
     * gives {"a","b","c"} and returns 3. An empty file makes readLine return null, and the
     * resulting NullPointerException reaches the caller as an IOException.
     */
    private int readColumnNames(BufferedReader bufReader, ProgressMonitor progressMonitor)
            throws Throwable {

        // don't show progress for header row
        progressMonitor.setProgress(0);

        // list to hold headers
        List<String> headerList = new ArrayList<String>();

        // the first row is the header with column names, read it
        String headerStr = bufReader.readLine();
        int fromIndex = 0;
        int[] colEnd = new int[1];
        while (fromIndex < headerStr.length()) {

            // get the first header
            String header = nextColumn(headerStr, fromIndex, colEnd);
            fromIndex = colEnd[0];

            // add to list
            headerList.add(header.trim());

        }
        d_dataStore.setColumnHeaders(
                headerList.toArray(new String[headerList.size()]));

        // return the number of columns
        return headerList.size();
    }

    private void readData(
            FileChannel inputChannel,
            BufferedReader bufReader,
            ProgressMonitor progressMonitor,
            int numCols)
            throws Throwable {

        // initialize progress monitor and how often to update progress
        long fileSize = inputChannel.size();
        progressMonitor.setMaximum((int) fileSize);
        progressMonitor.setProgress((int) inputChannel.position());
        // Progress is updated about once per 1% of the file, with a step of at least one byte. For
        // example a 250000-byte file gives a step of 2500.
        long progressInc = Math.max(1L, (long) (fileSize / 100.0));
        // This is the next multiple of the step strictly above the current position. At position 0
        // with a step of 2500 it is 2500.
        long nextPosToUpdate = ((inputChannel.position() / progressInc) + 1)
                * progressInc;

        // read data rows
        String dataRowStr = "";
        int curCol;
        int[] colEnd = new int[1];
        while ((dataRowStr = bufReader.readLine()) != null) {

            // read the columns
            curCol = 0;
            int fromIndex = 0;
            while (fromIndex < dataRowStr.length()) {

                // get the next column
                String col = nextColumn(dataRowStr, fromIndex, colEnd);
                fromIndex = colEnd[0];

                // store null into grid if data empty
                if (curCol < numCols) {

                    // store the data, null for empty cells
                    d_dataStore.store(curCol++, col.isEmpty() ? null : col);
                }
            }

            // check for row with less columns than header
            if (curCol > 0) {
                // this row has at least one column
                for (; curCol < numCols; curCol++) {
                    // store null for remaining columns
                    d_dataStore.store(curCol, null);
                }

                // end the row
                d_dataStore.endRow();
            }

            // update progress, if necessary
            if (inputChannel.position() > nextPosToUpdate) {
                // Cancel is only checked when a progress step is crossed, so it is noticed at most
                // about once per 1% of the file.
                if (progressMonitor.isCanceled()) {
                    throw new CanceledException();
                }
                progressMonitor.setProgress((int) inputChannel.position());
                nextPosToUpdate = ((inputChannel.position() / progressInc)
                        + 1) * progressInc;
            }
        }

        // clean up on finalize
        d_dataStore.finalizeData();
    }

    /**
     * Returns the text from startIndex up to the next comma, untrimmed, and sets colEnd[0] just
     * past that comma. For "1,,3": reading from 0 gives "1" with end 2, from 2 gives "" with end
     * 3, and from 3 gives "3" with end 4.
     */
    private String nextColumn(String rowStr, int startIndex, int[] colEnd)
            throws IOException {

        int len = rowStr.length();
        for (int i = startIndex; i < len; i++) {
            if (rowStr.charAt(i) == ',') {
                // end of column reached
                colEnd[0] = i + 1; // return the following column index
                return rowStr.substring(startIndex, i);
            }
        }

        // we did not find a comma, so this must be the end of the row
        colEnd[0] = len;
        return rowStr.substring(startIndex);
    }

    /////////////////////////////////////////////////////
    // test stuff
    /////////////////////////////////////////////////////
    private static void testReader(File f) throws IOException {

        // Times nn passes of each line-reading approach and prints the average line count and the
        // average seconds per pass.
        theTimer timer = new theTimer();
        int nn = 1;
        int sum;

        {
            System.out.print("Testing mapped buffer...");
            timer.reset();
            sum = 0;
            for (int i = 0; i < nn; i++) {
                sum += testMappedBuffer(f);
            }
            System.out.printf("done: %d, %g sec%n", sum / nn, timer.curr() / (double) nn);
        }

        {
            System.out.print("Testing buffered reader...");
            timer.reset();
            sum = 0;
            for (int i = 0; i < nn; i++) {
                sum += testBufferedReader(f);
            }
            System.out.printf("done: %d, %g sec%n", sum / nn, timer.curr() / (double) nn);
        }

        {
            System.out.print("Testing scanner...");
            timer.reset();
            sum = 0;
            for (int i = 0; i < nn; i++) {
                sum += testScanner(f);
            }
            System.out.printf("done: %d, %g sec%n", sum / nn, timer.curr() / (double) nn);
        }

        timer.reset();
    }

    private static int testBufferedReader(File f) throws IOException {

        int sum = 0;

        BufferedReader bufReader = new BufferedReader(new FileReader(f));

        String line;
        while ((line = bufReader.readLine()) != null) {
            sum++;
        }

        bufReader.close();

        return sum;
    }

    private static int testScanner(File f) throws IOException {

        int sum = 0;

        Scanner scan = new Scanner(new FileReader(f));

        while (scan.hasNextLine()) {
            @SuppressWarnings("unused")
            String line = scan.nextLine();
            sum++;
        }

        scan.close();

        return sum;
    }

    /**
     * Counts '\n' bytes, so a last line without a newline is not counted. The reader-based counts
     * above do count that line.
     */
    private static int testMappedBuffer(File f) throws IOException {

        // try to map the file as a memory mapped buffer
        ByteBuffer mappedBuffer = ObvaLioDoc.mapBuffer(
                f.getAbsolutePath(), 1);
        if (mappedBuffer == null) {
            throw new IOException("blah");
        }

        // read memory-mapped buffer as byte buffer
        int sum = 0;
        while (mappedBuffer.hasRemaining()) {

            // get next char
            char curChar = (char) mappedBuffer.get();
            if (curChar == '\n') {
                sum++;
            }
        }
        ObvaLioDoc.unmapBuffer(mappedBuffer);

        return sum;
    }

    /////////////////////////////////////////////////////
    // data store classes
    /////////////////////////////////////////////////////
    public static interface DataStore {

        /**
         * Called once, before any store call.
         */
        public void setColumnHeaders(final String[] columnHeaderList) throws Throwable;

        public List<String> getColumnHeaders();

        /**
         * Within a row, colIndex runs upward from 0 to below the header count. A null datum marks
         * padding for a missing trailing cell.
         */
        public void store(int colIndex, String datum) throws Throwable;

        /**
         * Called after each row that stored at least one cell.
         */
        public void endRow() throws Throwable;

        /**
         * Called once, after the final row.
         */
        public void finalizeData() throws Throwable;
    }
}
