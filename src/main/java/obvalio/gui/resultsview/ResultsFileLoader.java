package obvalio.gui.resultsview;

import java.io.IOException;

import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.results.TrackableResultsReader;

import thunderheadeng.gui.TrackableSwingWorker;

/**
 * Worker to open a results file on a background thread.
 * Keeps track of the total amount to read, and how much has been read.
 */
public abstract class ResultsFileLoader extends TrackableSwingWorker {

    private TrackableResultsReader d_resultsReader;
    private Runnable d_whenFinished;
    private String d_filename;

    /** Constructs a ResultsReader for the selected file. */
    protected abstract TrackableResultsReader constructResultsReader() throws IOException;

    public ResultsFileLoader(String fn) { d_filename = fn; }

    public ResultsFileLoader(String fn, Runnable whenFinished) {
        this(fn);
        d_whenFinished = whenFinished;
    }

    @Override
    public void interrupt() {
        System.out.println("Loading Results Cancelled.");
        super.interrupt();
    }

    @Override
    public Data3D construct() {
        // Loading runs on the worker thread; lower priority keeps the UI thread ahead of it.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        Data3D result = null;
        try {
            try {
                result = loadData();
            } catch (CanceledException e) {
                return null;
            }
            if (result == null) {
                return null;
            }
        } catch (IOException e) {
            System.out.println("Could not open results file.");
            result = null;
        }
        return result;
    }

    public Data3D loadData() throws IOException, CanceledException {
        d_resultsReader = constructResultsReader();
        return d_resultsReader.readData();
    }

    public int getTotal() {
        // Before the reader is constructed, progress reads 0 of 1 rather than a zero total.
        if (d_resultsReader == null)
            return 1;
        return d_resultsReader.getTotal();
    }

    public int getCurrent() {
        if (d_resultsReader == null)
            return 0;
        return d_resultsReader.getCurrent();
    }

    public void start(Runnable whenFinished) {
        // Replaces any callback given to the constructor.
        d_whenFinished = whenFinished;
        start();
    }

    @Override
    public void finished() {
        super.finished();
        Data3D d = (Data3D)get();
        if (d == null) {
            // results file failed to load.
            return;
        }
        if (d_whenFinished != null)
            d_whenFinished.run();
    }

    /** Closes the background worker and frees resources. */
    public void close() {
        // A finished load owns the reader's data and releases it here; a load still running is
        // interrupted instead.
        if (isFinished()) {
            // clean up resources
            if (d_resultsReader != null)
                d_resultsReader.releaseData();
        } else {
            interrupt();
        }
    }

    /** Return the filename being loaded. */
    public String getFilename() { return d_filename; }
}
