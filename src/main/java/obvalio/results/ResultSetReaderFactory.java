/*
 * Builds a result-set reader for a given phase definition and element encoder.
 */
package obvalio.results;

import obvalio.eos.IEOS;
import obvalio.mesh.ElemEncoder;

public interface ResultSetReaderFactory {
  public ToughResultSetReader createReader(IEOS phase, ElemEncoder encoder);
}
