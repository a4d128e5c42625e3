/*
 * Reads one result set from a searchable file, using the results metadata as its guide.
 */
package obvalio.results;

import thunderheadeng.io.SearchableFile;

public interface ResultSetReader {
  ResultSet readData(SearchableFile file, ToughResultsMetaData results);

}
