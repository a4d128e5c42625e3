/*
 * Single callback receiving the Data3D passed whenever results change.
 */
package obvalio.gui.resultsview;

import obvalio.results.Data3D;

public interface ResultsListener {

	void dataChanged(Data3D results);

}
