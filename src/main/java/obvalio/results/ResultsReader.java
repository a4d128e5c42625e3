/*
 * Reads a complete results data set, which can be canceled, and releases the data it held
 * afterwards.
 */
package obvalio.results;

import java.io.IOException;

public interface ResultsReader {
  Data3D readData() throws IOException, CanceledException;
  void releaseData();
}
