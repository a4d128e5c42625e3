package obvalio.results;

import thunderheadeng.gui.Trackable;

/**
 * This interface allows GUI components to determine if a reader can be tracked for loading status.
 */
public interface TrackableResultsReader extends ResultsReader, Trackable {
}
