/*
 * Base for results objects that routes pause, resume and change notifications through the
 * application's global event hub, with itself as the source.
 */
package obvalio.gui.resultsview.data;

import obvalio.gui.ObvaLio;

public class ResultsObj {

	public static final Object VISIBILITY = "VISIBILITY";
	public static final Object RANGES = "RANGES";

	public void pause() {
		ObvaLio.getApp().pauseEvents();
	}
	
	public void resume() {
		ObvaLio.getApp().resumeEvents();
	}
	
	public void changedEvt(Object... param) {
		ObvaLio.getApp().getEvents().changed(this, param);
	}

}
